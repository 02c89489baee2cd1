// Stand-in for android-pdf-viewer's PDFView, which no registry here serves and which renders through a
// native library: it reads the file, reports its page count or the error, and draws nothing; see
// README.md.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import java.io.File
import java.io.IOException

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun fromUri(uri: Uri) = Configurator(uri)

    class Configurator internal constructor(private val uri: Uri) {
        private var onLoad: OnLoadCompleteListener? = null
        private var onError: OnErrorListener? = null

        /** Space between pages; nothing is drawn, so it changes nothing. */
        fun spacing(@Suppress("UNUSED_PARAMETER") spacing: Int) = this

        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }

        fun onError(listener: OnErrorListener) = apply { onError = listener }

        fun load() {
            val pages = try {
                val text = File(uri.path ?: "").readBytes().toString(Charsets.ISO_8859_1)
                if (!text.startsWith("%PDF-")) {
                    throw IOException("Not a PDF file: $uri")
                }
                Regex("""/Type\s*/Page(?![A-Za-z])""").findAll(text).count()
            } catch (exception: IOException) {
                onError?.onError(exception)
                return
            }
            onLoad?.loadComplete(pages)
        }
    }
}
