/*
 * Shows a dialog with a grid of shortcut tiles, built once in the constructor from the shortcuts
 * the server grants. A tile tap either starts the barcode scanner, lets a PadMainActivity owner
 * handle the shortcut, or opens the shortcut's page in a web view, and then closes the dialog. The
 * back key and the close button run a staggered exit: a Timer animates the grid children from last
 * to first, and a main-thread handler dismisses once the last one should be done. quitStarted and
 * aniCount block input during the exit. Four quick taps on the root view open a test push-info
 * screen.
 */
package com.rentedex.cmp.ui.main.ftagment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialog;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;
import com.rentedex.cmp.manager.app.ServerAppInfoManager;
import com.rentedex.cmp.plugins.barcode.BarcodeScanActivity2;
import com.rentedex.cmp.ui.main.PadMainActivity;
import com.rentedex.cmp.ui.main.adapter.KJDataAdapter;
import com.rentedex.cmp.utiles.ZhixinUtile;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.test.TestUtile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快捷方式菜单
 */

public class PopKJDialog extends OrderedDialog implements View.OnClickListener{

    private GridView gvContent;
    private ImageView imgClose;
    private List<KjEntity> kjEntityList;

    public PopKJDialog(@NonNull final Activity context) {
        super(context, R.style.style_gesture_dialog);
        // The owner activity must be set before getKJList runs below, because every shortcut name
        // is read from getOwnerActivity().
        setOwnerActivity(context);
        LayoutInflater inflater = getOwnerActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_kj, null);
        gvContent = (GridView) view.findViewById(R.id.gv_kj_content);
        imgClose = (ImageView) view.findViewById(R.id.img_kuaijie_close);

