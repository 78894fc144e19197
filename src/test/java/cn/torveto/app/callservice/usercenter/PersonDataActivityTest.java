/*
 * Checks the profile screen: its fields come from the server, and a portrait can be picked from
 * the gallery or camera, cropped and uploaded. The test plays the gallery, camera and crop apps by
 * writing image files and returning results to the activity. Uploaded widths are checked both on
 * screen and on the server. PNGs of distinct sizes mark which picture is shown, and `shows`
 * advances the clock on each poll.
 */
package cn.torveto.app.callservice.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.login.SplashActivity;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonDataActivityTest extends AppTest {

    /** J8: name, phone, gender, birthday and portrait come from the server. */
    @Test
    public void showsProfileFromServer() throws Exception {
        String phone = newPhone(), token = loggedIn(phone);
        post(Urls.SAVE_USER_INFO, "_t=" + token + "&name=" + enc("老张") + "&gender=female&birthday=" + enc("80后"));
        // The portrait is uploaded directly as multipart field `mFile`; its odd 37-pixel width
        // marks it on screen.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("_t", token)
                .addFormDataPart("mFile", "p.png", RequestBody.create(MediaType.parse("image/png"), png(37, 23))).build();
        new OkHttpClient().newCall(new Request.Builder().url(Urls.UP_IMAGE).post(body).build()).execute().close();
        PersonDataActivity a = launch(PersonDataActivity.class, null);
        waitUntil(() -> phone.equals(text(a, R.id.tv_phone)) && shows(a, 37));
        assertEquals("老张", text(a, R.id.tv_name));
        // The stored `female` value is shown as its label.
        assertEquals("女", text(a, R.id.tv_gender));
        assertEquals("80后", text(a, R.id.tv_age));
    }

    /** J9: dialog -> gallery -> crop -> multipart upload; the server keeps the picture and the screen shows it. */
    @Test
    public void galleryPortraitIsCroppedAndUploaded() throws Exception {
        String token = loggedIn(newPhone());
        PersonDataActivity a = launch(PersonDataActivity.class, null);
        waitUntil(() -> !text(a, R.id.tv_phone).isEmpty());
        Intent gallery = choose(a, R.id.openPhones);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Stands in for the gallery's file: a 300×300 PNG the activity reads back through a file
        // Uri.
        Files.write(picked.toPath(), png(300, 300));
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Plays the crop app: decodes the file the crop intent points at and returns a 200×200
        // bitmap in `data`.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), 200, 200, true);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("头像上传成功");
        waitUntil(() -> shows(a, 200));
        // The server's stored portrait, fetched by URL, must be the cropped 200-pixel width.
        assertEquals(200, ImageIO.read(new URL(self(token).getString("portraits"))).getWidth());
    }

    /**
     * Camera: cancelling does nothing; a small photo goes to the crop as it is, a big one scaled to 1024 wide; a lost
     * connection on upload only tells so; an expired login on upload sends the user to the start. Native graphics, as
     * on a device, hands back the photo itself for an unscaled copy.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraBranchAndExpiredUpload() throws Exception {
        String token = loggedIn(newPhone());
        PersonDataActivity a = launch(PersonDataActivity.class, null);
        waitUntil(() -> !text(a, R.id.tv_phone).isEmpty());
        Intent camera = choose(a, R.id.openCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture starts no crop.
        shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo to the output Uri the capture intent supplied, as a camera would.
        Files.write(new File(out.getPath()).toPath(), png(800, 600));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // An 800-pixel photo reaches the crop at its own width.
        assertEquals(800, BitmapFactory.decodeFile(shadowOf(a).getNextStartedActivity().getData().getPath()).getWidth());
        Files.write(new File(out.getPath()).toPath(), png(1600, 1200));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivity();
        // A 1600-pixel photo reaches the crop scaled to 1024 wide.
        assertEquals(1024, BitmapFactory.decodeFile(crop.getData().getPath()).getWidth());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        String upload = new URL(Urls.UP_IMAGE).getPath();
        // An empty reply from the upload path makes the upload fail; only a toast follows, and the
        // token and screen stay.
        server.answer(upload, "");
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
        waitForToast("头像上传失败,请稍后重试");
        // `null` is set so the next upload gets the server's own reply.
        server.answer(upload, null);
        assertEquals(token, PrefUtils.getString(a, "token", ""));
        assertFalse(a.isFinishing());
        // Logging out on the server expires the token, so the next upload gets the expired-login
        // reply.
        post(Urls.USER_LOG_OUT, "_t=" + token);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
        waitForToast("由于长时间未操作,请重新登录");
        // An expired login clears the token, starts the splash screen and finishes this one.
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PrefUtils.getString(a, "token", ""));
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the portrait dialog, picks the given option, checks the dialog closed and returns the
     * intent that option started.
     */
    private static Intent choose(Activity a, int button) {
        a.findViewById(R.id.ll_image).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The portrait shows a picture that wide (Picasso hands results over after 200 ms, so the clock moves on). */
    private static boolean shows(Activity a, int width) {
        runFor(250);
        Drawable d = ((ImageView) a.findViewById(R.id.iv_head)).getDrawable();
        // Anything other than a bitmap drawable, such as no drawable yet, counts as not shown.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
    }

    static JSONObject self(String token) throws Exception {
        // Posts the token and returns the profile's `data` object.
        return JSON.parseObject(post(Urls.GET_USER_INFO, "_t=" + token)).getJSONObject("data");
    }

    private static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of the given size; only its dimensions matter to the checks.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
