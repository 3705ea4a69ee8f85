/*
 * Checks two password-reset paths: a new account resets its password from the login screen, and a
 * logged-in user changes it from the profile. Each path requests a code, reads it back with
 * backend.lastCode, submits the form and waits for the screen to finish. loginWorks then calls the
 * login API directly to show that the new password is accepted and the old one refused.
 */
package fenredor.fengyangts.com.fenredor;

import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Activity.LostPassActivity;
import fenredor.fengyangts.com.fenredor.Activity.MeActivity;
import fenredor.fengyangts.com.fenredor.Activity.PasswordActivity;
import fenredor.fengyangts.com.fenredor.Bean.User;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password (from the login screen) and change password (from the profile); the new password then logs in. */
public class PasswordTest extends AccountTestBase {

    /**
     * Logs in by API with type 1 and device type 1 and returns only the success flag.
     */
    private static boolean loginWorks(String phone, String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        map.put("type", "1");
        map.put("user_name", phone);
        map.put("device_type", "1");
        return api().logIn(map).execute().body().isSuccess();
    }

    @Test
    public void forgottenPasswordThenNewOneLogsIn() throws Exception {
        final String phone = newAccount("old12345");
        final LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_lost);
        // The login screen stays running, and the same LoginActivity is used to log in with the
        // new password once the reset screen finishes.
        final LostPassActivity lost = open(LostPassActivity.class, shadowOf(login).getNextStartedActivity());
        type(lost, R.id.lost_phone, phone);
        click(lost, R.id.lost_vailnum);
        waitToast("验证码已发送");
        // The code is read for this phone with type "2", the same type the profile change uses
        // below.
        type(lost, R.id.lost_number, backend.lastCode(phone, "2"));
        type(lost, R.id.lost_pass, "new12345");
        type(lost, R.id.lost_confim, "new12345");
        click(lost, R.id.lost_tijiao);
        waitFor(new Cond() {
            public boolean ok() {
                return lost.isFinishing();
            }
        });
        assertEquals("密码修改成功", toast());

        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, "new12345");
        click(login, R.id.login_enter);
        // Success needs both the screen finishing and ConstantUtil holding a user whose name is
        // this phone.
        waitFor(new Cond() {
            public boolean ok() {
                return login.isFinishing() && phone.equals(ConstantUtil.getUser().getUserName());
            }
        });
        assertFalse(loginWorks(phone, "old12345"));
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        User user = login();
        final MeActivity me = open(MeActivity.class, null);
        waitFor(new Cond() {
            public boolean ok() {
                // Waits until the profile shows a name before tapping me_three.
                return text(me, R.id.me_name).length() > 0;
            }
        });
        click(me, R.id.me_three);
        final PasswordActivity pass = open(PasswordActivity.class, shadowOf(me).getNextStartedActivity());
        // The password screen shows the logged-in user's name in its phone field.
        assertEquals(user.getUserName(), text(pass, R.id.pass_phone));
        click(pass, R.id.pass_vailnum);
        waitToast("验证码已发送");
        type(pass, R.id.pass_number, backend.lastCode(user.getUserName(), "2"));
        type(pass, R.id.pass_password, "chg12345");
        type(pass, R.id.pass_confim, "chg12346");
        click(pass, R.id.pass_tijiao);
        // The mismatch is refused with a toast at once, without waiting, and the form stays open
        // for the corrected entry.
        assertEquals("两次密码输入不一致", toast());
        type(pass, R.id.pass_confim, "chg12345");
        click(pass, R.id.pass_tijiao);
        waitFor(new Cond() {
            public boolean ok() {
                return pass.isFinishing();
            }
        });
        assertTrue(loginWorks(user.getUserName(), "chg12345"));
        // The earlier password abc12345 no longer logs in.
        assertFalse(loginWorks(user.getUserName(), "abc12345"));
    }
}
