/*
 * Picks its fragment at run time from a class name carried in the launching intent. launcher
 * stores Class.name under EXTRA_FRAGMENT, onCreate instantiates that class through the fragment
 * factory, and the whole extras bundle becomes its arguments. UniFragment turns the fragment
 * lifecycle into two hooks: onCreateWithExtras runs during onCreate, and onPostActivityCreated
 * runs during onActivityCreated. finish and setResult act on whatever activity hosts the fragment.
 */
package com.sylerel.tuojinqihuo.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.songbai.apparms.Launcher

/**
 * Hosts the one UniFragment that its launch names. The launch's extras become the fragment's
 * arguments, which UniFragment hands to onCreateWithExtras.
 */
class UniqueActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Requires the launch to carry EXTRA_FRAGMENT, which is set by launcher. Without it
            // the !! throws before any fragment exists.
            val fragment = supportFragmentManager.fragmentFactory
                .instantiate(classLoader, intent.getStringExtra(EXTRA_FRAGMENT)!!)
            // The bundle still holds the EXTRA_FRAGMENT entry next to the caller's own extras.
            fragment.arguments = intent.extras
            // Adding to android.R.id.content lets the fragment fill the activity with no layout
            // file of its own.
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    /**
     * A screen of the app: hosted alone by UniqueActivity, or as a page of MainActivity's pager
     * (then without extras).
     */
    abstract class UniFragment : BaseFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Runs on every fragment creation, including a restore after recreation. arguments is
            // null when the fragment is a pager page.
            onCreateWithExtras(savedInstanceState, arguments)
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            onPostActivityCreated(savedInstanceState)
        }

        abstract fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?)

        /**
         * Runs once the view exists and the host activity is created.
         */
        abstract fun onPostActivityCreated(savedInstanceState: Bundle?)

        /**
         * Closes the host activity, which is not necessarily a UniqueActivity. Does nothing while
         * the fragment is detached.
         */
        fun finish() {
            activity?.finish()
        }

        /**
         * Sets the host activity's result, which its caller receives after finish.
         */
        fun setResult(resultCode: Int, data: Intent) {
            activity?.setResult(resultCode, data)
        }
    }

    companion object {
        private const val EXTRA_FRAGMENT = "uniqueFragment"

        /**
         * Both overloads build the same intent and differ only in what Launcher.with is given to
         * start from.
         */
        fun launcher(context: Context, fragment: Class<out UniFragment>): Launcher =
            Launcher.with(context, UniqueActivity::class.java).putExtra(EXTRA_FRAGMENT, fragment.name)

        fun launcher(from: Fragment, fragment: Class<out UniFragment>): Launcher =
            Launcher.with(from, UniqueActivity::class.java).putExtra(EXTRA_FRAGMENT, fragment.name)
    }
}
