// Stand-in for Realm Java (io.realm): its storage engine is an Android-only native library that can't
// load on a desktop JVM. This is an in-memory object store, one per database file, that every Realm
// instance of the process shares; see README.md.
package io.realm

import android.content.Context
import android.util.Log
import java.io.Closeable
import java.io.File
import java.util.concurrent.Executors

class Realm private constructor(private val store: RealmStore) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    companion object {
        private var filesDir: File? = null
        private var defaultConfiguration: RealmConfiguration? = null
        private val asyncExecutor = Executors.newSingleThreadExecutor { Thread(it, "realm-async").apply { isDaemon = true } }

        @JvmStatic
        fun init(context: Context) {
            filesDir = context.filesDir
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            val configuration = checkNotNull(defaultConfiguration) { "No default configuration set" }
            val folder = checkNotNull(filesDir) { "Realm.init was not called" }
            return Realm(RealmStore.forPath(File(folder, configuration.name).absolutePath))
        }
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(store) { store.objectsOf(clazz) }

    fun <E : RealmObject> createObject(clazz: Class<E>): E =
        clazz.getDeclaredConstructor().newInstance().also { store.add(it) }

    fun insertOrUpdate(model: RealmObject) = store.add(model)

    fun executeTransaction(transaction: Transaction) = store.write { transaction.execute(this) }

    fun executeTransactionAsync(transaction: Transaction) {
        asyncExecutor.execute {
            try {
                store.write { transaction.execute(Realm(store)) }
            } catch (exception: RuntimeException) {
                Log.e("Realm", "Async transaction failed", exception)
            }
        }
    }

    override fun close() {}
}
