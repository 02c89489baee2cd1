// Part of the io.realm stand-in (see Realm.kt): a query on the named fields of stored objects.
package io.realm

class RealmQuery<E> internal constructor(
    private val store: RealmStore?,
    private val source: () -> List<E>
) {
    private val conditions = mutableListOf<(E) -> Boolean>()

    fun equalTo(fieldName: String, value: String?) = where(fieldName) { it == value }

    fun equalTo(fieldName: String, value: Boolean) = where(fieldName) { it == value }

    fun contains(fieldName: String, value: String, casing: Case = Case.SENSITIVE) =
        where(fieldName) { (it as? String)?.contains(value, ignoreCase = casing == Case.INSENSITIVE) == true }

    fun endsWith(fieldName: String, value: String) = where(fieldName) { (it as? String)?.endsWith(value) == true }

    fun findFirst(): E? = matches().firstOrNull()

    fun findAll(): RealmResults<E> = RealmResults(store) { matches() }

    private fun matches(): List<E> = source().filter { model -> conditions.all { it(model) } }

    /**
     * A missing field throws only when an object is tested, not on empty results, unlike Realm,
     * which throws at once.
     */
    private fun where(fieldName: String, test: (Any?) -> Boolean) = apply {
        conditions.add { model -> test(RealmStore.fieldValue(model, fieldName)) }
    }
}
