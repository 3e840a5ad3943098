/*
 * Runs a chat screen for a speech assistant. The screen shows a message list inside a scroll view
 * with a spacer view below it, a guide page that swaps with that list, and a bottom bar that
 * switches between a microphone with a waveform and a keyboard editor. Controller and presenter
 * callbacks feed BaseViewModel items into SpeechHandler, which replays them on the main thread in
 * handleBaseViewModel or handleBaseViewModels. Those methods set nodeType, which decides whether
 * the editor is a plain text field or a member-picking chip list. The fields isText, iszhiding,
 * currentPosition and nestHeight work together to resize the spacer so the newest exchange can be
 * scrolled into place. onCreate must call initSet first because it creates the presenter and
 * handler that later steps use, and closing goes through myfinish and finishActivity, which reset
 * the shared controller.
 */
package com.rentedex.cmp.speech.ui.activity.speechnew;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.KeyboardShowListener;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.manager.CMPOfflineContactManager;
import com.rentedex.cmp.lib_swipeclose.SwipeCloseBaseActivity;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.CMPDecoupledUtil;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.OrientationControl;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.manager.SpeechDownLoadManager;
import com.rentedex.cmp.speech.data.manager.SpeechFindUserManager;
import com.rentedex.cmp.speech.data.manager.SpeechFrequentContactsManager;
import com.rentedex.cmp.speech.data.model.BootPage;
import com.rentedex.cmp.speech.data.model.CreateCard;
import com.rentedex.cmp.speech.data.model.CreateIntent;
import com.rentedex.cmp.speech.data.model.FaqOpenResponse;
import com.rentedex.cmp.speech.data.model.ListGuideData;
import com.rentedex.cmp.speech.data.model.SpeechQaFileData;
import com.rentedex.cmp.speech.data.model.SpeechQaTipData;
import com.rentedex.cmp.speech.data.model.SpeechQaTipsSet;
import com.rentedex.cmp.speech.data.model.XzInfoManager;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.engine.ScriptManageEngine;
import com.rentedex.cmp.speech.domain.engine.ScriptStepEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.myinterface.SoundSizeInterface;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.activity.speech.SpeechContract;
import com.rentedex.cmp.speech.ui.activity.speech.SpeechPresenter;
import com.rentedex.cmp.speech.ui.adapter.ContentNewAdapter;
import com.rentedex.cmp.speech.ui.adapter.CreateCardAdapter;
import com.rentedex.cmp.speech.ui.adapter.FrequentContactsAdapter;
import com.rentedex.cmp.speech.ui.adapter.GuideFirstAdapter;
import com.rentedex.cmp.speech.ui.adapter.GuideSecondAdapter;
import com.rentedex.cmp.speech.ui.adapter.LeaveCategoryAdapter;
import com.rentedex.cmp.speech.ui.adapter.ListGuideAdapter;
import com.rentedex.cmp.speech.ui.adapter.QaGuideFirstAdapter;
import com.rentedex.cmp.speech.ui.adapter.QaGuideSecondAdatper;
import com.rentedex.cmp.speech.ui.adapter.SameNameAdapter;
import com.rentedex.cmp.speech.ui.adapter.SearchEditAdapter;
import com.rentedex.cmp.speech.ui.adapter.SearchPeopleAdapter;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;
import com.rentedex.cmp.speech.ui.myinterface.EmptyLayoutRender;
import com.rentedex.cmp.speech.ui.myinterface.ItemTextSelectListener;
import com.rentedex.cmp.speech.ui.myinterface.ReciveTypeInterface;
import com.rentedex.cmp.speech.ui.util.DPPX;
import com.rentedex.cmp.speech.ui.util.PxToDp;
import com.rentedex.cmp.speech.ui.view.DilatingDotsProgressBar;
import com.rentedex.cmp.speech.ui.view.FlowLayoutManager;
import com.rentedex.cmp.speech.ui.view.HorientalLayout;
import com.rentedex.cmp.speech.ui.view.HorientalRecyclerView;
import com.rentedex.cmp.speech.ui.view.MaxHRecyclerView;
import com.rentedex.cmp.speech.ui.view.MeasureFlowLayoutManager;
import com.rentedex.cmp.speech.ui.view.NoLastDividerItemDecoration;
import com.rentedex.cmp.speech.ui.view.SpaceItemDecoration;
import com.rentedex.cmp.speech.ui.view.WaveLineView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * Acts as the presenter's view, as the click listener and as the callback target for several list
 * adapters and for the dialog broadcast receiver, so many public methods here are entered from
 * those collaborators rather than from this class.
 */
public class SpeechNewActivity extends SwipeCloseBaseActivity implements SpeechContract.View, View.OnClickListener, ReciveTypeInterface, EmptyLayoutRender, FrequentContactsAdapter.FrequentSelectListener, ContentNewAdapter.ContentAdapterClickListener, SearchPeopleAdapter.SearchPeopleItemClickListener, SearchEditAdapter.SearchEditListener, SameNameAdapter.SameNameListener, ShowDialogBroadReciver.ShowDialogLinserer, LeaveCategoryAdapter.LeaveCategorySelectListener, ItemTextSelectListener {

    /**
     * Assigned in initSet and onResume, cleared in onStop and finishActivity, so hasActivity
     * reports true from creation until stop and again after each resume.
     */
    private static SpeechNewActivity instance = null;

    private ContentNewAdapter mContentAdapter;

    /**
     * Read by onResume so that background wake-up is restarted only when coming back from a pause,
     * not on the first resume.
     */
    public boolean isActivityPause() {
        return isActivityPause;
    }

    private LinearLayout listGuideLy;
    private RecyclerView listGuideRv;
    private LinearLayout emptyLayout; // 填充的空view
    private RelativeLayout mContentLy; // 内容布局
    private NestedScrollView mContentScrollView;
    private BaseController myContorller;
    private DilatingDotsProgressBar mAnalyzeProgressBar;
    private KProgressHUD hud;
    private EditText inputEt;
    private RelativeLayout mMainInputLayout;
    private RelativeLayout mAnalyzeLayout;
    private SpeechContract.Presenter presenter;
    private RecyclerView mFrequentRv; // 用来显示常用联系人
    private RelativeLayout mFrequentLayout; // 常用联系人的布局
    private RecyclerView mContentRv; // 聊天内容布局
    private RelativeLayout mSearchPeopleLayout;
    private MaxHRecyclerView mSearchPeopleRv;
    private TextView mSearchPeopleTip;
    /**
     * Contacts picked in the frequent-contacts strip, keyed by index; submitted by the frequent
     * submit button and handed to the person picker by ClickMore.
     */
    private SparseArray<CMPOfflineContactMember> mFrequentSelectArray;
    private Button mFrequentSubmitBtn;
    private RelativeLayout mSearchEditLayout;
    private MaxHRecyclerView mSearchEditRv;
    private SearchEditAdapter mSearchEditAdapter;
    /**
     * lastY and currentY are shared by the touch listeners on the content scroll view and on the
     * first guide list, and each gesture overwrites them on ACTION_DOWN.
     */
    private float lastY;
    private float currentY;
    /**
     * Updated inside a posted runnable from the keyboard listener, so it trails the actual
     * keyboard state by one message loop turn.
     */
    private boolean isShowKeyBoard = false;
    /**
     * Height of the content layout, measured in a post after the first layout; it stays 0 until
     * then, and every spacer height below is derived from it.
     */
    private int nestHeight = 0;
    /**
     * One-shot guard so that only the first global layout of the scroll view sets the initial
     * spacer height.
     */
    private boolean isStart = true;
    private RecyclerView firstGuideRv, sameNameRv;
    private HorientalRecyclerView secondGuideRv;
    private HorientalLayout secondGuideLayout;
    private TextView secondGuideTitle;
    private RecyclerView cardContentRv;
    private RecyclerView leaveCategoryRv; // 请假类型的布局
    private TextView cardTitle;
    private LinearLayout createCardLayout;
    private LinearLayout createActionLayout;
    private TextView createCancel, createModify, createSend;
    private TextView firstNote;
    private Dialog downDialog;

    /**
     * A leave category tap is treated like recognised text with no contact name, so it goes
     * through the same path as a spoken answer.
     */
    @Override
    public void categorySelect(String str) {
        resultData(str, "");
    }

    @Override
    public void selectText(String str) {
        // When the guide is on screen, the chat page is brought back before the selected text is
        // sent, so the reply lands on a visible list.
        boolean b = guideLayout.getVisibility() == View.VISIBLE;
        if (b) {
            showContentPage();
        }
        resultData(str, "");
    }

    /**
     * While true, the content list's layout listener skips its own spacer sizing; the empty
     * layout's listener consumes the flag on the next layout, scrolls the page and clears it.
     */
    private boolean iszhiding;
    /**
     * Adapter index where the latest exchange starts; spacer height is measured from this item's
     * top to the last visible item's bottom, and it is reset to the item count after each scroll.
     */
    private int currentPosition = 0;

    /**
     * Moves work onto the main thread; holding the activity through a WeakReference lets queued
     * messages be dropped once the activity is gone instead of keeping it alive.
     */
    private static class SpeechHandler extends Handler {

        private final WeakReference<SpeechNewActivity> mActivity;

        private SpeechHandler(SpeechNewActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the activity was collected, so the message is ignored.
            SpeechNewActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // what 1 stops listening, what 2 carries a list of models, and anything else
            // (including the what 0 from a plain obtainMessage call in getMesToRefresh) carries a
            // single model.
            switch (msg.what) {
                case 1:
                    activity.stopAnimation();
                    break;
                case 2:
                    activity.handleBaseViewModels((ArrayList<BaseViewModel>) msg.obj);
                    break;
                default:
                    activity.handleBaseViewModel((BaseViewModel) msg.obj);
                    break;
            }
        }
    }


