/*
 * Checks the settings screen's version check against the version the test server publishes. The
 * same version gives a toast, a newer one opens the update dialog, and none published gives a
 * server-error toast. The server's latest version is shared state, so each test that changes it
 * relies on the reset after it.
 */
package cn.torveto.app.callservice.login;

import android.app.Dialog;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.dialog.BaseDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingActivityTest extends AppTest {

    /**
     * Puts the published version back to 1.0, the version the app shows, so later tests start with
     * no update offered.
     */
    @After
    public void sameVersion() {
        server.setLatestVersion("1.0");
    }

    @Test // shows the version; same version -> toast; newer -> update dialog, cancel stays on the screen
    public void checkUpdate() throws Exception {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        setting.findViewById(R.id.btn_check).performClick();
        waitForToast("当前为最新版本1.0");
        server.setLatestVersion("2.0");
        setting.findViewById(R.id.btn_check).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof BaseDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text names both versions on two lines: 2.0 from the server and 1.0 from the
        // app.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().contains("新版本:2.0\n当前版本:1.0"));
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(setting.isFinishing());
    }

    @Test // nothing published: the server-error toast
    public void noVersionPublished() throws Exception {
        server.setLatestVersion(null);
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.btn_check).performClick();
        waitForToast("服务端异常,请稍后再试");
    }
}
