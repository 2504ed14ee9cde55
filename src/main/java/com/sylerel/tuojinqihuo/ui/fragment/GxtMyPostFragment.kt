/*
 * Lists the posts stored in the local discussion database for the phone saved in GxtPreference,
 * switching between the list and an empty view. onPostActivityCreated wires the RecyclerView, its
 * adapter, and the item and publish clicks, then loads once. onResume reloads the same query, so
 * posts added in GxtPublishPost appear on return. Tapping a post opens PostDetailFragment with its
 * DiscussData under the extra "data".
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.DiscussData
import com.sylerel.tuojinqihuo.model.DiscussDatabase
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.widget.TitleBar

class GxtMyPostFragment : UniqueActivity.UniFragment() {
    /**
     * lateinit: onResume would throw if it ran before onPostActivityCreated assigned this.
     */
    lateinit var postAdapter: PostAdapter
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gxt_fragment_mypost, container, false)
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(context)
        postAdapter=PostAdapter()
        postAdapter.setOnItemClickListener(object : PostAdapter.OnItemClickListener {
            override fun onItemClick(postData: DiscussData) {
                UniqueActivity.launcher(context!!, PostDetailFragment::class.java)
                    .putExtra("data",postData)
                    .execute()
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=postAdapter
        // The query runs on the main thread through getInstanceAllowMain, and setData takes an
        // ArrayList, hence the cast.
        val discussList=DiscussDatabase.getInstanceAllowMain(context!!).discussDao.getDiscussByPhone(GxtPreference.get().phone)
        postAdapter.setData(discussList as ArrayList<DiscussData>)
        // itemCount is read after setData, so a phone with no posts shows the empty view instead
        // of the list.
        if (postAdapter.itemCount>0){
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility=View.GONE
        }else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility=View.VISIBLE
        }
        // Both this text button and the title bar's right view open GxtPublishPost.
        requireView().findViewById<TextView>(R.id.post).setOnClickListener { UniqueActivity.launcher(this,GxtPublishPost::class.java).execute() }
        requireView().findViewById<TitleBar>(R.id.titleBar).setOnRightViewClickListener { UniqueActivity.launcher(this,GxtPublishPost::class.java).execute() }
    }

    override fun onResume() {
        super.onResume()
        // The same phone-filtered query as the first load, repeated so the list reflects inserts
        // made while this screen was hidden.
        val discussList=DiscussDatabase.getInstanceAllowMain(context!!).discussDao.getDiscussByPhone(GxtPreference.get().phone)
        postAdapter.setData(discussList as ArrayList<DiscussData>)
        // Redraws the rows with the reloaded list before the visibility check below.
        postAdapter.notifyDataSetChanged()
        if (postAdapter.itemCount>0){
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility=View.GONE
        }else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.emptyView).visibility=View.VISIBLE
        }
    }

}
