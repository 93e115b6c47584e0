/*
 * Shows each saved payment card as a radio-button row with a delete icon, and keeps the selection
 * flags in the CardDetail list it shares with the host fragment, which is cast to
 * MakePaymentFragment wherever it is used. Binding masks the card token and restores the checked
 * state from the model. Tapping a row moves the selection to every entry of that card's account
 * and asks the fragment to refresh its account id. Tapping delete asks for confirmation, records
 * the position and sends a DELETE request with this adapter as callback; onReceived then drops the
 * entry, picks the fragment's next view and redraws the list.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.welnelor.Activity.MakePaymentFragment;
import com.welnelor.Constants;
import com.welnelor.Model.CardDetail;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.ServerRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements IServerRequest so the adapter itself can be handed to ServerRequest as the callback
 * for its delete requests.
 */
public class MakePaymentCardAdapter extends RecyclerView.Adapter<MakePaymentCardAdapter.CardViewHolder> implements IServerRequest {
    private Context context;
    private ArrayList<CardDetail> cardDetails;
    private Fragment makePaymentFragment;
    private int custId;
    /**
     * When true, every bound row has its radio button drawable removed, so only the text shows.
     */
    private boolean isDrawOpen;


    public MakePaymentCardAdapter(Context context, ArrayList<CardDetail> cardDetails, Fragment makePaymentFragment, int custId, boolean isDrawOpen) {
        this.context = context;
        this.cardDetails = cardDetails;
        this.makePaymentFragment = makePaymentFragment;
        this.custId = custId;
        // Stored so the anonymous dialog listener can pass this adapter to ServerRequest as its
        // callback.
        iServerRequest = this;
        this.isDrawOpen = isDrawOpen;
    }

    private IServerRequest iServerRequest;

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder cardViewHolder, final int position) {
        if (isDrawOpen) {
            cardViewHolder.rbPaymentInformation.setButtonDrawable(null);
        }
        // This raw token is replaced at once by the masked text that SetTitleButtonInformation
        // sets.
        cardViewHolder.rbPaymentInformation.setText(cardDetails.get(position).getToken());
        SetTitleButtonInformation(position, cardViewHolder);
        // The checked state comes from the model, so a recycled row shows the flag of the card it
        // now holds rather than the flag of the card it held before.
        cardViewHolder.rbPaymentInformation.setChecked(cardDetails.get(position).getIsSelect());
        ((MakePaymentFragment) makePaymentFragment).setAccountid();
        cardViewHolder.rbPaymentInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries sharing the clicked card's account id take the inverse of its selection
                // state before the click, and every other entry is cleared, so selection never
                // spans two accounts.
                boolean isSelect = !cardDetails.get(position).getIsSelect();
                for (CardDetail cardDetail : cardDetails) {
                    if (cardDetail.getAccountId().equalsIgnoreCase(cardDetails.get(position).getAccountId())) {
                        cardDetail.setIsSelect(isSelect);
                    } else {
                        cardDetail.setIsSelect(false);
                    }
                    // Redraws every row so each radio button matches the flags just written.
                    notifyDataSetChanged();
                }
                ((MakePaymentFragment) makePaymentFragment).setAccountid();
            }
        });
        cardViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.want_delete)).setCancelable(false).setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        /**create delete card profile request**/
                        deletePosition = position;
                        String url = "https://app.fuelorders.example/companies/" + Constants.COMPANY_ID + "/payments/remove_card";
                        // The body is built from the card at the position this row was bound to
                        // when the listener was created.
                        new ServerRequest(context, url, ServerType.ServerRequestType.DELETE, getJsonRequestNotes(cardDetails.get(position)), iServerRequest, true).execute();
                    }
                }).setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * Position of the most recently confirmed delete; a second confirmation before the reply
     * arrives overwrites it.
     */
    private int deletePosition;

    /**
     * Builds the request body for removing a card profile.
     *
     * @return jsonObject
     */
    private JSONObject getJsonRequestNotes(CardDetail cardDetail) {
        // Builds an object with device_id from the preferences, customer_id from the constructor,
        // and a payment_history object holding the card's profileid and acctid.
        try {
            SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            JSONObject jObj = new JSONObject();
            JSONObject jobjPaymentHistory = new JSONObject();
            jobjPaymentHistory.put("profileid", cardDetail.getProfileId());
            jobjPaymentHistory.put("acctid", cardDetail.getAccountId());
            jObj.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
            jObj.put("customer_id", custId);
            jObj.put("payment_history", jobjPaymentHistory);
            return jObj;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return cardDetails.size();
    }

    /**
     * Masks the token of the card at position i. For a token ending in "1234" the row reads "XXXX
     * XXXX XXXX 1234"; a token shorter than four characters has no last four, so
     * Utils.maskCardNumber formats it instead.
     */
    public void SetTitleButtonInformation(int i, CardViewHolder cardViewHolder) {
        // With an empty list there is nothing to look up, so the row text is left unchanged.
        if (cardDetails.size() > 0) {
            String cardToken = cardDetails.get(i).getToken();
            String lastFourDigits;
            if (cardToken.length() >= 4) {
                lastFourDigits = cardToken.substring(cardToken.length() - 4);
            } else {
                lastFourDigits = "";
            }
            if (!TextUtils.isEmpty(lastFourDigits)) {
                cardViewHolder.rbPaymentInformation.setText("XXXX XXXX XXXX " + lastFourDigits);
            } else {
                cardViewHolder.rbPaymentInformation.setText(Utils.maskCardNumber(cardToken));
            }
        }
    }

    @Override
    public void onReceived(String message) {
        try {
            JSONObject jObj = new JSONObject(message);
            // Only a status of "ok", in any case, shows the server message as a toast; any other
            // status does nothing, and unparsable text only prints the exception.
            if (jObj.optString("status").equalsIgnoreCase("ok")) {
                Toast.makeText(context, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                // Only the message "Profile Deleted", matched without regard to case, removes the
                // card; other "ok" messages just show the toast.
                if (jObj.optString("message").equalsIgnoreCase("Profile Deleted")) {
                    // remove(Object) drops the first entry equal to the one at deletePosition.
                    cardDetails.remove(cardDetails.get(deletePosition));
                    // If cards remain, the fragment calls showViewAfterDltProfile; if the list is
                    // now empty, it calls cardDetailView instead.
                    if (cardDetails.size() > 0) {
                        ((MakePaymentFragment) makePaymentFragment).showViewAfterDltProfile();
                    } else {
                        ((MakePaymentFragment) makePaymentFragment).cardDetailView();
                    }
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's radio button, which shows the masked card and its selection, and the delete
     * icon.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbPaymentInformation;
        ImageView ivDelete;

        public CardViewHolder(View itemView) {
            super(itemView);
            rbPaymentInformation = itemView.findViewById(R.id.textPaymentInformation);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

}
