/*
 * Builds and shows a forward-confirmation dialog for one instant message to a chosen conversation.
 * It inflates a custom layout, fills in the avatar and name, picks a preview from the message's
 * runtime type, and collects an optional remark of up to 100 characters. When the send button is
 * pressed, the remark is stored on the ContactForwardUtil singleton before the caller's callback
 * runs, so the callback can read it from there. The dialog also dismisses itself if the hosting
 * Activity is destroyed.
 */
package com.rentedex.cmp.utiles.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.rongyun.message.ForwarderMessage;
import com.rentedex.rongyun.utile.ContactForwardUtil;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class CMPDialogUtile extends CMPDialogUtil {



    /**
     * Shows the forward dialog for one message. Context must be an Activity because it is cast for
     * the destroy hook below. With a null callback, no buttons or back key report anything to a
     * caller.
     */
    public static void showForwardView(final Context context, String imagePath, String name, final MessageContent messageContent, final DilagOnClickButton callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_contact_forward, null);
        // Touches outside and the cancel action are both disabled, so the back key does not close
        // the dialog and only reaches the key listener attached below; the custom view is placed
        // in a scroll container.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText("发送")
                .negativeText("取消")
                .customView(view, true);
        ImageView icon = (ImageView) view.findViewById(R.id.dialog_contact_forward_icon);
        GlideUtils.loadWithSession(context, imagePath, R.drawable.uc_ic_head_img, icon, true, true, ImageView.ScaleType.FIT_CENTER);
        TextView conversionName = (TextView) view.findViewById(R.id.dialog_contact_forward_name);
        conversionName.setText(name);
        final EditText farwardRemark = (EditText) view.findViewById(R.id.dialog_contact_forward_remark);
        farwardRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the remark at 100 characters. For example, pasting text up to a length of
                // 130 deletes characters 100 to 129 and shows a toast. The replace fires
                // afterTextChanged again, but the length is then 100, so the check does not
                // repeat.
                if (editable.toString().length() > 100) {
                    Toast.makeText(context, "不能超过100个汉字", Toast.LENGTH_SHORT).show();
                    editable.replace(100, editable.toString().length(), "");
                }
            }
        });

        // Each branch shows exactly one preview area: the text view for text, image, voice,
        // location and forwarded messages, and the document row for files. Any other content type
        // leaves the layout's default visibility untouched.
        if (messageContent instanceof TextMessage) {
            TextView textView = (TextView) view.findViewById(R.id.dialog_contact_forward_text);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.dialog_contact_forward_image).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_contact_forward_doc).setVisibility(View.GONE);
            // The text content is parsed as HTML, so markup inside the message is rendered rather
            // than shown literally.
            textView.setText(Html.fromHtml(((TextMessage) messageContent).getContent()));
        } else if (messageContent instanceof ImageMessage) {
            TextView textView = (TextView) view.findViewById(R.id.dialog_contact_forward_text);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.dialog_contact_forward_image).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_contact_forward_doc).setVisibility(View.GONE);
            // Images are previewed only by a string resource, not by the picture itself; the image
            // view stays hidden.
            textView.setText(R.string.rc_message_content_image);
        } else if (messageContent instanceof FileMessage) {
            view.findViewById(R.id.dialog_contact_forward_text).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_contact_forward_image).setVisibility(View.GONE);
            RelativeLayout docLayout = (RelativeLayout) view.findViewById(R.id.dialog_contact_forward_doc);
            docLayout.setVisibility(View.VISIBLE);
            ImageView fileImageView = (ImageView) view.findViewById(R.id.dialog_contact_forward_doc_icon);
            TextView textView = (TextView) view.findViewById(R.id.dialog_contact_forward_doc_name);
            TextView size = (TextView) view.findViewById(R.id.dialog_contact_forward_doc_size);

            FileMessage fileMessage = (FileMessage) messageContent;
            String fileName = fileMessage.getName();

            // The file icon is chosen from the file name's type, and the size is formatted from
            // the byte count, both through the IM kit helpers.
            fileImageView.setImageResource(FileTypeUtils.fileTypeImageId(fileName));
            textView.setText(fileName);
            size.setText(FileTypeUtils.formatFileSize(fileMessage.getSize()));
        } else if (messageContent instanceof VoiceMessage) {
            TextView textView = (TextView) view.findViewById(R.id.dialog_contact_forward_text);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.dialog_contact_forward_image).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_contact_forward_doc).setVisibility(View.GONE);
            textView.setText(R.string.rc_message_content_voice);
        } else if (messageContent instanceof LocationMessage) {
            TextView textView = (TextView) view.findViewById(R.id.dialog_contact_forward_text);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.dialog_contact_forward_image).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_contact_forward_doc).setVisibility(View.GONE);
            LocationMessage locationMessage = (LocationMessage) messageContent;
            // The preview is the location label followed directly by the point-of-interest text,
            // with no separator.
            textView.setText(String.format("%s%s", context.getResources().getString(R.string.rc_message_content_location), locationMessage.getPoi()));
        } else if (messageContent instanceof ForwarderMessage) {
            TextView textView = (TextView) view.findViewById(R.id.dialog_contact_forward_text);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.dialog_contact_forward_image).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_contact_forward_doc).setVisibility(View.GONE);
            textView.setText(((ForwarderMessage) messageContent).getContent());
        }


        // Handlers are attached only when a callback exists; otherwise the buttons just close the
        // dialog.
        if (callback != null) {
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Focus moves to the remark field so its window token can be used to hide the
                    // keyboard. The remark is then stored on the shared forward helper before the
                    // callback runs, so the callback sees the current text.
                    farwardRemark.requestFocus();
                    InputMethodManager imm = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(farwardRemark.getWindowToken(), 0);
                    ContactForwardUtil.getInstance().setRemark(farwardRemark.getText().toString());
                    callback.buttonOnClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancel reports BUTTON_NEGATIVE and leaves the stored remark
                            // unchanged.
                            callback.buttonOnClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
        }
        final MaterialDialog dialog = builder.build();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back-key events that are not auto-repeats call the callback with 0 instead of a
                // button constant. Returning false leaves the key to the dialog's normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (callback != null)
                        callback.buttonOnClick((MaterialDialog) dialog, 0);
                }
                return false;
            }
        });
        // Dismisses the dialog if it is still showing when the Activity is destroyed, so no window
        // stays attached to a finished Activity.
        AndroidUtil.doOnDestroy((Activity) context, new AndroidUtil.EventCallback() {
            @Override
            public void onEvent() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        dialog.show();
    }
}
