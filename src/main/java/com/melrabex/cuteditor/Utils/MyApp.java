package com.melrabex.cuteditor.Utils;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for the code that has no activity at hand.
 */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
