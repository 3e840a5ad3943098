/*
 * Syncs an offline contact directory and a frequent-contacts list from the server into local
 * stores whenever the service is started. onStartCommand first checks that no sync is flagged as
 * running and that server and user info exist, then queues two jobs on one scheduler thread.
 * initContact posts the stored per-table versions to a prepare endpoint and works out which tables
 * changed, while sysFrequentContacts replaces this server's frequent-contacts rows. Changed tables
 * pass through dispatched: ready ones are posted to a Handler that feeds a download queue worked
 * by a thread pool, and ones the server is still building are rechecked every 8 seconds. Each file
 * is downloaded as a zip, read line by line as JSON into the contact store and its table version
 * saved, and once every tracked file reaches state 3 the account relations are rebuilt. The static
 * flags isUploading and isError, the queue and the update map are shared by every step, and any
 * failure goes through message 3.
 */
package com.rentedex.cmp.lib_offlinecontact.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.common.utils.GsonUtil;
import com.rentedex.cmp.common.utils.LogUtils;
import com.rentedex.cmp.lib_http.utile.M3UrlUtile;
import com.rentedex.cmp.lib_http.utile.OkHttpRequestUtil;
import com.rentedex.cmp.lib_offlinecontact.R;
import com.rentedex.cmp.lib_offlinecontact.db.AccountSettingUtil;
import com.rentedex.cmp.lib_offlinecontact.db.OffContactDaoImp;
import com.rentedex.cmp.lib_offlinecontact.entity.ContactsOperInfo;
import com.rentedex.cmp.lib_offlinecontact.entity.FileFromServer;
import com.rentedex.cmp.lib_offlinecontact.entity.FrequentContacts;
import com.rentedex.cmp.lib_offlinecontact.entity.FrequentContactsBean;
import com.rentedex.cmp.lib_offlinecontact.utiles.UnZipUtile;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.db.object.FileCheck;
import com.rentedex.cmp.m3_base.db.object.OffFrequentContactsRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUploadInfoRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;
import com.rentedex.cmp.m3_base.db.object.TableUpdateLog;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.m3_base.utils.SpeechRobotUtil;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service only: onBind returns null, and each start is answered with START_NOT_STICKY, so
 * it is not restarted after being killed.
 */
public class OffContactService extends Service{


    private static final int CORE_POOL_SIZE=1;
    private static final int MAXIMUM_POOL_SIZE=5;
    private static final int KEEP_ALIVE=1;
    /**
     * Static, so one failure flag is seen by every step of the current run; download, check and
     * insert steps test it and stop early once it is set, and initContact clears it at the start
     * of each new run.
     */
    public static AtomicBoolean isError=new AtomicBoolean(false);
    /**
     * Static busy flag: while true, onStartCommand drops new requests; it is set when a run starts
     * and cleared only in accountSetting's finally block or on an error message.
     */
    public static AtomicBoolean isUploading=new AtomicBoolean(false);
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "线程#" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueuee = new LinkedBlockingQueue<Runnable>(128);

    /**
     * With a core size of 1 and a 128-slot queue, ThreadPoolExecutor adds threads beyond the first
     * only when the queue is full, so download tasks and accountSetting normally run one at a time
     * in submission order.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueuee, sThreadFactory);
    /**
     * Single worker thread, so initContact always finishes before sysFrequentContacts starts, and
     * each delayed recheck waits behind both.
     */
    private static final ScheduledExecutorService checkScheduledThreadPool= Executors.newScheduledThreadPool(1);

    /**
     * Tables whose files are ready to download; filled by handler message 1 and drained one entry
     * per downloadAndInsert call.
     */
    private static final BlockingQueue<FileFromServer> waitUpdateFilesQueue = new LinkedBlockingQueue<FileFromServer>(64);


    /**
     * Every table chosen for update in this run, keyed by type; checkIsComplete reads the
     * FileCheck states stored here to decide whether the run has finished.
     */
    private static final Map<String,FileFromServer> updateFilesMap=new HashMap<String,FileFromServer>();

    /**
     * Counts check requests across all rounds of one run, adding one per waiting file per round;
     * initContact resets it to 0.
     */
    public final AtomicInteger checkCount=new AtomicInteger(0);

