/*
 * Stores in Realm the link between a schedule item on the server and the event written for it into
 * the phone's calendar. The class has no primary key, so nothing here prevents two rows with the
 * same timeCalEventID or eventId, and a query on either may return several rows or none. Accessors
 * route through realmGet$/realmSet$ so a managed proxy reads and writes the database instead of
 * the plain fields.
 */
package com.rentedex.cmp.m3_base.db.object;

import io.realm.RealmObject;
import io.realm.com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * A schedule item written into the phone's calendar: eventId is the calendar event's row ID,
 * timeCalEventID the schedule item's ID on the server.
 */
public class CalenderEventInfo extends RealmObject implements com_rentedex_cmp_m3_base_db_object_CalenderEventInfoRealmProxyInterface {
    /**
     * eventId is a long, matching the calendar's row IDs; a value that was never set reads as 0.
     */
    private long eventId;
    private String timeCalEventID;
    /**
     * apps, autoSync and syncTime are kept as given; this class does not parse syncTime as a time.
     */
    private String apps;
    private boolean autoSync;
    private String syncTime;

    /**
     * Realm needs this public no-argument constructor; on a plain new object it does nothing.
     */
    public CalenderEventInfo() {
        // managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getEventId() {
        return realmGet$eventId();
    }

    public void setEventId(long eventId) {
        realmSet$eventId(eventId);
    }

    public String getTimeCalEventID() {
        return realmGet$timeCalEventID();
    }

    public void setTimeCalEventID(String timeCalEventID) {
        realmSet$timeCalEventID(timeCalEventID);
    }

    public String getApps() {
        return realmGet$apps();
    }

    public void setApps(String apps) {
        realmSet$apps(apps);
    }

    public boolean isAutoSync() {
        return realmGet$autoSync();
    }

    public void setAutoSync(boolean autoSync) {
        realmSet$autoSync(autoSync);
    }

    public String getSyncTime() {
        return realmGet$syncTime();
    }

    public void setSyncTime(String syncTime) {
        realmSet$syncTime(syncTime);
    }

    /**
     * Field-backed accessors of the proxy interface; for managed rows the proxy subclass overrides
     * them.
     */
    @Override
    public long realmGet$eventId() {
        return eventId;
    }

    @Override
    public String realmGet$timeCalEventID() {
        return timeCalEventID;
    }

    @Override
    public String realmGet$apps() {
        return apps;
    }

    @Override
    public boolean realmGet$autoSync() {
        return autoSync;
    }

    @Override
    public String realmGet$syncTime() {
        return syncTime;
    }

    @Override
    public void realmSet$eventId(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public void realmSet$timeCalEventID(String timeCalEventID) {
        this.timeCalEventID = timeCalEventID;
    }

    @Override
    public void realmSet$apps(String apps) {
        this.apps = apps;
    }

    @Override
    public void realmSet$autoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    @Override
    public void realmSet$syncTime(String syncTime) {
        this.syncTime = syncTime;
    }
}
