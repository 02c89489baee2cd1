// Part of the io.realm stand-in (see Realm.kt): a list field of a stored object.
package io.realm

import java.util.concurrent.CopyOnWriteArrayList

open class RealmList<E> : AbstractMutableList<E>() {
    private val items = CopyOnWriteArrayList<E>()

    internal var store: RealmStore? = null

    override val size: Int
        get() = items.size

    override fun get(index: Int): E = items[index]

    override fun set(index: Int, element: E): E = items.set(index, element)

    override fun add(index: Int, element: E) = items.add(index, element)

    override fun removeAt(index: Int): E = items.removeAt(index)

    /**
     * Works on a list with no store too, where Realm throws UnsupportedOperationException.
     */
    fun where(): RealmQuery<E> = RealmQuery(store) { items }

    fun addChangeListener(listener: RealmChangeListener<RealmList<E>>) {
        store?.addListener(this) { listener.onChange(this) }
    }

    fun removeAllChangeListeners() {
        store?.removeListeners(this)
    }
}
