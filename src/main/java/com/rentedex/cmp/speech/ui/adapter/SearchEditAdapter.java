/*
 * Builds a recipient input row. Members with an org ID appear as disabled name labels, and the
 * member with a null org ID marks the slot for an EditText, which is expected to sit last, where
 * the user types a search. Typed text is debounced on a Handler and reaches SearchEditListener 500
 * ms after the last change. Pressing delete in an already empty field removes the member just
 * before that slot. Whenever the edit row is attached it is cleared, optionally prefilled from
 * editString and focused. It then gets the soft keyboard if the hosting speech activity is not
 * paused and isShowKeyBoard is set. mEditText points at the most recently created edit field, so
 * hideKeyBord, ClickEdit and clearEdit can reach it.
 */
package com.rentedex.cmp.speech.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.domain.engine.ScriptStepEngine;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.activity.speech.SpeechActivity;
import com.rentedex.cmp.speech.ui.activity.speechnew.SpeechNewActivity;

import java.util.List;

public class SearchEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type returned for members that have an org ID.
     */
    private int isSelectedPeople = 1;   //是选择的人员
    /**
     * View type returned for the member whose org ID is null, which becomes the text field.
     */
    private int isEdit = 2;     //是编辑框
    private Context mContext;
    private List<CMPOfflineContactMember> memberList;
    /**
     * Assigned in the EditHolder constructor, so it is the latest edit field created and stays
     * null until one exists.
     */
    private EditText mEditText;
    /**
     * Receives the text of each debounced search just before it is delivered to the listener.
     */
    private String name = "";
    private SearchEditListener editListener;
    /**
     * Set by every text change and reset on every delete key-up. It lets the key handler tell a
     * delete that just removed a character from one pressed in an already empty field.
     */
    private boolean isTextChanged = false;
    private Handler handler;
    private boolean isShowKeyBoard = true;
    /**
     * One-shot prefill text, consumed and reset to "" by onViewAttachedToWindow or ClickEdit.
     */
    private String editString;

    public void setEditString(String editString) {
        this.editString = editString;
    }

    public List<CMPOfflineContactMember> getMemberList() {
        return memberList;
    }

    public void setEditListener(SearchEditListener editListener) {
        this.editListener = editListener;
    }

    public SearchEditAdapter(Context context, List<CMPOfflineContactMember> memberList, boolean isShowKeyBoard) {
        mContext = context;
        this.memberList = memberList;
        this.isShowKeyBoard = isShowKeyBoard;
        // The Handler binds to the constructing thread's Looper, so the adapter must be created on
        // a thread that has one, normally the UI thread. The debounced search runs there.
        handler = new Handler();
    }

    /**
     * Nothing is notified here; the caller must refresh the RecyclerView after swapping the list.
     */
    public void setMemberList(List<CMPOfflineContactMember> memberList, boolean isShowKeyBoard) {
        this.memberList = memberList;
        this.isShowKeyBoard = isShowKeyBoard;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myHolder;
        if (viewType == isEdit) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_et, parent, false);
            myHolder = new EditHolder(view);
        } else {
            // The label is inflated with a null parent, so layout_ attributes on its root are not
            // applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_tv, null);
            myHolder = new TextHolder(view);
        }

        return myHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TextHolder) {
            TextHolder tHolder = (TextHolder) holder;
            String nameS = memberList.get(position).getName();
            String ChainName;
            // With [A, B, edit] both labels get the separator, "A、" and "B、", because the last
            // position is normally the edit row.
            if (position != getItemCount() - 1) {              //不是最后一个就加上逗号。
                ChainName = nameS + "、";
            } else {
                ChainName = nameS;
            }
            tHolder.userName.setText(ChainName);

            // Disabling the label keeps it from reacting to taps.
            tHolder.userName.setEnabled(false);          //取消clickable


        } else if (holder instanceof EditHolder) {
            EditHolder editHolder = (EditHolder) holder;
            // A size of 1 means only the edit slot exists and no one has been chosen yet, so the
            // hint is shown.
            if (memberList.size() == 1) {
                editHolder.editText.setHint(mContext.getResources().getString(R.string.speech_input_hint));
                editHolder.editText.setHintTextColor(mContext.getResources().getColor(R.color.speech_hint_color));
            } else {
                editHolder.editText.setHint("");
            }
            // setOnKeyListener replaces any earlier listener, so rebinding does not stack key
            // handlers.
            editHolder.editText.setOnKeyListener((view, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {     //检测删除键
                    // Trace: the field holds "a" and delete is pressed. The text change empties it
                    // and sets isTextChanged, so key-up removes no one and only resets the flag. A
                    // second delete in the empty field then removes a member.
                    if (editHolder.editText.getEditableText().toString().equals("") && !isTextChanged) {       //当前编辑框为空 且上一个键不是文字删除。才会被删除
                        if (memberList.size() > 1) {                                                        //至少要有一个人员存在
                            // size - 2 is the member just before the trailing edit slot: [A, B,
                            // edit] becomes [A, edit].
                            memberList.remove(memberList.size() - 2);
                            notifyDataSetChanged();
                        }
                    }
                    isTextChanged = false;
                }
                return false;
            });

            // The previous watcher must be removed, or every rebind would add another watcher and
            // each one would fire its own search.
            if (editHolder.textWatcher != null) {
                editHolder.editText.removeTextChangedListener(editHolder.textWatcher);
            }
            editHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // In the single-choice case, or while the current intent is SENDIMMESSAGE, a
                    // size of 2 means one member plus the edit slot. The one allowed person is
                    // already chosen, so any typed text is wiped and a toast says only one person
                    // may be entered.
                    if ((XiaoZhiUtil.isSingleChooseScence() || ("SENDIMMESSAGE".equals(ScriptStepEngine.getInstance().getCurrentIntent()))) && memberList.size() == 2 && s.length() > 0) {
                        editHolder.editText.getEditableText().clear();
                        Toast.makeText(BaseApplication.getInstance(), "只允许输入一个人员", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    isTextChanged = true;
                    // drop the pending search so only the last input within 500 ms is delivered
                    handler.removeCallbacksAndMessages(null);
                    // Typing three characters 100 ms apart cancels the first two posts, so the
                    // search runs once, 500 ms after the third character.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("editedit", "postrun" + s.toString());
                            // The Editable is read when the delayed task runs, not when it was
                            // posted, so it gives the field's text at that moment.
                            name = s.toString();
                            // setEditListener must be called before any text is typed.
                            editListener.afterTextChanged(s);
                        }
                    }, 500);

                }
            };
            editHolder.editText.addTextChangedListener(editHolder.textWatcher);
        }
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof EditHolder) {
            LogUtils.i("searchsearch", () -> "onViewAttached");
            EditHolder editHolder = (EditHolder) holder;
            // The field is emptied on every attach, so text typed before the row scrolled away is
            // not kept; only editString is restored.
            editHolder.editText.getEditableText().clear();
            editHolder.editText.requestFocus();
            if (!TextUtils.isEmpty(editString)) {
                editHolder.editText.setText(editString);
                editHolder.editText.setSelection(editString.length());
                // Clearing editString makes the prefill happen once.
                editString = "";
            }
            // The keyboard request is posted so that it runs after the current message, once the
            // field is attached and has taken focus.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("editsearch", () -> "showKeyborad");
                    showKeyBork(editHolder.editText);

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The member type decides the row: a null org ID means the edit row, and anything else
        // means a name label.
        if (memberList.get(position).getOrgID() == null) {
            return isEdit;
        } else {
            return isSelectedPeople;
        }
    }

    /**
     * Does nothing until an edit holder has been created; otherwise it hides the keyboard using
     * the field's window token.
     */
    public void hideKeyBord() {
        if (mEditText != null) {
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
    }

    private void showKeyBork(EditText editText) {
        // The keyboard is shown only when the context is a SpeechActivity or a SpeechNewActivity
        // that is not paused, and only while isShowKeyBoard is set; any other context never gets
        // it.
        if (mContext instanceof SpeechActivity && !((SpeechActivity) mContext).isActivityPause() && isShowKeyBoard) {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }
        if ((mContext instanceof SpeechNewActivity) && !((SpeechNewActivity) mContext).isActivityPause() && isShowKeyBoard) {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * Turns the keyboard back on and then focuses, prefills and shows it like an attach does, but
     * without clearing the text already typed.
     */
    public void ClickEdit() {
        isShowKeyBoard = true;
        if (mEditText != null) {
            mEditText.requestFocus();
            if (!TextUtils.isEmpty(editString)) {
                mEditText.setText(editString);
                mEditText.setSelection(editString.length());
                editString = "";
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showKeyBork(mEditText);

                }
            });
        }
    }

    public void clearEdit() {
        if (mEditText != null) {
            // Clearing fires the TextWatcher, so an empty search reaches the listener 500 ms
            // later.
            mEditText.getEditableText().clear();
        }
    }

    //已选择的人员
    class TextHolder extends RecyclerView.ViewHolder {


        private TextView userName;


        public TextHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be a TextView, because it is cast directly.
            userName = (TextView) itemView;

        }
    }

    //编辑框
    public class EditHolder extends RecyclerView.ViewHolder {


        private EditText editText;
        private TextWatcher textWatcher;

        public EditHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be an EditText; the constructor also records it
            // as the adapter's current edit field.
            editText = (EditText) itemView;
            mEditText = editText;
        }

    }

    public interface SearchEditListener {
        void afterTextChanged(Editable s);
    }


}
