/*
 * The home screen that the menu's home item returns to; creating its view requests the fuel order
 * data, and a non-empty reply opens TodaysOrderDialog.
 */
package com.welnelor.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnelor.Constants;
import com.welnelor.callback.IServerRequest;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.GetOrderFuel;

/**
 * The home screen, the root the app returns to. It refreshes the fuel prices and shows today's
 * prices when they arrive.
 */
public class HomeFrag extends Fragment implements IServerRequest {

    private TodaysOrderDialog todaysOrderDialog;

    public HomeFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_frag, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.home));
        // This fragment is the callback, so the reply lands in onReceived.
        new GetOrderFuel(getActivity(), this, true).getOrderFuelApi();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on every resume, including returns from other screens, so shared code can tell
        // that home is showing.
        Constants.CURRENT_FRAGMENT = 0;
    }

    @Override
    public void onReceived(String result) {
        // Skips replies that arrive after detaching, when getActivity() is null, and empty
        // replies.
        if (isAdded() && !TextUtils.isEmpty(result)) {
            todaysOrderDialog = new TodaysOrderDialog(getActivity());
        }
    }
}
