/*
 * Shows the app version, a web view loaded from the data source's about URL, and a button that
 * copies the stored push registration token to the clipboard. Each press of that button also
 * counts toward a hidden gesture: five presses, each less than a second after the previous one,
 * call the listener's onSettingsSelected, which the hosting activity uses to open settings. A
 * single-thread scheduler clears the counter one second after the latest press. onDestroy shuts
 * down that scheduler and closes the data source.
 */
package ca.telvato.safework

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ca.telvato.safework.databinding.AboutFragmentBinding
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class AboutFragment : Fragment() {

    companion object {
        fun newInstance(listener: Listener): AboutFragment {
            return AboutFragment().also {
                it.listener = listener
            }
        }
    }

    private lateinit var binding: AboutFragmentBinding
    private var settings: Settings? = null

    var listener: Listener? = null
    /**
     * Atomic because the reset runs on the scheduler thread while increments happen on the main
     * thread.
     */
    private val settingsTapCounter = AtomicInteger()
    private var settingsTapResetTask: ScheduledFuture<*>? = null

    private val dataSource = DataSource()
    private val analytics = Analytics()
    private val settingsTapResetExecutor = Executors.newSingleThreadScheduledExecutor()

    /**
     * Android fragment life cycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let { context ->
            settings = Settings(context)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        dataSource.close()
        settingsTapResetExecutor.shutdown()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AboutFragmentBinding.inflate(inflater, container, false)
        binding.versionLabel.text = String.format(
            getString(R.string.about_version_label),
            BuildConfig.VERSION_NAME,
            BuildConfig.VERSION_CODE
        )
        binding.copyPushRegistrationTokenButton.setOnClickListener {
            doCopyPushNotificationTokenButton()
        }
        // If the data source returns no URL, the web view stays empty.
        dataSource.getAboutURL()?.let {
            binding.webView.loadUrl(it)
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        analytics.setCurrentScreen(this)

        val appCompatActivity = activity as? AppCompatActivity
        appCompatActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        activity?.title = getString(R.string.about_title)
    }

    /**
     * UI events
     */

    private fun doCopyPushNotificationTokenButton() {
        // If there are no settings or no stored token, nothing is copied, but the press still
        // counts toward the gesture.
        settings?.pushRegistrationToken?.let { pushRegistrationToken ->
            ClipData.newPlainText(
                getString(R.string.about_push_notification_token_clipboard_label),
                pushRegistrationToken
            ).let { clip ->
                val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(clip)
            }
        }
        countSettingsTap()
    }

    private fun countSettingsTap() {
        // Cancelling the pending reset and scheduling a new one restarts the one-second window at
        // each press. Presses 250 ms apart reach 5, while a 1.2 s pause sets the counter back to 0
        // first.
        this.settingsTapResetTask?.cancel(false)
        this.settingsTapResetTask = this.settingsTapResetExecutor.schedule({
            this.settingsTapCounter.set(0)
        }, 1000, TimeUnit.MILLISECONDS)
        // Testing for exactly 5 fires the callback once per run of presses; presses 6, 7 and so on
        // do not fire it again until the counter resets.
        if (this.settingsTapCounter.incrementAndGet() == 5) {
            listener?.onSettingsSelected()
        }
    }

    /**
     * Fragment listeners
     */

    interface Listener {
        fun onSettingsSelected()
    }
}
