/*
 * Shows a kiosk banner page: a background image from a passed settings bean (or a bundled default)
 * and, when a video URL is passed, a looping video above it. onCreateView inflates the layout,
 * binds the views and then runs process, which reads the arguments, swaps the remote video URL for
 * a saved SD card copy when one exists, starts playback and then loads the image. When a video is
 * present the image is dimmed through the shared mIsVideo flag, which must be set before
 * initBanner runs. A missing video is queued on one static download queue, so a later instance can
 * play the local file.
 */
package com.eldalin.onkioskqsr.ui.fragment;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.entity.reqandresp.MultyFileSettingBean;
import com.eldalin.onkioskqsr.ui.bitmapTransform.ResizeTransform;
import com.eldalin.onkioskqsr.util.SDCardUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.squareup.picasso.Picasso;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;

public class LogoPagerFragment extends UmengFragment {

    private View mView;

    private ImageView mImgLogoView;

    private ProgressBar mLoadingProgressBar;

    /**
     * Container of the video view; it is hidden when there is no video and resized to 40% of the
     * screen height when there is.
     */
    private View mVideoLayout;

    /**
     * Set only in process, when a non-empty videoUrl argument is given; read by initVideo,
     * initBanner and loadByImgUrl.
     */
    private boolean mIsVideo = false;

    /**
     * Starts as the remote address from the arguments and is replaced by the absolute local path
     * when downLoadVideo finds a non-empty saved file.
     */
    private String mVideoUrl;

    private String mVideoName;

    private UniversalVideoView mVideoView;

    /**
     * Playback position captured in onPause and restored in onResume; it stays 0 until the
     * fragment is paused while playing, and 0 means no seek.
     */
    private int mSeekPosition;

    private UniversalMediaController mMediaController;

