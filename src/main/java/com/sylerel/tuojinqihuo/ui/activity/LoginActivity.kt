/*
 * Signs users in against the local user database and opens the registration or password-reset
 * screens. A single TextWatcher enables the next button, and one click handler serves all the
 * buttons. On next, the trimmed account is looked up by phone and the trimmed password is checked
 * with pwdMatches. On success the phone is stored in GxtPreference and the screen closes. Register
 * and reset are opened for result with request code 12312, and onActivityResult closes login when
 * either reports success.
 */
package com.sylerel.tuojinqihuo.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.BaseActivity
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.User
import com.sylerel.tuojinqihuo.model.UserDatabase
import com.sylerel.tuojinqihuo.ui.fragment.RegisterFragment
import com.sylerel.tuojinqihuo.ui.fragment.ResetPwdFragment
import com.sylerel.tuojinqihuo.utils.GxtPreference

class LoginActivity : BaseActivity(), View.OnClickListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the intent is null or the success extra is missing or false, login stays open.
        if (requestCode == 12312) {
            if (data?.getBooleanExtra("success", false) == true) {
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                finish()
            }
            R.id.register -> {
                // Register and reset share request code 12312, so onActivityResult cannot tell
                // them apart and treats success from either one the same way.
                UniqueActivity.launcher(this, RegisterFragment::class.java).execute(12312)
            }
            R.id.forgetPsd -> {
                UniqueActivity.launcher(this, ResetPwdFragment::class.java).execute(12312)
            }
            R.id.next -> {
                // The input is trimmed before lookup, so spaces around the phone number do not
                // produce the not-registered toast.
                val account = findViewById<EditText>(R.id.account).text.toString().trim()
                val userByPhone = UserDatabase.getInstanceAllowMain(this).userDao.getUserByPhone(account)
                // There are three outcomes: no user for the phone, a wrong password, or success.
                // Only success writes the phone and finishes the screen.
                if (userByPhone != null) {
                    if(userByPhone.pwdMatches(findViewById<EditText>(R.id.password).text.toString().trim())){
                        GxtPreference.get().phone = account
                        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                        finish()
                    }else{
                        Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "尚未注册", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gxt_activity_login)

        // Seed a default account if it does not exist yet
        val userDao = UserDatabase.getInstanceAllowMain(this).userDao
        val userByPhone = userDao.getUserByPhone("13900000000")
        if (userByPhone == null) {
            userDao.insert(User("13900000000", "13900000000", User.hashPwd("123456")))
        }

        translucentStatusBar()
        // Both fields share this watcher, and the full condition is checked again whenever either
        // field changes.
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only when the untrimmed account has more than 10
                // characters and the trimmed password is not blank. For example, an 11-digit phone
                // passes and 10 digits do not.
                findViewById<TextView>(R.id.next).isEnabled =
                    findViewById<EditText>(R.id.account).text.toString().length > 10
                            && findViewById<EditText>(R.id.password).text.toString().trim().isNotBlank()
            }
        }
        findViewById<EditText>(R.id.account).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.password).addTextChangedListener(watcher)

        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetPsd).setOnClickListener(this)
        findViewById<TextView>(R.id.next).setOnClickListener(this)
    }
}
