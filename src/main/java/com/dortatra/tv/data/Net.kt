/*
 * Shared networking. AppSettings reads each service address from a JVM system property on every
 * access. getJson runs a blocking OkHttp call on the IO dispatcher and decodes the body with the
 * shared Moshi instance. Every service in the data package goes through getJson, so all of them
 * share one client.
 */
package com.dortatra.tv.data

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Addresses of the outside services; JVM system properties override the real defaults. */
object AppSettings {
    val portal: String get() = System.getProperty("dortatra.portal", "https://iptv-portal.example:443")
    val tmdb: String get() = System.getProperty("dortatra.tmdb", "https://api.themoviedb.org/3")
    val tmdbKey: String get() = System.getProperty("dortatra.tmdb.key", "")
    val update: String get() = System.getProperty("dortatra.update", "https://iptv-portal.example:443/dortatra/version.json")
}

/**
 * There is one Moshi and one OkHttpClient for the whole process, so every request reuses the same
 * client and its connection pool.
 */
internal val moshi: Moshi = Moshi.Builder().build()
internal val http = OkHttpClient()

/** GET [url] off the main thread and decode the JSON body; any non-2xx reply throws. */
@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun <reified T> getJson(url: String): T = withContext(Dispatchers.IO) {
    http.newCall(Request.Builder().url(url).build()).execute().use { r ->
        if (!r.isSuccessful) throw IOException("HTTP ${r.code} for $url")
        // A body that decodes to null becomes an IOException. use closes the response on the
        // success path and on both throwing paths.
        moshi.adapter<T>().fromJson(r.body!!.source()) ?: throw IOException("empty reply")
    }
}
