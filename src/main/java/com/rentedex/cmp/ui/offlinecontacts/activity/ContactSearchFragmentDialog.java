/*
 * Shows a contact search screen that searches the server's address book 20 results per page, or
 * the contacts kept locally in Realm for the current server and user. Each text change schedules a
 * message on ContactHandler, which reads the current text and calls either onLineSearch or
 * offSearch. onLineSearch stores a new request id, and its callback ignores any response whose id
 * no longer matches; on an error for the current request it falls back to offSearch. Scrolling to
 * the footer row asks for the next server page, guarded by isLoadingMore and the page total.
 * Tapping a row opens the person page in a web view through toPerson.
 */
package com.rentedex.cmp.ui.offlinecontacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.common.utils.network.NetworkUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseRequestIdHandler;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_offlinecontact.entity.ServerSearchMemberEntity;
import com.rentedex.cmp.lib_offlinecontact.entity.ServerSearchMemberResultEntity;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.ui.main.MainActivity;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class ContactSearchFragmentDialog extends LifecycleFragment implements View.OnClickListener {
    /**
     * 每页显示条数
     */
    private static final int pageSize = 20;
    private static final String TAG = "ContactSearchFragmentDi";
    private OffUserListAdapter userListAdapter = null;
    private OnlineSearchAdapter onlineSearchAdapter;
    private UserInfo userInfo = null;
    private ContactHandler handler;
    private View emptyView;
    private String serverID;
    private String userID;
    private ListView listSearchView;
    public EditText etSearch;
    private ImageView imgSearchDel;
    private TextView searchCancel;
    private View contentView;
    private View footer;
    /**
     * Keyword of the last search started by the handler; load-more reuses it so later pages are
     * for the same keyword as page 1.
     */
    private String searchKey = "";
    /**
     * 当前请求的页码，默认是第1页
     */
    private int pageNum = 1;
    /**
     * Page count taken from the first server page, 0 until then. Load-more stops once pageNum
     * exceeds it, so with 45 results (45/20 = 2) pages 1 to 3 are requested.
     */
    private int pageTotalNum = 0;
    private TextView tvLoadNote;
    /**
     * True while a server request is in flight. It is set by onLineSearch and cleared only by the
     * callback of the current request, so the scroll listener does not ask for another page
     * meanwhile.
     */
    private boolean isLoadingMore = false;
    /**
     * Read from the launching intent's "scope" extra. When true the search always goes to the
     * server with businessId as accId, whatever the network or offline-login state.
     */
    public boolean scope = false;
    private String businessId;
    /**
     * Offline query results; the offline click listener indexes these directly.
     */
    private RealmResults<OffUserRealmObj> searchlistResults;
    /**
     * Timestamp string of the newest server request; responses carrying another id are treated as
     * stale and dropped.
     */
    private String trequestID = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The handler holds this fragment weakly, so a delayed search message that fires after the
        // fragment is gone does nothing.
        handler = new ContactHandler(this);
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // Falls back to "def" when no server info is stored; offSearch filters on this id.
        serverID = "def";
        if (serverInfo != null) {
            serverID = serverInfo.getServerID();
        }
        userInfo = CMPUserInfoManager.getUserInfo();
        // userInfo is used without a null check, so a stored user is needed before this screen
        // opens.
        userID = userInfo.getUserID();
        Intent intent = getIntent();
        if (intent != null) {
            scope = intent.getBooleanExtra("scope", false);
            businessId = intent.getStringExtra("businessId");
        }
        //设置布局
        contentView = inflater.inflate(R.layout.content_search, null);
        emptyView = contentView.findViewById(R.id.ll_empty);//搜索结果为空的时候显示的图片
        listSearchView = (ListView) contentView.findViewById(R.id.list_search_view);
        //设置加载更多的动画
        footer = inflater.inflate(R.layout.view_list_item_pro, null);
        tvLoadNote = (TextView) footer.findViewById(R.id.tv_listitem_note);
        footer.findViewById(R.id.reg_req_code_gif_view).setVisibility(View.GONE);
        listSearchView.addFooterView(footer);
        searchCancel = (TextView) contentView.findViewById(R.id.tv_search_cancel);
        searchCancel.setTextColor(ThemeColor.getThemeColor());
        searchCancel.setOnClickListener(this);
        imgSearchDel = (ImageView) contentView.findViewById(R.id.img_search_del);
        imgSearchDel.setOnClickListener(this);
        etSearch = (EditText) contentView.findViewById(R.id.et_search_input);
        String hit = ResourcesUtile.getStringByResourcesId(R.string.contacts_search_hit);
        {
            // The longer hint is added only when the server passes the V_6_1_SP2 check, the same
            // check that adds the spelling fields in offSearch.
            if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
                hit += ResourcesUtile.getStringByResourcesId(R.string.contacts_search_hit2);
            }
        }
        etSearch.setHint(hit);

        showKeyBork(etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit posts its own delayed message. The handler reads the box text when it
                // runs, so a search fires about 500 ms after each change with whatever text is
                // present then.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 500);
            }
        });
        listSearchView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so this holds when the footer row is on
                    // screen.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {//加载更多数据
                        if (isLoadingMore) {
                            return;
                        }
                        // After an offline search pageTotalNum stays 0, so this branch only shows
                        // the end note and never calls the server.
                        if (pageNum > pageTotalNum) {
                            tvLoadNote.setText(R.string.common_loadmored);
                            footer.findViewById(R.id.reg_req_code_gif_view).setVisibility(View.GONE);
                            return;
                        }
                        // pageNum is raised first so onLineSearch gets the next page, for example
                        // 2 on the first scroll.
                        pageNum++;
                        tvLoadNote.setText(R.string.common_loadmoreing);
                        footer.findViewById(R.id.reg_req_code_gif_view).setVisibility(View.VISIBLE);
                        onLineSearch(ContactSearchFragmentDialog.this, searchKey, pageNum);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        // Together with showKeyBork above, this asks the window to show the keyboard so typing can
        // start at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //左侧的heard不需要显示
        View viewById = contentView.findViewById(R.id.img_Robort);
        viewById.setVisibility(View.GONE);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                hideKeyBord();
                handlePhysicalBack();
                break;
            case R.id.img_search_del://搜索框右侧"x"点击事件
                // The adapter is cleared first. Setting empty text then schedules a handler run
                // that hides the list, the empty view and the delete icon for the blank keyword.
                listSearchView.setAdapter(null);
                etSearch.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because of the footer the list adapter is a HeaderViewListAdapter. Refreshing the
        // wrapped adapter redraws rows whose data may have changed while another screen was shown.
        if (listSearchView != null && listSearchView.getAdapter() != null && ((HeaderViewListAdapter) listSearchView.getAdapter()).getWrappedAdapter() != null) {
            ((BaseAdapter) (((HeaderViewListAdapter) listSearchView.getAdapter()).getWrappedAdapter())).notifyDataSetChanged();
        }
    }

    /**
     * 收起键盘
     */
    private void hideKeyBord() {
        etSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(),
                0);
    }

    /**
     * 展开键盘
     *
     * @param view
     */
    private void showKeyBork(EditText view) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 查看联系详情
     *
     * @param object
     */
    private void toPerson(Object object) {
        hideKeyBord();
        String id;
        // Offline rows are OffUserRealmObj and server rows are ServerSearchMemberEntity; each
        // gives the id used in the person page URL.
        if (object instanceof OffUserRealmObj) {
            id = ((OffUserRealmObj) object).getId();
        } else if (object instanceof ServerSearchMemberEntity) {
            id = ((ServerSearchMemberEntity) object).getI();
        } else {//传入的对象只应是OffUserRealmObj或ServerSearchMemberEntity，其他类型提示错误
            Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent0 = new Intent();
        intent0.putExtra("isH5", true);
        // The person page is a local web page; the id goes into its query string along with
        // from=contacts and enableChat=true.
        intent0.putExtra("url", M3UrlUtile.getM3LocalUrl("http://my.m3.cmp/v/layout/my-person.html?page=search-next&id=" + id + "&from=contacts&enableChat=true", 3));
        CMPIntentUtil.startWebViewActivity(getActivity(), this, intent0);
    }

    @Nullable
    @Override
    public View getFakeStatus() {
        return getView().findViewById(R.id.fake_status_bar);
    }

    @Override
    public boolean handlePhysicalBack() {
        // A true result from the base class means it handled back itself, so nothing below runs.
        if (super.handlePhysicalBack()) {
            return true;
        }
        // How the screen closes depends on the host. On the pad main screen only the root-remove
        // notifier is told. On MainActivity the fragment is removed and the notifier told. Any
        // other host activity is finished. The method returns true in each case.
        if (getActivity() instanceof PadMainActivity) {
            //PadMain，不用remove
            if (getOnRootRemoveNotifier() != null) {
                getOnRootRemoveNotifier().onRemove(0, 0, null);
            }
        } else if (getActivity() instanceof MainActivity) {
            //移除自己
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            if (getOnRootRemoveNotifier() != null) {
                getOnRootRemoveNotifier().onRemove(0, 0, null);
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Runs searches on the main thread and holds the fragment through a WeakReference, so queued
     * messages do not keep it alive.
     */
    private static class ContactHandler extends Handler {
        WeakReference<ContactSearchFragmentDialog> wcontactFragment;

        public ContactHandler(ContactSearchFragmentDialog contactFragment) {
            wcontactFragment = new WeakReference<ContactSearchFragmentDialog>(contactFragment);
        }


        @Override
        public void handleMessage(Message msg) {
            ContactSearchFragmentDialog contactFragment = wcontactFragment.get();
            // Skips the message when the fragment was collected or is no longer attached to a
            // context.
            if (contactFragment == null || contactFragment.getContext() == null) return;
            if (msg.what == 0) {//根据输入内容搜索或收起结果
                String keyword = contactFragment.etSearch.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    contactFragment.imgSearchDel.setVisibility(View.VISIBLE);
                    // A new keyword restarts paging from page 1 with an unknown total.
                    contactFragment.pageNum = 1;
                    contactFragment.pageTotalNum = 0;
                    contactFragment.searchKey = keyword;
                    //拿配置信息
                    boolean server_has_index = false;
                    try {
                        // Reads the cached config JSON. A missing or malformed entry, or no "data"
                        // object, throws and is caught, which leaves server_has_index false.
                        JSONObject config = new JSONObject(LocalDataUtile.getDataForKey("config_key", true, true));
                        JSONObject data = config.optJSONObject("data");
                        if (data.has("hasAddressBookIndex") && data.optBoolean("hasAddressBookIndex")) {
                            server_has_index = true;
                        }
                    } catch (Exception e) {
                        LogUtils.d(TAG, "read config failed");
                    }
                    // Goes online when scope is set, or when the login was not offline, the
                    // network is connected and the server either reports an address book index or
                    // passes the V_6_1_SP2 check. Every other case searches the local Realm copy.
                    if (contactFragment.scope ||
                            !(CMPUserInfoManager.isOffLineLogin() || !NetworkUtils.isConnected(contactFragment.getContext()) || (!server_has_index && !ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)))) {
                        contactFragment.onLineSearch(contactFragment, keyword, 1);
                    } else {
                        contactFragment.offSearch(contactFragment, keyword);
                    }
                } else {
                    // Blank text hides the delete icon, the empty view and the list, and drops the
                    // adapter.
                    contactFragment.imgSearchDel.setVisibility(View.GONE);
                    contactFragment.emptyView.setVisibility(View.GONE);
                    contactFragment.listSearchView.setVisibility(View.GONE);
                    contactFragment.listSearchView.setAdapter(null);
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Sends one page request for keyword. The parameter pageNum shadows the field, so the callback
     * sees the page that was asked for.
     */
    private void onLineSearch(final ContactSearchFragmentDialog contactFragment, final String keyword, final int pageNum) {
        isLoadingMore = true;
        // A new id on every call makes any older pending response stale.
        trequestID = System.currentTimeMillis() + "";
        final String url = "/rest/addressbook/searchMember?pageNo=" + pageNum + "&pageSize=" + pageSize;
        String reqUrl = M3UrlUtile.getRequestV5Path(url);
        String body = "";
        // If building the JSON fails, the body stays empty and is still posted.
        try {
            JSONObject req = new JSONObject();
            //分为全域与全员
            req.put("accId", (scope) ? businessId : "-1");
            //也就是keyWord
            req.put("key", keyword);
            // accId is businessId in scope mode and "-1" otherwise; the key is searched by name
            // and phone number.
            req.put("type", "Name,Telnum");
            body = req.toString();
        } catch (Exception e) {

        }

        OkHttpRequestUtil.postAsync(trequestID, reqUrl, body, new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String response, String requestID) {
                // The footer note and spinner are reset for every response, even a stale one,
                // before the id check.
                tvLoadNote.setText("");
                footer.findViewById(R.id.reg_req_code_gif_view).setVisibility(View.GONE);
                if (!trequestID.equals(requestID)) {
                    return;
                }
                // Cleared as soon as the current response arrives, so an empty body does not block
                // load-more.
                isLoadingMore = false;
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                ServerSearchMemberResultEntity rEnt = GsonUtil.fromJson(response, ServerSearchMemberResultEntity.class);
                //获取数据，失败时
                if (rEnt == null) {
                    contactFragment.emptyView.setVisibility(View.VISIBLE);
                    contactFragment.listSearchView.setVisibility(View.GONE);
                    Toast.makeText(contactFragment.getActivity(), "服务器返回结果异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    long totalSize = Long.parseLong(rEnt.getTotal());
                    if (pageNum == 1) {
                        if (totalSize == 0) {//无搜索结果返回
                            contactFragment.emptyView.setVisibility(View.VISIBLE);
                            contactFragment.listSearchView.setVisibility(View.GONE);
                            return;
                        }
                        // totalSize / pageSize is long division done before Math.ceil, so 45
                        // results give 2 and 12 results give 0.
                        contactFragment.pageTotalNum = (int) Math.ceil(totalSize / pageSize);
                        contactFragment.emptyView.setVisibility(View.GONE);
                        contactFragment.listSearchView.setVisibility(View.VISIBLE);
                        // pageNum here is the parameter, which is 1, so this holds only when fewer
                        // than 20 results exist and the end note shows at once.
                        if (pageNum > pageTotalNum) {
                            tvLoadNote.setText(R.string.common_loadmored);
                        }
                        // The first page replaces the adapter and the click listener. Later pages
                        // append to this adapter, so they depend on page 1 having been handled.
                        contactFragment.onlineSearchAdapter = new OnlineSearchAdapter(contactFragment.getContext(), rEnt.getChildren());
                        contactFragment.listSearchView.setAdapter(contactFragment.onlineSearchAdapter);
                        contactFragment.listSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                if (contactFragment.onlineSearchAdapter.getCount() > i && i >= 0) {
                                    contactFragment.toPerson(contactFragment.onlineSearchAdapter.getItem(i));
                                }
                            }
                        });
                    } else {
                        // A later page with no children is ignored and the adapter keeps the
                        // earlier pages.
                        if (rEnt.getChildren() == null) {
                            return;
                        }
                        contactFragment.onlineSearchAdapter.add(rEnt.getChildren());
                        contactFragment.onlineSearchAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A non-numeric total or any error while building the list shows this toast;
                    // isLoadingMore is still cleared below.
                    Toast.makeText(contactFragment.getActivity(), "服务器返回结果异常", Toast.LENGTH_SHORT).show();
                }
                isLoadingMore = false;
            }

            @Override
            public void onError(JSONObject errorMsg) {
                // The failing request's id is read from the error JSON. A missing id gives "", and
                // the error is dropped as stale.
                String requestId = "";
                if (!errorMsg.isNull("requestID")) {
                    requestId = errorMsg.optString("requestID");
                }
                if (!trequestID.equals(requestId)) {
                    return;
                }
                // On an error for the current request, the search falls back to the local copy for
                // the same keyword; for a later page this replaces the list with local results.
                offSearch(contactFragment, keyword);
                isLoadingMore = false;
            }
        });
    }

    /**
     * Searches the Realm copy of the contacts for the current server and user, matching keyword as
     * a substring of name or mobile phone.
     */
    private void offSearch(final ContactSearchFragmentDialog contactFragment, String keyword) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<OffUserRealmObj> query = realm.where(OffUserRealmObj.class)
                .equalTo("serverID", contactFragment.serverID)
                .equalTo("userID", contactFragment.userID)
                .beginGroup()
                .contains("name", keyword)
                .or()
                .contains("mobilePhone", keyword);

        // Servers passing the V_6_1_SP2 check also match the lowercased keyword against
        // nameChartFSpell and nameSpell, inside the same or-group.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            query.or().contains("nameChartFSpell", keyword.toLowerCase()).or().contains("nameSpell", keyword.toLowerCase());
        }
        // endGroup closes the or-group, so the serverID and userID filters apply to every
        // alternative.
        contactFragment.searchlistResults = query.endGroup().findAll();
        if (contactFragment.searchlistResults.size() == 0) {//无搜索结果返回
            contactFragment.emptyView.setVisibility(View.VISIBLE);
            contactFragment.listSearchView.setVisibility(View.GONE);
        } else {//有搜索结果
            contactFragment.emptyView.setVisibility(View.GONE);
            contactFragment.listSearchView.setVisibility(View.VISIBLE);
        }
        // The adapter is set even with zero results; isShowS false gives rows without group
        // headers.
        contactFragment.userListAdapter = new OffUserListAdapter(contactFragment.getActivity(), contactFragment.searchlistResults, false);
        contactFragment.listSearchView.setAdapter(contactFragment.userListAdapter);
        contactFragment.listSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks index searchlistResults, the collection behind the adapter, bounded by
                // its size.
                if (contactFragment.searchlistResults.size() > i && i >= 0) {
                    OffUserRealmObj result = contactFragment.searchlistResults.get(i);
                    contactFragment.toPerson(result);
                }
            }
        });
    }


}
