/*
 * Runs a barcode scanner screen that reads codes from the live camera and from an image picked in
 * the system gallery, next to a container that hosts the activity's web view. Camera hits arrive
 * in handleResult; gallery images are decoded on a single-thread executor, which posts one message
 * to PicHandler on the main thread. PicHandler sends decoded results to handleResultFormCamera and
 * failures to an error dialog whose buttons restart scanning. Each result is returned through
 * setResult and finish, or is forwarded to the static cdvBarcodeScanner, depending on the int
 * "type" extra. The static scanActivity reference lives from onCreate to onDestroy, and an
 * accelerometer listener is added when the activity is not locked to portrait.
 */
package com.rentedex.cmp.plugins.barcode;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.barcodescanner.core.IViewFinder;
import com.barcodescanner.core.ViewFinderView;
import com.barcodescanner.zxing.ZXingScannerView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenberix.AndPermission;
import com.zenberix.PermissionListener;
import com.zenberix.RationaleListener;
import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.ImageUrlUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.libCommonTitle.TitledLinearLayout;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity2;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.ui.serversite.ServerSiteActivity;
import com.rentedex.cmp.utiles.MaterialDialogUtils;
import com.rentedex.cmp.view.InterceptRelativeLayout;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 二维码扫描activity
 */
public class BarcodeScanActivity2 extends CMPBaseActivity2 implements ZXingScannerView.ResultHandler {

    /**
     * Tag for the path and failure log lines written by decode.
     */
    private static final String TAG = BarcodeScanActivity2.class.getSimpleName();

    /**
     * 识别结果的 key
     */
    public static final String SCAN_RESULT_KEY = "SCAN_RESULT";
    /**
     * 扫描格式 QR_CODE = 识别二维码
     */
    public static final String SCAN_FORMAT_KEY = "SCAN_FORMAT";
    public static final String SCAN_TYPE = "SCAN_TYPE";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstatnce returns null when no scan screen
     * is alive.
     */
    private static BarcodeScanActivity2 scanActivity;

    /**
     * Holds the current decode-failure dialog, so PicHandler shows at most one at a time and
     * reStartScan can dismiss it.
     */
    public Dialog alertDialog;

    /**
     * Created in onCreate on the main thread, so messages posted from the decode worker are
     * handled on the UI thread.
     */
    private Handler picHandler;

    /**
     * Queued gallery picks are decoded one after another; onDestroy calls shutdown, so no new work
     * is accepted after that.
     */
    private ExecutorService executorService;//单线程解码

    /**
     * Shown by handleResult before a result is dispatched; it is dismissed by reStartScan and
     * after every PicHandler message.
     */
    private Dialog progressDialog;

    /**
     * 把 ZXing 提供的扫码界面替换为该界面
     */
    ZXingScannerView mScannerView;
    /**
     * 承载 WebView 的容器
     */
    private LinearLayout scanWebview;

    /**
     * When non-null, it receives results for request types 1025 and 1026, and in that case the
     * activity does not finish.
     */
    public static CDVBarcodeScanner cdvBarcodeScanner;

    public static BarcodeScanActivity2 getInstatnce() {
        return scanActivity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setSwipeAble(false);
    }

    /**
     * 扫描二维码，重新扫描
     */
    public void reStartScan() {
        // onDestroy sets mScannerView to null, so a late call skips the camera part and only
        // clears the progress dialog.
        if (mScannerView != null) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Passes this activity as the handler for the next decoded frame, then turns autofocus
            // back on for the new attempt.
            mScannerView.resumeCameraPreview(this);
            mScannerView.setAutoFocus(true);
            mScannerView.requestFocus();
        }
        // onResume also calls this method, so a progress dialog left by an earlier result is
        // cleared when the screen comes back.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private String url;

