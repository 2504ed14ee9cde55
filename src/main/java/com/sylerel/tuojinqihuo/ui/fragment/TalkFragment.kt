/*
 * Shows a list of discussion posts in a RecyclerView, with an empty placeholder view when the
 * adapter has no items. The list is built by getData, which puts six fixed entries first and then
 * appends every row from the discuss database; it is loaded in onActivityCreated and rebuilt on
 * every onResume. Tapping a row opens PostDetailFragment with that item. The title bar's right
 * button opens GxtPublishPost when GxtPreference holds a non-blank phone, and LoginActivity
 * otherwise. The same phone check sets that button's visibility in onResume and
 * setUserVisibleHint.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.DiscussData
import com.sylerel.tuojinqihuo.model.DiscussDatabase
import com.sylerel.tuojinqihuo.ui.activity.LoginActivity
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.Launcher
import com.songbai.apparms.widget.TitleBar

class TalkFragment : UniqueActivity.UniFragment() {

    //初始化adapter
    lateinit var discussAdapter: DiscussAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_talk, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
    }

    /**
     * Setup happens here, not in onCreateView, because requireView() needs the view that
     * onCreateView has already returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //初始化列表
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        discussAdapter = DiscussAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = discussAdapter
        //关联列表数据
        discussAdapter.setOnItemClickListener(object : DiscussAdapter.OnItemClickListener {
            override fun onItemClick(discussData: DiscussData) {
                // The item goes to PostDetailFragment as the "data" extra.
                UniqueActivity.launcher(context!!, PostDetailFragment::class.java).putExtra(
                    "data",
                    discussData
                ).execute()
            }
        })
        // Loads the six fixed entries plus the current database rows; the result becomes the
        // adapter's first data set.
        discussAdapter.setData(getData())



        // Picks whether the list or emptyView is visible from the adapter's item count; only this
        // method makes that choice.
        if (discussAdapter.itemCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.emptyView).setVisibility(View.GONE)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setVisibility(
                View.GONE)
            requireView().findViewById<LinearLayout>(R.id.emptyView).setVisibility(View.VISIBLE)
        }
        requireView().findViewById<TitleBar>(R.id.titleBar).setOnRightViewClickListener(View.OnClickListener {
            // An empty or whitespace-only phone counts as not logged in, so the tap goes to
            // LoginActivity instead of the publish screen.
            if (!GxtPreference.get().phone.isBlank()) {
                UniqueActivity.launcher(this@TalkFragment, GxtPublishPost::class.java).execute()
            } else {
                Launcher.with(this@TalkFragment, LoginActivity::class.java).execute()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })


    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
    }

    /**
     * Builds a fresh list on every call, so repeated calls never stack duplicates. Entries 0 to 5
     * are hard-coded and have an empty second field; database rows follow. getAll() returns its
     * rows directly, so the query runs on the calling thread, which is the UI thread for every
     * caller in this file. context!! throws if the fragment is detached.
     */
    fun getData(): ArrayList<DiscussData> {
        val newsData = ArrayList<DiscussData>()


        newsData.add(
            DiscussData(
                0, "", "http://b-ssl.duitang.com/uploads/item/201712/15/20171215221023_KiYWM.jpeg",
                "小橘子", "2019-04-23", "比特币如何做到不能被篡改？"
            )
        )

        newsData.add(
            DiscussData(
                1, "",
                "http://b-ssl.duitang.com/uploads/item/201810/18/20181018145851_nvmka.thumb.700_0.jpg",
                "白露", "2019-04-17", "中本聪到现在都没找到，人们怎么敢去信任比特币呢？"
            )
        )

        newsData.add(
            DiscussData(
                2, "",
                "https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&size=b4000_4000&sec=1556258355&di=7b60a5e1fe7a48b22fc4afe206a4c8d6&src=http://b-ssl.duitang.com/uploads/item/201709/06/20170906064953_eEdJk.jpeg",
                "远山的Tom", "2019-03-28", "比特币是如何产生的？"
            )
        )

        newsData.add(
            DiscussData(
                3, "",
                "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1111524740,3930261260&fm=26&gp=0.jpg",
                "晨风", "2019-03-20", "凭空产生的东西，现在却值这么多钱，对于后来者很不公平啊？"
            )
        )

        newsData.add(
            DiscussData(
                4, "",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1556268553024&di=5099a9c9ece6f0187187a38ecaf0cb17&imgtype=0&src=http%3A%2F%2Fimg5.duitang.com%2Fuploads%2Fitem%2F201606%2F15%2F20160615204012_hrjUf.jpeg",
                "班长", "2019-02-27", "比特币合法吗？"
            )
        )

        newsData.add(
            DiscussData(
                5, "",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1556863530&di=2c45f8795725f769773c5e48846896b9&imgtype=jpg&er=1&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201412%2F05%2F20141205143140_n4yPx.thumb.700_0.jpeg",
                "ABC", "2019-02-14", "政府支持区块链技术吗？"
            )
        )


        // Appending after the fixed entries puts stored posts below the six built-in items in list
        // order.
        newsData.addAll(
            DiscussDatabase.getInstanceAllowMain(context!!).discussDao.getAll()
        )

        return newsData
    }

    override fun onResume() {
        super.onResume()
        // Checked again on each resume so the publish button matches whatever phone is stored now.
        requireView().findViewById<TitleBar>(R.id.titleBar).setRightVisible(!GxtPreference.get().phone.isBlank())
        // Rebuilds the list from the database each time the fragment comes back;
        // notifyDataSetChanged then makes the RecyclerView redraw the new contents.
        discussAdapter.setData(getData())
        discussAdapter.notifyDataSetChanged()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isAdded guard skips hints that arrive before the fragment is attached, when
        // requireView() would throw.
        if (isVisibleToUser && isAdded) {
            requireView().findViewById<TitleBar>(R.id.titleBar).setRightVisible(!GxtPreference.get().phone.isBlank())
        }
    }
}
