/*
 * Shows a vertical list of dapan_data rows loaded as a JSON array from a fixed HTTP text file,
 * above a row of shortcut TextViews that open other screens. onPostActivityCreated wires the
 * shortcuts and list, builds the adapter over list_data, then starts the fetch. The fetch runs off
 * the main thread and hands the parsed list back to the UI thread, which refills list_data and
 * notifies the adapter. Every shortcut first checks the stored phone and sends a user without one
 * to LoginActivity.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.adapter.RecyclerAdapter
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.dapan_data
import com.sylerel.tuojinqihuo.ui.activity.BigCowActivity
import com.sylerel.tuojinqihuo.ui.activity.ExchangeRateActivity
import com.sylerel.tuojinqihuo.ui.activity.FuturesStartActivity
import com.sylerel.tuojinqihuo.ui.activity.FuturesTypeActivity
import com.sylerel.tuojinqihuo.ui.activity.LoginActivity
import com.sylerel.tuojinqihuo.ui.activity.NewsInfosActivity
import com.alibaba.fastjson.JSON
import com.sylerel.tuojinqihuo.utils.GxtPreference
import com.songbai.apparms.Launcher
import com.songbai.apparms.widget.dialog.SmartDialog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.jetbrains.anko.custom.async
import org.jetbrains.anko.uiThread

class HomeFragment : UniqueActivity.UniFragment(), View.OnClickListener {


    /**
     * Assigned in initAdapter and read by getData's UI-thread block, so initAdapter has to run
     * before getData.
     */
    lateinit var  recyclerAdapter: RecyclerAdapter
    /**
     * Handed to RecyclerAdapter in initAdapter; getData refills this same object in place with
     * clear and addAll instead of assigning a new list.
     */
    var list_data= mutableListOf<dapan_data>()

    private val path_dapan: String = "http://www.data-host.example/packdown/vestatic/dp.txt"

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }


    /**
     * attachToRoot is false because the fragment returns the view and the container attaches it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bthome, container, false)
    }


    /**
     * The view exists by now, which the view!! lookups in initView and initAdapter need; the
     * adapter is built before getData so the later notify has something to act on.
     */
    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        initView()
        initAdapter()

        getData()
    }

    private  fun getData(){

        // Anko async runs the block on a background thread, since Android throws
        // NetworkOnMainThreadException for network work on the main thread; uiThread later posts
        // the result back.
        async {
            val url = URL(path_dapan)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            val inputStream = connection.inputStream
            //对获取到的输入流进行读取
            val reader = BufferedReader(InputStreamReader(inputStream))
            val response = StringBuffer()
            // Only the first line of the body is read, so the whole array has to arrive on one
            // line. An empty body makes readLine return null, which appends the text "null".
            // use closes the reader and the stream.
            response.append(reader.use { it.readLine() }  )

            // Nullable because the UI block below tests the result for null before using it.
            var list: MutableList<dapan_data>? =JSON.parseArray(response.toString(), dapan_data::class.java)
            uiThread {
                // The adapter's list changes on the main thread, right before its notify. A null
                // or empty parse keeps the previous rows instead of clearing them.
                if (list!=null&&list.size>0){
                        list_data.clear()
                        list_data.addAll(list)
                }
                // The dialog is dismissed and the list redrawn only when at least one row exists,
                // so an empty first load leaves both untouched.
                if(list_data.size>0){
                    SmartDialog.dismiss(activity!!)
                    recyclerAdapter.notifyDataSetChanged()
                }

            }
        }


    }


    private fun initAdapter() {

        recyclerAdapter  = RecyclerAdapter(activity,list_data)
        view!!.findViewById<XRecyclerView>(R.id.recyclerView).setAdapter(recyclerAdapter)
    }


    private fun initView() {
        view!!.findViewById<TextView>(R.id.t_start).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.t_class).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.t_type).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.t_BigCow).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.t_exchangeRate).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.t_EAMarkets).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.t_more).setOnClickListener(this)

        // Pull-to-refresh and load-more are off, so the list shows only the single load from
        // getData.
        view!!.findViewById<XRecyclerView>(R.id.recyclerView).setPullRefreshEnabled(false)
        view!!.findViewById<XRecyclerView>(R.id.recyclerView).setLoadingMoreEnabled(false)
        val manager = LinearLayoutManager(activity)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        view!!.findViewById<XRecyclerView>(R.id.recyclerView).setLayoutManager(manager)
        // Draws a divider between rows, matching the vertical LinearLayoutManager set above.
        view!!.findViewById<XRecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(  activity!!, DividerItemDecoration.VERTICAL ))
    }

    /**
     * An empty or whitespace-only phone opens LoginActivity for any clicked view and skips the
     * when below.
     */
    override fun onClick(v: View?) {
        if (GxtPreference.get().phone.isBlank()) {
            Launcher.with(this, LoginActivity::class.java).execute()
        } else {
            // Each id opens an activity with a "type" extra from "0" to "6"; t_start and t_class
            // both open FuturesStartActivity, differing only by "0" and "1", and t_BigCow and
            // t_EAMarkets both open BigCowActivity with "3" and "5". An unlisted id does nothing.
            when (v?.id) {
                R.id.t_start -> {
                    Launcher.with(activity!!, FuturesStartActivity::class.java).putExtra("type","0").execute()
                }
                R.id.t_class -> {
                    Launcher.with(activity!!, FuturesStartActivity::class.java).putExtra("type","1").execute()
                }
                R.id.t_type ->{  //选期货开户
                    Launcher.with(activity!!, FuturesTypeActivity::class.java).putExtra("type","2").execute()
                }
                R.id.t_BigCow-> {// 牛人直播
                    Launcher.with(activity!!, BigCowActivity::class.java).putExtra("type","3").execute()
                }
                R.id.t_exchangeRate -> {//汇率换算
                    Launcher.with(activity!!, ExchangeRateActivity::class.java).putExtra("type","4").execute()
                }
                R.id.t_EAMarkets->   {   //全球财经市场
                    Launcher.with(activity!!, BigCowActivity::class.java).putExtra("type","5").execute()
                }
                R.id.t_more -> {
                    Launcher.with(activity!!, NewsInfosActivity::class.java).putExtra("type","6").execute()
                }
            }
        }

    }
}
