package com.sylerel.tuojinqihuo.ui

import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.sbai.chart.kline.KlineChart
import com.sbai.chart.trend.InfiniteTrendChart
import com.sylerel.tuojinqihuo.AppTest
import com.sylerel.tuojinqihuo.MainActivity
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.kline.TabLayout
import com.sylerel.tuojinqihuo.kline.http.Api
import com.sylerel.tuojinqihuo.kline.http.Apic
import com.sylerel.tuojinqihuo.kline.http.Callback2D
import com.sylerel.tuojinqihuo.kline.http.Resp
import com.sylerel.tuojinqihuo.model.MarketData
import com.sylerel.tuojinqihuo.model.FuturesTypeData
import com.sylerel.tuojinqihuo.model.QuotesInfoData
import com.sylerel.tuojinqihuo.ui.activity.QuotesInfoActivity
import com.sylerel.tuojinqihuo.ui.fragment.QuotesFragment
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import kotlin.math.abs

class QuotesTest : AppTest() {

    private fun quote(code: String) =
        JSON.parseObject(URL("http://hq1.quotes.example/query/current?product_code=$code").readText(), QuotesInfoData::class.java).data[0]

    private fun detail(): QuotesInfoActivity {
        val intent = Intent(app, QuotesInfoActivity::class.java).putExtra("code", "cu2701").putExtra("name", "沪铜2701")
        return Robolectric.buildActivity(QuotesInfoActivity::class.java, intent).setup().get()
    }

    private fun percent(quote: QuotesInfoData.DataBean) = "%.3f%%".format((quote.current - quote.y_close) / quote.y_close * 100)

    /**
     * Prices of the product's own series stay within 5% of its close; another code's don't.
     */
    private fun ofProduct(prices: List<Double>, quote: QuotesInfoData.DataBean) =
        prices.isNotEmpty() && prices.all { abs(it - quote.y_close) < quote.y_close * 0.05 }

