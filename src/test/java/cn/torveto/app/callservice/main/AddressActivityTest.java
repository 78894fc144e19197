/*
 * Exercises the address search opened from the main screen's title. Typing shows matching places
 * in the drop-down, and the chosen place or history row is returned; the main screen then moves
 * its title and centre pin there. Results are passed back to the main screen by hand with
 * receiveResult, using the intent that openFrom captured. show builds each search screen with a
 * visible, focused window because the drop-down appears only then. type and dropDown run the main
 * looper so that filters and searches have run before rows are read.
 */
package cn.torveto.app.callservice.main;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torveto.app.callservice.AppTest;
import cn.torveto.app.callservice.R;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AddressActivityTest extends AppTest {

    /** Title -> address search: typing lists places, the chosen one comes back (result 1) and moves the map there. */
    @Test
    public void chosenPlaceMovesMap() throws Exception {
        MainActivity main = mainInBeijing();
        Intent open = openFrom(main);
        AddressActivity address = show(open);
        // The search screen shows the same located address that the main screen has as its title.
        assertEquals(MainScreenTest.TIANANMEN, text(address.findViewById(R.id.tv_location)));
        // Typed one key at a time, as a user would, so that each step runs its own search and
        // filter.
        type(address, "外");
        type(address, "外滩");
        ListView rows = dropDown();
        assertEquals("外滩", text(rows.getChildAt(0).findViewById(R.id.rt_name)));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(address.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        MainScreenTest.waitForTitle(main, "上海市黄浦区中山东一路外滩");
        // Checked on the centre pin marker, to within 1e-9 degrees.
        assertCentre(main, 31.240018, 121.490317);
    }

    /** A place chosen twice is one history row; tapping it (result 2) moves the map. */
    @Test
    public void historyKeepsEachPlaceOnceAndMovesMap() throws Exception {
        MainActivity main = mainInBeijing();
        // The same first row of the same search is chosen twice, so the history could hold the
        // place twice if it did not merge entries.
        for (int i = 0; i < 2; i++) {
            AddressActivity address = show(openFrom(main));
            type(address, "豫");
            ListView rows = dropDown();
            rows.performItemClick(rows.getChildAt(0), 0, 0);
        }
        Intent open = openFrom(main);
        AddressActivity address = show(open);
        ListView history = (ListView) address.findViewById(R.id.lv_address);
        List<String> names = new ArrayList<>();
        // Only rows that are laid out are read, so the history must fit on screen for the count to
        // hold.
        for (int i = 0; i < history.getChildCount(); i++) {
            names.add(text(history.getChildAt(i).findViewById(R.id.rt_name)));
        }
        assertEquals(1, Collections.frequency(names, "豫园"));
        int found = names.indexOf("豫园");
        assertEquals("上海市黄浦区", text(history.getChildAt(found).findViewById(R.id.rt_address)));
        history.performItemClick(history.getChildAt(found), found, found);
        // Result code 2 marks a history pick, and its intent is passed on unchanged.
        assertEquals(2, shadowOf(address).getResultCode());
        shadowOf(main).receiveResult(open, 2, shadowOf(address).getResultIntent());
        MainScreenTest.waitForTitle(main, "上海市黄浦区福佑路168号豫园");
        assertCentre(main, 31.227226, 121.492474);
    }

    /** A second search in the same screen returns the row tapped; cancel returns nothing and the map stays. */
    @Test
    public void searchAgainPicksRowShownAndCancelKeepsMap() throws Exception {
        MainActivity main = mainInBeijing();
        AddressActivity address = show(openFrom(main));
        type(address, "外");
        type(address, "外滩");
        // A second search in the same screen, so the rows must come from 豫园's search and not be
        // left over from 外滩's.
        type(address, "豫");
        type(address, "豫园");
        ListView rows = dropDown();
        assertEquals("豫园", text(rows.getChildAt(0).findViewById(R.id.rt_name)));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("豫园", ((PoiItem) shadowOf(address).getResultIntent().getParcelableExtra("address")).getTitle());

        Intent open = openFrom(main);
        address = show(open);
        address.findViewById(R.id.btn_search_cancel).performClick();
        assertTrue(address.isFinishing());
        // Cancel leaves no result intent, so null is delivered with RESULT_CANCELED and the title
        // stays at the located address.
        assertNull(shadowOf(address).getResultIntent());
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(MainScreenTest.TIANANMEN, text(main.findViewById(R.id.tv_title)));
    }

    /** Each key filters the latest search's places at once (before that key's search answers); a tap returns the row shown. */
    @Test
    public void filteredRowsAreTheRowsTapped() throws Exception {
        // An empty intent: this screen works without the main screen behind it.
        AddressActivity address = show(new Intent());
        AutoCompleteTextView input = (AutoCompleteTextView) address.findViewById(R.id.tv_auto);
        type(address, "广");
        ListView rows = dropDown();
        assertEquals(2, rows.getAdapter().getCount());
        // setText without idling the looper, so the filter over the previous search's places
        // applies at once, before any new search can answer.
        input.setText("东");
        assertEquals(1, rows.getAdapter().getCount());
        type(address, "北");
        input.setText("北京");
        type(address, "南");
        rows = dropDown();
        input.setText("南京");
        assertEquals(1, rows.getAdapter().getCount());
        // The item is taken before the click so the returned place can be compared with what the
        // row showed.
        PoiItem shown = (PoiItem) rows.getAdapter().getItem(0);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("南京路步行街", ((PoiItem) shadowOf(address).getResultIntent().getParcelableExtra("address")).getTitle());
        assertEquals("南京路步行街", shown.getTitle());
    }

    /**
     * Logs in a new user, sets a GPS position near Tiananmen and waits for its address as the
     * title; every main-screen test here starts from that state.
     */
    private static MainActivity mainInBeijing() throws Exception {
        loggedIn(newPhone());
        MainScreenTest.locate(LocationManager.GPS_PROVIDER, true, 39.90, 116.40);
        MainActivity main = launch(MainActivity.class, null);
        MainScreenTest.waitForTitle(main, MainScreenTest.TIANANMEN);
        return main;
    }

    /**
     * Clicks the title and returns the intent it started, after checking that it targets the
     * search screen; the intent is used for show and for delivering the result later.
     */
    private static Intent openFrom(MainActivity main) {
        main.findViewById(R.id.tv_title).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** A shown, focused window, as on a device (the drop-down list needs both). */
    private static AddressActivity show(Intent intent) {
        // The property is set only for the build and cleared in finally, so screens built later
        // get the default behaviour even if setup throws.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        try {
            AddressActivity address = Robolectric.buildActivity(AddressActivity.class, intent).setup().windowFocusChanged(true).get();
            runFor(20);
            return address;
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
    }

    private static void type(AddressActivity address, String text) {
        AutoCompleteTextView input = (AutoCompleteTextView) address.findViewById(R.id.tv_auto);
        input.requestFocus();
        input.setText(text);
        // Idling the main looper runs the text watching and filtering that setText queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView dropDown() throws Exception {
        waitUntil(() -> ShadowListPopupWindow.getLatestListPopupWindow().isShowing());
        // Showing is not enough: 20 more ms let the list lay out its rows, which callers read
        // through getChildAt.
        runFor(20);
        return ShadowListPopupWindow.getLatestListPopupWindow().getListView();
    }

    private static void assertCentre(MainActivity main, double lat, double lng) {
        for (Marker m : ((MapView) main.findViewById(R.id.map_view)).getMap().getMapScreenMarkers()) {
            // The marker titled 呵呵 is taken as the centre pin; fail reports when no such marker is
            // present.
            if ("呵呵".equals(m.getTitle())) {
                assertEquals(lat, m.getPosition().latitude, 1e-9);
                assertEquals(lng, m.getPosition().longitude, 1e-9);
                return;
            }
        }
        fail("no centre pin");
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
