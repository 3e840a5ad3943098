/*
 * Talks to the language-understanding service over HTTP as a lazily created singleton.
 * initAccessToken posts the key pair as a client-credentials form and keeps the token it gets
 * back. communicate sends each utterance as JSON with that token in the query string, so it needs
 * a finished initAccessToken first, or it sends an empty token. Both go through post, which runs
 * the call on the HTTP client's threads and hands the raw body, or the failure, to the main
 * thread. There the JSON is read and the caller's listener is called.
 */
package com.rentedex.cmp.speech.baiduunit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rentedex.cmp.speech.baiduunit.exception.UnitError;
import com.rentedex.cmp.speech.baiduunit.listener.OnResultListener;
import com.rentedex.cmp.speech.baiduunit.model.AccessToken;
import com.rentedex.cmp.speech.baiduunit.model.CommunicateResponse;
import com.rentedex.cmp.speech.baiduunit.parser.CommunicateParser;
import com.rentedex.cmp.speech.data.manager.SpeechAuthManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the language-understanding service: gets an access token with the app's keys, then
 * sends each utterance with the scene and session and reads the answer. The service's address is
 * the unitUrl of the assistant's configuration that the office server sent. Answers are delivered
 * on the main thread.
 */
public class APIService {
    private static APIService instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Replaced by each successful token answer and read by communicate.
     */
    private AccessToken accessToken;

    private APIService() {
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized APIService getInstance() {
        if (instance == null) {
            instance = new APIService();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Read on every call, so a new configuration takes effect immediately. Trailing slashes are
     * stripped, for example "x/unit//" becomes "x/unit", so the joined paths have exactly one
     * slash. A missing URL gives "", and post then reports that there is no service address.
     */
    private String baseUrl() {
        String url = SpeechAuthManager.xzServiceDada.getXzData().getxZconfig().getUnitUrl();
        return url == null ? "" : url.replaceAll("/+$", "");
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, String ak, String sk) {
        // Null keys are sent as empty form fields.
        RequestBody body = new FormBody.Builder()
                .add("grant_type", "client_credentials")
                .add("client_id", ak == null ? "" : ak)
                .add("client_secret", sk == null ? "" : sk)
                .build();
        post(baseUrl() + "/oauth/token", body, new OnResultListener<String>() {
            @Override
            public void onResult(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    // An answer with access_token counts as success. Any other JSON object is read
                    // as an error, using error_code, or 110 when that is absent.
                    if (jo.has("access_token")) {
                        // expires_in is in seconds. When it is missing it reads as 0, which makes
                        // the token count as expired immediately.
                        accessToken = new AccessToken(jo.getString("access_token"), jo.optLong("expires_in"));
                        listener.onResult(accessToken);
                    } else {
                        listener.onError(new UnitError(jo.optInt("error_code", 110), jo.optString("error_description")));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON ends here, with code 11000 and the raw text.
                    listener.onError(new UnitError(11000, "Json parse error:" + json, e));
                }
            }

            @Override
            public void onError(UnitError error) {
                listener.onError(error);
            }
        });
    }

    public void communicate(final OnResultListener<CommunicateResponse> listener, int sceneId, String query, String sessionId) {
        // Without a token the request still goes out, with an empty access_token parameter.
        String token = accessToken == null ? "" : accessToken.getAccessToken();
        JSONObject request = new JSONObject();
        try {
            request.put("scene_id", sceneId);
            request.put("query", query);
            request.put("session_id", sessionId == null ? "" : sessionId);
            // The version comes from the same server configuration as the base URL.
            request.put("version", SpeechAuthManager.xzServiceDada.getXzData().getxZconfig().getUnitVersion());
        } catch (JSONException e) {
            // This error reaches the listener on the calling thread, not through the main-thread
            // handler.
            listener.onError(new UnitError(11000, e.getMessage(), e));
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString());
        post(baseUrl() + "/unit/communicate?access_token=" + token, body, new OnResultListener<String>() {
            @Override
            public void onResult(String json) {
                CommunicateResponse response;
                try {
                    // CommunicateParser reports a bad answer as UnitError, which goes to onError
                    // instead of onResult.
                    response = new CommunicateParser().parse(json);
                } catch (UnitError error) {
                    listener.onError(error);
                    return;
                }
                listener.onResult(response);
            }

            @Override
            public void onError(UnitError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Every outcome reaches the listener through the main-thread handler, including an address
     * failure found before any request is made.
     */
    private void post(String url, RequestBody body, final OnResultListener<String> listener) {
        Request request;
        try {
            // The HTTP client rejects a URL it cannot parse with IllegalArgumentException, for
            // example the bare path left when baseUrl is empty.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            handler.post(() -> listener.onError(new UnitError(UnitError.NETWORK_ERROR, "no service address: " + url, e)));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures carry NETWORK_ERROR and the exception's text.
                handler.post(() -> listener.onError(new UnitError(UnitError.NETWORK_ERROR, e.toString(), e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the client's thread, because the response body can be
                // read only once. Any HTTP status, including error statuses, reaches onResult as
                // text for the caller to parse.
                String text = response.body() == null ? "" : response.body().string();
                handler.post(() -> listener.onResult(text));
            }
        });
    }
}
