// Part of the io.realm stand-in (see Realm.kt): the shared in-memory store behind every Realm instance.
package io.realm

import android.os.Handler
import android.os.Looper
import io.realm.annotations.LinkingObjects
import java.lang.reflect.Field
import java.lang.reflect.ParameterizedType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class RealmStore {
    private val objects = ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<RealmObject>>()
    private class Listener(val owner: Any, val handler: Handler, val runnable: Runnable)

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val writeLock = ReentrantLock()

    companion object {
        private val stores = ConcurrentHashMap<String, RealmStore>()
        private val fields = ConcurrentHashMap<Pair<Class<*>, String>, Field>()

        fun forPath(path: String): RealmStore = stores.getOrPut(path) { RealmStore() }

        /** The value of the field [name] of [model], the Kotlin backing field of a stored property. */
        fun fieldValue(model: Any?, name: String): Any? = model?.let { field(it.javaClass, name).get(it) }

        private fun field(clazz: Class<*>, name: String): Field = fields.getOrPut(clazz to name) {
            declaredFields(clazz).firstOrNull { it.name == name }
                ?: throw IllegalArgumentException("No field '$name' in ${clazz.name}")
        }

        private fun declaredFields(clazz: Class<*>): List<Field> =
            generateSequence(clazz) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .onEach { it.isAccessible = true }.toList()
    }

    @Suppress("UNCHECKED_CAST")
    fun <E> objectsOf(clazz: Class<E>): List<E> = (objects[clazz] ?: emptyList<RealmObject>()) as List<E>

    /**
     * Needs no open write and ignores primary keys, adding an object beside one with its key;
     * Realm throws outside a transaction, and insertOrUpdate replaces the match.
     */
    fun add(model: RealmObject) {
        if (model.store === this) return
        model.store = this
        for (field in declaredFields(model.javaClass)) {
            (field.get(model) as? RealmList<*>)?.store = this
            field.getAnnotation(LinkingObjects::class.java)?.let { link ->
                val ownerClass = (field.genericType as ParameterizedType).actualTypeArguments[0] as Class<*>
                field.set(model, RealmResults(this) {
                    objectsOf(ownerClass).filter { owner ->
                        (fieldValue(owner, link.value) as? List<*>)?.any { it === model } == true
                    }
                })
            }
        }
        objects.getOrPut(model.javaClass) { CopyOnWriteArrayList() }.add(model)
    }

    fun remove(model: RealmObject) {
        objects[model.javaClass]?.removeIf { it === model }
        for (owner in objects.values.flatten()) {
            for (field in declaredFields(owner.javaClass)) {
                (field.get(owner) as? RealmList<*>)?.removeAll { it === model }
            }
        }
        model.store = null
    }

    /** Runs [block] as one write transaction, then calls the change listeners on their loopers. */
    fun write(block: () -> Unit) {
        // Changes made before a throw stay here; Realm rolls the transaction back.
        writeLock.withLock(block)
        // Every listener runs after each write, changed or not, unlike Realm, which calls it on
        // changes only.
        for (listener in listeners) {
            listener.handler.post(listener.runnable)
        }
    }

    /** Registers [listener] for the object or collection [owner], on the calling thread's looper. */
    fun addListener(owner: Any, listener: Runnable) {
        val looper = Looper.myLooper() ?: throw IllegalStateException("Listeners need a thread with a looper")
        listeners.add(Listener(owner, Handler(looper), listener))
    }

    fun removeListeners(owner: Any) {
        listeners.removeIf { it.owner === owner }
    }
}