    private SpeechHandler mHandler;
    private ShowDialogBroadReciver showDialogBroadReciver;
    private boolean isShowSecondGuide = false; // 第二层用户指南是否显示
    /**
     * Lets an error with codes 3, 6 or 7 open the guide automatically; it is cleared as soon as
     * any model arrives or the guide has been opened once this way.
     */
    private boolean isAutoShowGuide = true;
    private BroadcastReceiver closeSpeechDialogBroadReceiver;
    private boolean isActivityPause = false;
    /**
     * Last keyboard height reported by KeyboardShowListener, used to shrink the spacer for person
     * messages and to tell SearchEditAdapter whether a keyboard is up.
     */
    private int keyBoardHeight = 0;
    /**
     * True between onResume and onStop; alert dialogs are shown only while it holds.
     */
    private boolean isActivityVisible = false;

    @Override
    public void setPresenter(SpeechContract.Presenter presenter) {
        // Called by the SpeechPresenter created in initSet; initSet reads presenter right after
        // that constructor, so the assignment has to happen during construction.
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets keep whatever orientation was requested.
        if ((!DeviceUtils.isPad(this)) && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_speech_new);

        // android 6.0 及以上设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Translucent status has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // before setStatusBarColor has any effect.
            Window window = getWindow();

// add flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


            window.setStatusBarColor(ContextCompat.getColor(this, R.color.speech_new_main_bg));


        }


        // Order matters: initSet creates the presenter and handler used by the later steps,
        // initGuidePage reads tipData before initAccessToken uses it, and initAnimation loads
        // moveAnimation before initFrequentRv attaches it.
        initSet();
        initHeader();
        initController();
        initContent();
        initEmpty();
        initGuidePage();
        initAccessToken();
        initAnimation();
        initFrequentRv();
        initSearchPeopleRv();
        initSearchEdit();
        initVoiceAndInput();
        initReceiver();

        // Records the keyboard height and turns off nested scrolling when the keyboard opens. The
        // rest is posted so it runs after the current layout pass. On close, it drops back to
        // voice mode and, if isOpenReturn was set by hideKeyBoard or setIsOpen, resizes the spacer
        // under the latest exchange.
        KeyboardShowListener.assistActivity(this).setListener((isShow, keyBoardHeight) -> {
            this.keyBoardHeight = keyBoardHeight;

            LogUtils.i("speechlog", () -> "isShow = " + isShow + "， keyboardHeight = " + keyBoardHeight + "， nestHeight = " + nestHeight);
            if (isShow) {
                mContentScrollView.setNestedScrollingEnabled(false);
            }
            new Handler().post(() -> {
                isShowKeyBoard = isShow;
                if (!isShowKeyBoard) {
                    isVoice = false;
                    voiceImg.setVisibility(View.GONE);
                    keyboardImg.setVisibility(View.VISIBLE);
                    voiceInputLayout.setBackgroundResource(R.color.transparent);
                    myContorller.setIsKeyBoard(false);
                    showVoice();
                    if (isOpenReturn) {
                        isOpenReturn = false;
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mContentRv.getLayoutManager();

                        // Worked example: nestHeight 1200, last item bottom 900 and current item
                        // top 300 give height 600 and a visible spacer of 600. If the current item
                        // is not laid out, only the last item's own height is used.
                        int lastPosition = layoutManager.findLastVisibleItemPosition();

                        View lastView = layoutManager.findViewByPosition(lastPosition);
                        View currenView = layoutManager.findViewByPosition(currentPosition);

                        if (lastView != null) {
                            int height = lastView.getHeight();
                            if (currenView != null) {
                                height = lastView.getBottom() - currenView.getTop();
                            }
                            int bottomHeight = nestHeight - height;
                            Log.i("wuwuwu", "contentHight:   " + height + "----bottomHeight:  " + bottomHeight + " --- nestHeight:  " + nestHeight);
                            Log.i("wuwuwu2", "curr" + currentPosition + " ---- last" + lastPosition);
                            // Set before the spacer changes so that the empty layout's listener
                            // scrolls the page on the resulting layout pass.
                            iszhiding = true;
                            // A result of zero or less means the exchange already fills the
                            // viewport, so the spacer is hidden instead of sized.
                            if (bottomHeight > 0 && bottomHeight <= nestHeight) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, bottomHeight));
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            });
        });


        // Without a loaded script, a dialog is shown whose first button asks ScriptManageEngine to
        // check for an update and whose second closes the screen. With a script, QA mode opens on
        // the guide and normal mode starts listening straight away.
        if (!ScriptManageEngine.getInstance().hasScript()) {
            CMPDialogEntity entity = new CMPDialogEntity();
            entity.setTitle("提示");
            entity.setMessage("小致唤醒失败，确认重新唤醒？");
            ArrayList<String> btnTitils = new ArrayList<>();
            btnTitils.add("确认");
            btnTitils.add("取消");
            entity.setButtonTitles(btnTitils);

            CMPDialogUtil.showAlertView(this, entity, new CMPDialogUtil.DilagOnClickButton() {
                @Override
                public void buttonOnClick(Dialog alertDialog, int index) {
                    if (index == 0) {
                        alertDialog.dismiss();
                        ScriptManageEngine.getInstance().checkScriptUpdate();
                    } else {
                        alertDialog.dismiss();
                        SpeechNewActivity.this.finish();
                    }
                }
            });
        } else {
            if (isQa()) {
                showGuidePage();
            } else {
                startAnimation();
            }
        }
    }


    @Override
    protected void setOrientationByScreen() {
        // Passes true to OrientationControl for this screen; the phone portrait lock in onCreate
        // is applied separately.
        OrientationControl.setOrientationByScreen(this, true);
    }

