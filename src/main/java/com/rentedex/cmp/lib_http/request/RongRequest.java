/*
 * Carries out one file transfer for the IM library's file-transfer framework, and sendRequest
 * picks upload or download from the inherited method field. An upload looks up the stored message
 * by messageID and hands it to RongOkHttpUtile, with a handler that turns byte counts into
 * percentages. A download may first ask the server whether a group file can still be fetched, then
 * streams the attachment into fileName. Results go back through the inherited requestCallBack as
 * progress, completion, cancellation or an error code. The two progress fields are shared by the
 * callbacks for the life of the instance.
 */
package com.rentedex.cmp.lib_http.request;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.entity.CMPProgressListener;
import com.rentedex.cmp.lib_http.entity.CMPProgressResponseBody;
import com.rentedex.cmp.lib_http.handler.CMPRongProgressStringHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_http.utile.RongOkHttpUtile;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;

import io.rong.imlib.NativeClient;
import io.rong.imlib.filetransfer.Configuration;
import io.rong.imlib.filetransfer.FtConst;
import io.rong.imlib.filetransfer.Request;
import io.rong.imlib.filetransfer.RequestCallBack;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

import java.io.File;

import okhttp3.Response;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

public class RongRequest extends Request {


    /**
     * ID of the stored message whose attachment is uploaded or checked; the two-argument
     * constructor leaves it at 0.
     */
    private int messageID;
    /**
     * Time in milliseconds of the last download progress report, used to space reports more than
     * 20 ms apart.
     */
    private long lastProgressTime = 0;
    /**
     * Last upload percentage sent to the callback, so an unchanged percentage is not reported
     * again.
     */
    private int lastUploadPercent = 0;
    /**
     * Server base URL read once when the request is built, so a later server change does not
     * affect this instance.
     */
    private String serverUrl = ServerInfoManager.getServerInfo().getServerurl();


    public RongRequest(int messageID, Configuration configuration, RequestCallBack requestCallBack) {
        super(configuration, requestCallBack);
        this.messageID = messageID;
    }



    public RongRequest(Configuration configuration, RequestCallBack requestCallBack) {
        super(configuration, requestCallBack);

    }

    /**
     * The content type, form data, boundary and MIME type getters return null and the length
     * returns 0; sendRequest builds its own requests instead.
     */
    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public String getFormData() {
        return null;
    }

    @Override
    public String getBoundary() {
        return null;
    }

    @Override
    public FtConst.MimeType getMimeType() {
        return null;
    }

    @Override
    public void sendRequest() {
        // POST means upload: the message is read from the local store by messageID and passed
        // whole to the uploader.
        if (method.equals("POST")) {
            Message message= NativeClient.getInstance().getMessage(messageID);

            LogUtils.i("===============================上传附件："+fileName);
            RongOkHttpUtile.uploadFile(serverUrl +"/rentedex/rest/attachment", message, new CMPRongProgressStringHandler() {
                @Override
                public boolean update(long uploaded, long total, boolean done) {
                    // The percentage is computed in long arithmetic before the cast, e.g. 512 of
                    // 2048 bytes gives 51200/2048 = 25.
                    int value= (int) ((uploaded*100)/total);
                    if(value==lastUploadPercent) {
                        return true;
                    }
                    lastUploadPercent=value;
                    requestCallBack.onProgress(value);
                    LogUtils.e(value + "  " + (uploaded / total) + "   " + uploaded + "  " + total);
                    // The interrupt check runs only after a new percentage, because an unchanged
                    // one has already returned.
                    if (Thread.currentThread().isInterrupted()) {
                        LogUtils.i("sendRequest post terminated.tag:点击了取消");
                        // Setting terminated keeps onError from also reporting 30001 for the same
                        // cancelled upload.
                        terminated = true;
                        requestCallBack.onCanceled(tag);
                        return false;
                    }
                    return true;
                }

                @Override
                public void onSuccess(String response) {
                    LogUtils.i("===============================上传成功："+fileName);
                    requestCallBack.onComplete(response);
                }

                @Override
                public void onError(org.json.JSONObject obj) {
                    if (obj != null) {
                        LogUtils.e("上传失败:" + obj.toString());
                    } else {
                        LogUtils.e("上传失败");
                    }
                    LogUtils.e("===============================上传失败："+fileName);
                    if (!terminated) {
                        requestCallBack.onError(30001);

                    }
                }
            });

        } else if (method.equals("GET")) {
            // GET means download; any exception in the check or the download, including a missing
            // message, ends in error code 30002 through the outer catch.
            try {
                Message message= NativeClient.getInstance().getMessage(messageID);
                // Only file messages in group conversations are checked first, using the media URL
                // and the group ID, with 60000 passed as the timeout.
                if (message.getConversationType() == Conversation.ConversationType.GROUP){
                    MessageContent messageContent = message.getContent();
                    if (messageContent instanceof FileMessage) {
                        FileMessage fileMessage = (FileMessage) messageContent;

                        String  resultString = OkHttpRequestUtil.getSyncString(serverUrl + "/rentedex/rest/uc/rong/groups/checkFile/"
                                + fileMessage.getMediaUrl().toString() + "?groupId="+message.getTargetId(),60000);

                        try {
                            JSONObject object = new JSONObject(resultString);
                            if (object != null && object.has("status")){
                                String  status = object.optString("status");
                                // A "failed" status stops the download with 30002; any other
                                // status or an unparsable reply lets it continue, since the inner
                                // catch ignores parse errors.
                                if ("failed".equals(status)){
                                    requestCallBack.onError(30002);
                                    return;
                                }
                            }
                        }catch (Exception e){

                        }
                    }
                }

                Response response= OkHttpRequestUtil.getSync(serverUrl +"/rentedex/rest/attachment/file/"+url+"?ucFlag=yes", 60000);
                final CMPProgressResponseBody responseBody = new CMPProgressResponseBody(response.body(), new CMPProgressListener() {
                    @Override
                    public boolean update(long downloaded, long total, boolean done) {
                        long now= System.currentTimeMillis();
                        // No report is made when total is 0, which avoids dividing by zero, and
                        // reports are throttled to one per 20 ms; e.g. 300 of 1200 bytes reports
                        // 25.
                        if(now-lastProgressTime>20&&total!=0){
                            requestCallBack.onProgress((int) ((downloaded*100)/total));
                            lastProgressTime=now;
                        }
                        return true;
                    }
                });

                BufferedSink bufferedSink = null;
                try {
                    // The body is written to fileName only for a 2xx response; any other status
                    // reports 30002 and leaves the file untouched.
                    if (response.isSuccessful()) {
                        bufferedSink = Okio.buffer(Okio.sink(new File(fileName)));
                        bufferedSink.writeAll(responseBody.source());
                        bufferedSink.close();
                        requestCallBack.onComplete(fileName);
                    } else {
                        requestCallBack.onError(30002);
                    }
                } finally {
                    // closeQuietly covers the paths where the sink was never opened or writing
                    // threw, and the response is closed in every case so its connection is
                    // released.
                    Util.closeQuietly(bufferedSink);
                    response.close();
                }



            } catch (Exception e) {
                e.printStackTrace();
                requestCallBack.onError(30002);
            }
        }
    }

    /**
     * No uploaded URL is derived from the extra data; null is returned.
     */
    @Override
    public String getUploadedUrl(String extra) {
        return null;
    }

}
