/*
 * Tests the forgot-password screen against the test server: requesting a code, sending it with a
 * new password, and handing the phone back to LoginActivity through the activity result. fill
 * writes the phone, the code and the same password into both the new and confirm fields, and
 * returns the activity so a click can follow.
 */
package cn.torveto.app.callservice.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordActivityTest extends AppTest {

    private static TextView view(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static PasswordActivity fill(PasswordActivity pwd, String phone, String code, String password) {
        view(pwd, R.id.et_phone).setText(phone);
        view(pwd, R.id.et_code).setText(code);
        view(pwd, R.id.et_new).setText(password);
        view(pwd, R.id.et_confirm).setText(password);
        return pwd;
    }

    /** J5: code (findpwd), new password, the phone back on the login form, which then logs in with the new password. */
    @Test
    public void resetPassword() throws Exception {
        String phone = newPhone();
        server.createUser(phone, "abc123");
        LoginActivity login = launch(LoginActivity.class, null);
        // tv_forget starts PasswordActivity; its intent is kept so the result can be delivered
        // against it.
        login.findViewById(R.id.tv_forget).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        final PasswordActivity pwd = launch(PasswordActivity.class, next);
        view(pwd, R.id.et_phone).setText(phone);
        pwd.findViewById(R.id.btn_code).performClick();
        // Waits until btn_code is disabled, the sign the countdown started, before reading the
        // code the server sent.
        waitUntil(() -> !pwd.findViewById(R.id.btn_code).isEnabled());
        fill(pwd, phone, server.lastCode(phone), "new456").findViewById(R.id.btn_change).performClick();
        waitForToast("修改密码成功");
        assertTrue(pwd.isFinishing());
        // The finished screen's result is passed to login by hand; the phone then showing on the
        // login form shows that it came through the result intent.
        shadowOf(login).receiveResult(next, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        assertEquals(phone, view(login, R.id.et_phone).getText().toString());
        view(login, R.id.et_password).setText("new456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    /**
     * A code for an unknown phone toasts the server's message and starts no countdown; a wrong code toasts the
     * server's message, keeps the screen and the old password.
     */
    @Test
    public void wrongCode() throws Exception {
        String phone = newPhone();
        server.createUser(phone, "abc123");
        PasswordActivity pwd = launch(PasswordActivity.class, null);
        // A second new phone that was never created on the server gets the not-registered message,
        // and btn_code stays enabled because no countdown starts.
        view(pwd, R.id.et_phone).setText(newPhone());
        pwd.findViewById(R.id.btn_code).performClick();
        waitForToast("该手机号尚未注册");
        assertTrue(pwd.findViewById(R.id.btn_code).isEnabled());
        // No code was requested for this phone, so 000000 is refused.
        fill(pwd, phone, "000000", "new456");
        pwd.findViewById(R.id.btn_change).performClick();
        waitForToast("验证码错误");
        assertFalse(pwd.isFinishing());
        // The old password still logs in directly, so the failed reset changed nothing on the
        // server.
        assertTrue(post(Urls.LOGIN, "account=" + phone + "&password=abc123").contains("\"token\""));
    }
}
