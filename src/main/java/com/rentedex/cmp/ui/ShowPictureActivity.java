/*
 * Shows a just-taken photo under overlay text with the user name, time, date with weekday and
 * location, and returns the user's choice to the calling screen. onCreate reads the newest
 * PicPathInfo record for the take-picture plugin from Realm, which supplies the photo path, an
 * optional server-time URL, the upload URL, the user name and an optional custom location. The
 * photo loads half a second later, and the time comes from the server when a URL is given,
 * otherwise from the device clock. Location is requested on each resume until one succeeds. "Use"
 * is accepted only once a location JSON is held; it then snapshots the rlBack layout with its
 * overlays into a cache JPEG and returns its path, the location and the upload URL.
 */
package com.rentedex.cmp.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.FileUtils;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.glide.GlideApp;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.m3_base.db.object.PicPathInfo;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.plugins.image.CMPTakePicturePlugin;
import com.rentedex.cmp.plugins.location.utile.AMapLocationUtiles;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加拍照预览界面与定位功能
 */
public class ShowPictureActivity extends CMPBaseActivity implements
        View.OnClickListener {
    /**
     * Extra key under which the absolute path of the saved watermarked snapshot is returned.
     */
    public static final String C_sShowPicture_PICPATH = "picpath";
    /**
     * Extra key for the location JSON string returned with the "use" choice.
     */
    public static final String C_sShowPicture_Location = "picLocation";
    public static final int CLICK_REPEAT = 0;            //点击重拍
    public static final int CLICK_USEPICTURE = 1;        //点击使用照片
    /**
     * The value under this key is CLICK_REPEAT or CLICK_USEPICTURE.
     */
    public static String RESULT_INTENT_KEY = "result_showPicture";        //拍照结束时，result返回值的key
    private TextView tvUsePicture;
    private TextView tvRepeat;
    private TextView tvTime;
    private TextView tvDate;
    private TextView tvLocation;
    private TextView tvUsername;
    private ImageView imgBack;
    private RelativeLayout rlBack;
    private String orgpath;        //图片原来的路径
    private String uploadPicUrl;   //图片上传地址
    /**
     * Set by capture for each snapshot and reset to null if writing it fails; captureScreen
     * returns it as is.
     */
    private File compressPic;    //用于保存 添加了信息水印后 的地址
    private String username;
    private String dateUrl;        //获取服务器时间的地址
    private String cusLocation;    //定制位置信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpicture);

        Realm realm = Realm.getDefaultInstance();
        // findAll().last() takes the final record stored for the take-picture plugin, so at least
        // one such record must exist before this screen starts.
        PicPathInfo picPathInfo = realm.where(PicPathInfo.class)
                .equalTo("className", CMPTakePicturePlugin.class.getSimpleName()).findAll().last();
        orgpath = picPathInfo.getFilePath();
        dateUrl = picPathInfo.getServerDateUrl();
        uploadPicUrl = picPathInfo.getUploadPicUrl();
        username = picPathInfo.getUsername();
        cusLocation = picPathInfo.getLocation();
        // Every value is read into a plain field before closing, because managed Realm objects
        // can't be read once their instance is closed.
        realm.close();

        //初始化View
        initView();
        // initContent runs at once, so the name and time can show before the photo appears.
        AndroidUtil.delayThenRunOnUiThread(500, () -> initBitMap());
        initContent();
    }

    private void initView() {
        tvRepeat = (TextView) findViewById(R.id.repeat);
        tvUsePicture = (TextView) findViewById(R.id.use);
        tvTime = (TextView) findViewById(R.id.time);
        tvDate = (TextView) findViewById(R.id.date);
        tvLocation = (TextView) findViewById(R.id.location);
        tvUsername = (TextView) findViewById(R.id.username);
        imgBack = (ImageView) findViewById(R.id.img_background);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);

        tvRepeat.setOnClickListener(this);
        tvUsePicture.setOnClickListener(this);
    }

    /**
     * A null or empty dateUrl uses the device clock. Otherwise the server reply must be JSON whose
     * "value" field holds a time in yyyy-MM-dd HH:mm:ss, and a JSON parse failure or request error
     * also falls back to the device clock.
     */
    private void initContent() {
        tvUsername.setText(username);
        if (dateUrl == null || dateUrl.equals("")) {
            setTimeDate(System.currentTimeMillis());
        } else {
            OkHttpRequestUtil.getAsync(dateUrl, new CMPStringHttpResponseHandler() {
                @Override
                public void onSuccess(String data) {
                    String date = null;
                    try {
                        JSONObject object = new JSONObject(data);
                        date = object.optString("value");
                        long dateTime = AndroidUtil.getTime(date, "yyyy-MM-dd HH:mm:ss");
                        setTimeDate(dateTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.i(ShowPictureActivity.class.getSimpleName(), "server date info serialize fail");
                        setTimeDate(System.currentTimeMillis());
                    }
                }

                @Override
                public void onError(JSONObject error) {
                    setTimeDate(System.currentTimeMillis());
                    LogUtils.i(ShowPictureActivity.class.getSimpleName(), "get server date info fail");
                }
            });
        }
    }

    /**
     * Splits one instant into a time line such as "14:30" and a date line followed by the weekday
     * from getWeek.
     */
    private void setTimeDate(long time) {
        String timeString = AndroidUtil.formatDate(time, "HH:mm", Locale.ENGLISH);
        String dateString = AndroidUtil.formatDate(time, "yyyy.MM.dd", Locale.ENGLISH);
        String week = getWeek(new Date(time));
        tvTime.setText(timeString);
        tvDate.setText(dateString + " " + week);
    }

    /**
     * 获取中、英文格式的星期
     */
    public static String getWeek(Date date) {
        String[] weeks;
        //判断手机语言环境
        if (!Locale.getDefault().getLanguage().equals("zh")) {
            weeks = new String[]{"Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat"};
        } else {
            weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // arrays directly; a Wednesday gives 4 - 1 = 3, which is "Wed" or "星期三".
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return weeks[week_index];
    }

    private void initLocation() {
        // Stores the start time as a 10-second bucket number, which toastLocateError and onClick
        // read; it stays 0 until the first request.
        lastLocate = System.currentTimeMillis() / INTERVAL;
        AMapLocationUtiles.getInstance().getLocation("getLocationInfo", ShowPictureActivity.this,
                new AMapLocationUtiles.LocationListener() {

                    @Override
                    public void success(JSONObject paramObject) {
                        try {
                            // The JSON is kept before its fields are read, so "use" is unlocked
                            // even if one of the getString calls below throws.
                            locationResultJson = paramObject;
                            String lbsAddr = locationResultJson.getString("lbsAddr");
                            String lbsCity = locationResultJson.getString("lbsCity");
                            String lbsProvince = locationResultJson.getString("lbsProvince");
                            // Removes the province and city names from the full address. An
                            // address made of province, city and rest becomes rest, shown as
                            // "rest-city".
                            final String location = lbsAddr.replace(lbsProvince, "").replace(lbsCity, "");
                            final String cityLocation = lbsCity;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only this success path sets the flag that stops onResume
                                    // from asking again.
                                    getLocationSucceed = true;
                                    // A custom location replaces the text on screen, but the full
                                    // location JSON is still what gets returned.
                                    if (cusLocation == null || cusLocation.equals("")) {
                                        tvLocation.setText(location + "-" + cityLocation);
                                    } else {
                                        tvLocation.setText(cusLocation);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastLocateError();
                        }
                    }

                    @Override
                    public void success(String paramString) {
                    }

                    @Override
                    public void error(JSONObject paramJsonObject) {
                        toastLocateError();
                    }

                    @Override
                    public void error(String location) {
                        // "LocationOff" ends the attempt without a toast.
                        if ("LocationOff".equals(location)) {
                            return;
                        }
                        toastLocateError();
                    }
                });
    }

    /**
     * Current time divided by INTERVAL, which is a 10-second bucket index. 0 means no location
     * request has started.
     */
    long lastLocate;
    int INTERVAL = 1000 * 10;

    /**
     * Picks the message by whether a new 10-second bucket has begun since the last request or
     * error. For example, a request at 12,345 ms is bucket 1 and an error at 25,000 ms is bucket
     * 2, so the weak-signal hint shows. A second error in the same bucket gets the generic
     * locate_error text.
     */
    private void toastLocateError() {
        if (System.currentTimeMillis() / INTERVAL > lastLocate) {
            AndroidUtil.toastShort("定位信号弱，请尝试开启GPS，WIFI等以提高定位速度");
        } else {
            AndroidUtil.toastShort(getString(R.string.locate_error));
        }
        lastLocate = System.currentTimeMillis() / INTERVAL;
    }

    private boolean getLocationSucceed;

    @Override
    protected void onResume() {
        super.onResume();
        // Retries on every resume until a location succeeds, so coming back from system settings
        // starts a new attempt.
        if (!getLocationSucceed)
            initLocation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.repeat) {
            clickButtonRepeat();
        } else if (id == R.id.use) {
            // "Use" is refused until some location JSON has arrived.
            if (locationResultJson == null) {
                Toast.makeText(ShowPictureActivity.this, R.string.cur_locating, Toast.LENGTH_SHORT).show();
                // Starts a request only if none was ever started; otherwise the earlier request is
                // left to finish.
                if (lastLocate == 0)
                    initLocation();
                return;
            }
            clickButtonUse();
        }
    }

    /**
     * 重新拍摄点击事件
     */
    private void clickButtonRepeat() {
        // Returns RESULT_OK with CLICK_REPEAT and no file, so the caller can take another photo.
        Intent intent = new Intent();
        intent.putExtra(RESULT_INTENT_KEY, CLICK_REPEAT);
        setResult(RESULT_OK, intent);
        finish();
    }

    private JSONObject locationResultJson;

    /**
     * 使用照片点击事件
     */
    private void clickButtonUse() {
        // locationResultJson is non-null here because onClick checks it first.
        File imageFile = captureScreen();
        Intent intent = new Intent();
        if (imageFile == null) {
            // When the snapshot fails the result is still CLICK_USEPICTURE, only without the path
            // extra, so callers must check for the path.
            Toast.makeText(ShowPictureActivity.this, SpeechApp.getInstance().getString(R.string.capture_error),
                    Toast.LENGTH_LONG).show();
        } else {
            intent.putExtra(C_sShowPicture_PICPATH, imageFile.getAbsolutePath());
        }
        intent.putExtra(RESULT_INTENT_KEY, CLICK_USEPICTURE);
        intent.putExtra(C_sShowPicture_Location, locationResultJson.toString());
        intent.putExtra("uploadPicUrl", uploadPicUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 截取带水印的预览界面并保存到缓存目录
     */
    private File captureScreen() {
        // Uses the external cache when external storage can be read and written, else the internal
        // data cache, creating that folder if it is missing.
        if (FileUtils.isExternalStorageReadableAndWritable()) {
            File cacheFile = FilePathUtils.getExternalDataCache(this);
            capture(cacheFile);
        } else { // 内置空间存储
            File cacheFile = FilePathUtils.getDataCache(this);
            if ((cacheFile != null) && (!cacheFile.exists())) { // 文件夹不存在重新创建
                cacheFile.mkdir();
            }
            capture(cacheFile);
        }

        return compressPic;
    }

    private void capture(File cacheFile) {

        if ((cacheFile != null) && (!cacheFile.exists())) { // 文件夹不存在重新创建
            cacheFile.mkdir();
        }
        // Names the file by the current second, so two captures in the same second share one file
        // name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filedate = formatter.format(new Date());
        String filename = "IMG_" + filedate + ".jpg";
        compressPic = new File(cacheFile.getPath() + File.separator + filename);
        if (!compressPic.exists()) {
            try {
                // A failure here is only logged; a failed write below is what sets compressPic to
                // null.
                compressPic.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The two buttons are hidden so the snapshot holds only the photo and overlays, then they
        // are shown again.
        tvUsePicture.setVisibility(View.GONE);
        tvRepeat.setVisibility(View.GONE);
        rlBack.setDrawingCacheEnabled(true);
        // The copy outlives destroyDrawingCache, and RGB_565 uses 2 bytes per pixel.
        Bitmap bm = rlBack.getDrawingCache(true).copy(Bitmap.Config.RGB_565, false);
        rlBack.destroyDrawingCache();
        tvUsePicture.setVisibility(View.VISIBLE);
        tvRepeat.setVisibility(View.VISIBLE);
        //下面是bitmap的简单压缩代码
        float dao = (float) Math.sqrt(bm.getByteCount() / (200f) / 1024f / 2f);
        for (int i = 0; i < 10; i++) {
            if (Math.pow(2f, i) < dao && Math.pow(2f, i + 1) > dao) {
                dao = (float) Math.pow(2f, i);
                break;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = (int) dao;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // inSampleSize works only while decoding, so the bitmap is first encoded to JPEG in memory
        // and then decoded smaller.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] datas = out.toByteArray();
        Bitmap compressBitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
        try {
            // Any failure opening or writing the file nulls compressPic, which makes captureScreen
            // return null.
            FileOutputStream out1 = new FileOutputStream(compressPic);
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out1);
            out1.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            compressPic = null;
        } catch (IOException e) {
            e.printStackTrace();
            compressPic = null;
        }
    }

    private void initBitMap() {
        final File file = new File(orgpath);
        // With no photo file, a toast shows and no image is loaded.
        if (!file.exists() || !file.isFile()) {
            Toast.makeText(ShowPictureActivity.this, SpeechApp.getInstance().getString(R.string.no_pic),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A file under 10 bytes is treated as not a real photo, so the newest image in the camera
        // folder is used. If that lookup fails or finds nothing, the exception is logged and the
        // old path is kept.
        if (file.length() < 10) {
            try {
                orgpath = getLatestPhoto(ShowPictureActivity.this).second;
            } catch (Exception e) {
                LogUtils.i("getLatestPhoto", e.toString());
            }
        }
        // A new time-based signature on each load makes Glide skip its cache, so a retaken photo
        // saved at the same path is shown fresh.
        GlideApp.with(this).load(orgpath).apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()))).into(imgBack);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns the date modified and file path of the most recently changed image whose MediaStore
     * bucket id equals the hash of the lowercased DCIM/Camera path, or null when the query gives
     * no rows.
     */
    public static android.support.v4.util.Pair<Long, String> getLatestPhoto(Context context) {
        String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
        String CAMERA_IMAGE_BUCKET_ID = String.valueOf(CAMERA_IMAGE_BUCKET_NAME.toLowerCase().hashCode());

        ContentResolver cr = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        String[] selectionArgs = {CAMERA_IMAGE_BUCKET_ID};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        android.support.v4.util.Pair<Long, String> imageRes = null;
        if (cursor.moveToFirst()) {
            Long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            imageRes = new android.support.v4.util.Pair(dateToken, path);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return imageRes;
    }
}
