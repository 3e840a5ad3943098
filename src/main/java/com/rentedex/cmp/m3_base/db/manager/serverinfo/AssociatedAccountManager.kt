/*
 * Keeps the logged-in user's associated accounts on the current server as Realm rows that share a
 * groupId, where one row stands for the current user and server and the others are its linked
 * accounts. Reads start from queryCur, which finds that current row, and
 * queryAssociatedAccountOfCur then loads the rest of its group into an in-memory cache. Add,
 * modify and delete write to Realm first and patch the cache only if it is already loaded, while
 * reset and the server-wide delete drop the cache so the next read reloads it. Deleting accounts
 * also clears their login results and their connection records in ServerInfoManager.
 */
package com.rentedex.cmp.m3_base.db.manager.serverinfo

import com.rentedex.cmp.m3_base.db.extentions.delete
import com.rentedex.cmp.m3_base.db.extentions.query
import com.rentedex.cmp.m3_base.db.extentions.save
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.AssociatedAccount
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.`object`.AssociatedAccountRealmObject
import com.rentedex.cmp.m3_base.db.`object`.LoginResultInfo

object AssociatedAccountManager {


    /**
     * Cache of the current row's linked accounts: null means not loaded, and an empty list means
     * loaded with no group found. It is only refreshed by setting it to null, so it keeps old
     * contents after the user or server changes until reset is called.
     */
    @JvmStatic
    private var associatedAccountList: ArrayList<AssociatedAccount>? = null

    /** 判断是否有关联号
     * 返回booKean类型 */
    @JvmStatic
    fun hasAssociatedAccount(): Boolean {
        // Loads and caches the list on the first call.
        return queryAssociatedAccountOfCur().size > 0
    }

    /**
     * 查询当前服务器关联号
     */
    @JvmStatic
    fun queryCur(): AssociatedAccountRealmObject? {
        return AssociatedAccountRealmObject().query {
            // Only userId is filtered in the database. The server is matched in memory, where the
            // first row whose serverId equals the current server's wins, and the result is null if
            // none matches.
            equalTo("userId", CMPUserInfoManager.getUserInfo().userID)
        }.find { it.serverId == ServerInfoManager.getServerInfo().serverID }
    }

    /**获取所有关联号
     * 返回关联号的列表：ArrayList<AssociatedAccount> */
    @JvmStatic
    fun queryAssociatedAccountOfCur(): ArrayList<AssociatedAccount> {
        // Builds the list once. The current row gives the groupId, every row of that group is
        // sorted newest id first and converted to AssociatedAccount, and with no current row an
        // empty list is cached instead.
        if (associatedAccountList == null) {
            val accRealm = queryCur()
            if (accRealm != null) {
                val groupId = accRealm.groupId
                associatedAccountList = AssociatedAccountRealmObject().query {
                    equalTo("groupId", groupId)
                }
                        .filterNot {
                            // Both serverId and userId must match to drop a row, so the same user
                            // on another server stays in the list.
                            it.serverId == ServerInfoManager.getServerInfo().serverID
                                    && it.userId == CMPUserInfoManager.getUserInfo().userID//排除当前用户
                        }
                        .sortedByDescending { it.id }
                        .mapTo(ArrayList<AssociatedAccount>()) { s ->
                            s.assAcc
                        }
            } else {
                associatedAccountList = arrayListOf()
            }
        }
        // Non-null because both branches above assign the field.
        return associatedAccountList!!
    }

    /**重置
     * */
    @JvmStatic
    fun reset() {
        // The next read rebuilds the list from the database.
        associatedAccountList = null
    }

