/*
 * Shows a vertical list of dapan_data items downloaded as one JSON line from one of two URLs,
 * chosen by the "type" intent extra (3 or 5), which also sets the title. onCreate reads the extra,
 * builds the list view, binds the adapter to list_Data, opens a loading dialog and then starts the
 * fetch. The adapter must exist before the fetch finishes, because the main-thread callback
 * refills list_Data, closes the dialog and notifies recyclerAdapter.
 */
package com.sylerel.tuojinqihuo.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.adapter.RecyclerAdapter
import com.sylerel.tuojinqihuo.base.BaseActivity
import com.sylerel.tuojinqihuo.model.dapan_data
import com.alibaba.fastjson.JSON
import com.songbai.apparms.widget.TitleBar
import com.songbai.apparms.widget.dialog.SmartDialog
import kotlinx.android.synthetic.main.activity_big_cow.*
import org.jetbrains.anko.custom.async
import org.jetbrains.anko.uiThread
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

class BigCowActivity : BaseActivity() {


    /**
     * Holds the same list_Data object, so refilling that list and notifying refreshes the rows.
     */
    lateinit var recyclerAdapter: RecyclerAdapter

    /**
     * Stays empty when type is neither 3 nor 5; URL("") then throws, the catch yields null and the
     * list stays empty.
     */
    var path_data = ""
    private val path_dapan = "http://www.data-host.example/packdown/vestatic/dp.txt"
    private val path_dashen = "http://www.data-host.example/packdown/vestatic/ds.txt"
    private var typeString = ""
    var list_Data: MutableList<dapan_data> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_big_cow)
        initView()
        initAdapter()
        loadDialog()
        loadData()
    }

    private fun initView() {
       // The "type" extra is required: a missing value throws at !!, and a non-numeric one throws
       // NumberFormatException at toInt.
       typeString = intent.getStringExtra("type")!!
        // Only 3 and 5 set a title; any other value keeps the layout's default title.
        if (typeString.toInt() == 3) {
            findViewById<TitleBar>(R.id.title_name).setTitle("大牛侃市")
        } else if (typeString.toInt() == 5) {
            findViewById<TitleBar>(R.id.title_name).setTitle("欧美市场")
        }
        val manager = androidx.recyclerview.widget.LinearLayoutManager(this)
        manager.orientation = androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // Paging and pull-to-refresh are off, so the list only ever shows the one fetch made in
        // onCreate.
        recyclerView.setLoadingMoreEnabled(false)
        recyclerView.setPullRefreshEnabled(false)
    }

    private fun loadData() {
        getData(typeString.toInt())
    }

    private fun initAdapter() {
        // The list is passed by reference; getData clears and refills this same object rather than
        // handing the adapter a new one.
        recyclerAdapter = RecyclerAdapter(this, list_Data)
        recyclerView.adapter = recyclerAdapter
    }

    //等待窗口
    private fun loadDialog() {
        // An outside touch cannot close it; it stays up until getData calls SmartDialog.dismiss.
        SmartDialog.solo(this, "数据加载中").setCancelableOnTouchOutside(false).show()
    }

    /**
     * For example type 3 loads path_dapan and type 5 loads path_dashen; other values leave
     * path_data as it was.
     */
    private fun getData(type: Int) {
        if (type == 3) {
            path_data = path_dapan
        } else if (type == 5) {
            path_data = path_dashen
        }
        async {
            // A failed request or an unreadable answer counts as an empty parse.
            val list: List<dapan_data>? = try {
                val url = URL(path_data)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                val inputStream = conn.inputStream
                val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                val builder = StringBuilder()
                // Only the first line of the response is read, so the whole JSON array must arrive
                // on one line. use closes the reader and the stream.
                builder.append(bufferedReader.use { it.readLine() })
                val string = builder.toString()
                JSON.parseArray(string, dapan_data::class.java)
            } catch (e: Exception) {
                null
            }
            // Views and the adapter's list are touched only on the main thread. The loading
            // dialog is closed whether or not there is an item.
            uiThread {
                // A null or empty result keeps the previous contents, which on first load means an
                // empty list.
                if (list != null && list.isNotEmpty()) {
                    list_Data.clear()
                    list_Data.addAll(list)
                }
                SmartDialog.dismiss(this@BigCowActivity)
                // The adapter is notified only when there is at least one item.
                if (list_Data.size > 0) {
                    recyclerAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
