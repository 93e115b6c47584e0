/*
 * Binds Address objects to RecyclerView rows in one of two modes fixed at construction: profile
 * rows that highlight a tapped address and report it to CustomerProfileFrag, and delivery rows
 * with a checkbox and an expandable panel holding one inflated view per fuel tank. Each tank view
 * takes gallons, a gauge reading or a dollar amount, and its listeners reprice it through the
 * proportional or range price DAOs chosen by a stored preference. calculateTotal reads each row's
 * figure back from its views, and setGrandTotal sums the address's tanks into DeliveryFrag.
 * showFuelViewByExpand expands or collapses according to the shared isHide flag, which each caller
 * sets first.
 */
package com.welnelor.dbadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnelor.Activity.CustomerProfileFrag;
import com.welnelor.Activity.DeliveryFrag;
import com.welnelor.Activity.HomeActivity;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.PropotionalPriceDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.PropotionalPrice;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Utils;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Several fields below are shared by every row rather than held per row: isHide, fuelTank, total,
 * selectedValue, gallonSuggestions and tankGaugeReadings are overwritten by whichever row was
 * bound or edited last, so a listener that reads them sees that row's values.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> implements HomeActivity.GallonSeleted {

    private Context context;
    private ArrayList<Address> addressList;
    /**
     * Filled once from FuelTypeDao in the constructor; fuelTypes holds the same names behind a
     * placeholder entry.
     */
    private ArrayList<FuelTypes> fuelTypeList = new ArrayList<>();
    private ArrayList<String> fuelTypes = new ArrayList<>();
    /**
     * Holds the etGallons text written during a prefill, or an empty string after a mode reset.
     */
    private String selectedValue = "";
    /**
     * Set only in the constructor, so it picks the same layout in onCreateViewHolder, the same
     * view lookups in AddressViewHolder and the same branch in onBindViewHolder for every row.
     */
    private boolean isCustProfile;
    /**
     * In profile mode this is the highlighted row. In delivery mode showFuelViewByExpand
     * overwrites it on every expand or collapse, and the collapse path hands it to calculateTotal
     * as a child index.
     */
    private int selectedPosition = 0;
    /**
     * Default SharedPreferences. addTankGaugeReading and the Other dialog fetch both fields again
     * before they write the gauge list.
     */
    private SharedPreferences sPrefs;
    private SharedPreferences.Editor sEdit;
    /**
     * Custom gauge label typed into the Other dialog.
     */
    private String otherSize;

    /**
     * Loads the fuel types and three preference strings once, so later changes to those
     * preferences reach only an adapter built afterwards.
     */
    public AddressAdapter(Context context, ArrayList<Address> addressList, ArrayList<String> radioBtnOptionsList, boolean isCustProfile) {
        this.context = context;
        this.addressList = addressList;
        // Field initializers, including those declared further down, run before this body, so this
        // assignment replaces the empty default list.
        this.radioBtnOptionsList = radioBtnOptionsList;
        this.isCustProfile = isCustProfile;
        fuelTypeDao = new FuelTypeDao(context);
        // fuelTypeList must be filled before addValueInFuelType copies its names.
        fuelTypeList = fuelTypeDao.getFuelTypes();
        addValueInFuelType();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sEdit = sPrefs.edit();

        // fuel_price_enabled_ selects the pricing path, propotional_price or range_price. With any
        // other value, including the empty default, every pricing branch leaves the computed price
        // or gallons at 0.
        fuelPriceSelection = sPrefs.getString("fuel_price_enabled_", "");
        // If invoice_title_ equals EstimateGallon, ignoring case, each tank row hides its
        // estimated cost panel.
        invoice_title = sPrefs.getString("invoice_title_", "");
        // minimum_gallons_ defaults to 0. Each row parses it, and text that is not an integer also
        // falls back to 0.
        min_gallons = sPrefs.getString("minimum_gallons_", "0");

        Log.d("fuelPriceSelection===>", fuelPriceSelection);
    }

    /**
     * Index 0 is a placeholder, so fuel names sit one position after their fuelTypeList index.
     */
    private void addValueInFuelType() {
        // add(0, ...) on the still empty list puts the placeholder first, and the names follow in
        // DAO order; two types give [placeholder, first, second].
        fuelTypes.add(0, "Select Fuel Type");
        for (int i = 0; i < fuelTypeList.size(); i++) {
            fuelTypes.add(fuelTypeList.get(i).getName());
        }
    }

    @Override
    public AddressAdapter.AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (isCustProfile) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_view, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_multiple_address, parent, false);
        }
        return new AddressViewHolder(view);
    }

    /**
     * Last result of calculateTotal for any row. Each caller copies it into a FuelTank before
     * another row can overwrite it.
     */
    private float total;
    private ArrayList<String> gallonSuggestions;
    /**
     * Rebuilt by addTankGaugeReading for each row, so every spinner is given its own list.
     */
    private ArrayList<String> tankGaugeReadings;
    private ArrayAdapter<String> tankGaugeAdapter;
    /**
     * Autocomplete adapter of the etGallons field most recently configured by setAdapter or
     * setAdapterWithEmptyList.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Direction flag for showFuelViewByExpand: true means the next call expands, false means it
     * collapses. The expand path ends by setting it to false and the collapse path ends by setting
     * it to true.
     */
    private boolean isHide = true;
    /**
     * Set when a gauge area is tapped. Once it is true, spinner selections also add their tank to
     * the expansion's fuelTankArrayList if it is not already there.
     */
    private boolean isSelected = false;


    private String fuelPriceSelection;
    /**
     * Enabled order options, matched ignoring case against No. of Gallons, Tank Reading and
     * Amount; the list size picks the question shown above the buttons.
     */
    private ArrayList<String> radioBtnOptionsList = new ArrayList<>();
    private FuelTypeDao fuelTypeDao;

    /**
     * Tank of the row most recently built in showFuelViewByExpand. Listeners created in that loop
     * run later, so if they read this field they see the last bound tank, not necessarily their
     * own.
     */
    FuelTank fuelTank = null;

    private String invoice_title;
    private String min_gallons;
    Address tempAddress = null;

    public static boolean isFuelUpdateDialogShow = false;

    @Override
    public void onBindViewHolder(AddressViewHolder cardViewHolder, final int position) {
        // Both modes go through this method. The listeners below capture the final position of the
        // bind that created them.
        final Address address = addressList.get(position);

        if (isCustProfile) {
            cardViewHolder.tvAddress.setText(Utils.getAddress(address));
            // The type row shows only for a non-empty type that is not the literal text null. The
            // label text is set in both cases.
            if (!TextUtils.isEmpty(address.getAddressType()) && !address.getAddressType().equalsIgnoreCase("null")) {
                cardViewHolder.llAddressType.setVisibility(View.VISIBLE);
            } else {
                cardViewHolder.llAddressType.setVisibility(View.GONE);
            }

            cardViewHolder.tvAddressType.setText(" " + address.getAddressType());

            // Only the row at selectedPosition is light blue. A tap updates selectedPosition and
            // rebinds every row, which moves the highlight.
            if (selectedPosition == position) {
                cardViewHolder.llAddress.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            } else {
                cardViewHolder.llAddress.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // The click listener reads the Address from this tag, so the callback gets the object
            // bound here.
            cardViewHolder.llAddress.setTag(addressList.get(position));

            cardViewHolder.llAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Address address = (Address) view.getTag();
                    selectedPosition = position;
                    // CustomerProfileFrag.getInstance() must return a live fragment while this
                    // list is shown, because the tap is passed straight to it.
                    CustomerProfileFrag.getInstance().getAddressId(address.getId(), position, true);
                    notifyDataSetChanged();
                }
            });
        } else {
            // In delivery rows the checkbox label carries the address text.
            cardViewHolder.cbDeliveryAddress.setText(Utils.getAddress(address));

            // Two SharedPrefDelivery flags steer this branch: the dialog value decides how the
            // first row is restored, and the previous-form flag decides whether tank fields are
            // reset or prefilled from the last order.
            SharedPrefDelivery sharedPrefDelivery = new SharedPrefDelivery(context);

            // A selected address at any position is expanded here. isHide takes the selection,
            // true in this case, because showFuelViewByExpand expands only when isHide is true.
            if (address.isSelected()) {
                isHide = address.isSelected();
                cardViewHolder.vvView.setBackgroundColor(context.getResources().getColor(R.color.white));
                showFuelViewByExpand(cardViewHolder, position, address);
            } else {

                cardViewHolder.vvView.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            }
            // The old listener is removed before any setChecked, so rebinding a recycled holder
            // does not fire clickAddress and toggle the rows again.
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(null);
            // The first address is handled on its own. With the dialog value yes its saved
            // selection is restored. Otherwise it is force-checked and its tank fields are reset.
            if (position == 0) {
                if (sharedPrefDelivery.getDialogValue().equalsIgnoreCase("yes")) {

                    // isHide is set again because the expand call above left it false. With the
                    // address selected, this second call expands again and rebuilds the tank rows
                    // from scratch.
                    isHide = address.isSelected();
                    cardViewHolder.cbDeliveryAddress.setChecked(address.isSelected());
                    showFuelViewByExpand(cardViewHolder, position, address);
                    address.setSelected(address.isSelected());
                    // DeliveryFrag receives the stored same-as-billing check as its first argument
                    // and false as its second.
                    DeliveryFrag.getInstance().setInDeliveryDetails(sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK(), false);
                } else {
                    // In this case the first address is always checked and expanded, and its tanks
                    // start empty: gauge, cost and quantity are cleared and the mode goes back to
                    // gallon.
                    isHide = true;
                    cardViewHolder.cbDeliveryAddress.setChecked(isHide);
                    for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
                        setByDaefultForUncheckFill(i, address);
                    }
                    showFuelViewByExpand(cardViewHolder, position, address);
                    address.setSelected(address.isSelected());
                    DeliveryFrag.getInstance().setInDeliveryDetails(true, false);

                }
            } else {
                if (!sharedPrefDelivery.getIsPreviousFormForAddress()) {
                    // Reset the fuel fields when the previous order is not reused
                    for (int j = 0; j < address.getFuelTypesArrayList().size(); j++) {
                        setByDaefultForUncheckFill(j, address);
                    }
                }
                // Other rows keep the model's selection. With the listener cleared, this
                // setChecked only updates the box.
                cardViewHolder.cbDeliveryAddress.setChecked(address.isSelected());
            }
            // The listener is attached after every programmatic check change above, so only user
            // taps reach clickAddress.
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(new clickAddress(cardViewHolder, position, address));

            cardViewHolder.ivExpand.setTag(position);
            cardViewHolder.ivExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow does nothing for an address without tanks. Otherwise the current
                    // isHide decides whether the tap expands or collapses, and collapsing also
                    // unchecks and deselects the address.
                    if (address.getFuelTypesArrayList() != null && address.getFuelTypesArrayList().size() > 0) {
                        showFuelViewByExpand(cardViewHolder, position, address);
                    }
                }
            });
        }
    }

    /**
     * Clears one tank's entry and resets both the address total and the DeliveryFrag total to 0.
     * Callers loop over the tanks, so the two total resets repeat once per tank.
     */
    private void setByDaefultForUncheckFill(int i, Address address) {
        address.getFuelTypesArrayList().get(i).setTankGauge("");
        address.getFuelTypesArrayList().get(i).setEstimateCost("");
        address.getFuelTypesArrayList().get(i).setQuantity("");
        // gallon is the mode the rows fall back to after a reset.
        address.getFuelTypesArrayList().get(i).setReadingValue("gallon");
        address.setTotal((float) 0.0);
        DeliveryFrag.getInstance().setTotalGallons((float) 0.0);
    }

    /**
     * When isHide is true it expands: it rebuilds one view per tank still known to FuelTankDao,
     * prefills or resets each one, wires its listeners and leaves isHide false. Otherwise it
     * collapses: it clears the rows, unchecks and deselects the address, recomputes the totals and
     * leaves isHide true.
     */
    private void showFuelViewByExpand(AddressViewHolder cardViewHolder, int position, final Address address) {

        selectedPosition = position;

        if (isHide) {
            cardViewHolder.ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.drwable_up));
            address.setSelected(isHide);
            // The listener is removed around setChecked so that marking the box here does not
            // enter clickAddress, which would call this method again.
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(null);
            cardViewHolder.cbDeliveryAddress.setChecked(isHide);
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(new clickAddress(cardViewHolder, position, address));


            // Existing rows are removed so that a rebind or a second expand does not stack
            // duplicate tank views.
            if (cardViewHolder.llTankFuel.getChildCount() > 0) {
                cardViewHolder.llTankFuel.removeAllViews();
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View fuelView;
            // Collects the tanks that actually get a row. After the loop this list replaces the
            // address's tank list, and the spinner handler can add to it.
            final ArrayList<FuelTank> fuelTankArrayList = new ArrayList<>();

            // With no tanks the panel stays empty, the address's list becomes an empty list, and
            // isHide still ends up false.
            if (address.getFuelTypesArrayList().size() != 0) {
                ArrayList<FuelTank> arrayList = new ArrayList<>();
                FuelTankDao fuelTankDao = new FuelTankDao(context);
                for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
                    // Keeps only tanks that FuelTankDao still finds for this address id. Tank ids
                    // go through Integer.parseInt, so they must be numeric strings.
                    if (fuelTankDao.getFuelTypesById(Integer.parseInt(address.getFuelTypesArrayList().get(i).getId()), address.getId()) != null) {
                        arrayList.add(address.getFuelTypesArrayList().get(i));
                    }
                }
                address.setFuelTypesArrayList(arrayList);


                // Each pass builds one row. layoutValue pins i for the listeners, which run after
                // the loop has finished.
                for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
                    final int layoutValue = i;

                    cardViewHolder.tvSelectFuel.setVisibility(View.GONE);

                    SharedPrefDelivery sharedPrefDelivery = new SharedPrefDelivery(context);

                    OrderDeliveryDao orderDeliveryDao = new OrderDeliveryDao(context);
                    // The most recent order is fetched on every pass, but it is used only when the
                    // previous form is reused.
                    OrderDelivery orderDelivery = orderDeliveryDao.getRecentOrderDelivery();

                    FuelTank previousFuelTank = null;
                    // Values come from the recent order only when the reuse flag and the address's
                    // previous marker are both set. The order's addresses are merged by id first,
                    // and then the i-th tank of the first address is taken, so that address must
                    // hold at least i+1 tanks.
                    if (!sharedPrefDelivery.getIsPreviousFormForAddress() || !address.getIsPrevious()) {
                        this.fuelTank = address.getFuelTypesArrayList().get(i);
                    } else {
                        setAddressUniqueList(orderDelivery);

                        this.fuelTank = orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().get(i);
                        previousFuelTank = this.fuelTank;
                    }

                    // When the ids match, the row binds to the address's own tank object, so edits
                    // land in the list that setGrandTotal sums. In amount mode the previous dollar
                    // estimate is copied onto it. If the ids differ, the previous order's tank
                    // stays bound.
                    if (this.fuelTank != null && Integer.parseInt(this.fuelTank.getId()) == Integer.parseInt(address.getFuelTypesArrayList().get(i).getId())) {
                        this.fuelTank = address.getFuelTypesArrayList().get(i);
                        if (this.fuelTank.getReadingValue().equalsIgnoreCase("amount") && previousFuelTank != null) {
                            this.fuelTank.setEstimateCost(previousFuelTank.getEstimateCost());
                        }
                    }

                    if (this.fuelTank != null) {
                        fuelTankArrayList.add(this.fuelTank);

                        // Rows are added in loop order, so child i of llTankFuel is this tank's
                        // row as long as every earlier tank also produced a row.
                        fuelView = inflater.inflate(R.layout.add_fuel_tank_gauge, null, false);
                        cardViewHolder.llTankFuel.addView(fuelView);

                        TextView tvTankFuel = (TextView) fuelView.findViewById(R.id.tv_tank_fuel);
                        final TextView tvTankSize = (TextView) fuelView.findViewById(R.id.tv_tank_size);
                        final TextView tv_sub_title = (TextView) fuelView.findViewById(R.id.tv_Question);
                        final TextView tv_Value = (TextView) fuelView.findViewById(R.id.tv_Value);
                        final TextView tv_min_value = (TextView) fuelView.findViewById(R.id.tv_min_value);
                        final Spinner spGauge = (Spinner) fuelView.findViewById(R.id.sp_tank_gauge);
                        final ImageView ivRemoveTankFuel = (ImageView) fuelView.findViewById(R.id.iv_remove_tank_fuel);
                        final RelativeLayout rlTankGauge = (RelativeLayout) fuelView.findViewById(R.id.rl_tank_gauge);
                        final RadioGroup radioGroup = (RadioGroup) fuelView.findViewById(R.id.rg_readings);
                        final RadioButton radioButtonTankReading = (RadioButton) fuelView.findViewById(R.id.rb_tank_reading);
                        final RadioButton radioButtonGallon = (RadioButton) fuelView.findViewById(R.id.rb_no_gauge);
                        final RadioButton radioButtonAmount = (RadioButton) fuelView.findViewById(R.id.rb_amount);
                        final LinearLayout llTankReadings = (LinearLayout) fuelView.findViewById(R.id.ll_tank_readings);
                        final LinearLayout llNoGallons = (LinearLayout) fuelView.findViewById(R.id.ll_no_gallons);
                        final AppCompatAutoCompleteTextView etGallons = (AppCompatAutoCompleteTextView) fuelView.findViewById(R.id.et_gallons);
                        final TextView tvEstimatedCost = (TextView) fuelView.findViewById(R.id.tv_estimated_cost);
                        final TextView tvQuantity = (TextView) fuelView.findViewById(R.id.tv_quantity);
                        final TextView tvGallonText = (TextView) fuelView.findViewById(R.id.tv_text_gallons);
                        LinearLayout llGallons = (LinearLayout) fuelView.findViewById(R.id.ll_gallons);
                        LinearLayout llEstimateCost = (LinearLayout) fuelView.findViewById(R.id.ll_estimate_cost);


                        gallonSuggestions = new ArrayList<>();
                        gallonSuggestions.add("100");
                        gallonSuggestions.add("150");
                        gallonSuggestions.add("200");
                        gallonSuggestions.add("250");
                        gallonSuggestions.add("300");
                        gallonSuggestions.add("350");


                        // When the compass_package string resource equals this package name, the
                        // tank reading option is labelled as filling the tank. The same test later
                        // hides the gauge list and orders the full tank size.
                        if ("com.welnelor.myexpressoil".equalsIgnoreCase(context.getString(R.string.compass_package))) {
                            radioButtonTankReading.setText(context.getString(R.string.fill_tank));
                        }
                        // Gallons is the default mode; the option list below may check another
                        // button.
                        radioButtonGallon.setChecked(true);

                        // Each listed label makes its button visible. Labels other than the three
                        // known ones are ignored.
                        if (radioBtnOptionsList.size() > 0) {
                            for (int i1 = 0; i1 < radioBtnOptionsList.size(); i1++) {
                                if (radioBtnOptionsList.get(i1).equalsIgnoreCase("No. of Gallons")) {
                                    radioButtonGallon.setVisibility(View.VISIBLE);
                                } else if (radioBtnOptionsList.get(i1).equalsIgnoreCase("Tank Reading")) {
                                    radioButtonTankReading.setVisibility(View.VISIBLE);
                                } else if (radioBtnOptionsList.get(i1).equalsIgnoreCase("Amount")) {
                                    radioButtonAmount.setVisibility(View.VISIBLE);
                                }
                            }
                            //set question
                            if (radioBtnOptionsList.size() == 1) {
                                // A single option is also checked, so the row starts in that mode.
                                tv_sub_title.setText(context.getString(R.string.one_option_text));
                                if (radioBtnOptionsList.get(0).equalsIgnoreCase("No. of Gallons")) {
                                    radioButtonGallon.setChecked(true);
                                } else if (radioBtnOptionsList.get(0).equalsIgnoreCase("Tank Reading")) {
                                    radioButtonTankReading.setChecked(true);
                                } else if (radioBtnOptionsList.get(0).equalsIgnoreCase("Amount")) {
                                    radioButtonAmount.setChecked(true);
                                }
                            } else if (radioBtnOptionsList.size() == 2) {
                                // With two options the first matching test wins. [Tank Reading,
                                // Amount] checks tank reading; [No. of Gallons, Amount] and [No.
                                // of Gallons, Tank Reading] both check gallons.
                                if (!radioBtnOptionsList.get(0).equalsIgnoreCase("No. of Gallons") && !radioBtnOptionsList.get(1).equalsIgnoreCase("No. of Gallons")) {
                                    radioButtonTankReading.setChecked(true);
                                    tv_sub_title.setText(context.getString(R.string.two_options_text_tankReading_amount));
                                } else if (!radioBtnOptionsList.get(0).equalsIgnoreCase("Tank Reading") && !radioBtnOptionsList.get(1).equalsIgnoreCase("Tank Reading")) {
                                    radioButtonGallon.setChecked(true);
                                    tv_sub_title.setText(context.getString(R.string.two_options_text_gallon_amount));
                                } else if (!radioBtnOptionsList.get(0).equalsIgnoreCase("Amount") && !radioBtnOptionsList.get(1).equalsIgnoreCase("Amount")) {
                                    radioButtonGallon.setChecked(true);
                                    tv_sub_title.setText(context.getString(R.string.two_options_text_gallon_tankReading));
                                }
                            } else if (radioBtnOptionsList.size() == 3) {
                                // With three options the default gallons check stays in place.
                                tv_sub_title.setText(context.getString(R.string.three_options_text));
                            }
                        } else {
                            // An empty option list offers gallons and tank reading and hides
                            // amount.
                            radioButtonGallon.setVisibility(View.VISIBLE);
                            radioButtonTankReading.setVisibility(View.VISIBLE);
                            radioButtonAmount.setVisibility(View.GONE);
                            tv_sub_title.setText(context.getString(R.string.two_options_text_gallon_tankReading));
                        }

                        Integer minValue = 0;
                        try {
                            minValue = Integer.parseInt(min_gallons);
                        } catch (NumberFormatException e) {
                            Log.e("minValue", "==>" + e.getMessage());
                        }
                        // With minimum_gallons_ set to 100 the hint reads (Min value is 100); text
                        // that does not parse shows 0.
                        tv_min_value.setText("(Min value is " + minValue + ")");

                        // The minimum hint shows only in gallons mode.
                        if (radioButtonGallon.isChecked()) {
                            tv_min_value.setVisibility(View.VISIBLE);
                        } else {
                            tv_min_value.setVisibility(View.GONE);
                        }

                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            llEstimateCost.setVisibility(View.GONE);
                        } else {
                            llEstimateCost.setVisibility(View.VISIBLE);
                        }

                        // The label is looked up by the tank's fuelTypeId and is set only when a
                        // named type is found. The spinner handler treats an empty label as no
                        // fuel, and the watchers find the price by this label.
                        FuelTypes fuelTypes = new FuelTypeDao(context).getFuelTypes(address.getFuelTypesArrayList().get(i).getFuelTypeId());
                        if (fuelTypes != null && fuelTypes.getName() != null) {
                            tvTankFuel.setText(fuelTypes != null ? fuelTypes.getName() : "");
                        }
                        tvTankSize.setText(this.fuelTank != null ? this.fuelTank.getTankSize() : "");
                        // Gives this row a fresh gauge list, so the spinner and the Other dialog
                        // work on this row's own list.
                        addTankGaugeReading();
                        tankGaugeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, tankGaugeReadings);
                        tankGaugeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spGauge.setAdapter(tankGaugeAdapter);
                        // Tapping the surrounding area sets isSelected before the spinner opens,
                        // which lets later selections add the tank to fuelTankArrayList.
                        rlTankGauge.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isSelected = true;
                                spGauge.performClick();
                            }
                        });


                        // Prefills from the reused order according to the stored reading value.
                        // The text watchers and the radio group listener are attached further
                        // down, so the setText and setChecked calls here trigger none of them.
                        // Each branch therefore computes price, row total and grand total inline.
                        if (sharedPrefDelivery.getIsPreviousFormForAddress()  && address.getIsPrevious()) {

                            if (this.fuelTank != null) {
                                // Tank reading: the stored gauge label is selected by its index in
                                // this row's list. The quantity is taken from etGallons, which
                                // this branch does not fill, and falls back to 0.
                                if (this.fuelTank.getReadingValue().equalsIgnoreCase("tank_reading")) {
                                    radioButtonTankReading.setChecked(true);
                                    tvGallonText.setText(context.getResources().getString(R.string.reading));
                                    if ("com.welnelor.myexpressoil".equalsIgnoreCase(context.getString(R.string.compass_package))) {
                                        llTankReadings.setVisibility(View.GONE);
                                    } else {
                                        llTankReadings.setVisibility(View.VISIBLE);
                                    }
                                    llNoGallons.setVisibility(View.GONE);
                                    llGallons.setVisibility(View.VISIBLE);
                                    if (fuelTank != null) {
                                        spGauge.setSelection(tankGaugeReadings.indexOf(fuelTank.getTankGauge()));
                                    }
                                    if (fuelTank != null) {
                                        String fuelType;
                                        // A missing fuel type or price counts as price 0.0.
                                        if (fuelTypes != null && fuelTypes.getPrice() != null) {
                                            fuelType = fuelTypes.getPrice();
                                        } else {
                                            fuelType = "0.0";
                                        }

                                        String quantity;
                                        if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                            quantity = etGallons.getText().toString();
                                        } else {
                                            quantity = "0";
                                        }
                                        // The $ is stripped so that Float.parseFloat accepts the
                                        // text.
                                        if (quantity.contains("$")) {
                                            quantity = quantity.replace("$", "");
                                        }

                                        float price = 0;
                                        // Proportional mode uses the tiered calculateTotal when
                                        // the fuel has a proportional price row. Otherwise it
                                        // multiplies quantity by the base price, so 150 gallons at
                                        // 2.50 gives 375.
                                        if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                            PropotionalPriceDao propotionalPriceDao = new PropotionalPriceDao(context);
                                            PropotionalPrice propotionalPrice = propotionalPriceDao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
                                            if (propotionalPrice != null) {
                                                price = calculateTotal(Float.parseFloat(!TextUtils.isEmpty(quantity) ? quantity : "0.0"), propotionalPrice);
                                            } else {
                                                price = Float.parseFloat(!TextUtils.isEmpty(quantity) ? quantity : "0.0") * Float.parseFloat(fuelType);
                                            }
                                        } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {

                                            // Range mode also strips %, looks up the range by
                                            // quantity and multiplies by its ppg, so 200 gallons
                                            // at ppg 2.10 gives 420. Without a matching range it
                                            // uses the base price.
                                            if (quantity.contains("%")) {
                                                quantity = quantity.replace("%", "");
                                            }
                                            RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                            RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity((fuelTypes != null ? fuelTypes.getId() : 0), Float.parseFloat(quantity));
                                            if (rangeFuelPrice != null) {
                                                price = Float.parseFloat(rangeFuelPrice.getPpg()) * Float.parseFloat(quantity);
                                            } else {
                                                price = Float.parseFloat(!TextUtils.isEmpty(quantity) ? quantity : "0.0") * Float.parseFloat(fuelType);
                                            }
                                        }

                                        // The estimate is stored as the displayed text, $
                                        // included. calculateTotal then reads the cost view of
                                        // child i, which is this row.
                                        tvEstimatedCost.setText("$" + Utils.convert2DecimalPlace(price));
                                        fuelTank.setEstimateCost(tvEstimatedCost.getText().toString());
                                        total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, i);
                                        fuelTank.setTotal(total);
                                        Log.i("Total-->>", total + "");
                                        setGrandTotal(address);
                                    }
                                } else if (this.fuelTank.getReadingValue().equalsIgnoreCase("gallon")) {
                                    radioButtonGallon.setChecked(true);
                                    llGallons.setVisibility(View.GONE);
                                    tvGallonText.setText(context.getResources().getString(R.string.gallons));
                                    llTankReadings.setVisibility(View.GONE);
                                    llNoGallons.setVisibility(View.VISIBLE);
                                    etGallons.setText(fuelTank.getTankGauge());
                                    selectedValue = etGallons.getText().toString();
                                    // Gallons mode offers the fixed suggestions from 100 to 350.
                                    setAdapter(etGallons);


                                    if (fuelTank != null) {
                                        String fuelType;
                                        if (fuelTypes != null && fuelTypes.getPrice() != null) {
                                            fuelType = fuelTypes.getPrice();
                                        } else {
                                            fuelType = "0.0";
                                        }

                                        String quantity;
                                        if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                            quantity = etGallons.getText().toString();
                                        } else {
                                            quantity = "0";
                                        }
                                        if (quantity.contains("$")) {
                                            quantity = quantity.replace("$", "");
                                        }

                                        float price = 0;
                                        if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                            PropotionalPriceDao propotionalPriceDao = new PropotionalPriceDao(context);
                                            PropotionalPrice propotionalPrice = propotionalPriceDao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
                                            if (propotionalPrice != null) {
                                                price = calculateTotal(Float.parseFloat(!TextUtils.isEmpty(quantity) ? quantity : "0.0"), propotionalPrice);
                                            } else {
                                                price = Float.parseFloat(!TextUtils.isEmpty(quantity) ? quantity : "0.0") * Float.parseFloat(fuelType);
                                            }
                                        } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {

                                            if (quantity.contains("%")) {
                                                quantity = quantity.replace("%", "");
                                            }
                                            RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                            RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity((fuelTypes != null ? fuelTypes.getId() : 0), Float.parseFloat(quantity));
                                            if (rangeFuelPrice != null) {
                                                price = Float.parseFloat(rangeFuelPrice.getPpg()) * Float.parseFloat(quantity);
                                            } else {
                                                price = Float.parseFloat(!TextUtils.isEmpty(quantity) ? quantity : "0.0") * Float.parseFloat(fuelType);
                                            }
                                        }

                                        tvEstimatedCost.setText("$" + Utils.convert2DecimalPlace(price));
                                        fuelTank.setEstimateCost(tvEstimatedCost.getText().toString());
                                        total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, i);
                                        fuelTank.setTotal(total);
                                        Log.i("Total-->>", total + "");
                                        setGrandTotal(address);
                                    }
                                } else if (this.fuelTank.getReadingValue().equalsIgnoreCase("amount")) {
                                    // In amount mode etGallons shows the dollar figure and the
                                    // gallons are derived from it. The dollars are divided by the
                                    // fuel price in proportional mode, or by the ppg of the range
                                    // found by amount in range mode, so $500 at 2.50 gives 200.
                                    radioButtonAmount.setChecked(true);
                                    tv_Value.setText(context.getResources().getString(R.string.dollar_amount));
                                    tv_min_value.setVisibility(View.GONE);
                                    tvGallonText.setText(context.getResources().getString(R.string.amount));
                                    llGallons.setVisibility(View.VISIBLE);
                                    llTankReadings.setVisibility(View.GONE);
                                    llNoGallons.setVisibility(View.VISIBLE);
                                    llEstimateCost.setVisibility(View.GONE);
                                    etGallons.setText(fuelTank.getEstimateCost());
                                    selectedValue = etGallons.getText().toString();
                                    setAdapterWithEmptyList(etGallons);

                                    if (fuelTank != null) {
                                        String fuelType;
                                        if (fuelTypes != null && fuelTypes.getPrice() != null) {
                                            fuelType = fuelTypes.getPrice();
                                        } else {
                                            fuelType = "0.0";
                                        }

                                        String quantity;
                                        // Here the dollars come from the tank's saved estimate,
                                        // not from etGallons.
                                        if (!TextUtils.isEmpty(fuelTank.getEstimateCost())) {
                                            quantity = fuelTank.getEstimateCost();
                                        } else {
                                            quantity = "0";
                                        }
                                        if (quantity.contains("$")) {
                                            quantity = quantity.replace("$", "");
                                        }

                                        float gallons = 0;
                                        if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                            gallons = Float.parseFloat(quantity) / Float.parseFloat(fuelType);
                                        } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {

                                            String rangeQuantity = quantity.contains("%") ? quantity.replace("%", "") : quantity;
                                            RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                            RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByAmount((fuelTypes != null ? fuelTypes.getId() : 0), Float.parseFloat(rangeQuantity));
                                            if (rangeFuelPrice != null) {
                                                gallons = Float.parseFloat(quantity) / Float.parseFloat(rangeFuelPrice.getPpg());
                                            } else {
                                                gallons = Float.parseFloat(quantity) / Float.parseFloat(fuelType);
                                            }
                                        }

                                        // The int cast truncates, so 199.6 gallons becomes 199.
                                        // The same figure is stored as both quantity and tank
                                        // gauge.
                                        tvQuantity.setText((int) gallons + "");
                                        fuelTank.setQuantity(tvQuantity.getText().toString());
                                        this.fuelTank.setTankGauge(tvQuantity.getText().toString());
                                        // The stored estimate loses its $ and is rounded by
                                        // convert2DecimalPlace.
                                        fuelTank.setEstimateCost(Utils.convert2DecimalPlace(Float.parseFloat(quantity)));
                                        total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, i);
                                        fuelTank.setTotal(total);
                                        Log.i("Total-->>", total + "");
                                        setGrandTotal(address);
                                    }
                                }
                            }
                        } else {
                            // Without reuse the row starts from the checked option: its mode is
                            // written to the tank and the entry fields are reset.
                            if (this.fuelTank != null) {

                                if (radioButtonTankReading.isChecked()) {
                                    this.fuelTank.setReadingValue("tank_reading");
                                    tvGallonText.setText(context.getResources().getString(R.string.reading));

                                    // Tank reading starts at the first gauge label and fills
                                    // tvQuantity through setQuantityCost. The first seeded label
                                    // has no digits and reads as gauge 0, so a non-propane 275
                                    // tank gives 275.0. The quantity watcher is not attached yet,
                                    // so no price is computed here.
                                    spGauge.setSelection(0);
                                    if ("com.welnelor.myexpressoil".equalsIgnoreCase(context.getString(R.string.compass_package))) {
                                        llTankReadings.setVisibility(View.GONE);
                                    } else {
                                        llTankReadings.setVisibility(View.VISIBLE);
                                    }
                                    llNoGallons.setVisibility(View.GONE);
                                    llGallons.setVisibility(View.VISIBLE);

                                    if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                        llEstimateCost.setVisibility(View.GONE);
                                    } else {
                                        llEstimateCost.setVisibility(View.VISIBLE);
                                    }
                                    tv_min_value.setVisibility(View.GONE);
                                    setQuantityCost(this.fuelTank, spGauge.getSelectedItem().toString(), tvTankFuel.getText().toString(), tvTankSize.getText().toString(), tvQuantity);
                                } else if (radioButtonGallon.isChecked()) {
                                    this.fuelTank.setReadingValue("gallon");
                                    llGallons.setVisibility(View.GONE);

                                    if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                        llEstimateCost.setVisibility(View.GONE);
                                    } else {
                                        llEstimateCost.setVisibility(View.VISIBLE);
                                    }


                                    // The entry is reset to 0. No watcher is attached yet, so the
                                    // cost is not recomputed at this point.
                                    etGallons.setText("0");
                                    etGallons.setSelection(etGallons.getText().length());
                                    tv_Value.setText(context.getResources().getString(R.string.gallons));
                                    llTankReadings.setVisibility(View.GONE);
                                    llNoGallons.setVisibility(View.VISIBLE);
                                    selectedValue = "";
                                    setAdapter(etGallons);
                                    tv_min_value.setVisibility(View.VISIBLE);
                                } else if (radioButtonAmount.isChecked()) {
                                    this.fuelTank.setReadingValue("amount");
                                    llGallons.setVisibility(View.VISIBLE);
                                    llEstimateCost.setVisibility(View.GONE);
                                    // Same reset for amount mode, with the dollar label and no
                                    // suggestions.
                                    etGallons.setText("0");
                                    etGallons.setSelection(etGallons.getText().length());
                                    tv_Value.setText(context.getResources().getString(R.string.dollar_amount));
                                    llTankReadings.setVisibility(View.GONE);
                                    llNoGallons.setVisibility(View.VISIBLE);
                                    selectedValue = "";
                                    setAdapterWithEmptyList(etGallons);
                                    tv_min_value.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The spinner reads its tank from this tag when an item is chosen.
                        spGauge.setTag(address.getFuelTypesArrayList().get(layoutValue));
                        spGauge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                                // With no fuel label the spinner is pinned to the first item and
                                // made unclickable.
                                if (tvTankFuel.getText().toString().equals("")) {
                                    spGauge.setSelection(0);
                                    spGauge.setClickable(false);
                                    tvTankFuel.setFocusable(true);
                                    tvTankFuel.setFocusableInTouchMode(true);
                                } else {
                                    FuelTank fuelTank = (FuelTank) spGauge.getTag();
                                    // setQuantityCost writes tvQuantity, and its watcher reprices
                                    // the row before the total below reads the cost view.
                                    fuelTank.setTankGauge(spGauge.getSelectedItem().toString());
                                    setQuantityCost(fuelTank, spGauge.getSelectedItem().toString(), tvTankFuel.getText().toString(), tvTankSize.getText().toString(), tvQuantity);
                                    // The tank is added to the expansion's list only after a gauge
                                    // area has been tapped, and at most once.
                                    if (isSelected) {
                                        if (fuelTankArrayList != null && !fuelTankArrayList.contains(fuelTank)) {
                                            fuelTankArrayList.add(fuelTank);
                                        }
                                    }
                                    // Choosing Other opens a dialog whose value is inserted into
                                    // this spinner's list.
                                    if (spGauge.getSelectedItem().equals("Other")) {
                                        getOtherValueInTankGauge(spGauge);
                                    }

                                    // The total is read from child layoutValue of llTankFuel,
                                    // which is this row while the row order is unchanged.
                                    total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, layoutValue);
                                    fuelTank.setTotal(total);
                                    Log.i("Total-->>", total + "");
                                    setGrandTotal(address);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                        etGallons.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // The minimum is checked only when focus leaves the field. A value
                                // below it shows an alert whose OK clears the entry.
                                if (!hasFocus) {
                                    etGallons.clearFocus();
                                    Integer minValue = 0;
                                    try {
                                        minValue = Integer.parseInt(min_gallons);
                                    } catch (NumberFormatException e) {
                                        Log.e("focuchange", "==>" + e.getMessage());
                                    }

                                    // Gallons and tank reading modes compare the typed whole
                                    // number, so 80 against a minimum of 100 raises the alert.
                                    // Amount mode compares the derived gallons in tvQuantity: $150
                                    // at 2.50 gives 60, which also raises it.
                                    if (radioButtonTankReading.isChecked() || radioButtonGallon.isChecked()) {

                                        if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                            int quantity = Integer.parseInt(!etGallons.getText().toString().equals("") ? etGallons.getText().toString() : "0");
                                            if (quantity < minValue) {
                                                showAlertDialogForLessValue(etGallons, minValue.toString(), context.getString(R.string.value_should));
                                            }
                                        }
                                    } else if (radioButtonAmount.isChecked()) {
                                        Log.e("tvQuantity", "==>" + tvQuantity.getText().toString());
                                        if (!TextUtils.isEmpty(tvQuantity.getText().toString())) {
                                            float quantity = Float.parseFloat(!tvQuantity.getText().toString().equals("") ? tvQuantity.getText().toString() : "0");
                                            if (quantity < minValue) {
                                                showAlertDialogForLessValue(etGallons, minValue.toString(), context.getString(R.string.value_should));
                                            }
                                        }
                                    }
                                }
                            }
                        });


                        // The text watcher reads the row's tank and its reading value from this
                        // tag.
                        etGallons.setTag(address.getFuelTypesArrayList().get(layoutValue));
                        etGallons.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // The tank size keeps only its digits, so 500 gal becomes 500;
                                // text with no digits counts as 0.
                                String tankSize = tvTankSize.getText().toString().replaceAll("\\D+", "");
                                if (tankSize.equalsIgnoreCase("")) {
                                    tankSize = "0";
                                }

                                FuelTypeDao fuelTypeDao = new FuelTypeDao(context);
                                // The fuel type is found by the displayed name. A name that
                                // FuelTypeDao does not know leaves no price, and the price falls
                                // back to 0.0.
                                FuelTypes fuelTypes = fuelTypeDao.getFuelTypeId(tvTankFuel.getText().toString());
                                if (radioButtonTankReading.isChecked() || radioButtonGallon.isChecked()) {
                                    float quantity = 0;

                                    // reading is the typed value in gallons mode and tvQuantity
                                    // otherwise; getEachQuantity ignores it outside tank_reading
                                    // mode.
                                    float reading = (((FuelTank) etGallons.getTag()).getReadingValue().equalsIgnoreCase("gallon")) ? (!TextUtils.isEmpty(etGallons.getText().toString()) ? Float.parseFloat(etGallons.getText().toString()) : 0) : (!TextUtils.isEmpty(tvQuantity.getText().toString()) ? Float.parseFloat(tvQuantity.getText().toString()) : 0);

                                    String estimate = "0";
                                    // The typed value must not exceed the limit from
                                    // getEachQuantity. In gallons mode a 500 tank allows 500, or
                                    // 400 when the fuel name contains propane, so typing 450 for
                                    // propane raises the alert, whose OK clears the field.
                                    if ((Float.parseFloat(editable.toString().equals("") ? "0" : editable.toString()) <= Float.parseFloat(getEachQuantity(fuelTypes != null ? fuelTypes.getName() : "", reading, Float.parseFloat(tankSize), ((FuelTank) etGallons.getTag()).getReadingValue())))) {

                                        String fuelType;
                                        if (fuelTypes != null && fuelTypes.getPrice() != null) {
                                            fuelType = fuelTypes.getPrice();
                                        } else {
                                            fuelType = "0.0";
                                        }

                                        String editTextQuantity;
                                        if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                            editTextQuantity = etGallons.getText().toString();
                                        } else {
                                            editTextQuantity = "0";
                                        }
                                        if (editTextQuantity.contains("$")) {
                                            editTextQuantity = editTextQuantity.replace("$", "");
                                        }


                                        // Despite its name, quantity holds the computed dollar
                                        // price here. The branches match the prefill pricing
                                        // above.
                                        if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                            PropotionalPriceDao propotionalPriceDao = new PropotionalPriceDao(context);
                                            PropotionalPrice propotionalPrice = propotionalPriceDao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
                                            if (propotionalPrice != null) {
                                                quantity = calculateTotal(Float.parseFloat(!TextUtils.isEmpty(editTextQuantity) ? editTextQuantity : "0.0"), propotionalPrice);
                                            } else {
                                                quantity = Float.parseFloat(!TextUtils.isEmpty(editTextQuantity) ? editTextQuantity : "0.0") * Float.parseFloat(fuelType);
                                            }
                                        } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                            RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                            RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity((fuelTypes != null ? fuelTypes.getId() : 0), Float.parseFloat(editTextQuantity));
                                            if (rangeFuelPrice != null) {
                                                quantity = Float.parseFloat(rangeFuelPrice.getPpg()) * Float.parseFloat(editTextQuantity);
                                            } else {
                                                quantity = Float.parseFloat(!TextUtils.isEmpty(editTextQuantity) ? editTextQuantity : "0.0") * Float.parseFloat(fuelType);
                                            }
                                        }
                                        estimate = quantity + "";
                                        tvEstimatedCost.setText("$" + Utils.convert2DecimalPlace(Float.parseFloat(estimate)));
                                        FuelTank fuelTank = (FuelTank) etGallons.getTag();
                                        fuelTank.setEstimateCost(tvEstimatedCost.getText().toString());
                                        // Writing tvQuantity fires its watcher, which reprices the
                                        // row and the totals once more from the same figure.
                                        tvQuantity.setText("" + editTextQuantity);
                                        fuelTank.setQuantity("" + editTextQuantity);
                                        // The typed figure is also stored as the tank gauge, which
                                        // is where the gallon prefill reads it back.
                                        fuelTank.setTankGauge(etGallons.getText().toString().trim());

                                        total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, layoutValue);
                                        fuelTank.setTotal(total);
                                        Log.i("Total-->>", total + "");
                                        setGrandTotal(address);
                                    } else {
                                        showAlertDialog(etGallons);
                                    }
                                } else {
                                    // Amount mode turns the typed dollars into whole gallons; here
                                    // price holds gallons, the dollars divided by the fuel price
                                    // or by the range ppg.
                                    float price = 0.0f;

                                    // This check reads the adapter field fuelTank, the tank of the
                                    // last bound row. The row's own tank is taken from the
                                    // etGallons tag below.
                                    if (fuelTank != null) {
                                        String fuelType;
                                        if (fuelTypes != null && fuelTypes.getPrice() != null) {
                                            fuelType = fuelTypes.getPrice();
                                        } else {
                                            fuelType = "0.0";
                                        }
                                        String quantity;
                                        if (!TextUtils.isEmpty(etGallons.getText().toString())) {
                                            quantity = etGallons.getText().toString();
                                        } else {
                                            quantity = "0";
                                        }
                                        if (quantity.contains("$")) {
                                            quantity = quantity.replace("$", "");
                                        }

                                        if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                            price = Float.parseFloat(quantity) / Float.parseFloat(fuelType);
                                        } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {

                                            String rangeQuantity = quantity.contains("%") ? quantity.replace("%", "") : quantity;
                                            RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                            RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByAmount((fuelTypes != null ? fuelTypes.getId() : 0), Float.parseFloat(rangeQuantity));
                                            if (rangeFuelPrice != null) {
                                                price = Float.parseFloat(quantity) / Float.parseFloat(rangeFuelPrice.getPpg());
                                            } else {
                                                price = Float.parseFloat(quantity) / Float.parseFloat(fuelType);
                                            }
                                        }

                                        FuelTank fuelTank = (FuelTank) etGallons.getTag();

                                        // The int cast truncates: $505 at 2.50 is 202.0, giving
                                        // 202, while $500 at 3.00 is 166.67, giving 166.
                                        tvQuantity.setText("" + (int) price);
                                        fuelTank.setQuantity(tvQuantity.getText().toString());
                                        fuelTank.setTankGauge(tvQuantity.getText().toString());
                                        // The estimate is kept without $, rounded to two places by
                                        // convert2DecimalPlace.
                                        fuelTank.setEstimateCost(Utils.convert2DecimalPlace(Float.parseFloat(quantity)));

                                        total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, layoutValue);
                                        fuelTank.setTotal(total);
                                        Log.i("Total-->>", total + "");
                                        setGrandTotal(address);
                                    }
                                }
                            }
                        });
                        etGallons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The context must be an Activity for this cast to succeed.
                                Utils.hideKeyBoard((Activity) context);
                            }
                        });

                        tvQuantity.setTag(address.getFuelTypesArrayList().get(layoutValue));
                        // Fires on every change to tvQuantity, including those made by
                        // setQuantityCost, the etGallons watcher, the Other selection and the
                        // radio group. Gauge readings and gallon entries become a price here.
                        tvQuantity.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                String price = "";

                                FuelTypes fuelTypes = new FuelTypeDao(context).getFuelTypeId(tvTankFuel.getText().toString());

                                String fuelType;
                                // The price comes from the fuel type found by label. The tank's
                                // own fuel price is used only when that lookup fails.
                                if (fuelTypes != null) {
                                    fuelType = fuelTypes.getPrice();
                                } else {
                                    fuelType = address.getFuelTypesArrayList().get(layoutValue).getFuelTypePrice();
                                }

                                // Nothing is repriced when the label names no known fuel type.
                                if (fuelTypes != null) {
                                    if (radioButtonTankReading.isChecked() || radioButtonGallon.isChecked()) {

                                        String editTextQuantity;
                                        if (!TextUtils.isEmpty(tvQuantity.getText().toString())) {
                                            editTextQuantity = tvQuantity.getText().toString();
                                        } else {
                                            editTextQuantity = "0";
                                        }

                                        PropotionalPriceDao propotionalPriceDao = new PropotionalPriceDao(context);
                                        PropotionalPrice propotionalPrice = propotionalPriceDao.getPriceByFuelId(fuelTypes.getId());
                                        // In proportional mode, a derived 220 gallons with min
                                        // price 2.00 and max price 1.90 gives 100*2.00 + 120*1.90
                                        // = 428 through calculateTotal.
                                        if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                            if (propotionalPrice != null) {
                                                float total = calculateTotal(Float.parseFloat(editTextQuantity), propotionalPrice);
                                                price = "" + total;
                                            } else {
                                                price = setFuelEstimated(editTextQuantity, fuelType);
                                            }
                                        } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                            RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                            RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity(fuelTypes.getId(), Float.parseFloat(editTextQuantity));
                                            if (rangeFuelPrice != null) {
                                                price = String.valueOf(Float.parseFloat(rangeFuelPrice.getPpg()) * Float.parseFloat(editTextQuantity));
                                            } else {
                                                price = setFuelEstimated(editTextQuantity, fuelType);
                                            }
                                        }
                                        FuelTank fuelTank = (FuelTank) tvQuantity.getTag();
                                        // An empty price, which is left when the mode matches
                                        // neither branch, is parsed as 0.
                                        tvEstimatedCost.setText("$" + Utils.convert2DecimalPlace(Float.parseFloat(TextUtils.isEmpty(price) ? "0" : price)));
                                        fuelTank.setEstimateCost(tvEstimatedCost.getText().toString());

                                        total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, layoutValue);
                                        fuelTank.setTotal(total);
                                        Log.i("Total-->>", total + "");
                                        setGrandTotal(address);

                                    } else {

                                        // In amount mode a change to tvQuantity first checks the
                                        // gallons against the tank limit, then derives gallons
                                        // again from the dollars in etGallons.
                                        String tankSize = tvTankSize.getText().toString().replaceAll("\\D+", "");
                                        if (tankSize.equalsIgnoreCase("")) {
                                            tankSize = "0";
                                        }

                                        String gallons;
                                        if (!TextUtils.isEmpty(etGallons.getText().toString().trim())) {
                                            gallons = etGallons.getText().toString().trim();
                                        } else {
                                            gallons = "0";
                                        }

                                        String quantityText;
                                        if (!TextUtils.isEmpty(tvQuantity.getText().toString().trim())) {
                                            quantityText = tvQuantity.getText().toString().trim();
                                        } else {
                                            quantityText = "0";
                                        }

                                        Float tempReading = 0.f;
                                        // tempReading is the dollar text for a gallon-mode tank
                                        // and the tvQuantity figure otherwise.
                                        tempReading = (((FuelTank) tvQuantity.getTag()).getReadingValue().equalsIgnoreCase("gallon")) ? Float.parseFloat(gallons) : Float.parseFloat(quantityText);

                                        if ((Float.parseFloat(tvQuantity.getText().toString().equals("") ? "0" : tvQuantity.getText().toString()) <= Float.parseFloat(getEachQuantity(fuelTypes != null ? fuelTypes.getName() : "", tempReading, Float.parseFloat(tankSize), ((FuelTank) tvQuantity.getTag()).getReadingValue())))) {

                                            float tempGallons = 0.f;
                                            if (gallons.contains("$")) {
                                                gallons = gallons.replace("$", "");
                                            }
                                            if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                                tempGallons = Float.parseFloat(gallons) / Float.parseFloat(fuelType);
                                            } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {

                                                String rangeGallons = gallons.contains("%") ? gallons.replace("%", "") : gallons;
                                                RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(context);
                                                RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByAmount((fuelTypes != null ? fuelTypes.getId() : 0), Float.parseFloat(rangeGallons));
                                                if (rangeFuelPrice != null) {
                                                    tempGallons = Float.parseFloat(gallons) / Float.parseFloat(rangeFuelPrice.getPpg());
                                                } else {
                                                    tempGallons = Float.parseFloat(gallons) / Float.parseFloat(fuelType);
                                                }
                                            }

                                            FuelTank fuelTank = (FuelTank) tvQuantity.getTag();
                                            // Gallons are stored truncated to a whole number, as
                                            // in the etGallons watcher.
                                            fuelTank.setQuantity((int) tempGallons + "");

                                            fuelTank.setTankGauge((int) tempGallons + "");
                                            fuelTank.setEstimateCost(Utils.convert2DecimalPlace(Float.parseFloat(gallons)));

                                            total = calculateTotal(address, fuelTank.getReadingValue(), cardViewHolder.llTankFuel, layoutValue);
                                            fuelTank.setTotal(total);
                                            Log.i("Total-->>", total + "");
                                            setGrandTotal(address);
                                        } else {
                                            showAlertDialog(etGallons);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                            }
                        });

                        // The radio group reads the row's tank from this tag when the mode
                        // changes.
                        radioGroup.setTag(address.getFuelTypesArrayList().get(layoutValue));
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                if (tvEstimatedCost.getText().toString().contains("$")) {
                                    tvEstimatedCost.getText().toString().replace("$", "");
                                } else {
                                    tvEstimatedCost.getText().toString();
                                }
                                // Switching mode zeroes the cost and the quantity first. The
                                // tvQuantity change fires its watcher before the fields for the
                                // new mode are set.
                                tvEstimatedCost.setText("$0.0");

                                tvQuantity.setText("0.0");
                                radioGroup.requestFocus();

                                tvGallonText.setText("");
                                // The tank's reading value is rewritten to the new mode before
                                // anything reads it.
                                final FuelTank fuelTank = (FuelTank) radioGroup.getTag();


                                if (checkedId == radioButtonTankReading.getId()) {
                                    fuelTank.setReadingValue("tank_reading");
                                    tvGallonText.setText(context.getResources().getString(R.string.reading));

                                    spGauge.setSelection(0);
                                    // For the matching package the gauge list is hidden and the
                                    // quantity becomes the tank size digits, so size 500 stores
                                    // 500 as both quantity and gauge, and the quantity watcher
                                    // prices the full size.
                                    if ("com.welnelor.myexpressoil".equalsIgnoreCase(context.getString(R.string.compass_package))) {
                                        llTankReadings.setVisibility(View.GONE);
                                        String size = tvTankSize.getText().toString().replaceAll("\\D+", "");
                                        String quantity = !TextUtils.isEmpty(size) ? size : "0";
                                        if (quantity.contains("$")) {
                                            quantity = quantity.replace("$", "");
                                        }
                                        tvQuantity.setText(quantity + "");
                                        fuelTank.setQuantity(size);
                                        fuelTank.setTankGauge(size);
                                    } else {
                                        llTankReadings.setVisibility(View.VISIBLE);
                                        // Otherwise the gauge list shows again at its first item,
                                        // and the quantity is recomputed from that item.
                                        setQuantityCost(fuelTank, spGauge.getSelectedItem().toString(), tvTankFuel.getText().toString(), tvTankSize.getText().toString(), tvQuantity);
                                    }
                                    llNoGallons.setVisibility(View.GONE);
                                    llGallons.setVisibility(View.VISIBLE);
                                    if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                        llEstimateCost.setVisibility(View.GONE);
                                    } else {
                                        llEstimateCost.setVisibility(View.VISIBLE);
                                    }
                                    tv_min_value.setVisibility(View.GONE);
                                } else if (checkedId == radioButtonGallon.getId()) {
                                    fuelTank.setReadingValue("gallon");
                                    // When the invoice title is EstimateGallon, gallons mode shows
                                    // the gallons line in place of the cost panel.
                                    if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                        llEstimateCost.setVisibility(View.GONE);
                                        llGallons.setVisibility(View.VISIBLE);
                                    } else {
                                        llEstimateCost.setVisibility(View.VISIBLE);
                                        llGallons.setVisibility(View.GONE);
                                    }

                                    // Setting etGallons to 0 fires the etGallons watcher, which
                                    // reprices the row at 0 in the new mode.
                                    etGallons.setText("0");
                                    etGallons.setSelection(etGallons.getText().length());
                                    tv_Value.setText(context.getResources().getString(R.string.gallons));
                                    llTankReadings.setVisibility(View.GONE);
                                    llNoGallons.setVisibility(View.VISIBLE);
                                    selectedValue = "";
                                    setAdapter(etGallons);
                                    tv_min_value.setVisibility(View.VISIBLE);
                                } else {
                                    // Any other checked id is treated as amount.
                                    fuelTank.setReadingValue("amount");
                                    llGallons.setVisibility(View.VISIBLE);
                                    llEstimateCost.setVisibility(View.GONE);
                                    etGallons.setText("0");
                                    etGallons.setSelection(etGallons.getText().length());
                                    tv_Value.setText(context.getResources().getString(R.string.dollar_amount));
                                    llTankReadings.setVisibility(View.GONE);
                                    llNoGallons.setVisibility(View.VISIBLE);
                                    selectedValue = "";
                                    setAdapterWithEmptyList(etGallons);
                                    tv_min_value.setVisibility(View.GONE);
                                }
                            }
                        });

                        // fuelTankArrayList.get(i) assumes every earlier tank added a row, so the
                        // list index matches i.
                        ivRemoveTankFuel.setTag(fuelTankArrayList.get(i));
                        final int finalI = i;

                        ivRemoveTankFuel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (v.getTag() != null) {
                                    // The row view at the index captured when the row was built is
                                    // removed, along with the tagged tank from the address's list.
                                    cardViewHolder.llTankFuel.removeViewAt(finalI);
                                    FuelTank fuelTank = (FuelTank) v.getTag();
                                    address.getFuelTypesArrayList().remove(fuelTank);
                                    // Unchecking after the last tank reaches clickAddress, but it
                                    // acts only while tanks remain, so with an empty list just the
                                    // box is cleared.
                                    if (address.getFuelTypesArrayList().size() == 0) {
                                        cardViewHolder.cbDeliveryAddress.setChecked(false);
                                    }
                                }

                                // After removal, the child at finalI, if there is one, is the row
                                // that followed the removed one.
                                if(cardViewHolder.llTankFuel.getChildAt(finalI)!=null) {
                                    total = calculateTotal(address, AddressAdapter.this.fuelTank.getReadingValue(), cardViewHolder.llTankFuel, finalI);
                                    ((FuelTank) v.getTag()).setTotal(total);
                                    Log.i("Total-->>", total + "");
                                }
                                // The grand total drops the removed tank, also when it was the last row.
                                setGrandTotal(address);
                                // The full rebind runs onBindViewHolder again, which for a
                                // selected address expands and rebuilds the rows from the
                                // shortened list.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

            // The address keeps only the tanks that got rows; three tanks with one missing from
            // FuelTankDao leave two.
            address.setFuelTypesArrayList(fuelTankArrayList);
            // false makes the next call collapse.
            isHide = false;

        } else {
            // The collapse path uses the fuelTank field, which is still unset when no expand came
            // first. Because all row views are removed first, calculateTotal finds no child and
            // returns 0. That 0 becomes the tank's total before the grand total is summed.
            cardViewHolder.ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.dwable_down));
            cardViewHolder.llTankFuel.removeAllViews();

            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(null);
            // isHide is false here, so collapsing unchecks and deselects the address.
            cardViewHolder.cbDeliveryAddress.setChecked(isHide);
            cardViewHolder.cbDeliveryAddress.setOnCheckedChangeListener(new clickAddress(cardViewHolder, position, address));
            address.setSelected(isHide);

            total = calculateTotal(address, this.fuelTank != null ? this.fuelTank.getReadingValue() : "", cardViewHolder.llTankFuel, selectedPosition);
            if (fuelTank != null)
                fuelTank.setTotal(total);
            Log.i("Total-->>", total + "");
            setGrandTotal(address);

            // true makes the next call expand.
            isHide = true;
            cardViewHolder.tvSelectFuel.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when an entry exceeds the tank limit. It cannot be cancelled, and its OK clears the
     * entry, which fires the etGallons watcher again with empty text.
     */
    private void showAlertDialog(final EditText etGallons) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.enter_less_tank_size)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etGallons.getText().clear();
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * The message is the passed prefix, the minimum and the word gallons, so with minimum 100 it
     * ends in 100 gallons. OK clears the entry, as in showAlertDialog.
     */
    private void showAlertDialogForLessValue(final EditText etGallons, String minValue, String value) {
        new AlertDialog.Builder(context)
                .setMessage(value + " " + minValue + " gallons")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        etGallons.getText().clear();
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Multiplies quantity by unit price, with empty text counting as 0, so 120 and 2.50 give
     * 300.0.
     */
    private String setFuelEstimated(String editTextQuantity, String fuelType) {
        return String.valueOf(Float.parseFloat(TextUtils.isEmpty(editTextQuantity) ? "0.0" : editTextQuantity) * Float.parseFloat(TextUtils.isEmpty(fuelType) ? "0" : fuelType));
    }

    /**
     * Derives the quantity from a gauge label and a size label using only their digits. In tank
     * reading mode on a non-propane fuel, gauge 20% and size 500 give (100-20)*500/100 = 400.0.
     * Nothing happens when the gauge or the fuel name is empty.
     */
    public void setQuantityCost(FuelTank fuelTank, String tankGauge, String fuel, String size, TextView tvQuantity) {
        if (!TextUtils.isEmpty(tankGauge) && tankGauge != null && !TextUtils.isEmpty(fuel) && fuel != null) {
            tankGauge = tankGauge.replaceAll("\\D+", "");
            size = size.replaceAll("\\D+", "");
            float gaugeVal = 0;
            float sizeVal = 0;
            // A label without digits, such as Unknown, counts as gauge 0, which means the full
            // remaining capacity; Less than 10% reads as 10.
            gaugeVal = !TextUtils.isEmpty(tankGauge) ? Float.parseFloat(tankGauge) : 0;
            sizeVal = !TextUtils.isEmpty(size) ? Float.parseFloat(size) : 0;
            String quantity = getEachQuantity(fuel, gaugeVal, sizeVal, fuelTank.getReadingValue());
            // Writing tvQuantity fires its watcher once one is attached, and the watcher prices
            // the new quantity.
            tvQuantity.setText(quantity);

            fuelTank.setQuantity(quantity);
        }
    }

    /**
     * Sums the stored total of each tank of the address, writes the sum to the address and passes
     * it to DeliveryFrag.setTotalGallons. A tank whose row was never priced adds whatever total it
     * already holds.
     */
    private void setGrandTotal(Address address) {
        float tempTotal = 0;

        for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
            tempTotal += address.getFuelTypesArrayList().get(i).getTotal();
            Log.i("Grand total==>", tempTotal + "");
        }
        address.setTotal(tempTotal);
        DeliveryFrag.getInstance().setTotalGallons(address.getTotal());
    }

    /**
     * Checkbox listener for one row. For an address with tanks, the new check state becomes
     * isHide, so checking expands and unchecking collapses, and DeliveryFrag is told the state.
     * For an address without tanks the model is left as it is.
     */
    class clickAddress implements CompoundButton.OnCheckedChangeListener {
        Address address = null;
        int position;
        AddressViewHolder cardViewHolder;

        clickAddress(AddressViewHolder cardViewHolder, int position, Address address) {
            this.cardViewHolder = cardViewHolder;
            this.position = position;
            this.address = address;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (address.getFuelTypesArrayList() != null && address.getFuelTypesArrayList().size() > 0) {
                isHide = isChecked;
                address.setSelected(isHide);
                DeliveryFrag.getInstance().setInDeliveryDetails(isHide, false);
                showFuelViewByExpand(cardViewHolder, position, address);
                setSelectedValue(address, isChecked);
            }
        }
    }

    private void setSelectedValue(Address address, boolean isSelected) {
        address.setSelected(isSelected);
    }

    /**
     * Gives gallons mode a fresh list of six fixed suggestions from 100 to 350. Threshold 1 shows
     * matches after one typed character, so typing 1 offers 100 and 150.
     */
    private void setAdapter(final AppCompatAutoCompleteTextView etGallonsView) {
        gallonSuggestions = new ArrayList<>();
        gallonSuggestions.add("100");
        gallonSuggestions.add("150");
        gallonSuggestions.add("200");
        gallonSuggestions.add("250");
        gallonSuggestions.add("300");
        gallonSuggestions.add("350");

        adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, gallonSuggestions);
        etGallonsView.setThreshold(1);
        etGallonsView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the list object currently in gallonSuggestions. An adapter built earlier by setAdapter may
     * still be backed by that same list.
     */
    private void setAdapterWithEmptyList(final AppCompatAutoCompleteTextView etGallonsView) {
        gallonSuggestions.clear();

        // Amount rows therefore start with no suggestions.
        adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, gallonSuggestions);
        etGallonsView.setThreshold(1);
        etGallonsView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the most that can be ordered, in gallons, as a string. In tank_reading mode gaugeVal
     * is percent full, and propane fills to 80 percent while other fuels fill to 100: gauge 30 on
     * a 250 propane tank gives (80-30)*250/100 = 125.0. In other modes the gauge is ignored, and
     * the limit is 80 percent of the size for propane and the full size otherwise.
     */
    private String getEachQuantity(String fuel, float gaugeVal, float sizeVal, String isReading) {

        float value = 0;
        if (isReading.equalsIgnoreCase("tank_reading")) {
            // Propane is recognised by a lowercase fuel name containing propane. A propane gauge
            // above 80, or another fuel's gauge above 100, gives a negative limit.
            if (fuel != null && !TextUtils.isEmpty(fuel) && fuel.toLowerCase().contains("propane")) {
                value = (80 - gaugeVal) * sizeVal / 100;
            } else {
                value = (100 - gaugeVal) * sizeVal / 100;
            }
        } else {
            if (fuel != null && !TextUtils.isEmpty(fuel) && fuel.toLowerCase().contains("propane")) {
                value = sizeVal * 80 / 100;
            } else {
                value = sizeVal;
            }
        }
        return String.valueOf(value);
    }


    /**
     * Reads one row's amount from its views rather than from the model, using the child at
     * position of the tank container. Amount mode takes the typed dollars and other modes take the
     * estimated cost, each without $, so $428.00 gives 428.0. If there is no child at that index
     * the result is 0.
     */
    private float calculateTotal(Address address, String isReading, LinearLayout linearLayout, int position) {
        float total = 0;

        if (linearLayout.getChildAt(position) != null) {
            TextView tvEstimatedCost = (TextView) linearLayout.getChildAt(position).findViewById(R.id.tv_estimated_cost);
            AppCompatAutoCompleteTextView etGallons = (AppCompatAutoCompleteTextView) linearLayout.getChildAt(position).findViewById(R.id.et_gallons);

            // For amounts the entered value is used, otherwise the estimated cost
            float temptotal = (isReading.equals("amount")) ?
                    (Float.parseFloat(!TextUtils.isEmpty(replace$Sign(etGallons.getText().toString())) ? replace$Sign(etGallons.getText().toString()) : "0.0")) :
                    (Float.parseFloat(!TextUtils.isEmpty(replace$Sign(tvEstimatedCost.getText().toString())) ? replace$Sign(tvEstimatedCost.getText().toString()) : "0.0"));
            total = total + temptotal;
        }
        return total;
    }

    /**
     * Tiered price from a proportional price row, with every field parsed from a string. Below 75
     * gallons it is min price per gallon plus the maximum surcharge; from 75 up to but not
     * including 100, min price plus the minimum surcharge; at exactly 100, min price alone. Above
     * 100 up to 250, the first 100 are at min price and the rest at max price; above 250, every
     * gallon is at steady price. Zero or a negative quantity gives 0.
     */
    private float calculateTotal(float quantity, PropotionalPrice propotionalPrice) {
        float price = 0;
        if (quantity > 0 && quantity < 75) {
            // With min price 2.00 and maximum surcharge 15, 50 gallons gives 100 + 15 = 115.
            price = Float.parseFloat(propotionalPrice.getMinPrice()) * quantity;
            price += Float.parseFloat(propotionalPrice.getMaximumSurcharge());
        } else if (quantity >= 75 && quantity < 100) {
            price = Float.parseFloat(propotionalPrice.getMinPrice()) * quantity;
            price += Float.parseFloat(propotionalPrice.getMinimumSurcharge());
        } else if (quantity == 100) {
            price = Float.parseFloat(propotionalPrice.getMinPrice()) * quantity;
        } else if (quantity > 100 && quantity <= 250) {
            // With min price 2.00 and max price 1.90, 150 gallons gives 200 + 95 = 295.
            price = 100 * Float.parseFloat(propotionalPrice.getMinPrice()) + Float.parseFloat(propotionalPrice.getMaxPrice()) * (quantity - 100);
        } else if (quantity > 250) {
            // 300 gallons at steady price 1.80 gives a flat 540 with no tiering.
            price = Float.parseFloat(propotionalPrice.getSteadyPrice()) * quantity;
        }
        return price;
    }


    /**
     * Removes every $, so $215.00 becomes 215.00 and text without a $ is returned unchanged.
     */
    private String replace$Sign(String data) {
        if (data.contains("$")) {
            return data.replace("$", "");
        }
        return data;
    }

    /**
     * Builds the gauge label list for one row. On first use (sizeTG 0) it seeds eleven labels,
     * stores them as TG_0 to TG_10 and sets sizeTG to 11. After that it reads sizeTG entries back,
     * so labels added through Other carry over to later rows and later launches.
     */
    private void addTankGaugeReading() {
        tankGaugeReadings = new ArrayList<String>();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sEdit = sPrefs.edit();
        int size = sPrefs.getInt("sizeTG", 0);

        if (size == 0) {
            tankGaugeReadings = new ArrayList<String>();
            tankGaugeReadings.add("Out Of Propane");
            tankGaugeReadings.add("Less than 10%");
            tankGaugeReadings.add("20%");
            tankGaugeReadings.add("30%");
            tankGaugeReadings.add("40%");
            tankGaugeReadings.add("50%");
            tankGaugeReadings.add("60%");
            tankGaugeReadings.add("70%");
            tankGaugeReadings.add("More than 70%");
            tankGaugeReadings.add("Unknown");
            tankGaugeReadings.add("Other");
            for (int i = 0; i < tankGaugeReadings.size(); i++) {
                sEdit.putString("TG_" + i, tankGaugeReadings.get(i));
            }
            sEdit.putInt("sizeTG", tankGaugeReadings.size());
            // commit writes synchronously, so the stored list is complete before the method
            // returns.
            sEdit.commit();
        } else {
            tankGaugeReadings = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                tankGaugeReadings.add(sPrefs.getString("TG_" + i, null));
            }
        }
    }

    /**
     * Dialog for a custom gauge label. OK with non-empty text inserts the label before the last
     * entry of this row's spinner list, stores the whole list back under the TG_ keys and sizeTG,
     * and selects the new entry. Empty text leaves the dialog open and unchanged; Cancel just
     * closes it.
     */
    private void getOtherValueInTankGauge(Spinner spGauge) {

        LayoutInflater inflaterDialog = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflaterDialog.inflate(R.layout.dialog_userdefine_name, null);

        final EditText edtTxt = (EditText) dialogView.findViewById(R.id.edtEnterApplianceName);
        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.lblTitle);

        tvTitle.setText("Please fill Tank Gauge:");

        Button setButton = (Button) dialogView.findViewById(R.id.btnOk);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);

        final Dialog builder = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        builder.setContentView(dialogView);
        builder.show();

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherSize = edtTxt.getText().toString().trim();
                if (!otherSize.equalsIgnoreCase("")) {
                    sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    sEdit = sPrefs.edit();
                    int lastSize = sPrefs.getInt("sizeTG", 0);
                    Log.i("sizeTG", String.valueOf(lastSize));
                    // Each row has its own list; the value goes into this row's, through its adapter.
                    ArrayAdapter<String> rowGaugeAdapter = (ArrayAdapter<String>) spGauge.getAdapter();
                    // lastSize is the stored count, so the insert position is right only when this
                    // row's list holds that many labels.
                    if (lastSize != 0) {
                        // Inserting at lastSize - 1 puts the value just before the final label:
                        // with the 11 seeded labels it lands at index 10 and Other moves to index
                        // 11.
                        rowGaugeAdapter.insert(edtTxt.getText().toString(), lastSize - 1);
                    }
                    for (int i = 0; i < rowGaugeAdapter.getCount(); i++) {
                        sEdit.putString("TG_" + i, rowGaugeAdapter.getItem(i));
                        sEdit.putInt("sizeTG", rowGaugeAdapter.getCount());
                        sEdit.commit();
                        sEdit.commit();
                    }
                    int size = sPrefs.getInt("sizeTG", 0);
                    Log.i("sizeTG", String.valueOf(size));
                    rowGaugeAdapter.notifyDataSetChanged();
                    // size - 2 is the inserted value's index, so 12 stored labels select index 10.
                    // The selection fires the spinner listener, which reads the new label's digits
                    // as the gauge, so 45% gives 45.
                    spGauge.setSelection(size - 2);
                    spGauge.setSelection(size - 2);
                    builder.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * Looks up only the views for the adapter's mode, and the other mode's fields stay null. A
     * holder therefore works only with the onBindViewHolder branch for that same mode.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView tvAddress, tvAddressType;
        LinearLayout llAddress, llCheckAddress, llAddressChangeColor, llAddressType;
        CheckBox cbDeliveryAddress;
        LinearLayout llTankFuel;
        RecyclerView rvCylinderList;
        ImageView ivExpand;
        TextView tvSelectFuel;
        View vvView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            // vvView is looked up in both modes, but only the delivery branch colours it.
            vvView = itemView.findViewById(R.id.vv_view);


            if (isCustProfile) {
                tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
                llAddress = (LinearLayout) itemView.findViewById(R.id.ll_address);
                llCheckAddress = (LinearLayout) itemView.findViewById(R.id.ll_check_box_address);
                llAddressChangeColor = (LinearLayout) itemView.findViewById(R.id.ll_address_change_color);
                tvAddressType = (TextView) itemView.findViewById(R.id.tv_address_type);
                llAddressType = (LinearLayout) itemView.findViewById(R.id.ll_address_type);
            } else {
                cbDeliveryAddress = (CheckBox) itemView.findViewById(R.id.cb_select_address);
                llTankFuel = (LinearLayout) itemView.findViewById(R.id.ll_delivery_tank_fuel);
                ivExpand = (ImageView) itemView.findViewById(R.id.iv_expand);
                tvSelectFuel = (TextView) itemView.findViewById(R.id.tv_select_fuel);
                rvCylinderList = (RecyclerView) itemView.findViewById(R.id.rv_cylinder_list);
                // Delivery rows always use the tank container and hide the cylinder list.
                llTankFuel.setVisibility(View.VISIBLE);
                rvCylinderList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    @Override
    public void onSelectedGallons(String gallons, int position) {
    }

    /**
     * Merges an order's repeated address entries in place. Tanks (reference type FuelTank) or
     * cylinders (any other type) are gathered into one map list per address id, each entry is
     * handed its id's list as it stands at that point, and the order keeps only the first Address
     * per id. Entries id 5 with t1 and id 5 with t2 leave the map at 5 -> [t1, t2] and one address
     * 5 in the order.
     */
    private void setAddressUniqueList(OrderDelivery orderDelivery) {
        HashMap<Integer, ArrayList<FuelTank>> map = new HashMap<>();
        HashMap<Integer, ArrayList<TankCylinder>> map1 = new HashMap<>();
        Address address = null;

        ArrayList<Address> addressArrayListUnique = new ArrayList<Address>();

        for (int i = 0; i < orderDelivery.getAddressArrayList().size(); i++) {
            address = orderDelivery.getAddressArrayList().get(i);

            // The reference type is read from the order, so every entry of one order takes the
            // same branch.
            if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank") && address != null && address.getFuelTypesArrayList() != null) {

                /* Add tankFuelList By Address */
                for (FuelTank fuelTank : address.getFuelTypesArrayList()) {
                    // The size 0 test and the containsKey test both start a new list for an id not
                    // yet seen; a known id appends to its existing list.
                    if (map.size() == 0) {
                        ArrayList<FuelTank> fuelTankArrayList = new ArrayList<>();
                        fuelTankArrayList.add(fuelTank);
                        map.put(address.getId(), fuelTankArrayList);
                    } else {
                        if (!map.containsKey(address.getId())) {
                            ArrayList<FuelTank> fuelTankArrayList = new ArrayList<>();
                            fuelTankArrayList.add(fuelTank);
                            map.put(address.getId(), fuelTankArrayList);
                        } else {
                            ArrayList<FuelTank> fuelTankArrayList = map.get(address.getId());
                            fuelTankArrayList.add(fuelTank);
                            map.put(address.getId(), fuelTankArrayList);
                        }
                    }
                }

                address.setFuelTypesArrayList(new ArrayList<FuelTank>());
                address.setFuelTypesArrayList(map.get(address.getId()));

                // Deduplication keeps the first Address object seen for each id. Later entries
                // with that id only add their items to the map list.
                Address existing = getAddressId(addressArrayListUnique, address.getId());
                if (existing == null) {
                    addressArrayListUnique.add(address);
                }
            } else {

                // The cylinder branch groups tank cylinders by address id in the same way as the
                // tank branch above.
                for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                    if (map1.size() == 0) {
                        ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<>();
                        tankCylinderArrayList.add(tankCylinder);
                        map1.put(address.getId(), tankCylinderArrayList);
                    } else {
                        if (!map1.containsKey(address.getId())) {
                            ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<>();
                            tankCylinderArrayList.add(tankCylinder);
                            map1.put(address.getId(), tankCylinderArrayList);
                        } else {

                            ArrayList<TankCylinder> tankCylinderArrayList = map1.get(address.getId());
                            tankCylinderArrayList.add(tankCylinder);
                            map1.put(address.getId(), tankCylinderArrayList);
                        }
                    }
                }
                address.setTankCylinderArrayList(new ArrayList<TankCylinder>());
                address.setTankCylinderArrayList(map1.get(address.getId()));

                Address existing = getAddressId(addressArrayListUnique, address.getId());
                if (existing == null) {
                    addressArrayListUnique.add(address);
                }
            }
        }
        orderDelivery.setAddressArrayList(addressArrayListUnique);
    }

    /**
     * Linear search by id that returns the first match, or null when there is none. id.intValue()
     * makes the test compare values rather than Integer identity.
     */
    private Address getAddressId(ArrayList<Address> addressArrayList, Integer id) {
        for (Address address : addressArrayList) {
            if (address.getId() == id.intValue())
                return address;
        }
        return null;
    }
}
