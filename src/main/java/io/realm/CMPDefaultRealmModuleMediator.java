/*
 * Routes each persistence request that Realm makes to the static helper of the matching proxy
 * class, for 26 model classes. These requests cover schema description, column lookup, proxy
 * creation, copying, inserting, JSON import and detached copies. Each method first finds the model
 * class, either from its Class argument or from the object's runtime class, taking the superclass
 * when the object is a RealmObjectProxy. It then walks an if/else chain that tests the classes in
 * one fixed order and calls the helper of the proxy that matches. The only lasting state is the
 * read-only MODEL_CLASSES set, built once when the class loads; newInstance also fills the
 * BaseRealm object context and clears it again within the same call. A class outside the 26 falls
 * through to getMissingProxyClassException, so the set, the schema map and every chain must name
 * the same classes.
 */
package io.realm;

import android.util.JsonReader;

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
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields. Every result depends only on the arguments and the static
 * MODEL_CLASSES set, except in newInstance, which also writes to the BaseRealm object context for
 * the length of that call.
 */
@RealmModule
class CMPDefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * The fixed set of the 26 model classes this mediator knows, returned as is by
     * getModelClasses. It is assigned once, in the static block below, and wrapped as
     * unmodifiable, so the set callers see cannot be changed: add or remove on it throws
     * UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Filled through a local HashSet and published only after all 26 adds, so MODEL_CLASSES is
        // never seen half filled. The 26 passed to the constructor is an initial-capacity hint
        // that matches the number of adds, not a limit on the size.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(26);
        // The order of these adds carries no meaning for the set, since a HashSet does not keep
        // insertion order, and anyone iterating getModelClasses gets an unspecified order. The
        // if/else chains below do test the classes in this same sequence.
        modelClasses.add(CalenderEventInfo.class);
        modelClasses.add(ScheduleInfo.class);
        modelClasses.add(TableUpdateLog.class);
        modelClasses.add(CMPFileDownLoadInfo.class);
        modelClasses.add(GuideInfo.class);
        modelClasses.add(LocaldataRealmObj.class);
        modelClasses.add(PicPathInfo.class);
        modelClasses.add(OffUploadInfoRealmObj.class);
        modelClasses.add(AccountSettingRealmObject.class);
        modelClasses.add(OffFrequentContactsRealmObj.class);
        modelClasses.add(ServerInfoRealmObject.class);
        modelClasses.add(PushToken.class);
        modelClasses.add(AssociatedAccountRealmObject.class);
        modelClasses.add(AppInfo.class);
        modelClasses.add(StateInfo.class);
        // CMPGestureInfo and GestureInfo are distinct Class objects with separate entries. Each
        // has its own branch in every chain, and neither matches the other's test.
        modelClasses.add(CMPGestureInfo.class);
        modelClasses.add(LoginResultInfo.class);
        modelClasses.add(OffUserRealmObj.class);
        modelClasses.add(OffFlowUserRealmObj.class);
        modelClasses.add(SessionInfoRealmObject.class);
        modelClasses.add(DownloadedFileInfo.class);
        modelClasses.add(FileCheck.class);
        modelClasses.add(LocalStorageDataObj.class);
        modelClasses.add(SpeechSettingRealmBean.class);
        modelClasses.add(KeyValueInfo.class);
        // GestureInfo is the last of the 26 entries. It is also the last test in every dispatch
        // chain, so reaching it costs 26 equals comparisons.
        modelClasses.add(GestureInfo.class);
        // unmodifiableSet gives a read-only view over the local set. No other reference to that
        // local set survives the static block, so the contents stay fixed for as long as the class
        // is loaded.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on each call, pairing each model class with the schema description its
     * proxy reports. The caller gets its own mutable HashMap, so changing it does not affect later
     * calls. The keys are the same 26 classes as in MODEL_CLASSES, and a class listed there but
     * missing here would have no expected schema in the result.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Sized for the 26 puts below. The number is only an initial capacity and does not cap the
        // map.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(26);
        // Each value comes from a static method on the proxy class, so building this map needs no
        // Realm, row or model instance, only the proxy classes themselves.
        infoMap.put(CalenderEventInfo.class, com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ScheduleInfo.class, com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TableUpdateLog.class, com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CMPFileDownLoadInfo.class, com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GuideInfo.class, com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LocaldataRealmObj.class, com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PicPathInfo.class, com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OffUploadInfoRealmObj.class, com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AccountSettingRealmObject.class, com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OffFrequentContactsRealmObj.class, com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ServerInfoRealmObject.class, com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PushToken.class, com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AssociatedAccountRealmObject.class, com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AppInfo.class, com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(StateInfo.class, com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CMPGestureInfo.class, com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LoginResultInfo.class, com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OffUserRealmObj.class, com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OffFlowUserRealmObj.class, com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SessionInfoRealmObject.class, com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(DownloadedFileInfo.class, com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(FileCheck.class, com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LocalStorageDataObj.class, com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SpeechSettingRealmBean.class, com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(KeyValueInfo.class, com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.getExpectedObjectSchemaInfo());
        // The last put. After it the map holds exactly one entry per model class, because every
        // key is a distinct Class object and no key is put twice.
        infoMap.put(GestureInfo.class, com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column metadata for one model class, built by that class's proxy from the given
     * OsSchemaInfo. After the argument check, the chain compares clazz with each model class in
     * turn. For example, TableUpdateLog.class fails the first two tests, matches the third, and
     * returns TableUpdateLogRealmProxy.createColumnInfo(schemaInfo).
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // A null clazz cannot reach a return. If checkClass lets it pass, the first clazz.equals
        // call throws NullPointerException.
        checkClass(clazz);

        // Comparison uses exact Class equality, not isAssignableFrom, so a subclass of a model
        // class, such as its proxy class, matches no branch here. Callers must pass the model
        // class itself.
        if (clazz.equals(CalenderEventInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ScheduleInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TableUpdateLog.class)) {
            // For TableUpdateLog the chain stops here after three comparisons. A class lower in
            // the list costs one more equals call per position, up to 26 for GestureInfo.
            return com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(GuideInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LocaldataRealmObj.class)) {
            return com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PicPathInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
            return com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AccountSettingRealmObject.class)) {
            return com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
            return com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ServerInfoRealmObject.class)) {
            return com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PushToken.class)) {
            return com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
            return com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AppInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(StateInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CMPGestureInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LoginResultInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OffUserRealmObj.class)) {
            return com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OffFlowUserRealmObj.class)) {
            return com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SessionInfoRealmObject.class)) {
            return com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DownloadedFileInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FileCheck.class)) {
            return com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LocalStorageDataObj.class)) {
            return com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SpeechSettingRealmBean.class)) {
            return com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(KeyValueInfo.class)) {
            return com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(GestureInfo.class)) {
            // GestureInfo is tested last. A class reaching this line has already failed 25
            // comparisons.
            return com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Any class that is not one of the 26 ends here. getMissingProxyClassException builds
            // the exception and this method throws it, so an unknown class never produces column
            // info.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps each model class to a fixed string equal to that class's simple name. For example,
     * PushToken.class passes eleven failed tests, matches the twelfth and returns "PushToken". The
     * names are literals, not clazz.getSimpleName(), so the value returned here changes only when
     * the literal is edited.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // The same argument check as in createColumnInfo. With a non-null clazz, the chain below
        // either returns one of the 26 literals or throws.
        checkClass(clazz);

        // In every one of the 26 pairs below, the returned literal is spelled exactly like the
        // class named in the test. That correspondence is kept by hand, not computed at run time.
        if (clazz.equals(CalenderEventInfo.class)) {
            return "CalenderEventInfo";
        } else if (clazz.equals(ScheduleInfo.class)) {
            return "ScheduleInfo";
        } else if (clazz.equals(TableUpdateLog.class)) {
            return "TableUpdateLog";
        } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
            return "CMPFileDownLoadInfo";
        } else if (clazz.equals(GuideInfo.class)) {
            return "GuideInfo";
        } else if (clazz.equals(LocaldataRealmObj.class)) {
            return "LocaldataRealmObj";
        } else if (clazz.equals(PicPathInfo.class)) {
            return "PicPathInfo";
        } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
            return "OffUploadInfoRealmObj";
        } else if (clazz.equals(AccountSettingRealmObject.class)) {
            return "AccountSettingRealmObject";
        } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
            return "OffFrequentContactsRealmObj";
        } else if (clazz.equals(ServerInfoRealmObject.class)) {
            return "ServerInfoRealmObject";
        } else if (clazz.equals(PushToken.class)) {
            return "PushToken";
        } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
            return "AssociatedAccountRealmObject";
        } else if (clazz.equals(AppInfo.class)) {
            return "AppInfo";
        } else if (clazz.equals(StateInfo.class)) {
            return "StateInfo";
        } else if (clazz.equals(CMPGestureInfo.class)) {
            return "CMPGestureInfo";
        } else if (clazz.equals(LoginResultInfo.class)) {
            return "LoginResultInfo";
        } else if (clazz.equals(OffUserRealmObj.class)) {
            return "OffUserRealmObj";
        } else if (clazz.equals(OffFlowUserRealmObj.class)) {
            return "OffFlowUserRealmObj";
        } else if (clazz.equals(SessionInfoRealmObject.class)) {
            return "SessionInfoRealmObject";
        } else if (clazz.equals(DownloadedFileInfo.class)) {
            return "DownloadedFileInfo";
        } else if (clazz.equals(FileCheck.class)) {
            return "FileCheck";
        } else if (clazz.equals(LocalStorageDataObj.class)) {
            return "LocalStorageDataObj";
        } else if (clazz.equals(SpeechSettingRealmBean.class)) {
            return "SpeechSettingRealmBean";
        } else if (clazz.equals(KeyValueInfo.class)) {
            return "KeyValueInfo";
        } else if (clazz.equals(GestureInfo.class)) {
            // GestureInfo and CMPGestureInfo return different strings even though one name
            // contains the other. The tests compare Class objects, not names, so there is no
            // prefix or substring matching.
            return "GestureInfo";
        } else {
            // An unknown class throws the same kind of exception as in the other dispatch methods,
            // rather than returning null or an empty name.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates the proxy object for a model class. Every proxy here is built with a no-argument
     * constructor, so the Realm, row, column info, default-value flag and excluded field names
     * reach it only through the BaseRealm object context. That context is filled just before
     * construction and cleared just after. baseRealm arrives typed as Object and is cast to
     * BaseRealm when the context is filled.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched once, before the try, so the finally block clears the very same context object
        // whether the method returns or throws.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Filled before checkClass and before any proxy is built. If the cast of baseRealm to
            // BaseRealm fails here with ClassCastException, the finally block still calls clear()
            // on the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Placed inside the try, after the context is filled. If this check throws, the
            // finally block still clears the values set on the line before, so nothing from a
            // failed call is left in the context for the next object created.
            checkClass(clazz);

            // The proxy is constructed while the context holds this call's values. clazz.cast then
            // returns it as the E the caller asked for, and that cast succeeds because the proxy
            // is a subclass of the requested model class. For CalenderEventInfo this is the first
            // test and needs one equals call.
            if (clazz.equals(CalenderEventInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy());
            } else if (clazz.equals(ScheduleInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy());
            } else if (clazz.equals(TableUpdateLog.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy());
            } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy());
            } else if (clazz.equals(GuideInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy());
            } else if (clazz.equals(LocaldataRealmObj.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy());
            } else if (clazz.equals(PicPathInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy());
            } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy());
            } else if (clazz.equals(AccountSettingRealmObject.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy());
            } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy());
            } else if (clazz.equals(ServerInfoRealmObject.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy());
            } else if (clazz.equals(PushToken.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy());
            } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy());
            } else if (clazz.equals(AppInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy());
            } else if (clazz.equals(StateInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy());
            } else if (clazz.equals(CMPGestureInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy());
            } else if (clazz.equals(LoginResultInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy());
            } else if (clazz.equals(OffUserRealmObj.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy());
            } else if (clazz.equals(OffFlowUserRealmObj.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy());
            } else if (clazz.equals(SessionInfoRealmObject.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy());
            } else if (clazz.equals(DownloadedFileInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy());
            } else if (clazz.equals(FileCheck.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy());
            } else if (clazz.equals(LocalStorageDataObj.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy());
            } else if (clazz.equals(SpeechSettingRealmBean.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy());
            } else if (clazz.equals(KeyValueInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy());
            } else if (clazz.equals(GestureInfo.class)) {
                return clazz.cast(new com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy());
            } else {
                // This throw also passes through the finally block, so an unknown class still
                // leaves the context cleared.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every exit, whether a return or a throw, so the context keeps the Realm, row
            // and column info only for the one constructor call above.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy, so every call yields the same
     * instance. Callers can read and iterate it, but add or remove throws
     * UnsupportedOperationException.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Sends obj to its proxy's copyOrUpdate with the update flag and the cache map, and returns
     * that proxy's result cast to E. The cache is passed on unchanged, so one map can be shared
     * across several calls. There is no checkClass call here, so an unknown class is caught only
     * by the final else.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A RealmObjectProxy is a subclass of its model class, so its superclass is the model
        // class, while a plain model object is its own class. Example: a ScheduleInfo proxy gives
        // ScheduleInfo.class through getSuperclass and matches the second test. A null obj fails
        // here with NullPointerException, because instanceof is false for null and getClass is
        // then called on it.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>)((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The typed cast (CalenderEventInfo) obj cannot fail once clazz equals
        // CalenderEventInfo.class, because obj is then that class or a proxy subclass of it. The
        // same holds for every branch below.
        if (clazz.equals(CalenderEventInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.copyOrUpdate(realm, (CalenderEventInfo) obj, update, cache));
        } else if (clazz.equals(ScheduleInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.copyOrUpdate(realm, (ScheduleInfo) obj, update, cache));
        } else if (clazz.equals(TableUpdateLog.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.copyOrUpdate(realm, (TableUpdateLog) obj, update, cache));
        } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.copyOrUpdate(realm, (CMPFileDownLoadInfo) obj, update, cache));
        } else if (clazz.equals(GuideInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.copyOrUpdate(realm, (GuideInfo) obj, update, cache));
        } else if (clazz.equals(LocaldataRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.copyOrUpdate(realm, (LocaldataRealmObj) obj, update, cache));
        } else if (clazz.equals(PicPathInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.copyOrUpdate(realm, (PicPathInfo) obj, update, cache));
        } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.copyOrUpdate(realm, (OffUploadInfoRealmObj) obj, update, cache));
        } else if (clazz.equals(AccountSettingRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.copyOrUpdate(realm, (AccountSettingRealmObject) obj, update, cache));
        } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.copyOrUpdate(realm, (OffFrequentContactsRealmObj) obj, update, cache));
        } else if (clazz.equals(ServerInfoRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.copyOrUpdate(realm, (ServerInfoRealmObject) obj, update, cache));
        } else if (clazz.equals(PushToken.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.copyOrUpdate(realm, (PushToken) obj, update, cache));
        } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.copyOrUpdate(realm, (AssociatedAccountRealmObject) obj, update, cache));
        } else if (clazz.equals(AppInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.copyOrUpdate(realm, (AppInfo) obj, update, cache));
        } else if (clazz.equals(StateInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.copyOrUpdate(realm, (StateInfo) obj, update, cache));
        } else if (clazz.equals(CMPGestureInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.copyOrUpdate(realm, (CMPGestureInfo) obj, update, cache));
        } else if (clazz.equals(LoginResultInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.copyOrUpdate(realm, (LoginResultInfo) obj, update, cache));
        } else if (clazz.equals(OffUserRealmObj.class)) {
            // Example: an OffUserRealmObj object, proxy or plain, fails seventeen tests and
            // matches here on the eighteenth. The update flag and the cache reach
            // OffUserRealmObjRealmProxy.copyOrUpdate exactly as received.
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.copyOrUpdate(realm, (OffUserRealmObj) obj, update, cache));
        } else if (clazz.equals(OffFlowUserRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.copyOrUpdate(realm, (OffFlowUserRealmObj) obj, update, cache));
        } else if (clazz.equals(SessionInfoRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.copyOrUpdate(realm, (SessionInfoRealmObject) obj, update, cache));
        } else if (clazz.equals(DownloadedFileInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.copyOrUpdate(realm, (DownloadedFileInfo) obj, update, cache));
        } else if (clazz.equals(FileCheck.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.copyOrUpdate(realm, (FileCheck) obj, update, cache));
        } else if (clazz.equals(LocalStorageDataObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.copyOrUpdate(realm, (LocalStorageDataObj) obj, update, cache));
        } else if (clazz.equals(SpeechSettingRealmBean.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.copyOrUpdate(realm, (SpeechSettingRealmBean) obj, update, cache));
        } else if (clazz.equals(KeyValueInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.copyOrUpdate(realm, (KeyValueInfo) obj, update, cache));
        } else if (clazz.equals(GestureInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.copyOrUpdate(realm, (GestureInfo) obj, update, cache));
        } else {
            // Ends here for a class outside the 26. This includes a plain subclass of a model
            // class that is not a proxy, because its own class is used and equality is exact.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through its proxy's insert and returns nothing, unlike copyOrUpdate. The
     * cache map from the caller is passed through so that what the proxy records in it stays
     * available to later calls that share the same map.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        // Resolves the class exactly as copyOrUpdate does: a proxy gives its superclass, and a
        // null object throws NullPointerException at getClass.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // No checkClass call comes before this chain, so the only guard against an unknown class
        // is the else branch at the end.
        if (clazz.equals(CalenderEventInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.insert(realm, (CalenderEventInfo) object, cache);
        } else if (clazz.equals(ScheduleInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.insert(realm, (ScheduleInfo) object, cache);
        } else if (clazz.equals(TableUpdateLog.class)) {
            com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.insert(realm, (TableUpdateLog) object, cache);
        } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.insert(realm, (CMPFileDownLoadInfo) object, cache);
        } else if (clazz.equals(GuideInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.insert(realm, (GuideInfo) object, cache);
        } else if (clazz.equals(LocaldataRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.insert(realm, (LocaldataRealmObj) object, cache);
        } else if (clazz.equals(PicPathInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.insert(realm, (PicPathInfo) object, cache);
        } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.insert(realm, (OffUploadInfoRealmObj) object, cache);
        } else if (clazz.equals(AccountSettingRealmObject.class)) {
            com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.insert(realm, (AccountSettingRealmObject) object, cache);
        } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.insert(realm, (OffFrequentContactsRealmObj) object, cache);
        } else if (clazz.equals(ServerInfoRealmObject.class)) {
            com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.insert(realm, (ServerInfoRealmObject) object, cache);
        } else if (clazz.equals(PushToken.class)) {
            com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.insert(realm, (PushToken) object, cache);
        } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
            com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.insert(realm, (AssociatedAccountRealmObject) object, cache);
        } else if (clazz.equals(AppInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.insert(realm, (AppInfo) object, cache);
        } else if (clazz.equals(StateInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.insert(realm, (StateInfo) object, cache);
        } else if (clazz.equals(CMPGestureInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.insert(realm, (CMPGestureInfo) object, cache);
        } else if (clazz.equals(LoginResultInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.insert(realm, (LoginResultInfo) object, cache);
        } else if (clazz.equals(OffUserRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.insert(realm, (OffUserRealmObj) object, cache);
        } else if (clazz.equals(OffFlowUserRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.insert(realm, (OffFlowUserRealmObj) object, cache);
        } else if (clazz.equals(SessionInfoRealmObject.class)) {
            com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.insert(realm, (SessionInfoRealmObject) object, cache);
        } else if (clazz.equals(DownloadedFileInfo.class)) {
            // Example: a DownloadedFileInfo object matches on the twenty-first test and is
            // inserted through DownloadedFileInfoRealmProxy.insert with the caller's cache.
            com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.insert(realm, (DownloadedFileInfo) object, cache);
        } else if (clazz.equals(FileCheck.class)) {
            com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.insert(realm, (FileCheck) object, cache);
        } else if (clazz.equals(LocalStorageDataObj.class)) {
            com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.insert(realm, (LocalStorageDataObj) object, cache);
        } else if (clazz.equals(SpeechSettingRealmBean.class)) {
            com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.insert(realm, (SpeechSettingRealmBean) object, cache);
        } else if (clazz.equals(KeyValueInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.insert(realm, (KeyValueInfo) object, cache);
        } else if (clazz.equals(GestureInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.insert(realm, (GestureInfo) object, cache);
        } else {
            // Reached by any class not among the 26, and nothing is written for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection through the proxy chosen by its first element's class. One cache
     * map is shared by all elements, so what a proxy records while inserting one element is
     * visible when it handles the next. An empty collection does nothing beyond creating that map.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // Iteration starts here and is continued, not restarted, by the proxy's iterator-based
        // insert. An Iterator cannot rewind, so the first element is not processed a second time.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Stays null for an empty collection, because it is assigned only inside the block below.
        RealmModel object = null;
        // Presized to objects.size(), one slot per element. For an empty collection it is created
        // with capacity 0 and never used.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        // An empty collection skips the whole block, so no class is resolved, no proxy is called
        // and no exception is thrown.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element goes through the single-object insert, which takes a typed object,
            // and the remaining elements are handed over below as the iterator. Example: for a
            // list of three PicPathInfo objects, the first is inserted here after seven equals
            // tests, and the other two by PicPathInfoRealmProxy.insert(realm, iterator, cache).
            if (clazz.equals(CalenderEventInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.insert(realm, (CalenderEventInfo) object, cache);
            } else if (clazz.equals(ScheduleInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.insert(realm, (ScheduleInfo) object, cache);
            } else if (clazz.equals(TableUpdateLog.class)) {
                com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.insert(realm, (TableUpdateLog) object, cache);
            } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.insert(realm, (CMPFileDownLoadInfo) object, cache);
            } else if (clazz.equals(GuideInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.insert(realm, (GuideInfo) object, cache);
            } else if (clazz.equals(LocaldataRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.insert(realm, (LocaldataRealmObj) object, cache);
            } else if (clazz.equals(PicPathInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.insert(realm, (PicPathInfo) object, cache);
            } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.insert(realm, (OffUploadInfoRealmObj) object, cache);
            } else if (clazz.equals(AccountSettingRealmObject.class)) {
                com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.insert(realm, (AccountSettingRealmObject) object, cache);
            } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.insert(realm, (OffFrequentContactsRealmObj) object, cache);
            } else if (clazz.equals(ServerInfoRealmObject.class)) {
                com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.insert(realm, (ServerInfoRealmObject) object, cache);
            } else if (clazz.equals(PushToken.class)) {
                com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.insert(realm, (PushToken) object, cache);
            } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
                com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.insert(realm, (AssociatedAccountRealmObject) object, cache);
            } else if (clazz.equals(AppInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.insert(realm, (AppInfo) object, cache);
            } else if (clazz.equals(StateInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.insert(realm, (StateInfo) object, cache);
            } else if (clazz.equals(CMPGestureInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.insert(realm, (CMPGestureInfo) object, cache);
            } else if (clazz.equals(LoginResultInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.insert(realm, (LoginResultInfo) object, cache);
            } else if (clazz.equals(OffUserRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.insert(realm, (OffUserRealmObj) object, cache);
            } else if (clazz.equals(OffFlowUserRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.insert(realm, (OffFlowUserRealmObj) object, cache);
            } else if (clazz.equals(SessionInfoRealmObject.class)) {
                com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.insert(realm, (SessionInfoRealmObject) object, cache);
            } else if (clazz.equals(DownloadedFileInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.insert(realm, (DownloadedFileInfo) object, cache);
            } else if (clazz.equals(FileCheck.class)) {
                com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.insert(realm, (FileCheck) object, cache);
            } else if (clazz.equals(LocalStorageDataObj.class)) {
                com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.insert(realm, (LocalStorageDataObj) object, cache);
            } else if (clazz.equals(SpeechSettingRealmBean.class)) {
                com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.insert(realm, (SpeechSettingRealmBean) object, cache);
            } else if (clazz.equals(KeyValueInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.insert(realm, (KeyValueInfo) object, cache);
            } else if (clazz.equals(GestureInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.insert(realm, (GestureInfo) object, cache);
            } else {
                // If the first element's class is unknown, this throws before the iterator is
                // advanced again, so no element of the collection is inserted.
                throw getMissingProxyClassException(clazz);
            }
            // A one-element collection stops here. Only when elements remain is the iterator
            // passed on, and the proxy for all of them is still picked by the clazz found from the
            // first element.
            if (iterator.hasNext()) {
                // Every remaining element goes to the proxy chosen by the first element, so the
                // collection is expected to hold a single model class. The proxy receives the live
                // iterator, now positioned after the first element, and the same cache used for
                // that element.
                if (clazz.equals(CalenderEventInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ScheduleInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TableUpdateLog.class)) {
                    com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GuideInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LocaldataRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PicPathInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AccountSettingRealmObject.class)) {
                    com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ServerInfoRealmObject.class)) {
                    com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PushToken.class)) {
                    com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
                    com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AppInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(StateInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CMPGestureInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LoginResultInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OffUserRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OffFlowUserRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SessionInfoRealmObject.class)) {
                    com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DownloadedFileInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FileCheck.class)) {
                    com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LocalStorageDataObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SpeechSettingRealmBean.class)) {
                    com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(KeyValueInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GestureInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Routes like the single-object insert, but calls each proxy's insertOrUpdate. Whether an
     * object is added or an existing one is changed is decided inside the proxy, and the cache map
     * is passed through unchanged for it to use.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel,Long> cache) {
        // Resolves the model class from the runtime class, taking the superclass for a proxy. A
        // null obj throws NullPointerException here.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // No checkClass runs before this chain either, so an object of an unlisted class reaches
        // the else branch only after all 26 tests fail.
        if (clazz.equals(CalenderEventInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.insertOrUpdate(realm, (CalenderEventInfo) obj, cache);
        } else if (clazz.equals(ScheduleInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.insertOrUpdate(realm, (ScheduleInfo) obj, cache);
        } else if (clazz.equals(TableUpdateLog.class)) {
            com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.insertOrUpdate(realm, (TableUpdateLog) obj, cache);
        } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.insertOrUpdate(realm, (CMPFileDownLoadInfo) obj, cache);
        } else if (clazz.equals(GuideInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.insertOrUpdate(realm, (GuideInfo) obj, cache);
        } else if (clazz.equals(LocaldataRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.insertOrUpdate(realm, (LocaldataRealmObj) obj, cache);
        } else if (clazz.equals(PicPathInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.insertOrUpdate(realm, (PicPathInfo) obj, cache);
        } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.insertOrUpdate(realm, (OffUploadInfoRealmObj) obj, cache);
        } else if (clazz.equals(AccountSettingRealmObject.class)) {
            com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.insertOrUpdate(realm, (AccountSettingRealmObject) obj, cache);
        } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.insertOrUpdate(realm, (OffFrequentContactsRealmObj) obj, cache);
        } else if (clazz.equals(ServerInfoRealmObject.class)) {
            com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.insertOrUpdate(realm, (ServerInfoRealmObject) obj, cache);
        } else if (clazz.equals(PushToken.class)) {
            com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.insertOrUpdate(realm, (PushToken) obj, cache);
        } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
            com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.insertOrUpdate(realm, (AssociatedAccountRealmObject) obj, cache);
        } else if (clazz.equals(AppInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.insertOrUpdate(realm, (AppInfo) obj, cache);
        } else if (clazz.equals(StateInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.insertOrUpdate(realm, (StateInfo) obj, cache);
        } else if (clazz.equals(CMPGestureInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.insertOrUpdate(realm, (CMPGestureInfo) obj, cache);
        } else if (clazz.equals(LoginResultInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.insertOrUpdate(realm, (LoginResultInfo) obj, cache);
        } else if (clazz.equals(OffUserRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.insertOrUpdate(realm, (OffUserRealmObj) obj, cache);
        } else if (clazz.equals(OffFlowUserRealmObj.class)) {
            com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.insertOrUpdate(realm, (OffFlowUserRealmObj) obj, cache);
        } else if (clazz.equals(SessionInfoRealmObject.class)) {
            com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.insertOrUpdate(realm, (SessionInfoRealmObject) obj, cache);
        } else if (clazz.equals(DownloadedFileInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.insertOrUpdate(realm, (DownloadedFileInfo) obj, cache);
        } else if (clazz.equals(FileCheck.class)) {
            com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.insertOrUpdate(realm, (FileCheck) obj, cache);
        } else if (clazz.equals(LocalStorageDataObj.class)) {
            com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.insertOrUpdate(realm, (LocalStorageDataObj) obj, cache);
        } else if (clazz.equals(SpeechSettingRealmBean.class)) {
            com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.insertOrUpdate(realm, (SpeechSettingRealmBean) obj, cache);
        } else if (clazz.equals(KeyValueInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.insertOrUpdate(realm, (KeyValueInfo) obj, cache);
        } else if (clazz.equals(GestureInfo.class)) {
            com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.insertOrUpdate(realm, (GestureInfo) obj, cache);
        } else {
            // Throws for an unknown class without calling any proxy, so nothing is written.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Follows insert(Collection) step for step but calls insertOrUpdate on the proxies: one cache
     * for the whole collection, the first element handled alone to choose the proxy, and the rest
     * passed on as the live iterator.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // The proxy continues this iterator from the second element. An Iterator cannot rewind, so
        // the first element is not visited again.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache for the whole collection, with capacity taken from objects.size(), for example
        // 10 slots for 10 elements.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        // An empty collection causes no proxy call and no exception.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Example: for two KeyValueInfo objects, the first is handled here after 25 equals
            // tests, and the second through KeyValueInfoRealmProxy.insertOrUpdate(realm, iterator,
            // cache) in the chain below.
            if (clazz.equals(CalenderEventInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.insertOrUpdate(realm, (CalenderEventInfo) object, cache);
            } else if (clazz.equals(ScheduleInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.insertOrUpdate(realm, (ScheduleInfo) object, cache);
            } else if (clazz.equals(TableUpdateLog.class)) {
                com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.insertOrUpdate(realm, (TableUpdateLog) object, cache);
            } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.insertOrUpdate(realm, (CMPFileDownLoadInfo) object, cache);
            } else if (clazz.equals(GuideInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.insertOrUpdate(realm, (GuideInfo) object, cache);
            } else if (clazz.equals(LocaldataRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.insertOrUpdate(realm, (LocaldataRealmObj) object, cache);
            } else if (clazz.equals(PicPathInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.insertOrUpdate(realm, (PicPathInfo) object, cache);
            } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.insertOrUpdate(realm, (OffUploadInfoRealmObj) object, cache);
            } else if (clazz.equals(AccountSettingRealmObject.class)) {
                com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.insertOrUpdate(realm, (AccountSettingRealmObject) object, cache);
            } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.insertOrUpdate(realm, (OffFrequentContactsRealmObj) object, cache);
            } else if (clazz.equals(ServerInfoRealmObject.class)) {
                com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.insertOrUpdate(realm, (ServerInfoRealmObject) object, cache);
            } else if (clazz.equals(PushToken.class)) {
                com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.insertOrUpdate(realm, (PushToken) object, cache);
            } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
                com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.insertOrUpdate(realm, (AssociatedAccountRealmObject) object, cache);
            } else if (clazz.equals(AppInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.insertOrUpdate(realm, (AppInfo) object, cache);
            } else if (clazz.equals(StateInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.insertOrUpdate(realm, (StateInfo) object, cache);
            } else if (clazz.equals(CMPGestureInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.insertOrUpdate(realm, (CMPGestureInfo) object, cache);
            } else if (clazz.equals(LoginResultInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.insertOrUpdate(realm, (LoginResultInfo) object, cache);
            } else if (clazz.equals(OffUserRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.insertOrUpdate(realm, (OffUserRealmObj) object, cache);
            } else if (clazz.equals(OffFlowUserRealmObj.class)) {
                com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.insertOrUpdate(realm, (OffFlowUserRealmObj) object, cache);
            } else if (clazz.equals(SessionInfoRealmObject.class)) {
                com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.insertOrUpdate(realm, (SessionInfoRealmObject) object, cache);
            } else if (clazz.equals(DownloadedFileInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.insertOrUpdate(realm, (DownloadedFileInfo) object, cache);
            } else if (clazz.equals(FileCheck.class)) {
                com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.insertOrUpdate(realm, (FileCheck) object, cache);
            } else if (clazz.equals(LocalStorageDataObj.class)) {
                com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.insertOrUpdate(realm, (LocalStorageDataObj) object, cache);
            } else if (clazz.equals(SpeechSettingRealmBean.class)) {
                com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.insertOrUpdate(realm, (SpeechSettingRealmBean) object, cache);
            } else if (clazz.equals(KeyValueInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.insertOrUpdate(realm, (KeyValueInfo) object, cache);
            } else if (clazz.equals(GestureInfo.class)) {
                com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.insertOrUpdate(realm, (GestureInfo) object, cache);
            } else {
                // When the first element's class is unknown, the method throws before any element
                // is written.
                throw getMissingProxyClassException(clazz);
            }
            // Entered only when a second element exists, so the iterator-based proxy method is
            // called from here only with an iterator that has at least one element left.
            if (iterator.hasNext()) {
                // The branch is chosen again from the first element's class. This method does not
                // examine later elements itself; the proxy receives them through the iterator.
                if (clazz.equals(CalenderEventInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ScheduleInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TableUpdateLog.class)) {
                    com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GuideInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LocaldataRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PicPathInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AccountSettingRealmObject.class)) {
                    com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ServerInfoRealmObject.class)) {
                    com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PushToken.class)) {
                    com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
                    com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AppInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(StateInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CMPGestureInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LoginResultInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OffUserRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OffFlowUserRealmObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SessionInfoRealmObject.class)) {
                    com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DownloadedFileInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FileCheck.class)) {
                    com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LocalStorageDataObj.class)) {
                    com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SpeechSettingRealmBean.class)) {
                    com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(KeyValueInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GestureInfo.class)) {
                    com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates an object of clazz from a JSONObject by delegating to that proxy, passing
     * update through unchanged. A JSONException raised by the proxy propagates to the caller.
     * clazz must be the model class itself, because it is both compared with equals and used to
     * cast the result.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Checked before dispatch, as in createColumnInfo. A null clazz fails either here or at
        // the first equals test.
        checkClass(clazz);

        // Example: clazz = AppInfo.class matches the fourteenth test and returns
        // AppInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update), cast to AppInfo.
        if (clazz.equals(CalenderEventInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ScheduleInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TableUpdateLog.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GuideInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LocaldataRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PicPathInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AccountSettingRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ServerInfoRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PushToken.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AppInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(StateInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CMPGestureInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LoginResultInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OffUserRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OffFlowUserRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SessionInfoRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DownloadedFileInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FileCheck.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LocalStorageDataObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SpeechSettingRealmBean.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(KeyValueInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GestureInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unlisted class throws before any proxy sees the JSON, so json is not read at all.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an object of clazz by letting its proxy read tokens from the streaming JsonReader.
     * Unlike the JSONObject version there is no update flag, and an IOException from reading
     * propagates to the caller. The reader's position afterwards depends on how much the proxy
     * consumed.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The same argument check as in the other methods that take a Class; only the 26 listed
        // classes can get past the chain below.
        checkClass(clazz);

        // Example: clazz = StateInfo.class needs fifteen equals tests, after which
        // StateInfoRealmProxy.createUsingJsonStream(realm, reader) reads from the reader's current
        // position.
        if (clazz.equals(CalenderEventInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ScheduleInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TableUpdateLog.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GuideInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LocaldataRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PicPathInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AccountSettingRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ServerInfoRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PushToken.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AppInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(StateInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CMPGestureInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LoginResultInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OffUserRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OffFlowUserRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SessionInfoRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DownloadedFileInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FileCheck.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LocalStorageDataObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SpeechSettingRealmBean.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(KeyValueInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GestureInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // For an unknown class nothing is read from the reader before the exception is thrown.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a copy of a managed object by handing it to its proxy together with a current depth
     * of 0, the caller's maxDepth and the cache map. The 0 is fixed here, so every top-level copy
     * requested through this method starts at depth 0, whatever maxDepth is.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Unlike copyOrUpdate, the superclass is taken with no instanceof test, so realmObject is
        // expected to be a proxy instance. A plain model object gives its superclass instead of
        // its own class, and it can match a branch only if that superclass is itself one of the
        // 26. A null realmObject throws NullPointerException at getClass.
        if (clazz.equals(CalenderEventInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxy.createDetachedCopy((CalenderEventInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ScheduleInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_ScheduleInfoRealmProxy.createDetachedCopy((ScheduleInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TableUpdateLog.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_TableUpdateLogRealmProxy.createDetachedCopy((TableUpdateLog) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CMPFileDownLoadInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy.createDetachedCopy((CMPFileDownLoadInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GuideInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_GuideInfoRealmProxy.createDetachedCopy((GuideInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LocaldataRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LocaldataRealmObjRealmProxy.createDetachedCopy((LocaldataRealmObj) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PicPathInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_PicPathInfoRealmProxy.createDetachedCopy((PicPathInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OffUploadInfoRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffUploadInfoRealmObjRealmProxy.createDetachedCopy((OffUploadInfoRealmObj) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AccountSettingRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AccountSettingRealmObjectRealmProxy.createDetachedCopy((AccountSettingRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OffFrequentContactsRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffFrequentContactsRealmObjRealmProxy.createDetachedCopy((OffFrequentContactsRealmObj) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ServerInfoRealmObject.class)) {
            // Example: a ServerInfoRealmObject proxy resolves to ServerInfoRealmObject.class,
            // matches on the eleventh test, and is copied starting at depth 0 with the given
            // maxDepth and cache.
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_ServerInfoRealmObjectRealmProxy.createDetachedCopy((ServerInfoRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PushToken.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_PushTokenRealmProxy.createDetachedCopy((PushToken) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AssociatedAccountRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AssociatedAccountRealmObjectRealmProxy.createDetachedCopy((AssociatedAccountRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AppInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_AppInfoRealmProxy.createDetachedCopy((AppInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StateInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy.createDetachedCopy((StateInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CMPGestureInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_CMPGestureInfoRealmProxy.createDetachedCopy((CMPGestureInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LoginResultInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LoginResultInfoRealmProxy.createDetachedCopy((LoginResultInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OffUserRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffUserRealmObjRealmProxy.createDetachedCopy((OffUserRealmObj) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OffFlowUserRealmObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_OffFlowUserRealmObjRealmProxy.createDetachedCopy((OffFlowUserRealmObj) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SessionInfoRealmObject.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_SessionInfoRealmObjectRealmProxy.createDetachedCopy((SessionInfoRealmObject) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DownloadedFileInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_DownloadedFileInfoRealmProxy.createDetachedCopy((DownloadedFileInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FileCheck.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_FileCheckRealmProxy.createDetachedCopy((FileCheck) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LocalStorageDataObj.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_LocalStorageDataObjRealmProxy.createDetachedCopy((LocalStorageDataObj) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SpeechSettingRealmBean.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_SpeechSettingRealmBeanRealmProxy.createDetachedCopy((SpeechSettingRealmBean) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(KeyValueInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_KeyValueInfoRealmProxy.createDetachedCopy((KeyValueInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GestureInfo.class)) {
            return clazz.cast(com_rentedex_cmp_m3_base_db_object_GestureInfoRealmProxy.createDetachedCopy((GestureInfo) realmObject, 0, maxDepth, cache));
        } else {
            // Reached for any object whose superclass is not one of the 26 model classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always returns true. The answer is fixed and involves no run-time check.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
