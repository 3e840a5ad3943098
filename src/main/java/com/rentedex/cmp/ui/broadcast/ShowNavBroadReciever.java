/*
 * Receives navigation-bar broadcasts and maps the intent's "type" extra onto a NavBarLinserer
 * callback, passing along the extras that type needs. The main screen must register itself through
 * setNavBarLinserer before broadcasts can have any effect; until then, and for unknown types, the
 * broadcast is dropped. The constants are the accepted "type" values.
 */
package com.rentedex.cmp.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 主界面导航条的广播（action "CMP.ShowNavBroadReciever"）：按 type 转给主界面处理
 */
public class ShowNavBroadReciever extends BroadcastReceiver {
    public static final String C_sShowNavBroadReciever_Type_Show = "CMP.ShowNavBroadReciever_show";
    public static final String C_sShowNavBroadReciever_Type_Close = "CMP.ShowNavBroadReciever_close";
    public static final String C_sShowNavBroadReciever_Type_CloseStart = "CMP.ShowNavBroadReciever_closeStart";
    public static final String C_sShowNavBroadReciever_Type_LoadStartPic = "CMP.ShowNavBroadReciever_loadStartPic";
    public static final String C_sShowNavBroadReciever_Type_Badge = "CMP.ShowNavBroadReciever_badge";
    public static final String C_sShowNavBroadReciever_Type_DefaulIndex = "CMP.ShowNavBroadReciever_defaultIndex";
    public static final String C_sShowNavBroadReciever_Type_AddMask = "CMP.ShowNavBroadReciever_addMask";
    public static final String C_sShowNavBroadReciever_Type_RemoveMask = "CMP.ShowNavBroadReciever_removeMask";

    /**
     * Set by the main screen; while it is null every broadcast is ignored.
     */
    private NavBarLinserer navBarLinserer;

    public void setNavBarLinserer(NavBarLinserer navBarLinserer) {
        this.navBarLinserer = navBarLinserer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        // A missing type would make the string switch throw, so it is rejected together with a
        // missing listener.
        if (navBarLinserer == null || type == null) {
            return;
        }
        switch (type) {
            case C_sShowNavBroadReciever_Type_Show:
                // The hideIds extra is handed on unchanged and may be null.
                navBarLinserer.showButtonNavBar(intent.getStringExtra("hideIds"));
                break;
            case C_sShowNavBroadReciever_Type_Close:
                navBarLinserer.closeButtonNavBar();
                break;
            case C_sShowNavBroadReciever_Type_CloseStart:
                navBarLinserer.closeStart();
                break;
            case C_sShowNavBroadReciever_Type_LoadStartPic:
                navBarLinserer.loadStartPic();
                break;
            case C_sShowNavBroadReciever_Type_Badge:
                // A missing "show" extra counts as false, so the badge is hidden.
                navBarLinserer.setBadge(intent.getStringExtra("appID"), intent.getBooleanExtra("show", false));
                break;
            case C_sShowNavBroadReciever_Type_DefaulIndex:
                // The app ID string is passed as the default index.
                navBarLinserer.setDefaultIndex(intent.getStringExtra("appID"));
                break;
            case C_sShowNavBroadReciever_Type_AddMask:
                // The color extra is passed through as a string, unparsed, and may be null.
                navBarLinserer.addMask(intent.getStringExtra("color"));
                break;
            case C_sShowNavBroadReciever_Type_RemoveMask:
                navBarLinserer.removeMask();
                break;
            // Types not listed above are ignored without an error.
            default:
                break;
        }
    }

    /**
     * 主界面对导航条广播的处理
     */
    public interface NavBarLinserer {
        /**
         * Each method matches one "type" constant of the broadcast.
         */
        void closeStart();

        void closeButtonNavBar();

        void showButtonNavBar(String type);

        void setBadge(String appId, boolean isshow);

        void setDefaultIndex(String index);

        void loadStartPic();

        void addMask(String color);

        void removeMask();
    }
}