        RelativeLayout rlKj = (RelativeLayout) view.findViewById(R.id.rl_dialog_kj);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlKj.getLayoutParams();
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);

        imgClose.setOnClickListener(this);
        kjEntityList = getKJList();
        KJDataAdapter adapter = new KJDataAdapter(getOwnerActivity(), kjEntityList);

        // Builds the controller with no animation of its own; initAnimation supplies it before the
        // controller is attached to the grid, so the tiles animate in when the grid first lays
        // out.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(getContext(), null);
        initAnimation(controller);
        gvContent.setLayoutAnimation(controller);
        gvContent.setAdapter(adapter);

        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive while the exit animation runs are dropped, so a tile can't
                // launch a page while the dialog is closing.
                if (isQuiting()) {
                    return;
                }
                KjEntity entity = kjEntityList.get(position);
                // The scan tile opens the scanner for a result (request code 1000) on the owner
                // activity with no transition, then dismisses and returns without reaching the
                // web-view path.
                if (entity.getAppID().equals("scanapp")) {
                    String url = entity.getUrl();
                    Intent mIntent = new Intent(getOwnerActivity(),BarcodeScanActivity2.class);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("type", 1025);
                    getOwnerActivity().startActivityForResult(mIntent, 1000);
                    getOwnerActivity().overridePendingTransition(0, 0);
                    dismiss();
                    return;
                } else if(entity.getAppID().equals("55")){//uc
                    // When the check fails the method returns without dismissing, so the dialog
                    // stays open.
                    if(!ZhixinUtile.checkUcCanUse(getOwnerActivity())) return;
                }
                if (entity.getUrl() != null) {
                    // A PadMainActivity owner gets the shortcut first through kjClickThrow; the
                    // web view opens only when the owner is another activity or kjClickThrow
                    // returns false.
                    if (!(getOwnerActivity() instanceof PadMainActivity) || !((PadMainActivity) getOwnerActivity()).kjClickThrow(entity)) {
                        String url = entity.getUrl();
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        intent.putExtra("clearDetailPad", true);
                        CMPIntentUtil.startWebViewActivity(getOwnerActivity(), null, intent);
                        getOwnerActivity().overridePendingTransition(0,0);
                    }
                }
                // Reached by every shortcut except the scan tile and a failed check, including one
                // whose url is null, so such a tile just closes the dialog.
                dismiss();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden gesture: the first tap records the time, taps two and three are only
                // counted, and the fourth resets the count and opens the test screen only if it
                // comes within 2000 ms of the first. For example, taps at 0, 500, 900 and 1500 ms
                // open it; a fourth tap at 2500 ms does nothing, and the next tap starts a new
                // window.
                count++;
                if(count == 1){
                    lstLong = System.currentTimeMillis();
                    return;
                }
                if(count < 4) return;
                count = 0;
                if(System.currentTimeMillis() - lstLong > 2000) return;
                lstLong = 0;
                TestUtile.showPushInfo(getOwnerActivity());
            }

        });

        setContentView(view);
    }

    /**
     * Time of the first tap in the current hidden-gesture window; count is the number of taps in
     * that window.
     */
    private long lstLong = 0;
        private int count = 0;
    /**
     * 退出动画中当前处理的item索引
     */
    int aniPos,aniCount = 0;
    /**
     * Set when the staggered exit begins and cleared in show(), so a dialog shown again accepts
     * input.
     */
    private boolean quitStarted = false;

    @Override
    public void show() {
        // Fades the close button in over 300 ms each time the dialog is shown.
        setImgCloseAnimation(true, 300);
        quitStarted = false;
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//按下
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        if(!isQuiting()){//没有在关闭中
                            showQuitAnimationAndDismiss();
                        }
                        // Every back-key press is consumed, even during the exit, so the back key
                        // never dismisses the dialog directly; only the exit sequence does.
                        return true;
                    }
                }
                return false;
            }
        });
        CMPStatusBarUtiles.setStatusBarBackgroundColor(this, R.color.action_bar_bg, true);
        super.show();
    }

    private void initAnimation(GridLayoutAnimationController controller) {
        // Each cell starts 0.05 of the animation's duration after its neighbour, across columns
        // and down rows, left to right. The overshoot interpolator shapes each tile's own motion,
        // while the controller's linear interpolator spaces the start delays evenly.
        controller.setColumnDelay(.05f);
        controller.setRowDelay(.05f);
        controller.setDirection(GridLayoutAnimationController.DIRECTION_LEFT_TO_RIGHT);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_animation);
        animation.setInterpolator(new OvershootInterpolator());
        controller.setAnimation(animation);
        controller.setInterpolator(new LinearInterpolator());
    }

    /**
     * isShow selects a fade from 0 to 1 or from 1 to 0; the view must already be inflated, so a
     * null imgClose makes this a no-op.
     */
    private void setImgCloseAnimation(boolean isShow, long duration) {
        if (imgClose == null) return;
        Animation anim;
        if (isShow)
            anim = new AlphaAnimation(0, 1);
        else
            anim = new AlphaAnimation(1, 0);
        anim.setDuration(duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a fade-out the button is made INVISIBLE, because an alpha animation
                // without fill-after returns the view to full alpha once it ends.
                if (!isShow)
                    imgClose.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imgClose.startAnimation(anim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After dismissing, the owner activity's onConfigurationChanged is called with its current
        // resources configuration; this runs on every dismiss, whichever path closes the dialog.
        if(getOwnerActivity()!=null)
            getOwnerActivity().onConfigurationChanged(getOwnerActivity().getResources().getConfiguration());
    }

    /**
     * Created lazily on the context's main looper in showQuitAnimationAndDismiss and reused on
     * later exits.
     */
    Handler mainHandler;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_kuaijie_close) {
            if (!isQuiting()) {//没有在关闭中
                showQuitAnimationAndDismiss();
            }
        }
    }

    /**
     * True once the exit sequence has started, and while any item exit animation has started and
     * not yet ended. Item clicks, the back key and the close button are ignored during that time.
     */
    private boolean isQuiting() {
        return quitStarted || aniCount != 0;
    }

    private void showQuitAnimationAndDismiss() {
        // With no context, no grid, an empty grid or item animations still running, the dialog is
        // dismissed at once with no exit animation.
        if (getContext() == null || gvContent == null || gvContent.getChildCount() == 0 || aniCount != 0) {
            dismiss();
            return;
        }
        quitStarted = true;
        // The exit walks the visible children from the last index down to 0; getChildCount covers
        // only the views the grid has laid out, not every adapter item.
        aniPos = gvContent.getChildCount() - 1;
        int startPos = aniPos;

        final int time = 15;
        final Timer timer = new Timer();

        // The task runs on the Timer's own thread every 15 ms starting at once; each run animates
        // one child and moves aniPos down, and the timer is cancelled after index 0 is handled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showItemQuitAnimation(gvContent.getChildAt(aniPos));
                aniPos--;
                if (aniPos < 0) {
                    timer.cancel();
                }
            }
        }, 0, time);

        // Allows one 15 ms step per child after the first, plus 300 ms and a 50 ms margin. For
        // example, with 8 children startPos is 7, so the delay is 7*15+300+50 = 455 ms, and the
        // close button fades over 455/2 = 227 ms.
        long delayTime = startPos * time + 300 + 50;//延时关闭dialog
        if (mainHandler == null)
            mainHandler = new Handler(getContext().getMainLooper());//触发后稍微延迟关闭dialog，等待动画完成

        boolean success = mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayTime);
        // postDelayed returns false when the runnable cannot be queued, for example when the
        // looper is exiting; the dialog is then dismissed at once.
        if (!success) dismiss();

        setImgCloseAnimation(false, delayTime / 2);//关闭按钮淡出动画
    }

    /**
     * 显示item撤消动画
     *
     * @param item
     */
    private void showItemQuitAnimation(final View item) {
        // A null item means no child exists at that index, so nothing is animated for it and the
        // timer simply goes on to the next index.
        if (getContext() == null || item == null) return;
        // This runs on the Timer thread, so the animation is loaded here but started through
        // runOnUiThread below, which is where views may be changed.
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_quit_animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                aniCount++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The item is hidden when its animation ends, so it does not reappear before the
                // dialog is gone.
                item.setVisibility(View.INVISIBLE);
                aniCount--;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
       // Without an owner activity there is no UI thread to post to, and the item is left
       // unanimated.
       if(getOwnerActivity()==null) return;
        getOwnerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item.startAnimation(animation);
            }
        });
    }

    /**
     * Data for one shortcut tile, filled only by getKJList. appID selects the click path:
     * "scanapp" opens the scanner, and "55" is checked with ZhixinUtile before opening. url is the
     * page the tile opens. throughParam is a script-style object string holding the appId; it is
     * left null for the scan and chat tiles.
     */
    public static class KjEntity {
        private String appID;
        private int id;
        private String name;
        private String bgColor;
        private int icon;
        private int sort;
        private boolean hasPermiss;
        private String url;
        private String throughParam;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public boolean isHasPermiss() {
            return hasPermiss;
        }

        public void setHasPermiss(boolean hasPermiss) {
            this.hasPermiss = hasPermiss;
        }

        public String getAppID() {
            return appID;
        }

        public void setAppID(String appID) {
            this.appID = appID;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThroughParam() {
            return throughParam;
        }

        public void setThroughParam(String throughParam) {
            this.throughParam = throughParam;
        }
    }

    /**
     * Adds up to eight shortcuts, each only when hasPermissionsByAppKey returns true for its key.
     * Entries are appended in the order they are checked and are not sorted here; an empty list
     * gives an empty grid, and the exit then dismisses at once. Every name reads
     * getOwnerActivity(), so the owner must already be set.
     */
    private List<KjEntity> getKJList() {
        List<KjEntity> entities = new ArrayList<>();
        KjEntity entity;

        if (ServerAppInfoManager.hasPermissionsByAppKey("newcoll")) {//新建协同
            entity = new KjEntity();
            entity.setId(1);
            entity.setAppID("1");
            // Builds the string by concatenation, so the appId appears unquoted, for example
            // {appId:1,openApi: 'appCreatePage',params:{createType: 'freeColl'}}.
            entity.setThroughParam("{appId:" + entity.getAppID() + "," + "openApi: 'appCreatePage',params:{createType: 'freeColl'}}");
            entity.setIcon(R.drawable.ic_kj_xt);
            entity.setBgColor("#63C0FF");
            entity.setHasPermiss(true);
            entity.setName(getOwnerActivity().getString(R.string.collaboration));
            entity.setSort(1);
            entity.setUrl(M3UrlUtile.getM3LocalUrl("http://collaboration.v5.cmp/v1.0.0/html/newCollaboration.html", 2));
            entities.add(entity);
        }

        if (ServerAppInfoManager.hasPermissionsByAppKey("newpage")) {//新建表单
            entity = new KjEntity();
            entity.setId(2);
            entity.setAppID("1");
            entity.setThroughParam("{appId:" + entity.getAppID() + "," + "openApi: 'appCreatePage',params:{createType: 'template'}}");
            entity.setIcon(R.drawable.ic_kj_bd);
            entity.setBgColor("#4277E3");
            entity.setHasPermiss(true);
            entity.setName(getOwnerActivity().getString(R.string.form));
            entity.setSort(2);
            entity.setUrl(M3UrlUtile.getM3LocalUrl("http://collaboration.v5.cmp/v1.0.0/html/templateIndex.html", 2));
            entities.add(entity);
        }

        if (ServerAppInfoManager.hasPermissionsByAppKey("scanner")) {//扫一扫
            entity = new KjEntity();
            entity.setId(3);
            entity.setAppID("scanapp");
            entity.setIcon(R.drawable.ic_kj_scan);
            entity.setBgColor("#FFC500");
            entity.setHasPermiss(true);
            entity.setName(getOwnerActivity().getString(R.string.scan));
            entity.setSort(3);
            entity.setUrl(goScanUrl());
            entities.add(entity);
        }

        if (ServerAppInfoManager.hasPermissionsByAppKey("uc")) {//聊天
            entity = new KjEntity();
            entity.setId(4);
            entity.setAppID("55");
            entity.setIcon(R.drawable.ic_kj_uc);
            entity.setBgColor("#58C195");
            entity.setHasPermiss(true);
            entity.setSort(4);
            // The chat tile's label and page depend on the user's chat type: "local" gives the
            // group-list page, and any other value, including null, gives the start-chat page.
            if("local".equals(CMPUserInfoManager.getUcType())){
                entity.setName(getOwnerActivity().getString(R.string.groupchat));
                entity.setUrl(M3UrlUtile.getM3LocalUrl("http://uc.v5.cmp/v1.0.0/html/ucGroupList.html", 2));
            }else {
                entity.setName(getOwnerActivity().getString(R.string.chat));
                entity.setUrl(M3UrlUtile.getM3LocalUrl("http://uc.v5.cmp/v1.0.0/html/ucStartChatPage.html", 2));
            }
            entities.add(entity);
        }

        if (ServerAppInfoManager.hasPermissionsByAppKey("createTask")) {//新建任务
            entity = new KjEntity();
            entity.setId(5);
            entity.setAppID("30");
            entity.setThroughParam("{appId:" + entity.getAppID() + "," + "openApi: 'appCreatePage',params:{}}");
            entity.setIcon(R.drawable.ic_kj_task);
            entity.setBgColor("#7177FF");
            entity.setHasPermiss(true);
            entity.setName(getOwnerActivity().getString(R.string.newtask));
            entity.setSort(5);
            entity.setUrl(M3UrlUtile.getM3LocalUrl("http://taskmanage.v5.cmp/v/html/taskEditor.html", 2));
            entities.add(entity);
        }

        if (ServerAppInfoManager.hasPermissionsByAppKey("createMeeting")) {//新建会议
            entity = new KjEntity();
            entity.setId(6);
            entity.setAppID("6");
            entity.setThroughParam("{appId:" + entity.getAppID() + "," + "openApi: 'appCreatePage',params:{}}");
            entity.setIcon(R.drawable.ic_kj_meet);
            entity.setBgColor("#12B5D2");
            entity.setHasPermiss(true);
            entity.setName(getOwnerActivity().getString(R.string.newmeeting));
            entity.setSort(6);
            entity.setUrl(M3UrlUtile.getM3LocalUrl("http://meeting.v5.cmp/v1.0.0/html/meetingCreate.html", 2));
            entities.add(entity);
        }

        if (ServerAppInfoManager.hasPermissionsByAppKey("kj_attendance")) {//考勤
            entity = new KjEntity();
            entity.setId(7);
            entity.setAppID("36");
            entity.setThroughParam("{appId:" + entity.getAppID() + "," + "openApi: 'appCreatePage',params:{}}");
            entity.setIcon(R.drawable.location_new);
            // This tile's background follows the current theme colour instead of a fixed hex
            // value.
            entity.setBgColor(ThemeColor.getThemeColorStr());
            entity.setHasPermiss(true);
            entity.setName(getOwnerActivity().getString(R.string.app_string_attendance));
            entity.setSort(7);
            entity.setUrl(M3UrlUtile.getM3LocalUrl("http://attendance.v5.cmp/v1.0.0/html/attendanceIndex.html", 2));
            entities.add(entity);
        }

        if (ServerAppInfoManager.hasPermissionsByAppKey("kj_calendar")) {//新建日程
            entity = new KjEntity();
            entity.setId(8);
            entity.setAppID("11");
            entity.setThroughParam("{appId:" + entity.getAppID() + "," + "openApi: 'appCreatePage',params:{}}");
            entity.setIcon(R.drawable.ic_kj_schedule);
            entity.setBgColor("#58C195");
            entity.setHasPermiss(true);
            entity.setName(getOwnerActivity().getString(R.string.create_schedule));
            // The calendar entry's sort is set to 6, the same value as the meeting entry above.
            entity.setSort(6);
            entity.setUrl(M3UrlUtile.getM3LocalUrl("http://calendar.v5.cmp/v1.0.0/html/newCalEvent.html", 2));
            entities.add(entity);
        }

        return entities;
    }

    /**
     * Returns the scanner page URL: the default address, or its replacement when
     * UrlInterceptParserUtil says to replace it.
     */
    private String goScanUrl() {
        String url="http://commons.m3.cmp/v1.0.0/m3-scan-page.html";
        if(UrlInterceptParserUtil.shouldRepalceLoadUrl(url)){
            try {
                url=UrlInterceptParserUtil.ReplaceLoadUrl(url);
                // Everything after the first seven characters of the replaced URL is treated as a
                // filesystem path, and its existence is checked.
                String urlPath=url.substring(7);
                File f=new File(urlPath);
                if (f == null || !f.exists()) {
                    // A missing file, or any exception (including a replaced URL shorter than
                    // seven characters), falls back to the page bundled in the app's assets.
                    url="file:///android_asset/m3-scan-page.html";
                }
            } catch (Exception e) {
                url="file:///android_asset/m3-scan-page.html";
            }
        }
        return url;
    }

}
