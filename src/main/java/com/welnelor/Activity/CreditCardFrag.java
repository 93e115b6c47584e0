/*
 * Lists the customer's saved cards, lets them add a new card and, in payment mode, charges an
 * amount to the selected card. Loading the list, adding a card and paying are three server calls
 * that all report back to onReceived. The field request records which call was sent last, and that
 * is how a reply is read. A card-list reply, whether from loading or from adding a card, rebuilds
 * the list, re-reads the selected card into accountId and picks which panel shows. A successful
 * payment reply goes to onPaid, which subclasses override to decide what happens after a charge.
 */
package com.welnelor.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.CardDetail;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.CardAdapter;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.GetCardDetails;
import com.welnelor.server.ServerRequest;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The customer's saved cards. Opened from the invoice (Utils.IS_CREDIT_DRAWER false) it charges
 * the order's amount to the chosen card, or to a new one; from the menu it manages the cards.
 */
public class CreditCardFrag extends Fragment implements IServerRequest, View.OnClickListener {

    /**
     * Base for the card and payment POSTs; send appends the action name ("add_card" or
     * "make_payment") to it.
     */
    private static final String PAYMENTS_URL = "https://app.deliveryportal.example/companies/" + Constants.COMPANY_ID + "/payments/";

    /**
     * Cleared and refilled on every card-list reply, then handed to a freshly built adapter.
     */
    protected ArrayList<CardDetail> cardDetails = new ArrayList<>();
    protected Customer customer;
    protected boolean isDrawer;
    /**
     * Order total passed in the arguments; it stays empty when the screen is opened from the menu.
     */
    protected String amount = "";
    protected EditText etAmount;
    private String accountId = "";
    /**
     * Kind of the last call sent: "cards", "add_card" or "make_payment". Only the most recent one
     * is kept, and onReceived reads every reply by it.
     */
    private String request = "";
    private RecyclerView rvCards;
    private LinearLayout llSavedCards, llNewCard;
    private EditText etCardNumber, etExpiry, etCvv, etCardName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credit_card, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key defaults to drawer mode, so paying is enabled only when the caller
            // explicitly passes false.
            isDrawer = arguments.getBoolean(Utils.IS_CREDIT_DRAWER, true);
            amount = arguments.getString("amount", "");
        } else {
            isDrawer = true;
        }
        // Read from local storage; base and newCardAdapter call customer.getId() unguarded, so
        // this screen expects a stored customer.
        customer = new CustomerDao(getActivity()).getCustomer();
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(isDrawer ? R.string.saved_cards : R.string.pay_by_card));
        ((TextView) view.findViewById(R.id.tv_card_amount)).setText(isDrawer ? "" : "$" + amount);
        etAmount = (EditText) view.findViewById(R.id.et_payment_amount);
        rvCards = (RecyclerView) view.findViewById(R.id.rv_cards);
        llSavedCards = (LinearLayout) view.findViewById(R.id.ll_saved_cards);
        llNewCard = (LinearLayout) view.findViewById(R.id.ll_new_card);
        etCardNumber = (EditText) view.findViewById(R.id.et_card_number);
        etExpiry = (EditText) view.findViewById(R.id.et_card_expiry);
        etCvv = (EditText) view.findViewById(R.id.et_card_cvv);
        etCardName = (EditText) view.findViewById(R.id.et_card_name);
        // The pay button exists only in payment mode; in drawer mode the screen just manages
        // cards.
        view.findViewById(R.id.btn_pay_card).setVisibility(isDrawer ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btn_pay_card).setOnClickListener(this);
        view.findViewById(R.id.tv_add_new_card).setOnClickListener(this);
        view.findViewById(R.id.btn_save_card).setOnClickListener(this);
        rvCards.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadCards();
        return view;
    }

    private void loadCards() {
        // Set before the call so the reply is parsed as a card list.
        request = "cards";
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        new GetCardDetails(getActivity(), this, dialog).GetCardDetailsApi();
    }

    protected RecyclerView.Adapter newCardAdapter() {
        // MakePaymentFragment overrides this to supply its own adapter over the same list.
        return new CardAdapter(getActivity(), cardDetails, this, customer.getId(), isDrawer);
    }

    /** Keeps the account id of the card chosen in the list. */
    public void setAccountid() {
        // Reset first so that a list with nothing selected leaves no stale id. If several cards
        // are flagged, the last one in list order wins.
        accountId = "";
        for (CardDetail cardDetail : cardDetails) {
            if (cardDetail.getIsSelect()) {
                accountId = cardDetail.getAccountId();
            }
        }
    }

    /** Shows the saved cards. */
    public void showViewAfterDltProfile() {
        llSavedCards.setVisibility(View.VISIBLE);
        llNewCard.setVisibility(View.GONE);
    }

    /** Shows the form for a new card. */
    public void cardDetailView() {
        llSavedCards.setVisibility(View.GONE);
        llNewCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_new_card:
                cardDetailView();
                break;
            case R.id.btn_save_card:
                // The card number must be at least 12 characters after trimming, and expiry and
                // CVV must be non-empty. The name may be blank.
                if (etCardNumber.getText().toString().trim().length() < 12 || etExpiry.getText().toString().trim().length() == 0
                        || etCvv.getText().toString().trim().length() == 0) {
                    Utils.showToast(getActivity(), "Please enter the card number, expiry and CVV");
                } else {
                    send("add_card", getJsonRequestCard());
                }
                break;
            case R.id.btn_pay_card:
                // The card is checked before the amount, so a missing card is reported even when
                // the amount is also empty.
                if (TextUtils.isEmpty(accountId)) {
                    Utils.showToast(getActivity(), "Please select a card");
                } else if (paymentAmount().length() == 0) {
                    Utils.showToast(getActivity(), "Please enter the amount");
                } else {
                    send("make_payment", getJsonRequestPayment());
                }
                break;
        }
    }

    protected String paymentAmount() {
        // Strips thousands separators, e.g. "1,250.00" becomes "1250.00"; an all-blank amount
        // becomes "" and fails the check in onClick.
        return amount.replace(",", "").trim();
    }

    private void send(String path, JSONObject body) {
        // Recorded so onReceived routes the reply; an "add_card" reply is treated like a card-list
        // load.
        request = path;
        new ServerRequest(getActivity(), PAYMENTS_URL + path, ServerType.ServerRequestType.POST, body, this, true).execute();
    }

    /**
     * Builds {device_id, customer_id, card:{number, expiry, cvv, name}} and returns null if
     * building the JSON throws.
     */
    private JSONObject getJsonRequestCard() {
        try {
            JSONObject card = new JSONObject();
            card.put("number", etCardNumber.getText().toString().trim());
            card.put("expiry", etExpiry.getText().toString().trim());
            card.put("cvv", etCvv.getText().toString().trim());
            card.put("name", etCardName.getText().toString().trim());
            JSONObject jObj = base();
            jObj.put("card", card);
            return jObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds {device_id, customer_id, acctid, amount}; the amount comes through paymentAmount, so
     * subclasses change its source.
     */
    private JSONObject getJsonRequestPayment() {
        try {
            JSONObject jObj = base();
            jObj.put("acctid", accountId);
            jObj.put("amount", paymentAmount());
            return jObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject base() throws Exception {
        // The device id that HomeActivity stores; it falls back to an empty string if none was
        // ever stored.
        SharedPreferences pref = getActivity().getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        JSONObject jObj = new JSONObject();
        jObj.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
        jObj.put("customer_id", customer.getId());
        return jObj;
    }

    @Override
    public void onReceived(String result) {
        // A reply can arrive after the fragment is detached, when getActivity() would be null and
        // the views gone.
        if (!isAdded()) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(result);
            if (request.equals("cards") || request.equals("add_card")) {
                // A reply without "cards" is a failure, and its "message" is shown instead of the
                // list being touched.
                if (jObj.has("cards")) {
                    cardDetails.clear();
                    cardDetails.addAll(Parsing.getCardDetail(jObj));
                    rvCards.setAdapter(newCardAdapter());
                    // Runs after the new list is parsed, so accountId follows whatever selection
                    // flags the reply carries.
                    setAccountid();
                    // With no cards saved, the new-card form opens directly.
                    if (cardDetails.isEmpty()) {
                        cardDetailView();
                    } else {
                        showViewAfterDltProfile();
                    }
                } else {
                    Utils.showToast(getActivity(), jObj.optString("message"));
                }
            } else if ("Successful".equalsIgnoreCase(jObj.optString("payment_status"))) {
                onPaid(jObj);
            } else {
                Utils.showAlert(getActivity(), jObj.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including an empty or non-JSON reply, is reported as a connection
            // problem.
            Utils.showToast(getActivity(), "Please check your internet connection");
        }
    }

    /**
     * A paid charge submits the order it was for, back on the invoice.
     */
    protected void onPaid(JSONObject reply) {
        // Pops this screen first so the invoice is back on top, then passes it the order_id and
        // retref from the reply.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
        PreviewOrderPaymentInvoiceFrag.getInstance().getSucessPayment(reply.optString("order_id"), reply.optString("retref"));
    }
}
