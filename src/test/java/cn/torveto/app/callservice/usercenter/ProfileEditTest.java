/*
 * Robolectric tests for the profile screen's edit flows. Each test logs in a new phone number,
 * opens PersonDataActivity, taps a row to start its editing screen, then edits and saves. It then
 * checks the toast, the row after the result comes back, and the user record that self reads from
 * the server. child checks and launches the intent the parent started, and back hands the finished
 * child's result to the parent, so child must come before back. Two tests first change the login
 * or the server's answer to see how a failed save is reported.
 */
package cn.torveto.app.callservice.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.login.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;

import static cn.torveto.app.callservice.usercenter.PersonDataActivityTest.self;
import static cn.torveto.app.callservice.usercenter.PersonDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileEditTest extends AppTest {

    /** J10: the nickname is saved from the title bar's right text and comes back to the name row. */
    @Test
    public void nickNameIsSavedAndShown() throws Exception {
        String token = loggedIn(newPhone());
        ActivityController<PersonDataActivity> c = opened();
        Activity n = child(c, R.id.ll_name, NickNameActivity.class);
        ((EditText) n.findViewById(R.id.et_nick)).setText(" 小王 ");
        n.findViewById(R.id.tv_right).performClick();
        waitForToast("昵称保存成功");
        back(c, n);
        assertEquals("小王", text(c.get(), R.id.tv_name));
        assertEquals("小王", self(token).getString("name"));
    }

    /** J11: a fresh user has no gender; 女 chosen on the wheel is saved and the row shows it once the screen is back. */
    @Test
    public void genderIsChosenOnTheWheel() throws Exception {
        String token = loggedIn(newPhone());
        ActivityController<PersonDataActivity> c = opened();
        assertEquals("", text(c.get(), R.id.tv_gender));
        Activity g = child(c, R.id.ll_gender, GenderActivity.class);
        // The parent is paused while the wheel screen is in front and resumed after the result
        // arrives, as on a device; the gender row is then polled with waitUntil instead of read at
        // once.
        c.pause();
        // A 2000 pixel drag runs the wheel to its end, which on this wheel is 女.
        drag(g, 2000);
        g.findViewById(R.id.tv_confirm).performClick();
        waitForToast("性别保存成功");
        back(c, g);
        c.resume();
        waitUntil(() -> "女".equals(text(c.get(), R.id.tv_gender)));
        assertEquals("女", self(token).getJSONObject("gender").getString("name"));
    }

    /** J12: the last age on the wheel is saved as the birthday and comes back to the age row. */
    @Test
    public void ageIsChosenOnTheWheel() throws Exception {
        String token = loggedIn(newPhone());
        ActivityController<PersonDataActivity> c = opened();
        Activity a = child(c, R.id.ll_age, AgeActivity.class);
        drag(a, 2000);
        a.findViewById(R.id.tv_confirm).performClick();
        waitForToast("年龄保存成功");
        back(c, a);
        assertEquals("90后", text(c.get(), R.id.tv_age));
        assertEquals("90后", self(token).getString("birthday"));
    }

    /** An untouched age wheel saves its first item, never an empty age. */
    @Test
    public void untouchedAgeWheelSavesFirstItem() throws Exception {
        String token = loggedIn(newPhone());
        // With no drag, confirm sends the wheel's initial selection.
        Activity a = child(opened(), R.id.ll_age, AgeActivity.class);
        a.findViewById(R.id.tv_confirm).performClick();
        waitForToast("年龄保存成功");
        assertEquals("00后", self(token).getString("birthday"));
    }

    /** An expired login while saving: the expiry toast and the app starts over at its launch screen. */
    @Test
    public void expiredLoginOnSave() throws Exception {
        String token = loggedIn(newPhone());
        ActivityController<PersonDataActivity> c = opened();
        Activity n = child(c, R.id.ll_name, NickNameActivity.class);
        // Logging the token out on the server makes the next save fail as an expired login.
        post(Urls.USER_LOG_OUT, "_t=" + token);
        ((EditText) n.findViewById(R.id.et_nick)).setText("小王");
        n.findViewById(R.id.tv_right).performClick();
        waitForToast("登录已过期,请重新登录");
        // The restart shows up as the next activity that the nickname screen started.
        assertEquals(SplashActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reply that isn't JSON fails each save with a toast, and the screen stays. */
    @Test
    public void unreadableReplyOnSave() throws Exception {
        loggedIn(newPhone());
        ActivityController<PersonDataActivity> c = opened();
        // answer keys its override on the URL path alone, so the path is taken from the full save
        // address.
        String path = new URL(Urls.SAVE_USER_INFO).getPath();
        server.answer(path, "<html>busy</html>");
        try {
            Activity n = child(c, R.id.ll_name, NickNameActivity.class);
            ((EditText) n.findViewById(R.id.et_nick)).setText("小王");
            n.findViewById(R.id.tv_right).performClick();
            waitForToast("昵称保存失败");
            Activity g = child(c, R.id.ll_gender, GenderActivity.class);
            drag(g, 2000);
            g.findViewById(R.id.tv_confirm).performClick();
            waitForToast("性别保存失败");
            Activity a = child(c, R.id.ll_age, AgeActivity.class);
            a.findViewById(R.id.tv_confirm).performClick();
            waitForToast("年龄保存失败");
            // A failed save leaves each editing screen open.
            assertFalse(n.isFinishing() || g.isFinishing() || a.isFinishing());
        } finally {
            // Clearing the override in finally keeps it from reaching later requests, even when an
            // assertion above fails.
            server.answer(path, null);
        }
    }

    private ActivityController<PersonDataActivity> opened() throws Exception {
        ActivityController<PersonDataActivity> c = Robolectric.buildActivity(PersonDataActivity.class).setup();
        // A phone row that is not empty is taken as the sign that the profile has loaded.
        waitUntil(() -> !text(c.get(), R.id.tv_phone).isEmpty());
        return c;
    }

    private static Activity child(ActivityController<PersonDataActivity> c, int row, Class<? extends Activity> type) {
        c.get().findViewById(row).performClick();
        // The row click only records the intent; once its class name is checked, launch builds the
        // child from it.
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return launch(type, i);
    }

    private static void back(ActivityController<PersonDataActivity> c, Activity child) {
        assertTrue(child.isFinishing());
        // The two activities were built separately, so the finished child's result code and data
        // are handed to the parent by hand, with the child's own intent.
        shadowOf(c.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Drags the wheel up by dy pixels, slowly (no fling), and lets it settle. */
    private static void drag(Activity a, float dy) {
        View wheel = a.findViewById(R.id.lv_choose);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // The events are DOWN at y 2200, then MOVE at 500 ms and 1000 ms and UP at 1000 ms,
            // all three at 2200 - dy (200 for dy 2000). Math.min(i, 2) keeps UP at the last MOVE's
            // time and place, so no speed is left for a fling.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.min(i, 2) * 500, actions[i], 100, i == 0 ? 2200 : 2200 - dy, 0));
        }
        // Gives the wheel a second to finish scrolling and settle on an item.
        runFor(1000);
    }
}
