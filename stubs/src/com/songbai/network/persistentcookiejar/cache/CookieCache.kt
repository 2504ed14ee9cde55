// Stand-in for the persistent cookie jar the maker's network library bundles (not served by any
// registry).
package com.songbai.network.persistentcookiejar.cache

import okhttp3.Cookie

interface CookieCache : Iterable<Cookie> {
    fun addAll(cookies: Collection<Cookie>)

    fun removeAll(cookies: Collection<Cookie>)
}
