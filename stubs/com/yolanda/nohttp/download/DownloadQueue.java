// Stand-in for the NoHttp library (com.yolanda.nohttp.download): runs downloads on worker threads
// and delivers the listener callbacks on the main thread.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadQueue {

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NoHttp-DownloadQueue");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Downloads added here cannot be cancelled, so onCancel is never called, unlike NoHttp, whose
     * queue can cancel a download and then reports it through onCancel.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(what, request, listener);
                } catch (final Exception e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(what, e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads into fileName + ".nohttp" and renames it to fileName once complete.
     */
    private void download(final int what, DownloadRequest request, final DownloadListener listener) throws IOException {
        File folder = new File(request.mFileFolder);
        folder.mkdirs();
        final File target = new File(folder, request.mFileName);
        if (target.exists()) {
            if (request.mIsDeleteOld) {
                target.delete();
            } else {
                postFinish(what, target, listener);
                return;
            }
        }
        File temp = new File(folder, request.mFileName + ".nohttp");
        long range = request.mIsRange && temp.exists() ? temp.length() : 0;
        if (range > 0)
            request.setHeader("Range", "bytes=" + range + "-");

        HttpURLConnection connection = request.connect();
        try {
            int code = connection.getResponseCode();
            if (code >= 400)
                throw new IOException("Download failed, HTTP " + code + ": " + connection.getURL());
            final Headers headers = new Headers(connection);
            final boolean isResume = code == 206;
            final long rangeSize = isResume ? range : 0;
            int length = connection.getContentLength();
            final long allCount = length < 0 ? 0 : rangeSize + length;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, isResume, rangeSize, headers, allCount);
                }
            });

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp, isResume);
            try {
                byte[] buffer = new byte[8192];
                long done = rangeSize;
                int lastProgress = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (allCount > 0) {
                        final int progress = (int) (done * 100 / allCount);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(what, progress, allCount);
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(target))
            throw new IOException("Can't rename " + temp + " to " + target);
        postFinish(what, target, listener);
    }

    private void postFinish(final int what, final File file, final DownloadListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(what, file.getAbsolutePath());
            }
        });
    }
}
