/*
 * Builds the handwriting signature view for pen-input devices: it inflates a layout holding a
 * PennableLayout ink surface, restores the saved pen colour and width, and wires buttons for undo,
 * clear, pen picker and signature stamp selection. When a list URL is set, the stamps are fetched
 * in the background and the stamp button is shown once they arrive. Choosing a stamp asks for its
 * password, posts the name, password, id and affairId to the picture URL, and inserts the decoded
 * image onto the ink surface. confirm exports the ink scaled to the requested width, flattens it
 * on white, saves it to a file and hands the path and stamp name to the IReturnDate listener.
 */
package com.rentedex.cmp.plugins.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnovex.eink.api.PennableLayout;
import com.elnovex.penpanel.PenPanel;
import com.elnovex.widget.PenPickerView;
import com.google.gson.Gson;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.handler.CMPObjHttpResponseHandler;
import com.rentedex.cmp.lib_http.handler.CMPStringHttpResponseHandler;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.plugins.signature.entity.HanderSignatureParm;
import com.rentedex.cmp.plugins.signature.entity.MSignature;
import com.rentedex.cmp.plugins.signature.utile.FilePathUtils;
import com.rentedex.cmp.plugins.signature.utile.ImageUtile;
import com.rentedex.cmp.plugins.signature.utile.SignatureUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the revoke, clear and stamp buttons.
 */
public class DrawSignViewEben implements View.OnClickListener{
	private View mView;
	private LinearLayout mLlSign = null;

	/**
	 * Receives the saved path and stamp name from finish, or the cancel call; set through
	 * setReturn.
	 */
	private IReturnDate mReturnDate = null;
	private PennableLayout mPennableLayout;
	private PenPickerView mPenPickerView;
	private EditText mEtSignPasswd;
	/**
	 * Path of the last saved image; stays empty until confirm saves one.
	 */
	private String mPath = "";
	private String mSignName = "";
	/**
	 * Stays null until the list request succeeds with non-null data; showSignList treats null like
	 * an empty list.
	 */
	private List<MSignature> mSignList;
	private HanderSignatureParm mSignatureParm;
	private SignPopWindowEben mPopWindow;
	private Activity mBaseActivity;
	private InputMethodManager mInputMethodManager;
	private int mWidth;// 图片宽度
	/**
	 * Set after the first stamp is inserted, so the tip overlay appears only once per instance.
	 */
	private boolean mAlreadyAdd = false;

	/**
	 * Built with no Looper, so messages run on the thread that created this object; what 1 carries
	 * a stamp Bitmap to insert and what 3 reveals the stamp button after the list loads.
	 */
	final Handler drawSignHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Bitmap bitmap = (Bitmap) msg.obj;
					// A null bitmap, as sent when the password dialog is cancelled, is ignored.
					if(bitmap != null){
						int bitmapWidth = bitmap.getWidth();
						int bitmapHeight = bitmap.getHeight();
						if(bitmapWidth < 200 || bitmapHeight < 200){
							mPennableLayout.insertImage(100.0f, 100.0f, bitmap);
						}else {
							mPennableLayout.insertImage(100.0f, 100.0f, bitmap);
						}
						if(!mAlreadyAdd){
							showPromptView();
						}
						mPennableLayout.invalidate();
						mAlreadyAdd = true;
						// Inserting a stamp enables the pop window's OK button, so setPopWindow
						// must have been called before a stamp arrives.
						setBtnEnable(true);
					}
					break;
				case 3:
					if(mLlSign != null){
						mLlSign.setVisibility(View.VISIBLE);
					}
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 构造方法
	 * @param mInflater 布局加载器
	 * @param signatureParm 签章参数
	 * @param activity 页面所依附的activity
	 */
	public DrawSignViewEben(LayoutInflater mInflater , HanderSignatureParm signatureParm , Activity activity) {
		super();
		mBaseActivity = activity;
		mSignatureParm = signatureParm;
		try {
			mView = mInflater.inflate(R.layout.sg_draw_view_eben, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPennableLayout = (PennableLayout) mView.findViewById(R.id.inkEditior);
		mPennableLayout.setSideKeyEnable(true);
		mWidth = signatureParm.width;

		mView.findViewById(R.id.ll_signature_revoke).setOnClickListener(this);
		mView.findViewById(R.id.ll_signature_clear).setOnClickListener(this);

		mLlSign = (LinearLayout) mView.findViewById(R.id.ll_signature_dzqz);
		mLlSign.setOnClickListener(this);
		// The stamp button starts hidden and shows when the parameters say stamps exist or, later,
		// when the list has loaded.
		mLlSign.setVisibility(View.GONE);
		if(signatureParm.hasSignetures){
			mLlSign.setVisibility(View.VISIBLE);
		}

		// Pen settings persist in the private "pen" preferences; a stored 0 for colour or width
		// counts as unset, so the surface keeps its defaults.
		SharedPreferences sharedPreferences = mBaseActivity.getSharedPreferences("pen", Activity.MODE_PRIVATE);
		int colorIndex = sharedPreferences.getInt("color", 0);
		float widthIndex = sharedPreferences.getFloat("width", 0);
		if (colorIndex != 0)
			mPennableLayout.setStrokeColor(colorIndex);
		if (widthIndex != 0)
			mPennableLayout.setStrokeWidth(widthIndex);

		String pkgName = mBaseActivity.getPackageName();
		mPenPickerView = new PenPickerView(mBaseActivity, pkgName);
		// Each pen change applies to the surface at once and replaces the saved settings; clear()
		// drops every other key in that file first.
		mPenPickerView.onAdded(null, new PenPanel.Callback() {
			@Override
			public void sendPenChanged(Context context, PenPanel.Pen pen) {
				mPennableLayout.setStrokeColor(pen.getPenColor());
				mPennableLayout.setStrokeWidth(pen.getPenWidth());
				SharedPreferences settings = mBaseActivity.getSharedPreferences("pen", Activity.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = settings.edit();
				mEditor.clear();
				mEditor.putInt("color", pen.getPenColor());
				mEditor.putFloat("width", pen.getPenWidth());
				mEditor.commit();
			}
			});

        LinearLayout mLlSelPen = (LinearLayout) mView.findViewById(R.id.ll_sign);
		mLlSelPen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPenPickerView != null) {
					mPenPickerView.show(mBaseActivity, null);
				}
			}
		});

