/*
 * Checks signing in, password reset and the settings screen through HomeActivity's menu and
 * dialogs under Robolectric, with fresh local data and fresh StubBackend data for each test.
 * Sign-in stores the customer and their addresses locally, which the customer-info dialog then
 * shows. The reset test reads the code from the backend data and tries a wrong one first, and the
 * settings test saves fields and reads them back from preferences and from a reopened screen.
 */
package com.welnelor.Activity;

import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.signIn;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.dbadapter.SharedPrefQuotation;
import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Context context;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        freshApp();
        context = RuntimeEnvironment.getApplication();
        // No sign-in here: each test starts signed out and signs in itself.
        home = startHome();
    }

    @Test
    public void signInStoresTheCustomerAndAWrongPasswordShowsTheMessage() throws Exception {
        signIn(home, "ann@example.com", "wrong");
        // A wrong password only shows the backend's message toast; no customer row is stored.
        waitUntil(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(new CustomerDao(context).getCustomer());

        signIn(home, "ann@example.com", "propane1");
        waitUntil(() -> new CustomerDao(context).getCustomer() != null);
        // A good sign-in stores the customer's id and their addresses, the first of which has two
        // fuel tanks.
        assertEquals(501, new CustomerDao(context).getCustomer().getId());
        assertEquals(2, new AddressDao(context).getAddress().get(0).getFuelTypesArrayList().size());

        shadowOf(home).clickMenuItem(R.id.action_customer_info);
        // The info dialog opens straight from the menu click, so it is already the latest dialog.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof CustomerInfo);
        // The name and account number come from the stored customer.
        assertEquals("Ann Lee", ((TextView) info.findViewById(R.id.tv_cust_name)).getText().toString());
        assertEquals("VF-1001", ((TextView) info.findViewById(R.id.tv_cust_account_number)).getText().toString());
    }

    @Test
    public void aPasswordResetLetsTheNewPasswordSignIn() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_sign_in);
        // The forgot-password link replaces the login dialog with Forgotpassword.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgot_password).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        assertTrue(forgot instanceof Forgotpassword);
        ((EditText) forgot.findViewById(R.id.et_email_forgotpassword)).setText("ann@example.com");
        forgot.findViewById(R.id.btn_reset_password).performClick();
        // A reset request opens UpdatePassword once the backend replies.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdatePassword);

        Dialog update = ShadowDialog.getLatestDialog();
        // The backend data holds the customer's current reset code.
        String code = StubBackend.data().getAsJsonArray("customers").get(0).getAsJsonObject().get("reset_code").getAsString();
        ((EditText) update.findViewById(R.id.et_reset_code)).setText("000000".equals(code) ? "111111" : "000000");
        ((EditText) update.findViewById(R.id.et_new_password)).setText("winter2");
        ((EditText) update.findViewById(R.id.et_confirm_password)).setText("winter2");
        update.findViewById(R.id.btn_update_password).performClick();
        // The wrong code is refused with a toast and the dialog stays open, so the same dialog is
        // used again.
        waitUntil(() -> "The reset code is not valid.".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) update.findViewById(R.id.et_reset_code)).setText(code);
        update.findViewById(R.id.btn_update_password).performClick();
        // With the right code the password changes and the login dialog comes back.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // The new password must now sign in.
        signIn(home, "ann@example.com", "winter2");
        waitUntil(() -> new CustomerDao(context).getCustomer() != null);
    }

    @Test
    public void settingsSaveTheDetailsAndRefuseAnEmptyName() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_settings);
        // Robolectric does not start the activity for a menu click; the intent is taken and the
        // Settings activity is built from it.
        Intent started = shadowOf(home).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, started).setup().get();
        settings.findViewById(R.id.btn_save).performClick();
        // Saving with empty fields is refused with a toast asking for the name.
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());

        // Each pair holds a view id as text and the value to type, parsed back into an int in the
        // loop.
        String[][] fields = {{"" + R.id.et_name, "Ann Lee"}, {"" + R.id.et_email, "ann@example.com"},
                {"" + R.id.et_phone, "860-555-0142"}, {"" + R.id.et_address, "1 Elm Street"}, {"" + R.id.et_city, "Bristol"}};
        for (String[] field : fields) {
            ((EditText) settings.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
        }
        settings.findViewById(R.id.btn_save).performClick();
        // The saved name is stored in preferences in upper case.
        assertEquals("ANN LEE", new SharedPrefQuotation(context).getNAME());
        settings.findViewById(R.id.btn_back).performClick();
        // The back button finishes the activity.
        assertTrue(settings.isFinishing());

        // A new Settings shows what was saved, and the city comes back in upper case too.
        Settings reopened = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("BRISTOL", ((EditText) reopened.findViewById(R.id.et_city)).getText().toString());
    }
}
