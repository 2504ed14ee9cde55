/*
 * Shows a list of futures products with their latest quotes and opens a detail screen for a tapped
 * product. After the activity is created, it builds the adapter, shows a loading dialog and
 * downloads the product list on a background thread. It then fetches one quote per product,
 * strictly one after another, until every product has a quote; then it refreshes the list and
 * closes the dialog. `listData` and `infoData` are the same list objects the adapter reads, so
 * they change only on the main thread, followed by a notify.
 */
package com.sylerel.tuojinqihuo.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.UniqueActivity
import com.sylerel.tuojinqihuo.model.FuturesTypeData
import com.sylerel.tuojinqihuo.model.QuotesInfoData
import com.sylerel.tuojinqihuo.ui.activity.QuotesInfoActivity
import com.alibaba.fastjson.JSON
import com.songbai.apparms.Launcher
import com.songbai.apparms.utils.Utils
import com.songbai.apparms.widget.dialog.SmartDialog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.jetbrains.anko.custom.async
import org.jetbrains.anko.uiThread

class QuotesFragment : UniqueActivity.UniFragment() , AdapterView.OnItemClickListener{

    /**
     * Assigned in `initAdapter`, which `onPostActivityCreated` runs before any download, so the
     * callbacks that use it find it set.
     */
    lateinit var myAdapter : MyAdapter
    /**
     * Each product's code is appended to this prefix to form that product's quote request URL.
     */
    private var infoPath = "http://hq1.quotes.example/query/current?product_code="
    /**
     * Holds quotes in the same order as `listData`; entry n is the quote for product n.
     */
    var infoData:MutableList<QuotesInfoData> = mutableListOf()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quotes, container, false)
    }


    /**
     * `initAdapter` must run first because the download callbacks call `myAdapter`, and it needs
     * the view from `onCreateView`.
     */
    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        initAdapter()
        loadDialog()
        getNameData()
    }

    /**
     * The adapter holds this same list object, so `clear` and `addAll` become visible as soon as
     * it is notified.
     */
    var listData : MutableList<FuturesTypeData> = mutableListOf()

    /**
     * Touching outside cannot close the dialog; it closes only once every product has a quote.
     */
    private fun loadDialog(){
        SmartDialog.solo(activity!!,"数据加载中")
                .setCancelableOnTouchOutside(false)
                .show()
    }

    /**
     * Reads the whole response for product i on a background thread and parses it into one
     * `QuotesInfoData`. Each next request starts only after the previous quote is appended, so
     * with 15 products the calls run for i = 0 through 14, in order.
     */
    fun getData(i:Int){
        async {
           val path = infoPath + listData[i].code
            val url = URL(path)
            val con = url.openConnection() as HttpURLConnection
            con.requestMethod = "GET"
            val inputStream = con.inputStream

            val br = BufferedReader(InputStreamReader(inputStream))
            val info = StringBuffer()
            // `use` closes the reader after `readText` has read the entire body.
            info.append(br.use { it.readText() })
            val data = JSON.parseObject(info.toString(), QuotesInfoData::class.java)
            uiThread {
                // Quotes are appended on the main thread, one product after the other, so each
                // sits at its product's position; any beyond the product count are dropped.
                if(infoData.size < listData.size){
                    infoData.add(data)
                }
                if(infoData.size < listData.size){
                    // Request the next product's quote until every product has one
                    getData(infoData.size)
                }else if(infoData.size == listData.size){
                    myAdapter.notifyDataSetChanged()
                    SmartDialog.dismiss(activity!!)
                }
            }
        }
    }

    /**
     * Only the first line of the response is read and parsed as a JSON array of products, and the
     * first 15 entries are kept.
     */
    private fun getNameData(){
        async {
            val url = URL("http://download.quotes.example/package/code_package.json")
            val con = url.openConnection() as HttpURLConnection
            con.requestMethod = "GET"
            val inputStream = con.inputStream


            val br = BufferedReader(InputStreamReader(inputStream))
            val info = StringBuffer()
            info.append(br.use { it.readLine() })
            val data = JSON.parseArray(info.toString(), FuturesTypeData::class.java)
            val products = data.subList(0,15)

            uiThread {
                // The product list changes on the main thread, right before its notify.
                listData.clear()
                listData.addAll(products)
                myAdapter.notifyDataSetChanged()
                // After a first load, `infoData` is empty and `listData` has products, so the
                // chain starts at index 0.
                if(infoData.size < listData.size){
                    getData(0)
                }else if(infoData.size == listData.size){
                    myAdapter.notifyDataSetChanged()
                    SmartDialog.dismiss(activity!!)
                }
            }
        }
    }

    /**
     * Relies on `view` being non-null, so it can only run after `onCreateView` has returned the
     * layout.
     */
    private fun initAdapter(){
        myAdapter = MyAdapter(listData, infoData,this)
        val listView : ListView = view!!.findViewById(R.id.listView)
        listView.adapter = myAdapter
        listView.onItemClickListener = this
    }

    /**
     * Rows map one-to-one to `listData`, so the clicked position picks the product whose code and
     * name go to `QuotesInfoActivity`.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        val code = listData[position].code
        val name = listData[position].name
        Launcher.with(this, QuotesInfoActivity::class.java)
                .putExtra("code",code)
                .putExtra("name",name)
                .execute()
    }

    /**
     * The row count follows `listData`, but quote columns are filled only once `infoData` is the
     * same size. Until then, rows show only names.
     */
    class MyAdapter(var listData:List<FuturesTypeData>, var infoData:List<QuotesInfoData>, val context: QuotesFragment):BaseAdapter(){

        override fun getCount(): Int {
            return listData.size
        }

        override fun getItem(position: Int): Any {
            return listData[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Caches the row's four `TextView`s so recycled rows skip the `findViewById` lookups.
         */
        class ViewHolder(viewItem:View){
            var text_ContractName: TextView
            var text_Volume: TextView
            var text_ContractPrice: TextView
            var text_QuoteChange: TextView

            init {
                this.text_ContractName = viewItem.findViewById(R.id.text_ContractName)
                this.text_Volume = viewItem.findViewById(R.id.text_Volume)
                this.text_ContractPrice = viewItem.findViewById(R.id.text_ContractPrice)
                this.text_QuoteChange = viewItem.findViewById(R.id.text_QuoteChange)
            }
        }

        @SuppressLint("SetTextI18n", "ResourceAsColor")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view : View
            val holder : ViewHolder
            // New rows are inflated and get a holder stored in `tag`. Recycled rows reuse the
            // holder from their tag.
            if (convertView == null){
                view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.item_quotes, null)
                holder = ViewHolder(view)
                view.tag = holder
            }else{
                view = convertView
                holder =  view.tag as ViewHolder
            }

            holder.text_ContractName.text = listData[position].name

            // The equal-size check guarantees `infoData[position]` exists. Each row reads only the
            // first entry of that quote's `data`.
            if (infoData.size == listData.size){
                val sell1 = infoData[position].data[0].sell1
                holder.text_Volume.text = sell1.toString()
                val current = infoData[position].data[0].current
                holder.text_ContractPrice.text = current.toString()
                val y_close = infoData[position].data[0].y_close
                val sub = current - y_close
                // The change is a percentage of yesterday's close. For example, current 105 and
                // y_close 100 give sub 5 and fin 5, shown as "5.000%".
                val fin = sub / y_close * 100
                // A rise is colored green, a fall red and no change black.
                if (fin > 0){
                    holder.text_QuoteChange.setTextColor(context.resources.getColor(R.color.green))
                }else if (fin < 0){
                    holder.text_QuoteChange.setTextColor(context.resources.getColor(R.color.red))
                }else{
                    holder.text_QuoteChange.setTextColor(context.resources.getColor(R.color.black))
                }
                // Shown with three decimals, so a fall of 2.5 percent reads "-2.500%".
                var finStr = String.format("%.3f",fin)
                holder.text_QuoteChange.text = "$finStr%"
            }



            return view
        }

    }

    /**
     * The dialog is shown on every resume but dismissed at once when both lists are the same size,
     * such as when returning from the detail screen with all quotes loaded.
     */
    override fun onResume() {
        super.onResume()
        loadDialog()
        if (infoData.size == listData.size){
            SmartDialog.dismiss(activity!!)
        }
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {}

}
