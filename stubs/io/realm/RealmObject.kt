// Part of the io.realm stand-in (see Realm.kt): base class of the stored model classes.
package io.realm

abstract class RealmObject {
    @Transient
    internal var store: RealmStore? = null

    /** Removes this object from its store and from every list that holds it. */
    fun deleteFromRealm() {
        store?.remove(this)
    }

    fun addChangeListener(listener: RealmChangeListener<RealmObject>) {
        store?.addListener(this) { listener.onChange(this) }
    }
}
