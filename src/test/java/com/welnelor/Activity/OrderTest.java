/*
 * Exercises fuel and cylinder ordering from the menu through invoice, payment and the order list
 * against StubBackend data, with each test starting from a fresh app and home screen. The static
 * helpers form a chain that other test classes reuse: openOrderScreen opens the delivery screen,
 * tankRow finds a tank row under its one address, select picks a spinner entry, preview asks for
 * delivery and waits for the drawn invoice, and placeOrder pays, confirms and lands on the order
 * list. Tests that edit StubBackend data do so before the sign-in, start or request that reads it.
 */
package com.welnelor.Activity;

import static com.welnelor.AppTestSupport.clickDialogButton;
import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.idle;
import static com.welnelor.AppTestSupport.signInCustomer;
import static com.welnelor.AppTestSupport.shown;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.tap;
import static com.welnelor.AppTestSupport.waitUntil;
import static com.welnelor.AppTestSupport.receivers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private Context context;
    private HomeActivity home;

    /**
     * Each test starts signed out; tests that order call signIn first, while the signed-out test
     * depends on staying signed out.
     */
    @Before
    public void setUp() throws Exception {
        freshApp();
        context = RuntimeEnvironment.getApplication();
        home = startHome();
    }

    private void signIn() throws Exception {
        signInCustomer(home);
    }

    /**
     * From the menu, an order of these gallons for the address's tanks in turn, paid by this type,
     * up to its invoice with the taxes drawn.
     */
    static View previewTankOrder(HomeActivity home, String paymentType, String... gallons) throws Exception {
        View screen = openOrderScreen(home);
        for (int i = 0; i < gallons.length; i++) {
            View tank = tankRow(screen, i);
            // Each tank is switched to no-gauge mode before its gallons are typed, and tank i
            // receives gallons[i], so ("150", "150") fills both tanks of the address.
            tap(tank.findViewById(R.id.rb_no_gauge));
            ((EditText) tank.findViewById(R.id.et_gallons)).setText(gallons[i]);
        }
        select(screen.findViewById(R.id.sp_payment_type_compass), paymentType);
        return preview(home, screen);
    }

    /** The tank row at this index of the order screen's one address. */
    static View tankRow(View screen, int index) throws Exception {
        RecyclerView addresses = screen.findViewById(R.id.rv_address_list_delivery);
        // Rows are drawn asynchronously, so this waits for exactly one address row; tank rows sit
        // in that row's ll_delivery_tank_fuel group, indexed from 0.
        waitUntil(() -> addresses.getChildCount() == 1);
        return ((ViewGroup) addresses.getChildAt(0).findViewById(R.id.ll_delivery_tank_fuel)).getChildAt(index);
    }

    static void select(Spinner spinner, String item) {
        // Scans every position and selects each match, so with duplicates the last one wins; an
        // item not listed leaves the current selection as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    private static View preview(HomeActivity home, View screen) throws Exception {
        screen.findViewById(R.id.btn_get_delivery).performClick();
        waitUntil(() -> shown(home) instanceof PreviewOrderPaymentInvoiceFrag);
        View invoice = shown(home).getView();
        // The invoice fragment shows before its figures are ready; waiting for the state line and
        // a non-empty total lets callers read totals only after the tax reply has been drawn.
        waitUntil(() -> invoice.findViewById(R.id.ll_state).getVisibility() == View.VISIBLE
                && ((TextView) invoice.findViewById(R.id.tv_total_amount)).getText().length() > 0);
        return invoice;
    }

    @Test
    public void aTankReadingOrdersTheGallonsUpToTheFillLineOnce() throws Exception {
        signIn();
        View screen = openOrderScreen(home);
        View tank = tankRow(screen, 0);
        tap(tank.findViewById(R.id.rb_tank_reading));
        Spinner gauge = tank.findViewById(R.id.sp_tank_gauge);
        // Two readings are chosen in turn, and the total must reflect only the last one: 30 alone
        // would give (80 - 30) x 500 / 100 = 250 gallons, or $625.00, and adding both readings
        // could not give $500.00.
        for (String reading : new String[] {"30", "40"}) {
            tank.findViewById(R.id.rl_tank_gauge).performClick();
            select(gauge, reading);
            idle();
        }
        // Propane fills to 80 %: (80 - 40) x 500 / 100 = 200 gallons at $2.50.
        assertEquals("$500.00", ((TextView) screen.findViewById(R.id.tv_total_amount_gallons)).getText().toString());
        View invoice = preview(home, screen);
        ViewGroup lines = invoice.findViewById(R.id.ll_preview_tank_fuel);
        // A single invoice line for the single tank, carrying the 200 gallons from the last
        // reading.
        assertEquals(1, lines.getChildCount());
        assertEquals("200.00", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_tank_gauage)).getText().toString());
        assertEquals("$500.00", ((TextView) invoice.findViewById(R.id.tv_total_cost)).getText().toString());
    }

    @Test
    public void theOrderScreenOpensSignedOutAndPreviewAsksToSignInAndLetsGoOfItsReceiverWhenLeft() throws Exception {
        // Snapshots the receivers for the estimate action before the order screen opens; after
        // backing out, the same array must come back, so nothing the screen registered is left
        // behind.
        int[] before = receivers("com.example.ACTION_ESTIMATE");
        View screen = openOrderScreen(home);
        // The billing address is filled before asking for delivery; signed out, the click must
        // then show LoginDialog instead of the preview.
        int[] billing = {R.id.et_address, R.id.et_city, R.id.et_state, R.id.et_zip};
        String[] values = {"1 Elm Street", "Bristol", "CT", "06010"};
        for (int i = 0; i < billing.length; i++) {
            ((EditText) screen.findViewById(billing[i])).setText(values[i]);
        }
        screen.findViewById(R.id.btn_get_delivery).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        home.onBackPressed();
        idle();
        assertArrayEquals(before, receivers("com.example.ACTION_ESTIMATE"));
    }

    /**
     * Uses the activity's options menu item, then waits until DeliveryFrag is the shown fragment
     * before returning its root view for the other helpers.
     */
    static View openOrderScreen(HomeActivity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_order_fuel);
        waitUntil(() -> shown(home) instanceof DeliveryFrag);
        return shown(home).getView();
    }

    @Test
    public void anOrderOfDecimalGallonsWithoutCompanyDetailsIsPreviewedUnderACommaLocale() throws Exception {
        signIn();
        // Waits for sign-in to store the company details, then clears them so the preview runs
        // with no company row at all.
        waitUntil(() -> new CompanyDao(context).getCompanyDetails() != null);
        new CompanyDao(context).clearTable();
        Locale locale = Locale.getDefault();
        // The German locale formats with a decimal comma; the old default is restored in finally
        // so later tests in the same JVM format as before.
        Locale.setDefault(Locale.GERMANY);
        try {
            View invoice = previewTankOrder(home, "Cash", "150.5");
            // 150.5 gallons of propane at $2.50, shown with the locale's decimal comma.
            assertEquals("$376,25", ((TextView) invoice.findViewById(R.id.tv_total_cost)).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void eachTankIsPricedByItsOwnModeAndARemovedLastTankLeavesTheTotal() throws Exception {
        signIn();
        View screen = openOrderScreen(home);
        View first = tankRow(screen, 0);
        View second = tankRow(screen, 1);
        // The first tank is priced by gallons and the second by dollar amount. Retyping the first
        // tank to 160 after the second is set checks that the total follows a later edit of an
        // earlier row.
        tap(first.findViewById(R.id.rb_no_gauge));
        ((EditText) first.findViewById(R.id.et_gallons)).setText("150");
        tap(second.findViewById(R.id.rb_amount));
        ((EditText) second.findViewById(R.id.et_gallons)).setText("100");
        ((EditText) first.findViewById(R.id.et_gallons)).setText("160");
        TextView total = screen.findViewById(R.id.tv_total_amount_gallons);
        // 160 gallons of propane at $2.50, and $100 of heating oil.
        assertEquals("$500.00", total.getText().toString());
        // Removing the last tank drops its $100, leaving the first tank's 160 x $2.50 = $400.00.
        tap(second.findViewById(R.id.iv_remove_tank_fuel));
        assertEquals("$400.00", total.getText().toString());
    }

    @Test
    public void aRefusedTaxRequestEndsTheWaitWithItsMessage() throws Exception {
        signIn();
        View screen = openOrderScreen(home);
        View tank = tankRow(screen, 0);
        tap(tank.findViewById(R.id.rb_no_gauge));
        ((EditText) tank.findViewById(R.id.et_gallons)).setText("150");
        // The backend no longer knows the address, so it refuses its taxes.
        StubBackend.data().getAsJsonArray("customers").get(0).getAsJsonObject().add("delivery_addresses", new JsonArray());
        // The click starts the tax request; the stub answers with a refusal, and the test waits
        // for the toast that carries its message.
        screen.findViewById(R.id.btn_get_delivery).performClick();
        waitUntil(() -> "Address not found.".equals(ShadowToast.getTextOfLatestToast()));
        // Every dialog shown during the run is checked, so a progress dialog still open after the
        // refusal fails the test even if other dialogs came later.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof android.app.ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void gallonsForATankOfAnUnknownFuelAreTakenAtNoPrice() throws Exception {
        // Tank 1 of the first address is given fuel type id 9 in the stub before sign-in, so the
        // loaded customer data carries a fuel type outside the price list.
        StubBackend.data().getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("delivery_addresses").get(0)
                .getAsJsonObject().getAsJsonArray("fuel_tanks").get(1).getAsJsonObject().addProperty("fuel_type_id", 9);
        signIn();
        View unknown = tankRow(openOrderScreen(home), 1);
        tap(unknown.findViewById(R.id.rb_no_gauge));
        ((EditText) unknown.findViewById(R.id.et_gallons)).setText("150");
        // The gallons are accepted, but the tank's estimated cost comes out as 150 x $0 = $0.00.
        assertEquals("$0.00", ((TextView) unknown.findViewById(R.id.tv_estimated_cost)).getText().toString());
    }

    @Test
    public void aFuelOrderOfTwoTanksIsPlacedAndListed() throws Exception {
        signIn();
        // Two tanks at 150 gallons each, paid in cash; the asserted figure is the invoice's drawn
        // total cost.
        View invoice = previewTankOrder(home, "Cash", "150", "150");
        assertEquals("$855.00", ((TextView) invoice.findViewById(R.id.tv_total_cost)).getText().toString());
        placeOrder(invoice);
        // After placing, the stub's first stored order must hold one line item per tank, and the
        // first is referenced as a FuelTank.
        JsonObject order = StubBackend.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(2, order.getAsJsonArray("line_items").size());
        assertEquals("FuelTank", order.getAsJsonArray("line_items").get(0).getAsJsonObject().get("reference_type").getAsString());
    }

    /** Pays by the order's (non-card) payment type, confirms, and leaves the success dialog by "exit". */
    static void placeOrder(HomeActivity home, View invoice) throws Exception {
        invoice.findViewById(R.id.btn_pay).performClick();
        // Confirms with the positive button of the dialog that the pay click opened.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) success.findViewById(R.id.tv_success_message)).getText().toString().contains("has been placed"));
        success.findViewById(R.id.btn_exit).performClick();
        // Leaving the success dialog by exit lands on the order list, which callers such as
        // PreviousDeliveriesTest then read.
        waitUntil(() -> shown(home) instanceof PreviousDeliveryFrag);
    }

    private void placeOrder(View invoice) throws Exception {
        placeOrder(home, invoice);
    }

    @Test
    public void aCylinderOrderNeedsACylinderAndIsPlacedAndInvoicedForTwoSizes() throws Exception {
        // Sizes with a unit and a decimal are sorted and priced by their number.
        JsonArray cylinders = StubBackend.data().getAsJsonArray("propane_cylinders");
        // Sizes are changed before home is started again. A text sort would put "20 lb" first
        // because '2' comes before '7', while sorting by number puts 7.5 first, which the invoice
        // check at the end relies on.
        cylinders.get(0).getAsJsonObject().addProperty("tank_size", "20 lb");
        cylinders.get(1).getAsJsonObject().addProperty("tank_size", "7.5 lb");
        home = startHome();
        signIn();
        View screen = openOrderScreen(home);
        tap(screen.findViewById(R.id.rb_cylinder));
        screen.findViewById(R.id.btn_get_delivery).performClick();
        // Asking for delivery with no cylinder chosen is refused with this toast.
        assertEquals("Cylinder quantity must be at least 1", ShadowToast.getTextOfLatestToast());

        RecyclerView addresses = screen.findViewById(R.id.rv_address_list_delivery);
        waitUntil(() -> addresses.getChildCount() == 1);
        ViewGroup grid = addresses.getChildAt(0).findViewById(R.id.gd_cylinder_list);
        // The first plus on each of the first two cylinders opens a dialog confirmed by its right
        // button. A further plus on cylinder 1 follows with no dialog step, giving quantities 1
        // and 2 for a total of 3.
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.tv_plus).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        }
        grid.getChildAt(1).findViewById(R.id.tv_plus).performClick();
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_total_qty)).getText().toString());
        screen.findViewById(R.id.btn_get_delivery).performClick();
        waitUntil(() -> shown(home) instanceof PreviewOrderPaymentInvoiceFrag);
        View invoice = shown(home).getView();
        waitUntil(() -> invoice.findViewById(R.id.ll_state).getVisibility() == View.VISIBLE);
        placeOrder(invoice);
        JsonObject order = StubBackend.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        // Two sizes give two line items; the second is referenced as a CylinderTank.
        assertEquals(2, order.getAsJsonArray("line_items").size());
        assertEquals("CylinderTank", order.getAsJsonArray("line_items").get(1).getAsJsonObject().get("reference_type").getAsString());

        // The order list now holds just this order; its first invoice line is the 7.5 lb cylinder,
        // showing that sizes are ordered by their number.
        ViewGroup lines = PreviousDeliveriesTest.invoiceLines(home);
        assertEquals(2, lines.getChildCount());
        assertEquals("7.5 lb", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_tank_size)).getText().toString());
    }

    @Test
    public void aCouponLowersTheTotalByItsAmount() throws Exception {
        signIn();
        View invoice = previewTankOrder(home, "Cash", "200");
        // The total is read before the coupon so that the drop can be measured against it.
        float before = amount(invoice.findViewById(R.id.tv_total_amount));

        invoice.findViewById(R.id.tv_apply_coupon).performClick();
        waitUntil(() -> shown(home) instanceof CouponFrag);
        RecyclerView coupons = shown(home).getView().findViewById(R.id.rv_coupon_list);
        // The coupon list must hold two entries. Using the first brings back the invoice fragment,
        // and the wait holds until its discount line is visible.
        waitUntil(() -> coupons.getChildCount() == 2);
        coupons.getChildAt(0).findViewById(R.id.btn_use).performClick();
        waitUntil(() -> shown(home) instanceof PreviewOrderPaymentInvoiceFrag
                && shown(home).getView().findViewById(R.id.ll_discount).getVisibility() == View.VISIBLE);
        View discounted = shown(home).getView();
        assertEquals("-$10.00", ((TextView) discounted.findViewById(R.id.tv_discount)).getText().toString());
        // The total must fall by exactly the $10.00 discount, compared within 0.001 to allow for
        // float rounding.
        assertEquals(before - 10f, amount(discounted.findViewById(R.id.tv_total_amount)), 0.001f);
    }

    /**
     * Strips the dollar sign and grouping commas before parsing, so "$1,010.00" becomes 1010.0.
     */
    private static float amount(TextView view) {
        return Float.parseFloat(view.getText().toString().replace("$", "").replace(",", ""));
    }
}
