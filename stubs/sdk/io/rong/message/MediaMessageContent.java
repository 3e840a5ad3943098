/*
 * Stand-in for the RongCloud IM SDK's media message base (io.rong.message.MediaMessageContent):
 * a local path, a remote url, a name and an extra.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Reads and writes the shared media fields plus user info for subclasses' JSON through readMedia
 * and writeMedia; a JSON failure in writeMedia becomes IllegalArgumentException.
 */
public abstract class MediaMessageContent extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private String name;
    private String extra;

    protected MediaMessageContent() {
    }

    void readMedia(JSONObject json) {
        String local = json.optString("localPath", null);
        String remote = json.optString("remoteUrl", null);
        localPath = local == null ? null : Uri.parse(local);
        mediaUrl = remote == null ? null : Uri.parse(remote);
        name = json.optString("name", null);
        extra = json.optString("extra", null);
        Json.readUser(this, json);
    }

    JSONObject writeMedia(Object... more) {
        JSONObject json = Json.withUser(this, more);
        try {
            json.putOpt("localPath", localPath == null ? null : localPath.toString());
            json.putOpt("remoteUrl", mediaUrl == null ? null : mediaUrl.toString());
            json.putOpt("name", name);
            json.putOpt("extra", extra);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public Uri getLocalPath() { return localPath; }
    public void setLocalPath(Uri localPath) { this.localPath = localPath; }
    public Uri getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(Uri mediaUrl) { this.mediaUrl = mediaUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
