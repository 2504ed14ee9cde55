/*
 * Shows a market detail screen for the one product whose code and name arrive in the launching
 * intent. onCreate starts every load. The price header and a list of title and date rows are
 * fetched over HttpURLConnection on background threads and handed back to the main thread. The
 * market, trend and k-line data come through Apic callbacks. A tab strip switches between the
 * trend chart and k-line charts of several periods, and each switch reloads the chosen chart from
 * its newest data. Every chart request reads the product code from mMarketData, and the list rows
 * live in a list that the activity and its adapter share.
 */
package com.sylerel.tuojinqihuo.ui.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.BaseActivity
import com.sylerel.tuojinqihuo.kline.KlineDataPlane
import com.sylerel.tuojinqihuo.kline.TabLayout
import com.sylerel.tuojinqihuo.kline.http.Api
import com.sylerel.tuojinqihuo.kline.http.Apic
import com.sylerel.tuojinqihuo.kline.http.Callback2D
import com.sylerel.tuojinqihuo.kline.http.Resp
import com.sylerel.tuojinqihuo.model.MarketData
import com.sylerel.tuojinqihuo.model.QuotesInfoData
import com.sylerel.tuojinqihuo.model.dapan_data
import com.alibaba.fastjson.JSON
import com.sbai.chart.domain.KlineViewData
import com.sbai.chart.domain.TrendData
import com.sbai.chart.kline.KlineChart
import com.sbai.chart.trend.InfiniteTrendChart
import com.songbai.apparms.utils.ToastUtil
import com.songbai.apparms.widget.TitleBar
import org.jetbrains.anko.custom.async
import org.jetbrains.anko.find
import org.jetbrains.anko.uiThread
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.Random

class QuotesInfoActivity : BaseActivity() {
    /**
     * Set from the intent in onCreate before any request reads its code, then replaced wholesale
     * by the requestSingleMarket response.
     */
    lateinit var mMarketData: MarketData
    private var mRefreshKlineWhenArriveRight: Boolean = false
    /**
     * While true, dragging the trend chart to its right edge reloads it from the newest data. Each
     * load without an end time sets it back to false.
     */
    private var mRefreshTrendWhenArriveRight: Boolean = false
    lateinit var myAdapter: MyAdapter
    var type: Int = 0
    var topData = mutableListOf<QuotesInfoData>()
    /**
     * This same list instance is handed to MyAdapter, so adding to it here is what makes rows
     * appear once the adapter is notified.
     */
    var listData = mutableListOf<dapan_data>()
    /**
     * Exchange sent with trend and k-line requests. requestSingleMarket sends
     * mMarketData.exchangeCode instead.
     */
    var mExchangeCode = "gate.io"
    var code = arrayOf(
        "data_usdt",
        "btg_usdt",
        "eos_usdt",
        "dgd_usdt",
        "dash_usdt",
        "ltc_usdt",
        "btc_usdt",
        "mkr_usdt",
        "eth_usdt",
        "xmr_usdt",
        "zec_usdt",
        "neo_usdt"
    )

