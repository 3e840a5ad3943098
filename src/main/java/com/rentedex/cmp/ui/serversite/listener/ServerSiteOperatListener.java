/*
 * Callback contract for a server-site screen: it lets views add, view, save or delete a server
 * entry by id, or go back.
 */
package com.rentedex.cmp.ui.serversite.listener;

public interface ServerSiteOperatListener
{
    /**
     * 新建服务器
     */
    void addServerSite();

    /**
     * 返回
     */
    void back();

    /**
     * 删除服务器信息
     */
    void deleteServerInfo(String serverId);
    /**
     * 保存服务器信息。
     */
    void saveServerInfo(String serverId,String... extentions);

    /**
     * 查看
     */
    void viewServerInfo(String serverId);
}
