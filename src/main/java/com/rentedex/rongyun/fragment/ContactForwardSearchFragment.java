/*
 * Search screen for picking a forward target. Text typed in the box is delayed and then matched
 * either by the server's member search or against contacts stored locally in Realm. Online results
 * arrive twenty per page, with further pages appended when the list is scrolled to its footer.
 * trequestID ensures only the newest request's reply is applied. Tapping a result stores that
 * person as a private-conversation target in ContactForwardUtil, returns avatar URL, id and title
 * to the calling activity as RESULT_OK, and finishes it.
 */
package com.rentedex.rongyun.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.GsonUtil;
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
import com.rentedex.cmp.ui.offlinecontacts.activity.OffUserListAdapter;
import com.rentedex.cmp.ui.offlinecontacts.activity.OnlineSearchAdapter;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.rongyun.utile.ContactForwardUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ContactForwardSearchFragment extends Fragment implements View.OnClickListener {

    /**
     * Used both as the requested page size and to derive pageTotalNum. For example, a total of 45
     * gives ceil(45 / 20.0) = 3 pages.
     */
    private static final int pageSize = 20;
    private View contentView;
    private ListView listSearchView;
    private OffUserListAdapter userListAdapter = null;
    private OnlineSearchAdapter onlineSearchAdapter = null;
    /**
     * Results of the latest offline search. The offline click handler indexes into this list, so
     * it must be the same data the adapter shows.
     */
    private RealmResults<OffUserRealmObj> searchlistResults;
    /**
     * Opened lazily by the first offline search and closed in onDestroy; searchlistResults can
     * only be read while it is open.
     */
    private Realm offRealm;
    private UserInfo userInfo = null;

    private TextView tvLoadNote;
    private View footer;

    //查询关键字
    private String searchKey = "";
    //当前页和总页数
    private int pageNum = 1, pageTotalNum = 0;
    private String serverID;
    private String userID;
    private ContactHandler handler;
    private TextView searchCancel;
    private ImageView imgSearchDel;
    public EditText etSearch;
    private View emptyView;
    //搜索请求id
    private String trequestID = "";
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created first because the text watcher registered below posts to it.
        handler = new ContactHandler(this);
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // Falls back to "def" when no server info exists; the offline query then matches only rows
        // stored under that key.
        serverID = "def";
        if (serverInfo != null) {
            serverID = serverInfo.getServerID();
        }
        userInfo = CMPUserInfoManager.getUserInfo();
        userID = userInfo.getUserID();
        contentView = inflater.inflate(R.layout.content_search, null);
        emptyView = contentView.findViewById(R.id.ll_empty);
        listSearchView = (ListView) contentView.findViewById(R.id.list_search_view);
        // The footer is added before any adapter is set, which ListView requires on platform
        // versions before KitKat.
        footer = inflater.inflate(R.layout.view_list_item_pro, null);
        tvLoadNote = (TextView) footer.findViewById(R.id.tv_listitem_note);
        // The footer's progress view starts hidden and is shown only while a further page is
        // loading.
        footer.findViewById(cn.sharesdk.R.id.reg_req_code_gif_view).setVisibility(View.GONE);
        listSearchView.addFooterView(footer);
        searchCancel = (TextView) contentView.findViewById(R.id.tv_search_cancel);
        searchCancel.setTextColor(ThemeColor.getThemeColor());
        searchCancel.setOnClickListener(this);
        imgSearchDel = (ImageView) contentView.findViewById(R.id.img_search_del);
        imgSearchDel.setOnClickListener(this);
        etSearch = (EditText) contentView.findViewById(R.id.et_search_input);
        String contacts_search_hit = ResourcesUtile.getStringByResourcesId(R.string.contacts_search_hit);
        String contacts_search_hit2 = ResourcesUtile.getStringByResourcesId(R.string.contacts_search_hit2);
        // The extended hint is shown under the same version check that enables online search and
        // the pinyin fields in the offline query.
        if(ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)){
            contacts_search_hit = contacts_search_hit+contacts_search_hit2;
        }
        etSearch.setHint(contacts_search_hit);
        showKeyBork(etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit posts its own delayed runnable and earlier ones are not removed, so every
            // edit triggers a search 500 ms later. The handler reads the box's text when it runs,
            // so all of those searches use the latest text.
            @Override
            public void afterTextChanged(Editable s) {
                //搜索不能立即有，应该延迟一些时间
                handler.postDelayed(new Runnable() {
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 500);
            }
        });

        listSearchView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this fires when the footer row is visible and
                // scrolling stops. For example, with pageNum 1 and pageTotalNum 3, the next idle
                // scroll requests page 2. Offline searches leave pageTotalNum at 0, so reaching
                // the end only shows the all-loaded text.
                if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1){
                    if (pageNum >= pageTotalNum) {
                        tvLoadNote.setText(R.string.common_loadmored);
                        footer.findViewById(cn.sharesdk.R.id.reg_req_code_gif_view).setVisibility(View.GONE);
                    }else {
                        // pageNum is raised before the request and lowered again if the request
                        // fails, so the failed page is requested on the next scroll.
                        pageNum++;
                        tvLoadNote.setText(R.string.common_loadmoreing);
                        footer.findViewById(cn.sharesdk.R.id.reg_req_code_gif_view).setVisibility(View.VISIBLE);
                        onLineSearch(ContactForwardSearchFragment.this,ContactForwardSearchFragment.this.searchKey, pageNum);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        return contentView;
    }

    //自定义handler
    private static class ContactHandler extends Handler {

        /**
         * Held weakly so pending delayed messages do not keep a destroyed fragment alive. Messages
         * arriving after the fragment is gone or detached are dropped.
         */
        WeakReference<ContactForwardSearchFragment> wcontactFragment;

        public ContactHandler(ContactForwardSearchFragment contactFragment) {
            wcontactFragment = new WeakReference<ContactForwardSearchFragment>(contactFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final ContactForwardSearchFragment contactFragment = wcontactFragment.get();
            if (contactFragment == null || contactFragment.getContext() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String searchText = contactFragment.etSearch.getText().toString();
                    if (TextUtils.isEmpty(searchText)) {
                        //清空列表
                        contactFragment.trequestID = System.currentTimeMillis()+"";
                        contactFragment.imgSearchDel.setVisibility(View.GONE);
                        contactFragment.emptyView.setVisibility(View.GONE);
                        contactFragment.listSearchView.setVisibility(View.GONE);
                        contactFragment.listSearchView.setAdapter(null);
                    } else {
                        contactFragment.imgSearchDel.setVisibility(View.VISIBLE);
                        // A new key restarts paging at page 1, so the scroll listener counts pages
                        // for this query only.
                        contactFragment.pageNum = 1;
                        contactFragment.pageTotalNum = 0;
                        contactFragment.searchKey = searchText;

                        // Offline login or no connection forces the local search. Otherwise the
                        // server version decides between online and local.
                        if (CMPUserInfoManager.isOffLineLogin() || !NetworkUtils.isConnected(contactFragment.getContext())) {
                            //如果离线或者没有网络则本地查询
                            contactFragment.offSearch(contactFragment, searchText);
                        } else {
                            //服务器的v要大于6.1sp2 服务器查询
                            if(ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)){
                                contactFragment.onLineSearch(contactFragment, searchText,1);
                            }else {
                                //否则本地查询
                                contactFragment.offSearch(contactFragment, searchText);
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_search_cancel) {
            hideKeyBord();
            getActivity().finish();

        } else if (i == R.id.img_search_del) {
            // Clearing the text also fires the watcher, which 500 ms later takes the empty branch
            // and hides the list and empty view.
            listSearchView.setAdapter(null);
            etSearch.setText("");

        }

    }


    @Override
    public void onDestroy() {
        // Closing the Realm here leaves searchlistResults unreadable, so nothing may touch it
        // after destruction.
        super.onDestroy();
        if (offRealm != null) {
            offRealm.close();
            offRealm = null;
        }
    }

    private void hideKeyBord() {
        etSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }


    /**
     * 显示软键盘并获取焦点
     */
    private void showKeyBork(EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED); // 显示软键盘
    }

    /**
     * Accepts either an offline row or an online result and reads the id from each one's getter.
     * Any other object gets a short toast and nothing opens. The id is inserted into a local web
     * page URL that opens in the web view screen.
     */
    private void toPerson(Object o) {
        hideKeyBord();
        String userid;
        if (o instanceof OffUserRealmObj) {
            userid =  ((OffUserRealmObj) o).getId();
        }else if(o instanceof ServerSearchMemberEntity){
            userid = ((ServerSearchMemberEntity) o).getI();
        }else {
            Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isH5", true);
        intent.putExtra("url", M3UrlUtile.getM3LocalUrl("http://my.m3.cmp/v/layout/my-person.html?page=search-next&id=" + userid + "&from=contacts&enableChat=true", M3UrlUtile.C_iLocalUrl_Address));
        CMPIntentUtil.startWebViewActivity(getActivity(), this, intent);
    }

    private void onLineSearch(final ContactForwardSearchFragment contactFragment, String searchText,final int pageNum) {
        // Each request stamps a new id. Both callbacks compare the id they receive with this field
        // at reply time, so only the latest request is applied.
        trequestID = System.currentTimeMillis()+"";
        // The page number travels in the query string, while the key and the fields to search,
        // name and phone number, travel in the JSON body.
        String path = "/rest/addressbook/searchMember?pageNo="+pageNum+"&pageSize="+ pageSize;
        String jsonPath = M3UrlUtile.getRequestV5Path(path);
        String jsonBody = "";
        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("accId", "-1");
            bodyJson.put("key", searchText);
            bodyJson.put("type", "Name,Telnum");
            jsonBody = bodyJson.toString();
        }catch (Exception e){

        }
        OkHttpRequestUtil.postAsync(trequestID,jsonPath, jsonBody, new CMPStringHttpResponseRequestIdHandler() {
            @Override
            public void onSuccess(String content, String requestID) {
                // The footer is reset before the staleness check, so even an ignored reply clears
                // the loading indicator.
                tvLoadNote.setText("");
                footer.findViewById(cn.sharesdk.R.id.reg_req_code_gif_view).setVisibility(View.GONE);
                //取消了就不显示结果，不要根据搜索框取值来判断
                if (!trequestID.equals(requestID)) {
                    return;
                }
                if (TextUtils.isEmpty(content)) return;

                ServerSearchMemberResultEntity serverSearchMemberResultEntity = GsonUtil.fromJson(content, ServerSearchMemberResultEntity.class);
                if (serverSearchMemberResultEntity==null){
                    Toast.makeText(contactFragment.getActivity(),"服务器返回结果异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Page 1 builds a fresh adapter and click listener; later pages append to the
                    // existing adapter.
                    if (pageNum == 1) {
                        if (serverSearchMemberResultEntity==null||Long.parseLong(serverSearchMemberResultEntity.getTotal())==0) {
                            //为空显示，否则不显示
                            contactFragment.emptyView.setVisibility(View.VISIBLE);
                            contactFragment.listSearchView.setVisibility(View.GONE);
                        } else {
                            // The total arrives as a string and is parsed as a long. A non-numeric
                            // total throws, and the catch below shows the error toast.
                            contactFragment.pageTotalNum =  (int) Math.ceil(Long.parseLong(serverSearchMemberResultEntity.getTotal())/(double) pageSize); //判断是否有更多
                            contactFragment.emptyView.setVisibility(View.GONE);
                            contactFragment.listSearchView.setVisibility(View.VISIBLE);
                            onlineSearchAdapter = new OnlineSearchAdapter(ContactForwardSearchFragment.this.getContext(), serverSearchMemberResultEntity.getChildren());
                            contactFragment.listSearchView.setAdapter(onlineSearchAdapter);
                            contactFragment.listSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The footer occupies the position just past the items. With
                                    // 20 results, tapping the footer gives i = 20, which fails the
                                    // count check and is ignored.
                                    if(contactFragment.onlineSearchAdapter.getCount() > i && i >= 0){
                                        //主要保证跳转的时候  当前的数据  和 要传入的数据时一致
                                        ServerSearchMemberEntity serverSearchMemberEntity = (ServerSearchMemberEntity) ContactForwardSearchFragment.this.onlineSearchAdapter.getItem(i);
                                        Intent intent = new Intent();
                                        intent.putExtra("headUrl", M3UrlUtile.getUserAvatarUrl(serverSearchMemberEntity.getI()));
                                        intent.putExtra("targetId", serverSearchMemberEntity.getI());
                                        intent.putExtra("title", serverSearchMemberEntity.getN());
                                        ContactForwardUtil.getInstance().initConversation(serverSearchMemberEntity.getI(), Conversation.ConversationType.PRIVATE,serverSearchMemberEntity.getN());
                                        getActivity().setResult(Activity.RESULT_OK,intent);
                                        getActivity().finish();
                                    }
                                }
                            });
                        }
                    } else {
                       // A later page without children is ignored; pageNum stays at the page just
                       // requested.
                       if(serverSearchMemberResultEntity.getChildren()==null){
                            return;
                       }
                        contactFragment.onlineSearchAdapter.add(serverSearchMemberResultEntity.getChildren());
                        contactFragment.onlineSearchAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Toast.makeText(contactFragment.getActivity(),"服务器返回结果异常",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(JSONObject error) {
                String requestId = error.isNull("requestID") ? "" : error.optString("requestID");
                if (!trequestID.equals(requestId)) {
                    return;
                }
                // Uses the pageNum argument, not the field. A failed page 3 sets the field back to
                // 2, while a failed first page leaves paging as it is.
                if (pageNum > 1) {
                    contactFragment.pageNum = pageNum - 1;
                }
                tvLoadNote.setText("");
                footer.findViewById(cn.sharesdk.R.id.reg_req_code_gif_view).setVisibility(View.GONE);
                // A null or missing message gives an empty toast text.
                String message = error.isNull("message") ? "" : error.optString("message");
                Toast.makeText(contactFragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * 离线公司通讯录搜索
     */
    private void offSearch(final ContactForwardSearchFragment contactFragment, String searchText) {
        // The Realm instance is reused across searches and closed only in onDestroy.
        if (offRealm == null) {
            offRealm = Realm.getDefaultInstance();
        }
        // Matches are restricted to the current serverID and userID. Within a group, name or
        // mobilePhone must contain the text; Realm's contains is case-sensitive by default.
        RealmQuery<OffUserRealmObj> realmQueryResults = offRealm.where(OffUserRealmObj.class)
                .equalTo("serverID", serverID)
                .equalTo("userID", userID)
                .beginGroup()
                .contains("name", searchText)
                .or()
                .contains("mobilePhone", searchText);

        //服务器6.1sp2及以上的版本，同时按拼音首字母和全拼查询
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            // Newer servers also match the lowercased text against the initials and full-spelling
            // fields. These conditions are added inside the same open group, which endGroup closes
            // before findAll.
            realmQueryResults
                    .or()
                    .contains("nameChartFSpell", searchText.toLowerCase())
                    .or()
                    .contains("nameSpell", searchText.toLowerCase());
        }
        searchlistResults = realmQueryResults.endGroup().findAll();
        if (searchlistResults.size()==0 ) {
            //为空显示，否则不显示
            contactFragment.emptyView.setVisibility(View.VISIBLE);
            contactFragment.listSearchView.setVisibility(View.GONE);
        } else {
            contactFragment.emptyView.setVisibility(View.GONE);
            contactFragment.listSearchView.setVisibility(View.VISIBLE);
        }
        // The adapter is set even when nothing matched, which also replaces any online adapter
        // from an earlier search.
        userListAdapter = new OffUserListAdapter(getActivity(), searchlistResults, false);
        contactFragment.listSearchView.setAdapter(userListAdapter);
        contactFragment.listSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The bounds check ignores the footer position, whose index equals the result
                // count.
                if(contactFragment.searchlistResults.size() > i && i >= 0){
                    OffUserRealmObj offUserRealmObj = contactFragment.searchlistResults.get(i);
                    Intent intent = new Intent();
                    intent.putExtra("headUrl", M3UrlUtile.getUserAvatarUrl(offUserRealmObj.getId()));
                    intent.putExtra("targetId", offUserRealmObj.getId());
                    intent.putExtra("title", offUserRealmObj.getName());
                    ContactForwardUtil.getInstance().initConversation(offUserRealmObj.getId(), Conversation.ConversationType.PRIVATE,offUserRealmObj.getName());
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            }
        });


    }
}
