/*
 * Shows the conversation list: a pull-to-refresh RecyclerView whose adapter is wrapped by a header
 * adapter. The header adapter carries a network/online-device banner, an app-download banner and,
 * when associated accounts exist, a row for their messages. onCreateView builds the views and
 * registers with ConversationInfoManager, M3AppOnlineStatusObserver, CMPCheckUpdate, a local font
 * broadcast and, on newer servers, V5DataSourceProvide; onDestroyView removes them. Rows come from
 * getFirstConfigurationList and reload on each onConversationInfoDataChange, while onRefresh
 * fetches server data on pull, on resume and after a download ends. During a download,
 * handleClickThrow turns clicks into a toast.
 */
package com.rentedex.cmp.ui.main.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.common.utils.network.entity.CMPNetinfo;
import com.rentedex.cmp.lib_http.handler.ICMPHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.BarInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;
import com.rentedex.cmp.m3_base.receiver.M3AppOnlineStatusObserver;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.view.BubbleDragView;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.speech.domain.util.XiaoZhiUtil;
import com.rentedex.cmp.ui.adapter.ConversationAdapter;
import com.rentedex.cmp.ui.adapter.OnBubbleListener;
import com.rentedex.cmp.ui.adapter.swiperefreshendless.HeaderViewRecyclerAdapter;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.dao.V5DataSourceProvide;
import com.rentedex.cmp.ui.main.conversation.listenner.OnConversationInfoDataChangeListenner;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.ui.main.ftagment.PopKJDialog;
import com.rentedex.cmp.ui.main.utile.NavBarUtile;
import com.rentedex.cmp.ui.serversite.AccountMsgManager;
import com.rentedex.cmp.ui.serversite.AssMsgListActivity;
import com.rentedex.cmp.utiles.OnlineDevUtil;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.cmp.utiles.toast.ToastUtils;
import com.rentedex.cmp.view.CMPPullRefreshDefaultHandler;
import com.rentedex.cmp.view.CMPPullToRefreshView;
import com.rentedex.cmp.view.OptionDialog;
import com.rentedex.rongyun.utile.RongUtile;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FragmentMsg extends LifecycleFragment implements View.OnClickListener, OnConversationInfoDataChangeListenner, M3AppOnlineStatusObserver.OnM3AppOnlineStatusChangeListener, V5DataSourceProvide.OnDevOnlineChangeListener {

    /**
     * Header kind codes; showHeader receives the literal values 0 and 1, which match
     * HEADER_TYPE_NET_ERROR and HEADER_TYPE_ONLINE_DEV.
     */
    private static final int HEADER_TYPE_DOWNLOADING = 2;
    private static final int HEADER_TYPE_NET_ERROR = 0;
    private static final int HEADER_TYPE_ONLINE_DEV = 1;
    /**
     * Inflated once and kept across view re-creation, so onCreateView can hand back the same tree
     * instead of inflating again.
     */
    private View view = null;
    private CMPPullToRefreshView cmpRefreshLayout;
    private RecyclerView mRecyclerView;
    private ConversationAdapter mConversationAdapter;
    private ImageView imgSearch;
    private ImageView imgAdd;
    private ImageView ivAvatar;
    /**
     * Read once when the fragment object is constructed; loadAvatar takes the user ID for the
     * avatar image from this snapshot.
     */
    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
    private CMPCheckUpdate.UpdateListener updateListener;
    private BroadcastReceiver fontSettingReceiver;
    private HeaderViewRecyclerAdapter footerAdapter;
    private TextView msg_tv_offline;
    private RelativeLayout msg_ll_offline;
    private ImageView headerIcon;
    /**
     * Captured in every onCreateView from the offline-login flag and cleared after a download
     * finishes; while true, handleClickThrow starts an update check as soon as the network and
     * server are both up.
     */
    private boolean offLineWhenCreate;
    private View msgFromOtherCompany;
    private AccountMsgManager.OnChangeListener onChangeListener;
    private ImageView iconApps;
    /**
     * The flag is stored as the string "true" or "false", and onCreateView compares it against
     * "false".
     */
    private static String KEY_FROM_ROOT = "key_from_root";

    /**
     * Builds the fragment with its root flag; fromRoot = false is what makes a tablet host show
     * the back button on 7.0 SP3+ servers.
     */
    public static FragmentMsg newInstance(boolean fromRoot) {

        Bundle args = new Bundle();
        args.putString(KEY_FROM_ROOT, fromRoot ? "true" : "false");
        FragmentMsg fragment = new FragmentMsg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Re-read on every view creation, so a fragment whose view is rebuilt after logging in
        // online stops forcing the update check.
        offLineWhenCreate = CMPUserInfoManager.isOffLineLogin();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_conversation, container, false);
        } else {
            // A reused view may still be attached to the previous container; Android refuses to
            // add a view that already has a parent, so it is detached first.
            ViewGroup parents = (ViewGroup) view.getParent();
            if (parents != null) {
                parents.removeView(view);
            }
        }
        // Registered on every view creation and removed in onDestroyView, so each view lifetime
        // adds exactly one registration.
        M3AppOnlineStatusObserver.addOnM3AppOnlineStatusChangeListener(this);
        cmpRefreshLayout = (CMPPullToRefreshView) view.findViewById(R.id.with_long_press_list_view_frame);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        ImageView back_img = (ImageView) view.findViewById(R.id.action_back_img);
        back_img.setColorFilter(ThemeColor.getThemeColor());
        TextView toolbar_title = view.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.app_string_msgTitle);
        // Toolbar layout only changes on 7.0 SP3 or newer servers. The back button shows when the
        // host is not MainActivity, or when it is PadMainActivity and the root flag is "false".
        // Otherwise the bold title moves to the start edge with a 20 dp margin.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
            // 非主页面，或平板上非根页面时显示返回按钮
            if (!(getActivity() instanceof MainActivity) || (getActivity() instanceof PadMainActivity && (getArguments() != null &&
                    "false".equals(getArguments().getString(KEY_FROM_ROOT))))) {

                toolbar_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                toolbar_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                View toolbarBack = view.findViewById(R.id.toolbar_back);
                toolbarBack.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.action_back_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) view.findViewById(R.id.action_back_text)).setText(R.string.back_text);
                // Routes the toolbar back button through the same logic as the hardware back key.
                AndroidUtil.throttleFirstClick(toolbarBack, v -> handlePhysicalBack());
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar_title.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                // removeRule exists only from API 17, so on older devices the centering rule stays
                // alongside the start alignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                params.setMarginStart(DisplayUtil.dip2px(20));
                toolbar_title.setLayoutParams(params);
                toolbar_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                toolbar_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        }
        ((TextView) view.findViewById(R.id.action_back_text)).setTextColor(ThemeColor.getThemeColor());
        ivAvatar = (ImageView) view.findViewById(R.id.msg_iv_avatar);
        imgSearch = (ImageView) view.findViewById(R.id.msg_img_search);
        imgAdd = (ImageView) view.findViewById(R.id.msg_img_add);
        imgSearch.setColorFilter(ThemeColor.getThemeColor());
        // The tablet host hides search and add; they still get click listeners below, which simply
        // never fire while hidden.
        imgAdd.setColorFilter(ThemeColor.getThemeColor());
        //平板上隐藏搜索和添加
        if (getActivity() instanceof PadMainActivity) {
            imgSearch.setVisibility(View.GONE);
            imgAdd.setVisibility(View.GONE);
        }
        AndroidUtil.throttleFirstClick(imgSearch, this);
        AndroidUtil.throttleFirstClick(imgAdd, this);
        loadAvatar();

        cmpRefreshLayout.setCMPPullToRefreshHandler(new CMPPullRefreshDefaultHandler() {

            @Override
            public void onRefresh(com.rentedex.cmp.view.CMPPullToRefreshView pullToRefreshView) {
                // Pull-to-refresh reloads conversations from the server and, in parallel, polls
                // messages of associated accounts.
                FragmentMsg.this.onRefresh();
                //刷新时更新关联账号消息
                AccountMsgManager.startPollAssociatedMsg();
            }
        });
        // The adapter starts empty and is filled by the getFirstConfigurationList callback further
        // down.
        mConversationAdapter = new ConversationAdapter(getActivity(), new ArrayList<UIConversationInfo>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.getInstance());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // 拖动中的气泡所在子项最后绘制，使其位于其他子项之上
        mRecyclerView.setChildDrawingOrderCallback((childCount, i) -> {
            // Draws the row with the dragged bubble last so it sits on top. Indices are swapped
            // with the last child; for example, with 5 children and dragingBubble = 2, i = 2
            // returns 4 and i = 4 returns 2. An out-of-range index (such as -1 from indexOfChild)
            // falls back to 0, swapping first and last.
            int index = dragingBubble < 0 || dragingBubble > childCount - 1 ? 0 : dragingBubble;
            if (i == index) {
                return childCount - 1;
            } else if (i == childCount - 1) {
                return index;
            }
            return i;
        });
        // Row clicks arrive in onClick, where the default branch forwards views tagged with a
        // UIConversationInfo to onItemClick.
        mConversationAdapter.setOnItemClickListener(this);
        mConversationAdapter.setOnbubbleListener(new OnBubbleListener() {
            @Override
            public void onDrag(int pointerId, View dragView) {
                // Pull-to-refresh is disabled while a bubble is dragged so the drag gesture is not
                // taken as a pull; onRestore and onDismiss turn it back on.
                draging = true;
                cmpRefreshLayout.setTouchEnable(false);
                // indexOfChild gives the position among the currently attached child views, not
                // the adapter position, which is what the drawing-order callback needs.
                int index = mRecyclerView.indexOfChild(dragView);
                if (index != dragingBubble) {
                    dragingBubble = index;
                    // Redraws only when the dragged child changes, so the new drawing order takes
                    // effect.
                    mRecyclerView.invalidate();
                }
            }

            @Override
            public void onRestore(int pointerId) {
                draging = false;
                cmpRefreshLayout.setTouchEnable(true);
            }

            @Override
            public void onDismiss(int pointerId, UIConversationInfo currentConversation) {
                draging = false;
                cmpRefreshLayout.setTouchEnable(true);
                // Dragging a bubble away clears that conversation's unread count through the
                // operator for its type; the list then refreshes when the manager reports the data
                // change.
                ConversationInfoManager.getConversationOperat(currentConversation.getType()).clearConversationUnRead(currentConversation, true, null);
            }

            @Override
            public void onMove(int pointerId) {
            }
        });
        // Wraps the conversation adapter so header views can be placed above the rows; every
        // header in this class goes through footerAdapter.
        footerAdapter = new HeaderViewRecyclerAdapter(getActivity(), mRecyclerView, mConversationAdapter);
        // The network/online-device banner exists only on 6.1 SP2+ servers; on older ones
        // msg_ll_offline stays null and dealNetworkStatus returns early.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            View teadView = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation_net_error_header, mRecyclerView, false);
            msg_tv_offline = (TextView) teadView.findViewById(R.id.msg_tv_offline);
            msg_ll_offline = (RelativeLayout) teadView.findViewById(R.id.msg_ll_offline);
            headerIcon = (ImageView) teadView.findViewById(R.id.header_icon);
            ViewGroup.LayoutParams layoutParams = msg_ll_offline.getLayoutParams();
            // Collapsed banners use height 1 together with GONE; showHeader and onDone restore
            // this same state when hiding.
            layoutParams.height = 1;
            msg_ll_offline.setLayoutParams(layoutParams);
            msg_ll_offline.setVisibility(View.GONE);

            // Applies the current network state right away instead of waiting for the first status
            // change callback.
            dealNetworkStatus(ConnectionManager.getCmpNetinfo());
            footerAdapter.addHeaderView(teadView);
        }
        //注册字体设置广播，并刷新消息列表
        fontSettingReceiver = new BroadcastReceiver() {
            // On a font-size broadcast, the adapter and layout manager are detached and
            // reattached, making the RecyclerView lay rows out again with new text sizes. The
            // layout manager captured here is the one created above, so the same instance is
            // restored.
            @Override
            public void onReceive(Context context, Intent intent) {
                mRecyclerView.setAdapter(null);
                mRecyclerView.setLayoutManager(null);
                mRecyclerView.setAdapter(footerAdapter);
                mRecyclerView.setLayoutManager(layoutManager);
                footerAdapter.notifyDataSetChanged();
            }
        };
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(fontSettingReceiver, new IntentFilter("com.rentedex.cmp.fontSetBroadcast"));
        //下载更新
        downloadingRl = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_download_app_hint, mRecyclerView, false);
        // The download banner is built collapsed (1 dp, GONE) and added as a header; the update
        // listener expands it to 29 dp when progress or an error arrives.
        downloadToast = downloadingRl.findViewById(R.id.download_toast);
        downloadToastImg = downloadingRl.findViewById(R.id.download_toast_img);
        downloadToastProgress = downloadingRl.findViewById(R.id.download_toast_progress);
        downloadToastText = (TextView) downloadingRl.findViewById(R.id.download_toast_text);
        downloadToastRetry = downloadingRl.findViewById(R.id.download_toast_retry);
        ViewGroup.LayoutParams layoutParams = downloadingRl.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(1);
        downloadingRl.setLayoutParams(layoutParams);
        downloadingRl.setVisibility(View.GONE);
        footerAdapter.addHeaderView(downloadingRl);
        mRecyclerView.setAdapter(footerAdapter);
        // Called before the first list load.
        RongUtile.getAllConversationNStatus();

        // Registered before the first load so a change during the load still triggers a reload.
        ConversationInfoManager.getInstance().addOnConversationInfoDataChangeListenner(this);
        ConversationInfoManager.getInstance()
                .getFirstConfigurationList(getActivity(), new CMPResultCallback<List<UIConversationInfo>>() {
                    @Override
                    public void onSuccess(List<UIConversationInfo> data) {
                        // The list stays visible even with no conversations when an
                        // associated-account row or the download banner must be shown. Only when
                        // all three conditions fail does the empty view replace it; the list
                        // becomes INVISIBLE, not GONE.
                        if (data != null && data.size() != 0 || AssociatedAccountManager.hasAssociatedAccount() || CMPCheckUpdate.isDownloading()) {
                            FragmentMsg.this.view.findViewById(R.id.view_empty).setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mConversationAdapter.setUIConversationInfos(data);
                            mConversationAdapter.notifyDataSetChanged();
                        } else {
                            FragmentMsg.this.view.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(CMPErrorCode error) {
                    }
                });
        // Must run after downloadingRl and its children are looked up, since the listener touches
        // them from its first callback.
        registerDownloadListener();
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
            V5DataSourceProvide.addDevOnlineListener(this);
        }
        // When the static tab setting contains a button whose app ID is "-20000", the add button
        // is hidden, but only inside MainActivity.
        boolean hasCombine = false;

        if (NavBarUtile.staticTabSetting != null) {
            for (BarInfo i : NavBarUtile.staticTabSetting.getBarButtons()) {
                if ("-20000".equals(i.getAppId())) {
                    hasCombine = true;
                    break;
                }
            }
            if (hasCombine && getActivity() instanceof MainActivity) {
                imgAdd.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public boolean handlePhysicalBack() {
        // The base class gets first chance; after that, a tablet host is told to remove this root
        // page, and a non-main host activity is finished. Returns false when nothing handled the
        // key, for example inside MainActivity.
        if (super.handlePhysicalBack()) {
            return true;
        }
        if (getActivity() instanceof PadMainActivity) {
            if (getOnRootRemoveNotifier() != null) {
                getOnRootRemoveNotifier().onRemove(0, 0, null);
                return true;
            }
        } else if (getActivity() != null && !(getActivity() instanceof MainActivity)) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * Creates a new update listener and registers it with CMPCheckUpdate. handleClickThrow calls
     * this again after removing the old listener, so the updateListener field always names the
     * most recent one for onDestroyView to remove.
     */
    public void registerDownloadListener() {
        updateListener = new CMPCheckUpdate.UpdateListener() {
            private String progress;

            @Override
            public void onChange(int current, int total, String progress) {
                // Keeps the latest progress text for showUpdating; callbacks may arrive off the
                // main thread, so the UI work is posted to it.
                this.progress = progress;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showUpdating());
                }
            }

            @Override
            public void onFinish() {
                // Without an activity, onDone still runs when the callback is already on the main
                // thread; off the main thread with no activity nothing happens.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> onDone());
                } else if (Looper.getMainLooper() == Looper.myLooper()) {
                    onDone();
                }
            }

            @Override
            public void onError(@Nullable String error) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Expands the banner to 29 dp if it was collapsed, then switches it to the
                        // error look: warning image and retry shown, progress hidden.
                        if (downloadingRl.getVisibility() == View.GONE) {
                            ViewGroup.LayoutParams layoutParams = downloadingRl.getLayoutParams();
                            layoutParams.height = DisplayUtil.dip2px(29);
                            downloadingRl.setLayoutParams(layoutParams);
                            downloadingRl.setVisibility(View.VISIBLE);
                        }
                        downloadToast.setBackgroundColor(Color.parseColor("#CCfff8e4"));
                        downloadToastImg.setVisibility(View.VISIBLE);
                        downloadToastProgress.setVisibility(View.GONE);
                        downloadToastText.setText(R.string.app_update_error_hint);
                        downloadToastRetry.setVisibility(View.VISIBLE);
                        // Retry shows the progress look at once and restarts the download via
                        // CMPCheckUpdate.retry.
                        AndroidUtil.throttleFirstClick(downloadToastRetry, v -> {
                            showUpdating();
                            CMPCheckUpdate.retry();
                        });
                    });
                }
                // Voice assistant UI is hidden and wake-up stopped on every download error, even
                // without an activity.
                if (getContext() != null) {
                    XiaoZhiUtil.hideRobot(getContext());
                    XiaoZhiUtil.stopWeakUp(getContext());
                }
            }

            private void showUpdating() {
                // Progress updates are ignored while the fragment is not visible; the banner keeps
                // its last state until the next update.
                if (!isVisible()) {
                    return;
                }
                if (downloadingRl.getVisibility() == View.GONE) {
                    ViewGroup.LayoutParams layoutParams = downloadingRl.getLayoutParams();
                    layoutParams.height = DisplayUtil.dip2px(29);
                    downloadingRl.setLayoutParams(layoutParams);
                    downloadingRl.setVisibility(View.VISIBLE);
                }
                // Keeps the theme's RGB and sets alpha to 0x4C (about 30%). For example,
                // 0xFF1E88E5 & 0x00FFFFFF gives 0x001E88E5, and adding 0x4C000000 gives
                // 0x4C1E88E5.
                int backgroundColor = (ThemeColor.getThemeColor() & 0x00FFFFFF) + 0x4c000000;
                downloadToast.setBackgroundColor(backgroundColor);
                downloadToastImg.setVisibility(View.GONE);
                downloadToastProgress.setVisibility(View.VISIBLE);
                downloadToastText
                        .setText(String.format(getString(R.string.download_hint), progress == null ? "0%" : progress + "%"));
                downloadToastRetry.setVisibility(View.GONE);
            }

            private void onDone() {
                // onJudge collapses the banner and returns true as soon as an activity is
                // attached. Without one it returns false until count passes 10, then true without
                // touching the banner. doOnDownloadFinish runs right after the helper is started,
                // not after the banner is collapsed.
                AndroidUtil.intervalUntilSuccessOnMain(300, true, FragmentMsg.this, new AndroidUtil.CountDisposableJudgeCallback() {
                    @Override
                    public boolean onJudge(int count) {
                        if (getActivity() != null) {
                            ViewGroup.LayoutParams layoutParams = downloadingRl.getLayoutParams();
                            layoutParams.height = 1;
                            downloadingRl.setLayoutParams(layoutParams);
                            downloadingRl.setVisibility(View.GONE);
                            return true;
                        }
                        return count > 10;
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }
                });
                doOnDownloadFinish();
            }
        };
        CMPCheckUpdate.addCMPUpdateListener(updateListener, true);
    }

    View downloadingRl;
    View downloadToast;
    View downloadToastImg;
    View downloadToastProgress;
    TextView downloadToastText;
    View downloadToastRetry;

    /**
     * Row long-press handling is set up here, so the long-press menu is attached only once a
     * download has finished. It ends with a server refresh.
     */
    final void doOnDownloadFinish() {
        mConversationAdapter.setOnItemLongClickListener(v -> {
            UIConversationInfo uiConversationInfo = (UIConversationInfo) v.getTag();

            ConversationInfoManager.getInstance()
                    .onLongClick(FragmentMsg.this.getActivity(), uiConversationInfo, clickType -> {
                        switch (clickType) {
                            case TYPE_CLEAR:
                                mConversationAdapter.clearItem(uiConversationInfo);
                                break;
                            case TYPE_DELETE:
                                // Deleting the conversation selected in the tablet's detail pane
                                // also clears that pane, so it does not keep showing a removed
                                // conversation.
                                mConversationAdapter.removeItem(uiConversationInfo);
                                //并且如果之前选中了
                                if (getActivity() instanceof PadMainActivity && uiConversationInfo.isSelected()) {
                                    ((PadMainActivity) getActivity()).clearCurDetail();
                                }
                                break;
                        }
                    });
            // Returning true consumes the long press so it is not also handled as a click.
            return true;
        });

        onRefresh();
    }

    /**
     * Order of checks: no network shows the network error banner, a connected server hides it, and
     * anything else shows the service error banner. On 7.1 SP1+ servers a connected state moves on
     * to the online-device banner, which reuses the same views.
     */
    private void dealNetworkStatus(CMPNetinfo netinfo) {
        if (msg_ll_offline == null || msg_tv_offline == null || getActivity() == null) {
            return;
        }
        // The "none" network type and "connect" server status are the string values that
        // ConnectionManager's net info is compared against throughout this class.
        if (("none").equals(netinfo.getNetworkType())) {
            showHeader(0, ResourcesUtile.getStringByResourcesId(R.string.common_net_error), true);
        } else {
            if (("connect").equals(netinfo.getServerStatus())) {
                showHeader(0, "", false);
                if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
                    dealOnlineDevHeader();
                }
            } else {
                showHeader(0, ResourcesUtile.getStringByResourcesId(R.string.common_service_error), true);
            }
        }
    }

    /**
     * Lists the other clients that are logged in, separated by "、" and followed by the logged-in
     * suffix. For example, with the web and WeChat clients online the text is web_client + "、" +
     * wechat_client + logined. If none is online the banner collapses; if some are but the server
     * is not connected, the banner is left as is.
     */
    private void dealOnlineDevHeader() {
        String serverID = ServerInfoManager.getServerInfo().getServerID();
        if (OnlineDevUtil.isPcOnline(serverID) || OnlineDevUtil.isUcOnline(serverID) || OnlineDevUtil.isWeChatOnline(serverID)) {
            if (!("connect").equals(ConnectionManager.getCmpNetinfo().getServerStatus())) {
                return;
            }
            String hint = "";
            if (OnlineDevUtil.isPcOnline(serverID)) {
                hint = hint + getResources().getString(R.string.web_client);
            }
            if (OnlineDevUtil.isUcOnline(serverID)) {
                hint = hint + (TextUtils.isEmpty(hint) ? "" : "、") + getResources().getString(R.string.uc_client);
            }
            if (OnlineDevUtil.isWeChatOnline(serverID)) {
                hint = hint + (TextUtils.isEmpty(hint) ? "" : "、") + getResources().getString(R.string.wechat_client);
            }
            hint = hint + getResources().getString(R.string.logined);
            showHeader(1, hint, true);
        } else {
            showHeader(1, "", false);
        }
    }

    /**
     * One "logout + client name" entry per online client, in the order web, UC, WeChat; an empty
     * array means the dialog is skipped.
     */
    private String[] getLogOutOnlineDevHint(String serverID) {
        List<String> hints = new ArrayList<>();
        if (OnlineDevUtil.isPcOnline(serverID)) {
            hints.add(getResources().getString(R.string.logout) + getResources().getString(R.string.web_client));
        }
        if (OnlineDevUtil.isUcOnline(serverID)) {
            hints.add(getResources().getString(R.string.logout) + getResources().getString(R.string.uc_client));

        }
        if (OnlineDevUtil.isWeChatOnline(serverID)) {
            hints.add(getResources().getString(R.string.logout) + getResources().getString(R.string.wechat_client));
        }
        return hints.toArray(new String[0]);
    }

    /**
     * Drives the single banner view for both kinds. Type 0 is the pink error strip with a 25 dp
     * icon on the left; type 1 is the grey centered online-device strip with an 18 dp icon and a
     * click that opens the logout dialog. show = false collapses it whatever the type, and other
     * type values with show = true change nothing.
     */
    private void showHeader(int type, String msg, boolean show) {
        ViewGroup.LayoutParams layoutParams = msg_ll_offline.getLayoutParams();
        if (show) {
            switch (type) {
                case 0:
                    msg_tv_offline.setText(msg);
                    msg_tv_offline.setTextSize(13);
                    msg_tv_offline.setTextColor(0xFF333333);
                    layoutParams.height = DisplayUtil.dip2px(40);
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    msg_ll_offline.setBackgroundColor(0xFFFFDCDC);
                    msg_ll_offline.setLayoutParams(layoutParams);
                    headerIcon.setBackgroundResource(R.drawable.ic_offline);
                    LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) headerIcon.getLayoutParams();
                    iconLayoutParams.width = DisplayUtil.dip2px(25);
                    iconLayoutParams.height = DisplayUtil.dip2px(25);
                    iconLayoutParams.leftMargin = DisplayUtil.dip2px(8);
                    iconLayoutParams.rightMargin = 0;
                    msg_ll_offline.setVisibility(View.VISIBLE);
                    msg_ll_offline.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    // Clears any logout click listener left from an earlier online-device banner,
                    // since both kinds share this view.
                    msg_ll_offline.setOnClickListener(null);
                    break;
                case 1:
                    msg_tv_offline.setText(msg);
                    msg_tv_offline.setTextSize(14);
                    msg_tv_offline.setTextColor(0xFF666666);
                    layoutParams.height = DisplayUtil.dip2px(40);
                    msg_ll_offline.setBackgroundColor(0xFFF7F7F7);
                    msg_ll_offline.setGravity(Gravity.CENTER);
                    msg_ll_offline.setLayoutParams(layoutParams);
                    headerIcon.setBackgroundResource(R.drawable.ic_online_dev);
                    LinearLayout.LayoutParams iconLayoutParams2 = (LinearLayout.LayoutParams) headerIcon.getLayoutParams();
                    iconLayoutParams2.width = DisplayUtil.dip2px(18);
                    iconLayoutParams2.height = DisplayUtil.dip2px(18);
                    iconLayoutParams2.leftMargin = 0;
                    iconLayoutParams2.rightMargin = DisplayUtil.dip2px(6);
                    msg_ll_offline.setVisibility(View.VISIBLE);
                    msg_ll_offline.setOnClickListener(v -> {
                        // The option list is rebuilt on each click so it reflects the clients
                        // online at that moment.
                        String[] dialogHints = getLogOutOnlineDevHint(ServerInfoManager.getServerInfo().getServerID());
                        if (dialogHints.length > 0) {
                            new OptionDialog(getActivity(), dialogHints, option -> {
                                // The chosen text is matched by which client name it contains,
                                // checked in the order web, UC, WeChat. The codes 1, 4 and 8 are
                                // the values this class passes for those clients.
                                if (option.contains(getResources().getString(R.string.web_client))) {
                                    offlineDev(1);
                                } else if (option.contains(getResources().getString(R.string.uc_client))) {
                                    offlineDev(4);
                                } else if (option.contains(getResources().getString(R.string.wechat_client))) {
                                    offlineDev(8);
                                }
                            }).show();
                        }

                    });
                    break;
                default:
            }
        } else {
            layoutParams.height = 1;
            msg_ll_offline.setLayoutParams(layoutParams);
            msg_ll_offline.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the logout request for the given client code as a GET to the server URL plus the exit
     * path and the code. A progress dialog covers the call. Success or failure, the message list
     * is fetched again so the online-device state can update; only success shows the confirmation
     * dialog.
     */
    private void offlineDev(int type) {
        String baseUrl = ServerInfoManager.getServerInfo().getServerurl();
        String url = baseUrl + "/rentedex/rest/m3/individual/exit/" + type;
        Dialog dialog = CMPDialogUtil.showProgressDialog(getActivity(), getResources().getString(R.string.common_Loading));
        OkHttpRequestUtil.getAsync(url, new ICMPHttpResponseHandler() {
            @Override
            public void onFailure(Call call, Exception e) {
                dialog.dismiss();
                V5DataSourceProvide.getMessageList(false, null);
            }

            @Override
            public void onResponse(Response response) {
                dialog.dismiss();
                Activity activity = getActivity();
                if (activity != null) {
                    // The success dialog is posted to the UI thread through the activity captured
                    // above, and is only shown if the fragment still had one when the response
                    // came.
                    activity.runOnUiThread(() -> CMPDialogUtil.showSuccessDialog(activity, activity.getResources().getString(R.string.finished), true, 1000));
                }

                V5DataSourceProvide.getMessageList(false, null);
            }
        });
    }

    /**
     * Refreshing the page only reloads the avatar.
     */
    public void refreshPageData() {
        loadAvatar();
    }

    @Override
    public void onDestroyView() {
        // Unregisters in the same way onCreateView registered. The V5 listener uses the same
        // version check as its registration, so add and remove always pair up.
        super.onDestroyView();
        M3AppOnlineStatusObserver.removeOnM3AppOnlineStatusChangeListener(this);
        ConversationInfoManager.getInstance().removeOnConversationInfoDataChangeListenner(this);
        CMPCheckUpdate.removeCMPUpdateListener(updateListener);
        if (fontSettingReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(fontSettingReceiver);
        }
        if (onChangeListener != null) {
            AccountMsgManager.unRegisterChangeListener(onChangeListener);
        }
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_1_SP1)) {
            V5DataSourceProvide.removeDevOnlineListener(this);
        }
    }

    /**
     * Asks the manager to reload from the server. Success and error both end the pull-to-refresh
     * animation. Success also calls handleClickThrow, which may start the pending update check.
     * onDo opens the message pop-up activity with whatever argument the manager passes.
     */
    public void onRefresh() {
        ConversationInfoManager.getInstance().refreshDataFromV5(new CMPResultCallback<String>() {
            @Override
            public void onDo(Object arg) {
                CMPIntentUtil.toMessagePopActivity(getActivity(), arg);
            }

            @Override
            public void onSuccess(String data) {
                if (cmpRefreshLayout != null) {
                    cmpRefreshLayout.refreshComplete();
                    CMPLog.i("刷新结束");
                }
                handleClickThrow();
            }

            @Override
            public void onError(CMPErrorCode error) {
                if (cmpRefreshLayout != null) {
                    cmpRefreshLayout.refreshComplete();
                    CMPLog.i("刷新结束");
                }
            }
        });
    }

    /**
     * On 6.1 SP2+ servers the avatar is always hidden. Older servers show it only when the locally
     * stored "show_hander" value is "true", loading it for the current user and making it
     * clickable.
     */
    private void loadAvatar() {
        if (ivAvatar == null) {
            return;
        }
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            ivAvatar.setVisibility(View.GONE);
            ivAvatar.setOnClickListener(null);
        } else {
            String showHander = LocalDataUtile.getDataForKey("show_hander", true);
            if ("true".equals(showHander)) {
                String userID = userInfo.getUserID();
                GlideUtils.loadHandler(getActivity(), userID, ivAvatar, true);
                ivAvatar.setOnClickListener(this);
            } else {
                ivAvatar.setVisibility(View.GONE);
                ivAvatar.setOnClickListener(null);
            }
        }
    }

    /**
     * Each return to the page reloads the conversation data from the server, adds or removes the
     * associated-account row, and shows the apps icon if enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The associated-account row reuses the normal conversation item layout and is inflated
        // only once per fragment instance.
        if (msgFromOtherCompany == null) {
            msgFromOtherCompany = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_conversation, mRecyclerView, false);
        }
        // 每次回到页面刷新消息
        onRefresh();
        dealMsgFromOther(AssociatedAccountManager.hasAssociatedAccount());
        showAppIcons();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showAppIcons();
        }
    }

    /**
     * Child index of the row being dragged, consumed by the drawing-order callback; it starts at 0
     * and keeps its last value after a drag ends.
     */
    private int dragingBubble = 0;
    /**
     * While true, data reloads update the adapter but skip notifyDataSetChanged, so rows are not
     * rebound under the finger.
     */
    private boolean draging = false;

    /**
     * Keeps the associated-account header in step with the flag. It is removed when no associated
     * account remains, and added once when one exists and is not yet in the header list. Each add
     * or remove is followed by a full list reload.
     */
    private void dealMsgFromOther(boolean hasAssociatedAccount) {
        //删除关联账号
        if (footerAdapter.getmHeaderViews().contains(msgFromOtherCompany)) {
            // The list is reloaded after removal so the empty-state check runs again without the
            // associated-account row.
            if (!hasAssociatedAccount) {
                footerAdapter.getmHeaderViews().remove(msgFromOtherCompany);
                footerAdapter.notifyDataSetChanged();
                onConversationInfoDataChange();
            }
        }
        if (hasAssociatedAccount) {
            if (!footerAdapter.getmHeaderViews().contains(msgFromOtherCompany)) {
                // The same view object is added again after removal, so it is first detached from
                // any parent it still has.
                if (msgFromOtherCompany.getParent() != null) {
                    ((ViewGroup) msgFromOtherCompany.getParent()).removeView(msgFromOtherCompany);
                }

                // The row is styled as a pinned item with its time and unread count hidden;
                // dragging its bubble is disabled so onDismiss never fires for it.
                msgFromOtherCompany.setBackgroundColor(getResources().getColor(R.color.list_item_top));
                ((TextView) msgFromOtherCompany.findViewById(R.id.msg_tv_name))
                        .setText(R.string.msg_from_other_company);
                TextView msg_tv_content = (TextView) msgFromOtherCompany.findViewById(R.id.msg_tv_content);
                TextView msg_tv_unreadcount = (TextView) msgFromOtherCompany.findViewById(R.id.msg_tv_unreadcount);
                msg_tv_unreadcount.setVisibility(View.INVISIBLE);
                BubbleDragView bubbleDragView = (BubbleDragView) msgFromOtherCompany.findViewById(R.id.msg_bubble_view);
                bubbleDragView.setDraggable(false);
                TextView msg_tv_time = (TextView) msgFromOtherCompany.findViewById(R.id.msg_tv_time);
                msg_tv_time.setVisibility(View.GONE);
                // One change listener per fragment instance; it is registered each time the row is
                // added and unregistered in onDestroyView.
                if (onChangeListener == null) {
                    onChangeListener = s -> {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (isDetached()) {
                                    return;
                                }
                                msg_tv_content.setText(s);
                                // The "no new messages" text hides the dot. Any other text shows a
                                // 10 dp dot with radius 5 dp and no number, aligned to the bottom
                                // end.
                                if (s.equals(getString(R.string.no_new_msg_hint))) {

                                    bubbleDragView.setVisibility(View.INVISIBLE);
                                } else {
                                    bubbleDragView.setText("");
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(10),
                                            DisplayUtil.dip2px(10));
                                    lp.gravity = Gravity.END | Gravity.BOTTOM;
                                    bubbleDragView.setLayoutParams(lp);
                                    bubbleDragView.setCircleRadius(DisplayUtil.dip2px(5));
                                    bubbleDragView.setVisibility(View.VISIBLE);

                                }
                            });
                        }
                    };
                }
                AccountMsgManager.registerChangeListener(onChangeListener);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#12D0A0"));
                gradientDrawable.setShape(GradientDrawable.OVAL);
                ImageView icon = (ImageView) msgFromOtherCompany.findViewById(R.id.msg_img_head);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.ic_associate);
                icon.setBackground(gradientDrawable);
                footerAdapter.addHeaderView(msgFromOtherCompany);
                footerAdapter.notifyDataSetChanged();
                msgFromOtherCompany.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a download is running, the click shows a toast instead of opening
                        // the associated-account message list.
                        if (handleClickThrow()) {
                            Toast.makeText(getActivity(), R.string.app_string_updating_hint, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent msgListIntent = new Intent(getActivity(), AssMsgListActivity.class);
                        msgListIntent.putExtra("fromMsg", true);
                        startActivity(msgListIntent);
                    }
                });
                onConversationInfoDataChange();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Shared click handler for avatar, search, add and conversation rows. Each branch puts its
        // own extras into this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.msg_iv_avatar:
                intent.putExtra("url",
                        M3UrlUtile.getM3LocalUrl("http://my.m3.cmp/v1.0.0/layout/my-index.html", 1));
                CMPIntentUtil.startWebViewActivity(getActivity(), this, intent);
                break;
            case R.id.msg_img_search:
                // Search and add are blocked with a toast while a download is running.
                if (handleClickThrow()) {
                    Toast.makeText(getActivity(), R.string.app_string_updating_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
                    if (!ServerAppInfoManager.hasPermissionsByAppKey("index")) {
                        intent.putExtra("url",
                                M3UrlUtile.getM3LocalUrl("http://todo.m3.cmp/v1.0.0/layout/todo-search.html", 1));
                    } else {
                        intent.putExtra("url",
                                M3UrlUtile.getM3LocalUrl("http://fullsearch.v5.cmp/v1.0.0/layout/all-search.html", 1));
                    }
                } else {
                    intent.putExtra("url",
                            M3UrlUtile.getM3LocalUrl("http://todo.m3.cmp/v1.0.0/layout/all-search.html", 1));
                }
                CMPIntentUtil.startWebViewActivity(getActivity(), this, intent);
                break;
            case R.id.msg_img_add:
                if (handleClickThrow()) {
                    Toast.makeText(getActivity(), R.string.app_string_updating_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup only opens when the activity is still active.
                if (AndroidUtil.isActive(getActivity()))
                    new PopKJDialog(getActivity()).show();
                break;
            default:
                // Conversation rows carry their UIConversationInfo as the view tag, which is how a
                // row click gets its model.
                Object o = v.getTag();
                if (o instanceof UIConversationInfo) {
                    onItemClick(v, (UIConversationInfo) o);
                }
        }
    }

    public void onSuccess(String data) {
        if (cmpRefreshLayout != null) {
            cmpRefreshLayout.refreshComplete();
            CMPLog.i("刷新结束");
        }

    }

    public void onError(CMPErrorCode error) {
        CMPLog.i("刷新结束");
        if (cmpRefreshLayout != null) {
            cmpRefreshLayout.refreshComplete();
        }
        ToastUtils.showTopToast(getActivity(), error.getMessage());
    }


    /**
     * Returns whether a download is in progress; callers then show a toast and stop. If the screen
     * was created during offline login and the server is now reachable, it first starts an update
     * check. When that download finishes, the update listener is replaced and offLineWhenCreate is
     * cleared, so the check is not repeated.
     */
    private boolean handleClickThrow() {
        if (getActivity() == null) {
            return false;
        }
        CMPNetinfo cmpNetinfo = ConnectionManager.getCmpNetinfo();
        if (offLineWhenCreate && (!("none").equals(cmpNetinfo.getNetworkType()) && ("connect").equals(cmpNetinfo.getServerStatus()))) {
            CMPCheckUpdate.check(new CMPCheckUpdate.DownloadListener() {
                @Override
                public void isDownloadFinish(boolean isDownload) {
                    CMPCheckUpdate.removeCMPUpdateListener(updateListener);
                    registerDownloadListener();
                    offLineWhenCreate = false;
                }

                @Override
                public void isDownloadError(int errocode) {
                }

                @Override
                public void isDownloadStart() {

                }
            });
        }
        // The update check is asynchronous, so this reflects the download state at call time, not
        // the result of the check just started.
        return CMPCheckUpdate.isDownloading();
    }

    /**
     * Clears selection on the first selected conversation found and stops there, so at most one
     * row is redrawn. For example, if only item 3 is selected, item 3 is deselected and
     * notifyItemChanged(3) is called.
     */
    public void cancelSelect() {
        if (mConversationAdapter != null) {
            for (UIConversationInfo conversation : mConversationAdapter.getAllItem()) {
                if (conversation.isSelected()) {
                    conversation.setSelected(false);
                    mConversationAdapter.notifyItemChanged(mConversationAdapter.getAllItem().indexOf(conversation));
                    break;
                }
            }
        }
    }

    private void onItemClick(View view, final UIConversationInfo uiConversationInfo) {

        if (handleClickThrow()) {
            Toast.makeText(getActivity(), R.string.app_string_updating_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        // Without the "uc" app permission, conversations of type 2 or 3, or type 5 with subType
        // "1", are not opened. The toast says whether the service is missing or only the
        // permission.
        if (!ServerAppInfoManager.hasPermissionsByAppKey("uc") &&
                (uiConversationInfo.getType() == 2 || uiConversationInfo.getType() == 3 ||
                        (uiConversationInfo.getType() == 5 && "1".equals(uiConversationInfo.getSubType())))) {
            String msg = !ServerAppInfoManager.hasUCService() ? getString(R.string.uc_service_unUsable) : getString(R.string.uc_no_permission);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // Opening goes through the manager; on success the adapter's clearItem is called for that
        // conversation.
        ConversationInfoManager.getInstance().onItemClick(getActivity(), uiConversationInfo, new CMPResultCallback() {
            @Override
            public void onSuccess(Object data) {
                mConversationAdapter.clearItem(uiConversationInfo);
            }

            @Override
            public void onError(CMPErrorCode error) {

            }
        });
    }

    @Override
    public void onConversationInfoDataChange() {
        // Badges are recomputed from storage before the list is reloaded. The same visibility rule
        // as the first load decides between list and empty view.
        CMPLog.i("刷新消息列表页面");
        ConversationInfoDao.getInstance().setConversationBadgeByRealm();
        ConversationInfoManager.getInstance().getFirstConfigurationList(getActivity(), new CMPResultCallback<List<UIConversationInfo>>() {
            @Override
            public void onSuccess(List<UIConversationInfo> data) {
                if (data != null && data.size() != 0 || AssociatedAccountManager.hasAssociatedAccount() || CMPCheckUpdate.isDownloading()) {
                    FragmentMsg.this.view.findViewById(R.id.view_empty).setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mConversationAdapter.setUIConversationInfos(data);
                } else {
                    FragmentMsg.this.view.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }
                if (!draging) {
                    mConversationAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(CMPErrorCode error) {

            }
        });
    }

    @Override
    public void OnM3AppOnlineStatusChange(CMPNetinfo cmpNetinfo) {
        if (mConversationAdapter != null) {
            mConversationAdapter.notifyDataSetChanged();
        }
        dealNetworkStatus(cmpNetinfo);
    }

    /**
     * Not shown on the tablet host, when no static tab setting exists, or when it turns apps off.
     * Only MainActivity shows the icon, which opens the application page in a web view with the
     * native banner.
     */
    public void showAppIcons() {
        if (getActivity() instanceof PadMainActivity) {
            return;
        }
        if (NavBarUtile.staticTabSetting != null) {
            if (!NavBarUtile.staticTabSetting.isShowApps()) {
                return;
            }
            if (getActivity() instanceof MainActivity) {
                iconApps = (ImageView) view.findViewById(R.id.msg_img_apps);
                iconApps.setColorFilter(ThemeColor.getThemeColor());
                // Re-bound on each call; it opens the application page in a web view with the
                // native banner flag set.
                AndroidUtil.throttleFirstClick(iconApps, v -> {
                    Intent intent = new Intent();
                    intent.putExtra("url",
                            "http://application.m3.cmp/v/layout/app-application.html");
                    intent.putExtra("useNativebanner", true);
                    CMPIntentUtil.startWebViewActivity(FragmentMsg.this.getActivity(), this, intent);
                });
                iconApps.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only acts if showAppIcons has already looked the icon up.
     */
    public void hideAppIcons() {
        if (iconApps != null) {
            iconApps.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the base class the placeholder view at the top of this layout that stands in for the
     * status bar.
     */
    @Nullable
    @Override
    public View getFakeStatus() {
        return view.findViewById(R.id.fake_status_bar);
    }


    @Override
    public void onDevOnlineChange() {
        if (("connect").equals(ConnectionManager.getCmpNetinfo().getServerStatus())) {
            if (!handleClickThrow()) {
                dealOnlineDevHeader();
            }
        }
    }
}
