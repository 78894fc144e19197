/*
 * Checks where the splash screen leads, depending on the version the test server publishes and on
 * whether a token is stored. With no newer version it goes straight on. With a newer one it first
 * shows an update dialog: cancel goes to login, and confirm downloads the package under a progress
 * dialog. nextScreen and updateDialog both let 2000 ms pass before looking, and the published
 * version is reset to 1.0 after every test.
 */
package cn.torveto.app.callservice.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.dialog.BaseDialog;
import cn.torveto.app.callservice.main.MainActivity;
import cn.torveto.app.callservice.view.CommonProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTest {

    @After
    public void sameVersion() {
        server.setLatestVersion("1.0");
    }

    private static String nextScreen(SplashActivity splash) throws Exception {
        // 2000 ms of run time pass before the started intent is looked for, and the splash must
        // then also be finishing.
        runFor(2000);
        Intent next = waitForStarted(splash);
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    /**
     * Returns the update dialog only after checking that it offers 2.0 against the installed 1.0;
     * callers then click its buttons.
     */
    private static BaseDialog updateDialog(SplashActivity splash) throws Exception {
        runFor(2000);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof BaseDialog;
            }
        });
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().contains("新版本:2.0\n当前版本:1.0"));
        return dialog;
    }

    @Test // same version: login without a token, main with one; nothing published: the same
    public void sameOrNoVersionGoesOn() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextScreen(Robolectric.setupActivity(SplashActivity.class)));
        // Once a token is stored, the same splash goes to the main screen instead of login.
        loggedIn(newPhone());
        assertEquals(MainActivity.class.getName(), nextScreen(Robolectric.setupActivity(SplashActivity.class)));
        // With no version published the token still decides, so main follows again.
        server.setLatestVersion(null);
        assertEquals(MainActivity.class.getName(), nextScreen(Robolectric.setupActivity(SplashActivity.class)));
    }

    @Test // newer version: cancel goes on to login
    public void newerVersionCancel() throws Exception {
        server.setLatestVersion("2.0");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        updateDialog(splash).findViewById(R.id.btn_cancel).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test // newer version: confirm downloads with a progress dialog, an unsigned file is not installed: login follows
    public void newerVersionDownloads() throws Exception {
        server.setLatestVersion("2.0");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        BaseDialog dialog = updateDialog(splash);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The confirm click has already replaced the update dialog with the progress dialog, so
        // the latest dialog is the progress one.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CommonProgressDialog && progress.isShowing());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        File file = new File(splash.getCacheDir(), "download/update.apk");
        // The downloaded file holds exactly the server's package body, saved under the cache
        // directory.
        assertEquals("update package 2.0", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // Progress is counted in bytes: the 18-byte body "update package 2.0" leaves progress at
        // 18 when the download is done.
        assertEquals(file.length(), ((CommonProgressDialog) progress).getProgress());
        // The package is not a signed installable file, so the screen reports that the update
        // failed and then goes on to login.
        waitForToast("更新失败,请稍后再试");
        assertEquals(LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    @Test // newer version: a failed download closes the progress dialog, tells so and goes on to login
    public void newerVersionDownloadFails() throws Exception {
        server.setLatestVersion("2.0");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        BaseDialog dialog = updateDialog(splash);
        // The connection is cut after the dialog is up but before confirm, so only the download
        // fails.
        cutConnection();
        dialog.findViewById(R.id.btn_confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForToast("更新失败,请稍后再试");
        assertFalse(progress.isShowing());
        assertEquals(LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
