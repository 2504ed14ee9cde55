// Stand-in for the persistent cookie jar the maker's network library bundles (not served by any
// registry): one cookie per name, domain and path; a newer one replaces the older.
package com.songbai.network.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache : CookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    override fun addAll(cookies: Collection<Cookie>) {
        cookies.forEach { this.cookies[key(it)] = it }
    }

    override fun removeAll(cookies: Collection<Cookie>) {
        cookies.forEach { this.cookies.remove(key(it)) }
    }

    override fun iterator(): Iterator<Cookie> = ArrayList(cookies.values).iterator()

    private fun key(cookie: Cookie) = "${cookie.name()}|${cookie.domain()}|${cookie.path()}"
}
