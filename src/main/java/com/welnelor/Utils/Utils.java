/*
 * Stateless static helpers that the screens call. The navigation helpers act on the activity's
 * fragment manager and R.id.container. The display helpers build toasts and dialogs on the given
 * context, and the formatting helpers turn model and backend values into display text. The one
 * mutable shared value is sdfWebFormat; setDateFormat copies its pattern rather than using the
 * instance.
 */
package com.welnelor.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.welnelor.Constants;
import com.welnelor.Model.Address;
import com.welnelor.Model.Notification;
import com.welnelor.myexpressoil.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: navigation in HomeActivity's container, toasts and alerts, the keyboard, and
 * formatting of addresses, dates and amounts.
 */
public class Utils {

    /** Bundle keys the screens pass to each other. */
    public static final String DELIVERY_DATA = "delivery_data";
    public static final String FUEL_OPTION = "fuel_option";
    public static final String IS_CREDIT_DRAWER = "is_credit_drawer";
    public static final String IS_ORDER_CLICK_ITEM = "is_order_click_item";

    /** The backend's timestamp format (UTC). */
    public static SimpleDateFormat sdfWebFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public static void print(String message) {
        // Logs at debug level under one fixed tag and writes the text null in place of a null
        // message, so the call still logs something.
        Log.d("MyExpressOil", message == null ? "null" : message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlert(Context context, String message) {
        // The single OK button only dismisses. The dialog is shown at once and nothing is
        // returned, so callers get no signal when it closes.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Shows the fragment in place of the current screen; back returns to it. */
    public static void navigateFrag(FragmentActivity activity, Fragment fragment) {
        // Replace removes the fragment now in the container, and the back-stack entry records
        // that, so popping restores it. Commit is asynchronous, so the new fragment is not yet
        // attached when this returns.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Shows the fragment over the current screen, which stays underneath; back returns to it. */
    public static void navigateFragAdd(FragmentActivity activity, Fragment fragment) {
        // Unlike replace, the lower fragment keeps its view in the container, so both fragments
        // stay alive until back pops the added one.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static void clearBackStackFragment(FragmentManager fragmentManager) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, which returns the container
        // to what it showed before any back-stack navigation. Like the single pop, this runs
        // asynchronously.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void onBackPressed(FragmentActivity activity) {
        // Pops only the top entry, asynchronously; with an empty stack nothing is popped and the
        // activity stays open.
        activity.getSupportFragmentManager().popBackStack();
    }

    public static void hideKeyBoard(Activity activity) {
        // The keyboard is tied to the focused view's window token; with no focused view there is
        // no token, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideSoftKeyboard(activity, view);
        }
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboardDialog(Dialog dialog, View view) {
        // Gets the service from the dialog's context, because a view in a dialog belongs to the
        // dialog's own window, and its token is the one passed.
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Formats the phone number as it is typed (ddd-ddd-dddd). */
    public static void setWatcher(EditText editText) {
        editText.addTextChangedListener(new GenericTextWatcher(editText));
    }

    public static void setNestedScrolling(RecyclerView recyclerView) {
        // With nested scrolling off, a list inside a scrolling parent moves with that parent
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /** The address on one line: street, city, state zip. Empty parts are left out. */
    public static String getAddress(Address address) {
        // Street and city each become a separate part, while state and zip are joined by a space
        // into one part. Empty text and the literal text "null" are both skipped. For example,
        // street A, city B, state "null" and zip D give "A, B, D".
        ArrayList<String> parts = new ArrayList<>();
        for (String part : new String[]{address.getStreet(), address.getCity()}) {
            if (!TextUtils.isEmpty(part) && !part.equals("null")) {
                parts.add(part.trim());
            }
        }
        String stateZip = "";
        for (String part : new String[]{address.getState(), address.getZip()}) {
            if (!TextUtils.isEmpty(part) && !part.equals("null")) {
                // The outer trim drops the leading space that is added while stateZip is still
                // empty.
                stateZip = (stateZip + " " + part.trim()).trim();
            }
        }
        if (stateZip.length() > 0) {
            parts.add(stateZip);
        }
        return TextUtils.join(", ", parts);
    }

    /** A backend timestamp shown in the device's zone; text that does not parse is shown as it is. */
    public static String setDateFormat(String serverDate) {
        try {
            // Each call builds a new formatter from the shared pattern and sets UTC on it, so the
            // trailing Z time is read as UTC and the shared instance stays untouched.
            SimpleDateFormat web = new SimpleDateFormat(sdfWebFormat.toPattern(), Locale.US);
            web.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = web.parse(serverDate);
            // Output uses the device's default zone with a 12-hour clock and an AM/PM marker.
            return new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).format(date);
        } catch (Exception e) {
            // Any failure, including a null input (parse throws on null), falls back to the input
            // text, and null becomes an empty string.
            return serverDate == null ? "" : serverDate;
        }
    }

    public static String convert2DecimalPlace(float value) {
        // Locale.US keeps the dot as the decimal separator on every device; for example, 5f gives
        // "5.00" and 2.5f gives "2.50".
        return String.format(Locale.US, "%.2f", value);
    }

    public static float roundOffTwoDecimalPlaces(float value) {
        // Scales by 100, rounds to the nearest integer and scales back: 3.14159 becomes 314.159,
        // then 314, then 3.14.
        return Math.round(value * 100f) / 100f;
    }

    public static float roundOffThreeDecimalPlaces(float value) {
        // Works the same way with 1000: 3.14159 becomes 3141.59, rounds to 3142, and gives 3.142.
        return Math.round(value * 1000f) / 1000f;
    }

    /** A card number with all but its last four characters hidden. */
    public static String maskCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            // Every character before the last four becomes X, spaces included. A 16-digit number
            // keeps only its last four digits, and a value of four characters or fewer is returned
            // as it is.
            masked.append(i < cardNumber.length() - 4 ? 'X' : cardNumber.charAt(i));
        }
        return masked.toString();
    }

    /** Decodes the image, scaled down to about Constants.IMAGE_SIZE pixels. */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this first decode only fills in the image's width and
        // height and allocates no pixels.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int scale = 1;
        // Doubles the sample size while one more halving would still leave both sides at least
        // IMAGE_SIZE. For example, a 1000x800 image against a limit of 200 passes at 500x400
        // (scale 2) and at 250x200 (scale 4), then fails at 125, so it is decoded at about
        // 250x200.
        while (bounds.outWidth / scale / 2 >= Constants.IMAGE_SIZE && bounds.outHeight / scale / 2 >= Constants.IMAGE_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize keeps one pixel in every scale along each side, so memory drops by the
        // square of scale.
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** Saves a notification's image as a PNG on the device and returns the file, or null. */
    public static File SaveBitmapTOLocal(Notification notification, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The name is built from the current time in milliseconds, so repeated saves do not
        // overwrite each other.
        File file = new File(dir, "notification_" + System.currentTimeMillis() + ".png");
        try {
            // The folder is made first because opening the stream fails if the public Pictures
            // folder does not exist yet; if it already exists, mkdirs just returns false.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The path is recorded on the notification only after the file is written; on any
            // failure the notification is left unchanged and null is returned.
            notification.setImageLocalPath(file.getAbsolutePath());
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
