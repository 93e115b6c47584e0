/*
 * Builds a delivery order form for fuel tanks or propane cylinders and turns it into an order
 * preview. onCreateView inflates and caches the layout once and reads the invoice title and the
 * fuel/cylinder mode from the default SharedPreferences. initView then loads the customer, saved
 * addresses, payment, tank and fill-location lists from DAOs and preferences into views and
 * spinners, and wires every listener. The address list is drawn by AddressAdapter or
 * CylinderAddressAdapter depending on fuelTankCylinder, while public methods such as setQuantity,
 * setTotalGallons and onGettingCheckedState keep the quantity and price totals current. Pressing
 * the preview button validates the billing fields, builds an OrderDelivery from the form and each
 * selected address, saves the form through SharedPrefDelivery, and opens
 * PreviewOrderPaymentInvoiceFrag with the order and coupon as JSON.
 */
package com.welnelor.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DeliveryZipDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Company;
import com.welnelor.Model.Coupon;
import com.welnelor.Model.Customer;
import com.welnelor.Model.DeliveryZip;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.GenericTextWatcher;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.GetCheckedState;
import com.welnelor.dbadapter.AddressAdapter;
import com.welnelor.dbadapter.CylinderAdapter;
import com.welnelor.dbadapter.CylinderAddressAdapter;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.myexpressoil.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Implements callbacks from the add-address and address dialogs, the cylinder adapter and the
 * checked-state listener. getQuanityValue, getRemove and onNewAddress have empty bodies, so only
 * onAddressSelect, onGettingCheckedState and finishServiceFragment change anything here.
 */
public class DeliveryFrag extends Fragment implements AddNewAddressDialog.IAddNewAddressDialog, CylinderAdapter.GetQuantity,GetCheckedState, AddressDialog.iAddressDialog {

    public static boolean isExitZip;
    @SuppressLint("StaticFieldLeak")
    private static DeliveryFrag instance;
    private Address pickedAddress;
    private View view;
    private Coupon coupon;
    private Customer customer;
    private Button btnAddNew, btnGetDelivery;
    private CheckBox chBillSame, chCommercialOrder;
    private RadioButton rbFuelTank, rbCylinderTank;
    private String invoice_title;
    private RadioGroup rgFuelCylinder;
    private LinearLayout llMain, llNoAddress, llTotalCost, llCouponApply, llQty;
    private TextView tvTitle, tvPriceDes, tvTotalAmountGallons, tvDiscountApply, tvTotalQty;
    private AppCompatAutoCompleteTextView etDeliveryZip;
    private EditText etName, etEmail, etPhone, etCompanyName, etBillingStreetAddress, etBillingCity,
            etBillingState, etBillingZip, etDeliveryStreetAddress, etDeliveryCity, etDeliveryState,
            etDeliveryNote, etDeliveryAccountNo, etPipeInfo, etNotesCompass;
    private RecyclerView rvAddressList;
    private SharedPreferences sPrefs, sPref;
    /**
     * fuelTankCylinder starts as the fuelCylindeTank_ preference. A value of both is resolved to
     * FuelTank or CylinderTank by setSelectedRadioButton and fillPreviousAlert. A CylinderTank
     * value switches the list, the totals and the order-building code to cylinders, and any other
     * value takes the fuel path.
     */
    private String currentFuelTank, fuelTankCylinder, title, description, min_gallons, referenceType;
    private SharedPrefDelivery sharedPrefDelivery;
    private SharedPreferences.Editor sEdit;
    private BroadcastReceiver receiver;
    private Spinner spTankType, spPaymentCompass, spFillLocation, spPaymentType, spDeliveryDay;
    private CustomerDao customerDao;
    private OrderDelivery order;
    private DeliveryZipDao deliveryZipDao;
    private AddressDao addressDao;
    private ArrayAdapter<DeliveryZip> adapter;
    private ArrayList<FuelTypes> fuelTypeList = new ArrayList<>();
    private ArrayList<String> fuelTypes = new ArrayList<>(), tankTypeList, tankGaugeReadings;
    private FuelTypeDao fuelTypeDao;
    private ArrayList<TankCylinder> tankCylinderArrayList;
    /**
     * Rebuilt on every preview click and then saved by SaveFormInformation. addressIds lists each
     * selected address id followed by a comma. radioBtnTypes and gallonValues hold, for each fuel
     * address, its id, then one entry per usable tank, then a slash.
     */
    private StringBuilder addressIds, gallonValues, radioBtnTypes;
    private CylinderAddressAdapter cylinderAddressAdapter;
    private AddressAdapter addressAdapter;
    private String paymentType = "";
    private ArrayAdapter<String> fillLocationAdapter, tankTypeAdapter, paymentTypeAdapter;
    /**
     * Recomputed from zero by setFinalTotalByQuantityEdit: the summed cylinder price across
     * selected addresses and the number of cylinders ordered.
     */
    private float finalQuant, quantityPrice = 0;
    private ArrayList<String> paymentList = new ArrayList<>(), radioBtnOptionsList = new ArrayList<>();
    private ArrayList<DeliveryZip> deliveryZipArrayList;
    private ArrayList<Address> addressArrayList;
    /**
     * Counts selected fuel addresses holding a tank whose fuel type FuelTypeDao no longer returns.
     * It is reset on each click, and any nonzero value stops the preview with the select-fuel-type
     * message.
     */
    private int count = 0;
    /**
     * Minimum gallons taken from the minimum_gallons_ preference. Any gallon or amount entry below
     * it shows the minimum-gallons dialog instead of opening the preview.
     */
    private Integer minValue = 0;
    /**
     * Kept so finishServiceFragment can dismiss the fill-previous dialog before popping the back
     * stack.
     */
    private AlertDialog alertbox;
    private LinearLayout llNotes;

    private LinearLayout llCompass;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. HomeActivity's item-selection target and the
        // current-fragment marker therefore point back here after the user returns from another
        // fragment.
        HomeActivity.getInstance().setOnItemSelected(this);

