/*
 * Shows the offline contacts screen from Realm data. Each time the view is built, onCreateView
 * inflates or reuses the root view, wires the header entries and the letter side bar, and resolves
 * the server and user ids. The first time, it also opens Realm and registers the robot broadcast
 * receiver. onViewCreated then calls loadDate, which picks one of two modes. One is an
 * alphabetical user list with a letter bar. The other, used when
 * ServerInfoManager.versionCompare(V_6_1_SP2) is true, is a frequent-contacts list. Each mode
 * feeds an adapter from an async query through a change listener. The OffContactService
 * isUploading and isError flags drive a loading overlay, both at load time and in the
 * offContactsStart and offContactsComplie callbacks. onDestroy unregisters the receiver and closes
 * Realm.
 */
package com.rentedex.cmp.ui.offlinecontacts.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.LifecycleFragment;
import com.rentedex.cmp.common.utils.ResourcesUtile;
import com.rentedex.cmp.lib_http.utile.GlideUtils;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_offlinecontact.service.OffContactService;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.object.OffFrequentContactsRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;
import com.rentedex.cmp.m3_base.entity.SpeechRobotSettingEntity;
import com.rentedex.cmp.m3_base.receiver.SpeechRobotBReceiver;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.utiles.ZhixinUtile;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends LifecycleFragment implements View.OnClickListener,
        SpeechRobotBReceiver.OnSpeechRobotSettingListener {

    /**
     * Taken in onCreateView and closed only in onDestroy; the async results and their change
     * listeners depend on it staying open while the view is shown.
     */
    private Realm realm;
    /**
     * Falls back to "def" when no server info is selected; it filters both the user query and the
     * frequent-contacts query.
     */
    private String serverID;
    private String userID;
    private View contentView;
    private LinearLayout groupChat;
    private ImageView imgHander;
    private ListView myListView;
    private View listHeadView;

    // 加载过程中的遮盖状态
    private TextView contact_loading;
    private LinearLayout contact_ll_loading;
    private TextView contact_btn_reload;

    // 字母索引列表
    private RealmResults<OffUserRealmObj> listResults;
    // 字母索引适配器
    private OffUserListAdapter baseAdapter;

    //常用联系人的适配器
    private FrequentContactsAdapter frequentContactsAdapter;
    // 常用联系人的列表
    private RealmResults<OffFrequentContactsRealmObj> frequentListResults;


    // 自定义索引条
    private ContactRightView contactRightView;
    // 机器人设置广播
    private SpeechRobotBReceiver offBrodcast;
    // 控制列表滚动更新的频率
    private long listScorllTime = 0;
    /**
     * Read from the arguments in onCreate; it only decides whether the back bar is shown and wired
     * to finish the activity.
     */
    private boolean isShowBack = false;
    /**
     * Walked in order by initRightBarData, so the side bar lists letters in this order with "#"
     * last; "ZZ" is the value stored in nameFpell for names that belong under "#".
     */
    private String[] leaterData = {"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z",
            // #->ZZ方便排序
            "ZZ"};

    /**
     * The flag travels in the arguments bundle rather than a field, so a fragment recreated by the
     * system reads the same value back in onCreate.
     */
    public static ContactFragment newInstance(boolean isShowBack) {
        ContactFragment contactFragment = new ContactFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBack", isShowBack);
        contactFragment.setArguments(bundle);
        return contactFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isShowBack = getArguments().getBoolean("isShowBack", false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance is taken only when none is held or the held one has been closed, so
        // rebuilding the view does not open extra instances.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        // The root view is kept across view recreation; a reused view is first removed from its
        // old parent, because Android throws if a view that still has a parent is attached again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.content_main, null);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        //处理标题栏，仅展示联系人的时候，才会调用
        if (isShowBack) {
            contentView.findViewById(R.id.rl_contact_back).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rl_contact_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }


        // Registered once per fragment instance and unregistered in onDestroy, so the null check
        // keeps a rebuilt view from registering the same receiver twice.
        if (offBrodcast == null) {
            // 注册监听机器人的广播
            offBrodcast = new SpeechRobotBReceiver();
            offBrodcast.addOnSpeechRobotSettingListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CMP.SpeechRobotBReceiver");
            getActivity().registerReceiver(offBrodcast, intentFilter);
        }

        imgHander = (ImageView) contentView.findViewById(R.id.img_contact_header);
        myListView = (ListView) contentView.findViewById(R.id.list_view);
        contact_loading = (TextView) contentView.findViewById(R.id.contact_loading);
        contact_ll_loading = (LinearLayout) contentView.findViewById(R.id.contact_ll_loading);
        contact_btn_reload = (TextView) contentView.findViewById(R.id.contact_btn_reload);
        // The overlay starts hidden here; loadDate shows it again from the service flags once the
        // view exists.
        contact_loading.setVisibility(View.GONE);
        contact_ll_loading.setVisibility(View.GONE);
        contact_btn_reload.setVisibility(View.GONE);
        // The header is added once because the ListView is reused with the kept root view; it
        // occupies position 0, which is why the letter jump adds 1 to the data index.
        if (listHeadView == null) {
            listHeadView = inflater.inflate(R.layout.list_head, null);
            myListView.addHeaderView(listHeadView);
        }
        View headView = listHeadView;
        myListView.requestFocus();
        LinearLayout ll_contacts_construct = (LinearLayout) headView.findViewById(R.id.ll_contacts_construct);
        ll_contacts_construct.setOnClickListener(this);
        LinearLayout ll_contacts_project = (LinearLayout) headView.findViewById(R.id.ll_contacts_project);
        ll_contacts_project.setOnClickListener(this);
        // Exactly one of the associate and favorite entries is visible and clickable, chosen by
        // the same version check that loadDate uses to pick the list mode.
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            headView.findViewById(R.id.ll_contacts_associate).setOnClickListener(this);
            headView.findViewById(R.id.ll_contacts_associate).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.ll_contacts_favorite).setVisibility(View.GONE);

        } else {
            LinearLayout ll_contacts_favorite = (LinearLayout) headView.findViewById(R.id.ll_contacts_favorite);
            ll_contacts_favorite.setVisibility(View.VISIBLE);
            headView.findViewById(R.id.ll_contacts_associate).setVisibility(View.GONE);
            ll_contacts_favorite.setOnClickListener(this);
        }
        groupChat = (LinearLayout) headView.findViewById(R.id.ll_contacts__mygc);
        //动态显示业务通讯录
        boolean isHasGc = ServerAppInfoManager.hasPermissionsByAppKey("uc");
        if (isHasGc) {
            groupChat.setVisibility(View.VISIBLE);
        } else {
            groupChat.setVisibility(View.GONE);
        }
        groupChat.setOnClickListener(this);
        // serverID and userID must be set before loadAvatar runs and before loadDate builds its
        // queries in onViewCreated.
        ServerInfo mSelectedServerInfo = ServerInfoManager.getServerInfo();
        serverID = "def";
        if (mSelectedServerInfo != null) {
            serverID = mSelectedServerInfo.getServerID();
        }
        userID = CMPUserInfoManager.getUserInfo().getUserID();

        loadAvatar();

        // The adapters tag each row with contacts_item_tag; toPerson ignores any tag that is not a
        // contact object, so taps on the header do nothing here.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object pObject = view.getTag(R.id.contacts_item_tag);
                toPerson(pObject);
            }
        });
        LinearLayout searchBtn = (LinearLayout) headView.findViewById(R.id.ll_search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ContactSearchActivity.class);
                startActivity(intent);
            }
        });
        // The extra hint text is appended under the same version condition that switches the list
        // to frequent contacts.
        String searchHint = ResourcesUtile.getStringByResourcesId(R.string.contacts_search_hit);
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            searchHint +=  ResourcesUtile.getStringByResourcesId(R.string.contacts_search_hit2);
        }
        ((TextView) headView.findViewById(R.id.tv_search_input)).setText(searchHint);
        // 设置右边的字母拖动
        contactRightView = (ContactRightView) contentView.findViewById(R.id.contact_right_view);
        contactRightView.setUpdateListView(new ContactRightView.UpdateListView() {
            @Override
            public void updateListView(String text) {
                // An empty letter means the top of the bar, so the list jumps to position 0, the
                // header.
                if (text == null || "".equals(text)) {
                    myListView.setSelection(0);
                    return;
                }
                // 防止过于频繁的扫描，加入延迟控制；
                long thisTime = System.currentTimeMillis();
                if ((thisTime - listScorllTime) < 100) {
                    return;
                }
                listScorllTime = thisTime;
                // The bar shows "#" but the data stores "ZZ", so the label is mapped back before
                // querying.
                if ("#".equals(text)) {
                    text = "ZZ";
                }
                // Finds the first user under the letter and its index in listResults. Because of
                // the header the row is one further down: a first "B" user at index 5 selects row
                // 6. Letters with no users leave the list where it is.
                RealmResults<OffUserRealmObj> lifeResults = listResults.where().equalTo("nameFpell", text).findAll();
                if (lifeResults != null && lifeResults.size() != 0) {
                    OffUserRealmObj tempObj = lifeResults.first();
                    int defPosition = listResults.indexOf(tempObj);
                    myListView.setSelection(defPosition + 1);
                }
            }
        });
        return contentView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists because loadDate touches the overlay views, the side bar and
        // the ListView set up in onCreateView.
        loadDate();
    }

    /**
     * Only the avatar is reloaded; the lists update themselves through their Realm change
     * listeners.
     */
    public void refresh() {
        loadAvatar();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and Realm live for the whole fragment, not just its view, so they are
        // released here rather than in onDestroyView.
        if (offBrodcast != null) {
            getActivity().unregisterReceiver(offBrodcast);
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    public void loginIn() {

    }

    @Override
    public void loginOut() {

    }

    @Override
    public void onClick(View view) {
        // Every branch opens a web page through CMPIntentUtil.startWebViewActivity, passing isH5 =
        // true and a URL resolved by M3UrlUtile.getM3LocalUrl.
        switch (view.getId()) {
            case R.id.img_contact_header:
                Intent intent = new Intent();
                intent.putExtra("isH5", true);
                intent.putExtra("url", M3UrlUtile.getM3LocalUrl("http://my.m3.cmp/v/layout/my-index.html", 3));
                CMPIntentUtil.startWebViewActivity(getActivity(), this, intent);
                break;
            case R.id.ll_contacts__mygc:
                // The group list opens only if ZhixinUtile.checkUcCanUse allows it; the page used
                // depends on whether the user's uc type is "local".
                boolean isAllow = ZhixinUtile.checkUcCanUse(getActivity());
                if (isAllow) {
                    Intent groupToHtml = new Intent();
                    groupToHtml.putExtra("isH5", true);
                    //如果uc是local的时候，跳转到本地的uc,不然就跳转在线uc
                    if ("local".equals(CMPUserInfoManager.getUcType())) {
                        groupToHtml.putExtra("url", M3UrlUtile.getM3LocalUrl("http://uc.v5.cmp/v/html/ucGroupList.html", 3));
                    } else {
                        groupToHtml.putExtra("url", M3UrlUtile.getM3LocalUrl("http://uc.v5.cmp/v/html/ucGroupListPage.html", 3));
                    }
                    CMPIntentUtil.startWebViewActivity(getActivity(), this, groupToHtml);
                }
                break;
            case R.id.ll_contacts_construct:
                Intent intent2 = new Intent();
                intent2.putExtra("isH5", true);
                intent2.putExtra("url", M3UrlUtile.getM3LocalUrl("http://search.m3.cmp/v1.0.0/layout/organization.html", 3));
                CMPIntentUtil.startWebViewActivity(getActivity(), this, intent2);
                break;
            case R.id.ll_contacts_favorite:
                Intent intent3 = new Intent();
                intent3.putExtra("isH5", true);
                intent3.putExtra("url", M3UrlUtile.getM3LocalUrl("http://search.m3.cmp/v1.0.0/layout/frequent-contacts.html", 3));
                CMPIntentUtil.startWebViewActivity(getActivity(), this, intent3);
                break;
            case R.id.ll_contacts_associate:
                Intent intent4 = new Intent();
                intent4.putExtra("isH5", true);
                intent4.putExtra("url", M3UrlUtile.getM3LocalUrl("http://search.m3.cmp/v1.0.0/layout/aspersonnel.html", 3));
                CMPIntentUtil.startWebViewActivity(getActivity(), this, intent4);
                break;
            case R.id.ll_contacts_project:
                Glide.with(getActivity()).pauseRequests();
                Intent intent5 = new Intent();
                intent5.putExtra("isH5", true);
                intent5.putExtra("url", M3UrlUtile.getM3LocalUrl("http://search.m3.cmp/v1.0.0/layout/project-team.html", 3));
                CMPIntentUtil.startWebViewActivity(getActivity(), this, intent5);
                break;
        }
    }

    /**
     * With the V_6_1_SP2 check true the avatar is always hidden and unclickable. Otherwise the
     * stored "show_hander" value must equal the string "true" for it to be shown, loaded and
     * clickable.
     */
    private void loadAvatar() {
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            imgHander.setVisibility(View.GONE);
            imgHander.setOnClickListener(null);
            return;
        }

        String show_hander = LocalDataUtile.getDataForKey("show_hander", true);
        if ("true".equals(show_hander)) {
            imgHander.setVisibility(View.VISIBLE);
            GlideUtils.loadHandler(getActivity(), userID, imgHander, false);
            imgHander.setOnClickListener(this);
        } else {
            imgHander.setVisibility(View.GONE);
            imgHander.setOnClickListener(null);
        }
    }

    /**
     * Both contact types expose getId; any other tag, including null, returns without opening
     * anything. The id is placed into the person page's query string.
     */
    private void toPerson(Object pObject) {
        String userID = "";
        if (pObject instanceof OffUserRealmObj) {
            OffUserRealmObj offUserRealmObj = (OffUserRealmObj) pObject;
            userID = offUserRealmObj.getId();
        } else if (pObject instanceof OffFrequentContactsRealmObj) {
            OffFrequentContactsRealmObj off = (OffFrequentContactsRealmObj) pObject;
            userID = off.getId();
        } else {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isH5", true);
        intent.putExtra("url", M3UrlUtile.getM3LocalUrl("http://my.m3.cmp/v/layout/my-person.html?page=search-next&id=" + userID + "&from=contacts&enableChat=true", 3));
        CMPIntentUtil.startWebViewActivity(getActivity(), this, intent);
    }

    @Override
    public void onSettingChange(SpeechRobotSettingEntity entity) {

    }

    /**
     * The null check covers a callback that arrives before onCreateView has bound the overlay
     * views.
     */
    @Override
    public void offContactsStart() {
        // 通讯录开始下载
        if (contact_loading != null) {
            contact_loading.setVisibility(View.VISIBLE);
            contact_ll_loading.setVisibility(View.VISIBLE);
            contact_loading.setText(ResourcesUtile.getStringByResourcesId(R.string.contacts_search_downloading));
        }
    }

    @Override
    public void offContactsComplie() {
        // A completion that arrives while the service still reports uploading is ignored, so the
        // overlay stays in its downloading state.
        if (OffContactService.isUploading.get()) {
            return;
        }

        //是否有业务通讯录
        boolean isHasGc = ServerAppInfoManager.hasPermissionsByAppKey("uc");
        // The download may change the "uc" permission, so the group-chat entry is evaluated again.
        if (isHasGc) {
            groupChat.setVisibility(View.VISIBLE);
        } else {
            groupChat.setVisibility(View.GONE);
        }

        // On error the overlay shows the failure text and a reload button. Tapping it hides the
        // button, starts OffContactService again and switches the text back to downloading.
        if (OffContactService.isError.get()) {
            if (contact_loading != null) {

                contact_loading.setVisibility(View.VISIBLE);
                contact_ll_loading.setVisibility(View.VISIBLE);
                contact_btn_reload.setVisibility(View.VISIBLE);
                // 通讯录下载失败
                contact_loading.setText(getString(R.string.contacts_download_error2));
                contact_btn_reload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        contact_btn_reload.setVisibility(View.GONE);
                        //开启下载
                        try {
                            Intent startServerIntent = new Intent(getActivity(), OffContactService.class);
                            getActivity().startService(startServerIntent);
                        } catch (Exception e) {

                        }
                        contact_loading.setText(getString(R.string.contacts_search_downloading));
                        contact_loading.setOnClickListener(null);
                    }
                });
            }
        } else {
            // On success the overlay is hidden; the list itself refreshes through the Realm change
            // listener.
            if (contact_loading != null) {
                contact_loading.setVisibility(View.GONE);
                contact_ll_loading.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Sets the overlay from the service flags, with the error text taking precedence, then builds
     * the list for the mode chosen by the version check.
     */
    private void loadDate() {

        if (OffContactService.isUploading.get()) {
            // 通讯录正在下载
            contact_loading.setVisibility(View.VISIBLE);
        } else {
            contact_loading.setVisibility(View.GONE);
        }

        if (OffContactService.isError.get()) {
            // 通讯录下载失败
            contact_loading.setVisibility(View.VISIBLE);
            contact_loading.setText(getString(R.string.contacts_download_error2));
        }
        //新版本直接读取常用联系人
        if (ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            loadDate_180();
            return;
        }

        // The async query is empty until Realm finishes loading. The listener fires once the
        // results arrive and again after each later write to matching users.
        listResults = realm.where(OffUserRealmObj.class).equalTo("serverID", serverID).equalTo("userID", userID).findAllAsync();
        listResults.addChangeListener(new RealmChangeListener<RealmResults<OffUserRealmObj>>() {
            @Override
            public void onChange(RealmResults<OffUserRealmObj> offUserRealmObjs) {
                // baseAdapter is assigned later in this method, but async change callbacks are
                // delivered on a later looper pass, so it is set by the time this runs.
                baseAdapter.notifyDataSetChanged();
                if (offUserRealmObjs != null) {
                    // An empty result hides the side bar; otherwise the letters are rebuilt from
                    // the current data, so the bar follows downloads.
                    if (offUserRealmObjs.size() < 1) {
                        contactRightView.setVisibility(View.GONE);
                    } else {
                        String[] leaters = initRightBarData();
                        contactRightView.setLetters(leaters);
                        contactRightView.setVisibilityWithOrientation(View.VISIBLE);
                    }
                }
            }
        });
        //设置初始化之前，手动将sideBar 可见状态通知出去！
        if (listResults == null || listResults.size() == 0) {
            contactRightView.setVisibilityWithOrientation(View.VISIBLE);
        }
        baseAdapter = new OffUserListAdapter(getActivity(), listResults, true);
        myListView.setAdapter(baseAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation the bar's last requested visibility is applied again through the
        // orientation-aware setter.
        contactRightView.setVisibilityWithOrientation(contactRightView.getLastVisibility());
    }

    /**
     * In this mode the letter bar is hidden and the frequent-contacts title is shown. The query
     * matches the ext1 field against serverID, and the list has no letter index.
     */
    private void loadDate_180() {

        contactRightView.setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_contact_frequent_title).setVisibility(View.VISIBLE);
        frequentListResults = realm.where(OffFrequentContactsRealmObj.class).equalTo("ext1", serverID).findAllAsync();
        frequentListResults.addChangeListener(new RealmChangeListener<RealmResults<OffFrequentContactsRealmObj>>() {
            @Override
            public void onChange(RealmResults<OffFrequentContactsRealmObj> off) {
                frequentContactsAdapter.notifyDataSetChanged();
            }
        });

        frequentContactsAdapter = new FrequentContactsAdapter(getActivity(), frequentListResults);
        myListView.setAdapter(frequentContactsAdapter);
    }

    /**
     * Runs one query per entry of leaterData and keeps the letters that have at least one user,
     * after a leading "". "ZZ" is shown as "#". For example, users under A, C and ZZ give ["",
     * "A", "C", "#"]. Returns null when no user query exists yet.
     */
    private String[] initRightBarData() {
        if (listResults != null) {
            List<String> showGroup = new ArrayList<>();
            showGroup.add("");// 默认一个
            for (String letter : leaterData) {
                RealmResults<OffUserRealmObj> lifeResults = listResults.where().equalTo("nameFpell", letter).findAll();
                if (lifeResults != null && lifeResults.size() > 0) {
                    if ("ZZ".equals(letter)) {
                        //特殊处理的ZZ-># 注意顺序
                        showGroup.add("#");
                    } else {
                        showGroup.add(letter);
                    }
                }
            }
            return showGroup.toArray(new String[showGroup.size()]);
        }
        return null;
    }


    @Nullable
    @Override
    public View getFakeStatus() {
        // Reads from contentView, so it can only be used once onCreateView has inflated the
        // layout.
        return contentView.findViewById(R.id.fake_status_bar);
    }
}
