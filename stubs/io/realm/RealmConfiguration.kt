// Stand-in for Realm Java's configuration; see README.md.
package io.realm

class RealmConfiguration private constructor(val name: String, val schemaVersion: Long) {

    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L

        fun name(name: String) = apply { this.name = name }

        /**
         * Accepts negatives, which Realm rejects with IllegalArgumentException.
         */
        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }

        fun build() = RealmConfiguration(name, schemaVersion)
    }
}
