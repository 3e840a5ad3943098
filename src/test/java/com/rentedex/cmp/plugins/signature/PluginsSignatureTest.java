/*
 * Checks the signature plugin. handWriteSignature opens a popup with a drawing canvas and sends
 * the signed field back with a PNG picture, and the popup also opens when the call comes from
 * another thread. initSignatureData turns a stored field value back into its picture. Native
 * graphics mode makes the bitmaps actually get drawn, encoded and decoded.
 */
package com.rentedex.cmp.plugins.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginsSignatureTest {

    /**
     * Sends one gesture: down at the first x,y pair, a move for each middle pair and up at the
     * last pair, all with one timestamp.
     */
    private static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length - 2; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void pageGetsTheHandwrittenSignatureOfAField() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PluginsPage page = PluginsPage.open();

        // The field asks for 200px by 100px, and the returned picture is expected to be 200 wide.
        String id = page.send("SignaturePlugin", "handWriteSignature", "[{\"fieldName\":\"sign1\",\"fieldValue\":\"\","
                + "\"width\":\"200px\",\"height\":\"100px\",\"recordID\":\"r1\",\"summaryID\":\"s1\",\"currentOrgName\":\"Li\"}]");
        PluginsPage.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The canvas sits inside the first child of fl_sign_content, and the drawing view is the
        // first child of fl_sign_canvas.
        View canvas = ((ViewGroup) ((ViewGroup) content.findViewById(R.id.fl_sign_content)).getChildAt(0))
                .findViewById(R.id.fl_sign_canvas);
        canvas = ((ViewGroup) canvas).getChildAt(0);
        // The view is given a 600 by 400 frame so the stroke, which runs from x 20 to 580 and y 20
        // to 120, falls inside it.
        canvas.layout(0, 0, 600, 400);
        stroke(canvas, 20, 20, 300, 120, 580, 60);
        // Clicking tv_bar_btnitem answers the page and, as asserted below, closes the popup.
        content.findViewById(R.id.tv_bar_btnitem).performClick();

        String answer = page.answer(id);
        assertTrue(answer, answer.startsWith("S["));
        JSONObject field = new JSONArray(answer.substring(1)).getJSONObject(0);
        assertEquals("sign1", field.getString("fieldName"));
        assertEquals("r1", field.getString("recordID"));
        // picData is a Base64 PNG; the drawing was made on a view 600 wide, but the picture is
        // expected at the field's 200 px width.
        byte[] png = Base64.decode(field.getString("picData"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(200, picture.getWidth());
        // fieldValue is filled in by the signing, although it was empty in the call.
        assertFalse(field.getString("fieldValue").isEmpty());
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupOpensForACallOnTheBridgeThread() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PluginsPage page = PluginsPage.open();

        // A page's call reaches the plugin on the web view's bridge thread, not the main thread;
        // a field without a size also gets the default-size toast.
        Thread bridge = new Thread(() -> page.send("SignaturePlugin", "handWriteSignature",
                "[{\"fieldName\":\"sign2\",\"fieldValue\":\"\",\"currentOrgName\":\"Li\"}]"));
        // join waits until send returns on the other thread; the popup is only expected after the
        // main looper has been idled.
        bridge.start();
        bridge.join();
        PluginsPage.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
    }

    @Test
    public void pageGetsThePicturesOfStoredSignatures() throws Exception {
        // Builds a 30 by 20 solid black PNG to serve as the stored signature picture.
        Bitmap ink = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ink.eraseColor(0xFF000000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ink.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The stored value is line-based properties: UserList names the signer, a line keyed by
        // that name holds the Base64 PNG, and AllPosition is 0,30,0,20, matching the picture's
        // size.
        String props = "UserList=Li,\nLi=" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\nAllPosition=0,30,0,20,\n";
        String fieldValue = Base64.encodeToString(props.getBytes("UTF-8"), Base64.NO_WRAP);

        PluginsPage page = PluginsPage.open();
        String id = page.send("SignaturePlugin", "initSignatureData",
                "[{\"value\":[{\"fieldName\":\"sign1\",\"fieldValue\":\"" + fieldValue + "\"}]}]");

        String answer = page.answer(id);
        assertTrue(answer, answer.startsWith("S["));
        byte[] picture = Base64.decode(new JSONArray(answer.substring(1)).getJSONObject(0).getString("picData"), Base64.DEFAULT);
        assertEquals(30, BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());
        // answered is expected to be false once the answer has been taken.
        assertFalse(page.answered(id));

        assertEquals("SsOK", page.call("SignaturePlugin", "clear", "[]"));
    }
}
