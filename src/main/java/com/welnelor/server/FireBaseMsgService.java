/*
 * Receives Firebase Cloud Messaging data messages and routes each one, by its "msg_type" or "type"
 * key, to a local database change, a server refresh or a tray notification. onMessageReceived
 * points both callback fields at this service and hands the payload map to the private dispatcher,
 * which does nothing unless a customer is stored locally. Refresh branches pass this service as
 * the callback to request helpers such as GetAddresses, whose result reaches onReceived.
 * onReceived then sends a broadcast carrying the code that the branch put in the type field. New
 * tokens are saved to preferences and sent out as a local broadcast.
 */
package com.welnelor.server;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.welnelor.Activity.HomeActivity;
import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.PropotionalPriceDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.Notification;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.OnCompanySettingsReceived;
import com.welnelor.myexpressoil.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * The service implements both callback interfaces itself, so the helpers started from a message
 * report back to this same instance.
 */
public class FireBaseMsgService extends FirebaseMessagingService implements IServerRequest, OnCompanySettingsReceived {


    private static final String TAG = "GCM";

    /**
     * Admin-message notifications all post under this one id, so a new one replaces the one
     * already in the tray. Coupon notifications use time-based ids instead.
     */
    public static final int NOTIFICATION_ID = 2;
    /**
     * These two fields are set to this on every message before dispatch, and the branches pass
     * them to the request helpers.
     */
    IServerRequest iServerRequest;
    OnCompanySettingsReceived onCompanySettingsReceived;

    /**
     * Created for each message inside the customer check. Only the admin-message and coupon
     * branches use it.
     */
    NotificationDao notificationDao;

    /**
     * Code added to the broadcast in onReceived: "1" for order and note updates, "2" for customer,
     * "3" for quotes, "4" for addresses. Branches that do not assign it keep the value left by an
     * earlier message on this instance.
     */
    String type = "";
    boolean isOrderUpdated = false;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM", "From: " + remoteMessage.getFrom());
        iServerRequest = this;
        onCompanySettingsReceived = this;