    private String baseURL = "";
    private String serverID="";
    private String accountID="";
    private String userID="";
    /**
     * Built without an explicit Looper, so it binds to the thread that creates the service, which
     * Android makes the main thread; all three message kinds are handled there in order.
     */
    private Handler  handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // A table is ready: queue it and start a download task for the head of the queue.
                case 1:
                    Object obj=msg.obj;
                    if(obj!=null&&obj instanceof FileFromServer){
                        FileFromServer fileFromServer=(FileFromServer)obj;
                        waitUpdateFilesQueue.add(fileFromServer);
                    }
                    downloadAndInsert(baseURL);
                    break;
                // A download task finished; if every tracked file is in state 3, relations are
                // rebuilt with updata true, otherwise the next queued table is started.
                case 2:
                    if(checkIsComplete()){
                        endTime = System.currentTimeMillis();
                        accountSetting(baseURL,true);
                        LogUtils.i("共用时间："+(endTime-startTime));
                    }else {
                        downloadAndInsert(baseURL);
                    }
                    break;
                //数据更新出错
                case 3:
                    isUploading.weakCompareAndSet(true,false);
                    Object o=msg.obj;
                    if(o!=null){
                        final String content=o.toString();
                    }
                    isUploading.weakCompareAndSet(true,false);
                    // Once set, later downloads, checks and inserts see the flag and stop, so one
                    // failure ends the whole run; the completion broadcast is sent here because
                    // accountSetting may never run.
                    isError.set(true);
                    SpeechRobotUtil.sendOffContactsCompSpeechRobotBroadcast(getApplicationContext());
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Written by the scheduler job and by the handler to log how long a full sync took.
     */
    long startTime=0;
    long endTime=0;


