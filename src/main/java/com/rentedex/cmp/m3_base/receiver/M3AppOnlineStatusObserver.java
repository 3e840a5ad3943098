/*
 * Derives server reachability from request outcomes and tells registered listeners when it
 * changes. notifyOnline resets the failure counter after a success. notifyOffline counts failures,
 * throttled per URL, and after four recorded failures the next call resets the count and announces
 * a disconnect. Both post their update to a main-looper Handler, whose task calls notification to
 * store the new CMPNetinfo in ConnectionManager and then call the listeners.
 */
package com.rentedex.cmp.m3_base.receiver;

import android.os.Handler;
import android.os.Looper;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.network.NetworkUtils;
import com.rentedex.cmp.common.utils.network.entity.CMPNetinfo;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class M3AppOnlineStatusObserver {
    /**
     * Copy-on-write list, so a listener may add or remove listeners while notification iterates,
     * without a ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<OnM3AppOnlineStatusChangeListener> onM3AppOnlineStatusChange = new CopyOnWriteArrayList<>();
    private static Handler handler = new Handler(Looper.getMainLooper()) {
    };
    private static AtomicInteger requestFailContinuouslyCount = new AtomicInteger(0);

    private static CopyOnWriteArrayList<String> failedUrls = new CopyOnWriteArrayList<>();
    private static long lastFailTime;

    public static void notifyOnline() {
        requestFailContinuouslyCount.set(0);
        // Posts only when the stored state is not fully online: the server is not marked connect,
        // the login is offline, or there is no network. Otherwise a success changes nothing but
        // the counter.
        if (!ConnectionManager.getCmpNetinfo().getServerStatus().equals("connect")
                || CMPUserInfoManager.isOffLineLogin() || ConnectionManager.getCmpNetinfo().getNetworkType().equals("none")
        ) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CMPNetinfo cmpNetinfo = new CMPNetinfo();
                    cmpNetinfo.setNetworkType(NetworkUtils.getNetworkState(BaseApplication.getInstance()));
                    cmpNetinfo.setServerStatus("connect");
                    notification(cmpNetinfo);
                }
            });
        }
    }

    public static void notifyOffline(String httpCode, String url) {
        // Example: four failures on distinct URLs take the count from 0 to 4. The fifth failing
        // call finds 4, resets it to 0 without recording itself, and may announce the disconnect.
        if (requestFailContinuouslyCount.compareAndSet(4, 0)) {
            failedUrls.clear();
            // When the stored state is already disconnected, no announcement is made, but the
            // counter and URL list are still reset.
            if (!ConnectionManager.getCmpNetinfo().getServerStatus().equals(
                    "disconnect")) {
                Runnable notify = () -> {
                    CMPNetinfo cmpNetinfo = new CMPNetinfo();
                    // -1001 keeps the current network type and -1009 reports no network. For any
                    // other code, the CMPNetinfo is passed on with neither field set by this
                    // lambda.
                    if ("-1001".equals(httpCode)
                    ) {
                        cmpNetinfo.setNetworkType(NetworkUtils.getNetworkState(BaseApplication.getInstance()));
                        cmpNetinfo.setServerStatus("disconnect");
                    } else if ("-1009".equals(httpCode)) {
                        cmpNetinfo.setNetworkType("none");
                        cmpNetinfo.setServerStatus("disconnect");
                    }
                    notification(cmpNetinfo);
                };
                handler.post(notify);
            }
        } else {
            //5 秒内相同url只记录一次错误次数
            if (!failedUrls.contains(url) || (System.currentTimeMillis() - lastFailTime >= 5000)) {
                lastFailTime = System.currentTimeMillis();
                failedUrls.add(url);
                requestFailContinuouslyCount.incrementAndGet();
            }
        }
    }

    public static void addOnM3AppOnlineStatusChangeListener(OnM3AppOnlineStatusChangeListener onM3AppOnlineStatusChangeListener) {
        onM3AppOnlineStatusChange.add(onM3AppOnlineStatusChangeListener);
    }

    public static void removeOnM3AppOnlineStatusChangeListener(OnM3AppOnlineStatusChangeListener onM3AppOnlineStatusChangeListener) {
        onM3AppOnlineStatusChange.remove(onM3AppOnlineStatusChangeListener);
    }


    protected static void notification(CMPNetinfo info) {
        if (CMPUserInfoManager.isOffLineLogin()) {
            info.setServerStatus("disconnect");
        }
        // The state is stored before the version check, so ConnectionManager is updated even when
        // listeners are not called.
        ConnectionManager.setCmpNetinfo(info);
        if (!ServerInfoManager.versionCompare(ServerInfoManager.VERSION.V_6_1_SP2)) {
            return;
        }
        for (OnM3AppOnlineStatusChangeListener onM3AppOnlineStatusChangeListener : onM3AppOnlineStatusChange) {
            onM3AppOnlineStatusChangeListener.OnM3AppOnlineStatusChange(info);
        }
    }

    public interface OnM3AppOnlineStatusChangeListener {
        void OnM3AppOnlineStatusChange(CMPNetinfo info);
    }
}