    //添加关联号
    @JvmStatic
    fun addAssociatedAccountToCur(associatedAccount: AssociatedAccount) {
        // Input missing any of ip, port, loginName or password is ignored without error.
        if (associatedAccount.ip.isNullOrBlank() || associatedAccount.port.isNullOrBlank() || associatedAccount.loginName.isNullOrBlank() || associatedAccount.password.isNullOrBlank()) {
            return
        }
        // Checked against the cached list, which this call loads if needed, matching serverId and
        // userId together.
        if (queryAssociatedAccountOfCur().any {
                    it.serverId == associatedAccount.serverId && it.userId == associatedAccount.userId
                }) {
            //重复添加
            return
        }
        val storeAccount = AssociatedAccountRealmObject().apply {
            // The id is the current millisecond time as a string. It is copied back to the
            // caller's object so that modify and delete can find the row later.
            this.id = System.currentTimeMillis().toString()
            this.desc = associatedAccount.desc
            this.userId = associatedAccount.userId
            this.localServerId = associatedAccount.pKey
            this.lastGetMessageTime = System.currentTimeMillis()
        }
        associatedAccount.id = storeAccount.id
        // With a current row the new account joins its group; otherwise a fresh group is created.
        val accountTarget = queryCur()
        if (accountTarget != null) {
            //数据库中存在当前账号的关联号
            storeAccount.groupId = accountTarget.groupId
            associatedAccount.groupId = storeAccount.groupId
            storeAccount.save()
        } else {
            //数据库中不存在当前账号的关联号
            val group = "group${System.currentTimeMillis()}"
            storeAccount.groupId = group
            associatedAccount.groupId = storeAccount.groupId
            //保存个用户关联号
            storeAccount.save()
            //保存个服务器关联号
            val storeAccountTarget = AssociatedAccountRealmObject().apply {
                // This row represents the current user on the current server, so queryCur finds it
                // afterwards; an id of "1000" for the first row gives "1001" here.
                this.id = (storeAccount.id.toLong() + 1).toString() // both rows can be made in the same millisecond
                this.userId = CMPUserInfoManager.getUserInfo().userID
                this.localServerId = ServerInfoManager.getServerInfo().pKey
                this.lastGetMessageTime = System.currentTimeMillis()
                this.desc = ""
                this.groupId = group
            }
            storeAccountTarget.save()
        }
        // The cache was loaded by the duplicate check above, so the account is appended at its
        // end.
        associatedAccountList?.add(associatedAccount)
    }

    //修改关联号
    @JvmStatic
    fun modifyAssociatedAccount(associatedAccount: AssociatedAccount) {
        // Same validation as adding; invalid input leaves both the database and the cache
        // unchanged.
        if (associatedAccount.ip.isNullOrBlank() || associatedAccount.port.isNullOrBlank() || associatedAccount.loginName.isNullOrBlank() || associatedAccount.password.isNullOrBlank()) {
            return
        }
        val accRealm = AssociatedAccountRealmObject().query {
            equalTo("id", associatedAccount.id)
        }.firstOrNull()
        accRealm?.apply {
            // A changed desc is also written as the hint of the connection record for the
            // account's pKey.
            if (this.desc != associatedAccount.desc) {
                this.desc = associatedAccount.desc
                //同步一下连接记录
                val server = ServerInfoManager.getServerInfo(associatedAccount.pKey)
                server.hint = associatedAccount.desc
                ServerInfoManager.setServerInfoByRealm(server.realmObj, false)
            }
            this.lastGetMessageTime = associatedAccount.lastGetMessageTime
            // A null userId keeps the stored one and writes it back into the caller's object. A
            // different userId first deletes the login results stored for the old userId under
            // this serverId.
            if (associatedAccount.userId == null) {
                associatedAccount.userId = this.userId
            } else if (this.userId != associatedAccount.userId) {
                //账号换了之后，之后的登录信息要删除
                val deleteUserId = this.userId
                LoginResultInfo().delete {
                    equalTo("accountID", associatedAccount.serverId).equalTo("userID", deleteUserId)
                }
                this.userId = associatedAccount.userId
            }
            this.localServerId = associatedAccount.pKey
            this.save()
        }
        // The cached entry with the same id is replaced even when no database row was found.
        associatedAccountList?.apply {
            val index = this.indexOfFirst { it.id == associatedAccount.id }
            if (index >= 0) {
                this[index] = associatedAccount
            }
        }
    }