    /**
     * 是否是通过快捷方式传递地址二维码扫描
     */
    public boolean isShortcutScan() {
        // A blank or whitespace-only extra does not count as a shortcut: "  " trims to "" and
        // returns false.
        if (this.url != null && !"".equals(this.url.trim())) return true;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before isShortcutScan is used further down; a null extra means no page is loaded.
        url = intent.getStringExtra("url");// 获取intent快捷操作参数
        scanActivity = this;
        executorService = Executors.newSingleThreadExecutor();//单线程
        // Anonymous subclass so the scanner draws CustomViewFinderView with its tip text; it is
        // built from the application context.
        mScannerView = new ZXingScannerView(getApplicationContext()) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomViewFinderView(context);
            }
        };
        RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_barcode, null);
        final BarcodeScanActivity2 activity = this;

        scanWebview = view.findViewById(R.id.ll_scan_webview);
        LinearLayout scanview = view.findViewById(R.id.scanview);
        // OrientationListener later empties this same container and puts a new scanner view in it.
        scanview.addView(mScannerView);
        setContentView(view);
        TitledLinearLayout titleLinearLayout = view.findViewById(R.id.title_l_l);
        titleLinearLayout.getTitleTv().setText(R.string.scan_title);
        titleLinearLayout.getBackLL().setOnClickListener(v -> {
            activity.finish();
        });
        InterceptRelativeLayout rl = findViewById(R.id.rl_intercept);
        // The entry is registered for ACTION_OUTSIDE, but the callback finishes only on an
        // ACTION_UP event; it returns false for any other action, so that event is not consumed.
        rl.setInterceptListener(new InterceptRelativeLayout.InterceptEntry(MotionEvent.ACTION_OUTSIDE, motionEvent -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                activity.finish();
                return true;
            }
            return false;
        }));
        titleLinearLayout.getRightDefaultTv().setText(R.string.camera_preview);
        // Request code 1 here is the one onActivityResult checks before it decodes the picked
        // image.
        titleLinearLayout.getRightDefaultTv().setOnClickListener(v -> {
            //打开系统相册
            FilePathUtils.refreshSdFileStorage(BarcodeScanActivity2.this);
            try {
                Intent imageIntent = new Intent(Intent.ACTION_PICK, null);
                imageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(imageIntent, 1);
            } catch (Exception e) {
                AndroidUtil.toastShort(activity.getString(R.string.intent_no_react_hint));
            }
        });

        picHandler = new PicHandler(this);
        // Camera permission uses request code 101. A grant needs no action here because onResume
        // starts the camera. A denial shows the settings dialog only when the permission is
        // permanently denied.
        AndPermission.with(this).requestCode(101).permission(Manifest.permission.CAMERA).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, com.zenberix.Rationale rationale) {
                AndPermission.rationaleDialog(BarcodeScanActivity2.this, rationale).show();
            }
        }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if (AndPermission.hasAlwaysDeniedPermission(BarcodeScanActivity2.this, deniedPermissions)) {
                    String content = SpeechApp.getInstance().getString(R.string.camera_permission_tip);
                    AndPermission.defaultSettingDialog(BarcodeScanActivity2.this, 400).setContent(content).show();
                }
            }
        }).start();
        // A non-blank url extra is loaded right away.
        if (this.isShortcutScan())
            this.loadUrl(url);
        //状态栏为白色,字体图标为黑色
        CMPStatusBarUtiles.setStatusBarBackgroundColor(this, R.color.white, true);
        // The accelerometer listener is added only when the requested orientation is not portrait;
        // onDestroy removes it using these same two fields.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            listener = new OrientationListener(this);
            manager = (SensorManager) getSystemService(SENSOR_SERVICE);
            manager.registerListener(listener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private SensorEventListener listener;
    private SensorManager manager;

    /**
     * 创建 Activity View
     */
    @Override
    protected void createViews() {
        // Gives the web view an id and makes it fill the scanWebview container. A stored
        // BackgroundColor preference recolours it; when the preference is absent, the view's
        // background is left alone.
        appView.getView().setId(Integer.valueOf(100));
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scanWebview.addView(appView.getView());
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.WHITE);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }
    }

    /**
     * 打开二维码扫描错误Dialog
     *
     * @param errorMsg 错误消息内容
     */
    public void showDialogPop(String errorMsg) {
        // Posts the message instead of showing the dialog directly, so callers on any thread can
        // report a failure; PicHandler shows it on the handler's thread.
        Message msg = Message.obtain(picHandler, R.id.decode_failed);
        msg.obj = errorMsg;
        msg.sendToTarget();
    }

    /**
     * Keeps the activity only through a SoftReference and ignores messages once that reference has
     * been cleared.
     */
    private static class PicHandler extends Handler {
        //软引用
        SoftReference<BarcodeScanActivity2> activityRef;

        PicHandler(BarcodeScanActivity2 activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            BarcodeScanActivity2 activity = activityRef.get();
            // For decode_succeeded, obj is a zxing Result. For decode_failed, obj is the message
            // text, or null, in which case the default "not scanned" string is used.
            switch (msg.what) {
                case R.id.decode_succeeded:
                    activity.handleResultFormCamera((Result) msg.obj);
                    break;
                case R.id.decode_failed:
                    String errMsg = msg.obj != null ? msg.obj.toString() : activity.getString(R.string.scan_string_notscan);
                    // Both the button callback and the cancel callback call reStartScan, so
                    // closing the dialog in either way resumes the preview.
                    if (activity.alertDialog == null || !activity.alertDialog.isShowing()) {
                        activity.alertDialog = MaterialDialogUtils.showDialog(activity, null, errMsg, activity.getResources().getString(R.string.barcode_scan_tip), (dialog, which) -> activity.reStartScan(), (dialog) -> activity.reStartScan());
                    }
                    break;
                default:
                    break;
            }

            // Runs for every message type, so the progress dialog never outlives a handled decode
            // outcome.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered and the camera started before reStartScan resumes the preview
        // and clears leftover dialogs.
        if (mScannerView != null) {
            mScannerView.setResultHandler(this);//注册监听
            mScannerView.startCamera();//开启相机
        }
        reStartScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();//关闭相机
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener exists only when onCreate registered it, which happens when the activity
        // was not locked to portrait.
        if (this.manager != null && this.listener != null)
            this.manager.unregisterListener(this.listener);
        scanActivity = null;
        // shutdown lets an already queued decode run to the end but accepts no new work.
        executorService.shutdown();
        if (mScannerView != null) {
            mScannerView.stopCamera();
            // Setting it to null makes later reStartScan calls skip the camera steps.
            mScannerView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the gallery request code and a returned image URI; a cancelled pick returns no
        // data and is ignored.
        if (requestCode == 1 && data != null && data.getData() != null) { //读取相册图片
            handlerImageToResult(data);
        }
    }

    @Override
    public void handleResult(final Result rawResult) {
        String result = rawResult.getText();
        LogUtils.i("rentedex", "Result:" + result);
        // A null text is reported through the handler's error dialog instead of being returned to
        // the caller.
        if (result == null) {
            this.showDialogPop(getString(R.string.scan_qr_code_fail));
            return;
        }
        String text = rawResult.getText();
        // Text that is not JSON throws and falls through to normal handling. For example,
        // {"type":"zhixin"} ends here with result code 1018, while plain ABC123 goes on to the
        // type switch.
        try {
            JSONObject jsonObject = new JSONObject(text);
            String type = jsonObject.optString("type");
            if ("zhixin".equals(type)) {
                Intent intent = new Intent();
                setResult(1018, intent.putExtra(SCAN_RESULT_KEY, rawResult.getText()));
                finish();
                return;
            }
        } catch (Exception e) {

        }
        Intent intent = getIntent();
        // The type extra defaults to 0, which takes the setResult branch.
        int type = intent.getIntExtra("type", 0);

        // Shown before branching. For types 1025 and 1026 the activity stays open, and the dialog
        // stays until reStartScan or a PicHandler message dismisses it.
        progressDialog = CMPDialogUtil.showProgressDialog(this, getString(R.string.progress_hint));

        // Type 1025 sends the text and format name, type 1026 sends only the text, and any other
        // type returns RESULT_OK with SCAN_TYPE 0. If cdvBarcodeScanner is null, a 1025 or 1026
        // result is dropped and the screen stays open.
        if (1025 == type) {
            if (cdvBarcodeScanner != null) {
                String format = rawResult.getBarcodeFormat().toString();
                cdvBarcodeScanner.sendResult(text, format, false, 0);
            }
        } else if (1026 == type) {
            if (cdvBarcodeScanner != null) {
                cdvBarcodeScanner.sendStringResult(rawResult.getText());
            }
        } else {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT_KEY, rawResult.getText()).putExtra(SCAN_FORMAT_KEY, rawResult.getBarcodeFormat().toString()).putExtra(SCAN_TYPE, 0));
            finish();
        }
    }


    /**
     * Called by PicHandler for decoded gallery images. It follows handleResult but shows no
     * progress dialog, has no 1026 branch (so 1026 returns through setResult), and marks SCAN_TYPE
     * as 1.
     */
    public void handleResultFormCamera(final Result rawResult) {
        String result = rawResult.getText();
        LogUtils.i("rentedex", "Result:" + result);
        if (result == null) {
            this.showDialogPop(getString(R.string.scan_qr_code_fail));
        } else {
            String text = rawResult.getText();
            try {
                JSONObject jsonObject = new JSONObject(text);
                String type = jsonObject.optString("type");
                if ("zhixin".equals(type)) {
                    Intent intent = new Intent();
                    setResult(1018, intent.putExtra(SCAN_RESULT_KEY, rawResult.getText()));
                    finish();
                    return;
                }
            } catch (Exception e) {

            }

            Intent intent = getIntent();
            int type = intent.getIntExtra("type", 0);
            if (1025 == type) {
                if (cdvBarcodeScanner != null) {
                    String format = rawResult.getBarcodeFormat().toString();
                    cdvBarcodeScanner.sendResult(text, format, false, 0);
                }
            } else {
                setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT_KEY, rawResult.getText()).putExtra(SCAN_FORMAT_KEY, rawResult.getBarcodeFormat().toString()).putExtra(SCAN_TYPE, 1));
                finish();
            }
        }
    }

    private void handlerImageToResult(Intent intent) {
        // The URI is resolved to a file path on the UI thread before the decode is handed to the
        // worker.
        final String path = ImageUrlUtil.getPath(this, intent.getData());

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                BarcodeScanActivity2.this.decode(path);
            }
        });
    }

    /**
     * Runs on the executor thread and always posts exactly one message: decode_succeeded with the
     * Result, or decode_failed with the default text.
     */
    private void decode(String path) {
        LogUtils.i(TAG, "path= " + path);
        Result result = null;
        RGBLuminanceSource source = null;
        try {
            // A missing file leaves source null, which leads to the failure message instead of an
            // exception.
            source = new RGBLuminanceSource(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (source != null) {
            MultiFormatReader reader = new MultiFormatReader();
            Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
            // The same hint table goes to setHints and to decode, so text is read as UTF-8 either
            // way.
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
            reader.setHints(hints);
            try {
                // Any ReaderException, such as no code found or a bad checksum, leaves result null
                // and is reported as a failure.
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)),
                        hints);
            } catch (ReaderException e) {
                LogUtils.e("decode fail" + e);
            }
        } else {
            LogUtils.e("Couldn't open " + path);
        }

        if (result != null) {
            Message m = Message.obtain(picHandler, R.id.decode_succeeded);
            m.obj = result;
            m.sendToTarget();
        } else {
            Message m = Message.obtain(picHandler, R.id.decode_failed);
            m.obj = getString(R.string.scan_string_notscan);
            m.sendToTarget();
        }
    }

    @Override
    public void showSessionInvalidAlert(CMPDialogEntity entity) {
        // The session-invalid alert is suppressed only when at least two activities are stacked
        // and the one just below this one is a ServerSiteActivity; otherwise the base behaviour
        // runs.
        if (!(BaseApplication.getInstance().getActivityStack().size() > 1 && BaseApplication.getInstance().getActivityStack().get(BaseApplication.getInstance().getActivityStack().size() - 2) instanceof ServerSiteActivity)) {
            super.showSessionInvalidAlert(entity);
        }
    }

    /**
     * 扫描过程中的自定义文字提示
     */
    static class CustomViewFinderView extends ViewFinderView {

        /**
         * Static and overwritten by every constructor, so all view finders share the last loaded
         * string.
         */
        public static String TIP_TEXT;
        /**
         * Assigned only by the single-argument constructor, which is the one both scanner-view
         * factories call.
         */
        public static String TIP_TEXT2;
        /**
         * Size in sp; init converts it to pixels for the paint.
         */
        public static final int TIP_TEXT_SIZE = 15;
        public final Paint PAINT = new Paint();

        public CustomViewFinderView(Context context) {
            super(context);
            TIP_TEXT = context.getString(R.string.barcode_tip);
            TIP_TEXT2 = context.getString(R.string.barcode_tip2);
            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            TIP_TEXT = context.getString(R.string.barcode_tip);
            init();
        }

        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setTextAlign(Paint.Align.CENTER);
            PAINT.setAntiAlias(true);
            // 字号单位换算
            float textPixelSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    TIP_TEXT_SIZE,
                    getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
        }

        @Override
        public void onDraw(final Canvas canvas) {
            super.onDraw(canvas);
            drawTipText(canvas);
        }

        private void drawTipText(final Canvas canvas) {
            // This can be null before the frame has been laid out, which is why the fixed fallback
            // positions are set below.
            final Rect frameRect = getFramingRect();
            float x, y, y2;

            //如果方框未配置好，则以下面10像素为基准
            y = 10;
            // The fallback second line sits 30 px below the fallback first line.
            y2 = 40;

            // The x value uses integer division, so left 101 and right 500 give 300. With bottom
            // 800 and a 30 px text size, y is 860 and y2 is 920.
            if (frameRect != null) {
                //中轴线
                x = (frameRect.left + frameRect.right) / 2;
                // y坐标加上字号，避免文字画在方框上边沿。
                y = frameRect.bottom + PAINT.getTextSize() + 30;
                y2 = y + 60;
            } else {
                x = canvas.getWidth() / 2f;
            }

            canvas.drawText(TIP_TEXT, x, y, PAINT);
            // The second tip line is drawn only when the default locale's language is not "zh".
            if (!Locale.getDefault().getLanguage().toLowerCase().equals("zh"))
                canvas.drawText(TIP_TEXT2, x, y2, PAINT);
        }
    }

}
