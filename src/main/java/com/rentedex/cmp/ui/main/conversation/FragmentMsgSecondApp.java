/*
 * Shows a second-level conversation list for one key passed in through the fragment arguments.
 * onCreate reads the key into cID. onCreateView builds the toolbar, registers for conversation
 * data changes, wires pull-to-refresh and a RecyclerView whose ConversationAdapter is wrapped in a
 * HeaderViewRecyclerAdapter, then loads the list once. Every load goes through onRefresh, which
 * asks ConversationInfoManager for the list of cID and ends the pull-to-refresh animation on both
 * success and error. Row taps and long presses come back through onClick and onLongClick, which
 * read the UIConversationInfo from the tapped view's tag.
 */
package com.rentedex.cmp.ui.main.conversation;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.ui.adapter.ConversationAdapter;
import com.rentedex.cmp.ui.adapter.swiperefreshendless.HeaderViewRecyclerAdapter;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.conversation.listenner.OnConversationInfoDataChangeListenner;
import com.rentedex.cmp.ui.main.conversation.manager.ConversationInfoManager;
import com.rentedex.cmp.ui.main.conversation.model.UIConversationInfo;
import com.rentedex.cmp.ui.main.ftagment.PopKJDialog;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.cmp.utiles.toast.ToastUtils;
import com.rentedex.cmp.view.CMPPullRefreshDefaultHandler;
import com.rentedex.cmp.view.CMPPullToRefreshView;
import com.rentedex.rongyun.utile.RongUtile;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import java.util.ArrayList;
import java.util.List;

public class FragmentMsgSecondApp extends LifecycleFragment implements View.OnClickListener, View.OnLongClickListener, OnConversationInfoDataChangeListenner {
    private RecyclerView mRecyclerView;
    private ConversationAdapter mConversationAdapter;
    private CMPPullToRefreshView cmpRefreshLayout;
    private HeaderViewRecyclerAdapter footerAdapter;
    private View view = null;
    /**
     * Holds the latest list from onRefresh. It starts as the empty list handed to the adapter, and
     * each successful load replaces it with the result rather than refilling it.
     */
    private List<UIConversationInfo> uiConversationInfos = new ArrayList<>();
    private ImageView ivAvatar;
    private ImageView imgSearch;
    private ImageView imgAdd;
    /**
     * Argument key shared with MessageSecondActivity, which reads the same name from its Intent
     * and passes the value on through newInstance.
     */
    public static final String C_sConversation_sKey = "c_cID";

    /**
     * Stores sKey in the arguments bundle, which the fragment framework restores on recreation;
     * onCreate reads it back into cID.
     */
    public static FragmentMsgSecondApp newInstance(String sKey) {
        FragmentMsgSecondApp mFragmentMsg = new FragmentMsgSecondApp();
        Bundle bundle = new Bundle();
        bundle.putString(C_sConversation_sKey, sKey);
        mFragmentMsg.setArguments(bundle);
        return mFragmentMsg;
    }

