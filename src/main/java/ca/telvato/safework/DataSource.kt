/*
 * Keeps a language-scoped Realm copy of a JSON feed of categories and topics, mirrors topic files
 * and their linked assets into app storage, and indexes topic text with AppSearch for search.
 * load() reads the bundled feed, copies topic files from assets, migrates old favorites and
 * rebuilds the search index, reporting each step to listeners on the main thread. update()
 * re-reads a remote feed and downloads changed topics on worker threads, indexing each one. One
 * Realm instance and one lazily created search session future are shared by all methods, with
 * search work serialized on a single-thread executor. initialize() must run before the class is
 * constructed, and close() releases both stores.
 */
package ca.telvato.safework

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Log
import androidx.appsearch.app.AppSearchBatchResult
import androidx.appsearch.app.AppSearchSession
import androidx.appsearch.app.PutDocumentsRequest
import androidx.appsearch.app.SearchResults
import androidx.appsearch.app.SearchSpec
import androidx.appsearch.app.SetSchemaRequest
import androidx.appsearch.localstorage.LocalStorage
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.realm.Case
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObject
import io.realm.RealmResults
import java.io.File
import java.io.IOException
import java.io.Reader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Constructing an instance opens the default Realm, so initialize() must already have run, and the
 * instance is tied to the constructing thread by Realm's thread rules.
 */
class DataSource {

    /**
     * Callbacks are posted through a main-looper Handler, so they run on the main thread after the
     * posting step has moved on.
     */
    interface Listener {
        fun onDataSourceLoading(step: LoadingStep)
        fun onDataSourceLoaded(exception: Exception?)
    }

    /**
     * Steps are reported in declaration order by load(); MIGRATE_FAVORITES is reported only when
     * old favorites were read.
     */
    enum class LoadingStep {
        PARSE_TOPICS,
        LOAD_CONTENT,
        CACHE_ASSETS,
        MIGRATE_FAVORITES,
        UPDATE_SEARCH_INDEX
    }

    enum class SearchField {
        TITLE,
        TEXT
    }

    companion object {

        internal val TAG = DataSource::class.simpleName

        /**
         * Sets the default Realm configuration that every later Realm.getDefaultInstance() call,
         * including this class's constructor, will use.
         */
        fun initialize(context: Context) {
            Realm.init(context)
            val config = RealmConfiguration.Builder()
                .name("COVIDAnswers.realm")
                .schemaVersion(1)
                .build()
            Realm.setDefaultConfiguration(config)
        }

        /**
         * Set to true at the end of every load() call that gets past the language check, including
         * ones that failed.
         */
        var isLoaded = false
            private set

        /**
         * True only while update() runs its download; any other caller sees it flip back in the
         * finally block even after errors.
         */
        var isUpdating = false
            private set

    }

    /**
     * Closes the Realm first, then cancels any pending search and blocks the caller until the
     * search session has been closed on the search executor.
     */
    fun close() {
        this.realm.close()

        this.searchFuture?.cancel(true)
        this.searchFuture = null

        // The field is cleared before the session closes, so a later search creates a new session
        // instead of reusing the closing one.
        val searchSessionFuture = this.searchSessionFuture
        this.searchSessionFuture = null
        if (searchSessionFuture != null) {
            Log.d(TAG, "Closing search session")
            // The listener fires whether the close succeeded or failed, so the latch is always
            // released once the transform finishes.
            val latch = CountDownLatch(1)
            Futures.transform(
                searchSessionFuture,
                {
                    it?.close()
                },
                this.searchExecutor
            ).addListener({
                latch.countDown()
            }, this.searchExecutor)
            latch.await()
            Log.d(TAG, "Search session closed")
        }
    }

