package com.sylerel.tuojinqihuo.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Phone is the primary key, so two users cannot share a number. pwd holds no password, only
 * hashPwd's salted hash of it.
 */
@Entity
data class User(
        var name:String,
        @PrimaryKey var phone:String,
        var pwd:String,
        var avatar:String=""
        ) {
    fun pwdMatches(password: String): Boolean = pwd == hashPwd(password, pwd.substringBefore(':'))

    companion object {
        /**
         * "salt:hash", both in hex: PBKDF2 of the password with a new random salt, or the given one.
         */
        fun hashPwd(password: String, salt: String = ByteArray(16).also { SecureRandom().nextBytes(it) }.toHex()): String {
            val spec = PBEKeySpec(password.toCharArray(), salt.toByteArray(), 10000, 256)
            return salt + ":" + SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded.toHex()
        }

        private fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }
    }
}
