/*
 * Hosts the server-address screens in one container: on creation it shows the add form when no
 * server is saved, otherwise the server list. The fragments call back through the
 * ServerSiteOperatListener methods. Adding or viewing a server replaces the container and pushes a
 * back-stack entry, and currServerKey records which server is being edited, or null for a new one.
 * Saving runs the address check in ServerSiteCheckUtil behind a progress dialog, then refreshes
 * languages and runs an update check. When that check reports finished, the activity sets
 * C_sServerSiteActivity_OK and finishes. Back presses pop the fragment stack and finish the
 * activity only when the stack is empty.
 */
package com.rentedex.cmp.ui.serversite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;
import com.rentedex.cmp.common.utils.CMPStatusBarUtiles;
import com.rentedex.cmp.common.utils.DeviceUtils;
import com.rentedex.cmp.m3_base.activity.CMPBaseActivity;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.AssociatedAccountManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.utils.LanguageUtil;
import com.rentedex.cmp.manager.updateapp.CMPCheckUpdate;
import com.rentedex.cmp.ui.serversite.fragment.ServerSiteAddFragment;
import com.rentedex.cmp.ui.serversite.fragment.ServerSiteListFragment;
import com.rentedex.cmp.ui.serversite.listener.ServerSiteOperatListener;
import com.rentedex.cmp.utiles.dialog.CMPDialogUtile;

import java.util.List;

/**
 * 服务器列表Activity类，也是服务地址添加Activity类
 * 用于进行服务器的添加、查询账户和服务器参数等信息、显示服务器列表和进行选中操作等
 *
 */

public class ServerSiteActivity extends CMPBaseActivity implements ServerSiteOperatListener {
    /**
     * Result code set only on the path where the update check reports that it has finished.
     */
    public static final int C_sServerSiteActivity_OK = 1;
    private List<ServerInfo> serverInfoList;
    Dialog progressDialog;
    /**
     * pKey of the server opened for editing, or null when adding. saveServerInfo passes it to the
     * check and compares it with the saved record's server ID.
     */
    String currServerKey;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CMPStatusBarUtiles.setIgnore(DeviceUtils.isPad(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // Read once here, only to choose the first fragment.
        serverInfoList = ServerInfoManager.getServerInfoList();

        if(findViewById(R.id.ll_common_content)!= null){
            // However, if we're being restored from a previous state,
            // then we don't need to do anything and should return or else
            // we could end up with overlapping fragments.
            if (savedInstanceState != null) {
                return;
            }
            // Create a new Fragment to be placed in the activity layout
            if(serverInfoList.size()<1)
            {
                // With no saved server, the add form is the root screen and is not put on the back
                // stack, so back finishes the activity.
                ServerSiteAddFragment fragment = ServerSiteAddFragment.newInstance("operatType_add", null);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.ll_common_content, fragment);
                ft.commit();
            }else{
                // With saved servers, the list is the root fragment, also kept off the back stack.
                ServerSiteListFragment fragment = ServerSiteListFragment.newInstance();
                getSupportFragmentManager().
                        beginTransaction().
                        add(R.id.ll_common_content, fragment).
                        commit();
            }
        }

    }


    @Override
    public void addServerSite()
    {
        // Clearing the key makes the next save create a new server rather than replace the edited
        // one.
        currServerKey =null;
        ServerSiteAddFragment fragment = ServerSiteAddFragment.newInstance("operatType_add",null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ll_common_content, fragment);
        // The back-stack entry lets porssBack return to the list instead of finishing.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setSwipeAble(false);
    }

    @Override
    public void viewServerInfo(String pKey)
    {
        // Remembered so a later save knows which saved server it replaces.
        currServerKey = pKey;
        ServerSiteAddFragment fragment = ServerSiteAddFragment.newInstance("operatType_edite",pKey);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ll_common_content, fragment);
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    public void saveServerInfo(String hint,String...server_list) {
        // Any dialog left from an earlier save is closed first, so the field only ever tracks one
        // dialog.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        progressDialog = CMPDialogUtile.showProgressDialog(ServerSiteActivity.this);
        // Hands over the hint, the edited key and TYPE_MANUAL. The check stores or merges the
        // server record before onSuccess runs.
        ServerSiteCheckUtil.verifyServerAndSaveOrGetRealm(ServerSiteActivity.this, new ServerSiteCheckUtil.VerifyResult() {
            @Override
            public void onSuccess(ServerInfoRealmObject serverInfoRealmObject) {
                //服务地址变了，删除原服务器的关联账号
                if (currServerKey != null && serverInfoRealmObject != null && !serverInfoRealmObject.getServerID().equals(currServerKey)) {
                    AssociatedAccountManager.deleteAssociatedAccountOfServer(currServerKey);
                }
                // Languages are refreshed in any case, but the base context is reapplied only
                // while the activity is still active.
                LanguageUtil.reFreshLocalServerIntersectionLanguages(LanguageUtil.getServerLanguageList());
                if (AndroidUtil.isActive(ServerSiteActivity.this)) {
                    LanguageUtil.attachBaseContext(ServerSiteActivity.this);
                }

                //检查更新
                CMPCheckUpdate.check(new CMPCheckUpdate.DownloadListener() {
                    @Override
                    public void isDownloadFinish(boolean compulsion) {
                        // The result is set only when the update check reports finished, whether
                        // compulsory or not; this path closes the dialog before finish.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        setResult(C_sServerSiteActivity_OK);
                        finish();
                    }

                    @Override
                    public void isDownloadStart() {
                        // When a download starts, the dialog is cancelled but no result is set and
                        // the activity stays open.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    @Override
                    public void isDownloadError(int reason) {
                        // runOnUiThread makes sure the toast is shown on the main thread,
                        // whichever thread reports the error. The activity stays open.
                        runOnUiThread(() -> Toast.makeText(ServerSiteActivity.this, getString(R.string.app_download_fail_tip), Toast.LENGTH_SHORT).show());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Verification failures keep the activity open and show only the message. The
                // empty tip is unused by handerError.
                handerError("", errMsg);

            }
        }, hint,currServerKey, ServerSiteCheckUtil.TYPE_MANUAL, server_list);
    }

    //显示出错信息
    final void handerError(String tip,String msg) {
        // Returns without touching the dialog when the activity is no longer active.
        if (!AndroidUtil.isActive(ServerSiteActivity.this)) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteServerInfo(String pKey) {
        // Removes the server and its associated accounts, resets the current server info, then
        // finishes without setting a result.
        ServerInfoManager.deleteServerInfo(pKey);
        ServerInfoManager.resetServerInfo();
        //删除账号
        AssociatedAccountManager.deleteAssociatedAccountOfServer(pKey);
        finish();
    }

    @Override
    public void back() {
        porssBack();
    }

    @Override
    public void onBackPressed() {
        porssBack();
    }

    private void porssBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With no back-stack entry, the visible fragment is the root, so back leaves the activity.
        if (fragmentManager.getBackStackEntryCount() < 1) {
            finish();
            return;
        }
        //Close Input Method
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the container's window token before popping, so it does
        // not stay open over the previous screen.
        if (imm != null && findViewById(R.id.ll_common_content) != null) {
            imm.hideSoftInputFromWindow(findViewById(R.id.ll_common_content).getWindowToken(), 0);
        }
        fragmentManager.popBackStack();

    }

    /**
     * Session-invalid alerts are ignored on this screen.
     */
    @Override
    public void showSessionInvalidAlert(CMPDialogEntity dialogEntity) {
    }
}