    /**
     * The order matters. Api is initialised before any Apic request. myAdapter must exist before
     * getListViewData's uiThread block calls notifyDataSetChanged. mMarketData must hold the
     * product's code before requestSingleMarket and the chart requests read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotes_info)
        Api.init(cacheDir, filesDir)
        initTitle()
        // A missing extra becomes an empty code, so the requests still go out rather than failing
        // here.
        mMarketData = MarketData().apply { code = intent.getStringExtra("code") ?: "" }
        initTabLayout()
        initCharts()
        initAdapter()
        getTopData()
        getListViewData()
        requestSingleMarket()
        showTrendView()
        requestTrendData(null)
    }

    private fun initTitle() {
        val stringExtra = intent.getStringExtra("name")
        findViewById<TitleBar>(R.id.title_name).setTitle(stringExtra)
    }

    private fun initAdapter() {
        myAdapter = MyAdapter(listData, this)
        val view: ListView = findViewById(R.id.listView)
        view.adapter = myAdapter
    }

    private fun getTopData() {
        val stringExtra = intent.getStringExtra("code")
        // The network call runs off the main thread. Only initTopView, which touches views, is
        // posted back with uiThread.
        async {
            val openConnection =
                URL("http://quotes.example/query/current?product_code=" + stringExtra).openConnection() as HttpURLConnection
            openConnection.requestMethod = "GET"
            val inputStream = openConnection.inputStream
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line = StringBuffer()
            // Unlike the list request, the whole body is read here, so the JSON may span several
            // lines. use closes the reader and with it the stream.
            line.append(bufferedReader.use { it.readText() })
            //解析返回的JSON
            val json = line.toString()
            // The whole body maps to one QuotesInfoData. Each call appends another, and the header
            // reads only topData[0], so the first response received is the one shown.
            val bean: QuotesInfoData =
                JSON.parseObject(json, QuotesInfoData::class.java)
            topData.add(bean)
            uiThread {
                initTopView()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun initTopView() {
        val nowNum = findViewById<TextView>(R.id.nowNum)
        // Needs at least one entry in data; an empty array throws IndexOutOfBoundsException on the
        // main thread.
        nowNum.text = topData[0].data[0].current.toString()
        val updownNum = findViewById<TextView>(R.id.updownNum)
        updownNum.text =
            "%.3f".format(topData[0].data[0].current - topData[0].data[0].y_close)
        val updownper = findViewById<TextView>(R.id.updownper)
        // Percent change against the previous close, e.g. current 105 and y_close 100 give
        // updownNum 5.000 and updownper 5.000%.
        updownper.text =
            "%.3f".format((topData[0].data[0].current - topData[0].data[0].y_close) / topData[0].data[0].y_close * 100) + "%"
        val text_high = findViewById<TextView>(R.id.text_high)
        text_high.text = "高  " + topData[0].data[0].high
        val text_low = findViewById<TextView>(R.id.text_low)
        text_low.text = "低  " + topData[0].data[0].low
        val text_total_amount = findViewById<TextView>(R.id.text_total_amount)
        text_total_amount.text = "24h  " + topData[0].data[0].total_amount.toString()
    }

    private fun getListViewData() {
        async {
            val openConnection =
                URL("http://files.example/packdown/vestatic/gdgz.txt").openConnection() as HttpURLConnection
            openConnection.requestMethod = "GET"
            val inputStream = openConnection.inputStream
            var bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val line = StringBuffer()
            // Only the first line of the body is read, so the JSON array must arrive on a single
            // line. Any further lines are ignored, and use closes the reader and the stream.
            line.append(bufferedReader.use { it.readLine() })

            //解析返回的JSON
            val json = line.toString()
            // parseArray maps every element of the JSON array to a dapan_data row.
            val listFromJson = JSON.parseArray(json, dapan_data::class.java)
            // The adapter's list changes on the main thread, right before its notify.
            uiThread {
                listData.addAll(listFromJson)
                myAdapter.notifyDataSetChanged()
            }
        }

    }

    private fun initTabLayout() {
        // Tabs are added in the order the listener's positions expect: 0 trend, 1 to 4 the 5, 15,
        // 30 and 60 minute k-lines, 5 the day k-line.
        findViewById<TabLayout>(R.id.tabLayout).addTab(find<TabLayout>(R.id.tabLayout).newTab()
                .setText(R.string.trend_chart))
        findViewById<TabLayout>(R.id.tabLayout).addTab(find<TabLayout>(R.id.tabLayout).newTab()
                .setText(R.string.five_min_k))
        findViewById<TabLayout>(R.id.tabLayout).addTab(find<TabLayout>(R.id.tabLayout).newTab()
                .setText(R.string.fifteen_min_k))
        findViewById<TabLayout>(R.id.tabLayout).addTab(find<TabLayout>(R.id.tabLayout).newTab()
                .setText(R.string.thirty_min_k))
        findViewById<TabLayout>(R.id.tabLayout).addTab(find<TabLayout>(R.id.tabLayout).newTab()
                .setText(R.string.sixty_min_k))
        findViewById<TabLayout>(R.id.tabLayout).addTab(find<TabLayout>(R.id.tabLayout).newTab()
                .setText(R.string.day_k_line))
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(mOnTabSelectedListener)
    }

    private val mOnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Each branch shows the right chart, then requests with a null end time, so the chart
            // is rebuilt from the newest data rather than paged. Positions outside 0 to 5 do
            // nothing.
            when (tab.position) {
                0 -> {
                    showTrendView()
                    requestTrendData(null)
                }
                1 -> {
                    showKlineView(false)
                    requestKlineMarket("5", null)
                }
                2 -> {
                    showKlineView(false)
                    requestKlineMarket("15", null)
                }
                3 -> {
                    showKlineView(false)
                    requestKlineMarket("30", null)
                }
                4 -> {
                    showKlineView(false)
                    requestKlineMarket("60", null)
                }
                5 -> {
                    showKlineView(true)
                    requestKlineMarket("day", null)
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }
    }

    private fun showTrendView() {
        find<KlineChart>(R.id.klineChart).visibility = View.GONE
        find<InfiniteTrendChart>(R.id.trendChart).visibility = View.VISIBLE
    }

    /**
     * Only the day tab passes true. The trend chart is hidden so that just one chart is visible at
     * a time.
     */
    private fun showKlineView(dayLine: Boolean) {
        find<KlineChart>(R.id.klineChart).visibility = View.VISIBLE
        find<KlineChart>(R.id.klineChart).setDayLine(dayLine)
        find<InfiniteTrendChart>(R.id.trendChart).visibility = View.GONE
    }

