/*
 * Calls onFragmentVisibleChange only when the fragment has a view. A hint that comes early is
 * stored by the super call and delivered from onViewCreated.
 */
package com.sylerel.tuojinqihuo.base

import android.os.Bundle
import android.view.View

/**
 * A page of a ViewPager that is told when it becomes visible to the user or stops being so.
 * The pager's adapter reports this through setUserVisibleHint; a page shown before its view
 * exists is told once the view is created.
 */
abstract class BaseTabFragment : BaseFragment() {

    abstract fun onFragmentVisibleChange(isVisible: Boolean)

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint set before the view exists is only stored, so subclasses never get a change while
        // they have no view.
        if (view != null) {
            onFragmentVisibleChange(isVisibleToUser)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Covers the page that the pager already marked visible before its view was created.
        if (userVisibleHint) {
            onFragmentVisibleChange(true)
        }
    }
}
