/*
 * Hosts every screen in one container and drives the options menu. onCreate first makes sure a
 * device id is stored, because the requests started right after it read that id. It then places
 * HomeFrag on first creation only, and starts the company-settings, price, cylinder and
 * county/state fetches plus the ConnectServer upload. It registers the offer receiver until
 * onDestroy and opens the screen named by the launch intent. The menu shows sign-in or the
 * customer's items depending on whether a customer is stored, and a static instance lets other
 * classes refresh it.
 */
package com.welnelor.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.OnCompanySettingsReceived;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.ConnectServer;
import com.welnelor.server.GetCompanySettings;
import com.welnelor.server.GetCylinder;
import com.welnelor.server.GetPropotionalPrice;
import com.welnelor.server.ServerRequest;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The start of the app: hosts every screen in its container, under the support action bar. On
 * start it fetches what the screens read and uploads what waits to be sent.
 */
public class HomeActivity extends AppCompatActivity implements IServerRequest, OnCompanySettingsReceived {

    /**
     * Set in onCreate; LoginDialog reaches the activity through this to refresh the menu after
     * sign-in.
     */
    private static HomeActivity instance;
    private Fragment selectedFragment;

    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);
        getSupportActionBar().setTitle(getResources().getString(R.string.home));
        // Must run before the county/state URL is built; otherwise, on a first launch the query
        // would carry the text "null" as its device id.
        storeDeviceId();
        // On recreation the fragment manager restores the existing screens, so the home screen is
        // added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFrag()).commit();
        }
        new GetCompanySettings(this, this).getCompanySettings();
        new GetPropotionalPrice(this, false).getPropotionalPrice();
        new GetCylinder(this, null, false).getCylinderApi();
        String countyStateUrl = "https://app.fuelservice.example/api/v1/companies/" + Constants.COMPANY_ID +
                "/county_states?device_id=" + getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE).getString(Constants.DEVICE_ID, null);
        // Uses its own callback so its reply is not mistaken for the address replies that this
        // activity's onReceived stores; an empty reply is ignored.
        new ServerRequest(this, countyStateUrl, ServerType.ServerRequestType.GET, null, new IServerRequest() {
            @Override
            public void onReceived(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Parsing.getCountyStateData(HomeActivity.this, result);
                }
            }
        }, false).execute();
        new ConnectServer(this).sendToServer();
        // Paired with the unregister call in onDestroy; the receiver lives as long as the
        // activity.
        registerReceiver(offerReceiver, new IntentFilter("com.example.ACTION_CUSTOFFER"));
        // Handles the launch intent here; intents delivered while the activity is already running
        // go through onNewIntent.
        openFromIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFromIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(offerReceiver);
    }

    /**
     * A tray notification opens the screen it is about: the notification list, or the coupons.
     */
    private void openFromIntent(Intent intent) {
        // Any other type, or none, leaves the current screen as it is.
        String type = intent.getStringExtra(Constants.TYPE);
        if ("notification".equals(type)) {
            Utils.navigateFrag(this, new NotificationFrag());
        } else if ("Coupon Code".equals(type)) {
            Utils.navigateFrag(this, new CouponFrag());
        }
    }

    /**
     * Shows the company's custom offer, which Parsing stored in the default preferences.
     */
    private final BroadcastReceiver offerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
            String title = sPref.getString("cust_offer_title_", "");
            String description = sPref.getString("cust_offer_description_", "");
            // Shown only when the broadcast says "yes", when at least one of the title or
            // description is non-empty, and while the activity is not finishing.
            if ("yes".equals(intent.getStringExtra("cust_offer")) && !TextUtils.isEmpty(title + description) && !isFinishing()) {
                new AlertDialog.Builder(HomeActivity.this)
                        .setTitle(title)
                        .setMessage(description)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    };

    /**
     * Every request names this device by the id stored here.
     */
    private void storeDeviceId() {
        SharedPreferences gcmPref = getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        // The id is written only when none is stored, so it stays the same across launches.
        // ANDROID_ID is used, or a random UUID when that is empty.
        if (TextUtils.isEmpty(gcmPref.getString(Constants.DEVICE_ID, null))) {
            String deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
            gcmPref.edit().putString(Constants.DEVICE_ID,
                    TextUtils.isEmpty(deviceId) ? UUID.randomUUID().toString() : deviceId).apply();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    /**
     * Sign in is offered while nobody is signed in; the customer's screens once somebody is.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // "Signed in" means a customer exists in local storage; the menu is recomputed on each
        // invalidateOptionsMenu.
        boolean signedIn = new CustomerDao(this).getCustomer() != null;
        menu.findItem(R.id.action_sign_in).setVisible(!signedIn);
        int unread = new NotificationDao(this).getUnReadNotificationCount();
        // With 3 unread the title becomes the notifications label plus " (3)"; with 0 it is the
        // plain label.
        menu.findItem(R.id.action_notifications).setTitle(getString(R.string.notifications) + (unread > 0 ? " (" + unread + ")" : ""));
        // These items are visible exactly when sign-in is hidden. The notifications item is
        // retitled above and also hidden here when signed out.
        for (int id : new int[]{R.id.action_customer_info, R.id.action_previous_quotes, R.id.action_previous_deliveries,
                R.id.action_profile, R.id.action_saved_cards, R.id.action_make_payment, R.id.action_notifications,
                R.id.action_service_request, R.id.action_feedback}) {
            menu.findItem(id).setVisible(signedIn);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                // Clears the back stack first so HomeFrag becomes the only screen instead of one
                // more entry on top.
                Utils.clearBackStackFragment(getSupportFragmentManager());
                Utils.navigateFrag(this, new HomeFrag());
                return true;
            case R.id.action_sign_in:
                new LoginDialog(this);
                return true;
            case R.id.action_order_fuel:
                Utils.navigateFrag(this, new DeliveryFrag());
                return true;
            case R.id.action_previous_deliveries:
                Utils.navigateFrag(this, new PreviousDeliveryFrag());
                return true;
            case R.id.action_profile:
                Utils.navigateFrag(this, new CustomerProfileFrag());
                return true;
            case R.id.action_saved_cards:
                Utils.navigateFrag(this, new CreditCardFrag());
                return true;
            case R.id.action_make_payment:
                Utils.navigateFrag(this, new MakePaymentFragment());
                return true;
            case R.id.action_notifications:
                Utils.navigateFrag(this, new NotificationFrag());
                return true;
            case R.id.action_service_request:
                Utils.navigateFrag(this, new ServiceRequestFrag());
                return true;
            case R.id.action_contact_us:
                Utils.navigateFrag(this, new ContactUsFrag());
                return true;
            case R.id.action_feedback:
                Utils.navigateFrag(this, new FeedbackFrag());
                return true;
            case R.id.action_share:
                Utils.navigateFrag(this, new ShareFrag());
                return true;
            case R.id.action_get_quote:
                Utils.navigateFrag(this, new GetQuotaionFrag());
                return true;
            case R.id.action_previous_quotes:
                Utils.navigateFrag(this, new PreviousQuotesFrag());
                return true;
            case R.id.action_customer_info:
                // The dialog gets the stored customer; its menu item is shown only when one
                // exists.
                new CustomerInfo(this, new CustomerDao(this).getCustomer());
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, Settings.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setOnItemSelected(Fragment fragment) {
        selectedFragment = fragment;
    }

    public void onNotificationUpdate() {
        // Callers may be off the main thread; invalidating on the UI thread makes
        // onPrepareOptionsMenu recount the unread notifications.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void settingsReceived(String result) {
    }

    /**
     * Replies to the address updates GetCylinder sends: the address as the backend now holds it.
     */
    @Override
    public void onReceived(String result) {
        // A reply is stored only when a customer is signed in and the JSON has "delivery_address";
        // anything else, including parse errors, changes nothing.
        try {
            Customer customer = new CustomerDao(this).getCustomer();
            if (customer != null && !TextUtils.isEmpty(result) && new JSONObject(result).has("delivery_address")) {
                Address address = Parsing.getNewAddress(result, this, false);
                // Saved under the signed-in customer's id, so the profile screen sees the address
                // as the backend returned it.
                new AddressDao(this).insertAddress(address, customer.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface GallonSeleted {
        /**
         * Passes the chosen gallons value with its position in the list.
         */
        void onSelectedGallons(String value, int position);
    }
}