    @Override
    public void onCreate() {
        super.onCreate();
        // Only a default; onStartCommand reads the server URL again on every start.
        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if(serverInfo!=null){
            baseURL = serverInfo.getServerurl();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A second start while a sync is flagged as running is dropped rather than queued.
        if(isUploading.get()){
            LogUtils.i("正在下载离线通讯录，忽略这次请求");
            return START_NOT_STICKY;
        }

        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        if(serverInfo==null||serverInfo.getServerurl() == null){
            return START_NOT_STICKY;
        }
        UserInfo userInfo= CMPUserInfoManager.getUserInfo();
        if(userInfo==null||userInfo.getUserID()==null){
            return START_NOT_STICKY;
        }
        accountID = userInfo.getAccountID();
        userID = userInfo.getUserID();
        serverID=serverInfo.getServerID()+"";
        baseURL = serverInfo.getServerurl();
        // Both jobs read the ids set just above, which is why the fields are filled before
        // queuing.
        checkScheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                startTime=System.currentTimeMillis();
                OffContactService.this.initContact(baseURL);
            }
        });
        checkScheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                sysFrequentContacts();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("contact","close offService");
    }

    /**
     * 下载 常用联系人
     */
    private void sysFrequentContacts(){
        // The request path is keyed by the current userID, which onStartCommand has set before
        // this job runs.
        String apiPath=M3UrlUtile.getRequestM3Path("/api/contacts2/frequentContacts/"+userID);
        try{
            String json= OkHttpRequestUtil.getSyncString(apiPath,60000L);
            if(TextUtils.isEmpty(json)){
                sendUpdataErrorMessage("离线通讯录更新失败");
                return;
            }
            FrequentContacts frequent= GsonUtil.fromJson(json,FrequentContacts.class);
            if(frequent!=null&&"200".equals(frequent.getCode())&&frequent.getData()!=null){
                // 清空数据库
                Realm realm =null;
                try{
                    realm=Realm.getDefaultInstance();
                    realm.beginTransaction();
                    //清空当前账户的常用联系人
                    RealmResults rs= realm.where(OffFrequentContactsRealmObj.class).equalTo("ext1",serverID).findAll();
                    rs.deleteAllFromRealm();
                    //拿到对象列表
                    List<FrequentContactsBean> list=  frequent.getData();
                    //遍历列表，插入数据库
                    for (FrequentContactsBean bean:list) {
                        OffFrequentContactsRealmObj obj=bean.getRealmObj();
                        if(obj!=null){
                            obj.setExt1(serverID);
                            //保存离线通讯录对象到数据库
                            realm.copyToRealmOrUpdate(obj);
                        }
                    }
                    realm.commitTransaction();
                }catch (Exception ex){
                    throw ex;
                }finally {
                    // If the commit was not reached, the open transaction is cancelled before
                    // closing, so no half-written list of contacts is saved.
                    if(realm!=null){
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }
                        realm.close();
                    }
                }
            }else{
                sendUpdataErrorMessage("离线通讯录更新失败");
                LogUtils.e("常用联系人请求结果："+json);
            }
        }catch (Exception e){
            sendUpdataErrorMessage("离线通讯录更新失败");
            LogUtils.e("常用联系人更新失败");
            e.printStackTrace();
        }

    }


    /**
     * 发送接口请求
     * @param baseUrl
     */
    public void initContact(final String baseUrl){
        Realm realm=Realm.getDefaultInstance();
        try{
            // Sets the busy flag here too, since this method is public and may be called without
            // onStartCommand.
            isUploading.weakCompareAndSet(false,true);
            SpeechRobotUtil.sendOffContactsStartSpeechRobotBroadcast(getApplicationContext());
            // Clears the failure of an earlier run; the map and counter below are reset for the
            // same reason, or old entries would block completion.
            isError.weakCompareAndSet(true,false);
            updateFilesMap.clear();
            checkCount.set(0);
            String url=baseUrl+"/rentedex/rest/m3/contacts/offline/prepare";
            JSONObject param=new JSONObject();
            try {
                param.put("aId", accountID);
                param.put("sId",serverID);
            } catch (Exception e) {

            }
            RealmList<TableUpdateLog> pgs=null;
            // Per-account record of the last version m applied for each table type on this server.
            OffUploadInfoRealmObj uploadInfo=realm.where(OffUploadInfoRealmObj.class).equalTo("serverID",serverID).equalTo("accountID",accountID).findFirst();
            // isFirstInstallAfter1130 is called on every run because it comes first in the
            // condition; on its first-ever call no versions are sent and pgs stays null, so every
            // table the server lists counts as new.
            if(!isFirstInstallAfter1130()&&uploadInfo!=null){
                pgs=uploadInfo.getUpdateLogs();
                for(TableUpdateLog pl: pgs){
                    try {
                        // Each stored table becomes its own request key, lower-cased type mapped
                        // to version m; e.g. a log with type "ORG" and m "17" adds "org":"17".
                        param.put(pl.getType().toLowerCase(),pl.getM());
                    } catch (JSONException e) {
                    }
                }
            }


            final String p= param.toString();
            String json=null;
            try{
                LogUtils.i("更新请求参数"+p);
                json=OkHttpRequestUtil.postSyncString(url,p);
                // A null reply is taken as nothing to download; relations are still rebuilt, with
                // updata false.
                if(json==null){
                    LogUtils.i("离线通讯录更新接口返回数据为空，不需要更新,直接更新关系");
                    accountSetting(baseURL,false);
                    return;
                }
                LogUtils.i(json);
                ContactsOperInfo rt=GsonUtil.fromJson(json,ContactsOperInfo.class);
                // When the server asks for a clean, this server's upload records and
                // OffUserRealmObj rows and the whole contact store are wiped before the table list
                // is read.
                boolean isClean=rt.isClean();
                if(isClean){
                    LogUtils.e("清空离线通讯录");
                    //清空当前数据库中上传相关表
                    realm.beginTransaction();
                    RealmResults uploadInfos= realm.where(OffUploadInfoRealmObj.class).equalTo("serverID",serverID).findAll();
                    if(uploadInfos!=null&&uploadInfos.size()>0){
                        uploadInfos.deleteAllFromRealm();
                    }
                    //清空当前账户的OffUserRealmObj
                    RealmResults rs = realm.where(OffUserRealmObj.class).equalTo("serverID", ServerInfoManager.getServerInfo().getServerID()).findAll();
                    if (rs != null && rs.size() > 0) {
                        rs.deleteAllFromRealm();
                    }
                    realm.commitTransaction();

                    //清空离线通讯录数据库
                    OffContactDaoImp offContactDaoImp=new OffContactDaoImp(OffContactService.this);
                    offContactDaoImp.cleanAllData();
                }
                List<FileFromServer> waiteServerList= rt.getList();
                if(waiteServerList==null||waiteServerList.size()<1){
                    LogUtils.i("离线通讯录更新接口返回需要更新表个数为0");
                    accountSetting(baseURL,false);
                    return;
                }
                Map<String,FileFromServer> waiteMap=new HashMap<String,FileFromServer>();
                // Sorts the server's tables: a type with no local log, or with a different m, is
                // queued; a type whose m matches is skipped. E.g. local ORG m 5 against server ORG
                // m 6 queues ORG; server ORG m 5 does not.
                for(FileFromServer serverFile:waiteServerList){
                    // MT and PR tables are never downloaded here, whatever their version.
                    if("MT".equals(serverFile.getType())
                            ||"PR".equals(serverFile.getType())){
                        continue;
                    }
                    boolean isExist=false;
                    // After a clean the upload record behind pgs has been deleted, so pgs is no
                    // longer valid and every table falls through to the no-local-log branch.
                    if(pgs!=null&&pgs.isValid()){
                        Iterator<TableUpdateLog> it=pgs.iterator();
                        while (it.hasNext()){
                            TableUpdateLog pl=it.next();
                            if(serverFile.getType().equals(pl.getType())){
                                if(!serverFile.getM().equals(pl.getM())){
                                    //表格版本不同 放入等待下载表列表中
                                    waiteMap.put(serverFile.getType(),serverFile);
                                    updateFilesMap.put(serverFile.getType(),serverFile);
                                }
                                isExist=true;
                            }
                        }
                    }
                    if(!isExist){
                        //本地没有这个表 放入等待下载表列表中
                        waiteMap.put(serverFile.getType(),serverFile);
                        updateFilesMap.put(serverFile.getType(),serverFile);
                    }
                }
                // All listed tables were current, so only the relations are rebuilt.
                if(waiteMap.size()==0){
                    accountSetting(baseURL,false);
                    return;
                }
                // Hands the changed tables on to be either downloaded now or rechecked later.
                dispatched(waiteMap,baseUrl);
            }catch (Exception e){
                LogUtils.e("离线通讯录更新失败"+e.toString());
                e.printStackTrace();
                sendUpdataErrorMessage("离线通讯录更新失败");
            }
        }finally {
            realm.close();
        }
    }

    /**
     * 首次调用返回true并记录，之后返回false
     * @return
     */
    private boolean  isFirstInstallAfter1130(){
        // The stored value is a string; any value other than "false", including none at all,
        // counts as the first call, and "false" is saved at once so later calls return false.
        String isFirst = LocalDataUtile.getDataForKey("isFirstInstallAfter71SP1", true);
        boolean firstCall=!"false".equals(isFirst);
        if(firstCall){
            LocalDataUtile.saveDataForKey("isFirstInstallAfter71SP1","false",true,true);
        }
        return firstCall;
    }

    /**
     * 异步检查待更新的队列
     * @param waiteServerList
     * @param baseUrl
     */
    public void checkWaiteListAsync(final List<FileFromServer> waiteServerList,final String baseUrl){
        // Keeps the busy flag set while tables are waiting between rounds.
        isUploading.weakCompareAndSet(false,true);
        if(isError.get()){
            sendUpdataErrorMessage(null);
            return;
        }
        // Waits 8 seconds before asking the server again whether the waiting files are ready.
        checkScheduledThreadPool.schedule(new Runnable() {
                                              @Override
                                              public void run() {
                                                  checkWaiteList(waiteServerList,baseUrl);
                                              }
                                          },
                8, TimeUnit.SECONDS);
    }

    /**
     * 检查是否准备好，准备好就把他放入 等待更新队列中
     * @param waiteServerList
     * @param baseUrl
     */
    private  synchronized void checkWaiteList(List<FileFromServer> waiteServerList,String baseUrl){
        // An empty list ends the wait loop without an error.
        if(waiteServerList==null||waiteServerList.size()<1){
            return;
        }
        if(isError.get()){
            sendUpdataErrorMessage(null);
            return;
        }
        String url=baseUrl+"/rentedex/rest/m3/contacts/offline/check";
        Gson gson = new Gson();
        // The whole waiting list is sent in one request, so one reply covers every table of this
        // round.
        String p= gson.toJson(waiteServerList);
        // Gives up once the run's total passes 8; e.g. with 3 waiting tables the first round
        // counts 1 to 3, the second 4 to 6, and the third reaches 9 on its third file, so the run
        // fails before the third request is sent.
        for(FileFromServer file:waiteServerList){
            if(checkCount.incrementAndGet()>8){
                LogUtils.e("离线文件"+file.getType()+"多次尝试，一直未准备好！放弃下载");
                sendUpdataErrorMessage("离线文件"+file.getType()+"多次尝试，一直未准备好！放弃下载");
                return;
            }
        }
        try{
            String json=OkHttpRequestUtil.postSyncString(url,p);
            LogUtils.i("判断文件是否生成："+json);
            // The server's reply replaces the waiting list; each returned table is sorted again by
            // dispatched, so tables still marked await go round another 8-second cycle.
            ArrayList<FileFromServer> checkList= gson.fromJson(json,new TypeToken<ArrayList<FileFromServer>>(){}.getType());
            Map<String, FileFromServer> waiteMap=new HashMap<String,FileFromServer>();
            for(FileFromServer serverFile:checkList){
                waiteMap.put(serverFile.getType(),serverFile);
            }
            dispatched(waiteMap, baseUrl);
        }catch (Exception e){
            LogUtils.e("离线通讯录_检查文件是否生成失败:"+e.toString());
            sendUpdataErrorMessage("检查离线文件是否生成失败");
            e.printStackTrace();
        }
    }


    /**
     * Splits tables into ready and waiting: a table waits if any of its FileCheck entries has
     * await "true", and otherwise goes to the handler for download.
     */
    private void dispatched(Map<String, FileFromServer> waiteMap, String baseUrl){
        List<FileFromServer> waiteList=new ArrayList<FileFromServer>();
        for(FileFromServer file: waiteMap.values()){
            //判断是否需要等待
            boolean needAwait=false;
            ArrayList<FileCheck> files=(ArrayList<FileCheck>)file.getFileCheck();
            for(FileCheck f:files){
                // Compares against the literal "true"; any other value, such as "false", lets the
                // file download now.
                if(f.getAwait().equals("true")){
                    //需要等待，跳出循环
                    needAwait=true;
                    break;
                }
            }
            if(needAwait){
                //放进等待列表中
                waiteList.add(file);
            }else{
                //不需要等待，放入下载列表
                Message message=new Message();
                message.obj=file;
                message.what=1;
                handler.sendMessage( message);
            }
        }
        // Only one recheck is scheduled per dispatch, covering all waiting tables together.
        if(waiteList!=null&&waiteList.size()>0){
            checkWaiteListAsync(waiteList,baseUrl);
            LogUtils.i("等待列表不为空，需要循环检查");
        }else{
            LogUtils.i("等待列表为空，不在循环检查");
        }
    }



    /**
     * Runs AccountSettingUtil.accountSetting on the pool; updata is true only after a download
     * round completes, and false when the server reported nothing new.
     */
    private void accountSetting(final String baseUrl,final boolean updata){
        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    AccountSettingUtil.accountSetting(baseUrl,updata);
                }catch (Exception e){
                    LogUtils.e("更新数据库关系失败: "+e.toString());
                    sendUpdataErrorMessage(BaseApplication.getInstance().getString(R.string.update_database_error));
                    e.printStackTrace();
                }finally {
                    // This is where a normal run clears the busy flag and broadcasts completion,
                    // whether the relation update succeeded or failed.
                    isUploading.weakCompareAndSet(true,false);
                    SpeechRobotUtil.sendOffContactsCompSpeechRobotBroadcast(getApplicationContext());
                }
            }
        });
    }



    /**
     * Each call starts at most one task for the head of the queue; the task's message 2 then
     * starts the next, chaining the downloads.
     */
    private void downloadAndInsert(final String baseUrl){
        if(isError.get()){
            sendUpdataErrorMessage(null);
            return;
        }
        if(waitUpdateFilesQueue.size()==0){
            return;
        }

        // The queue is checked as non-empty just above and is only drained on the handler thread,
        // so poll returns the table taken for this task.
        THREAD_POOL_EXECUTOR.execute(new WorkerRunnable<FileFromServer>(waitUpdateFilesQueue.poll()) {
            @Override
            public void run() {
                // Sets the busy flag again in case it was cleared while this task was queued.
                isUploading.weakCompareAndSet(false,true);
                if(mParams==null||mParams.length<=0)return;
                FileFromServer ffs=mParams[0];
                List<FileCheck> files=ffs.getFileCheck();
                // A table may have several files; each is downloaded, inserted and logged in turn,
                // and the first failure stops the task without sending message 2.
                for(FileCheck file:files){
                    String name=file.getName();
                    //下载
                    File zipFile=null;
                    try {
                        zipFile=download(name,baseUrl);
                    } catch (Exception e) {
                        // State 4 marks a failed file; checkIsComplete only accepts state 3.
                        file.setUpdataState(4);
                        sendUpdataErrorMessage("解压插入通讯录"+name+"失败");
                        LogUtils.e("解压插入通讯录"+name+"失败"+e.toString());
                        e.printStackTrace();
                        return;
                    }
                    //解压插入数据库
                    try {
                        readAndInsert(zipFile,name);
                    } catch (Exception e) {
                        file.setUpdataState(4);
                        sendUpdataErrorMessage("解压插入通讯录"+name+"失败");
                        LogUtils.e("解压插入通讯录"+name+"失败"+e.toString());
                        e.printStackTrace();
                        return;
                    }
                    // State 3 marks a file as downloaded and inserted, which is the state
                    // checkIsComplete waits for.
                    file.setUpdataState(3);
                    //保存到UpdateLog表中
                    saveUploadLog(ffs);
                    // Stores the updated object again so checkIsComplete reads the new FileCheck
                    // states.
                    updateFilesMap.put(ffs.getType(),ffs);
                    LogUtils.i("下载插入:"+ffs.getType()+"表成功!");
                }
                // Message 2 tells the handler this table is done so it can test for completion or
                // start the next.
                Message msg=new Message();
                msg.what=2;
                msg.obj=ffs;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * Downloads one named zip into the app's external files directory under test/normal,
     * overwriting any earlier file of the same name; isError is checked before and after so a
     * failure elsewhere halts the work.
     */
    private File download(String name,String baseUrl) throws Exception {
        if(isError.get()){
            sendUpdataErrorMessage(null);
            throw new Exception("下载失败");
        }
        if(name==null||"".equals(name)){
            throw new Exception("下载失败");
        }
        LogUtils.i("开始下载"+name);
        File offContactDirs=getExternalFilesDir("");
        File offContactTest = new File(offContactDirs,"test");;
        //创建离线通讯录根目录
        if(!offContactTest.exists()){
            offContactTest.mkdirs();
        }
        File offContactNormal = new File(offContactTest,"normal");
        if(!offContactNormal.exists()) {
            offContactNormal.mkdirs();
        }
        File file = new File(offContactNormal, name + ".zip");
        // The file name comes from the server, so the canonical path must stay inside the normal
        // folder; a name such as "../x" would resolve outside it and is rejected.
        if(!file.getCanonicalPath().startsWith(offContactNormal.getCanonicalPath()+File.separator)){
            throw new Exception("下载失败");
        }
        String loginUrl=baseUrl+"/rentedex/m3/offlineDownload.do?file="+name;
        LogUtils.i("下载请求地址"+loginUrl);
        // The download endpoint is called by POST with an empty JSON object as its body.
        String emptyJson = new JSONObject().toString();
        try{
            Response res=OkHttpRequestUtil.postSyncResponse(loginUrl,emptyJson);
            if(!res.isSuccessful()){
                throw new Exception("下载失败");
            }
            ResponseBody body = res.body();
            // The whole body is streamed to disk rather than held in memory.
            BufferedSink sink=Okio.buffer(Okio.sink(file));
            sink.writeAll(body.source());
            sink.close();
            body.close();
        }catch (Exception e){
            // 删除下载的文件
            if(file!=null){
                // Removes a partial file so a failed download leaves nothing to be read later.
                file.delete();
            }
            LogUtils.e("下载离线通讯录"+name+"失败"+e.toString());
            throw e;
        }
        // Another task may have failed while this one was downloading; the fresh file is then
        // deleted and the download reported as failed.
        if(isError.get()){
            if(file!=null){
                file.delete();
            }
            sendUpdataErrorMessage(null);
            throw new Exception("下载失败");
        }
        return file;
    }

    /**
     * Reads the entry called name from the zip as UTF-8 text, one JSON object per line, and writes
     * the lines to the contact store in batches through OffContactDaoImp.updata; a line that is
     * not valid JSON throws and fails the table.
     */
    private void readAndInsert(File file,String name) throws Exception {
        InputStream ins=null;
        InputStreamReader isr=null;
        BufferedReader br=null;

        try{
            // A null stream means the entry was not found in the zip, which is treated as a
            // failure.
            ins=UnZipUtile.unZipToStream(file,name);
            if(ins==null){
                throw new Exception("文件为空");
            }
            isr=new InputStreamReader(ins,"UTF-8");
            br=new BufferedReader(isr);
            OffContactDaoImp offContactDaoImp=new OffContactDaoImp(this);
            String line=null;
            int count=0;
            ArrayList<JSONObject> jsonList=new ArrayList<JSONObject>();
            while ((line=br.readLine())!=null){
                count++;
                JSONObject jsonObject=new JSONObject(line);
                jsonList.add(jsonObject);
                // A batch is written once it holds 301 lines; e.g. 700 lines are written as 301,
                // 301 and a final 98.
                if(jsonList.size()>300){
                    offContactDaoImp.updata(jsonList);
                    jsonList.clear();
                }
            }
            // Writes the remaining lines left over after the last full batch.
            if(jsonList.size()>0){
                offContactDaoImp.updata(jsonList);
            }
            if (br != null) {
                //关闭缓冲流
                br.close();
            }
            if (isr != null) {
                //关闭流文件读取
                isr.close();
            }
            if (ins != null) {
                //关闭流对象
                ins.close();
            }
            LogUtils.i(Thread.currentThread().getName()+"|||  "+"更新了："+count+"条数据");

            // An error reported by another task during the insert is passed on, though this file's
            // rows are already written.
            if(isError.get()){
                sendUpdataErrorMessage(null);
            }
        }catch (Exception e){
            LogUtils.e("解压插入通讯录"+name+"失败"+e.toString());
            throw e;
        }
    }

    /**
     * True when no tables are tracked, or when every FileCheck of every tracked table is in state
     * 3; a table whose list is null counts as done.
     */
    private boolean checkIsComplete(){
        if(updateFilesMap==null||updateFilesMap.size()==0){
            return true;
        }
        for(FileFromServer fs: updateFilesMap.values()){
            List<FileCheck> files=fs.getFileCheck();
            if(files!=null){
                for(FileCheck fc:files){
                    if(fc.getUpdataState()!=3){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Holds the arguments given at construction so run can read them; here it carries the one
     * table polled from the queue.
     */
    private abstract static class WorkerRunnable<Params> implements Runnable {
        Params[] mParams;
        public WorkerRunnable(Params... params) {
            mParams = params;
        }
    }

    /**
     * No binding is offered; the service only works through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Records the version m now applied for a table, creating the account's record on first use;
     * the returned flag is always true.
     */
    private boolean saveUploadLog(FileFromServer ffs){
        Realm realm=Realm.getDefaultInstance();
        try{
            realm.beginTransaction();
            //realmObject 保存对象
            OffUploadInfoRealmObj uios= realm.where(OffUploadInfoRealmObj.class).equalTo("serverID",serverID).equalTo("accountID",accountID).findFirst();
            //是否存在，存在就修改，不存在就新建
            if(uios==null){
                //不存在就新建
                uios=new OffUploadInfoRealmObj();
                // The record is keyed by server and account, matching the lookup initContact uses
                // to build its request.
                uios.setServerID(serverID);
                uios.setAccountID(accountID);
                //初始化列表
                RealmList<TableUpdateLog> uls = new RealmList<>();
                TableUpdateLog ul=new TableUpdateLog();
                ul.setM(ffs.getM());
                ul.setType(ffs.getType());
                uls.add(ul);
                uios.setUpdateLogs(uls);
                realm.copyToRealm(uios);
            }else {
                //此账户已存在上传记录，修改
                RealmList<TableUpdateLog> uos=uios.getUpdateLogs();
                //删除这个表已有的更新记录
                RealmResults rs= uos.where().equalTo("type",ffs.getType()).findAll();
                // Deletes the old log entry for this type first, so each type keeps a single entry
                // holding the latest m.
                rs.deleteAllFromRealm();
                TableUpdateLog ul=new TableUpdateLog();
                ul.setM(ffs.getM());
                ul.setType(ffs.getType());
                uos.add(ul);
                // The record is already managed by Realm, and the change takes effect at the
                // commit below.
                realm.insertOrUpdate(uios);
            }
            realm.commitTransaction();
        }finally {
            realm.close();
        }
        return true;
    }

    /**
     * Posts message 3, which clears the busy flag, sets isError and broadcasts completion; a null
     * text is used when the error was already flagged.
     */
    private void sendUpdataErrorMessage(String mes){
        Message msg=new Message();
        msg.what=3;
        msg.obj=mes;
        handler.sendMessage(msg);
    }
}
