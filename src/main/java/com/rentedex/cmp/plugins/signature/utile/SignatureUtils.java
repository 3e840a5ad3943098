/*
 * Reads and writes an electronic signature record: base64 text that decodes to UTF-8 key=value
 * lines, where UserList holds comma-separated user ids, each id maps to a base64 PNG stamp, and
 * AllPosition holds an x,width,y,height box. initSignatureData and getPicInfoForDocument decode
 * records into one composite PNG for display. creatDisplayBitmap and creatValueString place a page
 * image below a transparent band of the AllPosition height and put stamps into that band.
 * writeDataToStr merges a new stamp into the properties and re-encodes them in the format
 * parseSignatureData reads. The bitmap helpers recycle the bitmaps they consume, so callers must
 * not reuse a bitmap after passing it in.
 */
package com.rentedex.cmp.plugins.signature.utile;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.rentedex.cmp.common.utils.BASE64DecoderUtil;
import com.rentedex.cmp.plugins.signature.entity.IntHight;
import com.rentedex.cmp.plugins.signature.entity.SignatureData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子签章工具类
 */
public class SignatureUtils {

	/**
	 * Keys of the decoded property text; per-user entries are keyed by the user id plus a suffix,
	 * so user u1 has u1Position, u1HasCASign and u1Modified, while u1 alone holds the stamp image.
	 */
	private static final String C_sSignatureKey_CommaSep = ",";
	private static final String C_sSignatureKey_UserList = "UserList";
	private static final String C_sSignKey_Position = "Position";
	private static final String C_sSignKey_UserCount = "UserCount";
	private static final String C_sSignKey_UserList = "UserList";
	private static final String C_sSignKey_AllPosition = "AllPosition";
	private static final String C_sSignKey_HasCASign = "HasCASign";
	private static final String C_sSignKey_Modified = "Modified";
	private static final String C_sSignKey_Version = "Version";

	private static final String TAG = "signature";

	/**
	 * 初始化表单中所有的电子签章涉及到的数据
	 * @param vals
	 * @param callbackContext
	 */
	public static void initSignatureData(JSONObject vals, CallbackContext callbackContext){
		// Each element of the value array that has fieldValue gets a picData member with the
		// composite PNG; the same, now modified array is returned through success, and elements
		// whose record fails to decode are left without picData.
		try {
			JSONArray val = vals.getJSONArray("value");
			if (val != null && val.length() > 0) {
				for (int i = 0; i < val.length(); i++) {
					JSONObject json = val.optJSONObject(i);
					if(json.has("fieldValue")) {
						SignatureData pd = getPicInfoForDocument(json.getString("fieldValue"));
						if (pd != null) {
							//获取成功
							json.put("picData",pd.getPicData());
						}
					}
				}
			}
			callbackContext.success(val);
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing value array or a failed JSON write ends the whole call with an error, and
			// no partial array is sent.
			callbackContext.error("生成签章图片错误");
		}
	}

