// Part of the io.realm stand-in (see Realm.kt): live query results, evaluated again on every read.
package io.realm

open class RealmResults<E> internal constructor(
    private val store: RealmStore?,
    private val query: () -> List<E>
) : AbstractList<E>() {

    override val size: Int
        get() = query().size

    override fun get(index: Int): E = query()[index]

    override fun iterator(): Iterator<E> = query().iterator()

    /** Sorted ascending on the field, nulls first. */
    @Suppress("UNCHECKED_CAST")
    fun sort(fieldName: String): RealmResults<E> = RealmResults(store) {
        query().sortedWith { a, b ->
            compareValues(
                RealmStore.fieldValue(a, fieldName) as Comparable<Any>?,
                RealmStore.fieldValue(b, fieldName) as Comparable<Any>?
            )
        }
    }

    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        store?.addListener { listener.onChange(this) }
    }
}
