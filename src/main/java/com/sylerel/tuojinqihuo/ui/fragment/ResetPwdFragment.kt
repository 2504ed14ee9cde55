/*
 * Wires the back and next buttons and one text watcher, which enables next once the fields pass
 * the shared rule. On next, the phone is looked up in the Room user table. An unknown phone only
 * shows a toast; a known one gets the hashed new password, is saved as the current phone in
 * GxtPreference, and the fragment finishes with a result.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.User
import com.sylerel.tuojinqihuo.model.UserDatabase
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.utils.ValidationWatcher

/**
 * Sets a new password for a registered phone, logs it in and answers success=true, as
 * RegisterFragment does, so that LoginActivity closes.
 */
class ResetPwdFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gxt_fragment_reset_pwd, container, false)
    }

    /**
     * The screen reads no extras.
     */
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        // requireView is safe here because onPostActivityCreated runs only after the view exists.
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.next).setOnClickListener(this)
        // Same rule as login and register: an account over 10 characters and a non-blank password
        val watcher = object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Length over 10 means at least 11 characters, so an 11-digit phone with any
                // password enables next.
                requireView().findViewById<TextView>(R.id.next).isEnabled =
                    text(R.id.account).length > 10 && text(R.id.password).isNotBlank()
            }
        }
        // One watcher on both fields re-checks both texts whenever either one changes.
        requireView().findViewById<EditText>(R.id.account).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.password).addTextChangedListener(watcher)
    }

    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next -> {
                // The lookup and the update run synchronously inside the click.
                val userDao = UserDatabase.getInstanceAllowMain(context!!).userDao
                val user = userDao.getUserByPhone(text(R.id.account).trim())
                if (user == null) {
                    Toast.makeText(context, "尚未注册", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only the hash is stored; the password is trimmed first, so surrounding spaces
                // are not part of it.
                user.pwd = User.hashPwd(text(R.id.password).trim())
                userDao.update(user)
                // Saving the phone here logs the user in without a separate login step.
                GxtPreference.get().phone = user.phone
                Toast.makeText(context, "密码已重置", Toast.LENGTH_SHORT).show()
                // The caller gets result code 12313 and reads the boolean success extra.
                setResult(12313, Intent().apply { putExtra("success", true) })
                finish()
            }
            R.id.back -> {
                finish()
            }
        }
    }
}
