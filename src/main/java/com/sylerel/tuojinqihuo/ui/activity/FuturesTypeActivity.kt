/*
 * Shows a fixed list of futures varieties, each with its fee text, in a ListView. onCreate
 * attaches MyAdapter to listData and then fills that same list, so the activity and the adapter
 * share one MutableList by reference. MyAdapter turns each FuturesTypeInfoData into an
 * item_futures_type row, with name in one TextView and standard in the other.
 */
package com.sylerel.tuojinqihuo.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.BaseActivity
import com.sylerel.tuojinqihuo.model.FuturesTypeInfoData

class FuturesTypeActivity : BaseActivity(){
    /**
     * The adapter reads this list on every getCount and getView call, so any change to it shows up
     * on the next layout or refresh.
     */
    var listData = mutableListOf<FuturesTypeInfoData>()
    lateinit var myAdapter: MyAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_futures_type)
        initAdapter()
        // Rows are added after the adapter is attached but still inside onCreate, before the
        // ListView is first laid out, so no notifyDataSetChanged call follows. Filling the list
        // later would need one.
        getData()

    }

    private fun initAdapter() {
        myAdapter = MyAdapter(listData, this)
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = myAdapter
    }

    private fun getData() {
        listData.add(FuturesTypeInfoData("铜", "成交金额的万分之0.5"))
        listData.add(FuturesTypeInfoData("铝", "3元/手"))
        listData.add(FuturesTypeInfoData("锌", "3元/手"))
        listData.add(FuturesTypeInfoData("铅", "成交金额的万分之0.4"))
        listData.add(FuturesTypeInfoData("纸浆", "成交金额的万分之0.5"))
        listData.add(FuturesTypeInfoData("橡胶", "成交金额的万分之0.45"))
        listData.add(FuturesTypeInfoData("黄金", "10元/手"))
        listData.add(FuturesTypeInfoData("燃料油", "成交金额的万分之0.5"))
        listData.add(FuturesTypeInfoData("螺纹钢", "成交金额的万分之1"))
        listData.add(FuturesTypeInfoData("线材", "成交金额的万分之0.4"))
        listData.add(FuturesTypeInfoData("白银", "成交金额的万分之0.5"))
        listData.add(FuturesTypeInfoData("沥青", "成交金额的万分之1"))
        listData.add(FuturesTypeInfoData("沥青", "成交金额的万分之1"))
        listData.add(FuturesTypeInfoData("沥青", "成交金额的万分之1"))
        listData.add(FuturesTypeInfoData("沥青1906平今", "成交金额的万分之3"))
        listData.add(FuturesTypeInfoData("热卷", "成交金额的万分之1"))
        listData.add(FuturesTypeInfoData("镍", "6元/手"))
        listData.add(FuturesTypeInfoData("锡", "3元/手"))
    }


    /**
     * The activity parameter is used only as the Context for LayoutInflater.
     */
    class MyAdapter(var listData: List<FuturesTypeInfoData>, val context: FuturesTypeActivity) : BaseAdapter() {
        override fun getItem(position: Int): Any {
            return listData[position]
        }

        override fun getItemId(position: Int): Long {
            // The position is used as the id, so ids stay stable only while the list order is
            // unchanged.
            return position.toLong()
        }

        override fun getCount(): Int {
            return listData.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val viewHolder: ViewHolder
            // A null convertView means there is no recycled row to reuse. One is inflated and its
            // ViewHolder is stored in the tag, so later reuse skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_futures_type, null)
                viewHolder = ViewHolder(convertView)
                convertView!!.tag = viewHolder
            } else {
                // Every row this adapter creates is tagged before it is returned, so a recycled
                // row always carries a ViewHolder.
                viewHolder = convertView.tag as ViewHolder
            }

            viewHolder.text_futures_type.text = listData[position].name
            viewHolder.text_futures_money.text = listData[position].standard
            return convertView
        }

        class ViewHolder(viewItem: View) {
            var text_futures_type: TextView = viewItem.findViewById(R.id.text_futures_type)
            var text_futures_money: TextView = viewItem.findViewById(R.id.text_futures_money)
        }
    }
}
