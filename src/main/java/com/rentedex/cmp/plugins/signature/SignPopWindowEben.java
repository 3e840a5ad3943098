/*
 * Same popup shell as the standard signature window, but built around DrawSignViewEben. It fills
 * the activity's visible display frame, hosts the drawing view, maps the bar's cancel and OK taps
 * to the view's cancle and confirm, and on a result forwards it to the caller before dismissing.
 * Unlike the standard window it leaves screen orientation alone. It also hands itself to the
 * drawing view, and the OK button is exposed through getBtnOk.
 */
package com.rentedex.cmp.plugins.signature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.utils.ThemeColor;
import com.rentedex.cmp.plugins.signature.entity.HanderSignatureParm;

import org.json.JSONException;

/**
 * 
 * @name 签章弹出插件--定制版
 */
@SuppressWarnings("unused")
public class SignPopWindowEben implements View.OnClickListener{

	private Activity baseActivity;
	
	/**
	 * 获得签名图片的路径
	 */
	private String path = "";
	
	/**
	 * 获得签名填写的名字或日期
	 */
	private String signName = "";
	
	private TextView tvReturn;
	
	private TextView btnOK;
	
	private LayoutInflater mInflater;
	
	private View popContentView;
	
	private View drawSignViewEbenContent;
	
	DrawSignViewEben drawSignViewEben;
	
	PopupWindow pop;
	 
	Rect frame = new Rect();
	
	/**
	 * 签章引导弹出窗口
	 * @param baseActivity
	 */
	@SuppressWarnings("deprecation")
	public SignPopWindowEben(Activity baseActivity, HanderSignatureParm parm, final DrawSignViewEben.IReturnDate returnDate) {
		this.baseActivity = baseActivity;
		// 获得布局
		mInflater = (LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popContentView = mInflater.inflate(R.layout.sg_view_sign_pop, null);
		
		// 实例化签名界面
		drawSignViewEben = new DrawSignViewEben(mInflater,parm,baseActivity);
		// Back-reference set before the view is taken, giving the drawing view access to this
		// window.
		drawSignViewEben.setPopWindow(this);
		
		drawSignViewEbenContent = drawSignViewEben.getView();
		
		FrameLayout fl = (FrameLayout) popContentView.findViewById(R.id.fl_sign_content);
		fl.addView(drawSignViewEbenContent);
		
		tvReturn = (TextView) popContentView.findViewById(R.id.tv_bar_cancle);
		tvReturn.setTextColor(ThemeColor.getThemeColor());
		
		btnOK = (TextView) popContentView.findViewById(R.id.tv_bar_btnitem);
		btnOK.setTextColor(ThemeColor.getThemeColor());
		
		tvReturn.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		
		
		
		// Captured once; the popup's size and its show position both come from this frame.
		this.baseActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		
		// activity内容部分2--取屏幕中内容高度
		int height = frame.bottom - frame.top ;//屏幕高度
		int width = frame.right - frame.left;//屏幕宽度
		 
		// 建立签名填写框
		if (drawSignViewEben != null) {
			pop = new PopupWindow(popContentView, width,
					height, true);
			
			// The caller is notified before dismissal. No dismiss listener is installed, so
			// nothing else happens on close.
			drawSignViewEben.setReturn (new DrawSignViewEben.IReturnDate() {
				
				@Override
				public void selectDate(String dpath, String signName)
						throws JSONException {
					path = (dpath);
					
					SignPopWindowEben.this.signName = signName;
					returnDate.selectDate(dpath,signName);
					pop.dismiss();		
				}
				
				@Override
				public void selectCancle() {
					returnDate.selectCancle();
					pop.dismiss();		
				}
			});
			
			
			// Color 0 is fully transparent, so only the inflated layout is visible.
			ColorDrawable dw = new ColorDrawable(0);//可以直接设置android:background="#xxxxxxxx"	
	        pop.setBackgroundDrawable(dw);
		}
	}
	
	/**
	 * 显示签章弹出窗口
	 */
	public void showSignPopWindow(View view) {
		if (drawSignViewEben != null) {
			pop.showAtLocation(view, Gravity.NO_GRAVITY, frame.left,
					frame.top);
		}
	}

	/**
	 * Returns the OK button from the inflated bar, the same view that onClick compares against.
	 */
	public TextView getBtnOk() {
		return btnOK;
	}

	@Override
	public void onClick(View v) {
		// Taps are matched by identity against the two bar views; any other view is ignored.
		if (v==tvReturn) {
			if (drawSignViewEben != null) {
				drawSignViewEben.cancle();
			}
			
		}else if (v==btnOK) {
			if (drawSignViewEben != null) {
				drawSignViewEben.confirm();
			}
		}
		
		
	}
	
}
