/*
 * Collects a customer's contact, address and fuel order details, shows a running price estimate,
 * and on save stores a Quotation locally and starts a server sync. onCreateView loads fuel types
 * and preference flags before initView, which binds views, attaches listeners, fills the spinners
 * and may offer to refill the last submitted form. A radio group switches between tank-reading
 * mode, where calculation() derives gallons from tank size and gauge percentage, and gallons mode,
 * where setCalulationForGauge() prices a typed quantity. Pricing follows the fuel_price_enabled_
 * preference: tiered proportional prices in calculateTotal, a range price per gallon, or the fuel
 * type's flat price as fallback. The spinner listeners share state through the selected_* strings,
 * fuelType and total_cost.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DeliveryZipDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.PropotionalPriceDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Dao.RangeFuelPriceDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.DeliveryZip;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.PropotionalPrice;
import com.welnelor.Model.Quotation;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.Utils.GenericTextWatcher;
import com.welnelor.Utils.InternetConnection;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.ISuccessDialog;
import com.welnelor.dbadapter.SharedPrefQuotation;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.ConnectServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GetQuotaionFrag extends Fragment implements ISuccessDialog {
    /**
     * Calendar captured when the fragment is constructed; onCreateView copies its year, month and
     * day into the three fields below.
     */
    Calendar cal = Calendar.getInstance();
    int year;
    int month;
    int day;
    private SharedPreferences pref;
    private Context context;
    private EditText etFullName, etEmail, etPhone, etStreetAddress, etCity, etState;

    private AppCompatAutoCompleteTextView etZip;
    private Button btnSave;
    private Spinner spTankSize;
    private Spinner spTankGaugeReading;
    private Spinner spFuelType;
    private EditText etNotes;
    private InternetConnection icCheck;
    private LinearLayout llMain;
    private LinearLayout llTotal;
    private LinearLayout lt_tank_gauage;
    private LinearLayout lt_nof_gallons;
    private RecyclerView lv_gallons;
    private EditText etAccountNumber;
    private SharedPreferences.Editor sEdit;
    private SuccessDialog successDialog;
    /**
     * Adapters over tankSizes, tankGaugeReadings and fuelTypes; the "Other" dialogs call
     * notifyDataSetChanged on them after inserting into those lists.
     */
    ArrayAdapter<String> tankSizeAdapter, tankGaugeAdapter, fuelTypeAdapter;
    QuotationDao quotationDao;
    private CustomerDao customerDao;
    private String otherSize;
    private SharedPreferences sPrefs;
    /**
     * Last result of calculation(); it is null before the first assignment and keeps its previous
     * value when fuelPriceSelection matches neither pricing mode.
     */
    private String total_cost;
    private SharedPrefQuotation sharedPref;
    /**
     * Holds the zip_enabled_ preference; only the exact string "true" turns on zip suggestions,
     * the automatic zip check and the check on save.
     */
    private String zip_enabled;
    private ArrayList<DeliveryZip> deliveryZipArrayList;
    private DeliveryZipDao deliveryZipDao;
    private ArrayAdapter<DeliveryZip> adapter;
    private ArrayAdapter<String> adapterGallon;
    /**
     * Spinner labels for fuel types, shared with fuelTypeAdapter. When more than one type exists,
     * index 0 is a "Select Fuel Type" header, so each label sits one position after its entry in
     * fuelTypeList.
     */
    private ArrayList<String> fuelTypes = new ArrayList<>();
    private ArrayList<String> tankSizes;
    private ArrayList<String> tankGaugeReadings;
    /**
     * Stored customer, read from CustomerDao when the form is filled and again on save; null when
     * none is stored.
     */
    private Customer customer = null;
    private ArrayList<FuelTypes> fuelTypeList = new ArrayList<>();
    private FuelTypeDao fuelTypeDao;
    /**
     * Fuel type chosen in the fuel spinner, copied into each saved Quotation and the cached form;
     * while null, the id and name are saved as "".
     */
    private FuelTypes fuelType;
    private String price;
    private AppCompatAutoCompleteTextView etGallons;
    private TextView total;
    private String total_gollans;
    private CheckBox chPreviousInfo;
    private ISuccessDialog iSuccessDialog;
    /**
     * Labels last picked in the three spinners; calculation() and the pricing lookups read these
     * instead of the spinners, so they must be updated before any recompute.
     */
    private String selected_fueltype="",selected_tanksize="",selected_tankreading="";
    private RadioGroup radio_grp;
    private LinearLayout llSizeReading;
    private RadioButton rbReadings,rbGallons;
    /**
     * Fixed quantity suggestions for etGallons; setAdapter wraps this same list each time it is
     * called.
     */
    private ArrayList<String> gallonSuggestions=new ArrayList<>();
    /**
     * Pricing mode from the fuel_price_enabled_ preference, compared case-insensitively with
     * "propotional_price" and "range_price"; any other value skips both pricing branches.
     */
    private String fuelPriceSelection;
    /**
     * Value of invoice_title_; "EstimateGallon" in any case hides the total row, and the value is
     * stored in every Quotation.
     */
    private String invoice_title;

    public GetQuotaionFrag() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment as HomeActivity's item-selected handler on every resume and
        // records it in Constants.CURRENT_FRAGMENT.
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 3;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.get_quotaion, container, false);
        // Kept as a field because the delayed Runnables on save pass it to SuccessDialog, and
        // inside them "this" would be the Runnable.
        iSuccessDialog = this;
        // Clears the shared flag that would otherwise stop the zip watcher from running
        // checkZipCode.
        DeliveryFrag.isExitZip = false;
        sharedPref = new SharedPrefQuotation(getActivity());
        icCheck = new InternetConnection(getActivity());
        quotationDao = new QuotationDao(getActivity());
        customerDao = new CustomerDao(getActivity());
        fuelTypeDao = new FuelTypeDao(getActivity());
        // Fuel types must be loaded and turned into labels before initView, since intializeAdapter
        // hands fuelTypes to the spinner adapter.
        fuelTypeList = fuelTypeDao.getFuelTypes();
        addValueInFuelType();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // These preferences are read before initView because its listeners, the zip setup and the
        // invoice title check all use sPrefs and these fields.
        zip_enabled = sPrefs.getString("zip_enabled_", "");
        total_gollans=sPrefs.getString("total_gollans","");
        fuelPriceSelection=sPrefs.getString("fuel_price_enabled_","");
        initView(view);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        pref = getActivity().getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
        ((TextView)view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.get_quotes));
        return view;
    }


    /**
     * Builds spinner labels from fuelTypeList. For example, types Heating Oil and Propane give
     * ["Select Fuel Type", "Heating Oil", "Propane"], while a single Propane type gives just
     * ["Propane"] with no header, which also lets validationSuccess skip the fuel check. fuelTypes
     * is not cleared here, so names are appended to whatever it already holds.
     */
    private void addValueInFuelType() {

        if (fuelTypeList.size() > 1) {
            fuelTypes.add(0, "Select Fuel Type");
        }
        for (int i = 0; i < fuelTypeList.size(); i++) {
            fuelTypes.add(fuelTypeList.get(i).getName());
        }
    }


    /**
     * Binds every view, configures the two input modes, attaches listeners, fills contact fields
     * from the stored customer and builds the spinner adapters. The zip watcher is attached before
     * setCustomerInfo runs, and the previous-form prompt comes last, after every listener exists,
     * so values it restores reach those listeners.
     */
    private void initView(View view) {

        chPreviousInfo = (CheckBox) view.findViewById(R.id.chFillPrevious);
        etFullName = (EditText) view.findViewById(R.id.et_name);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etAccountNumber = (EditText) view.findViewById(R.id.et_account_number);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        etStreetAddress = (EditText) view.findViewById(R.id.et_address);
        etCity = (EditText) view.findViewById(R.id.et_city);
        etState = (EditText) view.findViewById(R.id.et_state);
        etZip = (AppCompatAutoCompleteTextView) view.findViewById(R.id.et_zip);
        etNotes = (EditText) view.findViewById(R.id.et_note);
        btnSave = (Button) view.findViewById(R.id.btn_save);
        etGallons = (AppCompatAutoCompleteTextView) view.findViewById(R.id.et_gallons);
        spTankSize = (Spinner) view.findViewById(R.id.sp_tank_size);
        spTankGaugeReading = (Spinner) view.findViewById(R.id.sp_current_fuel);
        spFuelType = (Spinner) view.findViewById(R.id.sp_fuel_type);
        llMain = (LinearLayout) view.findViewById(R.id.ll_main_quote);
        total = (TextView) view.findViewById(R.id.total);
        lv_gallons = (RecyclerView) view.findViewById(R.id.lv_gallons);
        radio_grp=(RadioGroup)view.findViewById(R.id.radio_grp);
        lt_nof_gallons=(LinearLayout)view.findViewById(R.id.lt_nof_gallons);
        lt_tank_gauage=(LinearLayout)view.findViewById(R.id.lt_tank_gauage);
        rbReadings=(RadioButton)view.findViewById(R.id.tank_gauge_reading);
        rbGallons=(RadioButton)view.findViewById(R.id.no_of_gallons);
        llSizeReading=(LinearLayout)view.findViewById(R.id.ll_tank_size_reading);
        llTotal=(LinearLayout)view.findViewById(R.id.ll_total);
        invoice_title=sPrefs.getString("invoice_title_","");
        // Estimate-only invoices hide the total row; the price is still computed and written into
        // total.
        if(invoice_title.equalsIgnoreCase("EstimateGallon")){
            llTotal.setVisibility(View.GONE);
        }else {
            llTotal.setVisibility(View.VISIBLE);
        }
        // Quantities offered by the etGallons dropdown; setAdapter's threshold of 1 shows them
        // after one typed character.
        gallonSuggestions.add("100");
        gallonSuggestions.add("150");
        gallonSuggestions.add("200");
        gallonSuggestions.add("250");
        gallonSuggestions.add("300");
        gallonSuggestions.add("350");
        setAdapter(etGallons);


        // Switching mode clears total in both directions. Reading mode shows the size and gauge
        // inputs and resets both spinners to their headers; gallons mode hides them, empties
        // etGallons and rebinds its suggestions.
        radio_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId==rbReadings.getId()){
                    llSizeReading.setVisibility(View.VISIBLE);
                    lt_tank_gauage.setVisibility(View.VISIBLE);
                    lt_nof_gallons.setVisibility(View.GONE);
                    total.setText("");
                    spTankSize.setSelection(0);
                    spTankGaugeReading.setSelection(0);
                }else {
                    llSizeReading.setVisibility(View.GONE);
                    etGallons.setText("");
                    total.setText("");
                    lt_tank_gauage.setVisibility(View.GONE);
                    lt_nof_gallons.setVisibility(View.VISIBLE);
                    setAdapter(etGallons);
                }
            }
        });
        // Each text change reprices the typed quantity through setCalulationForGauge, which does
        // fresh DAO lookups on every keystroke, including setText calls made in code.
        etGallons.addTextChangedListener((new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                setCalulationForGauge();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        }));

        // Picking a suggestion closes the keyboard; replacing the text has already fired the
        // watcher that reprices it.
        etGallons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Utils.hideKeyBoard(getActivity());
            }
        });



        // Keeps the soft keyboard hidden when the form first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Utils.hideSoftKeyboard(getActivity(), llMain);
        etPhone.addTextChangedListener(new GenericTextWatcher(etPhone));

        deliveryZipDao = new DeliveryZipDao(getActivity());
        // Zip suggestions come only from the local DeliveryZip table; ArrayAdapter displays each
        // DeliveryZip through its toString().
        if (zip_enabled.equals("true")) {
            // deliveryZipArrayList starts null on a fresh fragment, hence the null check before
            // clearing; the DAO result replaces the list right after.
            if (deliveryZipArrayList != null && deliveryZipArrayList.size() > 0) {
                deliveryZipArrayList.clear();
            }
            deliveryZipArrayList = deliveryZipDao.getDeliveryZip();
            // Intilize Adapter
            adapter = new ArrayAdapter<DeliveryZip>(getActivity(), android.R.layout.select_dialog_item, deliveryZipArrayList);
            //specifies the minimum number of characters the user has to type in the edit box before the drop down list is shown.
            etZip.setThreshold(1);

            //Set adapter to AutoCompleteTextView
            etZip.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        etZip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs checkZipCode automatically once the field holds exactly 5 characters,
                // unless DeliveryFrag.isExitZip is set; shorter, longer or cleared text is not
                // checked here.
                if (zip_enabled.equals("true")) {
                    if (s.length() == 5 && !DeliveryFrag.isExitZip)
                        checkZipCode();
                }
            }
        });
        // Because the zip watcher is already attached, a stored 5-character customer zip triggers
        // checkZipCode here when zip checking is on, which may show the service-area alert as the
        // form opens.
        setCustomerInfo();
        intializeAdapter();

        // Save runs validation first; with zip checking on, && means checkZipCode runs only after
        // validation passes, and its failure blocks saving. Both branches then cache the form,
        // build the same Quotation, insert it, start the sync and show the timed progress dialog.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zip_enabled.equals("true")){
                    if(validationSuccess() && checkZipCode()) {
                        customer = customerDao.getCustomer();
                        // Cached before inserting, so the next visit can offer to refill the form.
                        saveFomDataInCache();
                        // Casting the millisecond clock to int keeps only its low 32 bits, and a
                        // positive result is negated, so localId is never positive. For example,
                        // 5000000000 ms keeps 705032704, giving localId -705032704.
                        final int localId = (int) new Date().getTime() > 0 ? (int) new Date().getTime() * -1 : (int) new Date().getTime();
                        // formatter writes the current time in UTC followed by a zone name and
                        // year; formatter1 parses only the leading part and ignores the trailing
                        // text. formatter1 uses the device time zone, so it reads the UTC digits
                        // as local time and writes them back unchanged, leaving quoteDate with UTC
                        // wall-clock digits. Six S letters zero-pad the milliseconds, so 45 ms
                        // appears as "000045".
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z' zzz yyyy", Locale.US);
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
                        TimeZone timeZone = TimeZone.getTimeZone("UTC");
                        formatter.setTimeZone(timeZone);
                        String formattedDate = formatter.format(new Date());
                        Date date = null;
                        try {
                            date = formatter1.parse(formattedDate);
                            Log.i(getClass().getName(), "formatted Date -->>" + formattedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Quotation quote =null;
                        // If parsing failed, quoteDate falls back to the current time written in
                        // the device's time zone.
                        date = date == null ? new Date() : date;
                        String quoteDate = formatter1.format(date);
                        // A missing stored customer gives id 0; getCustomer is queried twice here.
                        int customer_id=new CustomerDao(getActivity()).getCustomer()==null?0:new CustomerDao(getActivity()).getCustomer().getId();
                        // Mode stored with the quote: "tank_reading" when the reading radio is
                        // checked, otherwise "gallon".
                        String readingType=rbReadings.isChecked()?"tank_reading":"gallon";
                        // In reading mode this is the gauge label, such as "40%", or "" while the
                        // header is still selected; in gallons mode it is the raw typed text.
                        String gallons=rbReadings.isChecked()?(spTankGaugeReading.getSelectedItemPosition() == 0?"": spTankGaugeReading.getSelectedItem().toString()):etGallons.getText().toString();
                        // Without a selected fuel type the quote gets "" for fuel id and name and
                        // a null price; the gallons value fills two argument positions.
                        quote = new Quotation(localId, customer_id, etFullName.getText().toString(), etAccountNumber.getText().toString(),
                                1, etPhone.getText().toString(), etStreetAddress.getText().toString(), etEmail.getText().toString(),
                                etCity.getText().toString(), etState.getText().toString(),
                                etZip.getText().toString().trim(), gallons, spTankSize.getSelectedItem().toString(),
                                etNotes.getText().toString(), "", fuelType==null?"":(fuelType.getId()+""), 0, quoteDate,
                                quoteDate, "Open"
                                ,gallons,"",readingType,fuelType==null?"":fuelType.getName(),fuelType==null?null:fuelType.getPrice(),invoice_title);

                        // The quote is stored locally before the sync starts, and the progress
                        // dialog below is a fixed two-second wait that does not depend on
                        // sendToServer.
                        quotationDao.insertGetQuotation(quote);
                        new ConnectServer(getActivity()).sendToServer();
                        final ProgressDialog pd = new ProgressDialog(getActivity());
                        pd.setMessage("Please wait...");
                        // The user may cancel the dialog early, but the delayed Runnable still
                        // runs after 2000 ms.
                        pd.setCancelable(true);
                        pd.show();

                        // Created on the UI thread, so the Runnable runs there and may touch
                        // dialogs.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                // The quote is already stored; a screen left meanwhile gets no message.
                                if (!isAdded()) {
                                    return;
                                }
                                successDialog = new SuccessDialog(getActivity(), "Your quote request has been submitted. Check 'Previous Quotes' page for updates.", iSuccessDialog);
                                successDialog.show();
                            }
                        }, 2000);

                    }
                }
                else{
                    // Without zip checking, save depends only on validationSuccess; the remaining
                    // steps match the branch above.
                    if (validationSuccess()) {
                        customer = customerDao.getCustomer();
                        saveFomDataInCache();
                        final int localId = (int) new Date().getTime() > 0 ? (int) new Date().getTime() * -1 : (int) new Date().getTime();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z' zzz yyyy", Locale.US);
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
                        TimeZone timeZone = TimeZone.getTimeZone("UTC");
                        formatter.setTimeZone(timeZone);
                        String formattedDate = formatter.format(new Date());
                        Date date = null;
                        try {
                            date = formatter1.parse(formattedDate);
                            Log.i(getClass().getName(), "formatted Date -->>" + formattedDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Quotation quote =null;
                        date = date == null ? new Date() : date;
                        String quoteDate = formatter1.format(date);
                        int customer_id=new CustomerDao(getActivity()).getCustomer()==null?0:new CustomerDao(getActivity()).getCustomer().getId();
                        String readingType=rbReadings.isChecked()?"tank_reading":"gallon";
                        String gallons=rbReadings.isChecked()?(spTankGaugeReading.getSelectedItemPosition() == 0?"": spTankGaugeReading.getSelectedItem().toString()):etGallons.getText().toString();
                        quote = new Quotation(localId, customer_id, etFullName.getText().toString(), etAccountNumber.getText().toString(),
                                1, etPhone.getText().toString(), etStreetAddress.getText().toString(), etEmail.getText().toString(),
                                etCity.getText().toString(), etState.getText().toString(),
                                etZip.getText().toString().trim(), gallons, spTankSize.getSelectedItem().toString(),
                                etNotes.getText().toString(), "", fuelType==null?"":(fuelType.getId()+""), 0, quoteDate,
                                quoteDate, "Open"
                                ,gallons,"",readingType,fuelType==null?"":fuelType.getName(),fuelType==null?null:fuelType.getPrice(),invoice_title);

                        quotationDao.insertGetQuotation(quote);
                        new ConnectServer(getActivity()).sendToServer();

                        final ProgressDialog pd = new ProgressDialog(getActivity());
                        pd.setMessage("Please wait...");
                        pd.setCancelable(true);
                        pd.show();

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                // The quote is already stored; a screen left meanwhile gets no message.
                                if (!isAdded()) {
                                    return;
                                }
                                successDialog = new SuccessDialog(getActivity(), "Your quote request has been submitted. Check 'Previous Quotes' page for updates.\u201d", iSuccessDialog);
                                successDialog.show();
                            }
                        }, 2000);

                    }
                }

            }
        });
        spTankSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Stored before recomputing because calculation() reads selected_tanksize rather
                // than the spinner.
                selected_tanksize=adapterView.getItemAtPosition(i).toString();
                Log.e("selected_tanksize","selected_tanksize===="+selected_tanksize);
                // calculation() runs twice here, once for the emptiness test and once for the
                // value; a null or empty result is shown as the converted 0.
                total.setText("$"+Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(calculation())?calculation():"0")));

                // Choosing "Other" opens a dialog to type a custom size; the total was already
                // computed for the label "Other", which has no digits and counts as size 0.
                if (spTankSize.getSelectedItem().equals("Other")) {
                    getOtherValueInTankSize();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spTankSize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Utils.hideKeyBoard(getActivity());
                return false;
            }
        });

        // In reading mode the total comes from calculation(); in gallons mode the typed quantity
        // is priced inline as in setCalulationForGauge, except that only "$" is stripped before
        // parsing.
        spFuelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Updated first because both pricing paths look up the fuel type by this label.
                selected_fueltype=adapterView.getItemAtPosition(i).toString();
                if(rbReadings.isChecked())

                    total.setText("$"+Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(calculation())?calculation():"0")));

                else {

                    // The fuel type is fetched by label; when none matches, price "0.0" and id 0
                    // are used for the lookups.
                    FuelTypes selectedFuelType =new FuelTypeDao(getActivity()).getFuelTypeId(selected_fueltype);

                    String fuelPrice=selectedFuelType==null?"0.0":(selectedFuelType.getPrice()==null?"0.0":selectedFuelType.getPrice());
                    String same_price_total="0.0";
                    String qty=etGallons.getText().toString().contains("$")?etGallons.getText().toString().replace("$",""):etGallons.getText().toString();
                    PropotionalPrice pricePerProportionate=new PropotionalPriceDao(getActivity()).getPriceByFuelId(selectedFuelType==null?0:selectedFuelType.getId());
                    RangeFuelPrice rangeFuelPrice=null;
                    // Proportional mode uses calculateTotal when a PropotionalPrice row exists for
                    // the fuel type, otherwise quantity times flat price, for example 50 × 3.10 =
                    // 155.0.
                    if(fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
                        if (pricePerProportionate != null)
                            same_price_total = calculateTotal(Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : qty), pricePerProportionate) + "";
                        else
                            same_price_total = (Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : qty) * Float.parseFloat(fuelPrice)) + "";
                    }
                    else if(fuelPriceSelection.equalsIgnoreCase("range_price")){
                        // Range mode looks up the range containing the typed quantity and
                        // multiplies that quantity by the range's price per gallon; with no
                        // matching range it falls back to the flat price.
                        rangeFuelPrice=new RangeFuelPriceDao(getActivity()).getRangePriceByQuantity(selectedFuelType==null?0:selectedFuelType.getId(),Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : qty));
                        if(rangeFuelPrice!=null) {
                            Log.d("ppg===>",rangeFuelPrice.getPpg());
                            same_price_total = Float.parseFloat(rangeFuelPrice.getPpg()) * Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : qty) + "";
                        }
                        else
                            same_price_total = (Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : qty) * Float.parseFloat(fuelPrice)) + "";
                    }

                    // If neither pricing mode applies, same_price_total stays "0.0".
                    total.setText("$" + Utils.convert2DecimalPlace(Float.parseFloat(same_price_total)));
                }

                // With the "Select Fuel Type" header at index 0, spinner position i maps to
                // fuelTypeList[i-1]. With no header there is one fuel type, and index 0 maps to it.
                // The header position also resolves to the first fuel type.
                if(i>0)
                    fuelType=fuelTypeList.get(i-1);
                else
                    fuelType=fuelTypeList.get(i);

                // Choosing "Other" opens a dialog for a custom fuel type name.
                if (spFuelType.getSelectedItem().equals("Other")) {
                    getOtherValueInFuelType();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spFuelType.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Utils.hideKeyBoard(getActivity());
                return false;
            }
        });

        // Same pattern as tank size: record the label, recompute through calculation(), and open
        // the custom-value dialog on "Other".
        spTankGaugeReading.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // "Out Of Fuel" and "Unknown" have no digits, so calculation() treats them as 0%;
                // "Less than 10%" becomes 10.
                selected_tankreading=adapterView.getItemAtPosition(i).toString();
                total.setText("$"+Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(calculation())?calculation():"0")));

                if (spTankGaugeReading.getSelectedItem().equals("Other")) {
                    getOtherValueInTankGauge();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spTankGaugeReading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Utils.hideKeyBoard(getActivity());
                return false;
            }
        });
        // The refill prompt appears only after saveFomDataInCache has set the previous-form flag
        // on an earlier save.
        if (sharedPref.getIsPreviousForm()) {
            fillPreviousAlert();
        }
    }

    /**
     * Gives the passed field a new adapter over gallonSuggestions; the parameter shadows the
     * etGallons field, and callers pass that same field.
     */
    private void setAdapter(AppCompatAutoCompleteTextView etGallons) {
        adapterGallon = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, gallonSuggestions);
        etGallons.setThreshold(1);
        etGallons.setAdapter(adapterGallon);
        adapterGallon.notifyDataSetChanged();
    }

    /**
     * Recomputes the total for gallons mode. Everything but digits and the decimal point is
     * removed, so "$12.5" is read as 12.5.
     */
    private void setCalulationForGauge() {

        // Fuel type by the label last picked; a miss gives flat price "0.0" and id 0.
        FuelTypes selectedFuelType =new FuelTypeDao(getActivity()).getFuelTypeId(selected_fueltype);

        String fuelPrice=selectedFuelType==null?"0.0":(selectedFuelType.getPrice()==null?"0.0":selectedFuelType.getPrice());
        String same_price_total="0.0";
        // Only "$" is removed here; the parses below also strip every character other than digits
        // and dots, so "1,200 gal" becomes 1200 and an empty field becomes 0.
        String qty=etGallons.getText().toString().contains("$")?etGallons.getText().toString().replace("$",""):etGallons.getText().toString();
        PropotionalPrice pricePerProportionate=new PropotionalPriceDao(getActivity()).getPriceByFuelId(selectedFuelType==null?0:selectedFuelType.getId());
        RangeFuelPrice rangeFuelPrice=null;
        // Tiered pricing when a proportional row exists, else quantity times flat price, for
        // example 200 × 3.10 = 620.0.
        if(fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
            if (pricePerProportionate != null)
                same_price_total = calculateTotal(Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : (qty.replaceAll("[^\\d.]",""))), pricePerProportionate) + "";
            else
                same_price_total = (Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : (qty.replaceAll("[^\\d.]",""))) * Float.parseFloat(fuelPrice)) + "";
        }
        else if(fuelPriceSelection.equalsIgnoreCase("range_price")){
            // The range is found with the cleaned quantity, and that same quantity is multiplied
            // by the range's price per gallon, for example 200 × 2.90 = 580.0; without a range the
            // flat price applies.
            rangeFuelPrice=new RangeFuelPriceDao(getActivity()).getRangePriceByQuantity(selectedFuelType==null?0:selectedFuelType.getId(),Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : (qty.replaceAll("[^\\d.]",""))));
            if(rangeFuelPrice!=null) {
                Log.d("ppg===>",rangeFuelPrice.getPpg());
                same_price_total = Float.parseFloat(rangeFuelPrice.getPpg()) * Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : (qty.replaceAll("[^\\d.]",""))) + "";
            }
            else
                same_price_total = (Float.parseFloat(TextUtils.isEmpty(qty) ? ("0.0") : (qty.replaceAll("[^\\d.]",""))) * Float.parseFloat(fuelPrice)) + "";
        }

        // With neither pricing mode selected, the total shown is built from "0.0".
        total.setText("$" + Utils.convert2DecimalPlace(Float.parseFloat(same_price_total)));

    }

    /**
     * Turns the selected tank size and gauge reading into gallons to fill, prices them in the
     * configured mode, stores the result in total_cost and returns it.
     */
    private String calculation() {
        //calculate number of gallons or gallons to be filled

        String gauge=selected_tankreading.replaceAll("\\D+","");
        // Every non-digit is removed from both labels: "1,000" gives 1000, "500 UG" gives 500,
        // "More than 70%" gives 70, and the headers, "Unknown", "Other" and "Out Of Fuel" give
        // empty strings, read as 0.
        String size=selected_tanksize.replaceAll("\\D+","");
        Float gaugeSelected=TextUtils.isEmpty(gauge)?0:Float.parseFloat(gauge);
        Float sizeSelected=TextUtils.isEmpty(size)?0:Float.parseFloat(size);
        String no_of_gallons;

        // Propane tanks are filled to 80% of size and other fuels to 95%. For a 500 gallon tank at
        // 40%, propane gives (80-40)×500/100 = 200 gallons and other fuel (95-40)×500/100 = 275.
        if(fuelTypes!=null && !TextUtils.isEmpty(selected_fueltype) && selected_fueltype.equalsIgnoreCase("Propane"))
            no_of_gallons=String.valueOf(((80-gaugeSelected)*sizeSelected)/100);
        else
           no_of_gallons = String.valueOf(((95-gaugeSelected)*sizeSelected)/100);

        // Fuel type by the last picked label; the proportional and range rows are fetched by its
        // id, or by id 0 when none matches.
        FuelTypes selectedFuelType =new FuelTypeDao(getActivity()).getFuelTypeId(selected_fueltype);

        PropotionalPrice pricePerProportionate=new PropotionalPriceDao(getActivity()).getPriceByFuelId(selectedFuelType==null?0:selectedFuelType.getId());
        RangeFuelPrice rangeFuelPrice;

        if(fuelPriceSelection.equalsIgnoreCase("propotional_price")) {
            // With a proportional row the gallons go through calculateTotal; without one,
            // no_of_gallons times the flat price is used even in gallons mode, with a missing or
            // empty price counted as 0.
            if (pricePerProportionate != null) {

                // Outside tank-reading mode, text in etGallons takes the place of the computed
                // gallons.
                String cal_total_gallons = !rbReadings.isChecked() && etGallons.getText().toString().length() > 0 ? etGallons.getText().toString() : no_of_gallons;
                Log.d("cost==>",cal_total_gallons);
                total_cost = "" + calculateTotal(Float.parseFloat(cal_total_gallons), pricePerProportionate);
            } else
                total_cost = String.valueOf(Float.parseFloat(no_of_gallons) * Float.parseFloat(selectedFuelType==null||TextUtils.isEmpty(selectedFuelType.getPrice())?"0":selectedFuelType.getPrice()));
        }
        else  if(fuelPriceSelection.equalsIgnoreCase("range_price")){
            // The price range is looked up with the computed gallons, while the price per gallon
            // is multiplied by cal_total_gallons.
            rangeFuelPrice=new RangeFuelPriceDao(getActivity()).getRangePriceByQuantity(selectedFuelType==null?0:selectedFuelType.getId(),Float.parseFloat(no_of_gallons));
            // Without a range row, no_of_gallons is priced at the flat price. With one, 275
            // gallons at a price per gallon of 2.90 give 797.5.
            if(rangeFuelPrice!=null){

                String cal_total_gallons = !rbReadings.isChecked() && etGallons.getText().toString().length() > 0 ? etGallons.getText().toString() : no_of_gallons;
                Log.d("ppg===>",rangeFuelPrice.getPpg());
                total_cost = Float.parseFloat(rangeFuelPrice.getPpg()) * Float.parseFloat(cal_total_gallons) + "";
            }
            else
                total_cost = String.valueOf(Float.parseFloat(no_of_gallons) * Float.parseFloat(selectedFuelType==null||TextUtils.isEmpty(selectedFuelType.getPrice())?"0":selectedFuelType.getPrice()));
        }

        // If fuelPriceSelection matches neither mode, this returns the previous total_cost, or
        // null before any assignment, which callers treat as 0.
        return total_cost;
    }

    /**
     * Prices gallons in tiers from string fields of the proportional row. With min 3.00, max 2.80,
     * steady 2.60, minimum surcharge 10 and maximum surcharge 25: 50 gallons give 3.00×50+25 =
     * 175; 80 give 240+10 = 250; exactly 100 give 300; 200 give 3.00×100+2.80×100 = 580; 300 give
     * 2.60×300 = 780. Zero or negative quantities return 0.
     */
    private float calculateTotal(float cal_total_gallons, PropotionalPrice pricePerProportionate) {

        float cost_ = 0.0f;

        Log.d("minprice==>",pricePerProportionate.getMinPrice());
        Log.d("maxprice==>",pricePerProportionate.getMaxPrice());
        Log.d("steady==>",pricePerProportionate.getSteadyPrice());
        Log.d("minsurcharge==>",pricePerProportionate.getMinimumSurcharge());
        Log.d("maxsurcharge==>",pricePerProportionate.getMaximumSurcharge());

        // Below 75 gallons the maximum surcharge is added; from 75 up to but not including 100,
        // the minimum surcharge is added instead.
        if (cal_total_gallons  > 0 && cal_total_gallons  < 75) {
            cost_ = Float.parseFloat(pricePerProportionate.getMinPrice()) * cal_total_gallons;
            cost_ = Float.parseFloat(pricePerProportionate.getMaximumSurcharge()) +cost_;
        }
        else if (cal_total_gallons >= 75f && cal_total_gallons < 100f) {
            cost_ = Float.parseFloat(pricePerProportionate.getMinPrice()) * cal_total_gallons;
            cost_ = Float.parseFloat(pricePerProportionate.getMinimumSurcharge()) +cost_;
        }
        else if(cal_total_gallons==100) {
            cost_ = Float.parseFloat(pricePerProportionate.getMinPrice());
            cost_ =  cost_ * cal_total_gallons;
        }
        else if (cal_total_gallons > 100 && cal_total_gallons <= 250) {
            // Above 100 and up to 250, only the first 100 gallons use the min price and the
            // remainder uses the max price.
            cost_ = (Float.parseFloat(pricePerProportionate.getMinPrice())*100) + ((Float.parseFloat(pricePerProportionate.getMaxPrice())*(cal_total_gallons-100)));
        }
        else if (cal_total_gallons > 250) {
            // Above 250, the steady price applies to every gallon, not only the excess over 250.
            cost_ = Float.parseFloat(pricePerProportionate.getSteadyPrice());
            cost_ =  cost_ * cal_total_gallons;
        }

        Log.d("propotionalwithtoal===>",cost_+"");
        return cost_;
    }

    /**
     * Looks up the trimmed zip in the local delivery zip table. A returned DeliveryZip with an
     * empty zip code counts as outside the service area: a non-cancelable alert is shown, the zip
     * field gets focus when it is dismissed, and false is returned. Both the zip watcher and save
     * call this.
     */
    private boolean checkZipCode() {

            DeliveryZip deliveryZip = deliveryZipDao.getDeliveryZipParticular(etZip.getText().toString().trim());

            System.out.println("====>quote");
            if (TextUtils.isEmpty(deliveryZip.getZipCode())) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.service_area)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                etZip.requestFocus();

                            }
                        }).show();
                return false;
            } else {
                return true;
            }

    }

    /**
     * Lets the user add a custom tank size. A non-empty entry is inserted just before the last
     * stored item, the whole list is rewritten under TankSize_i with its count in "size", and the
     * new entry is selected. With the 14 defaults, "Other" is at 13; the entry goes to 13, "Other"
     * moves to 14, the count becomes 15 and count-2 selects 13. Cancel or empty input leaves
     * "Other" selected.
     */
    private void getOtherValueInTankSize() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_userdefine_name, null);
        final EditText edtTxt = (EditText) v
                .findViewById(R.id.edtEnterApplianceName);
        final TextView lblTitle = (TextView) v
                .findViewById(R.id.lblTitle);
        lblTitle.setText("Please fill Tank Size:");
        Button btnOk = (Button) v.findViewById(R.id.btnOk);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(v);
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The trimmed text only decides whether to accept the input; the untrimmed text is
                // what gets inserted.
                otherSize = edtTxt.getText().toString().trim();
                if (!otherSize.equalsIgnoreCase("")) {

                    sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sEdit = sPrefs.edit();

                    int sizes = sPrefs.getInt("size", 0);
                    Log.i("sizes", String.valueOf(sizes));
                    if (sizes != 0) {
                        // tankSizes is the list inside tankSizeAdapter, so inserting here and
                        // notifying the adapter shows the new size at once, and the preference
                        // keys keep it for later visits.
                        tankSizes.add(sizes - 1, edtTxt.getText().toString());

                    }

                    for (int i = 0; i < tankSizes.size(); i++) {
                        sEdit.putString("TankSize_" + i, tankSizes.get(i));
                        sEdit.putInt("size", tankSizes.size());
                        sEdit.commit();
                        sEdit.commit();
                    }
                    int count = sPrefs.getInt("size", 0);
                    Log.i("sizesf", String.valueOf(count));

                    tankSizeAdapter.notifyDataSetChanged();
                    spTankSize.setSelection(count - 2);
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Copies the stored customer's name, contact and address into the form; with no stored
     * customer the fields are left as they are.
     */
    private void setCustomerInfo() {
        customer = customerDao.getCustomer();
        if (customer != null) {
            etFullName.setText(customer.getName());
            etEmail.setText(customer.getEmail());
            etPhone.setText(customer.getPhoneNumber());
            etAccountNumber.setText(customer.getAccountNumber());
            etStreetAddress.setText(customer.getStreet());
            etCity.setText(customer.getCity());
            etState.setText(customer.getState());
            etZip.setText(customer.getZip());

        }
    }

    /**
     * Same flow as the custom tank size, for fuel type labels: the entry goes before the last
     * label, labels are written as FT_i with their count in sizeFT, and count-2 selects the new
     * entry.
     */
    private void getOtherValueInFuelType() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_userdefine_name, null);
        final EditText edtTxt = (EditText) v
                .findViewById(R.id.edtEnterApplianceName);
        final TextView lblTitle = (TextView) v
                .findViewById(R.id.lblTitle);
        lblTitle.setText("Please fill Fuel type:");
        Button btnOk = (Button) v.findViewById(R.id.btnOk);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(v);
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                otherSize = edtTxt.getText().toString().trim();
                if (!otherSize.equalsIgnoreCase("")) {

                    sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sEdit = sPrefs.edit();

                    // Until sizeFT is stored, the current list's size is used. Entries go just
                    // before the last item.
                    int sizes = sPrefs.getInt("sizeFT", fuelTypes.size());
                    Log.i("sizeFT", String.valueOf(sizes));
                    if (sizes != 0) {
                        fuelTypes.add(sizes - 1, edtTxt.getText().toString());
                    }

                    for (int i = 0; i < fuelTypes.size(); i++) {
                        sEdit.putString("FT_" + i, fuelTypes.get(i));
                        sEdit.putInt("sizeFT", fuelTypes.size());
                        sEdit.commit();
                    }
                    int count = sPrefs.getInt("sizeFT", 0);

                    fuelTypeAdapter.notifyDataSetChanged();
                    spFuelType.setSelection(count - 2);
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow for a custom gauge reading, stored as TG_i with the count in sizeTG. With the 12
     * defaults the entry goes to index 11 before "Other", the count becomes 13 and count-2 selects
     * it. calculation() reads only the label's digits, so "35 percent" counts as 35%.
     */
    private void getOtherValueInTankGauge() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_userdefine_name, null);
        final EditText edtTxt = (EditText) v
                .findViewById(R.id.edtEnterApplianceName);
        final TextView lblTitle = (TextView) v
                .findViewById(R.id.lblTitle);
        lblTitle.setText("Please fill Tank Gauge:");
        Button btnOk = (Button) v.findViewById(R.id.btnOk);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(v);
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                otherSize = edtTxt.getText().toString().trim();
                if (!otherSize.equalsIgnoreCase("")) {

                    sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sEdit = sPrefs.edit();

                    int sizes = sPrefs.getInt("sizeTG", 0);
                    Log.i("sizeTG", String.valueOf(sizes));
                    if (sizes != 0) {
                        tankGaugeReadings.add(sizes - 1, edtTxt.getText().toString());

                    }

                    for (int i = 0; i < tankGaugeReadings.size(); i++) {
                        sEdit.putString("TG_" + i, tankGaugeReadings.get(i));
                        sEdit.putInt("sizeTG", tankGaugeReadings.size());
                        sEdit.commit();
                        sEdit.commit();
                    }
                    int count = sPrefs.getInt("sizeTG", 0);
                    Log.i("sizeTG", String.valueOf(count));

                    tankGaugeAdapter.notifyDataSetChanged();
                    spTankGaugeReading.setSelection(count - 2);
                    dialog.dismiss();
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the three spinner adapters; each wraps the list object that the matching "Other"
     * dialog later inserts into, which is why those dialogs only need notifyDataSetChanged.
     */
    private void intializeAdapter() {

        //Set Size Array List & Adapter
        addTankSizeArrayElements();
        tankSizeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_view, tankSizes);
        tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTankSize.setAdapter(tankSizeAdapter);

        //Tank Gauge
        addTankGaugeReading();
        tankGaugeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_view, tankGaugeReadings);
        tankGaugeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTankGaugeReading.setAdapter(tankGaugeAdapter);

        //Fuel Type
        fuelTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_view, fuelTypes);
        fuelTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFuelType.setAdapter(fuelTypeAdapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * On first use, when the stored count is 0 or absent, writes the 14 default sizes under
     * TankSize_0 to TankSize_13 with count 14; afterwards rebuilds the list from those keys, so
     * custom sizes added through "Other" reappear. A missing key becomes a null entry.
     */
    private void addTankSizeArrayElements() {

        tankSizes = new ArrayList<>();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPrefs.edit();
        int sizes = sPrefs.getInt("size", 0);

        if (sizes == 0) {
            tankSizes = new ArrayList<>();
            tankSizes.add("Select Tank Size");
            tankSizes.add("100");
            tankSizes.add("120");
            tankSizes.add("150");
            tankSizes.add("200");
            tankSizes.add("250");
            tankSizes.add("320");
            tankSizes.add("500");
            tankSizes.add("500 UG");
            tankSizes.add("1,000");
            tankSizes.add("1000 UG");
            tankSizes.add("2,000");
            tankSizes.add("Unknown");
            tankSizes.add("Other");
            for (int i = 0; i < tankSizes.size(); i++)
                sEdit.putString("TankSize_" + i, tankSizes.get(i));
            sEdit.putInt("size", tankSizes.size());
            sEdit.commit();
        } else {
            tankSizes = new ArrayList<>();
            for (int i = 0; i < sizes; i++) {
                tankSizes.add(sPrefs.getString("TankSize_" + i, null));
            }
        }
    }

    /**
     * Same persistence scheme for the 12 default gauge readings under TG_i with the count in
     * sizeTG; index 0 is the "Tank Reading" header.
     */
    private void addTankGaugeReading() {
        tankGaugeReadings = new ArrayList<>();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPrefs.edit();
        int sizes = sPrefs.getInt("sizeTG", 0);

        if (sizes == 0) {
            tankGaugeReadings = new ArrayList<>();
            tankGaugeReadings.add("Tank Reading");
            tankGaugeReadings.add("Out Of Fuel");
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
            for (int i = 0; i < tankGaugeReadings.size(); i++)
                sEdit.putString("TG_" + i, tankGaugeReadings.get(i));
            sEdit.putInt("sizeTG", tankGaugeReadings.size());
            sEdit.commit();
        } else {
            tankGaugeReadings = new ArrayList<>();
            for (int i = 0; i < sizes; i++) {
                tankGaugeReadings.add(sPrefs.getString("TG_" + i, null));
            }
        }
    }

    /**
     * Saves the form for a later refill. The gauge slot holds the spinner label in reading mode or
     * the typed gallons in gallons mode, and setTankGauge records which by storing whether gallons
     * mode is checked. A missing fuel type is stored as id 0; notes are not cached.
     */
    private void saveFomDataInCache() {
        sharedPref.setName(etFullName.getText().toString().trim());
        sharedPref.setEmail(etEmail.getText().toString().trim());
        sharedPref.setPhone(etPhone.getText().toString().trim());
        sharedPref.setAccountNumber(etAccountNumber.getText().toString().trim());
        sharedPref.setAddress(etStreetAddress.getText().toString().trim());
        sharedPref.setCity(etCity.getText().toString().trim());
        sharedPref.setState(etState.getText().toString().trim());
        sharedPref.setZip(etZip.getText().toString().trim());
        sharedPref.setTankSize(spTankSize.getSelectedItem().toString());
        if(rbReadings.isChecked())
        sharedPref.setTankGaugeReading(spTankGaugeReading.getSelectedItem().toString());
        else
            sharedPref.setTankGaugeReading(etGallons.getText().toString());
        sharedPref.setFUEL_TYPE(fuelType==null?0:fuelType.getId());
        // This flag makes initView show the refill prompt on later visits.
        sharedPref.setPreviousForm(true);
        sharedPref.setTankGauge(rbGallons.isChecked());

    }


    /**
     * With true, restores the cached form: contact fields, the fuel type looked up by stored id,
     * the input mode and its values, then recomputes the total. With false, refills contact fields
     * from the stored customer, blanks address, zip, notes and gallons, resets the spinners,
     * selects gallons mode and shows "$0.00".
     */
    private void getDataFromCache(boolean isPrevious) {
        if (isPrevious) {
            etFullName.setText(sharedPref.getNAME());
            etEmail.setText(sharedPref.getEMAIL());
            etAccountNumber.setText(sharedPref.getAccountNumber());
            etPhone.setText(sharedPref.getPHONE());
            etStreetAddress.setText(sharedPref.getADDRESS());
            etCity.setText(sharedPref.getCITY());
            etState.setText(sharedPref.getSTATE());
            etZip.setText(sharedPref.getZip());
            FuelTypes fuelType=fuelTypeDao.getFuelTypes(sharedPref.getFUEL_TYPE());
            // A stored id with no matching fuel type shows an alert, and the spinner is set to
            // index 0.
            if(fuelType == null){

                showAlertDialogForFuel();
            }
            spFuelType.setSelection(fuelType==null?0:fuelTypes.indexOf(fuelType.getName()));
            // Set directly so the calculations below read the restored label rather than waiting
            // for the spinner listener.
            selected_fueltype=spFuelType.getSelectedItem().toString();
            etNotes.setText("");
            if(sharedPref.getTankGauge()){
                // The mode radio is checked before any value is restored, because when the mode
                // changes its listener clears etGallons and resets the spinners; values set
                // afterwards are kept.
                rbGallons.setChecked(true);
                spTankSize.setSelection(tankSizes.indexOf(sharedPref.getTankSize()));
                selected_tanksize=spTankSize.getSelectedItem().toString();
                // Setting the text also fires the etGallons watcher, so pricing runs once from it
                // and once more from the explicit call.
                etGallons.setText(sharedPref.getTankGaugeReading());
                setCalulationForGauge();
            }
            else {
                rbReadings.setChecked(true);
                spTankSize.setSelection(tankSizes.indexOf(sharedPref.getTankSize()));
                selected_tanksize=spTankSize.getSelectedItem().toString();
                // The reading is matched by its label text, and selected_tankreading is then taken
                // from the spinner for calculation().
                spTankGaugeReading.setSelection(tankGaugeReadings.indexOf(sharedPref.getTankGaugeReading()));
                selected_tankreading=spTankGaugeReading.getSelectedItem().toString();
                total.setText("$"+Utils.convert2DecimalPlace(Float.parseFloat(!TextUtils.isEmpty(calculation())?calculation():"0")));

            }
        } else {
            setCustomerInfo();
            etStreetAddress.setText("");
            etCity.setText("");
            etState.setText("");
            etZip.setText("");
            spTankSize.setSelection(0);
            spTankGaugeReading.setSelection(0);
            spFuelType.setSelection(0);
            rbGallons.setChecked(true);
            rbReadings.setChecked(false);
            etNotes.setText("");
            etGallons.setText("");
            total.setText("$0.00");
        }

    }

    /**
     * Non-cancelable alert shown when the cached fuel type id no longer exists; OK puts the fuel
     * spinner back on index 0.
     */
    private void showAlertDialogForFuel() {

        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.fuel_type_not_exist)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                spFuelType.setSelection(0);

                            }

                        })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Asks whether to refill the last submitted form. YES restores it through
     * getDataFromCache(true); NO only closes, leaving the stored customer's details in place; the
     * dialog cannot be dismissed without a choice.
     */
    public void fillPreviousAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getResources().getString(R.string.show_fill_previous));
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getDataFromCache(true);
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Checks fields in order and stops at the first failure, showing its toast and returning
     * false. Email or phone alone is enough; state and notes are optional; lengths are not
     * trimmed, so spaces pass. The fuel check applies only when the header exists, and
     * ArrayAdapter's item id equals the position, so id 0 is the header. Tank size is required
     * only in reading mode and gallons only in gallons mode; the gauge reading is never required.
     */
    private boolean validationSuccess() {
        boolean status = false;
        if (etFullName.getText().toString().length() == 0) {
            Utils.showToast(getActivity(), "Please enter Name");
        } else if (etEmail.getText().toString().length() == 0 && etPhone.getText().toString().length() == 0) {
            Utils.showToast(getActivity(), "Please enter Email/Phone number");
        } else if (etStreetAddress.getText().toString().length() == 0) {
            Utils.showToast(getActivity(), "Please enter street address");
        } else if (etCity.getText().toString().length() == 0) {
            Utils.showToast(getActivity(), "Please enter city");
        } else if (etZip.getText().toString().length() == 0) {
            Utils.showToast(getActivity(), "Please enter zip");
        } else if (fuelTypeList.size() > 1 && spFuelType.getSelectedItemId() == 0) {
            Utils.showToast(getActivity(), "Please select Fuel type");
        }
        else if (rbReadings.isChecked() && spTankSize.getSelectedItemId() == 0) {
            Utils.showToast(getActivity(), "Please select Tank size");
        }
        else if (rbGallons.isChecked() && etGallons.getText().toString().equalsIgnoreCase("")) {
            Utils.showToast(getActivity(), "Please enter Gallons");
        }  else
            status = true;
        return status;
    }

    /**
     * Handles SuccessDialog's result: "exit" empties the zip field, whose watcher checks only
     * 5-character text; "add_more" and any other message leave the form unchanged.
     */
    @Override
    public void onSuccessCallback(String msg) {
        if (msg.equals("add_more"))
        {

        }
        else if(msg.equals("exit")){
            etZip.setText("");
        }
    }

    /**
     * Clears contact, address and notes, resets all three spinners to index 0 and unchecks the
     * refill checkbox; the input mode, etGallons and total are left unchanged.
     */
    private void clearQuotation() {
        etFullName.setText("");
        etEmail.setText("");
        etAccountNumber.setText("");
        etStreetAddress.setText("");
        etPhone.setText("");
        etCity.setText("");
        etState.setText("");
        etZip.setText("");
        spFuelType.setSelection(0);
        spTankSize.setSelection(0);
        spTankGaugeReading.setSelection(0);
        etNotes.setText("");
        chPreviousInfo.setChecked(false);
    }
}
