/*
 * Shows a list of addresses in a RecyclerView in one of two layouts: a tappable address row for
 * the customer profile, or, for delivery, a checkbox row with an expandable grid of propane
 * cylinders. On a delivery row, checking the box, tapping the arrow or rebinding a selected
 * address all go through showFuelViewByExpand. That method reads the shared isHide flag to pick
 * its branch. The expand branch loads cylinders through PropaneCylinderDao, sorts them by size and
 * attaches a CyindeItemsOrdeGridAdapter. The collapse branch hides the grid and clears quantities
 * in DeliveryFrag. Each caller sets isHide just before the call, and each branch leaves it
 * flipped. Checkbox listeners are detached around every programmatic setChecked so clickAddress
 * does not fire again. Selection changes are reported to DeliveryFrag and, with the whole list, to
 * the GetCheckedState callback.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelor.Activity.CustomerProfileFrag;
import com.welnelor.Activity.DeliveryFrag;
import com.welnelor.Activity.HomeActivity;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.CustomGridView;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.GetCheckedState;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CylinderAddressAdapter extends RecyclerView.Adapter<CylinderAddressAdapter.CylinderAddressViewHolder> implements HomeActivity.GallonSeleted,CylinderAdapter.GetQuantity {
    private ArrayList<Address> addressList;
    private Context context;
    /**
     * In profile mode this is the highlighted row, but showFuelViewByExpand overwrites it with
     * whichever delivery row it last handled.
     */
    private int selectedPosition = 0;
    /**
     * One flag shared by every row. When it is true, the next showFuelViewByExpand call expands.
     * Expanding a row that has a cylinder list leaves it false, and collapsing leaves it true, so
     * consecutive calls alternate unless a caller sets it first.
     */
    private boolean isHide=true;
    private boolean isCustProfile,isSelected=false;
    private CyindeItemsOrdeGridAdapter cylinderAdapter;
    private HashMap<Integer,Float> hasTotal=new HashMap<>();
    private float total;
    private ArrayList<PropaneCylinder> propaneCylinderArrayList;
    private boolean isUpdateFuel=false;
    private int quantity;
    public static boolean isCylinderFuelUpdateDialogShow=false;
    private SharedPreferences sPrefs;
    private SharedPreferences.Editor sEdit;
    private String fuelPriceSelection,invoice_title;
    private GetCheckedState getCheckedState;
    private boolean isNewAddress;


    /**
     * The two preference strings are read only once here, so later changes to them are not seen by
     * this adapter instance.
     */
    public CylinderAddressAdapter(Context context, ArrayList<Address> addressList, boolean isCustProfile,boolean isNewAddress, GetCheckedState getCheckedState) {
        this.context = context;
        this.addressList = addressList;
        this.isCustProfile = isCustProfile;
        this.isNewAddress=isNewAddress;
        this.getCheckedState=getCheckedState;
        sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sEdit = sPrefs.edit();
        fuelPriceSelection = sPrefs.getString("fuel_price_enabled_", "");
        invoice_title = sPrefs.getString("invoice_title_", "");
        Log.d("fuelPriceSelection===>", fuelPriceSelection);
    }

    @Override
    public CylinderAddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        if (isCustProfile) {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.address_view, viewGroup, false);
        } else {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cylinder_tank_item, viewGroup, false);
        }
        return new CylinderAddressViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CylinderAddressViewHolder cardViewHolder, final int position) {

        Address address = addressList.get(position);

        if (isCustProfile) {
            cardViewHolder.tvAddress.setText(Utils.getAddress(address));
            cardViewHolder.tvSubAccount.setText(" " + address.getSubAccountNo());
            // The row equal to selectedPosition gets the light blue background, and every other
            // row gets white, which clears leftovers on recycled views.
            if (selectedPosition == position) {
                cardViewHolder.llAddress.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            } else {
                cardViewHolder.llAddress.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            cardViewHolder.llAddress.setTag(addressList.get(position));
            cardViewHolder.llAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Address address = (Address) v.getTag();
                    // Stores the clicked position and redraws every row, so the old highlight
                    // turns white and the new one blue.
                    selectedPosition = position;
                    CustomerProfileFrag.getInstance().getAddressId(address.getId(), position,true);
                    notifyDataSetChanged();
                }
            });
        } else {
            cardViewHolder.cbDeliveryAddress.setText(Utils.getAddress(address));
            final SharedPrefDelivery sharedPrefDelivery=new SharedPrefDelivery(context);
            // On every bind of an address not marked as previous, each of its cylinder quantities
            // is set back to "0", so values typed earlier are lost when such a row rebinds.
            for(int j=0;j<address.getTankCylinderArrayList().size();j++){
                if(address.getIsPrevious()!=true){
                    address.getTankCylinderArrayList().get(j).setQuantity("0");
                }

            }
            if (address.isSelected()) {
                // isSelected is true here, so isHide becomes true and showFuelViewByExpand takes
                // the expand branch.
                isHide=address.isSelected();

                cardViewHolder.vvView.setBackgroundColor(context.getResources().getColor(R.color.white));
                showFuelViewByExpand(cardViewHolder,position,address);
            } else {
                cardViewHolder.vvView.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                // A recycled holder may still show another address's expanded grid.
                cardViewHolder.rvCylinderList.setVisibility(View.GONE);
                cardViewHolder.ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.dwable_down));
            }

            // Detached so the setChecked calls below only restore state and do not run
            // clickAddress.
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(null);
            // The first row is special. With the dialog preference "yes" it restores its saved
            // selection. Otherwise it is forced checked and expanded and DeliveryFrag is told
            // true.
            if(position==0){
                if(sharedPrefDelivery.getDialogValue().equalsIgnoreCase("yes")) {
                    isHide=address.isSelected();
                    cardViewHolder.cbDeliveryAddress.setChecked(address.isSelected());
                    showFuelViewByExpand(cardViewHolder,position,address);
                    address.setSelected(address.isSelected());
                    DeliveryFrag.getInstance().setInDeliveryDetails(sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK(),false);

                }else{
                    isHide=true;
                    cardViewHolder.cbDeliveryAddress.setChecked(isHide);
                    showFuelViewByExpand(cardViewHolder,position,address);
                    address.setSelected(address.isSelected());
                    DeliveryFrag.getInstance().setInDeliveryDetails(true,false);

                }

            }else{
                cardViewHolder.cbDeliveryAddress.setChecked(address.isSelected());

            }

            // Reattached only after the checked state has been set, so later user taps reach
            // clickAddress.
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(new clickAddress(cardViewHolder,position,address));

            cardViewHolder.ivExpand.setTag(position);
            // Tapping the arrow when it points down expands the row. When it points up, the row
            // collapses if it has cylinders, or a dialog is shown if it has none.
            cardViewHolder.ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A down arrow means the cylinder list is currently collapsed
                    if(cardViewHolder.ivExpand.getDrawable().getConstantState() == context.getResources().getDrawable(R.drawable.dwable_down).getConstantState()){
                        isHide=true;
                        showFuelViewByExpand(cardViewHolder,position,address);
                    }else{
                        isHide=false;
                        if (address.getTankCylinderArrayList() != null && address.getTankCylinderArrayList().size() > 0) {
                            showFuelViewByExpand(cardViewHolder,position,address);
                        }else {
                            showAlertDialogForNoFuel();
                        }
                    }
                }
            });

        }


    }

    /**
     * A non-cancelable dialog whose OK button dismisses it and asks DeliveryFrag to open the
     * profile, where fuel can be added.
     */
    private void showAlertDialogForNoFuel() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.add_fuel)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DeliveryFrag.getInstance().openProfile();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Expands or collapses one delivery row depending on isHide. For example, checking a box sets
     * isHide true, and this call ticks the box without firing its listener, shows the grid and
     * turns the arrow up. It then builds the cylinder list and leaves isHide false, so the next
     * call for any row collapses unless the caller sets isHide again.
     */
    private void showFuelViewByExpand(CylinderAddressViewHolder holder,final int selectedPosition, Address address) {

        this.selectedPosition=selectedPosition;
        SharedPrefDelivery sharedPrefDelivery=new SharedPrefDelivery(context);
        if (isHide) {
            address.setSelected(isHide);
            holder.cbDeliveryAddress.setOnCheckedChangeListener(null);
            holder.cbDeliveryAddress.setChecked(isHide);
            holder.cbDeliveryAddress.setOnCheckedChangeListener(new clickAddress(holder,selectedPosition,address));
            holder.rvCylinderList.setVisibility(View.VISIBLE);
            holder.ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.drwable_up));
            ArrayList<TankCylinder> tankCylinderArrayList = address.getTankCylinderArrayList();
            new OrderDeliveryDao(context).getRecentOrderDelivery();
            // propaneCylinderArrayList is one field shared by all rows. It is emptied on every
            // expand and filled only for addresses with a positive id.
            propaneCylinderArrayList = new ArrayList<>();
            // Only addresses with a positive id get cylinders. Each tank entry's propane id is
            // looked up, the tank's quantity is copied onto the found cylinder, and ids with no
            // match are skipped.
            if (address.getId() > 0) {
                for (int j = 0; j < tankCylinderArrayList.size(); j++) {
                    PropaneCylinder cylinder = new PropaneCylinderDao(context).getCylinderByPropaneId(tankCylinderArrayList.get(j).getPropaneCylinderId());
                    if (cylinder != null) {
                        cylinder.setQuantity(tankCylinderArrayList.get(j).getQuantity());
                        propaneCylinderArrayList.add(cylinder);
                    }
                }
                // When the form is not a previous one, every listed cylinder's quantity in
                // DeliveryFrag is cleared for this row.
                if (!sharedPrefDelivery.getIsPreviousFormForAddress()) {
                    for (PropaneCylinder cylinder : propaneCylinderArrayList) {
                        DeliveryFrag.getInstance().setQuantity("", cylinder.getId(),selectedPosition,address);
                    }
                }
            }
            if (tankCylinderArrayList != null) {
                Collections.sort(propaneCylinderArrayList, new Comparator<PropaneCylinder>() {

                    public int compare(PropaneCylinder lhs, PropaneCylinder rhs) {
                        // Sorts ascending by the digits and dots in the tank size, for example
                        // "20 lb" becomes 20 and "7.5 lb" 7.5. A size with no digits makes
                        // Float.valueOf throw.
                        return Float.valueOf(lhs.getTankSize().replaceAll("[^\\d.]", "")).compareTo(Float.valueOf(rhs.getTankSize().replaceAll("[^\\d.]", "")));
                    }
                });
                // A fresh grid adapter is built on every expand, with this adapter passed in as
                // its quantity callback.
                CyindeItemsOrdeGridAdapter adapter = new CyindeItemsOrdeGridAdapter(context, address,selectedPosition,propaneCylinderArrayList, false,this);
                holder.rvCylinderList.setAdapter(adapter);
            isHide = false;
            }
        } else {

            // Collapse branch: the arrow points down, the grid is hidden, and the box is unticked
            // without firing clickAddress.
            holder.ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.dwable_down));
            holder.rvCylinderList.setVisibility(View.GONE);
            holder.cbDeliveryAddress.setOnCheckedChangeListener(null);
            holder.cbDeliveryAddress.setChecked(isHide);
            holder.cbDeliveryAddress.setOnCheckedChangeListener(new clickAddress(holder,selectedPosition,address));
            address.setSelected(isHide);
            // Unless the form is a previous one, quantities for all of the address's tanks are
            // cleared in DeliveryFrag, using the tank entries rather than the loaded cylinders.
            if (!sharedPrefDelivery.getIsPreviousFormForAddress()) {
                for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                    DeliveryFrag.getInstance().setQuantity("", tankCylinder.getPropaneCylinderId(),selectedPosition,address);
                }
            }
            // Leaves isHide true so the next call expands.
            isHide=true;

            holder.tvSelectFuel.setVisibility(View.GONE);


        }
    }

    /**
     * A non-cancelable dialog whose Ok button opens the profile editor in DeliveryFrag for the
     * given address id.
     */
    private void showAlertDialogForUpdatingAddres(final int id) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.update_cylinder)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DeliveryFrag.getInstance().openDirectEditProfileDialog(id);
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Only the views of the current mode are looked up, so the other mode's fields stay null.
     * vvView is looked up in both modes.
     */
    class CylinderAddressViewHolder extends RecyclerView.ViewHolder {
        TextView tvAddress, tvSubAccount, tvSelectFuel;
        CustomGridView rvCylinderList;

        ImageView ivExpand;
        CheckBox cbDeliveryAddress;
        LinearLayout llAddress, llCheckAddress, llAddressChangeColor;
        View vvView;

        public CylinderAddressViewHolder(View itemView) {
            super(itemView);
            vvView = itemView.findViewById(R.id.vv_view);
            if (isCustProfile) {

                tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
                tvSubAccount = (TextView) itemView.findViewById(R.id.tv_subaccount);
                llAddress = (LinearLayout) itemView.findViewById(R.id.ll_address);
                llCheckAddress = (LinearLayout) itemView.findViewById(R.id.ll_check_box_address);
                llAddressChangeColor = (LinearLayout) itemView.findViewById(R.id.ll_address_change_color);
            } else {

                cbDeliveryAddress = (CheckBox) itemView.findViewById(R.id.cb_select_address);
                ivExpand = (ImageView) itemView.findViewById(R.id.iv_expand);
                tvSelectFuel = (TextView) itemView.findViewById(R.id.tv_select_fuel);
                rvCylinderList = (CustomGridView) itemView.findViewById(R.id.gd_cylinder_list);
                // The grid starts visible, and onBindViewHolder then hides or fills it for each
                // address.
                rvCylinderList.setVisibility(View.VISIBLE);

            }
        }
    }


    private void setSelectedValue(Address address, boolean isSelected) {
        address.setSelected(isSelected);
    }

    @Override
    public int getItemCount() {
        return this.addressList.size();
    }

    /**
     * These interface callbacks have empty bodies in this adapter.
     */
    @Override
    public void onSelectedGallons(String gallons, final int position) {
    }

    @Override
    public void getQuanityValue(String quantity, int id, int position) {
    }

    @Override
    public void getRemove(boolean isRemove, int id, int position) {

    }

    /**
     * Holds the holder, position and address that were current when it was attached, which is why
     * it is recreated on every bind and every expand or collapse.
     */
    class clickAddress implements CompoundButton.OnCheckedChangeListener{

        CylinderAddressViewHolder cardViewHolder;
        Address address;
        int position;
        clickAddress(CylinderAddressViewHolder cardViewHolder, int position, Address address){
            this.cardViewHolder=cardViewHolder;
            this.position=position;
            this.address=address;
        }
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only an address with at least one tank entry can be selected. Otherwise a dialog
            // asks the user to update that address.
            if (address.getTankCylinderArrayList() != null && address.getTankCylinderArrayList().size() > 0) {
                // Copying isChecked into isHide makes the following showFuelViewByExpand call
                // expand on a check and collapse on an uncheck.
                isHide=isChecked;
                address.setSelected(isHide);
                DeliveryFrag.getInstance().setInDeliveryDetails(isHide,false);
                showFuelViewByExpand(cardViewHolder,position,address);
                setSelectedValue(address,isChecked);
                // The whole list is reported, so the receiver can read every address's selected
                // flag.
                getCheckedState.onGettingCheckedState(addressList);
               // Unchecking clears this row's quantities whatever the previous-form preference
               // says, unlike the collapse branch.
               if(!isChecked){
                    for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                        DeliveryFrag.getInstance().setQuantity("", tankCylinder.getPropaneCylinderId(),position,address);
                    }
                }
            } else {
                showAlertDialogForUpdatingAddres(address.getId());
            }
        }
    }

}
