package ca.telvato.safework

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Gets the package name of the default browser registered by the user
 * @return The package name or null
 */
fun Context.getDefaultBrowserPackage(): String? {
    // A bare https URI resolves to whatever handles web links, and the result is null when nothing
    // resolves.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
    return packageManager?.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
}