	/**
	 * 获取电子签章相关信息，显示文档中所有签章图片
	 * @param signatureData
	 * @return
	 */
    public static SignatureData getPicInfoForDocument(String signatureData){
    	// Returns null when the record cannot be decoded, lacks UserList, or any listed stamp
    	// fails to decode; a listed user with an empty stamp is skipped, and if that leaves
    	// nothing in the single-user case the SignatureData is returned without picData.
    	SignatureData pd = new SignatureData();
    	Properties binderProp = getPicData(signatureData);
    	if(binderProp == null) return null;
		String signatureUserList = binderProp.getProperty(C_sSignatureKey_UserList);
	    if(signatureUserList == null) return null;
		// A trailing separator adds no element, since split drops trailing empty strings: UserList
		// "u1,u2," yields two ids, and each id is then looked up as its own key to get that user's
		// base64 stamp.
		String srcData[] = signatureUserList.split(C_sSignatureKey_CommaSep);
		int userList_length = srcData.length;
		String[] userList = new String[userList_length];
		for (int i = 0,j=0; i < userList_length; i++,j++) {
			userList[j] = binderProp.getProperty(srcData[i]);
		}
		String base64pic = "";
		if(userList != null && userList_length > 0) {
			Bitmap mergeBitmap = null;
			Canvas canvas = null;
			//根据签章个数来判断是直接显示还是合成
			if(userList_length > 1) {		//多签章需要按照原始坐标合成
				// Several stamps share one canvas sized from AllPosition fields 1 and 3:
				// "0,300,0,120," gives a 300x120 base, while fewer than four fields or non-numeric
				// values fall back to 10x10.
				String[] position = binderProp.get(C_sSignKey_AllPosition).toString().split(C_sSignatureKey_CommaSep);
				int w = 10, h = 10;
				if(position != null && position.length >= 4) {
					try {
						w = Integer.valueOf(position[1]);
						h = Integer.valueOf(position[3]);
					}catch(Exception e) {}
				}
				mergeBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);	//生成合成签章的底图
				canvas = new Canvas(mergeBitmap);
			}
			for (int m = 0; m < userList_length; m++) {
				String signatureData1 = userList[m];
				if(signatureData1 != null && !signatureData1.equals("")){
					InputStream bais = null;
					try{
						// A stamp that fails base64 or image decoding aborts the whole method with
						// null rather than skipping that user.
						bais = new ByteArrayInputStream(BASE64DecoderUtil.decodeBuffer(signatureData1));
					}catch(IOException e){
						e.printStackTrace();
						return null;	//读取签章数据错误
					}
					BufferedInputStream bis = new BufferedInputStream(bais);
					Bitmap  bitmap = BitmapFactory.decodeStream(bis);
					if(bitmap == null) return null;	//读取签章数据错误
					// Background erasing only runs on API 19 and later; on older devices stamps
					// keep their opaque background, so later stamps can cover earlier ones.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						bitmap = eraseBG(bitmap);	//去除白色背景
					}
					if(userList_length == 1){
						mergeBitmap = bitmap;
					}else{
						// Every stamp is drawn at the canvas origin with no offset, and each one
						// is recycled right after drawing.
						canvas.drawBitmap(bitmap, 0, 0, null);
						canvas.save();
						bitmap.recycle();	//释放内存
					}
				}
			}

