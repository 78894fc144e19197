/*
 * Checks the main screen once a location is known. Its title becomes the address of that point,
 * its map markers match the rescuers the server lists near it, and the drawer shows the user's
 * name or phone. locate puts a last known location into the shadowed LocationManager before
 * launch, and the other helpers read the title, markers and drawer back. AddressActivityTest also
 * uses locate, waitForTitle and TIANANMEN, the address both files expect for 39.90, 116.40.
 */
package cn.torveto.app.callservice.main;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;
import cn.torveto.app.callservice.base.Urls;
import cn.torveto.app.callservice.dialog.BaseDialog;
import cn.torveto.app.callservice.entity.Rescuer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {
    static final String TIANANMEN = "北京市东城区东长安街天安门广场";

    /** GPS fix near Tiananmen: its address as title, the free rescuers near it as markers, no prompt, the name in the drawer. */
    @Test
    public void showsAddressRescuersAndName() throws Exception {
        String token = loggedIn(newPhone());
        // Stores a name on the server so the drawer has one to show.
        post(Urls.SAVE_USER_INFO, "_t=" + token + "&name=" + enc("李雷"));
        locate(LocationManager.GPS_PROVIDER, true, 39.90, 116.40);
        MainActivity main = launch(MainActivity.class, null);
        waitForTitle(main, TIANANMEN);
        // Marker names are compared with the server's list for 5 km around the same point;
        // serverRescuers takes longitude first.
        waitUntil(() -> rescuers(main).equals(serverRescuers(token, 116.40, 39.90)));
        assertFalse(rescuers(main).isEmpty());
        // No dialog at all, since with GPS on the prompt is not shown.
        assertNull(ShadowDialog.getLatestDialog());
        waitUntil(() -> "李雷".equals(menuName(main)));
    }

    /** GPS off: the prompt (cancel toasts, confirm opens the settings); the network fix still gives the address; no name shows the phone. */
    @Test
    public void gpsOffPromptsAndNetworkFixStillLocates() throws Exception {
        String phone = newPhone();
        loggedIn(phone);
        locate(LocationManager.NETWORK_PROVIDER, false, 39.90, 116.40);
        MainActivity main = launch(MainActivity.class, null);
        // The GPS prompt is up right after launch, before any wait.
        BaseDialog prompt = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals("为了提高定位精度,请开启GPS", ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        prompt.findViewById(R.id.btn_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("您尚未开启GPS定位,仅能通过网络定位", ShadowToast.getTextOfLatestToast());
        waitForTitle(main, TIANANMEN);
        // With no name saved, the drawer shows the phone number instead.
        assertEquals(phone, menuName(main));

        // A new launch shows the prompt again, and this time confirm opens the system location
        // settings.
        main = launch(MainActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** iv_first locates again; the first back only toasts, the second leaves. */
    @Test
    public void locateAgainAndBackTwice() throws Exception {
        loggedIn(newPhone());
        locate(LocationManager.GPS_PROVIDER, true, 39.90, 116.40);
        MainActivity main = launch(MainActivity.class, null);
        waitForTitle(main, TIANANMEN);
        // A second position, 39.909, 116.460, is set before iv_first, so the title can only change
        // if the screen locates again.
        locate(LocationManager.GPS_PROVIDER, true, 39.909, 116.460);
        main.findViewById(R.id.iv_first).performClick();
        waitForTitle(main, "北京市朝阳区建国门外大街1号国贸商城");

        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    /**
     * Enables provider first and then sets GPS to gps. The order matters when provider is GPS,
     * because the second call decides its final state.
     */
    static void locate(String provider, boolean gps, double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(provider, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setLastKnownLocation(provider, fix);
    }

    static void waitForTitle(MainActivity main, String title) throws Exception {
        waitUntil(() -> title.equals(((TextView) main.findViewById(R.id.tv_title)).getText().toString()));
    }

    /**
     * Collects the Rescuer names attached to the map's markers into a sorted set, so marker order
     * and duplicates do not affect the comparison. 哈哈 is removed before returning, so that name
     * never takes part in the comparison.
     */
    static Set<String> rescuers(MainActivity main) {
        Set<String> names = new TreeSet<>();
        for (Marker m : ((MapView) main.findViewById(R.id.map_view)).getMap().getMapScreenMarkers()) {
            names.add(((Rescuer) m.getObject()).getName());
        }
        names.remove("哈哈");
        return names;
    }

    private static Set<String> serverRescuers(String token, double lng, double lat) throws Exception {
        Set<String> names = new TreeSet<>();
        // Posts directly to the server for 5 km around the given point and reads each entry's name
        // from the returned JSON array.
        JSONArray list = JSON.parseArray(post(Urls.GET_AROUND_PEOPLE, "_t=" + token + "&lng=" + lng + "&lat=" + lat + "&distanceKm=5"));
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getJSONObject(i).getString("name"));
        }
        return names;
    }

    private static String menuName(MainActivity main) {
        // The drawer is the fragment tagged LEFT, and its view must already exist, so this is read
        // only after launch.
        View menu = main.getSupportFragmentManager().findFragmentByTag("LEFT").getView();
        return ((TextView) menu.findViewById(R.id.tv_name)).getText().toString();
    }

    private static void pressBack(MainActivity main) {
        // Both key down and key up are sent, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
