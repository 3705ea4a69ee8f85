/*
 * Checks the mine tab of the main screen in two states. With a logged-in user whose nickname and
 * picture were changed on the backend, the header shows them and the rows start the orders and
 * profile screens. When logged out, the header reads 登录 and a gated row shows a login popup. The
 * profile row starts login for a result, and delivering that result fills the header. Loads arrive
 * asynchronously, so the tests poll the header with waitFor before they assert.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Activity.MeActivity;
import fenredor.fengyangts.com.fenredor.Activity.ShopingActivity;
import fenredor.fengyangts.com.fenredor.Bean.User;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab shows the stored user and routes its rows behind the login gate. */
public class MineTest extends AccountTestBase {

    /**
     * Opens the main screen and switches to the mine tab, the entry point both tests share.
     */
    private MainActivity mineTab() {
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.main_mine);
        return main;
    }

    private static TextView header(MainActivity main, int id) {
        // Searches for id inside the parent of R.id.name rather than the whole activity, so the
        // lookup stays within the header block.
        return (TextView) ((View) main.findViewById(R.id.name).getParent()).findViewById(id);
    }

    @Test
    public void showsUserAndOpensRows() throws Exception {
        User user = login();
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", user.getSessionId());
        map.put("nick_name", "小明");
        map.put("pic", backend.url() + "img/green.png");
        // The profile is changed on the backend before the tab opens, so the header must show what
        // the server returns and not what login stored.
        api().upDataMine(map).execute();
        final MainActivity main = mineTab();
        final ImageView photo = (ImageView) main.findViewById(R.id.img_photo);
        // Both the name and the photo load asynchronously, so the wait holds until both are shown.
        waitFor(new Cond() {
            public boolean ok() {
                return header(main, R.id.name).getText().toString().equals("小明") && pictureShown(photo);
            }
        });
        assertEquals(user.getUserName(), header(main, R.id.phone).getText().toString());

        click(main, R.id.shoping);
        settle();
        assertEquals(ShopingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.geren);
        settle();
        Intent me = shadowOf(main).getNextStartedActivity();
        assertEquals(MeActivity.class.getName(), me.getComponent().getClassName());
        // The profile screen receives the user as a serializable extra, which is checked here by
        // user name.
        assertEquals(user.getUserName(), ((User) me.getSerializableExtra("user")).getUserName());
    }

    /** Logged out: the header says 登录, a gated row asks to log in, the profile row opens login; after login the header fills. */
    @Test
    public void loggedOutRowsAskForLogin() throws Exception {
        final MainActivity main = mineTab();
        settle();
        assertEquals("登录", header(main, R.id.name).getText().toString());
        click(main, R.id.address);
        settle();
        // A gated row starts nothing; confirming the popup is what starts LoginActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您还未登录", ((TextView) popup(R.id.quit_one)).getText().toString());
        tap(popup(R.id.config));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.geren);
        settle();
        // The profile row starts login for a result. The test logs in and then delivers result
        // code 1 with an empty intent to the screen.
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        final User user = login();
        shadowOf(main).receiveResult(forLogin.intent, 1, new Intent());
        // Idling the main looper for 500 ms lets delayed work posted after the result run before
        // polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(new Cond() {
            public boolean ok() {
                return header(main, R.id.name).getText().toString().equals(user.getUserName());
            }
        });
        // Only a non-empty phone field is required, because the test does not fix its text.
        assertNotEquals("", header(main, R.id.phone).getText().toString());
    }
}
