/*
 * Drives the rescue call on MainActivity's map fragment against the test server: pick a service
 * class, choose a type in the popup grid, confirm in a dialog, then check the waiting panel, the
 * countdown and cancelling. The helpers v and text reach views through the fragment in
 * layout_content of the activity held in main. openMap or a direct launch must therefore run
 * before them. Position comes from locateAt, and openMap zeroes the app's current latitude and
 * longitude before launching. The server's state is read back through server.openRequest and
 * direct posts.
 */
package cn.torveto.app.callservice.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseApplication;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.main.MainActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RescueCallTest extends AppTest {
    /**
     * The activity of the running test. It is set by openMap or classPickedBeforeClassesLoad and
     * read by v and text.
     */
    private MainActivity main;

    /** J16: class -> service types -> request on the server -> QR code, 60 s countdown, dispatch -> cancel. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void callRescueCountsDownAndCancels() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        nearRescuers();
        openMap();
        assertEquals("道路救援", text(R.id.rb_first));
        v(R.id.rb_first).performClick();
        GridView grid = pickTypes();
        assertEquals("拖车", typeName(grid, 0));
        assertEquals("搭电", typeName(grid, 1));
        // Picks the second type (position 1, id 1); no row view is passed.
        grid.performItemClick(null, 1, 1);
        confirm();
        waitForReplies();
        // The request now exists on the server under this phone.
        assertNotNull(server.openRequest(phone));
        assertNotNull(((ImageView) v(R.id.iv_code)).getDrawable());
        assertEquals("正在等待救援人员接单", text(R.id.tv_kill_message));
        assertEquals(View.VISIBLE, v(R.id.tv_call).getVisibility());
        // textStandsOut needs real pixels, which is why only this test runs in native graphics
        // mode.
        assertTrue(textStandsOut(v(R.id.tv_call)));
        assertEquals(View.GONE, v(R.id.ll_call).getVisibility());
        // Page 0 of the user's requests, fetched straight from the server, names the chosen type.
        assertTrue(post(Urls.MY_REQUEST, "_t=" + token + "&page=0").contains("搭电"));
        // 59 s in, the message is unchanged; 2 s more makes 61 s, past the 60 s mark, and the text
        // switches to dispatch.
        runFor(59000);
        assertEquals("正在等待救援人员接单", text(R.id.tv_kill_message));
        runFor(2000);
        assertEquals("客服正在为您派单", text(R.id.tv_kill_message));
        assertEquals(View.GONE, v(R.id.tv_call).getVisibility());
        v(R.id.tv_kill).performClick();
        confirm();
        waitForReplies();
        // Cancelling closes the request on the server, so openRequest returns null.
        assertNull(server.openRequest(phone));
        assertEquals("您取消了订单", text(R.id.tv_hint));
        assertEquals(View.VISIBLE, v(R.id.ll_call).getVisibility());
    }

    /** Call rules: no rescuer nearby, a class without types, closing the popup, an open request ("exist"). */
    @Test
    public void callRules() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        // A request is opened on the server before the screen starts; its reply is kept so the id
        // can be compared at the end.
        String open = post(Urls.RESCUE_REQUEST, "_t=" + token + "&type=tow&name=&mobile=" + phone + "&lng=116.4&lat=39.91&address=x");
        openMap();
        // This call happens before nearRescuers, so only the no-rescuer toast follows.
        v(R.id.btn_call).performClick();
        assertEquals("附近没有可以提供服务的救援人,请重新移动地图", ShadowToast.getTextOfLatestToast());
        nearRescuers();
        // After moving near the rescuers, iv_first is clicked and the replies are awaited so the
        // screen picks up the new area.
        v(R.id.iv_first).performClick();
        waitForReplies();
        // rb_fourth is a class without service types, so the call stops at a toast.
        v(R.id.rb_fourth).performClick();
        v(R.id.btn_call).performClick();
        assertEquals("当前类型下暂无分类,请重新选择", ShadowToast.getTextOfLatestToast());
        v(R.id.rb_second).performClick();
        GridView grid = pickTypes();
        // The second class has exactly two types.
        assertEquals(2, grid.getCount());
        assertEquals("故障诊断", typeName(grid, 1));
        // Closing hides the popup; pickTypes then clicks call again and expects a fresh popup that
        // is showing.
        popup().getContentView().findViewById(R.id.pop_close).performClick();
        assertFalse(popup().isShowing());
        grid = pickTypes();
        grid.performItemClick(null, 0, 0);
        confirm();
        // The server refuses a second open request for the phone and the app shows that message,
        // so the kill panel stays hidden.
        waitForToast("您有一条正在进行中的救援订单");
        assertEquals(View.GONE, v(R.id.ll_kill).getVisibility());
        // The open request is still the one posted first, whose id is the data field of that
        // reply.
        assertEquals(JSON.parseObject(open).getString("data"), server.openRequest(phone));
    }

    /** An accepted request shows on start: panel unfolds, tv_confirm shows/hides the QR of the meet text, "取消" cancels. */
    @Test
    public void acceptedRequestShowsOnResume() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        post(Urls.RESCUE_REQUEST, "_t=" + token + "&type=tow&name=&mobile=" + phone + "&lng=116.4&lat=39.91&address=x");
        String id = server.openRequest(phone);
        // The accept message's data.rescuer holds the name, mobile and location that the later
        // checks compare against.
        JSONObject rescuer = acceptByFreeRescuer(id).getJSONObject("data").getJSONObject("rescuer");
        JSONArray at = rescuer.getJSONArray("location");
        // The request is accepted before the map opens, so the panel is built from the state
        // loaded on start rather than from a push.
        openMap();
        assertTrue(markerAt((MapView) v(R.id.map_view), at.getDoubleValue(0), at.getDoubleValue(1)));
        assertEquals("您有1条正在进行中的订单", text(R.id.tv_hint));
        assertEquals(rescuer.getString("name"), text(R.id.tv_name));
        assertEquals(rescuer.getJSONObject("account").getString("mobile"), text(R.id.tv_phone));
        // The rescuer details start folded until iv_extend is clicked.
        assertEquals(View.GONE, v(R.id.ll_person).getVisibility());
        v(R.id.iv_extend).performClick();
        assertEquals(View.VISIBLE, v(R.id.ll_person).getVisibility());
        assertEquals("您好,服务人员正在赶往您确认的地点", text(R.id.tv_hint));
        v(R.id.tv_confirm).performClick();
        assertEquals("收起二维码", text(R.id.tv_confirm));
        assertEquals(View.VISIBLE, v(R.id.iv_code).getVisibility());
        // The QR bitmap's ARGB pixels are decoded with ZXing, and the text must equal the data the
        // server returns from GET_IMAGE for this request.
        Bitmap code = ((BitmapDrawable) ((ImageView) v(R.id.iv_code)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
        assertEquals(JSON.parseObject(post(Urls.GET_IMAGE, "_t=" + token + "&requestID=" + id)).getString("data"), text);
        v(R.id.tv_confirm).performClick();
        assertEquals(View.GONE, v(R.id.iv_code).getVisibility());
        // On the accepted panel, tv is the cancel control, followed by the confirm dialog.
        v(R.id.tv).performClick();
        confirm();
        waitForReplies();
        assertNull(server.openRequest(phone));
        assertEquals("您取消了订单", text(R.id.tv_hint));
        locateAt(31.23, 121.47); // far from every rescuer: no free one is listed around it
        v(R.id.iv_first).performClick();
        waitForReplies();
        // After moving away and refreshing, the accepted rescuer's marker is no longer on the map.
        assertFalse(markerAt((MapView) v(R.id.map_view), at.getDoubleValue(0), at.getDoubleValue(1)));
    }

    /** A class picked before the classes have loaded is the one whose service types are called. */
    @Test
    public void classPickedBeforeClassesLoad() throws Exception {
        loggedIn(newPhone());
        nearRescuers();
        // Stopping the app's request queue holds the class list back, so rb_first is clicked
        // before any class has loaded; start then lets the held requests run.
        BaseApplication.getQueue().stop();
        countRequests();
        main = launch(MainActivity.class, null);
        v(R.id.rb_first).performClick();
        BaseApplication.getQueue().start();
        waitForReplies();
        assertEquals("拖车", typeName(pickTypes(), 0));
    }

    /**
     * Zeroes the current position, launches a fresh MainActivity into main and waits for its
     * start-up replies; callers that need rescuers call locateAt before or after as the case
     * requires.
     */
    private void openMap() throws Exception {
        Constant.CURRENT_LATITUDE = 0;
        Constant.CURRENT_LONGITUDE = 0;
        countRequests();
        main = launch(MainActivity.class, null);
        waitForReplies();
    }

    /**
     * The point the other tests treat as near the rescuers; the RESCUE_REQUEST posts use the same
     * coordinates.
     */
    private static void nearRescuers() {
        locateAt(39.91, 116.40);
    }


    /**
     * Clicks call, waits for the service types, checks that the popup shows and returns its grid.
     * The latest popup is the one this click opened.
     */
    private GridView pickTypes() throws Exception {
        v(R.id.btn_call).performClick();
        waitForReplies();
        assertTrue(popup().isShowing());
        return (GridView) popup().getContentView().findViewById(R.id.gv_type);
    }

    /** Draws the view: some pixel of its middle row (the countdown's text) differs from its circle's colour. */
    private static boolean textStandsOut(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The reference colour is sampled at x = width/2, y = 2, near the top edge. The scan
        // covers the middle half of the centre row: for a 100 px wide view, x runs from 25 to 74.
        int circle = bitmap.getPixel(view.getWidth() / 2, 2);
        for (int x = view.getWidth() / 4; x < view.getWidth() * 3 / 4; x++) {
            if (bitmap.getPixel(x, view.getHeight() / 2) != circle) {
                return true;
            }
        }
        return false;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String typeName(GridView grid, int i) {
        // The row is built from the adapter directly, so the name can be read even if the grid has
        // not laid out its children.
        View row = grid.getAdapter().getView(i, null, grid);
        return ((TextView) row.findViewById(R.id.tv_type)).getText().toString();
    }

    private static void confirm() {
        // getLatestDialog returns null when no dialog was shown, which makes this click throw a
        // NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    private View v(int id) {
        // Ids are looked up inside the fragment in layout_content, not in the whole activity.
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_content).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }
}
