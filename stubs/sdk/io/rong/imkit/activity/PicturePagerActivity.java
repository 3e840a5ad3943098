/*
 * Stand-in for the RongCloud IM kit's picture viewer (io.rong.imkit.activity.PicturePagerActivity),
 * opened by the action io.rong.imkit.intent.action.picturepagerview2 with the picture message as
 * the "message" extra: a plain screen showing the picture, from this device when it has it, else
 * from its remote address.
 */
package io.rong.imkit.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.InputStream;

public class PicturePagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        picture.setBackgroundColor(Color.BLACK);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setOnClickListener(v -> finish());
        setContentView(picture);
        Message message = getIntent().getParcelableExtra("message");
        if (message == null || !(message.getContent() instanceof ImageMessage)) return;
        ImageMessage image = (ImageMessage) message.getContent();
        if (image.getLocalUri() != null) {
            try (InputStream in = getContentResolver().openInputStream(image.getLocalUri())) {
                picture.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                picture.setImageDrawable(null);
            }
        } else if (image.getRemoteUri() != null) Glide.with(this).load(image.getRemoteUri()).into(picture);
    }
}
