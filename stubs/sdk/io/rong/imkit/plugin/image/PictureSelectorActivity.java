/*
 * Stand-in for the RongCloud IM kit's picture picker (io.rong.imkit.plugin.image.PictureSelectorActivity):
 * asks the system picker for one image and returns it as the kit does, a JSON map of picked uris in
 * "android.intent.extra.RETURN_RESULT" and "sendOrigin".
 */
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

public class PictureSelectorActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startPicking();
        }
    }

    /** Asks the system picker for an image. */
    protected void startPicking() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
    }

    /** Returns the picked image to the caller. */
    protected void returnPicked(Uri uri) {
        try {
            JSONObject picked = new JSONObject();
            picked.put(uri.toString(), 1);
            Intent data = new Intent();
            data.putExtra("sendOrigin", false);
            data.putExtra("android.intent.extra.RETURN_RESULT", picked.toString());
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            returnPicked(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
