package ca.telvato.safework

import android.app.Application
import java.util.Date

class App: Application() {

    companion object {
        // Perform a data update at most every `UPDATE_CHECK_INTERVAL` milliseconds (24 hours).
        private const val UPDATE_CHECK_INTERVAL = 86400_000
    }

    @Volatile
    private var lastUpdateTime: Date? = null

    override fun onCreate() {
        super.onCreate()

        PushNotifications.initialize(this)
        DataSource.initialize(this)
    }

    /**
     * Check for data updates.
     *
     * @param ignoringLastUpdateTime If true, skip checking the last data update time and check for updates unconditionally.
     */
    fun checkDataUpdates(ignoringLastUpdateTime: Boolean = false) {
        val now = Date()
        val then = this.lastUpdateTime

        // A null time means no update has finished yet in this process, so the first call always
        // updates.
        if (ignoringLastUpdateTime || then == null || (now.time - then.time) > UPDATE_CHECK_INTERVAL) {
            val app = this

            Thread(Runnable {
                // The thread uses its own DataSource and closes it there.
                val dataSource = DataSource()
                dataSource.update(app)
                dataSource.close()

                // The stored time is when the check started. It is set only after the update
                // finishes, so calls made meanwhile can start another update.
                app.lastUpdateTime = now
            }).start()
        }
    }
}
