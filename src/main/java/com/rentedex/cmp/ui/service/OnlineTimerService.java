/*
 * Keeps the session marked online by sending a GET to a caller-given URL at a fixed interval while
 * the service is started. onStartCommand stores the URL and interval and calls keepOnline, which
 * throttles and sends one asynchronous request. The response callbacks schedule the next
 * keepOnline through sHandler after waitTime, so the loop continues only as long as requests
 * finish. isStartServer, atomicCount, sendRequestTime and errorCount are the shared state. They
 * stop the loop after onDestroy, block overlapping requests, and end polling after repeated errors
 * or a session-expired reply.
 */
package com.rentedex.cmp.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.receiver.ShowDialogBroadReciver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保持在线状态服务
 *
 */
public class OnlineTimerService extends Service
{
    private static final String TAG = "OnlineTimerService";

    public static String FROMPLUGIN_KEY = "from_plugin";
    public static String TIMEOUT_KEY = "timeInterval";
    public static String URL_KEY = "url";

    /**
     * Set on each start and cleared in onDestroy, so a delayed tick that fires after destruction
     * returns at the first check in keepOnline.
     */
    private boolean isStartServer = false;
    /**
     * Milliseconds between request starts, also used as the delay before the next tick.
     */
    private long waitTime = 0;
    private long sendRequestTime = 0;
    private String onLineUrl;
    /**
     * Counts requests in flight: it is raised before sending and lowered in both callbacks, so it
     * is 0 between rounds.
     */
    private AtomicInteger atomicCount = new AtomicInteger();
    /**
     * Counts consecutive failed rounds; any success resets it to 0.
     */
    private AtomicInteger errorCount = new AtomicInteger();



    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtils.i(TAG, "OnlineTimerService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        onLineUrl = intent.getStringExtra(URL_KEY);
        // If the extra is missing, the interval falls back to 60 000 ms.
        waitTime = intent.getLongExtra(TIMEOUT_KEY, 60 * 1000);
        isStartServer = true;
        keepOnline();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isStartServer = false;
        LogUtils.i("OnlineTimerService onStop");
    }

    private void keepOnline()
    {
        long currentTimeMillis = System.currentTimeMillis();
        if (!isStartServer)
        {
            LogUtils.v(TAG, "保持在线状态服务已经结束~~~~~~~~~~~~~~~");
            return;
        }
        // A start command that arrives while a request is pending does not send a second one; the
        // pending response schedules the next round.
        if (atomicCount.get() > 0)
        {
            LogUtils.v(TAG, "保持在线状态的请求正在执行~~~~~~~~~~~~~~~");
            return;
        }
        // Example with waitTime 60000: a request sent at t=0 whose response lands at t=500
        // schedules the tick for t=60500, and 60500 - 0 passes this check.
        if (currentTimeMillis - sendRequestTime < waitTime)
        {
            return;
        }
        sendRequestTime = currentTimeMillis;
        /**
         * 获取这个值的时候，加一。
         */
        int value = atomicCount.incrementAndGet();
        // Only the caller that moves the counter from 0 to 1 sends; any other value means another
        // caller got there first.
        if (value != 1)
        {
            return;
        }
        OkHttpRequestUtil.getAsync(onLineUrl, new CMPStringHttpResponseHandler()
        {
            @Override
            public void onSuccess(String response)
            {
                /**
                 * 保持在线状态成功的时候
                 */
                errorCount.set(0);
                /**
                 *成功之后 减一。
                 */
                int count = atomicCount.decrementAndGet();
                if (count == 0)
                {
                    Message message = new Message();
                    message.what = 100;
                    // Reschedules only when no other request is counted, so a single chain of
                    // ticks keeps running.
                    sHandler.sendMessageDelayed(message, waitTime);
                } else
                {
                    LogUtils.v("保持在线状态代码逻辑有问题，成功后计数器应该为0~~~~~~~~~~~~~~~");
                }
            }

            @Override
            public void onError(JSONObject response)
            {
                /**
                 *失败之后 减一。
                 */
                int count = atomicCount.decrementAndGet();
                int errorCountV = errorCount.incrementAndGet();
                /**
                 * 保持在线状态出现错误的时候
                 */
                if (response != null && response.has("code"))
                {
                    try
                    {
                        String code = response.getString("code").toString();
                        // On a session-expired reply, broadcasts a dialog request for
                        // ShowDialogBroadReciver and returns without rescheduling, which ends
                        // polling.
                        if ("1005".equals(code))
                        {

                            CMPDialogEntity dialogEntity = new CMPDialogEntity();
                            dialogEntity.setTitle("登录失效");
                            dialogEntity.setMessage(response.getString("message"));
                            List<String> string = new ArrayList<>();
                            string.add("返回登录页");
                            dialogEntity.setButtonTitles(string);
                            String data = GsonUtil.toJson(dialogEntity);
                            Intent intent = new Intent(ShowDialogBroadReciver.C_sShowDialogBroadReciver_Action);
                            intent.putExtra("data", data);
                            intent.putExtra("type", "showSessionInvalidAlert");
                            sendBroadcast(intent);
                            return;
                        }
                    } catch (JSONException e)
                    {
                    }
                }
                // Failures 1 to 3 reschedule and the fourth consecutive one stops the loop;
                // errorCount is reset only by a success, not by a restart.
                if (errorCountV < 4)
                {
                    if (count == 0)
                    {
                        Message message = new Message();
                        message.what = 100;
                        sHandler.sendMessageDelayed(message, waitTime);
                    } else
                    {
                        LogUtils.v("保持在线状态代码逻辑有问题，成功后计数器应该为0~~~~~~~~~~~~~~~");
                    }
                } else
                {
                    LogUtils.v("保持在线状态接口错误，重试次数超过3次，停止轮询~~~~~~~~~~~~~~~");
                }
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }


    /**
     * Bound to the looper of the thread that constructs the service; every message, whatever its
     * what value, simply calls keepOnline.
     */
    final Handler sHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            keepOnline();
        }
    };
}
