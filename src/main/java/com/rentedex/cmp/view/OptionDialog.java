/*
 * Shows a full-width dialog that lists one button per option string. The constructor stores the
 * options and listener and builds the content at once. Each button reports its own text to the
 * listener and then dismisses the dialog. Taps on the dialog background or the cancel button
 * dismiss it without a selection, and onCreate widens the window to match its parent.
 */
package com.rentedex.cmp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmplib.R;

public class OptionDialog extends Dialog implements View.OnClickListener{

    private String[] options;

    private Context context;

    private OnOptionSelectedListener listener;

    public OptionDialog(@NonNull Context context, String[] options, OnOptionSelectedListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.options = options;
        this.context = context;
        this.listener = listener;
        init();
    }

    private void init() {
        // With null or empty options no content view is set at all, so the dialog has no layout or
        // click handling.
        if (options == null || options.length == 0) {
            return;
        }
        setContentView(R.layout.layout_option_dialog);
        LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.ll_options);
        RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.rl_dialog);
        dialogLayout.setOnClickListener(this);
        Button cancel = (Button)findViewById(R.id.button_cancel);
        cancel.setOnClickListener(this);

        for (int i=0;i<options.length;i++) {
            Button option = new Button(context);
            // Copied into a final local so each button's click handler reports its own option
            // text.
            final String optionText = options[i];
            option.setText(optionText);
            option.setBackgroundColor(0xFFFFFFFF);
            option.setTextSize(16);
            option.setTextColor(0xFF333333);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so it must be given whenever
                    // the options are non-empty.
                    listener.onSelected(optionText);
                    dismiss();
                }
            });
            // Each option is 50dp tall with a 1dp gap below it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));
            params.bottomMargin = DisplayUtil.dip2px(1);
            option.setLayoutParams(params);
            optionsLayout.addView(option);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public interface OnOptionSelectedListener {
        void onSelected(String option);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the background layout and the cancel button are routed here; both close the dialog
        // without notifying the listener.
        if (id == R.id.rl_dialog || id == R.id.button_cancel) {
            dismiss();
        }
    }
}
