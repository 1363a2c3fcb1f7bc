package com.quasavex.licensing;

import android.content.Context;

/**
 * The application's Context for licence code that runs without one (the activation result and
 * the alarm scheduling).
 */
public class ApplicationContext {

    private static Context context;

    public static Context get() {
        if (context == null) {
            try {
                // the running Application, as the framework holds it
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return context;
    }
}
