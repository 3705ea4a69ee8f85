/*
 * Exercises registration and SMS-code login through the real screens. backend.lastCode(phone,
 * kind) reads the code the test backend issued: kind "1" is used on the register path and "3" on
 * the code-login path. The static counter numbers gives each registration a fresh phone number, so
 * tests in one run do not reuse an account. fromLogin() captures the intent that a login-screen
 * link starts, and the tests open that intent to prove the link leads to the right screen.
 */
package fenredor.fengyangts.com.fenredor;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Activity.RegisterActivity;
import fenredor.fengyangts.com.fenredor.Activity.VailEnterActivity;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with an SMS code, then logged in at once, and SMS-code login. */
public class RegisterTest extends AccountTestBase {
    /**
     * Incremented before each use, so the first number formatted with 1370000%04d is 13700000001,
     * an 11-digit phone.
     */
    private static int numbers;

    /** What the login screen's link starts. */
    private Intent fromLogin(int link) {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, link);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void registerThenLoggedIn() throws Exception {
        // Registering must log in at once: it toasts success, starts MainActivity, stores the
        // phone as the user name and leaves a live session.
        String phone = String.format("1370000%04d", ++numbers);
        RegisterActivity reg = open(RegisterActivity.class, fromLogin(R.id.login_regis));
        type(reg, R.id.reg_phone, phone);
        click(reg, R.id.reg_vailnum);
        waitToast("验证码已发送");
        type(reg, R.id.reg_number, backend.lastCode(phone, "1"));
        type(reg, R.id.reg_pass, "new12345");
        type(reg, R.id.reg_confim, "new12345");
        click(reg, R.id.reg_register);
        waitToast("登录成功");
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, ConstantUtil.getUser().getUserName());
        assertTrue(sessionLive(ConstantUtil.getIntence().getSessionId()));
        // After registration the same code no longer passes vailData for kind 1.
        assertFalse(api().vailData(phone, 1, "1").execute().body().isSuccess());
    }

    /** A refused code and a lost network (at register, then at the login after it) are told; the loading dialog hides. */
    @Test
    public void registerFailuresTold() throws Exception {
        String phone = String.format("1370000%04d", ++numbers);
        RegisterActivity reg = open(RegisterActivity.class, null);
        type(reg, R.id.reg_phone, phone);
        click(reg, R.id.reg_vailnum);
        waitToast("验证码已发送");
        String code = backend.lastCode(phone, "1");
        // Picks a code that surely differs from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        type(reg, R.id.reg_number, code.equals("0000") ? "1111" : "0000");
        type(reg, R.id.reg_pass, "new12345");
        type(reg, R.id.reg_confim, "new12345");
        click(reg, R.id.reg_register);
        waitToast("验证码错误");
        type(reg, R.id.reg_number, code);
        // After the regist failure the toast history is reset so that the next waitToast can only
        // be satisfied by the failure on phuser/login, not by the earlier identical toast.
        backend.drop("phuser/regist");
        click(reg, R.id.reg_register);
        waitToast("网络异常");
        ShadowToast.reset();
        backend.drop("phuser/login");
        click(reg, R.id.reg_register);
        waitToast("网络异常");
        // Neither failure leaves the loading dialog up or starts MainActivity.
        assertFalse(loading());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    /** The resend button counts 60 s down after the code is sent, then offers a new code. */
    @Test
    public void resendCountdownAndFieldChecks() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class, null);
        TextView resend = (TextView) reg.findViewById(R.id.reg_vailnum);
        // 12345678901 has 11 digits but is still refused with the correct-phone toast.
        type(reg, R.id.reg_phone, "12345678901");
        click(reg, R.id.reg_vailnum);
        assertEquals("请输入正确的手机号", toast());
        type(reg, R.id.reg_phone, String.format("1370000%04d", ++numbers));
        click(reg, R.id.reg_vailnum);
        waitToast("验证码已发送");
        assertEquals("60秒后重发", resend.getText().toString());
        assertFalse(resend.isEnabled());
        // Idling the main looper drives the countdown: after 30 s the label reads 30秒后重发, and 31 s
        // more (61 in all) passes the 60 s mark, so the button is enabled again with 重新获取.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重发", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新获取", resend.getText().toString());
        assertTrue(resend.isEnabled());

        // Each row holds code, password, confirmation and the expected toast. Every row breaks one
        // field while the fields checked before it are valid: an empty code, a 3-digit code, an
        // empty password, a password with a hyphen, and then two passwords that differ.
        String[][] cases = {{"", "new12345", "new12345", "请输入验证码"}, {"123", "new12345", "new12345", "请输入4位数字验证码"},
                {"1234", "", "", "请输入密码"}, {"1234", "new-1234", "new-1234", "密码错误"},
                {"1234", "new12345", "new54321", "密码不一致"}};
        for (String[] c : cases) {
            type(reg, R.id.reg_number, c[0]);
            type(reg, R.id.reg_pass, c[1]);
            type(reg, R.id.reg_confim, c[2]);
            click(reg, R.id.reg_register);
            assertEquals(c[3], toast());
        }
    }

    /** Code login: a wrong code is refused, the right one logs in and opens the main screen. */
    @Test
    public void codeLogin() throws Exception {
        String phone = newAccount("abc12345");
        VailEnterActivity vail = open(VailEnterActivity.class, fromLogin(R.id.login_validate));
        type(vail, R.id.vail_phone, phone);
        click(vail, R.id.vail_vailnum);
        waitToast("验证码已发送");
        String code = backend.lastCode(phone, "3");
        // A code that surely differs is refused, and no session id is stored before the right code
        // is entered.
        type(vail, R.id.vail_number, code.equals("0000") ? "1111" : "0000");
        click(vail, R.id.vail_register);
        waitToast("验证码错误");
        assertNull(ConstantUtil.getUser().getSessionId());

        type(vail, R.id.vail_number, code);
        click(vail, R.id.vail_register);
        waitToast("登录成功");
        assertEquals(MainActivity.class.getName(), shadowOf(vail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, ConstantUtil.getUser().getUserName());
        assertTrue(sessionLive(ConstantUtil.getIntence().getSessionId()));
    }
}
