// Small stand-in for the ijkplayer library (no package registry serves it), written for this
// project: only the members the app calls. Playback is handed to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import java.io.IOException;

/**
 * 播放器接口: the calls the app makes on a player, and the listeners it sets.
 */
public interface IMediaPlayer {

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void seekTo(long msec) throws IllegalStateException;

    void reset();

    void release();

    void setVolume(float leftVolume, float rightVolume);

    boolean isPlaying();

    /** 当前播放位置, 毫秒 */
    long getCurrentPosition();

    /** 总时长, 毫秒 */
    long getDuration();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