        if (remoteMessage != null) {
            // Only the data map is read. Any notification block in the message is not used here.
            OnMessageReceived(remoteMessage.getData());
        }
    }

    /**
     * Returns the service itself, which serves as the Context for the DAOs and request helpers.
     */
    Context getActContext() {
        return this;
    }

    /**
     * Dispatches one payload. The admin and company-settings branches test "msg_type" and all
     * others test "type". Each comparison is exact and case-sensitive, so an unlisted value does
     * nothing. Any exception, such as a missing key, a non-numeric id or an unparsable date, drops
     * to the outer catch. There it is only printed, and the rest of that message is skipped.
     */
    private void OnMessageReceived(Map<String, String> extras) {
        try {
            // The whole dispatch sits inside this check, because the server requests need
            // customer.getId(). With no stored customer, every message is ignored.
            Customer customer = new CustomerDao(this).getCustomer();

            if (customer != null) {
                Log.i("GCM", "Received: " + extras.toString());
                notificationDao = new NotificationDao(this);

                // For an admin message, the payload carries a JSON string under
                // "notification_json_data". Its "notes" field becomes both the stored notes and
                // the notification text.
                if (extras.get("msg_type") != null && extras.get("msg_type").equals("admin_message")) {
                    String jsonData = extras.get("notification_json_data").toString();
                    JSONObject jObj = new JSONObject(jsonData);

                    Log.i("image--->>", jObj.getString("image"));
                    Log.i("image after decode--->>", URLDecoder.decode(jObj.getString("image"), "UTF-8"));
                    String message_type = jObj.getString("notes");

                    Notification notification = new Notification();
                    File imageFile = null;

                    // The inner try also acts as a type test on "image". If getBoolean succeeds
                    // and returns false, both image fields are cleared, and true leaves them
                    // unset. A value that is neither a boolean nor the text true or false throws,
                    // and the catch handles it.
                    try {
                        notification.setId(Integer.parseInt(jObj.getString("id")));
                        notification.setNotes(jObj.optString("notes"));
                        notification.setType(jObj.optString("type"));
                        notification.setReferenceType(jObj.optString("reference_type"));
                        notification.setCreatedAt(jObj.optString("created_at"));
                        notification.setUpdatedAt(jObj.optString("updated_at"));

                        if (!jObj.getBoolean("image")) {
                            notification.setImageServerUrl("");
                            notification.setImageLocalPath("");
                        }

                    } catch (Exception jsonex) {
                        // "image" is not a boolean, so it holds the image URL
                        notification.setImageServerUrl(URLDecoder.decode(jObj.getString("image"), "UTF-8"));

                        String imageUrl = notification.getImageServerUrl();
                        if (imageUrl != null && imageUrl.length() > 0) {

                            // The image is downloaded on the thread running this handler.
                            // decodeStream returns null for undecodable data, and then no file is
                            // saved and imageFile stays null.
                            InputStream is = new URL(imageUrl).openStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(is);

                            if (bitmap != null) {
                                imageFile = Utils.SaveBitmapTOLocal(notification, bitmap);
                            }
                        }
                    }

                    // Every admin message is stored as unread before the tray notification is
                    // posted and HomeActivity, if an instance exists, gets onNotificationUpdate.
                    notification.setIsRead(0);
                    notificationDao.insertNotification(notification);
                    sendNotification(message_type);

                    if (HomeActivity.getInstance() != null)
                        HomeActivity.getInstance().onNotificationUpdate();

                    // The local path is written only after the insert above, and only when the
                    // download and decode produced a file.
                    if (imageFile != null)
                        notificationDao.updateLocalPath(notification, imageFile.getAbsolutePath());


                } else if (extras.get("msg_type") != null && extras.get("msg_type").equals("Company settings updated")) {

                    // This service is the settings callback, so a completed request lands in
                    // settingsReceived.
                    new GetCompanySettings(getActContext(), onCompanySettingsReceived).getCompanySettings();
                } else if (extras.get("type") != null && extras.get("type").equals("Order updated")) {
                    // "message" holds a timestamp in Utils.sdfWebFormat. strDate becomes the
                    // earlier of that time and the createdAt of the item from getMaxDateOrderItem.
                    // For example, a message at 10:00 with a stored 09:00 gives 09:00, and a
                    // message at 08:00 gives 08:00. With no such item, GetOrder receives an empty
                    // strDate.
                    SimpleDateFormat sdfWeb = Utils.sdfWebFormat;

                    type = "1";
                    OrderDeliveryDao deliveryDao = new OrderDeliveryDao(this);
                    String message = extras.get("message");
                    Date date = sdfWeb.parse(message);
                    String strDate = "";
                    if (deliveryDao.getMaxDateOrderItem() != null) {
                        Date storedDate = sdfWeb.parse(deliveryDao.getMaxDateOrderItem() != null ? deliveryDao.getMaxDateOrderItem().getCreatedAt() : "");

                        // The comparison is strictly greater. Equal times take the else branch,
                        // which formats to the same string anyway.
                        if (date.getTime() > storedDate.getTime()) {
                            strDate = sdfWeb.format(storedDate);
                        } else {
                            strDate = sdfWeb.format(date);
                        }
                    }

                    new GetOrder(getActContext(), customer.getId(), iServerRequest, 1, strDate).getOrderApi();
                } else if (extras.get("type") != null && extras.get("type").equals("Customer updated")) {

                    type = "2";
                    // Refreshes the customer record. The result reaches onReceived, which
                    // broadcasts type "2".
                    new GetCustomerInformation(getActContext(), customer.getId(), iServerRequest).getCustomerInfoApi();

                }
                else if (extras.get("type") != null && extras.get("type").equals("Quote updated")) {
                    type = "3";
                    SimpleDateFormat sdfWeb = Utils.sdfWebFormat;

                    QuotationDao quoteDao = new QuotationDao(this);
                    String message = extras.get("message");
                    Date date = sdfWeb.parse(message);
                    String strDate = "";
                    if (quoteDao.getMaxDateQuoteItem() != null) {
                        Date storedDate = sdfWeb.parse(quoteDao.getMaxDateQuoteItem() != null ? quoteDao.getMaxDateQuoteItem().getCreatedAt() : "");

                        if (storedDate != null) {
                            if (date.getTime() > storedDate.getTime()) {
                                strDate = sdfWeb.format(storedDate);
                            } else {
                                strDate = sdfWeb.format(date);
                            }
                        }
                    }

                    // GetQuotes receives only the customer id, the callback and 1. Its completion
                    // broadcasts type "3".
                    new GetQuotes(getActContext(), customer.getId(), iServerRequest, 1).GetQuotesApi();


                } else if (extras.get("type") != null && extras.get("type").equals("Note updated")) {

                    // Note updates run the same order refresh as "Order updated", with the same
                    // date choice and broadcast code "1".
                    SimpleDateFormat sdfWeb = Utils.sdfWebFormat;

                    type = "1";
                    OrderDeliveryDao deliveryDao = new OrderDeliveryDao(this);
                    String message = extras.get("message");
                    Date date = sdfWeb.parse(message);
                    String strDate = "";
                    if (deliveryDao.getMaxDateOrderItem() != null) {
                        Date storedDate = sdfWeb.parse(deliveryDao.getMaxDateOrderItem() != null ? deliveryDao.getMaxDateOrderItem().getCreatedAt() : "");

                        if (date.getTime() > storedDate.getTime()) {
                            strDate = sdfWeb.format(storedDate);
                        } else {
                            strDate = sdfWeb.format(date);
                        }
                    }

                    new GetOrder(getActContext(), customer.getId(), iServerRequest, 1, strDate).getOrderApi();
                } else if (extras.get("type") != null && extras.get("type").equals("Delivery Address deleted")) {
                    // Deletes the address with the numeric "id" from the local table only. No
                    // request is started, so onReceived is not called and no broadcast follows.
                    type = "4";
                    AddressDao addressDao = new AddressDao(this);

                    String message_type = extras.get("message");
                    Log.e("message", "Message===" + message_type);
                    String addressId = extras.get("id");
                    addressDao.deleteAddressInfo(Integer.parseInt(extras.get("id")));
                } else if (extras.get("type") != null && extras.get("type").equals("Delivery Address updated")) {
                    SimpleDateFormat sdfWeb = Utils.sdfWebFormat;
                    type = "4";
                    AddressDao addressDao = new AddressDao(this);
                    String message = extras.get("message");
                    Log.e("message", "Message===" + message);
                    String addressId = extras.get("id");
                    Date date = sdfWeb.parse(message);
                    String strDate = "";
                    // Re-fetches the single address with the payload "id". GetAddresses saves it
                    // and calls onReceived, which broadcasts type "4".
                    new GetAddresses(getActContext(), iServerRequest, null, Integer.parseInt(addressId)).GetAddressApi();

                } else if (extras.get("type") != null && extras.get("type").equals("FuelType deleted")) {
                    // Deleting and updating a fuel type both trigger the same full fuel-type
                    // request.
                    new GetOrderFuel(getActContext(), null, false).getOrderFuelApi();
                } else if (extras.get("type") != null && extras.get("type").equals("FuelType updated")) {
                    new GetOrderFuel(getActContext(), null, false).getOrderFuelApi();
                } else if (extras.get("type") != null && extras.get("type").equals("FuelTank updated")) {

                    // The address to refresh defaults to the payload's "delivery_address_id". If a
                    // tank matching both ids is stored locally, that tank's own address id
                    // replaces it.
                    String addressId = extras.get("delivery_address_id");

                    FuelTank fuelTank = new FuelTankDao(getActContext()).getFuelTypesById(Integer.parseInt(extras.get("id")), Integer.parseInt(addressId));
                    if (fuelTank != null) {
                        addressId = String.valueOf(fuelTank.getAddressId());
                    }
                    new GetAddresses(getActContext(), iServerRequest, null, Integer.parseInt(addressId)).GetAddressApi();


                } else if (extras.get("type") != null && extras.get("type").equals("FuelTank Deleted")) {

                    String addressId = extras.get("delivery_address_id");

                    // Looks up the stored tank by the payload ids and passes that tank's id to
                    // clearTableWithAddressFuelId. No server request or broadcast follows.
                    FuelTank fuelTank = new FuelTankDao(getActContext()).getFuelTypesById(Integer.parseInt(extras.get("id")), Integer.parseInt(addressId));

                    new FuelTankDao(getActContext()).clearTableWithAddressFuelId(Integer.parseInt(fuelTank.getId()));


                } else if (extras.get("type") != null && extras.get("type").equals("Custom Offer Updated")) {
                    // Handled like "Company settings updated", so the same settingsReceived
                    // broadcast follows.
                    new GetCompanySettings(this, onCompanySettingsReceived).getCompanySettings();
                } else if (extras.get("type") != null && extras.get("type").equals("RangePrice updated")) {
                    // Price updates re-fetch from the server, while price deletions below remove
                    // only the local row with the payload "id".
                    new GetRangeFuelPrice(getActContext(), true).getRangeFuelPrice();
                } else if (extras.get("type") != null && extras.get("type").equals("RangePrice deleted")) {
                    new RangeFuelPriceDao(getActContext()).clearTableWithId(Integer.parseInt(extras.get("id")));


                } else if (extras.get("type") != null && extras.get("type").equals("PropotionalPrice updated")) {

                    new GetPropotionalPrice(getActContext(), true).getPropotionalPrice();
                } else if (extras.get("type") != null && extras.get("type").equals("PropotionalPrice deleted")) {

                    new PropotionalPriceDao(getActContext()).clearTableWithId(Integer.parseInt(extras.get("id")));
                } else if (extras.get("type") != null && extras.get("type").equals("Coupon Code")) {
                    String message_type = extras.get("message");
                    Log.e("message", "Message===" + message_type);

                    // Current epoch seconds, cast to int, serve as the id and as both stamps; for
                    // example, 5,250 ms gives 5. The notes, type and reference type are left
                    // empty, unlike admin messages.
                    int millis = (int) (new Date().getTime() / 1000);
                    Notification notification = new Notification();
                    try {
                        notification.setId(millis);
                        notification.setNotes("");
                        notification.setType("");
                        notification.setReferenceType("");
                        notification.setCreatedAt(millis + "");
                        notification.setUpdatedAt(millis + "");
                        notification.setIsRead(0);
                    } catch (Exception jsonex) {
                        Log.e("cuopon", "==>" + jsonex.getMessage());
                    }

                    notificationDao.insertNotification(notification);
                    // The coupon tray entry gets the message text, and its intent carries the type
                    // value "Coupon Code".
                    sendNotificationForCoupon(message_type, extras.get("type"));
                    if (HomeActivity.getInstance() != null)
                        HomeActivity.getInstance().onNotificationUpdate();

                } else if (extras.get("type") != null && extras.get("type").equals("PropaneCylinder updated")) {
                    String message_type = extras.get("message");

                    // Cylinder updates and deletions both re-fetch the full cylinder list.
                    new GetCylinder(getActContext(), null, true).getCylinderApi();
                    Log.e("message", "Message===" + message_type);
                } else if (extras.get("type") != null && extras.get("type").equals("PropaneCylinder Deleted")) {
                    String message_type = extras.get("message");

                    new GetCylinder(getActContext(), null, true).getCylinderApi();
                    Log.e("message", "Message===" + message_type);
                }
            }
        } catch (Exception jsonex) {
            // Failures are only printed, and no retry or user message follows.
            jsonex.printStackTrace();
        }
    }

    /**
     * The token is saved first, then sent as a local broadcast with action "tokenReceiver" and
     * extra "token". Only receivers registered through LocalBroadcastManager in this app get it.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("Token", "Refreshed token: " + token);
        storeRegistrationId(token);

        Intent intent = new Intent("tokenReceiver");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

        intent.putExtra("token", token);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The token goes into the GCM_PREF file, while IS_DEVICE_TOKEN is reset to false in the
     * default preferences, which are a separate file. Both writes use apply, so they finish
     * asynchronously.
     */
    private void storeRegistrationId(String regid) {
        final SharedPreferences prefs = getGCMPreferences();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        pref.edit().putBoolean(Constants.IS_DEVICE_TOKEN, false).apply();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.GCM_DEVICE_TOKEN, regid);
        editor.apply();
    }

    private SharedPreferences getGCMPreferences() {
        return getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Posts the admin text in big-text style under the fixed NOTIFICATION_ID. Tapping opens
     * HomeActivity with extra type "notification". CLEAR_TOP together with SINGLE_TOP reuses an
     * existing HomeActivity instead of stacking a new one.
     */
    private void sendNotification(String msg) {
        String CHANNEL_ID = "my_channel_01";

        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one, so this runs safely on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", "notification");

        // PendingIntents match on component and action, not extras. Both notification methods use
        // request code 0 and HomeActivity. With FLAG_UPDATE_CURRENT, the newest post's extras
        // therefore replace those of any tray entry still shown.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.noti_icon)
                .setColor(ContextCompat.getColor(this, R.color.app_theme_main))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setChannelId(CHANNEL_ID)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))

                .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Each coupon gets its own tray entry, grouped under GROUP_KEY_COUPONS. Tapping opens
     * HomeActivity with "menuFragment" and the message type as extras.
     */
    private void sendNotificationForCoupon(String msg, String type) {
        // Casting milliseconds to int keeps only the low 32 bits, so the id can be negative or
        // wrap; for example, 4,294,967,297 ms becomes 1.
        int notificationId = (int) new Date().getTime();
        String CHANNEL_ID = "my_channel_01";
        String GROUP_KEY_COUPONS = "com.welnelor.orderpropane";
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(getActContext(), HomeActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("menuFragment", "favoritesMenuItem");
        intent.putExtra("type", type);


        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.noti_icon)
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setChannelId(CHANNEL_ID)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setContentText(msg)
                .setGroup(GROUP_KEY_COUPONS);


        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * The server response is ignored. The broadcast carries only the current type field, and it is
     * a global Context broadcast, unlike the local one used for tokens.
     */
    @Override
    public void onReceived(String serverResponse) {

        Intent intent = new Intent();
        intent.setAction("com.example.ACTION_CUSTOFFER");
        intent.putExtra("type", type);
        sendBroadcast(intent);
    }

    /**
     * Same action as onReceived, with the fixed type "companySettings" so receivers can tell
     * settings refreshes apart.
     */
    @Override
    public void settingsReceived(String response) {
        Intent intent = new Intent();
        intent.setAction("com.example.ACTION_CUSTOFFER");
        intent.putExtra("type", "companySettings");
        sendBroadcast(intent);
    }
}
