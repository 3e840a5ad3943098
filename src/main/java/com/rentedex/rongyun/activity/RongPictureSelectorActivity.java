/*
 * Extends the RongCloud picture selector. When the launching intent sets "isCamera", picking is
 * replaced by a camera capture into a new file in the external cache. On success that file's Uri
 * is handed to returnPicked, and on cancel the activity finishes. The file Uri is saved with the
 * instance state so a recreated activity still knows where the photo went.
 */
package com.rentedex.rongyun.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.rentedex.cmp.common.utils.FileProviderUtil;

import io.rong.imkit.plugin.image.PictureSelectorActivity;

import java.io.File;

/**
 * The picture picker; with "isCamera" it takes a photo with the camera instead and returns it the
 * same way.
 */
public class RongPictureSelectorActivity extends PictureSelectorActivity {
    private static final int TAKE_PHOTO = 2;
    private Uri photo;

    @Override
    protected void startPicking() {
        if (!getIntent().getBooleanExtra("isCamera", false)) {
            super.startPicking();
            return;
        }
        // The millisecond timestamp gives each capture its own file name.
        File file = new File(getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // The plain file Uri is kept for the result, while the camera gets a content Uri with
        // write permission granted.
        photo = Uri.fromFile(file);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.getUriForFile(this, file));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the capture's own request code is handled here. Other results go to the base
        // selector.
        if (requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                returnPicked(photo);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be recreated, and without this the target Uri
        // would be lost before the result arrives.
        outState.putParcelable("photo", photo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photo = savedInstanceState.getParcelable("photo");
    }
}
