/*
 * Maps a RongGroupInfoRealm object onto one row of the RongGroupInfoRealm table, so each accessor
 * finds its column through RongGroupInfoRealmColumnInfo and reads or writes the row held by
 * ProxyState. Static helpers describe the table schema and build managed objects from JSON trees
 * or streams. They copy plain objects in, with copyOrUpdate choosing copy or update, write rows
 * straight through the native table in insert and insertOrUpdate, and produce depth-limited plain
 * copies. The member link list goes item by item to the matching RongUserInfoRealm helper with the
 * same identity cache, so one source object ends up in one row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.rentedex.cmp.m3_base.db.object.RongGroupInfoRealm;
import com.rentedex.cmp.m3_base.db.object.RongUserInfoRealm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxy extends RongGroupInfoRealm
    implements RealmObjectProxy, com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface {

    /**
     * Holds the native column index of each of the 13 properties, found by property name in the
     * schema. Every getter and setter uses these numbers instead of looking names up on each
     * access, so a property added to the model needs a field here, a line in both constructors'
     * paths and a line in copy.
     */
    static final class RongGroupInfoRealmColumnInfo extends ColumnInfo {
        /**
         * Index of the primary key column; insert, insertOrUpdate, copyOrUpdate and the JSON
         * lookup all search this column to find an existing row.
         */
        long keyIdIndex;
        long sIdIndex;
        long gIdIndex;
        long nameIndex;
        /**
         * Index of the link-list column whose entries point at rows of the RongUserInfoRealm table
         * rather than holding values.
         */
        long memberIndex;
        long updateTimeIndex;
        long extra1Index;
        long extra2Index;
        long extra3Index;
        long extra4Index;
        long extra5Index;
        long extra6Index;
        long extra7Index;

        RongGroupInfoRealmColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity 13 matches the thirteen addColumnDetails calls below and the thirteen
            // properties declared in createExpectedObjectSchemaInfo; the three counts must move
            // together.
            super(13);
            // The lookup name is the same internal table name returned by getSimpleClassName and
            // ClassNameHelper, so renaming it in one place alone would make this lookup miss.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RongGroupInfoRealm");
            this.keyIdIndex = addColumnDetails("keyId", "keyId", objectSchemaInfo);
            this.sIdIndex = addColumnDetails("sId", "sId", objectSchemaInfo);
            this.gIdIndex = addColumnDetails("gId", "gId", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
            this.memberIndex = addColumnDetails("member", "member", objectSchemaInfo);
            this.updateTimeIndex = addColumnDetails("updateTime", "updateTime", objectSchemaInfo);
            this.extra1Index = addColumnDetails("extra1", "extra1", objectSchemaInfo);
            this.extra2Index = addColumnDetails("extra2", "extra2", objectSchemaInfo);
            this.extra3Index = addColumnDetails("extra3", "extra3", objectSchemaInfo);
            this.extra4Index = addColumnDetails("extra4", "extra4", objectSchemaInfo);
            this.extra5Index = addColumnDetails("extra5", "extra5", objectSchemaInfo);
            this.extra6Index = addColumnDetails("extra6", "extra6", objectSchemaInfo);
            this.extra7Index = addColumnDetails("extra7", "extra7", objectSchemaInfo);
        }

        /**
         * Builds a copy by handing the base class the mutable flag and then letting copy(src,
         * this) transfer every index, so the copy never starts with zeroed indices.
         */
        RongGroupInfoRealmColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Lets the base class ask for a duplicate without knowing this subclass; the new
            // object's indices come from this one through the copy constructor.
            return new RongGroupInfoRealmColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts throw ClassCastException if column info of another model is passed, so
            // source and target must both belong to RongGroupInfoRealm.
            final RongGroupInfoRealmColumnInfo src = (RongGroupInfoRealmColumnInfo) rawSrc;
            final RongGroupInfoRealmColumnInfo dst = (RongGroupInfoRealmColumnInfo) rawDst;
            dst.keyIdIndex = src.keyIdIndex;
            dst.sIdIndex = src.sIdIndex;
            dst.gIdIndex = src.gIdIndex;
            dst.nameIndex = src.nameIndex;
            dst.memberIndex = src.memberIndex;
            dst.updateTimeIndex = src.updateTimeIndex;
            dst.extra1Index = src.extra1Index;
            dst.extra2Index = src.extra2Index;
            dst.extra3Index = src.extra3Index;
            dst.extra4Index = src.extra4Index;
            dst.extra5Index = src.extra5Index;
            dst.extra6Index = src.extra6Index;
            dst.extra7Index = src.extra7Index;
        }
    }

    /**
     * Built once when the class is loaded and then shared; getExpectedObjectSchemaInfo hands out
     * this same instance on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Stays null until realm$injectObjectContext runs; every accessor dereferences it, so an
     * accessor called before injection fails.
     */
    private RongGroupInfoRealmColumnInfo columnInfo;
    /**
     * Carries the realm, the backing row, the accept-default flag and the excluded field names;
     * the setters branch on its under-construction state.
     */
    private ProxyState<RongGroupInfoRealm> proxyState;
    /**
     * Wrapper created on the first realmGet$member call and returned again on later calls, so
     * callers of the getter share one RealmList object.
     */
    private RealmList<RongUserInfoRealm> memberRealmList;

    /**
     * The body dereferences proxyState, which only realm$injectObjectContext assigns, so that
     * method must have run before this line; afterwards setters leave the construction branch and
     * write through the Row.
     */
    com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**设置proxyState**/
    @Override
    @SuppressWarnings("unchecked")
    public void realm$injectObjectContext() {
        // Returning early keeps a second call from replacing the state set up by the first, so the
        // proxy stays bound to the row it was first given.
        if (this.proxyState != null) {
            return;
        }

        //获取并设置proxyState的参数
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The context is per thread and is filled by callers such as createOrUpdateUsingJsonObject
        // and copyOrUpdate just before they call the constructor, and cleared right after.
        this.columnInfo = (RongGroupInfoRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RongGroupInfoRealm>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // With this flag false, every construction-phase setter returns at once, which is how
        // proxies over existing rows avoid overwriting stored values with field defaults.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // createOrUpdateUsingJsonObject puts "member" here so that realmSet$member skips the list
        // during construction and the JSON array fills it afterwards.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    //主键
    public String realmGet$keyId() {
        // The realm check runs before the row is touched, so reading through a realm that is no
        // longer usable fails here rather than in the native read.
        proxyState.getRealm$realm().checkIfValid();
        // The key column was declared not required, so a null key reads back as null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.keyIdIndex);
    }

    @Override
    public void realmSet$keyId(String value) {
        // Whatever the construction branch decides, nothing is written: the key column gets its
        // value when the row is created, as copy does by passing the key to createObjectInternal.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
        }else{
            // The realm check comes before the exception so an invalid realm is reported as such;
            // with a valid realm every call after construction ends in the RealmException.
            proxyState.getRealm$realm().checkIfValid();
            //主键在对象创建后不能修改
            throw new RealmException("Primary key field 'keyId' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$sId() {
        // Same pattern as every string getter here: validate the realm, then read the column at
        // sIdIndex from the bound row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sIdIndex);
    }

    @Override
    public void realmSet$sId(String value) {
        // Two write paths: during construction the value goes through the row's Table with the row
        // index and a true last argument, and afterwards through the Row itself after the realm
        // check.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // Proxies built with accept-default false, as in copyOrUpdate and the JSON update
                // path, return here and keep the stored value.
                return;
            }
            Row row = proxyState.getRow$realm();
            // A null value clears the column with setNull instead of setString; the column is
            // nullable, as declared in the schema builder.
            if (value == null) {
                row.getTable().setNull(columnInfo.sIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.sIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        // This is the normal path for a finished proxy; copy and update call the setters after
        // construction, so their writes arrive here.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sIdIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.sIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$gId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.gIdIndex);
    }

    @Override
    public void realmSet$gId(String value) {
        // Same two-path pattern as realmSet$sId, applied to the gId column.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.gIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.gIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.gIdIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.gIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        // Same two-path pattern as realmSet$sId, applied to the name column.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<RongUserInfoRealm> realmGet$member() {
        // The first call wraps the row's link list in a RealmList bound to this realm and keeps it
        // in memberRealmList; later calls return that same wrapper without asking the row again.
        proxyState.getRealm$realm().checkIfValid();
        if (memberRealmList != null) {
            return memberRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.memberIndex);
            memberRealmList = new RealmList<RongUserInfoRealm>(RongUserInfoRealm.class, osList, proxyState.getRealm$realm());
            return memberRealmList;
        }
    }

    @Override
    public void realmSet$member(RealmList<RongUserInfoRealm> value) {
        // Unlike the string setters, the construction branch here does not return after its
        // checks: it may rebuild the list and then falls through to the link-writing code below.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The name check is what lets createOrUpdateUsingJsonObject create a row first and
            // fill the list from its JSON array afterwards.
            if (((proxyState.getExcludeFields$realm().contains("member")))) {
                return;
            }
            // Only an unmanaged list is rebuilt: nulls and already managed items are kept as they
            // are, and each unmanaged item is copied in with copyToRealm so it has a row to link
            // to.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RongUserInfoRealm> original = value;
                value = new RealmList<RongUserInfoRealm>();
                for (RongUserInfoRealm item: original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add((RongUserInfoRealm) realm.copyToRealm(item));
                    }
                }
            }
        }
        // Both construction and normal calls reach this check, so list writes always happen
        // against a valid realm.
        proxyState.getRealm$realm().checkIfValid();
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.memberIndex);
        // A null list just empties the row's link list, leaving the linked RongUserInfoRealm rows
        // in their table.
        if (value == null) {
            links.removeAll();
            return;
        }
        // Equal sizes let each position be overwritten in place with setRow; otherwise all links
        // are removed and re-added in order. For example, 3 stored links and 3 new items make 3
        // setRow calls, while 3 stored and 2 new make one removeAll and 2 addRow calls.
        if (value.size() == links.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.rentedex.cmp.m3_base.db.object.RongUserInfoRealm linkedObject = value.get(i);
                // Each item is checked before its row index is read; the cast that follows needs
                // the item to be a proxy with a bound row.
                proxyState.checkValidObject(linkedObject);
                //这里只更新了链接关系而并没有更新数据
                links.setRow(i, ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }else{
            links.removeAll();
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.rentedex.cmp.m3_base.db.object.RongUserInfoRealm linkedObject = value.get(i);
                // Same check as in the equal-size branch, so both branches accept exactly the same
                // kinds of item.
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public long realmGet$updateTime() {
        proxyState.getRealm$realm().checkIfValid();
        // updateTime is a required integer column, so there is no null case and the long is
        // returned as stored.
        return (long) proxyState.getRow$realm().getLong(columnInfo.updateTimeIndex);
    }

    @Override
    public void realmSet$updateTime(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The primitive long cannot be null, so unlike the string setters there is no setNull
            // branch in either path.
            row.getTable().setLong(columnInfo.updateTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Normal path: validate the realm, then write the long straight into the row.
        proxyState.getRow$realm().setLong(columnInfo.updateTimeIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$extra1() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra1Index);
    }

    @Override
    public void realmSet$extra1(String value) {
        // Same two-path pattern as realmSet$sId; the extra1 to extra7 setters differ only in the
        // column index they use.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra1Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra1Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra1Index);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra1Index, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$extra2() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra2Index);
    }

    @Override
    public void realmSet$extra2(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra2Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra2Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra2Index);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra2Index, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$extra3() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra3Index);
    }

    @Override
    public void realmSet$extra3(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra3Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra3Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra3Index);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra3Index, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$extra4() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra4Index);
    }

    @Override
    public void realmSet$extra4(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra4Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra4Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra4Index);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra4Index, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$extra5() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra5Index);
    }

    @Override
    public void realmSet$extra5(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra5Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra5Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra5Index);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra5Index, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$extra6() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra6Index);
    }

    @Override
    public void realmSet$extra6(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra6Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra6Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra6Index);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra6Index, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$extra7() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extra7Index);
    }

    @Override
    public void realmSet$extra7(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extra7Index, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.extra7Index, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extra7Index);
            return;
        } else {
            proxyState.getRow$realm().setString(columnInfo.extra7Index, value);
        }
    }

    /**
     * Returns the shared instance built at class load, so every caller sees the same schema
     * description object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**获得一个Module信息对象**/
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The second argument, 13, matches the number of properties added below and the count
        // passed to the column info constructor.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RongGroupInfoRealm", 13, 0);
        // The flags mark keyId as the primary key and indexed but not required, which is why null
        // keys are possible and the lookups here use findFirstNull for them.
        builder.addPersistedProperty("keyId", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("sId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("gId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
        // The list links to the RongUserInfoRealm table by name, so that model must be part of the
        // same schema for this description to resolve.
        builder.addPersistedLinkProperty("member", RealmFieldType.LIST, "RongUserInfoRealm");
        // The final true marks the column as required; the JSON readers reject a null updateTime
        // for this reason.
        builder.addPersistedProperty("updateTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("extra1", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("extra2", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("extra3", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("extra4", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("extra5", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("extra6", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("extra7", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Each call builds a new column info by resolving all 13 column indices against the given
     * schema.
     */
    public static RongGroupInfoRealmColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RongGroupInfoRealmColumnInfo(schemaInfo);
    }

    /**
     * Same table name used by the column info lookup and the schema builder; the three places must
     * stay equal.
     */
    public static String getSimpleClassName() {
        return "RongGroupInfoRealm";
    }

    public static final class ClassNameHelper {
        /**
         * Constant form of the table name, equal to the string used in the schema builder and the
         * column info lookup.
         */
        public static final String INTERNAL_CLASS_NAME = "RongGroupInfoRealm";
    }

    /**
     * With update true, a row whose keyId matches is reused through a new proxy; otherwise a new
     * row is created with that key. Then only the fields present in the JSON are written, so
     * absent fields keep their stored or initial values. A member array is cleared and refilled by
     * recursive calls that get the same update flag.
     */
    public static RongGroupInfoRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Capacity 1 is enough because "member" is the only name this method ever adds to the
        // exclusion list.
        final List<String> excludeFields = new ArrayList<String>(1);
        com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(RongGroupInfoRealm.class);
            long pkColumnIndex = ((RongGroupInfoRealmColumnInfo) realm.getSchema().getColumnInfo(RongGroupInfoRealm.class)).keyIdIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json reports isNull as true both for an explicit null and for a missing keyId,
            // so either case searches for the row whose key is null.
            if (json.isNull("keyId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("keyId"));
            }
            // On no match obj stays null and the creation branch below runs, so update true still
            // creates a row when the key is new.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The accept-default flag false and the empty exclusion list mean
                    // construction-phase setters write nothing, so the found row keeps its values
                    // until the setters below run.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RongGroupInfoRealm.class), false, Collections.<String> emptyList());
                    obj = new com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxy();
                } finally {
                    // Clearing in finally keeps a failed construction from leaving this realm and
                    // row in the thread's context for the next object built there.
                    objectContext.clear();
                }
            }
        }
        // Reached both when update is false and when the update lookup found no row.
        if (obj == null) {
            //检查JSONObject是否有成员列表子列
            if (json.has("member")) {
                // Excluding "member" stops the construction-phase list setter from running, so the
                // list is built only by the array loop further down.
                excludeFields.add("member");
            }
            // Here a missing keyId is an error, even though the update lookup above treated a
            // missing key as a null key.
            if (json.has("keyId")) {
                if (json.isNull("keyId")) {
                    // A JSON null key creates a row whose primary key is null, matching the
                    // nullable key column.
                    obj = (com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxy) realm.createObjectInternal(RongGroupInfoRealm.class, null, true, excludeFields);
                } else {
                    obj = (com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxy) realm.createObjectInternal(RongGroupInfoRealm.class, json.getString("keyId"), true, excludeFields);
                }
            } else {
                //从JSONObject中获取不到主键，就不能构造出相应的realmObject
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'keyId'.");
            }
        }
        // Each optional field follows the same rule: absent means untouched, null means setNull,
        // and any other value is read with getString and stored.
        if (json.has("sId")) {
            if (json.isNull("sId")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$sId(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$sId((String) json.getString("sId"));
            }
        }
        if (json.has("gId")) {
            if (json.isNull("gId")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$gId(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$gId((String) json.getString("gId"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("member")) {
            // An explicit null empties the link list through realmSet$member, which leaves the
            // linked rows in place.
            if (json.isNull("member")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$member(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmGet$member().clear();
                // getJSONArray throws JSONException when the value is not an array, so a malformed
                // member field stops the whole method.
                JSONArray array = json.getJSONArray("member");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element becomes its own managed RongUserInfoRealm, created or
                    // updated with the same update flag as the group, and is then appended to the
                    // live list.
                    RongUserInfoRealm item = com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmGet$member().add(item);
                }
            }
        }
        if (json.has("updateTime")) {
            if (json.isNull("updateTime")) {
                // A null for the required integer column is rejected here; earlier fields in this
                // call are written before this point.
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$updateTime((long) json.getLong("updateTime"));
            }
        }
        if (json.has("extra1")) {
            if (json.isNull("extra1")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra1(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra1((String) json.getString("extra1"));
            }
        }
        if (json.has("extra2")) {
            if (json.isNull("extra2")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra2(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra2((String) json.getString("extra2"));
            }
        }
        if (json.has("extra3")) {
            if (json.isNull("extra3")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra3(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra3((String) json.getString("extra3"));
            }
        }
        if (json.has("extra4")) {
            if (json.isNull("extra4")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra4(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra4((String) json.getString("extra4"));
            }
        }
        if (json.has("extra5")) {
            if (json.isNull("extra5")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra5(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra5((String) json.getString("extra5"));
            }
        }
        if (json.has("extra6")) {
            if (json.isNull("extra6")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra6(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra6((String) json.getString("extra6"));
            }
        }
        if (json.has("extra7")) {
            if (json.isNull("extra7")) {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra7(null);
            } else {
                ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra7((String) json.getString("extra7"));
            }
        }
        // Returns the proxy, which is bound to a managed row whether it was found or created.
        return obj;
    }

    /**
     * Reads one JSON object token by token into a plain RongGroupInfoRealm, accepting the
     * properties in any order, and only then copies it into the realm in one step with
     * copyToRealm.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static RongGroupInfoRealm createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Set whenever the keyId name is met, even with a null value, because a null key is a
        // legal key here.
        boolean jsonHasPrimaryKey = false;
        // A plain object, not a proxy, so every setter below just stores into its fields and
        // nothing touches the realm until copyToRealm.
        final RongGroupInfoRealm obj = new RongGroupInfoRealm();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("keyId")) {
                // Peeking first is needed because nextString would not accept a NULL token; a null
                // is consumed with skipValue and stored as a null field.
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$keyId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$keyId(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("sId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$sId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$sId(null);
                }
            } else if (name.equals("gId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$gId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$gId(null);
                }
            } else if (name.equals("name")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$name(null);
                }
            } else if (name.equals("member")) {
                // A null list is consumed with skipValue and stored as null; otherwise a fresh
                // empty list is set and filled element by element.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$member(null);
                } else {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$member(new RealmList<RongUserInfoRealm>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is read as a whole object by the RongUserInfoRealm
                        // stream reader, which leaves the reader at the next element or at the
                        // array end.
                        RongUserInfoRealm item = com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.createUsingJsonStream(realm, reader);
                        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmGet$member().add(item);
                    }
                    // Closing the array returns the reader to the group object so the outer loop
                    // can read the next property name.
                    reader.endArray();
                }
            } else if (name.equals("updateTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is consumed before throwing, but the exception still ends the
                    // method, so nothing is copied into the realm.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
                } else {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$updateTime((long) reader.nextLong());
                }
            } else if (name.equals("extra1")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra1((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra1(null);
                }
            } else if (name.equals("extra2")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra2((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra2(null);
                }
            } else if (name.equals("extra3")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra3((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra3(null);
                }
            } else if (name.equals("extra4")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra4((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra4(null);
                }
            } else if (name.equals("extra5")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra5((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra5(null);
                }
            } else if (name.equals("extra6")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra6((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra6(null);
                }
            } else if (name.equals("extra7")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra7((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) obj).realmSet$extra7(null);
                }
            } else {
                // Unknown property names are skipped with their whole value, nested objects and
                // arrays included, so extra JSON fields are tolerated.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The key check waits until the whole object is read, so a JSON object without keyId is
        // fully parsed before it is rejected.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'keyId'.");
        }
        // The plain object, with its unmanaged member list, is handed to the realm's own copy,
        // which creates the managed row and returns the managed object.
        return realm.copyToRealm(obj);
    }

    /**
     * Routes a source object to the right path: managed objects of this realm file are returned
     * unchanged, cached sources return their earlier copy, and the rest go to update, for an
     * existing key when update is true, or to copy.
     */
    public static RongGroupInfoRealm copyOrUpdate(Realm realm, RongGroupInfoRealm object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // A managed object from a realm opened on another thread is refused before any cache
            // or table access.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Only a match on the same file short-circuits; a managed object from another file on
            // this thread falls through and is copied like a plain one.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        // The cache maps each source object to its managed copy for the whole operation, so an
        // object reached twice, for example as two groups' member, is written once.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)(cache.get(object));
        if (cachedRealmObject != null) {
            return (RongGroupInfoRealm) cachedRealmObject;
        } else {
            RongGroupInfoRealm realmObject = null;
            if (update) {
                Table table = realm.getTable(RongGroupInfoRealm.class);
                long pkColumnIndex = ((RongGroupInfoRealmColumnInfo) realm.getSchema().getColumnInfo(RongGroupInfoRealm.class)).keyIdIndex;
                long rowIndex = Table.NO_MATCH;
                // The key is read from the source object; a null key is looked up with
                // findFirstNull, matching the nullable key column.
                String value = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                    try {
                        // Accept-default false means construction-phase setters write nothing, so
                        // the existing row is kept as is until update overwrites its fields.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RongGroupInfoRealm.class), false, Collections.<String> emptyList());
                        realmObject = new com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxy();
                        // The proxy goes into the cache before update runs, so a later lookup of
                        // this source in the same operation returns this row instead of a second
                        // one.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No row holds this key, so the object is created instead. update stays true,
                    // and copy() forwards that value to the member copies it makes.
                    return copy(realm, object, update, cache);
                }
            }

            // When update is true this point is only reached with realmObject set, because the
            // no-match case already returned through copy.
            if (update) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }
    /**
     * Creates a new row with the source's key, records it in the cache, then copies every other
     * field through the setters of the finished proxy. Member items already in the cache are
     * linked to their copies; the rest go through the RongUserInfoRealm copyOrUpdate with the same
     * update flag.
     */
    public static RongGroupInfoRealm copy(Realm realm, RongGroupInfoRealm newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A cached copy is returned without writing any field, so the same source copied twice in
        // one operation yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RongGroupInfoRealm) cachedRealmObject;
        } else {
            //先只用主键创建对象，其余列后续逐一赋值
            RongGroupInfoRealm realmObject = realm.createObjectInternal(RongGroupInfoRealm.class, ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$keyId(), false, Collections.<String>emptyList());
            // Caching right after creation, before fields and members are written, makes any
            // lookup of newObject later in the same operation find this row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$sId(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$sId());
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$gId(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$gId());
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$name(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$name());

            // A null source list leaves the new row's link list untouched; a non-null list, even
            // an empty one, replaces its contents.
            RealmList<RongUserInfoRealm> memberList = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$member();
            if (memberList != null) {
                RealmList<RongUserInfoRealm> memberRealmList = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$member();
                // The list is emptied first so the links end up exactly in the source's order.
                memberRealmList.clear();
                for (int i = 0; i < memberList.size(); i++) {
                    RongUserInfoRealm memberItem = memberList.get(i);
                    // The cache is keyed by the source item, so an item shared by several groups
                    // in one operation is copied once and linked from each.
                    RongUserInfoRealm cache2 = (RongUserInfoRealm) cache.get(memberItem);
                    if (cache2 != null) {
                        memberRealmList.add(cache2);
                    } else {
                        //嵌套对象列表，递归复制
                        memberRealmList.add(com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.copyOrUpdate(realm, memberItem, update, cache));
                    }
                }
            }
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$updateTime(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$updateTime());
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra1(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra1());
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra2(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra2());
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra3(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra3());
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra4(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra4());
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra5(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra5());
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra6(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra6());
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra7(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra7());
            // The returned object is the managed proxy created above, not the source passed in.
            return realmObject;
        }
    }

    /**
     * Writes one plain object straight into the native table and returns its row index. An
     * existing row with the same key raises a duplicate key exception. Null strings are skipped
     * because the row is new, and members are linked in order, each inserted first unless the
     * cache already holds it.
     */
    public static long insert(Realm realm, RongGroupInfoRealm object, Map<RealmModel,Long> cache) {
        // An object already managed by this realm file is not written again; its current row index
        // is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RongGroupInfoRealm.class);
        // The raw table pointer is taken once and reused for all the static native calls below.
        long tableNativePtr = table.getNativePtr();
        RongGroupInfoRealmColumnInfo columnInfo = (RongGroupInfoRealmColumnInfo) realm.getSchema().getColumnInfo(RongGroupInfoRealm.class);
        long pkColumnIndex = columnInfo.keyIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // No match means a fresh row is created carrying the key; any match means the key is
        // taken, and the else branch throws.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is cached before member handling so any later reference to the same object in
        // this operation gets this index.
        cache.put(object, rowIndex);
        String realmGet$sId = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$sId();
        // Skipping null leaves the new row's column at its initial value instead of issuing an
        // explicit null write.
        if (realmGet$sId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sIdIndex, rowIndex, realmGet$sId, false);
        }
        String realmGet$gId = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$gId();
        if (realmGet$gId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.gIdIndex, rowIndex, realmGet$gId, false);
        }
        String realmGet$name = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }

        RealmList<RongUserInfoRealm> memberList = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$member();
        if (memberList != null) {
            // The OsList is bound to the new row's member column, so each addRow appends a link on
            // that row.
            OsList memberOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.memberIndex);
            for (RongUserInfoRealm memberItem : memberList) {
                // The cache shares indices across the whole operation: if groups A and B both list
                // user U, U is inserted while handling A and B links to the cached index.
                Long cacheItemIndexmember = cache.get(memberItem);
                if (cacheItemIndexmember == null) {
                    //成员尚未插入时嵌套插入
                    cacheItemIndexmember = com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.insert(realm, memberItem, cache);
                }
                memberOsList.addRow(cacheItemIndexmember);
            }
        }
        // The long is always written because a primitive has no null to skip.
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$updateTime(), false);
        String realmGet$extra1 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra1();
        if (realmGet$extra1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra1Index, rowIndex, realmGet$extra1, false);
        }
        String realmGet$extra2 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra2();
        if (realmGet$extra2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra2Index, rowIndex, realmGet$extra2, false);
        }
        String realmGet$extra3 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra3();
        if (realmGet$extra3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra3Index, rowIndex, realmGet$extra3, false);
        }
        String realmGet$extra4 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra4();
        if (realmGet$extra4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra4Index, rowIndex, realmGet$extra4, false);
        }
        String realmGet$extra5 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra5();
        if (realmGet$extra5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra5Index, rowIndex, realmGet$extra5, false);
        }
        String realmGet$extra6 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra6();
        if (realmGet$extra6 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra6Index, rowIndex, realmGet$extra6, false);
        }
        String realmGet$extra7 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra7();
        if (realmGet$extra7 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra7Index, rowIndex, realmGet$extra7, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert: table, pointer and column info are fetched once, then each object goes
     * through the same per-object logic. Objects already in the cache are skipped and managed
     * objects of this file are only recorded.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RongGroupInfoRealm.class);
        long tableNativePtr = table.getNativePtr();
        RongGroupInfoRealmColumnInfo columnInfo = (RongGroupInfoRealmColumnInfo) realm.getSchema().getColumnInfo(RongGroupInfoRealm.class);
        long pkColumnIndex = columnInfo.keyIdIndex;
        while (objects.hasNext()) {
            RongGroupInfoRealm object = (RongGroupInfoRealm) objects.next();
            // An object listed twice, or already inserted as a member earlier in the operation, is
            // handled once.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // A managed object of this realm file is recorded with its current row index so
                // later member links can point at it.
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
            } else {
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // As in the single insert, an existing key raises the duplicate key exception
                    // and stops the loop.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$sId = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$sId();
                if (realmGet$sId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sIdIndex, rowIndex, realmGet$sId, false);
                }
                String realmGet$gId = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$gId();
                if (realmGet$gId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.gIdIndex, rowIndex, realmGet$gId, false);
                }
                String realmGet$name = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }

                RealmList<RongUserInfoRealm> memberList = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$member();
                if (memberList != null) {
                    OsList memberOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.memberIndex);
                    for (RongUserInfoRealm memberItem : memberList) {
                        Long cacheItemIndexmember = cache.get(memberItem);
                        if (cacheItemIndexmember == null) {
                            cacheItemIndexmember = com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.insert(realm, memberItem, cache);
                        }
                        memberOsList.addRow(cacheItemIndexmember);
                    }
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$updateTime(), false);
                String realmGet$extra1 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra1();
                if (realmGet$extra1 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra1Index, rowIndex, realmGet$extra1, false);
                }
                String realmGet$extra2 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra2();
                if (realmGet$extra2 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra2Index, rowIndex, realmGet$extra2, false);
                }
                String realmGet$extra3 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra3();
                if (realmGet$extra3 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra3Index, rowIndex, realmGet$extra3, false);
                }
                String realmGet$extra4 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra4();
                if (realmGet$extra4 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra4Index, rowIndex, realmGet$extra4, false);
                }
                String realmGet$extra5 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra5();
                if (realmGet$extra5 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra5Index, rowIndex, realmGet$extra5, false);
                }
                String realmGet$extra6 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra6();
                if (realmGet$extra6 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra6Index, rowIndex, realmGet$extra6, false);
                }
                String realmGet$extra7 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra7();
                if (realmGet$extra7 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra7Index, rowIndex, realmGet$extra7, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is reused instead of rejected, and every
     * nullable column is written. A null value is stored with setNull so an older value does not
     * survive. The member list is rewritten to match the source, and each member is inserted or
     * updated too.
     */
    public static long insertOrUpdate(Realm realm, RongGroupInfoRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RongGroupInfoRealm.class);
        long tableNativePtr = table.getNativePtr();
        RongGroupInfoRealmColumnInfo columnInfo = (RongGroupInfoRealmColumnInfo) realm.getSchema().getColumnInfo(RongGroupInfoRealm.class);
        long pkColumnIndex = columnInfo.keyIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // Here an existing row is not an error: its index is kept and its columns are overwritten
        // below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$sId = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$sId();
        if (realmGet$sId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sIdIndex, rowIndex, realmGet$sId, false);
        } else {
            // The explicit null write matters on reused rows, where the column may still hold an
            // older string.
            Table.nativeSetNull(tableNativePtr, columnInfo.sIdIndex, rowIndex, false);
        }
        String realmGet$gId = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$gId();
        if (realmGet$gId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.gIdIndex, rowIndex, realmGet$gId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.gIdIndex, rowIndex, false);
        }
        String realmGet$name = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        // Bound to the row's existing link list, which may already hold links when the row was
        // found rather than created.
        OsList memberOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.memberIndex);
        RealmList<RongUserInfoRealm> memberList = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) object).realmGet$member();
        // Matching sizes overwrite each position in place; otherwise the list is cleared and
        // refilled. For example 2 stored links and 2 source items make 2 setRow calls, while 2
        // stored and 3 source items make one removeAll and 3 addRow calls.
        if (memberList != null && memberList.size() == memberOsList.size()) {
            int size = memberList.size();
            for (int i = 0; i < size; i++) {
                RongUserInfoRealm memberItem = memberList.get(i);
                Long cacheItemIndexmember = cache.get(memberItem);
                if (cacheItemIndexmember == null) {
                    // Members go through insertOrUpdate, so a member whose key already exists is
                    // updated rather than reported as a duplicate.
                    cacheItemIndexmember = com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.insertOrUpdate(realm, memberItem, cache);
                }
                memberOsList.setRow(i, cacheItemIndexmember);
            }
        } else {
            // Reached also when the source list is null, in which case the row ends with no member
            // links.
            memberOsList.removeAll();
            if (memberList != null) {
                for (RongUserInfoRealm memberItem : memberList) {
                    Long cacheItemIndexmember = cache.get(memberItem);
                    if (cacheItemIndexmember == null) {
                        cacheItemIndexmember = com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.insertOrUpdate(realm, memberItem, cache);
                    }
                    memberOsList.addRow(cacheItemIndexmember);
                }
            }
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$updateTime(), false);
        String realmGet$extra1 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra1();
        if (realmGet$extra1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra1Index, rowIndex, realmGet$extra1, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra1Index, rowIndex, false);
        }
        String realmGet$extra2 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra2();
        if (realmGet$extra2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra2Index, rowIndex, realmGet$extra2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra2Index, rowIndex, false);
        }
        String realmGet$extra3 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra3();
        if (realmGet$extra3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra3Index, rowIndex, realmGet$extra3, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra3Index, rowIndex, false);
        }
        String realmGet$extra4 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra4();
        if (realmGet$extra4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra4Index, rowIndex, realmGet$extra4, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra4Index, rowIndex, false);
        }
        String realmGet$extra5 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra5();
        if (realmGet$extra5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra5Index, rowIndex, realmGet$extra5, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra5Index, rowIndex, false);
        }
        String realmGet$extra6 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra6();
        if (realmGet$extra6 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra6Index, rowIndex, realmGet$extra6, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra6Index, rowIndex, false);
        }
        String realmGet$extra7 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra7();
        if (realmGet$extra7 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extra7Index, rowIndex, realmGet$extra7, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extra7Index, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, sharing one table lookup and column info across the iterator
     * and applying the same per-object rules.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RongGroupInfoRealm.class);
        long tableNativePtr = table.getNativePtr();
        RongGroupInfoRealmColumnInfo columnInfo = (RongGroupInfoRealmColumnInfo) realm.getSchema().getColumnInfo(RongGroupInfoRealm.class);
        long pkColumnIndex = columnInfo.keyIdIndex;
        while (objects.hasNext()) {
            RongGroupInfoRealm object = (RongGroupInfoRealm) objects.next();
            // Skips objects already written in this operation, including ones written earlier as
            // someone's member.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
            } else {
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) object).realmGet$keyId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // A key that is not yet stored gets a new row; an existing one is reused and
                    // overwritten below.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$sId = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$sId();
                if (realmGet$sId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sIdIndex, rowIndex, realmGet$sId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sIdIndex, rowIndex, false);
                }
                String realmGet$gId = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$gId();
                if (realmGet$gId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.gIdIndex, rowIndex, realmGet$gId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.gIdIndex, rowIndex, false);
                }
                String realmGet$name = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                OsList memberOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.memberIndex);
                RealmList<RongUserInfoRealm> memberList = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$member();
                if (memberList != null && memberList.size() == memberOsList.size()) {
                    int size = memberList.size();
                    for (int i = 0; i < size; i++) {
                        RongUserInfoRealm memberItem = memberList.get(i);
                        Long cacheItemIndexmember = cache.get(memberItem);
                        if (cacheItemIndexmember == null) {
                            cacheItemIndexmember = com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.insertOrUpdate(realm, memberItem, cache);
                        }
                        memberOsList.setRow(i, cacheItemIndexmember);
                    }
                } else {
                    // A null source list takes this branch too and leaves the row with no member
                    // links.
                    memberOsList.removeAll();
                    if (memberList != null) {
                        for (RongUserInfoRealm memberItem : memberList) {
                            Long cacheItemIndexmember = cache.get(memberItem);
                            if (cacheItemIndexmember == null) {
                                cacheItemIndexmember = com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.insertOrUpdate(realm, memberItem, cache);
                            }
                            memberOsList.addRow(cacheItemIndexmember);
                        }
                    }
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$updateTime(), false);
                String realmGet$extra1 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra1();
                if (realmGet$extra1 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra1Index, rowIndex, realmGet$extra1, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extra1Index, rowIndex, false);
                }
                String realmGet$extra2 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra2();
                if (realmGet$extra2 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra2Index, rowIndex, realmGet$extra2, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extra2Index, rowIndex, false);
                }
                String realmGet$extra3 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra3();
                if (realmGet$extra3 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra3Index, rowIndex, realmGet$extra3, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extra3Index, rowIndex, false);
                }
                String realmGet$extra4 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra4();
                if (realmGet$extra4 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra4Index, rowIndex, realmGet$extra4, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extra4Index, rowIndex, false);
                }
                String realmGet$extra5 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra5();
                if (realmGet$extra5 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra5Index, rowIndex, realmGet$extra5, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extra5Index, rowIndex, false);
                }
                String realmGet$extra6 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra6();
                if (realmGet$extra6 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra6Index, rowIndex, realmGet$extra6, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extra6Index, rowIndex, false);
                }
                String realmGet$extra7 = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface)object).realmGet$extra7();
                if (realmGet$extra7 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extra7Index, rowIndex, realmGet$extra7, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extra7Index, rowIndex, false);
                }
            }
        }
    }

    /**
     * Makes a plain copy of a managed object, following member links at most maxDepth levels down.
     * With maxDepth 0 the group is copied with member set to null. With maxDepth 1 each member is
     * copied at depth 1, where its own links stop.
     */
    public static RongGroupInfoRealm createDetachedCopy(RongGroupInfoRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past the depth limit or for a null input the copy is null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed object and remembers the shallowest depth at which it
        // was copied.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RongGroupInfoRealm unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RongGroupInfoRealm();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: an object first copied at depth 1 and met again at depth 2 is returned
                // as is, since its earlier copy already reached at least as far down.
                return (RongGroupInfoRealm) cachedObject.object;
            }
            // Example: first copied at depth 2 and now met at depth 1; the same plain object is
            // refilled from here so it can follow links one level deeper, and its recorded depth
            // becomes 1.
            unmanagedObject = (RongGroupInfoRealm) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$keyId(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$keyId());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$sId(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$sId());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$gId(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$gId());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$name(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$name());
        // Deep copy of member
        if (currentDepth == maxDepth) {
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$member(null);
        } else {
            // The managed list is read only in this branch, after the depth check has already
            // ruled out stopping here.
            RealmList<RongUserInfoRealm> managedmemberList = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$member();
            RealmList<RongUserInfoRealm> unmanagedmemberList = new RealmList<RongUserInfoRealm>();
            ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$member(unmanagedmemberList);
            // Every member is copied one level deeper, so the limit is reached after maxDepth
            // hops.
            int nextDepth = currentDepth + 1;
            int size = managedmemberList.size();
            for (int i = 0; i < size; i++) {
                RongUserInfoRealm item = com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.createDetachedCopy(managedmemberList.get(i), nextDepth, maxDepth, cache);
                unmanagedmemberList.add(item);
            }
        }
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$updateTime(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$updateTime());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra1(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra1());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra2(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra2());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra3(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra3());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra4(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra4());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra5(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra5());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra6(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra6());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) unmanagedObject).realmSet$extra7(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$extra7());
        // The top-level result is plain; changing it writes nothing to the realm.
        return unmanagedObject;
    }

    /**
     * Writes every field except the key from newObject onto the managed realmObject. Setters run
     * after construction, so each one validates the realm and writes the row. Members are merged
     * as in insertOrUpdate, but through RealmList set and add.
     */
    static RongGroupInfoRealm update(Realm realm, RongGroupInfoRealm realmObject, RongGroupInfoRealm newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$sId(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$sId());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$gId(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$gId());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$name(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$name());
        RealmList<RongUserInfoRealm> memberList = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$member();
        RealmList<RongUserInfoRealm> memberRealmList = ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmGet$member();
        // Same-size lists are overwritten in place; otherwise the managed list is cleared and
        // rebuilt. A null source list always takes the clearing branch and leaves the list empty.
        if (memberList != null && memberList.size() == memberRealmList.size()) {
            int size = memberList.size();
            for (int i = 0; i < size; i++) {
                com.rentedex.cmp.m3_base.db.object.RongUserInfoRealm memberItem = memberList.get(i);
                // An item already copied in this operation is linked to its cached copy instead of
                // being copied again.
                RongUserInfoRealm cacheItem = (RongUserInfoRealm) cache.get(memberItem);
                if (cacheItem != null) {
                    memberRealmList.set(i, cacheItem);
                } else {
                    // The update flag is forced to true here, so members with existing keys are
                    // updated even if the outer call passed something else.
                    memberRealmList.set(i, com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.copyOrUpdate(realm, memberItem, true, cache));
                }
            }
        } else {
            // Clearing removes links only; the previously linked user rows stay in their table.
            memberRealmList.clear();
            if (memberList != null) {
                for (int i = 0; i < memberList.size(); i++) {
                    RongUserInfoRealm memberItem = memberList.get(i);
                    RongUserInfoRealm cacheItem = (RongUserInfoRealm) cache.get(memberItem);
                    if (cacheItem != null) {
                        memberRealmList.add(cacheItem);
                    } else {
                        memberRealmList.add(com_rentedex_cmp_m3_base_db_object_RongUserInfoRealmRealmProxy.copyOrUpdate(realm, memberItem, true, cache));
                    }
                }
            }
        }
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$updateTime(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$updateTime());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra1(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra1());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra2(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra2());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra3(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra3());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra4(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra4());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra5(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra5());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra6(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra6());
        ((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) realmObject).realmSet$extra7(((com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxyInterface) newObject).realmGet$extra7());
        // Returns the same managed object passed in, now holding the new values.
        return realmObject;
    }

    @Override
    public String toString() {
        // Checked first so an invalid object gets a fixed string instead of failing on a column
        // read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces text such as RongGroupInfoRealm = proxy[{keyId:k1},{sId:null},...] with each
        // field in braces and nulls shown as the word null.
        StringBuilder stringBuilder = new StringBuilder("RongGroupInfoRealm = proxy[");
        stringBuilder.append("{keyId:");
        stringBuilder.append(realmGet$keyId() != null ? realmGet$keyId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sId:");
        stringBuilder.append(realmGet$sId() != null ? realmGet$sId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gId:");
        stringBuilder.append(realmGet$gId() != null ? realmGet$gId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{member:");
        // The member list is shown only as its size, for example RealmList<RongUserInfoRealm>[3],
        // so linked users are not printed.
        stringBuilder.append("RealmList<RongUserInfoRealm>[").append(realmGet$member().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updateTime:");
        stringBuilder.append(realmGet$updateTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra1:");
        stringBuilder.append(realmGet$extra1() != null ? realmGet$extra1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra2:");
        stringBuilder.append(realmGet$extra2() != null ? realmGet$extra2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra3:");
        stringBuilder.append(realmGet$extra3() != null ? realmGet$extra3() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra4:");
        stringBuilder.append(realmGet$extra4() != null ? realmGet$extra4() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra5:");
        stringBuilder.append(realmGet$extra5() != null ? realmGet$extra5() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra6:");
        stringBuilder.append(realmGet$extra6() != null ? realmGet$extra6() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra7:");
        stringBuilder.append(realmGet$extra7() != null ? realmGet$extra7() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash is built from the realm file path, the table name and the row index, so it
     * identifies the row and does not change when field values change.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();
        // Each part is folded in with the usual multiply-by-31 scheme, with a null path or table
        // name counting as 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int: for rowIndex 2^32 + 3, shifting right by 32 gives 1,
        // 3 XOR 1 gives 2 in the low bits, and the int cast drops the high bit, giving 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in the same
     * realm file, even as different Java objects; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a plain RongGroupInfoRealm is never equal to a proxy, even
        // with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxy aRongGroupInfoRealm = (com_rentedex_cmp_m3_base_db_object_RongGroupInfoRealmRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRongGroupInfoRealm.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRongGroupInfoRealm.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Uses the same three parts as hashCode, so equal proxies always have equal hashes.
        if (proxyState.getRow$realm().getIndex() != aRongGroupInfoRealm.proxyState.getRow$realm().getIndex()) {
            return false;
        }

        return true;
    }
}