    private fun initCharts() {
        findViewById<InfiniteTrendChart>(R.id.trendChart).setSettings(InfiniteTrendChart.Settings().apply {
            setBaseLines(5)
            setNumberScale(2)
            setXAxis(45)
            setIndexesType(1)
            setIndexesEnable(true)
            setIndexesBaseLines(2)
        })
        // Drag edges drive paging: the left edge loads older points, and the right edge reloads
        // only when the refresh flag allows it.
        find<InfiniteTrendChart>(R.id.trendChart).setOnDragListener(object : InfiniteTrendChart.OnDragListener {
            override fun onArriveLeft(theLeft: TrendData) {
                // Passing the leftmost point's time as the end time sends the response down the
                // addHistoryData branch of requestTrendData.
                requestTrendData(theLeft.time)
            }

            override fun onArriveRight(theRight: TrendData) {
                if (mRefreshTrendWhenArriveRight) {
                    requestTrendData(null)
                }
            }
        })
        findViewById<KlineChart>(R.id.klineChart).setSettings(KlineChart.Settings().apply {
            setBaseLines(5)
            setNumberScale(2)
            setXAxis(45)
            setIndexesType(1)
            setIndexesEnable(true)
            setIndexesBaseLines(2)
        })
        findViewById<KlineChart>(R.id.klineChart).setOnTouchLinesAppearListener(object : KlineChart.OnTouchLinesAppearListener {
            // While touch lines are shown, the data plane takes the tab strip's place and shows
            // the touched candle's open, high, low, close and time. onDisappear swaps them back.
            override fun onAppear(data: KlineViewData, previousData: KlineViewData, isLeftArea: Boolean) {
                find<TabLayout>(R.id.tabLayout).visibility = View.INVISIBLE
                find<KlineDataPlane>(R.id.klinePlane).visibility = View.VISIBLE
                find<KlineDataPlane>(R.id.klinePlane).setPrices(data.openPrice, data.maxPrice, data.minPrice, data.closePrice)
                find<KlineDataPlane>(R.id.klinePlane).setDate(data.timeStamp)
            }

            override fun onDisappear() {
                find<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
                find<KlineDataPlane>(R.id.klinePlane).visibility = View.INVISIBLE
            }
        })
    }

    private fun requestSingleMarket() {
        // Results are tagged with TAG, while the chart requests use the string
        // "MarketDetailActivity".
        Apic.reqSingleMarket(mMarketData.code, mMarketData.exchangeCode).tag(TAG).callback(object : Callback2D<Resp<MarketData>, MarketData>() {
            override fun onRespSuccessData(data: MarketData) {
                // A non-empty local name overrides the server's name, so the name from the
                // intent-built MarketData is kept.
                if (!TextUtils.isEmpty(mMarketData.name)) {
                    data.name = mMarketData.name
                }
                // Later chart requests read their code from this server object, not from the
                // intent.
                mMarketData = data
            }
        }).fireFreely()
    }