    @Override
    protected Context getCmpLanguageContext(Context baseContext) {
        // Wraps the base context so the activity's resources follow the language chosen in
        // LanguageUtil.
        return LanguageUtil.attachBaseContext(baseContext);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The soft keyboard is closed on every configuration change, so the keyboard listener then
        // returns the bar to voice mode.
        hideKeyBord(inputEt);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the input mode is kept across recreation; chat content and guide state are rebuilt
        // from scratch.
        outState.putBoolean("isVoice", isVoice);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            isVoice = savedInstanceState.getBoolean("isVoice");
            // isVoice true means the keyboard editor was open, so it is reopened with no preset
            // text.
            if (isVoice) {
                switchToInput(false, null);
            }
        }
    }


    /**
     * Loaded once in initAnimation and reused by the guide, content and frequent-contacts
     * transitions.
     */
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private Animation topInAnimation;
    private Animation topOutAnimation;
    private Animation leftInAnimation;
    private Animation leftOutAnimation;
    private Animation rightInAnimation;
    private Animation rightOutAnimation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Animation moveAnimation;
    private Animation alphaDismissAnimation;

    private void initSet() {
        // Resets the engine's static first-run flag, registers this instance and stores the
        // in_speech_activity flag that finish later sets back to false.
        IFlySpeechEngine.setIsFirst(true);
        instance = this;
        mHandler = new SpeechHandler(this);
        LocalDataUtile.saveDataForKey("in_speech_activity", "true", true);
        isAutoShowGuide = true;

        // The new presenter is not kept here; it reaches the presenter field through setPresenter,
        // which the next line depends on.
        new SpeechPresenter(this);

        // Background wake-up is stopped while this screen owns the microphone; stopAnimation
        // restarts it and finish stops it for this activity.
        presenter.stopWakeUp();
    }

    private ImageView silenceImg;
    private ImageView helpIv;

    private void initHeader() {
        silenceImg = findViewById(R.id.img_speech_main_silence);

        findViewById(R.id.layout_speech_main_exit).setOnClickListener(this);
        findViewById(R.id.layout_speech_main_silence).setOnClickListener(this);
        // The stored value is the string "true" when muted; any other value, including a missing
        // one, shows the unmuted icon.
        String speech_is_silence = LocalDataUtile.getDataForKey("speech_is_silence");
        silenceImg.setImageResource("true".equals(speech_is_silence) ? R.drawable.speech_icon_silence_new : R.drawable.speech_icon_not_silence_new);
    }

    private void initContent() {

        mContentLy = findViewById(R.id.layout_speech_content);
        mContentScrollView = findViewById(R.id.speech_net_scroll);
        firstNote = findViewById(R.id.speech_content_tv_first_note);


        // Posted so the height is read after the first layout; before that nestHeight stays 0.
        mContentLy.post(() -> nestHeight = mContentLy.getHeight());

        // Fires on every layout but acts once because of isStart. The spacer fills the viewport
        // minus the first note, so the note sits alone at the top of an otherwise empty page.
        mContentScrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (isStart) {
                isStart = false;
                emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, nestHeight - firstNote.getHeight()));

            }
        });

        // An upward swipe of more than 50 px that ends while the scroll view is already at its
        // bottom opens the guide. For example, down at y 600 and up at y 520 gives 80. Returning
        // false keeps normal scrolling.
        mContentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastY = motionEvent.getY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    currentY = motionEvent.getY();
                    if (lastY - currentY > 50 && !mContentScrollView.canScrollVertically(1)) {
                        showGuidePage();
                    }
                }
                return false;
            }
        });


        mContentRv = findViewById(R.id.speech_rv_content);

        // Item animations are switched off below, so inserted messages appear at once and the
        // layout listener measures final positions.
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());

        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mContentRv.setLayoutManager(layoutManager);
        mContentRv.setNestedScrollingEnabled(false);
        mContentRv.setItemAnimator(null);

        SpaceItemDecoration decoration = new SpaceItemDecoration(DPPX.Dp2Px(this, 16));
        mContentRv.addItemDecoration(decoration);
        mContentAdapter = new ContentNewAdapter(BaseApplication.getInstance(), new ArrayList<>(), mContentRv);
        mContentAdapter.setListener(this);
        mContentAdapter.setActivity(this);
        mContentRv.setAdapter(mContentAdapter);

        // After each handled model (isText), and unless iszhiding is pending, this waits until the
        // last visible item is past currentPosition. It then sizes the spacer so content plus
        // spacer equals nestHeight, which lets the new exchange scroll to the top.
        mContentRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onGlobalLayout() {


                LinearLayoutManager layoutManager = (LinearLayoutManager) mContentRv.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                View lastView = layoutManager.findViewByPosition(lastVisibleItemPosition);

                View currenView = layoutManager.findViewByPosition(currentPosition);

                if (isText) {
                    if (!iszhiding) {
                        if (currenView != null && lastView != null) {

                            if (lastVisibleItemPosition > currentPosition) {
                                // Cleared before measuring so this sizing runs once per handled
                                // model, even though the listener fires on every layout.
                                isText = false;
                                // Example: nestHeight 1200 and content 500 from the current item's
                                // top to the last item's bottom give a 700 px spacer; content
                                // taller than 1200 falls back to the initial spacer height.
                                int contentHight = lastView.getBottom() - currenView.getTop();


                                int bottomHeight = nestHeight - contentHight;

                                Log.i("wuwuwu", "contentHight:   " + contentHight + "----bottomHeight:  " + bottomHeight + " --- nestHeight:  " + nestHeight);

                                if (bottomHeight > 0 && bottomHeight <= nestHeight) {
                                    emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, bottomHeight));
                                } else {
                                    emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, nestHeight - firstNote.getHeight()));
                                }

                                // Keyboard hiding requested through hideKeyBoard waits until here,
                                // after the spacer has been resized for the new content.
                                if (needHideKeyBoard) {
                                    needHideKeyBoard = false;
                                    hideKeyBord(inputEt);
                                }


                            }

                        }
                    }


                }

            }
        });
    }

    private void initEmpty() {
        emptyLayout = findViewById(R.id.speech_lv_empty);

        // When iszhiding is set, the next layout scrolls the page to one pixel past the spacer's
        // top. It then records the item count as currentPosition, so the next measurement starts
        // at the first item added afterwards.
        emptyLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Log.i("wuwuwu", "top: " + emptyLayout.getTop());
            if (iszhiding) {
                iszhiding = false;
                Log.i("wuwuwu1", "top: " + emptyLayout.getTop() + "bottom:" + mContentRv.getBottom() + "rvHeight" + mContentRv.computeVerticalScrollRange());
                mContentScrollView.smoothScrollTo(0, emptyLayout.getTop() + 1);
                currentPosition = mContentAdapter.getItemCount();
            }
        });


        createCardLayout = findViewById(R.id.speech_create_card_layout);
        createActionLayout = findViewById(R.id.speech_create_action_layout);
        createCancel = findViewById(R.id.speech_create_cancel_tv);
        createModify = findViewById(R.id.speech_create_modify_tv);
        createSend = findViewById(R.id.speech_create_send_tv);

        // Each action button sends its current label text, so the labels set by
        // setCrateActionButtonText are exactly what presenter.optionSelect receives.
        createCancel.setOnClickListener(v -> presenter.optionSelect(createCancel.getText().toString()));
        createModify.setOnClickListener(v -> presenter.optionSelect(createModify.getText().toString()));
        createSend.setOnClickListener(v -> presenter.optionSelect(createSend.getText().toString()));


        cardTitle = findViewById(R.id.speech_card_tv_title);

        cardContentRv = findViewById(R.id.speech_card_rv_content);
        cardContentRv.setLayoutManager(new LinearLayoutManager(BaseApplication.getInstance()));
        // Card fields are spaced 10 dp apart; the fields themselves are supplied later by
        // showCreateCard.
        cardContentRv.addItemDecoration(new SpaceItemDecoration(PxToDp.dip2px(BaseApplication.getInstance(), 10)));


        initSameNameRv();
        initLeave();
        initListGuide();
        initAnalyze();
    }

    private void initSameNameRv() {
        sameNameRv = findViewById(R.id.speech_rv_same_name);
        sameNameRv.setLayoutManager(new LinearLayoutManager(this));
        sameNameRv.setHasFixedSize(true);
    }

    /**
     * 初始化请假类型的列表，非动态
     */

    private void initLeave() {
        leaveCategoryRv = findViewById(R.id.speech_leave_category_rv);
        leaveCategoryRv.setLayoutManager(new MeasureFlowLayoutManager(this));
        // The categories are fixed; this single adapter is reused and handleBaseViewModel clears
        // its selection each time the category step comes up.
        LeaveCategoryAdapter adapter = new LeaveCategoryAdapter(this);
        adapter.setLayout(R.layout.item_speech_leave_category_tv_new);
        adapter.setListener(this);
        leaveCategoryRv.setAdapter(adapter);
    }

    private void initListGuide() {
        listGuideLy = findViewById(R.id.speech_list_guide_lv);
        listGuideRv = findViewById(R.id.speech_list_guide_rv);
        listGuideRv.setLayoutManager(new LinearLayoutManager(this));
        // Dividers are drawn between list guide rows but not after the last row.
        NoLastDividerItemDecoration decoration = new NoLastDividerItemDecoration(BaseApplication.getInstance(), LinearLayoutManager.VERTICAL, false);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.line_1_grey);
        // A missing divider drawable fails here during setup instead of later in drawing.
        Objects.requireNonNull(drawable);
        decoration.setDrawable(drawable);

        listGuideRv.addItemDecoration(decoration);
    }

    private void initAnalyze() {
        mAnalyzeLayout = findViewById(R.id.speech_analyze_layout);
        mAnalyzeProgressBar = findViewById(R.id.speech_analyze_progress);
    }

    /**
     * Shows the dots while recognised speech is being analysed; the controller's code 10 and every
     * robot reply hide them again.
     */
    private void startAnalyze() {
        mAnalyzeLayout.setVisibility(View.VISIBLE);
        mAnalyzeProgressBar.showNow();
    }

    private void stopAnalyze() {
        mAnalyzeLayout.setVisibility(View.GONE);
        mAnalyzeProgressBar.hideNow();
    }

    private void initController() {
        // The controller is an application-wide singleton; setCanSpeeak(false) here is undone by
        // finishActivity's setCanSpeeak(true).
        myContorller = BaseController.getInstance(BaseApplication.getInstance());

        myContorller.setCanSpeeak(false);
        myContorller.setIsKeyBoard(false);
        myContorller.setReciveTypeInterface(this);
        myContorller.setEmptyLayoutRender(this);
        //设置语音说话的大小
        myContorller.setSoundSizeInterface(new SoundSizeInterface() {
            @Override
            public void soundzise(int size, int type, JSONObject err) {
                // The controller callback is moved to the UI thread before it touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWaveLineView != null) {

                            // The level is doubled for the waveform, so a reported 15 drives the
                            // line at 30.
                            mWaveLineView.setVolume(size * 2);
                        }
                        switch (type) {
                            case 3: //正在解析数据
                                // Stopping goes through handler message 1, which calls
                                // stopAnimation and so also restarts wake-up.
                                mHandler.sendEmptyMessage(1);
                                break;
                            case 4:  //处理出错
                                mHandler.sendEmptyMessage(1);
                                showErrorDialog(err);
                                break;
                            case 5: //没有解析到
                                mHandler.sendEmptyMessage(1);
                                showErrorDialog(err);
                                break;
                            case 6:    // asr出错
                                mHandler.sendEmptyMessage(1);
                                break;
                            case 7: // 合成出错
                                mHandler.sendEmptyMessage(1);
                                break;
                            case 8: // 开始识别
                                // Only a start-of-recognition event with size 0 shows the
                                // analysing dots; nonzero sizes under code 8 are ignored.
                                if (size == 0) {
                                    startAnalyze();
                                }
                                break;
                            case 9: // 开始录音
                                startAnimation();
                                break;
                            case 10: // 录音完成
                                stopAnalyze();
                                break;
                        }
                    }
                });
            }
        });
    }

    private void initAnimation() {
        bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_bottom_out);
        topInAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_top_in);
        topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_top_out);
        leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_left_out);
        rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_right_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_fade_out);
        moveAnimation = AnimationUtils.loadAnimation(this, R.anim.speech_right_to_left);
        // A 50 ms fade from fully opaque to transparent.
        alphaDismissAnimation = new AlphaAnimation(1, 0);
        alphaDismissAnimation.setDuration(50);
    }

    private RelativeLayout guideLayout;

    private void initGuidePage() {
        guideLayout = findViewById(R.id.speech_lv_guid);
        firstGuideRv = findViewById(R.id.speech_rv_first_guide);
        firstGuideRv.setLayoutManager(new LinearLayoutManager(this));

        // A non-empty SPEECH_QA_TIPS extra is parsed into tipData, and that alone switches the
        // screen into QA mode (see isQa).
        if (getIntent() != null) {
            String tips = getIntent().getStringExtra("SPEECH_QA_TIPS");
            if (!TextUtils.isEmpty(tips)) {
                tipData = GsonUtil.fromJson(tips, SpeechQaTipData.class);
            }
        }

        NoLastDividerItemDecoration decoration = new NoLastDividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        decoration.setDrawable(getResources().getDrawable(R.drawable.speech_guide_divider));
        // QA mode lists tip sets and can select text directly; normal mode lists the static guide
        // pages from XzInfoManager, and taps open their sub-pages.
        if (isQa()) {
            QaGuideFirstAdapter adapater = new QaGuideFirstAdapter(tipData);
            adapater.setQaFirstClickListener(this::showQaSecondGuide);
            adapater.setSelectListener(this);
            firstGuideRv.addItemDecoration(decoration);
            firstGuideRv.setAdapter(adapater);
        } else {
            GuideFirstAdapter adapter = new GuideFirstAdapter(XzInfoManager.guidePages);
            firstGuideRv.setAdapter(adapter);
            adapter.setItemClickListener((position, data) -> showSecondGuide(data));
        }

        // A downward swipe of more than 50 px at the top of the guide list returns to the chat.
        // For example, down at y 200 and up at y 300 qualifies, and the page then scrolls to
        // emptyLayout bottom minus nestHeight so the last screenful shows.
        firstGuideRv.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                lastY = motionEvent.getY();
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                currentY = motionEvent.getY();
                if (currentY - lastY > 50 && !firstGuideRv.canScrollVertically(-1)) {
                    showContentPage();
                    mContentScrollView.smoothScrollTo(0, emptyLayout.getBottom() - nestHeight);
                }
            }
            return false;
        });

        secondGuideLayout = findViewById(R.id.speech_ll_second_guide);
        secondGuideRv = findViewById(R.id.speech_rv_second_guide);
        secondGuideTitle = findViewById(R.id.second_guide_title);
        secondGuideRv.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.second_guide_back).setOnClickListener(v -> showFirstGuide());

        // QA answers are spaced 10 dp apart, while normal sub-pages reuse the divider decoration
        // of the first guide list.
        if (isQa()) {
            secondGuideRv.addItemDecoration(new SpaceItemDecoration(PxToDp.dip2px(this, 10)));
        } else {
            secondGuideRv.addItemDecoration(decoration);
        }
        // Edge swipe back: a touch that starts within 20 px of the left edge and moves right more
        // than 50 px returns to the first guide, for example down at x 10 and up at x 90.
        // performClick keeps the click accessibility contract.
        secondGuideLayout.setOnTouchListener((v, e) -> {
            float x = e.getX();
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    secondGuideLayout.performClick();
                    currentX = x;
                    if (currentX - lastX > 50 && lastX < 20) {
                        showFirstGuide();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    break;
            }
            return false;
        });

        // Records lastX from touches on the list itself, which is the start point the layout's
        // ACTION_UP check compares against.
        secondGuideRv.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = e.getX();
            }
            return false;
        });
    }

    private void initAccessToken() {
        // Preset QA data carries its own keys and scene id; otherwise the id comes from the global
        // config in SpeechAuthManager. Both ids are strings parsed into the engine's static
        // sceneId.
        if (tipData != null && tipData.getPreset()) {
            presenter.initAccessToken(tipData.getUnitApiKey(), tipData.getUnitSecretKey());
            IFlySpeechEngine.sceneId = Integer.parseInt(tipData.getUnitSceneID());
        } else {
            presenter.initAccessToken();
            IFlySpeechEngine.sceneId = Integer.parseInt(SpeechAuthManager.xzServiceDada.getXzData().getxZconfig().getUnitSceneID());
        }
    }

    private void initFrequentRv() {

        mFrequentLayout = findViewById(R.id.layout_speech_frequent_select);
        mFrequentRv = findViewById(R.id.rv_speech_frequent_select);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFrequentRv.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(DPPX.Dp2Px(BaseApplication.getInstance(), 6));
        // Items sit 6 dp apart horizontally; moveAnimation must already be loaded, which is why
        // initAnimation runs first.
        decoration.setHorizonal(true);
        mFrequentRv.addItemDecoration(decoration);
        mFrequentRv.setAnimation(moveAnimation);

        mFrequentSubmitBtn = findViewById(R.id.btn_speech_frequent_submit);
        mFrequentSubmitBtn.setOnClickListener(this);
    }

    private void initSearchPeopleRv() {
        mSearchPeopleLayout = findViewById(R.id.layout_speech_search_people);
        mSearchPeopleTip = findViewById(R.id.tv_speech_search_people_tip);

        mSearchPeopleLayout.setOnClickListener(this);


        mSearchPeopleRv = findViewById(R.id.rv_speech_search_people);

        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        mSearchPeopleRv.setLayoutManager(layoutManager);
        mSearchPeopleRv.addItemDecoration(new DividerItemDecoration(BaseApplication.getInstance(), DividerItemDecoration.VERTICAL));
    }

    private void initSearchEdit() {
        mSearchEditLayout = findViewById(R.id.layout_speech_edit);
        mSearchEditRv = findViewById(R.id.rv_speech_edit);

        FlowLayoutManager manager = new FlowLayoutManager();
        mSearchEditRv.setLayoutManager(manager);
        // The member chip list uses a flow layout and is capped at 88 dp high, so long selections
        // scroll inside it.
        mSearchEditRv.setCount(5);
        mSearchEditRv.setMaxHeight(DPPX.Dp2Px(BaseApplication.getInstance(), 88));
    }

    private ImageView microphoneImg, microphoneAnimationImg;
    private ObjectAnimator microphoneRotateAnimator;
    private ImageView voiceImg, keyboardImg;
    private WaveLineView mWaveLineView;
    private RelativeLayout voiceLayout, voiceInputLayout;
    private TextView submitTv;

    private void initVoiceAndInput() {
        voiceInputLayout = findViewById(R.id.layout_speech_voice_and_input);

        voiceImg = findViewById(R.id.img_speech_voice);
        keyboardImg = findViewById(R.id.img_speech_keyboard);
        findViewById(R.id.img_speech_keyboard_microphone_switch).setOnClickListener(this);

        voiceLayout = findViewById(R.id.layout_speech_voice);
        microphoneImg = findViewById(R.id.img_speech_microphone);
        microphoneAnimationImg = findViewById(R.id.img_speech_microphone_animation);
        microphoneAnimationImg.setOnClickListener(this);
        // 麦克风外圈循环旋转
        ObjectAnimator oa = ObjectAnimator.ofFloat(microphoneAnimationImg, "rotation", 0f, 359f);
        oa.setRepeatCount(ObjectAnimator.INFINITE);
        oa.setDuration(3600).start();
        microphoneRotateAnimator = oa;

        helpIv = findViewById(R.id.img_speech_help);
        helpIv.setOnClickListener(this);
        mMainInputLayout = findViewById(R.id.layout_speech_input_edit);
        inputEt = findViewById(R.id.et_speech_keyboard_input);
        // Any inserted chunk containing a character in these ranges is rejected whole by returning
        // an empty string, so pasting plain text mixed with one such symbol inserts nothing.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udd00-\ud83e\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        inputEt.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                        Matcher emojiMatcher = emoji.matcher(charSequence);
                        if (emojiMatcher.find()) {
                            return "";
                        }
                        return charSequence;
                    }
                }
        });


        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtils.i("speechlog", () -> "afterTextChanged" + editable.toString());
                // Submit stays disabled for whitespace-only input, because the text is trimmed
                // before the check.
                String content = editable.toString().trim();
                submitTv.setEnabled(!TextUtils.isEmpty(content));

            }
        });

        submitTv = findViewById(R.id.tv_speech_input_submit);
        submitTv.setOnClickListener(this);

        mWaveLineView = findViewById(R.id.wave_line_view);
        mWaveLineView.setOnClickListener(this);

        // Starts the waveform on any layout where it has a nonzero height, so it animates again
        // after being made visible.
        mWaveLineView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mWaveLineView.getHeight() > 0) {
                mWaveLineView.startAnim();
            }
        });

    }

    private void initReceiver() {
        showDialogBroadReciver = new ShowDialogBroadReciver();
        IntentFilter intentFilter = new IntentFilter(ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action);
        showDialogBroadReciver.setShowDialogBroadReciver(this);
        // Both receivers registered here are unregistered in onDestroy.
        registerReceiver(showDialogBroadReciver, intentFilter);

        // A CLOSESPEECH broadcast goes to myfinish(false): the exit confirmation can still appear,
        // but the wake service is not restarted and the flags written in finish are skipped.
        closeSpeechDialogBroadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("CLOSESPEECH".equals(action)) {
                    myfinish(false);
                }

            }
        };

        IntentFilter filter = new IntentFilter("CLOSESPEECH");
        registerReceiver(closeSpeechDialogBroadReceiver, filter);


    }

    /**
     * True while the keyboard editor is in use: switchVoiceOrInput calls switchToInput whenever
     * the flip makes it true.
     */
    private boolean isVoice = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_speech_main_exit) {
            // Exit goes through the overridden finish, so the exit confirmation can still appear.
            finish();
        } else if (id == R.id.layout_speech_main_silence) {
            handleSilenceClick();
        } else if (id == R.id.img_speech_microphone_animation) {
            if (guideLayout.getVisibility() == View.VISIBLE) {
                showContentPage();
            }
            startAnimation();
        } else if (id == R.id.wave_line_view) {
            // Tapping the waveform stops text-to-speech as well as listening, and stopAnimation
            // then restarts background wake-up.
            myContorller.stopTtsListener();
            stopAnimation();
        } else if (id == R.id.img_speech_keyboard_microphone_switch) {
            switchVoiceOrInput(false, null);
        } else if (id == R.id.btn_speech_frequent_submit) {
            presenter.submitFrequentUser(mFrequentSelectArray);
        } else if (id == R.id.tv_speech_input_submit) {
            if (guideLayout.getVisibility() == View.VISIBLE) {
                showContentPage();
            }
            // isRobotSay tells the presenter whether the last model was a robot reply.
            presenter.submitInputData(inputEt, isRobotSay);
        } else if (id == R.id.img_speech_help) {
            myContorller.stopSpeaking();
            showGuidePage();
        }
    }

    private void handleSilenceClick() {
        // Toggling mute on also cuts off any speech in progress; toggling it off only updates the
        // stored flag and the icon.
        String is_silence = LocalDataUtile.getDataForKey("speech_is_silence");
        if ("true".equals(is_silence)) {
            LocalDataUtile.saveDataForKey("speech_is_silence", "false", true);
            silenceImg.setImageResource(R.drawable.speech_icon_not_silence_new);
        } else {
            myContorller.stopSpeaking();
            LocalDataUtile.saveDataForKey("speech_is_silence", "true", true);
            silenceImg.setImageResource(R.drawable.speech_icon_silence_new);
        }
    }

    /**
     * Set from each handled model: true after a robot reply, false after a person model; batches
     * count as robot.
     */
    private boolean isRobotSay = true;

    // 切换语音和键盘
    private void switchVoiceOrInput(boolean isEdit, String editStr) {
        // With isEdit false this toggles between the two modes. With isEdit true it puts the text
        // into the editor either way: a fresh flip into keyboard mode calls switchToInput, and a
        // flip back fills the member editor or the text field directly. For example, edit("abc")
        // in voice mode ends in switchToInput(true, "abc").
        isVoice = !isVoice;
        if (isVoice) {
            switchToInput(isEdit, editStr);
            stopAnimation();
        } else {
            if (isEdit) {
                if (nodeType.equals("member")) {
                    if (mSearchEditAdapter != null) {
                        mSearchEditAdapter.setEditString(editStr);
                        mSearchEditAdapter.ClickEdit();
                    }
                } else {
                    mSearchPeopleLayout.setVisibility(View.GONE);
                    switchEdit(true);
                    showKeyBork(inputEt);
                    inputEt.setText(editStr);
                    inputEt.setSelection(editStr.length());
                }
                stopAnimation();
            } else {

                voiceImg.setVisibility(View.GONE);
                keyboardImg.setVisibility(View.VISIBLE);
                if (guideLayout.getVisibility() == View.VISIBLE) {
                    showContentPage();
                }
                voiceInputLayout.setBackgroundResource(R.color.transparent);
                myContorller.setIsKeyBoard(false);
                // With the keyboard open, hiding it is enough, because the keyboard listener calls
                // showVoice once it closes; otherwise the voice bar is shown directly.
                if (isShowKeyBoard) {
                    hideKeyBord(inputEt);
                } else {
                    showVoice();
                }
                startAnimation();
            }


        }
    }

    /**
     * Set by hideKeyBoard and consumed by the content list's layout listener once the spacer has
     * been resized.
     */
    private boolean needHideKeyBoard = false;

    private void switchToInput(boolean isEdit, String editStr) {
        voiceImg.setVisibility(View.VISIBLE);
        keyboardImg.setVisibility(View.GONE);
        if (guideLayout.getVisibility() == View.VISIBLE) {
            showContentPage();
        }
        voiceInputLayout.setBackgroundResource(R.color.white);
        myContorller.setIsKeyBoard(true);
        helpIv.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        mMainInputLayout.setVisibility(View.VISIBLE);
        submitTv.setVisibility(View.VISIBLE);
        // In member steps the chip editor replaces the text field, and the search panel stays
        // visible only if its result list or its no-result tip is showing. In other steps the text
        // field opens with the keyboard, and any preset text is placed with the cursor at its end.
        if (nodeType.equals("member")) {
            switchEdit(false);
            mSearchPeopleLayout.setVisibility(View.VISIBLE);
            if (mSearchPeopleTip.getVisibility() == View.GONE && mSearchPeopleRv.getVisibility() == View.GONE) {
                mSearchPeopleLayout.setVisibility(View.GONE);
            }
            if (mSearchEditAdapter != null) {
                if (isEdit) {
                    mSearchEditAdapter.setEditString(editStr);
                }
                mSearchEditAdapter.ClickEdit();
            }
        } else {
            mSearchPeopleLayout.setVisibility(View.GONE);
            switchEdit(true);
            showKeyBork(inputEt);
            if (isEdit) {
                inputEt.setText(editStr);
                inputEt.setSelection(editStr.length());
            }
        }

    }

    /**
     * Restores the microphone bar and hides every input-mode panel, including the member search
     * panel.
     */
    private void showVoice() {
        helpIv.setVisibility(View.VISIBLE);
        voiceLayout.setVisibility(View.VISIBLE);
        submitTv.setVisibility(View.GONE);
        mSearchEditLayout.setVisibility(View.GONE);
        mMainInputLayout.setVisibility(View.GONE);
        mSearchPeopleLayout.setVisibility(View.GONE);

    }

    @Override
    public void setSearchPeopleVisible(int searchVisible, int rvVisible, int tipVisible) {
        // Takes View visibility constants for the panel, its result list and its no-result tip, in
        // that order.
        mSearchPeopleLayout.setVisibility(searchVisible);
        mSearchPeopleRv.setVisibility(rvVisible);
        mSearchPeopleTip.setVisibility(tipVisible);
    }

    @Override
    public List<CMPOfflineContactMember> getSearchEditAdapterList() {
        // Never returns null: before any member step has created the adapter, an empty list is
        // returned.
        if (mSearchEditAdapter != null) {
            return mSearchEditAdapter.getMemberList();
        }
        return new ArrayList<>();
    }

    public static boolean hasActivity() {
        return instance != null;
    }

    @Override
    public void finish() {
        // These flags are written before any confirmation, so they are stored even if the exit
        // dialog is then cancelled.
        LocalDataUtile.saveDataForKey("needWakeUp", "true", true);
        LocalDataUtile.saveDataForKey("in_speech_activity", "false", true);

        if (inputEt != null) {
            // Posted to the UI thread, because finish can be reached from presenter callbacks as
            // well as from clicks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideKeyBord(inputEt);
                }
            });
        }

        presenter.stopActivityWakeUp();
        myfinish(true);
    }

    private void myfinish(final boolean isStartService) {
        // needTip becomes false after a session-invalid alert, so the confirmation is skipped.
        // With needTip true, a confirmation is shown only while the controller has a scene in
        // progress. Cancelling it only stops listening and the activity stays open.
        if (needTip) {
            myContorller.stopListener(false);
            if (myContorller.hasSence()) {
                closePan();
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
                builder.setTitle("提示");// 设置对话框的标题
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myContorller.stopListener(false);
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity(isStartService);
                    }
                });
                builder.setMessage("你是否确定退出小致？");
                AlertDialog main = builder.create();
                main.setCanceledOnTouchOutside(false);
                main.show();
            } else {
                finishActivity(isStartService);
            }
        } else {
            finishActivity(isStartService);
        }
    }

    private void finishActivity(boolean isStartService) {
        // Resets the shared controller and detaches the engine listener before closing; the wake
        // service is restarted only when asked for, which excludes the CLOSESPEECH path.
        myContorller.reset();
        if (isStartService) {
            presenter.startWeakServices();
        }

        IFlySpeechEngine.setListener(null);
        myContorller.setReset(false);
        myContorller.setCanSpeeak(true);
        instance = null;
        super.finish();
    }

    private void clearMemory() {
        // Called from onDestroy; after this myContorller is null, which is why stopAnime checks
        // it.
        if (myContorller != null) {
            myContorller.clearInstance();
            myContorller = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWaveLineView.onResume();
        // isActivityPause starts false, so the first resume does not restart wake-up; only a
        // return from onPause does.
        if (isActivityPause()) {
            presenter.startWakeUP();
        }
        isActivityPause = false;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Asks for transient audio focus with no change listener; onStop abandons it.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        isActivityVisible = true;
        instance = this;
        // Relation data is requested again on every resume.
        ScriptStepEngine.getInstance().getRelationData();

    }

    @Override
    protected void onPause() {
        // Set before the base call so isActivityPause already reports the pause;
        // stopAnimationOnPause stops listening and leaves wake-up off until onResume.
        isActivityPause = true;
        hideKeyBord(inputEt);
        stopAnimationOnPause();
        super.onPause();
        mWaveLineView.onPause();
    }

    @Override
    protected void onStop() {
        // Listening is stopped through the singleton directly, and instance is cleared so
        // hasActivity reports false while stopped.
        BaseController.getInstance(BaseApplication.getInstance()).stopListener(false);
        instance = null;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped first, so no queued model reaches views during
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        if (microphoneRotateAnimator != null) {
            microphoneRotateAnimator.cancel();
        }
        if (closeSpeechDialogBroadReceiver != null) {
            unregisterReceiver(closeSpeechDialogBroadReceiver);
        }
        if (showDialogBroadReciver != null) {
            unregisterReceiver(showDialogBroadReciver);
        }
        clearMemory();
        super.onDestroy();
        mWaveLineView.release();
    }

    @Override
    public synchronized void getMesToRefresh(BaseViewModel baseViewModel) {
        // Synchronized, and reached from refreshContent and from the controller. For a person
        // message after earlier items, the spacer is set to nestHeight minus the keyboard height,
        // for example 1200 - 500 = 700, and iszhiding is set so the page scrolls once it lays out.
        isAutoShowGuide = false;
        if (baseViewModel.isPerson()) {
            if (mContentAdapter.getItemCount() > 0) {
                iszhiding = true;
                emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, nestHeight - keyBoardHeight));
            }
        }
        LogUtils.i("speechlog", () -> "nodeType" + baseViewModel.getNodeType() + baseViewModel.isPerson());
        // obtainMessage leaves what at 0, so the handler's default branch runs handleBaseViewModel
        // after a 50 ms delay.
        Message message = mHandler.obtainMessage();
        message.obj = baseViewModel;
        mHandler.sendMessageDelayed(message, 50);

    }

    @Override
    public void getMesToRefresh(ArrayList<BaseViewModel> baseViewModels) {
        isAutoShowGuide = false;
        // what 2 sends the batch to handleBaseViewModels with no delay.
        Message message = mHandler.obtainMessage(2);
        message.obj = baseViewModels;
        mHandler.sendMessage(message);
    }

    @Override
    public void finishActivity() {
        // Presenter requests to close take the same route as the exit button, including the
        // possible confirmation.
        finish();
    }


    @Override
    public void showNoPermissionDialog(final String msg) {
        // Built on the UI thread because the presenter may call from elsewhere; the positive
        // button opens the system settings root screen.
        runOnUiThread(new Runnable() {
            @SuppressLint("InflateParams")
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(SpeechNewActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(msg);
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }

    @Override
    public void resetEmptyLayout() {
        // Clears the transient panels, the create card and the same-name list, without touching
        // the chat list.
        hideCreateCard();
        sameNameRv.setVisibility(View.GONE);
    }

    private boolean isOpenReturn;

    @Override
    public void setIsOpen(boolean isOpen) {
        // While true, the next keyboard close resizes the spacer under the latest exchange.
        isOpenReturn = isOpen;
    }

    @Override
    public void hideKeyBoard() {
        // Nothing is hidden here; the flags make the keyboard close handler resize the spacer and
        // make the content layout listener hide the keyboard after its next sizing.
        isOpenReturn = true;
        needHideKeyBoard = true;
    }

    @Override
    public void showCreateCard(CreateCard card) {
        // Title and fade-in are applied only when the card appears; later calls while it is
        // visible rebuild the field list but keep the first title.
        if (createCardLayout.getVisibility() == View.GONE) {
            createCardLayout.setVisibility(View.VISIBLE);
            createCardLayout.startAnimation(fadeInAnimation);
            cardTitle.setText(card.getModelName());
        }
        CreateCardAdapter adapter = new CreateCardAdapter(BaseApplication.getInstance(), card.getCardFields());
        cardContentRv.setAdapter(adapter);

        // While the frequent-contacts strip is visible the action row is left as is; otherwise
        // only the cancel action is offered.
        if (mFrequentLayout.getVisibility() == View.GONE) {
            setCrateActionVisible(true, true, false, false);
        }
    }

    /**
     * Reveals the card and its action row without animation or new content, for the
     * member-selection path.
     */
    private void showCreateCard() {
        createCardLayout.setVisibility(View.VISIBLE);
        createActionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCreateCard() {
        createCardLayout.setVisibility(View.GONE);
        createActionLayout.setVisibility(View.GONE);
    }

    @Override
    public void setCrateActionVisible(boolean isShowAction, boolean isShowCancel, boolean isShowModify, boolean isShowSend) {
        // Each flag maps to VISIBLE or GONE for the row and its three buttons.
        createActionLayout.setVisibility(isShowAction ? View.VISIBLE : View.GONE);
        createCancel.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
        createModify.setVisibility(isShowModify ? View.VISIBLE : View.GONE);
        createSend.setVisibility(isShowSend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCrateActionButtonText(String cancelText, String modifyText, String sendText) {
        // Null or empty labels leave that button's current text, which is also what optionSelect
        // later receives.
        if (!TextUtils.isEmpty(cancelText)) {
            createCancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(modifyText)) {
            createModify.setText(modifyText);
        }
        if (!TextUtils.isEmpty(sendText)) {
            createSend.setText(sendText);
        }
    }

    @Override
    public void hideSameName() {
        sameNameRv.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyBord(View view) {
        // A null view is ignored; focus is requested first and the window token of that view is
        // used for hiding.
        if (view != null) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) { // hide the soft input
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void showKeyBork(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) { // show the soft input
            // SHOW_FORCED keeps the keyboard up even if the view has not yet taken focus.
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    // 开始动画
    @Override
    public void startAnimation() {
        // Starts listening: the waveform replaces the microphone icons, background wake-up is
        // stopped, and the controller starts with true. stopAnime reverses the view changes.
        mWaveLineView.setVisibility(View.VISIBLE);
        presenter.stopActivityWakeUp();
        myContorller.startListener(true);
        microphoneImg.setVisibility(View.GONE);
        microphoneAnimationImg.setVisibility(View.GONE);
    }

    @Override
    public BaseController getContorller() {
        return myContorller;
    }

    /**
     * Starts empty rather than null, so the equals calls on it work before any model arrives.
     */
    private String nodeType = "";

    @Override
    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * Set by each handled model and cleared by the content list's layout listener once the spacer
     * has been sized.
     */
    private boolean isText;

    @Override
    public void refreshContent(BaseViewModel baseViewModel) {
        // Takes the same path as controller messages, including the 50 ms handler delay.
        LogUtils.i("speechlog", () -> "isPerson" + baseViewModel.isPerson());
        getMesToRefresh(baseViewModel);
    }

    @Override
    public void switchEdit(boolean isInput) {
        // Shows either the chip editor or the text field. Submit follows the raw length of the
        // field here, so text of only spaces enables it, unlike the trimmed check in the text
        // watcher.
        mSearchEditLayout.setVisibility(isInput ? View.GONE : View.VISIBLE);
        inputEt.setVisibility(isInput ? View.VISIBLE : View.GONE);
        if (isInput) {
            inputEt.requestFocus();
        }
        submitTv.setEnabled(!(inputEt.getEditableText().length() <= 0));
    }

    @Override
    public void setFrequentLayout(int visibility) {
        // Receives a View visibility constant from the presenter.
        mFrequentLayout.setVisibility(visibility);
    }

    // 显示用户指南
    private void showGuidePage() {
        // Listening stops even if the guide is already open, while the animated swap runs only
        // when the guide is hidden.
        stopAnimation();
        if (guideLayout.getVisibility() == View.GONE) {
            hideKeyBord(inputEt);
            mContentScrollView.startAnimation(topOutAnimation);
            mContentScrollView.setVisibility(View.GONE);
            guideLayout.startAnimation(bottomInAnimation);
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    // 结束用户指南页面显示聊天内容
    private void showContentPage() {
        // Swipe-to-close is re-enabled because the second guide page turns it off; the animations
        // run even if the chat is already showing.
        setSwipeAble(true);
        guideLayout.startAnimation(bottomOutAnimation);
        guideLayout.setVisibility(View.GONE);
        mContentScrollView.startAnimation(topInAnimation);
        mContentScrollView.setVisibility(View.VISIBLE);
    }


    private void stopAnimation() {
        // Unlike stopAnimationOnPause, this restarts background wake-up after listening stops.
        stopAnime();
        presenter.startWakeUP();
    }

    private void stopAnimationOnPause() {
        stopAnime();
        presenter.stopActivityWakeUp();
    }

    private void stopAnime() {
        // The controller may already be cleared by clearMemory, while the view changes still
        // apply.
        if (myContorller != null) {
            myContorller.stopIatListener();
        }
        mWaveLineView.stopAnim();
        mWaveLineView.setVisibility(View.GONE);
        microphoneImg.setVisibility(View.VISIBLE);
        microphoneAnimationImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifiFrequentData(SparseArray<CMPOfflineContactMember> frequentSelectArray) {
        // Single-choice scenes act on the first entry only, so the array must hold at least one. A
        // shorttext node sends the trimmed name to NLP; other nodes hand the member to the engine
        // and hide the strip.
        if (XiaoZhiUtil.isSingleChooseScence()) {
            hideKeyBord(inputEt);
            CMPOfflineContactMember member = frequentSelectArray.get(frequentSelectArray.keyAt(0));
            IFlySpeechEngine.getListener().resultDate(member.getName(), false);

            if ("shorttext".equals(ScriptStepEngine.getInstance().getNodeType())) {
                IFlySpeechEngine.sendNlp(CommonUtils.subUserName(member.getName()));
            } else {
                ReciveFormController reciveFormController = new ReciveFormController(true, "member", member.getName(), true);
                reciveFormController.setData(member);
                myContorller.tellEngine(reciveFormController);
                mFrequentLayout.setVisibility(View.GONE);
            }
        } else if ("SENDIMMESSAGE".equals(ScriptStepEngine.getInstance().getCurrentIntent())) {
            hideKeyBord(inputEt);
            CMPOfflineContactMember member = frequentSelectArray.get(frequentSelectArray.keyAt(0));
            String name = CommonUtils.subUserName(member.getName());
            IFlySpeechEngine.getListener().resultDate(member.getName(), false);
            IFlySpeechEngine.sendNlp(name, false);

            ReciveFormController reciveFormController = new ReciveFormController(true, "member", member.getName(), true);
            reciveFormController.setData(frequentSelectArray);
            myContorller.tellEngine(reciveFormController);

        } else {
            // Other scenes only collect the picks; the submit button appears once at least one
            // contact is picked.
            mFrequentSelectArray = frequentSelectArray;
            mFrequentSubmitBtn.setVisibility(mFrequentSelectArray.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void ClickMore() {
        if (mSearchEditAdapter != null) {
            // Hides the chip editor's keyboard before the person picker opens with the current
            // picks.
            mSearchEditAdapter.hideKeyBord();
        }

        presenter.toSelectPerson(mFrequentSelectArray);

    }

    @Override
    public void resultData(String text, String name) {

        // Listening is stopped through the controller and then in the UI before the text and
        // optional name go to the presenter with the engine's current listener.
        myContorller.startListener(false);
        stopAnimation();
        presenter.handColContentEnd(IFlySpeechEngine.getListener(), text, name);
    }

    @Override
    public void download(SpeechQaFileData fileData) {
        myContorller.stopSpeaking();
        // A dialog that is already showing is reused; otherwise a new progress dialog replaces the
        // old reference.
        if (downDialog == null || !downDialog.isShowing()) {
            downDialog = CMPDialogUtil.showProgressDialog(this);
        }

        downDialog.show();
        SpeechDownLoadManager.getInStance().downLoad(fileData, new SpeechDownLoadManager.DownloadListener() {
            @Override
            public void onError(JSONObject error) {
                // The dialog is dismissed only while the activity is still active; showing the
                // error and opening the file are then posted to the UI thread.
                if (downDialog != null && downDialog.isShowing() && AndroidUtil.isActive(SpeechNewActivity.this)) {
                    downDialog.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(error);
                    }
                });
            }

            @Override
            public void onSuccess(String pathPDF) {
                if (downDialog != null && downDialog.isShowing() && AndroidUtil.isActive(SpeechNewActivity.this)) {
                    downDialog.dismiss();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The downloaded path is passed to InvokeUtil to open in an external app.
                        InvokeUtil.displayByThirdPartySoftware(SpeechNewActivity.this, "", pathPDF);
                    }
                });
            }

        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void loadUrl(ReciveFormController.NetAction action) {

    }

    @Override
    public void edit(String str) {
        // Content edit requests enter the editor with the text preset; see switchVoiceOrInput.
        switchVoiceOrInput(true, str);
    }

    @Override
    public void ItemClick(CMPOfflineContactMember member) {
        if (mSearchEditAdapter != null) {
            // New members go just before the last adapter position, the trailing input entry, so
            // [A, input] becomes [A, B, input]. Picking a member already in the list only clears
            // the typed text.
            List<CMPOfflineContactMember> memberList = mSearchEditAdapter.getMemberList();
            if (!memberList.contains(member)) {
                memberList.add(mSearchEditAdapter.getItemCount() - 1, member);
                mSearchEditAdapter.setMemberList(memberList, keyBoardHeight > 0);
                mSearchEditAdapter.notifyDataSetChanged();
            } else {
                mSearchEditAdapter.clearEdit();
            }
            mSearchPeopleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // The chip list always holds the trailing input entry, so more than one item means at
        // least one real member and submit is enabled.
        submitTv.setEnabled(mSearchEditAdapter.getMemberList().size() > 1);
        // The fixed keyword literal skips member search, enables submit and tells the presenter
        // input may move on.
        if ("下一步".equals(text)) {
            mSearchPeopleLayout.setVisibility(View.GONE);
            submitTv.setEnabled(true);
            presenter.setHasInputNext(true);
        } else if (nodeType.equals("member")) {
            // Inside a CreateIntent script the flow user search is used, otherwise the general
            // letter search. Results show the list, no results show only the tip, and empty text
            // hides the whole panel.
            if (!TextUtils.isEmpty(text)) {
                List<CMPOfflineContactMember> findUser = null;
                if (ScriptStepEngine.getInstance().getCurrentScript() instanceof CreateIntent) {
                    findUser = SpeechFindUserManager.findFlowUserByLetter(text);
                } else {
                    findUser = SpeechFindUserManager.findUserByLetter(text);
                }

                if (findUser != null && findUser.size() > 0) {
                    setSearchPeopleVisible(View.VISIBLE, View.VISIBLE, View.GONE);
                    SearchPeopleAdapter adapter = new SearchPeopleAdapter(BaseApplication.getInstance(), findUser);
                    adapter.setItemClickListener(this);
                    mSearchPeopleRv.setAdapter(adapter);
                } else {
                    setSearchPeopleVisible(View.VISIBLE, View.GONE, View.VISIBLE);
                }
            } else {
                setSearchPeopleVisible(View.GONE, View.GONE, View.GONE);
            }
        }
    }

    /**
     * Cleared once a session-invalid alert has been shown, so later exits close without a
     * confirmation.
     */
    private boolean needTip = true;

    @Override
    public void showAlertView(CMPDialogEntity cmpDialogEntity) {
        // Alerts are skipped while the activity is not between onResume and onStop; handleAlert
        // stops recognition and speech first.
        if (isActivityVisible) {
            handleAlert();
            CMPDialogUtil.showAlertView(this, cmpDialogEntity, null);
        }
    }

    /**
     * Zero means no session alert is open; any other value blocks further session alerts until the
     * dialog button sets it back to 0.
     */
    private int count = 0;

    @Override
    public void showSessionInvalidAlert(CMPDialogEntity cmpDialogEntity) {
        if (isActivityVisible && count == 0) {
            count = 2;
            needTip = false;
            handleAlert();
            // The button reopens login; needTip stays false, so leaving afterwards skips the
            // confirmation.
            CMPDialogUtil.showSessionAlertView(this, cmpDialogEntity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    count = 0;
                    CMPDecoupledUtil.toLoginActivity(SpeechNewActivity.this);
                }
            });
        }
    }

    /**
     * @param member 点击相同姓名搜索框点击列表
     */
    @Override
    public void selectPeople(final CMPOfflineContactMember member) {
        // Marks the choice as not spoken, then adds the member to the chat as a person message
        // before telling the engine. Single-choice scenes pass the member object, and the message
        // intent and other scenes pass a one-entry array. Other non-search scenes also reveal the
        // create card, and extra NLP is sent only when the controller asks for it.
        String name = CommonUtils.subUserName(member.getName());
        IFlySpeechEngine.setIsVoice(false);
        if (XiaoZhiUtil.isSingleChooseScence()) {
            refreshContent(getMemberModel(member));

            final ReciveFormController formController = new ReciveFormController(true, "member", member.getName(), true);
            formController.setData(member);
            myContorller.tellEngine(formController);
        } else if ("SENDIMMESSAGE".equals(ScriptStepEngine.getInstance().getCurrentIntent())) {
            mFrequentSelectArray = new SparseArray<>();
            mFrequentSelectArray.put(0, member);

            refreshContent(getMemberModel(member));

            final ReciveFormController formController = new ReciveFormController(true, "member", member.getName(), true);
            formController.setData(mFrequentSelectArray);
            myContorller.tellEngine(formController);
            // The shared array is emptied right after the engine call, so the field holds no picks
            // afterwards.
            mFrequentSelectArray.clear();
        } else {
            if (!ScriptStepEngine.getInstance().isSearch()) {
                showCreateCard();
            }
            mFrequentSelectArray = new SparseArray<>();
            mFrequentSelectArray.put(0, member);
            if (myContorller.isNeedExtraSendNlp()) {
                IFlySpeechEngine.sendNlp(name, false);
            }
            refreshContent(getMemberModel(member));
            final ReciveFormController formController = new ReciveFormController(true, "member", member.getName(), true);
            formController.setData(mFrequentSelectArray);
            myContorller.tellEngine(formController);
            mFrequentSelectArray.clear();

        }
    }

    private BaseViewModel getMemberModel(CMPOfflineContactMember member) {
        BaseViewModel viewModel = new BaseViewModel();
        // Department and name are joined with no separator, so dept "Dept1" and name "Name1" give
        // the word "Dept1Name1"; marking it as a person routes it through the person handling in
        // getMesToRefresh.
        viewModel.setWord(member.getDeptName() + member.getName());
        viewModel.setNodeType("member");
        viewModel.setPerson(true);
        return viewModel;
    }


    private void handleAlert() {
        // Resets speech state before a dialog covers the screen: both keyboards are hidden and
        // wake-up is stopped. It then replays code 6 through the sound callback, which stops
        // listening through the handler.
        myContorller.reset();
        hideKeyBord(inputEt);
        if (mSearchEditAdapter != null) {
            mSearchEditAdapter.hideKeyBord();
        }
        myContorller.changeToMicro();
        XiaoZhiUtil.stopWeakUp(BaseApplication.getInstance());
        myContorller.getSoundSizeInterface().soundzise(0, 6, null);
    }

    private void handleListGuideViewModel(BaseViewModel baseViewModel) {
        String word = baseViewModel.getWord();
        List<ListGuideData> listGuideDataList = new ArrayList<>();
        try {
            // The word holds a JSON array whose objects carry an option label and an openResponse
            // JSON string, for example [{"option":"A","openResponse":"{...}"}]. A parse failure
            // anywhere is printed, and the panel is left unchanged, because it is only made
            // visible after every row parses.
            JSONArray jsonArray = new JSONArray(word);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                String opionValue = jsonObject.optString("option");
                FaqOpenResponse openResponse = GsonUtil.fromJson(jsonObject.optString("openResponse"), FaqOpenResponse.class);
                ListGuideData guideData = new ListGuideData(openResponse, opionValue);
                listGuideDataList.add(guideData);
            }

            ListGuideAdapter adapter = new ListGuideAdapter(this, listGuideDataList);
            listGuideLy.setVisibility(View.VISIBLE);
            adapter.setItemClickLenstener(faqResponse -> {
                // The controller can be cleared by onDestroy, so taps are dropped once it is gone.
                if (myContorller != null) {
                    myContorller.handleFaqOpen(faqResponse);
                }
            });
            listGuideRv.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理需要在主线程执行的代码
    private void handleBaseViewModel(BaseViewModel baseViewModel) {
        // Runs on the main thread for each single model. It updates the robot or person state and
        // stores nodeType locally and in the presenter, then lays out the panels for that node
        // type. Leave-category and list-guide steps return early and never reach the chat list.
        Log.e("speechlogtime", "开始");
        isText = true;
        // Used by the input submit button to tell the presenter who spoke last.
        isRobotSay = !baseViewModel.isPerson();

        if (!baseViewModel.isPerson()) {
            stopAnimation();
            stopAnalyze();
        }

        nodeType = baseViewModel.getNodeType();
        presenter.setNodeType(nodeType);
        if ("LEAVECATEGORY".equals(nodeType)) {
            leaveCategoryRv.setVisibility(View.VISIBLE);
            ((LeaveCategoryAdapter) leaveCategoryRv.getAdapter()).setSeletString("");
            return;
        } else {
            leaveCategoryRv.setVisibility(View.GONE);
        }
        if ("list_guide".equals(nodeType)) {
            handleListGuideViewModel(baseViewModel);
            return;
        } else {
            listGuideLy.setVisibility(View.GONE);
        }

        if ("LEAVE".equals(nodeType)) {
            setCrateActionVisible(true, true, true, true);
        }

        // Each member step starts a new chip adapter holding one blank member, the trailing input
        // entry that ItemClick inserts before.
        if ("member".equals(nodeType)) {
            switchEdit(false);
            List<CMPOfflineContactMember> memberList = new ArrayList<>();
            memberList.add(new CMPOfflineContactMember());
            mSearchEditAdapter = new SearchEditAdapter(SpeechNewActivity.this, memberList, keyBoardHeight > 0);
            mSearchEditAdapter.setEditListener(SpeechNewActivity.this);
            mSearchEditRv.setAdapter(mSearchEditAdapter);
        } else {
            switchEdit(true);
            setSearchPeopleVisible(View.GONE, View.GONE, View.GONE);
        }

        if ("member".equals(nodeType)) {
            // The frequent strip is shown only if it was hidden, which avoids rebuilding it within
            // one step. With no stored frequent contacts it stays hidden, and a CreateIntent
            // script brings the card actions back.
            if (mFrequentLayout.getVisibility() == View.GONE) {
                if (createCardLayout.getVisibility() == View.VISIBLE) {
                    createActionLayout.setVisibility(View.GONE);
                }
                mFrequentLayout.setVisibility(View.VISIBLE);
                mFrequentRv.startAnimation(moveAnimation);
                mFrequentSubmitBtn.setVisibility(View.GONE);
                ArrayList<CMPOfflineContactMember> cmpOfflineContactMembers = SpeechFrequentContactsManager.getCMPOfflineContactMember();
                if (cmpOfflineContactMembers.size() == 0) {
                    mFrequentLayout.setVisibility(View.GONE);
                    if (ScriptStepEngine.getInstance().getCurrentScript() instanceof CreateIntent) {
                        createActionLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    FrequentContactsAdapter adapter = new FrequentContactsAdapter(BaseApplication.getInstance(), this, cmpOfflineContactMembers, R.layout.item_speech_select_people_new);
                    mFrequentRv.setAdapter(adapter);
                }
            }
        } else {
            // Leaving a member step brings back the card actions that the frequent strip had
            // hidden.
            if (createCardLayout.getVisibility() == View.VISIBLE) {
                createActionLayout.setVisibility(View.VISIBLE);
            }
            mFrequentLayout.setVisibility(View.GONE);
        }
        // The first note is hidden for good once any model is handled.
        firstNote.setVisibility(View.GONE);
        if (nodeType.equals("option")) {
            // For the fixed prompt, the text between index 3 and the first "?" is taken as the
            // name. For example, "XYZabc?" gives "abc". The name is looked up by spelling, then by
            // exact name. A word with no "?" throws inside the try and leaves the list hidden.
            if (baseViewModel.getWord().contains("第几位")) {
                String word = baseViewModel.getWord();
                try {
                    word = word.substring(3, word.indexOf("?"));
                    CMPOfflineContactManager instance = new CMPOfflineContactManager(BaseApplication.getInstance());
                    List<CMPOfflineContactMember> list = instance.memberListForSpell(word);
                    baseViewModel.setWord("第几位" + word + "?");
                    if (list == null) {
                        list = instance.memberListForName(word);
                    }
                    if (list != null) {
                        sameNameRv.setVisibility(View.VISIBLE);
                        mFrequentLayout.setVisibility(View.GONE);
                        hideCreateCard();
                        SameNameAdapter adapter = new SameNameAdapter(list, BaseApplication.getInstance());
                        adapter.setListener(this);
                        sameNameRv.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sameNameRv.getVisibility() == View.VISIBLE) {
                hideCreateCard();
            }
        }

        //处理关闭对话
        if ("closeDialog".equals(baseViewModel.getNodeType())) {
            // The screen closes 500 ms after a closeDialog node, so the last message can still be
            // added first, except in CreateIntent scripts, where it is not added.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
        if ("closeDialog".equals(baseViewModel.getNodeType()) && ScriptStepEngine.getInstance().getCurrentScript() instanceof CreateIntent) {
            return;
        }

        mContentAdapter.Refreach(baseViewModel);
        Log.e("time", "结束");
    }

    private void handleBaseViewModels(ArrayList<BaseViewModel> baseViewModels) {
        // A batch is always treated as a robot reply: listening and the analysing dots stop before
        // the items are added.
        isText = true;
        isRobotSay = true;
        stopAnimation();
        stopAnalyze();
        if (mContentAdapter != null) {
            mContentAdapter.Refreachs(baseViewModels);
        }
    }


    private void showErrorDialog(JSONObject err) {
        if (err != null) {
            // A HUD already on screen is reused with its old labels; a new one shows the error's
            // message and detail and runs the simulated progress.
            if (hud == null || !hud.isShowing()) {
                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                        .setLabel(err.optString("message"))
                        .setDetailsLabel(err.optString("detail"));
                simulateProgressUpdate();
                if (AndroidUtil.isActive(this)) {
                    hud.show();
                }
            }

            // Codes 7, 6 or 3 open the guide automatically, once, outside QA mode and only while
            // no model has arrived yet.
            if ((7 == err.optInt("code") || 6 == err.optInt("code") || 3 == err.optInt("code")) && isAutoShowGuide() && !isQa()) {
                isAutoShowGuide = false;
                showGuidePage();
            }
        }
    }

    private boolean isAutoShowGuide() {
        return isAutoShowGuide;
    }


    /**
     * After a 100 ms start, progress rises by 1 every 50 ms, reaching 100 in about 5 s. It stops
     * early once the HUD is hidden or the activity is no longer active.
     */
    private void simulateProgressUpdate() {
        hud.setMaxProgress(100);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            private int currentProgress = 0;

            @Override
            public void run() {
                currentProgress++;

                if (AndroidUtil.isActive(SpeechNewActivity.this) && hud != null && hud.isShowing()) {
                    hud.setProgress(currentProgress);
                    if (currentProgress < 100) {
                        handler.postDelayed(this, 50);
                    }
                }
            }
        }, 100);
    }


    @Override
    public void onBackPressed() {
        // Back from a second guide page returns to the first page instead of leaving the screen.
        if (isShowSecondGuide) {
            isShowSecondGuide = false;
            showFirstGuide();
        } else {
            super.onBackPressed();
        }

    }

    private void showFirstGuide() {
        // Clears the second-page flag that onBackPressed reads and restores swipe-to-close.
        setSwipeAble(true);
        isShowSecondGuide = false;
        secondGuideLayout.startAnimation(rightOutAnimation);
        secondGuideLayout.setVisibility(View.GONE);
        firstGuideRv.startAnimation(leftInAnimation);
        firstGuideRv.setVisibility(View.VISIBLE);
    }

    private float lastX;
    private float currentX;

    private void showSecondGuide(BootPage data) {
        // Swipe-to-close is turned off while a second page shows, so the left-edge swipe in
        // initGuidePage can go back a page instead. The swipe positions start from zero.
        setSwipeAble(false);
        isShowSecondGuide = true;
        lastX = 0;
        currentX = 0;
        firstGuideRv.startAnimation(leftOutAnimation);
        firstGuideRv.setVisibility(View.GONE);
        secondGuideLayout.startAnimation(rightInAnimation);
        secondGuideLayout.setVisibility(View.VISIBLE);
        secondGuideTitle.setText(data.getTitle());
        secondGuideRv.setAdapter(new GuideSecondAdapter(data.getSubheads()));
    }

    private void showQaSecondGuide(SpeechQaTipsSet data) {
        // QA counterpart of showSecondGuide: it shows the tip set's answers with selection wired
        // to selectText, and sets no title.
        setSwipeAble(false);
        isShowSecondGuide = true;
        firstGuideRv.startAnimation(leftOutAnimation);
        firstGuideRv.setVisibility(View.GONE);
        secondGuideLayout.startAnimation(rightInAnimation);
        secondGuideLayout.setVisibility(View.VISIBLE);
        QaGuideSecondAdatper adatper = new QaGuideSecondAdatper(data);
        adatper.setListener(this);
        secondGuideRv.setAdapter(adatper);
    }

    private SpeechQaTipData tipData = null;

    /**
     * QA mode depends only on whether initGuidePage parsed a SPEECH_QA_TIPS extra.
     */
    private boolean isQa() {
        return tipData != null;
    }

}
