/*
 * Builds the order preview and invoice shown before payment. It takes an order passed in as JSON
 * arguments, drops tanks with no quantity, and requests zip-based taxes for the first address.
 * When the reply arrives, it rebuilds the rows, fees, taxes, per-gallon discount and balance due
 * from the order. onReceived handles both tax and coupon replies; after taxes it reapplies any
 * coupon, whose reply overwrites the displayed total with the server's sub_total. Paying either
 * confirms and submits directly or hands the displayed total to a card screen that calls back into
 * getSucessPayment. submitOrder then stores and sends the order and waits for a broadcast message.
 */
package com.welnelor.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Coupon;
import com.welnelor.Model.Customer;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.ISuccessDialog;
import com.welnelor.dbadapter.AddressAdapter;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.CreateRequest;
import com.welnelor.server.ConnectServer;
import com.welnelor.server.GetZipTaxes;
import com.welnelor.server.ServerRequest;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own click listener, success-dialog listener and server-response listener. The text
 * shown in tvTotal, tvDiscount and tv_special_discount is read back as data by onClick,
 * submitOrder and getDiscountedValueAfterChooseen. That makes its format part of the contract: a
 * "$" prefix, a "-$" prefix for discounts, thousands commas, and " gal." in estimate mode.
 */
public class PreviewOrderPaymentInvoiceFrag extends Fragment implements View.OnClickListener,ISuccessDialog,IServerRequest {
    private TextView tvFullName, tvTotal,tvEmail, tvPhone, tvBillStreet, tvPaymentType,tvSalesTax,tvStateTax, tvNotes, tvDeliveryDay, tvFillPipeInfo,tvTankLocation,tvTankType,
            tvCountyTax, tvCityTax, tvDeliveryFee,tvTotalCost,tvBalanceDue,tvDeliveryAccountNo;
    private Button btnPay;
    private View view;
    /**
     * Both order ids stay null until the arguments or getSucessPayment supply them; submitOrder
     * copies them onto the order.
     */
    private String paymentType,orderId,retRef;
    /**
     * Parsed from the arguments and then mutated in place: filtering, address merging, per-address
     * totals, taxes, fees and payment fields are all written onto this object.
     */
    private OrderDelivery orderDelivery;
    private OrderDeliveryDao orderDeliveryDao;
    private FuelTypeDao fuelTypeDao;
    private LinearLayout llMain,llCostTotal;
    /**
     * pDialog covers the wait for the tax reply; dialog covers the wait after submitting, and the
     * broadcast receiver acts only while dialog is showing.
     */
    private ProgressDialog pDialog,dialog;
    private LinearLayout llDiscount,ll_special_discount;
    public ProgressBar progress_circular;

    private BroadcastReceiver receiver;
    private TextView tvCouponCode;
    private SuccessDialog successDialog;
    /**
     * coupon holds the coupon code from the server's coupon reply and is copied onto the order at
     * submit.
     */
    private String coupon;
    private ISuccessDialog iSuccessDialog;
    /**
     * Stays 0 until a coupon reply supplies coupon_id, so an order without a coupon is submitted
     * with coupon id 0.
     */
    private int couponId;

    private IServerRequest iServerRequest;
    private TextView tvDiscount,tvApplyCoupon;
    private LinearLayout llCouponCode;
    private LinearLayout llTotal;
    private TextView tvCostName;
    private LinearLayout layout_Balancedue;
    private LinearLayout ll_sales;
    private LinearLayout ll_county;
    private LinearLayout ll_state;
    private LinearLayout ll_city;
    private TextView tvTaxValue;
    private TextView tvDiscountType;
    /**
     * The chosen coupon, either from the arguments or from getDiscountedValueAfterChooseen. It is
     * reapplied after every tax reply and is the previous coupon when a new one is chosen.
     */
    private Coupon couponObj;
    private LinearLayout ll_delivery_tax;
    private String deliveryTax;
    /**
     * Fee strings read from default preferences. The two cylinder fees default to "0.0" so
     * Float.parseFloat accepts them; deliveryFee defaults to "", which setDataOnUi treats as no
     * fee.
     */
    private String deliveryFee;
    private String smallDeliveryFee;
    private String largeDeliveryFee;
    private LinearLayout llOtherFee;
    /**
     * Taken from the "fuel_option" argument and saved to SharedPrefDelivery when the order is
     * submitted.
     */
    private String fuelTankCylinder;
    private LinearLayout llCompassPreview;


    /**
     * Returns the fragment that most recently created its view here, or null if none has yet.
     */
    public static PreviewOrderPaymentInvoiceFrag getInstance(){
        return instance;
    }
    private static PreviewOrderPaymentInvoiceFrag instance;
    private SharedPrefDelivery sharedPrefDelivery;
    private SharedPreferences pref,sPrefs;
    private SharedPreferences.Editor sEdit;
    /**
     * Both stay empty until a coupon reply arrives while couponObj is set; submitOrder stores
     * percentageValue and puts amountType into the order's amount field.
     */
    private String percentageValue = "";
    private String amountType = "";
    /**
     * Read from default preferences with an empty default. "EstimateGallon" switches the screen to
     * gallon estimates, empty shows "Invoice", and any other value becomes the title.
     */
    private String invoice_title;
    private TextView tv_title,tv_special_discount_type,tv_special_discount;
    /**
     * discountPerGallons is the customer's discount rate per gallon; specialDiscountValue is that
     * rate times the gallons on the order, in dollars.
     */
    private float discountPerGallons;
    private float specialDiscountValue;
    /**
     * When true, the order is opened from an existing item and the pay button is hidden.
     */
    private boolean isClickOrderItem = false;
    private DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers this fragment with HomeActivity on every resume and records 8 as the
        // current fragment constant.
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 8;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The built view is cached, so coming back from the back stack reuses it. In that case the
        // receiver is not registered again and the tax request is not resent; all setup runs once
        // per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_preview_order_payment_invoice, container, false);
            instance = this;
            receiver = new MyBroadcastReceiver();
            pDialog = new ProgressDialog(getActivity());
            // Registered once per instance here and unregistered in onDestroy, so the two calls
            // stay paired.
            getActivity().registerReceiver(receiver,
                    new IntentFilter(MyBroadcastReceiver.ACTION));
            iServerRequest = this;
            tv_title = view.findViewById(R.id.tv_title);
            sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sEdit = sPrefs.edit();
            invoice_title = sPrefs.getString("invoice_title_", "");

