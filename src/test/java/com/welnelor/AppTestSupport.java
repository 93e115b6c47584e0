package com.welnelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.squareup.picasso.PicassoProvider;
import com.welnelor.Activity.HomeActivity;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.dbadapter.DbHelper;
import com.welnelor.myexpressoil.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.StubBackend;

/**
 * Shared by the tests: a fresh database and stand-in backend, the app started from its launcher,
 * and waiting for the app's background work.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Fresh local data and backend data; call first in each test. */
    public static void freshApp() throws Exception {
        DbHelper.instance = null;
        Constants.MESSAGE = "message";
        StubBackend.start();
        // Android creates the manifest's providers when the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welnelor.myexpressoil.com.squareup.picasso");
    }

    public static HomeActivity startHome() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets pending background requests finish and their replies run. */
    public static void idle() throws Exception {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Signs in through the menu's LoginDialog with these credentials. */
    public static void signIn(HomeActivity home, String email, String password) {
        shadowOf(home).clickMenuItem(R.id.action_sign_in);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_email_login)).setText(email);
        ((EditText) login.findViewById(R.id.et_password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Signs in the stand-in's customer and waits until the customer is stored. */
    public static void signInCustomer(HomeActivity home) throws Exception {
        signIn(home, "ann@example.com", "propane1");
        waitUntil(() -> new CustomerDao(home).getCustomer() != null);
    }

    /** Clicks a button of the dialog on top, a framework or a support AlertDialog. */
    public static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
    }

    /** Taps a view as a person would: it must be on screen and have a size. */
    public static void tap(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not visible to tap: " + view);
        }
        view.performClick();
    }

    /**
     * The receivers that hear this action: those registered with the system, which other apps
     * reach too, and those registered in-app.
     */
    public static int[] receivers(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> inApp = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(app))).get(action);
        return new int[]{shadowOf(app).getReceiversForIntent(new Intent(action)).size(), inApp == null ? 0 : inApp.size()};
    }

    /** The list's row at this position, scrolled into view as a person would. */
    public static View scrolledTo(android.support.v7.widget.RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static Fragment shown(HomeActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
