/*
 * Shows the topics and subcategories of one category in a RecyclerView and reports row clicks to a
 * Listener. A browse view model (hierarchical, alphabetical or favorites, picked by sort buttons
 * shown only at the root) fills the list. A search view model replaces it while the search field
 * holds text, fed by AppSearch results, with a Realm search as fallback after one second. The
 * state shared across calls is `isSearchItemSelected`, `viewModel`, `searchViewModel` and the
 * adapter's selected row. `onCreate` must resolve `category` before `onCreateView` builds the
 * first view model, since with no category the list stays empty.
 */
package ca.telvato.safework

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ca.telvato.safework.databinding.CategoryHeaderRowBinding
import ca.telvato.safework.databinding.CategoryRowBinding
import ca.telvato.safework.databinding.ItemListFragmentBinding
import ca.telvato.safework.databinding.SectionRowBinding
import ca.telvato.safework.databinding.TopicDetailsRowBinding
import ca.telvato.safework.databinding.TopicRowBinding
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Acts as listener for whichever view models are current and detaches them when replaced, so a
 * discarded model no longer refreshes the list.
 */
class ItemListFragment : Fragment(), ItemListViewModel.Listener {
    /**
     * Closed in onDestroy; every view model and both search result paths read topics and
     * categories through it.
     */
    private val dataSource = DataSource()
    private val analytics = Analytics()

    private lateinit var binding: ItemListFragmentBinding
    /**
     * Set by newInstance and held only in memory, not in the arguments bundle, so a recreated
     * fragment has no listener until one is assigned again.
     */
    var listener: Listener? = null
    /**
     * Stays null if there is no context in onCreate; the sort then defaults to hierarchical and
     * sort choices are not stored.
     */
    private var settings: Settings? = null
    /**
     * Null when the path argument is missing or not found, in which case updateViewModel does
     * nothing and the list shows no rows.
     */
    private var category: Category? = null

    private lateinit var dividerDecoration: DividerItemDecoration
    /**
     * When null, updateFastScrollEnabled does nothing.
     */
    private var fastScroller: RecyclerView.ItemDecoration? = null
    private var viewModel: ItemListViewModel? = null
    private var searchViewModel: SearchItemListViewModel? = null
    /**
     * Toggled by the search menu item and kept across recreation through onSaveInstanceState.
     */
    private var isSearchItemSelected: Boolean = false

    private var realmSearchHandler = RealmSearchHandler()
    private var appSearchHandler = AppSearchHandler()

    interface Listener {
        fun onCategorySelected(category: Category, fragment: Fragment)

