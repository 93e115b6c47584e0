/*
 * Tests what the app syncs with StubBackend when HomeActivity starts. Each test begins from a
 * fresh app, may seed local rows or change the backend's data, and starts the home screen. It then
 * polls the DAOs or the default shared preferences with waitUntil until the asynchronous downloads
 * and uploads have landed.
 */
package com.welnelor.server;

import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.idle;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.welnelor.Activity.HomeActivity;
import com.welnelor.Constants;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CountyStateDataDao;
import com.welnelor.Dao.DeliveryZipDao;
import com.welnelor.Dao.FeedbackDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Dao.PropotionalPriceDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Model.Feedback;
import com.welnelor.Model.Quotation;
import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class StartAndUploadTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        freshApp();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startFillsTheCompanySettingsPriceAndCylinderTables() throws Exception {
        startHome();
        // All six checks are polled together because the start-up fetches finish in no fixed
        // order. The sizes match the two fuel types, two cylinders and one state the test expects
        // from StubBackend's data.
        waitUntil(() -> new CompanyDao(context).getCompanyDetails() != null
                && new FuelTypeDao(context).getFuelTypes().size() == 2
                && new PropaneCylinderDao(context).getPropaneCylinder().size() == 2
                && new RangeFuelPriceDao(context).getRangePriceByFuelId(1) != null
                && new PropotionalPriceDao(context).getPriceByFuelId(1) != null
                && new CountyStateDataDao(context).getStates().size() == 1);
        assertEquals("Valley Fuel Co", new CompanyDao(context).getCompanyDetails().getName());
        assertEquals("office@valleyfuel.example", new CompanyDao(context).getCompanyDetails().getEmail());
        assertEquals("06011", new DeliveryZipDao(context).getDeliveryZipParticular("06011").getZipCode());
        // Keys are read as the app spells them, including fuelCylindeTank_.
        waitUntil(() -> "both".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("fuelCylindeTank_", "")));
        assertEquals("100", PreferenceManager.getDefaultSharedPreferences(context).getString("minimum_gallons_", ""));
        // Start-up is expected to have written a non-empty device id to the GCM preferences.
        assertFalse(context.getSharedPreferences(Constants.GCM_PREF, 0).getString(Constants.DEVICE_ID, "").isEmpty());
    }

    @Test
    public void savedRecordsAreUploadedAtStartAndAnUnacceptedQuoteKeepsWaiting() throws Exception {
        QuotationDao quotationDao = new QuotationDao(context);
        // Negative server ids mark local quotes not yet uploaded. StubBackend knows fuel type 1,
        // but for type 9 its uploadQuote answers with status error, so the quote with server id
        // -12 should stay waiting.
        quotationDao.insertGetQuotation(quote(-11, "1", "200", "gallon"));
        quotationDao.insertGetQuotation(quote(-12, "9", "200", "gallon"));
        FeedbackDao feedbackDao = new FeedbackDao(context);
        feedbackDao.insertFeedBack(new Feedback(-21, 0, "ann@example.com", "Great service", 5f, 0, "t", "t"));

        startHome();
        // Waits until all feedback is uploaded and exactly one quote is left waiting.
        waitUntil(() -> feedbackDao.getAsyncFeedbacks().isEmpty() && quotationDao.getAsyncQuotes().size() == 1);
        waitUntil(() -> {
            for (Quotation q : quotationDao.getAllQuotation()) {
                if (q.getServerId() > 0) {
                    return true;
                }
            }
            return false;
        });
        Quotation uploaded = null;
        for (Quotation q : quotationDao.getAllQuotation()) {
            if (q.getServerId() > 0) {
                uploaded = q;
            }
        }
        assertNotNull(uploaded);
        // For any reading type other than tank_reading, StubBackend prices remaining_fuel gallons
        // at the fuel type's price, to two decimals. For instance, 200 gallons at 2.50 gives
        // 500.00.
        assertEquals("500.00", uploaded.getQuote());
        ArrayList<Quotation> waiting = quotationDao.getAsyncQuotes();
        assertEquals(-12, waiting.get(0).getServerId());
        // The backend's feed_backs list starts empty after reset, so one entry means the single
        // saved feedback went up once.
        assertTrue(backend.StubBackend.data().getAsJsonArray("feed_backs").size() == 1);
    }

    @Test
    public void settingsWithoutDeliveryZipsOrAnOfferObjectAreStillStored() throws Exception {
        JsonObject settings = StubBackend.data().getAsJsonObject("company").getAsJsonObject("company_setting");
        // Drops the zip list and replaces the offer object with an empty string. The test checks
        // that start-up still stores the other settings, such as minimum_gallons_.
        settings.remove("delivery_location");
        settings.addProperty("custom_offer", "");
        startHome();
        waitUntil(() -> "100".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("minimum_gallons_", "")));
    }

    @Test
    public void aFailedFuelPriceFetchKeepsTheStoredFuelTypes() throws Exception {
        HomeActivity home = startHome();
        waitUntil(() -> new FuelTypeDao(context).getFuelTypes().size() == 2);
        // The backend now knows no company 91, so the price request fails.
        StubBackend.data().getAsJsonObject("company").addProperty("id", 92);
        // Choosing home again starts another fetch, which now fails.
        shadowOf(home).clickMenuItem(R.id.action_home);
        // Nothing new is expected to appear, so there is no condition for waitUntil to poll. The
        // test idles a fixed four times and then checks that the table was left alone.
        for (int i = 0; i < 4; i++) {
            idle();
        }
        assertEquals(2, new FuelTypeDao(context).getFuelTypes().size());
    }

    /**
     * The gallons value fills two Quotation fields, and the other arguments set the server id,
     * fuel type and reading type. The rest is fixed sample data.
     */
    static Quotation quote(int serverId, String fuelTypeId, String gallons, String readingType) {
        return new Quotation(serverId, 0, "Ann", "", 1, "860-555-0142", "1 Elm Street", "ann@example.com",
                "Bristol", "CT", "06010", gallons, "500", "", "", fuelTypeId, 0, "t", "t", "Open", gallons, "",
                readingType, "Propane", "2.50", "Quote");
    }
}
