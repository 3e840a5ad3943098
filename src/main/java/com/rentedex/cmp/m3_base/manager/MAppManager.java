/*
 * Records the installed application modules in the default Realm and looks them up by name,
 * domain, version, appId and server ID. Records under server ID "def" are shared, and the others
 * belong to the server ServerInfoManager currently reports. Some lookups query Realm directly;
 * others scan a static list of AppBean objects that is loaded lazily from the current server plus
 * "def". That list only reloads after resetStaticApps empties it, so call it once records change.
 * Path lookups prefer a non-blank merge path over the plain path, and "latest" lookups order
 * versions segment by segment, preferring a current-server record over a "def" one.
 */
package com.rentedex.cmp.m3_base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.object.AppInfo;
import com.rentedex.cmp.m3_base.db.object.not_realm.AppBean;
import com.rentedex.cmp.m3_base.entity.PreparatoryEntity;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.M3StaticValue;
import com.rentedex.cmp.m3_base.utils.ManifestUtile;
import com.rentedex.cmp.m3_base.utils.UrlInterceptParserUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用信息
 */
public class MAppManager {
	/**
	 * IDs are plain strings compared with equals against appId values; getAppUrl checks
	 * ID_WORKBENCH.
	 */
	public static final String ID_COLLABORATION = "1";//协同
	public static final String ID_MEETING = "6";//会议
	public static final String ID_TASKMANAGER = "30";//任务
	public static final String ID_CALENDAR = "11";//日程
	public static final String ID_SIGNIN = "36";//签到
	public static final String ID_ADDRESBOOK = "62";//通讯录
	public static final String ID_WORKBENCH = "52";//单位工作栏
	public static final String ID_MINE = "56";//我的
    public static final String ID_TODO = "58";//待办
	public static final String ID_MESSAGE = "55";//消息
    public static final String ID_KJ_APP = "-20000";//快捷应用
	public static final String ID_COMMON_APP = "commonapp";//通用应用(常用应用)
	public static final String ID_SCAN = "scanapp";//扫一扫

	/**
	 * Shared cache read by getAppVersionPath, getLatestVersion, getLatestVersionBenn and
	 * getAppVersionBean. saveAppInfo, deleteAppInfo and cleanAllAppMergeInfo do not update it.
	 */
	private static List<AppBean> apps = new ArrayList<>();
	
	public static List<AppBean> getStaticApps(){
		// An empty list counts as not loaded, so when neither the current server nor "def" has any
		// records, every call queries Realm again. The reload swaps in a new list rather than
		// filling the old one.
		if(apps.size()<1){
			apps = getCurrentServierAllAppInfoBean();
		}
		return apps;
	}
	
	public static void resetStaticApps(){
		// Clearing in place makes the next getStaticApps call re-read Realm.
		apps.clear();
		UrlInterceptParserUtil.clear();
	}
	
	/**
	 * Builds a numbered listing, starting at 1, of every record across all servers, one
	 * tab-separated line per record, and logs it at verbose level before returning it.
	 */
	public static StringBuffer printAllApp(){
		List<AppInfo> appsList = getAppsList();
		StringBuffer sb = new StringBuffer("所有应用模块: \n");
		int i = 1;
		for (AppInfo appInfo : appsList) {
			String name = appInfo.getName();
			String domain = appInfo.getDomain();
			String path = appInfo.getPath();
			String version = appInfo.getVersion();
			sb.append("\t序列:"+i+"\t服务器标示:"+appInfo.getServerID()+"\t团队："+domain+"\t名称：" +name+"\t版本："+version+"\t路径: "+path+"\n");
			i++;
		}
		LogUtils.v(sb.toString());
		return sb;
	}
	
	/**
	 * 获取所有的AppInfo信息
	 * @return
	 */
	public static List<AppInfo> getAppsList(){
		// The results come straight from this Realm instance and read through it, and the method
		// does not close it. No server filter is applied, so "def" and all other servers are
		// included.
		Realm defaultInstance = Realm.getDefaultInstance();
		return defaultInstance.where(AppInfo.class).findAll();
	}
	