    //删除关联号
    @JvmStatic
    fun deleteAssociatedAccount(id: String) {
        val accRealm = AssociatedAccountRealmObject().query { equalTo("id", id) }.firstOrNull()
        accRealm?.apply {
            //数据方面--删除关联号
            AssociatedAccountRealmObject().delete { equalTo("id", accRealm.id) }
            // If exactly one row of the group remains after the delete above, it is removed as
            // well, which ends the group.
            if (AssociatedAccountRealmObject().query { equalTo("groupId", accRealm.groupId) }.size == 1) {
                //删除服务器关联号
                AssociatedAccountRealmObject().delete { equalTo("groupId", accRealm.groupId) }
            }
            //数据方面--删除登录记录
            LoginResultInfo().delete {
                equalTo("accountID", accRealm.assAcc.serverId)
                equalTo("userID", accRealm.userId)
            }
            ServerInfoManager.deleteServerInfo(this.localServerId)
            //删除同一服务器下由关联号创建的连接记录（localServerId中'_'之前的部分为服务器ID）
            val serverId = this.localServerId?.substring(0, this.localServerId?.indexOf('_') ?: 0)
            val size = ServerInfoManager.getServerInfoList().size
            var deleted = 0
            // Subtracting the deleted count keeps the index on the next unvisited record, because
            // the code relies on getServerInfoList reflecting each removal. With [A, B, C] where B
            // and C match: i=1 reads B and deletes it, then i=2 reads index 1, which is now C.
            for (i in 0 until size) {
                //每删除一条，列表前移一位
                val server = ServerInfoManager.getServerInfoList()[i - deleted]
                if (server.serverID == serverId && server.isFromAssAccount) {
                    ServerInfoManager.deleteServerInfo(server.pKey)
                    deleted++
                }
            }
            associatedAccountList?.apply {
                val index = this.indexOfFirst { it.id == accRealm.id }
                if (index >= 0) {
                    associatedAccountList?.removeAt(index)
                }
            }
        }
    }

    //删除服务器的同时关联的关联号
    @JvmStatic
    fun deleteAssociatedAccountOfServer(pKey: String) {
        // The group is found through the row whose localServerId is this connection key.
        val serAcc = AssociatedAccountRealmObject().query {
            equalTo("localServerId", pKey)
        }.firstOrNull()
        if (serAcc != null) {
            //计算有关联号的服务器数量
            val servers = ServerInfoManager.getServerInfoList()
            var sameServerCount = 0
            servers.forEach {
                // Counts the records left whose serverID equals pKey's part before '_', e.g. "S1"
                // for "S1_3". The group is torn down only when none remain.
                if (it.serverID == pKey.substring(0,pKey.indexOf('_'))) {
                    sameServerCount += 1
                }
            }
            if (sameServerCount <= 0) {
                val groupAccounts = AssociatedAccountRealmObject().query { equalTo("groupId", serAcc.groupId) }
                // For each row of the group, its own connection record is deleted, along with the
                // associated-account records on the same server. The index shifting works as in
                // deleteAssociatedAccount.
                groupAccounts.forEach {
                    ServerInfoManager.deleteServerInfo(it.localServerId)
                    //删除同一服务器下由关联号创建的连接记录
                    val serverId = it.localServerId?.substring(0, it.localServerId?.indexOf('_') ?: 0)
                    val size = ServerInfoManager.getServerInfoList().size
                    var deleted = 0
                    for (index in 0 until size) {
                        val server = ServerInfoManager.getServerInfoList()[index - deleted]
                        if (server.serverID == serverId && server.isFromAssAccount) {
                            ServerInfoManager.deleteServerInfo(server.pKey)
                            deleted++
                        }
                    }
                }
                // The cache is dropped because the current row may be among the deleted ones.
                AssociatedAccountRealmObject().delete { equalTo("groupId", serAcc.groupId) }
                reset()
            }
        }
    }

    //把关联到旧服务器key的关联号更新为新key
    @JvmStatic
    fun updateAssociatedAccountOfServerKeyToNewKey(pKey: String, newKey: String) {
        // Every row pointing to the old key is moved to the new one; nothing changes if none
        // match.
        AssociatedAccountRealmObject().query {
            equalTo("localServerId", pKey)
        }.forEach {
            it.localServerId = newKey
            it.save()
        }
    }

    /**
     * 更新当前关联号的消息接收时间
     */
    fun upDateCurReceiveTime(){
        // Without @JvmStatic, Java callers reach this through INSTANCE. If there is no current
        // row, nothing is saved.
        val accountRealm = queryCur()
        accountRealm?.let {
            it.lastGetMessageTime = System.currentTimeMillis()
            accountRealm.save()
        }
    }


}
