/*
 * Shows one topic either in a WebView (HTML and images) or in a PDF view, and connects the action
 * bar's up, share and favorite items to it. The topic, its analytics source and an optional search
 * string are put in the arguments bundle by newInstance and resolved in onCreate; loadTopic then
 * runs on every onStart and from updateTopic. Links tapped inside a page are checked against
 * DataSource: known topics go to the Listener, file and image links stay in the WebView, and
 * anything else opens in another app. The spinner is shown when a load starts and hidden by the
 * page-finished, PDF load or error callbacks.
 */
package ca.telvato.safework

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ca.telvato.safework.databinding.TopicFragmentBinding

class TopicFragment : Fragment() {

    /**
     * newInstance stores the constant's name rather than analyticsName, and onCreate turns it back
     * into a constant with valueOf.
     */
    enum class Source(val analyticsName: String) {
        HIERARCHICAL_LIST("hierarchicalList"),
        ALPHABETICAL_LIST("alphabeticalList"),
        FAVORITES_LIST("favoritesList"),
        SEARCH_LIST("searchList"),
        OTHER_TOPIC("otherTopic")
    }

    /**
     * The only call shown, from WebViewDelegate, passes null for searchString.
     */
    interface Listener {

        fun onTopicSelected(topic: Topic, searchString: String?)

    }

    private inner class WebViewDelegate : WebViewClient() {

        /**
         * Returning true cancels the WebView's own navigation and false lets it load the URL. So a
         * topic link is handed to the listener, file and image links load in place, and other URLs
         * go to an ACTION_VIEW intent aimed at the default browser package.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url ?: return false

            val topic = dataSource.getTopic(url, requireContext())

            if (topic != null) {
                listener?.onTopicSelected(topic, null)
            } else {
                if (isFileURL(url) || isImageURL(url)) return false
                try {
                    val intent = Intent(Intent.ACTION_VIEW, url)
                    intent.setPackage(context?.getDefaultBrowserPackage())
                    context?.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // If the package-targeted intent finds no activity, the same URL is sent again
                    // without a package so any app that handles it can open it.
                    context?.startActivity(Intent(Intent.ACTION_VIEW, url))
                }
            }

            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            binding.progressSpinner.visibility = View.INVISIBLE
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Only main-frame failures hide the spinner and alert; errors for sub-resources such
            // as images or scripts are ignored here.
            if (request?.isForMainFrame == true && error != null) {
                binding.progressSpinner.visibility = View.INVISIBLE
                showAlert(error)
            }
        }

        private fun isFileURL(url: Uri): Boolean {
            return url.scheme == "file"
        }

        private fun isImageURL(url: Uri): Boolean {
            val lastPathSegment = url.lastPathSegment ?: return false
            // The extension match is case-sensitive, so for example photo.PNG or image.jpeg is not
            // treated as an image.
            return listOf(".png", ".jpg", ".svg").any { lastPathSegment.endsWith(it) }
        }

    }

    private inner class WebChromeDelegate : WebChromeClient() {

        /**
         * Kept while a fullscreen custom view is shown so that onHideCustomView can tell the
         * WebView the view was dismissed.
         */
        private var videoCallback: WebChromeClient.CustomViewCallback? = null

        override fun onHideCustomView() {
            // Hide the video player view and remove the view that was displaying it
            binding.videoView.visibility = View.GONE
            binding.videoView.removeAllViews()
            videoCallback?.onCustomViewHidden()
            // Clearing the callback keeps a later hide from notifying the same callback a second
            // time.
            videoCallback = null
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            if (view == null) return
            binding.videoView.visibility = View.VISIBLE
            binding.videoView.addView(view)
            videoCallback = callback
        }

    }

    private val analytics = Analytics()

    /**
     * Closed in onDestroy; the WebView delegate also uses it to map link URLs to topics.
     */
    private val dataSource = DataSource()

    /**
     * Assigned in onCreateView, and loadTopic and both delegates read it, so none of them may run
     * before the view is inflated.
     */
    private lateinit var binding: TopicFragmentBinding

    private lateinit var shareItem: MenuItem

    /**
     * Set in onCreateOptionsMenu; onPrepareOptionsMenu depends on the menu having been created
     * first.
     */
    private lateinit var favoriteItem: MenuItem

    var listener: Listener? = null

    private var topic: Topic? = null

    private var source: Source? = null

