/*
 * Lists propane cylinders in a RecyclerView, each row with a price label, a quantity counter and a
 * remove button. For a saved address (positive id) the counters read and write the address's tank
 * entries, matched by propane cylinder id; otherwise they write onto the propane cylinder itself.
 * In delivery mode each change is also reported to the DeliveryFrag singleton with the row
 * position, and the remove button is hidden. Remove deletes the row's tank entry from the address
 * and tells the GetQuantity callback, or deletes the cylinder from the propane list, then redraws
 * every row.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.Activity.DeliveryFrag;
import com.welnelor.Activity.HomeActivity;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CylinderAdapter extends RecyclerView.Adapter<CylinderAdapter.CylinderViewHolder> implements HomeActivity.GallonSeleted {

    private int selectedPosition = 0;
    private boolean isHide = true;
    private boolean isSelected = false;
    private ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<>();
    private HashMap<Integer, Float> hasTotal = new HashMap<>();
    private float total;
    private Context context;
    ArrayList<PropaneCylinder> propaneCylinderArrayList;
    private boolean isCustProfile, isDelivery;
    private int pos;
    private Address address;
    private PropaneCylinderDao propaneCylinderDao;
    private SharedPreferences sPrefs;
    private SharedPreferences.Editor sEdit;
    private String fuelPriceSelection;
    private String invoice_title;
    private GetQuantity getQuantity;

    /**
     * The GetQuantity callback is used only by the remove button. The tank list is taken from the
     * address only when the address has a positive id.
     */
    public CylinderAdapter(Context context, Address address, int pos, ArrayList<PropaneCylinder> propaneCylinderArrayList, boolean isCustProfile, boolean isDelivery, GetQuantity getQuantity) {
        this.context = context;
        this.propaneCylinderArrayList = propaneCylinderArrayList;
        this.isCustProfile = isCustProfile;
        this.isDelivery = isDelivery;
        this.getQuantity = getQuantity;
        this.pos = pos;
        this.address = address;
        sPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        sEdit = sPrefs.edit();
        if (address != null && address.getId() > 0) {

            tankCylinderArrayList = address.getTankCylinderArrayList();
        }
        // Tank sizes compare as strings, so "100" sorts before "20" and "20" before "5"; a null
        // size throws.
        Collections.sort(tankCylinderArrayList, new Comparator<TankCylinder>() {
            @Override
            public int compare(TankCylinder tankCylinder, TankCylinder other) {

                return tankCylinder.getTankSize().compareTo(other.getTankSize());

            }
        });
        propaneCylinderDao = new PropaneCylinderDao(context);

        fuelPriceSelection = sPrefs.getString("fuel_price_enabled_", "");
        invoice_title = sPrefs.getString("invoice_title_", "");

        Log.d("fuelPriceSelection===>", fuelPriceSelection);

    }

    @Override
    public CylinderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tank_cylinder, viewGroup, false);
        return new CylinderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CylinderViewHolder cardViewHolder, final int position) {

        final PropaneCylinder propaneCylinder = this.propaneCylinderArrayList.get(position);

        // The price is shown as its raw string, for example "20 Pound Tank Exchange ($18.99)".
        cardViewHolder.tvTankPrice.setText(propaneCylinder.getTankSize() + " Pound Tank Exchange ($" + propaneCylinder.getPrice() + ")");

        // Delivery rows get black text and no remove button; other rows get white text and a
        // visible remove button.
        if (isDelivery) {
            cardViewHolder.tvTankPrice.setTextColor(context.getResources().getColor(R.color.black));
            cardViewHolder.ivRemove.setVisibility(View.GONE);
        } else {
            cardViewHolder.tvTankPrice.setTextColor(context.getResources().getColor(R.color.white));
            cardViewHolder.ivRemove.setVisibility(View.VISIBLE);
        }

        String quantity = "";
        if (address != null) {

            // Every tank entry is scanned, so when two entries share the cylinder id the last one
            // wins. With no address the row starts from "0" on each bind, whatever quantity the
            // cylinder holds.
            for (int j = 0; j < address.getTankCylinderArrayList().size(); j++) {
                if (address.getTankCylinderArrayList().get(j).getPropaneCylinderId() == propaneCylinder.getId()) {
                    quantity = address.getTankCylinderArrayList().get(j).getQuantity();

                }
            }
        }

        quantity = !TextUtils.isEmpty(quantity) ? String.format("%.0f", Float.parseFloat(quantity)) : "0";

        cardViewHolder.tvCountValue.setText(quantity);

        cardViewHolder.tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(String.valueOf(cardViewHolder.tvCountValue.getText().toString()));

                if (count > 0) {
                    count = count - 1;

                    cardViewHolder.tvCountValue.setText("" + count);

                    // A saved address, one with a positive id, keeps the count on its tank entry
                    // for the cylinder this row shows. Otherwise the count goes on the propane
                    // cylinder.
                    if (CylinderAdapter.this.address != null && CylinderAdapter.this.address.getId() > 0) {

                        getTankCylinder(propaneCylinder).setQuantity("" + count);
                    } else {

                        CylinderAdapter.this.propaneCylinderArrayList.get(position).setQuantity("" + count);
                    }

                    // Delivery mode reports the row position as the second argument, not the
                    // cylinder id.
                    if (isDelivery)
                        DeliveryFrag.getInstance().setQuantity("" + count, position, pos, CylinderAdapter.this.address);

                }

            }
        });

        cardViewHolder.tvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound; the new count is the displayed count plus one.
                int count = Integer.parseInt(String.valueOf(cardViewHolder.tvCountValue.getText().toString()));
                count = count + 1;

                cardViewHolder.tvCountValue.setText("" + count);

                if (CylinderAdapter.this.address != null && CylinderAdapter.this.address.getId() > 0) {

                    getTankCylinder(propaneCylinder).setQuantity("" + count);
                } else {

                    CylinderAdapter.this.propaneCylinderArrayList.get(position).setQuantity("" + count);
                }

                if (isDelivery)
                    DeliveryFrag.getInstance().setQuantity("" + count, position, pos, CylinderAdapter.this.address);

            }
        });



        // With an address the tag is the matching tank entry, which may be a loose new one.
        // Without an address it is the row's propane cylinder.
        if (address != null) {

                cardViewHolder.ivRemove.setTag(getTankCylinder(propaneCylinder));

        } else {
            cardViewHolder.ivRemove.setTag(propaneCylinderArrayList.get(position));


        }

        cardViewHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (address != null) {
                    // List.remove matches by equality, so a loose entry not held by the address
                    // removes nothing, but getRemove is still called with its id.
                    TankCylinder tankCylinder = (TankCylinder) v.getTag();
                    address.getTankCylinderArrayList().remove(tankCylinder);
                    getQuantity.getRemove(true, position, tankCylinder.getId());
                } else {
                    PropaneCylinder propaneCylinder = (PropaneCylinder) v.getTag();
                    propaneCylinderArrayList.remove(propaneCylinder);
                }
                // Redrawing every row rebinds positions, counts and tags after the list changes.
                notifyDataSetChanged();
            }
        });



    }
    /**
     * The address's tank entry for the cylinder a row shows, matched by propane cylinder id. A
     * cylinder the address doesn't have gets a loose entry, so no other cylinder's entry changes.
     */
    private TankCylinder getTankCylinder(PropaneCylinder propaneCylinder) {
        for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
            if (tankCylinder.getPropaneCylinderId() == propaneCylinder.getId()) {
                return tankCylinder;
            }
        }
        return new TankCylinder();
    }

    /**
     * Sets the address's selected flag and redraws all rows.
     */
    private void setSelectedValue(Address address, boolean isChecked) {
        address.setSelected(isChecked);
        notifyDataSetChanged();
    }




    /**
     * An address with a tank list sets the row count, yet rows bind propane cylinders by position,
     * so the propane list must be at least that long.
     */
    @Override
    public int getItemCount() {
        if (address != null && address.getTankCylinderArrayList() != null) {
            return address.getTankCylinderArrayList().size();
        }
        return propaneCylinderArrayList.size();
    }


    @Override
    public void onSelectedGallons(String value, int position) {

    }

    /**
     * Looks up the row's views once so each bind can reuse them.
     */
    class CylinderViewHolder extends RecyclerView.ViewHolder {

        TextView tvTankPrice;
        TextView tvMinus;
        TextView tvCountValue;
        ImageView ivRemove;
        TextView tvPlus;


        public CylinderViewHolder(View itemView) {
            super(itemView);
            tvTankPrice = (TextView) itemView.findViewById(R.id.tv_tank_price);
            tvMinus = (TextView) itemView.findViewById(R.id.tv_minus);
            tvCountValue = (TextView) itemView.findViewById(R.id.tv_count_value);
            ivRemove = (ImageView) itemView.findViewById(R.id.iv_remove_cylinder);
            tvPlus = (TextView) itemView.findViewById(R.id.tv_plus);
        }
    }

    /**
     * Callback to the screen that owns the list; the remove button calls getRemove with true, the
     * row position and the removed tank entry's id.
     */
    public interface GetQuantity {
        void getQuanityValue(String quantity, int position, int id);

        void getRemove(boolean remove, int position, int id);
    }
}
