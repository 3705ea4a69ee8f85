/*
 * Downscales and re-encodes a picture in two steps. First, a power-of-two sample size applied
 * while decoding brings the long side close to 1080 px. Then a matrix shrinks it to at most 1080
 * px, rotates it by its EXIF orientation, and the result is written as a quality-80 JPEG. The
 * copies build up until deleteCacheFile removes them.
 */
package fenredor.fengyangts.com.fenredor.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes smaller JPEG copies of picked pictures for upload. The copies go to an "upload" folder in
 * java.io.tmpdir, which Android points at the app's cache dir.
 */
public class BitmapUtils {
    private static final int MAX_SIZE = 1080;//长边最大像素
    private static final int QUALITY = 80;

    private static File cacheDir() {
        return new File(System.getProperty("java.io.tmpdir"), "upload");
    }

    /**
     * Gives the path of the compressed copy, or the original path when the file cannot be decoded.
     */
    public static String compressImageUpload(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size, so no bitmap is allocated; outWidth and outHeight are -1 if the
        // file cannot be decoded.
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while half the current sampled long side stays at or above 1080.
        // Example: 4000 px gives 4000/2=2000≥1080, so 2; then 4000/4=1000<1080, so it stops at 2
        // and decodes at 2000 px.
        while (longSide / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // Example: a long side of 2000 px gives a scale of 0.54, which brings it to 1080 px; a
        // smaller picture gives a scale of 1 or more and is not enlarged.
        float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        matrix.postRotate(degree(path));// 照片的拍摄方向
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File dir = cacheDir();
        dir.mkdirs();
        File file = new File(dir, "upload_" + System.nanoTime() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
        return file.getPath();
    }

    private static int degree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Deletes all compressed copies.
     */
    public static void deleteCacheFile() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
