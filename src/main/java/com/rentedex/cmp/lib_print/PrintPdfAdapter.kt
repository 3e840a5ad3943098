/*
 * Passes an existing PDF file unchanged to the Android print framework. onLayout describes the
 * document, and the framework then calls onWrite to stream the file's bytes into the destination
 * descriptor it provides. The requested page ranges are never used: the whole file is written and
 * reported as all pages.
 */
package com.rentedex.cmp.lib_print

import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.support.annotation.RequiresApi
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@RequiresApi(Build.VERSION_CODES.KITKAT)
open class PrintPdfAdapter(private val mFilePath: String) : PrintDocumentAdapter() {

    override fun onLayout(oldAttributes: PrintAttributes,
                          newAttributes: PrintAttributes,
                          cancellationSignal: CancellationSignal,
                          callback: LayoutResultCallback,
                          extras: Bundle) {
        // Cancellation is checked only before layout; onWrite does not check its signal.
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }
        // The builder receives the file path as the document name, and no page count is set, so
        // the page count stays unknown.
        val pdi = PrintDocumentInfo.Builder(mFilePath)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build()
        // Passing true reports the layout as changed, so the framework requests a fresh write
        // after each layout.
        callback.onLayoutFinished(pdi, true)
    }

    override fun onWrite(pages: Array<PageRange>,
                         destination: ParcelFileDescriptor,
                         cancellationSignal: CancellationSignal,
                         callback: WriteResultCallback) {
        var input: InputStream? = null
        var output: OutputStream? = null
        try {
            input = FileInputStream(mFilePath)
            output = FileOutputStream(destination.fileDescriptor)

            // The buffer is 10,240 bytes and read returns -1 at the end of the file, so a
            // 25,000-byte file is copied in three chunks.
            val buf = ByteArray(1024 * 10)
            var bytesRead:Int ? = 0
            bytesRead  =  input.read(buf)

            while (bytesRead!! > 0) {
                output!!.write(buf, 0, bytesRead)
                bytesRead  =  input!!.read(buf)
            }

            // Reports ALL_PAGES whatever was requested in pages, because the full file was copied.
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            // The framework receives the exception's string form as the failure message.
            callback.onWriteFailed(e.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onWriteFailed(e.toString())
        } finally {
            // Each stream is closed in its own try, so an error while closing the output does not
            // stop the input from closing.
            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

}
