// Small stand-in for the ijkplayer library (no package registry serves it), written for this
// project: only the members the app calls. Playback is handed to android.media.MediaPlayer;
// the native-library calls and the player options do nothing.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * 播放器: 包装 android.media.MediaPlayer。Like the real player it starts by itself once prepared
 * (its "start-on-prepared" default) and takes start/pause/seek/position calls made while it is
 * still preparing without failing.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3; // prepared, started, paused or completed
    private static final int STATE_STOPPED = 4;
    private static final int STATE_RELEASED = 5;

    private final MediaPlayer mPlayer;
    private int mState = STATE_IDLE;
    private boolean mStartOnPrepared = true;
    private long mSeekOnPrepared = -1;
    private float mSpeed = 1.0f;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;

    public IjkMediaPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // stop/reset/release while preparing: the late callback is dropped
                if (mState != STATE_PREPARING) {
                    return;
                }
                mState = STATE_PREPARED;
                if (mSeekOnPrepared >= 0) {
                    mPlayer.seekTo((int) mSeekOnPrepared);
                    mSeekOnPrepared = -1;
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (mStartOnPrepared && mState == STATE_PREPARED) {
                    start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
    }

    /** 原生库: 这里没有原生库, 什么也不做 */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** 原生库: 什么也不做 */
    public static void native_profileBegin(String libName) {
    }

    /** 播放器选项: MediaPlayer 没有对应的设置, 什么也不做 */
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mPlayer.setDataSource(path);
        mState = STATE_INITIALIZED;
    }

    public void _prepareAsync() throws IllegalStateException {
        mState = STATE_PREPARING;
        mPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        if (mState == STATE_PREPARING) {
            mStartOnPrepared = true;
        } else if (mState == STATE_PREPARED && !mPlayer.isPlaying()) {
            // 已在播放时什么也不做, as with the real player (a second MediaPlayer.start would
            // restart the position count under Robolectric)
            mPlayer.start();
            applySpeed();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mState == STATE_PREPARING) {
            mStartOnPrepared = false;
        } else if (mState == STATE_PREPARED) {
            mPlayer.pause();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mState == STATE_PREPARED) {
            mPlayer.stop();
        }
        if (mState == STATE_PREPARING || mState == STATE_PREPARED) {
            mState = STATE_STOPPED;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (mState == STATE_PREPARING) {
            mSeekOnPrepared = msec;
        } else if (mState == STATE_PREPARED) {
            mPlayer.seekTo((int) msec);
        }
    }

    @Override
    public void reset() {
        mPlayer.reset();
        mState = STATE_IDLE;
        mStartOnPrepared = true;
        mSeekOnPrepared = -1;
    }

    @Override
    public void release() {
        mPlayer.release();
        mState = STATE_RELEASED;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mState != STATE_RELEASED) {
            mPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 播放速度, 1.0f 为正常速度。It takes effect on the playing player (PlaybackParams, API 23+);
     * set at another time it is kept for the next start.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mState == STATE_PREPARED && mPlayer.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // A non-zero speed also starts the player, so it is only set on a playing one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPlayer.isPlaying()) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PREPARED && mPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        if (mState == STATE_PREPARED || mState == STATE_STOPPED) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mState == STATE_PREPARED || mState == STATE_STOPPED) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }
}
