/*
 * Sets up a FragmentPagerAdapter over three titles and links the material TabLayout to the pager.
 * The page count and tab labels both come from titles, so adding a title adds a page.
 */
package com.sylerel.tuojinqihuo.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sylerel.tuojinqihuo.R
import com.sylerel.tuojinqihuo.base.BaseActivity
import com.sylerel.tuojinqihuo.ui.fragment.TabFragment

/**
 * More news: three TabFragment pages in R.id.tab_viewpager. Each page loads dp, ds or gdgz by
 * the pager's current item when it becomes visible.
 */
class NewsInfosActivity : BaseActivity() {

    private val titles = arrayOf("大盘", "大神", "股东")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_infos)
        val viewPager = findViewById<ViewPager>(R.id.tab_viewpager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Every position gets an identical new TabFragment. FragmentPagerAdapter calls this
            // only when it holds no fragment for the position yet.
            override fun getItem(position: Int): Fragment = TabFragment.newInstance()

            override fun getCount(): Int = titles.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // Tab labels come from getPageTitle, and tapping a tab moves the pager.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)
    }
}