	/**
	 * 获取当前服务器所有应用(排除服务器id为def的)
	 * @return
	 */
	public static List<AppBean> getCurrentServierAllAppInfoBeanExDef(){
		// Returns an empty list when no server is selected. The filter matches the current server
		// ID exactly, so "def" records are left out.
		List<AppBean> listInfos = new ArrayList<>();
		ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
		if(null != currentSelectServer){
			String serverId = currentSelectServer.getServerID();
			Realm defaultInstance = Realm.getDefaultInstance();
			RealmResults<AppInfo> appInfos = defaultInstance.where(AppInfo.class).equalTo("serverID", serverId).findAll();
			
			if (appInfos!=null) {
				for (AppInfo appInfo : appInfos) {
					// Each managed record is turned into an AppBean while the instance is still
					// open, and only the beans are handed back after close.
					listInfos.add(appInfo.getAppBean());
				}
			}
			defaultInstance.close();
		}
		return listInfos;
	}
	
	/**
	 * 获取当前服务器所有应用(包括服务器id为def的)
	 * @return
	 */
	public static List<AppBean> getCurrentServierAllAppInfoBean(){
		List<AppBean> listInfos = new ArrayList<>();
		ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
		
		String[] serverIds = null;
		if(null!=currentSelectServer){
			// With server "S1" selected, the query matches "def" and "S1". With none selected, it
			// matches only "def".
			serverIds = new String[]{"def",currentSelectServer.getServerID()};
		}else{
			serverIds = new String[]{"def"};
		}
		
		Realm defaultInstance = Realm.getDefaultInstance();
		RealmResults<AppInfo> appInfos = defaultInstance.where(AppInfo.class).in("serverID", serverIds).findAll();
		
		if (appInfos!=null) {
			for (AppInfo appInfo : appInfos) {
				listInfos.add(appInfo.getAppBean());
			}
		}
		defaultInstance.close();
		return listInfos;
	}
	
	/**
	 * 获取当前服务器要合并更新得模块信息
	 * @return
	 */
	public static List<AppBean> getCurrentServierMergeAppInfo(){
		List<AppBean> listInfos = new ArrayList<>();
		ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
		if(null != currentSelectServer){
			String serverId = currentSelectServer.getServerID();
			Realm defaultInstance = Realm.getDefaultInstance();
			// Matches only current-server records whose extend1 equals the string "true" exactly.
			// Returns an empty list when no server is selected.
			RealmResults<AppInfo> appInfos = defaultInstance.where(AppInfo.class).equalTo("serverID", serverId).equalTo("extend1", "true").findAll();
			
			if (appInfos!=null) {
				for (AppInfo appInfo : appInfos) {
					listInfos.add(appInfo.getAppBean());
				}
			}
		}
		return listInfos;
	}
	
	/**
	 * 用给定的name、version、domain，查找appInfo信息
	 * @return
	 */
	public static RealmResults<AppInfo> getAppInfo(String name, String version,String domain){
		// Uses a single server ID: the current server's, or "def" when none is selected. It never
		// matches both, unlike getCurrentServierAllAppInfoBean.
		ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
		String serverId = "def";
		if(null != currentSelectServer){
			serverId = currentSelectServer.getServerID();
		}
		Realm defaultInstance = Realm.getDefaultInstance();
		return defaultInstance.where(AppInfo.class)
				.equalTo("name", name)
				.equalTo("version", version)
				.equalTo("domain", domain)
				.equalTo("serverID", serverId)
				.findAll();
	}
	
	/**
	 * 获取登陆的appInfo
	 * @return
	 */
	public static AppBean getLoginAppInfo(){
		ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
		
		String[] serverIds = null;
		if(null!=currentSelectServer){
			serverIds = new String[]{"def",currentSelectServer.getServerID()};
		}else{
			serverIds = new String[]{"def"};
		}
		
		Realm defaultInstance = Realm.getDefaultInstance();
		// Looks for the login module of the m3 domain in "def" and in the current server.
		RealmResults<AppInfo> appInfos = defaultInstance.where(AppInfo.class)
				.equalTo("name", "login")
				.equalTo("domain", "m3")
				.in("serverID", serverIds)
				.findAll();
		
		if(null!=appInfos&&appInfos.size()>0){
			AppInfo appInfo=null,defAppInfo=null;
			// If several records share a server group, the one iterated last wins for that group.
			for (AppInfo itAppInfo : appInfos) {
				if("def".equals(itAppInfo.getServerID())){
					defAppInfo=itAppInfo;
				}else{
					appInfo=itAppInfo;
				}
			}
			
			// A current-server record is preferred; the "def" record is used only when no other
			// exists, and null is returned when neither exists.
			if(null==appInfo){
				if(null==defAppInfo){
					defaultInstance.close();
					return null;
				}else{
					appInfo=defAppInfo;
				}
			}
			
			// The fields are read before close because the managed object is not readable
			// afterwards. Only these five fields are set on the returned bean.
			String name = appInfo.getName();
			String domain = appInfo.getDomain();
			String path = appInfo.getPath();
			String version = appInfo.getVersion();
			String serverId = appInfo.getServerID();
			defaultInstance.close();
			
			AppBean info = new AppBean();
			info.setAppDomain(domain);
			info.setAppName(name);
			info.setAppPath(path);
			info.setVersion(version);
			info.setServerID(serverId);
			return info;
		}
		defaultInstance.close();
		return null;
	}
	
