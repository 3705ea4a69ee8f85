/*
 * Keeps app-wide state and small UI helpers as statics. The user, the meid record and the token
 * are each cached in a static field and mirrored to a serialized file in the directory set by
 * initPath, so initPath must run before any getter or setter reaches disk. Each getter returns the
 * cache, else loads and caches the file, else returns a new empty object without caching it; each
 * setter replaces the cache and then writes or deletes the file. Price helpers format a number to
 * two decimals, prefix a yuan sign and style the integer part. Session fields live on a lazily
 * created instance and are not written to disk.
 */
package fenredor.fengyangts.com.fenredor.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.awen.photo.photopick.controller.PhotoPagerConfig;

import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Bean.MeId;
import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Bean.WXAccessTokenInfo;
import fenredor.fengyangts.com.fenredor.Bean.WXUserInfo;
import fenredor.fengyangts.com.fenredor.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ConstantUtil {
    private static User mUser;//当前用户
    private  static  MeId meid;
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    private static WXAccessTokenInfo tokenInfo;//当前token
    /**
     * Stays empty until initPath runs, so FileUtil receives an empty directory path before that.
     */
    private static String mSettingPath = "";//存储路径
    private static boolean isDen = false;
    public String sessionId;
    public String phone;
    public WXUserInfo info;
    public String registrationID;
    public String getPhone() {
        return phone;
    }

    public WXUserInfo getInfo() {
        return info;
    }

    public void setInfo(WXUserInfo info) {
        this.info = info;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static ConstantUtil getIntence() {
        if (intence == null) {
            intence = new ConstantUtil();
        }
        return intence;
    }

    public static ConstantUtil intence;

    /**
     * Uses the app's internal files directory for the "user", "token" and "meid" files.
     */
    public static void initPath(Context context) {
        mSettingPath = context.getFilesDir().getPath();
    }

    public static String getDouble(double n) {
        // Always gives two decimals and at least one integer digit, with a dot whatever the
        // locale: 3.456 becomes "3.46", and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        String s = df.format(n);
        return s;
    }

    /**
     * For example, n = 12.5 with "#FF0000" gives "￥12.50", with "12." in red at the text_size_22sp
     * dimension. Color.parseColor throws IllegalArgumentException for a color string it cannot
     * parse.
     */
    public static SpannableStringBuilder getText(Context contxt, double n, String color) {
        SpannableStringBuilder sbPrice = getTextSize(contxt, "￥" + getDouble(n), Color.parseColor(color));
        return sbPrice;
    }

    public static SpannableStringBuilder getText(double n, String color) {
        SpannableStringBuilder sbPrice = getTextSize("￥" + getDouble(n), Color.parseColor(color));
        return sbPrice;
    }

    /**
     * Maps both null and "" to "" and returns any other string unchanged.
     */
    public static String isNull(String n) {
        return n == null || n.length() <= 0 ? "" : n;
    }


    //改变一个TextView中部分字体大小,自定义
    public static SpannableStringBuilder getTextSize(String str, int color) {
        ColorStateList redColors = ColorStateList.valueOf(color);
        SpannableStringBuilder sbPrice = new SpannableStringBuilder(str);
        int lenght;
        // The span starts at index 1 to skip the currency sign and ends just after the dot. For
        // "￥12.50", split[0] is "￥12" (length 3), so lenght is 4 and the span covers "12.".
        // Without a dot, it runs to the end of the string.
        if (str.contains(".")) {
            // split takes a regex, so the dot must be escaped, and only the part before the first
            // dot is measured.
            String[] split = str.split("\\.");
            lenght = split[0].length() + 1;
        } else {
            lenght = str.length();
        }
        // Size 60 is in pixels and does not scale with density. SPAN_EXCLUSIVE_INCLUSIVE means
        // text inserted at the span's end also takes the style.
        sbPrice.setSpan(new TextAppearanceSpan(null,
                0, 60, redColors, null), 1, lenght,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sbPrice;
    }

    //改变一个TextView中部分字体大小
    public static SpannableStringBuilder getTextSize(Context context, String str, int color) {
        ColorStateList redColors = ColorStateList.valueOf(color);
        SpannableStringBuilder sbPrice = new SpannableStringBuilder(str);
        int lenght;
        if (str.contains(".")) {
            String[] split = str.split("\\.");
            lenght = split[0].length() + 1;
        } else {
            lenght = str.length();
        }
        // Same as the overload above, except the size comes from the text_size_22sp dimension
        // converted to pixels.
        sbPrice.setSpan(new TextAppearanceSpan(null,
                0, context.getResources().getDimensionPixelSize(R.dimen.text_size_22sp), redColors, null), 1, lenght,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return sbPrice;
    }

    /**
     * 设置tab左,右margin
     *
     * @param tabs
     * @param leftDip
     * @param rightDip
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private "mTabStrip" field by reflection. If the field is missing or
        // unreadable, it prints the stack trace and returns with the tabs unchanged.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }

        // Converts with the system display metrics rather than a context's. Casting truncates, so
        // 2.5 px becomes 2.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes all tabs share the strip equally. Padding is cleared
            // first, so only the given margins separate them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private void smoothMoveToPosition(LinearLayoutManager mLinearLayoutManager, View v, int n) {
        // 第一个可见位置
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        RecyclerView mRecyclerView = (RecyclerView) v;
        // A RecyclerView's children cover only the visible items, so the child index is n minus
        // the first visible position. For example, with firstItem 3 and n 5, child 2 is used, and
        // scrolling by its left edge brings it to the left side.
        if (n <= lastItem) {
            // 跳转位置在可见项之间，直接获取当前可见的该位置item的left,move之
            int left = mRecyclerView.getChildAt(n - firstItem).getLeft();
            mRecyclerView.smoothScrollBy(left, 0);
        }
    }


    public static int dip2px(float dipValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5, giving 5.
        return (int) (dipValue * scale + 0.5f);
    }


    public static int px2dip(float pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 5 px at density 1.5 is 3.33 + 0.5, giving 3.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The empty object returned when there is no file is not cached, so each call reads the file
     * again until setToken stores a token.
     */
    public static WXAccessTokenInfo getToken() {
        if (tokenInfo != null) {
            return tokenInfo;
        } else {
            Object object = FileUtil.getObjectFromFile(mSettingPath, "token");
            if (object == null) {
                return new WXAccessTokenInfo();
            } else {
                // The cast throws ClassCastException if the "token" file holds another type.
                tokenInfo = (WXAccessTokenInfo) object;
                return tokenInfo;
            }
        }
    }

    /**
     * Passing null clears both the cache and the file, so getToken then returns an empty object.
     */
    public static void setToken(WXAccessTokenInfo token) {
        tokenInfo = token;
        if (token == null) {
            FileUtil.deleteFile(mSettingPath, "token");
        } else {
            FileUtil.saveObjectToFile(mSettingPath, "token", token);
        }
    }

    /**
     * Same cache, then file, then empty-object order as getToken, using the "user" file.
     */
    public static User getUser() {
        if (mUser != null) {
            return mUser;
        } else {
            Object object = FileUtil.getObjectFromFile(mSettingPath, "user");
            if (object == null) {
                return new User();
            } else {
                mUser = (User) object;
                return mUser;
            }
        }
    }

    /**
     * Null logs out on disk too by deleting the "user" file.
     */
    public static void setUser(User user) {
        mUser = user;
        if (user == null) {
            FileUtil.deleteFile(mSettingPath, "user");
        } else {
            FileUtil.saveObjectToFile(mSettingPath, "user", user);
        }
    }

   public static void showImage(Activity activity, ArrayList<String> imags, int p){
       // Opens the image pager at index p of imags, with image saving enabled.
       new PhotoPagerConfig.Builder(activity).setBigImageUrls(imags)
               .setSavaImage(true).setPosition(p).build();

   }

    public static void showPopWindow( final Activity activity, View view) {
        // On confirm, it starts LoginActivity with request code 1, so the calling activity's
        // onActivityResult gets the result under that code. Cancel does nothing.
        PopUtil.showPopWindow(activity, view, "您还未登录", "请确认登录", new PopUtil.IClick() {
            @Override
            public void Success() {
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
            }

            @Override
            public void Fail() {

            }
        });
    }

    /**
     * Same pattern as getUser, backed by the "meid" file.
     */
    public static MeId getMeid() {
        if (meid != null) {
            return meid;
        } else {
            Object object = FileUtil.getObjectFromFile(mSettingPath, "meid");
            if (object == null) {
                return new MeId();
            } else {
                meid = (MeId) object;
                return meid;
            }
        }
    }

    /**
     * Null deletes the "meid" file, and any other value overwrites it.
     */
    public static void setMeid(MeId mid) {
        meid = mid;
        if (mid == null) {
            FileUtil.deleteFile(mSettingPath, "meid");
        } else {
            FileUtil.saveObjectToFile(mSettingPath, "meid", mid);
        }
    }



}
