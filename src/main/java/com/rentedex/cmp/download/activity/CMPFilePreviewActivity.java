/*
 * Shows a preview screen for a file described by a JSON string in an intent extra, either a local
 * path or a remote file to download. initData parses the JSON and fills the plain entity
 * cmpFileDownLoadInfo, either from the local file or from a Realm record looked up by a key from
 * generateFileKey. initView then builds the UI from the entity's integer status. Clicks open,
 * download, cancel or print depending on that status. Progress arrives through the upload callback
 * and a Realm change listener, both ending in refreshDownloadState. onDestroy writes the entity
 * back, detaches both listeners and closes Realm.
 */
package com.rentedex.cmp.download.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.download.utile.CMPFileDownLoadUtile;
import com.rentedex.cmp.lib_print.CMPPrintManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.CMPFileDownLoadInfo;
import com.rentedex.cmp.m3_base.db.object.not_realm.CMPFileDownLoadInfoEntity;
import com.rentedex.cmp.m3_base.utils.FilePathUtils;
import com.rentedex.cmp.plugins.file.ui.CommonUtils;
import com.rentedex.cmp.plugins.file.ui.Md5Utility;
import com.rentedex.touchgallery.TouchGalleryActivity;
import com.rentedex.uc.utils.CMPLog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.rong.imkit.RongBaseActivity;
import io.rong.imkit.utils.FileTypeUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the download utility under the record's item key; of its listener callbacks only
 * upload does anything here.
 */
public class CMPFilePreviewActivity extends RongBaseActivity implements View.OnClickListener, CMPFileDownLoadUtile.CMPFileDownloadListenner {

	/**
	 * Intent extra key that initData reads to get the JSON request string.
	 */
	public static String C_sCMPFilePre_H5_Par = "h5_Request_par";
	/**
	 * Body holder found in initView; the overridden setContentView adds to its children, so that
	 * override can only run after initView.
	 */
	private FrameLayout contentContainer;
	private ImageView mFileTypeImage;
	private TextView mFileNameView;
	private TextView mFileSizeView;
	private Button mFileButton;
	private Button mPrintButton;
	private LinearLayout mDownloadProgressView;
	protected TextView mDownloadProgressTextView;
	private ProgressBar mFileDownloadProgressBar;
	protected View mCancel;

	/**
	 * Plain copy of the download record that the UI reads and edits; the Realm listener replaces
	 * it with a fresh copy on each change.
	 */
	private CMPFileDownLoadInfoEntity cmpFileDownLoadInfo;
	/**
	 * Live Realm object for the same record, kept so its change listener can be removed in
	 * onDestroy.
	 */
	private CMPFileDownLoadInfo tcmpFileDownLoadInfo;
	private int mProgress;

