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

    /** Sorted ascending on the field, nulls first; strings as Realm's Latin collation, accented letters with their base letter. */
    @Suppress("UNCHECKED_CAST")
    fun sort(fieldName: String): RealmResults<E> = RealmResults(store) {
        query().sortedWith { a, b ->
            val first = RealmStore.fieldValue(a, fieldName)
            val second = RealmStore.fieldValue(b, fieldName)
            if (first is String && second is String) collator.compare(first, second)
            else compareValues(first as Comparable<Any>?, second as Comparable<Any>?)
        }
    }

    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        store?.addListener(this) { listener.onChange(this) }
    }

    fun removeAllChangeListeners() {
        store?.removeListeners(this)
    }

    private companion object {
        val collator: java.text.Collator = java.text.Collator.getInstance(java.util.Locale.ROOT)
    }
}