    /**
     * Both are fetched once, when the fragment object is constructed; loadAvatar takes the user ID
     * from userInfo.
     */
    ServerInfo serverInfo = ServerInfoManager.getServerInfo();
    UserInfo userInfo = CMPUserInfoManager.getUserInfo();
    /**
     * Conversation key for this page. It stays null when the fragment was created without
     * arguments and is passed as it is to getSecondConfigurationList.
     */
    private String cID = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cID = getArguments().getString(C_sConversation_sKey);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_conversation, container, false);
        cmpRefreshLayout = (CMPPullToRefreshView) view.findViewById(R.id.with_long_press_list_view_frame);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        TextView tvTitle = (TextView) view.findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.mes_group_app);
        View back = view.findViewById(R.id.toolbar_back);

        back.setVisibility(View.VISIBLE);
        TextView backText = (TextView) view.findViewById(R.id.action_back_text);
        backText.setTextColor(ThemeColor.getThemeColor());
        view.findViewById(R.id.toolbar_back).setOnClickListener(this);
        ivAvatar = (ImageView) view.findViewById(R.id.msg_iv_avatar);
        ivAvatar.setVisibility(View.GONE);
        imgSearch = (ImageView) view.findViewById(R.id.msg_img_search);
        imgSearch.setVisibility(View.GONE);
        imgAdd = (ImageView) view.findViewById(R.id.msg_img_add);
        imgAdd.setVisibility(View.GONE);
        // On servers for which versionCompare(V_7_0_SP3) holds, the title and the back text are
        // drawn bold.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_7_0_SP3)) {
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            backText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // Every data change reaches onConversationInfoDataChange, which triggers a full onRefresh,
        // until onDestroyView removes the listener.
        ConversationInfoManager.getInstance().addOnConversationInfoDataChangeListenner(this);
        // Pull-to-refresh gestures run the same onRefresh as the first load, so both paths end the
        // animation through onSuccess or onError.
        cmpRefreshLayout.setCMPPullToRefreshHandler(new CMPPullRefreshDefaultHandler() {
            @Override
            public void onRefresh(final CMPPullToRefreshView with_long_press_list_view_frame) {
                FragmentMsgSecondApp.this.onRefresh();
            }
        });
        mConversationAdapter = new ConversationAdapter(getActivity(), uiConversationInfos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.getInstance());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mConversationAdapter.setOnItemClickListener(this);
        mConversationAdapter.setOnItemLongClickListener(this);
        // The RecyclerView gets the wrapper, not ConversationAdapter itself. Data changes still go
        // through mConversationAdapter, as onRefresh and onItemClick do.
        footerAdapter = new HeaderViewRecyclerAdapter(getActivity(), mRecyclerView, mConversationAdapter);
        mRecyclerView.setAdapter(footerAdapter);
        RongUtile.getAllConversationNStatus();
        // The first load happens here, and onResume does not reload. Later reloads come only from
        // a data-change event or a pull gesture.
        onRefresh();
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * onCreateView must have run first, because loadAvatar touches ivAvatar.
     */
    public void refreshPageData() {
        loadAvatar();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView. Without it the manager would keep calling
        // onRefresh on this fragment after its view is gone.
        ConversationInfoManager.getInstance().removeOnConversationInfoDataChangeListenner(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新
     */
    public void onRefresh() {
        CMPLog.i("开始刷新");
        ConversationInfoManager.getInstance().getSecondConfigurationList(cID, new CMPResultCallback<List<UIConversationInfo>>() {
            @Override
            public void onSuccess(List<UIConversationInfo> result) {
                uiConversationInfos = result;
                // A null or empty result shows view_empty and makes the list INVISIBLE. The
                // adapter receives the new list only when it has at least one entry, but
                // notifyDataSetChanged runs in both cases.
                if (uiConversationInfos != null && uiConversationInfos.size() != 0) {
                    view.findViewById(R.id.view_empty).setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mConversationAdapter.setUIConversationInfos(result);
                } else {
                    view.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }
                mConversationAdapter.notifyDataSetChanged();
                // Ends the pull-to-refresh animation. The error path ends it as well, so the
                // spinner never stays on after a failed request.
                FragmentMsgSecondApp.this.onSuccess();
            }

            @Override
            public void onError(CMPErrorCode error) {
                FragmentMsgSecondApp.this.onError(error);
            }
        });
    }

    /**
     * The server version is checked first: when versionCompare(V_6_1_SP2) holds, the avatar is
     * hidden and unclickable whatever the settings say. Otherwise the stored show_hander value
     * must be exactly the string "true"; then GlideUtils loads the user's avatar and its clicks go
     * to onClick. Any other value, including a missing one, hides it.
     */
    private void loadAvatar() {
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            ivAvatar.setVisibility(View.GONE);
            ivAvatar.setOnClickListener(null);
            return;
        }
        if ("true".equals(LocalDataUtile.getDataForKey("show_hander", true))) {
            String userId = userInfo.getUserID();
            GlideUtils.loadHandler(getActivity(), userId, ivAvatar, true);
            ivAvatar.setOnClickListener(this);
        } else {
            ivAvatar.setVisibility(View.GONE);
            ivAvatar.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        String url = "";
        Intent intent = new Intent();
        // Fixed toolbar ids are matched first. Any other view that reaches this listener is
        // treated as a possible list row.
        switch (v.getId()) {
            case R.id.msg_img_add:
                PopKJDialog kjDialog = new PopKJDialog(getActivity());
                kjDialog.show();
                break;
            case R.id.msg_img_search:
                url = "http://todo.m3.cmp/v1.0.0/layout/all-search.html";
                intent.putExtra("url", url);
                CMPIntentUtil.startWebViewActivity(getActivity(), this, intent);
                break;
            case R.id.msg_iv_avatar:
                url = "http://my.m3.cmp/v1.0.0/layout/my-index.html";
                intent.putExtra("url", url);
                CMPIntentUtil.startWebViewActivity(getActivity(), this, intent);
                break;
            case R.id.toolbar_back:
                handlePhysicalBack();
                break;
            default:
                // Only views tagged with a UIConversationInfo open a conversation; views with any
                // other tag are ignored.
                Object tag = v.getTag();
                if (tag instanceof UIConversationInfo) {
                    onItemClick(v, (UIConversationInfo) tag);
                }
                break;
        }
    }

    @Override
    public boolean handlePhysicalBack() {
        if (super.handlePhysicalBack()) {
            return true;
        }
        if (this.getActivity() instanceof PadMainActivity) {
            if (this.getOnRootRemoveNotifier() != null) {
                this.getOnRootRemoveNotifier().onRemove(0, 0, null);
            }
            return true;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag is cast without a check, so every view given this listener must carry a
        // UIConversationInfo tag. Returning true consumes the long press, so no click follows it.
        UIConversationInfo o = (UIConversationInfo) v.getTag();
        ConversationInfoManager.getInstance().onLongClick(FragmentMsgSecondApp.this.getActivity(), o, null);
        return true;
    }

    /**
     * Skips the layout when onCreateView has not set it yet.
     */
    public void onSuccess() {
        if (cmpRefreshLayout != null) {
            cmpRefreshLayout.refreshComplete();
            CMPLog.i("刷新结束");
        }
    }

    /**
     * Unlike onSuccess, this also shows the error message as a top toast.
     */
    public void onError(CMPErrorCode errorCode) {
        CMPLog.i("刷新结束");
        if (cmpRefreshLayout != null) {
            cmpRefreshLayout.refreshComplete();
        }
        ToastUtils.showTopToast(getActivity(), errorCode.getMessage());
    }


    /**
     * When the manager reports success, the clicked conversation is removed from the adapter
     * through clearItem; a failure only shows a short toast.
     */
    private void onItemClick(View view, final UIConversationInfo uiConversationInfo) {
        ConversationInfoManager.getInstance().onItemClick(getActivity(), uiConversationInfo, new CMPResultCallback() {
            @Override
            public void onSuccess(Object result) {
                FragmentMsgSecondApp.this.mConversationAdapter.clearItem(uiConversationInfo);
            }

            @Override
            public void onError(CMPErrorCode error) {
                AndroidUtil.toastShort(error.getMessage());
            }
        });
    }


    @Override
    public void onConversationInfoDataChange() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentMsgSecondApp.this.onRefresh();
                }
            });
        }
    }

    /**
     * onCreateView must have run first, because view is null before that.
     */
    @Nullable
    @Override
    public View getFakeStatus() {
        return view.findViewById(R.id.fake_status_bar);
    }
}
