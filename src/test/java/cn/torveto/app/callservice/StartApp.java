/*
 * Boots the app under Robolectric from its first screen, moves the clock past the splash delay,
 * then follows each activity the current screen starts by building it from that intent. The last
 * screen reached is drawn into a bitmap and written out as a PNG, and the shared server is stopped
 * at the end.
 */
package cn.torveto.app.callservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.torveto.app.callservice.login.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does (run with -Dtest=StartApp): the backend replacement, SplashActivity, its
 * 2 s delay, then each screen it opens, printed; the last one is saved as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        runFor(2000);
        // At most five hops, so two screens that keep starting each other cannot keep the loop
        // running.
        for (int i = 0; i < 5; i++) {
            Intent next;
            // An AssertionError from waitForStarted is taken to mean the current screen started
            // nothing more, so that screen is the one drawn.
            try {
                next = waitForStarted(screen);
            } catch (AssertionError noMore) {
                break;
            }
            // The class is loaded by the name in the intent's component and built with that same
            // intent, so any extras it carries reach the new screen.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the class-level native graphics mode
        // makes the draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
        server.stop();
    }
}
