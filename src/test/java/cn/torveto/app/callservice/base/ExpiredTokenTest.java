/*
 * Checks how the app reacts when the server rejects a token: a fresh user is logged out on the
 * server, and each test then opens a screen whose first request uses that token. Two request paths
 * behave differently. The DoubleRequest path behind PersonDataActivity stores code 401 and sends
 * the user to LoginActivity. The BaseProtocol path behind the garage, photo and car screens clears
 * the token and only toasts. A no-connection case checks that a missing response is not treated as
 * an expired token.
 */
package cn.torveto.app.callservice.base;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.login.LoginActivity;
import cn.torveto.app.callservice.menu.CarAddActivity;
import cn.torveto.app.callservice.menu.GarageActivity;
import cn.torveto.app.callservice.order.LostPictureActivity;
import cn.torveto.app.callservice.usercenter.PersonDataActivity;
import cn.torveto.app.callservice.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ExpiredTokenTest extends AppTest {

    /**
     * The logout goes straight to the server, so the token the app has stored is still this one
     * and is now refused.
     */
    private static String expiredToken() throws Exception {
        String token = loggedIn(newPhone());
        post(Urls.USER_LOG_OUT, "_t=" + token);
        return token;
    }

    /** DoubleRequest on 401: err_token toast, "code" 401 stored, LoginActivity as a new task; logging in clears it. */
    @Test
    public void doubleRequest() throws Exception {
        String token = expiredToken();
        Context app = RuntimeEnvironment.getApplication();
        PersonDataActivity screen = launch(PersonDataActivity.class, null);
        waitForToast(app.getString(R.string.err_token));
        assertEquals("401", PrefUtils.getString(app, "code", ""));
        // On this path the stale token stays stored; only the 401 code marks it.
        assertEquals(token, PrefUtils.getString(app, "token", ""));
        Intent next = waitForStarted(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // getFlags is compared whole, so the intent must carry exactly these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        LoginActivity login = launch(LoginActivity.class, next);
        ((TextView) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitForStarted(login);
        // A successful login sets the stored code back to empty, so the 401 marker does not last
        // into the new session.
        assertEquals("", PrefUtils.getString(app, "code", ""));
    }

    /** DoubleRequest with no response (no connection): no expired token, a toast, the token kept, no login screen. */
    @Test
    public void noResponse() throws Exception {
        String token = loggedIn(newPhone());
        // The user is logged in first, so the token is valid; only the missing reply is tested.
        cutConnection();
        PersonDataActivity screen = launch(PersonDataActivity.class, null);
        waitForToast("服务器异常,请稍后");
        assertEquals(token, PrefUtils.getString(screen, "token", ""));
        assertEquals("", PrefUtils.getString(screen, "code", ""));
        // Neither stored value changes and nothing is started, unlike the 401 case.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** BaseProtocol on 401: the token is cleared and the screen gets "token" (the garage toasts); no login screen. */
    @Test
    public void baseProtocol() throws Exception {
        expiredToken();
        GarageActivity garage = launch(GarageActivity.class, null);
        waitForToast("服务器异常,请稍后");
        // Here the token is emptied rather than kept, and no 401 code is written.
        assertEquals("", PrefUtils.getString(garage, "token", ""));
        assertEquals("", PrefUtils.getString(garage, "code", ""));
        assertNull(shadowOf(garage).getNextStartedActivity());
    }

    /** BaseProtocol on 401 on the photos and the car form (with a current car): a toast, no crash. */
    @Test
    public void baseProtocolPhotosAndCarForm() throws Exception {
        expiredToken();
        launch(LostPictureActivity.class, new Intent().putExtra("id", "1"));
        waitForToast("服务器异常,请稍后");
        // Reset so the next waitForToast cannot be satisfied by the photo screen's toast.
        ShadowToast.reset();
        // A non-empty CARD_ID makes the car form load a current car. It is set back to empty right
        // after the launch so later tests see the default.
        Constant.CARD_ID = "1";
        launch(CarAddActivity.class, null);
        Constant.CARD_ID = "";
        // Waits until something is logged under the tag garage---> before expecting the car form's
        // toast.
        waitUntil(() -> !ShadowLog.getLogsForTag("garage--->").isEmpty());
        waitForToast("服务器异常,请稍后");
    }
}