    /**
     * Runs synchronously on the calling thread and does all work through this instance's Realm.
     * With no device language it returns without notifying listeners.
     */
    fun load(context: Context) {
        val language = this.getCurrentLanguage() ?: return
        val mainHandler = Handler(context.mainLooper)
        val preferences = Settings(context)

        val lastUpdateVersion = preferences.getLastBuildNumberLoaded(language)
        // Reloading happens whenever the stored number differs from the app's build number, in
        // either direction. It is saved only after a fully successful load, so a failed load is
        // retried on the next call.
        val outdated = BuildConfig.VERSION_CODE != lastUpdateVersion
        // An empty database for this language counts as a first launch and forces a load even when
        // the stored build number matches.
        val firstLaunch = this.getRootCategory() == null
        if (!firstLaunch && !outdated) {
            // Nothing changed, so listeners are told loading finished without error and no files
            // are touched.
            isLoaded = true
            notifyDataSourceDidLoad(null, mainHandler)
            return  // Already loaded
        }

        try {
            // Favorites must be read before readFeed, because readFeed deletes stored topics whose
            // paths are no longer in the feed. Stored build numbers up to 18 take this path.
            val rememberedFavorites: List<String>? = if (outdated && lastUpdateVersion <= 18) {
                // Favorites stored by version 1 need to be migrated
                rememberV1Favorites(language)
            } else {
                null
            }

            notifyDataSourceWillLoad(LoadingStep.PARSE_TOPICS, mainHandler)
            // The feed is read from the bundled assets, for example "en/index.json" for English.
            val inputStream = context.assets.open("$language/index.json")

            val reader = inputStream.bufferedReader()
            // readFeed returns only topics that were created or newer than their stored copy, so
            // on a reload unchanged topics are not copied again.
            val topics = reader.use { this.readFeed(it, language) }

            notifyDataSourceWillLoad(LoadingStep.LOAD_CONTENT, mainHandler)
            // A linked set merges asset paths referenced by several topics so each is copied once,
            // in first-seen order.
            val assets = linkedSetOf<String>()
            for (topic in topics) {
                assets.addAll(this.loadTopic(topic, context))
            }

            notifyDataSourceWillLoad(LoadingStep.CACHE_ASSETS, mainHandler)
            // Each asset is copied from "<language>/documents/<path>" into the same relative path
            // under the cache folder.
            for (path in assets) {
                this.cacheAsset(
                    this.getAssetsPath() + "/" + path,
                    File(this.getCacheFolder(context), path),
                    context
                )
            }

            // Migration runs after readFeed so the topics already exist under their new "root/"
            // paths.
            if (rememberedFavorites != null) {
                notifyDataSourceWillLoad(LoadingStep.MIGRATE_FAVORITES, mainHandler)
                this.migrateV1Favorites(rememberedFavorites)
            }

            notifyDataSourceWillLoad(LoadingStep.UPDATE_SEARCH_INDEX, mainHandler)
            // The whole index is rebuilt from the category tree; with no root category nothing is
            // indexed.
            this.getRootCategory()?.let {
                this.updateSearchIndex(context, it)
            }

            // Saved only after every step above succeeded; a thrown exception skips it, so the
            // next call retries.
            preferences.setLastBuildNumberLoaded(language, BuildConfig.VERSION_CODE)
            notifyDataSourceDidLoad(null, mainHandler)

        } catch (exception: IOException) {
            Log.e(TAG, "No built-in resources to load", exception)
            notifyDataSourceDidLoad(exception, mainHandler)
        } catch (exception: JsonSyntaxException) {
            Log.e(TAG, "Feed resource invalid", exception)
            notifyDataSourceDidLoad(exception, mainHandler)
        } finally {
            // Runs on success and on any exception, so UI waiting on isLoaded does not wait
            // forever.
            isLoaded = true
        }
    }

