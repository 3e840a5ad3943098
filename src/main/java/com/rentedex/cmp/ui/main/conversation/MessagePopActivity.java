/*
 * Shows a pop-up style screen for one intelligent message, carried as a JSON string in the
 * intelligent_message Intent extra. onCreate binds the views and colors, then disIntent fills in
 * the content. onNewIntent runs disIntent again, so a reused instance shows the newest message. A
 * parsed message with a non-empty messageId is reported to the server through
 * setIntelligentStatus. Both buttons just close the screen.
 */
package com.rentedex.cmp.ui.main.conversation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;

import org.json.JSONObject;

public class MessagePopActivity extends CMPBaseActivity implements View.OnClickListener {
    private ImageView imgTitle;
    private TextView tvTitle;
    private ImageView imgBg;
    private ImageView imgContent;
    private TextView tvContent;
    private TextView tvCancel;
    private View vDiv;
    private TextView tvView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popmessage);
        imgTitle = (ImageView) findViewById(R.id.img_popmessage_title);
        tvTitle = (TextView) findViewById(R.id.tv_popmessage_title);
        imgBg = (ImageView) findViewById(R.id.img_popmessage_bg);
        imgContent = (ImageView) findViewById(R.id.img_popmessage_content);
        imgContent.setBackgroundColor(ThemeColor.getThemeColor());
        tvContent = (TextView) findViewById(R.id.tv_popmessage_content);
        tvCancel = (TextView) findViewById(R.id.tv_popmessage_cancel);
        vDiv = findViewById(R.id.view_popmessage_div);
        tvView = (TextView) findViewById(R.id.tv_popmessage_view);
        // The title icon sits on an oval drawn in a fixed color, while imgContent takes the
        // current theme color.
        int bgColor = Color.parseColor("#708DFF");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setShape(GradientDrawable.OVAL);
        imgBg.setBackground(drawable);
        tvCancel.setOnClickListener(this);
        tvView.setOnClickListener(this);
        disIntent(getIntent());

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        disIntent(intent);
    }

    private void disIntent(final Intent intent) {
        // Both views are reset to GONE on each call, before parsing begins.
        tvView.setVisibility(View.GONE);
        vDiv.setVisibility(View.GONE);
        try {
            // A missing extra, or text that is not valid JSON, throws inside the try. The catch
            // then shows the null-content string, and the cancel text keeps its previous value.
            String datas = intent.getStringExtra("intelligent_message");
            JSONObject jsonObject = new JSONObject(datas);
            String content = jsonObject.optString("content", "");
            // optString returns an empty string when messageId is absent, and setIntelligentStatus
            // treats that as nothing to report.
            String messageId = jsonObject.optString("messageId");
            setIntelligentStatus(messageId);
            tvContent.setText(content);
            tvCancel.setText(ResourcesUtile.getStringByResourcesId(R.string.barcode_scan_tip));
        } catch (Exception e) {
            tvContent.setText(ResourcesUtile.getStringByResourcesId(R.string.common_nullContent));

        }
    }


    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.tv_popmessage_cancel) {
            finish();
        } else if (id == R.id.tv_popmessage_view) {
            finish();
        }

    }

    private void setIntelligentStatus(final String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        // Sends {"messageId": id} as the body of an asynchronous POST to the status path with no
        // callback, so the result is neither awaited nor checked. If building the JSON fails,
        // nothing is sent.
        String url = M3UrlUtile.getRequestV5Path("/rest/m3/message/intelligent/status");
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("messageId", messageId);
            params = jsonObject.toString();
        } catch (Exception e) {
            return;
        }
        OkHttpRequestUtil.postAsync("1", url, params, null);
    }


}
