/*
 * Tests the barcode plugin. scan starts BarcodeScanActivity2 for a result, and in the first test
 * the user picks a generated QR picture through the title bar's right button. The scanner decodes
 * it, finishes, and its result is passed back to the page, giving text, format, cancelled false
 * and type 1. Cancelling the scanner answers cancelled true. NATIVE graphics mode gives bitmaps
 * real pixels, so the picture can be encoded and decoded.
 */
package com.rentedex.cmp.plugins.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.plugins.PluginsPage;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginsBarcodeTest {

    /** A picture of a QR code holding the text. */
    private static File picture(File dir, String text) throws Exception {
        // ZXing gives a 200 by 200 matrix; each pixel is black where the matrix bit is set and
        // white elsewhere, then saved as code.png, overwriting any earlier one; quality 100 has no
        // effect on PNG.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(dir, "code.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void pageGetsTheCodeOfAPictureTheUserPicks() throws Exception {
        PluginsPage page = PluginsPage.open();
        File code = picture(page.activity.getFilesDir(), "INV-2024-0042");

        String id = page.send("BarcodeScanner", "scan", "[]");
        // Idling lets the plugin start the scanner before the test looks for it.
        PluginsPage.idle();
        ShadowActivity.IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        // The scanner is built from the intent the page started for a result.
        BarcodeScanActivity2 scanner = Robolectric.buildActivity(BarcodeScanActivity2.class, scan.intent).setup().get();
        ((TitledLinearLayout) scanner.findViewById(R.id.title_l_l)).getRightDefaultTv().performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked picture is handed to the scanner as a file URI, as a gallery result would be.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(code)));
        // Decoding may not be done when the result is received, so the loop waits up to 200 rounds
        // of about 10 ms for the scanner to finish.
        for (int i = 0; i < 200 && !scanner.isFinishing(); i++) {
            Thread.sleep(10);
            PluginsPage.idle();
        }
        assertTrue(scanner.isFinishing());
        // Robolectric does not pass a finished activity's result back to its caller, so the
        // scanner's result code and intent are handed to the page by hand.
        shadowOf(page.activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        JSONObject result = new JSONObject(page.answer(id).substring(1));
        assertEquals("INV-2024-0042", result.getString("text"));
        assertEquals("QR_CODE", result.getString("format"));
        assertFalse(result.getBoolean("cancelled"));
        assertEquals(1, result.getInt("type"));
    }

    @Test
    public void leavingTheScannerAnswersCancelled() throws Exception {
        PluginsPage page = PluginsPage.open();

        String id = page.send("BarcodeScanner", "scan", "[]");
        PluginsPage.idle();
        ShadowActivity.IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        // A cancel with no data intent is what leaving the scanner returns.
        shadowOf(page.activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);

        assertTrue(new JSONObject(page.answer(id).substring(1)).getBoolean("cancelled"));
    }
}
