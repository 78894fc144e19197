/*
 * Drives the screens that show an order's loss photos and recordings, reached from the sent-order
 * detail. Each test creates a rescue request and seeds its photos or recordings on the server. It
 * then opens the detail screen and clicks a link, and `openFromDetail` launches whichever activity
 * that click started, using the same intent. Replies arrive asynchronously, so results are polled
 * with `waitUntil`. The recording tests collect every `MediaPlayer` in creation order through
 * Robolectric's create listener, then check each player's state after each tap.
 */
package cn.torveto.app.callservice.order;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;


import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LostFilesTest extends AppTest {

    /** A new user's rescue request, as the map screen sends it. */
    private static String newRequest() throws Exception {
        String phone = newPhone();
        // The phone is logged in first, so the request is made with that user's token.
        return newRequest(loggedIn(phone), phone);
    }

    /** The screen a link of the order's detail opens. */
    private static <T extends android.app.Activity> T openFromDetail(String id, int link, Class<T> type) {
        OrderSentDetailActivity detail = launch(OrderSentDetailActivity.class, new Intent().putExtra("id", id));
        detail.findViewById(link).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Checks the started screen's class before launching it, so a wrong link fails here rather
        // than later with a cast or missing view.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    private static int count(final GridView grid, final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the first reply sets it, so it is checked before the
                // count; the wait ends only on an exact match.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == n;
            }
        });
        return n;
    }

    // J22: each category shows the server's photos; an empty one shows "暂无照片".
    @Test
    public void photosPerCategory() throws Exception {
        String id = newRequest();
        // A real 8×8 PNG is encoded so the app has actual image bytes to decode; the id in the
        // name keeps each request's file apart.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String url = server.putFile("lost-" + id + ".png", png.toByteArray());
        // Two agreement photos and one assess photo, so the first tab expects 2 items, the spot
        // tab 1 and the repair tab none.
        server.addPhoto(id, "agreement", url);
        server.addPhoto(id, "agreement", url);
        server.addPhoto(id, "assess", url);

        LostPictureActivity a = openFromDetail(id, R.id.tv_look_picture, LostPictureActivity.class);
        final GridView grid = (GridView) a.findViewById(R.id.lv_picture);
        count(grid, 2);
        // Builds a fresh row from the adapter and watches its image view until the asynchronously
        // loaded photo is set.
        final ImageView image = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Advances the main looper 250 ms on each poll so delayed image deliveries can
                // run.
                runFor(250);
                return image.getDrawable() != null;
            }
        });

        a.findViewById(R.id.rb_spot).performClick();
        count(grid, 1);
        // The loading dialog must be closed once the category's reply is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());

        a.findViewById(R.id.rb_repair).performClick();
        final View empty = a.findViewById(R.id.tv_empty);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, grid.getAdapter().getCount());
    }

    // J23: a tap plays the first recording, a second tap stops it; after it ends a tap plays it again; leaving releases it.
    @Test
    public void recordingPlaysAndStops() throws Exception {
        String id = newRequest();
        // Sixteen zero bytes are enough because the shadow player plays from registered media
        // info, not file content.
        String first = server.putFile("voice-" + id + ".amr", new byte[16]);
        server.addRecording(id, first);
        server.addRecording(id, server.putFile("voice2-" + id + ".amr", new byte[16]));
        // Only the first recording gets media info: 3000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new MediaInfo(3000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Each tap that plays creates a new player, so index 0 is the first tap, 1 the third and 2
        // the fourth.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });

        LostRecordActivity a = openFromDetail(id, R.id.tv_look_voice, LostRecordActivity.class);
        waitForReply();
        View media = a.findViewById(R.id.iv_media);
        AnimationDrawable animation = (AnimationDrawable) media.getBackground();
        media.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(DataSource.toDataSource(first), shadowOf(players.get(0)).getDataSource());
        assertTrue(animation.isRunning());

        media.performClick();
        // A second tap on a playing recording releases the player rather than pausing it, so its
        // state is END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertFalse(animation.isRunning());

        media.performClick();
        // 3100 ms exceeds the 3000 ms duration, so playback completes and the player is released.
        runFor(3100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertFalse(animation.isRunning());
        // On completion the animation is reset to its first frame, not left mid-cycle.
        assertSame(animation.getFrame(0), animation.getCurrent());
        media.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(2)).getState());
        // Destroying the screen while a recording plays must release that player.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
    }

    // J23: without a recording a tap toasts and plays nothing.
    @Test
    public void noRecordingToasts() throws Exception {
        // A fresh request with no recordings seeded.
        LostRecordActivity a = openFromDetail(newRequest(), R.id.tv_look_voice, LostRecordActivity.class);
        waitForReply();
        a.findViewById(R.id.iv_media).performClick();
        assertEquals("当前没有找到定损录音", ShadowToast.getTextOfLatestToast());
        assertFalse(((AnimationDrawable) a.findViewById(R.id.iv_media).getBackground()).isRunning());
    }

    private static void waitForReply() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The screen has replied once anything is logged under this tag, which
                // Robolectric's `ShadowLog` captures.
                return !ShadowLog.getLogsForTag("readFromNet------>").isEmpty();
            }
        });
    }
}