    /**
     * Static, so one queue is created lazily on the first download and then shared by every
     * instance of this fragment for the life of the process.
     */
    private static DownloadQueue sDownloadQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_logo_pager, container, false);

        this.mView = view;

        initView(view);

        initEvent();

        process();

        return view;
    }


    private void initView(View view) {
        mImgLogoView = (ImageView) view.findViewById(R.id.ivLogo);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
        mVideoLayout = view.findViewById(R.id.video_layout);

        mVideoView = (UniversalVideoView) view.findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) view.findViewById(R.id.media_controller);
    }

    private void initEvent() {
    }

    private void process() {
        if (this.getArguments() != null) {
            Bundle bundle = this.getArguments();
            MultyFileSettingBean.DatasBean multiBean = null;
            // The bean is optional; without it initBanner falls back to the bundled default
            // background.
            if (bundle.getSerializable("bean") != null) {
                multiBean = (MultyFileSettingBean.DatasBean) bundle.getSerializable("bean");
            }
            mVideoUrl =bundle.getString("videoUrl");
            mVideoName =bundle.getString("videoName");
            if (!TextUtils.isEmpty(mVideoUrl)){

                mIsVideo = true;

                //check if the video is in SDCard
                downLoadVideo();
            }
            // downLoadVideo must run first, because it may rewrite mVideoUrl to the local path
            // that initVideo hands to the player.
            initVideo();
            initBanner(multiBean);
        }else{
            // Without arguments there is no video, so the video layout is hidden and the default
            // background is shown.
            initVideo();
            initBanner(null);
        }
    }

    /**
     * Download video to wait for player
     */
    private void downLoadVideo() {
        // Without an SD card nothing is saved and the remote URL is streamed as given.
        if (SDCardUtils.isSDCardEnable()){
            String fileDir = SDCardUtils.getSDCardPath();
            // The file name is appended directly to the directory string, with no separator added
            // between them.
            File f = new File(fileDir + mVideoName);
            // File.length returns 0 both for a missing file and for an empty one, so either case
            // queues a fresh download; this instance still streams the remote URL meanwhile, and
            // only a later one picks up the saved file.
            if (f.length()==0){
                DownloadRequest downloadRequest = NoHttp.createDownloadRequest(mVideoUrl, fileDir, mVideoName, true, false);
                if (sDownloadQueue == null) {
                    sDownloadQueue = NoHttp.newDownloadQueue();
                }
                // The request is queued with what code 0; only onFinish reacts, by logging, and
                // the other callbacks are left empty.
                sDownloadQueue.add(0, downloadRequest, new DownloadListener() {
                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount) {

                    }

                    @Override
                    public void onFinish(int what, String filePath) {
                        Log.i("txg","下载完成");
                    }

                    @Override
                    public void onDownloadError(int what, Exception exception) {

                    }

                    @Override
                    public void onCancel(int what) {

                    }
                });
            }else{
                // A non-empty saved copy is played from disk instead of from the network.
                mVideoUrl = f.getAbsolutePath();
            }
        }
    }

    /**
     * Load logo wallpaper
     */
    private void initBanner(MultyFileSettingBean.DatasBean multiBean) {
        // A bean means a configured image URL; otherwise the bundled default is decoded through
        // Utils.readBitMap and set directly.
        if (multiBean!=null){
            loadByImgUrl(multiBean.getMultiFileUrl());
        }else {
            Bitmap bitmap = Utils.readBitMap(getActivity(), R.drawable.shop_def_bg);
            mImgLogoView.setImageBitmap(bitmap);
            if (mIsVideo) {
                // ImageView.setAlpha(int) uses the 0 to 255 image alpha range, so 50 leaves the
                // background faint behind the video.
                mImgLogoView.setAlpha(50);
            }
        }
    }

    /**
     * Initialize the player
     */
    private void initVideo() {
        if (mIsVideo){
            mVideoLayout.setVisibility(View.VISIBLE);
            // Sizing is posted so it runs later on the UI thread, once the layout is attached and
            // its layout params can be changed.
            setVideoHeight();
            loadByVideo(mVideoUrl);
        }else {
            mVideoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set the video size
     */
    private void setVideoHeight() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
                // 0.8 / 2 gives 40% of the screen height: on a 1920 pixel tall display the layout
                // becomes 768 pixels high, and its width matches the full screen width.
                layoutParams.height =  (int)(dm.heightPixels*0.8/2);
                layoutParams.width =  dm.widthPixels;
                mVideoLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Load by video
     *
     * @param videoUrl video address
     */
    private void loadByVideo(String videoUrl) {
        mVideoView.setVideoPath(videoUrl);
        mVideoView.requestFocus();
        // Restarting on completion makes the video loop for as long as the fragment shows it.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoView != null){
                    mVideoView.start();
                }
            }
        });
        // Playback starts right away; the callback below hides the progress bar on start and when
        // buffering ends, and shows it while buffering.
        mVideoView.start();

        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                Log.i("txg", "onStart");
                mLoadingProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {
                Log.i("txg", "onBufferingStart");
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {
                Log.i("txg", "onBufferingEnd");
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void loadByImgUrl(String imgUrl) {
        // An empty URL leaves the image view unchanged; otherwise Picasso sizes the image to the
        // view through fit, applies ResizeTransform and shows the default background both while
        // loading and on error.
        if (!TextUtils.isEmpty(imgUrl)){
            Picasso.with(getActivity()).load(imgUrl).
                    fit()
                    .transform(new ResizeTransform())
                    .placeholder(R.drawable.shop_def_bg)
                    .error(R.drawable.shop_def_bg)
                    .into(mImgLogoView);
        }

        // Same dimming as in initBanner, applied whether or not a URL was given.
        if (mIsVideo) {
            mImgLogoView.setAlpha(50);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only when the video is actually playing, so a pause while stopped
        // keeps the previous value.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The progress bar is shown on every resume and hidden again once the player reports a
        // start or the end of buffering.
        mLoadingProgressBar.setVisibility(View.VISIBLE);

        if (mVideoView != null) {
            // A zero position skips the seek.
            if (mSeekPosition > 0) {
                mVideoView.seekTo(mSeekPosition);
            }
            mVideoView.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
