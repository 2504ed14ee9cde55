/*
 * Builds MainActivity through the AppTest setup, waits until more than 15 on-screen texts show
 * that the first page has loaded, and prints each of them on its own line.
 */
package com.sylerel.tuojinqihuo

import org.junit.Test
import org.robolectric.Robolectric

/**
 * The app's start (README): launches MainActivity in Robolectric, lets the first page load from
 * the stub server and prints the texts the screen shows. Not part of the test run.
 */
class Start : AppTest() {

    @Test
    fun start() {
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        waitFor { texts(root, onScreen = true).size > 15 }
        texts(root, onScreen = true).forEach { println(it) }
    }
}
