/*
 * Runs both login modes against the test server, with the user created there first. Password mode
 * is checked with a wrong password and then a right one, which opens MainActivity and stores a
 * token that GET_USER_INFO accepts. Code mode is checked for its switched labels, the send
 * button's countdown and a login with the code the server recorded.
 */
package cn.torveto.app.callservice.login;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.main.MainActivity;
import cn.torveto.app.callservice.utils.PrefUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    private static TextView view(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /**
     * J2: a wrong password toasts the server's message; the right one saves a working token and opens MainActivity.
     * Back from the code form, the password is still masked.
     */
    @Test
    public void passwordLogin() throws Exception {
        String phone = newPhone();
        server.createUser(phone, "abc123");
        LoginActivity login = launch(LoginActivity.class, null);
        // Switches to code mode and back, so the mask check below covers the round trip.
        login.findViewById(R.id.tv_change).performClick();
        login.findViewById(R.id.tv_change).performClick();
        assertTrue(view(login, R.id.et_password).getTransformationMethod() instanceof PasswordTransformationMethod);
        view(login, R.id.et_phone).setText(phone);
        view(login, R.id.et_password).setText("abc999");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("账号或密码错误");
        // A rejected login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        view(login, R.id.et_password).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        String token = PrefUtils.getString(login, "token", "");
        // The token is kept both in preferences and in Constant.USER_TOKEN, and the two must
        // match.
        assertEquals(token, Constant.USER_TOKEN);
        // The server accepts the stored token and reports the same phone.
        assertTrue(post(Urls.GET_USER_INFO, "_t=" + token).contains("\"mobile\":\"" + phone + "\""));
    }

    /** J3: the code form; the SMS code, the button's countdown to enabled again; login at the random-login address. */
    @Test
    public void codeLogin() throws Exception {
        final String phone = newPhone();
        server.createUser(phone, "abc123");
        LoginActivity login = launch(LoginActivity.class, null);
        final Button get = (Button) login.findViewById(R.id.btn_get);
        // btn_get is hidden in password mode and shown once tv_change switches to code mode.
        assertEquals(View.GONE, get.getVisibility());
        login.findViewById(R.id.tv_change).performClick();
        assertEquals(View.VISIBLE, get.getVisibility());
        assertEquals("密码登陆", view(login, R.id.tv_change).getText().toString());
        assertEquals("验证码登陆", view(login, R.id.btn_login).getText().toString());
        assertEquals("请输入验证码", view(login, R.id.et_password).getHint().toString());
        view(login, R.id.et_phone).setText(phone);
        get.performClick();
        // The countdown has started once the button reads 59s and is disabled.
        waitUntil(() -> "59s".equals(get.getText().toString()) && !get.isEnabled());
        login.count = 1; // skips the rest of the real-time 60 s countdown
        waitUntil(() -> get.isEnabled() && "获取验证码".equals(get.getText().toString()));
        // In code mode the password field takes the code the server last sent to this phone.
        view(login, R.id.et_password).setText(server.lastCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        // Once used, the code is gone from the server, so lastCode returns null.
        assertNull(server.lastCode(phone));
    }
}
