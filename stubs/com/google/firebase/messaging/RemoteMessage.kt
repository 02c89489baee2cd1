// Part of the Firebase Cloud Messaging stand-in (see FirebaseMessaging.kt): a push message as the push
// host hands it to the service.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification?) {

    class Notification(val body: String?)
}
