/*
 * Converts XML from an XMPP chat connection, mostly the child XML of IQ result packets, into the
 * app's beans, lists and maps for groups, recent contacts, chat history, members and upload
 * details, and turns live Message packets into ChatMessage objects. Most parsing methods run the
 * same loop: feed the UTF-8 bytes to an Android pull parser, walk events up to END_DOCUMENT, take
 * attributes or text from the tags of interest, and log and swallow any exception, returning
 * whatever was built so far. Per-message work goes to private helpers that each consume events up
 * to the closing tag of their own element, so the caller's loop picks up after that element.
 * Escaped names, bodies and URLs pass through restoreXML, and bare JIDs come from deleteSuffix.
 * Several methods read or write static fields of AppContext: the own JID to tell sent from
 * received, and the total counts and the member id map as side effects of parsing.
 */
package com.rentedex.uc.common;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;

import com.google.gson.Gson;
import com.rentedex.cmp.common.utils.DateUtil;
import com.rentedex.uc.AppContext;
import com.rentedex.uc.base.FileUtils;
import com.rentedex.uc.bean.ChatMessage;
import com.rentedex.uc.bean.Filetrans;
import com.rentedex.uc.bean.GroupInfo;
import com.rentedex.uc.bean.GroupInfoListData;
import com.rentedex.uc.bean.Microtalk;
import com.rentedex.uc.bean.Mycomparator;
import com.rentedex.uc.bean.RecentContacts;
import com.rentedex.uc.bean.Recentcomparator;
import com.rentedex.uc.bean.UserMember;
import com.rentedex.uc.bean.VCardInfo;
import com.rentedex.uc.utils.CMPLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every member is static and the class keeps no fields of its own; the shared state it touches
 * lives in AppContext. The lint suppression covers the toLowerCase() calls on file names and
 * packet ids, which are made without a Locale.
 */
@SuppressLint("DefaultLocale")
public class DomXMLReader {

    /**
     * 单聊
     */
    public static final String TYPE_CHAT = "chat";
    /**
     * 群聊
     */
    public static final String TYPE_GROUP = "groupchat";
    /**
     * 名片
     */
    public static final String TYPE_VCARD = "vcard";

    /**
     * 微语
     */
    public static final String TYPE_MICROTALK = "microtalk";

    /**
     * 图片
     */
    public static final String TYPE_IMAGE = "image";

    /**
     * 文件传输
     */
    public static final String TYPE_FILETRANS= "filetrans";

    /**
     * 删除群
     */
    public static final String TYPE_DESTROY_GROUP = "destroy_group";
    /**
     * These four type names, with TYPE_DESTROY_GROUP above, make readNewOneMessage return as soon
     * as addresses, names and the timestamp are filled, before direction, body and attachments are
     * read.
     */
    public static final String TYPE_DESTROY_KITOUT_GROUP = "kitout_group"; //踢出群组
    public static final String TYPE_DESTROY_ADDGROUP = "add_group"; //加入群组
    public static final String TYPE_DESTROY_EXIT_GROUP = "exit_group";


    /**
     * 名片列表
     */
    public static final String TYPE_VCARD_LIST = "vcardlist";

    private static String ChangeFrom(String from) {
        StringBuilder result = new StringBuilder();
        if (!StringUtils.isEmpty(from) && from.contains("/") && from.lastIndexOf("/") > from.lastIndexOf("@")) {
            result.append(from.substring(0, from.lastIndexOf("/")));
        }else{
            result.append(from);
        }
        result.append("/mobile");
        return result.toString();
    }

    private static String changeTo(String to) {
        if (StringUtils.isEmpty(to)) {
            return to;
        }
        StringBuilder result = new StringBuilder();
        if (to.contains("/") && to.lastIndexOf("/") > to.lastIndexOf("@")) {
            result.append(to.substring(0, to.lastIndexOf("/")));
        }else{
            result.append(to);
        }
        return result.toString();
    }

    /**
     * Returns its argument unchanged. Most parsers here pass their input XML through it before
     * giving it to the pull parser, so anything added here would apply to all of them at once.
     */
    private static String convertXML(String result) {
        return result;
    }

    /**
     * 解析单个群组
     */
    private static GroupInfo parseGroupInfo (XmlPullParser parser)  {
        // Must be called while the parser sits on a group_info START_TAG, because attribute
        // lookups only work on a start tag. Each attribute missing from the tag gives null in its
        // field. Only the group name is unescaped with restoreXML; the other values are stored as
        // raw strings.
        GroupInfo info = new GroupInfo();
        info.setGroupJid(parser.getAttributeValue("", "I"));
        info.setGroupType(parser.getAttributeValue("", "T"));
        info.setCreateTime(parser.getAttributeValue("", "C"));
        info.setUpdateTime(parser.getAttributeValue("", "U"));
        info.setMemberCount(parser.getAttributeValue("", "M"));
        info.setOnlineMemberCount(parser.getAttributeValue("", "OM"));
        info.setGroupName(restoreXML(parser.getAttributeValue("", "NA")));
        info.setGroupMasterJid(parser.getAttributeValue("", "NI"));
        return info;
    }


