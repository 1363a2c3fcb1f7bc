/*
 * Chains a process-wide uncaught-exception handler. init records the existing default handler and
 * installs this one. Each crash is logged, written as a stack trace to a timestamped file, and
 * then passed on to the recorded handler. init must run before any crash, because saveCrashInfo
 * needs the stored context.
 */
package com.eldalin.onkioskqsr.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：记录日志并把堆栈写入 files/crash 目录，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // The file is written before delegating, because the default handler usually ends the
        // process.
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        PrintWriter writer = null;
        try {
            // One file per crash, named by epoch milliseconds, for example crash-1000.log.
            writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e(TAG, "save crash info failed", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
