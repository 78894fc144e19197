/*
 * Checks logging out from the main screen's logout entry. Cancel in the confirmation dialog leaves
 * the user logged in. Confirm revokes the token on the server, empties the stored token and phone,
 * and opens login. The server is queried directly with post to prove the token's state before and
 * after.
 */
package cn.torveto.app.callservice.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.dialog.BaseDialog;
import cn.torveto.app.callservice.login.LoginActivity;
import cn.torveto.app.callservice.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends AppTest {

    /**
     * Each call clicks the entry again and checks that a fresh confirmation dialog is showing.
     */
    private static Dialog logoutDialog(MainActivity main) {
        main.findViewById(R.id.ll_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BaseDialog && dialog.isShowing());
        assertEquals("确定退出？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        return dialog;
    }

    @Test // cancel keeps the user; confirm revokes the token on the server, clears the preferences, opens login
    public void logout() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.iv_back).performClick();
        logoutDialog(main).findViewById(R.id.btn_cancel).performClick();
        // 100 ms give any delayed screen change time to happen before the test asserts that none
        // was started.
        runFor(100);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(post(Urls.GET_USER_INFO, "_t=" + token).contains(phone));
        logoutDialog(main).findViewById(R.id.btn_confirm).performClick();
        final MainActivity screen = main;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The default x would come back if the key were missing, so an empty result shows the
        // token was stored as empty.
        assertEquals("", PrefUtils.getString(main, "token", "x"));
        assertEquals("", PrefUtils.getString(main, "phone", ""));
        try {
            post(Urls.GET_USER_INFO, "_t=" + token);
            fail("token still valid");
        } catch (IOException revoked) {
            // The revoked token makes post throw, with the 401 status in its message.
            assertTrue(revoked.getMessage().contains("401"));
        }
    }
}