    private fun requestTrendData(endTime: String?) {
        // Uri.encode returns null for a null input, so first loads send no end time at all.
        Apic.reqTrendData(mMarketData.code, mExchangeCode, Uri.encode(endTime)).tag("MarketDetailActivity").callback(object : Callback2D<Resp<List<TrendData>>, List<TrendData>>() {
            override fun onRespSuccessData(data: List<TrendData>) {
                // Sorted in place by TrendData's own ordering before the chart sees it.
                Collections.sort(data)
                // isEmpty is true for null and "", so both mean a full rebuild. Any other value
                // means a page of older history, where an empty result only shows a toast.
                if (TextUtils.isEmpty(endTime)) {
                    find<InfiniteTrendChart>(R.id.trendChart).initWithData(data)
                    mRefreshTrendWhenArriveRight = false
                } else {
                    if (data.isEmpty()) {
                        ToastUtil.showToast("没有更多数据了")
                    } else {
                        find<InfiniteTrendChart>(R.id.trendChart).addHistoryData(data)
                    }
                }
            }
        }).fireFreely()
    }

    private fun requestKlineMarket(klineType: String, endTime: String?) {
        // The period is stored on the chart view itself as its tag.
        find<KlineChart>(R.id.klineChart).tag = klineType
        Apic.reqKlineMarket(mMarketData.code, mExchangeCode, klineType, Uri.encode(endTime)).tag("MarketDetailActivity").callback(object : Callback2D<Resp<List<KlineViewData>>, List<KlineViewData>>() {
            override fun onRespSuccessData(data: List<KlineViewData>) {
                Collections.sort(data)
                if (TextUtils.isEmpty(endTime)) {
                    find<KlineChart>(R.id.klineChart).initWithData(data)
                    mRefreshKlineWhenArriveRight = false
                } else {
                    if (data.isEmpty()) {
                        ToastUtil.showToast("没有更多数据了")
                    } else {
                        // Older candles are handed to the chart's addHistoryData, the same paging
                        // path that requestTrendData uses.
                        find<KlineChart>(R.id.klineChart).addHistoryData(data)
                    }
                }
            }
        }).fireFreely()
    }

    /**
     * With min 1 and max 10, nextInt(10) gives 0 to 9, % 10 keeps it, and +1 yields a value from 1
     * to 10 as a string. max must be positive for nextInt.
     */
    fun getRandom(min: Int, max: Int): String {
        return (Random().nextInt(max) % (max - min + 1) + min).toString()
    }

    /*
     * ListView的适配器
     */
    class MyAdapter(var listData: MutableList<dapan_data>, var context:
    QuotesInfoActivity) : BaseAdapter() {
        /**
         * Positions index straight into the shared list, so they stay valid only while getCount
         * matches its size.
         */
        override fun getItem(position: Int): Any {
            return listData[position]
        }

        /**
         * Reads the shared list live, which is why callers must call notifyDataSetChanged after
         * changing it.
         */
        override fun getCount(): Int {
            return listData.size
        }

        /**
         * The row position doubles as the id, so ids are not stable when rows are inserted.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent:
        ViewGroup?): View {
            val holder: ViewHolder
            val viewItem: View
            //convertView相当于一个隐藏的视图不会被展示，该方法返回虽有的或者创建一个item的viewHolder
            if (convertView == null) {
                // 加载Item的布局
                viewItem = LayoutInflater.from(context).inflate(R.layout.item,
                    null)
                // The holder looks up the row's views once. Recycled rows reuse it from the tag
                // instead of searching again.
                holder = ViewHolder(viewItem)
                //把viewHolder绑定到viewItem上
                viewItem.setTag(holder)
            } else {
                //如果convertView不为空，则直接把convertView赋值给viewItem，并取出里面的holder
                viewItem = convertView
                //如果不为空，则直接取出holder
                holder = convertView.tag as ViewHolder
            }
            // Both fields are rebound on every call, because a recycled view still shows the
            // previous row's text.
            holder.title.text = listData[position].title
            holder.time.text = listData[position].date
            return viewItem
        }

        /**
         * Caches the title and time views of one inflated row, and is stored as that row's tag.
         */
        class ViewHolder(viewItem: View) {
            var title: TextView
            var time: TextView

            init {
                //将控件获取出来
                title = viewItem.findViewById(R.id.title)
                time = viewItem.findViewById(R.id.time)
            }
        }
    }
}
