/*
 * Registers a new local account. The "next" button is enabled only once the account field holds
 * more than 10 characters and the password has non-whitespace text. Tapping it stores a User built
 * from the trimmed account and the hashed trimmed password, saves the account as the stored phone
 * preference, and finishes with a result intent carrying success=true. All setup runs in
 * onPostActivityCreated, after onCreateView has inflated the layout, because every lookup goes
 * through requireView().
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import com.songbai.apparms.TranslucentActivity

class RegisterFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        val activity = activity
        // The status bar is made translucent only when the host activity supports it; any other
        // host keeps its default bar.
        if (activity is TranslucentActivity) {
            activity.translucentStatusBar()
        }

        requireView().findViewById<ImageView>(R.id.back)
            .setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.next).setOnClickListener(this)
        // One watcher is shared by both fields, so editing either one re-checks both texts
        // together.
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // "next" is enabled only for an account longer than 10 characters and a non-blank password
                val account = requireView().findViewById<EditText>(R.id.account).text.toString()
                val password = requireView().findViewById<EditText>(R.id.password).text.toString()
                // Example: an 11-character account with password " a" enables the button, while a
                // 10-character account keeps it disabled whatever the password is.
                var able = account.length > 10
                if (able) {
                    able = !password.trim().isBlank()
                }
                requireView().findViewById<TextView>(R.id.next).isEnabled = able
            }
        }
        requireView().findViewById<EditText>(R.id.account).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.password).addTextChangedListener(watcher)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next -> {
                val account = requireView().findViewById<EditText>(R.id.account).text.toString()
                    .trim()
                // The trimmed account string is passed as both of the first two User arguments.
                // The insert is made directly from the click handler, which runs on the main
                // thread.
                UserDatabase.getInstanceAllowMain(context!!).userDao.insert(
                    User(
                        account,
                        account,
                        User.hashPwd(requireView().findViewById<EditText>(R.id.password).text.toString().trim())
                    )
                )
                GxtPreference.get()
                    .phone = account
                Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show()
                // The fixed result code and the success extra let the caller tell a completed
                // registration apart from the back branch, which only finishes and sets no result
                // here.
                setResult(12313, Intent().apply { putExtra("success", true) })
                finish()
            }
            R.id.back -> {
                finish()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gxt_fragment_register, container, false)
    }
}
