/*
 * Serves as the app's Application class and as a process-wide holder for chat state. It keeps
 * static fields for the signed-in user and the counters, a thread-safe string cache, and a packet
 * listener that passes each incoming packet to every registered plugin listener. getInstance
 * returns the object Android created for the process, which is recorded in the constructor.
 */
package com.rentedex.uc;

import android.app.Application;

import com.rentedex.cmp.plugins.uc.listener.CMPPacketListener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天模块使用的应用上下文：应用对象本身（BaseApplication 继承它），并保存聊天的运行时数据
 */
public class AppContext extends Application {
    private static AppContext instance;

    /** 当前登录用户的 jid（含资源部分 /xxx） */
    public static String JID = "";
    public static int TOTAL_CHAT_NUMBER = 0;
    public static String TOTAL_CONTACTS_NUMBER = "";
    /** jid 到人员 id 的对应 */
    public static Map<String, String> memberidMap = new HashMap<>();

    /** 把聊天连接收到的包转给各个插件 */
    public final UcPacketListener packetListener = new UcPacketListener();

    private final Map<String, String> memCache = new ConcurrentHashMap<>();

    public AppContext() {
        // Android creates the Application once per process, before any component, so getInstance
        // is non-null from then on; before that it returns null.
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * 当前的聊天连接。聊天服务器（XMPP）不在本项目中，从不建立连接，所以总是抛出 IllegalStateException
     */
    public XMPPConnection connection2() {
        throw new IllegalStateException("UC is not connected");
    }

    /**
     * 聊天连接（XMPP）的管理。聊天服务器不在本项目中，没有连接要管理，所以为 null
     */
    public UcXmppManager getUcXmppManager() {
        return null;
    }

    public interface UcXmppManager {
        void connect();
    }

    public String getMemCache(String key) {
        return memCache.get(key);
    }

    public void setMemCache(String key, String value) {
        // ConcurrentHashMap rejects null values, so passing null removes the key instead. Keys
        // must not be null for either method.
        if (value == null) {
            memCache.remove(key);
        } else {
            memCache.put(key, value);
        }
    }

    public static class UcPacketListener implements PacketListener {
        private final CopyOnWriteArrayList<CMPPacketListener> listeners = new CopyOnWriteArrayList<>();

        public void addCmpPacketListener(CMPPacketListener listener) {
            // addIfAbsent keeps a listener from being registered twice.
            listeners.addIfAbsent(listener);
        }

        public void removeCmpPacketListener(CMPPacketListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void processPacket(Packet packet) {
            // Iterates a snapshot of the copy-on-write list, so a listener added or removed during
            // dispatch takes effect from the next packet.
            for (CMPPacketListener listener : listeners) {
                listener.processPacket(packet);
            }
        }
    }
}