        Constants.CURRENT_FRAGMENT = 1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // The receiver is registered once, with the cached view, so it lives as long as the fragment.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    @Nullable
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is held in a field. When the fragment comes back from the back stack,
        // the same view and all form state are reused, and this setup block runs only on the first
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.delivery, container, false);
            // Publishes this fragment for getInstance as soon as its view exists, before any DAO
            // or list work below.
            instance = this;
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sEdit = sPrefs.edit();
            // The payment preference is only read into a field here; the payment spinners are
            // filled later from a separate list by intializeAdapter.
            paymentType = sPrefs.getString("payment_", "");
            Log.e("paymentType", "paymentType=====" + paymentType);
            sharedPrefDelivery = new SharedPrefDelivery(getActivity());
            customerDao = new CustomerDao(getActivity());
            // Resets the stored dialog answer to no each time the form is first built;
            // fillPreviousAlert later stores yes or no depending on the button pressed.
            sharedPrefDelivery.setDialogValue("no");
            receiver = new MyBroadcast();
            getActivity().registerReceiver(receiver, new IntentFilter(MyBroadcast.ACTION));
            // Must be looked up before setTitleInvoice, which writes this button's label, and
            // before initView finds the remaining views.
            btnGetDelivery = view.findViewById(R.id.btn_get_delivery);
            invoice_title = sPrefs.getString("invoice_title_", "");
            fuelTankCylinder = sPrefs.getString("fuelCylindeTank_", "");


            // A coupon passed as JSON under CouponFrag.DISCOUNT_VALUE is parsed once. Without
            // arguments, coupon stays null and initView shows no discount line.
            Bundle bundle = getArguments();
            if (bundle != null) {

                Gson gson = new Gson();
                coupon = gson.fromJson(bundle.getString(CouponFrag.DISCOUNT_VALUE), Coupon.class);

            }
            setTitleInvoice();
            fuelTypeDao = new FuelTypeDao(getActivity());
            // The fuel type list is loaded before addValueInFuelType turns it into names, with a
            // prompt at position 0, so fuelTypes entry i+1 is fuelTypeList entry i.
            fuelTypeList = fuelTypeDao.getFuelTypes();
            addValueInFuelType();
            // Both sPref and sPrefs refer to the default preferences, so keys written through one
            // are read through the other. sEdit is again an editor on that same store.
            sPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getInstance());
            sEdit = sPref.edit();

            initView(view);
        }
        return view;
    }

    /**
     * Chooses the button label from invoice_title. An empty title gives Preview Invoice,
     * EstimateGallon in any letter case gives Preview Estimate, and any other title is appended as
     * is, so Quote gives Preview Quote.
     */
    private void setTitleInvoice() {
        if (TextUtils.isEmpty(invoice_title))
            btnGetDelivery.setText("Preview Invoice");
        else {
            if (invoice_title.equalsIgnoreCase("EstimateGallon"))
                btnGetDelivery.setText("Preview Estimate");
            else
                btnGetDelivery.setText("Preview " + invoice_title);
        }

    }

    /**
     * Inner class so it can reach this fragment's editor, field and button. A received type extra
     * is committed under invoice_title_, where onCreateView reads it on the next build, and the
     * button label changes at once. Intents without that extra are ignored.
     */
    public class MyBroadcast extends BroadcastReceiver {

        public static final String ACTION = "com.example.ACTION_ESTIMATE";


        @Override
        public void onReceive(Context context, @Nullable Intent data) {

            String title = data.getStringExtra("type");
            if (title != null) {
                // Every assignment to sEdit in this class takes an editor from the default
                // SharedPreferences, so the title lands in the store onCreateView reads. commit
                // writes synchronously before the label is updated.
                sEdit.putString("invoice_title_", title);
                sEdit.commit();
                invoice_title = title;
                setTitleInvoice();

            }

        }
    }

    @Override
    public void getQuanityValue(String quantity, int propaneCylinderId, int addressId) {
    }

    /**
     * Stores a new cylinder quantity in the in-memory list, then recomputes both totals. addressId
     * is used as a position in addressArrayList, while address is only checked for having
     * cylinders. The loop stops at the first cylinder whose propane id matches. The price is
     * written without a dollar sign, unlike setTotalGallons.
     */
    public void setQuantity(String quantity, int propaneCylinderId, int addressId, Address address) {

        if (addressArrayList != null && addressArrayList.size() > 0) {
            if (address.getTankCylinderArrayList() != null && address.getTankCylinderArrayList().size() > 0) {
                for (int i = 0; i < addressArrayList.get(addressId).getTankCylinderArrayList().size(); i++) {
                    TankCylinder tankCylinder = addressArrayList.get(addressId).getTankCylinderArrayList().get(i);
                    if (tankCylinder.getPropaneCylinderId() == propaneCylinderId) {
                        addressArrayList.get(addressId).getTankCylinderArrayList().get(i).setQuantity(quantity);
                        break;
                    }
                }
            }
        }
        tvTotalAmountGallons.setText(Utils.convert2DecimalPlace(setFinalTotalByQuantityEdit()));
    }

    /**
     * Sums over every cylinder of every selected address: price times quantity into quantityPrice,
     * and quantity into finalQuant. Prices come from PropaneCylinderDao by propane id. Cylinders
     * with no matching record add nothing, and an empty quantity counts as 0. Example: price 12.50
     * with quantity 3 plus price 20 with quantity 1 gives 57.5 and a count of 4.
     */
    private float setFinalTotalByQuantityEdit() {

        quantityPrice = 0;
        finalQuant = 0;
        for (int i = 0; i < addressArrayList.size(); i++) {
            Address address = addressArrayList.get(i);


            if (address.isSelected()) {

                // Overwrites the shared field with this address's list, so every selected address
                // needs a non-null cylinder list at this point.
                tankCylinderArrayList = address.getTankCylinderArrayList();

                for (int j = 0; j < tankCylinderArrayList.size(); j++) {
                    TankCylinder tankCylinder = tankCylinderArrayList.get(j);
                    PropaneCylinderDao cylinderDao = new PropaneCylinderDao(getActivity());
                    PropaneCylinder propaneCylinder = cylinderDao.getCylinderByPropaneId(tankCylinder.getPropaneCylinderId());

                    if (propaneCylinder != null) {
                        // A quantity that is not a number, such as 2x, makes parseFloat throw out
                        // of this method, because only empty text is replaced by 0.
                        quantityPrice = quantityPrice + (Float.parseFloat(propaneCylinder.getPrice()) * Float.parseFloat((TextUtils.isEmpty(tankCylinder.getQuantity())) ? "0" : tankCylinder.getQuantity()));
                        finalQuant += Float.parseFloat((TextUtils.isEmpty(tankCylinder.getQuantity())) ? "0" : tankCylinder.getQuantity());
                    }
                }
            }

        }


        // %.0f prints the count as a whole number. validationSuccess compares this text with 0, so
        // a total of 0.4 still reads as 0.
        tvTotalQty.setText(String.format("%.0f", finalQuant));

        return quantityPrice;
    }

    /**
     * Replaces the current screen with a new customer profile fragment.
     */
    public void openProfile() {
        CustomerProfileFrag customerProfileFrag = new CustomerProfileFrag();
        Utils.navigateFrag(getActivity(), customerProfileFrag);
    }

    @Override
    public void getRemove(boolean isCancel, int addressId, int cylinderId) {

    }

    @Override
    public void onNewAddress(int type) {

    }

    @Override
    public void onGettingCheckedState(ArrayList<Address> dataList) {

        // This local count is separate from the field. Totals are cleared only when no address in
        // dataList is selected; with any selection the shown totals are left as they were.
        int count = 0;
        for (Address d : dataList) {
            if (d.isSelected()) {
                count++;
            }
        }
        if (!(count > 0)) {
            tvTotalQty.setText("0");
            tvTotalAmountGallons.setText("0.00");
        }

    }

    /**
     * Loads the chosen address by id and makes it the only entry of the list. From then on only
     * that address can be shown, selected or ordered, and setAdapter redraws it in the current
     * mode.
     */
    @Override
    public void onAddressSelect(int addressId) {

        AddressDao addressDao = new AddressDao(getActivity());
        pickedAddress = addressDao.getAddressFromId(addressId);
        addressArrayList.clear();
        addressArrayList.add(pickedAddress);
        setAdapter();

    }

    @Override
    public void finishServiceFragment(String s) {

        // Only the exact word finish, in any letter case, dismisses the fill-previous dialog if it
        // was built and pops the back stack; other strings do nothing.
        if (s.equalsIgnoreCase("finish")) {
            if (alertbox != null) {
                alertbox.dismiss();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }


    }


    /**
     * Returns the fragment whose view was inflated most recently, or null before any has been.
     */
    public static DeliveryFrag getInstance() {
        return instance;
    }

    /**
     * Opens the customer profile with arguments that ask it to open its edit dialog for the given
     * address, together with the current mode. index is passed under addressId unchanged.
     */
    public void openDirectEditProfileDialog(int index) {

        Fragment fragment = new CustomerProfileFrag();
        Bundle bundle = new Bundle();
        bundle.putString("OpenEditDialog", "openDialog");
        bundle.putInt("addressId", index);
        bundle.putString("referenceType", fuelTankCylinder);
        fragment.setArguments(bundle);

        Utils.navigateFragAdd(getActivity(), fragment);
    }


    /**
     * Writes the price with a leading dollar sign. The preview click strips that sign before
     * parsing, so this text decides whether the order passes the total-above-zero check.
     */
    public void setTotalGallons(float gallons) {
         tvTotalAmountGallons.setText("$" + (Utils.convert2DecimalPlace(gallons)));
    }

    /**
     * Rebuilds the name list from fuelTypeList, with the Select Fuel Type prompt always at index
     * 0; an empty fuel table leaves only the prompt.
     */
    private void addValueInFuelType() {
        fuelTypes.clear();
        fuelTypes.add(0, "Select Fuel Type");
        for (int i = 0; i < fuelTypeList.size(); i++) {
            fuelTypes.add(fuelTypeList.get(i).getName());
        }
    }

    private void setTitle() {

        tvTitle.setText(getResources().getString(R.string.order_fuel));


    }

    /**
     * Finds every view, loads the customer, addresses and spinner data, and wires all listeners.
     * It relies on onCreateView having already set sPref, sPrefs, invoice_title, fuelTankCylinder
     * and coupon, and it is called only once per cached view.
     */
    private void initView(View view) {

        tvTitle = view.findViewById(R.id.tv_title);
        tvPriceDes = view.findViewById(R.id.tv_price_des);
        title = sPref.getString("cust_offer_title_", "");
        description = sPref.getString("cust_offer_description_", "");
        min_gallons = sPrefs.getString("minimum_gallons_", "0");
        try {

            // A value that is not an integer, such as 50.5, throws here. minValue then keeps its
            // starting 0, and no entry is ever below the minimum.
            minValue = Integer.parseInt(min_gallons);
        } catch (NumberFormatException e) {
            Log.e("minValuedelivery", "==>" + e.getMessage());
        }

        if (!TextUtils.isEmpty(description)) {
            tvPriceDes.setVisibility(View.VISIBLE);
            tvPriceDes.setText(description);
        } else {
            tvPriceDes.setVisibility(View.GONE);
        }

        setTitle();
        chBillSame = view.findViewById(R.id.chBillingDetails);
        etName = view.findViewById(R.id.et_compass_name);
        etEmail = view.findViewById(R.id.et_email);
        etPhone = view.findViewById(R.id.et_compass_phone);
        etCompanyName = view.findViewById(R.id.et_company_name);
        etBillingStreetAddress = view.findViewById(R.id.et_address);
        etBillingCity = view.findViewById(R.id.et_city);
        etBillingState = view.findViewById(R.id.et_state);
        etBillingZip = view.findViewById(R.id.et_zip);
        etDeliveryStreetAddress = view.findViewById(R.id.et_delivery_address);
        etDeliveryCity = view.findViewById(R.id.et_delivery_city);
        etDeliveryState = view.findViewById(R.id.et_delivery_state);
        etDeliveryZip = view.findViewById(R.id.et_delivery_zip);
        etDeliveryNote = view.findViewById(R.id.et_delivery_note);
        etDeliveryAccountNo = view.findViewById(R.id.et_account_number);

        llMain = view.findViewById(R.id.ll_main);
        rvAddressList = view.findViewById(R.id.rv_address_list_delivery);
        llNoAddress = view.findViewById(R.id.ll_no_address);
        btnAddNew = view.findViewById(R.id.btn_add_new);
        tvTotalAmountGallons = view.findViewById(R.id.tv_total_amount_gallons);
        llTotalCost = view.findViewById(R.id.ll_total_cost);
        llCouponApply = view.findViewById(R.id.ll_coupon_apply);
        tvDiscountApply = view.findViewById(R.id.tv_discount_apply);
        llQty = view.findViewById(R.id.ll_total_qty);
        tvTotalQty = view.findViewById(R.id.tv_total_qty);

        rgFuelCylinder = view.findViewById(R.id.rg_fuel_cylinder);
        rbFuelTank = view.findViewById(R.id.rb_fuel_tank);
        rbCylinderTank = view.findViewById(R.id.rb_cylinder);
        chCommercialOrder = view.findViewById(R.id.chCommercialOrder);
        etPipeInfo = view.findViewById(R.id.et_pipe_info);
        spPaymentType = view.findViewById(R.id.sp_payment_type);
        spDeliveryDay = view.findViewById(R.id.sp_delivery_day);
        spFillLocation = view.findViewById(R.id.sp_fill_location);
        spTankType = view.findViewById(R.id.sp_tank_type);
        llCompass=view.findViewById(R.id.ll_compass);
        llNotes=view.findViewById(R.id.ll_notes);
        spPaymentCompass = view.findViewById(R.id.sp_payment_type_compass);
        etNotesCompass = view.findViewById(R.id.et_delivery_note_compass);

        // The most recent saved order, which getValueFromPreviousForm uses to refill the form.
        // Each preview click replaces it with the newly built order.
        order = new OrderDeliveryDao(getActivity()).getRecentOrderDelivery();
        // Compares the compass_package string resource with a fixed package name. A match shows
        // the compass block, with its own notes and payment spinner, and hides the plain notes
        // block. The same test later decides which fields and spinner are read, so each reading
        // uses the visible one.
        if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
            llCompass.setVisibility(View.VISIBLE);
            llNotes.setVisibility(View.GONE);
        } else {
            llCompass.setVisibility(View.GONE);
            llNotes.setVisibility(View.VISIBLE);
        }

        // Hidden by default; only the both mode below and setSelectedRadioButton make it visible.
        rgFuelCylinder.setVisibility(View.GONE);

        Utils.hideSoftKeyboard(getActivity(), llMain);

        // Shows the discount only when a coupon with a non-empty discount arrived. Type amount
        // with discount 5 reads $5 off; any other type with 5 reads 5% off.
        if (coupon != null && coupon.getDiscount().length() > 0) {

            llCouponApply.setVisibility(View.VISIBLE);
            tvDiscountApply.setText(coupon.getType().equalsIgnoreCase("amount") ? "$" + coupon.getDiscount() + " off" : coupon.getDiscount() + "% off");
        }

        etDeliveryNote.setHint(getResources().getString(R.string.order_note_hint));
        // GenericTextWatcher is attached to the phone field only; the other fields take raw input.
        etPhone.addTextChangedListener(new GenericTextWatcher(etPhone));

        Company company = new CompanyDao(getActivity()).getCompanyDetails();
        etCompanyName.setText(company != null ? company.getName() : "");
        etName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        deliveryZipDao = new DeliveryZipDao(getActivity());
        addressDao = new AddressDao(getActivity());

        // Stored for setCustomerInfo, setCustDetails and the click handler, which all do nothing
        // or take the login path when it is null.
        customer = customerDao.getCustomer();

        if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
            llTotalCost.setVisibility(View.GONE);
        } else {
            llTotalCost.setVisibility(View.GONE);
        }


        // Addresses load only when a customer exists. Otherwise addressArrayList stays null and
        // the no-address block is shown below.
        if (customer != null) {

            addressArrayList = addressDao.getAddress();
            for (int i = 0; i < addressArrayList.size(); i++) {

                // Each address's fuel tank list is replaced by a filtered copy that keeps only
                // tanks FuelTankDao still finds by tank id and address id. An address whose list
                // was null ends with an empty list, and a tank id that is not numeric makes
                // parseInt throw.
                ArrayList<FuelTank> fueltypes = new ArrayList<>();

                Address address = addressArrayList.get(i);

                if (address.getFuelTypesArrayList() != null)
                    for (int j = 0; j < address.getFuelTypesArrayList().size(); j++) {
                        if (new FuelTankDao(getActivity()).getFuelTypesById(Integer.parseInt(address.getFuelTypesArrayList().get(j).getId()), address.getId()) != null)
                            fueltypes.add(address.getFuelTypesArrayList().get(j));

                    }
                address.setFuelTypesArrayList(fueltypes);
            }


        }

        // Loads or seeds the tank gauge choices before the radio button and adapter setup below.
        addTankGaugeReading();

        sharedPrefDelivery.setPreviousFormForAddress(false);

        if (addressArrayList == null || addressArrayList.size() <= 0) {
            llNoAddress.setVisibility(View.VISIBLE);
            rvAddressList.setVisibility(View.GONE);
        }

        currentFuelTank = sPrefs.getString("fuelCylindeTank_", "");
        // With mode both, the radio group is shown and the button checked at this point decides
        // whether this build treats the form as fuel or cylinder.
        if (currentFuelTank.equalsIgnoreCase("both")) {
            rgFuelCylinder.setVisibility(View.VISIBLE);
            if (rgFuelCylinder.getCheckedRadioButtonId() == rbFuelTank.getId())
                currentFuelTank = "FuelTank";
            else if (rgFuelCylinder.getCheckedRadioButtonId() == rbCylinderTank.getId())
                currentFuelTank = "CylinderTank";
        }

        setSelectedRadioButton();
        if (!((sharedPrefDelivery.getIsPreviousForm() && !AddressAdapter.isFuelUpdateDialogShow
                && sharedPrefDelivery.getFuelCylinderBoth().equalsIgnoreCase(currentFuelTank)) || !fuelTankCylinder.equalsIgnoreCase(
                "both"))) {


            if ((!TextUtils.isEmpty(sharedPrefDelivery.getFuelCylinderBoth()) &&
                    !sharedPrefDelivery.getFuelCylinderBoth().equalsIgnoreCase(currentFuelTank)))
            {

                setSelectedRadioButton();

            } else {

                setSelectedRadioButton();

            }
        }
        // With exactly one address the list is drawn at once. With more, an address dialog opens
        // and the list stays empty until setAdapter runs later, as onAddressSelect does after a
        // pick.
        if (addressArrayList != null && addressArrayList.size() == 1)
            setAdapter();
        if (addressArrayList != null && addressArrayList.size() > 1) {
            new AddressDialog(getActivity(), this, "deliveryFrag");
        }

        // Customer details go in before the spinners get their adapters, and both come before the
        // delivery zip list is attached.
        setCustomerInfo();
        intializeAdapter();

        // The zip list is reloaded from DeliveryZipDao each time initView runs, and the previous
        // list is cleared first.
        if (deliveryZipArrayList != null && deliveryZipArrayList.size() > 0)
            deliveryZipArrayList.clear();
        deliveryZipArrayList = deliveryZipDao.getDeliveryZip();
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, deliveryZipArrayList);
        // A threshold of 1 lets zip suggestions appear after the first typed character.
        etDeliveryZip.setThreshold(1);
        etDeliveryZip.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        etDeliveryZip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() == 5)
                    if (isExitZip)
                        ;


            }
        });


        spPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spPaymentCompass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnGetDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field count is zeroed before each attempt, because the loop below only ever
                // adds to it.
                count = 0;
                if (validationSuccess()) {

                    // The customer is read again at click time. When it is null, a login dialog
                    // opens and no order is built or saved.
                    customer = customerDao.getCustomer();
                    if (customer == null) {
                        new LoginDialog(getActivity());
                    } else {
                        // add id on order object

                        int localId = (int) new Date().getTime();
                        // Casting the millisecond clock to int keeps only its low 32 bits, so the
                        // sign can be either. A positive result is negated, so the local id is
                        // always zero or negative.
                        localId = localId > 0 ? localId * -1 : localId;

                        // formatter prints the UTC time with a six-digit fraction field, so 123
                        // milliseconds print as 000123, followed by a zone and a year. reFormat
                        // parses only the leading part in the device zone and ignores the rest,
                        // then prints it back, so formattedDate keeps the UTC clock reading with a
                        // literal Z. If parsing fails, the current time is formatted in the device
                        // zone instead.
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z' zzz yyyy", Locale.US);
                        SimpleDateFormat reFormat = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);

                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String dateString = formatter.format(new Date());
                        Date date = null;

                        try {
                            date = reFormat.parse(dateString);
                            Log.i(getClass().getName(), "formatted Date -->>" + dateString);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        String formattedDate = reFormat.format(date != null ? date : new Date());
                        int userId = customerDao.getCustomer().getId();

                        // With mode both, the checked radio button picks the reference type;
                        // otherwise the mode string is used as it stands.
                        referenceType = fuelTankCylinder.equalsIgnoreCase("both") ? rbFuelTank.isChecked() ? "FuelTank" : "CylinderTank" : fuelTankCylinder;
                        String commercialOrder = chCommercialOrder.isChecked() ? "yes" : "no";
                        String tankPipeInfo = etPipeInfo.getText().toString();
                        String tankFillLocation = spFillLocation.getSelectedItem().toString();
                        String tankSize = spTankType.getSelectedItem().toString();
                        String userNote;
                        String paymentType;
                        // The compass layout supplies its own note and payment spinner; otherwise
                        // the plain note field and payment spinner are read. The spinner chosen
                        // here is the one intializeAdapter gave an adapter.
                        if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
                            userNote = etNotesCompass.getText().toString();
                            paymentType = spPaymentCompass.getSelectedItem().toString();
                        } else {
                            userNote = etDeliveryNote.getText().toString();
                            paymentType = spPaymentType.getSelectedItem().toString();
                        }

                        // The compass variant takes the name and phone typed into the form and
                        // also records the commercial flag, pipe info, fill location and tank
                        // size. The other variant takes the stored customer name and phone, trims
                        // the note, and reads the payment spinner directly.
                        if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
                            order = new OrderDelivery(localId, userId, etName.getText().toString(),
                                    customer.getEmail(), company != null ? company.getName() : "", etPhone.getText().toString(),
                                    etDeliveryStreetAddress.getText().toString().trim(), etDeliveryCity.getText().toString().trim(),
                                    etDeliveryState.getText().toString(), etDeliveryZip.getText().toString().trim(),
                                    etBillingStreetAddress.getText().toString().trim(), etBillingCity.getText().toString().trim(),
                                    etBillingState.getText().toString().trim(), etBillingZip.getText().toString().trim(),
                                    userNote, 0, formattedDate, formattedDate,
                                    paymentType, "Open", customer.getAccountNumber(), 0, "", "", "", "", referenceType, invoice_title, "", commercialOrder, "",
                                    tankPipeInfo, tankFillLocation, tankSize);
                        } else {
                            order = new OrderDelivery(localId, userId, customer.getName(),
                                    customer.getEmail(), company != null ? company.getName() : "", customer.getPhoneNumber(),
                                    etDeliveryStreetAddress.getText().toString().trim(), etDeliveryCity.getText().toString().trim(),
                                    etDeliveryState.getText().toString(), etDeliveryZip.getText().toString().trim(),
                                    etBillingStreetAddress.getText().toString().trim(), etBillingCity.getText().toString().trim(),
                                    etBillingState.getText().toString().trim(), etBillingZip.getText().toString().trim(),
                                    etDeliveryNote.getText().toString().trim(), 0, formattedDate, formattedDate,
                                    spPaymentType.getSelectedItem().toString(), "Open", customer.getAccountNumber(), 0, "", "", "", "", referenceType, invoice_title);

                        }

                        // The order keeps only addresses with at least one usable entry, and the
                        // three builders start empty on every click.
                        order.setAddressArrayList(new ArrayList<Address>());
                        addressIds = new StringBuilder();
                        radioBtnTypes = new StringBuilder();
                        gallonValues = new StringBuilder();
                        // number of fuel entries below the minimum gallons
                        int sum = 0;
                        boolean selectedAddress = false;

                        for (Address address : addressArrayList) {
                            if (address.isSelected()) {

                                selectedAddress = true;
                                addressIds.append(address.getId()).append(",");

                                // Every mode except CylinderTank, including FuelTank, takes this
                                // fuel branch.
                                if (!fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
                                    // iterate fuel tank list and set according to selection
                                    boolean flag = false;
                                    radioBtnTypes.append(address.getId()).append(",");
                                    gallonValues.append(address.getId()).append(",");
                                    for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {

                                        FuelTank fuelTank = address.getFuelTypesArrayList().get(i);
                                        FuelTypeDao fuelTypeDao = new FuelTypeDao(getActivity());
                                        // Each tank gets its fuel type name and price copied from
                                        // FuelTypeDao, or empty text when the type is unknown.
                                        FuelTypes fueltype = fuelTypeDao.getFuelTypes(address.getFuelTypesArrayList().get(i).getFuelTypeId());
                                        address.getFuelTypesArrayList().get(i).setFuelTypeName(fueltype != null ? fueltype.getName() : "");
                                        address.getFuelTypesArrayList().get(i).setFuelTypePrice(fueltype != null ? fueltype.getPrice() : "");

                                        // qty only gates the gallon and amount cases below. For
                                        // gallon, every character except digits and dots is
                                        // stripped from the gauge text, so 150 gal gives 150. For
                                        // amount, the quantity text is parsed directly.
                                        float qty = 0;
                                        if (fuelTank.getReadingValue().equalsIgnoreCase("gallon")) {
                                            String gauge = TextUtils.isEmpty(fuelTank.getTankGauge()) ? "" : fuelTank.getTankGauge().replaceAll("[^\\d.]", "");
                                            if (!TextUtils.isEmpty(gauge))
                                                qty = Float.parseFloat(gauge);
                                        }
                                        if (fuelTank.getReadingValue().equalsIgnoreCase("amount")) {
                                            if (!TextUtils.isEmpty(fuelTank.getQuantity()))
                                                qty = Float.parseFloat(fuelTank.getQuantity());
                                        }
                                        boolean isInvalid = false;
                                        float readingValue = 0.0f;
                                        try {

                                            // tank_reading entries take their number from the
                                            // stripped gauge text and never count toward sum.
                                            // Gallon and amount entries with qty above 0 store the
                                            // parsed value back as the tank quantity and add one
                                            // to sum when it is under minValue; with minValue 100,
                                            // a gallon entry of 80 counts.
                                            if (fuelTank.getReadingValue().equalsIgnoreCase("tank_reading") && address.getFuelTypesArrayList().get(i).getTankGauge() != null && !TextUtils.isEmpty(address.getFuelTypesArrayList().get(i).getTankGauge())) {
                                                String value = address.getFuelTypesArrayList().get(i).getTankGauge().replaceAll("[^\\d.]", "");
                                                readingValue = Float.parseFloat(TextUtils.isEmpty(value) ? "0" : value);

                                            } else if (fuelTank.getReadingValue().equalsIgnoreCase("gallon") && qty > 0) {
                                                String value = address.getFuelTypesArrayList().get(i).getTankGauge().replaceAll("[^\\d.]", "");
                                                readingValue = Float.parseFloat(TextUtils.isEmpty(value) ? "0" : value);
                                                address.getFuelTypesArrayList().get(i).setQuantity("" + readingValue);
                                                if (readingValue < minValue)
                                                    sum++;

                                            } else if (fuelTank.getReadingValue().equalsIgnoreCase("amount") && qty > 0) {
                                                readingValue = Float.parseFloat(TextUtils.isEmpty(address.getFuelTypesArrayList().get(i).getQuantity()) ? "0" : address.getFuelTypesArrayList().get(i).getQuantity());
                                                address.getFuelTypesArrayList().get(i).setQuantity("" + readingValue);
                                                if (readingValue < minValue)
                                                    sum++;

                                            } else {
                                                isInvalid = true;
                                            }
                                        } catch (Exception e) {
                                            readingValue = 0f;
                                            Log.i("Quantity Fuel::", "Quantity Fuel wrong");
                                        }
                                        // Example: address 7 with one gallon tank of 150 yields
                                        // 7,gallon,/ in radioBtnTypes and 7,150.0,/ in
                                        // gallonValues, because the float prints with one decimal.
                                        if (address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("gallon") && !isInvalid) {
                                            flag = true;
                                            radioBtnTypes.append("gallon").append(",");
                                            gallonValues.append(readingValue).append(",");

                                        } else if (address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("tank_reading") && readingValue >= 0 && !isInvalid) {
                                            flag = true;
                                            radioBtnTypes.append("tank_reading").append(",");
                                            gallonValues.append(readingValue).append(",");


                                        } else if (address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("amount") && readingValue >= 0 && !isInvalid) {
                                            flag = true;
                                            radioBtnTypes.append("amount").append(",");
                                            gallonValues.append(readingValue).append(",");

                                        }

                                        if (!address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("gallon")) {

                                            if (address.getFuelTypesArrayList().get(i).getReadingValue().equalsIgnoreCase("amount")) {

                                            }
                                        }

                                    }
                                    // Both builders are non-null here, so each fuel address always
                                    // ends with a slash, even when none of its tanks was usable.
                                    if (radioBtnTypes != null && gallonValues != null) {
                                        radioBtnTypes.append("/");
                                        gallonValues.append("/");
                                    }
                                    // The address joins the order only if at least one tank was
                                    // appended to the builders.
                                    if (flag)
                                        order.getAddressArrayList().add(address);

                                    // Adds one to the field count for this address if any of its
                                    // tanks has a fuel type FuelTypeDao no longer returns; the
                                    // break stops at the first such tank.
                                    for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
                                        try {
                                            FuelTypeDao fuelTypeDao = new FuelTypeDao(getContext());
                                            if (fuelTypeDao.getFuelTypes(address.getFuelTypesArrayList().get(i).getFuelTypeId()) == null) {
                                                count++;
                                                break;
                                            }
                                        } catch (Exception e) {
                                            Log.i("Tank Fuel::", "======>" + e.getMessage());
                                        }

                                    }
                                } else {

                                    // Each cylinder gets its tank size and price from
                                    // PropaneCylinderDao. The address joins the order only if some
                                    // quantity parses as an integer above 0, so 2.5 fails to parse
                                    // and counts as 0. The local count here hides the field, so
                                    // cylinder addresses never affect the fuel-type check.
                                    boolean flag = false;
                                    for (int i = 0; i < address.getTankCylinderArrayList().size(); i++) {


                                        PropaneCylinderDao cylinderDao = new PropaneCylinderDao(getActivity());
                                        PropaneCylinder propaneCylinder = cylinderDao.getCylinderByPropaneId(address.getTankCylinderArrayList().get(i).getPropaneCylinderId());

                                        address.getTankCylinderArrayList().get(i).setTankSize(propaneCylinder != null ? propaneCylinder.getTankSize() : "");
                                        address.getTankCylinderArrayList().get(i).setFuelTypePrice(propaneCylinder != null ? propaneCylinder.getPrice() : "");

                                        int count = 0;

                                        try {

                                            count = Integer.parseInt(address.getTankCylinderArrayList().get(i).getQuantity());

                                        } catch (Exception e) {
                                            Log.i("Quantity::", "Quantity wrong");
                                        }


                                        if (count > 0) {
                                            flag = true;
                                        }
                                    }
                                    if (flag)
                                        order.getAddressArrayList().add(address);
                                }

                            }
                        }

                        // Runs before the checks below, so the form is saved even when a toast
                        // then stops the preview.
                        SaveFormInformation();

                        // Checks run in this order: an address is selected, no fuel type is
                        // unknown, the first address has tanks for the chosen mode, the shown
                        // total is above 0, and no entry is below the minimum. Only when all pass
                        // does the preview open.
                        if (selectedAddress) {
                            if (count == 0) {
                                // Only the first address in the list is checked for an empty fuel
                                // or cylinder list; later addresses are not inspected here.
                                if (order.getReferenceType().equalsIgnoreCase("FuelTank") && addressArrayList != null && addressArrayList.size() > 0 && addressArrayList.get(0).getFuelTypesArrayList().size() == 0) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_fuel), Toast.LENGTH_SHORT).show();
                                } else if (order.getReferenceType().equalsIgnoreCase("CylinderTank") && addressArrayList != null && addressArrayList.size() > 0 && addressArrayList.get(0).getTankCylinderArrayList().size() == 0) {
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_cylinder), Toast.LENGTH_SHORT).show();

                                } else {

                                    // The total comes from the shown text with any dollar sign
                                    // removed, and empty text counts as 0. A total of 0 or less
                                    // shows the select-gallon message instead of the preview.
                                    float totalCost = Float.parseFloat(!TextUtils.isEmpty(tvTotalAmountGallons.getText().toString().replace("$", ""))
                                            ? tvTotalAmountGallons.getText().toString().replace("$", "") : "0");
                                    if (totalCost > 0) {


                                        if (sum > 0) {
                                            showAlertDialogForLessValue(minValue.toString());
                                        } else {


                                                // The preview receives the order and coupon as JSON
                                                // and the resolved mode string under
                                                // Utils.FUEL_OPTION.
                                                Bundle mBundle = new Bundle();
                                                mBundle.putString(Utils.DELIVERY_DATA, new Gson().toJson(order));
                                                mBundle.putString(CouponFrag.DISCOUNT_VALUE, new Gson().toJson(coupon));
                                                mBundle.putString(Utils.FUEL_OPTION, fuelTankCylinder);
                                                Fragment fragment = new PreviewOrderPaymentInvoiceFrag();
                                                fragment.setArguments(mBundle);
                                                Utils.navigateFragAdd(getActivity(), fragment);

                                        }

                                    } else {
                                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_gallon), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_fuel_type), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_address), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btnAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new CustomerProfileFrag(true);
                Utils.navigateFrag(getActivity(), fragment);
            }
        });


        // Fills the billing fields once at build time, as if the same-address box were checked.
        setInDeliveryDetails(true, true);

        chBillSame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle refills the billing fields through setCustDetails with the new
                // checked state.
                setInDeliveryDetails(isChecked, true);

            }
        });

        // Hides the keyboard on touch; returning false lets the spinner still handle the touch and
        // open as usual.
        spPaymentType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyBoard(getActivity());
                return false;
            }
        });

    }


    /**
     * Shows a non-cancelable warning with the minimum, for example Minimum gallons should be 100
     * gallons; OK only closes it, and the form stays as it was.
     */
    private void showAlertDialogForLessValue(String count) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage("Minimum gallons should be " + count + " gallons")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);

        builder.show();


    }


    /**
     * Resolves mode both to FuelTank or CylinderTank from rbFuelTank and shows the radio group,
     * then installs the group listener. Once resolved, later calls skip the first step and only
     * replace the listener.
     */
    private void setSelectedRadioButton() {


        if (fuelTankCylinder.equalsIgnoreCase("both")) {
            fuelTankCylinder = rbFuelTank.isChecked() ? "FuelTank" : "CylinderTank";
            rgFuelCylinder.setVisibility(View.VISIBLE);
        }
        rgFuelCylinder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                // Every change resets the stored dialog answer to no. Switching from one concrete
                // mode to the other clears every address's selection and previous-order mark;
                // picking the same mode keeps them. The mode is then set, the quantity row
                // toggled, and the list rebuilt.
                sharedPrefDelivery.setDialogValue("no");
                if (i == rbFuelTank.getId()) {
                    if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {

                        for (Address address : addressArrayList) {
                            address.setSelected(false);
                            address.setIsPrevious(false);
                        }

                    }

                    fuelTankCylinder = "FuelTank";
                    llQty.setVisibility(View.GONE);

                } else if (i == rbCylinderTank.getId()) {

                    if (fuelTankCylinder.equalsIgnoreCase("FuelTank")) {

                        for (Address address : addressArrayList) {
                            address.setSelected(false);
                            address.setIsPrevious(false);
                        }

                    }
                    fuelTankCylinder = "CylinderTank";

                    llQty.setVisibility(View.VISIBLE);


                }
                setAdapter();
            }
        });
    }

    /**
     * Builds a fresh layout manager and adapter on every call. Cylinder mode shows the quantity
     * row, resets Constants.QUANTITY and passes this fragment as the adapter's callback. Any other
     * mode reloads the radio button options first and uses AddressAdapter.
     */
    private void setAdapter() {

        rvAddressList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
            llQty.setVisibility(View.VISIBLE);
            Constants.QUANTITY = 0;
            cylinderAddressAdapter = new CylinderAddressAdapter(getActivity(), addressArrayList, false, false, this);

            rvAddressList.setAdapter(cylinderAddressAdapter);
        } else {
            addRadioButtonOptions();

            addressAdapter = new AddressAdapter(getActivity(), addressArrayList, radioBtnOptionsList, false);
            rvAddressList.setAdapter(addressAdapter);
        }

    }

    /**
     * Looks up the typed delivery zip in DeliveryZipDao. A record with an empty zip code shows the
     * service-area dialog, refocuses the zip field on OK and returns false. The lookup result must
     * be non-null for the check to run.
     */
    private boolean checkZipCode() {
        DeliveryZip deliveryZip = deliveryZipDao.getDeliveryZipParticular(etDeliveryZip.getText().toString().trim());
        System.out.println("====>delivery");
        if (TextUtils.isEmpty(deliveryZip.getZipCode())) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.service_area).setCancelable(
                    false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    etDeliveryZip.requestFocus();
                }
            }).show();
            return false;
        }

        return true;

    }

    /**
     * Fills the name, contact, delivery and account fields from the stored customer. Each
     * non-empty word of the name gets its first letter upper-cased; empty pieces from repeated
     * spaces are skipped, so red  oak becomes Red Oak.
     */
    private void setCustomerInfo() {

        if (customer != null) {

            String original = customer.getName().trim();
            // Split sentence into words.
            String[] words = original.split(" ");
            // Try and capitalize each word in the array.
            StringBuilder newSentence = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                if (words[i].trim().length() > 0) {

                    Log.e("words[i].trim", "" + words[i].trim().charAt(0));

                    newSentence.append(Character.toUpperCase((words[i].trim().charAt(0))));
                    newSentence.append(words[i].trim().substring(1));

                    if (i < words.length - 1) {
                        newSentence.append(' ');
                    }
                }
            }

            etName.setText(newSentence.toString());


            // When phone and email hold the same text, that text goes into the phone field and the
            // email field is left blank.
            if (customer.getPhoneNumber().equalsIgnoreCase(customer.getEmail())) {
                etPhone.setText(customer.getPhoneNumber());
                etEmail.setText("");
            } else {
                etEmail.setText(customer.getEmail());
                etPhone.setText(customer.getPhoneNumber());
            }
            etDeliveryStreetAddress.setText(customer.getStreet());
            etDeliveryCity.setText(customer.getCity());
            etDeliveryState.setText(customer.getState());
            etDeliveryZip.setText(customer.getZip());
            etDeliveryAccountNo.setText(customer.getAccountNumber());
        }

    }

    /**
     * The payment list is read before the adapters are built. Only the spinner matching the
     * compass test gets a payment adapter, which is why every later payment read applies the same
     * test. Fill locations come from the tank_location array, and tank types from
     * addTankTypeArrayElements.
     */
    private void intializeAdapter() {

        addPayment();
        Log.e("payment_lstist===>", "" + paymentList.size());

        addTankTypeArrayElements();
        fillLocationAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, getContext().getResources().getStringArray(R.array.tank_location));
        tankTypeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, tankTypeList);
        if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
            paymentTypeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, paymentList);
            spPaymentCompass.setAdapter(paymentTypeAdapter);
        } else {
            paymentTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_view, paymentList);
            paymentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPaymentType.setAdapter(paymentTypeAdapter);
        }
        spFillLocation.setAdapter(fillLocationAdapter);
        spTankType.setAdapter(tankTypeAdapter);

    }

    /**
     * On first use, when the stored count tankType is 0, it writes the five default tank types
     * under tankType_0 to tankType_4 and commits the count. Later calls read that many entries
     * back, and any missing key reads as null.
     */
    private void addTankTypeArrayElements() {
        sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPref.edit();
        int size = sPref.getInt("tankType", 0);
        if (size == 0) {

            tankTypeList = new ArrayList<>();
            tankTypeList.add("Select Tank Type");
            tankTypeList.add("Unknown");
            tankTypeList.add("Above ground tank");
            tankTypeList.add("In ground tank");
            tankTypeList.add("Basement tank");


            for (int i = 0; i < tankTypeList.size(); i++) {
                sEdit.putString("tankType_" + i, tankTypeList.get(i));
            }
            sEdit.putInt("tankType", tankTypeList.size());
            sEdit.commit();

        } else {
            tankTypeList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                tankTypeList.add(sPref.getString("tankType_" + i, null));
            }

        }


    }

    /**
     * Works like addTankTypeArrayElements, with the count under sizeTG and entries under TG_ plus
     * an index; the first run seeds twelve default readings.
     */
    private void addTankGaugeReading() {
        tankGaugeReadings = new ArrayList<>();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPrefs.edit();
        int size = sPrefs.getInt("sizeTG", 0);
        if (size == 0) {
            tankGaugeReadings = new ArrayList<>();
            tankGaugeReadings.add("Tank Reading");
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
            sEdit.commit();

        } else {
            tankGaugeReadings = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                tankGaugeReadings.add(sPrefs.getString("TG_" + i, null));
            }

        }

    }

    /**
     * Copies the form, the selected addresses and the two reading builders into
     * SharedPrefDelivery, then marks a previous form as present. The builders are null until the
     * first preview click creates them, so this runs only after that point.
     */
    private void SaveFormInformation() {
        sharedPrefDelivery.setUser_NAME(etName.getText().toString().trim());
        sharedPrefDelivery.setUSER_EMAIL(etEmail.getText().toString().trim());
        sharedPrefDelivery.setUSER_COMPANY_NAME(etCompanyName.getText().toString().trim());
        sharedPrefDelivery.setUSER_PHONE(etPhone.getText().toString().trim());
        sharedPrefDelivery.setBILLING_ADDRESS(etBillingStreetAddress.getText().toString().trim());
        sharedPrefDelivery.setBILLING_CITY(etBillingCity.getText().toString().trim());
        sharedPrefDelivery.setBILLING_STATE(etBillingState.getText().toString());
        sharedPrefDelivery.setBILLING_ZIP(etBillingZip.getText().toString().trim());
        sharedPrefDelivery.setDELIVERY_ADDRESS_SELECTED(addressIds.toString());
        sharedPrefDelivery.setIS_SAME_AS_BILLING_ADDRESS_CHECK(chBillSame.isChecked());
        sharedPrefDelivery.setRADIO_BTN_TYPE(radioBtnTypes.toString());
        sharedPrefDelivery.setGALLON_VAL(gallonValues.toString());
        if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
            sharedPrefDelivery.setPAYMENT_TYPE(spPaymentCompass.getSelectedItem().toString());
        } else {
            sharedPrefDelivery.setPAYMENT_TYPE(spPaymentType.getSelectedItem().toString());
        }
        sharedPrefDelivery.setDELIVERY_ACCOUNT_NUMBER(etDeliveryAccountNo.getText().toString().trim());
        sharedPrefDelivery.setIsFuelCylinder(rbFuelTank.isChecked());
        sharedPrefDelivery.setPreviousForm(true);
        sEdit.commit();

    }

    /**
     * Refills the form from order, the most recent saved order or the one just built, and flags
     * the address state as coming from a previous form. Nothing happens when no order exists.
     */
    private void getValueFromPreviousForm() {

        sharedPrefDelivery.setPreviousFormForAddress(true);
        if (order != null) {

            etName.setText(order.getUserName());
            etEmail.setText(order.getUserEmail());
            etPhone.setText(order.getPhone());

            etBillingStreetAddress.setText(order.getBillingStreetAddress());
            etBillingCity.setText(order.getBillingCity());
            etBillingState.setText(order.getBillingState());
            etBillingZip.setText(order.getBillingZip());

            chCommercialOrder.setChecked(order.getCommercialOrder().equals("yes"));
            etPipeInfo.setText(order.getTankPipeInfo());
            spFillLocation.setSelection(Arrays.asList(getResources().getStringArray(R.array.tank_location)).indexOf(order.getTankFillLocation()));

            if ("com.welnelor.myexpressoil".equalsIgnoreCase(getString(R.string.compass_package))) {
                spPaymentCompass.setSelection(paymentList.indexOf(order.getPaymentType()));
            } else {
                spPaymentType.setSelection(paymentList.indexOf(order.getPaymentType()));
            }

            etName.setText(order.getUserName());
            etPhone.setText(order.getPhone());
            etDeliveryAccountNo.setText(order.getUserAccountNumber());

            chBillSame.setChecked(sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK());

            if (invoice_title.equalsIgnoreCase("EstimateGallon")) {
                llTotalCost.setVisibility(View.GONE);
            } else {
                llTotalCost.setVisibility(View.GONE);
            }

            // The radio choice is restored only when the group is visible, meaning the mode was
            // both. Fuel is chosen only if the mode is FuelTank and the saved flag agrees;
            // otherwise cylinders are chosen.
            if (rgFuelCylinder.getVisibility() == View.VISIBLE) {
                if (fuelTankCylinder.equalsIgnoreCase("FuelTank") && sharedPrefDelivery.getIsFuelCylinder()) {
                    rbFuelTank.setChecked(true);
                    llQty.setVisibility(View.GONE);

                } else {
                    rbCylinderTank.setChecked(true);
                    llQty.setVisibility(View.VISIBLE);
                }
            }
            etDeliveryNote.setText("");

            // All addresses are first unselected, so only those present in the previous order end
            // up selected and marked as previous.
            for (int i = 0; i < addressArrayList.size(); i++) {
                addressArrayList.get(i).setSelected(false);
                addressArrayList.get(i).setIsPrevious(false);
            }

            for (Address address : addressArrayList) {

                ArrayList<FuelTank> previousOrderFuelTankList = new ArrayList<>();
                Set<FuelTank> previousOrderFuelTankSet = new HashSet<>();

                ArrayList<TankCylinder> previousOrderTankList = new ArrayList<>();
                Set<TankCylinder> previousOrderTankSet = new HashSet<>();

                for (int j = 0; j < order.getAddressArrayList().size(); j++) {

                    if (address.getId() == order.getAddressArrayList().get(j).getId()) {

                        address.setSelected(true);

                        address.setIsPrevious(true);
                        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank"))
                            previousOrderTankList.addAll(order.getAddressArrayList().get(j).getTankCylinderArrayList());
                        else
                            previousOrderFuelTankList.addAll(order.getAddressArrayList().get(j).getFuelTypesArrayList());


                    }

                }

                // Passing through a HashSet drops entries the model's equals treats as equal and
                // may reorder them. Then, for each previous tank, the first current tank with the
                // same numeric id gets its gauge, reading type and quantity.
                if (previousOrderFuelTankList.size() > 0) {

                    previousOrderFuelTankSet.addAll(previousOrderFuelTankList);
                    previousOrderFuelTankList.clear();
                    previousOrderFuelTankList.addAll(previousOrderFuelTankSet);
                    for (int h = 0; h < previousOrderFuelTankList.size(); h++) {
                        FuelTank fuelTank = previousOrderFuelTankList.get(h);
                        for (FuelTank currentFuelTank : address.getFuelTypesArrayList()) {
                            if (Integer.parseInt(currentFuelTank.getId()) == Integer.parseInt(fuelTank.getId())) {
                                currentFuelTank.setTankGauge(fuelTank.getTankGauge());
                                currentFuelTank.setReadingValue(fuelTank.getReadingValue());
                                currentFuelTank.setQuantity(fuelTank.getQuantity());
                                break;
                            }
                        }
                    }
                }


                // Every current cylinder quantity is first set to 0, then copied from a previous
                // cylinder with the same id, so cylinders missing from the previous order stay at
                // 0.
                if (previousOrderTankList.size() > 0) {
                    previousOrderTankSet.addAll(previousOrderTankList);
                    previousOrderTankList.clear();
                    previousOrderTankList.addAll(previousOrderTankSet);

                    for (int a = 0; a < address.getTankCylinderArrayList().size(); a++) {
                        address.getTankCylinderArrayList().get(a).setQuantity("0");
                        for (int h = 0; h < previousOrderTankList.size(); h++) {
                            TankCylinder tankCylinder = previousOrderTankList.get(h);
                            if (tankCylinder.getId() == address.getTankCylinderArrayList().get(a).getId()) {
                                address.getTankCylinderArrayList().get(a).setQuantity(tankCylinder.getQuantity());
                            }
                        }
                    }
                }

            }

            // The list is redrawn so the adapter shows the restored selections and values.
            setAdapter();

        }
    }

    /**
     * With isSet true, as every shown caller passes, this goes straight to setCustDetails. With
     * isSet false and addresses present, the first selected address gives the billing fields when
     * the same-address flag applies: the saved flag for a previous form, otherwise true. Otherwise
     * customer details are used.
     */
    public void setInDeliveryDetails(boolean isCheck, boolean isSet) {
        if (!isSet) {
            if (addressArrayList != null && addressArrayList.size() > 0) {

                boolean isBilling = false;
                int index = 0;
                for (int i = 0; i < addressArrayList.size(); i++) {
                    if (addressArrayList.get(i).isSelected()) {
                        index = i;
                        if (sharedPrefDelivery.getIsPreviousFormForAddress()) {
                            isBilling = sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK();
                            chBillSame.setChecked(sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK());

                        } else {
                            isBilling = true;
                            chBillSame.setChecked(isBilling);
                        }
                        break;
                    }
                }
                if (isBilling) {
                    etBillingStreetAddress.setText(addressArrayList.get(index).getStreet());
                    etBillingCity.setText(addressArrayList.get(index).getCity());
                    etBillingState.setText(addressArrayList.get(index).getState());
                    etBillingZip.setText(addressArrayList.get(index).getZip());
                } else {
                    chBillSame.setChecked(isCheck);
                    setCustDetails(isCheck);
                }
            } else {
                setCustDetails(isCheck);
            }
        } else {
            setCustDetails(isCheck);
        }
    }

    /**
     * With isCheck true, the first selected address fills the billing fields, unless a previous
     * form saved the box as unchecked. With no selected address, or isCheck false, the customer's
     * stored address is used. setChecked fires the box listener only when the state changes, which
     * re-enters this method with the new state.
     */
    public void setCustDetails(boolean isCheck) {
        // Nobody is signed in: there is no billing address to fill in.
        if (customer == null) {
            return;
        }
        if (isCheck) {
            boolean isBilling = false;
            int index = 0;
            if (addressArrayList != null && addressArrayList.size() > 0) {
                for (int i = 0; i < addressArrayList.size(); i++) {

                    if (addressArrayList.get(i).isSelected()) {
                        index = i;

                        if (sharedPrefDelivery.getIsPreviousFormForAddress()) {
                            isBilling = sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK();
                            chBillSame.setChecked(sharedPrefDelivery.getIS_SAME_AS_BILLING_ADDRESS_CHECK());

                        } else {
                            isBilling = true;
                            chBillSame.setChecked(isBilling);
                        }
                        break;
                    }
                }
            }
            if (isBilling) {
                etBillingStreetAddress.setText(addressArrayList.get(index).getStreet());
                etBillingCity.setText(addressArrayList.get(index).getCity());
                etBillingState.setText(addressArrayList.get(index).getState());
                etBillingZip.setText(addressArrayList.get(index).getZip());
            } else {
                etBillingStreetAddress.setText(customer.getStreet());
                etBillingCity.setText(customer.getCity());
                etBillingState.setText(customer.getState());
                etBillingZip.setText(customer.getZip());
            }

        } else {
            etBillingStreetAddress.setText(customer.getStreet());
            etBillingCity.setText(customer.getCity());
            etBillingState.setText(customer.getState());
            etBillingZip.setText(customer.getZip());
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. Cylinder mode
     * needs a shown count other than 0, then billing street, city, state and zip must be non-empty
     * after trimming. Delivery fields and the zip are not checked here.
     */
    private boolean validationSuccess() {
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank") && tvTotalQty.getText().toString().trim().equalsIgnoreCase("0")) {
            Utils.showToast(getActivity(), "Cylinder quantity must be at least 1");
            return false;
        } else if (TextUtils.isEmpty(etBillingStreetAddress.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please fill Billing street address");
            return false;
        } else if (TextUtils.isEmpty(etBillingCity.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please fill Billing city");
            return false;
        } else if (TextUtils.isEmpty(etBillingState.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please fill Billing State");
            return false;
        } else if (TextUtils.isEmpty(etBillingZip.getText().toString().trim())) {
            Utils.showToast(getActivity(), "Please fill Billing Zip");
            return false;
        }
        return true;
    }


    /**
     * Asks whether to reuse the previous order. Both answers first resolve a both mode from the
     * radio buttons. YES refills the form and stores yes; NO redraws the list unchanged and stores
     * no. The dialog cannot be cancelled and is kept in alertbox.
     */
    public void fillPreviousAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getResources().getString(R.string.show_fill_previous));

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

                if (fuelTankCylinder.equals("both")) {

                    fuelTankCylinder = rbFuelTank.isChecked() ? "FuelTank" : "CylinderTank";
                    setSelectedRadioButton();

                }


                getValueFromPreviousForm();
                sharedPrefDelivery.setDialogValue("yes");

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (fuelTankCylinder.equals("both")) {

                    fuelTankCylinder = rbFuelTank.isChecked() ? "FuelTank" : "CylinderTank";
                    setSelectedRadioButton();

                }

                dialog.dismiss();


                setAdapter();
                sharedPrefDelivery.setDialogValue("no");

            }
        });

        builder.setCancelable(false);

        alertbox = builder.create();

        alertbox.show();
    }

    /**
     * Rebuilds the payment list from preferences: the count under paymentType and entries under
     * paymentType_ plus an index. This method does not seed defaults, so a missing count gives an
     * empty list.
     */
    private void addPayment() {
        paymentList = new ArrayList<>();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        sEdit = sPrefs.edit();
        int size = sPrefs.getInt("paymentType", 0);
        for (int i = 0; i < size; i++) {
            paymentList.add(sPrefs.getString("paymentType_" + i, null));
        }


    }

    /**
     * Reads the radio button options the same way, from the radioButtonOptions count and indexed
     * entries; with no stored count the list is empty, and setAdapter hands it to AddressAdapter.
     */
    private void addRadioButtonOptions() {
        radioBtnOptionsList = new ArrayList<>();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        sEdit = sPrefs.edit();
        int size = sPrefs.getInt("radioButtonOptions", 0);
        for (int i = 0; i < size; i++) {
            radioBtnOptionsList.add(sPrefs.getString("radioButtonOptions_" + i, null));
        }
    }
}
