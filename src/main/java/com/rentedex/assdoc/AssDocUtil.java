/*
 * Builds a chat message describing an office item from a JSON string and sends it through RongIM,
 * using one shared instance. A caller first calls obtain with the conversation target, its type
 * and the hosting fragment. obtain stores these along with the current user's name.
 * sendAssDocMessage then reads that state to address the message and build its push text, and
 * finally inserts the message into the local data source. The fragment is held only weakly, so
 * this instance does not keep it alive.
 */
package com.rentedex.assdoc;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.rentedex.cmp.R;
import com.rentedex.cmp.SpeechApp;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.ui.main.conversation.dao.RongDataSourceProvide;
import com.rentedex.rongyun.activity.ConversationHolder;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AssDocUtil {
    private Context context;
    private String  userName;
    private String              mAssDocMessage;
    private String              mTargetId;
    private Conversation.ConversationType    mConversationType;

    /**
     * Static, so every call shares it and each obtain replaces it; sendAssDocMessage and
     * getMyActivity both read it.
     */
    private static WeakReference<Fragment> fragmentWeakReference;
    //1.用一个静态的对象引用来保存创建好的单例模式对象
    private static AssDocUtil ourInstance;

    //2.做一个静态的方法来创建自身类的实现对象
    public static AssDocUtil getInstance ( ) {

        //这里判断的是静态对象
        if ( ourInstance == null ) {
            //同步代码块
            synchronized (AssDocUtil.class) {
                // The second check inside the lock stops two threads that both passed the outer
                // check from each creating an instance.
                if ( ourInstance == null ) {
                    ourInstance = new AssDocUtil ( );
                }
            }
        }
        return ourInstance;
    }

    //3.将构造函数声明为私有的
    private AssDocUtil ( ) {
        // Uses the application context rather than an activity, so the long-lived instance holds
        // no activity; it is used only to look up app-name strings.
        context = SpeechApp.getInstance ( ).getApplicationContext ( );
    }

    public void obtain ( String mTargetId , Conversation.ConversationType mConversationType , Fragment fragment ) {
        fragmentWeakReference = new WeakReference<> ( fragment );
        this.mTargetId = mTargetId;
        this.mConversationType = mConversationType;
        UserInfo userInfo = CMPUserInfoManager.getUserInfo ( );
        // With no stored user, the target and type are still saved, but userName keeps its
        // previous value, which is null on first use.
        if ( null == userInfo ) {
            return;
        }
        userName = userInfo.getUserName ( );
    }

    public Activity getMyActivity ( ) {
        return fragmentWeakReference.get ( ).getActivity ( );
    }


    public String getAssDocMessage () {
        return mAssDocMessage;
    }

    public void setAssDocMessage ( String mAssDocMessage ) {
        this.mAssDocMessage = mAssDocMessage;
    }


    /**
     * 发送轻办公信息
     */
    public void sendAssDocMessage ( final String jsonStr ) {
        if ( TextUtils.isEmpty ( jsonStr ) )
            return;
        JSONObject json = null;
        try {
            json = new JSONObject ( jsonStr );
            AssDocMessage assDocMessage = new AssDocMessage ( );
            assDocMessage.setMessageType ( AssDocConcant.MESSAGE_TYPE_1 );
            // The full input JSON is kept as the goto parameter, so the receiver gets every field
            // and not just the ones copied below.
            assDocMessage.setGotoParam ( jsonStr );
            // Each known type maps its own JSON keys onto sender, date and content; for "docFile",
            // for example, content comes from fr_name. Any other type leaves these unset, but the
            // message is still built and sent.
            String type = json.optString ( "type" );
            if ( "collaboration".equals ( type ) ) {
                assDocMessage.setAppId ( AssDocConcant.appId_1 );
                assDocMessage.setAppName ( context.getString ( R.string.assdoc_collaboration ) );
                assDocMessage.setSenderName ( json.optString ( "startMemberName" ) );
                assDocMessage.setSendDate ( json.optString ( "createDate" ) );
                assDocMessage.setContent ( json.optString ( "subject" ) );
            } else if ( "edoc".equals ( type ) ) {
                assDocMessage.setAppId ( AssDocConcant.appId_4 );
                assDocMessage.setAppName ( context.getString ( R.string.assdoc_edoc ) );
                assDocMessage.setSenderName ( json.optString ( "createPerson" ) );
                assDocMessage.setSendDate ( json.optString ( "createDate" ) );
                // If "summary" is absent, optJSONObject returns null and this call throws; the
                // generic catch swallows it, so nothing is sent or stored.
                assDocMessage.setContent ( json.optJSONObject ( "summary" ).optString ( "subject" ) );
            } else if ( "docFile".equals ( type ) ) {
                assDocMessage.setAppId ( AssDocConcant.appId_3 );
                assDocMessage.setAppName ( context.getString ( R.string.assdoc_doc ) );
                assDocMessage.setSenderName ( json.optString ( "fr_create_username" ) );
                assDocMessage.setSendDate ( json.optString ( "fr_create_time" ) );
                assDocMessage.setContent ( json.optString ( "fr_name" ) );
            }
            Message myMessage = Message.obtain ( mTargetId , mConversationType , assDocMessage );
            myMessage.setMessageDirection ( Message.MessageDirection.SEND );

            // Private chats push "userName:[appName]". Other conversation types add the fragment's
            // conversation title, as in "user(Team):[Doc]", but only when the fragment is a
            // ConversationHolder. Otherwise RongIM sends nothing, yet the local insert below still
            // runs.
            if ( mConversationType == Conversation.ConversationType.PRIVATE ) {
                RongIM.getInstance ( ).sendMessage ( myMessage , userName + ":[" + assDocMessage.getAppName ( ) + "]" , ( String ) null , ( IRongCallback.ISendMessageCallback ) null );
            } else {
                if ( fragmentWeakReference.get ( ) instanceof ConversationHolder ) {
                    RongIM.getInstance ( ).sendMessage ( myMessage , userName + "(" + ( ( ConversationHolder ) fragmentWeakReference.get ( ) ).getConversationTitle ( ) + "):[" + assDocMessage.getAppName ( ) + "]" , ( String ) null , ( IRongCallback.ISendMessageCallback ) null );
                }
            }
            //本地插入这条消息
            RongDataSourceProvide.addRongMessage ( myMessage , 0 );
        } catch ( JSONException e ) {
            e.printStackTrace ( );
        } catch ( Exception e ) {
            e.printStackTrace ( );
        }
    }
}
