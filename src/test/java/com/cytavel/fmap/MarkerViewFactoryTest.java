/*
 * Checks that HBMarkerInfoWindowViewFactory builds views by resource name from a parameter map. It
 * covers an unlock info window showing a warning, a riding-position marker inside a parking area,
 * a debug window whose click is reported through the action callback, and null for names it does
 * not know. getInfoWindowView returns its view directly, while getMarkView hands the view to a
 * callback. actions collects the maps passed to the click callback.
 */
package com.cytavel.fmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytavel.fmap.protocol.HBMarkerInfoWindowViewFactory;
import com.hello.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarkerViewFactoryTest {

    @Test
    public void registeredMarkerViewsAreBuiltFromTheirParams() {
        Context context = RuntimeEnvironment.getApplication();
        List<Map<String, ?>> actions = new ArrayList<>();

        Map<String, Object> warning = new HashMap<>();
        // With styleType "3" and an empty popText, the warning block is expected to be visible,
        // the pop-text block gone, and the title taken from warningTitle.
        warning.put("styleType", "3");
        warning.put("popText", "");
        warning.put("warningTitle", "禁停区");
        warning.put("warningMsg", "请移至停车点");
        warning.put("bikeIcon", "");
        View unlock = HBMarkerInfoWindowViewFactory.getInfoWindowView(context, "confirm_unlock_bike_marker_res", warning, actions::add);
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.llt_warning_pop).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.llt_pop_text).getVisibility());
        assertEquals("禁停区", ((TextView) unlock.findViewById(R.id.tv_warning_title)).getText().toString());

        Map<String, Object> inPark = new HashMap<>();
        inPark.put("styleType", "5");
        inPark.put("popText", "已进入停车区");
        // isShowBikeIcon is passed as the string "true", and the bike icon is expected to be
        // visible.
        inPark.put("isShowBikeIcon", "true");
        // A one-element array lets the lambda hand the view out.
        View[] marker = new View[1];
        HBMarkerInfoWindowViewFactory.getMarkView(context, "riding_user_pos_res", inPark, view -> marker[0] = view, null);
        TextView pop = marker[0].findViewById(R.id.tv_pop_text);
        assertEquals("已进入停车区", pop.getText().toString());
        // The expected colour is an opaque ARGB value, so the alpha byte has to match too.
        assertEquals(0xFF07C160, pop.getCurrentTextColor());
        assertEquals(View.GONE, marker[0].findViewById(R.id.iv_tips_icon).getVisibility());
        assertEquals(View.VISIBLE, marker[0].findViewById(R.id.iv_bike_icon).getVisibility());

        View debug = HBMarkerInfoWindowViewFactory.getInfoWindowView(context, "hb_ride_debug", null, actions::add);
        debug.findViewById(R.id.tv).performClick();
        // The click on R.id.tv reports a map whose clickName is "TextView".
        assertEquals("TextView", actions.get(0).get("clickName"));

        // Starting from a non-null view means assertNull only passes if the callback really ran
        // and was given null.
        View[] unknown = {debug};
        HBMarkerInfoWindowViewFactory.getMarkView(context, "no_such_res", null, view -> unknown[0] = view, null);
        assertNull(unknown[0]);
        // An empty resource name gives no info window.
        assertNull(HBMarkerInfoWindowViewFactory.getInfoWindowView(context, "", null, actions::add));
    }
}
