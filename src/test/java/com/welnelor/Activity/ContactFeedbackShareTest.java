/*
 * Robolectric tests for the contact, service-request, feedback and share screens, each opened from
 * the HomeActivity menu after freshApp and a customer sign-in. The tests fill in forms, check the
 * validation toast shown when the email is blank, and confirm both the dialog shown and the
 * records the stub backend stored. Some tests change local tables first to reach an edge case: a
 * stored order, cleared company details, a deleted customer or twelve extra addresses.
 */
package com.welnelor.Activity;

import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.idle;
import static com.welnelor.AppTestSupport.scrolledTo;
import static com.welnelor.AppTestSupport.signInCustomer;
import static com.welnelor.AppTestSupport.shown;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.FeedbackDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Address;
import com.welnelor.dbadapter.DbHelper;
import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ContactFeedbackShareTest {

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
     * Returns the message text of the most recently created dialog; callers first wait until that
     * dialog is an AlertDialog and is showing.
     */
    private static String alertMessage() {
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aContactQuestionShowsTheReplyAlsoAfterAnOrderWasUploaded() throws Exception {
        // Stores order -31 locally and recreates the activity; the stub is then expected to
        // receive that one order.
        new OrderDeliveryDao(context).insertOrderDelivery(com.welnelor.Dao.DataLayerTest.order(-31));
        home.recreate();
        waitUntil(() -> StubBackend.data().getAsJsonArray("orders").size() == 1);
        // Waits until Constants.MESSAGE holds something other than the text "message".
        waitUntil(() -> !"message".equals(Constants.MESSAGE));

        // After recreate, the home field still points at the old activity, so the rest of this
        // test goes through HomeActivity.getInstance().
        shadowOf(HomeActivity.getInstance()).clickMenuItem(R.id.action_contact_us);
        waitUntil(() -> shown(HomeActivity.getInstance()) instanceof ContactUsFrag);
        View form = shown(HomeActivity.getInstance()).getView();
        // The form shows the company's name before any input is given.
        assertEquals("Valley Fuel Co", ((TextView) form.findViewById(R.id.tv_company_name)).getText().toString());
        ((EditText) form.findViewById(R.id.etEmail)).setText("");
        // A blank email must be rejected with the email_required toast before anything is sent.
        form.findViewById(R.id.btn_contact_submit).performClick();
        assertEquals(context.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etEmail)).setText("ann@example.com");
        ((EditText) form.findViewById(R.id.etAnswer)).setText("When is my next delivery?");
        form.findViewById(R.id.btn_contact_submit).performClick();
        // One contact record reaching the stub, followed by the thank-you alert, shows the
        // question was both sent and answered.
        waitUntil(() -> StubBackend.data().getAsJsonArray("contact_details").size() == 1);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Thank you for contacting us. We will get back to you soon.", alertMessage());

        // Tapping the email row starts a chooser; the intent wrapped in its EXTRA_INTENT must
        // carry a mailto URI with the company's address.
        form.findViewById(R.id.ll_email).performClick();
        Intent mail = shadowOf(HomeActivity.getInstance()).getNextStartedActivity();
        Intent target = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:office@valleyfuel.example", target.getDataString());
    }

    @Test
    public void aServiceRequestForAPickedAddressShowsTheReply() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_service_request);
        // The service-request item first opens an address picker dialog rather than a screen.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AddressDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView choices = picker.findViewById(R.id.rv_delivery_Address);
        waitUntil(() -> choices.getChildCount() == 1);
        // Picks the only listed address and confirms it; the form's address field must then begin
        // with that address's street.
        choices.getChildAt(0).findViewById(R.id.llAddress).performClick();
        picker.findViewById(R.id.btn_select_address).performClick();
        View form = shown(home).getView();
        assertTrue(((EditText) form.findViewById(R.id.etAddress)).getText().toString().startsWith("1 Elm Street"));

        ((EditText) form.findViewById(R.id.etIssue)).setText("The furnace will not start.");
        ((EditText) form.findViewById(R.id.etEmail)).setText("");
        // The service form applies the same blank-email check, with the same toast, even though an
        // address and an issue are filled in.
        form.findViewById(R.id.btn_contact_submit).performClick();
        assertEquals(context.getString(R.string.email_required), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etEmail)).setText("ann@example.com");
        form.findViewById(R.id.btn_contact_submit).performClick();
        // One stored service request, followed by the received alert, shows the request reached
        // the backend and got its reply.
        waitUntil(() -> StubBackend.data().getAsJsonArray("service_requests").size() == 1);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Your service request was received. We will call you to schedule a visit.", alertMessage());
    }

    @Test
    public void feedbackIsSavedUploadedAndMarkedSynced() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        waitUntil(() -> shown(home) instanceof FeedbackFrag);
        View form = shown(home).getView();
        ((EditText) form.findViewById(R.id.et_email_feed)).setText("");
        form.findViewById(R.id.btn_feedback_submit).performClick();
        // This form has its own validation text, so the check compares against a literal string
        // rather than a string resource.
        assertEquals("Please fill email", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_email_feed)).setText("ann@example.com");
        ((EditText) form.findViewById(R.id.et_message_feed)).setText("Friendly driver, on time.");
        ((RatingBar) form.findViewById(R.id.rt_feedback_rate)).setRating(4.5f);
        form.findViewById(R.id.btn_feedback_submit).performClick();
        // A success dialog, one uploaded record, and then an empty list from getAsyncFeedbacks
        // together show the feedback was saved, sent and marked as synced.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        waitUntil(() -> StubBackend.data().getAsJsonArray("feed_backs").size() == 1);
        waitUntil(() -> new FeedbackDao(context).getAsyncFeedbacks().isEmpty());
        assertEquals(4.5, StubBackend.data().getAsJsonArray("feed_backs").get(0).getAsJsonObject().get("rating").getAsDouble(), 0);
    }

    @Test
    public void theContactScreenWorksWithoutCompanyDetailsAndTakesItsMapAlongWhenLeft() throws Exception {
        // Waits until the company details are stored before clearing them, so the contact screen
        // opens with that table empty.
        waitUntil(() -> new CompanyDao(context).getCompanyDetails() != null);
        new CompanyDao(context).clearTable();
        shadowOf(home).clickMenuItem(R.id.action_contact_us);
        waitUntil(() -> shown(home) instanceof ContactUsFrag);
        idle();
        shown(home).getView().findViewById(R.id.ll_email).performClick();
        Intent target = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no company details, the email intent still starts, with a bare mailto: and no
        // address.
        assertEquals("mailto:", target.getDataString());

        home.onBackPressed();
        idle();
        // After going back, no SupportMapFragment may remain in the fragment manager, which shows
        // the contact screen's map left along with it.
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof com.google.android.gms.maps.SupportMapFragment);
        }
    }

    @Test
    public void feedbackSentJustBeforeLeavingIsSavedAlsoWithoutAStoredCustomer() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_feedback);
        waitUntil(() -> shown(home) instanceof FeedbackFrag);
        View form = shown(home).getView();
        ((EditText) form.findViewById(R.id.et_message_feed)).setText("Friendly driver, on time.");
        // Deletes the stored customer row after the form has opened; the submitted feedback must
        // still reach the stub with its message.
        DbHelper.getInstance(context).openToWrite().delete(DbHelper.CUSTOMER_TABLE, null, null);
        form.findViewById(R.id.btn_feedback_submit).performClick();
        // Going back right after submitting checks that the upload does not need the screen to
        // stay open.
        home.onBackPressed();
        waitUntil(() -> StubBackend.data().getAsJsonArray("feed_backs").size() == 1);
        assertEquals("Friendly driver, on time.", StubBackend.data().getAsJsonArray("feed_backs").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void aPickedServiceAddressStaysTheOnlyOneCheckedWhileTheListScrolls() throws Exception {
        AddressDao addressDao = new AddressDao(context);
        // Stores twelve service addresses, ids 601 to 612, for customer 501; together with the one
        // already present the picker lists 13, more than fit on screen, so rows are recycled while
        // scrolling.
        for (int i = 1; i <= 12; i++) {
            Address address = new Address();
            address.setId(600 + i);
            address.setStreet(i + " Pine Road");
            address.setServiceAddress(true);
            addressDao.insertAddress(address, 501);
        }
        shadowOf(home).clickMenuItem(R.id.action_service_request);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AddressDialog);
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.rv_delivery_Address);
        waitUntil(() -> choices.getChildCount() > 0);
        choices.getChildAt(0).findViewById(R.id.llAddress).performClick();
        // Down the 13 addresses and back up.
        for (int step = 0; step < 26; step++) {
            // Steps 0 to 12 visit positions 0 to 12, and steps 13 to 25 come back from 12 to 0 (25
            // - 13 = 12). At every position only position 0 may be checked, so a recycled row must
            // not carry the check along.
            int p = step < 13 ? step : 25 - step;
            assertEquals(p == 0, ((RadioButton) scrolledTo(choices, p).findViewById(R.id.radio1)).isChecked());
        }
    }

    @Test
    public void eachShareIconSendsTheTextThroughItsApp() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_share);
        waitUntil(() -> shown(home) instanceof ShareFrag);
        View screen = shown(home).getView();
        // Icons and expected package names are paired by index; each tap must start an ACTION_SEND
        // aimed at that package, carrying the same share text.
        int[] icons = {R.id.iv_fb, R.id.iv_twitter, R.id.iv_g_plus, R.id.iv_whats_app};
        String[] apps = {"com.facebook.katana", "com.twitter.android", "com.google.android.apps.plus", "com.whatsapp"};
        for (int i = 0; i < icons.length; i++) {
            screen.findViewById(icons[i]).performClick();
            Intent sent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals("This is my text to send.", sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
