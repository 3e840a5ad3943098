/*
 * Checks whether a file or the device can print, and sends PDFs, images or a WebView to the
 * Android print framework. The companion helpers work without an instance. An instance from
 * with(context) keeps the Context that supplies the print system service and the error strings.
 * print checks, in order, that the file exists, that it is within the size limit and that the
 * device can print. It then sends PDFs through PrintPdfAdapter and images through PrintHelper as a
 * bitmap. A path ending in FAKE_PNG_SUFFIX is printed as an image whose real file is the path
 * without that suffix.
 */
package com.rentedex.cmp.lib_print

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintManager
import android.support.v4.print.PrintHelper
import android.webkit.WebView
import java.io.File

class CMPPrintManager {
    companion object {
        /**
         * Starts false, so isSupportPrint returns false until a caller sets this to true; the
         * setter is static for Java callers.
         */
        var supportTag = false
            @JvmStatic set
        /**
         * Can be appended to a real file path to force the image branch of print, which removes it
         * again before checking and decoding the file.
         */
        const val FAKE_PNG_SUFFIX:String = ".m3cmpfakepngsuffix";
        @JvmStatic
        fun with(context: Context):CMPPrintManager{
            return CMPPrintManager(context)
        }

        @JvmStatic
        fun canPrint(path: String): Boolean {
            //判断是否支持打印
            var lowerPath = path.toLowerCase()
            // Only the lowercased ending of the path is compared and the contents are never read,
            // so "Scan.PDF" returns true.
            if (lowerPath.endsWith(".pdf")||lowerPath.endsWith(".jpg")||
                    lowerPath.endsWith(".png")||lowerPath.endsWith(".jpeg")||
                    lowerPath.endsWith("gif")||lowerPath.endsWith(".bmp")||
                    lowerPath.endsWith(".tif")
            ){
                return true
            }else{
                return false
            }
        }

        @JvmStatic
        fun isSupportPrint(context: Context):Boolean{
            if (!supportTag){
                return false
            }

            return isDeviceSupportPrint(context)

        }

        @JvmStatic
        fun isDeviceSupportPrint(context: Context):Boolean{
            //是否是安卓4.4及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //是否能找到 PrintSpoolerService
                val serviceIntent = Intent()
                // Printing counts as available only when the package manager can resolve this
                // system print spooler service.
                serviceIntent.setClassName("com.android.printspooler", "com.android.printspooler.model.PrintSpoolerService")
                return context.packageManager.resolveService(serviceIntent, 0) != null;
            }
            return false

        }
    }



    val context:Context
    constructor(context: Context){
        this.context = context
    }


    //webview 打印
    fun printWebView(webview: WebView){
        //是否是安卓4.4及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On devices older than KitKat this method does nothing and reports nothing.
            val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val printAdapter = webview.createPrintDocumentAdapter()
            val attributes = PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .build()
            printManager.print("M3 WebView Print", printAdapter, attributes)
        }
    }

    //pdf、图片打印
    @SuppressLint("NewApi")
    @JvmOverloads
    fun print(path: String,maxSize:Long = 1024 * 1024 * 15L){
        // For a suffixed path the real file is checked, so "a.jpg" plus FAKE_PNG_SUFFIX checks
        // "a.jpg".
        if ((if (path.endsWith(FAKE_PNG_SUFFIX)) !File(path.replace(FAKE_PNG_SUFFIX,"")).exists() else !File(path).exists())){
            throw  Exception(context.getString(R.string.file_not_exist))
        }

        //假设最大是15m 按照字节最大为byte
        var maxFileSize = maxSize

        // Zero selects the default of 15,728,640 bytes (15 MB), and a negative maxSize skips the
        // size check because only positive limits are tested below.
        if (maxSize == 0L){
            maxFileSize = 1024 * 1024 * 15L;
        }

        if (maxFileSize > 0) {
            // For example, a 20 MB file under the default limit throws OverSizeException before
            // device support is checked.
            if ((if (path.endsWith(FAKE_PNG_SUFFIX)) File(path.replace(FAKE_PNG_SUFFIX,"")) else File(path)).length() > maxFileSize) {
                throw OverSizeException(context.getString(R.string.print_over_size))
            }
        }

        // Comes after the file checks, so a missing or oversized file is reported before an
        // unsupported device.
        if (!isDeviceSupportPrint(context)){
            throw  Exception(context.getString(R.string.device_not_support))
        }

        var lowerPath = path.toLowerCase();

        // PDF bytes go unchanged to the printer through PrintPdfAdapter, with A4 as the preferred
        // media size.
        if (lowerPath.endsWith(".pdf")){
            val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val printAdapter = PrintPdfAdapter(path)
            val attributes = PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .build()

            printManager.print("M3 PDF Print", printAdapter, attributes);
        }else if (
                lowerPath.endsWith(".jpg")||
                lowerPath.endsWith(".png")||lowerPath.endsWith(".jpeg")||
                lowerPath.endsWith("gif")||lowerPath.endsWith(".bmp")||
                lowerPath.endsWith(".tif") || lowerPath.endsWith(FAKE_PNG_SUFFIX)
        ){

            var imagePath = path
            if (path.endsWith(FAKE_PNG_SUFFIX)){
                imagePath = path.substring(0,path.length-FAKE_PNG_SUFFIX.length)
            }
            val printHelper = PrintHelper(context)
            //设置比例   FIT：图片完整缩放到纸张内；
            // FILL_PAGE:可以通过剪切让图片填满整个纸张，防止有空白边；
            printHelper.scaleMode = PrintHelper.SCALE_MODE_FIT
            // decodeFile returns null when the file cannot be decoded as a bitmap, and that case
            // is reported as an unsupported type.
            val bitmap = BitmapFactory.decodeFile(imagePath)
                    ?: throw TypeNotSupportException(context.getString(R.string.type_not_support))
            printHelper.printBitmap("M3 Photo Print", bitmap)//打印图片
        }else{
            // Any other extension is rejected here, after all earlier checks have passed.
            throw  TypeNotSupportException(context.getString(R.string.type_not_support))
        }

    }


    /**
     * Separate types let callers tell an unsupported type or an oversized file apart from the
     * plain Exception thrown for a missing file or an unsupported device.
     */
    class TypeNotSupportException constructor(message: String):Exception(message)

    class OverSizeException constructor(message: String):Exception(message)
}