        fun onTopicSelected(topic: Topic, searchString: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        context?.let {
            settings = Settings(it)
        }
        // Reloads the category from its path, so only the path needs to survive in the arguments.
        arguments?.getString(CATEGORY_PATH_ARG)?.let {
            this.category = dataSource.getCategory(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dataSource.close()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ItemListFragmentBinding.inflate(inflater, container, false)
        dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        // The stored sort is checked before the change listener is attached, so this initial check
        // does not call doSortButtons.
        when (settings?.lastSelectedSort) {
            null, Settings.Sort.HIERARCHICAL -> binding.sortButtons.check(R.id.sortHierarchicalButton)
            Settings.Sort.ALPHABETICAL -> binding.sortButtons.check(R.id.sortAlphabeticalButton)
            Settings.Sort.FAVORITES -> binding.sortButtons.check(R.id.sortFavoritesButton)
        }
        binding.sortButtons.setOnCheckedChangeListener { _, checkedId ->
            doSortButtons(checkedId)
        }

        // Relevance is the default scope on every view creation; the scope is not stored in
        // settings.
        binding.searchScopeButtons.check(R.id.searchScopeRelevanceButton)
        binding.searchScopeButtons.setOnCheckedChangeListener { _, checkedId ->
            doSearchScopeButtons(checkedId)
        }
        binding.searchField.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Each edit starts a new search, including edits made by code such as setText(null).
            override fun afterTextChanged(s: Editable?) {
                doSearchField()
            }
        })

        val layoutManager = LinearLayoutManager(context)
        binding.itemList.layoutManager = layoutManager
        binding.itemList.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging the list dismisses the keyboard so it does not cover the rows being
                // scrolled.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    binding.searchField.hideKeyboard()
                }
            }
        })
        binding.itemList.adapter = ItemAdapter()

        // Must be fetched before updateViewModel, which ends by enabling or disabling this
        // scroller.
        fastScroller = binding.itemList.getFastScroller()
        // Reads the checked sort button, so the check above has to happen first.
        updateViewModel()

        binding.sortButtons.visibility = if (category?.isRoot == true) View.VISIBLE else View.GONE

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        analytics.setCurrentScreen(this)

        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        // The up arrow shows only for a known, non-root category.
        actionBar?.setDisplayHomeAsUpEnabled(category != null && category?.isRoot == false)
        val topCategory = category?.parentCategories?.firstOrNull()
        // With a root category, or a category whose first parent is the root, the logo replaces
        // the title text.
        val hasLogo = category?.isRoot == true || topCategory?.isRoot == true
        actionBar?.setDisplayUseLogoEnabled(hasLogo)
        actionBar?.setDisplayShowTitleEnabled(!hasLogo)
        // The title is the first parent's name, and null for the root itself.
        activity?.title = topCategory?.name

        (binding.itemList.adapter as? ItemAdapter)?.setSelectedItem(null)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Search and about items exist only on the root list, so onOptionsItemSelected sees them
        // only there.
        if (category?.isRoot == true) {
            inflater.inflate(R.menu.item_list_menu, menu)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        context?.let { context ->
            menu.findItem(R.id.searchItem)?.also {
                // The icon mirrors isSearchItemSelected; invalidateOptionsMenu in
                // updateSearchState makes this run again after each toggle.
                it.icon = if (isSearchItemSelected) AppCompatResources.getDrawable(context, R.drawable.search_on_icon) else AppCompatResources.getDrawable(context, R.drawable.search_off_icon)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
                return true
            }
            R.id.aboutItem -> {
                doAboutItem()
                return true
            }
            R.id.searchItem -> {
                doSearchItem()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the toggle is saved; the search view model is rebuilt from it on restore.
        outState.putBoolean(IS_SEARCH_ITEM_SELECTED_STATE, isSearchItemSelected)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.also {
            isSearchItemSelected = it.getBoolean(IS_SEARCH_ITEM_SELECTED_STATE)

            // restore the search state on the next pass of the main loop
            Handler(Looper.getMainLooper()).post {
                // animated is false, so the bar margins jump to their final values; when the
                // toggle was off this also clears the field and drops the search view model.
                updateSearchState(false)
            }
        }
    }

    private fun doAboutItem() {
        val intent = Intent(context, AboutActivity::class.java)
        startActivity(intent)
    }

    private fun doSearchItem() {
        // Each tap flips the state, and the change is animated.
        isSearchItemSelected = !isSearchItemSelected
        updateSearchState(true)
    }

    private fun doSortButtons(checkedId: Int) {
        when (checkedId) {
            // Each choice is stored, then the list is rebuilt with the matching view model.
            R.id.sortHierarchicalButton -> settings?.lastSelectedSort = Settings.Sort.HIERARCHICAL
            R.id.sortAlphabeticalButton -> settings?.lastSelectedSort = Settings.Sort.ALPHABETICAL
            R.id.sortFavoritesButton -> settings?.lastSelectedSort = Settings.Sort.FAVORITES
        }
        updateViewModel()
    }

    private fun doSearchScopeButtons(checkedId: Int) {
        when (checkedId) {
            // Only affects an open search; when search is closed this is ignored, and
            // updateSearchState reads the checked button when search opens.
            R.id.searchScopeRelevanceButton -> searchViewModel?.sortType = SearchItemListViewModel.SortType.RELEVANCE
            R.id.searchScopeTitleButton -> searchViewModel?.sortType = SearchItemListViewModel.SortType.TITLE
            R.id.searchScopeCategoryButton -> searchViewModel?.sortType = SearchItemListViewModel.SortType.CATEGORY
        }
    }

    private fun doSearchField() {
        // Local to one call, so each keystroke has its own flag: it is set when AppSearch delivers
        // results and read by this call's one-second timer.
        var resultReceived = false
        // Maps topic IDs to topics, dropping IDs the data source does not know, appends them to
        // the current search view model and logs the search with its source name.
        val resultHandler: (String, String, List<String>) -> Unit = { searchString, source, topicIDs ->
            val topics = topicIDs.mapNotNull { dataSource.getTopicWithIdentifier(it) }
            searchViewModel?.addTopics(topics)
            analytics.logSearchEvent(searchString, source)
        }

        context?.also {
            val searchString = binding.searchField.text?.toString() ?: ""
            // The first callback clears earlier results and arms the fallback, and the second
            // receives AppSearch topic IDs.
            appSearchHandler.search(it, searchString, {
                searchViewModel?.clear()
                updateSeparators()

                // fall back to the Realm search if AppSearch has not answered after one second
                val timer = Executors.newSingleThreadScheduledExecutor()
                // If AppSearch has not answered within one second, the same string goes to the
                // Realm search; results from either source are appended through resultHandler.
                timer.schedule({
                    if (!resultReceived) {
                        realmSearchHandler.search(it, searchString, {
                        }, { topicIDs ->
                            resultHandler(searchString, "Realm", topicIDs)
                        })
                    }
                }, 1, TimeUnit.SECONDS)
                // The scheduled check still runs after shutdown, and the timer's thread then ends.
                timer.shutdown()

            }, { topicIDs ->
                resultReceived = true
                resultHandler(searchString, "AppSearch", topicIDs)
            })
        }
    }

    /**
     * Rebuilds the browse view model from the checked sort button; with a null category nothing
     * changes.
     */
    private fun updateViewModel() {
        category?.also {
            // Detach the old model first so it cannot trigger onViewModelChanged after being
            // replaced.
            viewModel?.listener = null
            viewModel = when (binding.sortButtons.checkedRadioButtonId) {
                R.id.sortFavoritesButton -> FavoritesItemListViewModel(dataSource)
                R.id.sortAlphabeticalButton -> AlphabeticalItemListViewModel(dataSource)
                else -> HierarchicalItemListViewModel(it)
            }
            // updateSeparators checks the view model's type, so it must run after the assignment.
            updateSeparators()
            viewModel?.listener = this
            updateFastScrollEnabled()

            (binding.itemList.adapter as? ItemAdapter)?.clearSelectedItem()
            // Positions from the old model are meaningless, so the selection is cleared and every
            // row rebinds.
            binding.itemList.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Opening search makes a fresh search view model; closing it drops that model and clears the
     * field, then both paths refresh the menu icon, bar layout and fast scroller.
     */
    private fun updateSearchState(animated: Boolean) {
        if (isSearchItemSelected) {
            // A new model starts empty, so results from an earlier search session are not carried
            // over.
            val viewModel = SearchItemListViewModel(dataSource)
            this.searchViewModel = viewModel
            viewModel.sortType =
                when (binding.searchScopeButtons.checkedRadioButtonId) {
                    R.id.searchScopeCategoryButton -> SearchItemListViewModel.SortType.CATEGORY
                    R.id.searchScopeTitleButton -> SearchItemListViewModel.SortType.TITLE
                    else -> SearchItemListViewModel.SortType.RELEVANCE
                }
            this.searchViewModel?.listener = this
            // Opening search focuses typing right away.
            binding.searchField.showKeyboard()

        } else {
            this.searchViewModel?.listener = null
            this.searchViewModel = null

            binding.searchField.hideKeyboard()
            // Clearing the text fires the watcher, so doSearchField runs with an empty string,
            // while searchViewModel is already null and its clear and addTopics calls do nothing;
            // isSearching turns false, so the adapter returns to the browse model.
            binding.searchField.setText(null)

            updateSeparators()
            (binding.itemList.adapter as? ItemAdapter)?.clearSelectedItem()
            binding.itemList.adapter?.notifyDataSetChanged()
        }
        // Triggers onPrepareOptionsMenu so the search icon matches the new state.
        activity?.invalidateOptionsMenu()
        updateSearchBar(isSearchItemSelected, animated)
        updateFastScrollEnabled()
    }

    private fun updateFastScrollEnabled() {
        fastScroller?.also {
            // Picks the model by the toggle, whereas the adapter picks it by whether the field has
            // text, so an open but empty search uses the search model's setting here.
            val currentViewModel = (if (isSearchItemSelected) this.searchViewModel else this.viewModel)
            binding.itemList.setFastScrollerEnabled(it, currentViewModel != null && currentViewModel.isFastScrollEnabled)
        }
    }

    /**
     * Slides the sort buttons up by their own height and pushes the list down by the search bar's
     * height, or back to zero margins. With buttons 120 px and bar 150 px, opening moves the
     * margins from 0 to -120 and from 0 to 150, and at interpolated time 0.5 they are -60 and 75.
     */
    private fun updateSearchBar(visible: Boolean, animated: Boolean) {
        val params = binding.sortButtons.layoutParams as ConstraintLayout.LayoutParams
        val oldMargin = params.topMargin
        val newMargin = if (visible) -binding.sortButtons.height else 0

        val listParams = binding.itemList.layoutParams as ConstraintLayout.LayoutParams
        val oldListMargin = listParams.topMargin
        val newListMargin = if (visible) binding.searchBar.height else 0

        val animation = object: Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                params.topMargin = (oldMargin + ((newMargin - oldMargin) * interpolatedTime)).toInt()
                binding.sortButtons.layoutParams = params

                listParams.topMargin = (oldListMargin + ((newListMargin - oldListMargin) * interpolatedTime)).toInt()
                binding.itemList.layoutParams = listParams
            }
        }
        animation.interpolator = AccelerateDecelerateInterpolator()
        // A zero duration applies the end values at once, which is how the unanimated restore path
        // sets the layout.
        animation.duration = if (animated) 200 else 0
        // Started on the root only to drive applyTransformation each frame; the margins, not a
        // view transform, produce the movement.
        binding.root.startAnimation(animation)
    }

    private fun updateSeparators() {
        // Dividers are removed only for the hierarchical model on the root while not searching;
        // every other case adds the decoration, checking first so it is never added twice.
        if (viewModel is HierarchicalItemListViewModel && category?.isRoot == true && !isSearching()) {
            binding.itemList.removeItemDecoration(dividerDecoration)
        } else {
            if (!binding.itemList.containsItemDecoration(dividerDecoration)) {
                binding.itemList.addItemDecoration(dividerDecoration)
            }
        }
    }

    private fun isSearching(): Boolean {
        // Searching means the field has text, regardless of whether the search toggle is on.
        return binding.searchField.text?.isNullOrEmpty() == false
    }

    /**
     * Called by the current view model when its data changes; row positions may shift, so the old
     * selection is dropped before a full rebind.
     */
    override fun onViewModelChanged() {
        (binding.itemList.adapter as? ItemAdapter)?.clearSelectedItem()
        binding.itemList.adapter?.notifyDataSetChanged()
    }


    private inner class ItemAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Adapter position of the highlighted row, or null when none is highlighted.
         */
        private var selectedPosition: Int? = null

        private fun getEffectiveViewModel(): ItemListViewModel? {
            return if (isSearching()) searchViewModel else viewModel
        }

        override fun getItemCount(): Int {
            // With no view model the list shows zero rows.
            return getEffectiveViewModel()?.getItemCount(0) ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // Rows of other view models than the hierarchical one get their own view types, as
            // their topic rows have another layout, so no holder is recycled across the two.
            val offset = if (getEffectiveViewModel() is HierarchicalItemListViewModel) 0 else ItemListViewModel.RowType.entries.size
            // For a non-hierarchical model a row type with ordinal 2 becomes 2 + 4 = 6, and
            // onCreateViewHolder maps 6 % 4 = 2 back to the same type.
            return getEffectiveViewModel()?.getRowType(position)?.ordinal?.plus(offset) ?: -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = this@ItemListFragment.layoutInflater
            // The modulo recovers the row type; only TOPIC looks at which range the type came from
            // to choose its layout.
            return when (ItemListViewModel.RowType.entries[viewType % ItemListViewModel.RowType.entries.size]) {
                ItemListViewModel.RowType.SECTION -> SectionRow(SectionRowBinding.inflate(inflater, parent, false))
                ItemListViewModel.RowType.CATEGORY_HEADER -> CategoryHeaderRow(CategoryHeaderRowBinding.inflate(inflater, parent, false))
                ItemListViewModel.RowType.CATEGORY -> CategoryRow(CategoryRowBinding.inflate(inflater, parent, false))
                // Values below the entry count come from the hierarchical model and get the plain
                // topic row; offset values get the details row.
                ItemListViewModel.RowType.TOPIC -> if (viewType < ItemListViewModel.RowType.entries.size) {
                    TopicRow(TopicRowBinding.inflate(inflater, parent, false))
                } else {
                    TopicDetailsRow(TopicDetailsRowBinding.inflate(inflater, parent, false))
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // May be null, so the holders receive safe casts, while the click handlers cast
            // without a check.
            val item = getEffectiveViewModel()?.getItem(position)
            when (holder) {
                is SectionRow -> {
                    holder.category = item as? Category
                    // Only the first row gets the top spacer.
                    holder.binding.topSpacer.visibility = if (position == 0) View.VISIBLE else View.GONE
                    holder.binding.nameButton.setOnClickListener {
                        listener?.onCategorySelected(item as Category, this@ItemListFragment)
                    }
                }
                is CategoryHeaderRow -> {
                    holder.category = item as? Category
                }
                is CategoryRow -> {
                    holder.category = item as? Category
                    holder.isSelected = selectedPosition == position
                    holder.binding.root.setOnClickListener {
                        // Uses the holder's position at click time rather than the bound position,
                        // which may be stale after inserts or removals.
                        setSelectedItem(holder.adapterPosition)
                        listener?.onCategorySelected(item as Category, this@ItemListFragment)
                    }
                }
                is TopicRow -> {
                    holder.topic = item as? Topic
                    holder.isSelected = selectedPosition == position
                    holder.binding.root.setOnClickListener {
                        setSelectedItem(holder.adapterPosition)
                        listener?.onTopicSelected(item as Topic, null)
                    }
                }
                is TopicDetailsRow -> {
                    // Set before topic, so the holder already knows its mode when the topic is
                    // assigned; true while searching or when browsing alphabetically.
                    holder.isSearching = isSearching() || viewModel is AlphabeticalItemListViewModel
                    holder.topic = item as? Topic
                    holder.isSelected = selectedPosition == position
                    // Comes from the same model as the topic, so it matches the row being bound.
                    holder.sectionLetter = getEffectiveViewModel()?.getSectionLetter(position)
                    holder.binding.root.setOnClickListener {
                        setSelectedItem(holder.adapterPosition)
                        // The search text goes with the topic only while the field has text;
                        // otherwise null is passed.
                        listener?.onTopicSelected(item as Topic, if (isSearching()) binding.searchField.text?.toString() else null)
                    }
                }
            }
        }

        /**
         * Rebinds both the new and previous rows so one highlight appears and the other clears;
         * passing null, as onResume does, only clears the old highlight.
         */
        fun setSelectedItem(position: Int?) {
            binding.searchField.hideKeyboard()

            val oldSelectedPosition = selectedPosition
            this.selectedPosition = position
            position?.also {
                notifyItemChanged(it)
            }
            oldSelectedPosition?.also {
                notifyItemChanged(it)
            }
        }

        fun isSelectedItem(position: Int): Boolean {
            return selectedPosition == position
        }

        /**
         * Does not notify; each caller follows it with notifyDataSetChanged, which rebinds rows
         * without a highlight.
         */
        fun clearSelectedItem() {
            selectedPosition = null
        }
    }

    companion object {
        private const val CATEGORY_PATH_ARG = "categoryPath"
        private const val IS_SEARCH_ITEM_SELECTED_STATE = "isSearchItemSelected"

        /**
         * Only the category path goes into the arguments, and onCreate looks the category up again
         * from it; the listener is assigned directly.
         */
        fun newInstance(category: Category, listener: Listener): ItemListFragment {
            val arguments = Bundle()
            arguments.putString(CATEGORY_PATH_ARG, category.path)
            val fragment = ItemListFragment()
            fragment.arguments = arguments
            fragment.listener = listener
            return fragment
        }
    }
}

/**
 * Compares each attached decoration with equals and returns false when the view has none.
 */
fun RecyclerView.containsItemDecoration(decoration: RecyclerView.ItemDecoration): Boolean {
    for (index in 0 until itemDecorationCount) {
        if (getItemDecorationAt(index) == decoration) {
            return true
        }
    }
    return false
}
