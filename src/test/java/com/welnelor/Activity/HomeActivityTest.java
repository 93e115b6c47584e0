/*
 * Drives a Robolectric launch of HomeActivity from a fresh app state and checks the first screen
 * end to end. It expects the action bar to be showing, HomeFrag in the container with its view
 * built, and the static instance pointing at the launched activity. It then waits for today's
 * prices dialog, reads the first of its two price rows, and follows its order button to the
 * delivery screen.
 */
package com.welnelor.Activity;

import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.shown;
import static com.welnelor.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welnelor.myexpressoil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsHomeUnderTheActionBarWithTodaysPrices() throws Exception {
        freshApp();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        assertTrue(activity.getSupportActionBar().isShowing());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof HomeFrag);
        assertNotNull(shown.getView());
        assertEquals(activity, HomeActivity.getInstance());

        // The prices dialog appears after setup without any tap, so the test polls until it is the
        // latest dialog instead of reading it at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TodaysOrderDialog);
        Dialog prices = ShadowDialog.getLatestDialog();
        RecyclerView list = prices.findViewById(R.id.rv_fuel_prices);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("$2.50", ((TextView) list.getChildAt(0).findViewById(R.id.tvFuelPrice)).getText().toString());
        prices.findViewById(R.id.btn_order_now).performClick();
        waitUntil(() -> shown(activity) instanceof DeliveryFrag);
    }
}
