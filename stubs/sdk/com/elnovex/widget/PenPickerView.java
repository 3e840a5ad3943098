/*
 * Stand-in for part of the e-ink pen SDK (com.elnovex), which the app ships only in part: the pen
 * picker of the pen device. Here it is a plain list of three pens; the one picked goes to the
 * callback given in onAdded.
 */
package com.elnovex.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.elnovex.penpanel.PenPanel;

public class PenPickerView {
    private static final String[] NAMES = {"Black", "Blue", "Red"};
    private static final PenPanel.Pen[] PENS = {
            new PenPanel.Pen(Color.BLACK, 4f), new PenPanel.Pen(Color.BLUE, 4f), new PenPanel.Pen(Color.RED, 4f)};

    private final Context context;
    private PenPanel.Callback callback;

    public PenPickerView(Context context, String packageName) {
        this.context = context;
    }

    public void onAdded(ViewGroup parent, PenPanel.Callback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, View anchor) {
        new AlertDialog.Builder(activity).setItems(NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.sendPenChanged(context, PENS[which]);
                }
            }
        }).show();
    }
}
