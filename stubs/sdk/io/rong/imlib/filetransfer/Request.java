/*
 * Stand-in for the RongCloud IM SDK's file transfer request (io.rong.imlib.filetransfer.Request): a
 * method, url and file that a subclass sends, reporting to its callback.
 */
package io.rong.imlib.filetransfer;

public abstract class Request {
    protected Configuration configuration;
    protected RequestCallBack requestCallBack;
    public String method;
    public String url;
    public String fileName;
    public Object tag;
    public volatile boolean terminated;

    public Request(Configuration configuration, RequestCallBack requestCallBack) {
        this.configuration = configuration;
        this.requestCallBack = requestCallBack;
    }

    public abstract String getContentType();

    public abstract long getContentLength();

    public abstract String getFormData();

    public abstract String getBoundary();

    public abstract FtConst.MimeType getMimeType();

    public abstract void sendRequest();

    public abstract String getUploadedUrl(String extra);
}
