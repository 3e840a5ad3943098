package com.rentedex.cmp.m3_base.db.extentions

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/**
 * The rows of this object's class in the default Realm that [block] selects, copied out of the
 * Realm: change them freely and store them again with [save].
 */
@JvmName("queryRows")
fun <T : RealmModel> T.query(block: RealmQuery<T>.() -> Unit): List<T> = query(this, block)

/**
 * The rows of [model]'s class in the default Realm that [block] selects, copied out of the Realm.
 */
fun <T : RealmModel> query(model: T, block: RealmQuery<T>.() -> Unit): List<T> {
    val realm = Realm.getDefaultInstance()
    try {
        val results = realm.where(model.javaClass).apply(block).findAll()
        return realm.copyFromRealm(results)
    } finally {
        realm.close()
    }
}

/**
 * Deletes the rows of this object's class in the default Realm that [block] selects.
 */
@JvmName("deleteRows")
fun <T : RealmModel> T.delete(block: RealmQuery<T>.() -> Unit) = delete(this, block)

/**
 * Deletes the rows of [model]'s class in the default Realm that [block] selects.
 */
fun <T : RealmModel> delete(model: T, block: RealmQuery<T>.() -> Unit) {
    val realm = Realm.getDefaultInstance()
    try {
        realm.executeTransaction {
            it.where(model.javaClass).apply(block).findAll().deleteAllFromRealm()
        }
    } finally {
        realm.close()
    }
}

/**
 * Stores this object in the default Realm, replacing the row with the same primary key.
 */
fun <T : RealmModel> T.save() {
    val realm = Realm.getDefaultInstance()
    try {
        realm.executeTransaction { it.copyToRealmOrUpdate(this) }
    } finally {
        realm.close()
    }
}
