/*
 * Lists the saved server sites, lets the user pick one and, on save, verifies the choice before
 * switching to it. The host activity must implement ServerSiteOperatListener; adding, going back
 * and opening a site's details are handed to it. The fragment and its adapter share one list: the
 * adapter sorts it in place, and each entry's isUse flag together with currServerInfo holds the
 * selection. Saving runs a fixed chain: verify the base URL, build and store the updated
 * ServerInfo, refresh the languages, then run the update check, whose callbacks close the progress
 * dialog and may finish the activity with result 1.
 */
package com.rentedex.cmp.ui.serversite.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.DisplayUtil;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.ui.serversite.ServerSiteCheckUtil;
import com.rentedex.cmp.ui.serversite.listener.ServerSiteOperatListener;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 服务器地址列表
 */
public class ServerSiteListFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so each use below checks it for null first.
     */
    private ServerSiteOperatListener mListener;
    private RecyclerView recyclerView;
    private SiteListAdapter mAdapter = null;
    /**
     * This is the same list object the adapter sorts and displays, so positions and isUse changes
     * made here are what the rows show.
     */
    private List<ServerInfo> lists = null;
    private ServerInfo currServerInfo = null;//用户选择的服务器对象
    private TitledLinearLayout titledLL;

    public static ServerSiteListFragment newInstance() {
        ServerSiteListFragment fragment = new ServerSiteListFragment();
        return fragment;
    }

    public ServerSiteListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_select, container, false);
        // Inflate the layout for this fragment
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_server_select);
        // The layout's root view must be a TitledLinearLayout, or this cast throws.
        titledLL = (TitledLinearLayout) view;
        titledLL.getRightDefaultTv().setText(R.string.server_tv_add);
        titledLL.getRightDefaultTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.addServerSite();
                }
            }
        });
        titledLL.getBackLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.back();
                }
            }
        });
        titledLL.getTitleTv().setText(R.string.server_select_title);

        Button btnServerSelectSave = (Button) view.findViewById(R.id.btn_server_select_save);
        btnServerSelectSave.setOnClickListener(this);


        // The drawable is tinted with the current theme colour using SRC_ATOP, so its shape is
        // kept and it is painted in that colour.
        Drawable bttnAddLogin = getResources().getDrawable(R.drawable.btn_login);
        titledLL.setDefTextColor(ThemeColor.getUpToDateThemeColorStr());
        bttnAddLogin.setColorFilter(ThemeColor.getUpToDateThemeColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        btnServerSelectSave.setBackground(bttnAddLogin);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //加上这一句，会提升RecyclerView性能
        recyclerView.setHasFixedSize(true);
        lists = ServerInfoManager.getServerInfoList();
        // If several entries are marked in use, the loop leaves the last one selected; if none
        // are, this stays null and saving just calls back().
        currServerInfo = null;
        for (ServerInfo s : lists) {
            if (s.isUse()) {
                currServerInfo = s;
            }
        }
        mAdapter = new SiteListAdapter(lists);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, ServerInfo serverInfo) {
                // Every flag is cleared before the tapped entry is set, so at most one row is
                // checked. The full refresh redraws the row that was checked before as well.
                for (ServerInfo temp : lists) {
                    temp.setUse(false);
                }
                serverInfo.setUse(true);
                currServerInfo = serverInfo;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemEdit(View view, String pKey) {
                if (mListener != null) {
                    mListener.viewServerInfo(pKey);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time with a
        // RuntimeException.
        if (context instanceof ServerSiteOperatListener) {
            mListener = (ServerSiteOperatListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ServerSiteOperatListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_server_select_save) {
            if (mListener != null) {
                // With nothing selected there is no server to verify, so saving just leaves the
                // screen.
                if (currServerInfo == null) {
                    mListener.back();
                    return;
                }

                /****点击切换服务器时清空下载好 但未安装的可选更新包标记******/
                CMPCheckUpdate.clearOptionalUpdateFlag();

                final Dialog progress = CMPDialogUtile.showProgressDialog(getActivity());
                // Dialog.cancel() runs this listener while dismiss() does not, so the download
                // callbacks below that call cancel() also cancel the pending HTTP request.
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        OkHttpRequestUtil.cancelRequest();
                    }
                });
                ServerSiteCheckUtil.verifyServer(getActivity(), new ServerSiteCheckUtil.VerifyInUseResult() {
                    @Override
                    public void onUse(String sourceUrl, String pingResultStr) {
                        // A ServerInfo is built from the chosen entry's scheme, host, port and
                        // hint plus the ping response, then merged with the chosen entry. A null
                        // merge result means the response could not be used, so nothing is stored.
                        ServerInfo serverInfo = ServerSiteCheckUtil.getServerBeanFromResult(currServerInfo.getScheme(),
                                currServerInfo.getHost(),
                                currServerInfo.getPort(),
                                currServerInfo.getHint(),
                                pingResultStr);
                        ServerInfo newServerInfo = ServerSiteCheckUtil.getUpdateServerInfo(currServerInfo, serverInfo);
                        if (newServerInfo == null) {
                            AndroidUtil.toastShort(getString(R.string.server_url_error));
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            return;
                        }
                        // The new server is stored before the language refresh and the update
                        // check, so both run against it.
                        ServerInfoManager.setServerInfo(newServerInfo);
                        LanguageUtil.reFreshLocalServerIntersectionLanguages(LanguageUtil.getServerLanguageList());
                        CMPCheckUpdate.check(new CMPCheckUpdate.DownloadListener() {
                            @Override
                            public void isDownloadFinish(boolean isCancel) {
                                // The activity may have gone by the time this callback runs, so
                                // the language is applied and the result (1) is set only while it
                                // is still active.
                                Activity activity = getActivity();
                                if (AndroidUtil.isActive(activity)) {
                                    LanguageUtil.attachBaseContext(activity);
                                    activity.setResult(1);
                                    if (progress != null && progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    activity.finish();
                                }
                            }

                            @Override
                            public void isDownloadStart() {
                                // Once a download starts, the progress dialog is cancelled rather
                                // than dismissed, which also runs the cancel listener.
                                if (progress != null && progress.isShowing()) {
                                    progress.cancel();
                                }
                            }

                            @Override
                            public void isDownloadError(int newVersion) {
                                final Activity activity = getActivity();
                                if (AndroidUtil.isActive(activity)) {
                                    // The toast is posted to the UI thread, so it can be shown
                                    // whichever thread calls this back.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, getString(R.string.app_download_fail_tip), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                if (progress != null && progress.isShowing()) {
                                    progress.cancel();
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(int code, String message) {
                        FragmentActivity activity = getActivity();
                        // The toast and the dismissal happen only while the activity is still
                        // active.
                        if (AndroidUtil.isActive(activity)) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            progress.dismiss();
                        }
                    }
                }, currServerInfo.getBaseUrl());
            }
        }
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ServerInfo data);

        void onItemEdit(View view, String pKey);
    }

    /**
     * Adapter over the shared list. Row clicks and edit-icon clicks both come to its onClick, and
     * the tag on the clicked view decides which one it was.
     */
    public class SiteListAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {
        public List<ServerInfo> serverInfoList = null;
        /**
         * 声明接口变量
         */
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        public SiteListAdapter(List<ServerInfo> serverInfos) {
            serverInfoList = serverInfos;
            // The sort puts manually added entries before those from the associated account.
            // Example: lhs manual and rhs associated gives -1, so lhs comes first.
            // Collections.sort is stable, so each group keeps its stored order.
            Collections.sort(serverInfoList, new Comparator<ServerInfo>() {

                @Override
                public int compare(ServerInfo lhs, ServerInfo rhs) {
                    if(rhs.isFromAssAccount() == lhs.isFromAssAccount()){
                        return 0;
                    } else if(rhs.isFromAssAccount()){
                        return -1;
                    } else if(lhs.isFromAssAccount()){
                        return 1;
                    }
                    return 0;
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_server_select, parent, false);
            ViewHolder vh = new ViewHolder(view);
            // The row view and the edit icon share one listener; their tags are set in
            // onBindViewHolder.
            view.setOnClickListener(this);
            vh.imgSelect.setOnClickListener(this);
            // In right-to-left layouts the arrow icon is turned 180 degrees so it points the other
            // way.
            if (DisplayUtil.isRTL()) {
                vh.imgSelect.setRotation(180);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ServerInfo serverInfo = serverInfoList.get(position);
            holder.tvUrl.setText(serverInfo.getBaseUrl());

            if (TextUtils.isEmpty(serverInfo.getHint())) {
                holder.tvHint.setVisibility(View.GONE);
            } else {
                holder.tvHint.setVisibility(View.VISIBLE);
                // The hint is placed into the server_note format string, and the line is hidden
                // when the hint is empty.
                holder.tvHint.setText(String.format(getString(R.string.server_note), serverInfo.getHint()));
            }
            // The checkbox only shows the isUse flag; it cannot be tapped itself, and selection
            // changes only through a row click.
            holder.cbSelect.setEnabled(false);
            holder.cbSelect.setClickable(false);
            if (serverInfo.isUse()) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }

            // Entries from the associated account get no edit icon, so only manually added entries
            // can be opened for viewing.
            if (serverInfo.isFromAssAccount()) {
                holder.imgSelect.setVisibility(View.GONE);
            } else {
                holder.imgSelect.setVisibility(View.VISIBLE);
                holder.imgSelect.setTag(serverInfo.getpKey());
            }
            // The row's tag is the ServerInfo itself, which onClick reads as a selection.
            holder.itemView.setTag(serverInfo);
            // A group label is shown above the first row of each group, which the sort makes
            // contiguous. Example for [manual A, manual B, assoc C, assoc D]: position 0 shows
            // add_by_manual, position 2 shows add_by_ass (its previous entry B is manual), and
            // positions 1 and 3 show none. If there are no manual entries, no label is shown at
            // all.
            boolean firstNotAssItem = (position == 0);
            boolean lastItemNotAssItem = (position > 0 && !serverInfoList.get(position - 1).isFromAssAccount());
            if(firstNotAssItem && !serverInfo.isFromAssAccount()) {
                holder.tvFromType.setText(R.string.add_by_manual);
                holder.tvFromType.setVisibility(View.VISIBLE);
            }else if(lastItemNotAssItem && serverInfo.isFromAssAccount()){
                holder.tvFromType.setText(R.string.add_by_ass);
                holder.tvFromType.setVisibility(View.VISIBLE);
            } else {
                holder.tvFromType.setVisibility(View.GONE);
            }
        }


        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return serverInfoList == null ? 0 : serverInfoList.size();
        }

        /**
         * 提供set方法
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                Object object = v.getTag();
                // A view with no tag is ignored.
                if (object == null) {
                    return;
                }
                // A ServerInfo tag means a row was tapped; any other tag is the pKey from the edit
                // icon and is passed on as a string.
                if (object instanceof ServerInfo) {
                    mOnItemClickListener.onItemClick(v, (ServerInfo) object);
                } else {
                    mOnItemClickListener.onItemEdit(v, object.toString());
                }
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUrl;
        public TextView tvHint;
        public CheckBox cbSelect;
        public ImageView imgSelect;
        public TextView tvFromType;//来源


        public ViewHolder(View itemView) {
            super(itemView);
            tvFromType = (TextView) itemView.findViewById(R.id.from_type);
            tvUrl = (TextView) itemView.findViewById(R.id.tv_server_select_url);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_server_select);
            // The checked image is the icon and its mask layered, both tinted with the theme
            // colour; the unchecked image keeps its own colours.
            Drawable checkImg = itemView.getResources().getDrawable(R.drawable.login_icon_server_select);
            checkImg.setColorFilter(ThemeColor.getUpToDateThemeColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
            Drawable checkMaskImg = itemView.getResources().getDrawable(R.drawable.login_icon_server_mask);
            checkMaskImg.setColorFilter(ThemeColor.getUpToDateThemeColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
            LayerDrawable checkedDraw = new LayerDrawable(new Drawable[]{checkImg, checkMaskImg});
            Drawable uncheckImg = itemView.getResources().getDrawable(R.drawable.login_icon_server_not_select);
            StateListDrawable drawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, and the empty set matches
            // every state, so the checked entry must be added before it.
            drawable.addState(new int[]{android.R.attr.state_checked},  // State Checked
                    checkedDraw);
            drawable.addState(new int[]{},     // State Unchecked
                    uncheckImg);
            cbSelect.setButtonDrawable(drawable);
            tvHint = (TextView) itemView.findViewById(R.id.tv_server_select_hint);
            imgSelect = (ImageView) itemView.findViewById(R.id.iv_server_select_right);
        }
    }

}