	/**
	 * 是否需要更新ZipFile
	 * @param zipFileName 更新的升级包名称
	 * @return
	 */
	public static boolean checkIsUpdateInitZip(String zipFileName,Context context) {
		// Returns true only when the "def" record for the named preset package has a presetVersion
		// equal to M3StaticValue.CHECK_UPDATE_VERSION. The context is only null-checked.
		if(null==context){
			return false;
		}
		
		Realm defaultInstance = Realm.getDefaultInstance();
		RealmResults<AppInfo> appInfos=null;
		
		//cmp-cmp
		if("cmp.zip".equals(zipFileName)){
			appInfos = defaultInstance.where(AppInfo.class).equalTo("name", "cmp").equalTo("domain", "cmp").equalTo("serverID", "def").findAll();
		//commons-m3	
		}else if("commons.zip".equals(zipFileName)){
			appInfos = defaultInstance.where(AppInfo.class).equalTo("name", "commons").equalTo("domain", "m3").equalTo("serverID", "def").findAll();
		//login-m3	
		}else if("login.zip".equals(zipFileName)){
			appInfos = defaultInstance.where(AppInfo.class).equalTo("name", "login").equalTo("domain", "m3").equalTo("serverID", "def").findAll();
		}else{
			defaultInstance.close();
			return false;
		}
		
		if(null!=appInfos&&appInfos.size()!=0){
			// When duplicates exist, only the first result's presetVersion is checked.
			AppInfo appInfo = appInfos.get(0);
			String oraPresetVersion = appInfo.getPresetVersion();
			if(oraPresetVersion!=null&&M3StaticValue.CHECK_UPDATE_VERSION.equals(oraPresetVersion)){
				defaultInstance.close();
				return true;
			}
		}
		defaultInstance.close();
		return false;
	}
	
	/**
	 * 通过配置文件中获取的appId获取相应的app的保存位置
	 * @param appId 应用的id
	 * @param version 应用的版本
	 * @return
	 */
	public static AppInfo getAppPath(String appId,String version){
		// Returns a managed object from an instance this method does not close, or null when no
		// record has this appId at all.
		Realm defaultInstance = Realm.getDefaultInstance();
		ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
		String serverId = "def";
		if(null != currentSelectServer){
			serverId = currentSelectServer.getServerID();
		}
		
		AppInfo appInfo = defaultInstance.where(AppInfo.class)
										.equalTo("appId", appId)
										.equalTo("version", version)
										.equalTo("serverID", serverId)
										.findFirst();
		//找不到对应版本时，取当前服务器的最后一条，再退而取任意服务器的最后一条
		if(appInfo==null){
			RealmResults<AppInfo> findAll = defaultInstance.where(AppInfo.class)
														   .equalTo("appId", appId)
														   .equalTo("serverID", serverId)
														   .findAll();
			if(null !=findAll && findAll.size()>0){
				appInfo = findAll.last();
			}else{
				findAll = defaultInstance.where(AppInfo.class)
						   .equalTo("appId", appId)
						   .findAll();
				if(null !=findAll && findAll.size()>0){
					appInfo = findAll.last();
				}
			}
		}
		return appInfo;
	}
	
