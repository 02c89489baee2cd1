package ca.telvato.safework

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Locale

/**
 * The app's start under Robolectric, run by build/start.sh and not part of the test run: the App is
 * created, the launcher activity that the manifest names is started, the main looper runs until the
 * load ends and MainActivity shows; then it prints the screen's texts and, with native graphics,
 * writes a picture of it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val main = launchApp(Locale.getDefault().language).get()

        val screen = main.window.decorView
        println("Screen of ${main.javaClass.simpleName} (${main.title}):")
        screen.texts().forEach { println("  $it") }
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(picture))
            val file = File("target/start-screen.png")
            file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: ${file.absolutePath}")
        }
    }
}
