/*
 * Checks the tel plugin and the CallPhone plugin. syncToLocal shows a confirm dialog with the
 * tel_message text; confirming answers the page and opens the system contact insert form filled in
 * from the card, while cancelling does neither. findPhoneNumber runs against a fake contacts
 * provider, registered with the shadow content resolver, that returns two people and builds each
 * phone number from the query's selection.
 */
package com.rentedex.cmp.plugins.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.plugins.PluginsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsTelTest {
    /**
     * One card with name, mobile, email and office phone; the office number is expected as the
     * form's secondary phone.
     */
    private static final String CARD = "[{\"name\":\"Li Lei\",\"mobilePhone\":\"13800000000\",\"email\":\"li@x.cn\",\"officePhone\":\"010-1\"}]";

    /**
     * Runs pending main-thread work so the dialog is shown, then checks that it carries the tel
     * prompt text before returning it.
     */
    private static MaterialDialog ask(PluginsPage page, String id) {
        PluginsPage.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.activity.getString(R.string.tel_message), dialog.getContentView().getText().toString());
        return dialog;
    }

    @Test
    public void savingACardOpensTheContactFormFilledIn() throws Exception {
        PluginsPage page = PluginsPage.open();

        String id = page.send("CMPTelPlugin", "syncToLocal", CARD);
        ask(page, id).getActionButton(DialogAction.POSITIVE).performClick();

        // Only the first character is checked: the success letter.
        assertEquals("S", page.answer(id).substring(0, 1));
        Intent form = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, form.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, form.getData());
        assertEquals("Li Lei", form.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13800000000", form.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("010-1", form.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
    }

    @Test
    public void cancellingSavesNothing() throws Exception {
        PluginsPage page = PluginsPage.open();

        String id = page.send("CMPTelPlugin", "syncToLocal", CARD);
        // After a cancel the page gets no answer at all rather than a failure, so answered stays
        // false.
        ask(page, id).getActionButton(DialogAction.NEGATIVE).performClick();

        assertNull(shadowOf(page.activity).getNextStartedActivity());
        assertFalse(page.answered(id));
    }

    @Test
    public void pageFindsTheNumberOfAContact() throws Exception {
        // The device's contacts: two people, each with one number.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // Any query on the contacts list returns both people; every other query is treated as
            // a phone lookup.
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                    MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                    people.addRow(new Object[]{"7", "Han Meimei"});
                    people.addRow(new Object[]{"8", "Li Lei"});
                    return people;
                }
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                // The number is the fixed prefix plus whatever follows '=' in the selection, so
                // the expected 13800000008 shows the lookup used contact id 8.
                phones.addRow(new Object[]{"1380000000" + selection.substring(selection.indexOf('=') + 1)});
                return phones;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // Reading contacts needs READ_CONTACTS, so it is granted before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PluginsPage page = PluginsPage.open();

        // Only the person named in phonename has id 8, and the answer is S followed by a one-entry
        // array.
        assertEquals("S[{\"phonenumber\":\"13800000008\"}]", page.call("CallPhone", "findPhoneNumber", "[{\"phonename\":\"Li Lei\"}]"));
    }
}
