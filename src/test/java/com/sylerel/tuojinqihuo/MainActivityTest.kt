/*
 * Checks that MainActivity's pager and bottom navigation follow each other both ways. It clicks
 * the menu item views directly and sets pager.currentItem, running the main looper after each
 * step. It then sends new intents to check that MAIN_INDEX picks the page and that an index of 5
 * or no index leaves it unchanged.
 */
package com.sylerel.tuojinqihuo

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sylerel.tuojinqihuo.ui.fragment.HomeFragment
import com.sylerel.tuojinqihuo.ui.fragment.MineFragment
import com.sylerel.tuojinqihuo.ui.fragment.QuotesFragment
import com.sylerel.tuojinqihuo.ui.fragment.TalkFragment
import com.sylerel.tuojinqihuo.ui.fragment.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    @Test
    fun pagesFollowTheBottomNavigationBothWaysAndMainIndex() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val items = listOf(R.id.gxt_navigation_home, R.id.gxt_navigation_quotes, R.id.gxt_navigation_video,
            R.id.gxt_navigation_discuss, R.id.gxt_navigation_mine)
        val pages: List<Class<*>> = listOf(HomeFragment::class.java, QuotesFragment::class.java, VideoFragment::class.java,
            TalkFragment::class.java, MineFragment::class.java)
        assertEquals(5, pager.adapter!!.count)
        assertEquals(5, nav.menu.size())

        // The BottomNavigationView's first child is the menu view that holds one view per item, in
        // menu order.
        val menuView = nav.getChildAt(0) as ViewGroup
        // Going from 4 down to 0, each click selects a different item than the one before.
        for (i in 4 downTo 0) {
            menuView.getChildAt(i).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(i, pager.currentItem)
            // Only the five page classes count, and exactly one of them may carry the visible
            // hint.
            assertEquals(pages[i], activity.supportFragmentManager.fragments.filter { it.javaClass in pages }.single { it.userVisibleHint }.javaClass)
        }
        // Checks the other direction: a pager change selects the matching navigation item.
        for (i in 1..4) {
            pager.currentItem = i
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(items[i], nav.selectedItemId)
        }

        // MAIN_INDEX 3 is the fourth page, the discuss item.
        controller.newIntent(Intent(activity, MainActivity::class.java).putExtra("MAIN_INDEX", 3))
        assertEquals(3, pager.currentItem)
        assertEquals(R.id.gxt_navigation_discuss, nav.selectedItemId)
        // Index 5 is past the last page, and the next intent has no index; afterwards the page is
        // still 3.
        controller.newIntent(Intent(activity, MainActivity::class.java).putExtra("MAIN_INDEX", 5))
        controller.newIntent(Intent(activity, MainActivity::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, pager.currentItem)
    }
}