    private var searchString: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topic = arguments?.getString(TOPIC_PATH_ARG)?.let { dataSource.getTopic(it) }
        // valueOf throws if the stored string is not a constant name; a missing argument leaves
        // source null.
        source = arguments?.getString(SOURCE_ARG)?.let { Source.valueOf(it) }
        searchString = arguments?.getString(SEARCH_STRING_ARG)
    }

    override fun onDestroy() {
        super.onDestroy()
        dataSource.close()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TopicFragmentBinding.inflate(inflater, container, false)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false
        // Lets the WebView open file: URLs, which shouldOverrideUrlLoading leaves to the WebView.
        binding.webView.settings.allowFileAccess = true
        binding.webView.webViewClient = WebViewDelegate()
        binding.webView.webChromeClient = WebChromeDelegate()

        binding.pdfViewContainer.visibility = View.INVISIBLE
        binding.videoView.visibility = View.INVISIBLE
        binding.progressSpinner.visibility = View.INVISIBLE

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment reloads the content and logs another
        // load event.
        loadTopic()
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        analytics.setCurrentScreen(this)

        // Ensure the action bar is showing back arrow (up navigation)
        // ... instead of the SafeWork home icon...
        // This will be called whenever we come back to this copy of the fragment.
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // When the first parent category is the root, the logo replaces the title; with no
            // topic or no parent both checks fall back to false, so the title shows.
            setDisplayUseLogoEnabled(topic?.parentCategories?.firstOrNull()?.isRoot ?: false)
            setDisplayShowTitleEnabled((topic?.parentCategories?.firstOrNull()?.isRoot ?: false).not())
        }
        activity?.title = topic?.parentCategories?.firstOrNull()?.name
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.topic_menu, menu)

        // Keep references to the menu items
        shareItem = menu.findItem(R.id.shareItem)
        favoriteItem = menu.findItem(R.id.favoriteItem)
    }

    // Called just before the menu is shown.
    override fun onPrepareOptionsMenu(menu: Menu) {
        val resId = if (topic?.isFavorite == true) R.drawable.favorite_on_icon else R.drawable.favorite_off_icon
        favoriteItem.icon = ContextCompat.getDrawable(requireContext(), resId)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
                true
            }

            R.id.shareItem -> {
                doShareItem()
                true
            }

            R.id.favoriteItem -> {
                doFavoriteItem()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu redraw the favorite icon for the new topic
     * before the content reloads.
     */
    fun updateTopic(topic: Topic) {
        this.topic = topic
        activity?.invalidateOptionsMenu()
        loadTopic()
    }

    private fun loadTopic() {
        val context = context ?: return
        val topic = topic ?: return
        // Nothing is logged or shown if there is no context, no topic, or no cached URL for the
        // topic.
        val url = dataSource.getCachedURL(context, topic) ?: return

        analytics.logLoadTopicEvent(topic, source, searchString)

        binding.headerLabel.text = topic.displayName
        binding.pdfViewContainer.visibility = if (topic.isPDF) View.VISIBLE else View.INVISIBLE
        binding.progressSpinner.visibility = View.VISIBLE

        // HTML and images share the WebView; PDFs go to pdfView, whose container was made visible
        // just above.
        when {

            topic.isHTML || topic.isImage -> {
                binding.webView.loadUrl(url)
            }

            topic.isPDF -> {
                binding.pdfView.fromUri(Uri.parse(url))
                    .spacing(8)
                    .onLoad { binding.progressSpinner.visibility = View.INVISIBLE }
                    .onError { binding.progressSpinner.visibility = View.INVISIBLE }
                    .load()
            }

        }

        // The options menu is enabled only after a topic with a cached URL starts loading, so
        // share and favorite do not appear before that.
        setHasOptionsMenu(true)

        // When the topic reports a change, such as becoming a favorite, rebuilding the menu lets
        // onPrepareOptionsMenu swap the star icon.
        topic.addChangeListener { activity?.invalidateOptionsMenu() }
    }

    private fun doShareItem() {
        val topic = topic ?: return

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, topic.name)
        intent.putExtra(Intent.EXTRA_TEXT, topic.webURLString)
        // Passing a null title lets the chooser use its default heading.
        startActivity(Intent.createChooser(intent, null))
    }

    private fun doFavoriteItem() {
        topic?.also { topic ->
            analytics.logFavoriteTopicEvent(topic, topic.isFavorite.not())
            dataSource.favorite(topic)
        }
    }

    private fun showAlert(error: WebResourceError) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(error.description)
            .setMessage(R.string.topic_url_not_found_message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    companion object {

        private const val TOPIC_PATH_ARG = "topicPath"

        private const val SOURCE_ARG = "source"

        private const val SEARCH_STRING_ARG = "searchString"

        /**
         * source and searchString are stored only when non-null, so onCreate reads them back as
         * null. The listener is set on the instance rather than in the arguments, so a fragment
         * the system recreates starts with a null listener.
         */
        fun newInstance(topic: Topic, source: Source?, searchString: String?, listener: Listener): TopicFragment {
            val args = Bundle()
            args.putString(TOPIC_PATH_ARG, topic.path)

            if (source != null) {
                args.putString(SOURCE_ARG, source.name)
            }

            if (searchString != null) {
                args.putString(SEARCH_STRING_ARG, searchString)
            }

            val fragment = TopicFragment()
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }

    }

}
