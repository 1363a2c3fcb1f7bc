// Stand-in for the UniversalVideoView library's player view: android.widget.VideoView that also
// reports start, pause and buffering to a VideoViewCallback.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        /**
         * Never called in this stub, which has no fullscreen switching; the library's own view
         * reports fullscreen changes through this method.
         */
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback mCallback;
    private MediaPlayer mMediaPlayer;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VideoView calls start() again once prepared when start() was asked for earlier, so
        // onStart is reported when playback really begins.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    mCallback.onBufferingStart(mp);
                else if (mCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    mCallback.onBufferingEnd(mp);
                return false;
            }
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        if (mCallback != null && mMediaPlayer != null)
            mCallback.onStart(mMediaPlayer);
    }

    @Override
    public void pause() {
        super.pause();
        if (mCallback != null && mMediaPlayer != null)
            mCallback.onPause(mMediaPlayer);
    }
}