            // The delivery data and the discount arrive as JSON strings. A missing discount string
            // leaves couponObj null, which the coupon logic checks for.
            if (getArguments() != null) {
                orderDelivery = new Gson().fromJson(getArguments().getString(Utils.DELIVERY_DATA), OrderDelivery.class);
                couponObj = new Gson().fromJson(getArguments().getString(CouponFrag.DISCOUNT_VALUE), Coupon.class);
                orderId = getArguments().getString("orderId");
                retRef = getArguments().getString("retRef");
                isClickOrderItem = getArguments().getBoolean(Utils.IS_ORDER_CLICK_ITEM);
                fuelTankCylinder = getArguments().getString("fuel_option");
            }
            // initVariables dereferences orderDelivery directly, so the delivery data argument
            // must be present before this runs.
            initVariables(view);
        }
        return view;
    }
    /**
     * Resets the invoice layout (cost row, total and balance due visible) and then applies the
     * title. Estimate mode hides the money rows and, for a percentage discount, the coupon
     * discount line. Must run after initVariables has looked up the views it touches.
     */
    private void setTitle(){
        llCostTotal.setVisibility(View.VISIBLE);
        llTotal.setVisibility(View.VISIBLE);
        tvCostName.setText(getContext().getResources().getString(R.string.cos));
        layout_Balancedue.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(invoice_title)){
            tv_title.setText("Invoice");
        }else if (invoice_title.equalsIgnoreCase("EstimateGallon")){
            tv_title.setText("Estimate");
            tvCostName.setText(getContext().getResources().getString(R.string.estimate_gallons));
            llCostTotal.setVisibility(View.GONE);
            llTotal.setVisibility(View.GONE);
            layout_Balancedue.setVisibility(View.GONE);
            // The order's amount field holds the coupon type when the order was submitted with a
            // coupon, because submitOrder stores amountType there.
            if (orderDelivery != null && orderDelivery.getAmount().equalsIgnoreCase("percentage")){
                tvDiscount.setVisibility(View.GONE);
            }else if (couponObj!=null && couponObj.getType().equalsIgnoreCase("percentage")){
                tvDiscount.setVisibility(View.GONE);
            }else
                tvDiscount.setVisibility(View.VISIBLE);
        }else {
            tv_title.setText(invoice_title);
        }
    }

    /**
     * Binds views, reads fee and payment preferences, and shows the wait dialog. It then prunes
     * the first address's items and sends the tax request whose reply drives the rest of the
     * screen through onReceived.
     */
    private void initVariables(View view) {
        btnPay = view.findViewById(R.id.btn_pay);
        tvFullName = view.findViewById(R.id.tv_full_name);
        tvEmail = view.findViewById(R.id.tv_email_address);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvBillStreet = view.findViewById(R.id.tv_Street_address_billing);
        tvPaymentType = view.findViewById(R.id.tv_payment_type);
        tvDeliveryFee = view.findViewById(R.id.tv_delivery_fee);
        tvSalesTax = view.findViewById(R.id.tv_sales_tax);
        tvCountyTax = view.findViewById(R.id.tv_county_tax);
        tvStateTax = (TextView)view.findViewById(R.id.tv_state_tax);
        tvCityTax = view.findViewById(R.id.tv_city_tax);
        tvTotal = view.findViewById(R.id.tv_total_amount);
        tvNotes = view.findViewById(R.id.tv_notes);
        tvBalanceDue = view.findViewById(R.id.tv_balance_due);
        tvDeliveryAccountNo = view.findViewById(R.id.tv_account_number);
        llMain = view.findViewById(R.id.ll_fuel_from_address);
        tvTotalCost = view.findViewById(R.id.tv_total_cost);
        llCostTotal = view.findViewById(R.id.ll_cost_payment);
        tvCostName = view.findViewById(R.id.tv_cost_name);
        layout_Balancedue = view.findViewById(R.id.layout_Balancedue);
        tvApplyCoupon = view.findViewById(R.id.tv_apply_coupon);
        tvDiscount = view.findViewById(R.id.tv_discount);
        tv_special_discount_type  = view.findViewById(R.id.tv_special_discount_type);
        tv_special_discount = view.findViewById(R.id.tv_special_discount);
        llDiscount = view.findViewById(R.id.ll_discount);
        ll_special_discount = view.findViewById(R.id.ll_special_discount);
        progress_circular = view.findViewById(R.id.progress_circular);
        tvCouponCode = view.findViewById(R.id.tv_coupon_code);
        llCouponCode = view.findViewById(R.id.ll_couon_code);
        llTotal = view.findViewById(R.id.ll_total);
        this.tvDiscountType = (TextView) this.view.findViewById(R.id.tv_discount_type);
        this.ll_delivery_tax = (LinearLayout) this.view.findViewById(R.id.ll_delivery_tax);
        this.tvDeliveryDay = (TextView) this.view.findViewById(R.id.tv_delivery_day);
        this.tvFillPipeInfo = (TextView) this.view.findViewById(R.id.tv_pipe_info);
        this.tvTankLocation = (TextView) this.view.findViewById(R.id.tv_fill_location);
        this.tvTankType = (TextView) this.view.findViewById(R.id.tv_tank_type);
        this.ll_sales = view.findViewById(R.id.ll_sales);
        this.ll_county = view.findViewById(R.id.ll_county);
        this.ll_state = view.findViewById(R.id.ll_state);
        this.ll_city = view.findViewById(R.id.ll_city);
        this.llOtherFee = view.findViewById(R.id.ll_other_fee);
        llCompassPreview = view.findViewById(R.id.ll_compass_preview);
        dialog = new ProgressDialog(getActivity());
        setTitle();
        sharedPrefDelivery = new SharedPrefDelivery(getActivity());
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = pref.edit();
        // A view-only order hides the pay button, so neither payment path can start from it.
        btnPay.setVisibility(isClickOrderItem ? View.GONE : View.VISIBLE);
        // The compass panel shows only when the compass_package string resource matches this
        // hard-coded package string, case-insensitively.
        if (getString(R.string.compass_package).equalsIgnoreCase("com.welnelor.myexpressoil")){
            llCompassPreview.setVisibility(View.VISIBLE);
        }else
            llCompassPreview.setVisibility(View.GONE);
        deliveryFee = this.pref.getString("deliveryFee_", "");
        smallDeliveryFee = pref.getString("smallcylinderdeliveryFee_", "0.0");
        largeDeliveryFee = pref.getString("largecylinderdeliveryFee_", "0.0");
        deliveryTax = pref.getString("deliveryTax_","");
        // The payment type read here is not what the pay button checks; onClick and setDataOnUi
        // use orderDelivery.getPaymentType().
        paymentType = pref.getString("payment_", "");
        iSuccessDialog = this;

        orderDeliveryDao = new OrderDeliveryDao(getActivity());
        fuelTypeDao = new FuelTypeDao(getActivity());
        btnPay.setOnClickListener(this);
        tvApplyCoupon.setOnClickListener(this);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setCancelable(false);
        // Stays up until onReceived gets a response.
        pDialog.show();
        // Only the first address is pruned or totalled here. Other addresses are handled later by
        // setAddressUniqueList and setDataOnUi.
        ArrayList<FuelTank> fuelTanksList = new ArrayList<>();
        float total = 0;
        if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank")){
            for (int i=0 ; i<orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().size();i++){
                FuelTank fuelTank = orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().get(i);
                // An empty quantity counts as "0", so such tanks are dropped along with zero
                // quantities; e.g. quantities "120", "" and "0" keep one tank.
                float fuelType = Float.parseFloat(!TextUtils.isEmpty(fuelTank.getQuantity()) ? fuelTank.getQuantity() : "0");
                if (fuelType > 0){
                    fuelTanksList.add(fuelTank);
                }
            }
            // The old list is emptied before the filtered list replaces it, so any other holder of
            // the original list also sees it empty.
            orderDelivery.getAddressArrayList().get(0).getFuelTypesArrayList().clear();
            orderDelivery.getAddressArrayList().get(0).setFuelTypesArrayList(fuelTanksList);
        }else {
            // For cylinder orders the first address's total is the sum of price times quantity.
            // For example, 2 cylinders at 25.00 plus 1 at 30.00 gives 80.00.
            if (orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank")){
                if (orderDelivery.getAddressArrayList().get(0).getTankCylinderArrayList().size() > 0){
                    for (TankCylinder tankCylinder : orderDelivery.getAddressArrayList().get(0).getTankCylinderArrayList()){
                        if (tankCylinder!=null && !TextUtils.isEmpty(tankCylinder.getQuantity())){
                            // Quantities here are parsed with Integer.parseInt, so they must be
                            // whole-number strings.
                            if (Integer.parseInt(tankCylinder.getQuantity()) > 0){
                                String price = !TextUtils.isEmpty(tankCylinder.getFuelTypePrice()) ? tankCylinder.getFuelTypePrice() : "0";
                                total += Float.parseFloat(price) * Float.parseFloat(tankCylinder.getQuantity());
                            }
                        }
                        // Set on every pass with the running sum, so after the loop the address
                        // holds the full total.
                        orderDelivery.getAddressArrayList().get(0).setTotal(total);
                    }
                }
            }
        }
        // Sends the first address's id and total, rounded to two decimals by formatting and
        // parsing back; e.g. 80.456 becomes "80.46" and then 80.46f. The reply arrives in
        // onReceived.
        new GetZipTaxes(getContext(), iServerRequest, getJsonRequestTax(orderDelivery.getAddressArrayList().get(0).getId(), Float.valueOf(String.format(Locale.US, "%.02f", orderDelivery.getAddressArrayList().get(0).getTotal())))).getZipTaxesApi();
    }

    /**
     * Builds the tax request body from the address id, the amount and the device id stored under
     * Constants.GCM_PREF (empty if none is stored).
     */
    private JSONObject getJsonRequestTax(int addressId, float total) {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("address_id",addressId);
            jsonObject.put("amount",total);
            jsonObject.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws, in which case the request body is null.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnPay.getId()){
            // Any payment type other than "Credit Card" (compared case-insensitively) asks for
            // confirmation and submits without a card step.
            if (!orderDelivery.getPaymentType().equalsIgnoreCase("Credit Card")){
                showAlertDialog();
            }else {
                Bundle bundle = new Bundle();
                String deliveryObject = new Gson().toJson(orderDelivery);
                bundle.putString(Utils.DELIVERY_DATA, deliveryObject);
                // The amount passed on is the displayed total with "$" and "gal." removed but
                // commas kept; e.g. "$1,234.50" becomes "1,234.50".
                String totalAmountString = tvTotal.getText().toString().trim();
                String amount = totalAmountString.contains("$") ? totalAmountString.replace("$","") : totalAmountString;
                amount = amount.contains("gal.") ? amount.replace("gal.", "") : amount;
                bundle.putString("amount", amount);
                bundle.putBoolean(Utils.IS_CREDIT_DRAWER, false);
                Fragment fragment = new CreditCardFrag();
                fragment.setArguments(bundle);
                Utils.navigateFrag(getActivity(), fragment);
            }
        }else if (v.getId() == tvApplyCoupon.getId()) {
            // The displayed total without "$" (e.g. "479.00") is written into the order's amount
            // field before it is passed to CouponFrag.
            Bundle bundle = new Bundle();
            String totalAmountString = tvTotal.getText().toString().trim();
            String amount = totalAmountString.contains("$") ? totalAmountString.replace("$","") : totalAmountString;
            orderDelivery.setAmount(amount);
            bundle.putString(Utils.DELIVERY_DATA, new Gson().toJson(orderDelivery));
            Fragment fragment = new CouponFrag();
            fragment.setArguments(bundle);
            Utils.navigateFrag(getActivity(), fragment);
        }
    }
    /**
     * Confirmation for non-card payments; "yes" marks the order Pending and submits it, "no" just
     * closes the dialog.
     */
    private void showAlertDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.proceed_order)
                .setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        orderDelivery.setPaymentStatus("Pending");
                        // Passes an empty message because no card payment took place on this path.
                        submitOrder("");
                    }
                }).setNegativeButton(getString(R.string.btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Rebuilds the whole invoice from orderDelivery. It runs on every server reply, and twice for
     * a tax reply, so each container is cleared and each accumulator reset before rows are added
     * again.
     */
    private void setDataOnUi() {
        // Reset so a repeated rebuild doesn't add the per-gallon discount on top of the previous
        // run's amount.
        specialDiscountValue = 0;
        tvFullName.setText(orderDelivery.getUserName());
        tvEmail.setText(orderDelivery.getUserEmail());
        String phone = orderDelivery.getPhone();
        // Inserts dashes only when the number has none and is longer than 6 characters; e.g.
        // "5551234567" becomes "555-123-4567".
        if(!orderDelivery.getPhone().contains("-") && orderDelivery.getPhone().length() > 6)
        {
            phone = orderDelivery.getPhone().substring(0, 3) + "-" + orderDelivery.getPhone().substring(3, 6) + "-" + orderDelivery.getPhone().substring(6, orderDelivery.getPhone().length());
        }
        tvPhone.setText(phone);
        tvDeliveryDay.setText(orderDelivery.getDeliveryDay());
        tvFillPipeInfo.setText(orderDelivery.getTankPipeInfo());
        tvTankLocation.setText(orderDelivery.getTankFillLocation());
        tvTankType.setText(orderDelivery.getTankType());

        Customer customer = new CustomerDao(getActivity()).getCustomer();
        // The per-gallon customer discount applies only to orders that are not cylinder orders,
        // and only when the customer's discount is non-empty and not "0.0".
        if (customer!=null && !TextUtils.isEmpty(customer.getDiscount()) && !customer.getDiscount().equalsIgnoreCase("0.0") && !orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank")){
            ll_special_discount.setVisibility(View.VISIBLE);
            discountPerGallons = Float.parseFloat(customer.getDiscount());
        }else
            ll_special_discount.setVisibility(View.GONE);
        tvNotes.setText(orderDelivery.getOrderNote());
        Log.e("Address", "address====" + orderDelivery.getBillingStreetAddress());
        tvBillStreet.setText(orderDelivery.getBillingStreetAddress() + ", " + orderDelivery.getBillingCity() + ", " +
                orderDelivery.getBillingState() + ", " + orderDelivery.getBillingZip());
        tvDeliveryAccountNo.setText(customer != null ? customer.getAccountNumber() : "");
        tvPaymentType.setText(orderDelivery.getPaymentType());
        if (!orderDelivery.getPaymentType().equalsIgnoreCase("Credit Card")){
            btnPay.setText(getResources().getString(R.string.submit_order));
        }
        // Cleared because the loop below finds each address row by getChildAt(i), which assumes
        // row i is the i-th child.
        if (llMain.getChildCount() > 0)
            llMain.removeAllViews();
        // Merges addresses that share an id before rendering, so each id gets one row with all its
        // tanks.
        setAddressUniqueList();
        // Both sums run across all addresses: deliveryCharges collects one fee per address, and
        // totalAddressCost collects every line amount.
        float deliveryCharges = 0;
        float totalAddressCost = 0;
        for (int i = 0; i<orderDelivery.getAddressArrayList().size(); i++){
            ArrayList<String> fuelNames = new ArrayList<>();
            Address address = orderDelivery.getAddressArrayList().get(i);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View overView = inflater.inflate(R.layout.preview_fuel_tank_from_address, null,false);
            llMain.addView(overView);
            TextView tvBillingInfo = llMain.getChildAt(i).findViewById(R.id.tv_delivery_address);
            TextView tvShippingInfo = llMain.getChildAt(i).findViewById(R.id.tv_preview_address);
            TextView tvEstimateCost = llMain.getChildAt(i).findViewById(R.id.tv_cost_gauge);
            LinearLayout ll_preview_tank_fuel = llMain.getChildAt(i).findViewById(R.id.ll_preview_tank_fuel);
            TextView tv_gal = llMain.getChildAt(i).findViewById(R.id.tv_gal);
            TextView tv_ppg = llMain.getChildAt(i).findViewById(R.id.tv_ppg);
            LinearLayout llFuelPreview = llMain.getChildAt(i).findViewById(R.id.ll_fuel_preview);
            LinearLayout llCylinderPreview = llMain.getChildAt(i).findViewById(R.id.ll_cylinder_preview);
            TextView tv_header_price = llMain.getChildAt(i).findViewById(R.id.tv_header_price);
            LinearLayout ll_address_type = llMain.getChildAt(i).findViewById(R.id.ll_address_type);
            TextView tv_address_type = llMain.getChildAt(i).findViewById(R.id.tv_address_type);
            // The address-type row is hidden when the type is empty or the literal text "null",
            // but the text is still set.
            if (TextUtils.isEmpty(address.getAddressType()) || address.getAddressType().equalsIgnoreCase("null")){
                ll_address_type.setVisibility(View.GONE);
            }else
                ll_address_type.setVisibility(View.VISIBLE);
            tv_address_type.setText(" "+address.getAddressType());
            if (getString(R.string.compass_package).equalsIgnoreCase("com.welnelor.myexpressoil")){
                tv_gal.setText(getString(R.string.gal));
            }else
                tv_gal.setText(getString(R.string.gallons));
            tvBillingInfo.setText("Delivery Address "+ (i+1) +":");
            if (address!=null)
                tvShippingInfo.setText(Utils.getAddress(address));
            // Cylinder orders show one row per cylinder size with price, quantity and line cost,
            // and pick a delivery fee from the largest size.
            if (orderDelivery.getReferenceType().equalsIgnoreCase("CylinderTank")){
                llCylinderPreview.setVisibility(View.VISIBLE);
                llFuelPreview.setVisibility(View.GONE);
                if (invoice_title.equalsIgnoreCase("EstimateGallon"))
                    tv_header_price.setVisibility(View.GONE);
                else
                    tv_header_price.setVisibility(View.VISIBLE);
                // Largest numeric cylinder size at this address, which selects the small or large
                // delivery fee below.
                float maxCapacity = 0;
                ArrayList<TankCylinder> tankCylinders = new ArrayList<>();
                if (ll_preview_tank_fuel.getChildCount() > 0) {
                    ll_preview_tank_fuel.removeAllViews();
                }
                if (address.getTankCylinderArrayList() != null) {
                    for (int tanks = 0; tanks < address.getTankCylinderArrayList().size(); tanks++) {
                        Log.e("checking", " and size is : " + address.getTankCylinderArrayList().size());
                        // Keeps cylinders that have a size and a positive quantity; an empty
                        // quantity counts as "0".
                        if (!TextUtils.isEmpty(address.getTankCylinderArrayList().get(tanks).getTankSize())) {
                            String quantity = !TextUtils.isEmpty(address.getTankCylinderArrayList().get(tanks).getQuantity()) ? address.getTankCylinderArrayList().get(tanks).getQuantity() : "0";
                            if (Float.parseFloat(quantity) > 0){
                                tankCylinders.add(address.getTankCylinderArrayList().get(tanks));
                            }
                        }
                    }
                    // Sorts cylinders ascending by the digits and dots in their size text, so "20
                    // lb" sorts as 20 and renders before "100 lb", and "7.5 lb" sorts as 7.5.
                    Collections.sort(tankCylinders, new Comparator<TankCylinder>() {
                        @Override
                        public int compare(TankCylinder o1, TankCylinder o2) {
                            return Float.valueOf(o1.getTankSize().replaceAll("[^\\d.]", ""))
                                    .compareTo(Float.valueOf(o2.getTankSize().replaceAll("[^\\d.]", "")));
                        }
                    });
                    // Rows are added in sorted order and fetched back by getChildAt(x), which
                    // relies on the container being emptied above.
                    for (int x = 0; x < tankCylinders.size(); x++) {
                        Log.e("checking", " and size is : " + tankCylinders.size());
                        if (!TextUtils.isEmpty(tankCylinders.get(x).getTankSize())) {
                            LayoutInflater inflaterCylinder = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View overViewCylinder = inflaterCylinder.inflate(R.layout.cylinder_value_preview_address, null, false);
                            ll_preview_tank_fuel.addView(overViewCylinder);
                            TextView tv_tank_size = ll_preview_tank_fuel.getChildAt(x).findViewById(R.id.tv_tank_size);
                            TextView tv_price = ll_preview_tank_fuel.getChildAt(x).findViewById(R.id.tv_price);
                            TextView tv_cost = ll_preview_tank_fuel.getChildAt(x).findViewById(R.id.tv_cost);
                            TextView tv_cost_total = ll_preview_tank_fuel.getChildAt(x).findViewById(R.id.tv_cost_total);
                            if (invoice_title.equalsIgnoreCase("EstimateGallon")){
                                tv_price.setVisibility(View.GONE);
                            }else {
                                tv_price.setVisibility(View.VISIBLE);
                            }
                            TankCylinder tankCylinder = tankCylinders.get(x);

                            String tankSize = !TextUtils.isEmpty(tankCylinder.getTankSize()) ? tankCylinder.getTankSize() : "";
                            tv_tank_size.setText(tankSize);
                            String price = !TextUtils.isEmpty(tankCylinder.getFuelTypePrice()) ? tankCylinder.getFuelTypePrice() : "0";
                            tv_price.setText(Utils.convert2DecimalPlace(Float.parseFloat(price)));
                            String quantity = tankCylinder.getQuantity();
                            // Whole-number quantities are shown as given; decimals are shown with
                            // two places.
                            tv_cost.setText(quantity.contains(".") ? Utils.convert2DecimalPlace(Float.parseFloat(quantity)) : quantity);
                            // Same digit-and-dot extraction as the sort; e.g. "100 lb" gives 100.
                            String tankSizeCompare = !TextUtils.isEmpty(tankCylinder.getTankSize()) ? tankCylinder.getTankSize().replaceAll("[^\\d.]", "") : "0";
                            if (Float.parseFloat(tankSizeCompare) > maxCapacity){
                                maxCapacity = Float.parseFloat(tankSizeCompare);
                            }
                            // Line cost is price times quantity; e.g. 24.99 × 2 = 49.98, added to
                            // the running total for all addresses.
                            float multipleValue = Float.parseFloat(price) * Float.parseFloat(quantity);
                            tv_cost_total.setText(Utils.convert2DecimalPlace(multipleValue));
                            totalAddressCost += multipleValue;
                        }
                    }
                    // Stores the running total across all addresses processed so far, not a
                    // per-address sum.
                    orderDelivery.getAddressArrayList().get(i).setTotal(totalAddressCost);
                    float smallCylinder = Float.parseFloat(smallDeliveryFee);
                    float largeCylinder = Float.parseFloat(largeDeliveryFee);
                    float fee = 0;
                    // Cylinders up to 20 use the small delivery fee, larger ones the large fee
                    if (maxCapacity <= 20){
                        fee = smallCylinder;
                    }else
                        fee = largeCylinder;
                    // One fee per cylinder address, chosen by its largest size. For example, sizes
                    // "20 lb" and "100 lb" give a maximum of 100, so the large fee applies.
                    deliveryCharges += fee;
                    Log.e("value", "=deliveryFees=>"+(deliveryCharges));
                }
            }else {
                // Fuel-tank orders show one gauge row per fuel type with quantity, tank size and
                // cost. The compass variant also shows price per gallon.
                llCylinderPreview.setVisibility(View.GONE);
                llFuelPreview.setVisibility(View.VISIBLE);
                if (getString(R.string.compass_package).equalsIgnoreCase("com.welnelor.myexpressoil")){
                    tv_ppg.setVisibility(View.VISIBLE);
                }else
                    tv_ppg.setVisibility(View.GONE);
                // Estimate mode relabels the cost column and hides the gallon label.
                if (invoice_title.equalsIgnoreCase("EstimateGallon")){
                    tvEstimateCost.setText(getContext().getResources().getString(R.string.Estimate_gallon));
                    tv_gal.setVisibility(View.GONE);
                }else {
                    if (getString(R.string.compass_package).equalsIgnoreCase("com.welnelor.myexpressoil")){
                        tvEstimateCost.setText(getContext().getResources().getString(R.string.sub_total));
                    }else
                        tvEstimateCost.setText(getContext().getResources().getString(R.string.cost));
                    tv_gal.setVisibility(View.VISIBLE);
                }
                if (ll_preview_tank_fuel.getChildCount() > 0) {
                    ll_preview_tank_fuel.removeAllViews();
                }
                if (address.getFuelTypesArrayList() != null) {
                    for (int j = 0; j < address.getFuelTypesArrayList().size(); j++) {
                        Log.e("checking", " size is " + address.getFuelTypesArrayList().size());
                        LayoutInflater inflater2 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View gaugeView = inflater2.inflate(R.layout.preview_tank_fuel_gauge, null, false);
                        ll_preview_tank_fuel.addView(gaugeView);
                        TextView tvfuelName = ll_preview_tank_fuel.getChildAt(j).findViewById(R.id.tv_fuelName);
                        TextView tvQuantityGauge = ll_preview_tank_fuel.getChildAt(j).findViewById(R.id.tv_tank_gauage);
                        TextView tv_value_ppg = ll_preview_tank_fuel.getChildAt(j).findViewById(R.id.tv_value_ppg);
                        TextView tvFuelTypeSize = ll_preview_tank_fuel.getChildAt(j).findViewById(R.id.tv_tank_size);
                        TextView tvCost = ll_preview_tank_fuel.getChildAt(j).findViewById(R.id.tv_cost);
                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            tvCost.setVisibility(View.GONE);
                        } else {
                            tvCost.setVisibility(View.VISIBLE);
                        }

                        // The fuel name comes from the local FuelTypeDao by id; an unknown id
                        // shows an empty name.
                        FuelTypes fuelTypes = fuelTypeDao.getFuelTypes(address.getFuelTypesArrayList().get(j).getFuelTypeId());
                        tvfuelName.setText(fuelTypes != null ? fuelTypes.getName() : "");
                        // The estimated cost may carry a "$", which is stripped before parsing; an
                        // empty cost counts as "0.0".
                        String fuelType = !TextUtils.isEmpty(address.getFuelTypesArrayList().get(j).getEstimateCost()) ? address.getFuelTypesArrayList().get(j).getEstimateCost() : "0.0";
                        if (fuelType.contains(("$"))) {
                            fuelType = fuelType.replace("$", "");
                        }
                        String quantity = !TextUtils.isEmpty(address.getFuelTypesArrayList().get(j).getQuantity()) ? address.getFuelTypesArrayList().get(j).getQuantity() : "0.0";
                        // In estimate mode gallons, not dollars, are added to totalAddressCost,
                        // which is why the totals later get a " gal." suffix; e.g. 150 and 100
                        // gallons give 250.
                        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                            tvCost.setText(Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(address.getFuelTypesArrayList().get(j).getQuantity()) ? address.getFuelTypesArrayList().get(j).getQuantity() : "0")) + " gal.");
                            totalAddressCost += Float.parseFloat(!TextUtils.isEmpty(address.getFuelTypesArrayList().get(j).getQuantity()) ? address.getFuelTypesArrayList().get(j).getQuantity() : "0");
                            tvCost.setVisibility(View.GONE);
                        } else {
                            // In normal mode the dollar cost is added to the running total and
                            // shown in the row.
                            tvCost.setText(Utils.convert2DecimalPlace(Float.parseFloat(fuelType)));
                            totalAddressCost += Float.parseFloat(fuelType);
                            tvCost.setVisibility(View.VISIBLE);
                        }
                        tvQuantityGauge.setText(Utils.convert2DecimalPlace(Float.parseFloat(quantity)));
                        tvFuelTypeSize.setText(address.getFuelTypesArrayList().get(j).getTankSize());
                        // Adds gallons times the per-gallon rate, e.g. 150 × 0.10 = 15.00. This
                        // adds nothing while discountPerGallons is still 0.
                        specialDiscountValue += Float.parseFloat(quantity) * discountPerGallons;
                        orderDelivery.getAddressArrayList().get(i).setTotal(totalAddressCost);
                        fuelNames.add(fuelTypes != null ? fuelTypes.getName() : "");
                        if (getString(R.string.compass_package).equalsIgnoreCase("com.welnelor.myexpressoil")){
                            tv_value_ppg.setVisibility(View.VISIBLE);
                            // Price per gallon divides the estimated cost by the comma-stripped
                            // quantity and rounds to three places; e.g. 450.00 / "150" gives
                            // 3.000.
                            String string = !TextUtils.isEmpty(address.getFuelTypesArrayList().get(j).getEstimateCost()) ? address.getFuelTypesArrayList().get(j).getEstimateCost() : "0";
                            if (string.contains(("$"))) {
                                string = string.replace("$", "");
                            }
                            // Price per gallon
                            tv_value_ppg.setText(""+Utils.roundOffThreeDecimalPlaces(Float.parseFloat(string) / Float.parseFloat(replaceComma(quantity))));
                        }
                    }
                }
                // The flat delivery fee is added once per fuel address, with "$" removed; e.g.
                // "$25.00" adds 25.00, and an empty preference adds nothing.
                deliveryCharges = deliveryCharges + (deliveryFee.length() > 0 ? Float.parseFloat(deliveryFee.replace("$", "")) : 0);
            }
        }
        // Shown as one combined figure for all addresses.
        tvDeliveryFee.setText("$" + Utils.convert2DecimalPlace(deliveryCharges));
        // Each tax row starts hidden and is shown when an address has a positive value for that
        // tax.
        this.ll_sales.setVisibility(View.GONE);
        this.ll_county.setVisibility(View.GONE);
        this.ll_state.setVisibility(View.GONE);
        this.ll_city.setVisibility(View.GONE);
        float salesTax = 0,countyTax=0,cityTax=0,stateTax=0,otherFees = 0;
        for (int i=0 ; i<orderDelivery.getAddressArrayList().size();i++){
            Address address = orderDelivery.getAddressArrayList().get(i);

            // Each tax is overwritten, not summed, so the last address with a positive value sets
            // it. onReceived writes the same taxes into every address, so they match. A tax
            // missing from the reply is stored as "NaN"; since NaN > 0 is false, its row stays
            // hidden.
            if (!TextUtils.isEmpty(address.getSalesTax()) && Double.parseDouble(address.getSalesTax()) > 0){
                tvSalesTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getSalesTax())));
                ll_sales.setVisibility(View.VISIBLE);
                salesTax = Float.parseFloat(address.getSalesTax());
            }
            if (!TextUtils.isEmpty(address.getCountyTax()) && Double.parseDouble(address.getCountyTax()) > 0){
                tvCountyTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getCountyTax())));
                ll_county.setVisibility(View.VISIBLE);
                countyTax = Float.parseFloat(address.getCountyTax());
            }
            if (!TextUtils.isEmpty(address.getStateTax()) && Double.parseDouble(address.getStateTax()) > 0){
                tvStateTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getStateTax())));
                ll_state.setVisibility(View.VISIBLE);
                stateTax = Float.parseFloat(address.getStateTax());
            }
            if (!TextUtils.isEmpty(address.getCityTax()) && Double.parseDouble(address.getCityTax()) > 0){
                tvCityTax.setText("$" + String.format("%.2f", Double.parseDouble(address.getCityTax())));
                ll_city.setVisibility(View.VISIBLE);
                cityTax = Float.parseFloat(address.getCityTax());
            }
        }
        // Each key of the fees object becomes a labelled row, and its value is added to otherFees.
        if (orderDelivery.getOtherFee() != null){
            // The key iterator advances once per loop pass, so pass i shows the i-th key.
            Iterator<?> iterator = orderDelivery.getOtherFee().keys();
            if (llOtherFee.getChildCount() > 0){
                llOtherFee.removeAllViews();
            }
            for (int i = 0; i<orderDelivery.getOtherFee().length(); i++){
                try {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.add_fee_view, null, false);
                    // The row is added before its value is parsed, so getChildAt(i) stays aligned
                    // even when an entry throws.
                    llOtherFee.addView(view);
                    TextView tvFeeOthers = llOtherFee.getChildAt(i).findViewById(R.id.tv_other_fee);
                    TextView tvFeeValue = llOtherFee.getChildAt(i).findViewById(R.id.tv_other_fee_value);
                    String key = iterator.next().toString();
                    String value = orderDelivery.getOtherFee().getString(key);
                    tvFeeOthers.setText(key);
                    tvFeeValue.setText("$"+String.format("%.2f", Double.parseDouble(value)));
                    otherFees += Float.parseFloat(value);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // "#,###.00" adds grouping and two decimals; e.g. 1234.5 gives "1,234.50", and 0.5 gives
        // ".50" with no leading zero.
        String totalCost = new android.icu.text.DecimalFormat("#,###.00").format((totalAddressCost));
        tvTotalCost.setText(invoice_title.equalsIgnoreCase("EstimateGallon") ? totalCost+" gal." : "$"+totalCost);
        tv_special_discount_type.setText("Discount/gal \n ($"+Utils.convert2DecimalPlace(discountPerGallons)+")");
        tv_special_discount.setText("-$"+Utils.convert2DecimalPlace(specialDiscountValue));
        // Rounded to two decimals before subtracting, so the balance uses the same figure as the
        // displayed discount.
        specialDiscountValue = Float.parseFloat(Utils.convert2DecimalPlace(specialDiscountValue));
        // For example, cost 450 + delivery 25 + sales tax 9 + other fees 10 − discount 15 gives
        // 479.00.
        float balanceDue = totalAddressCost +deliveryCharges + cityTax + stateTax + countyTax + salesTax + otherFees + -(specialDiscountValue);
        String total = new android.icu.text.DecimalFormat("#,###.00").format(Float.parseFloat(Utils.convert2DecimalPlace(balanceDue)));
        tvTotal.setText(invoice_title.equalsIgnoreCase("EstimateGallon") ? total+" gal." : "$"+total);
        Log.e("cost","and cost value is : "+ tvTotal.getText().toString());
        // Balance due always gets a "$" prefix; in estimate mode its row is hidden by setTitle.
        tvBalanceDue.setText("$"+total);
    }

    /**
     * Removes thousands commas so Float.parseFloat accepts the text; e.g. "1,200" becomes "1200".
     */
    private String replaceComma(String string){
         return string.contains(",") ? string.replace(",", "") : string;
    }

    /**
     * Merges addresses that share an id into one entry holding all their tanks or cylinders, then
     * replaces the order's address list. Fuel-tank orders group fuel tanks; other orders group
     * cylinders.
     */
    private void setAddressUniqueList() {
        HashMap<Integer, ArrayList<FuelTank>> fuelTypeMap =  new HashMap<>();
        HashMap<Integer, ArrayList<TankCylinder>> cylinderMap = new HashMap<>();
        ArrayList<Address> addresses = new ArrayList<>();
        for (int i=0 ; i<orderDelivery.getAddressArrayList().size(); i++){
            Address address = orderDelivery.getAddressArrayList().get(i);
            if (orderDelivery.getReferenceType().equalsIgnoreCase("FuelTank") && address != null && address.getFuelTypesArrayList() != null){
                for (FuelTank fuelTank : address.getFuelTypesArrayList()){
                    // An empty map gives the same result as a missing key: a new list is started
                    // for this id.
                    if (fuelTypeMap.size() == 0){
                        ArrayList<FuelTank> tanks = new ArrayList<>();
                        tanks.add(fuelTank);
                        fuelTypeMap.put(address.getId(), tanks);
                    }else {
                        if (!fuelTypeMap.containsKey(address.getId())){
                            ArrayList<FuelTank> tanks = new ArrayList<>();
                            tanks.add(fuelTank);
                            fuelTypeMap.put(address.getId(), tanks);
                        }else {
                            // The list in the map is the same object already set on an earlier
                            // address with this id, so appending here also grows that address's
                            // list.
                            ArrayList<FuelTank> tanks = fuelTypeMap.get(address.getId());
                            tanks.add(fuelTank);
                            fuelTypeMap.put(address.getId(), tanks);
                        }
                    }
                }
                address.setFuelTypesArrayList(new ArrayList<FuelTank>());
                // An address without tanks keeps the empty list, so a later redraw can run again.
                if (fuelTypeMap.containsKey(address.getId()))
                    address.setFuelTypesArrayList(fuelTypeMap.get(address.getId()));
                // The first Address object seen for an id is kept; later ones with the same id are
                // dropped after their tanks are appended. For example, A(id 5, t1) and B(id 5, t2)
                // become [A] holding t1 and t2.
                Address mAddress = getAddressId(addresses, address.getId());
                if (mAddress == null){
                    addresses.add(address);
                }
            }else {
                for (TankCylinder tankCylinder : address.getTankCylinderArrayList()){
                    if (cylinderMap.size() == 0){
                        ArrayList<TankCylinder> tankCylinders = new ArrayList<>();
                        tankCylinders.add(tankCylinder);
                        cylinderMap.put(address.getId(), tankCylinders);
                    }else {
                        if (!cylinderMap.containsKey(address.getId())){
                            ArrayList<TankCylinder> tankCylinders = new ArrayList<>();
                            tankCylinders.add(tankCylinder);
                            cylinderMap.put(address.getId(), tankCylinders);
                        }else {
                            ArrayList<TankCylinder> tankCylinders = cylinderMap.get(address.getId());
                            tankCylinders.add(tankCylinder);
                            cylinderMap.put(address.getId(), tankCylinders);
                        }
                    }
                }
                address.setTankCylinderArrayList(new ArrayList<TankCylinder>());
                if (cylinderMap.containsKey(address.getId()))
                    address.setTankCylinderArrayList(cylinderMap.get(address.getId()));
                Address cylinderAddress = getAddressId(addresses, address.getId());
                if (cylinderAddress == null){
                    addresses.add(address);
                }
            }
        }
        // Replacing the list means later code, including the next setDataOnUi run, works on the
        // merged addresses.
        orderDelivery.setAddressArrayList(addresses);
    }

    /**
     * Linear search by id; returns null when no address in the list has that id.
     */
    private Address getAddressId(ArrayList<Address> addresses, Integer id) {
        for (Address address : addresses){
            if (address.getId() == id.intValue()){
                return address;
            }
        }
        return null;
    }

    /**
     * Turns a fill level and a tank quantity into gallons. Each string keeps only its digits, and
     * an empty result counts as 0. The result is the given percentage of the quantity, measured
     * from a full level.
     */
    private Float calculateGallons(String capacity, String quantityInString, String fuelType, String total) {
        Float quantity = 0f;
        Float capacityInInteger = 0f;
        String capacityDigits = capacity.replaceAll("\\D+", "");
        String quantityDigits = quantityInString.replaceAll("\\D+", "");
        capacityInInteger = !TextUtils.isEmpty(capacityDigits) ? Float.parseFloat(capacityDigits) : 0f ;
        quantity = !TextUtils.isEmpty(quantityDigits) ? Float.parseFloat(quantityDigits) : 0f ;
        float gallons = 0;
        // Propane measures from 80 rather than 100. For example, level "30" and quantity "500"
        // give (80 − 30) × 500 / 100 = 250 gallons, against 350 for other fuels.
        if (!TextUtils.isEmpty(fuelType) && fuelType.toLowerCase().contains("propane")){
            gallons = ((80-capacityInInteger)*quantity)/100;
        }else {
            gallons = ((100-capacityInInteger)*quantity)/100;
        }
        return gallons;
    }



    /**
     * Handles the success dialog's choice. "add_more" goes back, pops the back stack and adds a
     * fresh DeliveryFrag; "exit" clears the back stack and opens PreviousDeliveryFrag. Other
     * values do nothing.
     */
    @Override
    public void onSuccessCallback(String res) {
        if(res.equals("add_more")){
            Utils.onBackPressed(getActivity());
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            getActivity().getSupportFragmentManager().popBackStack();
            transaction.add(R.id.container, new DeliveryFrag());
            transaction.addToBackStack(null).commit();
        }else if(res.equalsIgnoreCase("exit")) {
            Utils.clearBackStackFragment(getActivity().getSupportFragmentManager());
            Utils.navigateFrag(getActivity(), new PreviousDeliveryFrag());
        }
    }


    /**
     * Entry point after a card payment: it stores the payment ids, marks the order Successful and
     * submits it.
     */
    public void getSucessPayment(String order_id,String ret_ref){
        orderId = order_id;
        retRef = ret_ref;
        orderDelivery.setPaymentStatus("Successful");
        submitOrder(getResources().getString(R.string.payment_msg_order_submit));
    }

    /**
     * Copies ids, coupon and discount data onto the order. It saves the order locally, starts the
     * upload, and shows a dialog that stays until MyBroadcastReceiver sees a broadcast.
     */
    private void submitOrder(String payment_msg_order_submit) {
        orderDelivery.setOrderId(orderId);
        orderDelivery.setRetRef(retRef);
        orderDelivery.setCouponId(couponId);
        // Discounts are taken from the displayed text with "-$" removed; e.g. "-$15.00" becomes
        // "15.00".
        String discountSpecial = tv_special_discount.getText().toString().contains("-$") ? tv_special_discount.getText().toString().replace("-$","") : tv_special_discount.getText().toString();
        String discount = tvDiscount.getText().toString().contains("-$") ?  tvDiscount.getText().toString().replace("-$","") : tvDiscount.getText().toString();
        orderDelivery.setDiscount(discount);
        orderDelivery.setSpecialDiscount(discountSpecial);
        orderDelivery.setCouponCode(coupon);
        orderDelivery.setPercentageValue(percentageValue);
        // The amount field receives the coupon type, which is empty when no coupon reply was
        // handled.
        orderDelivery.setAmount(amountType);
        // The order is inserted locally before ConnectServer is asked to send, so the upload can
        // pick it up.
        orderDeliveryDao.insertOrderDelivery(orderDelivery);
        new ConnectServer(getActivity()).sendToServer();
        // A new dialog replaces the field each time; the receiver checks this one before showing
        // the success dialog.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        sharedPrefDelivery.setFuelCylinderBoth(fuelTankCylinder);
        dialog.setCancelable(false);
    }



    /**
     * Receives the broadcast that ends the submit wait. Its message is stored in Constants.MESSAGE
     * on every broadcast. The success dialog opens only while the submit dialog is showing, so
     * broadcasts at other times just update the message.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.example.ACTION_SOMETHING";

        @Override
        public void onReceive(Context context, Intent intent) {
            Constants.MESSAGE = intent.getStringExtra("dataToPass");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                AddressAdapter.isFuelUpdateDialogShow = false;
                successDialog = new SuccessDialog(getActivity(), Constants.MESSAGE, iSuccessDialog);
                successDialog.show();
            }
        }
    }

    /**
     * Removes the receiver registered once in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onReceived(String response) {
        JSONObject jsonObject;
        try {
            // The screen is rebuilt on every response before it is parsed, so an empty or
            // non-object response still refreshes the totals. A coupon response then overwrites
            // the total with the server's sub_total. Any response ends the wait.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            setDataOnUi();
            if(response != null && !response.equalsIgnoreCase("")){
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    jsonObject = new JSONObject(response);
                }
                else{
                    return ;
                }
                // Coupon reply: the server's sub_total replaces the displayed total and balance,
                // the coupon link shows as applied, and the discount row becomes visible.
                if(jsonObject.has("discount")){
                    android.icu.text.DecimalFormat format = new android.icu.text.DecimalFormat("#,###.00");
                    String subTotal = format.format(Float.parseFloat(jsonObject.optString("sub_total")));
                    couponId = jsonObject.optInt("coupon_id");
                    tvApplyCoupon.setText(getActivity().getResources().getString(R.string.applied_coupon));
                    tvTotal.setText("$"+subTotal);
                    tvBalanceDue.setText("$"+subTotal);

                    llDiscount.setVisibility(View.VISIBLE);
                    llCouponCode.setVisibility(View.GONE);
                    coupon = jsonObject.optString("code");
                    // The coupon type chooses the label: "amount" shows a plain label, and other
                    // types show the percentage. A discount of "null" is shown as 0%.
                    if (couponObj!=null){
                        percentageValue = couponObj.getDiscount();
                        amountType = couponObj.getType();
                        if (amountType.equalsIgnoreCase("amount")){
                            tvDiscountType.setText("Coupon Discount:");
                        }else {
                            String discount = !couponObj.getDiscount().equalsIgnoreCase("null") ? couponObj.getDiscount() : "0";
                            String discountPercentage = invoice_title.equalsIgnoreCase("EstimateGallon") ? "Coupon Discount("+discount+"%)" : "Coupon Discount("+discount+"%):";
                            tvDiscountType.setText(discountPercentage);
                        }
                    }
                    tvCouponCode.setText("$"+coupon);
                    // The server's discount is rounded to two places and shown with "-$", which
                    // submitOrder later strips again.
                    String discount = format.format(Utils.roundOffTwoDecimalPlaces(Float.parseFloat(jsonObject.optString("discount"))));
                    tvDiscount.setText("-$"+ discount);
                    if (pDialog != null && pDialog.isShowing()){
                        pDialog.dismiss();
                    }
                }else if (jsonObject.has("taxes")){
                    JSONObject taxes = jsonObject.optJSONObject("taxes");
                    JSONObject fees = jsonObject.optJSONObject("fees");
                    for (int i=0 ; i<orderDelivery.getAddressArrayList().size(); i++){
                        if (taxes!=null){
                            orderDelivery.getAddressArrayList().get(i).setCountyTax(String.valueOf(taxes.optDouble("county_tax")));
                            orderDelivery.getAddressArrayList().get(i).setCityTax(String.valueOf(taxes.optDouble("city_tax")));
                            orderDelivery.getAddressArrayList().get(i).setStateTax(String.valueOf(taxes.optDouble("state_tax")));
                            orderDelivery.getAddressArrayList().get(i).setSalesTax(String.valueOf(taxes.optDouble("sales_tax")));
                            orderDelivery.getAddressArrayList().get(i).setAddressDeliveryTax(String.valueOf(taxes.optDouble("delivery_tax")));
                        }
                    }
                    if (fees!=null)
                        orderDelivery.setOtherFee(fees);
                    // Rebuilds again so the new taxes and fees reach the totals.
                    setDataOnUi();
                    if (couponObj!=null){
                        // Passing null skips the add-back step, because setDataOnUi has just
                        // rebuilt a total that holds no coupon discount. The coupon is then sent
                        // again against the new total.
                        getDiscountedValueAfterChooseen(couponObj, null);
                    }
                    pDialog.dismiss();
                }else {
                    String message = jsonObject.optString("message");
                    if (message.length() > 0){
                        Toast.makeText(getActivity(), message,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the displayed total, with commas and "$" removed, to the promo endpoint with the
     * coupon's code and id; the reply returns through onReceived. When a different coupon replaces
     * one that is already applied, the previous discount is added back first.
     */
    public void getDiscountedValueAfterChooseen(Coupon obj, String couponValueBefore){
        String totalAmount = "";
        totalAmount = tvTotal.getText().toString().contains(",") ? tvTotal.getText().toString().replace(",","") : tvTotal.getText().toString();
        totalAmount = totalAmount.contains("$") ? totalAmount.replace("$","") : totalAmount;
        // With a non-null previous value and the same coupon code, nothing is sent, so the current
        // discount stays.
        if (couponObj!=null && couponValueBefore!=null){
            if (couponObj.getCouponCode().equalsIgnoreCase(obj.getCouponCode())){
                return;
            }else {
                // Add back the previous coupon's discount before applying the new one
                float discount =  couponObj.getType().equalsIgnoreCase("amount") ? Float.parseFloat(couponObj.getDiscount()) : Float.parseFloat(tvDiscount.getText().toString().replace("-$",""));
                // For example, a shown total of 479.00 and a previous amount coupon of 10 send
                // "489.0".
                totalAmount = (Float.parseFloat(totalAmount) + discount)+"";
            }
        }
        // Becomes the previous coupon for the next change and is reapplied after any later tax
        // reply.
        couponObj = obj;
        new ServerRequest(getActivity(), "https://api.fuelorders.example//api/v1/order_deliveries/apply_promo", ServerType.ServerRequestType.POST,
                CreateRequest.getRequestForCoupon(getActivity(), totalAmount, couponObj.getCouponCode(), couponObj.getId()), iServerRequest, true).execute();
    }
}
