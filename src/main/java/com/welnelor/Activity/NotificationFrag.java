/*
 * Shows the customer's notifications in a list that an asynchronous server fetch fills. While the
 * view is built, the stored notifications are marked read through NotificationDao and
 * HomeActivity's onNotificationUpdate is called. The fetch then starts and later calls back
 * onGettingNotification with the results. The adapter receives this fragment as its GetCoupon
 * callback, and onGettingCoupon replaces the screen with CouponFrag. onResume registers the
 * fragment with HomeActivity as the selected item.
 */
package com.welnelor.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelor.Dao.NotificationDao;
import com.welnelor.Model.Notification;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.GetCoupon;
import com.welnelor.callback.GetNotificationBack;
import com.welnelor.dbadapter.NotificationAdapter;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.GetNotificationFromAyncServer;

import java.util.ArrayList;

/**
 * The customer's notifications from the backend. Opening the list marks the stored ones read; a
 * coupon's link opens the coupons.
 */
public class NotificationFrag extends Fragment implements GetNotificationBack, GetCoupon {

    private ListView lvNotifications;
    private TextView tvNoNotifications;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_list, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.notifications));
        lvNotifications = (ListView) view.findViewById(R.id.lv_notifications);
        tvNoNotifications = (TextView) view.findViewById(R.id.tv_no_notifications);
        new NotificationDao(getActivity()).updateIsRead();
        HomeActivity.getInstance().onNotificationUpdate();
        // The fragment is passed in as the GetNotificationBack listener, so the results come back
        // in onGettingNotification below rather than being returned here.
        new GetNotificationFromAyncServer(getActivity(), new ArrayList<Notification>(), this, new ProgressDialog(getActivity())).execute();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
    }

    @Override
    public void onGettingNotification(ArrayList<Notification> notifications) {
        // The fetch can finish after the fragment has left its activity; without this check
        // getActivity() would be null when the adapter is built.
        if (!isAdded()) {
            return;
        }
        // A new adapter replaces any earlier one, so each result set redraws the whole list.
        lvNotifications.setAdapter(new NotificationAdapter(getActivity(), notifications, this));
        // An empty result shows the no-notifications text and hides it otherwise.
        tvNoNotifications.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGettingCoupon() {
        Utils.navigateFrag(getActivity(), new CouponFrag());
    }
}
