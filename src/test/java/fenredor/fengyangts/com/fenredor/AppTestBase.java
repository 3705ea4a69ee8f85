package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.facebook.soloader.SoLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import backend.BackendServer;
import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Http.RetrofitAPI;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * Plays the host's part for the tests: the backend stand-in on a free port of 127.0.0.1, the app
 * pointed at it (no path dropped), SoLoader in test mode before the app's own MyApplication starts, no
 * stored user.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase {
    /**
     * Static, so the backend is started once and shared by all tests in the JVM.
     */
    protected static BackendServer backend;
    /**
     * Counts up so every account gets a new phone number.
     */
    private static int phones;

    public interface Cond {
        boolean ok() throws Exception;
    }

    @Before
    public void startHost() {
        if (backend == null) {
            // Port 0 lets the system choose a free port.
            backend = BackendServer.start(0);
            // Must be set before the lazily created app builds its clients. wx_url swaps "/bkd/"
            // for "/sns/", so WeChat calls reach the same server.
            System.setProperty("fenredor.base_url", backend.url());
            System.setProperty("fenredor.wx_url", backend.url().replace("/bkd/", "/sns/"));
        }
        // Clears paths an earlier test left dropped.
        backend.drop();
        // Must come before the app is created; with LazyApplication the getApplication call below
        // creates it.
        SoLoader.setInTestMode();
        // Each test starts with no stored user.
        ConstantUtil.setUser(null);
        RuntimeEnvironment.getApplication();
    }

    protected static RetrofitAPI api() {
        return RetrofitHttp.create().getRetrofitAPI();
    }

    /** Runs the main looper (where Retrofit hands its answers) until c holds, for at most 10 s. */
    protected static void waitFor(Cond c) throws Exception {
        // 400 rounds of 25 ms is the 10 s limit; the last check below fails with "timed out".
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (c.ok()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", c.ok());
    }

    /** Gives pending requests time to answer and runs what they post. */
    protected static void settle() throws Exception {
        // A fixed wait of 20 times 25 ms, about half a second, with no condition.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** Marks v as refreshing, as a real pull does before its listener runs. */
    protected static void startRefresh(PullToRefreshBase<?> v) throws Exception {
        // A private field of the library, read by name.
        Field f = PullToRefreshBase.class.getDeclaredField("refreshing");
        f.setAccessible(true);
        f.setBoolean(v, true);
    }

    /** Whether v is still refreshing, that is, onRefreshComplete was not called since startRefresh. */
    protected static boolean refreshing(PullToRefreshBase<?> v) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("refreshing");
        f.setAccessible(true);
        return f.getBoolean(v);
    }

    /** Whether the loading dialog (or the last dialog shown) is still up. */
    protected static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Any dialog counts, and only the newest; null if none was shown.
        return d != null && d.isShowing();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Changes the caller's intent in place. The controller is not kept, so closeScreens never
        // destroys this screen.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails naming the id when the view is missing.
        assertTrue("no view " + id, view != null);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A new phone number, registered on the stand-in with the given password. */
    protected static String newAccount(String password) throws Exception {
        // The first call gives 13900000001; %04d keeps numbers at eleven digits up to 9999.
        String phone = String.format("1390000%04d", ++phones);
        // Asks for a type "1" code, then reads that code back from the backend to register.
        api().vailData(phone, 1, "1").execute();
        assertTrue(api().register(password, backend.lastCode(phone, "1"), phone).execute().body().isSuccess());
        return phone;
    }

    /** Logs a new account in the way LoginActivity stores it. */
    protected static User login() throws Exception {
        String phone = newAccount("abc12345");
        Map<String, String> map = new HashMap<>();
        map.put("password", "abc12345");
        map.put("type", "1");
        map.put("user_name", phone);
        map.put("device_type", "1");
        User user = api().logIn(map).execute().body();
        assertTrue(user.isSuccess());
        // Stores both the user and its session id, as LoginActivity does.
        ConstantUtil.setUser(user);
        ConstantUtil.getIntence().setSessionId(user.getSessionId());
        return user;
    }
}
