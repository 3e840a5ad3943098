/*
 * Polls the current user's associated accounts in rounds. The main-thread handler starts each
 * round, and one background thread logs in to each account's server and reads its newest message.
 * The result returns to the main thread for the listeners. Per-account flags live in hasNewMap for
 * assHasNew, and the last delivered text in lastMsg for late registrants. startPollAssociatedMsg
 * and stopPollAssociatedMsg both bump generation, so a round already in flight discards its
 * results and schedules nothing. The next round is posted only after a round's results are
 * delivered.
 */
package com.rentedex.cmp.ui.serversite;

import android.os.Handler;
import android.os.Looper;

import com.rentedex.cmp.R;
import com.rentedex.cmp.lib_http.OkHttpUtil;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.AssociatedAccount;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.utils.CMPLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 关联账号的消息：定时登录每个关联账号的服务器，取其消息分类，看是否有上次查看之后的新消息。
 * 监听者得到最新一条新消息的文字，没有新消息时得到"暂无新消息"。
 */
public class AccountMsgManager {

    public interface OnChangeListener {
        void onChange(String msg);
    }

    /**
     * Sixty seconds, counted from when a round's results reach the main thread, not from when the
     * round began.
     */
    private static final long C_lPollInterval = 60 * 1000L;
    private static final List<OnChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by account id. An account whose query throws keeps the flag from its last successful
     * round.
     */
    private static final Map<String, Boolean> hasNewMap = new ConcurrentHashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so rounds from different generations run one after another and never at
     * once.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static volatile boolean polling = false;
    private static volatile int generation = 0;
    /**
     * Null before the first round delivers and again after stopPollAssociatedMsg.
     */
    private static String lastMsg;

    private static final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!polling) {
                return;
            }
            // Captured on the main thread so the background work can tell whether a start or stop
            // happened in between.
            final int gen = generation;
            final List<AssociatedAccount> accounts = AssociatedAccountManager.queryAssociatedAccountOfCur();
            // With no associated accounts the run ends without posting a next run, so polling
            // resumes only when startPollAssociatedMsg is called again.
            if (accounts.isEmpty()) {
                return;
            }
            executor.execute(() -> {
                String newest = null;
                long newestTime = 0;
                for (AssociatedAccount account : accounts) {
                    try {
                        JSONObject latest = queryLatestMessage(account);
                        // New means newer than the account's last viewed time. For example, a
                        // createTime of 1500 against a stored 1000 is new, while a null result
                        // (failed HTTP call) counts as not new.
                        boolean hasNew = latest != null && latest.optLong("createTime") > account.getLastGetMessageTime();
                        // Returning here drops the whole round: no flags are written, no listener
                        // is called and no next run is posted.
                        if (gen != generation) {
                            return;
                        }
                        hasNewMap.put(account.getId(), hasNew);
                        // Across accounts, the newest new message wins. With new messages at 1500
                        // and 2000, the text becomes that second account's short name, a colon and
                        // its content.
                        if (hasNew && latest.optLong("createTime") > newestTime) {
                            newestTime = latest.optLong("createTime");
                            newest = account.getCompanyShortName() + ":" + latest.optString("content");
                        }
                    } catch (Exception e) {
                        CMPLog.e("获取关联账号消息失败" + e.toString());
                    }
                }
                // When no account has anything new, listeners get the "no new message" hint string
                // instead.
                final String msg = newest != null ? newest : AppContext.getInstance().getString(R.string.no_new_msg_hint);
                handler.post(() -> {
                    if (gen != generation) {
                        return;
                    }
                    lastMsg = msg;
                    for (OnChangeListener listener : listeners) {
                        listener.onChange(msg);
                    }
                    // Each delivered round posts exactly one follow-up, so one chain of runs
                    // exists per generation.
                    if (polling) {
                        handler.postDelayed(pollRunnable, C_lPollInterval);
                    }
                });
            });
        }
    };

    /**
     * 登录关联账号的服务器后取其消息分类中最新的一条消息
     */
    private static JSONObject queryLatestMessage(AssociatedAccount account) throws Exception {
        // Makes two blocking requests on the calling thread. First a JSON login, whose data.ticket
        // is sent back as the JSESSIONID cookie, then the message classification list.
        String baseUrl = ServerInfoManager.getServerUrl(account.getSchema(), account.getIp(), account.getPort());
        OkHttpClient client = OkHttpUtil.getClient(null, true);
        JSONObject login = new JSONObject();
        login.put("name", account.getLoginName());
        login.put("password", account.getPassword());
        login.put("client", "androidphone");
        Request loginRequest = new Request.Builder().url(baseUrl + "/api/verification/login")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), login.toString())).build();
        String ticket;
        try (Response response = client.newCall(loginRequest).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            // A login reply without a data object throws to the caller's catch. A missing ticket
            // becomes an empty string.
            ticket = new JSONObject(response.body().string()).getJSONObject("data").optString("ticket");
        }
        Request msgRequest = new Request.Builder().url(baseUrl + "/api/message/classification?identifier=0")
                .header("Cookie", "JSESSIONID=" + ticket).build();
        try (Response response = client.newCall(msgRequest).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            JSONArray data = new JSONObject(response.body().string()).optJSONArray("data");
            JSONObject latest = null;
            // Keeps the latestMessage with the greatest createTime over all categories. Categories
            // without one are skipped, ties keep the earlier one, and a reply without a data array
            // gives null.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject msg = data.getJSONObject(i).optJSONObject("latestMessage");
                if (msg != null && (latest == null || msg.optLong("createTime") > latest.optLong("createTime"))) {
                    latest = msg;
                }
            }
            return latest;
        }
    }

    /**
     * 开始（或立即重新）轮询关联账号的消息
     */
    public static void startPollAssociatedMsg() {
        generation++;
        polling = true;
        // Removing a pending delayed run keeps an old chain from running alongside the one posted
        // next.
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }

    public static void stopPollAssociatedMsg() {
        generation++;
        polling = false;
        handler.removeCallbacks(pollRunnable);
        // Clearing the flags and last text means assHasNew returns false and new listeners get no
        // immediate callback until a later round delivers.
        hasNewMap.clear();
        lastMsg = null;
    }

    /**
     * 注册后立即得到最近一次的结果（如果已有）
     */
    public static void registerChangeListener(OnChangeListener listener) {
        // A listener already registered is ignored. A new one is called at once, on the caller's
        // thread, with the last result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (lastMsg != null) {
                listener.onChange(lastMsg);
            }
        }
    }

    public static void unRegisterChangeListener(OnChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 该关联账号是否有上次查看之后的新消息
     */
    public static boolean assHasNew(AssociatedAccount account) {
        // An account never checked, or checked only since the last stop without success, reads as
        // false.
        Boolean hasNew = hasNewMap.get(account.getId());
        return hasNew != null && hasNew;
    }
}
