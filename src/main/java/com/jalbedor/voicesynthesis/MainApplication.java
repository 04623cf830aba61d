package com.jalbedor.voicesynthesis;

import android.app.Application;

/**
 * The application. SharedPUtils reads every stored value through getApplication().
 */
public class MainApplication extends Application {
    private static MainApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static MainApplication getApplication() {
        return application;
    }
}
