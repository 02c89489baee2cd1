/*
 * Holds one topic's namespace, id, optional title and full text as plain values.
 */
package ca.telvato.safework

data class IndexTopic(
    val namespace: String,
    val id: String,
    val title: String?,
    val fullText: String?
)
