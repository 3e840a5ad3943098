/*
 * Opens the device-specific signature popup for a form field and returns the signed result to the
 * page, keeping per-field state in static maps keyed by fieldName plus affairId. The first request
 * for a key parses fieldValue into Properties, reads the size and signing parameters, and builds a
 * SignPopWindowEben. That window's result callback renders the signature through SignatureUtils
 * and sends it as a JSON array. Later requests for the key reuse the cached window; the static
 * callback is replaced on every call and cleared by clear.
 */
package com.rentedex.cmp.plugins.signature;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.plugins.signature.entity.HanderSignatureParm;
import com.rentedex.cmp.plugins.signature.entity.IntHight;
import com.rentedex.cmp.plugins.signature.entity.MJINGESignature;
import com.rentedex.cmp.plugins.signature.utile.FilePathUtils;
import com.rentedex.cmp.plugins.signature.utile.SignatureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签章控制
 */
public class SingnatureControlEben {
	/** 签章隐藏域 */
	public static Map<String, Properties> signMap;
	
	/**
	 * One window per key; the closure inside keeps the request JSON and sizes from the call that
	 * built it.
	 */
	public static Map<String,SignPopWindowEben> signPopWindowMap;
	/**
	 * 签章结果回调
	 */
	public static CallbackContext tCallbackContext;
	
	public static void clear(){
		if(signMap!=null){
			signMap.clear();
		}
		if(signPopWindowMap!=null){
			signPopWindowMap.clear();
		}
		if(tCallbackContext!=null){
			tCallbackContext=null;
		}
	}
	
