// Stand-in for the photo-viewer library's entry point (com.awen.photo): keeps the Application.
package com.awen.photo;

import android.app.Application;
import android.content.Context;

public class Awen {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
