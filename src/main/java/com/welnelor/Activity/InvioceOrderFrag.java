/*
 * Shows an invoice or estimate preview for a delivery order that arrives as JSON in the fragment
 * arguments. onCreateView inflates the layout once, decodes the OrderDelivery and calls
 * initVariables, which binds the views and then calls setDataOnUi and setTitle. setDataOnUi merges
 * addresses that share an id, draws one row per address with its tanks or cylinders, and adds each
 * line's dollars, or gallons in estimate mode, to the totalCost field. It then adds delivery fees,
 * taxes, other fees, the special discount and any coupon, and writes the totals. The pricing
 * helpers calculateTotal, calculateGallons and setQuantityCost turn gauge readings, tank sizes and
 * amounts into gallons or cost.
 */
package com.welnelor.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.PropotionalPriceDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.PropotionalPrice;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Utils;
import com.welnelor.myexpressoil.R;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class InvioceOrderFrag extends Fragment {
    private View view;
    /**
     * Set in onCreateView and returned by getInstance. It stays null until the first view of an
     * instance has been created.
     */
    private static InvioceOrderFrag instance;
    private SharedPreferences pref;
    private SharedPreferences sPrefs;
    private SharedPreferences.Editor sEdit;
    private LinearLayout ll_state, ll_city, ll_county, ll_sales, ll_special_discount, llDiscount, llMain, llCostTotal, layout_Balancedue,
            llTotal, llOtherFee, llCompassPreview, llCouponCode;
    private TextView tvFullName, tvEmail, tvPhone, tvPaymentType, tvDeliveryFee,
            tvSalesTax, tvCountyTax, tvStateTax, tvCityTax, tvTotal, tvNotes, tvBalanceDue, tvBillStreet,
            tvDeliveryAccountNo, tvTotalCost, tvCostName, tvDiscount, tvCouponCode, tvDiscountType, tv_special_discount,
            tv_special_discount_type, tvDeliveryDay, tvFillPipeInfo, tvTankLocation, tvTankType;
    private FuelTypeDao fuelTypeDao;
    private OrderDelivery orderDelivery;
    /**
     * Running sum of the line items. It holds dollars for an invoice, but gallons when
     * invoice_title is "EstimateGallon". It is never reset, and it only stays correct because
     * setDataOnUi runs once per cached view.
     */
    private Float totalCost = 0F;
    /**
     * Pricing mode read from preferences: "propotional_price" uses the tiered calculateTotal, and
     * "range_price" uses a price looked up by quantity or amount. Any other value leaves
     * gallon-based line costs at 0.
     */
    private String fuelPriceSelection;
    private String deliveryFee, smallDeliveryFee, largeDeliveryFee;
    private String convertedString;
    private TextView tv_title;
    private String invoice_title;
    /**
     * discountPerGallons comes from the stored customer and appears only in the special discount
     * label. specialDiscountValue is the order's special discount, later reduced to its positive
     * amount.
     */
    private float discountPerGallons, specialDiscountValue;
    /**
     * Tank or cylinder type from preferences, used whenever the order's getReferenceType() is
     * null.
     */
    private String fuelTankCylinder;

    /**
     * Registers this fragment with the host activity on every resume and stores 8 in the shared
     * Constants.CURRENT_FRAGMENT field.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 8;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * The view is cached in a field. If the fragment's view is created again, the same hierarchy
     * is returned without being re-inflated or re-filled, so totals are not added a second time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.activity_invioce_order_frag, container, false);
            instance = this;
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sEdit = sPrefs.edit();
            // These preferences are read before initVariables because setDataOnUi chooses between
            // pricing modes and between tank and cylinder drawing with them.
            fuelPriceSelection = sPrefs.getString("fuel_price_enabled_", "");
            fuelTankCylinder = sPrefs.getString("fuelCylindeTank_", "");
            // getArguments

            Bundle b = getArguments();
            if (b != null) {
                Gson gson = new Gson();
                // The order is decoded from the JSON string stored under Utils.DELIVERY_DATA.
                // initVariables reads invoice_title from this object, so the fragment has to be
                // created with that argument.
                orderDelivery = gson.fromJson(b.getString(Utils.DELIVERY_DATA), OrderDelivery.class);
            }
            initVariables(view);
        }
        return view;
    }

    /**
     * Runs after setDataOnUi. It first makes the cost, total and balance rows visible, then hides
     * them again for an estimate, because an estimate has no money totals.
     */
    private void setTitle() {
        llCostTotal.setVisibility(View.VISIBLE);
        llTotal.setVisibility(View.VISIBLE);
        layout_Balancedue.setVisibility(View.VISIBLE);
        tvCostName.setText(getContext().getResources().getString(R.string.cos));
        // An empty title shows "Invoice", "EstimateGallon" shows "Estimate", and any other value
        // is shown as it is.
        if (TextUtils.isEmpty(invoice_title)) {
            tv_title.setText("Invoice");
        } else if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
            tv_title.setText("Estimate");
            tvCostName.setText(getContext().getResources().getString(R.string.estimate_gallons));
            llCostTotal.setVisibility(View.GONE);
            llTotal.setVisibility(View.GONE);
            layout_Balancedue.setVisibility(View.GONE);
            // In an estimate, the discount amount view is hidden for percentage coupons and shown
            // otherwise.
            if (orderDelivery.getAmount().equalsIgnoreCase("percentage")) {
                tvDiscount.setVisibility(View.GONE);
            } else {
                tvDiscount.setVisibility(View.VISIBLE);
            }

        } else {
            tv_title.setText(invoice_title);
        }
    }

    /**
     * Returns the last instance whose view was created, or null if none has been.
     */
    public static InvioceOrderFrag getInstance() {
        return instance;
    }

    /**
     * Binds every view first, because setDataOnUi writes to these fields. The flag, fee and title
     * reads come before setDataOnUi for the same reason.
     */
    private void initVariables(View view) {
        tvFullName = (TextView) view.findViewById(R.id.tv_full_name);
        tvEmail = (TextView) view.findViewById(R.id.tv_email_address);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvBillStreet = (TextView) view.findViewById(R.id.tv_Street_address_billing);
        tvPaymentType = (TextView) view.findViewById(R.id.tv_payment_type);
        tvDeliveryFee = (TextView) view.findViewById(R.id.tv_delivery_fee);
        tvSalesTax = (TextView) view.findViewById(R.id.tv_sales_tax);
        tvCountyTax = (TextView) view.findViewById(R.id.tv_county_tax);
        tvStateTax = (TextView) view.findViewById(R.id.tv_state_tax);
        tvCityTax = (TextView) view.findViewById(R.id.tv_city_tax);
        tvTotal = (TextView) view.findViewById(R.id.tv_total_amount);
        tvNotes = (TextView) view.findViewById(R.id.tv_notes);
        tvBalanceDue = (TextView) view.findViewById(R.id.tv_balance_due);
        tvDeliveryAccountNo = (TextView) view.findViewById(R.id.tv_account_number);
        llMain = (LinearLayout) view.findViewById(R.id.ll_fuel_from_address);
        tvTotalCost = (TextView) view.findViewById(R.id.tv_total_cost);
        llCostTotal = (LinearLayout) view.findViewById(R.id.ll_cost_payment);
        tvCostName = (TextView) view.findViewById(R.id.tv_cost_name);
        layout_Balancedue = (LinearLayout) view.findViewById(R.id.layout_Balancedue);
        tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        llDiscount = (LinearLayout) view.findViewById(R.id.ll_discount);
        tvCouponCode = (TextView) view.findViewById(R.id.tv_coupon_code);
        tv_special_discount = (TextView) view.findViewById(R.id.tv_special_discount);
        tv_special_discount_type = (TextView) view.findViewById(R.id.tv_special_discount_type);
        llCouponCode = (LinearLayout) view.findViewById(R.id.ll_couon_code);
        ll_special_discount = (LinearLayout) view.findViewById(R.id.ll_special_discount);
        llTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        tvDiscountType = (TextView) view.findViewById(R.id.tv_discount_type);
        ll_sales = (LinearLayout) view.findViewById(R.id.ll_sales);
        ll_county = (LinearLayout) view.findViewById(R.id.ll_county);
        ll_state = (LinearLayout) view.findViewById(R.id.ll_state);
        ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
        llOtherFee = (LinearLayout) view.findViewById(R.id.ll_other_fee);
        llCompassPreview = (LinearLayout) view.findViewById(R.id.ll_compass_preview);
        tvDeliveryDay = (TextView) view.findViewById(R.id.tv_delivery_day);
        tvFillPipeInfo = (TextView) view.findViewById(R.id.tv_pipe_info);
        tvTankLocation = (TextView) view.findViewById(R.id.tv_fill_location);
        tvTankType = (TextView) view.findViewById(R.id.tv_tank_type);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = pref.edit();
        // The compass_package resource is compared with this package id. When they match, the
        // extra preview block, the per-gallon price column and the short "gal" labels are used
        // across the screen.
        if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
            llCompassPreview.setVisibility(View.VISIBLE);
        } else {
            llCompassPreview.setVisibility(View.GONE);
        }
        // An empty delivery fee adds 0 per fuel later. The cylinder fees default to "0.0" so that
        // Float.parseFloat always gets a number.
        deliveryFee = pref.getString("deliveryFee_", "");
        smallDeliveryFee = pref.getString("smallcylinderdeliveryFee_", "0.0");
        largeDeliveryFee = pref.getString("largecylinderdeliveryFee_", "0.0");
        Log.e("value", "==small==>" + smallDeliveryFee);
        Log.e("value", "==large==>" + largeDeliveryFee);
        fuelTypeDao = new FuelTypeDao(getActivity());
        // Read before setDataOnUi, because every line item branches on whether this is
        // "EstimateGallon".
        invoice_title = orderDelivery.getInvoice_title();
        setDataOnUi();
        setTitle();
    }

    /**
     * Fills the screen in this order: contact details, discounts, one row per merged address with
     * its line items, delivery fees, taxes, other fees, subtotal, grand total and finally the
     * coupon. Each later step reads values that earlier steps have accumulated.
     */
    private void setDataOnUi() {
        tvFullName.setText(orderDelivery.getUserName());
        tvEmail.setText(orderDelivery.getUserEmail());
        String number = orderDelivery.getPhone();
        // Numbers longer than six characters that have no dash get dashes after the third and
        // sixth characters. For example, "1234567890" becomes "123-456-7890", while a number that
        // already has a dash is shown as it is.
        if (!orderDelivery.getPhone().contains("-") && orderDelivery.getPhone().length() > 6) {
            number = orderDelivery.getPhone().substring(0, 3) + "-" + orderDelivery.getPhone().substring(3, 6) + "-" + orderDelivery.getPhone().substring(6, orderDelivery.getPhone().length());
        }
        tvPhone.setText(number);
        CustomerDao customerDao = new CustomerDao(getActivity());
        Customer customer = customerDao.getCustomer();
        // The per-gallon customer discount stays 0 when no customer is stored, or when its value
        // is empty or exactly "0.0".
        if (customer != null && !TextUtils.isEmpty(customer.getDiscount()) && !customer.getDiscount().equalsIgnoreCase("0.0")) {
            discountPerGallons = Float.parseFloat(customer.getDiscount());
        }
        String reference = "";
        if (orderDelivery.getReferenceType() != null) {
            reference = orderDelivery.getReferenceType();
        } else {
            reference = fuelTankCylinder;
        }
        // The special discount row appears only for a non-zero discount on an order that is not
        // "CylinderTank". Otherwise specialDiscountValue stays 0 and nothing is subtracted.
        if (orderDelivery.getSpecialDiscount() != null && !orderDelivery.getSpecialDiscount().equalsIgnoreCase("0.0")) {
            if (reference.equalsIgnoreCase("CylinderTank")) {
                ll_special_discount.setVisibility(View.GONE);
            } else {
                ll_special_discount.setVisibility(View.VISIBLE);
                specialDiscountValue = Float.parseFloat(orderDelivery.getSpecialDiscount());
            }
        } else {
            ll_special_discount.setVisibility(View.GONE);
        }
        // setup delivery day,pipe info,tank location side,inside or outside tank
        tvDeliveryDay.setText(orderDelivery.getDeliveryDay());
        tvFillPipeInfo.setText(orderDelivery.getTankPipeInfo());
        tvTankLocation.setText(orderDelivery.getTankFillLocation());
        tvTankType.setText(orderDelivery.getTankType());

        tvNotes.setText(orderDelivery.getOrderNote());
        Log.e("Address", "address====" + orderDelivery.getBillingStreetAddress());
        tvBillStreet.setText(orderDelivery.getBillingStreetAddress() + ", " + orderDelivery.getBillingCity() + ", " + orderDelivery.getBillingState() + ", " +
                orderDelivery.getBillingZip());
        tvDeliveryAccountNo.setText((customer != null) ? customer.getAccountNumber() : "");
        tvPaymentType.setText(orderDelivery.getPaymentType());
        // llMain is cleared so that child index i lines up with address index i in the loop below.
        if (llMain.getChildCount() > 0) {
            llMain.removeAllViews();
        }
        // remove duplicate address form list
        setAddressUniqueList();
        // Holds the cylinder delivery fees for each address. The per-fuel tank fees are added
        // after the loop.
        Float deliverFeeValue = 0.0F;
        // Collects the distinct fuel names of each tank address. Names are de-duplicated within an
        // address but not across addresses, so each entry later adds one delivery fee.
        ArrayList<String> finalfuel = new ArrayList<>();
        for (int i = 0; i < orderDelivery.getAddressArrayList().size(); i++) {
            ArrayList<String> fuelList = new ArrayList<>();
            Address address = orderDelivery.getAddressArrayList().get(i);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent and then added, so getChildAt(i) below finds
            // the row that was just added.
            View row = inflater.inflate(R.layout.preview_fuel_tank_from_address, null, false);
            llMain.addView(row);
            TextView tvDeliveryAddress = (TextView) llMain.getChildAt(i).findViewById(R.id.tv_delivery_address);
            TextView tvPreviewAddress = (TextView) llMain.getChildAt(i).findViewById(R.id.tv_preview_address);
            TextView tvCostGauge = (TextView) llMain.getChildAt(i).findViewById(R.id.tv_cost_gauge);
            LinearLayout llTankFuel = (LinearLayout) llMain.getChildAt(i).findViewById(R.id.ll_preview_tank_fuel);
            TextView tvGal = (TextView) llMain.getChildAt(i).findViewById(R.id.tv_gal);
            TextView tvPpg = (TextView) llMain.getChildAt(i).findViewById(R.id.tv_ppg);
            LinearLayout llFuelPreview = (LinearLayout) llMain.getChildAt(i).findViewById(R.id.ll_fuel_preview);
            LinearLayout llCylinderPreview = (LinearLayout) llMain.getChildAt(i).findViewById(R.id.ll_cylinder_preview);
            TextView tvHeaderPrice = (TextView) llMain.getChildAt(i).findViewById(R.id.tv_header_price);
            LinearLayout ll_address_type = (LinearLayout) llMain.getChildAt(i).findViewById(R.id.ll_address_type);
            TextView tv_address_type = (TextView) llMain.getChildAt(i).findViewById(R.id.tv_address_type);
            // The address type row is hidden when the type is empty or is the literal text "null".
            if (!TextUtils.isEmpty(address.getAddressType()) && !address.getAddressType().equalsIgnoreCase("null")) {
                ll_address_type.setVisibility(View.VISIBLE);
            } else {
                ll_address_type.setVisibility(View.GONE);
            }
            tv_address_type.setText(" " + address.getAddressType());
            if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
                tvGal.setText(getString(R.string.gal));
            } else {
                tvGal.setText(getString(R.string.gallons));
            }
            tvDeliveryAddress.setText("Delivery Address " + (i + 1) + ":");
            if (address == null) {
                // if address not match then skip the view
            } else {
                tvPreviewAddress.setText(Utils.getAddress(address));
                String type = "";
                if (orderDelivery.getReferenceType() != null) {
                    type = orderDelivery.getReferenceType();
                } else {
                    type = fuelTankCylinder;
                }
                // "CylinderTank" draws sized cylinders with a quantity and price. Any other type
                // draws fuel tanks with gallons and cost.
                if (type.equalsIgnoreCase("CylinderTank")) {
                    llCylinderPreview.setVisibility(View.VISIBLE);
                    llFuelPreview.setVisibility(View.GONE);
                    // In an estimate, the price header is hidden, and the per-cylinder price is
                    // hidden further down.
                    if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                        tvHeaderPrice.setVisibility(View.GONE);
                    } else {
                        tvHeaderPrice.setVisibility(View.VISIBLE);
                    }
                    ArrayList<TankCylinder> tankCylinders = new ArrayList<>();
                    if (llTankFuel.getChildCount() > 0) {
                        llTankFuel.removeAllViews();
                    }
                    // Largest numeric cylinder size at this address. It starts at 0 for each
                    // address and decides between the small and large delivery fee.
                    Float cylinderValue = 0.0F;
                    if (address.getTankCylinderArrayList() != null) {
                        // Keeps only cylinders that have a size and a quantity above 0. An empty
                        // quantity counts as 0, so that cylinder is dropped.
                        for (int j = 0; j < address.getTankCylinderArrayList().size(); j++) {
                            if (!TextUtils.isEmpty(address.getTankCylinderArrayList().get(j).getTankSize())) {
                                float val = Float.parseFloat(!TextUtils.isEmpty(address.getTankCylinderArrayList().get(j).getQuantity()) ? address.getTankCylinderArrayList().get(j).getQuantity() : "0");
                                if (val > 0) {
                                    tankCylinders.add(address.getTankCylinderArrayList().get(j));
                                }
                            }

                        }
                        Collections.sort(tankCylinders, new Comparator<TankCylinder>() {
                            @Override
                            public int compare(TankCylinder tankCylinder1, TankCylinder tankCylinder2) {
                                // Sorts cylinders by size, smallest first. Everything except
                                // digits and dots is removed before Float.valueOf, so "20 lb"
                                // sorts as 20 and "7.5 lb" as 7.5.
                                return Float.valueOf(tankCylinder1.getTankSize().replaceAll("[^\\d.]", "")).compareTo(Float.valueOf(tankCylinder2.getTankSize().replaceAll("[^\\d.]", "")));
                            }
                        });
                        // Rows are added in sorted order to a cleared llTankFuel. Every kept
                        // cylinder has a size, so child j is the row for cylinder j.
                        for (int j = 0; j < tankCylinders.size(); j++) {
                            if (!TextUtils.isEmpty(tankCylinders.get(j).getTankSize())) {
                                LayoutInflater inflater1 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View cylinderView = inflater1.inflate(R.layout.cylinder_value_preview_address, null, false);
                                llTankFuel.addView(cylinderView);
                                TextView tvTankSize = (TextView) llTankFuel.getChildAt(j).findViewById(R.id.tv_tank_size);
                                TextView tvPrice = (TextView) llTankFuel.getChildAt(j).findViewById(R.id.tv_price);
                                TextView tvCost = (TextView) llTankFuel.getChildAt(j).findViewById(R.id.tv_cost);
                                TextView tvCostTotal = (TextView) llTankFuel.getChildAt(j).findViewById(R.id.tv_cost_total);
                                if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                    tvPrice.setVisibility(View.GONE);
                                } else {
                                    tvPrice.setVisibility(View.VISIBLE);
                                }

                                TankCylinder tankCylinder = tankCylinders.get(j);
                                tvTankSize.setText(!TextUtils.isEmpty(tankCylinder.getTankSize()) ? tankCylinder.getTankSize() : "");
                                tvPrice.setText(Utils.convert2DecimalPlace(Float.parseFloat(
                                        !TextUtils.isEmpty(tankCylinder.getFuelTypePrice()) ? tankCylinder.getFuelTypePrice() : "0"
                                )));
                                // A whole quantity such as "2" is shown as it is, and a decimal
                                // one such as "2.5" goes through convert2DecimalPlace.
                                tvCost.setText((tankCylinder.getQuantity().contains(".")) ? Utils.convert2DecimalPlace(Float.parseFloat(tankCylinder.getQuantity())) : tankCylinder.getQuantity());
                                if (Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getTankSize()) ? tankCylinder.getTankSize().replaceAll("[^\\d.]", "") : "0") > cylinderValue) {
                                    cylinderValue = Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getTankSize()) ? tankCylinder.getTankSize().replaceAll("[^\\d.]", "") : "0");
                                }
                                // Line cost is price times quantity. For example, 3 cylinders at
                                // 18.50 give 55.50, and a missing price counts as 0.
                                float costPrice = Float.parseFloat(!TextUtils.isEmpty(tankCylinder.getFuelTypePrice()) ? tankCylinder.getFuelTypePrice() : "0");
                                float quantity = Float.parseFloat(tankCylinder.getQuantity());
                                float cylinderCost = costPrice * quantity;
                                tvCostTotal.setText(Utils.convert2DecimalPlace(cylinderCost));
                                totalCost = totalCost + cylinderCost;
                            }
                        }

                        float smallFee = Float.parseFloat(smallDeliveryFee);
                        float largeFee = Float.parseFloat(largeDeliveryFee);
                        float deliveryFeecyclinder = 0.0F;
                        // Sizes up to 20 take the small fee, and anything larger takes the large
                        // fee. For example, cylinders "20 lb" and "40 lb" give a largest size of
                        // 40, so the large fee applies. An address with no kept cylinders still
                        // has a largest size of 0 and adds the small fee.
                        if (cylinderValue <= 20) {
                            deliveryFeecyclinder = smallFee;
                        } else {
                            deliveryFeecyclinder = largeFee;
                        }
                        // One cylinder fee is added per address, and the fees of all addresses add
                        // up.
                        deliverFeeValue = deliverFeeValue + deliveryFeecyclinder;
                        Log.e("value", "=deliveryFees=>" + deliverFeeValue);

                    }
                } else {
                    llCylinderPreview.setVisibility(View.GONE);
                    llFuelPreview.setVisibility(View.VISIBLE);
                    if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
                        tvPpg.setVisibility(View.VISIBLE);
                    } else {
                        tvPpg.setVisibility(View.GONE);
                    }
                    if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                        tvCostGauge.setText(getContext().getResources().getString(R.string.Estimate_gallon));
                        tvGal.setVisibility(View.GONE);
                    } else {
                        if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
                            tvCostGauge.setText(getContext().getResources().getString(R.string.sub_total));
                        } else {
                            tvCostGauge.setText(getContext().getResources().getString(R.string.cost));
                        }
                        tvGal.setVisibility(View.VISIBLE);
                    }
                    if (llTankFuel.getChildCount() > 0) {
                        llTankFuel.removeAllViews();
                    }
                    // One row per fuel tank. Name and price come from the order line when present,
                    // and otherwise from the stored fuel type found by its id.
                    if (address.getFuelTypesArrayList() != null) {
                        for (int j = 0; j < address.getFuelTypesArrayList().size(); j++) {
                            LayoutInflater inflater1 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View addLayout = inflater1.inflate(R.layout.preview_tank_fuel_gauge, null, false);
                            llTankFuel.addView(addLayout);
                            TextView tvFuelName = (TextView) llTankFuel.getChildAt(j).findViewById(R.id.tv_fuelName);
                            TextView tvTankGauge = (TextView) llTankFuel.getChildAt(j).findViewById(R.id.tv_tank_gauage);
                            TextView tvTankSize = (TextView) llTankFuel.getChildAt(j).findViewById(R.id.tv_tank_size);
                            TextView tvCost = (TextView) llTankFuel.getChildAt(j).findViewById(R.id.tv_cost);
                            TextView tv_value_ppg = (TextView) llTankFuel.getChildAt(j).findViewById(R.id.tv_value_ppg);
                            /* fetch fuel name form order preview if null then it will fetch form main fuel price data*/
                            FuelTypes fuelTypes = fuelTypeDao.getFuelTypes(address.getFuelTypesArrayList().get(j).getFuelTypeId());
                            String fuelName = "";
                            if (address.getFuelTypesArrayList().get(j).getFuelTypeName() != null) {
                                fuelName = address.getFuelTypesArrayList().get(j).getFuelTypeName();
                            } else {
                                fuelName = fuelTypes.getName();
                            }
                            tvFuelName.setText(fuelName);
                            FuelTank fuelTank = address.getFuelTypesArrayList().get(j);
                            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                tvCost.setVisibility(View.GONE);
                            } else {
                                tvCost.setVisibility(View.VISIBLE);
                            }
                            // getReadingValue() tells how the customer ordered: "tank_reading" is
                            // a gauge percentage, "amount" is a dollar figure, and anything else
                            // is taken as gallons.
                            String tankReadingValue = address.getFuelTypesArrayList().get(j).getTankGauge();
                            String tankSizeValue = address.getFuelTypesArrayList().get(j).getTankSize();
                            String fillOptionValue = address.getFuelTypesArrayList().get(j).getReadingValue();
                            String fuelPrice = "";
                            String gallonValue = "";
                            String amount = "";
                            // fetch fuel price form order preview if null then it will fetch form main fuel price data
                            if (address.getFuelTypesArrayList().get(j).getFuelTypePrice() != null) {
                                fuelPrice = address.getFuelTypesArrayList().get(j).getFuelTypePrice();
                            } else {
                                fuelPrice = fuelTypes.getPrice();
                            }
                            // check reading value gallon,tank percentage field or amount
                            if (fillOptionValue.equalsIgnoreCase("tank_reading")) {
                                Float value = calculateGallons(tankReadingValue, tankSizeValue, tvFuelName.getText().toString(), fuelPrice);
                                gallonValue = String.valueOf(value);
                            } else if (fillOptionValue.equalsIgnoreCase("amount")) {
                                amount = address.getFuelTypesArrayList().get(j).getEstimateCost();
                            } else {
                                gallonValue = tankReadingValue.replaceAll("[^\\d.]", "");
                            }
                            float cost = 0.0F;
                            // if reading value is gallon and tank percentage convert gallon value into cost,estimate gallon cost
                            if (fillOptionValue.equalsIgnoreCase("gallon") || fillOptionValue.equalsIgnoreCase("tank_reading")) {
                                // Gallons are priced with the proportional tiers when that mode
                                // has a record for this fuel. Range mode uses the tier's price per
                                // gallon for that quantity. Either mode falls back to gallons
                                // times the line's fuel price when no record is found.
                                if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                    PropotionalPriceDao propotionalPriceDao = new PropotionalPriceDao(getActivity());
                                    PropotionalPrice propotionalPrice = propotionalPriceDao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
                                    if (propotionalPrice != null) {
                                        float gal = Float.parseFloat(!TextUtils.isEmpty(gallonValue) ? gallonValue : "0.0");
                                        cost = calculateTotal(gal, propotionalPrice);
                                    } else {
                                        Float gal = Float.parseFloat(!TextUtils.isEmpty(gallonValue) ? gallonValue : "0.0");
                                        cost = gal * Float.parseFloat(fuelPrice);
                                    }
                                } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                    RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(getActivity());
                                    RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByQuantity(fuelTypes != null ? fuelTypes.getId() : 0, Float.parseFloat(
                                            !TextUtils.isEmpty(gallonValue) ? gallonValue : "0.0"));
                                    if (rangeFuelPrice != null) {
                                        cost = Float.parseFloat(rangeFuelPrice.getPpg()) * Float.parseFloat(gallonValue);
                                    } else {
                                        Float gal = Float.parseFloat(!TextUtils.isEmpty(gallonValue) ? gallonValue : "0.0");
                                        cost = gal * Float.parseFloat(fuelPrice);
                                    }
                                }
                                // The first per-gallon figure is cost divided by gallons. For
                                // these lines it is replaced further down by the unrounded
                                // costPerGallon.
                                if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
                                    Float value = cost / Float.parseFloat(!TextUtils.isEmpty(gallonValue) ? gallonValue : "0.0");
                                    tv_value_ppg.setText("" + Utils.roundOffTwoDecimalPlaces(value));
                                }
                                // Gallons are cut to a whole number before formatting, so 192.5 is
                                // shown as 192.
                                tvTankGauge.setText(!TextUtils.isEmpty(gallonValue) ? ("" + Utils.convert2DecimalPlace((int) Float.parseFloat(gallonValue))) : "0.0");
                                // An estimate adds gallons to totalCost instead of dollars. Gallon
                                // orders use the digits and dots of the gauge field, and gauge
                                // readings are recalculated with setQuantityCost from the gauge
                                // and tank size.
                                if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                    if (address.getFuelTypesArrayList().get(j).getReadingValue().equalsIgnoreCase("gallon")) {
                                        String estimateGallon = fuelTank.getTankGauge().replaceAll("[^\\d.]", "");
                                        tvCost.setText(fuelTank.getTankGauge() != null ? (Utils.convert2DecimalPlace(Float.parseFloat(estimateGallon)) + " gal.") : "0 gal.");
                                        totalCost = totalCost + Float.parseFloat(estimateGallon != null ? estimateGallon : "0");
                                    } else {
                                        String finalGallon = setQuantityCost(fuelTank, fuelTank.getTankGauge().toString(), fuelName, fuelTank.getTankSize().toLowerCase());
                                        tvCost.setText((finalGallon.length() > 0) ? (Utils.convert2DecimalPlace(Float.parseFloat(finalGallon)) + " gal.") : "0 gal.");
                                        totalCost = totalCost + Float.parseFloat((finalGallon.length() > 0) ? finalGallon : "0");
                                    }


                                } else {
                                    // An invoice shows the computed cost and adds it to the dollar
                                    // subtotal.
                                    tvCost.setText(Utils.convert2DecimalPlace(cost));
                                    totalCost = totalCost + Float.parseFloat("" + cost);
                                }

                            } else {
                                // if reading value is amount then convert cost into gallon value like reverse formula of  cost into gallon calculation
                                float gallons = 0.0F;
                                // An amount line runs the pricing backwards and divides dollars by
                                // a price per gallon. For example, 100.00 at 3.00 gives 33.33
                                // gallons, and an empty amount gives 0.
                                if (fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                                    PropotionalPriceDao propotionalPriceDao = new PropotionalPriceDao(getActivity());
                                    PropotionalPrice propotionalPrice = propotionalPriceDao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
                                    if (propotionalPrice != null) {
                                        // As on the order screen, dollars become gallons at the
                                        // flat fuel price; the tiers price gallons, not dollars.
                                        float gal = Float.parseFloat(!TextUtils.isEmpty(amount) ? amount : "0.0");
                                        gallons = gal / Float.parseFloat(fuelPrice);
                                    } else {
                                        Float amt, price;
                                        amt = Float.parseFloat(!TextUtils.isEmpty(amount) ? amount : "0.0");
                                        price = Float.parseFloat(fuelPrice);
                                        gallons = amt / price;
                                    }
                                } else if (fuelPriceSelection.equalsIgnoreCase("range_price")) {
                                    RangeFuelPriceDao rangeFuelPriceDao = new RangeFuelPriceDao(getActivity());
                                    // Range mode finds its tier by the dollar amount, not by
                                    // gallons.
                                    RangeFuelPrice rangeFuelPrice = rangeFuelPriceDao.getRangePriceByAmount(fuelTypes != null ? fuelTypes.getId() : 0, Float.parseFloat(
                                            !TextUtils.isEmpty(amount) ? amount : "0.0"));
                                    if (rangeFuelPrice != null) {
                                        Float amt, price;
                                        amt = Float.parseFloat(amount);
                                        price = Float.parseFloat(rangeFuelPrice.getPpg());
                                        gallons = amt / price;
                                    } else {
                                        Float amt, price;
                                        amt = Float.parseFloat(!TextUtils.isEmpty(amount) ? amount : "0.0");
                                        price = Float.parseFloat(fuelPrice);
                                        gallons = amt / price;
                                    }
                                }
                                // This per-gallon price divides the amount by the truncated
                                // gallons. For example, 100 / 33 gives 3.03.
                                if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
                                    tv_value_ppg.setText("" + Utils.roundOffTwoDecimalPlaces(Float.parseFloat(amount) / (int) gallons));
                                }
                                tvTankGauge.setText(!TextUtils.isEmpty("" + gallons) ? ("" + Utils.convert2DecimalPlace((int) gallons)) : "0");
                                // An estimate shows and adds the truncated gallons. An invoice
                                // shows the entered amount and adds it as dollars.
                                if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                                    if (address.getFuelTypesArrayList().get(j).getReadingValue().equalsIgnoreCase("gallon")) {
                                        String estimateGallon = fuelTank.getTankGauge().replaceAll("[^\\d.]", "");
                                        tvCost.setText(fuelTank.getTankGauge() != null ? (Utils.convert2DecimalPlace(Float.parseFloat(estimateGallon)) + " gal.") : "0 gal.");
                                        totalCost = totalCost + Float.parseFloat(estimateGallon != null ? estimateGallon : "0");
                                    } else {
                                        tvCost.setText(gallons > 0 ? (Utils.convert2DecimalPlace((int) gallons) + " gal.") : "0 gal.");
                                        totalCost = totalCost + Float.parseFloat(Utils.convert2DecimalPlace((int) gallons));
                                    }
                                } else {
                                    tvCost.setText("" + amount);
                                    totalCost = totalCost + Float.parseFloat("" + amount);
                                }

                            }
                            /* if it is gallon based then it will check if fuel name not same then it will not set delivery fee*/
                            gallonValue = !TextUtils.isEmpty(gallonValue) ? gallonValue : "0.0";
                            Float costPerGallon = cost / Float.parseFloat(gallonValue);
                            tvTankSize.setText(fuelTank.getTankSize());
                            if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
                                tv_value_ppg.setVisibility(View.VISIBLE);
                                // An amount line has no cost or gallons here; its price per
                                // gallon was shown above.
                                if (!fillOptionValue.equalsIgnoreCase("amount"))
                                    tv_value_ppg.setText(Utils.convert2DecimalPlace(costPerGallon));
                            }

                            fuelList.add(fuelName);
                        }
                    }

                    // Duplicate fuel names at one address collapse to one. For example, two oil
                    // tanks at one address add one fee, while oil and propane at one address add
                    // two.
                    HashSet<String> fuelSetList = new HashSet<String>(fuelList);
                    finalfuel.addAll(new ArrayList<String>(fuelSetList));

                }

            }
        }
        // if multiple fuel name does't match then add delivery fee
        for (int f = 0; f < finalfuel.size(); f++) {
            System.out.println("final_fuel===>" + finalfuel.size());
            deliverFeeValue = deliverFeeValue + (deliveryFee.length() > 0 ? Float.parseFloat(deliveryFee.replace("$", "")) : 0.0F);
        }
        tvDeliveryFee.setText("$" + Utils.convert2DecimalPlace(deliverFeeValue));
        // Tax rows start hidden and are shown only for a positive value.
        ll_sales.setVisibility(View.GONE);
        ll_county.setVisibility(View.GONE);
        ll_state.setVisibility(View.GONE);
        ll_city.setVisibility(View.GONE);
        float cityTax = 0.0F;
        float stateTax = 0.0F;
        float countyTax = 0.0F;
        float saleTax = 0.0F;
        // Each tax kind keeps the value of the last address where it is positive. Values are not
        // summed, so sales tax 3.00 at one address and 2.00 at a later one shows 2.00 and adds
        // 2.00.
        for (int i = 0; i < orderDelivery.getAddressArrayList().size(); i++) {
            Address address = new Address();
            address = orderDelivery.getAddressArrayList().get(i);
            if (!TextUtils.isEmpty(address.getSalesTax()) && Double.parseDouble(address.getSalesTax()) > 0) {
                tvSalesTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getSalesTax())));
                ll_sales.setVisibility(View.VISIBLE);
                saleTax = Float.parseFloat(address.getSalesTax());
            }
            if (!TextUtils.isEmpty(address.getCountyTax()) && Double.parseDouble(address.getCountyTax()) > 0) {
                tvCountyTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getCountyTax())));
                ll_county.setVisibility(View.VISIBLE);
                countyTax = Float.parseFloat(address.getCountyTax());
            }
            if (!TextUtils.isEmpty(address.getStateTax()) && Double.parseDouble(address.getStateTax()) > 0) {
                tvStateTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getStateTax())));
                ll_state.setVisibility(View.VISIBLE);
                stateTax = Float.parseFloat(address.getStateTax());
            }
            if (!TextUtils.isEmpty(address.getCityTax()) && Double.parseDouble(address.getCityTax()) > 0) {
                tvCityTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getCityTax())));
                ll_city.setVisibility(View.VISIBLE);
                cityTax = Float.parseFloat(address.getCityTax());
            }
        }
        // add other fee
        Iterator<String> iter = null;
        float otherFee = 0.0F;
        // Other fees come from a JSON object whose keys are labels and whose values are amounts.
        // With no object, there are no rows and the fee is 0.
        if (orderDelivery.getOtherFee() != null) {
            iter = orderDelivery.getOtherFee().keys();
            if (llOtherFee.getChildCount() > 0) {
                llOtherFee.removeAllViews();
            }
            // One row is added before any parsing, so child h always matches entry h. An entry
            // whose value fails to parse keeps its label row but adds nothing to otherFee.
            for (int h = 0; h < orderDelivery.getOtherFee().length(); h++) {
                try {
                    LayoutInflater inflater1 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View otherFeeView = inflater1.inflate(R.layout.add_fee_view, null, false);
                    llOtherFee.addView(otherFeeView);
                    TextView tv_other_fee = (TextView) llOtherFee.getChildAt(h).findViewById(R.id.tv_other_fee);
                    TextView tv_other_fee_value = (TextView) llOtherFee.getChildAt(h).findViewById(R.id.tv_other_fee_value);
                    String key = iter.next().toString();
                    String value = orderDelivery.getOtherFee().getString(key);
                    tv_other_fee.setText(key);
                    tv_other_fee_value.setText("$" + String.format("%.2f", Double.parseDouble(value)));
                    otherFee += Float.parseFloat(value);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // calculate all amount
        convertedString = null;
        // With this pattern, 1234.5 formats as "1,234.50" and 0.5 as ".50", because there is no
        // leading zero.
        DecimalFormat df = new DecimalFormat("#,###.00");
        convertedString = df.format(totalCost);
        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
            tvTotalCost.setText((convertedString + " gal."));
        } else {
            tvTotalCost.setText("$" + convertedString);
        }
        // special discount
        tv_special_discount_type.setText("Discount/gal \n ($" + Utils.convert2DecimalPlace(discountPerGallons) + ")");
        // The special discount is taken as its positive amount, so -5 and 5 both end up
        // subtracting 5 from the total.
        Float discountValue = 0.0F;
        String special = Utils.convert2DecimalPlace(specialDiscountValue).contains("-") ? (Utils.convert2DecimalPlace(specialDiscountValue).replace("-", "")) : Utils.convert2DecimalPlace(specialDiscountValue);
        discountValue = Float.parseFloat(special);
        tv_special_discount.setText("-$" + Utils.convert2DecimalPlace(discountValue));
        specialDiscountValue = discountValue;
        Double total = 0.0;
        // Each part is turned into text with convert2DecimalPlace and parsed back before the sum,
        // so the total is built from the displayed forms of each part.
        Float disValue = Float.parseFloat(TextUtils.isEmpty(Utils.convert2DecimalPlace(specialDiscountValue)) ? "0.0" : Utils.convert2DecimalPlace(specialDiscountValue));
        Float deliverFee = Float.parseFloat(TextUtils.isEmpty(Utils.convert2DecimalPlace(deliverFeeValue)) ? "0.0" : Utils.convert2DecimalPlace(deliverFeeValue));
        Double cityTaxValue = Double.parseDouble(TextUtils.isEmpty(Utils.convert2DecimalPlace(cityTax)) ? "0.0" : Utils.convert2DecimalPlace(cityTax));
        Double stateTaxValue = Double.parseDouble(TextUtils.isEmpty(Utils.convert2DecimalPlace(stateTax)) ? "0.0" : Utils.convert2DecimalPlace(stateTax));
        Double countyTaxValue = Double.parseDouble(TextUtils.isEmpty(Utils.convert2DecimalPlace(countyTax)) ? "0.0" : Utils.convert2DecimalPlace(countyTax));
        Double saleTaxValue = Double.parseDouble(TextUtils.isEmpty(Utils.convert2DecimalPlace(saleTax)) ? "0.0" : Utils.convert2DecimalPlace(saleTax));
        Double otherFeeValue = Double.parseDouble(TextUtils.isEmpty(Utils.convert2DecimalPlace(otherFee)) ? "0.0" : Utils.convert2DecimalPlace(otherFee));
        // The grand total is the subtotal plus delivery, the four taxes and other fees, minus the
        // special discount. In an estimate, the subtotal is in gallons but the fees are still
        // added to it.
        total = totalCost + deliverFee + cityTaxValue + stateTaxValue + countyTaxValue + saleTaxValue + otherFeeValue + (-disValue);
        DecimalFormat df1 = new DecimalFormat("#,###.00");
        String getFormatValue = df1.format(total);
        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
            tvTotal.setText(getFormatValue + " gal.");
        } else {
            tvTotal.setText("$" + getFormatValue);
        }
        // The balance due equals the total unless a coupon below replaces both values.
        tvBalanceDue.setText("$" + getFormatValue);
        // coupon code discount
        if (orderDelivery.getDiscount().equalsIgnoreCase("null") || TextUtils.isEmpty(orderDelivery.getDiscount())) {
        } else {
            // A coupon shows the discount row, hides the coupon code row, and takes its base
            // amount from the text already in tvTotal.
            llDiscount.setVisibility(View.VISIBLE);
            llCouponCode.setVisibility(View.GONE);
            tvCouponCode.setText("$" + orderDelivery.getCouponCode());
            String amount = tvTotal.getText().toString();
            // Commas, "$" and "gal." are removed so the text parses. For example, "$1,234.50" with
            // discount "-20" becomes 1214.50, shown as "$1,214.50".
            if (tvTotal.getText().toString().contains(",")) {
                amount = tvTotal.getText().toString().replace(",", "");
            } else {
                amount = tvTotal.getText().toString();
            }
            if (amount.contains("$")) {
                amount = amount.replace("$", "");
            }
            if (amount.contains("gal.")) {
                amount = amount.replace("gal.", "");
            }

            Float discountAmount = Float.parseFloat(amount) - Float.parseFloat(orderDelivery.getDiscount().replace("-", ""));
            DecimalFormat df2 = new DecimalFormat("#,###.00");
            String getValue = df2.format(discountAmount);
            // Amount coupons get a plain label. Percentage coupons show their percent, with "0" in
            // place of the text "null". In an estimate, the label has no trailing colon.
            if (orderDelivery.getAmount().equalsIgnoreCase("amount")) {
                tvDiscountType.setText("Coupon Discount:");
            } else {
                String percentage = "";
                if (!orderDelivery.getPercentageValue().equalsIgnoreCase("null")) {
                    percentage = orderDelivery.getPercentageValue();
                } else {
                    percentage = "0";
                }
                if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                    tvDiscountType.setText("Coupon Discount(" + percentage + "%)");
                } else {
                    tvDiscountType.setText("Coupon Discount(" + percentage + "%):");
                }

            }

            tvDiscount.setText("-$" + Utils.convert2DecimalPlace(Float.parseFloat(orderDelivery.getDiscount())));
            tvTotal.setText("$" + getValue);
            tvBalanceDue.setText("$" + getValue);
        }
    }

    // calculate proportional price
    private float calculateTotal(float gallon, PropotionalPrice propotionalPrice) {
        float cost = 0.0F;
        Log.d("minprice==>", propotionalPrice.getMinPrice());
        Log.d("maxprice==>", propotionalPrice.getMaxPrice());
        Log.d("steady==>", propotionalPrice.getSteadyPrice());
        Log.d("minsurcharge==>", propotionalPrice.getMinimumSurcharge());
        Log.d("maxsurcharge==>", propotionalPrice.getMaximumSurcharge());
        if (gallon > 0 && gallon < 75) {
            cost = (gallon * Float.parseFloat(propotionalPrice.getMinPrice())) + Float.parseFloat(propotionalPrice.getMaximumSurcharge());
        } else if (gallon >= 75 && gallon < 100) {
            cost = (gallon * Float.parseFloat(propotionalPrice.getMinPrice())) + Float.parseFloat(propotionalPrice.getMinimumSurcharge());
        } else if (gallon == 100) {
            cost = (gallon * Float.parseFloat(propotionalPrice.getMinPrice()));
        } else if (gallon > 100 && gallon <= 250) {
            // calculate min price to max price
            float diff_ppg = gallon - 100;
            cost = (100 * Float.parseFloat(propotionalPrice.getMinPrice())) + (diff_ppg * Float.parseFloat(propotionalPrice.getMaxPrice()));
        } else if (gallon > 250) {
            cost = (gallon * Float.parseFloat(propotionalPrice.getSteadyPrice()));
        }
        Log.d("propotionalwithtoal===>", cost + "");
        return cost;
    }

    // calculate quantity value of different tank size
    public String setQuantityCost(FuelTank fuelTank, String tankFillValue, String fuelName, String tankSize) {
        float fillValue = 0.0F, capacityValue = 0.0F;
        String selectedFillValue = "";
        String getValue = "";
        if (TextUtils.isEmpty(tankFillValue) || tankFillValue == null) {
        } else if (!TextUtils.isEmpty(fuelName) && fuelName != null) {
            selectedFillValue = tankFillValue.replaceAll("\\D+", "");
            String capacity = tankSize.replaceAll("\\D+", "");
            fillValue = !TextUtils.isEmpty(selectedFillValue) ? Float.parseFloat(selectedFillValue) : 0;
            capacityValue = !TextUtils.isEmpty(capacity) ? Float.parseFloat(capacity) : 0;
            FuelTypeDao fuelTypeDao = new FuelTypeDao(getActivity());
            String pricePerGallon = "";
            FuelTypes fuelTypes = fuelTypeDao.getFuelTypeId(fuelName);
            if (fuelTypes != null) {
                pricePerGallon = fuelTypes.getPrice();
            }
            PropotionalPriceDao propotionalPriceDao = new PropotionalPriceDao(getActivity());
            PropotionalPrice propotionalPrice = propotionalPriceDao.getPriceByFuelId(fuelTypes != null ? fuelTypes.getId() : 0);
            getValue = getEachQuantity(fuelName, fillValue, capacityValue);
        }
        return getValue;
    }

    /**
     * Propane fills to 80 percent of capacity, and other fuels fill to 100. For example, propane
     * at 30 percent on a 500-gallon tank needs (80 - 30) × 500 / 100 = 250.
     */
    private String getEachQuantity(String fuelName, float fillValue, float capacity) {
        String quantity = "";
        if (fuelName != null && !TextUtils.isEmpty(fuelName) && fuelName.toLowerCase().contains("propane")) {
            quantity = String.valueOf(((80 - fillValue) * capacity) / 100);
        } else {
            quantity = String.valueOf(((100 - fillValue) * capacity) / 100);
        }
        return quantity;
    }

    /**
     * Merges address entries that share an id. For each id, only the first Address object is kept,
     * and it gets one list holding the tanks or cylinders of every entry with that id. Example:
     * entries A(id 5, tank t1) and B(id 5, tank t2) become the single address A with [t1, t2].
     * This works because A is given the same list object held in the map, and the later add of t2
     * changes that list. A null getReferenceType() falls back to the company's fuelTankCylinder
     * setting, as when drawing. Any value other than "FuelTank" goes down the cylinder branch,
     * which needs a non-null cylinder list.
     */
    private void setAddressUniqueList() {
        HashMap<Integer, ArrayList<FuelTank>> fuel_map = new HashMap<>();
        HashMap<Integer, ArrayList<TankCylinder>> cylinder_map = new HashMap<>();
        ArrayList<Address> addresses = new ArrayList<>();
        for (int i = 0; i < orderDelivery.getAddressArrayList().size(); i++) {
            Address address = orderDelivery.getAddressArrayList().get(i);
            if ((orderDelivery.getReferenceType() != null ? orderDelivery.getReferenceType() : fuelTankCylinder).equalsIgnoreCase("FuelTank") && address != null
                    && address.getFuelTypesArrayList() != null) {
                for (FuelTank fuelTank : address.getFuelTypesArrayList()) {
                    if (fuel_map.size() == 0) {
                        ArrayList<FuelTank> arrayList = new ArrayList<>();
                        arrayList.add(fuelTank);
                        fuel_map.put(address.getId(), arrayList);
                    } else {
                        if (!fuel_map.containsKey(address.getId())) {
                            ArrayList<FuelTank> arrayList = new ArrayList<>();
                            arrayList.add(fuelTank);
                            fuel_map.put(address.getId(), arrayList);
                        } else {
                            ArrayList<FuelTank> fuelTanks = fuel_map.get(address.getId());
                            fuelTanks.add(fuelTank);
                            fuel_map.put(address.getId(), fuelTanks);
                        }
                    }
                }
                address.setFuelTypesArrayList(new ArrayList<>());
                address.setFuelTypesArrayList(fuel_map.get(address.getId()));
                if (getAddressId(addresses, address.getId()) == null) {
                    addresses.add(address);
                }
            } else {
                for (TankCylinder tankCylinder : address.getTankCylinderArrayList()) {
                    if (cylinder_map.size() == 0) {
                        ArrayList<TankCylinder> arrayList = new ArrayList<>();
                        arrayList.add(tankCylinder);
                        cylinder_map.put(address.getId(), arrayList);
                    } else {
                        if (!cylinder_map.containsKey(address.getId())) {
                            ArrayList<TankCylinder> arrayList = new ArrayList<>();
                            arrayList.add(tankCylinder);
                            cylinder_map.put(address.getId(), arrayList);
                        } else {
                            ArrayList<TankCylinder> tankCylinders = cylinder_map.get(address.getId());
                            tankCylinders.add(tankCylinder);
                            cylinder_map.put(address.getId(), tankCylinders);
                        }
                    }
                }
                address.setTankCylinderArrayList(new ArrayList<>());
                address.setTankCylinderArrayList(cylinder_map.get(address.getId()));
                if (getAddressId(addresses, address.getId()) == null) {
                    addresses.add(address);
                }
            }
        }
        orderDelivery.setAddressArrayList(addresses);
    }

    /**
     * Linear search by id. It returns the first matching address, or null, which
     * setAddressUniqueList uses to add each id only once.
     */
    private Address getAddressId(ArrayList<Address> addresses, Integer id) {
        for (Address address : addresses) {
            if (address.getId() == id.intValue()) {
                return address;
            }
        }
        return null;
    }

    /**
     * Same fill formula as getEachQuantity, but it returns a Float. Every non-digit is removed,
     * including a decimal point, so "25%" becomes 25 and "12.5" becomes 125. For example, oil at
     * 30 percent in a 275-gallon tank gives (100 - 30) × 275 / 100 = 192.5.
     */
    private Float calculateGallons(String filing_value, String capacity, String name, String fuelPrice) {
        Float gallonValue = 0.0F;
        float value = 0.0F, capacityValue = 0.0F;
        String filingValue = filing_value.replaceAll("\\D+", "");
        String tankCapacity = capacity.replaceAll("\\D+", "");
        value = !TextUtils.isEmpty(filingValue) ? Float.parseFloat(filingValue) : 0;
        capacityValue = !TextUtils.isEmpty(tankCapacity) ? Float.parseFloat(tankCapacity) : 0;

        // The fuel name decides the target level: any name containing "propane", in any case, uses
        // 80, and all others use 100.
        if (!TextUtils.isEmpty(name) && name.toLowerCase().contains("propane")) {
            gallonValue = ((80 - value) * capacityValue) / 100;
        } else {
            gallonValue = ((100 - value) * capacityValue) / 100;
        }
        return gallonValue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