    /**
     * 获取到jid集合
     */
    public static ArrayList<String> getJidList(IQ iq) {
        // Only logs whether the packet id is get_jid_list_flag; the parse below runs whatever the
        // id is.
        CMPLog.i("aa",iq.getPacketID().equals("get_jid_list_flag")+"");
        ArrayList<String> result = null;
        // result stays null until a jids start tag creates the list, so an empty child XML or a
        // response without jids returns null, while an exception after jids returns the entries
        // collected so far.
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("jids".equals(name)) {
                                result = new ArrayList<String>();
                            } else if ("jid".equals(name)) {
                                // nextText reads the element's text and leaves the parser on the
                                // jid END_TAG, so the next() at the bottom of the loop moves past
                                // this element. Empty jid texts are not added.
                                String jid = pullParser.nextText();
                                if (!TextUtils.isEmpty(jid)) {
                                    result.add(jid);
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "getNewJid error "+e.getMessage());
            }
        }
        return result;
    }

    /**
     * 获取到memberid与jid集合
     */
    public static List<Pair<String,String>> getMemberIdList(IQ iq) {
        // Like getJidList, the id check here is only logged and does not gate the parse.
        CMPLog.i("aa",iq.getPacketID().equals("get_memberid_list_flag")+"");
        List<Pair<String,String>> result = null;
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("memberids".equals(name)) {
                                result = new ArrayList<Pair<String, String>>();
                            } else if ("memberid".equals(name)) {
                                // The jid attribute has to be read before nextText, because
                                // nextText moves the parser to the END_TAG, where attribute values
                                // are no longer available.
                                String jid = pullParser.getAttributeValue("","jid");
                                String memberId = pullParser.nextText();
                                // Each pair holds the memberid text first and the jid attribute
                                // second; a memberid without a jid attribute gives a pair whose
                                // second value is null.
                                result.add(Pair.create(memberId, jid));
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "getNewJid error "+e.getMessage());
            }
        }
        return result;
    }

    /**
     * 是否创建群组成功
     */
    public static Pair<Boolean, GroupInfo> isSuccessCreateGroup(IQ iq) {
        boolean isSuccess = false;
        GroupInfo info = null;
        // Success needs both the packet id create_group_flag and an IQ of type RESULT; only then
        // is the group parsed from the same IQ. On failure the pair holds false and a null
        // GroupInfo, and a success whose XML has no group_info gives true with null.
        if (iq.getPacketID().equals("create_group_flag")
                && iq.getType() != IQ.Type.ERROR
                && iq.getType() == IQ.Type.RESULT) {
            isSuccess = true;
            info = getSingleGroupInfo(iq);
        }
        return Pair.create(isSuccess,info);
    }

    /**
     * 移除群成员是否成功
     */
    public static boolean isSuccessRemoveGroupMember(IQ iq) {
        // True only for an IQ of type RESULT whose packet id is remove_group_member_flag; the
        // other isSuccess checks below follow the same rule with their own ids.
        return iq.getPacketID().equals("remove_group_member_flag") && iq.getType() != IQ.Type.ERROR && iq.getType() == IQ.Type.RESULT;
    }

    /**
     * 群重命名是否成功
     */
    public static String isSuccessRenameGroupName(IQ iq) {
        // Returns an empty string both when the IQ is not a RESULT for rename_group_name_flag and
        // when the reply holds no group_name, so callers cannot tell these apart from the return
        // value.
        String name = "";
        if (iq.getPacketID().equals("rename_group_name_flag")
                && iq.getType() == IQ.Type.RESULT) {
            name = getRenameGroupName(iq);
        }
        return name;
    }

    private static String getRenameGroupName(IQ iq) {
        String name = "";
        String xml = iq.getChildElementXML();
        if (!StringUtils.isEmpty(xml)) {
            xml = convertXML(xml);
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                int event;
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // The tag name is matched ignoring case, so GROUP_NAME also counts,
                            // and if several appear the last one wins. Its text is unescaped with
                            // restoreXML.
                            if ("group_name".equalsIgnoreCase(pullParser.getName())) {
                                name = restoreXML(pullParser.nextText());
                            }
                            break;

                        default:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "getRenameGroupName error "+e.getMessage());
            }
        }
        return name;
    }

    /**
     * 退出群是否成功
     */
    public static boolean isSuccessExitGroup(IQ iq) {
        return iq.getPacketID().equals("exit_group_flag") && iq.getType() != IQ.Type.ERROR && iq.getType() == IQ.Type.RESULT;
    }

    /**
     * 解散群是否成功
     */
    public static boolean isSuccessDestroyGroup(IQ iq) {
        return iq.getPacketID().equals("destory_group_flag") && iq.getType() != IQ.Type.ERROR && iq.getType() == IQ.Type.RESULT;
    }

    /**
     * 加人是否成功
     */
    public static boolean isSuccessAddGroupMember(IQ iq) {
        return iq.getPacketID().equals("add_group_member_flag") && iq.getType() != IQ.Type.ERROR && iq.getType() == IQ.Type.RESULT;
    }

    /**
     * 解析所有群组
     */
    public static GroupInfoListData getAllGroupList (String result)  {
        // total and current are kept as the raw attribute strings of the groups tag and handed on
        // in extendInfo under the keys "total" and "current".
        String total;
        String current;
        Map<String, String> extendInfo = null;
        result = convertXML(result);
        GroupInfo info = null;
        GroupInfoListData allGroupData = null;
        ArrayList<GroupInfo> groups = null;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(result.getBytes("utf-8")),"utf-8");
            String name = null;
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // getEventType right after setInput reports START_DOCUMENT, so the
                        // container and the list are created before any tag is read; a document
                        // that parses at all gives a non-null container.
                        allGroupData = new GroupInfoListData();
                        groups = new ArrayList<GroupInfo>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = pullParser.getName();
                        if ("group_info".equals(name)) {
                            // The GroupInfo is built from the start tag's attributes, but it is
                            // only added to the list at the matching end tag below, so a
                            // group_info that never closes is dropped.
                            info = parseGroupInfo(pullParser);
                        }else if ("groups".equals(name)) {
                            extendInfo = new HashMap<String, String>();
                            total = pullParser.getAttributeValue("", "total");
                            current = pullParser.getAttributeValue("", "current");
                            extendInfo.put("total", total);
                            extendInfo.put("current",current);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("group_info".equals(pullParser.getName())) {
                            groups.add(info);
                        }else if ("groups".equals(pullParser.getName())) {
                            // The list is attached to the container only at the closing groups
                            // tag, so if parsing stops earlier the container is returned without a
                            // result list. extendMap is set only when a groups start tag was seen.
                            allGroupData.setResultList(groups);
                            if (extendInfo != null ) {
                                allGroupData.setExtendMap(extendInfo);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CMPLog.i("Other", "pull " + e.getMessage());
        }
        return allGroupData;
    }

    /**
     * xml解析单个群组
     */
    public static  GroupInfo getSingleGroupInfo(IQ iq){
        // Returns the GroupInfo of the last group_info element in the child XML, or null when
        // there is none or the parse throws before reaching one.
        GroupInfo info = null;
        XmlPullParser pullParser = Xml.newPullParser();
        String result = convertXML(iq.getChildElementXML());
        try {
            pullParser.setInput(new ByteArrayInputStream(result.getBytes("utf-8")),"utf-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("group_info".equals(pullParser.getName())) {
                            info = parseGroupInfo(pullParser);
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CMPLog.i("Other","pull " + e.getMessage());
        }
        return info;
    }


    /**
     * 解析取mood
     */
    public static String getMood(IQ iq) {
        // Returns the unescaped M attribute of the last jid element; the result stays an empty
        // string when no jid element appears or parsing fails before one.
        String mood = "";
        XmlPullParser pullParser = Xml.newPullParser();
        String xml = convertXML(iq.getChildElementXML());
        try {
            pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")),"utf-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if ("jid".equals(tag)) {
                            mood = restoreXML(pullParser.getAttributeValue("", "M"));
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CMPLog.i("Other","getMood " + e.getMessage());
        }
        return mood;
    }

    /**
     * 获取群组成员列表
     */
    public static HashMap<String, String> getGroupMembers(IQ iq) {
        XmlPullParser pullParser = Xml.newPullParser();
        // This method parses the child XML as given, without passing it through convertXML as the
        // others do.
        String result = iq.getChildElementXML();
        HashMap<String, String> membersData = null;
        try {
            pullParser.setInput(new ByteArrayInputStream(result.getBytes("utf-8")), "utf-8");
            String name = null;
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = pullParser.getName();
                        if ("group_members".equals(name)) {
                            membersData = new HashMap<String, String>();
                        } else if ("jid".equals(name)) {
                            // Builds a map from the J attribute to the N attribute of each jid
                            // element. A repeated J overwrites the earlier entry, and the map
                            // stays null until a group_members tag is seen.
                            membersData.put(pullParser.getAttributeValue("", "J"), pullParser.getAttributeValue("", "N"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CMPLog.i("Other", "getMood " + e.getMessage());
        }
        return membersData;
    }

    /**
     * 解析最近联系人
     */
    public static ArrayList<RecentContacts> readNewXML(IQ iq) {
        // Nothing is parsed when the child XML is empty, and the method then returns null; the
        // list itself is created at the messages tag.
        String xml = iq.getChildElementXML();
        ArrayList<RecentContacts> lists = null;
        if (!StringUtils.isEmpty(xml)) {
            xml=convertXML(xml);
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")),"utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("totalnum".equals(name)) {
                                // The total count is stored as a string in the shared AppContext
                                // field as a side effect of parsing, not returned to the caller.
                                AppContext.TOTAL_CONTACTS_NUMBER = pullParser.nextText();
                            }
                            if ("messages".equals(name)) {
                                lists=new ArrayList<RecentContacts>();
                            }else if ("message".equals(name)) {
                                // parserMessageToContact consumes events up to this message's
                                // END_TAG, so the loop resumes after the whole message. Contacts
                                // with a null or empty bare JID are dropped.
                                RecentContacts contact=parserMessageToContact(pullParser);
                                if (lists!= null && contact != null && contact.getBare() != null && !"".equals(contact.getBare())) {
                                    lists.add(contact);
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:

                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im","readNewXML error "+e.getMessage());
            }
            if (lists != null) {
                // Sorting happens only when a messages tag created the list, and runs on whatever
                // was collected even if parsing stopped early.
                Collections.sort(lists, new Recentcomparator());
            }
        }
        return lists;
    }

    private static RecentContacts parserMessageToContact(XmlPullParser pullParser) {
        // Reads the attributes first, because the loop below moves the parser off this start tag.
        // The raw from and to, resource parts included, are stored as they are; the bare values
        // are used only to pick the conversation partner.
        RecentContacts recent = new RecentContacts();
        String from = pullParser.getAttributeValue("", "from");
        String to = pullParser.getAttributeValue("", "to");
        String timestamp = pullParser.getAttributeValue("", "timestamp");
        String type = pullParser.getAttributeValue("", "type");
        recent.setFrom(from);
        recent.setTo(to);
        recent.setTimestamp(timestamp);
        recent.setMsgType(type);
        from = deleteSuffix(from);
        to = deleteSuffix(to);
        // AppContext.JID must contain a '/', otherwise lastIndexOf returns -1 and substring
        // throws. Example: an own JID of me@srv/mobile gives selfJid me@srv.
        String selfJid = AppContext.JID.substring(0, AppContext.JID.lastIndexOf("/"));
        // A to address containing @group marks a group chat keyed by the group JID. Otherwise the
        // bare JID is the other party: a message from me@srv/pc to you@srv strips to from me@srv,
        // matches selfJid, so you@srv is the bare JID.
        if (to.contains("@group")) {
            recent.setBare(to);
            recent.setType(TYPE_GROUP);
        }else{
            recent.setType(TYPE_CHAT);
            if (selfJid.equals(from)) {
                recent.setBare(to);
            }else{
                recent.setBare(from);
            }
        }
        boolean done = false;
        // Reads child events until this message's END_TAG. The catch sits inside the loop, so one
        // failing child is logged and reading goes on with the next event.
        while (!done) {
            try {
                switch (pullParser.next()) {
                    case XmlPullParser.START_TAG :
                        String name = pullParser.getName();
                        if ("name".equals(name)) {
                            recent.setName(restoreXML(pullParser.nextText()));
                        }else if ("body".equals(name)) {
                            recent.setBody(pullParser.nextText());
                        }else if ("toname".equals(name)) {
                            recent.setToname(restoreXML(pullParser.nextText()));
                        }else if ("count".equals(name)) {
                            recent.setCount(pullParser.nextText());
                        }else if ("groupname".equals(name)) {
                            recent.setGroupname(restoreXML(pullParser.nextText()));
                        }else if ("type".equals(name)) {
                            // The type child is only logged; nextText still consumes it, so its
                            // text is not seen as a separate event.
                            CMPLog.i("readNewXML", "readNewXML type " + pullParser.nextText());

                        }else if(TYPE_MICROTALK.equals(name)){
                            recent.setMsgType(TYPE_MICROTALK);
                            // The attachment helpers run with a null bean just to consume their
                            // element up to its own end tag. Without this, a child such as the
                            // file's name tag inside filetrans would be read as the message's name
                            // and overwrite it.
                            parseMicrotalk(pullParser,null);
                        }else if(TYPE_FILETRANS.equals(name)){
                            recent.setMsgType(TYPE_FILETRANS);
                            parseFileTrans(pullParser, null,false);
                        }else if(TYPE_IMAGE.equals(name)){
                            recent.setMsgType(TYPE_IMAGE);
                            parseImage(pullParser, null);
                        }else if(TYPE_VCARD.equals(name)){
                            recent.setMsgType(TYPE_VCARD);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tab = pullParser.getName();
                        // Checking only for the message end tag works because the helpers above
                        // have already consumed the end tags of nested elements they handle.
                        if (tab.equals("message")) {
                            done = true;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CMPLog.e("im", "parserMessage error "+e.getMessage());
                e.printStackTrace();
            }

        }
        return recent;
    }

    /**
     * 解析返回后的新消息
     */
    public static ArrayList<ChatMessage> readNewMessage(IQ iq) {
        // Nothing is parsed when the child XML is empty; the method still returns a new empty
        // list, not null.
        String xml = iq.getChildElementXML();
        ArrayList<ChatMessage> lists = null;
        if (!StringUtils.isEmpty(xml)) {
            xml = convertXML(xml);
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("totalnum".equals(name)) {
                                String totalNum = pullParser.nextText();
                                // nextText gives an empty string for an empty element, and
                                // Integer.parseInt throws on empty or non-numeric text. The outer
                                // catch then ends parsing, and the messages read so far still go
                                // through the date handling below.
                                AppContext.TOTAL_CHAT_NUMBER = (totalNum==null?0 : Integer.parseInt(totalNum));

                            }
                            if ("messages".equals(name)) {
                                lists = new ArrayList<ChatMessage>();
                            } else if ("message".equals(name)) {
                                // parserMessage consumes the whole message element, so the next
                                // event this loop sees comes after its END_TAG.
                                lists.add(parserMessage(pullParser));
                            }
                            break;
                        case XmlPullParser.END_TAG:

                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "readNewXML error " + e.getMessage());
            }

        }

        //进行日期处理

        ArrayList<ChatMessage> arrayList = new ArrayList<ChatMessage>();
        // Sorts with Mycomparator, then fills a new list, so callers always get a list, possibly
        // empty. Each kept bean gets either a date label or null.
        if (lists != null && lists.size() > 0) {
            Collections.sort(lists, new Mycomparator());
            Long previousTime = null;
            for (int i = 0; i < lists.size(); i++) {
                ChatMessage bean = lists.get(i);
                // Beans whose timestamp is null or 19 characters or shorter are left out of the
                // result entirely, not just left without a label.
                if (bean.getTimestamp() != null && bean.getTimestamp().length() > 19) {
                    // Operator precedence groups this as (previousTime != null && minutes > 1) ||
                    // i == 0, so index 0 gets a label and a later bean gets one when the whole
                    // minutes since the previous kept bean exceed 1. getLongTime is divided by
                    // 60000, so it is read as milliseconds. Example: a gap of 119000 ms gives 1
                    // and no label; 120000 ms gives 2 and a label.
                    if (previousTime != null && (int)((bean.getLongTime() - previousTime) / 60000L) > 1 || i == 0) {
                        // Takes the first 19 characters, the yyyy-MM-ddTHH:mm:ss part, replaces
                        // the T with a space to fit the pattern, and passes the parsed date with
                        // the current time to DateUtil.getDateFotSample.
                        Date date = DateUtil.parseDateFormat(bean.getTimestamp().substring(0, 19).replaceAll("T"," "), "yyyy-MM-dd HH:mm:ss");
                        bean.setDateString(DateUtil.getDateFotSample(new Date(), date));
                        previousTime = bean.getLongTime();
                    } else {
                        // Within the gap the date string is null, but previousTime still advances,
                        // so the next gap is measured from this message rather than from the last
                        // labelled one.
                        bean.setDateString(null);
                        previousTime = bean.getLongTime();
                    }
                    arrayList.add(bean);
                }
            }
        }
        return arrayList;

    }

    private static ChatMessage parserMessage(XmlPullParser pullParser) {
        // Attributes are read before the loop because it moves the parser off the message start
        // tag. The raw from and to are stored, and the bare from becomes the message's jid.
        ChatMessage chatMessage = new ChatMessage();
        String from = pullParser.getAttributeValue("", "from");
        String to = pullParser.getAttributeValue("", "to");
        String timestamp = pullParser.getAttributeValue("", "timestamp");
        String type = pullParser.getAttributeValue("", "type");
        chatMessage.setFrom(from);
        chatMessage.setTo(to);
        chatMessage.setTimestamp(timestamp);
        chatMessage.setType(type);
        from = deleteSuffix(from);
        to = deleteSuffix(to);
        chatMessage.setJid(from);
        //判断是自己发送还是别人发送 direction 0为别人发的，1为自己发的
        int direction = 0;
        // Same rule as in parserMessageToContact: AppContext.JID must contain a '/', and direction
        // is 1 only when the bare sender equals the own bare JID.
        String selfJid = AppContext.JID.substring(0, AppContext.JID.lastIndexOf("/"));
        if (selfJid.equals(from)) {
            direction = 1;
        }
        chatMessage.setDirection(direction);

        // The type attribute turns direction 0 or 1 into a kind-specific code: microtalk 8 or 9,
        // filetrans 4 or 5, image 2 or 3, received first and sent second. Child elements read
        // below may change it again.
        if (TYPE_MICROTALK.equals(type)) {
            chatMessage.setDirection(direction == 0 ? 8 : 9); //微语时发送或者接受
        }else if (TYPE_GROUP.equals(type)) {

        }else if (TYPE_FILETRANS.equals(type)) {
            chatMessage.setDirection(direction == 0 ?4 : 5); //文件传输发送或者接受
        }else if (TYPE_IMAGE.equals(type)) {
            chatMessage.setDirection(direction == 0 ?2 : 3); //图片
        }
        // Reads children up to this message's END_TAG. Each attachment helper consumes its own
        // element, so nested tags like the file's name do not land in the message's name or body.
        boolean done = false;
        while (!done) {
            try {
                int event = pullParser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("name".equals(name)) {
                            chatMessage.setName(restoreXML(pullParser.nextText()));
                        } else if ("body".equals(name)) {
                            chatMessage.setBody(restoreXML(pullParser.nextText()));
                        } else if ("toname".equals(name)) {
                            chatMessage.setToname(restoreXML(pullParser.nextText()));
                        } else if ("count".equals(name)) {
                            chatMessage.setCount(pullParser.nextText());
                        } else if ("groupname".equals(name)) {
                            chatMessage.setGroupname(restoreXML(pullParser.nextText()));
                        } else if ("type".equals(name)) {
                            CMPLog.i("readNewXML", "readNewXML type " + pullParser.nextText());
                        } else if (TYPE_MICROTALK.equals(name)) {
                            chatMessage.setType(TYPE_MICROTALK);
                            parseMicrotalk(pullParser, chatMessage);
                        } else if (TYPE_FILETRANS.equals(name)) {
                            chatMessage.setType(TYPE_FILETRANS);
                            // isSelf is true for sent messages, so parseFileTrans can choose
                            // between the sent and received codes for video or plain files.
                            parseFileTrans(pullParser, chatMessage,direction == 1);
                        } else if (TYPE_IMAGE.equals(name)) {
                            chatMessage.setType(TYPE_IMAGE);
                            parseImage(pullParser, chatMessage);
                        } else if (TYPE_VCARD.equals(name)) {
                            chatMessage.setType(TYPE_VCARD);
                            // The vcard code 10 or 11 is set only from the child element; the type
                            // attribute alone does not produce it.
                            chatMessage.setDirection(direction == 0 ? 10 : 11); //名片发送或者接受
                            parseVCard(pullParser, chatMessage);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tab = pullParser.getName();
                        if (tab.equals("message")) {
                            done = true;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CMPLog.e("im", "parserMessage error " + e.getMessage());
                e.printStackTrace();
            }

        }
        return chatMessage;
    }

    /**
     * 解析图片
     */
    private static void parseImage(XmlPullParser pullParser, ChatMessage bean) {
        // Consumes events up to the image END_TAG. With a null bean it only skips the element;
        // otherwise id and id_thumbnail fill the picture ids. Errors are logged and the loop goes
        // on.
        boolean done = false;
        while (!done) {
            try {
                int event = pullParser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if (bean != null) {
                            if ("id".equals(name)) {
                                bean.setPicId(pullParser.nextText());
                            }else if ("id_thumbnail".equals(name)) {
                                bean.setPicThumbid(pullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tab = pullParser.getName();
                        if (tab.equals("image")) {
                            done = true;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CMPLog.e("im", "parseImage error " + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析名片
     */
    private static void parseVCard(XmlPullParser pullParser, ChatMessage bean) {
        boolean done = false;
        // The card is filled across all children and stored on the bean only at the vcard END_TAG,
        // as Gson JSON. The bean must not be null, because setVcardInfo is called on it there.
        VCardInfo vCardInfo = new VCardInfo();
        while (!done) {
            try {
                int event = pullParser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if (bean != null) {
                            // The text of every child is read here, known or not, so the parser is
                            // always left on the child's end tag; a null text becomes an empty
                            // string. Only the N value is unescaped.
                            String result = pullParser.nextText();
                            if (result ==  null) {
                                result = "";
                            }
                            if ("N".equals(name)) {
                                vCardInfo.setCardName(restoreXML(result));
                            }else if ("MT".equals(name)) {
                                vCardInfo.setMobilePhone(result);
                            }else if ("IPH".equals(name)) {
                                vCardInfo.setIphone(result);
                            }else if ("AD".equals(name)) {
                                vCardInfo.setHomePhone(result);
                            }else if ("WK".equals(name)) {
                                vCardInfo.setWorkPhone(result);
                            }else if ("HE".equals(name)) {
                                vCardInfo.setHostPhone(result);
                            }else if ("ADF".equals(name)) {
                                vCardInfo.setHomeFax(result);
                            }else if ("WKF".equals(name)) {
                                vCardInfo.setWorkFax(result);
                            }else if ("OTF".equals(name)) {
                                vCardInfo.setOtherFax(result);
                            }else if ("PG".equals(name)) {
                                vCardInfo.setPager(result);
                            }else if ("OT".equals(name)) {
                                vCardInfo.setOtherPhone(result);
                            }else if ("ADE".equals(name)) {
                                vCardInfo.setHomeEmail(result);
                            }else if ("WKE".equals(name)) {
                                vCardInfo.setWorkEmail(result);
                            }else if ("OTE".equals(name)) {
                                vCardInfo.setOtherEmail(result);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tab = pullParser.getName();
                        if (TYPE_VCARD.equals(tab)) {
                            done = true;
                            // The JSON holds all fields set so far; a child that never appeared
                            // leaves its field at VCardInfo's default.
                            bean.setVcardInfo(new Gson().toJson(vCardInfo));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CMPLog.e("im", "parseImage error " + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析文件传输
     */
    private static void parseFileTrans(XmlPullParser pullParser, ChatMessage bean,boolean isSelf) {
        // Consumes events up to the filetrans END_TAG; with a null bean it only skips the element.
        boolean done = false;
        while (!done) {
            try {
                int event = pullParser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if (bean != null) {
                            if ("id".equals(name)) {
                                bean.setFileId(pullParser.nextText());
                            }else if ("name".equals(name)) {
                                String fileName = pullParser.nextText();
                                bean.setFileName(fileName);
                                // The extension check is made on the lower-cased name, so clip.MOV
                                // and clip.mp4 both count as video and get 7 when sent or 6 when
                                // received; any other name gets 5 or 4.
                                if (fileName.toLowerCase().endsWith(".mov") || fileName.toLowerCase().endsWith(".mp4")) {
                                    bean.setDirection(isSelf ? 7 : 6); //视频
                                }else{
                                   bean.setDirection(isSelf ?5 : 4); //文件传输发送或者接受
                                }
                            }else if ("size".equals(name)) {
                                // The size text is parsed as a double and passed to
                                // FileUtils.getFileSizebyk. Empty or non-numeric text throws
                                // NumberFormatException, which the catch below logs before reading
                                // goes on with the next event.
                                bean.setFileSize(FileUtils.getFileSizebyk(Double.parseDouble(pullParser.nextText())));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tab = pullParser.getName();
                        if (tab.equals("filetrans")) {
                            done = true;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CMPLog.e("im", "parseFileTrans error " + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析微语
     */
    private static void parseMicrotalk(XmlPullParser pullParser, ChatMessage bean) {
        // Consumes events up to the microtalk END_TAG; with a bean, id becomes talkid and size is
        // kept as the raw text.
        boolean done = false;
        while (!done) {
            try {
                int event = pullParser.next();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if (bean != null) {
                            if ("id".equals(name)) {
                                bean.setTalkid(pullParser.nextText());
                            }else if ("size".equals(name)) {
                                bean.setSize(pullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String tab = pullParser.getName();
                        if (tab.equals("microtalk")) {
                            done = true;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                CMPLog.e("im", "parseMicrotalk error " + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析实时消息返回后的实体
     */
    public static ChatMessage readNewOneMessage(Message lSmsg) {
        CMPLog.i("message","message="+lSmsg.toXML());
        // Unlike the IQ parsers, this reads a live packet through Smack extension lookups rather
        // than pull-parsing XML. Each direction code set here is the received one (0, 2, 4, 6, 8
        // or 10).
        ChatMessage bean = null;
        if (lSmsg != null) {
            String id = lSmsg.getPacketID();
            bean=new ChatMessage();
            String from = lSmsg.getFrom();
            String to = lSmsg.getTo();
            bean.setFrom(from);
            bean.setTo(to);
            // The type comes from the name of the packet's type constant; that name is compared
            // below against the group-notice constants.
            String type = lSmsg.getType().name();//groupchat chat
            bean.setType(type);
            if (!StringUtils.isEmpty(from)) {
                from = deleteSuffix(from);
                bean.setJid(from);
            }


            // The extension element with an empty namespace carries names, the timestamp and an
            // optional user. When user is present it replaces the jid taken from the sender
            // address.
            PacketExtension extension = lSmsg.getExtension("extension", "");
            if (extension != null && extension instanceof DefaultPacketExtension) {
                DefaultPacketExtension p = (DefaultPacketExtension) extension;
                bean.setGroupname(p.getValue("groupname"));
                bean.setName(p.getValue("name"));
                bean.setToname(p.getValue("toname"));
                String timestamp = p.getValue("timestamp");
                // isHaveTime records whether the extension supplied a timestamp, before the
                // fallbacks below fill one in.
                bean.isHaveTime = !StringUtils.isEmpty(timestamp);
                bean.setTimestamp(timestamp);
                String userJid = p.getValue("user");
                if (userJid != null) {
                    bean.setJid(userJid);
                }
            }
            // Timestamp fallback order: the extension's value, then the packet's getT(), then the
            // current UTC date from DateUtil, so later steps see a filled timestamp whenever one
            // of the three supplies it.
            if (bean.getTimestamp() == null || "".equals(bean.getTimestamp())) {
                bean.setTimestamp(lSmsg.getT());
            }
            if (bean.getTimestamp() == null || "".equals(bean.getTimestamp())) {
                bean.setTimestamp(DateUtil.getUTCDate());
            }
            // Group-notice messages return here with addresses, names, jid and timestamp only;
            // direction, body and attachment fields are not set on this path.
            if(TYPE_DESTROY_GROUP.equals(type) || TYPE_DESTROY_ADDGROUP.equals(type) || TYPE_DESTROY_EXIT_GROUP.equals(type) || TYPE_DESTROY_KITOUT_GROUP.equals(type)){
                return bean;
            }
            bean.setDirection(0);
            // The packet id prefix, compared in lower case, gives a first guess at the kind: an id
            // starting with IMAGE sets direction 2 and type image. The extension checks below
            // override it when present.
            if (id != null) {
                if (id.toLowerCase().startsWith("microtalk")) {
                    bean.setDirection(8);
                    bean.setType(TYPE_MICROTALK);
                }else if (id.toLowerCase().startsWith("filetrans")) {
                    bean.setDirection(6);
                    bean.setType(TYPE_FILETRANS);
                }else if (id.toLowerCase().startsWith("image")) {
                    bean.setDirection(2);
                    bean.setType(TYPE_IMAGE);
                }
            }
            String body = lSmsg.getBody();
            if (!StringUtils.isEmpty(body)) {
                // The body is unescaped with restoreXML and set only when it is not empty.
                bean.setBody(restoreXML(body));
            }
            // The extensions are checked in the order microtalk, filetrans, image, vcardlist, each
            // setting direction and type, so if a packet carries several, the last one found
            // decides the kind.
            extension = lSmsg.getExtension("microtalk", "microtalk");
            if(extension != null && extension instanceof DefaultPacketExtension){
                DefaultPacketExtension p = (DefaultPacketExtension) extension;
                bean.setTalkid(p.getValue("id"));
                bean.setSize(p.getValue("size"));
                bean.setDirection(8);
                bean.setType(TYPE_MICROTALK);
            }
            extension = lSmsg.getExtension("filetrans", "filetrans");
            if(extension != null && extension instanceof DefaultPacketExtension){
                DefaultPacketExtension p = (DefaultPacketExtension) extension;
                bean.setFileId(p.getValue("id"));
                String fileName = p.getValue("name");
                bean.setFileName(fileName);
                // Unlike parseFileTrans, a missing file name is handled here and gives the plain
                // file code 4. The check is case-insensitive, as there.
                if (fileName !=null  && (fileName.toLowerCase().endsWith(".mov") || fileName.toLowerCase().endsWith(".mp4"))) {
                    bean.setDirection(6); //视频
                }else{
                    bean.setDirection(4); //文件传输发送或者接受
                }
                String size = p.getValue("size");
                if (size != null && size.length()>0) {
                    // Here size is parsed as a double, the same as in parseFileTrans.
                    bean.setFileSize(FileUtils.getFileSizebyk(Double.parseDouble(size)));
                }
            }
            extension = lSmsg.getExtension("image", "image");
            if(extension != null && extension instanceof DefaultPacketExtension) {
                DefaultPacketExtension p = (DefaultPacketExtension) extension;
                bean.setPicId(p.getValue("id"));
                bean.setPicThumbid(p.getValue("id_thumbnail"));
                bean.setDirection(2);
                bean.setType(TYPE_IMAGE);
            }
            // The vcardlist extension sets type vcard with the received code 10 and copies the
            // same keys parseVCard reads, except HE, into the card, stored as Gson JSON. Values
            // here are not unescaped.
            extension = lSmsg.getExtension(TYPE_VCARD_LIST, TYPE_VCARD_LIST);
            if(extension != null && extension instanceof DefaultPacketExtension){
                DefaultPacketExtension p = (DefaultPacketExtension) extension;
                bean.setDirection(10);
                bean.setType(TYPE_VCARD);
                VCardInfo vCardInfo = new VCardInfo();
                vCardInfo.setCardName(p.getValue("N"));
                vCardInfo.setMobilePhone(p.getValue("MT"));
                vCardInfo.setIphone(p.getValue("IPH"));
                vCardInfo.setHomePhone(p.getValue("AD"));
                vCardInfo.setWorkPhone(p.getValue("WK"));
                vCardInfo.setHomeFax(p.getValue("ADF"));
                vCardInfo.setWorkFax(p.getValue("WKF"));
                vCardInfo.setOtherFax(p.getValue("OTF"));
                vCardInfo.setPager(p.getValue("PG"));
                vCardInfo.setOtherPhone(p.getValue("OT"));
                vCardInfo.setHomeEmail(p.getValue("ADE"));
                vCardInfo.setWorkEmail(p.getValue("WKE"));
                vCardInfo.setOtherEmail(p.getValue("OTE"));
                bean.setVcardInfo(new Gson().toJson(vCardInfo));
            }
        }
        return bean;
    }

    /**
     * 获取图片url
     */
    public static String getImageUrl(String xml) {
        // Returns the unescaped H attribute of the last jid element, or null when none is found or
        // parsing fails first. Unlike most parsers, this one takes a raw XML string, not an IQ.
        xml = convertXML(xml);
        String result = null;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("jid".equals(name)) {
                            result = restoreXML(pullParser.getAttributeValue("", "H"));
                            CMPLog.e("im", "result="+result);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CMPLog.e("im","getImageUrl error="+e.getMessage()+",xml="+xml);
        }
        return result;
    }

    /**
     * 解析获取最新的jid
     */
    public static String getNewJid(IQ iq) {
        // Returns the text of the last jid element, or null for an empty child XML, no jid, or a
        // parse failure before one.
        String result = null;
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("jid".equals(name)) {
                                result = pullParser.nextText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "getNewJid error "+e.getMessage());
            }
        }
        return result;
    }

    /**
     * 获取最新的memeberid
     */
    public static UserMember getNewOneMemberid(IQ iq) {
        // Only the last jid element survives in the returned UserMember, which stays null when no
        // jid element appears. Only the H value is unescaped.
        UserMember result = null;
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("jid".equals(name)) {
                                result = new UserMember();
                                result.setJidj(pullParser.getAttributeValue("","J"));
                                result.setJidi(pullParser.getAttributeValue("","I"));
                                result.setJidm(pullParser.getAttributeValue("","M"));
                                result.setJidn(pullParser.getAttributeValue("","N"));
                                result.setJidh(restoreXML(pullParser.getAttributeValue("","H")));
                                AppContext.memberidMap.put(pullParser.getAttributeValue("","J"), pullParser.getAttributeValue("","I"));
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "getNewJid error "+e.getMessage());
            }
        }
        return result;
    }
    public static String[] getNewMemberid(IQ iq) {
        String[] result = new String[2];
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("jid".equals(name)) {
                                result[0] = pullParser.getAttributeValue("","J");
                                result[1] = pullParser.getAttributeValue("","I");
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "getNewMemberid error "+e.getMessage());
            }
        }
        return result;
    }

    /**
     * 解析获取最新的微语id
     */
    public static Microtalk getNewMicrotalk(IQ iq) {
        // The Microtalk object is created before parsing, so any non-empty child XML gives a
        // non-null result even if no id or url tag is found. Both urls are unescaped.
        Microtalk result = null;
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            result = new Microtalk();
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("id".equals(name)) {
                                result.setId(pullParser.nextText());
                            } else if ("uploadurl".equals(name)) {
                                result.setUploadUrl(restoreXML(pullParser.nextText()));
                            } else if ("downloadurl".equals(name)) {
                                result.setDownloadUrl(restoreXML(pullParser.nextText()));
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.i("im", "pull " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 解析获取最新的文件传输信息
     */
    public static Filetrans getNewFiletrans(IQ iq) {
        // As in getNewMicrotalk, any non-empty child XML gives a non-null Filetrans. Name, size
        // and date are kept as raw text, while urls are unescaped.
        Filetrans result = null;
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            result = new Filetrans();
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("id".equals(name)) {
                                result.setId(pullParser.nextText());
                            } else if ("uploadurl".equals(name)) {
                                result.setUploadUrl(restoreXML(pullParser.nextText()));
                            } else if ("downloadurl".equals(name)) {
                                result.setDownloadUrl(restoreXML(pullParser.nextText()));
                            } else if ("name".equals(name)) {
                                result.setName(pullParser.nextText());
                            } else if ("size".equals(name)) {
                                result.setSize(pullParser.nextText());
                            } else if ("date".equals(name)) {
                                result.setDate(pullParser.nextText());
                            } else if ("id_1".equals(name)) {
                                // The id_1 and uploadurl_1 tags fill the thumbnail fields, kept
                                // apart from the main file's id and upload url.
                                result.setThumbnailID(pullParser.nextText());
                            } else if ("uploadurl_1".equals(name)) {
                                result.setThumbnailUploadUrl(restoreXML(pullParser.nextText()));
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "getNewFiletrans error"+e.getMessage());
            }
        }
        return result;
    }

    /**
     * 解析群成员
     */
    public static String readNewGroupMember(IQ iq) {
        // Rebuilds the member list as a string of jid elements with an empty deptid and the J
        // attribute as text, e.g. J u1@srv gives <jid deptid="">u1@srv</jid>. Returns an empty
        // string when nothing matches.
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = pullParser.getName();
                            if ("jid".equals(name)) {
                                builder.append("<jid deptid=\"" + "" + "\">");
                                builder.append(pullParser.getAttributeValue("", "J"));
                                builder.append("</jid>");
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "readNewGroupMember error" + e.getMessage());
            }
        }
        return builder.toString();
    }

    /**
     * 解析群成员的jid集合
     */
    public static ArrayList<String> readNewMemberJidList(IQ iq) {
        // Collects the J attribute of each jid element in document order; a jid without J adds
        // null. The list is never null, and on a parse failure it holds what was collected up to
        // that point.
        ArrayList<String> listId = new ArrayList<String>();
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG: {
                            String name = pullParser.getName();
                            if ("jid".equals(name)) {
                                listId.add(pullParser.getAttributeValue("", "J"));
                            }
                            break;
                        }
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "readNewMemberJidList error"+e.getMessage());
            }
        }
        return listId;
    }

    /**
     * 获取群成员
     */
    public static ArrayList<RecentContacts> readNewGroupMembers(IQ iq) {
        ArrayList<RecentContacts> memberIds = new ArrayList<RecentContacts>();
        if (!StringUtils.isEmpty(iq.getChildElementXML())) {
            String xml = convertXML(iq.getChildElementXML());
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(new ByteArrayInputStream(xml.getBytes("utf-8")), "utf-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG: {
                            String name = pullParser.getName();
                            if ("jid".equals(name)) {
                                RecentContacts bean = new RecentContacts();
                                bean.setName(pullParser.getAttributeValue("","N"));
                                bean.setBare(pullParser.getAttributeValue("","J"));
                                bean.setJidm(pullParser.getAttributeValue("","M"));
                                bean.setMemberid(pullParser.getAttributeValue("","I"));
                                bean.filePath = restoreXML(pullParser.getAttributeValue("","H"));
                                memberIds.add(bean);
                            }
                            break;
                        }
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CMPLog.e("im", "readNewGroupMember error"+e.getMessage());
            }
        }
        return memberIds;
    }


    /**
     * Turns the five XML entities and &nbsp; back into characters, with &nbsp; becoming a plain
     * space. Numeric character references are left as they are, and empty input is returned
     * unchanged.
     */
    public static String restoreXML(String result) {
        if (!StringUtils.isEmpty(result)) {
            result = result.replace("&quot;", "\"");
            result = result.replace("&apos;", "\'");
            result = result.replace("&lt;", "<");
            result = result.replace("&gt;",">");
            result = result.replace("&nbsp;", " ");
            // &amp; is replaced last so that escaped entity text stays literal: &amp;lt; first
            // survives the &lt; pass unchanged, then becomes &lt;, not <.
            result = result.replace("&amp;", "&");
        }
        return result;
    }

    /**
     * Strips the resource part only when the last '/' comes after the last '@': u1@srv/mobile
     * becomes u1@srv, while a/b@srv stays as it is. Null or empty input is returned unchanged.
     */
    private static String deleteSuffix(String from) {
        if (StringUtils.isEmpty(from)) {
            return from;
        }
        StringBuilder result = new StringBuilder();
        if (from.contains("/") && from.lastIndexOf("/") > from.lastIndexOf("@")) {
            result.append(from.substring(0, from.lastIndexOf("/")));
        } else{
            result.append(from);
        }
        return result.toString();
    }

    /**
     * 获取成员头像缩略url集合，最多4个
     */
    public static List<String> getGroupMembersImageUrlList(String iqXML) {
        CMPLog.i("im", "getGroupMembersImageUrlList="+iqXML);
        // The list is never null; it holds at most four avatar paths, in the order their jid
        // elements appear.
        List<String> result = new ArrayList<String>();
        iqXML = convertXML(iqXML);
        try {
            // Uses a DOM parser instead of the pull parser; with entity-reference expansion off,
            // entity references are kept as reference nodes rather than replaced by their text.
            DocumentBuilderFactory domFactory=DocumentBuilderFactory.newInstance();
            domFactory.setExpandEntityReferences(false);
            DocumentBuilder db = domFactory.newDocumentBuilder();
            InputStream in = new ByteArrayInputStream(iqXML.getBytes("utf-8"));
            InputSource inStr = new InputSource(in);
            Document doc = db.parse(inStr);
            Element ele = doc.getDocumentElement();
            // getElementsByTagName returns every jid element under the root, at any depth, in
            // document order, so the paths kept are the first usable ones in the document.
            NodeList jidNodes = ele.getElementsByTagName("jid");
            for(int i=0;i<jidNodes.getLength();i++){
                Node jidNode = jidNodes.item(i);
                if(jidNode.getNodeType()==Node.ELEMENT_NODE){
                    Element element=(Element)jidNode;
                    String path = element.getAttribute("H");
                    if (!StringUtils.isEmpty(path)) {
                        path = restoreXML(path);
                        // A path containing the default placeholder image path is left out and
                        // only logged, so members without their own avatar do not use up one of
                        // the four slots.
                        if (!StringUtils.isEmpty(path) && !path.contains("/apps_res/v3xmain/images/personal/pic.gif")) {
                            result.add(path);
                        }else{
                            CMPLog.e("im", "getGroupMembersImageUrlList_result="+path);
                        }
                    }
                    // Stops scanning once four paths are collected; fewer are returned when the
                    // document holds fewer usable paths.
                    if (result != null && result.size() == 4) {
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // A parse failure is printed and swallowed, and the paths gathered before it are
            // returned, possibly none.
            e.printStackTrace();
        }
        return result;
    }



}
