/*
 * Runs the voice assistant's conversation screen, where spoken or typed input goes to a shared
 * BaseController and the replies come back as BaseViewModel messages. Callbacks from the
 * controller and presenter call getMesToRefresh, which posts to SpeechHandler, so
 * handleBaseViewModel always runs on the main thread. There it stores the current nodeType,
 * switches between the plain text box, the contact chip editor, the frequent-contacts strip and
 * the search chips, and appends the item to ContentAdapter. Sound callbacks change the robot image
 * and start or stop the listening animation. The lifecycle methods start and stop wake-up and
 * audio focus, and finishing goes through myfinish, which may ask for confirmation before
 * finishActivity resets the controller.
 */
package com.rentedex.cmp.speech.ui.activity.speech;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.KeyboardShowListener;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.manager.CMPOfflineContactManager;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;
import com.rentedex.cmp.m3_base.utils.CMPDecoupledUtil;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.speech.R;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;
import com.rentedex.cmp.speech.data.manager.SpeechDownLoadManager;
import com.rentedex.cmp.speech.data.manager.SpeechFindUserManager;
import com.rentedex.cmp.speech.data.manager.SpeechFrequentContactsManager;
import com.rentedex.cmp.speech.data.model.SpeechQaFileData;
import com.rentedex.cmp.speech.data.model.SpeechQaTipData;
import com.rentedex.cmp.speech.data.model.SpeechQaTipsSet;
import com.rentedex.cmp.speech.data.util.CommonUtils;
import com.rentedex.cmp.speech.domain.controller.base.BaseController;
import com.rentedex.cmp.speech.domain.engine.IFlySpeechEngine;
import com.rentedex.cmp.speech.domain.engine.ScriptStepEngine;
import com.rentedex.cmp.speech.domain.engine.SmartEngine;
import com.rentedex.cmp.speech.domain.model.ReciveFormController;
import com.rentedex.cmp.speech.domain.model.Synergy;
import com.rentedex.cmp.speech.domain.myinterface.SoundSizeInterface;
import com.rentedex.cmp.speech.domain.util.InvokeUtil;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.speech.ui.adapter.ContentAdapter;
import com.rentedex.cmp.speech.ui.adapter.FrequentContactsAdapter;
import com.rentedex.cmp.speech.ui.adapter.RepeatSelectAdapeter;
import com.rentedex.cmp.speech.ui.adapter.SearchChooseAdapter;
import com.rentedex.cmp.speech.ui.adapter.SearchEditAdapter;
import com.rentedex.cmp.speech.ui.adapter.SearchPeopleAdapter;
import com.rentedex.cmp.speech.ui.model.BaseViewModel;
import com.rentedex.cmp.speech.ui.myinterface.ReciveTypeInterface;
import com.rentedex.cmp.speech.ui.util.DPPX;
import com.rentedex.cmp.speech.ui.view.FlowLayoutManager;
import com.rentedex.cmp.speech.ui.view.MaxHRecyclerView;
import com.rentedex.cmp.speech.ui.view.SpaceItemDecoration;
import com.rentedex.cmp.speech.ui.view.WaveView;
import com.rentedex.cmp.speech.ui.view.WhewView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Several adapters, the controller and a broadcast receiver call back into this activity through
 * the listed interfaces, so their callbacks share and change the same view and selection fields.
 */
