/*
 * Keeps one OkHttpClient for all market-data requests, and init must run before any request fires
 * because client is lateinit. ApiRequest holds a path, a tag and a Callback2D. fireFreely builds
 * the GET on an anko background thread, reads the body, parses it with fastjson into the type the
 * callback declares, and hands the result to the callback on the UI thread.
 */
package com.sylerel.tuojinqihuo.kline.http

import com.alibaba.fastjson.JSON
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.anko.custom.async
import org.jetbrains.anko.uiThread
import java.io.File

/**
 * The HTTP client of the market-data requests, with its response cache in the app's cache dir.
 */
object Api {
    const val HOST = "http://market.quotes.example"

    internal lateinit var client: OkHttpClient

    @Synchronized
    fun init(cacheDir: File, filesDir: File) {
        // Synchronized and guarded, so repeated or concurrent calls build one client. Later calls
        // with other directories change nothing.
        if (!::client.isInitialized) {
            // The response cache is limited to 10 * 1024 * 1024 = 10485760 bytes, kept in
            // cacheDir/api.
            client = OkHttpClient.Builder().cache(Cache(File(cacheDir, "api"), 10L * 1024 * 1024)).build()
        }
    }

    /**
     * One GET of HOST + path. fireFreely runs it in the background, parses the body into Resp<T>
     * and hands it to the callback on the main thread.
     */
    class ApiRequest<T>(private val path: String) {
        private var tag: Any? = null
        private var callback: Callback2D<Resp<T>, T>? = null

        fun tag(tag: Any?): ApiRequest<T> = apply { this.tag = tag }

        fun callback(callback: Callback2D<Resp<T>, T>): ApiRequest<T> = apply { this.callback = callback }

        fun fireFreely() {
            // A request with no callback is never sent.
            val callback = callback ?: return
            async {
                val request = Request.Builder().url(HOST + path).tag(tag).build()
                // use closes the response once the body has been read into a string.
                val body = client.newCall(request).execute().use { it.body()!!.string() }
                val resp = JSON.parseObject<Resp<T>>(body, callback.respType)
                uiThread { callback.onResp(resp) }
            }
        }
    }
}
