/*
 * Sends a notification-opened broadcast addressed by category to this package, in the form the
 * JPush library uses, and checks which activity the app's receiver starts for the JSON type in the
 * extra. open() idles the main looper so the receiver has run before the started activity is read,
 * and it returns null when nothing was started.
 */
package fenredor.fengyangts.com.fenredor;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import fenredor.fengyangts.com.fenredor.Activity.InformActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopCommendActivity;
import fenredor.fengyangts.com.fenredor.Activity.SysActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An opened notification opens the screen of its type. */
public class PushTest extends MsgTestBase {

    private static Intent open(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachTypeOpensItsScreen() {
        Class<?>[] screens = {InformActivity.class, ShopCommendActivity.class, SysActivity.class};
        for (int type = 1; type <= 3; type++) {
            // Types 1, 2 and 3 map to screens[type - 1], so type 2 must open ShopCommendActivity.
            // Each start must carry FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity
            // is started from a non-activity context.
            Intent next = open("{\"type\":\"" + type + "\"}");
            assertEquals(screens[type - 1].getName(), next.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /** A numeric type opens its screen too; extras that are missing or no JSON open nothing. */
    @Test
    public void numericTypeAndBadExtras() {
        // A null extra and the non-JSON "type=2" start nothing, while the JSON number 2 opens the
        // same screen as the string "2".
        assertNull(open(null));
        assertNull(open("type=2"));
        assertEquals(ShopCommendActivity.class.getName(), open("{\"type\":2}").getComponent().getClassName());
    }
}
