/*
 * Checks the sent-orders list: pages of 10, pull down to reload, pull up at the end to append the
 * next page, and the pay and detail links. It also checks the reservation and distance radio
 * lists. Orders are created on the server, and the activity is then driven through touch events
 * and lifecycle calls. `assertShownOnce` catches rows that a late or repeated reply would
 * duplicate.
 */
package cn.torveto.app.callservice.order;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.PayActivity;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.entity.RequestData;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OrderSentActivityTest extends AppTest {

    // J20: each order once (also after a detail), pay link, tap -> detail, pull down reloads, pull up at the end appends page 2.
    @Test
    public void rescueOrdersPageAndReload() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        String first = null;
        // Eleven cancelled orders plus one awaiting payment make 12, so page 1 holds 10 and page 2
        // holds 2.
        for (int i = 0; i < 11; i++) {
            String id = newRequest(token, phone);
            post(Urls.CANCEL_REQUEST + id + ".json", "_t=" + token);
            // Keeps the oldest id; it is expected as the last row, so the list runs newest first.
            first = first == null ? id : first;
        }
        String payId = newRequest(token, phone);
        // Brings the newest order to awaiting payment for 1250, so it tops the list with a pay
        // link.
        acceptByFreeRescuer(payId);
        server.meet(payId);
        server.assess(payId);
        server.waitPay(payId, 1250);

        // A controller is kept so the lifecycle can be replayed later as if returning from the
        // detail screen.
        ActivityController<OrderSentActivity> controller = Robolectric.buildActivity(OrderSentActivity.class).setup();
        OrderSentActivity orders = controller.get();
        final ListView list = (ListView) orders.findViewById(R.id.lv_load);
        View pull = orders.findViewById(R.id.lv_refresh);
        assertShownOnce(list, 10);
        View top = list.getChildAt(0);
        assertEquals("待支付", text(top, R.id.tv_state));
        top.findViewById(R.id.tv_pay).performClick();
        // The pay screen is started through the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(payId, pay.getStringExtra("id"));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_pay).getVisibility());

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderSentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(payId, detail.getStringExtra("id"));
        // Stopping and resuming again must not append the reloaded page to the rows already shown.
        controller.pause().stop().restart().resume();
        assertShownOnce(list, 10);

        // An upward drag while not at the last row must not load anything, so the count stays 10.
        drag(pull, 300, 60);
        idleAWhile();
        assertEquals(10, list.getCount());
        list.setSelection(9);
        waitUntil(() -> list.getLastVisiblePosition() == 9);
        // The same upward drag with row 9 visible appends page 2, giving 12 rows.
        drag(pull, 300, 60);
        waitUntil(() -> list.getCount() == 12);
        assertEquals(first, ((RequestData.DataBean) list.getItemAtPosition(11)).getRequestID());

        server.done(payId);
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0);
        // A downward drag at the top reloads only page 1, which now shows the order as done and
        // without a pay link.
        drag(pull, 20, 400);
        waitUntil(() -> list.getCount() == 10 && "完成".equals(text(list.getChildAt(0), R.id.tv_state)));
        assertShownOnce(list, 10);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_pay).getVisibility());
    }

    // The reservation radio shows its own list, "暂无订单" when empty, and a pull down on the empty list reloads it.
    @Test
    public void reservationListEmptyThenReloaded() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        // Leaves exactly one cancelled rescue order for this user.
        post(Urls.CANCEL_REQUEST + newRequest(token, phone) + ".json", "_t=" + token);
        OrderSentActivity orders = launch(OrderSentActivity.class, null);
        final ListView list = (ListView) orders.findViewById(R.id.lv_load);
        final View empty = orders.findViewById(R.id.tv_empty);
        assertShownOnce(list, 1);

        // The reservation list is loaded separately and starts empty, showing the empty text.
        orders.findViewById(R.id.rb_time).performClick();
        waitUntil(() -> list.getCount() == 0 && empty.getVisibility() == View.VISIBLE);
        String reserved = server.addReservation(phone, "oil", 116.404, 39.905);
        drag(orders.findViewById(R.id.lv_refresh), 20, 400);
        waitUntil(() -> list.getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(reserved, ((RequestData.DataBean) list.getItemAtPosition(0)).getRequestID());
        assertEquals("更换机油", text(list.getChildAt(0), R.id.tv_type));
        // Reservation rows hide the people block.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_people).getVisibility());

        // The distance radio shows the cancelled rescue order again, not the reservation.
        orders.findViewById(R.id.rb_distance).performClick();
        waitUntil(() -> list.getCount() == 1 && "已取消".equals(text(list.getChildAt(0), R.id.tv_state)));
        assertFalse(reserved.equals(((RequestData.DataBean) list.getItemAtPosition(0)).getRequestID()));
    }

    private static void assertShownOnce(final ListView list, int count) throws Exception {
        // Waits for both the item count and laid-out rows, then idles so any late duplicate reply
        // has landed before ids are counted.
        waitUntil(() -> list.getCount() == count && list.getChildCount() > 0);
        idleAWhile();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((RequestData.DataBean) list.getItemAtPosition(i)).getRequestID());
        }
        // A set smaller than the count means some order id appears twice.
        assertEquals(count, ids.size());
        assertEquals(count, list.getCount());
    }

    /** Lets any further reply arrive. */
    private static void idleAWhile() throws Exception {
        // Fifteen rounds of 20 ms looper time plus 20 ms real sleep, so background replies can
        // both arrive and be dispatched.
        for (int i = 0; i < 15; i++) {
            runFor(20);
            Thread.sleep(20);
        }
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // The gesture is at x = 100. For 300 → 60, the ten moves step 24 px each (276, 252, … 60),
        // 10 ms apart, and the up event comes at 110 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
