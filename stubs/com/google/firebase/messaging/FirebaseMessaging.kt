// Stand-in for Firebase Cloud Messaging: push needs Google Play services and Google's servers, which
// this machine has not. Its token request fails as it does without the push service; whoever plays
// the push host creates the app's service and calls onNewToken / onMessageReceived; see README.md.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class FirebaseMessaging private constructor() {

    val token: Task<String>
        get() = Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
