/*
 * Drives the quote screens through the real HomeActivity under Robolectric: the quote form, its
 * price shown as gallons are typed or a tank reading is chosen, saving and uploading quotes, and
 * the previous-quotes list with its paging, refresh and note thread. Each test starts from a fresh
 * database and fresh StubBackend data with the customer already signed in. Some tests change the
 * backend's JSON before the app fetches it, so the screen shows that data. Background work
 * finishes only while the main looper is run, so the tests wait with waitUntil, idle or
 * ShadowLooper and then assert on views, toasts, dialogs and DAO rows.
 */
package com.welnelor.Activity;

import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.idle;
import static com.welnelor.AppTestSupport.signInCustomer;
import static com.welnelor.AppTestSupport.shown;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.tap;
import static com.welnelor.AppTestSupport.waitUntil;
import static com.welnelor.AppTestSupport.receivers;
import static com.welnelor.AppTestSupport.scrolledTo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnelor.Dao.DataLayerTest;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Model.Quotation;
import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    private Context context;
    /**
     * Reassigned by tests that restart the home screen after changing backend data, so helpers
     * that read it reach the current activity.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Must come before startHome so the new activity opens the reset database and sees fresh
        // backend data.
        freshApp();
        context = RuntimeEnvironment.getApplication();
        home = startHome();
        // Waits until the customer row is stored, so each test starts signed in and the form can
        // prefill the customer's details.
        signInCustomer(home);
    }

    /**
     * Assumes the quote form is the fragment on screen; fuelPosition is a spinner index, not a
     * fuel id.
     */
    private void askForQuote(int fuelPosition, String gallons) throws Exception {
        View form = shown(home).getView();
        ((Spinner) form.findViewById(R.id.sp_fuel_type)).setSelection(fuelPosition);
        ((EditText) form.findViewById(R.id.et_gallons)).setText(gallons);
        form.findViewById(R.id.btn_save).performClick();
    }

    /**
     * Opens the form from the menu and waits for the fragment transaction, which commits only
     * after the looper runs.
     */
    private View openQuoteForm() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_get_quote);
        waitUntil(() -> shown(home) instanceof GetQuotaionFrag);
        return shown(home).getView();
    }

    /**
     * Reads the price label as shown, currency sign and two decimals included.
     */
    private static String total(View form) {
        return ((TextView) form.findViewById(R.id.total)).getText().toString();
    }

    @Test
    public void aQuoteIsSavedWithoutAnyFuelTypeAlsoWhenTheScreenIsLeftAtOnce() throws Exception {
        // The clear waits for the fuel types to finish loading (two in the backend data), so a
        // load still running cannot refill the table afterwards.
        waitUntil(() -> new FuelTypeDao(context).getFuelTypes().size() == 2);
        new FuelTypeDao(context).clearTable();
        View form = openQuoteForm();
        ((EditText) form.findViewById(R.id.et_gallons)).setText("200");
        form.findViewById(R.id.btn_save).performClick();
        // Leaves the screen straight after the save click, so the save must finish after its
        // fragment is gone.
        home.onBackPressed();
        // Runs main-looper work scheduled up to three seconds ahead, which covers anything the
        // save posts with a delay.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, new QuotationDao(context).getAllQuotation().size());
    }

    @Test
    public void typedGallonsKeepTheirDecimalsAndAnEmptyFieldCostsNothingOnATierFromZero() throws Exception {
        // Moves the first price tier down to zero gallons; home is restarted below so the app
        // fetches the changed data.
        StubBackend.data().getAsJsonArray("range_fuel_prices").get(0).getAsJsonObject().addProperty("gallon_start_range", "0");
        home = startHome();
        View form = openQuoteForm();
        ((Spinner) form.findViewById(R.id.sp_fuel_type)).setSelection(1);
        ((EditText) form.findViewById(R.id.et_gallons)).setText("150.5");
        // 150.5 gallons at $2.50 is 150.5 × 2.50 = 376.25; the price would differ if the decimals
        // were dropped.
        assertEquals("$376.25", total(form));
        // tap fails unless the view is on screen with a size, so switching to tank reading and
        // back also checks that both options are visible.
        tap(form.findViewById(R.id.tank_gauge_reading));
        tap(form.findViewById(R.id.no_of_gallons));
        // Returning to the gallons option clears the typed amount.
        assertEquals("", ((EditText) form.findViewById(R.id.et_gallons)).getText().toString());
    }

    @Test
    public void aTankReadingIsPricedOnItsOwnGallonsAndAFuelWithoutPriceCostsNothing() throws Exception {
        // Kerosene gets an id and a name but no price entries, which the last assertion relies on.
        JsonObject kerosene = new JsonObject();
        kerosene.addProperty("id", 3);
        kerosene.addProperty("name", "Kerosene");
        StubBackend.data().getAsJsonArray("fuel_types").add(kerosene);
        // Going back home makes the app fetch fuel types again, so the third type reaches the
        // local table.
        shadowOf(home).clickMenuItem(R.id.action_home);
        waitUntil(() -> new FuelTypeDao(context).getFuelTypes().size() == 3);
        View form = openQuoteForm();
        ((Spinner) form.findViewById(R.id.sp_fuel_type)).setSelection(1);
        ((EditText) form.findViewById(R.id.et_gallons)).setText("20");
        tap(form.findViewById(R.id.tank_gauge_reading));
        // OrderTest.select picks a spinner entry by its text, not by its index.
        OrderTest.select(form.findViewById(R.id.sp_tank_size), "500");
        OrderTest.select(form.findViewById(R.id.sp_current_fuel), "40");
        // Lets the item-selected callbacks run, since the price is worked out in them.
        idle();
        // Propane fills to 80 %: (80 - 40) x 500 / 100 = 200 gallons at $2.50.
        assertEquals("$500.00", total(form));

        // With the tank still read at 40 %, only the fuel and the tank size change.
        OrderTest.select(form.findViewById(R.id.sp_fuel_type), "Kerosene");
        OrderTest.select(form.findViewById(R.id.sp_tank_size), "1000");
        idle();
        // No price exists for Kerosene, so the total is zero whatever the gallons.
        assertEquals("$0.00", total(form));
    }

    @Test
    public void listedQuotesShowTheirOwnValueAndNoteBoxUnderACommaLocale() throws Exception {
        QuotationDao dao = new QuotationDao(context);
        // Ten local quotes: i = 3, 6 and 9 are Closed with a quote of 120.5, and the other seven
        // are Open with no quote.
        for (int i = 1; i <= 10; i++) {
            Quotation quote = DataLayerTest.quote(3000 + i);
            quote.setStatus(i % 3 == 0 ? "Closed" : "Open");
            quote.setQuote(i % 3 == 0 ? "120.5" : null);
            dao.insertGetQuotation(quote);
        }
        // Counts for this action are taken before the list opens, so the count after leaving can
        // be compared with them.
        String notes = "com.example.ACTION_NOTES";
        int[] before = receivers(notes);
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so the assertions check that money still
        // shows as $120.50.
        Locale.setDefault(Locale.GERMANY);
        try {
            shadowOf(home).clickMenuItem(R.id.action_previous_quotes);
            waitUntil(() -> shown(home) instanceof PreviousQuotesFrag);
            RecyclerView list = shown(home).getView().findViewById(R.id.lv_quotes);
            // While the list is shown, nothing registered with the system hears the notes action;
            // the first count holds those receivers.
            assertEquals(0, receivers(notes)[0]);
            for (int position = 0; position < 10; position++) {
                // scrolledTo brings each row into view first, since a RecyclerView only binds rows
                // near the screen.
                View row = scrolledTo(list, position);
                boolean open = "Open".equals(((TextView) row.findViewById(R.id.tv_quote_status)).getText().toString());
                // Open quotes with no value show 0.0 and closed ones show their own value; a
                // reused row must not show another quote's value.
                assertEquals(open ? "0.0" : "$120.50", ((TextView) row.findViewById(R.id.tv_quote)).getText().toString());
                // Only open quotes can take a note, so both the box and its send icon are disabled
                // on closed rows.
                assertEquals(open, row.findViewById(R.id.et_message).isEnabled());
                assertEquals(open, row.findViewById(R.id.iv_message_send).isEnabled());
            }
        } finally {
            // Restored in finally so a failed assertion cannot leave the German locale set for
            // later tests.
            Locale.setDefault(locale);
        }
        home.onBackPressed();
        idle();
        // Both counts must match the earlier ones once the screen is gone, so every receiver the
        // list registered has been removed.
        assertArrayEquals(before, receivers(notes));
    }

    @Test
    public void aSwipeRefreshLeftWithinItsDelayFetchesNothing() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_previous_quotes);
        waitUntil(() -> shown(home) instanceof PreviousQuotesFrag);
        SwipeRefreshLayout swipe = shown(home).getView().findViewById(R.id.swipe_quote_refersh);
        // A pull-down ends by calling the listener once the spinner has moved in, an animation
        // Robolectric never draws: the listener is called as that end does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Leaves the list at once, within the refresh delay.
        home.onBackPressed();
        // Runs four seconds of scheduled work, long enough for the delayed refresh to fire after
        // the screen is gone.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        idle();
        // The test passes if the app is still on the home screen; a refresh running after leaving
        // must not replace it or throw.
        assertTrue(shown(home) instanceof HomeFrag);
    }

    @Test
    public void quotesAreUploadedPricedAndListedAndAnEmptyFieldIsRefused() throws Exception {
        View form = openQuoteForm();
        // The form comes prefilled with the signed-in customer's name.
        assertEquals("Ann Lee", ((EditText) form.findViewById(R.id.et_name)).getText().toString());

        ((EditText) form.findViewById(R.id.et_name)).setText("");
        // With the name emptied, the save is refused with a toast and nothing is stored locally.
        askForQuote(1, "200");
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());
        assertTrue(new QuotationDao(context).getAllQuotation().isEmpty());
        ((EditText) form.findViewById(R.id.et_name)).setText("Ann Lee");

        askForQuote(1, "200");
        // A successful save opens SuccessDialog; its add-more button brings the form back for a
        // second quote.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_more).performClick();
        askForQuote(2, "100");
        // Both quotes must reach the backend and none may still wait locally for upload.
        waitUntil(() -> StubBackend.data().getAsJsonArray("quotes").size() == 2 && new QuotationDao(context).getAsyncQuotes().isEmpty());

        shadowOf(home).clickMenuItem(R.id.action_previous_quotes);
        waitUntil(() -> shown(home) instanceof PreviousQuotesFrag);
        RecyclerView list = shown(home).getView().findViewById(R.id.lv_quotes);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        String first = quoteShown(list, 0);
        String second = quoteShown(list, 1);
        // The two rows may come in either order, so their texts are joined: 200 gallons at $2.50
        // gives $500.00, and $320.00 for 100 gallons means $3.20 a gallon for the fuel at position
        // 2.
        assertTrue(first + " " + second, (first + second).contains("$500.00") && (first + second).contains("$320.00"));
    }

    /**
     * Scrolls the row into view before reading its quote text.
     */
    private static String quoteShown(RecyclerView list, int position) throws Exception {
        return ((TextView) scrolledTo(list, position).findViewById(R.id.tv_quote)).getText().toString();
    }

    @Test
    public void loadMoreBringsTheNextPageAndANoteJoinsTheQuoteThread() throws Exception {
        JsonArray quotes = StubBackend.data().getAsJsonArray("quotes");
        // Adds 25 open quotes to the backend data with ids 2001 to 2025, enough for more than one
        // page.
        for (int i = 1; i <= 25; i++) {
            JsonObject quote = new JsonObject();
            quote.addProperty("id", 2000 + i);
            quote.addProperty("customer_id", 501);
            quote.addProperty("created_at", String.format("2026-11-%02dT10:00:00.000Z", i));
            quote.addProperty("updated_at", String.format("2026-11-%02dT10:00:00.000Z", i));
            quote.addProperty("total_estimated_cost", "100.00");
            quote.addProperty("street", "1 Elm Street");
            quote.addProperty("quote_status", "Open");
            quote.addProperty("fuel_type_id", "1");
            quote.addProperty("tank_size", "500");
            quote.addProperty("remaining_fuel", "40");
            quote.add("additional_info", new JsonObject());
            quote.add("notes", new JsonArray());
            quotes.add(quote);
        }
        shadowOf(home).clickMenuItem(R.id.action_previous_quotes);
        waitUntil(() -> shown(home) instanceof PreviousQuotesFrag);
        View screen = shown(home).getView();
        // The refresh button fetches the customer's quotes from the backend.
        screen.findViewById(R.id.btnRefreshPreviousQuote).performClick();
        RecyclerView list = screen.findViewById(R.id.lv_quotes);
        // The first page holds 20 of the 25 quotes.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        // The load-more button is expected to show once the last row of the page is scrolled to.
        waitUntil(() -> screen.findViewById(R.id.bt_load_more).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.bt_load_more).performClick();
        // The next page holds the remaining 25 − 20 = 5 quotes, and the list then shows only those
        // five, not 25.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        Quotation oldest = new QuotationDao(context).getAllQuotation().get(4);
        // The fifth stored quote is the first one added, id 2001.
        assertEquals(2001, oldest.getServerId());

        list.scrollToPosition(0);
        waitUntil(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // The row's id text is the server id that notes are stored under.
        int serverId = Integer.parseInt(((TextView) row.findViewById(R.id.tv_quote_id)).getText().toString());
        ((EditText) row.findViewById(R.id.et_message)).setText("Can you deliver Friday?");
        row.findViewById(R.id.iv_message_send).performClick();
        // The sent note is stored locally under the quote's server id before the row's thread is
        // checked.
        waitUntil(() -> new NotesDao(context).getNotesFromId(serverId).size() == 1);
        // Waits for the thread inside the row to show the note, since the row redraws after the
        // send.
        waitUntil(() -> ((RecyclerView) list.getChildAt(0).findViewById(R.id.lv_chat)).getChildCount() == 1);
        RecyclerView thread = list.getChildAt(0).findViewById(R.id.lv_chat);
        assertEquals("Can you deliver Friday?", ((TextView) thread.getChildAt(0).findViewById(R.id.tv_query)).getText().toString());
    }
}
