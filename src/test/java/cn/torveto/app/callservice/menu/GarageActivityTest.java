/*
 * Tests the garage list and the add-car form against the test server. Cars saved directly with
 * saveCar appear in the list, and the form can be filled from a saved car. A save reloads the list
 * on resume, and server refusals or a revoked token end in toasts. GarageActivity is driven
 * through an ActivityController so tests can pause and resume it, which is when it loads its list
 * again. Constant.CARD_ID is static and outlives a test, so addCarFromGarage clears it and
 * currentCarKeptWhenCarsLoad sets it to a saved car's id.
 */
package cn.torveto.app.callservice.menu;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.BaseApplication;
import cn.torveto.app.callservice.base.Constant;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.utils.PrefUtils;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GarageActivityTest extends AppTest {

    // J19: the garage lists the cars; "添加" opens the form, a chosen saved car prefills it, save only, the list reloads.
    @Test
    public void addCarFromGarage() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        // Cleared so a current car left by another test does not fill the form before a saved car
        // is chosen.
        Constant.CARD_ID = "";
        saveCar(token, "大众", "朗逸", "1.6L", "京A12345");
        saveCar(token, "丰田", "卡罗拉", "1.8L", "京B54321");

        ActivityController<GarageActivity> controller = Robolectric.buildActivity(GarageActivity.class).setup();
        GarageActivity garage = controller.get();
        final ListView list = (ListView) garage.findViewById(R.id.lv_car);
        // The adapter may still be null right after setup, so it is checked before the count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A row's name is the brand followed by the model, here 大众 and 1.6L.
        assertEquals("大众1.6L", row(list, 0, R.id.tv_name));
        assertEquals("京B54321", row(list, 1, R.id.tv_number));

        garage.findViewById(R.id.tv_add_car).performClick();
        Intent add = shadowOf(garage).getNextStartedActivity();
        assertEquals(CarAddActivity.class.getName(), add.getComponent().getClassName());
        // Paused so the later resume acts as a return from the form.
        controller.pause();

        CarAddActivity form = launch(CarAddActivity.class, add);
        final Spinner spinner = (Spinner) form.findViewById(R.id.sp_car);
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);
        // Position 1 is the second saved car, and choosing it fills every field from that car,
        // including the year 2015 that saveCar always sends.
        spinner.setSelection(1);
        final EditText brand = (EditText) form.findViewById(R.id.et_brand);
        waitUntil(() -> "丰田".equals(brand.getText().toString()));
        assertEquals("卡罗拉", text(form, R.id.et_cars));
        assertEquals("1.8L", text(form, R.id.et_type));
        assertEquals("2015", text(form, R.id.et_year));
        assertEquals("京B54321", text(form, R.id.et_number));

        ((EditText) form.findViewById(R.id.et_number)).setText("京C11111");
        form.findViewById(R.id.btn_save).performClick();
        waitForToast("添加车辆信息成功");
        assertTrue(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Three cars on the server show that the form saved a new car rather than changing the
        // chosen one.
        assertEquals(3, JSON.parseArray(post(Urls.ALL_CARS, "_t=" + token)).size());
        // After a save started from the garage, the phone has no open request.
        assertNull(server.openRequest(phone));

        controller.resume();
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("京C11111", row(list, 2, R.id.tv_number));
    }

    // Without cars the garage is empty and the form hides the saved-car chooser; an expired token toasts on the garage.
    @Test
    public void emptyGarageAndExpiredToken() throws Exception {
        String token = loggedIn(newPhone());
        ActivityController<GarageActivity> controller = Robolectric.buildActivity(GarageActivity.class).setup();
        GarageActivity garage = controller.get();
        final ListView list = (ListView) garage.findViewById(R.id.lv_car);
        // Only a non-null adapter is awaited; with no cars the count is then 0.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getCount());
        garage.findViewById(R.id.tv_add_car).performClick();
        final CarAddActivity form = launch(CarAddActivity.class, shadowOf(garage).getNextStartedActivity());
        waitUntil(() -> form.findViewById(R.id.ll_car_choose).getVisibility() == View.GONE);

        // The token is revoked on the server while still stored, so the reload on resume uses an
        // expired token.
        post(Urls.USER_LOG_OUT, "_t=" + token);
        controller.pause().resume();
        waitForToast("服务器异常,请稍后");
    }

    /** The current car's details stay in the form when the saved cars load after them. */
    @Test
    public void currentCarKeptWhenCarsLoad() throws Exception {
        String token = loggedIn(newPhone());
        saveCar(token, "大众", "朗逸", "1.6L", "京A12345");
        Constant.CARD_ID = JSON.parseObject(saveCar(token, "丰田", "卡罗拉", "1.8L", "京B54321")).getString("data");
        // The request queue is stopped during launch and started after it, so the form exists
        // before any of its requests are answered; the 500 ms sleep then lets the answers arrive.
        BaseApplication.getQueue().stop();
        CarAddActivity form = launch(CarAddActivity.class, new Intent().putExtra("from", "garage"));
        BaseApplication.getQueue().start();
        Thread.sleep(500);
        final Spinner spinner = (Spinner) form.findViewById(R.id.sp_car);
        waitUntil(() -> spinner.getAdapter() != null && !text(form, R.id.et_brand).isEmpty());
        // 100 more ms let any later answer overwrite the fields before they are checked.
        runFor(100);
        assertEquals("丰田", text(form, R.id.et_brand));
        assertEquals("京B54321", text(form, R.id.et_number));
    }

    /** A save the server refuses (year out of range) toasts the failure, attaches nothing and keeps the form and the login. */
    @Test
    public void refusedSaveAttachesNothing() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        String id = newRequest(token, phone);
        CarAddActivity form = launch(CarAddActivity.class, new Intent().putExtra("id", id));
        int[] fields = {R.id.et_brand, R.id.et_cars, R.id.et_type, R.id.et_year, R.id.et_number};
        // The year 20150000000 is larger than 2147483647, the largest int, and the server refuses
        // this save.
        String[] values = {"大众", "朗逸", "1.6L", "20150000000", "京A12345"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.btn_save).performClick();
        waitForToast("服务器异常,请稍后再试....");
        // After a further 100 ms the failure must still be the latest toast, so no other toast
        // follows it.
        runFor(100);
        assertEquals("服务器异常,请稍后再试....", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The stored token is unchanged, so the refusal does not log the user out.
        assertEquals(token, PrefUtils.getString(form, "token", ""));
    }

    /**
     * Posts a car straight to the server with a fixed factory year of 2015 and returns the raw
     * response; currentCarKeptWhenCarsLoad reads the new car's id from its data field.
     */
    private static String saveCar(String token, String brand, String series, String model, String plate) throws Exception {
        return post(Urls.SAVE_CAR, "_t=" + token + "&brandName=" + enc(brand) + "&seriesName=" + enc(series)
                + "&modelName=" + enc(model) + "&factoryYear=2015&plateNumber=" + enc(plate));
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row view from the adapter instead of reading laid-out children, so the row
        // need not be on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String text(CarAddActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
