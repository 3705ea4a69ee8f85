/*
 * Checks login: password login and its field checks, that passwords stay out of request URLs, a
 * lost network, and WeChat login, which first binds a phone and then logs in by itself. Each test
 * makes its own account with newAccount. The result is read back from the user and session id
 * stored in ConstantUtil, and sessionLive checks the session against the server.
 */
package fenredor.fengyangts.com.fenredor;

import fenredor.fengyangts.com.fenredor.Activity.BanPhoneActivity;
import fenredor.fengyangts.com.fenredor.Activity.LoginActivity;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login, and WeChat login and phone binding. */
public class LoginTest extends AccountTestBase {

    @Test
    public void passwordLoginStoresSession() throws Exception {
        String phone = newAccount("pass1234");
        final LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, "pass1234");
        click(login, R.id.login_enter);
        waitFor(new Cond() {
            public boolean ok() {
                // The screen finishes on a successful login, so the wait ends there.
                return login.isFinishing();
            }
        });
        // Result code 1 tells the caller the login worked.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals("登录成功", toast());
        assertEquals(phone, ConstantUtil.getUser().getUserName());
        String sid = ConstantUtil.getIntence().getSessionId();
        // The session id is kept in two places, and both must agree.
        assertEquals(sid, ConstantUtil.getUser().getSessionId());
        assertTrue(sessionLive(sid));
    }

    /** Empty fields, phone and password formats are refused before any request; a wrong password is refused by the server. */
    @Test
    public void loginChecksFieldsAndPassword() throws Exception {
        String phone = newAccount("pass1234");
        LoginActivity login = open(LoginActivity.class, null);
        // Each case is phone, password and expected toast, and every case is refused on the phone
        // before any request.
        String[][] cases = {{"", "pass1234", "请输入手机号"}, {"23800000000", "pass1234", "请输入正确的手机号"},
                {phone, "", "请输入密码"},
                {phone, "abc", "密码格式错误"}, {phone, "abc_12345", "密码格式错误"}};
        for (String[] c : cases) {
            type(login, R.id.login_phone, c[0]);
            type(login, R.id.login_password, c[1]);
            click(login, R.id.login_enter);
            // Settling lets this case's toast show before it is compared.
            settle();
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, "pass12345");
        click(login, R.id.login_enter);
        // The password is one character off, so the server refuses it and no session is stored.
        waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertNull(ConstantUtil.getUser().getSessionId());
    }

    /** Register, login and password reset send the password in the request body, not in the URL. */
    @Test
    public void passwordsStayOutOfUrls() {
        // The calls are only built, never run, so their URLs can be read without a backend.
        Map<String, String> map = new HashMap<>();
        map.put("password", "pass1234");
        for (Call<?> call : Arrays.<Call<?>>asList(api().logIn(map), api().register("pass1234", "1234", "13900000000"),
                api().lostPass("13900000000", "1234", "pass1234"))) {
            assertFalse(call.request().url().toString().contains("pass1234"));
        }
    }

    /** A lost network at login hides the loading dialog and says so. */
    @Test
    public void loginLostNetworkTold() throws Exception {
        String phone = newAccount("pass1234");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, "pass1234");
        // Only the login path fails.
        backend.drop("phuser/login");
        click(login, R.id.login_enter);
        waitToast("网络异常");
        assertFalse(loading() || login.isFinishing());
    }

    /** No WeChat on the host: the app says so. WeChat's answer then binds a phone, and the same WeChat logs in. */
    @Test
    public void weChatLoginBindsPhoneThenLogsIn() throws Exception {
        final LoginActivity login = open(LoginActivity.class, null);
        // No WeChat app is installed in the test host, so the button answers with a toast.
        click(login, R.id.login_weienter);
        assertEquals("您还未安装微信客户端！", toast());

        // A fresh code on each run keeps the WeChat account new to the server.
        String code = "wxcode-" + System.nanoTime();
        // Feeds the code to the app as WeChat's answer; an unbound account finishes the login
        // screen and asks for a phone.
        weChatAnswers(code);
        waitFor(new Cond() {
            public boolean ok() {
                return login.isFinishing();
            }
        });
        assertEquals("该微信尚未绑定手机号", toast());
        String phone = newAccount("abc12345");
        // BanPhoneActivity is opened with the intent the login screen started.
        final BanPhoneActivity ban = open(BanPhoneActivity.class, shadowOf(login).getNextStartedActivity());
        type(ban, R.id.ban_phone, phone);
        click(ban, R.id.ban_vailnum);
        waitToast("验证码已发送");
        // The verification code is taken from the backend as it was sent to that phone.
        type(ban, R.id.ban_code, backend.lastCode(phone, "4"));
        click(ban, R.id.ban_commit);
        waitFor(new Cond() {
            public boolean ok() {
                return ban.isFinishing();
            }
        });
        assertEquals(phone, ConstantUtil.getUser().getUserName());
        String unionid = ConstantUtil.getIntence().getInfo().getUnionid();
        // The WeChat account's unionid is stored on the user, linking the two for the next login.
        assertEquals(unionid, ConstantUtil.getUser().getWeixinNum());
        assertTrue(sessionLive(ConstantUtil.getIntence().getSessionId()));

        // Clearing the stored user and session makes the second WeChat login start from nothing.
        ConstantUtil.setUser(null);
        ConstantUtil.getIntence().setSessionId(null);
        final LoginActivity again = open(LoginActivity.class, null);
        // The same code now maps to a bound account, so login succeeds directly with result 1.
        weChatAnswers(code);
        waitFor(new Cond() {
            public boolean ok() {
                return again.isFinishing();
            }
        });
        assertEquals(1, shadowOf(again).getResultCode());
        assertEquals(phone, ConstantUtil.getUser().getUserName());
        assertTrue(sessionLive(ConstantUtil.getIntence().getSessionId()));
    }
}