public class SpeechActivity extends AppCompatActivity implements SpeechContract.View, View.OnClickListener,
        ReciveTypeInterface, FrequentContactsAdapter.FrequentSelectListener,
        SearchChooseAdapter.SearchChooseItemClickListener, ContentAdapter.ContentAdapterClickListener,
        SearchPeopleAdapter.SearchPeopleItemClickListener, SearchEditAdapter.SearchEditListener,
        RepeatSelectAdapeter.RepeatSelectListener, ShowDialogBroadReciver.ShowDialogLinserer {
    private ImageView robotImg, silenceImg, microphoneImg, microphoneAnimationImg, voiceInputImg, helpIv;
    private RelativeLayout voiceLayout;
    private RecyclerView mContentRv, mSearchRv, mFrequentRv;
    private RelativeLayout mFrequentLayout;
    private Button mFrequentSubmitBtn;
    private TextView mSearchPeopleTip;
    /**
     * Holds the last multi-choice selection from the frequent-contacts strip. It stays null until
     * notifiFrequentData runs outside single-choice mode, and it is later given to
     * submitFrequentUser and toSelectPerson.
     */
    private SparseArray<CMPOfflineContactMember> mFrequentSelectArray;
    private MaxHRecyclerView mSearchEditRv;
    private RelativeLayout mSearchEditLayout, mMainInputLayout;
    private EditText inputEt;
    private TextView submitTv;
    /**
     * Set in initSet and onResume and cleared in onStop and finishActivity, so hasActivity reports
     * true only while the screen is created and not stopped.
     */
    private static SpeechActivity instance;
    /**
     * Updated from the keyboard listener on a posted runnable, so it lags the real keyboard state
     * by one main-loop pass.
     */
    private boolean isShowKeyBoard = false;
    /**
     * Holds the dialogue node type from the latest BaseViewModel. The value "member" switches
     * input to the contact chip editor and drives contact search in afterTextChanged.
     */
    private String nodeType = "";
    private SearchEditAdapter mSearchEditAdapter;
    private BaseController myContorller;
    private ContentAdapter mContentAdapter;
    private RelativeLayout mSearchPeopleLayout;
    private MaxHRecyclerView mSearchPeopleRv;
    private BroadcastReceiver closeSpeechDialogBroadReceiver;
    private Animation moveAnimation;
    private SpeechHandler mHandler;
    private boolean isActivityPause = false;
    /**
     * Last keyboard height the listener reported. A value above zero is passed to
     * SearchEditAdapter as a "keyboard showing" flag.
     */
    private int keyBoardHeight = 0;
    private Dialog downDialog;
    private KProgressHUD hud;
    /**
     * True between onResume and onStop. Alerts are shown only while it is set.
     */
    private boolean isActivityVisible = false;

    /**
     * Snaps to the end of the content list so the newest message stays fully in view.
     */
    private LinearSmoothScroller smoothScroller;

    private WaveView mWaveView;
    private WhewView mWhewView;

    private SpeechContract.Presenter presenter;

    public boolean isActivityPause() {
        return isActivityPause;
    }

    @Override
    public void setPresenter(SpeechContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * True when the last shown item did not come from the person. The submit button passes it to
     * submitInputData.
     */
    private boolean isRobotSay = true;
    /**
     * Built only when tip data arrived in the intent. The help button reuses this same model
     * instead of making a generic HELP node.
     */
    private BaseViewModel QaTipModel;
    /**
     * Parsed from the intent in initContentRv, which must run before onCreate reads it to pick the
     * access-token source.
     */
    private SpeechQaTipData tipData = null;
    private ShowDialogBroadReciver showDialogBroadReciver;
    /**
     * The order of the init calls matters: initSet creates mHandler, initController must run
     * before any controller call, initContentRv parses tipData before the token branch reads it,
     * and startAnimation at the end needs the views from initVoiceAndInput.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep whatever orientation was requested.
        if (!DeviceUtils.isPad(this)) {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        setContentView(R.layout.activity_speech);
        // The presenter field is only assigned through setPresenter, so the presenter calls that
        // follow rely on that callback running while SpeechPresenter is constructed.
        new SpeechPresenter(this);

        CMPStatusBarUtiles.setStatusBarBackgroundColor(this, R.color.speech_main_header_bg);
        // Stops the background wake-word listener while this screen owns the microphone.
        presenter.stopWakeUp();

        initSet();
        initHeader();
        initController();
        initContentRv();
        // Preset tip data brings its own Unit key pair and scene id. Otherwise the default token
        // setup is used and the scene id comes from the auth manager's configuration. In both
        // cases Integer.parseInt throws NumberFormatException if the id is not numeric.
        if(tipData != null && tipData.getPreset()){
            presenter.initAccessToken(tipData.getUnitApiKey(),tipData.getUnitSecretKey());
            IFlySpeechEngine.sceneId = Integer.parseInt(tipData.getUnitSceneID());
        }else{
            presenter.initAccessToken();
            IFlySpeechEngine.sceneId = Integer.parseInt(SpeechAuthManager.xzServiceDada.getXzData().getxZconfig().getUnitSceneID());
        }



        initSearchRv();
        initFrequentRv();
        initSearchPeopleRv();
        initSearchEdit();
        initVoiceAndInput();
        initReceiver();

        // Listens for the soft keyboard showing or hiding. The body runs on a posted runnable, so
        // it only reads smoothScroller once a keyboard event arrives, after the assignment below.
        KeyboardShowListener.assistActivity(this).setListener((isShow, keyboardHeight) -> {
            keyBoardHeight = keyboardHeight;
            LogUtils.i("wujie", () -> "isShow" + isShow + "keyboardHeight" + keyboardHeight);
            new Handler().post(() -> {
                isShowKeyBoard = isShow;
                // When the keyboard hides while keyboard input mode is off, the voice panel comes
                // back. This is how the keyboard-to-voice switch in SwitchVoiceOrInput completes
                // once it has hidden the keyboard.
                if (!isShowKeyBoard && !isVoice) {
                    showVoice();
                }
                // Scrolls to the last item whenever the keyboard changes, so the layout resize
                // does not hide the newest message.
                smoothScroller.setTargetPosition(mContentAdapter.getItemCount() - 1);
                mContentRv.getLayoutManager().startSmoothScroll(smoothScroller);
            });
        });

        smoothScroller = new LinearSmoothScroller(BaseApplication.getInstance()) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_END;
            }
        };

        // Listening starts at once when the screen opens, with no tap needed.
        startAnimation();
        mContentAdapter.setActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.onNewIntent(intent);
    }

    private void initSet() {
        // Marks the engine session as fresh. searchChooseItemClick sets it to false once the user
        // picks a search chip.
        IFlySpeechEngine.setIsFirst(true);
        instance = this;
        // The handler keeps only a weak reference to this activity, so queued messages do not keep
        // a finished screen alive.
        mHandler = new SpeechHandler(this);
    }

    private void initHeader() {
        robotImg = findViewById(R.id.img_speech_main_robot);
        silenceImg = findViewById(R.id.img_speech_main_silence);
        findViewById(R.id.layout_speech_main_exit).setOnClickListener(this);
        findViewById(R.id.layout_speech_main_silence).setOnClickListener(this);
        String isSilence = LocalDataUtile.getDataForKey("speech_is_silence");
        // The preference is a string. Only the exact value "true" counts as silent; null or any
        // other value shows the not-silent icon.
        silenceImg.setImageResource("true".equals(isSilence) ? R.drawable.speech_icon_silence : R.drawable.speech_icon_not_silence);
    }

    private void initContentRv() {
        mContentRv = findViewById(R.id.rv_speech_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        mContentRv.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DPPX.Dp2Px(this, 10));
        mContentRv.addItemDecoration(spaceItemDecoration);
        // An intent extra "SPEECH_QA_TIPS" holding JSON switches the welcome area from the
        // quick-action prompt to the configured welcome text and Q&A tips. A missing or empty
        // extra leaves tipData null.
        if (getIntent() != null) {
            String tipJson = getIntent().getStringExtra("SPEECH_QA_TIPS");
            if (tipJson != null && !tipJson.isEmpty()) {
                tipData = GsonUtil.fromJson(tipJson, SpeechQaTipData.class);
            }
        }


        // The initial list is a header, then either the quick-action prompt or the optional
        // welcome plus the QA_TIP item, then a closing header. For example, tip data with an empty
        // welcome gives three items: header, QA_TIP, header.
        ArrayList<BaseViewModel> beans = new ArrayList<>();


        BaseViewModel headerModel = new BaseViewModel();
        headerModel.setNodeType("header");
        beans.add(headerModel);


        BaseViewModel help = new BaseViewModel();
        if (tipData == null) {
            help.setNodeType("qucikaction");
            help.setWord("你好！你可以这样命令我：");
            beans.add(help);
        } else {
            if (!TextUtils.isEmpty(tipData.getWelcoming())){
                help.setNodeType("firstnote");
                help.setWord(tipData.getWelcoming());
                beans.add(help);
            }

            QaTipModel = new BaseViewModel();
            QaTipModel.setWord("你可以这样问我：");
            QaTipModel.setNodeType("QA_TIP");
            QaTipModel.setData(tipData);
            beans.add(QaTipModel);
        }

        BaseViewModel edit = new BaseViewModel();
        edit.setNodeType("header");
        beans.add(edit);

        mContentAdapter = new ContentAdapter(BaseApplication.getInstance(), beans, mContentRv);
        mContentAdapter.setListener(this);
        mContentRv.setAdapter(mContentAdapter);
    }

    private void initController() {
        // BaseController is a shared singleton. Speaking is turned off and voice mode is selected
        // before this screen becomes its type listener.
        myContorller = BaseController.getInstance(BaseApplication.getInstance());
        myContorller.setCanSpeeak(false);
        myContorller.setIsKeyBoard(false);
        myContorller.setReciveTypeInterface(this);
        // Only calls with size <= 0 change anything, so positive sizes are ignored here. Type
        // picks the robot image: 3 to 7 also send message 1 to stop the listening animation, 4 and
        // 5 also show the error HUD from des, 8 starts the analyze animation and 9 restarts
        // listening.
        myContorller.setSoundSizeInterface(new SoundSizeInterface() {
            @Override
            public void soundzise(final int size, final int Type, final JSONObject des) {
                // The callback touches views, so it switches to the UI thread before doing
                // anything.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (robotImg != null && size <= 0) {
                            switch (Type) {
                                case 1:
                                    robotImg.setImageResource(R.drawable.speech_iv_robort_not_activation);
                                    break;
                                case 2:
                                    robotImg.setImageResource(R.drawable.speech_iv_robort_activation);
                                    break;
                                case 3:
                                    robotImg.setImageResource(R.drawable.speech_iv_robort_think);
                                    mHandler.sendEmptyMessage(1);
                                    break;
                                case 4:
                                    robotImg.setImageResource(R.drawable.speech_iv_robort_exception);
                                    mHandler.sendEmptyMessage(1);
                                    showErrorDialog(des);
                                    break;
                                case 5:
                                    robotImg.setImageResource(R.drawable.speech_iv_robort_question);
                                    mHandler.sendEmptyMessage(1);
                                    showErrorDialog(des);
                                    break;
                                case 6:
                                    robotImg.setImageResource(R.drawable.speech_iv_robort_not_activation);
                                    mHandler.sendEmptyMessage(1);
                                    break;
                                case 7:
                                    robotImg.setImageResource(R.drawable.speech_iv_robort_exception);
                                    mHandler.sendEmptyMessage(1);
                                    break;
                                case 8:
                                    robotImg.setImageResource(R.drawable.speech_iv_robort_think);
                                    startAnalyzeAnimation();
                                    break;
                                case 9:
                                    startAnimation();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a horizontal row of canned search words from a string array. Tapping one is handled
     * by searchChooseItemClick, and the row is hidden whenever a node with a non-empty type
     * arrives.
     */
    private void initSearchRv() {
        mSearchRv = findViewById(R.id.rv_speech_search_choose);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSearchRv.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DPPX.Dp2Px(BaseApplication.getInstance(), 6));
        spaceItemDecoration.setHorizonal(true);
        mSearchRv.addItemDecoration(spaceItemDecoration);
        String[] datas = getResources().getStringArray(R.array.speech_search_choose);
        SearchChooseAdapter searchChooseAdapter = new SearchChooseAdapter(BaseApplication.getInstance(), datas);
        searchChooseAdapter.setItemClickListener(this);
        mSearchRv.setAdapter(searchChooseAdapter);
    }

    private void initFrequentRv() {
        mFrequentLayout = findViewById(R.id.layout_speech_frequent_select);
        mFrequentRv = findViewById(R.id.rv_speech_frequent_select);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFrequentRv.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DPPX.Dp2Px(BaseApplication.getInstance(), 6));
        spaceItemDecoration.setHorizonal(true);
        mFrequentRv.addItemDecoration(spaceItemDecoration);
        // The same slide-in animation is later replayed on this strip and on the search-choose row
        // when they appear.
        moveAnimation = AnimationUtils.loadAnimation(BaseApplication.getInstance(), R.anim.speech_right_to_left);
        mFrequentRv.setAnimation(moveAnimation);

        mFrequentSubmitBtn = findViewById(R.id.btn_speech_frequent_submit);
        mFrequentSubmitBtn.setOnClickListener(this);
    }

    private void initSearchPeopleRv() {
        mSearchPeopleLayout = findViewById(R.id.layout_speech_search_people);
        mSearchPeopleTip = findViewById(R.id.tv_speech_search_people_tip);
        mSearchPeopleLayout.setOnClickListener(this);
        mSearchPeopleRv = findViewById(R.id.rv_speech_search_people);
        mSearchPeopleRv.setLayoutManager(new LinearLayoutManager(BaseApplication.getInstance()));
        mSearchPeopleRv.addItemDecoration(new DividerItemDecoration(BaseApplication.getInstance(), DividerItemDecoration.VERTICAL));
    }

    private void initSearchEdit() {
        mSearchEditLayout = findViewById(R.id.layout_speech_edit);
        mSearchEditRv = findViewById(R.id.rv_speech_edit);
        // Selected contacts wrap as chips, and the list's height is capped at 88dp.
        mSearchEditRv.setLayoutManager(new FlowLayoutManager());
        mSearchEditRv.setCount(5);
        mSearchEditRv.setMaxHeight(DPPX.Dp2Px(BaseApplication.getInstance(), 88));
    }

    private void initVoiceAndInput() {
        //语音输入
        voiceInputImg = findViewById(R.id.img_speech_keyboard_microphone_switch);
        voiceInputImg.setOnClickListener(this);
        //语音模块
        voiceLayout = findViewById(R.id.layout_speech_voice);
        microphoneImg = findViewById(R.id.img_speech_microphone);
        microphoneImg.setOnClickListener(this);
        microphoneAnimationImg = findViewById(R.id.img_speech_microphone_animation);
        microphoneAnimationImg.setOnClickListener(this);
        helpIv = findViewById(R.id.img_speech_help);
        helpIv.setOnClickListener(this);
        //键盘输入模块
        mMainInputLayout = findViewById(R.id.layout_speech_input_edit);
        inputEt = findViewById(R.id.et_speech_keyboard_input);
        // Matches common emoji surrogate-pair ranges and the symbol block from U+2600 to U+27FF.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDD00-\uD83E\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        inputEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Rejects the whole inserted chunk if any part of it matches. For example, pasting
                // "ok 👍 thanks" inserts nothing at all, while text with no match passes through
                // unchanged.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return source;
            }
        }});
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtils.i("wujie", () -> "afterTextChanged" + editable.toString());
                String content = editable.toString().trim();
                // Submit is enabled only when the trimmed text is non-empty, so input made only of
                // spaces keeps it disabled.
                submitTv.setEnabled(!TextUtils.isEmpty(content));
            }
        });
        // The watcher above only fires on later edits, so submitTv is assigned here before any
        // typing can reach it.
        submitTv = findViewById(R.id.tv_speech_input_submit);
        submitTv.setOnClickListener(this);

        // The wave and whew views stay hidden until startAnimation shows them for listening.
        mWaveView = findViewById(R.id.wave_view);
        mWaveView.setVisibility(View.GONE);

        mWhewView = findViewById(R.id.speech_voice_whew_view);
        mWhewView.setVisibility(View.GONE);
    }

    private void initReceiver() {
        // Listens for app-wide dialog broadcasts and forwards them to showAlertView and
        // showSessionInvalidAlert. Both receivers registered here are unregistered in onDestroy.
        showDialogBroadReciver = new ShowDialogBroadReciver();
        IntentFilter filter = new IntentFilter(ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action);
        showDialogBroadReciver.setShowDialogBroadReciver(this);
        registerReceiver(showDialogBroadReciver, filter);

        closeSpeechDialogBroadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A "CLOSESPEECH" broadcast closes through myfinish(false). This skips the
                // keyboard hiding and the needWakeUp flag that finish sets, and does not restart
                // the wake services.
                if ("CLOSESPEECH".equals(action)) {
                    myfinish(false);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("CLOSESPEECH");
        registerReceiver(closeSpeechDialogBroadReceiver, intentFilter);
    }

    /**
     * Despite its name, true means keyboard input mode is showing, because SwitchVoiceOrInput
     * turns the controller's keyboard mode on when it flips this to true.
     */
    private boolean isVoice = false;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_speech_main_exit) {
            // Goes through the overridden finish, so the exit button can also end up at the
            // confirmation dialog.
            finish();
        } else if (id == R.id.layout_speech_main_silence) {
            String isSilence = LocalDataUtile.getDataForKey("speech_is_silence");
            if ("true".equals(isSilence)) {
                LocalDataUtile.saveDataForKey("speech_is_silence", "false", true);
                silenceImg.setImageResource(R.drawable.speech_icon_not_silence);
            } else {
                // Turning silence on also cuts off any speech in progress. Turning it off only
                // changes the stored flag and the icon.
                myContorller.stopSpeaking();
                LocalDataUtile.saveDataForKey("speech_is_silence", "true", true);
                silenceImg.setImageResource(R.drawable.speech_icon_silence);
            }
        } else if (id == R.id.img_speech_microphone) {
            startAnimation();
        } else if (id == R.id.img_speech_microphone_animation) {
            // Tapping the animated mic stops speech playback and listening; stopAnimation then
            // gives the microphone back to wake-up.
            myContorller.stopTtsListener();
            stopAnimation();
        } else if (id == R.id.img_speech_keyboard_microphone_switch) {
            SwitchVoiceOrInput();
        } else if (id == R.id.btn_speech_frequent_submit) {
            presenter.submitFrequentUser(mFrequentSelectArray);
        } else if (id == R.id.tv_speech_input_submit) {
            presenter.submitInputData(inputEt,isRobotSay);
        } else if (id == R.id.img_speech_help) {
            // Without READ_PHONE_STATE the help tap is ignored with no feedback.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            myContorller.stopSpeaking();
            if (QaTipModel == null) {
                BaseViewModel baseViewModel = new BaseViewModel();
                baseViewModel.setNodeType("HELP");
                baseViewModel.setWord("");
                getMesToRefresh(baseViewModel);
            } else {
                getMesToRefresh(QaTipModel);
            }
        }
    }

    private void SwitchVoiceOrInput() {
        isVoice = !isVoice;
        voiceInputImg.setImageResource(isVoice ? R.drawable.speech_icon_small_microphone : R.drawable.speech_icon_keybord);
        // Keyboard mode stops voice listening (stopAnimation below) and hides the help icon and
        // voice panel.
        if (isVoice) {
            myContorller.setIsKeyBoard(true);
            helpIv.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            mMainInputLayout.setVisibility(View.VISIBLE);
            submitTv.setVisibility(View.VISIBLE);

            // At a member node the chip editor replaces the plain text box. switchEdit(false)
            // fires the editor's listeners, so the search panel is shown and then hidden again if
            // both its list and tip ended up gone.
            if (nodeType.equals("member")) {
                switchEdit(false);
                //switchEdit 触发了监听事件，在这里处理可见消失
                mSearchPeopleLayout.setVisibility(View.VISIBLE);
                if (mSearchPeopleTip.getVisibility() == View.GONE && mSearchPeopleRv.getVisibility() == View.GONE) {
                    mSearchPeopleLayout.setVisibility(View.GONE);
                }
                if (mSearchEditAdapter != null) {
                    mSearchEditAdapter.ClickEdit();
                }
            } else {
                mSearchPeopleLayout.setVisibility(View.GONE);
                switchEdit(true);
                showKeyBork(inputEt);
            }
            stopAnimation();
        } else {
            myContorller.setIsKeyBoard(false);
            // If the keyboard is up, only hiding it is needed here; the keyboard listener then
            // calls showVoice. Otherwise the voice panel is restored directly and the list jumps
            // to its last item.
            if (isShowKeyBoard) {
                hideKeyBord(inputEt);
            } else {
                showVoice();
                mContentRv.scrollToPosition(mContentAdapter.getItemCount() - 1);
            }
            startAnimation();
        }
    }

    private void showVoice() {
        helpIv.setVisibility(View.VISIBLE);
        voiceLayout.setVisibility(View.VISIBLE);
        submitTv.setVisibility(View.GONE);
        mSearchEditLayout.setVisibility(View.GONE);
        mMainInputLayout.setVisibility(View.GONE);
        mSearchPeopleLayout.setVisibility(View.GONE);
    }

    /**
     * Each argument is a View visibility constant (VISIBLE, INVISIBLE or GONE) for the
     * search-people panel, its result list and its "no result" tip.
     */
    public void setSearchPeopleVisible(int mSearchPeopleLayoutVisible, int mSearchPeopleRvVisible, int mSearchPeopleTipVisible) {
        mSearchPeopleLayout.setVisibility(mSearchPeopleLayoutVisible);
        mSearchPeopleRv.setVisibility(mSearchPeopleRvVisible);
        mSearchPeopleTip.setVisibility(mSearchPeopleTipVisible);
    }

    @Override
    public List<CMPOfflineContactMember> getSearchEditAdapterList() {
        // Before any member node has created the chip adapter, an empty list is returned instead
        // of null.
        if (mSearchEditAdapter != null) {
            return mSearchEditAdapter.getMemberList();
        } else {
            return new ArrayList<>();
        }
    }

    public static boolean hasActivity() {
        if (instance != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Saves the needWakeUp flag and stops activity wake-up before closing. myfinish may show a
     * confirmation dialog, so the activity can still be open when this returns.
     */
    @Override
    public void finish() {
        LocalDataUtile.saveDataForKey("needWakeUp", "true", true);
        if (inputEt != null) {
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

    private void myfinish(final boolean needStartService) {
        // noTip is set by the session-expired alert so that leaving does not stack a confirmation
        // dialog on top of it. Otherwise a dialog appears only while the controller reports an
        // active scene.
        if (!noTip) {
            myContorller.stopListener(false);
            if (myContorller.hasSence()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
                builder.setTitle("提示");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only stops the listener again and leaves the screen open.
                        myContorller.stopListener(false);
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity(needStartService);
                    }
                });
                builder.setMessage("你是否确定退出小致？");
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                finishActivity(needStartService);
            }
        } else {
            finishActivity(needStartService);
        }

    }

    /**
     * Puts the shared controller back into its default state, because the singleton outlives this
     * activity. The engine listener is detached, speaking is allowed again and the static instance
     * is cleared before the real finish.
     */
    private void finishActivity(boolean startServices) {
        myContorller.reset();
        if (startServices) {
            presenter.startWeakServices();
        }
        IFlySpeechEngine.setListener(null);
        myContorller.setReset(false);
        myContorller.setCanSpeeak(true);
        instance = null;
        super.finish();
    }

    /**
     * The controller singleton is cleared and the field nulled, which is why stopAnime checks
     * myContorller for null.
     */
    private void clearMemory() {
        if(smoothScroller != null){
            smoothScroller = null;
        }
        if (myContorller != null) {
            myContorller.clearInstance();
            myContorller = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wake-up restarts only when coming back from a pause, not on the first resume after
        // onCreate.
        if(isActivityPause()){
            presenter.startWakeUP();
        }
        isActivityPause = false;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Requests transient focus on the music stream with no listener, so other playback
            // pauses while this screen is in front.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        isActivityVisible = true;
        instance = this;
    }

    @Override
    protected void onPause() {
        isActivityPause = true;
        if (inputEt != null) {
            hideKeyBord(inputEt);
        }
        // Unlike stopAnimation, this keeps wake-up off while the screen is paused.
        stopAnimationOnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Reads the controller through getInstance rather than the field. instance is cleared
        // here, so hasActivity is false while the screen is stopped until onResume sets it again.
        BaseController.getInstance(BaseApplication.getInstance()).stopListener(false);
        instance = null;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(null);
        }
        if (inputEt != null) {
            hideKeyBord(inputEt);
        }
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Drops queued refresh messages and the delayed finish posted for "closeDialog", so none
        // of them run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (closeSpeechDialogBroadReceiver != null) {
            unregisterReceiver(closeSpeechDialogBroadReceiver);
        }
        if(showDialogBroadReciver != null){
            unregisterReceiver(showDialogBroadReciver);
        }
        clearMemory();
        super.onDestroy();
    }

    @Override
    public void loadUrl(ReciveFormController.NetAction action) {
        LogUtils.i("wujie", () -> "loadUrt");
        Intent intent = new Intent();
        intent.putExtra("showrobort", false);
        intent.putExtra("isH5", true);
        // Fills the $subject, $content and $members placeholders from the action params. Each
        // param must be present as a String, because String.replace throws NullPointerException on
        // a null replacement. For example, ".../new?s=$subject" with subject "Plan" becomes
        // ".../new?s=Plan".
        String url = action.getUrl()
                .replace("$subject", (String) action.getParams().get("subject"))
                .replace("$content", (String) action.getParams().get("content"))
                .replace("$members", (String) action.getParams().get("members"));
        intent.putExtra("url", XiaoZhiUtil.setScreenAuto(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CMPDecoupledUtil.startWebViewActivity(this, intent);
    }

    @Override
    public synchronized void getMesToRefresh(BaseViewModel obj) {
        LogUtils.i("wujie", () -> "nodeType" + obj.getNodeType() + obj.isPerson());
        Message message = mHandler.obtainMessage();
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    public void getMesToRefresh(ArrayList<BaseViewModel> objList) {
        // Uses what = 2 so the handler sends the whole list to handleBaseViewModels.
        Message message = mHandler.obtainMessage(2);
        message.obj = objList;
        mHandler.sendMessage(message);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public Activity getActivity() {
        return SpeechActivity.this;
    }

    @Override
    public void showNoPermissionDialog(final String message) {
        // Builds the dialog on the UI thread. Its positive button opens the system settings root
        // screen rather than a per-app page.
        SpeechActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(SpeechActivity.this, 3);
                builder.setMessage(message);
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
    }

    @Override
    public void hideKeyBord(View view) {
        // The view takes focus first, so its window token is the one the input method closes.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void resetEmptyLayout() {

    }

    private void showKeyBork(EditText editText) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
            // hideKeyBord in onPause or onStop.
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    public void startAnimation() {
        // Activity wake-up is stopped before the controller starts listening, so the two do not
        // compete for the microphone.
        presenter.stopActivityWakeUp();
        myContorller.startListener(true);
        microphoneImg.setVisibility(View.GONE);
        microphoneAnimationImg.setImageResource(R.drawable.speech_voice_animation);
        microphoneAnimationImg.setVisibility(View.VISIBLE);
        // The frame animation has to be started by hand after the drawable is set. The null check
        // skips this when no drawable is loaded.
        AnimationDrawable animationDrawable = (AnimationDrawable) microphoneAnimationImg.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        mWaveView.setVisibility(View.VISIBLE);
        mWhewView.setVisibility(View.VISIBLE);
        mWhewView.start();
    }

    public BaseController getContorller() {
        return myContorller;
    }

    public void setIsOpen(boolean isOpen) {

    }

    @Override
    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    @Override
    public void refreshContent(BaseViewModel obj) {
        LogUtils.i("wujie", () -> "isPerson" + obj.isPerson());
        // Marks whether the next typed submission follows a robot reply or a user message.
        isRobotSay = !obj.isPerson();
        if (mContentRv != null) {
            // Takes the adapter currently attached to the RecyclerView and stores it back into the
            // field before appending.
            mContentAdapter = (ContentAdapter) mContentRv.getAdapter();
            if (mContentAdapter != null) {
                mContentAdapter.Refreach(obj);
            }
        }
    }

    @Override
    public void switchEdit(boolean isOpen) {
        // true shows the plain text box and hides the chip editor; false does the opposite. Focus
        // is requested only when the text box opens.
        mSearchEditLayout.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        inputEt.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        if (isOpen) {
            inputEt.requestFocus();
        }
    }

    @Override
    public void setFrequentLayout(int visibility) {
        mFrequentLayout.setVisibility(visibility);
    }

    /*
     *语音解析
     * */
    private void startAnalyzeAnimation() {
        // Swaps in the analyzing frame animation on the same image without changing visibility, so
        // the animated mic icon stays as it is.
        microphoneAnimationImg.setImageResource(R.drawable.speech_analyze_animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) microphoneAnimationImg.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    private void stopAnimation() {
        // Stops listening and hands the microphone back to wake-up.
        stopAnime();
        presenter.startWakeUP();
    }

    private void stopAnimationOnPause() {
        stopAnime();
        presenter.stopActivityWakeUp();
    }

    private void stopAnime() {
        // The controller field may already be null after clearMemory, so it is checked here.
        if (myContorller != null) {
            myContorller.stopIatListener();
        }
        mWaveView.setVisibility(View.GONE);
        microphoneImg.setVisibility(View.VISIBLE);
        microphoneAnimationImg.setVisibility(View.GONE);
        // The drawable is stopped before the view is hidden, so the frame animation does not keep
        // running in the background.
        AnimationDrawable animationDrawable = (AnimationDrawable) microphoneAnimationImg.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        mWhewView.setVisibility(View.GONE);
        mWhewView.stop();
    }

    @Override
    public void notifiFrequentData(SparseArray<CMPOfflineContactMember> selectArray) {
        // In single-choice mode a tap picks one contact at once. Its key is read from index 0 of
        // the array.
        if (XiaoZhiUtil.isSingleChooseScence()) {
            hideKeyBord(inputEt);
            CMPOfflineContactMember member = selectArray.get(selectArray.keyAt(0));

            // At a "shorttext" script node the contact's name is fed in as if recognized: the full
            // name goes to the listener and a shortened form from subUserName goes to NLP. Any
            // other node sends a member result with the contact attached straight to the engine.
            if ("shorttext".equals(ScriptStepEngine.getInstance().getNodeType())) {
                String word = CommonUtils.subUserName(member.getName());
                IFlySpeechEngine.getListener().resultDate(member.getName(), false);
                IFlySpeechEngine.sendNlp(word);
            } else {
                ReciveFormController formController = new ReciveFormController(true, "member", member.getName(), true);
                formController.setData(member);
                myContorller.tellEngine(formController);
                mFrequentLayout.setVisibility(View.GONE);
            }
        } else {
            // In multi-choice mode the selection is only stored, and the submit button is enabled
            // once it has at least one entry.
            mFrequentSelectArray = selectArray;
            mFrequentSubmitBtn.setEnabled(mFrequentSelectArray.size() > 0);

        }

    }

    @Override
    public void ClickMore() {
        if (mSearchEditAdapter != null) {
            mSearchEditAdapter.hideKeyBord();
        }
        // Opens the full contact picker with the current strip selection, which may be null.
        presenter.toSelectPerson(mFrequentSelectArray);
    }

    @Override
    public void searchChooseItemClick(String word) {
        // The chosen word is handled as if it had been spoken: the chip row hides, listening
        // stops, the listener is created if needed, and the word is shown as the user's line and
        // sent to NLP.
        mSearchRv.setVisibility(View.GONE);
        IFlySpeechEngine.setIsFirst(false);
        if (IFlySpeechEngine.getListener() == null) {
            presenter.setSpeechListener();
        }
        stopAnimation();
        IFlySpeechEngine.getListener().resultDate(word, false);
        IFlySpeechEngine.sendNlp(word);
    }

    @Override
    public void resultData(String word, String nodetype) {
        // startListener(false) runs before stopAnimation. The presenter then receives the word and
        // node type together with the engine's current listener.
        myContorller.startListener(false);
        stopAnimation();
        presenter.handColContentEnd(IFlySpeechEngine.getListener(), word, nodetype);
    }

    @Override
    public void download(SpeechQaFileData file) {
        myContorller.stopSpeaking();
        // The dialog is created again only when it is null or no longer showing, so a repeated tap
        // during a download reuses the visible one.
        if (downDialog == null || !downDialog.isShowing()) {
            downDialog = CMPDialogUtil.showProgressDialog(this);
        }
        downDialog.show();
        SpeechDownLoadManager.getInStance().downLoad(file, new SpeechDownLoadManager.DownloadListener() {
            @Override
            public void onError(final JSONObject errorJson) {
                // The dialog is dismissed only if it is still showing and the activity is active.
                // After that, the error HUD or the file viewer runs on the UI thread.
                if (downDialog != null && downDialog.isShowing() && AndroidUtil.isActive(SpeechActivity.this)) {
                    downDialog.dismiss();
                }
                SpeechActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorDialog(errorJson);
                    }
                });
            }

            @Override
            public void onSuccess(final String filePath) {
                if (downDialog != null && downDialog.isShowing() && AndroidUtil.isActive(SpeechActivity.this)) {
                    downDialog.dismiss();
                }
                SpeechActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The downloaded file is opened with whatever external app can display it.
                        InvokeUtil.displayByThirdPartySoftware(SpeechActivity.this, "", filePath);
                    }
                });
            }
        });
    }

    @Override
    public void clickMore(SpeechQaTipsSet tipset) {
        myContorller.stopSpeaking();
        // Adds a detail item for one tip set to the conversation, after stopping any speech in
        // progress.
        BaseViewModel baseViewModel = new BaseViewModel();
        baseViewModel.setNodeType("QA_TIP_DETAIL");
        baseViewModel.setData(tipset);
        baseViewModel.setWord("");
        getMesToRefresh(baseViewModel);
    }

    @Override
    public void ItemClick(CMPOfflineContactMember member) {
        // The chip list always ends with a placeholder entry (handleBaseViewModel seeds it with
        // one empty member), so new picks go just before it. For example, [A, placeholder] with
        // item count 2 inserts B at index 1, giving [A, B, placeholder].
        if (mSearchEditAdapter != null) {
            List<CMPOfflineContactMember> memberList = mSearchEditAdapter.getMemberList();
            if (!memberList.contains(member)) {
                memberList.add((mSearchEditAdapter.getItemCount() - 1), member);
                mSearchEditAdapter.setMemberList(memberList, keyBoardHeight > 0);
                mSearchEditAdapter.notifyDataSetChanged();
                mSearchPeopleLayout.setVisibility(View.GONE);
            } else {
                mSearchEditAdapter.clearEdit();
                mSearchPeopleLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {
        String word = editable.toString();
        TextView mPeopleNextBtn = SpeechActivity.this.submitTv;

        // More than one entry means at least one real contact besides the trailing placeholder, so
        // only then can the next button be used.
        boolean hasSelectUser = mSearchEditAdapter.getMemberList().size() > 1;
        mPeopleNextBtn.setEnabled(hasSelectUser);
        // Typing the exact "next step" word closes the search panel and marks the step as done, no
        // matter how many contacts are selected.
        if ("下一步".equals(word)) {
            SpeechActivity.this.mSearchPeopleLayout.setVisibility(View.GONE);
            mPeopleNextBtn.setEnabled(true);
            presenter.setHasInputNext(true);
        } else {
            // Search runs only at a member node. An empty query hides the panel, its list and its
            // tip.
            if (nodeType.equals("member")) {
                if (!TextUtils.isEmpty(word)) {
                    SpeechActivity.this.mSearchPeopleLayout.setVisibility(View.VISIBLE);
                    List<CMPOfflineContactMember> members;

                    /*场景指令为 1 时按流程方式搜索联系人*/
                    Synergy curScene = SmartEngine.getInstance(this).getCurScene();
                    // When the current scene's command id is 1, contacts are found with the
                    // flow-specific lookup; otherwise the general letter lookup is used.
                    boolean isColSyn = curScene != null && curScene.getCommondID() == 1;

                    if (isColSyn) {
                        members = SpeechFindUserManager.findFlowUserByLetter(word);
                    } else {
                        members = SpeechFindUserManager.findUserByLetter(word);
                    }
                    // Results replace the list adapter each time. With no results the list hides
                    // and the "not found" tip shows.
                    if (members != null && members.size() > 0) {
                        setSearchPeopleVisible(View.VISIBLE,View.VISIBLE,View.GONE);
                        SearchPeopleAdapter searchPeopleAdapter = new SearchPeopleAdapter(BaseApplication.getInstance(), members);
                        searchPeopleAdapter.setItemClickListener(SpeechActivity.this);
                        mSearchPeopleRv.setAdapter(searchPeopleAdapter);
                    } else {
                        mSearchPeopleRv.setVisibility(View.GONE);
                        mSearchPeopleTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    setSearchPeopleVisible(View.GONE,View.GONE,View.GONE);
                }
            }
        }
    }

    /*
     *存在重名是点击事件
     * */
    @Override
    public void repeatSelectClick(String index) {
        // The tapped entry's index string goes to the listener with the flag true, so it is
        // handled as a choice among people with the same name rather than as free text.
        presenter.setSelect();
        if (IFlySpeechEngine.getListener() == null) {
            presenter.setSpeechListener();
        }
        IFlySpeechEngine.getListener().resultDate(index, true);
    }

    @Override
    public void showAlertView(CMPDialogEntity dialogEntity) {
        // Alerts arriving while the screen is not visible are dropped, not queued.
        if (isActivityVisible) {
            handleAlert();
            CMPDialogUtil.showAlertView(this, dialogEntity, null);
        }
    }

    /**
     * Once a session-expired alert has been shown, this stays true and every later close skips the
     * confirmation dialog.
     */
    private boolean noTip = false;
    /**
     * Stays non-zero while a session alert is open, so repeated broadcasts show only one. It goes
     * back to zero when the user confirms and is sent to login.
     */
    private int count = 0;

    @Override
    public void showSessionInvalidAlert(CMPDialogEntity dialogEntity) {

        if (isActivityVisible) {
            if (count == 0) {
                count = 2;
                noTip = true;
                handleAlert();
                CMPDialogUtil.showSessionAlertView(this, dialogEntity, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        count = 0;
                        CMPDecoupledUtil.toLoginActivity(SpeechActivity.this);
                    }
                });
            }
        }

    }

    private void handleAlert() {
        // Resets the controller and switches it to microphone mode before the alert shows.
        myContorller.reset();
        myContorller.changeToMicro();

        //关弱唤醒
        XiaoZhiUtil.stopWeakUp(BaseApplication.getInstance());
        // Reuses the sound callback with type 6, which shows the not-activated robot and sends
        // message 1 to stop the listening animation.
        myContorller.getSoundSizeInterface().soundzise(0, 6, null);
    }


    private void handleBaseViewModel(BaseViewModel obj) {
        // Only replies not from the person stop listening. The user's own recognized text leaves
        // the animation running.
        isRobotSay = !obj.isPerson();
        if (!obj.isPerson()) {
            stopAnimation();
        }
        nodeType = obj.getNodeType();
        // "notemember" is treated the same as "member" in the rest of this method and in the
        // presenter.
        if ("notemember".equals(nodeType)) {
            nodeType = "member";
        }
        presenter.setNodeType(nodeType);
        if ("member".equals(nodeType)) {
            switchEdit(false);
            // The chip list starts with one empty member as a placeholder, which ItemClick and
            // afterTextChanged rely on.
            List<CMPOfflineContactMember> mData = new ArrayList<>();
            mData.add(new CMPOfflineContactMember());
            mSearchEditAdapter = new SearchEditAdapter(BaseApplication.getInstance(), mData, keyBoardHeight > 0);
            mSearchEditAdapter.setEditListener(this);
            mSearchEditRv.setAdapter(mSearchEditAdapter);
        } else {
            switchEdit(true);
            setSearchPeopleVisible(View.GONE,View.GONE,View.GONE);
        }
        if ("member".equals(nodeType)) {
            // The strip is rebuilt only while it is hidden, so more member messages keep the
            // current selection. In single-choice mode it lists frequent users found in contacts,
            // hides again when there are none, and never shows the submit button.
            if (mFrequentLayout.getVisibility() == View.GONE) {
                mFrequentLayout.setVisibility(View.VISIBLE);
                mFrequentRv.startAnimation(moveAnimation);
                ArrayList<CMPOfflineContactMember> frequents = SpeechFrequentContactsManager.getCMPOfflineContactMember();
                if (XiaoZhiUtil.isSingleChooseScence()) {
                    frequents = SpeechFrequentContactsManager.getFrequentUserInContact();
                    if(frequents.size() == 0){
                        mFrequentLayout.setVisibility(View.GONE);
                    }
                    mFrequentSubmitBtn.setVisibility(View.GONE);
                } else {
                    mFrequentSubmitBtn.setVisibility(View.VISIBLE);
                }
                mFrequentSubmitBtn.setEnabled(false);
                FrequentContactsAdapter frequentContactsAdapter = new FrequentContactsAdapter(BaseApplication.getInstance(), this, frequents, R.layout.item_speech_select_people);
                mFrequentRv.setAdapter(frequentContactsAdapter);
            }
        } else if (!"option".equals(nodeType)) {
            mFrequentLayout.setVisibility(View.GONE);
        }
        // The search-choose row can show here, but the next check hides it again for any non-empty
        // nodeType, so it stays visible only when nodeType is "".
        if (obj.getWord() != null && obj.getWord().contains("查文档、查公告、查协同")) {
            mSearchRv.setVisibility(View.VISIBLE);
            mSearchRv.startAnimation(moveAnimation);
        }
        if (!nodeType.equals("")) {
            mSearchRv.setVisibility(View.GONE);
        }
        mContentAdapter.Refreach(obj);

        //第几位
        if (nodeType.equals("option") && obj.getWord().contains("第几位")) {
            IFlySpeechEngine.clearSessionId();
            String spellName = obj.getWord();
            try {
                spellName = spellName.substring(3, spellName.indexOf("?"));
                CMPOfflineContactManager manager = new CMPOfflineContactManager(BaseApplication.getInstance());
                List<CMPOfflineContactMember> repeat = manager.memberListForSpell(spellName);
                // A spelling match comes first; the exact-name lookup is tried only when it
                // returns null. A non-null result is shown as a SAMENAME list item and hides the
                // frequent strip.
                if (repeat == null) {
                    repeat = manager.memberListForName(spellName);
                }
                if (repeat != null) {
                    RepeatSelectAdapeter adapter = new RepeatSelectAdapeter(BaseApplication.getInstance(), repeat);
                    adapter.setListener(this);
                    BaseViewModel model = new BaseViewModel();
                    model.setNodeType("SAMENAME");
                    model.setData(adapter);
                    mContentAdapter.Refreach(model);
                    mFrequentLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if("closeDialog".equals(obj.getNodeType())){
            // Closes two seconds after a "closeDialog" reply, through mHandler, so onDestroy can
            // cancel it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },2000);
        }
    }

    private void handleBaseViewModels(ArrayList<BaseViewModel> obj) {
        // A batch of replies always counts as robot speech and stops listening before it is
        // appended.
        isRobotSay = true;
        stopAnimation();
        if (mContentAdapter != null) {
            mContentAdapter.Refreachs(obj);
        }
    }

    /**
     * Turns message codes into UI actions on the main thread: 1 stops the listening animation, 2
     * appends a list of models, and anything else appends one model. Messages for an already
     * collected activity are dropped.
     */
    private static class SpeechHandler extends Handler {
        private final WeakReference<SpeechActivity> mActivity;

        private SpeechHandler(SpeechActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeechActivity speechActivity = mActivity.get();
            if (speechActivity != null) {
                switch (msg.what) {
                    case 1:
                        speechActivity.stopAnimation();
                        break;
                    case 2:
                        speechActivity.handleBaseViewModels((ArrayList<BaseViewModel>) msg.obj);
                        break;
                    default:
                        speechActivity.handleBaseViewModel((BaseViewModel) msg.obj);
                        break;
                }
            }
        }
    }

    private void showErrorDialog(JSONObject error) {//显示错误
        // A new HUD is built only when there is an error and none is currently showing, so a
        // second error during the display is ignored. optString gives "" for a missing "message"
        // or "detail".
        if (error != null && (hud == null || !hud.isShowing())) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                    .setLabel(error.optString("message"))
                    .setDetailsLabel(error.optString("detail"));
            // The progress ticker checks on each step whether the HUD is still showing, so it is
            // safe to start it before show.
            simulateProgressUpdate();
            if (AndroidUtil.isActive(this)) {
                hud.show();
            }
        }
    }

    private void simulateProgressUpdate() {
        // The first tick runs after 100 ms and each later one after 50 ms, adding 1 each time. So
        // 100 is reached on the 100th tick, at 100 + 99 × 50 = 5050 ms. Ticking stops early once
        // the HUD is dismissed or the activity is no longer active.
        hud.setMaxProgress(100);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            int currentProgress;

            @Override
            public void run() {
                currentProgress++;
                if (!AndroidUtil.isActive(SpeechActivity.this) || hud == null || !hud.isShowing()) {
                    return;
                }
                hud.setProgress(currentProgress);
                if (currentProgress < 100) {
                    handler.postDelayed(this, 50);
                }
            }
        }, 100);
    }

}
