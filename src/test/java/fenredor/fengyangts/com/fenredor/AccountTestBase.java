package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import fenredor.fengyangts.com.fenredor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account tests: screens are destroyed after each test, so no EventBus subscriber outlives it. */
public abstract class AccountTestBase extends AppTestBase {
    /**
     * Every screen open started, in order, so it can be torn down after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Destroy runs the screens' onDestroy, so none of them still receives EventBus posts
            // in the next test.
            c.pause().stop().destroy();
        }
    }

    /** Starts the screen; an intent the app made must name this screen. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checked only when the intent names a class; a bare intent is accepted as it is.
        if (intent != null && intent.getComponent() != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        // Works on a copy, so setClass does not change the caller's intent.
        intent = intent == null ? new Intent() : new Intent(intent);
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        // setup takes the screen through create, start and resume.
        return c.setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Null until a toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text (the stand-in's answers are toasted). */
    protected static void waitToast(final String text) throws Exception {
        waitFor(new Cond() {
            public boolean ok() {
                return text.equals(toast());
            }
        });
    }

    /** The view with this id in the latest popup window. */
    protected static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    protected static void tap(View v) {
        v.performClick();
        // Runs what the click posted to the main looper before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Plays WeChat's part: its sign-in answer (errCode 0 and a code) reaches WXEntryActivity. */
    protected void weChatAnswers(String code) {
        // SendAuth.Resp reports COMMAND_SENDAUTH as its type, so WXEntryActivity starts the token
        // exchange against the backend.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        open(WXEntryActivity.class, null).onResp(resp);
    }

    /** True once the image view shows a loaded picture rather than a drawable of the app's resources. */
    protected static boolean pictureShown(ImageView image) {
        // Robolectric gives -1 when the drawable was not created from a resource id.
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1;
    }

    protected static boolean sessionLive(String sessionId) throws Exception {
        // A synchronous call; a null body would throw here.
        return api().getSess(sessionId).execute().body().isSuccess();
    }
}
