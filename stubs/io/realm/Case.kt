// Stand-in for Realm Java's query case setting; see README.md.
package io.realm

enum class Case {
    SENSITIVE,
    INSENSITIVE
}
