// Part of the PDFView stand-in (see PDFView.kt): its callbacks.
package com.github.barteksc.pdfviewer.listener

fun interface OnLoadCompleteListener {
    fun loadComplete(nbPages: Int)
}

fun interface OnErrorListener {
    fun onError(t: Throwable)
}
