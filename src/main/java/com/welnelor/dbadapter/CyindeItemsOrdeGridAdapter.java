/*
 * Builds one grid row per propane cylinder for an order screen: each row is tinted from the
 * cylinder's colour code and shows its tank size, price and a quantity counter with minus and plus
 * buttons. A tap changes the row's displayed count, writes the new count onto the cylinder as a
 * string, moves the shared Constants.QUANTITY counter and reports the count to the DeliveryFrag
 * singleton with the cylinder id, the adapter's pos and its address. The first add for a cylinder
 * with no quantity can go through a confirmation dialog that shows the cylinder's image. Any row
 * holding a positive quantity is reported to DeliveryFrag again each time it is drawn.
 */
package com.welnelor.dbadapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelor.Activity.DeliveryFrag;
import com.welnelor.Constants;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Utils;
import com.welnelor.myexpressoil.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CyindeItemsOrdeGridAdapter extends BaseAdapter {

    private int selectedPosition = 0;
    private boolean isHide = true;
    private boolean isSelected = false;
    private ArrayList<TankCylinder>tankCylinderArrayList = new ArrayList<>();
    private HashMap<Integer, Float> hasTotal = new HashMap<>();
    private float total;
    private int quantity = 0;
    private boolean isClick= true;
    private Context context;
    /**
     * The rows, held as the caller's own list; quantity changes made by the buttons land on these
     * cylinder objects.
     */
    ArrayList<PropaneCylinder> propaneCylinderArrayList;
    /**
     * Passed through unchanged as the third argument of every DeliveryFrag.setQuantity call from
     * this adapter.
     */
    private int pos;
    private Address address;
    private PropaneCylinderDao propaneCylinderDao;
    private SharedPreferences sPrefs;
    private SharedPreferences.Editor sEdit;
    private String fuelPriceSelection;
    private String invoice_title;
    private CylinderAdapter.GetQuantity getQuantity;

    /**
     * Both preference strings default to "" when unset. The tank list is taken from the address
     * only for a saved address, meaning one with a positive id; otherwise it stays an empty list.
     */
    public CyindeItemsOrdeGridAdapter(Context context, Address address, int pos,
                                      ArrayList<PropaneCylinder> propaneCylinderArrayList,
                                      boolean isCustProfile, CylinderAdapter.GetQuantity getQuantity) {
        this.context = context;
        this.propaneCylinderArrayList = propaneCylinderArrayList;
        this.pos = pos;
        this.address = address;

        sPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        sEdit = sPrefs.edit();
        if (address != null && address.getId() > 0) {

            tankCylinderArrayList = address.getTankCylinderArrayList();
        }

        propaneCylinderDao = new PropaneCylinderDao(context);

        fuelPriceSelection = sPrefs.getString("fuel_price_enabled_", "");
        invoice_title = sPrefs.getString("invoice_title_", "");


    }

    /**
     * Same setup as the first constructor, but it also stores the isClick flag.
     */
    public CyindeItemsOrdeGridAdapter(Context context, Address address, int pos,
                                      ArrayList<PropaneCylinder> propaneCylinderArrayList,
                                      boolean isCustProfile, boolean isClick) {
        this.context = context;
        this.propaneCylinderArrayList = propaneCylinderArrayList;
        this.pos = pos;
        this.address = address;
        this.isClick = isClick;
        sPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        sEdit = sPrefs.edit();
        if (address != null && address.getId() > 0) {

            tankCylinderArrayList = address.getTankCylinderArrayList();
        }
        propaneCylinderDao = new PropaneCylinderDao(context);

        fuelPriceSelection = sPrefs.getString("fuel_price_enabled_", "");
        invoice_title = sPrefs.getString("invoice_title_", "");


    }

    /**
     * Returning false here and from isEnabled makes no row selectable or clickable as a whole, so
     * taps reach only the listeners on the minus and plus views inside each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    /**
     * The row count comes from the propane list, and getView indexes that same list by position.
     */
    @Override
    public int getCount() {
        return propaneCylinderArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return propaneCylinderArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row with no parent, so the listeners below close over that
        // row's own views.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = inflater.inflate(R.layout.tank_cylinder_orde, null);

        final TextView tvTankPrice;
        TextView tvTankDescription;
        final TextView tvMinus;
        final TextView tvCountValue;
        ImageView ivRemove;
        final TextView tvPlus;
        TextView tankSize;

        LinearLayout layout;

        tvTankPrice = (TextView) rootView.findViewById(R.id.tv_tank_price);
        tvTankDescription = (TextView) rootView.findViewById(R.id.tv_tank_desc);
        tvMinus = (TextView) rootView.findViewById(R.id.tv_minus);
        tvCountValue = (TextView) rootView.findViewById(R.id.tv_count_value);
        ivRemove = (ImageView) rootView.findViewById(R.id.iv_remove_cylinder);
        tvPlus = (TextView) rootView.findViewById(R.id.tv_plus);
        tankSize = (TextView) rootView.findViewById(R.id.tv_tank_size);
        layout = (LinearLayout) rootView.findViewById(R.id.ll_main_cylinder_drawable);
        final PropaneCylinder propaneCylinder = this.propaneCylinderArrayList.get(position);

        // This is the address's tank entry at the same index, or null when there is no address or
        // the index is past the end of the address's list.
        TankCylinder cylinder = address != null && position < address.getTankCylinderArrayList().size() ? address.getTankCylinderArrayList().get(position) : null;

        // Parses the hex color code and makes it fully opaque
        int color = 0;
        // A null colour code leaves color at 0, which is a fully transparent tint.
        if (propaneCylinder.getColorCode() != null) {
            String hexCode = "";
            if (propaneCylinder.getColorCode().contains("#")) {
                hexCode = propaneCylinder.getColorCode().replace("#", "");
            }
            // The code is expected as six hex digits. For example, "#FF0000" parses to 16711680,
            // and subtracting 0x1000000 gives -65536, which is 0xFFFF0000, opaque red. A code
            // without '#' leaves hexCode empty and the fixed fallback is parsed instead.
            if (!TextUtils.isEmpty(hexCode)) {
                color = (Integer.parseInt(hexCode, 16)) - 0x1000000;
            } else {
                color = (Integer.parseInt(String.valueOf(314079), 16)) - 0x1000000;
            }
        }

        layout.setBackgroundTintList(ColorStateList.valueOf(color));
        tankSize.setText(propaneCylinder.getTankSize());
        String bbqPrefix = "";
        // A null tank size throws here. The match is exact apart from case, so "20" gives " BBQ
        // Tank Exch." with a leading space, while "20.0" or any other size gives "Tank Exch.".
        if(propaneCylinder.getTankSize().equalsIgnoreCase("20")){
            bbqPrefix = " BBQ ";
        }
        tvTankPrice.setText(bbqPrefix+"Tank Exch.");
        // The price string is parsed as a float before it is formatted, so a null or non-numeric
        // price throws while the row is drawn.
        tvTankDescription.setText("$" + Utils.convert2DecimalPlace(Float.parseFloat(propaneCylinder.getPrice())));

        ivRemove.setVisibility(View.GONE);

        String quantity = propaneCylinder.getQuantity();

        Log.e("push_message", " and quantity is : " + quantity + " and position is : " + position);

        // Because getView runs again on every redraw, a positive quantity is sent to DeliveryFrag
        // on every bind and not just once.
        if (!TextUtils.isEmpty(quantity) && Float.parseFloat(quantity) > 0)
            DeliveryFrag.getInstance().setQuantity(quantity, propaneCylinder.getId(), pos, address);


        // The "%.0f" format rounds half up, so "2.4" shows as "2", "2.5" as "3", and an empty or
        // null quantity shows as "0". This local shadows the quantity field.
        quantity = !TextUtils.isEmpty(quantity) ? String.format("%.0f", Float.parseFloat(quantity)) : "0";

        tvCountValue.setText(quantity);
        // The tag holds the row's cylinder so the listener can read it back; it is the same object
        // as propaneCylinder.
        tvMinus.setTag(propaneCylinderArrayList.get(position));
        tvMinus.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // The count comes from the displayed text, not from the model, so the text must
                // stay a plain integer.
                int count = Integer.parseInt(String.valueOf(tvCountValue.getText().toString()));

                if (count > 0) {
                    count = count - 1;

                    // The shared counter is lowered only when this row was above zero, and it
                    // never goes below zero.
                    if (Constants.QUANTITY > 0) {
                        Constants.QUANTITY = Constants.QUANTITY - 1;
                    }
                    final PropaneCylinder propaneCylinder = (PropaneCylinder) tvMinus.getTag();
                    tvCountValue.setText("" + count);

                    // Both branches store the count on the propane cylinder, so a saved address
                    // and an unsaved one end up the same here.
                    if (CyindeItemsOrdeGridAdapter.this.address != null && CyindeItemsOrdeGridAdapter.this.address.getId() > 0)

                    {
                        propaneCylinder.setQuantity("" + count);

                    } else

                    {
                        propaneCylinder.setQuantity("" + count);
                    }

                    // This adapter reports the cylinder's id as the second argument, not the row
                    // position.
                    DeliveryFrag.getInstance().setQuantity("" + count, propaneCylinder.getId(), CyindeItemsOrdeGridAdapter.this.pos, CyindeItemsOrdeGridAdapter.this.address);


                }


            }
        });
        tvPlus.setTag(


                propaneCylinderArrayList.

                        get(position));
        tvPlus.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                final PropaneCylinder propaneCylinder = (PropaneCylinder) tvPlus.getTag();
                // The check is textual, so "0.0" counts as non-zero here and is incremented
                // directly. Only null, "" or "0" takes the first-add path below.
                if (!TextUtils.isEmpty(propaneCylinder.getQuantity()) && !(propaneCylinder.getQuantity().equals("0"))) {

                    // From here on the model's quantity string is not used; the new count is the
                    // displayed count plus one.
                    int count = Integer.parseInt(String.valueOf(tvCountValue.getText().toString()));
                    count = count + 1;

                    // The shared counter has no upper bound and rises once for each add made on
                    // any row.
                    Constants.QUANTITY = Constants.QUANTITY + 1;
                    Log.e("tanksize", "==>tanksize==>" + propaneCylinder.getTankSize());

                    tvCountValue.setText("" + count);

                    if (CyindeItemsOrdeGridAdapter.this.address != null && CyindeItemsOrdeGridAdapter.this.address.getId() > 0) {

                        propaneCylinder.setQuantity("" + count);
                    } else {

                        propaneCylinder.setQuantity("" + count);
                    }

                    DeliveryFrag.getInstance().setQuantity("" + count, propaneCylinder.getId(), CyindeItemsOrdeGridAdapter.this.pos, CyindeItemsOrdeGridAdapter.this.address);


                } else {

                    // Only an avatar URL equal to the text "null" skips the dialog. A real null
                    // URL fails this comparison, so it still opens the dialog, and the isEmpty
                    // check below then leaves the image unloaded.
                    if (!"null".equalsIgnoreCase(propaneCylinder.getAvatarUrl())) {
                        final Dialog dialog = new Dialog(context);

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // With cancelling off, the dialog closes only through the No or Yes
                        // button; No leaves every count unchanged.
                        dialog.setCancelable(false);

                        dialog.setContentView(R.layout.dialog_size);

                        Button dialogButtonNo = (Button) dialog.findViewById(R.id.btn_dialog_left);
                        Button dialogButtonYes = (Button) dialog.findViewById(R.id.btn_dialog_right);
                        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_cylinder);
                        if (!TextUtils.isEmpty(propaneCylinder.getAvatarUrl()) && propaneCylinder.getAvatarUrl() != null) {
                            Picasso.get().load(propaneCylinder.getAvatarUrl()).placeholder(R.drawable.placeholder_for_cylinder).into(imageView);
                        }
                        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The count is read again when Yes is tapped, so it reflects the
                                // row's text at that moment.
                                int count = Integer.parseInt(String.valueOf(tvCountValue.getText().toString()));
                                count = count + 1;

                                Constants.QUANTITY = Constants.QUANTITY + 1;
                                Log.e("tanksize", "==>tanksize==>" + propaneCylinder.getTankSize());

                                tvCountValue.setText("" + count);

                                if (CyindeItemsOrdeGridAdapter.this.address != null && CyindeItemsOrdeGridAdapter.this.address.getId() > 0) {

                                    propaneCylinder.setQuantity("" + count);
                                } else {

                                    propaneCylinder.setQuantity("" + count);
                                }

                                DeliveryFrag.getInstance().setQuantity("" + count, propaneCylinder.getId(), CyindeItemsOrdeGridAdapter.this.pos, CyindeItemsOrdeGridAdapter.this.address);

                                // The dialog is dismissed only after the count, the model and
                                // DeliveryFrag have all been updated.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }else {
                        // With an avatar URL of "null" the first add happens at once, with the
                        // same updates as the Yes button.
                        int count = Integer.parseInt(String.valueOf(tvCountValue.getText().toString()));
                        count = count + 1;

                        Constants.QUANTITY = Constants.QUANTITY + 1;
                        Log.e("tanksize", "==>tanksize==>" + propaneCylinder.getTankSize());

                        tvCountValue.setText("" + count);

                        if (CyindeItemsOrdeGridAdapter.this.address != null && CyindeItemsOrdeGridAdapter.this.address.getId() > 0) {

                            propaneCylinder.setQuantity("" + count);
                        } else {

                            propaneCylinder.setQuantity("" + count);
                        }

                        DeliveryFrag.getInstance().setQuantity("" + count, propaneCylinder.getId(), CyindeItemsOrdeGridAdapter.this.pos, CyindeItemsOrdeGridAdapter.this.address);
                    }

                }

            }
        });


        return rootView;
    }



}
