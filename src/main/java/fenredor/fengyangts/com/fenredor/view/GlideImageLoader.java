/*
 * Loads each banner picture with Glide, treating the path as a URL string and showing the bkd
 * image while loading and on failure.
 */
package fenredor.fengyangts.com.fenredor.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import fenredor.fengyangts.com.fenredor.R;

/**
 * Banner image loader: loads each picture URL with Glide.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path must be a String; any other object makes this cast throw.
        Glide.with(context).load((String) path).placeholder(R.mipmap.bkd).error(R.mipmap.bkd).into(imageView);
    }
}
