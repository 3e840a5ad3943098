package com.rentedex.cmp.ui.main.conversation.manager;

import android.app.Activity;
import android.os.Handler;

import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.manager.user.LoginUtile;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoConfigProvide;
import com.rentedex.cmp.ui.main.conversation.dao.ConversationInfoDao;
import com.rentedex.cmp.ui.main.conversation.dao.Rongtest;
import com.rentedex.cmp.ui.main.conversation.dao.V5DataSourceProvide;
import com.rentedex.cmp.utiles.intent.CMPIntentUtil;
import com.rentedex.push.utiles.ShortcutBadgerUtils;
import com.rentedex.uc.utils.CMPLog;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 数据自动刷新任务管理
 * 轮询
 */
public class MsgDataAutoRefreshManager {

    /**
     * Process-wide poller. The Activity is held through a WeakReference so polling does not keep
     * it alive.
     */
    private static MsgDataAutoRefreshManager instance;
    private Handler handler = null;
    private Runnable pollingRunnable = null;
    private String identifier = null;
    private boolean isInit = false;
    private WeakReference<Activity> context;

    /**
     * new Handler() binds to the calling thread's Looper, so the first getInstance must run on a
     * Looper thread.
     */
    private MsgDataAutoRefreshManager(Activity context) {
        handler = new Handler();
        isInit = true;
        this.context = new WeakReference<Activity>(context);
    }

    /**
     * The Activity is used only on first creation; later calls keep the first one until onDestroy.
     */
    public static MsgDataAutoRefreshManager getInstance(Activity context) {
        if (instance == null) {
            instance = new MsgDataAutoRefreshManager(context);
        }
        return instance;
    }

    public static boolean isRunning() {
        return instance != null && instance.isInit;
    }

    /**
     * The identifier is reset before the first poll. Polling starts whether the config load
     * succeeds or fails.
     */
    public void init() {
        ConversationInfoManager.setConversationBadge();
        V5DataSourceProvide.reset();
        ConversationInfoConfigProvide.getConversationInfoConfigFrom(new CMPResultCallback<Map<String, ConversationInfoConfigProvide.ConversationInfoConfig>>() {
            @Override
            public void onSuccess(Map<String, ConversationInfoConfigProvide.ConversationInfoConfig> data) {
                initAutoRefresh();
            }

            @Override
            public void onError(CMPErrorCode cmpErrorCode) {
                initAutoRefresh();
            }
        });
    }


    private void initAutoRefresh() {
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                //已销毁则停止轮询
                if (!isInit) {
                    return;
                }
                CMPLog.i("自动刷新");
                int unMessage = ConversationInfoDao.getInstance().getUnCount();
                ShortcutBadgerUtils.setBadgerCount(SpeechApp.getInstance(), unMessage);
                ShortcutBadgerUtils.clearOfflineCount();//清除离线消息数
                /* 检查融云连接状态 */
                Rongtest.checkRongSys();
                // The next poll is scheduled only from the callbacks, 30 s after each response.
                // Polls never overlap, and a response that never arrives stops polling.
                V5DataSourceProvide.getMessageList(false, new CMPResultCallback<String>() {


                    @Override
                    public void onSuccess(String data) {
                        if (handler != null) {
                            handler.postDelayed(pollingRunnable, 30000);
                        }

                        // A stored "isInit" value of "false" triggers the background init requests
                        // on each successful poll.
                        String s = LocalDataUtile.getDataForKey("isInit", false);
                        if ("false".equals(s) && context.get() != null) {
                            LoginUtile.initBgRequest(context.get());
                        }

                    }


                    @Override
                    public void onDo(Object data) {
                        if (context.get() != null) {
                            CMPIntentUtil.toMessagePopActivity(context.get(), data);
                        }
                    }

                    @Override
                    public void onError(CMPErrorCode cmpErrorCode) {
                        if (handler != null) {
                            handler.postDelayed(pollingRunnable, 30000);
                        }
                    }


                });
            }

        };
        // The first poll runs 1 s after setup.
        handler.postDelayed(pollingRunnable, 1000);
    }

    public void onResume() {

    }

    /**
     * Nulling the handler stops late callbacks from rescheduling, and nulling instance makes the
     * next getInstance build a fresh poller.
     */
    public void onDestroy() {
        isInit = false;
        if (handler != null) {
            handler.removeCallbacks(pollingRunnable);
            handler = null;
        }
        instance = null;

    }


}
