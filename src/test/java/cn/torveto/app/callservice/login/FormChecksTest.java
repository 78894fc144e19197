/*
 * Checks the input rules on the login, register, forgot-password, nickname and car forms: each bad
 * input is typed, the submit button is clicked and the toast text is compared. A form that failed
 * its checks must have sent nothing, which stayed confirms by finding no dialog, no started
 * activity and no finishing. Only the car test logs a user in, because it also asks the server for
 * the user's cars.
 */
package cn.torveto.app.callservice.login;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.menu.CarAddActivity;
import cn.torveto.app.callservice.usercenter.NickNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FormChecksTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the button and returns the toast it shows (null if none); idling lets ButterKnife take the next click. */
    private static String click(Activity a, int button) {
        // Reset first so a toast from an earlier click cannot be returned as this one's.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Nothing was sent: no progress dialog, no next screen, still open. */
    private static void stayed(Activity a) {
        // The progress dialog would signal a request going out; none means the checks stopped the
        // click.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test // login: wrong account format, empty password (phone or e-mail)
    public void loginForm() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Seven digits with no @ is neither a phone number nor an e-mail, so the format check
        // fails before the password is looked at.
        type(login, R.id.et_phone, "1391234");
        type(login, R.id.et_password, "abc123");
        assertEquals("请输入正确的手机号码或邮箱号", click(login, R.id.btn_login));
        type(login, R.id.et_phone, newPhone());
        type(login, R.id.et_password, "");
        assertEquals("账号和密码不能为空", click(login, R.id.btn_login));
        // An e-mail account passes the format check, so the empty password causes this toast.
        type(login, R.id.et_phone, "driver@mail.example");
        assertEquals("账号和密码不能为空", click(login, R.id.btn_login));
        stayed(login);
    }

    @Test // register: password empty, shorter than 6, longer than 20, other characters, letters only, digits only
    public void registerPasswordRules() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.et_phone, newPhone());
        // Phone and code are filled but the password is not, so the empty check fires first.
        type(register, R.id.et_validate, "123456");
        assertEquals("密码不能为空", click(register, R.id.btn_register));
        // ab123 has 5 characters, the long one has 21, abc_123 has an underscore, abcdefg is
        // letters only and 1234567 digits only. Each gets the same rule toast, and bad is the
        // assertion message so a failure names its input.
        for (String bad : new String[]{"ab123", "abc123abc123abc123abc", "abc_123", "abcdefg", "1234567"}) {
            type(register, R.id.et_password, bad);
            assertEquals(bad, "密码由6—20位数字和字母组成", click(register, R.id.btn_register));
        }
        stayed(register);
    }

    @Test // forgot password: new empty, too short, confirm empty, confirm differs, no code
    public void forgotPasswordForm() {
        PasswordActivity password = Robolectric.setupActivity(PasswordActivity.class);
        type(password, R.id.et_phone, newPhone());
        assertEquals("新密码不能为空", click(password, R.id.btn_change));
        // abc12 has five characters, one below the six-character minimum.
        type(password, R.id.et_new, "abc12");
        assertEquals("密码长度不能低于六位", click(password, R.id.btn_change));
        type(password, R.id.et_new, "abc123");
        assertEquals("确认密码不能为空", click(password, R.id.btn_change));
        // abc124 differs from abc123 in its last character.
        type(password, R.id.et_confirm, "abc124");
        assertEquals("新旧密码不一致", click(password, R.id.btn_change));
        type(password, R.id.et_confirm, "abc123");
        // The code is checked last; et_code was never filled.
        assertEquals("验证码不能为空", click(password, R.id.btn_change));
        stayed(password);
    }

    @Test // nickname: blank is not saved
    public void nicknameEmpty() {
        NickNameActivity nick = Robolectric.setupActivity(NickNameActivity.class);
        // Two spaces count as blank, so the check looks past whitespace.
        type(nick, R.id.et_nick, "  ");
        assertEquals("昵称不能为空", click(nick, R.id.tv_right));
        stayed(nick);
    }

    @Test // car form: empty brand is not saved on the server
    public void carEmptyBrand() throws Exception {
        String token = loggedIn(newPhone());
        CarAddActivity car = Robolectric.setupActivity(CarAddActivity.class);
        type(car, R.id.et_cars, "卡罗拉");
        type(car, R.id.et_type, "1.8L");
        type(car, R.id.et_year, "2015");
        type(car, R.id.et_number, "京A12345");
        assertEquals("品牌不能为空", click(car, R.id.btn_save));
        stayed(car);
        // The server still has no cars for this user: its list is the empty JSON array.
        assertEquals("[]", post(Urls.ALL_CARS, "_t=" + token));
    }
}
