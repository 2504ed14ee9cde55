/*
 * Shows one discussion post from the "data" extra, with its author avatar, nick, time and text,
 * above a list of the comments stored locally under that post's id. onCreateWithExtras must run
 * first to set the post, since every later step reads it. onPostActivityCreated fills the views,
 * creates the comments adapter, loads the first list and wires both publish buttons. onResume
 * reloads the comments each time the screen returns to the front.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.CommitData
import com.sylerel.tuojinqihuo.model.CommitDatabase
import com.sylerel.tuojinqihuo.model.DiscussData
import com.sylerel.tuojinqihuo.ui.activity.LoginActivity
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.Launcher
import com.songbai.apparms.widget.TitleBar

import java.io.File

class PostDetailFragment : UniqueActivity.UniFragment() {

    /**
     * Stays unset if the bundle is null, and any later read then throws.
     */
    lateinit var discussData: DiscussData
    /**
     * Created in onPostActivityCreated; onResume uses it, so it must not run before that step.
     */
    lateinit var commentsAdapter: CommentsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_detail, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, bundle: Bundle?) {
        bundle?.let {
            // Throws if the bundle has no "data" parcelable.
            discussData = it.getParcelable("data")!!
        }
    }


    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        val avatarPath = discussData.avatar
        // Any avatar string containing "http" goes to Glide as a URL; anything else is treated as
        // a local file path.
        if (avatarPath.contains("http")) {
            Glide.with(this).setDefaultRequestOptions(RequestOptions.circleCropTransform()).load(avatarPath)
                .into(requireView().findViewById<ImageView>(R.id.avatar));
        } else {
            if (File(avatarPath).exists()) {
                Glide.with(this).setDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(avatarPath)
                    .into(requireView().findViewById<ImageView>(R.id.avatar));
            } else {
                // A missing local file falls back to the bundled default avatar.
                requireView().findViewById<ImageView>(R.id.avatar).setImageResource(R.drawable.gxt_ic_default_avatar)
            }
        }
        requireView().findViewById<TextView>(R.id.nick).text = discussData.nick
        requireView().findViewById<TextView>(R.id.time).text = discussData.time
        requireView().findViewById<TextView>(R.id.content).text = discussData.content

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        commentsAdapter = CommentsAdapter(context!!)
        val commitDao = CommitDatabase.getInstanceAllowMain(context!!).getCommitDao()
        // The query runs synchronously inside this lifecycle callback; a null post id throws here.
        val commitList = commitDao.getCommitByDiscussId(discussData.id!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = commentsAdapter
        // The cast needs the DAO to return an ArrayList; any other List type throws
        // ClassCastException.
        commentsAdapter.setList(commitList as ArrayList<CommitData>)
        // Exactly one of the list and the empty view is shown: for example, 0 comments hides the
        // list and shows the empty view.
        if (commentsAdapter.itemCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
        }

        // A blank stored phone sends the tap to the login screen; otherwise the comment publisher
        // opens with this post's id, the same as the title-bar action below.
        requireView().findViewById<TextView>(R.id.post).setOnClickListener {
            if (GxtPreference.get().phone.isNotBlank()) {
                UniqueActivity
                    .launcher(this, GxtPublishCommit::class.java)
                    .putExtra("id", discussData.id!!)
                    .execute()
            } else {
                Launcher.with(this@PostDetailFragment, LoginActivity::class.java).execute()
            }
        }
        requireView().findViewById<TitleBar>(R.id.titleBar).setOnRightViewClickListener {
            if (GxtPreference.get().phone.isNotBlank()) {
                UniqueActivity
                    .launcher(this, GxtPublishCommit::class.java)
                    .putExtra("id", discussData.id!!)
                    .execute()
            } else {
                Launcher.with(this@PostDetailFragment, LoginActivity::class.java).execute()
            }
        }

        // The background spans half of the card's height plus 20dp
        requireView().findViewById<CardView>(R.id.card).post {
            // post defers this until the card has been measured, so measuredHeight is real; for
            // example, 300px at density 2 gives 150 + 40 = 190px.
            requireView().findViewById<View>(R.id.bg).layoutParams.height =
                (requireView().findViewById<CardView>(R.id.card).measuredHeight / 2 + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20.0f,
                    resources.displayMetrics
                )).toInt()
        }
    }

    override fun onResume() {
        super.onResume()
        // This re-queries on every resume, so comments added while another screen was on top
        // appear on return, in place of the empty view.
        val commitDao = CommitDatabase.getInstanceAllowMain(context!!).getCommitDao()
        val commitList = commitDao.getCommitByDiscussId(discussData.id!!)
        commentsAdapter.setList(commitList as ArrayList<CommitData>)
        commentsAdapter.notifyDataSetChanged()
        // Same rule as the first load, worked from the refreshed item count.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = if (commentsAdapter.itemCount > 0) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.emptyView).visibility = if (commentsAdapter.itemCount > 0) View.GONE else View.VISIBLE
    }


}
