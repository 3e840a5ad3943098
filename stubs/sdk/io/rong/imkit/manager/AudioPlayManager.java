/*
 * Stand-in for the RongCloud IM kit's voice player (io.rong.imkit.manager.AudioPlayManager): plays
 * a voice message's file with MediaPlayer.
 */
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private MediaPlayer player;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public void startPlay(Context context, Uri uri) {
        stopPlay();
        player = MediaPlayer.create(context, uri);
        if (player != null) player.start();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
