/*
 * Follows an accepted rescue request through the map screen and the car form. callRescue logs in
 * near the rescuers, makes a request through the UI and returns its id. The rescuer's side is then
 * driven on the test server, whose accept, move, meet and leave calls return messages that push
 * hands to the app as JPush broadcasts. Both main and token are filled by callRescue, so it runs
 * first in each test.
 */
package cn.torveto.app.callservice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.Manifest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.main.MainActivity;
import cn.torveto.app.callservice.menu.CarAddActivity;
import cn.torveto.app.callservice.order.OrderSentDetailActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RescueProgressTest extends AppTest {
    private MainActivity main;
    /**
     * Set by callRescue and reused for direct server queries about the request.
     */
    private String token;

    /** J17: pushes accept, move, meet and leave change the map screen; iv_extend folds; tv_look opens the order. */
    @Test
    public void pushesShowProgress() throws Exception {
        String phone = newPhone();
        String id = callRescue(phone);
        JSONObject accept = acceptByFreeRescuer(id);
        // The exact JSON from the server is broadcast, so the screen can be compared with it field
        // by field.
        push(accept.toJSONString());
        JSONObject rescuer = accept.getJSONObject("data").getJSONObject("rescuer");
        assertEquals("救援人员正在赶往救援地点", text(R.id.tv_hint));
        assertEquals(rescuer.getString("name"), text(R.id.tv_name));
        assertEquals(rescuer.getString("identityNo"), text(R.id.tv_id));
        // location holds longitude then latitude, the order markerAt takes, as moveRescuer(id,
        // 116.41, 39.92) followed by markerAt with 116.41, 39.92 shows.
        JSONArray start = accept.getJSONObject("data").getJSONArray("location");
        assertTrue(markerAt((MapView) v(R.id.map_view), start.getDoubleValue(0), start.getDoubleValue(1)));
        assertEquals(View.GONE, v(R.id.ll_kill).getVisibility());
        assertEquals(View.GONE, v(R.id.tv_call).getVisibility());
        // The first click folds the panel and the hint switches to the open-order count; the
        // second click unfolds it again.
        v(R.id.iv_extend).performClick();
        assertEquals(View.GONE, v(R.id.ll_person).getVisibility());
        assertEquals("您有1条正在进行中的订单", text(R.id.tv_hint));
        v(R.id.iv_extend).performClick();
        assertEquals(View.VISIBLE, v(R.id.ll_person).getVisibility());
        push(server.moveRescuer(id, 116.41, 39.92));
        assertTrue(markerAt((MapView) v(R.id.map_view), 116.41, 39.92));
        v(R.id.tv_look).performClick();
        // tv_look starts the order detail with the request id as the "id" extra.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderSentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("id"));
        push(server.meet(id));
        // After meet, the choice row and the fold button go away.
        assertEquals("救援人员已确认到达，正在处理中", text(R.id.tv_hint));
        assertEquals(View.GONE, v(R.id.ll_choice).getVisibility());
        assertEquals(View.GONE, v(R.id.iv_extend).getVisibility());
        push(server.leave(id));
        assertEquals("您的爱车正在维修中", text(R.id.tv_hint));
        assertEquals(View.VISIBLE, v(R.id.ll_call).getVisibility());
        // waitPay with 100 and then done finish the request on the server side; the screen is not
        // checked afterwards.
        server.waitPay(id, 100);
        server.done(id);
    }

    /** J18: tv_complete -> CarAddActivity for the request -> car saved and attached -> RESULT_OK hides the link. */
    @Test
    public void completeCarFromMap() throws Exception {
        String phone = newPhone();
        String id = callRescue(phone);
        v(R.id.tv_complete).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(CarAddActivity.class.getName(), add.getComponent().getClassName());
        // Built from the intent tv_complete started, so the form knows which request the car
        // belongs to.
        CarAddActivity car = Robolectric.buildActivity(CarAddActivity.class, add).setup().get();
        waitForReplies();
        int[] fields = {R.id.et_brand, R.id.et_cars, R.id.et_type, R.id.et_year, R.id.et_number};
        String[] values = {"大众", "朗逸", "1.5L", "2016", "京A12345"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) car.findViewById(fields[i])).setText(values[i]);
        }
        car.findViewById(R.id.btn_save).performClick();
        waitForReplies();
        assertTrue(car.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(car).getResultCode());
        // The detail URL is REQUEST_DETAIL + id + ".json"; the plate typed above must appear
        // there, which shows the car was attached to the request.
        assertTrue(post(Urls.REQUEST_DETAIL + id + ".json", "_t=" + token).contains("京A12345"));
        // The finished form's result is handed to main by hand so its result handler runs.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, shadowOf(car).getResultIntent());
        assertEquals(View.GONE, v(R.id.tv_complete).getVisibility());
    }

    /** Logs in near the rescuers and calls the first service type of the default class; returns the request id. */
    private String callRescue(String phone) throws Exception {
        token = loggedIn(phone);
        locateAt(39.91, 116.40);
        // Zeroed before launch, as in RescueCallTest.openMap.
        Constant.CURRENT_LATITUDE = 0;
        Constant.CURRENT_LONGITUDE = 0;
        countRequests();
        main = launch(MainActivity.class, null);
        waitForReplies();
        v(R.id.btn_call).performClick();
        waitForReplies();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_type);
        // Position 0 is the first type of the class selected by default.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitForReplies();
        // tv_complete shows once the request is made, which completeCarFromMap depends on.
        assertEquals(View.VISIBLE, v(R.id.tv_complete).getVisibility());
        return server.openRequest(phone);
    }

    /**
     * Sends the message as JPush's received-message broadcast in the app's package category,
     * limited to receivers that hold JPUSH_MESSAGE. It then idles the main looper so the receiver
     * and UI updates run before the next assertion.
     */
    private void push(String json) {
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        message.addCategory("cn.torveto.app.callservice");
        message.putExtra(JPushInterface.EXTRA_MESSAGE, json);
        RuntimeEnvironment.getApplication().sendBroadcast(message, Manifest.permission.JPUSH_MESSAGE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View v(int id) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_content).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }
}
