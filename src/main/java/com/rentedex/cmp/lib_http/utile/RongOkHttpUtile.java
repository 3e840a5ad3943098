/*
 * Uploads the local file behind an image or media chat message as a multipart POST and reports
 * progress and the outcome to a CMPRongProgressStringHandler. The message supplies the file path,
 * a type code and the target id. The target id and type go into a fixed query string appended to
 * the caller's url. Byte counts from the counting request body pass through a listener into the
 * handler's update method, and the response or any error goes to onResponse or onFailure. The
 * request runs with OkHttp's execute, so the calling thread waits for the server's answer.
 */
package com.rentedex.cmp.lib_http.utile;

import android.text.TextUtils;

import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.lib_http.OkHttpUtil;
import com.rentedex.cmp.lib_http.entity.CMPProgressListener;
import com.rentedex.cmp.lib_http.entity.CountingFileRequestBody;
import com.rentedex.cmp.lib_http.handler.CMPRongProgressStringHandler;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RongOkHttpUtile {

    /**
     * Uploads the file of an image or media message synchronously on the calling thread. Returns
     * the executed Call, or null on any failure; each failure is reported through
     * callback.onFailure.
     */
    public static Call uploadFile(String url, Message message, CMPRongProgressStringHandler callback) {
        try {
            //将融云传入的message对象解析
            if (message == null) {
                throw new Exception("消息为空!!!!!");
            }
            String restId = message.getTargetId();
            String type = "";
            File file = null;
            String uri;
            File targetFile;
            // Images are tested first and tagged "1", and any other media content is tagged "0";
            // all other content fails before a request is built.
            if (message.getContent() instanceof ImageMessage) {
                type = "1";
                uri = ((ImageMessage) (message.getContent())).getLocalUri().toString();
            } else if (message.getContent() instanceof MediaMessageContent) {
                type = "0";
                uri = ((MediaMessageContent) (message.getContent())).getLocalPath().toString();
            } else {
                throw new Exception("消息格式不对!!!!!");
            }
            if (!TextUtils.isEmpty(uri) && uri.startsWith("file://")) {
                targetFile = new File(uri.substring("file://".length()));
            } else {
                targetFile = file;
            }
            if (targetFile == null || !targetFile.exists()) {
                throw new Exception("文件不存在！！" +(targetFile != null ? targetFile.getAbsolutePath(): ""));
            }

            OkHttpClient client = OkHttpUtil.getClient(null);
            if (client == null) {
                throw new Exception("OkHttpClient 为空");
            }

            CMPProgressListener progressListener = new CMPProgressListener() {
                @Override
                public boolean update(long bytesRead, long contentLength, boolean done) {
                    // A zero content length answers true without calling the handler; otherwise
                    // the handler's own return value goes back to the counting body.
                    return contentLength == 0 ? true : callback.update(bytesRead, contentLength, done);
                }
            };
            CountingFileRequestBody fileRequestBody = new CountingFileRequestBody(targetFile, FileUtils.getMimeType(targetFile.getAbsolutePath()), progressListener);
            //拼接参数
            String params = "?applicationCategory=61&ucFlag=yes&firstSave=true&reference=" + restId + "&type=" + type;
            url = url + params;
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload_file", targetFile.getName(), fileRequestBody)
                    .build();


            Request.Builder requestBuilder = new Request.Builder();
            Map<String, String> paramHeader = new HashMap<>();
            paramHeader.put("Content-Type", "multipart/form-data");
            // The map HeaderUtile returns for the Content-Type entry is copied onto the request
            // key by key; a null map adds no headers.
            Map<String,String> hander = HeaderUtile.getHander(paramHeader);
            if(hander != null){
                for (String key : hander.keySet()) {
                    requestBuilder.addHeader(key,hander.get(key));
                }
            }

            try{
                requestBuilder.url(url);
            }catch (Exception e){
                throw e;
            }
            Request request = requestBuilder.post(requestBody).build();
            Call call = null;
            Response response;
            try{
                call = client.newCall(request);
                // An IOException from execute or from onResponse is reported with this call; any
                // other exception falls to the outer catch and is reported with a null call.
                response = call.execute();
                callback.onResponse(response);
                return call;
            }catch (IOException e){
                callback.onFailure(call, e);
                return null;
            }

        } catch (Exception e) {
            callback.onFailure(null, e);
            return null;
        }
    }



}
