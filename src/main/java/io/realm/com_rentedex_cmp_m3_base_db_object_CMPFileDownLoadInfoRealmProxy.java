/*
 * Maps CMPFileDownLoadInfo onto a Realm table of 22 columns: the nullable string primary key
 * itemKey, 17 more nullable strings and four required integers (fileSize, connectionCount, status,
 * progress). A managed instance holds a ProxyState bound to one row. Its realmGet$/realmSet$
 * overrides read and write that row through the column indices cached in
 * CMPFileDownLoadInfoColumnInfo, checking the Realm first except while the object is under
 * construction. The static methods bring data in from JSON objects, JSON streams and plain model
 * objects, most of them locating or creating the row by itemKey before writing the other columns,
 * and createDetachedCopy reads a row back into a plain object. The constructor needs proxyState
 * already filled from BaseRealm.objectContext, so the lookup paths set that context before new and
 * clear it in finally.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.rentedex.cmp.m3_base.db.object.CMPFileDownLoadInfo;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmObjectProxy.CacheData;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of CMPFileDownLoadInfo: each instance stands for one row of the CMPFileDownLoadInfo
 * table, and the accessor overrides send reads and writes to that row instead of to superclass
 * fields. Instances come from the package-private constructor, which the static lookup paths below
 * reach only after placing the Realm, row and column info in BaseRealm.objectContext.
 */
