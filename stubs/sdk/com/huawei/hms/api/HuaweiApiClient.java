/*
 * Stand-in for Huawei Mobile Services' API client (com.huawei.hms.api.HuaweiApiClient): connecting
 * succeeds at once and reports onConnected.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private HuaweiApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() { return context; }

    public boolean isConnected() { return connected; }

    /**
     * onConnected runs before connect returns here; the HMS client connects asynchronously.
     */
    public void connect(Activity activity) {
        connected = true;
        for (ConnectionCallbacks c : callbacks) c.onConnected();
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) { return this; }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        /**
         * The listener is dropped here, so onConnectionFailed never fires, unlike the HMS client,
         * which reports failed connections to it.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { return this; }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(context.getApplicationContext(), callbacks);
        }
    }
}
