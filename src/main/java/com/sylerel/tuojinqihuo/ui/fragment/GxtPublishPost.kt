/*
 * Publishes a new discussion post for the current user and closes the screen. The title bar's
 * right view reads the title and content and requires both to be non-blank. It then looks up the
 * user by the phone in GxtPreference and inserts a DiscussData row dated today. GxtMyPostFragment
 * reloads in onResume, so the new post shows there on return.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.DiscussData
import com.sylerel.tuojinqihuo.model.DiscussDatabase
import com.sylerel.tuojinqihuo.model.UserDatabase
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.utils.DateUtil
import com.songbai.apparms.utils.ToastUtil
import com.songbai.apparms.widget.TitleBar

class GxtPublishPost : UniqueActivity.UniFragment() {
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gxt_fragment_publish_post, container, false)
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TitleBar>(R.id.titleBar).setOnRightViewClickListener {
            val title=requireView().findViewById<EditText>(R.id.title).text.toString()
            val content=requireView().findViewById<EditText>(R.id.content).text.toString()
            // Either field blank, e.g. a title of only spaces, makes the tap do nothing.
            if (title.isNotBlank()&&content.isNotBlank()){
                val user=UserDatabase.getInstanceAllowMain(context!!).userDao.getUserByPhone(GxtPreference.get().phone)
                // If no user matches the stored phone, nothing is saved and the screen stays open.
                user?.also {
                    // The post stores the user's phone, which is the field GxtMyPostFragment
                    // filters on. The title is stored as the first line of the content.
                    DiscussDatabase.getInstanceAllowMain(context!!).discussDao.insert(DiscussData(null,user.phone,user.avatar,user.name,DateUtil.format(System.currentTimeMillis(),"yyyy-MM-dd"),"$title\n$content"))
                    ToastUtil.showToast("发布成功")
                    finish()
                }
            }
        }
    }

}
