/*
 * Opens a document for signing, taken from a JSON "data" extra that Gson parses into
 * ContentSignParam; if parsing fails, the activity ends at once. Font assets are copied to storage
 * on a worker thread. The first pre-draw after that copy creates DJContentView and opens the file.
 * The view reports the load result through mMyHandler. On success, onLoadAipFileSuccess applies
 * saved sign values, the licence and the pen settings from shared preferences, and shows the
 * toolbar. Toolbar clicks page through the document, toggle signing (with online authorization on
 * a worker thread), delete the user's last note, change pen width or save. Save writes back to the
 * same path and returns that path. save, back and destroy each release mDJContentView and set it
 * to null.
 */
package com.rentedex.cmp.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dianju.showpdf.DJContentView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContentSignActivity extends CMPBaseActivity implements View.OnClickListener {


    /**
     * Density cap for the pen width factor min(density, 3) / 3: density 2.0 gives about 0.67, and
     * 4.0 is capped to give 1.0.
     */
    private static final float MAX_DENSITY = 3.0f;

    /**
     * Widths offered by the pen popup; INIT_PEN_WIDTH is the fallback when no width has been
     * saved.
     */
    private static final int PEN_SMALL = 2;
    private static final int PEN_MID = 6;
    private static final int PEN_MAX = 10;
    private static final int INIT_PEN_WIDTH = PEN_MID;

    private DJContentView mDJContentView;
    private LinearLayout mLlContent;
    /**
     * Set from the login-forward reply in signAccredit; once true, later sign toggles skip every
     * network call.
     */
    private boolean mAccredit = false;
    /**
     * Lets the pre-draw listener create and add the content view only once.
     */
    private boolean mDJContentViewAdded;
    private LinearLayout mLlPrePage;
    private LinearLayout mLlSign;
    private CheckBox mCbSign;
    private LinearLayout mLlButton;

    private String mSDPath;
    /**
     * Set on the UI thread when the copy thread ends, even if copying failed, because copyfonts
     * catches its own exceptions.
     */
    private boolean mFontsCopied;
    private LinearLayout mLlChangePen;
    private LinearLayout mLlNextPage;
    private LinearLayout mLlDel;
    private LinearLayout mLlSave;

    private PopupWindow mPopWindow;
    /**
     * Rebuilt by delete() with each note id found for the user, in the order getNextNote returns
     * them.
     */
    private List<String> mNodeIdList = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    /**
     * Chosen in the pen popup and saved under "penWidth"; mPenColor is passed with it to
     * setPenProp.
     */
    private int mPenWidth;
    private int mPenColor;
    private ContentSignParam mContentSignParam;
    private static final String DJFONTS_DIR = "dianjufonts";
    private boolean mStop;

    /**
     * Created on the main thread, so messages the content view sends here run on the UI thread;
     * only what 10001 is handled, and an arg1 of 1 counts as success.
     */
    private Handler mMyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                if (msg.arg1 == 1) {
                    onLoadAipFileSuccess();
                } else {
                    Toast.makeText(ContentSignActivity.this, R.string.open_aip_file_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_sign_zw);

        // Every later step reads mContentSignParam, so without it the activity finishes before any
        // view setup.
        if (!checkIntentData()) {
            Toast.makeText(this, R.string.sign_data_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initView();
        // Resolved before the copy thread starts, because copyfonts and initDJContentView both
        // build the font directory from it.
        mSDPath = getSDCardPath(ContentSignActivity.this);
        // The flag is set and the redraw requested back on the UI thread; that redraw fires the
        // pre-draw listener, which creates the content view.
        new Thread(){
            @Override
            public void run() {
                copyfonts();
                ContentSignActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFontsCopied = true;
                        // onBackPressed may have set mLlContent to null while the copy was still
                        // running.
                        if (mLlContent != null) {
                            mLlContent.invalidate();
                        }
                    }
                });
            }
        }.start();
    }

    //获取并解析intent数据
    private boolean checkIntentData() {
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("data");
        boolean res = false;

        try {
            mContentSignParam = jsonStringToPojo(stringExtra, ContentSignParam.class);
            if (mContentSignParam != null) {
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private void initView() {
        mLlButton = (LinearLayout) findViewById(R.id.ll_button);
        mLlButton.setVisibility(View.INVISIBLE);


        mLlPrePage = (LinearLayout) findViewById(R.id.ll_pre_page);
        mLlNextPage = (LinearLayout) findViewById(R.id.ll_next_page);
        mLlSign = (LinearLayout) findViewById(R.id.ll_sign);
        mCbSign = (CheckBox) findViewById(R.id.cb_sign);

        mLlSave = (LinearLayout) findViewById(R.id.ll_save);
        mLlDel = (LinearLayout) findViewById(R.id.ll_del);
        mLlChangePen = (LinearLayout) findViewById(R.id.ll_change_pen);

        mLlContent = (LinearLayout) findViewById(R.id.ll_content);

        // The content view is created on the first pre-draw after the fonts are copied, once
        // mLlContent exists in the hierarchy. The flag stops it being created again on later
        // draws, and returning true lets each draw go ahead.
        mLlContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!mDJContentViewAdded && mFontsCopied) {
                    initDJContentView();
                }
                return true;
            }
        });

        // Editing tools are hidden unless canEdit is exactly the string "true", and also whenever
        // affairState is "4"; page buttons stay.
        if (!"true".equals(mContentSignParam.canEdit) || "4".equals(mContentSignParam.affairState)) {
            closeEditView();
        }
        mLlContent.invalidate();

        mLlPrePage.setOnClickListener(ContentSignActivity.this);
        mLlNextPage.setOnClickListener(ContentSignActivity.this);
        mLlSign.setOnClickListener(ContentSignActivity.this);
        mLlSave.setOnClickListener(ContentSignActivity.this);
        mLlDel.setOnClickListener(ContentSignActivity.this);
        mLlChangePen.setOnClickListener(ContentSignActivity.this);

        // Shown while signing is authorized; touches outside are ignored, and cancelling it with
        // back closes the activity.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.sign_auth_doing));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check covers save() and onBackPressed, which may already have released the
        // view; saveFile("") runs before disposal, as in onBackPressed.
        if (mDJContentView != null) {
            mDJContentView.saveFile("");
            mDJContentView.disposeResource();
            mDJContentView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pre_page:
                prePage();
                break;
            case R.id.ll_next_page:
                nextPage();
                break;
            case R.id.ll_sign:
                // Toggles the action between 4 and 0 and keeps the checkbox in step; only a switch
                // to 4 starts authorization, and a failed authorization sets it back to 0.
                if (mDJContentView.getCurrAction() == 4) {
                    mDJContentView.setCurrAction(0);
                    mCbSign.setChecked(false);
                } else {
                    mDJContentView.setCurrAction(4);
                    mCbSign.setChecked(true);
                    signAccredit();
                }
                break;
            case R.id.ll_save:
                save();
                break;
            case R.id.ll_del:
                delete();
                break;
            case R.id.ll_change_pen:
                showPopWindow();
                break;
        }
    }

    /**
     * With affairId "A1" and nodeName "N2", the note name prefix becomes "A1,N2"; delete() later
     * splits ids on that comma and matches the second part against nodeName.
     */
    private void initDJContentView() {
        mDJContentView = new DJContentView(this);

        mDJContentView.setMyhandler(mMyHandler);

        mDJContentView.setValue("SET_FONTFILES_PATH", mSDPath + File.separator + DJFONTS_DIR + File.separator);//设置字体路径
        mDJContentView.setValue("PREDEF_NOTE_NAME", mContentSignParam.affairId + "," + mContentSignParam.nodeName);//设置默认标识名前缀
        // Paths ending in ".aip" go to openTempFile, and any other path to openFile; the handler
        // set above is where a 10001 result is handled.
        if (mContentSignParam.aipFilePath.endsWith(".aip")) {
            mDJContentView.openTempFile(mContentSignParam.aipFilePath);
        } else {
            mDJContentView.openFile(mContentSignParam.aipFilePath); //打开pdf文件;
        }
        mLlContent.addView(mDJContentView);
        // Set right after addView so the draws that the new child triggers do not build a second
        // view.
        mDJContentViewAdded = true;
    }

    private void onLoadAipFileSuccess() {
        mLlButton.setVisibility(View.VISIBLE);

        //给印章对象赋编辑值
        if (mContentSignParam != null && !TextUtils.isEmpty(mContentSignParam.signDataStr)) {
            try {
                // nextValue picks the format. An object sets each key/value pair directly; an
                // array holds form entries with name, value and type. Any other shape is ignored.
                // A parse error skips the remaining entries, but licence and pen setup below still
                // run.
                Object jsonObject = new JSONTokener(mContentSignParam.signDataStr).nextValue();
                if(jsonObject instanceof JSONObject){//aip签名数据格式为json对象，键值对即签名数据
                    JSONObject jsonSign = (JSONObject)jsonObject;
                    Iterator<String> it = jsonSign.keys();
                    while(it.hasNext()){
                        String key = it.next();
                        String value = jsonSign.getString(key);
                        mDJContentView.setValue(key, value);
                    }
                }else if(jsonObject instanceof JSONArray){//表单签名数据格式
                    JSONArray jsonSigns = (JSONArray) jsonObject;
                    for (int i = 0; i < jsonSigns.length(); i++) {
                        // For example {"name":"agree","value":"1","type":"checkbox"} becomes
                        // setValueEx("agree", 3, 1, "").
                        JSONObject signData = jsonSigns.getJSONObject(i);
                        String signKeyName = signData.getString("name");
                        String signValue = signData.getString("value");
                        String signKeyType = signData.getString("type");
                        if("checkbox".equals(signKeyType)){
                            handleCheckboxType(mDJContentView, signKeyName, signValue);
                        }else if("radio".equals(signKeyType)){
                            // Radio entries ignore their name; their value is itself JSON array
                            // text of {text, value} items.
                            handleRadioType(mDJContentView, signValue);
                        }else{
                            if(signValue != null){
                                mDJContentView.setValue(signKeyName, signValue.toString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These are the same preferences notifyPenChange writes to. Missing keys fall back to
        // finger writing on, an empty licence, the mid pen width and color 0.
        SharedPreferences myPref = getSharedPreferences("djstandDemo", 0);

        boolean mRadioHandWrite = myPref.getBoolean("RADIOHANDWRITE", true);
        mDJContentView.setUseFingerWrite(mRadioHandWrite);

        String licStr = //初始化注册码
                myPref.getString("licStr", "");
        // The licence check is skipped when none is stored or when it starts with "x-". A
        // verifyLic result of 1 counts as success, and any other code is shown in the failure
        // toast.
        if (!licStr.equals("") && !licStr.startsWith("x-")) {
            int res = mDJContentView.verifyLic(licStr);
            if (res == 1) {
                Toast.makeText(this, R.string.sign_auth_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.sign_auth_failed, res), Toast.LENGTH_SHORT).show();
            }
        }

        // Diagonal in inches rounded up, so 5.24 becomes 6.
        int screenSize = (int) Math.ceil(getScreenSizeOfDevice());
        float density = getDeviceDensity();
        float penWidthFac = (density > MAX_DENSITY ? MAX_DENSITY : density) / MAX_DENSITY;

        int penWidth = myPref.getInt("penWidth", INIT_PEN_WIDTH);
        int penColor = myPref.getInt("penColor", 0);
        mDJContentView.setPenProp(penWidth, penColor);

        int totalPages = mDJContentView.getPageCount();
        // With one page or none, the page buttons are removed from the layout instead of just
        // hidden.
        if (totalPages <= 1) {
            mLlPrePage.setVisibility(View.GONE);
            mLlNextPage.setVisibility(View.GONE);
        } else {
            mLlPrePage.setVisibility(View.VISIBLE);
            mLlNextPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The value must be an integer string, and null maps to 0. A non-numeric value throws, and the
     * field is left unchanged.
     */
    private void handleCheckboxType(DJContentView djContentView, String signPoint, Object value) {
        try {
            int res = value == null ? 0 : Integer.parseInt(value.toString());
            djContentView.setValueEx(signPoint, 3, res, "");
        } catch (Exception e) {
        }

    }

    /**
     * Expects text like [{"text":"yes","value":"1"}] and sets each text key to its parsed value. A
     * non-integer value skips only that item, but a malformed array or item ends the loop.
     */
    private void handleRadioType(DJContentView djContentView, Object value) {
        if (value == null) return;
        try {
            JSONArray radioLabels = new JSONArray(value.toString());
            for (int i = 0; i < radioLabels.length(); i++) {
                JSONObject radioSign = radioLabels.getJSONObject(i);
                String key = radioSign.getString("text");
                String selected = radioSign.getString("value");
                try {
                    int res = value == null ? 0 : Integer.parseInt(selected);
                    djContentView.setValueEx(key, 3, res, "");
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Passes each found id back to getNextNote until it returns empty, then deletes only the last
     * note, and only if it belongs to this node.
     */
    private void delete() {
        String nextNote = mDJContentView.getNextNote(mContentSignParam.userName, "");
        mNodeIdList.clear();
        while (!TextUtils.isEmpty(nextNote)) {
            // Note strings are split on '.', and the second piece is the id; for example
            // "x.A1,N2_3" gives id "A1,N2_3", whose part after the comma, "N2_3", starts with
            // nodeName "N2", so it is deleted.
            String nodeId = nextNote.split("\\.")[1];
            nextNote = mDJContentView.getNextNote(mContentSignParam.userName, nodeId);
            mNodeIdList.add(nodeId);
        }

        //如果是最后一个，并且是自己节点的印章就删除
        if (mNodeIdList.size() > 0) {
            String lastNodeId = mNodeIdList.get(mNodeIdList.size() - 1);
            String[] split = lastNodeId.split("\\,");
            if (split[1].startsWith(String.valueOf(mContentSignParam.nodeName))) {
                mDJContentView.delNode(lastNodeId);
            }
        }
        // Refreshes even when nothing was deleted.
        mDJContentView.freshPDF();
    }

    private void prePage() {
        // The toast only warns; changePage(-1) is still called on the first page.
        if (mDJContentView.getCurrPage() == 0) {
            Toast.makeText(this, R.string.sign_first_page, Toast.LENGTH_SHORT).show();
        }
        mDJContentView.changePage(-1);
    }

    private void nextPage() {
        // As in prePage, changePage(1) still runs after the last-page toast.
        if (mDJContentView.getCurrPage() == (mDJContentView.getPageCount() - 1)) {
            Toast toast = Toast.makeText(this, R.string.sign_last_page, Toast.LENGTH_SHORT);
            //可以控制toast显示的位置
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        mDJContentView.changePage(1);
    }

    private void save() {
        // Writes back to the opened path, then releases the view and sets it to null so onDestroy
        // does not save again; the caller gets that path under "result".
        mDJContentView.saveFile(mContentSignParam.aipFilePath);
        mDJContentView.disposeResource();
        mDJContentView = null;

        Intent intent = new Intent();
        intent.putExtra("result", mContentSignParam.aipFilePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void signAccredit() {
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Network calls repeat on each toggle until mAccredit is true; after that, a
                // toggle only shows and dismisses the dialog.
                if (!mAccredit) {//只会授权一次
                    try {
                        // Without canEdit "true", no network call is made and the dialog is just
                        // dismissed.
                        if ("true".equals(mContentSignParam.canEdit)) {

                            String licRes = "";
                            // getLicOnline runs only when both url and name are non-empty strings.
                            // An "ok" reply ends authorization here without setting mAccredit, so
                            // the next toggle asks again.
                            if (!"".equals(mContentSignParam.aipValidateUrl) && !"".equals(mContentSignParam.aipValidateName)) {
                                licRes = mDJContentView.getLicOnline(mContentSignParam.aipValidateUrl, mContentSignParam.aipValidateName);
                            }

                            // After each blocking call, a closing activity gets no further calls
                            // or UI updates.
                            if (isFinishing()) return;
                            if (!licRes.equals("ok")) {
                                // Login-forward authorization against baseUrl plus "/dj.jsp", so a
                                // baseUrl of "/app" gives "/app/dj.jsp".
                                String djPageUrl = mContentSignParam.baseUrl + "/dj.jsp";

                                // 登录网页签章，签章合一是需要使用httpLoginCanForword进行授权.
                                String res = mDJContentView.httpLoginCanForword(djPageUrl, mContentSignParam.userName);
                                if (isFinishing()) return;
                                mAccredit = res.equals("ok");
                                // This runs on a worker thread, so leaving signing mode and the
                                // toast are posted to the UI thread.
                                if (!mAccredit) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDJContentView.setCurrAction(0);
                                            mCbSign.setChecked(false);
                                            Toast.makeText(ContentSignActivity.this, R.string.sign_not_auth, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // isShowing is read on the worker thread, but dismiss is posted to the UI thread.
                if (!isFinishing() && mProgressDialog.isShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Hides every editing button; page navigation stays usable for read-only documents.
     */
    private void closeEditView() {
        mLlDel.setVisibility(View.GONE);
        mLlSign.setVisibility(View.GONE);
        mLlSave.setVisibility(View.GONE);
        mLlChangePen.setVisibility(View.GONE);
    }

    /**
     * 拷贝字体到手机内存
     *
     */
    private void copyfonts() {
        // Copies all assets when the target directory is new or lacks any asset name. Existing
        // files are matched by name only, not by content.
        try {
            //获取assets目录下的字体文件
            String[] fontFileNames = getResources().getAssets().list(DJFONTS_DIR);
            // An empty assets folder returns early, and the caller still sets mFontsCopied.
            if (fontFileNames.length <= 0) {
                return;
            }
            File fontsDirFile = new File(mSDPath + File.separator + DJFONTS_DIR);
            boolean dirExists = fontsDirFile.exists();
            boolean isCopyFont;
            if (!dirExists) {
                fontsDirFile.mkdirs();
                isCopyFont = true;
            } else {
                isCopyFont = false;
            }

            if (!isCopyFont) {

                List<String> strings = Arrays.asList(fontsDirFile.list());
                for (String str : fontFileNames) {
                    if (!strings.contains(str)) {
                        isCopyFont = true;
                        break;
                    }
                }
            }

            if (isCopyFont) {
                for (String fontName : fontFileNames) {
                    copyAssetsFont(DJFONTS_DIR, fontName, fontsDirFile.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝字体
     *
     * @param arg1 assets目录字体文件夹名
     * @param arg2 字体文件名
     * @param arg3 存放路径
     */
    private void copyAssetsFont(String arg1, String arg2, String arg3) {
        // Streams one asset to arg3/arg2 in 1 KB chunks, overwriting any existing file; errors are
        // printed and swallowed, and both streams are closed in finally.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = getAssets().open(arg1 + File.separator + arg2);
            File f = new File(arg3, arg2);
            if (!f.exists()) {
                f.createNewFile();
            }
            outputStream = new FileOutputStream(f);

            int byteCount;
            byte[] b = new byte[1024];
            while ((byteCount = inputStream.read(b)) > 0) {
                outputStream.write(b, 0, byteCount);
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // 根据apilevel获取设备尺寸
    private double getScreenSizeOfDevice() {
        // Diagonal in inches: 1080 px and 1920 px at 420 dpi give sqrt(2.57² + 4.57²) ≈ 5.24. API
        // 17 and up use getRealSize, which includes system bars; older APIs use getSize, which
        // leaves them out.
        Point point = new Point();
        double diagonalPixels;
        if (Build.VERSION.SDK_INT >= 17) {
            getWindowManager().getDefaultDisplay().getRealSize(point);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            diagonalPixels = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));
        } else {
            getWindowManager().getDefaultDisplay().getSize(point);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            diagonalPixels = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));
        }
        return diagonalPixels;
    }

    //-----------------修改笔触宽度-------------------------------
    private void notifyPenChange() {
        closePopWindows();
        mDJContentView.setPenProp(mPenWidth, mPenColor);
        SharedPreferences.Editor editor = getSharedPreferences("djstandDemo", 0).edit();
        editor.putInt("penWidth", mPenWidth);
        editor.commit();
    }

    private void closePopWindows() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Inflates a new focusable popup on every call, placed three anchor widths to the right of the
     * pen button and 18 px below it.
     */
    private void showPopWindow() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.view_content_sign_pen_zw, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.tv_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPenWidth = PEN_SMALL;
                notifyPenChange();
            }
        });
        contentView.findViewById(R.id.tv_mid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPenWidth = PEN_MID;
                notifyPenChange();
            }
        });
        contentView.findViewById(R.id.tv_max).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPenWidth = PEN_MAX;
                notifyPenChange();
                mPopWindow.dismiss();
            }
        });

        //计算popWindow显示的位置
        mPopWindow.showAsDropDown(mLlChangePen, mLlChangePen.getWidth() * 3, 18);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mDJContentView != null) {
            mDJContentView.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mDJContentView != null) {
            mDJContentView.saveFile("");
            mDJContentView.disposeResource();
            mDJContentView = null;
        }
        mLlContent = null;
    }

    /**
     * Uses external storage when it is mounted, and otherwise the app's private files directory.
     */
    private String getSDCardPath(Context context) {

        boolean exist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);

        String sdpath = "";

        if (exist) {

            sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();

        } else {

            sdpath = context.getFilesDir().getAbsolutePath();

        }

        return sdpath;

    }


    /**
     * Display density scale, for example 2.75 at 440 dpi; it feeds the pen width factor.
     */
    private float getDeviceDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }


    /**
     * Filled by Gson from the "data" extra by matching field names. All fields are strings, so
     * canEdit must be the string "true", and missing keys stay null.
     */
    public class ContentSignParam {
        public String affairState;
        public String signDataStr;
        public String aipFilePath;
        public String aipValidateUrl;
        public String aipValidateName;
        public String nodeName;
        public String affairId;
        public String userName;
        public String canEdit;
        public String baseUrl;
    }

    /**
     * 将json字符串转成pojo，为空或解析失败时返回null
     */
    public static <T> T jsonStringToPojo(String jsonString, Class<T> clazz) {
        if (jsonString == null || "".equals(jsonString))
            return null;
        Gson gson = new GsonBuilder().create();
        T t = null;
        try {
            t = gson.fromJson(jsonString, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }


}
