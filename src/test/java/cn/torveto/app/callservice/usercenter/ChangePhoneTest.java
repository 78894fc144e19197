/*
 * Covers changing the bound phone: profile row → phone screen → change screen, then a code
 * request, the confirmation, and a return to login with the token cleared. Logins posted with the
 * fixed password then show which number the account now uses. A second test feeds the change
 * screen one bad field at a time and reads the latest toast after each.
 */
package cn.torveto.app.callservice.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.login.LoginActivity;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePhoneTest extends AppTest {

    /** J13: phone row -> PhoneActivity -> ChangePhoneActivity: code, the new phone is bound, back to login. */
    @Test
    public void bindsNewPhoneAndReturnsToLogin() throws Exception {
        String old = newPhone(), fresh = newPhone();
        loggedIn(old);
        PersonDataActivity p = launch(PersonDataActivity.class, null);
        // Waits until the profile reply has filled in the current number.
        waitUntil(() -> old.equals(PersonDataActivityTest.text(p, R.id.tv_phone)));
        p.findViewById(R.id.ll_phone).performClick();
        Activity phone = launch(PhoneActivity.class, shadowOf(p).getNextStartedActivity());
        assertEquals(old, PersonDataActivityTest.text(phone, R.id.tv_cellphone));
        phone.findViewById(R.id.tv_change_phone).performClick();
        // The phone screen finishes itself when it opens the change screen.
        assertTrue(phone.isFinishing());
        ChangePhoneActivity c = launch(ChangePhoneActivity.class, shadowOf(phone).getNextStartedActivity());
        type(c, R.id.et_phone, fresh);
        Button get = (Button) c.findViewById(R.id.btn_get_code);
        get.performClick();
        // A disabled button whose text ends in "s" shows the code countdown has started.
        waitUntil(() -> !get.isEnabled() && get.getText().toString().endsWith("s"));
        // The code the server sent to the new number.
        type(c, R.id.et_code, server.lastCode(fresh));
        type(c, R.id.et_password, "abc123");
        c.findViewById(R.id.tv_change).performClick();
        waitForToast("更换手机成功,请新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // The stored token is cleared, so the user must log in again.
        assertEquals("", PrefUtils.getString(c, "token", ""));
        assertEquals("success", login(fresh));
        // After the change the old number no longer logs in.
        assertEquals("fail", login(old));
    }

    /** ChangePhoneActivity's checks: empty phone, bad phone for a code, empty code, empty password, the server's refusal. */
    @Test
    public void fieldChecks() throws Exception {
        String old = newPhone(), fresh = newPhone();
        loggedIn(old);
        ChangePhoneActivity c = launch(ChangePhoneActivity.class, new Intent());
        c.findViewById(R.id.tv_change).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A seven-digit number is rejected when a code is requested.
        type(c, R.id.et_phone, "1391234");
        c.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(c, R.id.et_phone, fresh);
        c.findViewById(R.id.tv_change).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(c, R.id.et_code, "123456");
        c.findViewById(R.id.tv_change).performClick();
        assertEquals("密码不能为空啊啊啊啊啊", ShadowToast.getTextOfLatestToast());
        type(c, R.id.et_password, "wrong1");
        // The account password is "abc123", so "wrong1" is refused by the server; the screen stays
        // open and the old number still logs in.
        c.findViewById(R.id.tv_change).performClick();
        waitForToast("密码错误");
        assertFalse(c.isFinishing());
        assertEquals("success", login(old));
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String login(String phone) throws Exception {
        // Returns the reply's `code` field, using the password every test account is given.
        return JSON.parseObject(post(Urls.LOGIN, "account=" + phone + "&password=abc123")).getString("code");
    }
}
