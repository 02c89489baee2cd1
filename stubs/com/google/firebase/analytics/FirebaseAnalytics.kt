// Stand-in for Firebase Analytics (see README.md): writes each event with its parameters to the Android
// log under the tag "FirebaseAnalytics" and sends nothing.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {

    fun logEvent(name: String, params: Bundle?) {
        val fields = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" }
        Log.i(TAG, "$name {${fields ?: ""}}")
    }

    companion object {
        const val TAG = "FirebaseAnalytics"
        internal val instance = FirebaseAnalytics()
    }
}
