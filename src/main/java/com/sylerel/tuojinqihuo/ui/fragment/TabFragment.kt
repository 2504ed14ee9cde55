/*
 * Shows one of three remote JSON lists in a vertical RecyclerView, picking the list from the
 * current page of the host activity's ViewPager. onCreateView wires the list, binds the adapter to
 * list_data and opens a loading dialog that cannot be dismissed by tapping outside it. When the
 * fragment becomes visible, getData fetches the chosen text file on a background thread and parses
 * it into dapan_data rows. On the UI thread it then swaps those rows into list_data, closes the
 * dialog and refreshes the adapter. list_data is shared by reference with the adapter, so it is
 * changed in place and never replaced.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.adapter.RecyclerAdapter
import com.sylerel.tuojinqihuo.base.BaseTabFragment
import com.sylerel.tuojinqihuo.model.dapan_data
import com.alibaba.fastjson.JSON
import com.songbai.apparms.widget.dialog.SmartDialog

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

import org.jetbrains.anko.custom.async
import org.jetbrains.anko.uiThread

/**
 * 大盘 大神 股东 页面
 */
class TabFragment : BaseTabFragment() {

    companion object {
        fun newInstance(): Fragment {
            return TabFragment()
        }
    }

    private var recyclerView: XRecyclerView? = null
    private var viewPager: ViewPager?= null
    lateinit var  recyclerAdapter : RecyclerAdapter;

    /**
     * The adapter holds this same list object, which is why getData clears and refills it instead
     * of assigning a new list.
     */
    var list_data: MutableList<dapan_data> = ArrayList<dapan_data>()

    /**
     * getData sets this from its type code before each request.
     */
    var path_data: String = ""
    val path_dapan: String = "http://www.quotes.example/packdown/vestatic/dp.txt"
    val path_dashen: String = "http://www.quotes.example/packdown/vestatic/ds.txt"
    val path_gudong: String = "http://www.quotes.example/packdown/vestatic/gdgz.txt"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tab, container, false)

        initView(view)
        initAdapter()
        loadDialog()

        return view
    }

    private fun initView(rootView: View) {
        // The ViewPager is looked up in the activity, not in this fragment's view. Its current
        // page later decides which list to load.
        viewPager = activity!!.findViewById(R.id.tab_viewpager)
        recyclerView = rootView.findViewById(R.id.recycler)

        // ItemDecoration用来设置item(条目)的分隔符
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.addItemDecoration(
            DividerItemDecoration(
                activity!!,
                DividerItemDecoration.VERTICAL
            )
        )
        // Pull-to-refresh and load-more are both off, so data arrives only through
        // onFragmentVisibleChange.
        recyclerView!!.setLoadingMoreEnabled(false)
        recyclerView!!.setPullRefreshEnabled(false)
    }

    private fun initAdapter(){
        // recyclerAdapter is lateinit, so it must be assigned here before any getData callback
        // reaches notifyDataSetChanged.
        recyclerAdapter = RecyclerAdapter(activity,list_data)
        recyclerView!!.adapter = recyclerAdapter
    }

    private fun loadDialog(){
        // Tapping outside cannot close this dialog; only getData's UI-thread block dismisses it.
        SmartDialog.solo(activity!!,"数据加载中").setCancelableOnTouchOutside(false).show()
    }

    fun getData(type:Int){
        async {
            // A type other than 0, 1 or 2 leaves path_data unchanged, so the previous address, or
            // the empty initial value, is requested.
            when(type) {
                0-> path_data = path_dapan
                1-> path_data = path_dashen
                2-> path_data = path_gudong
            }
            // A failed request or an unreadable answer counts as no rows
            val data = try {
                val obj = URL(path_data)
                val connection = obj.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                val inputStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream))
                // the whole JSON array is expected on the first line; use closes the reader
                val response = StringBuffer()
                var line: String? = reader.use { it.readLine() }
                response.append(line)
                // Example: a first line holding a JSON array of two objects yields a two-element
                // list of dapan_data.
                JSON.parseArray(response.toString(), dapan_data::class.java)
            } catch (e: Exception) {
                null
            }

            uiThread {
                // The adapter's list changes on the main thread, right before its notify
                if (data!=null&&data.size>0) {
                    list_data.clear()
                    list_data.addAll(data)
                }
                // The loading dialog closes with or without rows
                SmartDialog.dismiss(activity!!)
                if (list_data.size>0){
                    recyclerAdapter.notifyDataSetChanged()
                }
            }
        }

    }


    override fun onFragmentVisibleChange(isVisible: Boolean) {
        // Page positions 0, 1 and 2 map straight to the same type code. Any other position loads
        // nothing, and a change to invisible does nothing.
        val position = viewPager!!.currentItem
        if (isVisible){
            if (position==0) {
                getData(0)
            }else if (position==1){
                getData(1)
            }else if (position==2){
                getData(2)
            }
        }
    }


}
