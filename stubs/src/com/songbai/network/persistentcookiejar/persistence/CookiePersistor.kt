// Stand-in for the persistent cookie jar the maker's network library bundles (not served by any
// registry).
package com.songbai.network.persistentcookiejar.persistence

import okhttp3.Cookie

interface CookiePersistor {
    fun loadAll(): List<Cookie>

    fun saveAll(cookies: Collection<Cookie>)

    fun removeAll(cookies: Collection<Cookie>)
}
