/*
 * Stand-in for Huawei push (com.huawei.hms.support.api.push.HuaweiPush). There is no push service:
 * asking a connected client for a token hands the app's PushReceiver (action
 * com.huawei.android.push.intent.REGISTRATION) a token derived from the package; nothing is ever
 * delivered.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class HuaweiPushApi {
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) {
                return new PendingResult<>(new TokenResult(new Status(907135000)));
            }
            Context context = client.getContext();
            String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/huawei").getBytes(StandardCharsets.UTF_8)).toString();
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN).setPackage(context.getPackageName());
            intent.putExtra("device_token", token);
            context.sendBroadcast(intent);
            return new PendingResult<>(new TokenResult(new Status(0)));
        }
    }
}
