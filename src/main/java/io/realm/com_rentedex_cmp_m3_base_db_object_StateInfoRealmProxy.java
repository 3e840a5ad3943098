/*
 * Maps the six nullable string properties of the StateInfo model onto columns of a Realm table and
 * lets managed objects read and write those columns through the row they are bound to.
 * StateInfoColumnInfo resolves each property name to a column index once per schema, and every
 * accessor, insert and copy routine then addresses cells by those indices. A proxy instance
 * receives its Realm, row, column info and default-value flag from BaseRealm.objectContext in
 * realm$injectObjectContext, and its accessors read that state. The static routines move data in
 * and out of the table: from JSON, from unmanaged objects by copy or bulk insert, and back to
 * unmanaged objects through createDetachedCopy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.rentedex.cmp.m3_base.db.object.StateInfo;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy extends StateInfo
        implements RealmObjectProxy, com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface {

    /**
     * Caches the column index of each StateInfo property so accessors can address cells by number
     * rather than looking up names on every read or write.
     */
    static final class StateInfoColumnInfo extends ColumnInfo {
        long hideUrlIndex;
        long hideParamsIndex;
        long hideHeadersIndex;
        long wakeupUrlIndex;
        long wakeupParamsIndex;
        long wakeupHadersIndex;

        /**
         * The count passed to super matches the six addColumnDetails calls below; each call looks
         * up the named property in the "StateInfo" object schema and returns its column index.
         */
        StateInfoColumnInfo(OsSchemaInfo schemaInfo) {
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("StateInfo");
            this.hideUrlIndex = addColumnDetails("hideUrl", "hideUrl", objectSchemaInfo);
            this.hideParamsIndex = addColumnDetails("hideParams", "hideParams", objectSchemaInfo);
            this.hideHeadersIndex = addColumnDetails("hideHeaders", "hideHeaders", objectSchemaInfo);
            this.wakeupUrlIndex = addColumnDetails("wakeupUrl", "wakeupUrl", objectSchemaInfo);
            this.wakeupParamsIndex = addColumnDetails("wakeupParams", "wakeupParams", objectSchemaInfo);
            this.wakeupHadersIndex = addColumnDetails("wakeupHaders", "wakeupHaders", objectSchemaInfo);
        }

        /**
         * Builds a copy of another column-info object; the base constructor handles shared details
         * and copy(src, this) then transfers the six indices this subclass adds.
         */
        StateInfoColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutate) {
            // Produces a new instance that takes its indices from this one, with the mutable flag
            // passed through to the base class.
            return new StateInfoColumnInfo(this, mutate);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments are cast to this subclass, so callers must pass StateInfoColumnInfo
            // instances or a ClassCastException is thrown.
            final StateInfoColumnInfo src = (StateInfoColumnInfo) rawSrc;
            final StateInfoColumnInfo dst = (StateInfoColumnInfo) rawDst;
            dst.hideUrlIndex = src.hideUrlIndex;
            dst.hideParamsIndex = src.hideParamsIndex;
            dst.hideHeadersIndex = src.hideHeadersIndex;
            dst.wakeupUrlIndex = src.wakeupUrlIndex;
            dst.wakeupParamsIndex = src.wakeupParamsIndex;
            dst.wakeupHadersIndex = src.wakeupHadersIndex;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so
     * every caller sees the same schema description.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext; stays null on an instance that has not been bound to
     * a row.
     */
    private StateInfoColumnInfo columnInfo;
    /**
     * Holds the Realm, row, default-value flag and excluded fields for this instance; the getters
     * and setters all dereference it.
     */
    private ProxyState<StateInfo> proxyState;

    /**
     * proxyState is null until realm$injectObjectContext has populated it, so this constructor
     * relies on that call having already run; marking construction finished switches the setters
     * from the default-value path to the validated row-write path.
     */
    com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the Realm, row, column info and flags currently held in
     * BaseRealm.objectContext.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes the method idempotent: a second call keeps the first binding instead of replacing
        // it with whatever the context holds later.
        if (this.proxyState != null) {
            return;
        }
        // The context must already describe the row this proxy wraps; every value read below comes
        // from it, and the column info is cast to StateInfoColumnInfo.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (StateInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<StateInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Validates the Realm before each read, then returns the stored string, or null when the cell
     * is null.
     */
    @Override
    public String realmGet$hideUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.hideUrlIndex);
    }

    /**
     * Has two write paths. While the object is under construction, the value is written as a
     * default through the table, or dropped entirely when default values are not accepted. After
     * construction, the Realm is validated and the value goes straight to the row.
     */
    @Override
    public void realmSet$hideUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, any value assigned during construction is discarded
            // and the cell keeps what the row already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The trailing true marks this as a default-value write, which differs from the
                // plain row.setNull used after construction.
                row.getTable().setNull(columnInfo.hideUrlIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.hideUrlIndex, row.getIndex(), value, true);
            return;
        }
        // Only the post-construction path validates the Realm; the construction path writes
        // through the table without this check.
        proxyState.getRealm$realm().checkIfValid();
        // The column is nullable in the schema, so null is stored as a real null rather than an
        // empty string.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hideUrlIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.hideUrlIndex, value);
        }
    }

    /**
     * Same read pattern as realmGet$hideUrl, applied to the hideParams column.
     */
    @Override
    public String realmGet$hideParams() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.hideParamsIndex);
    }

    /**
     * Follows the same construction and default-value rules as realmSet$hideUrl, writing to the
     * hideParams column.
     */
    @Override
    public void realmSet$hideParams(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hideParamsIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.hideParamsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hideParamsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.hideParamsIndex, value);
        }
    }

    /**
     * Validates the Realm, then reads the hideHeaders column of the bound row.
     */
    @Override
    public String realmGet$hideHeaders() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.hideHeadersIndex);
    }

    /**
     * Same two-path write as the other setters: a default write during construction, a validated
     * row write afterwards.
     */
    @Override
    public void realmSet$hideHeaders(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hideHeadersIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.hideHeadersIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hideHeadersIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.hideHeadersIndex, value);
        }
    }

    /**
     * Validates the Realm, then reads the wakeupUrl column of the bound row.
     */
    @Override
    public String realmGet$wakeupUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.wakeupUrlIndex);
    }

    /**
     * Writes wakeupUrl using the same construction and null rules as realmSet$hideUrl.
     */
    @Override
    public void realmSet$wakeupUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wakeupUrlIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.wakeupUrlIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wakeupUrlIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.wakeupUrlIndex, value);
        }
    }

    /**
     * Validates the Realm, then reads the wakeupParams column of the bound row.
     */
    @Override
    public String realmGet$wakeupParams() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.wakeupParamsIndex);
    }

    /**
     * Writes wakeupParams using the same construction and null rules as the other setters.
     */
    @Override
    public void realmSet$wakeupParams(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wakeupParamsIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.wakeupParamsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wakeupParamsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.wakeupParamsIndex, value);
        }
    }

    /**
     * Validates the Realm, then reads the wakeupHaders column of the bound row.
     */
    @Override
    public String realmGet$wakeupHaders() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.wakeupHadersIndex);
    }

    /**
     * Writes wakeupHaders using the same construction and null rules as the other setters.
     */
    @Override
    public void realmSet$wakeupHaders(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wakeupHadersIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.wakeupHadersIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wakeupHadersIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.wakeupHadersIndex, value);
        }
    }

    /**
     * Describes the class as six persisted properties and zero computed ones; the order here
     * matches the order of the column lookups in StateInfoColumnInfo.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("StateInfo", 6, 0);
        // All three boolean flags are false, so the property is not a primary key, not indexed and
        // not required, which is why every setter can store null.
        builder.addPersistedProperty("hideUrl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("hideParams", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("hideHeaders", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wakeupUrl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wakeupParams", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("wakeupHaders", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh column-info object that resolves indices against the given schema; the result
     * is only valid for a schema that contains "StateInfo".
     */
    public static StateInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new StateInfoColumnInfo(schemaInfo);
    }

    /**
     * Returns the same name used for the schema lookup and for
     * ClassNameHelper.INTERNAL_CLASS_NAME; the three must stay in sync.
     */
    public static String getSimpleClassName() {
        return "StateInfo";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "StateInfo";
    }

    /**
     * Creates a new managed row and fills it from the JSON object. The update flag is not read: a
     * new row is created on every call. Keys absent from the JSON leave their columns untouched,
     * while explicit JSON nulls store null.
     */
    public static StateInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Passing true accepts default values, so any assignments made while the object is being
        // constructed land in the new row before the JSON values overwrite them.
        StateInfo obj = realm.createObjectInternal(StateInfo.class, true, Collections.emptyList());

        final com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface objProxy = (com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface) obj;
        // has() separates a missing key, which is skipped, from a present key whose value is JSON
        // null, which clears the column. For example, {"hideUrl":null} clears hideUrl and leaves
        // the other five columns untouched.
        if (json.has("hideUrl")) {
            if (json.isNull("hideUrl")) {
                objProxy.realmSet$hideUrl(null);
            } else {
                objProxy.realmSet$hideUrl(json.getString("hideUrl"));
            }
        }
        if (json.has("hideParams")) {
            if (json.isNull("hideParams")) {
                objProxy.realmSet$hideParams(null);
            } else {
                objProxy.realmSet$hideParams(json.getString("hideParams"));
            }
        }
        if (json.has("hideHeaders")) {
            if (json.isNull("hideHeaders")) {
                objProxy.realmSet$hideHeaders(null);
            } else {
                objProxy.realmSet$hideHeaders(json.getString("hideHeaders"));
            }
        }
        if (json.has("wakeupUrl")) {
            if (json.isNull("wakeupUrl")) {
                objProxy.realmSet$wakeupUrl(null);
            } else {
                objProxy.realmSet$wakeupUrl(json.getString("wakeupUrl"));
            }
        }
        if (json.has("wakeupParams")) {
            if (json.isNull("wakeupParams")) {
                objProxy.realmSet$wakeupParams(null);
            } else {
                objProxy.realmSet$wakeupParams(json.getString("wakeupParams"));
            }
        }
        if (json.has("wakeupHaders")) {
            if (json.isNull("wakeupHaders")) {
                objProxy.realmSet$wakeupHaders(null);
            } else {
                objProxy.realmSet$wakeupHaders(json.getString("wakeupHaders"));
            }
        }
        return obj;
    }

    /**
     * Parses one JSON object from a stream into an unmanaged StateInfo, then copies it into the
     * Realm and returns the managed copy; the reader must be positioned at the start of an object.
     */
    @TargetApi(11)
    public static StateInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Builds a plain StateInfo first instead of a managed row, so the fields are filled in
        // memory and the Realm is written once, at copyToRealm.
        final StateInfo obj = new StateInfo();
        final com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface objProxy = (com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            // Names are matched exactly and case-sensitively. A key repeated in the stream is
            // applied again, so its last occurrence wins.
            String name = reader.nextName();
            if (name.equals("hideUrl")) {
                // A JSON null must be consumed with skipValue before storing null; calling
                // nextString on a null token would throw, and leaving it unread would
                // desynchronise the reader.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$hideUrl(reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$hideUrl(null);
                }
            } else if (name.equals("hideParams")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$hideParams(reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$hideParams(null);
                }
            } else if (name.equals("hideHeaders")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$hideHeaders(reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$hideHeaders(null);
                }
            } else if (name.equals("wakeupUrl")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wakeupUrl(reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wakeupUrl(null);
                }
            } else if (name.equals("wakeupParams")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wakeupParams(reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wakeupParams(null);
                }
            } else if (name.equals("wakeupHaders")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wakeupHaders(reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wakeupHaders(null);
                }
            } else {
                // Values of unknown keys are skipped whole, including nested objects and arrays,
                // so extra fields in the input are ignored. For example,
                // {"hideUrl":"a","extra":{"x":1}} sets only hideUrl.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject; the stream must end the object here or the
        // reader throws.
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the input unchanged when it already belongs to a Realm on this thread at the same
     * path; otherwise it returns a cached copy or a new managed copy. The update flag is only
     * passed along to copy.
     */
    public static StateInfo copyOrUpdate(Realm realm, StateInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Objects bound to a Realm opened on another thread are rejected before any path
                // comparison or copying takes place.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // An object managed by a Realm at the same path is already stored there, so no new
                // row is created.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies, so the same source seen twice
        // within one operation resolves to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (StateInfo) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row and copies the six string values from the source object into it.
     */
    public static StateInfo copy(Realm realm, StateInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (StateInfo) cachedRealmObject;
        } else {
            // Passing false rejects default values, so only the values copied below end up in the
            // row.
            StateInfo realmObject = realm.createObjectInternal(StateInfo.class, false, Collections.emptyList());
            // Registering the copy before its fields are filled means any later lookup of the same
            // source in this operation returns this row rather than creating a second one.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            final com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface realmObjectSource = (com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface) newObject;
            final com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface realmObjectCopy = (com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface) realmObject;
            // Each setter runs its validated, post-construction path here, because the managed
            // object has already finished construction.
            realmObjectCopy.realmSet$hideUrl(realmObjectSource.realmGet$hideUrl());
            realmObjectCopy.realmSet$hideParams(realmObjectSource.realmGet$hideParams());
            realmObjectCopy.realmSet$hideHeaders(realmObjectSource.realmGet$hideHeaders());
            realmObjectCopy.realmSet$wakeupUrl(realmObjectSource.realmGet$wakeupUrl());
            realmObjectCopy.realmSet$wakeupParams(realmObjectSource.realmGet$wakeupParams());
            realmObjectCopy.realmSet$wakeupHaders(realmObjectSource.realmGet$wakeupHaders());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native calls, without creating a proxy,
     * and returns its row index. An object already managed by a Realm at this path is not written
     * again; its existing row index is returned.
     */
    public static long insert(Realm realm, StateInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(StateInfo.class);
        long tableNativePtr = table.getNativePtr();
        StateInfoColumnInfo columnInfo = (StateInfoColumnInfo) realm.getSchema().getColumnInfo(StateInfo.class);
        // A new row is appended on every call that passes the check above; the row index goes into
        // the cache before the cells are filled.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$hideUrl = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideUrl();
        // Null values are skipped here, so those cells keep the new row's initial content;
        // insertOrUpdate writes nulls explicitly instead.
        if (realmGet$hideUrl != null) {
            // The final false marks this as an ordinary write rather than a default-value write.
            Table.nativeSetString(tableNativePtr, columnInfo.hideUrlIndex, rowIndex, realmGet$hideUrl, false);
        }
        String realmGet$hideParams = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideParams();
        if (realmGet$hideParams != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hideParamsIndex, rowIndex, realmGet$hideParams, false);
        }
        String realmGet$hideHeaders = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideHeaders();
        if (realmGet$hideHeaders != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hideHeadersIndex, rowIndex, realmGet$hideHeaders, false);
        }
        String realmGet$wakeupUrl = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupUrl();
        if (realmGet$wakeupUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wakeupUrlIndex, rowIndex, realmGet$wakeupUrl, false);
        }
        String realmGet$wakeupParams = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupParams();
        if (realmGet$wakeupParams != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wakeupParamsIndex, rowIndex, realmGet$wakeupParams, false);
        }
        String realmGet$wakeupHaders = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupHaders();
        if (realmGet$wakeupHaders != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wakeupHadersIndex, rowIndex, realmGet$wakeupHaders, false);
        }
        return rowIndex;
    }

    /**
     * Bulk version of insert: resolves the table, native pointer and column info once, then
     * handles each object in turn.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(StateInfo.class);
        long tableNativePtr = table.getNativePtr();
        StateInfoColumnInfo columnInfo = (StateInfoColumnInfo) realm.getSchema().getColumnInfo(StateInfo.class);
        StateInfo object = null;
        while (objects.hasNext()) {
            // Every element is cast to StateInfo, so an iterator holding any other model type
            // throws ClassCastException.
            object = (StateInfo) objects.next();
            // Objects already in the cache were handled earlier in this operation and are skipped,
            // so a duplicate in the iterator produces only one row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Objects already stored at this Realm path are recorded with their existing
                    // row index and get no new row.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$hideUrl = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideUrl();
                if (realmGet$hideUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hideUrlIndex, rowIndex, realmGet$hideUrl, false);
                }
                String realmGet$hideParams = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideParams();
                if (realmGet$hideParams != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hideParamsIndex, rowIndex, realmGet$hideParams, false);
                }
                String realmGet$hideHeaders = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideHeaders();
                if (realmGet$hideHeaders != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hideHeadersIndex, rowIndex, realmGet$hideHeaders, false);
                }
                String realmGet$wakeupUrl = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupUrl();
                if (realmGet$wakeupUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wakeupUrlIndex, rowIndex, realmGet$wakeupUrl, false);
                }
                String realmGet$wakeupParams = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupParams();
                if (realmGet$wakeupParams != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wakeupParamsIndex, rowIndex, realmGet$wakeupParams, false);
                }
                String realmGet$wakeupHaders = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupHaders();
                if (realmGet$wakeupHaders != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wakeupHadersIndex, rowIndex, realmGet$wakeupHaders, false);
                }
            }
        }
    }

    /**
     * Same flow as insert, except that a null source value is written explicitly as a null cell
     * instead of being skipped. As with insert, each object that is not already managed here gets
     * a newly created row.
     */
    public static long insertOrUpdate(Realm realm, StateInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(StateInfo.class);
        long tableNativePtr = table.getNativePtr();
        StateInfoColumnInfo columnInfo = (StateInfoColumnInfo) realm.getSchema().getColumnInfo(StateInfo.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$hideUrl = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideUrl();
        if (realmGet$hideUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hideUrlIndex, rowIndex, realmGet$hideUrl, false);
        } else {
            // The explicit null makes the cell null whatever the new row would otherwise hold; the
            // final false again marks an ordinary write.
            Table.nativeSetNull(tableNativePtr, columnInfo.hideUrlIndex, rowIndex, false);
        }
        String realmGet$hideParams = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideParams();
        if (realmGet$hideParams != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hideParamsIndex, rowIndex, realmGet$hideParams, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hideParamsIndex, rowIndex, false);
        }
        String realmGet$hideHeaders = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideHeaders();
        if (realmGet$hideHeaders != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hideHeadersIndex, rowIndex, realmGet$hideHeaders, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hideHeadersIndex, rowIndex, false);
        }
        String realmGet$wakeupUrl = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupUrl();
        if (realmGet$wakeupUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wakeupUrlIndex, rowIndex, realmGet$wakeupUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wakeupUrlIndex, rowIndex, false);
        }
        String realmGet$wakeupParams = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupParams();
        if (realmGet$wakeupParams != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wakeupParamsIndex, rowIndex, realmGet$wakeupParams, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wakeupParamsIndex, rowIndex, false);
        }
        String realmGet$wakeupHaders = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupHaders();
        if (realmGet$wakeupHaders != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wakeupHadersIndex, rowIndex, realmGet$wakeupHaders, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wakeupHadersIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk version of insertOrUpdate, with the same cache-skip and same-Realm rules as the bulk
     * insert and explicit null writes for every empty field.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(StateInfo.class);
        long tableNativePtr = table.getNativePtr();
        StateInfoColumnInfo columnInfo = (StateInfoColumnInfo) realm.getSchema().getColumnInfo(StateInfo.class);
        StateInfo object = null;
        while (objects.hasNext()) {
            // Every element is cast to StateInfo, so the iterator must yield only this model type.
            object = (StateInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$hideUrl = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideUrl();
                if (realmGet$hideUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hideUrlIndex, rowIndex, realmGet$hideUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hideUrlIndex, rowIndex, false);
                }
                String realmGet$hideParams = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideParams();
                if (realmGet$hideParams != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hideParamsIndex, rowIndex, realmGet$hideParams, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hideParamsIndex, rowIndex, false);
                }
                String realmGet$hideHeaders = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$hideHeaders();
                if (realmGet$hideHeaders != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hideHeadersIndex, rowIndex, realmGet$hideHeaders, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hideHeadersIndex, rowIndex, false);
                }
                String realmGet$wakeupUrl = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupUrl();
                if (realmGet$wakeupUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wakeupUrlIndex, rowIndex, realmGet$wakeupUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wakeupUrlIndex, rowIndex, false);
                }
                String realmGet$wakeupParams = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupParams();
                if (realmGet$wakeupParams != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wakeupParamsIndex, rowIndex, realmGet$wakeupParams, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wakeupParamsIndex, rowIndex, false);
                }
                String realmGet$wakeupHaders = ((com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface)object).realmGet$wakeupHaders();
                if (realmGet$wakeupHaders != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wakeupHadersIndex, rowIndex, realmGet$wakeupHaders, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wakeupHadersIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into an unmanaged StateInfo, limited by a depth bound and memoised
     * by source object so a row met more than once maps to one copy.
     */
    public static StateInfo createDetachedCopy(StateInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null once the depth passes the bound, or for a null source. With maxDepth 0 only
        // the top-level call, at depth 0, produces a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        StateInfo unmanagedObject;
        // First visit: a new unmanaged object is cached together with the depth at which it was
        // reached.
        if (cachedObject == null) {
            unmanagedObject = new StateInfo();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached object; refill it if it was cached at a deeper level.
            if (currentDepth >= cachedObject.minDepth) {
                // A cached copy made at the same or a shallower depth is returned as is. For
                // example, one cached at depth 1 and met again at depth 2 is reused unchanged.
                return (StateInfo)cachedObject.object;
            }
            // A cached copy made deeper is refilled and its minDepth lowered. For example, one
            // cached at depth 3 and met again at depth 1 is refilled and recorded as depth 1.
            unmanagedObject = (StateInfo)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface unmanagedCopy = (com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface) unmanagedObject;
        com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface realmSource = (com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxyInterface) realmObject;
        // Each getter validates the source Realm, so the source must still be open and usable from
        // this thread while copying.
        unmanagedCopy.realmSet$hideUrl(realmSource.realmGet$hideUrl());
        unmanagedCopy.realmSet$hideParams(realmSource.realmGet$hideParams());
        unmanagedCopy.realmSet$hideHeaders(realmSource.realmGet$hideHeaders());
        unmanagedCopy.realmSet$wakeupUrl(realmSource.realmGet$wakeupUrl());
        unmanagedCopy.realmSet$wakeupParams(realmSource.realmGet$wakeupParams());
        unmanagedCopy.realmSet$wakeupHaders(realmSource.realmGet$wakeupHaders());

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object cannot be read, so only a fixed marker is returned, before any getter
        // could throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces, for example, StateInfo = proxy[{hideUrl:a},{hideParams:null},...] with all six
        // fields in schema order; each non-null field is read twice, once for the test and once
        // for the append.
        StringBuilder stringBuilder = new StringBuilder("StateInfo = proxy[");
        stringBuilder.append("{hideUrl:");
        stringBuilder.append(realmGet$hideUrl() != null ? realmGet$hideUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hideParams:");
        stringBuilder.append(realmGet$hideParams() != null ? realmGet$hideParams() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hideHeaders:");
        stringBuilder.append(realmGet$hideHeaders() != null ? realmGet$hideHeaders() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wakeupUrl:");
        stringBuilder.append(realmGet$wakeupUrl() != null ? realmGet$wakeupUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wakeupParams:");
        stringBuilder.append(realmGet$wakeupParams() != null ? realmGet$wakeupParams() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wakeupHaders:");
        stringBuilder.append(realmGet$wakeupHaders() != null ? realmGet$wakeupHaders() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding state that copyOrUpdate, insert and insertOrUpdate inspect to find the
     * owning Realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes identity in the database, meaning Realm path, table name and row index, rather than
     * field contents, so equal field values in two rows hash differently.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves; for row 5 the
        // high half is 0, so this adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they are the same class and point at the same Realm path,
     * table and row index, which matches the inputs used by hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() comparison means an unmanaged StateInfo never equals a proxy, even with
        // identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy aStateInfo = (com_rentedex_cmp_m3_base_db_object_StateInfoRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aStateInfo.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison: two null paths count as equal, while null against non-null
        // does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aStateInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Both proxies are in the same table by this point, so the row index alone settles the
        // result.
        if (proxyState.getRow$realm().getIndex() != aStateInfo.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
