/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification body into local
 * notifications, which open MainActivity at a URL from the message data when one is present. The
 * companion's initialize must run first: it sets the shared channel ID, creates the channel on
 * Android 8.0 and newer, and fetches the registration token. Tokens the service delivers are
 * stored in Settings.
 */
package ca.telvato.safework

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushNotifications : FirebaseMessagingService() {

    private val settings: Settings

    init {
        settings = Settings(this)
    }

    companion object {
        private val TAG = PushNotifications::class.simpleName
        /**
         * Set only by initialize; onMessageReceived reads it, which throws if initialize has not
         * run in this process.
         */
        private lateinit var channelID: String

        fun initialize(context: Context) {
            channelID = context.getString(R.string.notifications_channel_id)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.getString(R.string.notifications_channel_name)
                val descriptionText = context.getString(R.string.notifications_channel_description)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel(channelID, name, importance).apply {
                    description = descriptionText
                }
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }

            // Only a failed fetch is handled: it is logged and reported to the user with a long
            // toast.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.exception)

                    Toast.makeText(context, context.getString(R.string.notifications_initialization_error_message), Toast.LENGTH_LONG).show()
                    return@addOnCompleteListener
                }

            }
        }

        fun requestPermission(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val hasPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

                if (!hasPermission) {
                    val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)

                    // Requests only when the platform says no rationale is due, as on the first
                    // ask; if one is due, this returns without asking.
                    if (!shouldShowRationale) {
                        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
                    }
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        settings.pushRegistrationToken = token
        Log.i(TAG, "Firebase push registration token received")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Data-only messages, and notifications without a body, are dropped without showing
        // anything.
        val notification = message.notification ?: return
        val body = notification.body ?: return

        val url = message.data["url"]

        val context = this

        val builder = NotificationCompat.Builder(context, channelID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // Without a url entry the notification has no tap action and is not auto-cancelled.
        url?.let {
            val notificationIntent = Intent(context, MainActivity::class.java)
            // Starts MainActivity in a fresh task, clearing any existing one, so the URL extra
            // reaches a new activity instance.
            notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            notificationIntent.putExtra(MainActivity.NOTIFICATION_URL_EXTRA, it)

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, so its extra is overwritten with the newest URL.
            val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

            builder.setContentIntent(pendingIntent)
                    .setAutoCancel(true)
        }

        val notificationManager = NotificationManagerCompat.from(context)
        // The fixed id 0 makes each new message replace the notification already shown.
        notificationManager.notify(0, builder.build())


    }
}