    /**
     * Blocks the caller until every changed topic has been downloaded. Missing language, feed URL
     * or cache folder returns without setting isUpdating.
     */
    fun update(context: Context) {
        val language = this.getCurrentLanguage() ?: return
        val url = Environment.current(context).feedURL ?: return
        val cacheFolder = this.getCacheFolder(context) ?: return

        // Only HTTP connections are handled; any other connection type falls through and nothing
        // is updated.
        isUpdating = true
        try {
            val urlConnection = url.openConnection()
            if (urlConnection is HttpURLConnection) {
                val responseCode = urlConnection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = urlConnection.inputStream

                    val reader = inputStream.bufferedReader()
                    val topics = reader.use { this.readFeed(it, language) }

                    // One count per topic readFeed returned; each branch below must count down
                    // exactly once or await() would block.
                    val latch = CountDownLatch(topics.size)
                    for (topic in topics) {
                        // The fields are copied out of the Realm object here because Realm objects
                        // cannot be read from the download threads.
                        val identifier = topic.identifier
                        // Any exception from getMobileURL is treated as there being no URL.
                        val topicURL = runCatching { topic.getMobileURL() }.getOrNull()
                        val path = topic.path
                        if (topicURL == null || path == null) {
                            // Nothing to download, but the latch still counts this topic
                            latch.countDown()
                            continue
                        }
                        val displayName = topic.displayName
                        val isHTML = topic.isHTML

                        // One thread per changed topic, so topics download in parallel; the
                        // count-down runs after downloadTopic returns, which catches its own IO
                        // errors.
                        Thread(Runnable {
                            this.downloadTopic(
                                context,
                                topicURL,
                                path,
                                cacheFolder,
                                identifier,
                                displayName,
                                isHTML
                            )
                            latch.countDown()
                        }).start()
                    }
                    // Waits for every download thread before isUpdating is cleared.
                    latch.await()

                } else {
                    Log.e(TAG, "Request failed with status $responseCode for URL $url")
                }
            }

        } catch (exception: IOException) {
            Log.e(TAG, "An error occurred", exception)

        } catch (exception: JsonSyntaxException) {
            Log.e(TAG, "Feed inaccessible or invalid", exception)

        } finally {
            isUpdating = false
        }
    }

    /**
     * The write runs on Realm's background thread and the call returns before it commits;
     * insertOrUpdate replaces an existing object with the same primary key.
     */
    fun save(model: RealmObject) {
        this.realm.executeTransactionAsync { realm ->
            realm.insertOrUpdate(model)
        }
    }

    /**
     * Flips the stored favorite flag of the topic matching this language and path; an unknown
     * topic is left unchanged.
     */
    fun favorite(topic: Topic) {
        // Language and path are read before the async transaction because the passed object
        // belongs to this thread's Realm and is looked up again inside the transaction.
        val language = topic.language
        val path = topic.path
        this.realm.executeTransactionAsync { realm ->
            val persistedTopic = realm.where(Topic::class.java)
                .equalTo("language", language)
                .equalTo("path", path)
                .findFirst()
            if (persistedTopic != null) {
                persistedTopic.isFavorite = !persistedTopic.isFavorite
            }
        }
    }

    fun getAboutURL(): String? {
        val assetsPath = this.getAssetsPath() ?: return null
        return "file:///android_asset/$assetsPath/pages/safe-work-app.html"
    }

    /**
     * The root is the category whose path is the literal "root"; readFeed creates it from the feed
     * item with that id or from a tag naming it.
     */
    fun getRootCategory(): Category? {
        val language = this.getCurrentLanguage() ?: return null
        return this.realm.where(Category::class.java)
            .equalTo("language", language)
            .equalTo("path", "root")
            .findFirst()
    }

    fun getAllCategories(): List<Category> {
        val language = this.getCurrentLanguage() ?: return listOf()
        return this.realm.where(Category::class.java)
            .equalTo("language", language)
            .findAll()
    }

    fun getAllTopics(): RealmResults<Topic>? {
        val language = this.getCurrentLanguage() ?: return null
        return this.realm.where(Topic::class.java)
            .equalTo("language", language)
            .findAll()
    }

    fun getFavoriteTopics(): RealmResults<Topic>? {
        val language = this.getCurrentLanguage() ?: return null
        return this.realm.where(Topic::class.java)
            .equalTo("language", language)
            .equalTo("isFavorite", true)
            .findAll()
    }

    fun getCategory(path: String): Category? {
        val language = this.getCurrentLanguage() ?: return null
        return this.realm.where(Category::class.java)
            .equalTo("language", language)
            .equalTo("path", path)
            .findFirst()
    }

    fun getTopic(path: String): Topic? {
        val language = this.getCurrentLanguage() ?: return null
        return this.realm.where(Topic::class.java)
            .equalTo("language", language)
            .equalTo("path", path)
            .findFirst()
    }

    fun getTopicWithIdentifier(identifier: String): Topic? {
        val language = this.getCurrentLanguage() ?: return null
        return this.realm.where(Topic::class.java)
            .equalTo("language", language)
            .equalTo("identifier", identifier)
            .findFirst()
    }

    /**
     * Maps an https link on the feed's host to a stored topic; any other scheme, host, or a path
     * without "/root/" yields null.
     */
    fun getTopic(url: Uri, context: Context): Topic? {
        val language = this.getCurrentLanguage() ?: return null

        val path = url.path ?: return null
        // Index of the "/root/" marker, whose six characters are skipped below.
        val index = path.indexOf("/root/")
        if (url.scheme != "https" ||
            url.host != Environment.current(context).feedURL?.host ||
            index == -1
        ) {
            return null
        }

        // For path "/en/root/work/masks/" this keeps "work/masks/", drops the last character and
        // gives "/work/masks.html", which matches a stored path ending in it such as
        // "root/work/masks.html".
        val trimmedPath = "/" + path.substring(index + 6).dropLast(1) + ".html"
        return this.realm.where(Topic::class.java)
            .equalTo("language", language)
            .endsWith("path", trimmedPath)
            .findFirst()
    }

    /**
     * Builds the file URL from the topic path without checking that the file exists.
     */
    fun getCachedURL(context: Context, topic: Topic): String? {
        val path = topic.path ?: return null
        val cacheFolder = this.getCacheFolder(context) ?: return null
        return "file://${File(cacheFolder, path).absolutePath}"
    }

    /**
     * Returns identifiers of topics whose name contains the text, ignoring case, followed by
     * topics of matching categories that are not already listed.
     */
    fun searchTopics(searchText: String): List<String> {
        val language = this.getCurrentLanguage() ?: return listOf()

        val topics = this.realm.where(Topic::class.java)
            .equalTo("language", language)
            .contains("name", searchText, Case.INSENSITIVE)
            .findAll()

        val categories = this.realm.where(Category::class.java)
            .equalTo("language", language)
            .contains("name", searchText, Case.INSENSITIVE)
            .findAll()
        // Collects only the direct child topics of each matching category, not topics in its
        // subcategories.
        val categoryTopics = categories.fold(mutableListOf<Topic>()) { acc, category ->
            acc.addAll(category.childTopics)
            acc
        }

        val matchingPaths = topics.fold(mutableListOf<String>()) { acc, topic ->
            topic.identifier?.let { acc.add(it) }
            acc
        }
        // Topics already matched by name are filtered out so they keep their earlier position in
        // the result.
        val matchingCategoryPaths = categoryTopics
            .fold(mutableListOf<String>()) { acc, topic ->
                topic.identifier?.let { acc.add(it) }
                acc
            }
            .filter { !matchingPaths.contains(it) }

        return matchingPaths + matchingCategoryPaths
    }

    fun addListener(listener: Listener) {
        this.listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        this.listeners.remove(listener)
    }

    /**
     * One instance is opened per DataSource and is used from the constructing thread and from
     * readFeed's synchronous transaction.
     */
    private val realm = Realm.getDefaultInstance()

    /**
     * Copy-on-write list lets callbacks iterate while listeners are added or removed on other
     * threads.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    /**
     * Uses the default locale's language code, for example "en"; an empty code yields null, which
     * makes most lookups return null or an empty list.
     */
    private fun getCurrentLanguage(): String? {
        val locale = Locale.getDefault().language
        if (locale.isEmpty()) {
            return null
        }
        return locale
    }

    private fun getAssetsPath(): String? {
        val language = this.getCurrentLanguage() ?: return null
        return "$language/documents"
    }

    /**
     * For example filesDir/documents/en; the folder is not created here.
     */
    private fun getCacheFolder(context: Context): File? {
        val language = this.getCurrentLanguage() ?: return null
        return File(context.filesDir, "documents/${language}")
    }

    /**
     * Synchronises the stored categories and topics with the feed in one Realm transaction and
     * returns the topics that were created or updated. A JSON error thrown by Gson escapes before
     * any write.
     */
    private fun readFeed(reader: Reader, language: String): List<Topic> {
        val topics = mutableListOf<Topic>()

        // Parsing happens before the transaction opens, so malformed JSON leaves the database
        // untouched.
        val feed = Gson().fromJson(reader, JSONFeed::class.java)
        // Paths stored before this feed is applied are captured first; any of them not seen in the
        // feed are deleted at the end.
        this.realm.executeTransaction { realm ->
            val categoryPaths = this.getAllCategories().fold(mutableListOf<String>()) { acc, item ->
                item.path?.let { acc.add(it) }
                acc
            }
            val topicPaths = this.getAllTopics()?.fold(mutableListOf<String>()) { acc, item ->
                item.path?.let { acc.add(it) }
                acc
            }
            val feedCategoryPaths = linkedSetOf<String>()
            val feedTopicPaths = linkedSetOf<String>()
            // Items without external_url become categories; items with one become topics.
            for (item in feed.items) {
                // Items without a date are skipped entirely, so their existing stored copies will
                // be deleted below unless another item tags them.
                if (item.date_modified == null) {
                    Log.e(TAG, "date_modified is a required field but missing for ${item.id}")
                    continue
                }

                // Stays null when the stored copy is not older than the feed item, so parent links
                // are only added for created or updated objects.
                var modelObject: Item? = null
                // The item id and all its tags count as present in the feed, so tagged parent
                // categories are never deleted even when they have no item of their own.
                if (item.external_url == null) {
                    feedCategoryPaths.add(item.id)
                    item.tags?.let { tags ->
                        for (tag in tags) {
                            feedCategoryPaths.add(tag)
                        }
                    }

                    val persistedCategory = this.getCategory(item.id)
                    // A stored copy is updated only if its date is set and strictly older; equal
                    // dates or a missing stored date leave it unchanged.
                    val category = if (persistedCategory == null) {
                        realm.createObject(Category::class.java)
                    } else if (persistedCategory.modifiedDate == null ||
                        item.date_modified.compareTo(persistedCategory.modifiedDate!!) <= 0
                    ) {
                        null
                    } else {
                        persistedCategory
                    }

                    // A created or updated category is marked as fully populated, replacing any
                    // placeholder made from a tag.
                    category?.apply {
                        this.isFullyPopulated = true
                        this.language = language
                        this.name = item.title
                        this.path = item.id
                        this.iconName = item.image
                        this.modifiedDate = item.date_modified
                    }
                    modelObject = category

                } else {
                    feedTopicPaths.add(item.id)
                    item.tags?.let { tags ->
                        for (tag in tags) {
                            feedCategoryPaths.add(tag)
                        }
                    }

                    // Topic lookups and placeholder category lookups go through this class's query
                    // helpers, which see objects created earlier in the same transaction.
                    val persistedTopic = this.getTopic(item.id)
                    // Same freshness rule as for categories: only new or strictly newer topics are
                    // written and returned.
                    val topic = if (persistedTopic == null) {
                        realm.createObject(Topic::class.java)
                    } else if (persistedTopic.modifiedDate == null ||
                        item.date_modified.compareTo(persistedTopic.modifiedDate!!) <= 0
                    ) {
                        null
                    } else {
                        persistedTopic
                    }

                    if (topic != null) {
                        topic.apply {
                            this.language = language
                            this.identifier = item.id
                            this.name = item.title
                            this.path = item.id
                            this.displayName = item.summary
                            this.modifiedDate = item.date_modified
                            // mobileURLString may be null when the item has no url; webURLString
                            // always comes from external_url.
                            this.mobileURLString = item.url?.toExternalForm()
                            this.webURLString = item.external_url.toExternalForm()
                        }
                        topics.add(topic)
                    }
                    modelObject = topic
                }

                // Each tag names a parent category; a tag with no stored category gets a
                // placeholder dated at epoch zero so the real feed item always counts as newer.
                if (modelObject != null) {
                    item.tags?.let { tags ->
                        for (tag in tags) {
                            // Duplicate tags would call addItem again for the same parent; what
                            // that does depends on addItem.
                            val parentCategory = this.getCategory(tag)
                                ?: realm.createObject(Category::class.java).apply {
                                    this.isFullyPopulated = false
                                    this.language = language
                                    this.path = tag
                                    this.modifiedDate = Date(0L)
                                }
                            parentCategory.addItem(modelObject)
                        }
                    }
                }
            }

            // Deletion uses the paths captured at the start, so objects created in this pass are
            // never deleted.
            val categoryPathsToDelete = categoryPaths.filter { path ->
                !feedCategoryPaths.contains(path)
            }
            val topicPathsToDelete = topicPaths?.filter { path ->
                !feedTopicPaths.contains(path)
            }
            // Topics are deleted before categories.
            topicPathsToDelete?.let { pathsToDelete ->
                for (path in pathsToDelete) {
                    this.getTopic(path)?.deleteFromRealm()
                }
            }
            for (path in categoryPathsToDelete) {
                this.getCategory(path)?.deleteFromRealm()
            }
        }

        return topics
    }

    /**
     * Copies one topic's bundled file into the cache and returns the asset paths its HTML
     * references; without path, language or cache folder it returns an empty set.
     */
    private fun loadTopic(topic: Topic, context: Context): Set<String> {
        val path = topic.path ?: return setOf()
        val assetsPath = this.getAssetsPath() ?: return setOf()
        val cacheFolder = this.getCacheFolder(context) ?: return setOf()

        val resourcePath = "$assetsPath/$path"
        val destinationFile = File(cacheFolder, path)

        val assetPaths = linkedSetOf<String>()
        // HTML is rewritten through readTopicHTML before being saved; other files are copied byte
        // for byte.
        if (topic.isHTML) {
            try {
                val inputStream = context.assets.open(resourcePath)

                val reader = inputStream.bufferedReader()
                val html = reader.use { it.readText() }

                val fixedHTML = this.readTopicHTML(html, path, assetPaths)
                destinationFile.parentFile?.mkdirs()
                destinationFile.writeText(fixedHTML)

            } catch (exception: IOException) {
                // If reading or writing the HTML fails, a plain copy of the bundled file is
                // attempted instead.
                this.cacheAsset(resourcePath, destinationFile, context)
            }
        } else {
            this.cacheAsset(resourcePath, destinationFile, context)
        }

        return assetPaths
    }

    /**
     * Runs on an update() worker thread: downloads one topic file, rewrites and indexes HTML, then
     * downloads every asset it references. Network and file errors are logged and swallowed.
     */
    private fun downloadTopic(
        context: Context,
        url: URL,
        path: String,
        cacheFolder: File,
        identifier: String?,
        displayName: String?,
        isHTML: Boolean
    ) {
        val baseURL = URL("${url.protocol}://${url.host}")
        val destinationFile = File(cacheFolder, path)
        // The feed-supplied path is refused if it resolves outside the cache folder, for example
        // "../x.html".
        if (!this.isInsideFolder(destinationFile, cacheFolder)) {
            Log.e(TAG, "Topic path outside of cache folder: $path")
            return
        }
        destinationFile.parentFile?.mkdirs()

        try {
            val urlConnection = url.openConnection()
            if (urlConnection is HttpURLConnection) {
                val responseCode = urlConnection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (isHTML) {
                        val inputStream = urlConnection.inputStream

                        val reader = inputStream.bufferedReader()
                        val html = reader.use { it.readText() }

                        val linkedAssetPaths = linkedSetOf<String>()
                        val fixedHTML = this.readTopicHTML(html, path, linkedAssetPaths)
                        destinationFile.writeText(fixedHTML)

                        // The topic is reindexed with the rewritten HTML as full text; non-HTML
                        // topics are indexed with a title only.
                        identifier?.let { this.updateSearchIndex(context, it, displayName, fixedHTML) }

                        for (assetPath in linkedAssetPaths) {
                            this.downloadAsset(assetPath, baseURL, cacheFolder)
                        }

                    } else {
                        val inputStream = urlConnection.inputStream
                        inputStream.buffered().use { input ->
                            destinationFile.outputStream().buffered().use { output -> input.copyTo(output) }
                        }

                        identifier?.let { this.updateSearchIndex(context, it, displayName, null) }
                    }
                    Log.d(TAG, "Updated topic $path")

                } else {
                    Log.e(TAG, "Request failed with status $responseCode for URL $url")
                }
            }

        } catch (exception: IOException) {
            Log.e(TAG, "An error occurred", exception)
        }
    }

    /**
     * Adds the HTML's asset paths to the caller's set and returns the HTML rewritten for a file
     * nested by the number of slashes in its path, for example 2 for "root/work/masks.html".
     */
    private fun readTopicHTML(html: String, path: String, storeAssetPaths: MutableSet<String>): String {
        storeAssetPaths.addAll(html.assetPaths())
        val numberOfDirectories = path.count { character -> character == '/' }
        return html.makingAssetPathsRelative(numberOfDirectories)
    }

    /**
     * Downloads one referenced asset into the same relative path under the cache folder,
     * overwriting any existing copy.
     */
    private fun downloadAsset(assetPath: String, relativeToURL: URL, cacheFolder: File) {
        val url = URL(relativeToURL, assetPath)
        val destinationFile = File(cacheFolder, assetPath)
        if (!this.isInsideFolder(destinationFile, cacheFolder)) {
            Log.e(TAG, "Asset path outside of cache folder: $assetPath")
            return
        }
        destinationFile.parentFile?.mkdirs()

        try {
            val urlConnection = url.openConnection()
            if (urlConnection is HttpURLConnection) {
                val responseCode = urlConnection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Request failed with status $responseCode for URL $url")
                    return
                }

                val inputStream = urlConnection.inputStream
                inputStream.buffered().use { input ->
                    destinationFile.outputStream().buffered().use { output -> input.copyTo(output) }
                }

                Log.d(TAG, "Updated asset ${destinationFile.path}")
            }

        } catch (exception: IOException) {
            Log.e(TAG, "Failed to download asset $assetPath", exception)
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before checking.
     */
    private fun isInsideFolder(file: File, folder: File): Boolean {
        return try {
            val basePath = folder.canonicalPath
            // The trailing separator stops the folder itself, or a sibling such as "documents/en2"
            // beside "documents/en", from counting as inside.
            file.canonicalPath.startsWith(basePath + File.separator)
        } catch (exception: IOException) {
            false
        }
    }

    /**
     * Copies one bundled asset to the destination, replacing any existing file; it returns
     * silently if the parent folder cannot be created or the old file cannot be deleted.
     */
    private fun cacheAsset(assetPath: String, destinationFile: File, context: Context) {
        val parent = destinationFile.parentFile ?: return
        if (!parent.exists() && !parent.mkdirs()) {
            return
        }
        // An existing file is deleted before the copy; if deletion fails the old file stays as it
        // is.
        if (destinationFile.exists() && !destinationFile.delete()) {
            return
        }

        try {
            val inputStream = context.assets.open(assetPath)
            inputStream.buffered().use { input ->
                destinationFile.outputStream().buffered().use { output -> input.copyTo(output) }
            }

        } catch (exception: IOException) {
            Log.e(TAG, "Failed to cache asset $assetPath", exception)
        }
    }

    //region == Favorite topics migration from version 1 ==

    private fun rememberV1Favorites(language: String): List<String> {
        // Returns the paths of this language's favorite topics as stored before readFeed renames
        // or deletes them.
        return this.realm.where(Topic::class.java)
            .equalTo("language", language)
            .equalTo("isFavorite", true)
            .findAll()
            .fold(mutableListOf<String>()) { acc, topic ->
                topic.path?.let { path -> acc.add(path) }
                acc
            }
    }

    /**
     * Each old path is looked up again under the "root/" prefix, so "work/masks.html" becomes
     * "root/work/masks.html"; paths with no such topic are skipped.
     */
    private fun migrateV1Favorites(oldPaths: List<String>) {
        for (oldPath in oldPaths) {
            val newPath = "root/$oldPath"
            val topic = this.getTopic(newPath) ?: continue
            // favorite() flips the flag in an async transaction, so the migrated flags are
            // committed after this loop returns.
            this.favorite(topic)
        }
    }

    //endregion

    private fun notifyDataSourceWillLoad(step: LoadingStep, handler: Handler) {
        // Posted rather than called directly because load() runs off the main thread and listeners
        // expect the main thread.
        handler.post {
            for (listener in this.listeners) {
                listener.onDataSourceLoading(step)
            }
        }
    }

    private fun notifyDataSourceDidLoad(exception: Exception?, handler: Handler) {
        handler.post {
            for (listener in this.listeners) {
                listener.onDataSourceLoaded(exception)
            }
        }
    }

    //region == Search ==

    internal val searchExecutor: Executor by lazy { Executors.newSingleThreadExecutor() }

    /**
     * Base name combined with the language code to form a per-language AppSearch namespace.
     */
    private val searchNamespace = "ca.telvato.covidanswers.topic"
    private var searchSessionFuture: ListenableFuture<AppSearchSession>? = null

    internal var searchFuture: ListenableFuture<SearchResults>? = null

    /**
     * Runs an AppSearch query on one field and passes matching topic identifiers to onResults on
     * the search executor thread, not the main thread. Errors are logged and onResults is then
     * never called.
     */
    fun searchTopics(context: Context, field: SearchField, searchString: String, onResults: (List<String>) -> Unit) {
        // Cleared first so a missing language leaves no earlier search future stored; the new
        // future is stored once the session is ready.
        this.searchFuture = null

        // Title searches request up to 10000 results in one page, text searches 10; only the first
        // page is read below.
        val namespace = this.getCurrentNamespace() ?: return
        this.createSearchSessionIfNeeded(context) { sessionFuture ->

            // Create search spec
            val searchSpec = SearchSpec.Builder()
                .addFilterNamespaces(namespace)
                .setResultCountPerPage(
                    if (field == SearchField.TITLE) { 10000 } else { 10 }
                )
                .setOrder(SearchSpec.ORDER_DESCENDING)
                .setRankingStrategy(SearchSpec.RANKING_STRATEGY_RELEVANCE_SCORE)
                .build()

            // Search
            val queryField = when (field) {
                SearchField.TITLE -> "title"
                SearchField.TEXT -> "fullText"
            }
            // For example "title:mask" or "fullText:mask"; the search text is inserted unescaped
            // into the query.
            val queryExpression = "$queryField:$searchString"
            val searchFuture: ListenableFuture<SearchResults> = Futures.transform(
                sessionFuture,
                {
                    it?.search(queryExpression, searchSpec)
                },
                this.searchExecutor
            )
            this.searchFuture = searchFuture

            Futures.addCallback(
                searchFuture,
                object : FutureCallback<SearchResults> {
                    override fun onSuccess(searchResults: SearchResults?) {
                        // A null result ends the search without calling onResults.
                        if (searchResults == null) return

                        // Parse result
                        val resultsFuture = Futures.transform(
                            searchResults.nextPageAsync,
                            {
                                // Documents that fail to convert to IndexTopic are skipped, so the
                                // list may be shorter than the page.
                                val indexTopics = it?.fold(mutableListOf<IndexTopic>()) { acc, item ->
                                    try {
                                        val document = item.genericDocument
                                        val indexTopic = document.toDocumentClass(IndexTopic::class.java)
                                        acc.add(indexTopic)
                                    } catch (_: Exception) {
                                    }
                                    acc
                                }
                                // The result set is closed after its first page, so further pages
                                // cannot be fetched.
                                searchResults.close()
                                indexTopics
                            },
                            this@DataSource.searchExecutor
                        )

                        // Pass the topic identifiers on
                        Futures.addCallback(
                            resultsFuture,
                            object : FutureCallback<List<IndexTopic>?> {
                                override fun onSuccess(indexTopics: List<IndexTopic>?) {
                                    onResults(indexTopics?.map { it.id } ?: emptyList())
                                }
                                override fun onFailure(t: Throwable) {
                                    Log.e(TAG, "Parsing result failed", t)
                                }
                            },
                            this@DataSource.searchExecutor
                        )
                    }

                    override fun onFailure(t: Throwable) {
                        Log.e(TAG, "Search failed", t)
                    }
                },
                this.searchExecutor
            )
        }
    }

    private fun getCurrentNamespace(): String? {
        val language = this.getCurrentLanguage() ?: return null
        // One namespace per language, for example "ca.telvato.covidanswers.topic.en", so searches
        // only see the current language's documents.
        return "${this.searchNamespace}.$language"
    }

    /**
     * Synchronized so parallel index and search calls from update() threads create only one
     * session.
     */
    @Synchronized
    private fun createSearchSessionIfNeeded(
        context: Context,
        onReady: (ListenableFuture<AppSearchSession>) -> Unit
    ) {
        val currentFuture = this.searchSessionFuture
        // The session future is created once and reused, also by topics indexed on parallel
        // threads. Later callers get it immediately.
        if (currentFuture != null) {
            onReady(currentFuture)
            return
        }

        Log.d(TAG, "Creating search session")
        // Uses the local on-device AppSearch storage under the database name "COVIDAnswers.index".
        val searchContext = LocalStorage.SearchContext.Builder(context, "COVIDAnswers.index").build()
        val newFuture = LocalStorage.createSearchSessionAsync(searchContext)
        this.searchSessionFuture = newFuture

        // Set schema
        val setSchemaRequest = SetSchemaRequest.Builder().addDocumentClasses(IndexTopic::class.java).build()
        // The schema is registered before the first caller is notified; the listener runs whether
        // the schema call succeeded or failed.
        Futures.transformAsync(
            newFuture,
            {
                it?.setSchemaAsync(setSchemaRequest)
            },
            this.searchExecutor
        ).addListener({
            Log.d(TAG, "Search session created")
            onReady(newFuture)
        }, this.searchExecutor)
    }

    /**
     * Indexes every topic reachable from the root category as one batch.
     */
    private fun updateSearchIndex(context: Context, rootCategory: Category) {
        val namespace = this.getCurrentNamespace() ?: return
        this.index(context, this.collectIndexTopics(context, rootCategory, namespace))
    }

    /**
     * Indexes a single topic; a document with the same namespace and identifier is replaced by
     * AppSearch's put.
     */
    private fun updateSearchIndex(context: Context, topicIdentifier: String, title: String?, fullText: String?) {
        val namespace = this.getCurrentNamespace() ?: return
        this.index(context, listOf(makeIndexTopic(topicIdentifier, title, fullText, namespace)))
    }

    /**
     * Walks the category tree depth first, listing each category's own topics before those of its
     * subcategories; topics without an identifier are left out.
     */
    private fun collectIndexTopics(
        context: Context,
        category: Category,
        namespace: String
    ): List<IndexTopic> {
        // Full text is read only for HTML topics from their cached file; a read failure is logged
        // and the topic is still indexed without text.
        val documents = category.childTopics.fold(mutableListOf<IndexTopic>()) { acc, item ->
            val identifier = item.identifier
            if (identifier != null) {
                var fullText: String? = null
                if (item.isHTML) {
                    try {
                        val path = item.path
                        val cacheFolder = this.getCacheFolder(context)
                        if (path != null && cacheFolder != null) {
                            fullText = File(cacheFolder, path).readText()
                        }
                    } catch (exception: IOException) {
                        Log.e(TAG, "An error occurred while indexing", exception)
                    }
                }

                acc.add(
                    makeIndexTopic(identifier, item.displayName, fullText, namespace)
                )
            }
            acc
        }

        val result = documents.toMutableList()
        for (subcategory in category.childCategories) {
            result.addAll(this.collectIndexTopics(context, subcategory, namespace))
        }
        return result
    }

    /**
     * Uses the topic's display name as the title and passes any full text through removedHTML
     * before storing it.
     */
    private fun makeIndexTopic(identifier: String, title: String?, fullText: String?, namespace: String): IndexTopic {
        return IndexTopic(
            namespace,
            identifier,
            title,
            fullText?.removedHTML()
        )
    }

    /**
     * Writes the documents once the session is ready, then asks AppSearch to flush them to disk; a
     * failed write is only logged.
     */
    private fun index(context: Context, indexTopics: List<IndexTopic>) {
        this.createSearchSessionIfNeeded(context) { sessionFuture ->
            // Create request
            val putRequest = PutDocumentsRequest.Builder().addDocuments(indexTopics).build()
            val putFuture = Futures.transformAsync(
                sessionFuture,
                {
                    it?.putAsync(putRequest)
                },
                this.searchExecutor
            )

            // Check result
            Futures.addCallback(
                putFuture,
                object : FutureCallback<AppSearchBatchResult<String, Void>> {
                    override fun onSuccess(result: AppSearchBatchResult<String, Void>?) {
                        // successes counts documents AppSearch accepted; failed documents are not
                        // logged individually.
                        Log.d(TAG, "Indexed ${result?.successes?.size} topics")

                        // Request flush
                        val flushFuture = Futures.transformAsync(
                            sessionFuture,
                            {
                                it?.requestFlushAsync()
                            },
                            this@DataSource.searchExecutor
                        )
                        flushFuture.addListener({

                        }, this@DataSource.searchExecutor)
                    }

                    override fun onFailure(t: Throwable) {
                        Log.e(TAG, "Failed to index topics", t)
                    }
                },
                this.searchExecutor
            )
        }
    }

    //endregion
}