@SuppressWarnings("all")
public class com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy extends CMPFileDownLoadInfo
        implements RealmObjectProxy, com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface {

    /**
     * Resolves and caches the table column index of each of the 22 persisted fields, so accessors
     * address cells by a stored long rather than by name on every call. Instances come from
     * createColumnInfo with a schema, or from copy(boolean) as a mutable or immutable duplicate;
     * the accessors and static methods only read the index fields.
     */
    static final class CMPFileDownLoadInfoColumnInfo extends ColumnInfo {
        /**
         * Index of the itemKey primary key column; the static lookup paths search it with
         * findFirstString, or findFirstNull when the key is null, because the key is declared as a
         * nullable STRING property.
         */
        long itemKeyIndex;
        long userKeyIndex;
        long urlIndex;
        long headerIndex;
        long filePathIndex;
        long fileIdIndex;
        long fileNameIndex;
        long fileTypeIndex;
        /**
         * Index of an INTEGER column read and written as a Java long; it is one of the four
         * columns declared required, so it never holds null.
         */
        long fileSizeIndex;
        long extraIndex;
        /**
         * Index of an INTEGER column exposed as an int: values are widened to long when written
         * and narrowed by cast when read, and statusIndex below works the same way.
         */
        long connectionCountIndex;
        long statusIndex;
        long progressIndex;
        long errCodeIndex;
        long errMsgIndex;
        long eTagIndex;
        /**
         * ext1Index through ext6Index are six nullable string columns handled exactly like the
         * other optional strings; nothing in this class gives them distinct behaviour.
         */
        long ext1Index;
        long ext2Index;
        long ext3Index;
        long ext4Index;
        long ext5Index;
        long ext6Index;

        /**
         * Looks up the object schema named CMPFileDownLoadInfo and records each field's column
         * index. super(22) sizes the base class's maps for the 22 columns added below, so adding a
         * persisted field means raising this number and adding a matching addColumnDetails call.
         */
        CMPFileDownLoadInfoColumnInfo(OsSchemaInfo schemaInfo) {
            super(22);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CMPFileDownLoadInfo");
            // Each addColumnDetails call pairs a Java field name with a column name, identical
            // here, stores the pairing in the base class and returns the column's index for the
            // field on the left.
            this.itemKeyIndex = addColumnDetails("itemKey", "itemKey", objectSchemaInfo);
            this.userKeyIndex = addColumnDetails("userKey", "userKey", objectSchemaInfo);
            this.urlIndex = addColumnDetails("url", "url", objectSchemaInfo);
            this.headerIndex = addColumnDetails("header", "header", objectSchemaInfo);
            this.filePathIndex = addColumnDetails("filePath", "filePath", objectSchemaInfo);
            this.fileIdIndex = addColumnDetails("fileId", "fileId", objectSchemaInfo);
            this.fileNameIndex = addColumnDetails("fileName", "fileName", objectSchemaInfo);
            this.fileTypeIndex = addColumnDetails("fileType", "fileType", objectSchemaInfo);
            this.fileSizeIndex = addColumnDetails("fileSize", "fileSize", objectSchemaInfo);
            this.extraIndex = addColumnDetails("extra", "extra", objectSchemaInfo);
            this.connectionCountIndex = addColumnDetails("connectionCount", "connectionCount", objectSchemaInfo);
            this.statusIndex = addColumnDetails("status", "status", objectSchemaInfo);
            this.progressIndex = addColumnDetails("progress", "progress", objectSchemaInfo);
            this.errCodeIndex = addColumnDetails("errCode", "errCode", objectSchemaInfo);
            this.errMsgIndex = addColumnDetails("errMsg", "errMsg", objectSchemaInfo);
            this.eTagIndex = addColumnDetails("eTag", "eTag", objectSchemaInfo);
            this.ext1Index = addColumnDetails("ext1", "ext1", objectSchemaInfo);
            this.ext2Index = addColumnDetails("ext2", "ext2", objectSchemaInfo);
            this.ext3Index = addColumnDetails("ext3", "ext3", objectSchemaInfo);
            this.ext4Index = addColumnDetails("ext4", "ext4", objectSchemaInfo);
            this.ext5Index = addColumnDetails("ext5", "ext5", objectSchemaInfo);
            this.ext6Index = addColumnDetails("ext6", "ext6", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean): the base constructor takes over src's shared state and the
         * mutability flag, then copy(src, this) duplicates the 22 index fields that the base class
         * does not know about.
         */
        CMPFileDownLoadInfoColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new CMPFileDownLoadInfoColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final CMPFileDownLoadInfoColumnInfo src = (CMPFileDownLoadInfoColumnInfo) rawSrc;
            final CMPFileDownLoadInfoColumnInfo dst = (CMPFileDownLoadInfoColumnInfo) rawDst;
            dst.itemKeyIndex = src.itemKeyIndex;
            dst.userKeyIndex = src.userKeyIndex;
            dst.urlIndex = src.urlIndex;
            dst.headerIndex = src.headerIndex;
            dst.filePathIndex = src.filePathIndex;
            dst.fileIdIndex = src.fileIdIndex;
            dst.fileNameIndex = src.fileNameIndex;
            dst.fileTypeIndex = src.fileTypeIndex;
            dst.fileSizeIndex = src.fileSizeIndex;
            dst.extraIndex = src.extraIndex;
            dst.connectionCountIndex = src.connectionCountIndex;
            dst.statusIndex = src.statusIndex;
            dst.progressIndex = src.progressIndex;
            dst.errCodeIndex = src.errCodeIndex;
            dst.errMsgIndex = src.errMsgIndex;
            dst.eTagIndex = src.eTagIndex;
            dst.ext1Index = src.ext1Index;
            dst.ext2Index = src.ext2Index;
            dst.ext3Index = src.ext3Index;
            dst.ext4Index = src.ext4Index;
            dst.ext5Index = src.ext5Index;
            dst.ext6Index = src.ext6Index;
        }
    }

    /**
     * Built once when the class is initialised and returned by getExpectedObjectSchemaInfo; it
     * describes the columns this class reads and writes.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only in realm$injectObjectContext from the object context; accessors dereference it, so
     * they need injection to have happened first.
     */
    private CMPFileDownLoadInfoColumnInfo columnInfo;
    /**
     * Holds the owning Realm, the bound row, the accept-default flag and the exclude list; it
     * stays null until realm$injectObjectContext runs, which uses null as its not-yet-injected
     * marker.
     */
    private ProxyState<CMPFileDownLoadInfo> proxyState;

    /**
     * Dereferences proxyState at once, so it must already be non-null when this body runs; the
     * only assignment shown is in realm$injectObjectContext, which reads the context that the
     * static methods set before calling new. After setConstructionFinished, the setters stop
     * taking their under-construction branch.
     */
    com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @SuppressWarnings("cast")
    @Override
    public void realm$injectObjectContext() {
        // A non-null proxyState marks the proxy as already injected, so a second call is a no-op
        // and cannot rebind the proxy to another row.
        if (this.proxyState != null) {
            return;
        }

        // The context's column info is cast to this class's ColumnInfo subtype, so the context
        // must have been set with CMPFileDownLoadInfo's column info or the cast fails with
        // ClassCastException.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CMPFileDownLoadInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<CMPFileDownLoadInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag decides whether values assigned while the object is under
        // construction are written or dropped; see the first branch of each setter.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key of the bound row; the key column is nullable, so a row created with a
     * null itemKey returns null here.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$itemKey() {
        // Every getter starts with checkIfValid, so reading through a proxy whose Realm can no
        // longer be used raises an exception instead of touching the row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.itemKeyIndex);
    }

    /**
     * Primary keys are fixed when the row is created. This setter does nothing while the object is
     * being constructed and throws RealmException at any later time, after the validity check.
     * Rows get their key from createObjectInternal or OsObject.createRowWithPrimaryKey in the
     * static methods.
     */
    @Override
    public void realmSet$itemKey(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after creation.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'itemKey' cannot be changed after object was created.");
    }

    /**
     * Returns the userKey cell as stored, or null if the cell is null; like every string getter
     * here, it performs no conversion.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$userKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.userKeyIndex);
    }

    /**
     * Two modes, repeated by every writable setter below. While proxyState reports the object
     * under construction, the value is either dropped or written as a default directly through the
     * Table. Once construction is finished, the Realm is checked and the value goes through the
     * Row. String setters send null to setNull and every other value to setString.
     */
    @Override
    public void realmSet$userKey(String value) {
        if (proxyState.isUnderConstruction()) {
            // Dropped when the creator asked for no defaults: copy passes false to
            // createObjectInternal because it writes every field itself right afterwards, so
            // defaults would be overwritten anyway.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // This branch skips checkIfValid and writes through row.getTable() at the row's index;
            // the trailing true marks the write as a default value rather than an ordinary
            // assignment.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.userKeyIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.userKeyIndex, row.getIndex(), value, true);
            return;
        }

        // Path for a fully constructed proxy: check the Realm, then write through the bound Row.
        proxyState.getRealm$realm().checkIfValid();
        // null goes to setNull rather than setString so the cell is stored as null; the schema
        // declares userKey nullable, so this is allowed.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.userKeyIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.userKeyIndex, value);
    }

    /**
     * Reads urlIndex from the bound row; the cast to String leaves getString's result unchanged.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$url() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.urlIndex);
    }

    /**
     * Same two-mode logic as realmSet$userKey, on urlIndex; a null url clears the cell in both
     * modes.
     */
    @Override
    public void realmSet$url(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.urlIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.urlIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.urlIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.urlIndex, value);
    }

    /**
     * Returns the header cell unchanged, null included; this class does not parse its contents.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$header() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.headerIndex);
    }

    /**
     * Follows the realmSet$userKey pattern: during construction a null is written with setNull on
     * the Table and flagged as a default, afterwards with Row.setNull.
     */
    @Override
    public void realmSet$header(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.headerIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.headerIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.headerIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.headerIndex, value);
    }

    /**
     * Reads the filePath column of the bound row after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$filePath() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.filePathIndex);
    }

    /**
     * Same two modes as the other string setters, on filePathIndex; outside construction each call
     * checks the Realm before writing.
     */
    @Override
    public void realmSet$filePath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.filePathIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.filePathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.filePathIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.filePathIndex, value);
    }

    /**
     * Returns fileId exactly as stored in its nullable string column.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$fileId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fileIdIndex);
    }

    /**
     * Two-mode string setter on fileIdIndex; with acceptDefaultValue false, a value set during
     * construction never reaches the row.
     */
    @Override
    public void realmSet$fileId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fileIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileIdIndex, value);
    }

    /**
     * Reads fileName from the bound row; null means the cell is null.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$fileName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fileNameIndex);
    }

    /**
     * Same two-mode pattern, on fileNameIndex; a value given during construction with defaults
     * accepted is written without checkIfValid.
     */
    @Override
    public void realmSet$fileName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fileNameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileNameIndex, value);
    }

    /**
     * Reads fileType from its nullable string column after checkIfValid.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$fileType() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fileTypeIndex);
    }

    /**
     * Two-mode string setter on fileTypeIndex, identical in structure to realmSet$userKey.
     */
    @Override
    public void realmSet$fileType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fileTypeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fileTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fileTypeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fileTypeIndex, value);
    }

    /**
     * The cast to long leaves the value unchanged: the column is read with getLong, so any 64-bit
     * value stored by the setter comes back exactly.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$fileSize() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.fileSizeIndex);
    }

    /**
     * Integer variant of the two-mode setter. It has no null branch because the parameter is a
     * primitive and the schema marks the column required. During construction the value is written
     * as a default through setLong on the Table; afterwards the Realm is checked and Row.setLong
     * stores it.
     */
    @Override
    public void realmSet$fileSize(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.fileSizeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.fileSizeIndex, value);
    }

    /**
     * Reads the extra column; like the other optional strings it may return null.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$extra() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extraIndex);
    }

    /**
     * Two-mode string setter on extraIndex; null clears the cell, any other value replaces it.
     */
    @Override
    public void realmSet$extra(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.extraIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.extraIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.extraIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.extraIndex, value);
    }

    /**
     * The column is 64-bit but the accessor is int, so getLong's result is narrowed by cast.
     * Values written through realmSet$connectionCount round-trip exactly, for example 3 is stored
     * as 3L and read back as 3. A cell holding a value beyond int range would keep only its low 32
     * bits, so 4294967299L would read as 3.
     */
    @SuppressWarnings("cast")
    @Override
    public int realmGet$connectionCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.connectionCountIndex);
    }

    /**
     * The int widens to long when passed to setLong; the branches are otherwise the same as in
     * realmSet$fileSize.
     */
    @Override
    public void realmSet$connectionCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.connectionCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.connectionCountIndex, value);
    }

    /**
     * Same narrowing as realmGet$connectionCount: the stored long is cast to int, which is exact
     * for anything written through realmSet$status.
     */
    @SuppressWarnings("cast")
    @Override
    public int realmGet$status() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.statusIndex);
    }

    /**
     * Required integer column, so no null branch; the int widens to long for both the default
     * write and the checked Row write.
     */
    @Override
    public void realmSet$status(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.statusIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.statusIndex, value);
    }

    /**
     * Returns progress as a full long; no narrowing happens, unlike the two int accessors.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$progress() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.progressIndex);
    }

    /**
     * Same two modes as realmSet$fileSize, on progressIndex; every value a long can hold is stored
     * as is.
     */
    @Override
    public void realmSet$progress(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.progressIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.progressIndex, value);
    }

    /**
     * Reads errCode as a string column, not an integer, and may return null.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$errCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.errCodeIndex);
    }

    /**
     * Two-mode string setter on errCodeIndex; null clears the cell.
     */
    @Override
    public void realmSet$errCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.errCodeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.errCodeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.errCodeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.errCodeIndex, value);
    }

    /**
     * Returns errMsg exactly as stored, null included.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$errMsg() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.errMsgIndex);
    }

    /**
     * Same two-mode pattern, on errMsgIndex.
     */
    @Override
    public void realmSet$errMsg(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.errMsgIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.errMsgIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.errMsgIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.errMsgIndex, value);
    }

    /**
     * Reads eTag from its nullable string column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$eTag() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.eTagIndex);
    }

    /**
     * Two-mode string setter on eTagIndex; during construction with defaults accepted, the write
     * is flagged as a default.
     */
    @Override
    public void realmSet$eTag(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.eTagIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.eTagIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.eTagIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.eTagIndex, value);
    }

    /**
     * ext1 through ext6 are read identically: validity check, then getString on their own index.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$ext1() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ext1Index);
    }

    /**
     * Two-mode string setter on ext1Index; the ext2 to ext6 setters below repeat it with their own
     * index.
     */
    @Override
    public void realmSet$ext1(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ext1Index, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ext1Index, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ext1Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ext1Index, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$ext2() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ext2Index);
    }

    @Override
    public void realmSet$ext2(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ext2Index, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ext2Index, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ext2Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ext2Index, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$ext3() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ext3Index);
    }

    @Override
    public void realmSet$ext3(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ext3Index, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ext3Index, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ext3Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ext3Index, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$ext4() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ext4Index);
    }

    @Override
    public void realmSet$ext4(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ext4Index, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ext4Index, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ext4Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ext4Index, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$ext5() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ext5Index);
    }

    @Override
    public void realmSet$ext5(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ext5Index, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ext5Index, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ext5Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ext5Index, value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$ext6() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ext6Index);
    }

    @Override
    public void realmSet$ext6(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ext6Index, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ext6Index, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ext6Index);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ext6Index, value);
    }

    /**
     * Describes the 22 persisted columns in the same order in which CMPFileDownLoadInfoColumnInfo
     * resolves them. The 22 passed to the Builder matches the number of addPersistedProperty calls
     * below, and the class name is the same string returned by getSimpleClassName and held in
     * ClassNameHelper.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CMPFileDownLoadInfo", 22, 0);
        // arguments: primary key, indexed, required
        builder.addPersistedProperty("itemKey", RealmFieldType.STRING, true, true, false);
        // The other strings are plain optional columns, neither indexed nor required, so they hold
        // null whenever a source value is null.
        builder.addPersistedProperty("userKey", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("url", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("header", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("filePath", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fileId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fileName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fileType", RealmFieldType.STRING, false, false, false);
        // fileSize, connectionCount, status and progress are required INTEGER columns, which is
        // why both JSON readers throw IllegalArgumentException on a JSON null for them instead of
        // storing null.
        builder.addPersistedProperty("fileSize", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("extra", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("connectionCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("status", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("progress", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("errCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("errMsg", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("eTag", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ext1", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ext2", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ext3", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ext4", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ext5", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ext6", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the schema built at class initialisation; every call returns the same instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh column-index cache against the given schema by looking up the object schema
     * named CMPFileDownLoadInfo in it.
     */
    public static CMPFileDownLoadInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CMPFileDownLoadInfoColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "CMPFileDownLoadInfo";
    }

    /**
     * Holds the table's internal class name as a compile-time constant, the same string that
     * getSimpleClassName returns.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "CMPFileDownLoadInfo";
    }

    /**
     * Writes a JSON object into the Realm, keyed by itemKey. With update true, an existing row
     * with that key is wrapped in a proxy; otherwise, or if no row matches, a new object is
     * created with the key and defaults accepted. For each other field, a missing key leaves the
     * cell untouched, a JSON null stores null for strings and throws for the four integer columns.
     * Example: {"itemKey":"a","status":2} with update true and an existing row "a" changes only
     * status, to 2.
     */
    public static CMPFileDownLoadInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nothing is excluded from default-value handling for the objects this method creates.
        final List<String> excludeFields = Collections.<String> emptyList();
        com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(CMPFileDownLoadInfo.class);
            CMPFileDownLoadInfoColumnInfo columnInfo = (CMPFileDownLoadInfoColumnInfo) realm.getSchema().getColumnInfo(CMPFileDownLoadInfo.class);
            long pkColumnIndex = columnInfo.itemKeyIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for an explicit null and for a missing key, so in
            // update mode a JSON object without itemKey searches for the row whose key is null.
            if (json.isNull("itemKey")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("itemKey"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The proxy constructor takes its Realm, row and column info from objectContext,
                // so the context is set first and cleared in finally whether construction succeeds
                // or throws. The false disables defaults, so nothing assigned during construction
                // overwrites the existing row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(CMPFileDownLoadInfo.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. The key must be present in the JSON,
        // though it may be null; an absent key throws IllegalArgumentException before any row is
        // created.
        if (obj == null) {
            if (json.has("itemKey")) {
                if (json.isNull("itemKey")) {
                    // The key, null here or a string below, goes to createObjectInternal so the
                    // row is created with it; the true lets values assigned during construction be
                    // written as defaults.
                    obj = (io.realm.com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy) realm.createObjectInternal(CMPFileDownLoadInfo.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy) realm.createObjectInternal(CMPFileDownLoadInfo.class, json.getString("itemKey"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'itemKey'.");
            }
        }

        // Both the wrapped existing row and a newly created object are proxies of this class, so
        // each assignment below takes the setters' checked path, not the under-construction
        // branch.
        final com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface objProxy = (com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) obj;
        if (json.has("userKey")) {
            if (json.isNull("userKey")) {
                objProxy.realmSet$userKey(null);
            } else {
                objProxy.realmSet$userKey((String) json.getString("userKey"));
            }
        }
        if (json.has("url")) {
            if (json.isNull("url")) {
                objProxy.realmSet$url(null);
            } else {
                objProxy.realmSet$url((String) json.getString("url"));
            }
        }
        if (json.has("header")) {
            if (json.isNull("header")) {
                objProxy.realmSet$header(null);
            } else {
                objProxy.realmSet$header((String) json.getString("header"));
            }
        }
        if (json.has("filePath")) {
            if (json.isNull("filePath")) {
                objProxy.realmSet$filePath(null);
            } else {
                objProxy.realmSet$filePath((String) json.getString("filePath"));
            }
        }
        if (json.has("fileId")) {
            if (json.isNull("fileId")) {
                objProxy.realmSet$fileId(null);
            } else {
                objProxy.realmSet$fileId((String) json.getString("fileId"));
            }
        }
        if (json.has("fileName")) {
            if (json.isNull("fileName")) {
                objProxy.realmSet$fileName(null);
            } else {
                objProxy.realmSet$fileName((String) json.getString("fileName"));
            }
        }
        if (json.has("fileType")) {
            if (json.isNull("fileType")) {
                objProxy.realmSet$fileType(null);
            } else {
                objProxy.realmSet$fileType((String) json.getString("fileType"));
            }
        }
        // A JSON null for this required column throws at this point; keys handled earlier in the
        // list have already been written to the row.
        if (json.has("fileSize")) {
            if (json.isNull("fileSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fileSize' to null.");
            } else {
                // getLong throws JSONException when the value cannot be converted to a long.
                objProxy.realmSet$fileSize((long) json.getLong("fileSize"));
            }
        }
        if (json.has("extra")) {
            if (json.isNull("extra")) {
                objProxy.realmSet$extra(null);
            } else {
                objProxy.realmSet$extra((String) json.getString("extra"));
            }
        }
        if (json.has("connectionCount")) {
            if (json.isNull("connectionCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'connectionCount' to null.");
            } else {
                objProxy.realmSet$connectionCount((int) json.getInt("connectionCount"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
            } else {
                objProxy.realmSet$status((int) json.getInt("status"));
            }
        }
        if (json.has("progress")) {
            if (json.isNull("progress")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'progress' to null.");
            } else {
                objProxy.realmSet$progress((long) json.getLong("progress"));
            }
        }
        if (json.has("errCode")) {
            if (json.isNull("errCode")) {
                objProxy.realmSet$errCode(null);
            } else {
                objProxy.realmSet$errCode((String) json.getString("errCode"));
            }
        }
        if (json.has("errMsg")) {
            if (json.isNull("errMsg")) {
                objProxy.realmSet$errMsg(null);
            } else {
                objProxy.realmSet$errMsg((String) json.getString("errMsg"));
            }
        }
        if (json.has("eTag")) {
            if (json.isNull("eTag")) {
                objProxy.realmSet$eTag(null);
            } else {
                objProxy.realmSet$eTag((String) json.getString("eTag"));
            }
        }
        if (json.has("ext1")) {
            if (json.isNull("ext1")) {
                objProxy.realmSet$ext1(null);
            } else {
                objProxy.realmSet$ext1((String) json.getString("ext1"));
            }
        }
        if (json.has("ext2")) {
            if (json.isNull("ext2")) {
                objProxy.realmSet$ext2(null);
            } else {
                objProxy.realmSet$ext2((String) json.getString("ext2"));
            }
        }
        if (json.has("ext3")) {
            if (json.isNull("ext3")) {
                objProxy.realmSet$ext3(null);
            } else {
                objProxy.realmSet$ext3((String) json.getString("ext3"));
            }
        }
        if (json.has("ext4")) {
            if (json.isNull("ext4")) {
                objProxy.realmSet$ext4(null);
            } else {
                objProxy.realmSet$ext4((String) json.getString("ext4"));
            }
        }
        if (json.has("ext5")) {
            if (json.isNull("ext5")) {
                objProxy.realmSet$ext5(null);
            } else {
                objProxy.realmSet$ext5((String) json.getString("ext5"));
            }
        }
        if (json.has("ext6")) {
            if (json.isNull("ext6")) {
                objProxy.realmSet$ext6(null);
            } else {
                objProxy.realmSet$ext6((String) json.getString("ext6"));
            }
        }
        // Returns the managed proxy bound to the row.
        return obj;
    }

    /**
     * Streams one JSON object into a new unmanaged CMPFileDownLoadInfo and then persists it with
     * copyToRealm; unlike createOrUpdateUsingJsonObject, there is no update mode.
     * android.util.JsonReader requires API 11 (Honeycomb), hence the TargetApi annotation. The
     * reader must be positioned at the start of an object, and on success its closing brace has
     * been consumed.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CMPFileDownLoadInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Records whether the itemKey name appeared at all, even with a null value, because the
        // key check only runs after the whole object has been read.
        boolean jsonHasPrimaryKey = false;
        // An unmanaged instance: the setters called on it, itemKey's included, are the model
        // class's own, not this proxy's throwing key setter.
        final CMPFileDownLoadInfo obj = new CMPFileDownLoadInfo();
        final com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface objProxy = (com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) obj;
        // beginObject throws if the next token is not the start of an object; the loop then reads
        // name and value pairs until the object ends.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("itemKey")) {
                // peek is checked first because nextString throws on a JSON null. A null token is
                // consumed with skipValue so the reader moves past it before the field is set to
                // null.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$itemKey((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$itemKey(null);
                }
                // Set for both branches, so {"itemKey":null} passes the key check and yields an
                // object with a null key.
                jsonHasPrimaryKey = true;
            } else if (name.equals("userKey")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$userKey((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$userKey(null);
                }
            } else if (name.equals("url")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$url((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$url(null);
                }
            } else if (name.equals("header")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$header((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$header(null);
                }
            } else if (name.equals("filePath")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$filePath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$filePath(null);
                }
            } else if (name.equals("fileId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fileId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fileId(null);
                }
            } else if (name.equals("fileName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fileName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fileName(null);
                }
            } else if (name.equals("fileType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fileType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fileType(null);
                }
            } else if (name.equals("fileSize")) {
                // nextLong accepts a number or a numeric string; a null token is consumed and then
                // rejected because fileSize is required.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fileSize(reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fileSize' to null.");
                }
            } else if (name.equals("extra")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$extra((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$extra(null);
                }
            } else if (name.equals("connectionCount")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt throws NumberFormatException when the value does not fit an int, for
                    // example 3000000000.
                    objProxy.realmSet$connectionCount((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'connectionCount' to null.");
                }
            } else if (name.equals("status")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$status((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
                }
            } else if (name.equals("progress")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$progress(reader.nextLong());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'progress' to null.");
                }
            } else if (name.equals("errCode")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$errCode((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$errCode(null);
                }
            } else if (name.equals("errMsg")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$errMsg((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$errMsg(null);
                }
            } else if (name.equals("eTag")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$eTag((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$eTag(null);
                }
            } else if (name.equals("ext1")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ext1((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ext1(null);
                }
            } else if (name.equals("ext2")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ext2((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ext2(null);
                }
            } else if (name.equals("ext3")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ext3((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ext3(null);
                }
            } else if (name.equals("ext4")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ext4((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ext4(null);
                }
            } else if (name.equals("ext5")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ext5((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ext5(null);
                }
            } else if (name.equals("ext6")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ext6((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ext6(null);
                }
            } else {
                // Names that match no field are skipped along with their whole value, nested
                // objects included, so extra keys are ignored.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace before the key check, so the reader is already past
        // this object if the check throws.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'itemKey'.");
        }
        // copyToRealm persists the unmanaged object, and its return value, not obj, is handed back
        // to the caller.
        return realm.copyToRealm(obj);
    }

    /**
     * Turns any CMPFileDownLoadInfo into a managed one. Objects already managed by this Realm file
     * are returned as they are, and objects seen earlier in the same operation come from cache.
     * Otherwise, with update true, a row with the same itemKey is reused and overwritten by
     * update; every other case goes to copy, which creates a new row. Example: update true and key
     * "a" already present, so the existing row receives all 21 non-key fields from the source.
     */
    public static CMPFileDownLoadInfo copyOrUpdate(Realm realm, CMPFileDownLoadInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies carry a ProxyState; a proxy whose Realm is null falls through and is
        // handled like any unmanaged object.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy)object;
            ProxyState<?> proxyState = cachedRealmObject.realmGet$proxyState();
            if (proxyState.getRealm$realm() != null) {
                BaseRealm otherRealm = proxyState.getRealm$realm();
                // The thread check comes before the path comparison, so a proxy from another
                // thread throws even when it belongs to the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file on the same thread: the object is already managed here, so it is
                // returned without copying or updating.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // Fetched up front but only used in the update branch to build a proxy for the matched
        // row.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts within one operation, so a
        // source reached twice yields the same managed object rather than a second row.
        RealmModel cachedObject = cache.get(object);
        if (cachedObject != null) {
            return (CMPFileDownLoadInfo) cachedObject;
        }

        CMPFileDownLoadInfo realmObject = null;
        // Starts as the caller's flag and is cleared when no row has the key, which sends the
        // object to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(CMPFileDownLoadInfo.class);
            CMPFileDownLoadInfoColumnInfo columnInfo = (CMPFileDownLoadInfoColumnInfo) realm.getSchema().getColumnInfo(CMPFileDownLoadInfo.class);
            long pkColumnIndex = columnInfo.itemKeyIndex;
            // The source's key is read through the interface, which works for unmanaged models and
            // proxies alike.
            String value = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$itemKey();
            long rowIndex = Table.NO_MATCH;
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    // The context binds the new proxy to the matched row with defaults disabled,
                    // and finally clears it even if construction throws. The proxy is cached
                    // before update runs.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(CMPFileDownLoadInfo.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No existing row with this key, so even in update mode the object is copied into
                // a new row.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            // update overwrites every non-key field of the matched row from the source; copy
            // creates a new row keyed by the source's itemKey.
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's itemKey and writes the 21 other fields into it
     * through the new proxy's setters. A source already in cache returns its earlier result
     * instead.
     */
    public static CMPFileDownLoadInfo copy(Realm realm, CMPFileDownLoadInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmModel cachedObject = cache.get(newObject);
        if (cachedObject != null) {
            return (CMPFileDownLoadInfo) cachedObject;
        }

        com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface realmObjectSource = (com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) newObject;
        // false disables defaults: values the model assigns while the proxy is being constructed
        // are dropped, since the assignments below overwrite every field anyway.
        CMPFileDownLoadInfo realmObject = realm.createObjectInternal(CMPFileDownLoadInfo.class, realmObjectSource.realmGet$itemKey(), false, Collections.<String>emptyList());
        // Caching right after the row exists, before the fields are copied, means any later lookup
        // of the same source in this operation finds it.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface realmObjectCopy = (com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) realmObject;

        // Each field is read from the source and written through the proxy's checked setter path;
        // itemKey is not copied because it was fixed at creation and its setter would throw.
        realmObjectCopy.realmSet$userKey(realmObjectSource.realmGet$userKey());
        realmObjectCopy.realmSet$url(realmObjectSource.realmGet$url());
        realmObjectCopy.realmSet$header(realmObjectSource.realmGet$header());
        realmObjectCopy.realmSet$filePath(realmObjectSource.realmGet$filePath());
        realmObjectCopy.realmSet$fileId(realmObjectSource.realmGet$fileId());
        realmObjectCopy.realmSet$fileName(realmObjectSource.realmGet$fileName());
        realmObjectCopy.realmSet$fileType(realmObjectSource.realmGet$fileType());
        realmObjectCopy.realmSet$fileSize(realmObjectSource.realmGet$fileSize());
        realmObjectCopy.realmSet$extra(realmObjectSource.realmGet$extra());
        realmObjectCopy.realmSet$connectionCount(realmObjectSource.realmGet$connectionCount());
        realmObjectCopy.realmSet$status(realmObjectSource.realmGet$status());
        realmObjectCopy.realmSet$progress(realmObjectSource.realmGet$progress());
        realmObjectCopy.realmSet$errCode(realmObjectSource.realmGet$errCode());
        realmObjectCopy.realmSet$errMsg(realmObjectSource.realmGet$errMsg());
        realmObjectCopy.realmSet$eTag(realmObjectSource.realmGet$eTag());
        realmObjectCopy.realmSet$ext1(realmObjectSource.realmGet$ext1());
        realmObjectCopy.realmSet$ext2(realmObjectSource.realmGet$ext2());
        realmObjectCopy.realmSet$ext3(realmObjectSource.realmGet$ext3());
        realmObjectCopy.realmSet$ext4(realmObjectSource.realmGet$ext4());
        realmObjectCopy.realmSet$ext5(realmObjectSource.realmGet$ext5());
        realmObjectCopy.realmSet$ext6(realmObjectSource.realmGet$ext6());
        return realmObject;
    }

    /**
     * Inserts without creating proxies, writing straight through native Table calls, and returns
     * the row index used. An itemKey that already exists raises the duplicate primary key
     * exception, and the mapping from object to row index is recorded in cache. Objects already
     * managed by the same Realm file just return their existing row index.
     */
    public static long insert(Realm realm, CMPFileDownLoadInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy aObject = (RealmObjectProxy)object;
            ProxyState<?> objectCache = aObject.realmGet$proxyState();
            // Unlike copyOrUpdate, no thread check is made; a proxy from the same path counts as
            // already inserted.
            if (objectCache.getRealm$realm() != null && (objectCache.getRealm$realm().getPath().equals(realm.getPath()))) {
                return aObject.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        // The native table pointer is fetched once and reused for every cell write below.
        long nativePtr = realm.getTable(CMPFileDownLoadInfo.class).getNativePtr();
        CMPFileDownLoadInfoColumnInfo columnInfo = (CMPFileDownLoadInfoColumnInfo) realm.getSchema().getColumnInfo(CMPFileDownLoadInfo.class);
        long pkColumnIndex = columnInfo.itemKeyIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$itemKey();
        // A null key is searched with findFirstNull because the primary key column is nullable.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(nativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(nativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // With no match, a row is created with the key already set. A match reaches
        // throwDuplicatePrimaryKeyException instead, so the field writes below only run on a row
        // created here.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.getTable(CMPFileDownLoadInfo.class), pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before the fields are written, so the cache entry and the returned index name the
        // same row.
        cache.put(object, rowIndex);
        String realmGet$userKey = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$userKey();
        // Null strings are skipped rather than written because this path only writes into a row it
        // has just created; the trailing false marks each write as not a default value.
        if (realmGet$userKey != null) {
            Table.nativeSetString(nativePtr, columnInfo.userKeyIndex, rowIndex, realmGet$userKey, false);
        }
        String realmGet$url = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$url();
        if (realmGet$url != null) {
            Table.nativeSetString(nativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
        }
        String realmGet$header = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$header();
        if (realmGet$header != null) {
            Table.nativeSetString(nativePtr, columnInfo.headerIndex, rowIndex, realmGet$header, false);
        }
        String realmGet$filePath = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$filePath();
        if (realmGet$filePath != null) {
            Table.nativeSetString(nativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
        }
        String realmGet$fileId = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileId();
        if (realmGet$fileId != null) {
            Table.nativeSetString(nativePtr, columnInfo.fileIdIndex, rowIndex, realmGet$fileId, false);
        }
        String realmGet$fileName = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileName();
        if (realmGet$fileName != null) {
            Table.nativeSetString(nativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
        }
        String realmGet$fileType = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileType();
        if (realmGet$fileType != null) {
            Table.nativeSetString(nativePtr, columnInfo.fileTypeIndex, rowIndex, realmGet$fileType, false);
        }
        // Required integer columns are written unconditionally; the int fields widen to long in
        // the call.
        Table.nativeSetLong(nativePtr, columnInfo.fileSizeIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileSize(), false);
        String realmGet$extra = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$extra();
        if (realmGet$extra != null) {
            Table.nativeSetString(nativePtr, columnInfo.extraIndex, rowIndex, realmGet$extra, false);
        }
        Table.nativeSetLong(nativePtr, columnInfo.connectionCountIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$connectionCount(), false);
        Table.nativeSetLong(nativePtr, columnInfo.statusIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$status(), false);
        Table.nativeSetLong(nativePtr, columnInfo.progressIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$progress(), false);
        String realmGet$errCode = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$errCode();
        if (realmGet$errCode != null) {
            Table.nativeSetString(nativePtr, columnInfo.errCodeIndex, rowIndex, realmGet$errCode, false);
        }
        String realmGet$errMsg = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$errMsg();
        if (realmGet$errMsg != null) {
            Table.nativeSetString(nativePtr, columnInfo.errMsgIndex, rowIndex, realmGet$errMsg, false);
        }
        String realmGet$eTag = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$eTag();
        if (realmGet$eTag != null) {
            Table.nativeSetString(nativePtr, columnInfo.eTagIndex, rowIndex, realmGet$eTag, false);
        }
        String realmGet$ext1 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext1();
        if (realmGet$ext1 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext1Index, rowIndex, realmGet$ext1, false);
        }
        String realmGet$ext2 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext2();
        if (realmGet$ext2 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext2Index, rowIndex, realmGet$ext2, false);
        }
        String realmGet$ext3 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext3();
        if (realmGet$ext3 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext3Index, rowIndex, realmGet$ext3, false);
        }
        String realmGet$ext4 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext4();
        if (realmGet$ext4 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext4Index, rowIndex, realmGet$ext4, false);
        }
        String realmGet$ext5 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext5();
        if (realmGet$ext5 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext5Index, rowIndex, realmGet$ext5, false);
        }
        String realmGet$ext6 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext6();
        if (realmGet$ext6 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext6Index, rowIndex, realmGet$ext6, false);
        }
        return rowIndex;
    }

    /**
     * Iterator form of insert: the table, native pointer and column info are resolved once, then
     * each object is handled in turn. Objects already in cache are skipped, so an object repeated
     * in the iterator is written once, and managed objects from the same file only get a cache
     * entry with their existing row index. A key already in the table throws, and objects earlier
     * in the iterator stay written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CMPFileDownLoadInfo.class);
        long nativePtr = table.getNativePtr();
        CMPFileDownLoadInfoColumnInfo columnInfo = (CMPFileDownLoadInfoColumnInfo) realm.getSchema().getColumnInfo(CMPFileDownLoadInfo.class);
        long pkColumnIndex = columnInfo.itemKeyIndex;
        CMPFileDownLoadInfo object = null;
        while (objects.hasNext()) {
            // The cast requires every element to be a CMPFileDownLoadInfo; any other type throws
            // ClassCastException.
            object = (CMPFileDownLoadInfo) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy aObject = (RealmObjectProxy)object;
                    ProxyState<?> objectCache = aObject.realmGet$proxyState();
                    // Same shortcut as the single-object insert: a proxy from this file is
                    // recorded, not rewritten.
                    if (objectCache.getRealm$realm() != null && objectCache.getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, aObject.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$itemKey();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(nativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(nativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                // A new row is created only for an unused key; an existing key throws, as in the
                // single-object insert.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$userKey = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$userKey();
                if (realmGet$userKey != null) {
                    Table.nativeSetString(nativePtr, columnInfo.userKeyIndex, rowIndex, realmGet$userKey, false);
                }
                String realmGet$url = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$url();
                if (realmGet$url != null) {
                    Table.nativeSetString(nativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
                }
                String realmGet$header = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$header();
                if (realmGet$header != null) {
                    Table.nativeSetString(nativePtr, columnInfo.headerIndex, rowIndex, realmGet$header, false);
                }
                String realmGet$filePath = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$filePath();
                if (realmGet$filePath != null) {
                    Table.nativeSetString(nativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
                }
                String realmGet$fileId = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileId();
                if (realmGet$fileId != null) {
                    Table.nativeSetString(nativePtr, columnInfo.fileIdIndex, rowIndex, realmGet$fileId, false);
                }
                String realmGet$fileName = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileName();
                if (realmGet$fileName != null) {
                    Table.nativeSetString(nativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
                }
                String realmGet$fileType = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileType();
                if (realmGet$fileType != null) {
                    Table.nativeSetString(nativePtr, columnInfo.fileTypeIndex, rowIndex, realmGet$fileType, false);
                }
                // Integer columns are written for every object, so an unmanaged object's primitive
                // defaults are stored too.
                Table.nativeSetLong(nativePtr, columnInfo.fileSizeIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileSize(), false);
                String realmGet$extra = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$extra();
                if (realmGet$extra != null) {
                    Table.nativeSetString(nativePtr, columnInfo.extraIndex, rowIndex, realmGet$extra, false);
                }
                Table.nativeSetLong(nativePtr, columnInfo.connectionCountIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$connectionCount(), false);
                Table.nativeSetLong(nativePtr, columnInfo.statusIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$status(), false);
                Table.nativeSetLong(nativePtr, columnInfo.progressIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$progress(), false);
                String realmGet$errCode = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$errCode();
                if (realmGet$errCode != null) {
                    Table.nativeSetString(nativePtr, columnInfo.errCodeIndex, rowIndex, realmGet$errCode, false);
                }
                String realmGet$errMsg = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$errMsg();
                if (realmGet$errMsg != null) {
                    Table.nativeSetString(nativePtr, columnInfo.errMsgIndex, rowIndex, realmGet$errMsg, false);
                }
                String realmGet$eTag = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$eTag();
                if (realmGet$eTag != null) {
                    Table.nativeSetString(nativePtr, columnInfo.eTagIndex, rowIndex, realmGet$eTag, false);
                }
                String realmGet$ext1 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext1();
                if (realmGet$ext1 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext1Index, rowIndex, realmGet$ext1, false);
                }
                String realmGet$ext2 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext2();
                if (realmGet$ext2 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext2Index, rowIndex, realmGet$ext2, false);
                }
                String realmGet$ext3 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext3();
                if (realmGet$ext3 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext3Index, rowIndex, realmGet$ext3, false);
                }
                String realmGet$ext4 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext4();
                if (realmGet$ext4 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext4Index, rowIndex, realmGet$ext4, false);
                }
                String realmGet$ext5 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext5();
                if (realmGet$ext5 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext5Index, rowIndex, realmGet$ext5, false);
                }
                String realmGet$ext6 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext6();
                if (realmGet$ext6 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext6Index, rowIndex, realmGet$ext6, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same itemKey is reused instead of rejected, and
     * every column is written. Because that row may hold earlier values, a null string is written
     * with nativeSetNull instead of being skipped. Example: row "a" has url "x", and an object
     * with key "a" and url null leaves the row with url null.
     */
    public static long insertOrUpdate(Realm realm, CMPFileDownLoadInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy aObject = (RealmObjectProxy)object;
            ProxyState<?> objectCache = aObject.realmGet$proxyState();
            if (objectCache.getRealm$realm() != null && (objectCache.getRealm$realm().getPath().equals(realm.getPath()))) {
                return aObject.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        long nativePtr = realm.getTable(CMPFileDownLoadInfo.class).getNativePtr();
        CMPFileDownLoadInfoColumnInfo columnInfo = (CMPFileDownLoadInfoColumnInfo) realm.getSchema().getColumnInfo(CMPFileDownLoadInfo.class);
        long pkColumnIndex = columnInfo.itemKeyIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$itemKey();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(nativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(nativePtr, pkColumnIndex, (String)primaryKeyValue);
        }
        // A new row is created only when no row has the key; otherwise rowIndex already points at
        // the row to overwrite.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.getTable(CMPFileDownLoadInfo.class), pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$userKey = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$userKey();
        if (realmGet$userKey != null) {
            Table.nativeSetString(nativePtr, columnInfo.userKeyIndex, rowIndex, realmGet$userKey, false);
        } else {
            // The explicit null write is what separates this from insert: skipping it would leave
            // the row's earlier value in place.
            Table.nativeSetNull(nativePtr, columnInfo.userKeyIndex, rowIndex, false);
        }
        String realmGet$url = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$url();
        if (realmGet$url != null) {
            Table.nativeSetString(nativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.urlIndex, rowIndex, false);
        }
        String realmGet$header = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$header();
        if (realmGet$header != null) {
            Table.nativeSetString(nativePtr, columnInfo.headerIndex, rowIndex, realmGet$header, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.headerIndex, rowIndex, false);
        }
        String realmGet$filePath = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$filePath();
        if (realmGet$filePath != null) {
            Table.nativeSetString(nativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.filePathIndex, rowIndex, false);
        }
        String realmGet$fileId = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileId();
        if (realmGet$fileId != null) {
            Table.nativeSetString(nativePtr, columnInfo.fileIdIndex, rowIndex, realmGet$fileId, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.fileIdIndex, rowIndex, false);
        }
        String realmGet$fileName = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileName();
        if (realmGet$fileName != null) {
            Table.nativeSetString(nativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.fileNameIndex, rowIndex, false);
        }
        String realmGet$fileType = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileType();
        if (realmGet$fileType != null) {
            Table.nativeSetString(nativePtr, columnInfo.fileTypeIndex, rowIndex, realmGet$fileType, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.fileTypeIndex, rowIndex, false);
        }
        // Required integer columns are overwritten unconditionally, whether or not the row existed
        // before.
        Table.nativeSetLong(nativePtr, columnInfo.fileSizeIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileSize(), false);
        String realmGet$extra = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$extra();
        if (realmGet$extra != null) {
            Table.nativeSetString(nativePtr, columnInfo.extraIndex, rowIndex, realmGet$extra, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.extraIndex, rowIndex, false);
        }
        Table.nativeSetLong(nativePtr, columnInfo.connectionCountIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$connectionCount(), false);
        Table.nativeSetLong(nativePtr, columnInfo.statusIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$status(), false);
        Table.nativeSetLong(nativePtr, columnInfo.progressIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$progress(), false);
        String realmGet$errCode = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$errCode();
        if (realmGet$errCode != null) {
            Table.nativeSetString(nativePtr, columnInfo.errCodeIndex, rowIndex, realmGet$errCode, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.errCodeIndex, rowIndex, false);
        }
        String realmGet$errMsg = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$errMsg();
        if (realmGet$errMsg != null) {
            Table.nativeSetString(nativePtr, columnInfo.errMsgIndex, rowIndex, realmGet$errMsg, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.errMsgIndex, rowIndex, false);
        }
        String realmGet$eTag = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$eTag();
        if (realmGet$eTag != null) {
            Table.nativeSetString(nativePtr, columnInfo.eTagIndex, rowIndex, realmGet$eTag, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.eTagIndex, rowIndex, false);
        }
        String realmGet$ext1 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext1();
        if (realmGet$ext1 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext1Index, rowIndex, realmGet$ext1, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.ext1Index, rowIndex, false);
        }
        String realmGet$ext2 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext2();
        if (realmGet$ext2 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext2Index, rowIndex, realmGet$ext2, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.ext2Index, rowIndex, false);
        }
        String realmGet$ext3 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext3();
        if (realmGet$ext3 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext3Index, rowIndex, realmGet$ext3, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.ext3Index, rowIndex, false);
        }
        String realmGet$ext4 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext4();
        if (realmGet$ext4 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext4Index, rowIndex, realmGet$ext4, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.ext4Index, rowIndex, false);
        }
        String realmGet$ext5 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext5();
        if (realmGet$ext5 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext5Index, rowIndex, realmGet$ext5, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.ext5Index, rowIndex, false);
        }
        String realmGet$ext6 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext6();
        if (realmGet$ext6 != null) {
            Table.nativeSetString(nativePtr, columnInfo.ext6Index, rowIndex, realmGet$ext6, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.ext6Index, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Iterator form of insertOrUpdate, with the same skipping rules as the bulk insert: objects in
     * cache are ignored, and managed objects from the same file only get a cache entry. Each
     * remaining object either reuses the row holding its itemKey or gets a new one, and all 21
     * other columns are overwritten, nulls included. If two different objects in the iterator
     * share a key, the later one overwrites the row written by the earlier one.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CMPFileDownLoadInfo.class);
        long nativePtr = table.getNativePtr();
        CMPFileDownLoadInfoColumnInfo columnInfo = (CMPFileDownLoadInfoColumnInfo) realm.getSchema().getColumnInfo(CMPFileDownLoadInfo.class);
        long pkColumnIndex = columnInfo.itemKeyIndex;
        CMPFileDownLoadInfo object = null;
        while (objects.hasNext()) {
            object = (CMPFileDownLoadInfo) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy aObject = (RealmObjectProxy)object;
                    ProxyState<?> objectCache = aObject.realmGet$proxyState();
                    if (objectCache.getRealm$realm() != null && objectCache.getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, aObject.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$itemKey();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(nativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(nativePtr, pkColumnIndex, (String)primaryKeyValue);
                }
                // Rows are reused rather than rejected, so a repeated key never throws here.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$userKey = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$userKey();
                if (realmGet$userKey != null) {
                    Table.nativeSetString(nativePtr, columnInfo.userKeyIndex, rowIndex, realmGet$userKey, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.userKeyIndex, rowIndex, false);
                }
                String realmGet$url = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$url();
                if (realmGet$url != null) {
                    Table.nativeSetString(nativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.urlIndex, rowIndex, false);
                }
                String realmGet$header = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$header();
                if (realmGet$header != null) {
                    Table.nativeSetString(nativePtr, columnInfo.headerIndex, rowIndex, realmGet$header, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.headerIndex, rowIndex, false);
                }
                String realmGet$filePath = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$filePath();
                if (realmGet$filePath != null) {
                    Table.nativeSetString(nativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.filePathIndex, rowIndex, false);
                }
                String realmGet$fileId = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileId();
                if (realmGet$fileId != null) {
                    Table.nativeSetString(nativePtr, columnInfo.fileIdIndex, rowIndex, realmGet$fileId, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.fileIdIndex, rowIndex, false);
                }
                String realmGet$fileName = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileName();
                if (realmGet$fileName != null) {
                    Table.nativeSetString(nativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.fileNameIndex, rowIndex, false);
                }
                String realmGet$fileType = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileType();
                if (realmGet$fileType != null) {
                    Table.nativeSetString(nativePtr, columnInfo.fileTypeIndex, rowIndex, realmGet$fileType, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.fileTypeIndex, rowIndex, false);
                }
                Table.nativeSetLong(nativePtr, columnInfo.fileSizeIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$fileSize(), false);
                String realmGet$extra = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$extra();
                if (realmGet$extra != null) {
                    Table.nativeSetString(nativePtr, columnInfo.extraIndex, rowIndex, realmGet$extra, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.extraIndex, rowIndex, false);
                }
                Table.nativeSetLong(nativePtr, columnInfo.connectionCountIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$connectionCount(), false);
                Table.nativeSetLong(nativePtr, columnInfo.statusIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$status(), false);
                Table.nativeSetLong(nativePtr, columnInfo.progressIndex, rowIndex, ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$progress(), false);
                String realmGet$errCode = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$errCode();
                if (realmGet$errCode != null) {
                    Table.nativeSetString(nativePtr, columnInfo.errCodeIndex, rowIndex, realmGet$errCode, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.errCodeIndex, rowIndex, false);
                }
                String realmGet$errMsg = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$errMsg();
                if (realmGet$errMsg != null) {
                    Table.nativeSetString(nativePtr, columnInfo.errMsgIndex, rowIndex, realmGet$errMsg, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.errMsgIndex, rowIndex, false);
                }
                String realmGet$eTag = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$eTag();
                if (realmGet$eTag != null) {
                    Table.nativeSetString(nativePtr, columnInfo.eTagIndex, rowIndex, realmGet$eTag, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.eTagIndex, rowIndex, false);
                }
                String realmGet$ext1 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext1();
                if (realmGet$ext1 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext1Index, rowIndex, realmGet$ext1, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.ext1Index, rowIndex, false);
                }
                String realmGet$ext2 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext2();
                if (realmGet$ext2 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext2Index, rowIndex, realmGet$ext2, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.ext2Index, rowIndex, false);
                }
                String realmGet$ext3 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext3();
                if (realmGet$ext3 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext3Index, rowIndex, realmGet$ext3, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.ext3Index, rowIndex, false);
                }
                String realmGet$ext4 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext4();
                if (realmGet$ext4 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext4Index, rowIndex, realmGet$ext4, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.ext4Index, rowIndex, false);
                }
                String realmGet$ext5 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext5();
                if (realmGet$ext5 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext5Index, rowIndex, realmGet$ext5, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.ext5Index, rowIndex, false);
                }
                String realmGet$ext6 = ((com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) object).realmGet$ext6();
                if (realmGet$ext6 != null) {
                    Table.nativeSetString(nativePtr, columnInfo.ext6Index, rowIndex, realmGet$ext6, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.ext6Index, rowIndex, false);
                }
            }
        }
    }

    /**
     * Reads a managed object back into a plain CMPFileDownLoadInfo, copying all 22 fields
     * including itemKey. Returns null when realmObject is null or currentDepth exceeds maxDepth.
     * The cache, keyed by source, stops the same row being copied twice in one detach operation
     * and records the shallowest depth at which each was reached.
     */
    public static CMPFileDownLoadInfo createDetachedCopy(CMPFileDownLoadInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CMPFileDownLoadInfo unmanagedObject;
        // First visit: the unmanaged copy is cached with the current depth before its fields are
        // filled.
        if (cachedObject == null) {
            unmanagedObject = new CMPFileDownLoadInfo();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Already copied at this depth or a shallower one, so the copy is reused as is. If
            // reached at a shallower depth than before, for example cached minDepth 3 and
            // currentDepth 1, the same instance is refilled and minDepth is lowered to 1; this
            // class has no link fields, so the refill writes the same values.
            if (currentDepth >= cachedObject.minDepth) {
                return (CMPFileDownLoadInfo)cachedObject.object;
            }
            unmanagedObject = (CMPFileDownLoadInfo)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface unmanagedCopy = (com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) unmanagedObject;
        com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface realmSource = (com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) realmObject;
        // itemKey is copied here, unlike in copy and update, because the target is an unmanaged
        // model whose own setter runs rather than this proxy's throwing one.
        unmanagedCopy.realmSet$itemKey(realmSource.realmGet$itemKey());
        unmanagedCopy.realmSet$userKey(realmSource.realmGet$userKey());
        unmanagedCopy.realmSet$url(realmSource.realmGet$url());
        unmanagedCopy.realmSet$header(realmSource.realmGet$header());
        unmanagedCopy.realmSet$filePath(realmSource.realmGet$filePath());
        unmanagedCopy.realmSet$fileId(realmSource.realmGet$fileId());
        unmanagedCopy.realmSet$fileName(realmSource.realmGet$fileName());
        unmanagedCopy.realmSet$fileType(realmSource.realmGet$fileType());
        unmanagedCopy.realmSet$fileSize(realmSource.realmGet$fileSize());
        unmanagedCopy.realmSet$extra(realmSource.realmGet$extra());
        unmanagedCopy.realmSet$connectionCount(realmSource.realmGet$connectionCount());
        unmanagedCopy.realmSet$status(realmSource.realmGet$status());
        unmanagedCopy.realmSet$progress(realmSource.realmGet$progress());
        unmanagedCopy.realmSet$errCode(realmSource.realmGet$errCode());
        unmanagedCopy.realmSet$errMsg(realmSource.realmGet$errMsg());
        unmanagedCopy.realmSet$eTag(realmSource.realmGet$eTag());
        unmanagedCopy.realmSet$ext1(realmSource.realmGet$ext1());
        unmanagedCopy.realmSet$ext2(realmSource.realmGet$ext2());
        unmanagedCopy.realmSet$ext3(realmSource.realmGet$ext3());
        unmanagedCopy.realmSet$ext4(realmSource.realmGet$ext4());
        unmanagedCopy.realmSet$ext5(realmSource.realmGet$ext5());
        unmanagedCopy.realmSet$ext6(realmSource.realmGet$ext6());

        return unmanagedObject;
    }

    /**
     * Overwrites the 21 non-key fields of the managed realmObject with newObject's values through
     * the proxy setters, then returns realmObject. itemKey is left alone because copyOrUpdate
     * found this row by that very key.
     */
    static CMPFileDownLoadInfo update(Realm realm, CMPFileDownLoadInfo realmObject, CMPFileDownLoadInfo newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface realmObjectTarget = (com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) realmObject;
        com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface realmObjectSource = (com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$userKey(realmObjectSource.realmGet$userKey());
        realmObjectTarget.realmSet$url(realmObjectSource.realmGet$url());
        realmObjectTarget.realmSet$header(realmObjectSource.realmGet$header());
        realmObjectTarget.realmSet$filePath(realmObjectSource.realmGet$filePath());
        realmObjectTarget.realmSet$fileId(realmObjectSource.realmGet$fileId());
        realmObjectTarget.realmSet$fileName(realmObjectSource.realmGet$fileName());
        realmObjectTarget.realmSet$fileType(realmObjectSource.realmGet$fileType());
        realmObjectTarget.realmSet$fileSize(realmObjectSource.realmGet$fileSize());
        realmObjectTarget.realmSet$extra(realmObjectSource.realmGet$extra());
        realmObjectTarget.realmSet$connectionCount(realmObjectSource.realmGet$connectionCount());
        realmObjectTarget.realmSet$status(realmObjectSource.realmGet$status());
        realmObjectTarget.realmSet$progress(realmObjectSource.realmGet$progress());
        realmObjectTarget.realmSet$errCode(realmObjectSource.realmGet$errCode());
        realmObjectTarget.realmSet$errMsg(realmObjectSource.realmGet$errMsg());
        realmObjectTarget.realmSet$eTag(realmObjectSource.realmGet$eTag());
        realmObjectTarget.realmSet$ext1(realmObjectSource.realmGet$ext1());
        realmObjectTarget.realmSet$ext2(realmObjectSource.realmGet$ext2());
        realmObjectTarget.realmSet$ext3(realmObjectSource.realmGet$ext3());
        realmObjectTarget.realmSet$ext4(realmObjectSource.realmGet$ext4());
        realmObjectTarget.realmSet$ext5(realmObjectSource.realmGet$ext5());
        realmObjectTarget.realmSet$ext6(realmObjectSource.realmGet$ext6());
        return realmObject;
    }

    /**
     * Lists all 22 fields in column order, with null printed as the word null, for example
     * CMPFileDownLoadInfo = proxy[{itemKey:a},{userKey:null},...,{ext6:null}]. A deleted row or
     * closed Realm gives "Invalid object" instead of letting the getters throw.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CMPFileDownLoadInfo = proxy[");
        stringBuilder.append("{itemKey:");
        // Nullable getters are called twice, once for the test and once for the value, so each
        // field costs two validity checks and two cell reads.
        stringBuilder.append(realmGet$itemKey() != null ? realmGet$itemKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userKey:");
        stringBuilder.append(realmGet$userKey() != null ? realmGet$userKey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url:");
        stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{header:");
        stringBuilder.append(realmGet$header() != null ? realmGet$header() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{filePath:");
        stringBuilder.append(realmGet$filePath() != null ? realmGet$filePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileId:");
        stringBuilder.append(realmGet$fileId() != null ? realmGet$fileId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileName:");
        stringBuilder.append(realmGet$fileName() != null ? realmGet$fileName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileType:");
        stringBuilder.append(realmGet$fileType() != null ? realmGet$fileType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileSize:");
        // Integer fields cannot be null, so their values are appended directly.
        stringBuilder.append(realmGet$fileSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra:");
        stringBuilder.append(realmGet$extra() != null ? realmGet$extra() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{connectionCount:");
        stringBuilder.append(realmGet$connectionCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{progress:");
        stringBuilder.append(realmGet$progress());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{errCode:");
        stringBuilder.append(realmGet$errCode() != null ? realmGet$errCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{errMsg:");
        stringBuilder.append(realmGet$errMsg() != null ? realmGet$errMsg() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{eTag:");
        stringBuilder.append(realmGet$eTag() != null ? realmGet$eTag() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ext1:");
        stringBuilder.append(realmGet$ext1() != null ? realmGet$ext1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ext2:");
        stringBuilder.append(realmGet$ext2() != null ? realmGet$ext2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ext3:");
        stringBuilder.append(realmGet$ext3() != null ? realmGet$ext3() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ext4:");
        stringBuilder.append(realmGet$ext4() != null ? realmGet$ext4() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ext5:");
        stringBuilder.append(realmGet$ext5() != null ? realmGet$ext5() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ext6:");
        stringBuilder.append(realmGet$ext6() != null ? realmGet$ext6() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the row binding that the static methods use to recognise managed objects and to read
     * their Realm and row index.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Identity is the row, not the field values: the hash combines the Realm file path, table name
     * and row index, so two proxies for the same row hash alike, consistent with equals. No
     * checkIfValid is called; the values come straight from proxyState.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();
        // The usual 17 and 31 combination; a null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XORing its halves: row 5 gives 5, while row
        // 4294967297, with high half 1 and low half 1, gives 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than instanceof, so an unmanaged CMPFileDownLoadInfo never
        // equals a proxy, even with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy aCMPFileDownLoadInfo = (com_rentedex_cmp_m3_base_db_object_CMPFileDownLoadInfoRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCMPFileDownLoadInfo.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: two null paths count as equal, one null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCMPFileDownLoadInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Path and table already match at this point, so equal indices mean the same row of the
        // same table in the same file.
        if (proxyState.getRow$realm().getIndex() != aCMPFileDownLoadInfo.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
