/*
 * Reuses CreditCardFrag in payment mode for a payment on the customer's account: the amount comes
 * from an editable field rather than an order total, the card list uses MakePaymentCardAdapter,
 * and a paid charge shows the server's message and clears the field instead of returning to an
 * invoice.
 */
package com.welnelor.Activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelor.Utils.Utils;
import com.welnelor.dbadapter.MakePaymentCardAdapter;
import com.welnelor.myexpressoil.R;

import org.json.JSONObject;

/**
 * A payment on the customer's account: an amount charged to a saved or new card.
 */
public class MakePaymentFragment extends CreditCardFrag {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView reads them, forcing payment mode; any arguments passed by
        // the caller are replaced, so the order amount stays empty.
        Bundle arguments = new Bundle();
        arguments.putBoolean(Utils.IS_CREDIT_DRAWER, false);
        setArguments(arguments);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.make_payment));
        view.findViewById(R.id.tv_card_amount).setVisibility(View.GONE);
        etAmount.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected RecyclerView.Adapter newCardAdapter() {
        return new MakePaymentCardAdapter(getActivity(), cardDetails, this, customer.getId(), false);
    }

    @Override
    protected String paymentAmount() {
        // Unlike the base version, commas are not stripped; the text is sent as typed, trimmed.
        return etAmount.getText().toString().trim();
    }

    @Override
    protected void onPaid(JSONObject reply) {
        Utils.showAlert(getActivity(), reply.optString("message"));
        // The screen stays open, and clearing the field means another payment needs a fresh
        // amount.
        etAmount.setText("");
    }
}