	private JSONObject h5_request_jsonObject;
	/**
	 * Opened lazily in getFileDownloadInfo and closed in onDestroy; it stays null for local-file
	 * previews.
	 */
	private Realm realm;
	/**
	 * Taken from the request's isShowPrintBtn flag; when true the print button can show even if
	 * the print manager reports no support.
	 */
	private boolean forceShowPrint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout goes through super because the overridden setContentView needs
		// contentContainer, which exists only after initView.
		super.setContentView(R.layout.rc_ac_file_download);
		try {
			initData();
		} catch (Exception e) {
			// initData has already shown a toast and called finish on bad input, so returning here
			// skips building views for a closing activity.
			return;
		}
		initView();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Replaces only the body inside the base layout set in onCreate, rather than the
		// activity's whole content.
		contentContainer.removeAllViews();
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		contentContainer.addView(view);
	}

	/**
	 * Fills cmpFileDownLoadInfo from the request; a missing or unparsable extra, or a filePath
	 * that is not an existing file, toasts, finishes and throws so onCreate stops.
	 */
	private void initData() throws Exception {
		// 参数为 JSON：filePath 指向本地文件时直接预览，否则按 fileId/url 查找或创建下载记录
		String h5_parStr = getIntent().getStringExtra(C_sCMPFilePre_H5_Par);
		if (h5_parStr != null && !"".equals(h5_parStr.trim())) {
			try {
				h5_request_jsonObject = new JSONObject(h5_parStr);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.param_error), Toast.LENGTH_SHORT).show();
				CMPFilePreviewActivity.this.finish();
				throw new Exception(getString(R.string.param_error));
			}
		} else {
			Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.param_error), Toast.LENGTH_SHORT).show();
			CMPFilePreviewActivity.this.finish();
			throw new Exception(getString(R.string.param_error));
		}
		// Android's optString turns a JSON null into the text "null", so the isNull check below is
		// needed along with the empty test.
		String filePath = h5_request_jsonObject.optString("filePath");

		forceShowPrint = h5_request_jsonObject.optBoolean("isShowPrintBtn", false);

		if (h5_request_jsonObject.isNull("filePath") || TextUtils.isEmpty(filePath)) {
			getFileDownloadInfo();
		} else {
			File tempFile = new File(filePath);
			if (tempFile.exists() && tempFile.isFile()) {
				// An existing local file counts as already downloaded: status 1, which onClick
				// opens, with size and name read from the file itself; no Realm record or listener
				// is set up on this path.
				cmpFileDownLoadInfo = new CMPFileDownLoadInfoEntity();
				cmpFileDownLoadInfo.setStatus(1);
				cmpFileDownLoadInfo.setFilePath(filePath);
				cmpFileDownLoadInfo.setFileSize(tempFile.length());
				cmpFileDownLoadInfo.setFileName(tempFile.getName());
			} else {
				Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.rc_file_not_exist), Toast.LENGTH_SHORT).show();
				CMPFilePreviewActivity.this.finish();
				throw new Exception(getString(R.string.param_error));
			}
		}
	}

	private void initView() {
		contentContainer = (FrameLayout) findViewById(R.id.rc_ac_ll_content_container);
		View view = LayoutInflater.from(this).inflate(R.layout.rc_ac_file_preview_content, null);
		contentContainer.addView(view);
		mFileTypeImage = (ImageView) findViewById(R.id.rc_ac_iv_file_type_image);
		mFileNameView = (TextView) findViewById(R.id.rc_ac_tv_file_name);
		mFileSizeView = (TextView) findViewById(R.id.rc_ac_tv_file_size);
		mFileButton = (Button) findViewById(R.id.rc_ac_btn_download_button);
		mPrintButton = (Button) findViewById(R.id.rc_ac_btn_print_button);
		mDownloadProgressView = (LinearLayout) findViewById(R.id.rc_ac_ll_progress_view);
		mCancel = findViewById(R.id.rc_btn_cancel);
		mFileDownloadProgressBar = (ProgressBar) findViewById(R.id.rc_ac_pb_download_progress);
		mDownloadProgressTextView = (TextView) findViewById(R.id.rc_ac_tv_download_progress);

		TextView title = (TextView) findViewById(R.id.rc_action_bar_title);
		title.setText(R.string.rc_ac_file_download_preview);

		// Must run after initData, since name, size and status all come from cmpFileDownLoadInfo.
		mFileTypeImage.setImageResource(FileTypeUtils.fileTypeImageId(cmpFileDownLoadInfo.getFileName()));
		mFileNameView.setText(cmpFileDownLoadInfo.getFileName());
		mFileSizeView.setText(FileTypeUtils.formatFileSize(cmpFileDownLoadInfo.getFileSize()));
		mFileButton.setOnClickListener(this);
		mPrintButton.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		int status = cmpFileDownLoadInfo.getStatus();
		CMPLog.e(status + "=========刷新界面=========" + cmpFileDownLoadInfo.getProgress());
		// Statuses 0, 3, 4 and 5 show the main button, 2 shows progress, and 1 and 6 show the
		// button plus, for printable names, the print button when forced or supported.
		switch (status) {
			case 0:
			case 3:
			case 4:
			case 5: {
				mDownloadProgressView.setVisibility(View.GONE);
				mFileButton.setVisibility(View.VISIBLE);
				break;
			}
			case 2: {
				mFileButton.setVisibility(View.GONE);
				mDownloadProgressView.setVisibility(View.VISIBLE);
				updataProgressbar();
				break;
			}
			case 1:
			case 6: {
				mDownloadProgressView.setVisibility(View.GONE);
				mFileButton.setVisibility(View.VISIBLE);
				if (CMPPrintManager.canPrint(cmpFileDownLoadInfo.getFileName())) {
					if (forceShowPrint || CMPPrintManager.isSupportPrint(CMPFilePreviewActivity.this)) {
						mPrintButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}

		onCreateActionbar(new CMPFilePreviewActivity.ActionBar());
		// refreshDownloadState then sets the button label for the same status; for status 6 it
		// also stores the record as status 1.
		refreshDownloadState();
	}

	@Override
	public void onClick(View view) {
		// The main button opens the file for statuses 1 and 6 and starts a download for 0, 3, 4
		// and 5; during status 2 it is hidden and other statuses do nothing.
		if (view == mFileButton) {
			switch (cmpFileDownLoadInfo.getStatus()) {
				case 1:
				case 6:
					openFile();
					break;
				case 0:
				case 3:
				case 4:
				case 5:
					downloadFile();
					break;
				default:
					break;
			}
		} else if (view == mCancel) {
			if (cmpFileDownLoadInfo.getStatus() == 2) {//下载中点取消
				// Cancel only acts during status 2: it stops the task for this item key and stores
				// status 5 through the download utility.
				CMPFileDownLoadUtile.cancelDownload(cmpFileDownLoadInfo.getItemKey());
				cmpFileDownLoadInfo.setStatus(5);
				CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
			}
		} else if (view == mPrintButton) {
			String filePath = cmpFileDownLoadInfo.getFilePath();
			try {
				CMPPrintManager.with(CMPFilePreviewActivity.this.getOriginalContext()).print(filePath.replace("file://", ""));
			} catch (Exception e) {
				AndroidUtil.toastShort(e.getMessage());
			}
		}

	}

	public void openFile() {
		if (cmpFileDownLoadInfo == null) {
			Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.param_error), Toast.LENGTH_SHORT).show();
			CMPFilePreviewActivity.this.finish();
			return;
		}
		String filePath = cmpFileDownLoadInfo.getFilePath();
		File tempFile = new File(filePath);
		if (tempFile.exists() && tempFile.isFile()) {
			String fileName = tempFile.getName();
			if (isImage(fileName)) {
				Intent i = new Intent(CMPFilePreviewActivity.this, TouchGalleryActivity.class);
				i.putExtra("showIndex", 0);
				i.putExtra("urls", new String[]{ "file://" + filePath});
				startActivity(i);
				return;
			}
			Intent intent = FileTypeUtils.getOpenFileIntent(fileName, filePath);
			try {
				if (intent != null) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);
				} else {
					CommonUtils.displayByThirdPartySoftware(this, "", filePath);
				}

			} catch (Exception e) {
				Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.rc_ac_file_preview_can_not_open_file), Toast.LENGTH_SHORT).show();
			}
			return;
		} else {
			Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.rc_file_not_exist), Toast.LENGTH_SHORT).show();
		}

		// Reached only when the recorded path no longer exists: status 3 is stored so the button
		// offers a fresh download.
		cmpFileDownLoadInfo.setStatus(3);
		CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
	}

	/**
	 * Loads or creates the Realm record for this request, then attaches the Realm listener and the
	 * download-utility listener so both progress paths reach refreshDownloadState.
	 */
	private void getFileDownloadInfo() throws Exception {
		String fileId = h5_request_jsonObject.optString("fileId");
		String url = h5_request_jsonObject.optString("url");
		// Only an absent or JSON-null url is rejected; an empty string passes and generateFileKey
		// then uses fileId or the time.
		if (h5_request_jsonObject.isNull("url")) {
			Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.param_error) + "url null", Toast.LENGTH_SHORT).show();
			CMPFilePreviewActivity.this.finish();
			throw new Exception(getString(R.string.param_error));
		}
		String key = generateFileKey(fileId, url);
		if (realm == null) {
			realm = Realm.getDefaultInstance();
		}
		RealmResults<CMPFileDownLoadInfo> cmpMessage = realm.where(CMPFileDownLoadInfo.class).equalTo("itemKey", key).findAll();
		if (cmpMessage != null && cmpMessage.size() > 0) {
			boolean dbNeedChange = false;
			// If several records share the key, the last one in the results is used.
			cmpFileDownLoadInfo = cmpMessage.last().getCMPFileDownLoadInfoEntity();
			// 记录为下载中但已没有对应的下载任务时，重置状态
			if (cmpFileDownLoadInfo.getStatus() == 2
					&& !CMPFileDownLoadUtile.mapCall.containsKey(key)) {
				cmpFileDownLoadInfo.setStatus(0);
				dbNeedChange = true;
			}

			// A record without a url takes the request's url so a later download has a source.
			if (TextUtils.isEmpty(cmpFileDownLoadInfo.getUrl())) {
				cmpFileDownLoadInfo.setUrl(url);
				dbNeedChange = true;
			}

			if (dbNeedChange) {
				CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
			}
		} else {
			// A new record copies name, size, header and extra from the request only when
			// non-empty, so absent fields keep the entity's defaults.
			cmpFileDownLoadInfo = new CMPFileDownLoadInfoEntity();
			cmpFileDownLoadInfo.setItemKey(key);

			UserInfo user = CMPUserInfoManager.getUserInfo();
			if (user != null) {
				cmpFileDownLoadInfo.setUserKey(user.getUserID());
			}

			String fileName = h5_request_jsonObject.optString("fileName");
			if (!TextUtils.isEmpty(fileName)) {
				cmpFileDownLoadInfo.setFileName(fileName);
			}
			String fileSize = h5_request_jsonObject.optString("fileSize");
			if (!TextUtils.isEmpty(fileSize)) {
				try {
					// A size that is not a whole number is ignored; for example "2048" becomes
					// 2048 while "2 KB" leaves the default size.
					cmpFileDownLoadInfo.setFileSize(Long.valueOf(fileSize));
				} catch (Exception e) {

				}
			}
			String header = h5_request_jsonObject.optString("header");
			if (!TextUtils.isEmpty(header)) {
				cmpFileDownLoadInfo.setHeader(header);
			}
			String extra = h5_request_jsonObject.optString("extra");
			if (!TextUtils.isEmpty(extra)) {
				cmpFileDownLoadInfo.setExtra(extra);
			}
			cmpFileDownLoadInfo.setUrl(url);
			CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
		}

		// Queried again instead of reusing cmpMessage so a record stored in the else branch is
		// included in the watch.
		cmpMessage = realm.where(CMPFileDownLoadInfo.class).equalTo("itemKey", key).findAll();
		if (cmpMessage != null && cmpMessage.size() > 0) {
			tcmpFileDownLoadInfo = cmpMessage.last();
			// Each change swaps in a fresh copy from the live object and redraws, so edits made
			// only on the old copy are dropped.
			tcmpFileDownLoadInfo.addChangeListener(new RealmChangeListener<CMPFileDownLoadInfo>() {
				@Override
				public void onChange(CMPFileDownLoadInfo element) {
					if (element != null) {
						cmpFileDownLoadInfo = element.getCMPFileDownLoadInfoEntity();
						refreshDownloadState();
					}
				}
			});
		}
		CMPFileDownLoadUtile.addDownloadListenner(cmpFileDownLoadInfo.getItemKey(), CMPFilePreviewActivity.this);
	}

	/**
	 * With a fileId the key is the MD5 helper applied to server id plus fileId, e.g. "s1" and "42"
	 * give the hash of "s142", so one fileId on two servers yields two keys; without it the url is
	 * hashed, and with neither the current milliseconds are used.
	 */
	private String generateFileKey(String fileId, String url) {
		ServerInfo serverInfo = ServerInfoManager.getServerInfo();
		// Without server info the prefix is empty, so the key depends on fileId alone.
		String serverId = "";
		if (serverInfo != null) {
			serverId = serverInfo.getServerID();
		}
		if (!TextUtils.isEmpty(fileId)) {
			return Md5Utility.getStringMD5(serverId + fileId);
		} else if (!TextUtils.isEmpty(url)) {
			return Md5Utility.getStringMD5(url);
		} else {
			return "" + System.currentTimeMillis();
		}
	}

	/**
	 * Called from initView, the Realm listener and upload, so it can run several times for one
	 * status and repeat that status's toast.
	 */
	private void refreshDownloadState() {
		if(cmpFileDownLoadInfo == null){
			CMPLog.i("===刷新界面====  cmpFileDownLoadInfo is  null");
			return;
		}
		CMPLog.i((float) mProgress / cmpFileDownLoadInfo.getFileSize() + "===刷新界面====" +cmpFileDownLoadInfo.getStatus());
		switch (cmpFileDownLoadInfo.getStatus()) {
			case 0: {
				mFileButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
				break;
			}
			case 1: {
				mDownloadProgressView.setVisibility(View.GONE);
				mFileButton.setVisibility(View.VISIBLE);
				if (isImage(cmpFileDownLoadInfo.getFileName())) {
					mFileButton.setText(getString(R.string.common_to_view));
				} else {
					mFileButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
				}
				break;
			}
			case 2: {
				mFileButton.setVisibility(View.GONE);
				mDownloadProgressView.setVisibility(View.VISIBLE);
				updataProgressbar();
				break;
			}
			case 3: {
				mFileButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
				break;
			}
			case 4: {
				mDownloadProgressView.setVisibility(View.GONE);
				mFileButton.setVisibility(View.VISIBLE);
				mFileButton.setText(getString(R.string.rc_ac_file_preview_begin_download));
				Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.rc_ac_file_preview_download_error), Toast.LENGTH_SHORT).show();
				break;
			}
			case 5: {
				mDownloadProgressView.setVisibility(View.GONE);
				mFileDownloadProgressBar.setProgress(0);
				mFileButton.setVisibility(View.VISIBLE);
				Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.rc_ac_file_preview_download_cancel), Toast.LENGTH_SHORT).show();
				break;
			}
			case 6: {
				// 刚下载完成：提示保存路径，并把状态改为已下载
				mDownloadProgressView.setVisibility(View.GONE);
				mFileButton.setVisibility(View.VISIBLE);
				if (isImage(cmpFileDownLoadInfo.getFileName())) {
					mFileButton.setText("查看");
				} else {
					mFileButton.setText(getString(R.string.rc_ac_file_download_open_file_btn));
				}
				Toast.makeText(CMPFilePreviewActivity.this, getString(R.string.rc_ac_file_preview_downloaded) + cmpFileDownLoadInfo.getFilePath(), Toast.LENGTH_SHORT).show();
				// Storing status 1 sends later refreshes to the status 1 branch, which relabels
				// without the saved-path toast.
				cmpFileDownLoadInfo.setStatus(1);
				CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
				break;
			}
		}
	}

	@Override
	public void cancel() {

	}

	@Override
	public void upload(long progress, long total, boolean appendLength) {
		if (cmpFileDownLoadInfo != null) {
			cmpFileDownLoadInfo.setProgress(progress);
		}
		refreshDownloadState();
	}

	@Override
	public void success(String path) {
	}

	@Override
	public void error(String errorInfo) {

	}

	/**
	 * Hook for subclasses to replace the title area through the ActionBar helper; it does nothing
	 * here.
	 */
	protected void onCreateActionbar(CMPFilePreviewActivity.ActionBar actionBar) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Realm listener is removed before the final write so no more refreshDownloadState
		// calls reach the closing screen.
		if (tcmpFileDownLoadInfo != null) {
			tcmpFileDownLoadInfo.removeAllChangeListeners();
		}
		if (cmpFileDownLoadInfo != null) {
			CMPFileDownLoadUtile.updataDownloadInfo(cmpFileDownLoadInfo);
			CMPFileDownLoadUtile.removeDownloadListenner(cmpFileDownLoadInfo.getItemKey());
		}
		// Cleared so a later upload callback skips its progress update and refreshDownloadState
		// returns at once.
		cmpFileDownLoadInfo = null;
		if (realm != null) {
			realm.close();
		}
	}

	/**
	 * Clears the title container, sets its background color to 0 and inflates the layout into it;
	 * inflating with a parent returns that container.
	 */
	public class ActionBar {
		public View setActionBar(int layoutResId) {
			CMPFilePreviewActivity.this.titleContainer.removeAllViews();
			CMPFilePreviewActivity.this.titleContainer.setBackgroundColor(0);
			return LayoutInflater.from(CMPFilePreviewActivity.this).inflate(layoutResId, CMPFilePreviewActivity.this.titleContainer);
		}

	}


	/**
	 * Percent is progress over file size times 100, truncated: 512 of 2048 gives 25. A file size
	 * of 0 leaves the bar at 0 instead of dividing by zero.
	 */
	private void updataProgressbar() {
		if (cmpFileDownLoadInfo == null) {
			return;
		}
		long currentDownLoadLen = cmpFileDownLoadInfo.getProgress();
		long fileDownLoadMaxLen = cmpFileDownLoadInfo.getFileSize();
		int percent = 0;
		if (fileDownLoadMaxLen != 0) {
			percent = (int) (currentDownLoadLen / (float) fileDownLoadMaxLen * 100);
		}
		CMPLog.i((float) currentDownLoadLen / fileDownLoadMaxLen + "   " + percent + "===进度====" + cmpFileDownLoadInfo.getProgress());
		mFileDownloadProgressBar.setProgress(percent);
		mDownloadProgressTextView.setText(getString(R.string.rc_ac_file_download_progress_tv, FileTypeUtils.formatFileSize(currentDownLoadLen), FileTypeUtils.formatFileSize(fileDownLoadMaxLen)));
	}

	/**
	 * Saves into the attachment directory under the last path segment of the name, so "docs/a.pdf"
	 * is stored as "a.pdf"; an existing file of that name gets a millisecond prefix.
	 */
	private void downloadFile() {
		File fileDir = FilePathUtils.getAttachment(CMPFilePreviewActivity.this);
		String fileName = new File(cmpFileDownLoadInfo.getFileName()).getName();
		File file = new File(fileDir, fileName);
		// 同名文件已存在时加时间戳前缀，避免覆盖
		if (file.exists() && file.isFile()) {
			file = new File(fileDir, System.currentTimeMillis() + "_" + fileName);
		}
		// The progress view shows 0 of the total at once, before the first progress callback.
		mFileButton.setVisibility(View.GONE);
		mDownloadProgressView.setVisibility(View.VISIBLE);
		mDownloadProgressTextView.setText(getString(R.string.rc_ac_file_download_progress_tv, FileTypeUtils.formatFileSize(0L), FileTypeUtils.formatFileSize(cmpFileDownLoadInfo.getFileSize())));
		CMPFileDownLoadUtile.downloadFile(cmpFileDownLoadInfo, file);
	}


	/**
	 * Case-insensitive suffix check on the file name; a null name gives false.
	 */
	private boolean isImage(String name) {
		if (name == null) {
			return false;
		}
		String lowerName = name.toLowerCase();
		return lowerName != null && (lowerName.endsWith(".jpg") || lowerName.endsWith(".png") || lowerName.endsWith(".jpeg") || lowerName.endsWith("gif") || lowerName
				.endsWith(".bmp"));
	}
}
