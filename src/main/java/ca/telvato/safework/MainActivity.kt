/*
 * Presents content as a stack of pages in a ViewPager2, where page i shows path[i], starting from
 * the root category. Selecting a category or topic appends an item and moves to it; a layout with
 * its own topic pane instead updates that fragment. Swiping is off, so back steps one page left,
 * and once the pager settles the page after the current one is trimmed. The activity also opens
 * notification URLs and restarts or recreates itself when the locale changes.
 */
package ca.telvato.safework

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ca.telvato.safework.databinding.MainActivityBinding

class MainActivity : AppCompatActivity() {
    companion object {
        /**
         * Extra key under which LoadingActivity passes a notification URL and handleIntent reads
         * it.
         */
        const val NOTIFICATION_URL_EXTRA = "ca.telvato.covidanswers.notification_url"
    }

    /**
     * Owned by this activity and closed in onDestroy.
     */
    private val dataSource = DataSource()
    private val settings = Settings(this)
    /**
     * Holds the pages in order; getItemCount returns its size, so every change here must be
     * reported to the adapter.
     */
    private val path = mutableListOf<Item>()
    /**
     * Stays null if there is no looper, in which case trimPathAfter does nothing.
     */
    private var handler: Handler? = null
    private lateinit var binding: MainActivityBinding
    private var currentLocales: LocaleList? = null

    private inner class NavigationAdapter(context: MainActivity): FragmentStateAdapter(context),
        ItemListFragment.Listener, TopicFragment.Listener
    {
        // Remembered from the last onTopicSelected and passed to every Topic page built
        // afterwards.
        private var searchString: String? = null

        override fun getItemCount(): Int {
            return path.size
        }

        override fun createFragment(position: Int): Fragment {
            // A Category becomes a list page, a Topic becomes a TopicFragment, and any other item
            // becomes an empty Fragment.
            return when (val item = path[position]) {
                is Category -> {
                    ItemListFragment.newInstance(item, this)
                }
                is Topic -> {
                    // The sort is read when the page is created, so pages that already exist keep
                    // their earlier mode.
                    val mode = when (settings.lastSelectedSort) {
                        Settings.Sort.HIERARCHICAL -> TopicFragment.Source.HIERARCHICAL_LIST
                        Settings.Sort.ALPHABETICAL -> TopicFragment.Source.ALPHABETICAL_LIST
                        Settings.Sort.FAVORITES -> TopicFragment.Source.FAVORITES_LIST
                    }
                    TopicFragment.newInstance(item, mode, searchString, this)
                }
                else -> Fragment()
            }
        }

        // The new page is shown from code, because user swiping is disabled.
        override fun onCategorySelected(category: Category, fragment: Fragment) {
            path.add(category)
            notifyItemInserted(path.lastIndex)
            binding.navigationPager.currentItem = path.lastIndex
        }

        override fun onTopicSelected(topic: Topic, searchString: String?) {
            this.searchString = searchString
            navigateToTopic(topic)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentLocales = resources.configuration.locales
        if (isDevicePhone) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        handler = Looper.myLooper()?.let { Handler(it) }
        binding = MainActivityBinding.inflate(layoutInflater)
        // Keeps one neighbouring page on each side alive.
        binding.navigationPager.offscreenPageLimit = 1
        binding.navigationPager.isUserInputEnabled = false
        binding.navigationPager.adapter = NavigationAdapter(this)
        binding.navigationPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Example: with three pages, going back from page 2 to 1 settles idle with 1 < 2,
                // so page 2 is removed.
                if (state == ViewPager2.SCROLL_STATE_IDLE &&
                    binding.navigationPager.currentItem < path.lastIndex) {
                    trimPathAfter(binding.navigationPager.currentItem)
                }
            }
        })
        // Reattaches an existing topic pane fragment to this new adapter.
        getTopicFragment()?.listener = binding.navigationPager.adapter as? NavigationAdapter

        // If there is no root category, path stays empty and the pager shows no pages.
        dataSource.getRootCategory()?.let {
            path.add(it)
        }

        setContentView(binding.root)
        // Runs after path and content are set up, because navigateToTopic uses both.
        intent?.let { handleIntent(it) }

        PushNotifications.requestPermission(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dataSource.close()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Only ItemListFragments get the new adapter as listener here.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is ItemListFragment)
                fragment.listener = binding.navigationPager.adapter as? NavigationAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        // Checks for updates only after a load has finished and while no update is in progress.
        if (DataSource.isLoaded && !DataSource.isUpdating) {
            (applicationContext as? App)?.checkDataUpdates()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleIntent(it) }
    }

    override fun onBackPressed() {
        // Moving left triggers the idle trim that drops the page just left.
        if (binding.navigationPager.currentItem > 0) {
            binding.navigationPager.currentItem = binding.navigationPager.currentItem - 1
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a change of locale list is handled; other configuration changes fall through.
        if (currentLocales != newConfig.locales) {
            currentLocales = newConfig.locales

            // relaunch the app if no data is loaded, otherwise recreate the activity
            if (null == dataSource.getRootCategory()) {
                // The new task flags clear the old task, and finishAffinity closes this task's
                // activities.
                val intent = packageManager.getLaunchIntentForPackage(packageName)
                intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finishAffinity()
            } else {
                recreate()
            }
        }
    }

    private fun trimPathAfter(position: Int) {
        // Posting delays the list and adapter change until after the pager callback returns; only
        // the single page after position is removed.
        handler?.post {
            path.removeAt(position + 1)
            binding.navigationPager.adapter?.notifyItemRemoved(position + 1)
        }
    }

    private fun getTopicFragment(): TopicFragment? {
        val fragment = supportFragmentManager.findFragmentById(R.id.topicFragment)
        return fragment as? TopicFragment
    }

    private fun handleIntent(intent: Intent) {
        val url = intent.getStringExtra(NOTIFICATION_URL_EXTRA)
        // Nothing happens when the intent carries no URL.
        if (null != url) {
            val uri = Uri.parse(url)
            // A URL that maps to a known topic opens in the app; any other URL goes to
            // getDefaultBrowserPackage, and if that throws ActivityNotFoundException, to any app
            // that can view it.
            val topic = dataSource.getTopic(uri, this)
            if (null != topic) {
                navigateToTopic(topic)
            } else {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setPackage(getDefaultBrowserPackage())
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }
        }
    }

    private fun navigateToTopic(topic: Topic) {
        if (null != binding.topicFragment) { // layout has its own topic pane
            getTopicFragment()?.updateTopic(topic)
        } else {
            // Without a topic pane the topic becomes a new page on top of the stack.
            path.add(topic)
            binding.navigationPager.adapter?.notifyItemInserted(path.lastIndex)
            binding.navigationPager.currentItem = path.lastIndex
        }
    }
}
