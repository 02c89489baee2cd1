/*
 * Runs a two-page flow in a ViewPager2 where the user cannot swipe. Page 0 is an AboutFragment. A
 * SettingsFragment page is added only when that fragment calls onSettingsSelected on the nested
 * adapter, which grows its page count and jumps to the new page. Back steps the pager back one
 * page, and once scrolling settles the idle callback trims pages past the current one. After state
 * restore, the activity makes the new adapter the listener of each recreated AboutFragment again.
 */
package ca.telvato.safework

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ca.telvato.safework.databinding.AboutActivityBinding

class AboutActivity: AppCompatActivity() {

    private lateinit var binding: AboutActivityBinding

    private val dataSource = DataSource()
    private val analytics = Analytics()

    /**
     * Android activity life cycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Phones are locked to portrait, while tablets keep free rotation.
        if (isDevicePhone) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayUseLogoEnabled(false)

        binding = AboutActivityBinding.inflate(layoutInflater)

        // Pages change only through code: onSettingsSelected moves forward and onBackPressed moves
        // back.
        binding.navigationPager.isUserInputEnabled = false
        binding.navigationPager.adapter = NavigationAdapter(this)
        binding.navigationPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    val adapter = binding.navigationPager.adapter as NavigationAdapter
                    // This runs only once the pager is idle, so removing a page never cuts into
                    // the back animation. For example, with 2 pages, going back to item 0 and then
                    // settling drops the settings page and pageCount returns to 1.
                    adapter.trimAfter(binding.navigationPager.currentItem)
                }
            }
        })

        setContentView(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()

        dataSource.close()
    }

    override fun onResume() {
        super.onResume()

        analytics.setCurrentScreen(this)
    }

    /**
     * UI setup
     */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.about_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.doneItem -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * AppCompatActivity
     */

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        supportFragmentManager.fragments.forEach { fragment ->
            when (fragment) {
                is AboutFragment -> {
                    // The system recreates these fragments without newInstance, so their listener
                    // stays null until it is set here; without this the hidden tap gesture would
                    // do nothing after a restore.
                    fragment.listener = binding.navigationPager.adapter as? NavigationAdapter
                }
            }
        }
    }

    override fun onBackPressed() {
        if (binding.navigationPager.currentItem > 0) {
            binding.navigationPager.currentItem = binding.navigationPager.currentItem - 1
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Private nested classes
     */

    private inner class NavigationAdapter(
        context: AppCompatActivity
    ): FragmentStateAdapter(context), AboutFragment.Listener {

        /**
         * Starts at 1, so only the about page exists until settings is unlocked.
         */
        private var pageCount = 1

        override fun getItemCount(): Int {
            return pageCount
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> AboutFragment.newInstance(this)
                1 -> SettingsFragment.newInstance()
                else -> Fragment()
            }
        }

        override fun onSettingsSelected() {
            // The post-increment passes the old count as the insert position. For example, 1 is
            // inserted, the count becomes 2, and the pager jumps to index 1.
            this.notifyItemInserted(this.pageCount++)
            binding.navigationPager.currentItem = pageCount - 1
        }

        fun trimAfter(position: Int) {
            if (position < this.pageCount - 1) {
                // Removes only the last page, one per idle event; the pre-decrement makes the
                // removed position equal the new count.
                this.notifyItemRemoved(--this.pageCount)
            }
        }
    }
}
