/*
 * Hosts the signature drawing view in a full-window, focusable popup and turns its confirm or
 * cancel result into a call to the caller's IReturnDate followed by dismissal. The constructor
 * records the activity's requested orientation, locks the screen to portrait, builds the popup and
 * wires the callbacks. showSignPopWindow then displays the popup over the activity's visible
 * display frame. Dismissal restores the recorded orientation, so a window shown again must lock
 * portrait anew, and the flag passed to showSignPopWindow decides that.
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
import com.rentedex.cmp.m3_base.utils.OrientationControl;
import com.rentedex.cmp.plugins.signature.entity.HanderSignatureParm;

import org.json.JSONException;

/**
 * 
 * @name 签章弹出插件
 */
@SuppressWarnings("unused")
public class SignPopWindow implements View.OnClickListener{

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
	
	/**
	 * Orientation requested before portrait was forced, which the dismiss listener restores. It is
	 * overwritten in the constructor and again on each re-show with flag false.
	 */
	private int lastOritantion = -1;
	
	private View popContentView;
	
	private View drawSignViewContent;
	
	DrawSignView drawSignView;
	
	PopupWindow pop;
	 
	/**
	 * Visible display frame of the activity, filled once in the constructor. It sizes the popup
	 * and gives its screen origin, so a reused window keeps the geometry it had when it was built.
	 */
	Rect frame = new Rect();
	/**
	 * 签章引导弹出窗口
	 * @param baseActivityy
	 */
	@SuppressWarnings("deprecation")
	public SignPopWindow(Activity baseActivityy, HanderSignatureParm parm, final DrawSignView.IReturnDate returnDate) {
		baseActivity = baseActivityy;
		
		// Must be read before the portrait lock below, otherwise the value restored on dismiss
		// would already be portrait.
		lastOritantion = baseActivity.getRequestedOrientation();
		// 签章弹出窗口中界面的方向始终为竖向
		OrientationControl.routeScreenOrientation(baseActivity,
				"portrait");
		OrientationControl.removeSensorListener();
		// 获得布局
		mInflater = (LayoutInflater) baseActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popContentView = mInflater.inflate(R.layout.sg_view_sign_pop, null);
		
		
		// 实例化签名界面
		 drawSignView = new DrawSignView(mInflater, parm,baseActivityy);
		
		// The drawing view's content goes inside the layout's fl_sign_content frame, alongside the
		// bar that holds the cancel and OK buttons.
		drawSignViewContent = drawSignView.getView();
		FrameLayout fl = (FrameLayout) popContentView.findViewById(R.id.fl_sign_content);
		fl.addView(drawSignViewContent);
		tvReturn = (TextView) popContentView.findViewById(R.id.tv_bar_cancle);
		tvReturn.setTextColor(ThemeColor.getThemeColor());
		btnOK = (TextView) popContentView.findViewById(R.id.tv_bar_btnitem);
		btnOK.setTextColor(ThemeColor.getThemeColor());
		tvReturn.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		
		
		// activity内容部分1--取屏幕框架位置
		baseActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		
		// activity内容部分2--取屏幕中内容高度
		int height = frame.bottom - frame.top ;//屏幕高度
		// The popup matches the visible area; for example, a frame from top 72 to bottom 2400
		// gives a height of 2328.
		int width = frame.right - frame.left;//屏幕宽度
		 
		// 建立签名填写框
		if (drawSignView != null) {
			pop = new PopupWindow(popContentView, width,
					height, true);
			
			// Records the result, forwards it to the caller, then dismisses. Dismissal fires the
			// listener that restores orientation.
			drawSignView.setReturn (new DrawSignView.IReturnDate() {
				
				@Override
				public void selectDate(String dpath, String signName)
						throws JSONException {
					path = (dpath);
					
					SignPopWindow.this.signName = signName;
					returnDate.selectDate(dpath,signName);
					pop.dismiss();		
				}
				
				@Override
				public void selectCancle() {
					returnDate.selectCancle();
					pop.dismiss();		
				}
			});
			
			
			// Color 0 is fully transparent, so only the inflated layout shows.
			ColorDrawable dw = new ColorDrawable(0);//可以直接设置android:background="#xxxxxxxx"	
	        pop.setBackgroundDrawable(dw);
	        
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					/** 恢复屏幕方向。 */
					baseActivityy.setRequestedOrientation(lastOritantion);
				}
			});
		}
	}
	
	/**
	 * 显示签章弹出窗口，flag为false时重新锁定竖屏
	 */
	public void showSignPopWindow(View view,boolean flag) {
		if (drawSignView != null) {
			// flag is false when the window is reused. Its earlier dismissal restored the old
			// orientation, so the current orientation is saved and portrait is locked again.
			if(!flag){
				lastOritantion = baseActivity.getRequestedOrientation();
				// 签章弹出窗口中界面的方向始终为竖向
				OrientationControl.routeScreenOrientation(baseActivity,
						"portrait");
				OrientationControl.removeSensorListener();
			}
			// With NO_GRAVITY the offsets are measured from the screen's top-left, placing the
			// popup at the frame's corner.
			pop.showAtLocation(view, Gravity.NO_GRAVITY, frame.left,
					frame.top);
		}
	}

	@Override
	public void onClick(View v) {
		if (v==tvReturn) {
			if (drawSignView != null) {
				drawSignView.cancle();
			}
			
		}else if (v==btnOK) {
			if (drawSignView != null) {
				drawSignView.confirm();
			}
		}
		
		
	}
	
}
