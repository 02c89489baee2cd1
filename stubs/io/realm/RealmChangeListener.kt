// Stand-in for Realm Java's change listener; see README.md.
package io.realm

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}