    private fun touch(view: View, action: Int, x: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 10f, 0))
    }

    @Test
    fun quotesListTheFirst15ProductsWithTheirQuoteAndOpenTheirDetail() {
        val products = JSON.parseArray(URL("http://download.quotes.example/package/code_package.json").readText(), FuturesTypeData::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first { it is QuotesFragment } as QuotesFragment
        val list = fragment.requireView().findViewById<ListView>(R.id.listView)
        waitFor { fragment.infoData.size == 15 }
        assertEquals(15, list.adapter.count)
        val colours = mutableSetOf<Int>()
        for (i in 0 until 15) {
            val row = list.adapter.getView(i, null, list)
            val quote = quote(products[i].code)
            val change = row.findViewById<TextView>(R.id.text_QuoteChange)
            assertEquals(listOf(products[i].name, quote.current.toString(), quote.sell1.toString()), texts(row).take(3))
            val expected = when {
                quote.current > quote.y_close -> R.color.green
                quote.current < quote.y_close -> R.color.red
                else -> R.color.black
            }
            assertEquals(app.getColor(expected), change.currentTextColor)
            assertEquals(percent(quote), change.text.toString())
            colours.add(change.currentTextColor)
        }
        assertEquals(3, colours.size)

        shadowOf(list).performItemClick(2)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(QuotesInfoActivity::class.java.name, opened.component!!.className)
        assertEquals(products[2].code, opened.getStringExtra("code"))
        assertEquals(products[2].name, opened.getStringExtra("name"))
    }

    @Test
    fun detailShowsTheProductsFiguresTheGdgzListAndTheChartOfEachTab() {
        val activity = detail()
        val quote = quote("cu2701")
        val trend = activity.findViewById<InfiniteTrendChart>(R.id.trendChart)
        val kline = activity.findViewById<KlineChart>(R.id.klineChart)
        val list = activity.findViewById<ListView>(R.id.listView)
        waitFor { activity.findViewById<TextView>(R.id.nowNum).text.isNotEmpty() && list.adapter.count > 0 && trend.data.size > 0 }
        assertEquals(listOf("沪铜2701"), texts(activity.findViewById(R.id.title_name)))
        assertEquals(quote.current.toString(), activity.findViewById<TextView>(R.id.nowNum).text.toString())
        assertEquals("%.3f".format(quote.current - quote.y_close), activity.findViewById<TextView>(R.id.updownNum).text.toString())
        assertEquals(percent(quote), activity.findViewById<TextView>(R.id.updownper).text.toString())
        assertTrue(ofProduct(trend.data.map { it.lastPrice }, quote))
        assertEquals("高  ${quote.high}", activity.findViewById<TextView>(R.id.text_high).text.toString())
        assertEquals("低  ${quote.low}", activity.findViewById<TextView>(R.id.text_low).text.toString())
        assertEquals("24h  ${quote.total_amount}", activity.findViewById<TextView>(R.id.text_total_amount).text.toString())
        assertShows(news("gdgz"), list)
        assertEquals(View.VISIBLE, trend.visibility)

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("分时", "5分", "15分", "30分", "60分", "日K"), texts(tabs))
        for ((tab, type) in listOf(1 to "5", 2 to "15", 3 to "30", 4 to "60", 5 to "day")) {
            kline.initWithData(emptyList())
            tabs.getChildAt(tab).performClick()
            waitFor { kline.data.isNotEmpty() }
            assertEquals(type, kline.tag)
            assertEquals(View.VISIBLE, kline.visibility)
            assertEquals(View.GONE, trend.visibility)
            assertEquals(tab == 5, kline.showsDayLine)
            assertTrue(ofProduct(kline.data.map { it.closePrice }, quote))
        }
        tabs.getChildAt(0).performClick()
        assertEquals(View.GONE, kline.visibility)
        assertEquals(View.VISIBLE, trend.visibility)
    }

    @Test
    fun draggingTheTrendToItsLeftEdgeAddsEarlierPagesUntilNoneAreLeft() {
        val activity = detail()
        val trend = activity.findViewById<InfiniteTrendChart>(R.id.trendChart)
        waitFor { trend.data.size > 0 }
        val page = trend.data.size
        val first = trend.data.first().time
        touch(trend, MotionEvent.ACTION_DOWN, 0f)
        touch(trend, MotionEvent.ACTION_MOVE, 2000f)
        waitFor { trend.data.size == 2 * page }
        assert(trend.data.take(page).all { it.time < first })

        var pages = 2
        while (ShadowToast.getTextOfLatestToast() == null) {
            touch(trend, MotionEvent.ACTION_DOWN, 0f)
            touch(trend, MotionEvent.ACTION_MOVE, 2000f)
            waitFor { trend.data.size > pages * page || ShadowToast.getTextOfLatestToast() != null }
            pages = trend.data.size / page
            check(pages < 10)
        }
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun touchingTheKlineShowsThePricePlaneOfTheBarUnderTheFinger() {
        val activity = detail()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val kline = activity.findViewById<KlineChart>(R.id.klineChart)
        val plane = activity.findViewById<View>(R.id.klinePlane)
        tabs.getChildAt(1).performClick()
        waitFor { kline.data.isNotEmpty() }

        touch(kline, MotionEvent.ACTION_DOWN, kline.width - 1f)
        val bar = kline.data.last()
        assertEquals(View.VISIBLE, plane.visibility)
        assertEquals(View.INVISIBLE, tabs.visibility)
        assertEquals("开 ${bar.openPrice}  高 ${bar.maxPrice}  低 ${bar.minPrice}  收 ${bar.closePrice}", texts(plane)[0])
        touch(kline, MotionEvent.ACTION_UP, kline.width - 1f)
        assertEquals(View.INVISIBLE, plane.visibility)
        assertEquals(View.VISIBLE, tabs.visibility)
    }

    @Test
    fun onlyASuccessfulAnswerReachesTheCallback() {
        Api.init(app.cacheDir, app.filesDir)
        val names = mutableListOf<String>()
        for (code in listOf("unknown", "cu2701")) {
            Apic.reqSingleMarket(code, "gate.io").callback(object : Callback2D<Resp<MarketData>, MarketData>() {
                override fun onRespSuccessData(data: MarketData) {
                    names.add(data.name)
                }
            }).fireFreely()
        }
        waitFor { names.isNotEmpty() }
        assertEquals(listOf("沪铜2701"), names)
    }
}
