/*
 * Builds a single-line text field with a clear icon and, for password input, a show/hide eye icon,
 * all in one horizontal row aligned to the bottom. init creates the inner EditText and applies the
 * styled attributes read from XML. Only then does it add the icons, so whether the eye exists can
 * depend on the input type already set. A TextWatcher and a focus listener enforce one rule: the
 * icons are visible only while the field has focus and holds text. The enabled flag is shared by
 * setEnabled and the icon click handlers, and focus changes are forwarded to listeners added
 * through addOnFocusChangeListener.
 */
package com.rentedex.cmp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.DisplayUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ClearAbleEditText extends LinearLayout {

    private EditText               edit;
    private ImageView              eye;
    /**
     * Extra focus listeners, called in insertion order after the icons are updated, because init
     * already fills the inner field's single focus-listener slot.
     */
    private ArrayList<OnFocusChangeListener> onFocusChangeListeners = new ArrayList<>();
    /**
     * Mirrors the value passed to setEnabled; the clear and eye click handlers return early while
     * it is false.
     */
    private boolean          enabled             = true;


    public ClearAbleEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public ClearAbleEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ClearAbleEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClearAbleEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    /**
     * Shared by every constructor; the theme lookup uses defStyleAttr with a default style
     * resource of 0.
     */
    void init(AttributeSet attrs, int defStyleAttr) {

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        edit = new EditText(getContext());
        // Width 0 with weight 1 lets the field take all the width left after the 40dp icons, and
        // the fixed 40dp height matches the icons so the row lines up at the bottom.
        LayoutParams editParams = new LayoutParams(0, DisplayUtil.dip2px(40));
        editParams.weight = 1;
        editParams.gravity = Gravity.BOTTOM;
        edit.setLayoutParams(editParams);
        edit.setPadding(0, 0, 0, 0);
        addView(edit);

        edit.setMaxLines(1);
        edit.setSingleLine();
        edit.setGravity(Gravity.START);
        edit.setTextDirection(TEXT_DIRECTION_LOCALE);
        edit.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        edit.setBackground(null);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ClearAbleEditText, defStyleAttr, 0);
        // getIndexCount covers only the attributes actually present, so unset attributes keep the
        // EditText defaults.
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            // attr is the index within R.styleable.ClearAbleEditText
            switch (attr) {
                case R.styleable.ClearAbleEditText_edit_hint: // hint
                    String hint = a.getString(attr);
                    edit.setHint(hint);
                    break;
                case R.styleable.ClearAbleEditText_edit_background: // background
                    int resId = a.getResourceId(attr, 0);
                    if (resId != 0) {
                        edit.setBackgroundResource(resId);
                    }
                    break;
                case R.styleable.ClearAbleEditText_edit_text_size: // text size
                    // The dimension is already in pixels, hence COMPLEX_UNIT_PX below; a zero or
                    // missing value is skipped.
                    float size = a.getDimension(attr, 0);
                    if (size > 0) {
                        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                    break;
                case R.styleable.ClearAbleEditText_edit_text_hint_color: // hint color
                    int hintColor = a.getInt(attr, 0);
                    if (hintColor != 0) {
                        edit.setHintTextColor(hintColor);
                    }
                    break;
                case R.styleable.ClearAbleEditText_edit_max_length: // max length
                    // A positive value replaces every existing input filter with one LengthFilter;
                    // a value of 0 or less leaves the filters unchanged.
                    int length = a.getInt(attr, 0);
                    if (length > 0) {
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(length);
                        edit.setFilters(filters);
                    }
                    break;
                case R.styleable.ClearAbleEditText_edit_input_type: // input type
                    String inputType = a.getString(attr);
                    if (inputType != null) {
                        // Only these three strings are recognised, and any other value keeps the
                        // default input type. textPassword combines the password variation with
                        // the text class, which is exactly the value the eye toggle compares
                        // against.
                        switch (inputType) {
                            case "text":
                                this.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                                break;
                            case "number":
                                this.edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                                break;
                            case "textPassword":
                                this.edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                                break;
                        }
                    }
                    break;
            }
        }
        a.recycle();

        // The clear icon is 40dp square with 10dp padding on the top, start and bottom but none at
        // the end. It starts hidden until the field is focused and non-empty.
        ImageView delete = new ImageView(this.getContext());
        LayoutParams deleteParams = new LayoutParams(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40));
        deleteParams.setMarginStart(DisplayUtil.dip2px(5));
        deleteParams.gravity = Gravity.BOTTOM;
        delete.setLayoutParams(deleteParams);
        int deleteRadio = DisplayUtil.dip2px(10);
        delete.setPadding(deleteRadio, deleteRadio, 0, deleteRadio);
        delete.setImageResource(R.drawable.login_icon_delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enabled) {
                    return;
                }
                // setText also moves the cursor to the end and requests focus; because the text is
                // now empty, the watcher then hides both icons.
                setText("");
            }
        });
        delete.setVisibility(GONE);
        addView(delete);

        // The eye is created only if the input type set from the attributes has a password
        // variation bit at this point, so later input-type changes never add it.
        if ((edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) > 0 ||
                (edit.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) > 0) {
            eye = new ImageView(this.getContext());
            LayoutParams eyeParams = new LayoutParams(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40));
            eyeParams.leftMargin = DisplayUtil.dip2px(5);
            eyeParams.gravity = Gravity.BOTTOM;
            eye.setLayoutParams(eyeParams);
            int eyeRadio = DisplayUtil.dip2px(10);
            eye.setPadding(0, eyeRadio, 0, eyeRadio);
            eye.setImageResource(R.drawable.login_icon_eye);
            eye.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!enabled) {
                        return;
                    }
                    // The caret position is saved before switching between hidden and visible
                    // password and reapplied afterwards, so toggling keeps the cursor where the
                    // user left it.
                    int mark = edit.getSelectionStart();
                    // Exactly PASSWORD|CLASS_TEXT counts as hidden. Any other value, including
                    // VISIBLE_PASSWORD|CLASS_TEXT, is treated as shown and switches back to
                    // hidden.
                    if (getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                        setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        eye.setImageResource(R.drawable.login_icon_eye_open);
                    } else {
                        setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        eye.setImageResource(R.drawable.login_icon_eye);
                    }
                    edit.setSelection(mark);
                }
            });
            eye.setVisibility(GONE);
            addView(eye);
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Icons appear only while the field has focus and contains text; typing into an
                // unfocused field, or clearing the text, hides them.
                if (edit.isFocused() && s != null && !TextUtils.isEmpty(s)) {
                    delete.setVisibility(VISIBLE);
                    if (eye != null) {
                        eye.setVisibility(VISIBLE);
                    }
                } else {
                    delete.setVisibility(GONE);
                    if (eye != null) {
                        eye.setVisibility(GONE);
                    }
                }
            }
        };
        edit.addTextChangedListener(watcher);

        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Applies the same visibility rule on a focus change, since the text watcher does
                // not run when only the focus moves.
                if (!hasFocus || TextUtils.isEmpty(getEditableText())) {
                    delete.setVisibility(GONE);
                    if (eye != null) {
                        eye.setVisibility(GONE);
                    }
                } else {
                    delete.setVisibility(VISIBLE);
                    if (eye != null) {
                        eye.setVisibility(VISIBLE);
                    }
                }
                for (OnFocusChangeListener listener : onFocusChangeListeners) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        });

        // Runs the watcher once on the initial text so the icons start in the state the rule
        // gives; the new field is not focused yet, so they stay hidden.
        watcher.afterTextChanged(getEditableText());
    }

    private Editable getEditableText() {
        return edit.getEditableText();
    }

    private void setInputType(int type) {
        edit.setInputType(type);
    }

    private int getInputType() {
        return edit.getInputType();
    }


    /**
     * text must not be null, because its length places the cursor at the end; for example, "abc"
     * leaves the cursor at 3. Focus is requested so the icons can show for non-empty text.
     */
    public void setText(CharSequence text) {
        edit.setText(text);
        edit.setSelection(text.length());
        edit.requestFocus();
    }

    public void setHint(String hint) {
        edit.setHint(hint);
    }


    public void addOnFocusChangeListener(OnFocusChangeListener l) {
        onFocusChangeListeners.add(l);
    }


    public void addTextChangedListener(@NotNull TextWatcher watcher) {
        edit.addTextChangedListener(watcher);
    }

    public Editable getText() {
        return edit.getText();
    }

    public void setSelection(int index) {
        edit.setSelection(index);
    }

    public void setTextColor(int color) {
        edit.setTextColor(color);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        edit.removeTextChangedListener(watcher);
    }

    public int getSelectionStart() {
        return edit.getSelectionStart();
    }

    /**
     * Disables the inner field and records the flag that the icon click handlers read.
     */
    @Override
    public void setEnabled(boolean enabled) {
        edit.setEnabled(enabled);
        this.enabled = enabled;
    }

    /**
     * Exposes the inner field. Replacing its focus listener through this reference would drop the
     * icon visibility updates and the forwarding to added listeners.
     */
    public EditText getEdit() {
        return edit;
    }
}
