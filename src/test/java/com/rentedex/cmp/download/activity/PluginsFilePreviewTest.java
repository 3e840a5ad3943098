/*
 * Opens CMPFilePreviewActivity under Robolectric with a JSON parameter that names a local file,
 * then checks the screen. It shows the file name and an open button, because the file is already
 * on disk. A print button appears for a PDF but is hidden for a DOC. Without the parameter, the
 * activity shows a parameter-error toast and finishes.
 */
package com.rentedex.cmp.download.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PluginsFilePreviewTest {

    /**
     * Writes a zero-filled file of 2048 bytes into the app's files folder, so the preview finds a
     * real local file that is not empty.
     */
    private static CMPFilePreviewActivity preview(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        // The extra is JSON text holding the file's absolute path with isShowPrintBtn set to true.
        // The file's type therefore alone decides the print button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMPFilePreviewActivity.class)
                .putExtra(CMPFilePreviewActivity.C_sCMPFilePre_H5_Par,
                        "{\"filePath\":\"" + file.getAbsolutePath() + "\",\"isShowPrintBtn\":true}");
        return Robolectric.buildActivity(CMPFilePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void aLocalFileIsShownReadyToOpenAndOnlyAPrintableOneOffersPrinting() throws Exception {
        CMPFilePreviewActivity pdf = preview("plan.pdf");
        assertEquals("plan.pdf", ((TextView) pdf.findViewById(R.id.rc_ac_tv_file_name)).getText().toString());
        assertEquals(pdf.getString(R.string.rc_ac_file_download_open_file_btn),
                ((Button) pdf.findViewById(R.id.rc_ac_btn_download_button)).getText().toString());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.rc_ac_btn_print_button).getVisibility());

        // The request still has isShowPrintBtn set to true, yet a .doc file hides printing.
        CMPFilePreviewActivity doc = preview("plan.doc");
        assertEquals(View.GONE, doc.findViewById(R.id.rc_ac_btn_print_button).getVisibility());
    }

    @Test
    public void withoutItsParametersThePreviewSaysSoAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMPFilePreviewActivity.class);
        // No extra is given at all. Setup still completes, then the activity shows the toast and
        // finishes.
        CMPFilePreviewActivity preview = Robolectric.buildActivity(CMPFilePreviewActivity.class, intent).setup().get();
        assertEquals(preview.getString(R.string.param_error), ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }
}
