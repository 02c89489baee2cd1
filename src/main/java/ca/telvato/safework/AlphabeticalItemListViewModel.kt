/*
 * Shows all topics sorted by name as one flat list with a fast-scroll index, and tells its
 * listener whenever the underlying Realm results change. update queries the topics again, groups
 * them by the first letter of each name, and records a section letter only at the first index
 * where that letter appears, so the list shows one header per letter.
 */
package ca.telvato.safework

import io.realm.RealmResults
import java.text.Normalizer

class AlphabeticalItemListViewModel (
    private val dataSource: DataSource
): ItemListViewModel {

    override var listener: ItemListViewModel.Listener? = null

    private var topics: RealmResults<Topic>? = null

    private var topicsByLetter: Map<String, List<Topic>>? = null
    private var sectionLettersByIndex: Map<Int, String>? = null

    init {
        update()
    }

    override fun update() {
        // Each update moves the listener from the previous results to the new ones.
        topics?.removeAllChangeListeners()
        // getAllTopics may return null, which leaves topics null and every count at zero.
        this.topics = dataSource.getAllTopics()?.sort("name")
        topics?.addChangeListener { _ ->
            listener?.onViewModelChanged()
        }
        topicsByLetter = mutableMapOf<String, MutableList<Topic>>().also { map ->
            sectionLettersByIndex = mutableMapOf<Int, String>().also { letters ->
                topics?.forEachIndexed { index, topic ->
                    topic.name?.let { name ->
                        var letter = Normalizer.normalize(name, Normalizer.Form.NFD).first().toString().uppercase()
                        // Any leading digit maps to "#", so "5S" and "3D" share one section.
                        if (letter.toIntOrNull() != null) {
                            letter = "#"
                        }
                        if (map[letter] == null) {
                            map[letter] = mutableListOf()
                            // For example, names Apple, Axe and Box give {0:"A", 1:"", 2:"B"}.
                            // Later indices in a section get an empty string, and topics with a
                            // null name get no entry.
                            letters[index] = letter
                        } else {
                            letters[index] = ""
                        }
                        map[letter]?.add(topic)
                    }
                }
            }
        }
    }

    override fun getItemCount(section: Int): Int {
        // The section argument is ignored because all topics form a single section.
        return topics?.size ?: 0
    }

    override fun getRowType(index: Int): ItemListViewModel.RowType {
        return ItemListViewModel.RowType.TOPIC
    }

    override fun getItem(index: Int): Item? {
        return topics?.get(index)
    }

    override fun getSectionLetter(index: Int): String? {
        return sectionLettersByIndex?.get(index)
    }

    override val isFastScrollEnabled: Boolean
        get() = true
}
