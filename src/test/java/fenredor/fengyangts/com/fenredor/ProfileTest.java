/*
 * Drives the profile screen (MeActivity) and the nickname screen (NickActivity) against the test
 * backend, and checks each edit both on screen and through a direct API read of the same user.
 * Each test starts from login() in the base class. profile() opens MeActivity and waits until the
 * loaded user name shows, so later clicks act on a filled page. remote() reads the server-side
 * user for a session and returns null when the reply is not a success, which the logout test uses
 * to show that the session has ended.
 */
package fenredor.fengyangts.com.fenredor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import fenredor.fengyangts.com.fenredor.Activity.MeActivity;
import fenredor.fengyangts.com.fenredor.Activity.NickActivity;
import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen edits nickname, sex, avatar, binds WeChat, and logs out. */
public class ProfileTest extends AccountTestBase {

    /**
     * Calls getMine with the session id and returns the user only when isSuccess() is true, so a
     * session the server refuses gives null instead of a stale user.
     */
    private static User remote(String sessionId) throws Exception {
        BaseTask<User> body = api().getMine(sessionId).execute().body();
        return body.isSuccess() ? body.getUser() : null;
    }

    /**
     * Opens MeActivity with no intent and blocks until me_name equals the user's name, which means
     * the profile reply has arrived; clicking earlier would act on an empty page.
     */
    private MeActivity profile(final User user) throws Exception {
        final MeActivity me = open(MeActivity.class, null);
        waitFor(new Cond() {
            public boolean ok() {
                return text(me, R.id.me_name).equals(user.getUserName());
            }
        });
        return me;
    }

    @Test
    public void editsProfileAndBindsWeChat() throws Exception {
        final User user = login();
        final MeActivity me = profile(user);
        // Before any binding, the WeChat row shows 未绑定.
        assertEquals("未绑定", text(me, R.id.me_no));

        click(me, R.id.me_one);
        // The test opens NickActivity itself from the captured intent, so that same intent must be
        // passed to receiveResult below for the result to reach MeActivity.
        Intent toNick = shadowOf(me).getNextStartedActivity();
        final NickActivity nick = open(NickActivity.class, toNick);
        assertEquals(user.getUserName(), text(nick, R.id.ni_name));
        type(nick, R.id.ni_name, "阿花");
        tap(nick.getRightText());
        // The result code and result intent are read only after NickActivity is finishing, since
        // saving sets them just before it finishes.
        waitFor(new Cond() {
            public boolean ok() {
                return nick.isFinishing();
            }
        });
        shadowOf(me).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("阿花", text(me, R.id.me_name));

        click(me, R.id.me_two);
        // The R.id.nv choice changes the sex label at once, and the toast then confirms the save;
        // the server later reports this choice as sex "2".
        tap(popup(R.id.nv));
        assertEquals("女", text(me, R.id.me_nan));
        waitToast("修改成功");

        // A 40x40 solid PNG is written as me.png in the public DCIM folder before the avatar popup
        // is used with R.id.nan.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dcim, "me.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        click(me, R.id.me_image);
        tap(popup(R.id.nan));
        // Polls the server rather than the screen: the avatar counts as uploaded only when the
        // stored photo path contains /upload/, and the cached ConstantUtil user must then carry
        // that same path.
        waitFor(new Cond() {
            public boolean ok() throws Exception {
                return remote(user.getSessionId()).getPhoto().contains("/upload/");
            }
        });
        User now = remote(user.getSessionId());
        assertEquals(now.getPhoto(), ConstantUtil.getUser().getPhoto());
        assertEquals("阿花", now.getNickName());
        assertEquals("2", now.getSex());
        final ImageView image = (ImageView) me.findViewById(R.id.me_image);
        waitFor(new Cond() {
            public boolean ok() {
                return pictureShown(image);
            }
        });

        click(me, R.id.me_four);
        tap(popup(R.id.config));
        // The first bind attempt only reports that no WeChat client is installed; weChatAnswers is
        // then called with a value made unique by System.nanoTime(), and the row must turn to 已绑定
        // with the server's weixinNum equal to the cached unionid.
        assertEquals("您还未安装微信客户端！", toast());
        weChatAnswers("bind-" + System.nanoTime());
        waitFor(new Cond() {
            public boolean ok() {
                return text(me, R.id.me_no).equals("已绑定");
            }
        });
        assertEquals(ConstantUtil.getIntence().getInfo().getUnionid(), remote(user.getSessionId()).getWeixinNum());
    }

    /** With no profile loaded the password row still opens; the camera asks for both permissions and only a refusal
     *  opens the settings; a lost logout is told; a refused nickname keeps its page open. */
    @Test
    public void profileFailures() throws Exception {
        User user = login();
        // With getUser dropped the profile never loads, yet the password row must still pass the
        // login user name as the phone extra; with logout dropped, the quit below must fail.
        backend.drop("phuser/getUser", "phuser/logout");
        MeActivity me = open(MeActivity.class, null);
        settle();
        click(me, R.id.me_three);
        assertEquals(user.getUserName(), shadowOf(me).getNextStartedActivity().getStringExtra("phone"));
        click(me, R.id.me_image);
        tap(popup(R.id.nv));
        // R.id.nv in the image popup requests permissions, including READ_EXTERNAL_STORAGE; the
        // shadow records the request as one started REQUEST_PERMISSIONS activity and nothing after
        // it.
        String[] asked = shadowOf(me).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(me).getNextStartedActivity().getAction());
        assertNull(shadowOf(me).getNextStartedActivity());
        // One grant plus one denial counts as a refusal, and a refusal opens the app's details
        // settings screen.
        me.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(me).getNextStartedActivity().getAction());
        click(me, R.id.quit);
        tap(popup(R.id.config));
        waitToast("网络异常");
        // After the failed logout the loading dialog is gone and the screen stays open.
        assertFalse(loading() || me.isFinishing());
        // Ending the session directly with api().quit means NickActivity's save meets a logged-out
        // server: it shows 请先登录 and the page stays open.
        backend.drop();
        api().quit(user.getSessionId()).execute();
        NickActivity nick = open(NickActivity.class, new Intent().putExtra("nickname", "阿花"));
        tap(nick.getRightText());
        waitToast("请先登录");
        assertFalse(nick.isFinishing());
    }

    /** Logout clears the stored user (memory, file, session) and ends the session on the server. */
    @Test
    public void logoutClearsStoredUser() throws Exception {
        User user = login();
        // Login leaves a file named user in the app's files dir; logout must delete it along with
        // both in-memory session ids and the MyApplication.isLogin flag.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "user");
        assertTrue(file.exists());
        final MeActivity me = profile(user);
        click(me, R.id.quit);
        tap(popup(R.id.config));
        waitFor(new Cond() {
            public boolean ok() {
                return me.isFinishing();
            }
        });
        // A successful logout finishes MeActivity with result code 1.
        assertEquals(1, shadowOf(me).getResultCode());
        assertEquals("退出成功", toast());
        assertNull(ConstantUtil.getUser().getSessionId());
        assertNull(ConstantUtil.getIntence().getSessionId());
        assertFalse(file.exists());
        assertFalse(MyApplication.isLogin);
        // Two server-side checks: sessionLive is false, and getMine no longer succeeds, so
        // remote() returns null.
        assertFalse(sessionLive(user.getSessionId()));
        assertNull(remote(user.getSessionId()));
    }
}
