/*
 * Robolectric tests of the home tab and the market screens: news lists loaded from the dp, ds and
 * gdgz data, entry buttons that pass their index as a "type" extra, guide texts and fixed tables,
 * and what happens when a load gets an empty answer or none at all. Loads are asynchronous, so
 * each test waits for the adapter's item count before it checks rows. The last test swaps the
 * http.proxyPort system property to send requests to a local server, and restores it in finally.
 */
package com.sylerel.tuojinqihuo.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sun.net.httpserver.HttpServer
import com.sylerel.tuojinqihuo.AppTest
import com.sylerel.tuojinqihuo.MainActivity
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.ui.activity.BigCowActivity
import com.sylerel.tuojinqihuo.ui.activity.ExchangeRateActivity
import com.sylerel.tuojinqihuo.ui.activity.FuturesStartActivity
import com.sylerel.tuojinqihuo.ui.activity.FuturesTypeActivity
import com.sylerel.tuojinqihuo.ui.activity.LoginActivity
import com.sylerel.tuojinqihuo.ui.activity.NewsInfosActivity
import com.sylerel.tuojinqihuo.ui.fragment.HomeFragment
import com.sylerel.tuojinqihuo.ui.fragment.TabFragment
import com.sylerel.tuojinqihuo.utils.GxtPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.jetbrains.anko.custom.async
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress

class HomeTest : AppTest() {

    /**
     * The type is passed as a String extra, which is null when none is given.
     */
    private inline fun <reified A : Activity> start(type: String? = null): A =
        Robolectric.buildActivity(A::class.java, Intent(app, A::class.java).putExtra("type", type)).setup().get()

    @Test
    fun homeListsDpAndItsEntriesOpenLoginUntilAPhoneIsStored() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        // The expected row count is half of news(file)'s size, so 20 entries would give 10 rows.
        waitFor { list.adapter!!.itemCount == news("dp").size / 2 }
        assertShows(news("dp"), list)

        // While no phone is stored, the more entry opens login.
        home.findViewById<View>(R.id.t_more).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        GxtPreference.get().phone = "13900000000"
        val entries = listOf(
            R.id.t_start to FuturesStartActivity::class.java, R.id.t_class to FuturesStartActivity::class.java,
            R.id.t_type to FuturesTypeActivity::class.java, R.id.t_BigCow to BigCowActivity::class.java,
            R.id.t_exchangeRate to ExchangeRateActivity::class.java, R.id.t_EAMarkets to BigCowActivity::class.java,
            R.id.t_more to NewsInfosActivity::class.java)
        // The index of each entry is its type, so start is "0", class "1", type "2", BigCow "3",
        // exchange rate "4", EA markets "5" and more "6", the same values the tests below pass to
        // start.
        entries.forEachIndexed { type, (id, screen) ->
            home.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(type.toString(), intent.getStringExtra("type"))
        }
    }

    @Test
    fun futuresGuideShowsTheTextOfItsType() {
        // The same activity shows the start guide for type "0" and the class guide for type "1".
        val start = start<FuturesStartActivity>("0")
        assertEquals(app.getString(R.string.futures_start), start.findViewById<TextView>(R.id.text_content).text.toString())
        val lesson = start<FuturesStartActivity>("1")
        assertEquals(app.getString(R.string.futures_class), lesson.findViewById<TextView>(R.id.text_content).text.toString())
    }

    @Test
    fun futuresTypesAndExchangeRatesListTheirRows() {
        val types = start<FuturesTypeActivity>("2").findViewById<ListView>(R.id.listView)
        // The futures table has 18 rows and the rates table has 9; only the first row of each is
        // checked cell by cell.
        assertEquals(18, types.adapter.count)
        assertEquals(listOf("铜", "成交金额的万分之0.5"), texts(types.getChildAt(0)))
        val rates = start<ExchangeRateActivity>("4").findViewById<ListView>(R.id.listView)
        assertEquals(9, rates.adapter.count)
        assertEquals(listOf("澳洲元", "477.0800", "475.7400", "475.7400", "475.7400"), texts(rates.getChildAt(0)))
    }

    @Test
    fun bigCowLoadsItsTypesFileUnderItsTitleAndClosesTheLoadingDialog() {
        // Type "3" loads dp and type "5" loads ds, each under its own title, and the loading
        // dialog must be closed afterwards.
        for ((type, file, title) in listOf(Triple("3", "dp", "大牛侃市"), Triple("5", "ds", "欧美市场"))) {
            val activity = start<BigCowActivity>(type)
            val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
            waitFor { list.adapter!!.itemCount == news(file).size / 2 }
            assertShows(news(file), list)
            assertEquals(listOf(title), texts(activity.findViewById(R.id.title_name)))
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun moreNewsPagesLoadDpDsAndGdgz() {
        val activity = start<NewsInfosActivity>("6")
        val pager = activity.findViewById<ViewPager>(R.id.tab_viewpager)
        listOf("dp", "ds", "gdgz").forEachIndexed { page, file ->
            pager.currentItem = page
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", and
            // selecting a page first makes sure its fragment exists.
            val list = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.tab_viewpager}:$page")!!
                .requireView().findViewById<RecyclerView>(R.id.recycler)
            waitFor { list.adapter!!.itemCount == news(file).size / 2 }
            assertShows(news(file), list)
        }
        // The tab labels are checked in page order.
        assertEquals(listOf("大盘", "大神", "股东"), texts(activity.findViewById(R.id.tabs)))
    }

    @Test
    fun anAnswerWithoutRowsOrNoAnswerKeepsTheRowsAndClosesTheLoadingDialog() {
        val moreNews = start<NewsInfosActivity>("6")
        val page = moreNews.supportFragmentManager.fragments.first { it is TabFragment } as TabFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The first dp load must finish before the failing answers, so the test can check that
        // those answers keep the rows.
        waitFor { list.adapter!!.itemCount == news("dp").size / 2 }

        val emptyServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        emptyServer.createContext("/") {
            // A length of 0 makes HttpServer send the body chunked; the body is an empty JSON
            // array.
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { body -> body.write("[]\n".toByteArray()) }
        }
        emptyServer.start()
        // Requests go through the proxy port named by http.proxyPort, so pointing it at
        // emptyServer gives every load the empty answer.
        val stubPort = System.getProperty("http.proxyPort")
        System.setProperty("http.proxyPort", emptyServer.address.port.toString())
        try {
            // First an answer without rows, then none at all once that server is gone
            repeat(2) {
                // Starts a new load on the open page alongside a new BigCow screen and a new news
                // screen.
                page.getData(1)
                val bigCow = start<BigCowActivity>("3")
                val bigCowDialog = ShadowDialog.getLatestDialog()
                start<NewsInfosActivity>("6")
                // The test relies on an empty task on anko's executor finishing only after the
                // loads above; idling then runs the results they posted.
                Unit.async { }.get()
                shadowOf(Looper.getMainLooper()).idle()
                // The open page keeps its dp rows, BigCow shows no rows, and neither loading
                // dialog is left showing.
                assertShows(news("dp"), list)
                assertEquals(0, bigCow.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
                assertFalse(bigCowDialog.isShowing || ShadowDialog.getLatestDialog().isShowing)
                emptyServer.stop(0)
            }
        } finally {
            System.setProperty("http.proxyPort", stubPort)
            emptyServer.stop(0)
        }
    }
}
