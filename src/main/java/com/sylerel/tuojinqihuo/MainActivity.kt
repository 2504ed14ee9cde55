/*
 * Hosts five fragment pages in a ViewPager and keeps a bottom navigation bar in step with them
 * both ways: swiping selects the matching menu item, and tapping an item jumps the pager to its
 * page. The page order in MainAdapter.getItem and both index-to-item mappings in initView must
 * agree, or swipes and taps land on different tabs. A later intent with a "MAIN_INDEX" extra moves
 * the existing activity to that page, bounded by the adapter's count.
 */
package com.sylerel.tuojinqihuo

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sylerel.tuojinqihuo.base.BaseActivity
import com.sylerel.tuojinqihuo.ui.fragment.HomeFragment
import com.sylerel.tuojinqihuo.ui.fragment.MineFragment
import com.sylerel.tuojinqihuo.ui.fragment.QuotesFragment
import com.sylerel.tuojinqihuo.ui.fragment.TalkFragment
import com.sylerel.tuojinqihuo.ui.fragment.VideoFragment
import com.sylerel.tuojinqihuo.utils.GxtPreference
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    // Created in initView; onNewIntent reads its count, which relies on onCreate having run first.
    private lateinit var mainAdapter: MainAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialised with the application context before the layout is inflated and before any
        // page fragment is created.
        GxtPreference.init(applicationContext)
        setContentView(R.layout.activity_main)
        // Must follow setContentView, since the synthetic viewpager and bottomNavigationView
        // references resolve against the inflated activity_main layout.
        initView()
    }

    private fun initView() {
        mainAdapter = MainAdapter(supportFragmentManager)
        viewpager.adapter = mainAdapter
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Setting selectedItemId runs the navigation listener below, which asks for the page
            // already shown, so the two listeners do not loop.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        bottomNavigationView.selectedItemId = R.id.gxt_navigation_home
                    }
                    1 -> {
                        bottomNavigationView.selectedItemId = R.id.gxt_navigation_quotes
                    }
                    2 -> {
                        bottomNavigationView.selectedItemId = R.id.gxt_navigation_video
                    }
                    3 -> {
                        bottomNavigationView.selectedItemId = R.id.gxt_navigation_discuss
                    }
                    4 -> {
                        bottomNavigationView.selectedItemId = R.id.gxt_navigation_mine
                    }
                }
            }

        })

        bottomNavigationView.setOnNavigationItemSelectedListener(object: BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Returning true lets the tapped item show as selected; any other id returns false
                // and the selection stays put.
                return when(item.itemId) {
                    R.id.gxt_navigation_home -> {
                        // The false turns off smooth scrolling, so a tap from Home to Mine jumps
                        // straight there instead of sliding past the three middle pages.
                        viewpager.setCurrentItem(0,false)
                        true
                    }
                    R.id.gxt_navigation_quotes -> {
                        viewpager.setCurrentItem(1,false)
                        true
                    }
                    R.id.gxt_navigation_video -> {
                        viewpager.setCurrentItem(2,false)
                        true
                    }
                    R.id.gxt_navigation_discuss -> {
                        viewpager.setCurrentItem(3,false)
                        true
                    }
                    R.id.gxt_navigation_mine -> {
                        viewpager.setCurrentItem(4,false)
                        true
                    }

                    else -> false
                }
            }

        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // A missing extra yields -1 and fails the check below; with a count of 5, indexes 0 to
            // 4 pass and 5 is ignored.
            val position = it.getIntExtra("MAIN_INDEX",-1)
            val fragmentCount = mainAdapter.count
            if(position >= 0 && fragmentCount > position){
                viewpager.setCurrentItem(position)
            }
        }
    }

    // FragmentPagerAdapter keeps each page fragment in the FragmentManager once made and calls
    // getItem only when none exists yet for that position.
    private class MainAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> HomeFragment()
                1 -> QuotesFragment()
                2 -> VideoFragment()
                3 -> TalkFragment()
                4 -> MineFragment()
                else -> Fragment()
            }
        }

        /**
         * Bounds the index check in onNewIntent and must equal the number of cases in getItem.
         */
        override fun getCount(): Int {
            return 5
        }
    }
}
