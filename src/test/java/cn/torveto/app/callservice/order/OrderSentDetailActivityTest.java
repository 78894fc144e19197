/*
 * Walks one order through its states and reopens the detail screen at each stage: waiting,
 * accepted with distance, awaiting payment with a pay button, and cancelled. Setup is posted
 * straight to the server. `open` waits until the status text is filled, which shows the detail
 * reply has arrived. The photo and recording links must pass the order id on.
 */
package cn.torveto.app.callservice.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.PayActivity;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderSentDetailActivityTest extends AppTest {

    // J21: the car, the status text and panel for wait, accept (distance), waitpay (pay -> PayActivity) and cancel; photo and recording links.
    @Test
    public void detailFollowsTheOrder() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        String id = newRequest(token, phone);
        // Saving a car returns its id under `data`, which is then attached to the request.
        String car = JSON.parseObject(post(Urls.SAVE_CAR, "_t=" + token + "&brandName=" + enc("大众") + "&seriesName="
                + enc("朗逸") + "&modelName=1.6L&factoryYear=2015&plateNumber=" + enc("京A12345"))).getString("data");
        post(Urls.ATTACH_CAR, "_t=" + token + "&requestID=" + id + "&carId=" + car);

        OrderSentDetailActivity detail = open(id);
        assertEquals("您的订单已经发布,正在为您分配接单人", text(detail, R.id.tv_rescuer_state));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_distance).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
        assertEquals("大众", text(detail, R.id.tv_brand));
        assertEquals("京A12345", text(detail, R.id.tv_number));
        detail.findViewById(R.id.tv_look_picture).performClick();
        assertStarted(detail, LostPictureActivity.class, id);
        detail.findViewById(R.id.tv_look_voice).performClick();
        assertStarted(detail, LostRecordActivity.class, id);

        // The accept reply carries the rescuer, whose location array holds the two coordinates
        // `moveRescuer` takes.
        JSONObject rescuer = acceptByFreeRescuer(id).getJSONObject("data").getJSONObject("rescuer");
        JSONArray home = rescuer.getJSONArray("location");
        // The rescuer is moved before opening so the distance shown comes from this position; the
        // home spot is restored only after `open` has waited for the screen.
        server.moveRescuer(id, 116.404, 39.915);
        detail = open(id);
        server.moveRescuer(id, home.getDoubleValue(0), home.getDoubleValue(1));
        assertEquals("救援人正在路上,请耐心等候", text(detail, R.id.tv_rescuer_state));
        assertEquals(rescuer.getString("name"), text(detail, R.id.tv_name));
        assertEquals(rescuer.getString("identityNo"), text(detail, R.id.tv_id));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_distance).getVisibility());
        // Shown as text with two decimals.
        assertEquals("1.11", text(detail, R.id.tv_distance));

        server.meet(id);
        server.assess(id);
        server.waitPay(id, 1250);
        detail = open(id);
        // Marked done after opening, and the screen still shows the awaiting-payment text it
        // loaded.
        server.done(id);
        assertEquals("您的车辆已经维修完成,请立即付款", text(detail, R.id.tv_rescuer_state));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_distance).getVisibility());
        detail.findViewById(R.id.btn_pay).performClick();
        assertStarted(detail, PayActivity.class, id);

        String second = newRequest(token, phone);
        // A second order is accepted before it is cancelled, so the cancelled view still names its
        // rescuer.
        String other = acceptByFreeRescuer(second).getJSONObject("data").getJSONObject("rescuer").getString("name");
        post(Urls.CANCEL_REQUEST + second + ".json", "_t=" + token);
        detail = open(second);
        assertEquals("您取消了订单", text(detail, R.id.tv_rescuer_state));
        assertEquals(other, text(detail, R.id.tv_name));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_distance).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
        // No car was attached to this order, so the brand is empty.
        assertEquals("", text(detail, R.id.tv_brand));
    }

    private static OrderSentDetailActivity open(String id) throws Exception {
        final OrderSentDetailActivity detail = launch(OrderSentDetailActivity.class, new Intent().putExtra("id", id));
        waitUntil(() -> text(detail, R.id.tv_rescuer_state).length() > 0);
        return detail;
    }

    private static void assertStarted(Activity from, Class<?> type, String id) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
