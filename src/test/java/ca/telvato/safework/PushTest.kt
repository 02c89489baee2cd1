/*
 * Tests the push messaging service and the links it carries. PushNotifications stores a new token
 * in Settings and posts a notification only for a message whose notification has a body; tapping
 * it opens MainActivity with the message url as an extra. After the load, MainActivity maps a url
 * under the feed host's root to its topic page and hands any other url to a browser through
 * ACTION_VIEW.
 */
package ca.telvato.safework

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val ladders = "https://en.feed.example/en/root/hazards/ladders/"

    @Test
    fun tokenIsStoredAndMessagesWithABodyPostANotificationThatOpensTheUrl() {
        // Without the push service the token request fails at start and the app says so.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.notifications_initialization_error_message) }
        val service = Robolectric.buildService(PushNotifications::class.java).create().get()
        service.onNewToken("token-2")
        assertEquals("token-2", Settings(app).pushRegistrationToken)

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // A data-only message and a message whose notification has no body both post nothing.
        service.onMessageReceived(RemoteMessage(mapOf("url" to ladders), null))
        service.onMessageReceived(RemoteMessage(mapOf("url" to ladders), RemoteMessage.Notification(null)))
        assertTrue(notifications.allNotifications.isEmpty())

        service.onMessageReceived(RemoteMessage(mapOf("url" to ladders), RemoteMessage.Notification("Ladder guide updated")))
        // single() also checks that exactly one notification was posted.
        val notification = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.notifications_channel_id), notification.channelId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals(ladders, tap.getStringExtra(MainActivity.NOTIFICATION_URL_EXTRA))

        // A later message opens its own url.
        val hardHats = "https://en.feed.example/en/root/ppe/hard-hats/"
        service.onMessageReceived(RemoteMessage(mapOf("url" to hardHats), RemoteMessage.Notification("Hard hat recall")))
        // The later message still leaves one notification, replacing the earlier one, and its tap
        // intent carries the new url.
        val next = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(hardHats, next.getStringExtra(MainActivity.NOTIFICATION_URL_EXTRA))
    }

    @Test
    fun notificationLinkOpensTheMatchingTopicAfterTheLoad() {
        // The url is put on the launch intent as a notification tap would add it and reaches
        // MainActivity through the loading screen; the ladders topic page is open by the time
        // launchApp returns.
        val main = launchApp(extras = Intent().putExtra("url", ladders)).get()
        assertEquals("Setting up and climbing portable ladders.", main.currentTopic().requireView().view<TextView>(R.id.headerLabel).text)
    }

    @Test
    fun notificationLinkOutsideTheFeedGoesToTheBrowser() {
        launchApp()
        val other = "https://en.feed.example/en/news/"
        // launchApp runs first so content is loaded; the news path is not under root, so
        // MainActivity starts a view intent, which is searched for among all the intents it
        // started.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.NOTIFICATION_URL_EXTRA, other)).setup().get()
        val browser = generateSequence { shadowOf(main).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals(other, browser.dataString)
    }
}