		mInputMethodManager = (InputMethodManager) mBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The list fetch is asynchronous, so it may still be loading when the user first taps the
		// stamp button.
		initSinglList();//加载签章列表
	}

	public View getView(){
		return mView;
	};

	public void confirm()
	{
		Rect rect = mPennableLayout.computeBounds(new Rect());
		int w = rect.width();
		int h = rect.height();
		Bitmap bitmap = mPennableLayout.export(rect, w, h);
		// Ink no wider than mWidth is exported at its own size, except on device models containing
		// either listed string, where both sides shrink to 30%: 300 by 100 becomes 90 by 30.
		if (mWidth >= w)
		{
			if (android.os.Build.MODEL.contains("80001") || android.os.Build.MODEL.contains("80008"))
			{
				int scaledWidth = (int) (w * 0.3); // 横向、竖向均按30%缩放
				int scaledHeight = (int) (h * 0.3);
				bitmap = mPennableLayout.export(rect, scaledWidth, scaledHeight);

			}
		} else
		{
			// Wider ink is scaled to mWidth with the aspect ratio kept: w 800, h 300, mWidth 400
			// gives scale 2 and height 150. The divisor falls back to w when mWidth is 0.
			double scale = (double) w / (mWidth == 0 ? w : mWidth);
			double exactHeight = h / scale;
			// DecimalFormat "0" rounds half-even to a whole number, so 150.5 becomes 150 and 151.5
			// becomes 152 before parseInt reads it back.
			java.text.DecimalFormat df = new java.text.DecimalFormat("0");
			int roundedHeight = Integer.parseInt(df.format(exactHeight));
			try
			{
				// If this export throws, bitmap keeps the full-size export taken above.
				bitmap = mPennableLayout.export(rect, mWidth, roundedHeight);
			} catch (Exception e)

			{
				e.printStackTrace();
			}
		}
		// Nothing is saved unless the surface reports a change; otherwise a tip toast shows and
		// the listener is not called.
		if (bitmap != null && mPennableLayout.isDataModified())
		{

			// The export is drawn over a white RGB_565 bitmap, so transparent areas come out white
			// in a PNG with no alpha.
			Bitmap bitmap2 = Bitmap
					.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas2 = new Canvas(bitmap2);
			canvas2.drawColor(Color.WHITE);
			canvas2.drawBitmap(bitmap, 0, 0, null);
			try
			{

				// Always overwrites "temp.png". If saving fails, a toast shows and the listener is
				// not called.
				mPath = ImageUtile.saveBitmapToFlie(bitmap2, "temp.png", FilePathUtils.getPath("temp"));
				finish();
			} catch (Exception e) {
				Toast.makeText(mBaseActivity, R.string.signature_error_1, Toast.LENGTH_SHORT).show();
			}

		}else{
			Toast.makeText(mBaseActivity, R.string.signature_tip_10, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only notifies the listener; the ink and the view are left as they are.
	 */
	public void cancle()
	{
		if (mReturnDate != null){
			mReturnDate.selectCancle();
		}
	}

	public void finish() {
		// Errors thrown by the listener, including JSONException, are printed and dropped.
		if (mReturnDate != null){
			try {
				mReturnDate.selectDate(mPath,mSignName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * selectDate gets the saved image path and the chosen stamp name, which is empty if no stamp
	 * was picked.
	 */
	public interface IReturnDate
	{
        void selectDate(String rootPath, String mSignName) throws JSONException;
        void selectCancle() ;
	}

	public void setReturn(IReturnDate rd){
		mReturnDate = rd;
	};

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.ll_signature_dzqz:
                // The stamp bitmap arrives from an HTTP callback, so it goes through
                // drawSignHandler instead of being inserted here.
                showSignList(mSignList,new DrawSignView.BitmapLoadInterface(){

					@Override
					public void returnBitMap(Bitmap map)
					{
						Message message = new Message();
						message.what = 1;
						message.obj = map;
                        drawSignHandler.sendMessage(message);
					}

				});
				break;
			case R.id.ll_signature_clear:
				clearInkEvent();
				break;
			case R.id.ll_signature_revoke:
				signatureBackEvent();
				break;
		}
	}

	// 撤消签名
	private void signatureBackEvent() {
			// undo runs only when the surface reports changes, so an untouched surface gets no
			// undo call.
			if(mPennableLayout.isDataModified()){
				mPennableLayout.undo();
			}
	}

	// 清除签名
	private void clearInkEvent() {
			// invalidate forces a redraw after clearing; mAlreadyAdd is not reset, so the tip
			// overlay will not show again.
			mPennableLayout.clear();
			mPennableLayout.invalidate();
	}

	public void setPopWindow(SignPopWindowEben popWindow){
		mPopWindow = popWindow;
	}
	// 设置确定按钮是否可点击
	private void setBtnEnable(boolean isClickable) {
		mPopWindow.getBtnOk().setEnabled(isClickable);
	}

	//加载签章列表
	private void initSinglList()
	{
		// The list is requested only while it is unset; with no list URL nothing is sent and the
		// button keeps the state the parameters gave it.
		if(mSignList == null){
			final String url = mSignatureParm.signatureListUrl;
			if(url == null || "".equals(url.trim())){
			}else{
				OkHttpRequestUtil.getAsync(url,new CMPObjHttpResponseHandler<List<MSignature>>() {
					@Override
					public void onSuccess(List<MSignature> data) {
						// A null body leaves the list unset and the button state unchanged.
						if(data == null){
							return ;
						}
						mSignList = data;
						Message message = new Message();
						message.what = 3;
						drawSignHandler.sendMessage(message);
					}

					@Override
					public void onError(String errorMessage) {
						Toast.makeText(mBaseActivity, R.string.signature_load_list_error, Toast.LENGTH_SHORT).show();
						LogUtils.e("加载签章列表错误" + errorMessage);
					}
				});
			}
		}
	}


	/**
	 * 显示输入密码dialog
	 *
	 * @param clickInerface 返回输入的密码，取消时返回null
	 */
	private void showEnterPassWordDialog(final DrawSignView.ButtonOnClickInerface clickInerface)
	{
		View titleView = LayoutInflater.from(mBaseActivity).inflate(R.layout.sg_enterpassword, null);
		// The password field is held in a member so both buttons can read it or hide the keyboard
		// from its window.
		mEtSignPasswd = (EditText) titleView.findViewById(R.id.edt_signe_enterpassword);
		Dialog alertDialog = new AlertDialog.Builder(mBaseActivity)
				.setTitle(mBaseActivity.getString(R.string.signature_password))
				.setView(titleView)
				.setPositiveButton(mBaseActivity.getString(R.string.common_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String password = mEtSignPasswd.getText().toString();
						if(password == null){
							password = "";
						}
						if(clickInerface != null){
							clickInerface.returnString(password);
						}
					}
				})
				.setNegativeButton(mBaseActivity.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel hides the keyboard and returns null, which showSignList turns
						// into a null bitmap for the handler.
						mInputMethodManager.hideSoftInputFromWindow(mEtSignPasswd.getWindowToken(), 0);
						if(clickInerface != null){
							clickInerface.returnString(null);
						}
					}
				}).create();
		// The dialog shows only while the activity is not finishing; otherwise the callback never
		// runs.
		if (mBaseActivity != null && !mBaseActivity.isFinishing())
		{
			alertDialog.show();
		}

	}

	private void getSigle(String markName ,long signatureID,String password, final DrawSignView.BitmapLoadInterface callback)
	{
		String url = mSignatureParm.signaturePicUrl;
		// With no picture URL nothing is requested and the callback is never called.
		if(url != null && !"".equals(url.trim())){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("markName",markName);
			params.put("password",password);
			params.put("signatureID",signatureID);
			params.put("affairId",mSignatureParm.affairId);
			// The map is sent as a JSON object with these four keys; Gson writes the long id as a
			// number.
			OkHttpRequestUtil.postAsync(url, new Gson().toJson(params), new CMPStringHttpResponseHandler() {
				@Override
				public void onSuccess(String data) {
					mInputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// A body of exactly "false" means the password was rejected; no bitmap is
					// returned then.
					if ("false".equals(data))
					{
						Toast.makeText(mBaseActivity, R.string.signature_tip_password_error,Toast.LENGTH_SHORT).show();
						return;
					}

					// Quotes are stripped and anything up to and including "base64," is cut off,
					// so "data:image/png;base64,XYZ" leaves XYZ for decoding into a bitmap.
					String bgd= data.replaceAll("\"", "");
					if(bgd.contains("base64,")){
						bgd = bgd.substring(bgd.indexOf("base64,") + "base64,".length());
					}
					Bitmap bitmap=SignatureUtils.getBitmapBySourceData(bgd);
					callback.returnBitMap(bitmap);
				}

				@Override
				public void onError(JSONObject errorMsg) {
					mInputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					Toast.makeText(mBaseActivity, R.string.signature_load_img_error, Toast.LENGTH_SHORT).show();
					LogUtils.e("加载签章图片错误" + errorMsg);
				}
			});
		}
	}

	/**
	 * 显示签章列表
	 *
	 * @param data 签章列表
	 * @param callback 签章图片回调
	 */
	private void showSignList(final List<MSignature> data, final DrawSignView.BitmapLoadInterface callback)
	{
		// An empty or not yet loaded list shows a no-stamp toast instead of the dialog.
		if (data == null || data.size() == 0)
		{
			Toast.makeText(mBaseActivity, R.string.signature_nosignture, Toast.LENGTH_SHORT).show();
			return;
		}
		int length = data.size();
		int flag = 0;
		Iterator<MSignature> it = data.iterator();

		// Names are copied in list order, so the dialog index maps straight back through
		// data.get(which).
		String[] str = new String[length];
		while (it.hasNext())
		{
			str[flag++] = (it.next().getMarkName());
		}
		AlertDialog alertDialog = new AlertDialog.Builder(mBaseActivity)
				.setTitle(mBaseActivity.getString(R.string.signature_tip_2))
				.setItems(str, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						final MSignature s = data.get(which);
						// The name is stored before the password step, so it stays set even if
						// that step is cancelled or fails.
						mSignName = s.getMarkName();
						showEnterPassWordDialog(new DrawSignView.ButtonOnClickInerface()
						{
							@Override
							public void returnString(String signaturePassword)
							{
								if (signaturePassword == null)
								{
									callback.returnBitMap(null);
									return;
								}
								getSigle(mSignName,s.getId(), signaturePassword,callback);

							}

						});
					}
				})
				.setIcon(null)
				.setNegativeButton(mBaseActivity.getString(R.string.common_cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create();
		if (mBaseActivity != null && !mBaseActivity.isFinishing())
		{
			alertDialog.show();
		}

	}

    //第一次弹出的提示
    private void showPromptView(){
        // Adds a dimmed full-size tip image as a child of the ink surface, placed at 100,100 from
        // the top left; tapping it removes it.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.x = 100;
        wmParams.y = 100;
        wmParams.dimAmount = 0.5f;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.flags = WindowManager.LayoutParams.FLAG_DITHER |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        wmParams.format = PixelFormat.TRANSLUCENT;

        wmParams.windowAnimations = 0;

        LayoutInflater inflater = (LayoutInflater)mBaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View ePromptView = inflater.inflate(R.layout.sign_prompt_eben, null);
        ImageView imgSignPrompt = (ImageView)ePromptView.findViewById(R.id.img_sign_pop);
        imgSignPrompt.setImageResource(R.drawable.eben_sign_tip);
        mPennableLayout.addView(ePromptView, wmParams);
        mPennableLayout.invalidate();
        ePromptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPennableLayout.removeView(ePromptView);
            }
        });
    }
}
