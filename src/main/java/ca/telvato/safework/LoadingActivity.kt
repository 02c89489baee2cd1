/*
 * Shows a loading screen while a DataSource loads on a background thread that onStart launches,
 * then hands off to MainActivity. The load reports each step through onDataSourceLoading and ends
 * with onDataSourceLoaded, which either shows the error or opens MainActivity. onStart and
 * onDestroy take the same lock on the activity, so registering and removing the listener cannot
 * interleave.
 */
package ca.telvato.safework

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ca.telvato.safework.databinding.LoadingActivityBinding

class LoadingActivity: AppCompatActivity(), DataSource.Listener {
    private lateinit var binding: LoadingActivityBinding
    private var dataSource: DataSource? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is locked to portrait only when isDevicePhone holds.
        if (isDevicePhone) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        binding = LoadingActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // All three progress views start hidden and appear with the first onDataSourceLoading
        // callback.
        binding.progressLabel.visibility = View.GONE
        binding.progressSpinner.visibility = View.GONE
        binding.explanationLabel.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity so a load still running after destruction no longer reports to
        // it. The lock keeps a load thread from attaching it afterwards.
        synchronized(this) { dataSource?.removeListener(this) }
    }

    override fun onStart() {
        super.onStart()
        // Each onStart launches a fresh thread with its own DataSource, so returning to this
        // screen starts another load.
        Thread {
            val dataSource = DataSource()
            // Only the latest load reports, and never to an activity that is closing or destroyed.
            synchronized(this) {
                this.dataSource?.removeListener(this)
                if (!isFinishing && !isDestroyed) this.dataSource = dataSource.also { it.addListener(this) }
            }
            // The activity is passed to load, and close runs on this same thread once load
            // returns, whether or not this activity is still registered.
            dataSource.load(this)
            dataSource.close()
        }.start()
    }

    /**
     * Every step makes all three progress views visible; the when has no else branch, so each
     * LoadingStep needs a matching label here.
     */
    override fun onDataSourceLoading(step: DataSource.LoadingStep) {
        binding.progressSpinner.visibility = View.VISIBLE
        binding.progressLabel.visibility = View.VISIBLE
        binding.explanationLabel.visibility = View.VISIBLE
        val label = when (step) {
            DataSource.LoadingStep.PARSE_TOPICS ->
                getString(R.string.loading_progress_parsing_topics_label)
            DataSource.LoadingStep.LOAD_CONTENT ->
                getString(R.string.loading_progress_loading_content_label)
            DataSource.LoadingStep.CACHE_ASSETS ->
                getString(R.string.loading_progress_caching_images_label)
            DataSource.LoadingStep.MIGRATE_FAVORITES ->
                getString(R.string.loading_progress_migrating_favorites_label)
            DataSource.LoadingStep.UPDATE_SEARCH_INDEX ->
                getString(R.string.loading_progress_updating_search_index_label)
        }
        binding.progressLabel.text = label
    }

    /**
     * A null exception means the load succeeded.
     */
    override fun onDataSourceLoaded(exception: Exception?) {
        if (exception != null) {
            // On failure the spinner hides but the label stays, showing the message, and the
            // activity remains open.
            binding.progressSpinner.visibility = View.GONE
            binding.progressLabel.text = exception.localizedMessage
        } else {
            val explicitIntent = Intent(this, MainActivity::class.java)
            // A "url" extra is forwarded under NOTIFICATION_URL_EXTRA, which
            // MainActivity.handleIntent reads to open it.
            if (null != intent.extras?.getString("url")) {
                explicitIntent.putExtra(MainActivity.NOTIFICATION_URL_EXTRA,
                    intent.extras?.getString("url"))

            }
            startActivity(explicitIntent)
            // finish drops the loading screen from the back stack; checkDataUpdates runs only when
            // applicationContext is an App.
            finish()
            (applicationContext as? App)?.checkDataUpdates()
        }
    }
}
