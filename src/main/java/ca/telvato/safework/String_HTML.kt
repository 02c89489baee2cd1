/*
 * Finds and rewrites root-relative asset references inside img, embed, link and script tags of
 * HTML text. assetPaths collects the referenced paths, makingAssetPathsRelative prefixes them with
 * "../" once per depth level, and removedHTML strips markup to plain text.
 */
package ca.telvato.safework

import android.text.Html

/**
 * Unlike the other three patterns, this one requires a leading slash and also skips data URLs.
 */
private val imgRegex by lazy {
    Regex("""(<img.+?src=")(?!http|data)/([^"]+?)(")""", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
}

private val embedRegex by lazy {
    Regex("""(<embed.+?src=")(?!http)/?(.+?)(")""", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
}

private val linkRegex by lazy {
    Regex("""(<link.+?href=")(?!http)/?(.+?)(")""", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
}

private val scriptRegex by lazy {
    Regex("""(<script.+?src=")(?!http)/?(.+?)(")""", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
}

fun String.assetPaths(): Set<String> {

    // Find all assets referenced with relative path.
    val regexes = listOf(imgRegex, embedRegex, linkRegex, scriptRegex)

    val paths = mutableSetOf<String>()
    for (regex in regexes) {
        // Group 2 holds the path without its leading slash, and the set drops duplicates across
        // tags.
        val groups = regex.findAll(this).mapNotNull { it.groups[2]?.value }
        paths.addAll(groups)
    }

    return paths
}

fun String.makingAssetPathsRelative(depth: Int): String {

    // For example, depth 2 turns src="/images/a.png" into src="../../images/a.png".
    val relativePath = "../".repeat(depth)

    var result = this
    val regexes = listOf(imgRegex, embedRegex, linkRegex, scriptRegex)
    for (regex in regexes) {
        result = regex.replace(result, """$1$relativePath$2$3""")
    }

    return result
}

fun String.removedHTML(): String {
    val spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    return spanned.toString()
}
