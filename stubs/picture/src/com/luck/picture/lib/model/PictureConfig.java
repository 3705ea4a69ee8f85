// Stand-in for the photo picker and camera (com.luck.picture.lib): hands over the newest images the
// device holds in its public DCIM and Pictures folders; the "camera" hands over the newest DCIM image.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        /** Picks in multiple-selection mode (the mode this app always uses). */
        void onSelectSuccess(List<LocalMedia> resultList);

        /** Single-selection mode; this stand-in never uses that mode. */
        void onSelectSuccess(LocalMedia media);
    }

    private static PictureConfig instance;
    private FunctionOptions options = new FunctionOptions.Builder().create();

    public static PictureConfig getInstance() {
        if (instance == null) {
            instance = new PictureConfig();
        }
        return instance;
    }

    public void init(FunctionOptions options) {
        this.options = options;
    }

    /**
     * The activity is ignored and no picker screen opens: the newest images are taken without
     * asking. The library starts its own selection screen from the activity.
     */
    public void openPhoto(Activity activity, OnSelectResultCallback callback) {
        deliver(callback, newestImages(options.getMaxSelectNum(),
                Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES));
    }

    public void startOpenCamera(Activity activity, OnSelectResultCallback callback) {
        deliver(callback, newestImages(1, Environment.DIRECTORY_DCIM));
    }

    /** Like a picker screen returning, the result reaches the callback later on the main thread. */
    private static void deliver(final OnSelectResultCallback callback, final List<LocalMedia> result) {
        if (result.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSelectSuccess(result);
            }
        });
    }

    private static List<LocalMedia> newestImages(int max, String... folders) {
        List<File> files = new ArrayList<>();
        for (String folder : folders) {
            File dir = Environment.getExternalStoragePublicDirectory(folder);
            collect(dir, files);
            File[] subs = dir.listFiles();
            if (subs != null) {
                for (File sub : subs) {
                    if (sub.isDirectory()) {
                        collect(sub, files);
                    }
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < files.size() && i < max; i++) {
            result.add(new LocalMedia(files.get(i).getAbsolutePath()));
        }
        return result;
    }

    private static void collect(File dir, List<File> files) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                files.add(f);
            }
        }
    }
}