			if(mergeBitmap == null) {
				return pd;
			}else {
				OutputStream tos = null;
				try{
					tos = new ByteArrayOutputStream();
					// PNG keeps the transparency made by eraseBG; the merged bitmap is recycled in
					// finally, so it cannot be used after this block.
					mergeBitmap.compress(CompressFormat.PNG, 100, tos);
					base64pic = BASE64DecoderUtil.encode(((ByteArrayOutputStream)tos).toByteArray());
					pd.setType(2);
				}finally{
					if(tos != null)	try {tos.close();}catch(Exception e) {}
					mergeBitmap.recycle();
				}
			}
			pd.setPicData(base64pic);
		}
		return pd;
	}

	/**
	 * 擦除白色背景
	 * @param bitmap	图片对象
	 * @return
	 */
	@SuppressLint("NewApi")
	private static Bitmap eraseBG(Bitmap bitmap){
		// Works on a mutable ARGB_8888 copy, reading pixels from the source and writing results
		// into the copy; only pixels exactly equal to one of the two constants become 0, which is
		// fully transparent, so near-matching edge pixels stay. The source bitmap is not recycled
		// here.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Bitmap bmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
		bmap.setHasAlpha(true);

		// One ARGB int per pixel, row by row with stride w; a 200x80 stamp needs 16,000 ints.
		int[] arrayColor = new int[w*h];
		bitmap.getPixels(arrayColor, 0, w, 0, 0, w, h);
		int groundColor = -1;
		int grayColor = -65794;
		for(int i=0; i<arrayColor.length; i++) {
			if(arrayColor[i] == groundColor || arrayColor[i] == grayColor){
				arrayColor[i]=0;
			}
		}
		bmap.setPixels(arrayColor, 0, w, 0, 0, w, h);
		return bmap;
	}

	private static Properties getPicData(String picData){
		// Null or empty input and base64 decode failures both yield null, which
		// getPicInfoForDocument treats as no picture.
		if(picData == null || picData.equals("")) return null;
    	Properties props = null;
    	try{
			props = parseSignatureData(BASE64DecoderUtil.decodeBuffer(picData), "utf-8");
		}catch(IOException e){}
		return props;
	}

	/**
	 * Splits each line at its first '=', so values keep any further '=' characters such as base64
	 * padding; lines without '=' are skipped, a later duplicate key overwrites the earlier one,
	 * and null or empty data gives an empty Properties.
	 */
	private static Properties parseSignatureData(byte[] data, String charset) throws IOException
    {
    	Properties rs = new Properties();
		if((data!=null) && (data.length>0)){
			InputStream is = new ByteArrayInputStream(data);
			InputStreamReader reader = new InputStreamReader(is,charset);
			BufferedReader br = new BufferedReader(reader);
	        String line;
	        int indx;
	        while ((line = br.readLine()) != null)
	        {
	          indx = line.indexOf("=");
	          if(indx >= 0){
	        	 rs.setProperty(line.substring(0, indx), line.substring(indx+1));
	          }
	        }
		}
        return rs;
    }

	/**
	 * 获取签章内容
	 * @param signatureData
	 * @return
	 */
	public static Properties getProperties(String signatureData) {
		// Unlike getPicData, a base64 decode failure returns the empty Properties created here
		// instead of null; only null or empty input returns null.
		if(signatureData == null || signatureData.equals("")) return null;
		Properties props = new Properties();
		try{
			props = parseSignatureData(BASE64DecoderUtil.decodeBuffer(signatureData), "utf-8");
		}catch(IOException e){}
		return props;
	}

	/**
	 * Builds a base64 PNG of the page image at bgBitmapPath with all listed stamps above it:
	 * stamps are drawn onto a layer of AllPosition's width and height, the page is scaled and
	 * shifted down by that height, and the two are merged. With "clean" as the path no page image
	 * is made, so null is returned.
	 */
	public static String creatDisplayBitmap(String userID, String bgBitmapPath, Properties sigProps,
											int dialogWidth, int dialogHeight, boolean docIsCaSign) {
		if((userID!=null) && (bgBitmapPath != null) ) {
			Bitmap mBmp = null;
			Bitmap bgBitmap = null;
			int rWidth = 0, sHight = 0;
			int bWidth;
			int scaleWidth = dialogWidth;
			if(sigProps != null) {
				try {
					String displayList = sigProps.getProperty(C_sSignKey_UserList);
					if(displayList==null) return null;

					// The stamp layer is created only when AllPosition has exactly four fields,
					// e.g. "0,300,0,120," gives a 300x120 bitmap; non-numeric sizes return null.
					String[] allPosition = sigProps.getProperty(C_sSignKey_AllPosition).split(C_sSignatureKey_CommaSep);
					if (allPosition.length == 4) {
						try {
							rWidth = Integer.valueOf(allPosition[1]);
							sHight = Integer.valueOf(allPosition[3]);
							bgBitmap=Bitmap.createBitmap(rWidth, sHight, Bitmap.Config.ARGB_8888); //底图
							Canvas canvas=new Canvas(bgBitmap);
							canvas.drawBitmap(bgBitmap, 0, sHight, null);
						}catch(Exception e) {
							return null;
						}
					}

					// Stamps are drawn at the layer's origin; a failure here, such as a stamp that
					// decodes to null, is caught by the outer catch, which stops drawing the
					// remaining users but keeps the layer.
					Canvas canvas=new Canvas(bgBitmap);
					String[] userList = displayList.split(C_sSignatureKey_CommaSep);
					int n = userList.length;
					for (int i = 0; i < n; i++) {
						Bitmap bm = getBitmapBySourceData(sigProps.getProperty(userList[i]));
						canvas.drawBitmap(bm, 0, 0, null);
						bm.recycle();
					}
				}catch(Exception e) {}
			}

			if(!bgBitmapPath.equals("clean")) {
				Bitmap aBmp = BitmapFactory.decodeFile(bgBitmapPath);			//原始图片
				// The target width is the larger of the AllPosition width and dialogWidth; a wider
				// page is shrunk to it keeping its aspect ratio, e.g. a 1600x1200 page with target
				// 800 gives scale 2.0 and an 800x600 thumbnail, while narrower pages are kept as
				// they are.
				bWidth = rWidth>dialogWidth?rWidth:scaleWidth;
				int mWidth = aBmp.getWidth();
				int mHight = aBmp.getHeight();
				float widthScale = (float)mWidth/bWidth;
				if(widthScale>(float)1.0){
					int sWidth = bWidth;
					int sHight1 = (int)Math.ceil(mHight/widthScale);
					mBmp = ThumbnailUtils.extractThumbnail(aBmp, sWidth, sHight1);
				}else{
					mBmp = aBmp;
				}
				// A nonzero stamp height reserves a transparent band of that height above the
				// page.
				if(sHight != 0){
					Bitmap newBg=Bitmap.createBitmap(bWidth, mBmp.getHeight()+sHight, Bitmap.Config.ARGB_8888); //底图
					Canvas canvas=new Canvas(newBg);
					canvas.drawBitmap(mBmp, 0, sHight, null);
					mBmp.recycle();
					mBmp = newBg;
				}
			}

			//合成新的图片
			if(mBmp == null) 
				return null;
			
			// synthesisBitmapOver draws its first argument underneath, so the stamp layer lies
			// below the page image; being exactly as tall as the reserved band, it shows there,
			// and both inputs are recycled.
			if(bgBitmap != null){
				mBmp = synthesisBitmapOver(bgBitmap, mBmp);
			}

			//转化为base64
			return base64Bitmap(mBmp);
		}
		return null;
	}

	/**
	 * Produces a new encoded record for userID: the page image at rect is scaled and given a top
	 * band as in creatDisplayBitmap, this user's listed stamp is merged under it, the final height
	 * goes out through h, and writeDataToStr stores the image as the user's stamp. Returns null
	 * when userID or rect is null, UserList is missing, or rect is "clean".
	 */
	public static String creatValueString(String userID, String rect, Properties sigProps,
								   int dialogWidth, int dialogHeight, boolean docIsCaSign, boolean userIsCaSign, IntHight h) {
		if ((userID != null) && (rect != null)) {
			String signData1 = null;
			Bitmap mBmp = null;
			int rWidth = 0,sHight = 0;
			int bWidth;
			int scaleWidth = dialogWidth;
			if(sigProps != null) {
				try {
					String displayList = sigProps.getProperty(C_sSignKey_UserList);
					if(displayList==null) return null;

					String[] userList =  displayList.split(C_sSignatureKey_CommaSep);
					int n = userList.length;

					for(int i = 0; i< n;i++) {
						// Only the stamp of the user matching userID is kept here; other users'
						// stamps are carried over by writeDataToStr through sigProps.
						if(userID.equals(userList[i])) {
							signData1 = sigProps.getProperty(userList[i]);
						}
					}
				}catch(Exception e) {}
			}

			if(!rect.equals("clean")) {
			
				if(sigProps != null) {
					String[] allPosition = sigProps.getProperty(C_sSignKey_AllPosition).split(C_sSignatureKey_CommaSep);
					if(allPosition.length == 4) {
						try {
							rWidth =  Integer.valueOf(allPosition[1]);
							sHight = Integer.valueOf(allPosition[3]);
						}catch(Exception e) {}
					}
				}
					
				Bitmap aBmp = BitmapFactory.decodeFile(rect);			//原始图片
				int mWidth = aBmp.getWidth();
				int mHight = aBmp.getHeight();
				bWidth = rWidth>dialogWidth?rWidth:scaleWidth;
				
				float widthScale = (float)mWidth/bWidth;
				if(widthScale>(float)1.0){
					int sWidth = bWidth;
					int sHight1 = (int)Math.ceil(mHight/widthScale);
					mBmp = ThumbnailUtils.extractThumbnail(aBmp, sWidth, sHight1);
				}else{
					mBmp = aBmp;
				}
				if(sHight != 0) {
					Bitmap newBg=Bitmap.createBitmap(bWidth, mBmp.getHeight()+sHight, Bitmap.Config.ARGB_8888);
					Canvas canvas=new Canvas(newBg);
					canvas.drawBitmap(mBmp, 0, sHight, null);
					mBmp.recycle();
					mBmp = newBg;
				}
			}
			if(mBmp == null) {
				return null;
			}else {
				Bitmap obj = mBmp;
				if(signData1 != null) {
					Bitmap userBmp = getBitmapBySourceData(signData1);
					if(userBmp != null) {
						obj = synthesisBitmapOver(userBmp, mBmp);
					}
				}
				// Out-parameter giving the caller the final record image height.
				h.hight = obj.getHeight();
				String ext = "";
				try{
					// The part after the last '.' is taken as the extension; with no '.',
					// lastIndexOf gives -1 and the whole path is used.
					ext = rect.substring(rect.lastIndexOf(".")+1);
				}catch (Exception e){}
				return writeDataToStr(sigProps, obj, userID, userIsCaSign,ext);
			}
		}
		return null;
	}

	/**
	 * Copies all non-empty properties, adds curId to UserList if absent, resets its Position to
	 * the full image box, widens AllPosition to cover the image, and stores the image as curId's
	 * stamp with CA and Modified flags. Everything is then serialized as key=value lines in UTF-8
	 * base64. The signature bitmap is recycled by base64Bitmap.
	 */
	private static String writeDataToStr(Properties sigProps, Bitmap signature, String curId, boolean isCa, String ext) {
		Map map = new HashMap();

		int w =signature.getWidth();
		int h = signature.getHeight();

		try {
			if(sigProps !=null ){
				Set<Entry<Object, Object>> set = sigProps.entrySet();
				if (set!=null){
					Iterator<Entry<Object, Object>> it = set.iterator();
					while(it.hasNext()) {
						Entry<Object, Object>  next = it.next();
						String key =next.getKey().toString();
						String value = next.getValue().toString();
						if (value!=null && !"".equals(value)){
							map.put(key, value);
						}
					}
				}

				String userList = (String)map.get(C_sSignatureKey_UserList);
				String[] users =null;
				if(userList!=null){
					users = userList.split(C_sSignatureKey_CommaSep);
				}
				// The flag becomes true when curId is already listed and the list is then left
				// unchanged; otherwise, for example, "a,b," becomes "a,b,c," with UserCount "3".
				boolean isNewSig=false;
				if(users!=null){
					for(String user:users){
						if(curId.equals(user)){
							isNewSig=true;
						}
					}
				}
				if(!isNewSig){
					if(userList!=null && !"".equals(userList)){
						map.put(C_sSignKey_UserCount, ""+(userList.split(C_sSignatureKey_CommaSep).length+1));
					}
					map.put(C_sSignatureKey_UserList,userList+curId+C_sSignatureKey_CommaSep);
				}
			}else{
				// With no record to extend, or after any failure while copying, a one-user header
				// is written; entries already copied stay in the map.
				map.put(C_sSignKey_Version, "6.0.0.icon_launcher");
				map.put(C_sSignKey_UserList, curId+C_sSignatureKey_CommaSep);
				map.put(C_sSignKey_UserCount, "1");
			}

		}catch(Exception e) {
			map.put(C_sSignKey_Version, "6.0.0.icon_launcher");
			map.put(C_sSignKey_UserList, curId+C_sSignatureKey_CommaSep);
			map.put(C_sSignKey_UserCount, "1");
		}

		// Both branches write the same value, so the user's Position is always "0,w,0,h," for the
		// new image.
		if(map.containsKey(curId+C_sSignKey_Position)){
			map.put(curId+C_sSignKey_Position, "0,"+w+","+0+","+h+",");
		}else{
			map.put(curId+C_sSignKey_Position, "0,"+w+","+0+","+h+",");
		}
		if (map.containsKey(C_sSignKey_AllPosition)) {

			int newH = 0;
			int newW = 0;

			String allPosition = (String)map.get(C_sSignKey_AllPosition);
			String[]  allPosition_arr= allPosition.split(C_sSignatureKey_CommaSep);
			// Width and height each grow to the larger of the stored and new size while the x and
			// y fields are kept: stored "0,300,0,120," with a 400x100 image becomes
			// "0,400,0,120,".
			int allWidth = Integer.valueOf(allPosition_arr[1]);
			int allHight = Integer.valueOf(allPosition_arr[3]);

			newH = h;
			newW = w;

			if(h <= allHight ) newH = allHight;

			if(w <= allWidth ) newW = allWidth;

			map.put(C_sSignKey_AllPosition, allPosition_arr[0]+","+newW+","+allPosition_arr[2]+","+newH+",");
		}else{
			map.put(C_sSignKey_AllPosition, "0,"+w+","+0+","+h+",");
		}
		
		map.put(curId, base64Bitmap(signature));

		if(isCa) {
			map.put(curId+C_sSignKey_HasCASign, "1");
		}else {
			map.put(curId+C_sSignKey_HasCASign, "0");
		}


		map.put(curId+C_sSignKey_Modified, "-1");

		// HashMap iteration order is unspecified, so line order varies; parseSignatureData does
		// not depend on order.
		StringBuffer buffer = new StringBuffer(3000);
		Set<String> strings = map.keySet();
		for (String str :strings){
			buffer.append(str);
			buffer.append("=");
			buffer.append((String)map.get(str));
			buffer.append("\n");
		}

		String substring =buffer.toString();
		byte[] bytes=null;
		try {
			bytes = substring.getBytes("utf8");
		} catch (UnsupportedEncodingException e) {
		}
		String authority = BASE64DecoderUtil.encode(bytes);
		// Removes line feeds so the record is a single-line string.
		return authority.replace("\n","");
	}

	/**
	 * Draws bgBitmap into mBitmap with its top at y = sHight, recycles bgBitmap and returns
	 * mBitmap, which must be mutable because a Canvas is built on it.
	 */
	private static Bitmap synthesisBitmapFollow (Bitmap mBitmap, Bitmap bgBitmap, int sHight){
		Canvas canvas=new Canvas(mBitmap);
		canvas.drawBitmap(bgBitmap, 0, sHight, null);
		canvas.save();
		bgBitmap.recycle();
		return mBitmap;
	}

	/**
	 * Creates a transparent canvas as wide and as tall as the larger input, draws mBitmap first
	 * and bgBitmap over it, both at the top-left corner, then recycles both inputs; a 300x120 and
	 * an 800x720 input give an 800x720 result.
	 */
	private static Bitmap synthesisBitmapOver(Bitmap mBitmap, Bitmap bgBitmap){
		int w = 0,h = 0;
		int bW = bgBitmap.getWidth();
		int bH = bgBitmap.getHeight();
		int mW = mBitmap.getWidth();
		int mH = mBitmap.getHeight();
		w = mW > bW ? mW  : bW;
		h = mH > bH ? mH : bH ;
		Bitmap newb = Bitmap.createBitmap(w , h , Config.ARGB_8888);  //创建能容纳两张图片的位图
		Canvas canvas = new Canvas(newb);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawBitmap(bgBitmap, 0, 0, null);
		canvas.save();
		mBitmap.recycle();
		bgBitmap.recycle();

		return newb;
	}

	/**
	 * Encodes as lossless PNG, where the quality 100 is ignored, then as base64 with line feeds
	 * removed; the bitmap is recycled in finally even if compression throws.
	 */
	private static String base64Bitmap(Bitmap bgBitmap) {
		OutputStream tos = null;
		String value = "";
		try{
			tos = new ByteArrayOutputStream();
			bgBitmap.compress(CompressFormat.PNG, 100, tos);
			value = BASE64DecoderUtil.encode(((ByteArrayOutputStream)tos).toByteArray());
		}finally{
			if(tos != null){
				try{
					tos.close();
				}catch(Exception e){}
			}
			bgBitmap.recycle();
		}
		value = value.replace("\n","");
		return value;
	}

	/**
	 * Returns null when base64 decoding fails, and BitmapFactory also returns null for bytes that
	 * are not a decodable image, so callers must check the result.
	 */
	public static Bitmap getBitmapBySourceData(String sourceData){
		InputStream bais = null;
		try{
			bais = new ByteArrayInputStream(BASE64DecoderUtil.decodeBuffer(sourceData));
		}catch(IOException e){
			return null;	//读取签章数据错误
		}
		return BitmapFactory.decodeStream(bais);
	}

}
