/*
 * Exposes GZIP compression and decompression of text to JavaScript as a Cordova plugin. The gzip
 * action compresses the data string and returns the compressed bytes as a binary result. The
 * ungzip action expects Base64 text, which it decodes and decompresses, and returns the text under
 * the key value. Byte arrays are carried between steps as ISO-8859-1 strings, which map each byte
 * from 0 to 255 to one char and back without loss, while the text itself is encoded as UTF-8 on
 * both sides.
 */
package com.rentedex.cmp.plugins.gzip;

import android.util.Base64;

import com.rentedex.cmp.R;
import com.rentedex.cmp.cmpex.CMPToJsErrorEntityUtile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GzipPlugin extends CordovaPlugin {
    private static final String ACTION_GZIP = "gzip";
    private static final String ACTION_UNGZIP = "ungzip";

    private static final String PARAM_DATA = "data";
    private static final String PARMA_TYPE = "type";

    private static final String GZIP_TYPE = "gzip";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(ACTION_GZIP)) {
            JSONObject jsonObject = args.getJSONObject(0);
            String data = jsonObject.optString(PARAM_DATA);
            String type = jsonObject.optString(PARMA_TYPE);
            // Only an empty or "gzip" type is handled; with any other type no callback is sent,
            // though the action still counts as handled.
            if (type.equals(GZIP_TYPE)||type.equals("")) {
                gzip(data, callbackContext);

            }

            return true;
        }else if(action.equals(ACTION_UNGZIP)){
            JSONObject jsonObject = args.getJSONObject(0);
            String data = jsonObject.optString(PARAM_DATA);

            // The input is Base64. The decoded bytes become an ISO-8859-1 String, which ungzip turns
            // back into the same bytes.
            String dataDecode = new String(decode(data), StandardCharsets.ISO_8859_1);
            String type=jsonObject.optString(PARMA_TYPE);
            if (type.equals(GZIP_TYPE)||type.equals("")){
                ungzip(dataDecode,callbackContext);
            }
            return true;
        }

        return false;
    }

    public static byte[] decode(String string) {
        return Base64.decode(string, Base64.DEFAULT);
    }

    private void gzip(String data,CallbackContext callbackContext){
        try {
            String result=gzip(data);
            if (result != null) {
                // Converting back with ISO-8859-1 recovers the exact compressed bytes, which
                // Cordova sends to JavaScript as binary data; empty input yields an empty array.
                callbackContext.success(result.getBytes("ISO-8859-1"));
            } else {

                // Error code 26001 covers both a null result and any exception while compressing.
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(26001,cordova.getActivity().getString(R.string.gzip_fail),null));
            }
        } catch (Exception e) {

            callbackContext.error(CMPToJsErrorEntityUtile.creatError(26001,cordova.getActivity().getString(R.string.gzip_fail),null));
        }

    }
    private void ungzip(String data,CallbackContext callbackContext){


        try {
            String result=ungzip(data);
            JSONObject res=new JSONObject();
            res.put("value",result);
            // result is null only for null input, and the string built in execute is never null,
            // so empty data succeeds with an empty value.
            if (result!=null){
                callbackContext.success(res);
            }else {
                callbackContext.error(CMPToJsErrorEntityUtile.creatError(26002,cordova.getActivity().getString(R.string.data_null),null));
            }
        }catch (Exception e){
            // Data that is not a valid GZIP stream, such as one with a bad header, throws
            // IOException and is reported here as 26003.
            callbackContext.error(CMPToJsErrorEntityUtile.creatError(26003,cordova.getActivity().getString(R.string.ungzip_fail),null));



        }
    }



    /**
     * GZIP
     * @param str 传入的字符串
     * @return 返回压缩的字符串
     * @throws IOException
     */
    public static String gzip(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // The text is encoded as UTF-8, as ungzip decodes its output.
        gzip.write(str.getBytes("UTF-8"));
        // close finishes the deflater and writes the GZIP trailer; reading out before this would
        // give an incomplete stream.
        gzip.close();
        return out.toString("ISO-8859-1");
    }

    /**
     * UnGZIP
     * @param str 传入的字符串
     * @return 返回解压后的字符串
     * @throws IOException
     */
    public static String ungzip(String str) throws IOException {
        if (str == null || str.length() <= 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream ins = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gzip = new GZIPInputStream(ins);
        try {
            byte[] buf = new byte[256];
            int num;
            // Reads 256 bytes at a time until read returns -1 at the end of the stream; the
            // finally block closes the stream even if a read fails.
            while ((num = gzip.read(buf)) >= 0) {
                out.write(buf, 0, num);
            }
        } finally {
            gzip.close();
        }
        return out.toString("UTF-8");
    }
}