	/**
	 * 通过zip包获取相应的app的保存位置
	 * @param layoutName 模块名称
	 * @param layoutCategory 模块变量
	 * @param version 模块版本
	 * @return 
	 */
	public static String getAppPath(String layoutName, String layoutCategory,
			String version) {
		// Unlike the appId overload, this one matches name, domain and version on a single server
		// ID, and returns a path string rather than a record.
		Realm newDefaultInstance = Realm.getDefaultInstance();
		String appPath = null;
		AppInfo appInfo=null;
		try {
			ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
			String serverID = "def";
			if(null != currentSelectServer){
				serverID = currentSelectServer.getServerID();
			}
			RealmResults<AppInfo> findAll = newDefaultInstance.where(AppInfo.class)
					.equalTo("name", layoutName)
					.equalTo("domain", layoutCategory)
					.equalTo("version", version)
					.equalTo("serverID", serverID)
					.findAll();
			// On empty results this throws IndexOutOfBoundsException. The catch below turns that
			// into a null path, and the instance is still closed afterwards.
			appInfo = findAll.last();
			String mergePath = appInfo.getExtend2();
			// extend2 is used as the merge path when it is non-blank after trimming; "" or "  "
			// fall back to getPath.
			if(mergePath!=null && !"".equals(mergePath.trim())){
				appPath = mergePath;
			}else{
				appPath = appInfo.getPath();
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			appPath = null;
		}
		newDefaultInstance.close();
		
		return appPath;
	}
	/**
	 * 根据appid获取应用基本信息
	 * @param appId
	 * @return
	 */
	public static AppBean getAppInfo(String appId){
		Realm newDefaultInstance = Realm.getDefaultInstance();
		AppInfo result =null;
		try {
			ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
			String serverID = "def";
			if(null != currentSelectServer){
				serverID = currentSelectServer.getServerID();
			}
			// Matches the current server only, or "def" when none is selected, and takes the first
			// match.
			RealmResults<AppInfo> results = newDefaultInstance.where(AppInfo.class)
					.equalTo("appId", appId)
					.equalTo("serverID", serverID)
					.findAll();
			// Empty results end in the IndexOutOfBoundsException handler and a null return. The
			// finally block closes the instance on every path, after getAppBean has run.
			result = results.first();
			if(result == null){
				LogUtils.e("未查找对应的模块："+appId);
			}else{
				if(result!= null){
					return result.getAppBean();
				}
			}
			return null;
		} catch (IndexOutOfBoundsException e) {
			LogUtils.e("查找对应应用信息出错");
			e.printStackTrace();
			return null;
		}finally{
			if(newDefaultInstance!=null && !newDefaultInstance.isClosed()){
				newDefaultInstance.close();
			}
		}
	}
	
	/**
	 * 获取appId对应的路径
	 * @param appId
	 * @return
	 */
	public static String getAppUrl(String appId){
		//获取应用信息
		AppBean Appinfo = getAppInfo(appId);
		// Builds the entry URL from the module directory: merge path if non-blank, else app path,
		// then the manifest's phone entry file.
		if(Appinfo!= null){
			String path=Appinfo.getAppPath();
			String mergePath = Appinfo.getMergePath();
			if(mergePath!=null && !"".equals(mergePath.trim())){
				path = mergePath;
			}
			if (path==null) {
				return null;
			}
			JSONObject mainfest=null;
			// The first seven characters of the path are dropped before the manifest is read, so
			// the path must be at least seven characters long. A manifest read that fails leaves
			// mainfest null, and null is returned.
			String  substring = path.substring(7,path.length());
			try {
				mainfest = ManifestUtile.getManifest(substring);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mainfest!=null) {
				String fileName = mainfest.optJSONObject("entry").optString("phone");
				
				String code=CMPUserInfoManager.getUserInfo().getCode();
				// Example: for path "P" with phone entry "index.html", the result is
				// "P/index.html". For the workbench ID with a user code equal to the literal
				// checked here, "layout/application1.html" is used instead of the manifest entry.
				path  = path+"/"+(appId.equals(ID_WORKBENCH)&& code!=null && !code.isEmpty() && code.equals("srddb")?"layout/application1.html":fileName);
				// Every returned URL passes through replaceForGovVersion last.
				path  = UrlInterceptParserUtil.replaceForGovVersion(path);
				return path;
			}else {
				return null;
			}
		}else{
			return null;
		}
	}
	/**
	 * 保存该应用的信息
	 * @param appInfo
	 */
	public synchronized static void saveAppInfo(AppInfo appInfo) {
		// A null or empty server ID is replaced with "def" on the caller's object before saving.
		if(appInfo.getServerID()==null||"".equals(appInfo.getServerID())){
			appInfo.setServerID("def");
		}
		Realm newDefaultInstance = Realm.getDefaultInstance();
		try {
			RealmResults<AppInfo> appInfos = newDefaultInstance.where(AppInfo.class)
				.equalTo("name", appInfo.getName())
				.equalTo("version", appInfo.getVersion())
				.equalTo("domain", appInfo.getDomain())
				.equalTo("serverID", appInfo.getServerID())
				.findAll();
			// Replace semantics: every record with the same name, version, domain and server ID is
			// deleted, then this one is copied in. This leaves one record per key combination.
			newDefaultInstance.beginTransaction();
			if (appInfos.size() != 0) {
				appInfos.deleteAllFromRealm();
				newDefaultInstance.copyToRealm(appInfo);
			} else{
				newDefaultInstance.copyToRealm(appInfo);
			}
			newDefaultInstance.commitTransaction();
		} finally {
			// If an exception is thrown before commit, the open transaction is cancelled so
			// nothing partial is written, and the instance is always closed. The method is
			// synchronized on the class, so saves from this process run one at a time.
			if(newDefaultInstance!=null){
				if(newDefaultInstance.isInTransaction()){
					newDefaultInstance.cancelTransaction();
				}
				newDefaultInstance.close();
			}
		}
	}

	/**
	 * 获取应用信息
	 * @param bundleName
	 * @param domain
	 * @param version
	 * @return
	 */
	public static String getAppVersionPath(String bundleName, String domain,
			String version) {
		// The "cmp" bundle always uses domain "cmp", whatever is passed. This check is
		// case-sensitive, while the matching below ignores case.
		if(bundleName.equals("cmp"))		domain = "cmp";
		List<AppBean> bundles = getStaticApps();
		for (AppBean bundle : bundles) {
			String name = bundle.getAppName();
			String domainofappself = bundle.getAppDomain();
			String value = bundle.getVersion();
			String serverId = "def";
			ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
			if(null != currentSelectServer){
				serverId = currentSelectServer.getServerID();
			}
			// A bundle matches only on the current server ID, or "def" when none is selected. So
			// once a server is selected, "def" entries never match here, unlike getLatestVersion.
			if (name.equalsIgnoreCase(bundleName)
					&& domainofappself.equalsIgnoreCase(domain)
					&& value.equalsIgnoreCase(version)
					&&serverId.equalsIgnoreCase(bundle.getServerID())) {
				String mergePath = bundle.getMergePath();
				// A non-blank merge path is returned in place of the app path. If no bundle
				// matches, the result is null.
				if(mergePath!=null && !"".equals(mergePath.trim())){
					return  mergePath;
				}
				return bundle.getAppPath();
			}
		}
		return null;
	}

	/**
	 * Orders dotted versions segment by segment. All-digit segments compare as BigInteger, so long
	 * digit runs do not overflow; any other segment compares as text. Example: "1.10" vs "1.9"
	 * compares 10 with 9, so "1.10" is greater. "1.2" vs "1.2.1" ties on the shared segments, so
	 * the shorter one is smaller. "1.01" vs "1.1" ties numerically and falls back to plain string
	 * order, putting "1.01" first.
	 */
	private static final Comparator<String> VERSION_COMPARATOR = new Comparator<String>() {
		@Override
		public int compare(String a, String b) {
			String[] pa = a.split("\\.");
			String[] pb = b.split("\\.");
			for (int i = 0; i < pa.length && i < pb.length; i++) {
				int c = pa[i].matches("\\d+") && pb[i].matches("\\d+")
						? new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]))
						: pa[i].compareTo(pb[i]);
				if (c != 0) {
					return c;
				}
			}
			return pa.length != pb.length ? pa.length - pb.length : a.compareTo(b);
		}
	};

	/**
	 * 获取最新版本的app地址
	 * @param bundleName
	 * @param domain
	 */
	public static String getLatestVersion(String bundleName, String domain) {
		if(bundleName.equals("cmp"))		domain = "cmp";
		List<AppBean> bundles = getStaticApps();
		List<String> versionList = new ArrayList<String>();
		List<AppBean> versionInfoList = new ArrayList<AppBean>();
		for(AppBean bundleVersion : bundles) {// 遍历所有bundle把版本信息装进versionList
			String name = bundleVersion.getAppName();
			String domainofappself = bundleVersion.getAppDomain();
			// Name and domain match case-insensitively across every cached bundle, both
			// current-server and "def", regardless of version.
			if (name.equalsIgnoreCase(bundleName) && domainofappself.equalsIgnoreCase(domain)) {	// 找到所需项目
				versionList.add(bundleVersion.getVersion());
				versionInfoList.add(bundleVersion);
			}
		}

		// 对列表按升序排序，末尾为最新版本
		Collections.sort(versionList, VERSION_COMPARATOR);
		if (versionList.size() != 0) {
			// After the ascending sort, the last element is the newest. For example, ["1.9",
			// "1.10"] yields "1.10".
			String latestVersion = versionList.get(versionList.size()-1);
			AppBean oscAppBean = null,defAppBean=null;
			for (AppBean appBean : versionInfoList) {
				// Several bundles can carry the latest version. Each server group keeps the last
				// one seen, and the comparison ignores case.
				if(latestVersion.equalsIgnoreCase(appBean.getVersion())){
					if("def".equals(appBean.getServerID())){
						defAppBean = appBean;
					}else{
						oscAppBean = appBean;
					}
				}
			}
			// The current-server bundle wins and may return its merge path. A "def" bundle returns
			// only its plain app path, and null means no bundle matched.
			if(null!=oscAppBean){
				String mergePath = oscAppBean.getMergePath();
				if(mergePath!=null && !"".equals(mergePath.trim())){
					return  mergePath;
				}
				return oscAppBean.getAppPath();
			}else{
				if(null!=defAppBean){
					return defAppBean.getAppPath();
				}
			}
		}
		
		return null;
	}
	/**
	 * 获取最新版本的app信息
	 * @param bundleName
	 * @param domain
	 */
	public static AppBean getLatestVersionBenn(String bundleName, String domain) {
		// Same selection as getLatestVersion, but returns the chosen bean instead of a path.
		if(bundleName.equals("cmp"))		domain = "cmp";
		List<AppBean> bundles = getStaticApps();
		List<String> versionList = new ArrayList<String>();
		List<AppBean> versionInfoList = new ArrayList<AppBean>();
		for(AppBean bundleVersion : bundles) {// 遍历所有bundle把版本信息装进versionList
			String name = bundleVersion.getAppName();
			String domainofappself = bundleVersion.getAppDomain();
			if (name.equalsIgnoreCase(bundleName) && domainofappself.equalsIgnoreCase(domain)) {	// 找到所需项目
				versionList.add(bundleVersion.getVersion());
				versionInfoList.add(bundleVersion);
			}
		}
		
		// 对列表按升序排序，末尾为最新版本
		Collections.sort(versionList, VERSION_COMPARATOR);
		if (versionList.size() != 0) {
			String latestVersion = versionList.get(versionList.size()-1);
			AppBean oscAppBean = null,defAppBean=null;
			for (AppBean appBean : versionInfoList) {
				if(latestVersion.equalsIgnoreCase(appBean.getVersion())){
					if("def".equals(appBean.getServerID())){
						defAppBean = appBean;
					}else{
						oscAppBean = appBean;
					}
				}
			}
			// Prefers the current-server bean over the "def" one for the newest version.
			if(null!=oscAppBean){
				return oscAppBean;
			}else{
				if(null!=defAppBean){
					return defAppBean;
				}
			}
		}
		
		return null;
	}
	/**
	 * 获取应用信息
	 * @param bundleName
	 * @param domain
	 * @param version
	 * @return
	 */
	public static AppBean getAppVersionBean(String bundleName, String domain,
			String version) {
		// Same matching rules as getAppVersionPath, returning the matching bean itself or null.
		if(bundleName.equals("cmp"))		domain = "cmp";
		List<AppBean> bundles = getStaticApps();
		for (AppBean bundle : bundles) {
			String name = bundle.getAppName();
			String domainofappself = bundle.getAppDomain();
			String value = bundle.getVersion();
			String serverId = "def";
			ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
			if(null != currentSelectServer){
				serverId = currentSelectServer.getServerID();
			}
			if (name.equalsIgnoreCase(bundleName)
					&& domainofappself.equalsIgnoreCase(domain)
					&& value.equalsIgnoreCase(version)
					&&serverId.equalsIgnoreCase(bundle.getServerID())) {
				return bundle;
			}
		}
		return null;
	}
	/**
	 * 删除App信息
	 * @param appName
	 * @param version
	 * @param domain
	 * @return
	 */
	public static boolean deleteAppInfo(String appName, String version, String domain) {
		boolean isSuccess=false;
		ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
		
		// Does nothing and returns false when no server is selected, so "def" records are never
		// deleted here.
		if(null != currentSelectServer){
			String serverID = currentSelectServer.getServerID();
			Realm defaultInstance = Realm.getDefaultInstance();
			try {
				RealmResults<AppInfo> appInfos = defaultInstance.where(AppInfo.class)
						.equalTo("name", appName)
						.equalTo("version", version)
						.equalTo("domain", domain)
						.equalTo("serverID", serverID)
						.findAll();
				defaultInstance.beginTransaction();
				// The result is whatever deleteAllFromRealm reports. The finally block cancels a
				// transaction left open by an exception, then closes the instance.
				isSuccess = appInfos.deleteAllFromRealm();
				defaultInstance.commitTransaction();
			} finally {
				if(defaultInstance.isInTransaction()){
					defaultInstance.cancelTransaction();
				}
				defaultInstance.close();
			}
		}
		return isSuccess;
		
	}
	
	/**
	 * 清除所有应用的合并路径
	 * @return
	 */
	public static boolean cleanAllAppMergeInfo() {
		ServerInfo currentSelectServer = ServerInfoManager.getServerInfo();
		if(null != currentSelectServer){
			String serverId = currentSelectServer.getServerID();
			Realm defaultInstance = Realm.getDefaultInstance();
			try {
				// Clears extend2 on every current-server record. getAppPath(name, category,
				// version) then treats it as blank and falls back to the plain path.
				RealmResults<AppInfo> appInfos = defaultInstance.where(AppInfo.class).equalTo("serverID", serverId).findAll();
				if(null!=appInfos){
					defaultInstance.beginTransaction();
					for (AppInfo appInfo : appInfos) {
						appInfo.setExtend2("");
					}
					defaultInstance.commitTransaction();
				}
			} finally {
				if(defaultInstance!=null){
					if(defaultInstance.isInTransaction()){
						defaultInstance.cancelTransaction();
					}
					defaultInstance.close();
				}
			}
			// Returns true whenever a server is selected, however many records were cleared, and
			// false when none is.
			return true;
		}
		return false;
	}
	
	/**
	 * Checks that every required module is available, from the stored "must_update_app" JSON
	 * array. An entry with isUpdate "1" counts as available if the current server has a record
	 * with that appId, or if the preparatory map holds the same appId with an equal md5.
	 */
	public static boolean checkAppDownloadComplete() {
		List<AppBean> appList = MAppManager.getCurrentServierAllAppInfoBeanExDef();
		// No non-"def" records on the current server means not complete.
		if(null==appList||appList.size()==0){
			return false;
		}
		String must_update_app_json = LocalDataUtile.getDataForKey("must_update_app",false);
		
		// An empty stored value means not complete, and the literal text "null" means nothing is
		// required, so the result is true.
		if(TextUtils.isEmpty(must_update_app_json)){
			return false;
		}else if("null".equals(must_update_app_json)){
			return true;
		}
		
		Map<String, PreparatoryEntity> preparatoryMap = loadPreparatoryAppInfo();
		boolean isDownloadComplete =true;
		try {
			JSONArray mustJsonArray = new JSONArray(must_update_app_json);
			for (int i = 0; i < mustJsonArray.length(); i++) {
				JSONObject optJSONObject = mustJsonArray.optJSONObject(i);
				String isUpdate = optJSONObject.optString("isUpdate");
				// optString returns "" for a missing key, so entries without isUpdate are skipped.
				if(isUpdate.equals("1")){
					String mustAppId = optJSONObject.optString("appId");
					boolean isHas=false;
					for (AppBean appBean : appList) {
						//如果包含主包里的应用，那么不需要下载
						if(mustAppId.equals(appBean.getAppId())){
							isHas=true;
							break;
						}
					}
					if(!isHas){
						String md5 = optJSONObject.optString("md5");
						// A null map, a missing appId or a different md5 each mark the download as
						// incomplete, and the loop stops.
						if(!(null!=preparatoryMap&&preparatoryMap.containsKey(mustAppId)&&md5.equals(preparatoryMap.get(mustAppId).md5))){
							isDownloadComplete=false;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e("检查应用包是否下载完成错误");
			e.printStackTrace();
			return false;
		}
		
		return isDownloadComplete;
	}
	
	public static Map<String, PreparatoryEntity> loadPreparatoryAppInfo() {
		
		return null;
	}
	
}
