/*
 * Places orders through OrderTest's helpers as a signed-in customer and checks what the
 * past-orders list, the reopened invoice and an order's conversation show. setUp gives every test
 * a fresh app, a home screen and a signed-in customer. Tests that change company settings in
 * StubBackend start home again after the change. invoiceLines is shared with OrderTest to read the
 * invoice of a single listed order.
 */
package com.welnelor.Activity;

import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.signInCustomer;
import static com.welnelor.AppTestSupport.receivers;
import static com.welnelor.AppTestSupport.shown;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.tap;
import static com.welnelor.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class PreviousDeliveriesTest {

    private Context context;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        freshApp();
        context = RuntimeEnvironment.getApplication();
        home = startHome();
        signInCustomer(home);
    }

    /**
     * Previews a cash order of these gallons on the first tank and places it, ending on the order
     * list.
     */
    private void orderGallons(String gallons) throws Exception {
        View invoice = OrderTest.previewTankOrder(home, "Cash", gallons);
        OrderTest.placeOrder(home, invoice);
    }

    /**
     * Waits until both placed orders are drawn; the test that uses it places exactly two.
     */
    private RecyclerView orders() throws Exception {
        RecyclerView list = shown(home).getView().findViewById(R.id.rv_orders);
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    /** The invoice lines of the only order listed, opened from the list. */
    static ViewGroup invoiceLines(HomeActivity home) throws Exception {
        // Expects exactly one listed order; the per-tank lines sit in the first address group of
        // its invoice.
        RecyclerView list = shown(home).getView().findViewById(R.id.rv_orders);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitUntil(() -> shown(home) instanceof InvioceOrderFrag);
        ViewGroup address = (ViewGroup) ((ViewGroup) shown(home).getView().findViewById(R.id.ll_fuel_from_address)).getChildAt(0);
        return address.findViewById(R.id.ll_preview_tank_fuel);
    }

    private static String text(View line, int id) {
        return ((TextView) line.findViewById(id)).getText().toString();
    }

    @Test
    public void anEstimateOfDecimalGallonsKeepsThemOnItsInvoice() throws Exception {
        // With the invoice title set to EstimateGallon, the gauge column shows 150.00 while the
        // cost column keeps the exact 150.50 gallons, as asserted below.
        StubBackend.data().getAsJsonObject("company").getAsJsonObject("company_setting").addProperty("invoice_title", "EstimateGallon");
        home = startHome();
        orderGallons("150.5");
        View line = invoiceLines(home).getChildAt(0);
        assertEquals("150.00", text(line, R.id.tv_tank_gauage));
        assertEquals("150.50 gal.", text(line, R.id.tv_cost));
    }

    @Test
    public void anAmountOrderOnProportionalPricesShowsItsGallonsAndPricePerGallon() throws Exception {
        // The amount mode makes the invoice derive gallons from dollars under this pricing
        // setting: 300 / 2.5 gives the 120.00 checked below.
        StubBackend.data().getAsJsonObject("company").getAsJsonObject("company_setting").addProperty("fuel_price_enabled", "propotional_price");
        home = startHome();
        View screen = OrderTest.openOrderScreen(home);
        View tank = OrderTest.tankRow(screen, 0);
        tap(tank.findViewById(R.id.rb_amount));
        ((EditText) tank.findViewById(R.id.et_gallons)).setText("300");
        OrderTest.select(screen.findViewById(R.id.sp_payment_type_compass), "Cash");
        screen.findViewById(R.id.btn_get_delivery).performClick();
        waitUntil(() -> shown(home) instanceof PreviewOrderPaymentInvoiceFrag);
        View invoice = shown(home).getView();
        waitUntil(() -> invoice.findViewById(R.id.ll_state).getVisibility() == View.VISIBLE);
        OrderTest.placeOrder(home, invoice);
        View line = invoiceLines(home).getChildAt(0);
        // $300 of propane at $2.50 a gallon.
        assertEquals("120.00", text(line, R.id.tv_tank_gauage));
        assertEquals("2.5", text(line, R.id.tv_value_ppg));
    }

    @Test
    public void ordersAreListedNewestFirstWithTheirInvoiceAndConversation() throws Exception {
        orderGallons("150");
        // Puts a few milliseconds between the two orders, so the two are not placed at the same
        // instant.
        Thread.sleep(5);
        orderGallons("250");
        int newest = StubBackend.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("id").getAsInt();
        RecyclerView list = orders();
        // The newest order, the stub's second stored one, must head the list.
        assertEquals("" + newest, ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_id)).getText().toString());

        list.getChildAt(0).performClick();
        waitUntil(() -> shown(home) instanceof InvioceOrderFrag);
        View invoice = shown(home).getView();
        assertEquals(1, ((ViewGroup) invoice.findViewById(R.id.ll_fuel_from_address)).getChildCount());
        String total = ((TextView) invoice.findViewById(R.id.tv_total_amount)).getText().toString();
        // 250 gallons at $2.50 is $625, so only the leading "$6" is checked, leaving the cents and
        // any added charges open.
        assertTrue(total, total.startsWith("$6"));

        home.onBackPressed();
        list = orders();
        // Snapshots the receivers for the notes action while the list is shown, for comparison
        // after the conversation is left.
        int[] before = receivers("com.example.ACTION_NOTES");
        list.getChildAt(1).findViewById(R.id.tv_order_conversation).performClick();
        waitUntil(() -> shown(home) instanceof ConversationScreen);
        View conversation = shown(home).getView();
        ((EditText) conversation.findViewById(R.id.et_message)).setText("Please use the side gate.");
        conversation.findViewById(R.id.iv_message_send).performClick();
        RecyclerView thread = conversation.findViewById(R.id.lv_chat);
        waitUntil(() -> thread.getChildCount() == 1);
        // While the conversation screen is open, the first entry returned for the notes action
        // must be 0.
        assertEquals(0, receivers("com.example.ACTION_NOTES")[0]);

        home.onBackPressed();
        // After backing out, the receivers must match the snapshot taken before the conversation
        // opened.
        assertArrayEquals(before, receivers("com.example.ACTION_NOTES"));
        // Reopening the same order's conversation must show the sent message again, so it outlives
        // the screen.
        orders().getChildAt(1).findViewById(R.id.tv_order_conversation).performClick();
        waitUntil(() -> shown(home) instanceof ConversationScreen);
        RecyclerView reopened = shown(home).getView().findViewById(R.id.lv_chat);
        waitUntil(() -> reopened.getChildCount() == 1);
        assertEquals("Please use the side gate.", ((TextView) reopened.getChildAt(0).findViewById(R.id.tv_query)).getText().toString());
    }
}
