// Stand-in for Realm Java's annotation (its native engine can't run on this JVM); see README.md.
package io.realm.annotations

/**
 * Marks a [io.realm.RealmResults] field that lists, live, the stored objects whose list field
 * named [value] holds this object.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class LinkingObjects(val value: String)
