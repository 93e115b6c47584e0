/*
 * Shows the saved payment cards as radio buttons with masked numbers, lets the user select one
 * account and lets the user delete a card. Each bind sets the row's label and checked state from
 * the model and asks the host fragment to refresh its account id. A delete click opens a
 * confirmation dialog. Confirming records the row in deletePosition and sends a DELETE request
 * with this adapter as the callback. onReceived then removes that entry and tells the fragment
 * which view to show. The host fragment is cast to CreditCardFrag, so it must be one.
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

import com.welnelor.Activity.CreditCardFrag;
import com.welnelor.Constants;
import com.welnelor.Model.CardDetail;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.ServerRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> implements IServerRequest {

    /**
     * Always holds this adapter. It is handed to ServerRequest so that the server's reply arrives
     * in onReceived.
     */
    private IServerRequest iServerRequest;
    private Context context;
    private Fragment creditCardFrag;
    private ArrayList<CardDetail> cardDetails;
    private int custId;
    /**
     * When true, the radio indicator drawable is removed from each row, so only the label shows.
     */
    private boolean isDrawOpen;
    /**
     * Links the confirm dialog to the asynchronous reply. It is set when the user confirms a
     * delete and read in onReceived to pick the entry to remove. A second confirmation before the
     * first reply arrives overwrites it.
     */
    private int deletePosition;

    public CardAdapter(Context context, ArrayList<CardDetail> cardDetails, Fragment creditCardFrag, int custId,boolean isDrawOpen) {
        this.context = context;
        this.cardDetails = cardDetails;
        this.creditCardFrag = creditCardFrag;
        this.custId = custId;
        this.iServerRequest = this;
        this.isDrawOpen = isDrawOpen;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout, viewGroup, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder cardViewHolder, final int position) {

        if(isDrawOpen){
            cardViewHolder.rbPaymentInformation.setButtonDrawable(null);
        }
            // The raw token set here is replaced on the next step by the masked label from
            // SetTitleButtonInformation.
            cardViewHolder.rbPaymentInformation.setText(cardDetails.get(position).getToken());


        SetTitleButtonInformation(position,cardViewHolder);
        // The checked state comes from the model's flag, so a recycled row does not keep the state
        // of the card it showed before.
        cardViewHolder.rbPaymentInformation.setChecked(cardDetails.get(position).getIsSelect());
        ((CreditCardFrag) creditCardFrag).setAccountid();

        cardViewHolder.rbPaymentInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every card whose account id matches the clicked one (ignoring case) to
                // the inverse of the clicked card's state before the click, and clears all others,
                // so at most one account stays selected.
                boolean isSelect = !cardDetails.get(position).getIsSelect();
                for (CardDetail cardDetail :
                        cardDetails) {
                    if (cardDetail.getAccountId().equalsIgnoreCase(cardDetails.get(position).getAccountId())) {
                        cardDetail.setIsSelect(isSelect);
                    } else {
                        cardDetail.setIsSelect(false);
                    }
                    notifyDataSetChanged();
                }
                ((CreditCardFrag) creditCardFrag).setAccountid();
            }
        });

        cardViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.want_delete))
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The bound position is captured here because the reply is handled
                                // later, outside this listener.
                                deletePosition = position;
                                String url = "https://app.fuelportal.example/companies/" + Constants.COMPANY_ID + "/payments/remove_card";
                                new ServerRequest(context, url, ServerType.ServerRequestType.DELETE, getJsonRequestNotes(cardDetails.get(position)), iServerRequest, true).execute();
                            }
                        })
                        .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Builds the delete body: top-level device_id (read from the GCM shared preferences, empty
     * string if absent) and customer_id, plus a nested payment_history object holding profileid
     * and acctid. Any exception is printed and null is returned, and that null is then passed to
     * ServerRequest as the body.
     */
    private JSONObject getJsonRequestNotes(CardDetail cardDetail) {
        try {
            SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            JSONObject jObj = new JSONObject();
            JSONObject jobjPaymentHistory = new JSONObject();
            jobjPaymentHistory.put("profileid", cardDetail.getProfileId());
            jobjPaymentHistory.put("acctid", cardDetail.getAccountId());
            jObj.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
            jObj.put("customer_id", this.custId);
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


    class CardViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbPaymentInformation;
        ImageView ivDelete;


        public CardViewHolder(View itemView) {
            super(itemView);
            rbPaymentInformation = (RadioButton) itemView.findViewById(R.id.textPaymentInformation);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);

        }
    }

    /**
     * A token of four or more characters is shown as three masked groups plus its last four
     * characters, for example "4111222233331234" becomes "XXXX XXXX XXXX 1234". A token shorter
     * than four characters leaves lastFourDigits empty and is passed to Utils.maskCardNumber
     * instead. The size check skips all work when the list is empty.
     */
    public void SetTitleButtonInformation(int position,CardViewHolder cardViewHolder) {
        if (cardDetails.size() > 0) {
            String cardToken = cardDetails.get(position).getToken();
            String lastFourDigits = "";
            if (cardToken.length() >= 4) {
                lastFourDigits = cardToken.substring(cardToken.length() - 4);
            }
            if (!TextUtils.isEmpty(lastFourDigits)) {
                cardViewHolder.rbPaymentInformation.setText("XXXX XXXX XXXX " + lastFourDigits);
            } else {
                cardViewHolder.rbPaymentInformation.setText(Utils.maskCardNumber(cardToken));
            }


        }
    }

    /**
     * Acts only when "status" equals "ok", ignoring case, and then shows the reply's message as a
     * toast. A card is removed only when that message equals "Profile Deleted", ignoring case.
     * JSON parse errors are caught and printed.
     */
    @Override
    public void onReceived(String message) {
        try {
            JSONObject jObj = new JSONObject(message);
            if (jObj.optString("status").equalsIgnoreCase("ok")) {
                Toast.makeText(context, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                if (jObj.optString("message").equalsIgnoreCase("Profile Deleted")) {
                    // remove(Object) drops the first element equal to the card found at
                    // deletePosition.
                    cardDetails.remove(cardDetails.get(deletePosition));
                     // If cards remain, the fragment's post-delete view is shown. If the list is
                     // now empty, the fragment switches to its card detail view instead.
                     if (cardDetails.size() > 0) {
                         ((CreditCardFrag) creditCardFrag).showViewAfterDltProfile();
                     } else {
                         ((CreditCardFrag) creditCardFrag).cardDetailView();
                     }
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
