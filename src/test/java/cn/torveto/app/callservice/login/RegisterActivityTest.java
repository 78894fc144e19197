/*
 * Drives the registration screen end to end against the test server. The login screen opens it, it
 * shows the agreement page, it requests a code, and it registers only when the agreement box is
 * ticked, then hands the phone back to login as its result. The second test checks that server
 * refusals arrive as toasts and leave the screen open. Each test takes a fresh phone from
 * newPhone, so accounts made by one test do not clash with another's.
 */
package cn.torveto.app.callservice.login;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {

    /**
     * Casts whatever the id finds to TextView, so the helper also serves the EditText fields,
     * since EditText is a TextView.
     */
    private static TextView view(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** J4: the agreement page; code, password, register only with the agreement ticked; the phone comes back to the login form and can log in. */
    @Test
    public void register() throws Exception {
        final String phone = newPhone();
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        // The intent the register link started is read back and launched by hand, and kept as next
        // because the result is later delivered against it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        final RegisterActivity reg = launch(RegisterActivity.class, next);
        reg.findViewById(R.id.tv_protocol).performClick();
        ProtocolActivity protocol = launch(ProtocolActivity.class, shadowOf(reg).getNextStartedActivity());
        assertEquals("用户协议", view(protocol, R.id.tv_title).getText().toString());
        assertEquals("http://www.agreement.example/user/protocol.html",
                shadowOf((WebView) protocol.findViewById(R.id.web)).getLastLoadedUrl());
        view(reg, R.id.et_phone).setText(phone);
        reg.findViewById(R.id.btn_get_code).performClick();
        // The code is read from the server only after the button has turned disabled, so the
        // request has been made first.
        waitUntil(() -> !reg.findViewById(R.id.btn_get_code).isEnabled());
        view(reg, R.id.et_validate).setText(server.lastCode(phone));
        view(reg, R.id.et_password).setText("abc123");
        CheckBox agreed = (CheckBox) reg.findViewById(R.id.protocol);
        // Unticked first, so the next register click must stop at the agreement toast without
        // finishing the screen.
        agreed.setChecked(false);
        reg.findViewById(R.id.btn_register).performClick();
        waitForToast("请阅读并同意用户协议");
        assertFalse(reg.isFinishing());
        agreed.setChecked(true);
        reg.findViewById(R.id.btn_register).performClick();
        waitUntil(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // Robolectric does not pass results between activities, so the register result intent is
        // handed to login by hand.
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
        assertEquals(phone, view(login, R.id.et_phone).getText().toString());
        assertTrue(post(Urls.LOGIN, "account=" + phone + "&password=abc123").contains("\"token\""));
    }

    /** Server refusals toast its message: a code for a registered phone, registering with a wrong code. */
    @Test
    public void refusals() throws Exception {
        String phone = newPhone();
        server.createUser(phone, "abc123");
        RegisterActivity reg = launch(RegisterActivity.class, null);
        view(reg, R.id.et_phone).setText(phone);
        reg.findViewById(R.id.btn_get_code).performClick();
        waitForToast("该手机号已注册");
        assertTrue(reg.findViewById(R.id.btn_get_code).isEnabled());
        // A phone not yet registered, with the code 000000 that was never requested, exercises the
        // wrong-code refusal.
        view(reg, R.id.et_phone).setText(newPhone());
        view(reg, R.id.et_validate).setText("000000");
        view(reg, R.id.et_password).setText("abc123");
        reg.findViewById(R.id.btn_register).performClick();
        waitForToast("验证码错误");
        assertFalse(reg.isFinishing());
    }
}
