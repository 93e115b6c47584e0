/*
 * Checks how the app reacts to push messages. Each test starts from a fresh app with a running
 * HomeActivity, builds a RemoteMessage from key/value pairs and hands it straight to a newly
 * created FireBaseMsgService. It then inspects the local database through the DAOs, the tray
 * through the shadow NotificationManager, the sent broadcasts, or the screens. Several tests first
 * change StubBackend's in-memory data so that the fetches a message triggers find the records the
 * assertions expect. Signing in comes before delivery wherever the message is expected to have an
 * effect.
 */
package com.welnelor.server;

import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.signInCustomer;
import static com.welnelor.AppTestSupport.shown;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnelor.Activity.CouponFrag;
import com.welnelor.Activity.HomeActivity;
import com.welnelor.Activity.NotificationFrag;
import com.welnelor.Constants;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.DataLayerTest;
import com.welnelor.Model.Notification;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private Context context;
    /**
     * The HomeActivity started in setUp; signIn, onNewIntent and the menu-title helper all act on
     * it.
     */
    private HomeActivity home;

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
     * Arguments alternate key and value, so ("type", "Coupon Code", "message", ...) becomes two
     * data entries, and an odd count throws on keyValues[i + 1]. onMessageReceived is called
     * directly on the test thread, so anything it does synchronously is finished when deliver
     * returns.
     */
    private static void deliver(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(FireBaseMsgService.class).create().get().onMessageReceived(message.build());
    }

    /** An admin notification the backend holds for the customer and pushes. */
    private static String adminMessage(int id, String notes, Object image) {
        JsonObject notification = new JsonObject();
        notification.addProperty("id", id);
        notification.addProperty("notes", notes);
        notification.addProperty("reference_type", "Order");
        notification.addProperty("created_at", "2026-12-10T09:00:00.000Z");
        notification.addProperty("updated_at", "2026-12-10T09:00:00.000Z");
        // A String is taken as the image link, already URL-encoded by the caller. Any other value,
        // such as the false the first test passes for message 42, stores the boolean false.
        if (image instanceof String) {
            notification.addProperty("image", (String) image);
        } else {
            notification.addProperty("image", false);
        }
        // Adds the record to the first customer's notifications, the array StubBackend serves for
        // quotes/customer_notifications, so a later fetch of that list includes it.
        StubBackend.data().getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("notifications").add(notification);
        // The deep copy leaves the stored record as it is, while the pushed copy gets its id as a
        // string (41 becomes "41") plus the admin type.
        JsonObject pushed = notification.deepCopy();
        pushed.addProperty("id", "" + id);
        pushed.addProperty("type", "admin");
        return pushed.toString();
    }

    private String notificationsTitle() {
        // Builds a new RoboMenu on each call and fills it through onCreateOptionsMenu and then
        // onPrepareOptionsMenu, as the framework would, so the title reflects the unread count at
        // that moment.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_notifications).getTitle().toString();
    }

    @Test
    public void adminMessagesAreStoredPutInTheTrayListedAndThenRead() throws Exception {
        signIn();
        // The picture is fetched by its path, and StubBackend serves any /files/ path from its
        // files folder whatever the host.
        String url = URLEncoder.encode("https://app.fuelservice.example/files/winter.png", "UTF-8");
        deliver("msg_type", "admin_message", "notification_json_data", adminMessage(41, "Winter prices are here", url));
        deliver("msg_type", "admin_message", "notification_json_data", adminMessage(42, "Drive safely", false));

        assertEquals(2, new NotificationDao(context).getUnReadNotificationCount());
        Notification withImage = null;
        for (Notification notification : new NotificationDao(context).getAllNOTIFICATION()) {
            if (notification.getId() == 41) {
                withImage = notification;
            }
        }
        // Message 41 carried an image, so a downloaded copy is expected on disk. If no stored row
        // had id 41, withImage stays null and this line fails.
        assertTrue(new File(withImage.getImageLocalPath()).isFile());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification tray = shadowOf(manager).getAllNotifications().get(0);
        Intent opens = shadowOf(tray.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        // Masking with the three flags lets the intent carry other flags while still requiring all
        // three.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, opens.getFlags() & flags);
        assertEquals("Notifications (2)", notificationsTitle());

        // Hands the tray intent to the running activity, the way a tap on the notification would
        // reach it under SINGLE_TOP.
        home.onNewIntent(opens);
        waitUntil(() -> shown(home) instanceof NotificationFrag);
        ListView list = shown(home).getView().findViewById(R.id.lv_notifications);
        // Expects three rows, one more than the two pushed here, so the list shown also holds a
        // notification this test did not add.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Once the list has been shown the title drops its count, so opening the list marks the
        // messages read.
        assertEquals("Notifications", notificationsTitle());
    }

    @Test
    public void aMessageForNobodySignedInChangesNothing() throws Exception {
        // There is no signIn here, so the message must be dropped: nothing is stored and nothing
        // is posted.
        deliver("msg_type", "admin_message", "notification_json_data", adminMessage(43, "Hello", false));
        assertTrue(new NotificationDao(context).getAllNOTIFICATION().isEmpty());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void orderUpdatedRefreshesTheStoredOrders() throws Exception {
        signIn();
        // A local row already holding server id 7001, which the refresh must update rather than
        // duplicate.
        OrderDelivery stored = DataLayerTest.order(7001);
        stored.setCreatedAt("2026-12-01T10:00:00.000Z");
        new OrderDeliveryDao(context).insertOrderDelivery(stored);
        JsonArray orders = StubBackend.data().getAsJsonArray("orders");
        for (int id : new int[]{7001, 7002}) {
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            // StubBackend filters orders on customer_id, so 501 has to match the signed-in
            // customer for the refresh to see these orders.
            order.addProperty("customer_id", 501);
            order.addProperty("status", id == 7001 ? "Delivered" : "Open");
            order.addProperty("created_at", "2026-12-0" + (id - 7000) + "T10:00:00.000Z");
            order.add("billing_address", new JsonObject());
            order.add("additional_info", new JsonObject());
            order.add("line_items", new JsonArray());
            orders.add(order);
        }
        deliver("type", "Order updated", "message", "2026-12-15T10:00:00.000Z");
        // The refresh runs off the test thread, so the test polls until the local table holds
        // exactly the two backend orders.
        waitUntil(() -> new OrderDeliveryDao(context).getAllOrders().size() == 2);
        for (OrderDelivery order : new OrderDeliveryDao(context).getAllOrders()) {
            // Order 7001 now carries the backend's Delivered instead of its stored status, and
            // 7002 was added as Open.
            assertEquals(order.getServerId() == 7001 ? "Delivered" : "Open", order.getStatus());
        }
    }

    @Test
    public void quoteUpdatedTellsTheScreensThatQuotesChanged() throws Exception {
        signIn();
        deliver("type", "Quote updated", "message", "2026-12-15T10:00:00.000Z");
        waitUntil(() -> updateBroadcast() != null);
        assertEquals("3", updateBroadcast());
    }

    /** The type of the first "something changed" broadcast: 1 orders, 2 customer, 3 quotes. */
    private String updateBroadcast() {
        for (Intent intent : shadowOf((android.app.Application) context).getBroadcastIntents()) {
            String type = intent.getStringExtra("type");
            // Only the app's offer action with a type of 1, 2 or 3 counts, so other broadcasts on
            // the same action are ignored. The first match in send order is returned.
            if ("com.example.ACTION_CUSTOFFER".equals(intent.getAction()) && type != null && type.matches("[123]")) {
                return type;
            }
        }
        return null;
    }

    @Test
    public void theCouponNotificationOpensTheCoupons() throws Exception {
        signIn();
        deliver("type", "Coupon Code", "message", "TEN: $10 off your next delivery");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The saved intent of the first tray notification, the one the coupon message posted.
        Intent opens = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Starts a second HomeActivity from that intent, as when the app is opened from the tray
        // rather than already being on top.
        Activity started = Robolectric.buildActivity(HomeActivity.class, opens).setup().get();
        waitUntil(() -> shown((HomeActivity) started) instanceof CouponFrag);
        android.support.v7.widget.RecyclerView coupons = shown((HomeActivity) started).getView().findViewById(R.id.rv_coupon_list);
        // Waits for two coupon rows to be laid out before tapping, since the list fills
        // asynchronously.
        waitUntil(() -> coupons.getChildCount() == 2);
        coupons.getChildAt(0).findViewById(R.id.btn_use).performClick();
        waitUntil(() -> shown((HomeActivity) started) instanceof com.welnelor.Activity.DeliveryFrag);
        assertEquals("$10 off", ((android.widget.TextView) shown((HomeActivity) started).getView().findViewById(R.id.tv_discount_apply)).getText().toString());
    }

    @Test
    public void aNewTokenIsStored() {
        Robolectric.buildService(FireBaseMsgService.class).create().get().onNewToken("token-501");
        assertEquals("token-501", context.getSharedPreferences(Constants.GCM_PREF, 0).getString(Constants.GCM_DEVICE_TOKEN, ""));
    }

    @Test
    public void theCompanysCustomOfferIsShown() throws Exception {
        JsonObject offer = new JsonObject();
        offer.addProperty("title", "Winter fill-up");
        offer.addProperty("description", "Save 10 cents a gallon on orders over 200 gallons.");
        // The offer must be in the company settings before the next HomeActivity starts so that it
        // reads the offer; the one from setUp started before this change.
        StubBackend.data().getAsJsonObject("company").getAsJsonObject("company_setting").add("custom_offer", offer);
        startHome();
        waitUntil(() -> offerShown() != null);
        android.widget.TextView message = offerShown().findViewById(android.R.id.message);
        assertEquals("Save 10 cents a gallon on orders over 200 gallons.", message.getText().toString());
    }

    private static android.app.Dialog offerShown() {
        // Returns the first support AlertDialog that is still showing, or null, which keeps
        // waitUntil polling.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
