/*
 * Lists addresses as radio-button rows inside an AddressDialog and allows only one of them to be
 * checked at a time. The chosen id is kept in checkedAddressId and the checked button in
 * lastCheckedCB. Binding restores the check from the id, and a row click unchecks the old button,
 * checks its own, stores the id and passes it to the dialog's sendOrderAddressId. Each row shows
 * the address formatted by Utils.getAddress and, when the address has a type, a type label.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnelor.Activity.AddressDialog;
import com.welnelor.Model.Address;
import com.welnelor.Utils.Utils;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;

public class MultipleAddressAdapter extends RecyclerView.Adapter<MultipleAddressAdapter.AddressViewHolder> {
    private ArrayList<Address> addressArrayList;
    private Context context;
    private AddressDialog addressDialog;

    public MultipleAddressAdapter(Context context, ArrayList<Address> addressArrayList, AddressDialog addressDialog) {
        this.context = context;
        this.addressArrayList = addressArrayList;
        this.addressDialog = addressDialog;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_dilaog_item, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddressViewHolder addressViewHolder, int i) {
        final Address address = addressArrayList.get(i);
        String addressValue = Utils.getAddress(address);
        addressViewHolder.radioButton.setText(addressValue);
        // The type row is hidden when the type is empty or holds the literal text "null", in any
        // case.
        if (!TextUtils.isEmpty(address.getAddressType()) && !address.getAddressType().equalsIgnoreCase("null")) {
            addressViewHolder.llAddressType.setVisibility(View.VISIBLE);
        } else {
            addressViewHolder.llAddressType.setVisibility(View.GONE);
        }
        // The label text is set even when its row is hidden, with a leading space before the type.
        addressViewHolder.tvAddressType.setText(" " + address.getAddressType());
        // A recycled row shows the checked state of the address it now holds.
        addressViewHolder.radioButton.setChecked(address.getId() == checkedAddressId);
        if (address.getId() == checkedAddressId) {
            // Tracking the button now bound to the chosen address lets the next click uncheck that
            // row.
            lastCheckedCB = addressViewHolder.radioButton;
        }
        addressViewHolder.llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null until some row holds the checked address, for example on the first click,
                // when the id is still -1.
                if (lastCheckedCB != null) {
                    lastCheckedCB.setChecked(false);
                }
                addressViewHolder.radioButton.setChecked(true);
                checkedAddressId = address.getId();
                // The dialog is told only after the id is stored, so a rebind at that moment still
                // shows the new choice.
                addressDialog.sendOrderAddressId(address.getId());
                lastCheckedCB = addressViewHolder.radioButton;
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressArrayList.size();
    }

    /**
     * The button currently checked, which the next click unchecks; null until a row is checked.
     */
    private RadioButton lastCheckedCB = null;
    /**
     * The id of the clicked address, -1 until the first click.
     */
    private int checkedAddressId = -1;

    /**
     * Caches the row's radio button, the clickable address layout, and the type row with its
     * label.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        LinearLayout llAddress, llAddressType;
        TextView tvAddressType;

        public AddressViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio1);
            llAddress = itemView.findViewById(R.id.llAddress);
            llAddressType = itemView.findViewById(R.id.ll_address_type);
            tvAddressType = itemView.findViewById(R.id.tv_address_type);
        }
    }

}
