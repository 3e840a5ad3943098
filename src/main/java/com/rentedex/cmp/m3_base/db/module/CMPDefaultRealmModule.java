/*
 * Declares the Realm schema module listing the RealmObject classes that a Realm opened with this
 * module can store. AppInfo, and LoginResultInfo (which UserInfo.getRealmForBean fills), are among
 * them.
 */
package com.rentedex.cmp.m3_base.db.module;

import com.rentedex.cmp.m3_base.db.object.AccountSettingRealmObject;
import com.rentedex.cmp.m3_base.db.object.AppInfo;
import com.rentedex.cmp.m3_base.db.object.AssociatedAccountRealmObject;
import com.rentedex.cmp.m3_base.db.object.CMPFileDownLoadInfo;
import com.rentedex.cmp.m3_base.db.object.CMPGestureInfo;
import com.rentedex.cmp.m3_base.db.object.CalenderEventInfo;
import com.rentedex.cmp.m3_base.db.object.DownloadedFileInfo;
import com.rentedex.cmp.m3_base.db.object.FileCheck;
import com.rentedex.cmp.m3_base.db.object.GestureInfo;
import com.rentedex.cmp.m3_base.db.object.GuideInfo;
import com.rentedex.cmp.m3_base.db.object.KeyValueInfo;
import com.rentedex.cmp.m3_base.db.object.LocalStorageDataObj;
import com.rentedex.cmp.m3_base.db.object.LocaldataRealmObj;
import com.rentedex.cmp.m3_base.db.object.LoginResultInfo;
import com.rentedex.cmp.m3_base.db.object.OffFlowUserRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffFrequentContactsRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUploadInfoRealmObj;
import com.rentedex.cmp.m3_base.db.object.OffUserRealmObj;
import com.rentedex.cmp.m3_base.db.object.PicPathInfo;
import com.rentedex.cmp.m3_base.db.object.PushToken;
import com.rentedex.cmp.m3_base.db.object.ScheduleInfo;
import com.rentedex.cmp.m3_base.db.object.ServerInfoRealmObject;
import com.rentedex.cmp.m3_base.db.object.SessionInfoRealmObject;
import com.rentedex.cmp.m3_base.db.object.SpeechSettingRealmBean;
import com.rentedex.cmp.m3_base.db.object.StateInfo;
import com.rentedex.cmp.m3_base.db.object.TableUpdateLog;

import io.realm.annotations.RealmModule;

/**
 * library = true marks this as a library module, so a RealmConfiguration that needs these classes
 * must name this module in its modules(...) call. allClasses = false limits the schema to exactly
 * the classes listed, so a new RealmObject class is not part of this schema until it is added
 * here. The trailing comma after the last entry is legal in a Java annotation array.
 */
@RealmModule(library = true, allClasses = false, classes = {

        AccountSettingRealmObject.class,
        AssociatedAccountRealmObject.class,
        AppInfo.class,
        CalenderEventInfo.class,
        CMPFileDownLoadInfo.class,
        CMPGestureInfo.class,
        DownloadedFileInfo.class,
        FileCheck.class,
        GestureInfo.class,
        GuideInfo.class,
        KeyValueInfo.class,
        LocaldataRealmObj.class,
        LocalStorageDataObj.class,
        LoginResultInfo.class,
        OffFrequentContactsRealmObj.class,
        OffUploadInfoRealmObj.class,
        OffUserRealmObj.class,
        PicPathInfo.class,
        PushToken.class,
        ScheduleInfo.class,
        ServerInfoRealmObject.class,
        SessionInfoRealmObject.class,
        SpeechSettingRealmBean.class,
        StateInfo.class,
        TableUpdateLog.class,
        OffFlowUserRealmObj.class,

})
public class CMPDefaultRealmModule {
}
