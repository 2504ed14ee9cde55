// Stand-in for the maker's network library (not served by any registry): holds the app's shared
// OkHttp client, built with a cookie jar, a cache dir and headers added to every request.
package com.songbai.network

import okhttp3.Cache
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import java.io.File

class HttpHelper private constructor(val client: OkHttpClient) {

    class Builder {
        private val builder = OkHttpClient.Builder()
        private val heads = LinkedHashMap<String, String>()

        fun cookieJar(cookieJar: CookieJar): Builder = apply { builder.cookieJar(cookieJar) }

        fun cacheDir(dir: File): Builder = apply { builder.cache(Cache(File(dir, "http"), 10L * 1024 * 1024)) }

        fun addHead(name: String, value: String): Builder = apply { heads[name] = value }

        fun build(): HttpHelper {
            val heads = LinkedHashMap(heads)
            builder.addInterceptor { chain ->
                val request = chain.request().newBuilder()
                heads.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            return HttpHelper(builder.build())
        }
    }

    companion object {
        @Volatile
        var instance: HttpHelper? = null
            private set

        fun init(helper: HttpHelper) {
            instance = helper
        }
    }
}
