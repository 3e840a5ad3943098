/*
 * Builds TitledLinearLayout in plain activities after storing a server record in a fresh Realm
 * file, because the bar's colours and text style depend on that server's version. The tests check
 * that attributes set the texts and background, and that reset applies the colours for the version
 * and drops page colours. They also check the bar's height in landscape on normal and large
 * screens.
 */
package com.rentedex.cmp.libCommonTitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.ServerInfoManager;
import com.rentedex.cmp.m3_base.db.manager.serverinfo.entity.ServerInfo;
import com.rentedex.cmp.m3_base.db.module.CMPDefaultRealmModule;
import com.rentedex.cmp.m3_base.utils.DBUtils;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The title bar pages put on top: laid out from its attributes, coloured by the theme colour of
 * the server's version (ThemeColor), and collapsed in landscape on phones only (DeviceUtils.isPad).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FoundationTitledLinearLayoutTest {
    /**
     * Counts setUp calls so each test opens its own Realm file (title1.realm, title2.realm and so
     * on), keeping one test's data out of the next.
     */
    private static int run;
    private Activity activity;

    @Before
    public void setUp() {
        // Realm must be initialised before a configuration is built and set as the default.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(DBUtils.getRealmConfiguration("title" + (++run) + ".realm", new CMPDefaultRealmModule()));
        ServerInfoManager.resetServerInfo();
        server("3.1.0");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Stores a server with a fixed id and address. The tests vary only the version.
     */
    private static void server(String version) {
        ServerInfo server = new ServerInfo();
        server.setServerID("s1");
        server.setServerurl("http://127.0.0.1:8080/mobile_portal");
        server.setServerVersion(version);
        ServerInfoManager.setServerInfo(server);
    }

    @Test
    public void barShowsWhatItsAttributesSay() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Inbox")
                .addAttribute(R.attr.left_text, "Back")
                .addAttribute(R.attr.right_text, "Done")
                .addAttribute(R.attr.titleBackground, "@color/google_red")
                .build();
        TitledLinearLayout bar = new TitledLinearLayout(activity, attrs);

        assertEquals("Inbox", bar.getTitleTv().getText().toString());
        assertEquals(View.VISIBLE, bar.getBackTv().getVisibility());
        assertEquals("Back", bar.getBackTv().getText().toString());
        // The right text becomes the single child of the right container.
        TextView right = (TextView) bar.getRightLL().getChildAt(0);
        assertEquals("Done", right.getText().toString());
        assertEquals(1, bar.getRightLL().getChildCount());
        assertEquals(activity.getResources().getColor(com.rentedex.cmp.R.color.google_red),
                ((ColorDrawable) bar.getTitleBar().getBackground()).getColor());
        // A 7.0 SP3 server or later sets the bar's texts in bold.
        assertEquals(Typeface.BOLD, bar.getTitleTv().getTypeface().getStyle());
        assertEquals(Typeface.BOLD, right.getTypeface().getStyle());
        // Centered: both sides keep the wider of the back side and the right side.
        int dp14 = Math.round(14 * activity.getResources().getDisplayMetrics().density);
        // Padding both sides by the larger of back width plus 14 dp and right width plus 14 dp
        // keeps the title centred. For example, with back at 40 px and right at 60 px at density
        // 1, both paddings are 74.
        int expected = Math.max(bar.getBackLL().getMeasuredWidth() + dp14, bar.getRightLL().getMeasuredWidth() + dp14);
        assertEquals(expected, bar.getTitleTv().getPaddingLeft());
        assertEquals(expected, bar.getTitleTv().getPaddingRight());
    }

    @Test
    public void colourFollowsTheServersVersionAndPageColoursUntilReset() {
        // Version 2.8.0 takes the older colours: after reset, the back text is #3aadfb and the
        // title is black.
        server("2.8.0");
        TitledLinearLayout bar = new TitledLinearLayout(activity);
        bar.reset();
        assertEquals(Color.parseColor("#3aadfb"), bar.getBackTv().getCurrentTextColor());
        assertEquals(Color.BLACK, bar.getTitleTv().getCurrentTextColor());

        // A page sets its own colours; a colour that does not parse changes nothing.
        bar.setDefBgColor("#ff0000");
        // This colour does not parse, so the red set just before stays. A page colour also hides
        // the divider.
        bar.setDefBgColor("red-ish");
        assertEquals(Color.RED, ((ColorDrawable) bar.getTitleBar().getBackground()).getColor());
        assertEquals(View.GONE, bar.getDivider().getVisibility());

        // On version 3.1.0, reset drops the page's red: the background becomes white, the back
        // text becomes #297ffb, and the divider shows again.
        server("3.1.0");
        bar = new TitledLinearLayout(activity);
        bar.setDefBgColor("#ff0000");
        bar.reset();
        assertEquals(Color.parseColor("#297ffb"), bar.getBackTv().getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getTitleBar().getBackground()).getColor());
        assertEquals(View.VISIBLE, bar.getDivider().getVisibility());
    }

    @Test
    public void landscapeCollapsesTheBarOnPhonesButNotOnPads() {
        // A normal-size screen in landscape. The bar's height becomes 0 once the bar is placed in
        // the activity.
        RuntimeEnvironment.setQualifiers("normal-land");
        Activity phone = Robolectric.buildActivity(Activity.class).setup().get();
        TitledLinearLayout bar = new TitledLinearLayout(phone);
        phone.setContentView(bar);
        assertEquals(0, bar.getTitleBar().getLayoutParams().height);

        // A large screen in landscape: the height stays positive after the bar is attached.
        RuntimeEnvironment.setQualifiers("large-land");
        Activity pad = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new TitledLinearLayout(pad);
        // Read before setContentView, so the comparison shows that attaching leaves the height
        // unchanged.
        int height = bar.getTitleBar().getLayoutParams().height;
        pad.setContentView(bar);
        assertTrue(height > 0);
        assertEquals(height, bar.getTitleBar().getLayoutParams().height);
    }
}