	public void showSignPop(final Activity activity,View view,final JSONObject tempJson,CallbackContext tCallbackContext) throws JSONException{
		/**sd卡是否存在*/
		boolean sdCardExist = FilePathUtils.judgeIsExistSdCard();
		if (!sdCardExist) {
			Toast.makeText(activity, "无sd卡，不能进行签章操作", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (tempJson == null) {
			return;
		}
		// Replaced on each call, so a reused window reports to the newest caller.
		SingnatureControlEben.tCallbackContext = tCallbackContext;
		
		if (signMap == null) {
			signMap = new HashMap<String, Properties>();
		}
		if (tempJson.has("fieldName") && tempJson.get("fieldName") != null) {
			String fileName = tempJson.get("fieldName").toString();
			String key = fileName;
			if(tempJson.has("affairId")&& tempJson.get("affairId")!=null){
				String affairId = tempJson.get("affairId").toString();
				// For example, fieldName sign1 with affairId 42 yields the key sign142.
				key = key + affairId;
			}
			// Parsed once per key; later fieldValue changes for the same key are not picked up.
			if (!signMap.containsKey(key)) {
				Properties properties = SignatureUtils.getProperties(tempJson.get("fieldValue").toString());
				signMap.put(key, properties);
			}
			
			SignPopWindowEben signPopWindow = null;
			if(signPopWindowMap==null){
				signPopWindowMap = new HashMap<String, SignPopWindowEben>();
			}
			if(signPopWindowMap.containsKey(key)){
				signPopWindow = signPopWindowMap.get(key);
			}else{
				// Stays 100 by 100 if width or height is absent, because get throws before either
				// size is assigned.
				int w=100,h=100;
				try {
					String width = tempJson.get("width").toString();
					String  height = tempJson.get("height").toString();
					// The size text goes straight to getNum, which keeps digits only, so "120px"
					// gives 120. A zero result is kept as it is.
					w=Integer.valueOf(getNum(width));
					h=Integer.valueOf(getNum(height));
				} catch (Exception e) {
					Toast.makeText(activity, "无法获取控件宽高默认100*100", Toast.LENGTH_SHORT).show();
				}
				final int width=w; 
				final int hight=h; 
				HanderSignatureParm parm = new HanderSignatureParm();
				parm.width = width;
				parm.height = hight;
				if (tempJson.has("signatureListUrl")) {
					parm.signatureListUrl = tempJson.getString("signatureListUrl");
				}
				if (tempJson.has("signaturePicUrl")) {
					parm.signaturePicUrl = tempJson.getString("signaturePicUrl");
				}
				if (tempJson.has("hasSignetures")) {
					parm.hasSignetures = tempJson.getBoolean("hasSignetures");
				}
				if (tempJson.has("currentOrgID")) {
					parm.currentOrgID = tempJson.getString("currentOrgID");
				}
				if (tempJson.has("currentOrgName")) {
					parm.currentOrgName = tempJson.getString("currentOrgName");
				}
				if (tempJson.has("affairId")) {
					parm.affairId = tempJson.getString("affairId");
				}
				
				// A blank org name falls back to the user's name, or to the literal text null when
				// that is blank too.
				if (parm.currentOrgName == null || parm.currentOrgName.equals("")) {
					String userName = CMPUserInfoManager.getUserInfo().getUserName();
					if (userName == null || userName.trim().equals("")) {
						userName = "null";
					}
					parm.currentOrgName = userName;
				}
				
				final String name = parm.currentOrgName;
				signPopWindow = new SignPopWindowEben(activity, parm,new DrawSignViewEben.IReturnDate() {
					
					@Override
					public void selectDate(String dpath, String dsignName) throws JSONException {
						String path = dpath;
						//sign 判断是否有签章名称true签章名称false手写
						boolean sign = false;
						// A non-empty sign name marks a stamp rather than handwriting. Nothing is
						// returned unless a path is present.
						if(dsignName!=null && !"".equals(dsignName)){
							sign = true;
						}
						if (path != null && !"".equals(path)) {
							String fileName = tempJson.get("fieldName").toString();
							//校验映射关系是不是同一个
							String key = fileName;
							if(tempJson.has("affairId")&& tempJson.get("affairId")!=null){
								String affairId = tempJson.get("affairId").toString();
								key = key + affairId;
							}
							Properties properties = null;
							if (signMap.containsKey(key)) {
								properties = signMap.get(key);
							}
							IntHight intHight = new IntHight();
							String signPicPath = SignatureUtils.creatDisplayBitmap(name, path, properties, width, hight, false);
							String creatValueString = SignatureUtils.creatValueString(name, path, properties, width, hight, false,sign,intHight);
								// Only a fully rendered pair is sent. recordID and summaryID are
								// read with get and throw JSONException if absent.
								if (signPicPath != null && creatValueString != null) {
									List<MJINGESignature> listSignature = new ArrayList<MJINGESignature>();
									MJINGESignature mjingeSignature = new MJINGESignature();
									mjingeSignature.setFieldValue(creatValueString);
									mjingeSignature.setPicData(signPicPath);
									mjingeSignature.setFieldName(tempJson.get("fieldName").toString());
									mjingeSignature.setRecordID(tempJson.get("recordID").toString());
									mjingeSignature.setSummaryID(tempJson.get("summaryID").toString());
									mjingeSignature.setWidth(""+width);
									mjingeSignature.setHeight(""+hight);
									listSignature.add(mjingeSignature);
									setContentToForm(listSignature);
								}
						}
				}
				
				// Cancel is not reported to the page.
				@Override
				public void selectCancle() {
				}
				});
				signPopWindowMap.put(key, signPopWindow);
			}
			// New and reused windows are shown the same way; this window does not change
			// orientation.
			signPopWindow.showSignPopWindow(view);
		} else {
			Toast.makeText(activity, "fileName is null", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 签名保存成图片后，把图片和值返回
	 * 
	 * @param listData
	 */
	private void setContentToForm(List<MJINGESignature> listData) {
		try {
			// 绑定表单值
			Gson gson = new Gson();
			// Gson output is reparsed into an org.json array, the form Cordova's success accepts.
			JSONArray jsonArray = new JSONArray(gson.toJson(listData));
			if (tCallbackContext != null) {
				tCallbackContext.success(jsonArray);
			}
		} catch (Exception e) {
			if (tCallbackContext != null) {
				tCallbackContext.error("回设签章错误:" + e.toString());
			}
		}
	}
	
	/**
	 * Keeps only the digits and parses them, so a decimal point is lost: "12.5" becomes 125. Null,
	 * text without digits (Integer.valueOf of an empty string throws) or a value beyond int range
	 * gives 100.
	 */
	private int getNum(String str) {
		if(str==null) {
			return 100;
		}
		char[]  chars =str.toCharArray();
		str="";
		for(char c :chars ){
			if(c>='0' &&  c<='9'){
				str+=c;
			}
		}
		int num=100;
		try {
			num=Integer.valueOf(str);
		} catch (Exception e) {
		}
		return num;
	}
}
