/*
 * Saves a comment on the discussion whose id arrives in the "id" extra, then closes. A tap on the
 * title bar's right view stores non-blank text as a CommitData. The CommitData holds the current
 * user's avatar and name and today's date, and then the screen finishes.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.CommitData
import com.sylerel.tuojinqihuo.model.CommitDatabase
import com.sylerel.tuojinqihuo.model.UserDatabase
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.utils.DateUtil
import com.songbai.apparms.utils.ToastUtil
import com.songbai.apparms.widget.TitleBar

class GxtPublishCommit : UniqueActivity.UniFragment() {
    /**
     * Stays 0 when no extras arrive, so the comment is then saved against id 0.
     */
    var discussId=0;
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        extras?.also {
            discussId= it.getInt("id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gxt_fragment_publish_commit, container, false)
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TitleBar>(R.id.titleBar).setOnRightViewClickListener {
            val content=requireView().findViewById<EditText>(R.id.content).text.toString()
            // Blank input, or no user found for the stored phone, does nothing: no insert, no
            // toast and no finish.
            if (content.isNotBlank()){
                val user=UserDatabase.getInstanceAllowMain(context!!).userDao.getUserByPhone(GxtPreference.get().phone)
                user?.also {
                    // The date uses the yyyy-MM-dd pattern, so two comments on one day carry the
                    // same date.
                    CommitDatabase.getInstanceAllowMain(context!!).getCommitDao().insert(CommitData(null,user.avatar,user.name,DateUtil.format(System.currentTimeMillis(),"yyyy-MM-dd"),content,discussId))
                    ToastUtil.showToast("发布成功")
                    finish()
                }
            }
        }
    }
}
