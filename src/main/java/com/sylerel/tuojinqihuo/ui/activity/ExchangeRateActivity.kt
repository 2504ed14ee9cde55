/*
 * Shows a fixed table of nine currency rows in a ListView. onCreate fills listData with hard-coded
 * strings first and then attaches MyAdapter, which reads that same list. The adapter uses the
 * convertView/ViewHolder pattern: a new row is inflated once with its five TextViews cached in the
 * tag, and recycled rows reuse them.
 */
package com.sylerel.tuojinqihuo.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.BaseActivity
import com.sylerel.tuojinqihuo.model.ExchangeRateData
import kotlinx.android.synthetic.main.activity_exchange_rate.*
import java.util.ArrayList

class ExchangeRateActivity : BaseActivity() {

    /**
     * Filled once in onCreate and read by MyAdapter through the same reference.
     */
    var listData: MutableList<ExchangeRateData> = ArrayList()
    lateinit var myAdapter:MyAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_rate)
        // Rows are added before the adapter is attached, so its first getCount already sees all
        // nine and no change notification is needed.
        getData()
        initAdapter()
    }

    private fun initAdapter() {
        myAdapter = MyAdapter(listData,this)
        listView.adapter = myAdapter
    }

    private fun getData() {

        // Each value is a fixed string shown as-is with setText; none is parsed as a number.
        listData.add(ExchangeRateData("澳洲元","477.0800","475.7400","475.7400","475.7400"))
        listData.add(ExchangeRateData("澳门元","83.1900","83.1000","80.3200","83.4300"))
        listData.add(ExchangeRateData("港币","85.6100","85.4400","84.7600","85.7800"))
        listData.add(ExchangeRateData("韩元","0.5909","0.5842","0.5636","0.5888"))
        listData.add(ExchangeRateData("加元","502.4600","500.5600","484.7600","504.2500"))
        listData.add(ExchangeRateData("美元","672.0100","670.5400","665.0800","673.3800"))
        listData.add(ExchangeRateData("欧元","753.7400","752.5600","729.1800","758.1100"))
        listData.add(ExchangeRateData("日元","6.0173","6.0107","5.8240","6.0549"))
        listData.add(ExchangeRateData("英镑","876.0500","874.6900","847.5100","881.1300"))
    }


    class MyAdapter(var listData: List<ExchangeRateData>,val context: ExchangeRateActivity) :
        BaseAdapter() {
        override fun getItem(position: Int): Any {
            return listData[position]
        }

        /**
         * The position doubles as the id, which only holds steady because the list never changes
         * after onCreate.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return listData.size
        }

        /**
         * A recycled row reuses the holder stored in its tag, so findViewById runs only once per
         * inflated row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // 为view设置标签
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                // 通过LayoutInflater将xml中定义的布局解释到view中
                view = LayoutInflater.from(context).inflate(R.layout.item_exchange_rate, null)

                holder = ViewHolder(view)

                // 将holder绑定到view中，也就是将这个标签拴到view上
                view.tag = holder
            } else {
                view = convertView
                holder = view.getTag() as ViewHolder
            }

            // All five fields are rewritten on every call, so a recycled row never keeps text from
            // an earlier position.
            holder.text_Currency_type.text = listData[position].currencyType
            holder.text_Middle_price.text = listData[position].middlePrice
            holder.text_Current_purchase.text = listData[position].currentPurchase
            holder.text_Buying_cash.text = listData[position].buyingCash
            holder.text_Selling_price.text = listData[position].sellingPrice
            // 返回一个view对象
            return view
        }

        /**
         * Looks up the five TextViews of one item view once, when the holder is built.
         */
        class ViewHolder(viewItem: View) {
            //            获取控件实例
            var text_Currency_type: TextView = viewItem.findViewById(R.id.text_Currency_type)
            var text_Middle_price: TextView = viewItem.findViewById(R.id.text_Middle_price)
            var text_Current_purchase: TextView = viewItem.findViewById(R.id.text_Current_purchase)
            var text_Buying_cash: TextView = viewItem.findViewById(R.id.text_Buying_cash)
            var text_Selling_price: TextView = viewItem.findViewById(R.id.text_Selling_price)
        }
    }
}
