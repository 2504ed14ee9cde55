/*
 * Shows a vertical, divider-separated list of video entries inside a fragment that plugs into
 * UniqueActivity. When onPostActivityCreated runs, the fragment sets up the RecyclerView and
 * attaches a VideoAdapter bound to the shared list_data. It then loads the entries. Loading parses
 * an embedded JSON document with fastjson on a background thread, and a UI-thread callback copies
 * the parsed entries into list_data and tells the adapter to redraw. Setup must come before
 * loading, because that callback uses recyclerAdapter and the RecyclerView found through
 * requireView().
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.adapter.VideoAdapter
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.videoData
import com.alibaba.fastjson.JSON
import org.jetbrains.anko.custom.async
import org.jetbrains.anko.uiThread

/**
 * Holds the rows in list_data and the adapter over them in recyclerAdapter.
 * UniqueActivity.UniFragment supplies the onPostActivityCreated and onCreateWithExtras hooks that
 * are overridden here.
 */
class VideoFragment: UniqueActivity.UniFragment() {

    /**
     * Inflates fragment_video with attachToRoot false, since the fragment machinery adds the
     * returned view itself. This view is what requireView() later returns, and it must contain a
     * RecyclerView with id recycleview.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video,container,false)
    }
    /**
     * Runs the three setup steps in a fixed order: layout manager, then adapter, then load.
     * getData must come last because its UI-thread callback calls notifyDataSetChanged on
     * recyclerAdapter. That is a lateinit property, so reading it before initAdapter assigns it
     * throws UninitializedPropertyAccessException.
     */
    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        getData()
    }

    /**
     * Backing list for the adapter. It starts empty and is only ever changed in place, through
     * clear plus addAll. So the object passed to VideoAdapter in initAdapter stays the one that
     * holds the rows.
     */
    var list_data = mutableListOf<videoData.DataBean>()

    /**
     * Assigned once in initAdapter; any read before that throws.
     */
    lateinit var recyclerAdapter: VideoAdapter
    // Loads the bundled sample video list in the background, then refreshes the list on the UI thread
    private fun getData() {
        async {
            // The embedded document has a data array of ten entries plus message and success
            // fields. Only data is read below, and message and success are not checked.
            var response= StringBuffer().append("{\n" +
                    "    \"data\": [\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 2,\n" +
                    "            \"duration\": 56,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008424,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/2019041011385252751.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"NBD财经\",\n" +
                    "            \"praise_count\": 0,\n" +
                    "            \"pub_time\": 1554867486000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"西藏尼玛县的逆袭：5年里，网络零售逆差从2070倍降至52倍\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/e0859thjvsy.mp4\",\n" +
                    "            \"view_count\": 868\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 2,\n" +
                    "            \"duration\": 79,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008423,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/2019041011365522499.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"梨视频财经\",\n" +
                    "            \"praise_count\": 1,\n" +
                    "            \"pub_time\": 1554867385000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"顾雏军案再审宣判：撤销部分量刑\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/cont-1540805-13787012_adpkg-ad_sd.mp4\",\n" +
                    "            \"view_count\": 683\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 2,\n" +
                    "            \"duration\": 37,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008422,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/201904101135318599.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"中金在线\",\n" +
                    "            \"praise_count\": 0,\n" +
                    "            \"pub_time\": 1554866753000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"第三代身份证新功能曝光 新增定位绑卡指纹支付\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/w0859yvavv7.mp4\",\n" +
                    "            \"view_count\": 1895\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 3,\n" +
                    "            \"duration\": 101,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008421,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/2019041011254828405.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"梨视频财经\",\n" +
                    "            \"praise_count\": 1,\n" +
                    "            \"pub_time\": 1554866146000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"京东回应将裁员超1.2万人:完全失实\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/cont-1540779-13786879_adpkg-ad_sd.mp4\",\n" +
                    "            \"view_count\": 10342\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 2,\n" +
                    "            \"duration\": 50,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008420,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/2019041011150419579.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"中金在线\",\n" +
                    "            \"praise_count\": 2,\n" +
                    "            \"pub_time\": 1554866042000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"拼多多，买的多，亏得多？\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/d0859xnzc8f.mp4\",\n" +
                    "            \"view_count\": 1475\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 2,\n" +
                    "            \"duration\": 149,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008419,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/2019041010263127542.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"究竟视频\",\n" +
                    "            \"praise_count\": 2,\n" +
                    "            \"pub_time\": 1554863137000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"一网通办再升级，2020年实现长三角区域互通\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/c0859kq8j9p.mp4\",\n" +
                    "            \"view_count\": 1445\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 2,\n" +
                    "            \"duration\": 86,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008418,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/2019041010252412168.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"第一财经\",\n" +
                    "            \"praise_count\": 2,\n" +
                    "            \"pub_time\": 1554862832000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"万通保险：将通过大数据提炼客户需求\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/p0030amy747.mp4\",\n" +
                    "            \"view_count\": 1218\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 6,\n" +
                    "            \"duration\": 171,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008417,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/2019041010182360576.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"梨视频财经\",\n" +
                    "            \"praise_count\": 2,\n" +
                    "            \"pub_time\": 1554862648000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"戈恩被捕后首发声：我是阴谋受害者\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/cont-1540566-13785004_adpkg-ad_sd.mp4\",\n" +
                    "            \"view_count\": 985\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 2,\n" +
                    "            \"duration\": 91,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008416,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/20190410101651110762.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"第一财经\",\n" +
                    "            \"praise_count\": 3,\n" +
                    "            \"pub_time\": 1554862520000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"比亚迪电子：发力5G材料生产制造\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/v0030udvoo2.mp4\",\n" +
                    "            \"view_count\": 1508\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"author\": \"\",\n" +
                    "            \"channel_id\": 3,\n" +
                    "            \"duration\": 51,\n" +
                    "            \"exclusive\": 0,\n" +
                    "            \"id\": 4008415,\n" +
                    "            \"img_thum_url\": \"http://qn-cover.feheadline.com/usup/2019041010151321937.jpg\",\n" +
                    "            \"is_praise\": 0,\n" +
                    "            \"origin\": \"梨视频财经\",\n" +
                    "            \"praise_count\": 3,\n" +
                    "            \"pub_time\": 1554862330000,\n" +
                    "            \"summary\": \"\",\n" +
                    "            \"title\": \"马云站台保险公司，还当场下单\",\n" +
                    "            \"url\": \"http://vod.feheadline.com/vqq/cont-1540640-13785708_adpkg-ad_sd.mp4\",\n" +
                    "            \"view_count\": 1883\n" +
                    "        }\n" +
                    "    ],\n" +
                    "    \"message\": \"\",\n" +
                    "    \"success\": true\n" +
                    "}")
            // fastjson binds the top-level object to videoData by property name, so the data array
            // becomes payload.data, a list of videoData.DataBean.
            val payload = JSON.parseObject(response.toString(), videoData::class.java)
            // payload.data can be null if the document has no data array; the check inside
            // uiThread covers that case.
            val videoList=payload.data

            // The adapter's list and its notifications must change on the main thread. The parse
            // above runs on a background thread, so the refill and the notify are posted back here.
            uiThread {
                // Guards against both null and empty: if the parse yields no list or an empty one,
                // list_data keeps its previous rows instead of being wiped. With the embedded
                // document, videoList holds 10 entries, so list_data ends up as those 10 in
                // document order.
                if(videoList!=null&&videoList.size>0){

                    // Clearing before addAll replaces the rows instead of appending, so calling
                    // getData again does not duplicate them.
                    list_data.clear()
                    list_data.addAll(videoList)
                }
                // Skips the redraw when there is nothing to show. On a first load with no data,
                // the list is still empty and the adapter is not notified.
                if(list_data.size>0){
                    recyclerAdapter.notifyDataSetChanged()
                }

            }
        }
    }
    private fun initView(){
        // activity!! throws a NullPointerException if the fragment is not attached. Here it is
        // reached from onPostActivityCreated, so the activity exists.
        val manager = LinearLayoutManager(activity!!)
        manager.orientation=LinearLayoutManager.VERTICAL
        // requireView() returns the view inflated in onCreateView and throws IllegalStateException
        // if there is none. The RecyclerView is looked up again for each assignment.
        requireView().findViewById<RecyclerView>(R.id.recycleview).layoutManager=manager
        // Draws a line between rows; the VERTICAL orientation of the divider matches the vertical
        // layout manager set just above.
        requireView().findViewById<RecyclerView>(R.id.recycleview).addItemDecoration(DividerItemDecoration(activity!!,DividerItemDecoration.VERTICAL))


    }
    private fun initAdapter(){

        // VideoAdapter receives the activity and list_data itself. getData later fills this same
        // list and then calls notifyDataSetChanged.
        recyclerAdapter= VideoAdapter(activity,list_data)
        // Attaching the adapter before any data arrives lets the RecyclerView show an empty list
        // until getData's callback refreshes it.
        requireView().findViewById<RecyclerView>(R.id.recycleview).adapter=recyclerAdapter

    }

    /**
     * The extras passed to this hook are not read; the fragment builds all of its content in
     * onPostActivityCreated.
     */
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

}
