/*
 * Plain stand-in for the com.dianju document viewer and signing SDK (DJContentView), which no
 * registry here serves. The document renderer and signing engine are not rebuilt: this view opens
 * the file it is given (reporting the load to the handler as message 10001, arg1 1 when the file
 * can be read and 0 otherwise), counts a PDF's pages with Android's PdfRenderer where it can, keeps
 * the values, page, action and pen that the app sets, draws the file's name and page, and saves by
 * copying the opened file. Its licence checks always refuse: verifyLic answers 0,
 * getLicOnline and httpLoginCanForword answer "refused".
 */
package com.dianju.showpdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DJContentView extends View {

    private static final String REFUSED = "refused";

    private final Map<String, String> values = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler;
    private File file;
    private int pageCount;
    private int currPage;
    private int currAction;
    private boolean useFingerWrite;
    private int penWidth;
    private int penColor;

    public DJContentView(Context context) {
        super(context);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
    }

    public void setMyhandler(Handler handler) {
        this.handler = handler;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public void setValueEx(String key, int type, int value, String text) {
        values.put(key, String.valueOf(value));
    }

    public void openFile(String path) {
        open(path);
    }

    public void openTempFile(String path) {
        open(path);
    }

    private void open(String path) {
        File f = path == null ? null : new File(path);
        boolean ok = f != null && f.isFile() && f.canRead();
        file = ok ? f : null;
        pageCount = ok ? countPages(f) : 0;
        currPage = 0;
        invalidate();
        if (handler != null) {
            Message msg = Message.obtain(handler, 10001);
            msg.arg1 = ok ? 1 : 0;
            msg.sendToTarget();
        }
    }

    private static int countPages(File f) {
        if (Build.VERSION.SDK_INT >= 21 && f.getName().toLowerCase().endsWith(".pdf")) {
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                return renderer.getPageCount();
            } catch (Exception | LinkageError ignored) {
                // counted as one page below
            }
        }
        return 1;
    }

    public int verifyLic(String lic) {
        return 0;
    }

    public String getLicOnline(String url, String name) {
        return REFUSED;
    }

    public String httpLoginCanForword(String url, String userName) {
        return REFUSED;
    }

    public void setUseFingerWrite(boolean useFingerWrite) {
        this.useFingerWrite = useFingerWrite;
    }

    public void setPenProp(int width, int color) {
        this.penWidth = width;
        this.penColor = color;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrPage() {
        return currPage;
    }

    public void changePage(int delta) {
        int next = currPage + delta;
        if (next >= 0 && next < pageCount) {
            currPage = next;
            invalidate();
        }
    }

    public int getCurrAction() {
        return currAction;
    }

    public void setCurrAction(int action) {
        this.currAction = action;
    }

    /** Notes are written by the signing engine, which is not rebuilt: there are none. */
    public String getNextNote(String userName, String nodeId) {
        return "";
    }

    public void delNode(String nodeId) {
    }

    public void freshPDF() {
        invalidate();
    }

    public void saveFile(String path) {
        if (file == null || path == null || path.isEmpty()) {
            return;
        }
        File target = new File(path);
        if (target.getAbsolutePath().equals(file.getAbsolutePath())) {
            return;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception ignored) {
            // nothing saved
        }
    }

    public void disposeResource() {
        file = null;
        values.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (file != null) {
            float y = paint.getTextSize() * 2;
            canvas.drawText(file.getName(), paint.getTextSize(), y, paint);
            canvas.drawText((currPage + 1) + " / " + pageCount, paint.getTextSize(), y * 2, paint);
        }
    }
}
