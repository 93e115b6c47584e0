/*
 * Shows a dialog where the customer adds a new delivery address or edits a saved one, together
 * with its fuel tanks or propane cylinders, and saves it to the server. Construction shows the
 * dialog at once, so onCreate and initView run right away: they load the stored address and local
 * lookup lists, start an address type request and build the tank rows. Spinner listeners and the
 * cylinder list callbacks record choices into NumberTanks, FuelTank and TankCylinder objects held
 * in fields. On save, apiCall turns these into index-keyed JSON maps and sends a POST or PUT.
 * onReceived handles both the address type reply and the save reply, storing the returned address
 * and notifying CustomerProfileFrag.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CountyStateDataDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.DeliveryZipDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.DeliveryZip;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.NumberTanks;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.AddressAdapter;
import com.welnelor.dbadapter.CylinderAdapter;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.GetAddressType;
import com.welnelor.server.ServerRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, server callback and cylinder list callback, so button taps, both
 * server replies and cylinder edits all land in this one instance. The mode string
 * fuelTankCylinder decides which part of the form is live. "CylinderTank" hides the tank section
 * and fills the cylinder list, and any other value shows the tank rows.
 */
public class AddNewAddressDialog extends Dialog implements View.OnClickListener, IServerRequest, CylinderAdapter.GetQuantity {
    private IServerRequest iServerRequest;
    private CustomerDao customerDao;
    private Customer customer;
    private TextView tvTitle;
    private LinearLayout llTank;
    private AppCompatSpinner spNoTank, spAddressType;
    private Button btnCancel, btnSave;
    private ArrayAdapter<String> tankAdapter;
    private Context context;
    private EditText etStreet, etSubAccount;
    private String title;
    private AppCompatSpinner spCity, spState, spCounty;
    private ImageView ivCancel;
    private ArrayAdapter<DeliveryZip> adapter;
    private AutoCompleteTextView etZip;
    private Address address = null;
    private DeliveryZipDao deliveryZipDao;
    private ArrayList<DeliveryZip> deliveryZipArrayList;
    private int addressId = 0;
    private LinearLayout llMain, llTankFuel;
    /**
     * When true, typing a fifth zip character does not run checkZipCode. The save path still
     * checks the zip whenever zip lookups are on. The shown code only reads this static flag.
     */
    public static boolean isExitZip = false;
    private ProgressBar pbLoader;
    private String zip_enabled;
    private SharedPreferences.Editor sEdit;
    /**
     * Static copy of the mode string, set from fuelTankCylinder when the server answers a save
     * with a message or a delivery address, so it is still readable after the dialog is dismissed.
     */
    public static String fuelCylinder = "";
    /**
     * Tanks already saved on the address, rebuilt in setAddressDetail. Each one's isPrevious is 0
     * while rows are being rebuilt, 1 when a row shows it and 2 when no row does. apiCall sends
     * the ones marked 2 for removal.
     */
    private ArrayList<FuelTank> preTempFuel = new ArrayList<>();
    /**
     * Existing tanks of the edited address that still have a local FuelTank row.
     * setJsonFuelAttribureObject reuses the entry at a row's index, so that row is sent as an
     * update carrying the saved id.
     */
    private ArrayList<FuelTank> fuelInfoDelivery = new ArrayList<>();
    /**
     * Working copy of the edited address's cylinder rows. Quantities and remove flags from the
     * cylinder list are written here, and apiCall resends these rows when the copy is not empty.
     */
    private ArrayList<TankCylinder> finalTempTankCylinderDelivery = new ArrayList<>();
    private ArrayList<TankCylinder> tankCylinderDelivery = new ArrayList<>();
    private CountyStateDataDao countyStateDataDao;
    private ArrayList<FuelTypes> fuelTypeList = new ArrayList<>();
    private FuelTypeDao fuelTypeDao;
    private ArrayList<String> fuelTypes = new ArrayList<>();
    private ArrayList<String> fuelTypesId = new ArrayList<>();
    private ArrayAdapter<String> countyAdapter;
    private ArrayList<String> countyList = new ArrayList<>();
    private ArrayList<String> stateList = new ArrayList<>();
    private ArrayList<String> cityList = new ArrayList<>();
    private ArrayList<String> addressTypeList = new ArrayList<>();
    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<String> cityAdapter;
    /**
     * Number of tank rows to build. It is 1 for the first build in initView, then becomes the
     * number of saved tanks or the count picked in spNoOfTanks.
     */
    private int noOfTank = 1;
    private AddressDao addressDao;
    private String openFromOrder;
    private FuelTankDao fuelTankDao;
    /**
     * Attached only when the user touches the state spinner, so selections made from code do not
     * reload counties. On a pick it loads that state's counties into spCounty and chains
     * countyListener, so the city list follows once the new county adapter reports its selection.
     */
    AdapterView.OnItemSelectedListener stateListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            countyList = countyStateDataDao.getCountyByState(spState.getSelectedItem().toString());
            countyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, countyList);
            countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCounty.setAdapter(countyAdapter);
            spCounty.setOnItemSelectedListener(countyListener);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    RelativeLayout rlFuelType, rlNoOfTanks, rlCity, rlState, rlCounty;
    Spinner spnFuel, spNoOfTanks;

    ArrayAdapter<String> fuelAdapter;
    ArrayAdapter<String> tankSizeAdapter;
    NumberTanks numberTank;
    /**
     * For an edit, setAddressDetail fills this with one empty NumberTanks per entry in the
     * No_Tanks_Delivery array, and row i tags its spinners with entry i so picks are recorded
     * there. For a new address it stays empty, so the row spinners get a null tag.
     */
    private ArrayList<NumberTanks> numberTanks = new ArrayList<>();
    /**
     * Loads the cities of the picked county into spCity. Unlike setStateCountyCityItems, it does
     * not sort the list it loads.
     */
    AdapterView.OnItemSelectedListener countyListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            cityList = countyStateDataDao.getCityByCounty(spCounty.getSelectedItem().toString());
            cityAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, cityList);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(cityAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    FuelTypes fuelType;
    ArrayAdapter<String> fuelTypeAdapter;
    private RecyclerView rvCylinderList;
    private CylinderAdapter cylinderAdapter;
    private String fuelTankCylinder;
    private ArrayList<String> tankSizes;
    private SharedPreferences sPrefs;
    private ArrayList<PropaneCylinder> propaneCylinderArrayList = new ArrayList<>();
    private String url = "";
    /**
     * Fuel tank entries for the save request, keyed by the text of an index ("0", "1", ...).
     * apiCall recreates it on each save attempt.
     */
    private JSONObject mainObject = new JSONObject();
    /**
     * Cylinder entries for the save request, keyed by index text in the same way as mainObject.
     */
    private JSONObject cylinderObj = new JSONObject();
    private ArrayList<FuelTank> finalFuelTankList = new ArrayList<>();

    /**
     * Every field that initView reads, fuelTankCylinder and addressId among them, must be set
     * before show(). The first show() of a Dialog runs onCreate, and so initView, inside this
     * constructor. The address passed in is replaced in initView by the row AddressDao returns for
     * addressId.
     */
    public AddNewAddressDialog(Context context, IAddNewAddressDialog iAddNewAddressDialog, String title, int addressId, String openFromOrder, String fuelTankCylinder, Address address) {
        super(context);
        this.context = context;
        this.title = title;
        this.address = address;
        this.addressId = addressId;
        iServerRequest = this;
        this.fuelTankCylinder = fuelTankCylinder;
        this.openFromOrder = openFromOrder;
        fuelTankDao = new FuelTankDao(context);
        show();
    }

    /**
     * Makes the window full width with a transparent background. It turns off cancelling, so the
     * back button and outside touches do not close the dialog; only its cancel controls or a save
     * reply do.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_address);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCancelable(false);
        initView();
    }

    /**
     * Loads lookup data and the stored address before any spinner is filled, because the adapters
     * and selections below read tankSizes, fuelTypes, fuelInfoDelivery and the cylinder lists. It
     * calls setAddressDetail last, so the values it restores reach listeners that are already
     * attached.
     */
    private void initView() {
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llTank = (LinearLayout) findViewById(R.id.ll_tank);
        spNoTank = (AppCompatSpinner) findViewById(R.id.spTankList);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSave = (Button) findViewById(R.id.btn_save);
        etStreet = (EditText) findViewById(R.id.et_Street);
        spCity = (AppCompatSpinner) findViewById(R.id.sp_city);
        spState = (AppCompatSpinner) findViewById(R.id.sp_state);
        spCounty = (AppCompatSpinner) findViewById(R.id.sp_county);
        spAddressType = (AppCompatSpinner) findViewById(R.id.sp_address_type);
        pbLoader = (ProgressBar) findViewById(R.id.pb_loder);
        etZip = (AutoCompleteTextView) findViewById(R.id.et_zip);
        etSubAccount = (EditText) findViewById(R.id.et_subaccount);
        llMain = (LinearLayout) findViewById(R.id.ll_main_address);
        rvCylinderList = (RecyclerView) findViewById(R.id.rv_cylinder_list);
        llTankFuel = (LinearLayout) findViewById(R.id.ll_tank_fuel);
        rlFuelType = (RelativeLayout) findViewById(R.id.rl_fuel_type);
        rlNoOfTanks = (RelativeLayout) findViewById(R.id.rl_no_of_tanks);
        rlState = (RelativeLayout) findViewById(R.id.rl_state);
        rlCounty = (RelativeLayout) findViewById(R.id.rl_county);
        rlCity = (RelativeLayout) findViewById(R.id.rl_city);
        spnFuel = (Spinner) findViewById(R.id.sp_fuel_type);
        spNoOfTanks = (Spinner) findViewById(R.id.sp_no_of_tanks);
        Utils.hideSoftKeyboardDialog(this, llMain);
        addTankSize();
        // sPrefs is only created inside addTankSize(), so that call must stay before this read.
        zip_enabled = sPrefs.getString("zip_enabled_", "");

        // The "both" mode is treated as a fuel tank form. The code below checks only for
        // "CylinderTank" and "FuelTank".
        if (fuelTankCylinder.equalsIgnoreCase("both")) {
            fuelTankCylinder = "FuelTank";
        }
        Log.e("zip_enabled", "zip_enabled=====" + zip_enabled);

        tvTitle.setText(title);
        // A positive addressId marks an edit. The same test picks the edit row layout below and
        // PUT in apiCall.
        btnSave.setText(addressId > 0 ? context.getResources().getString(R.string.update_address) :
                context.getResources().getString(R.string.save_address));
        customerDao = new CustomerDao(context);
        customer = customerDao.getCustomer();
        addressDao = new AddressDao(context);
        deliveryZipDao = new DeliveryZipDao(context);
        countyStateDataDao = new CountyStateDataDao(context);
        setTintDarkDrawable(btnSave);
        setTintDarkDrawable(btnCancel);
        // The zip suggestions and zip checks are on only when the stored flag is exactly the text
        // "true". Any other value, including the empty default, leaves them off.
        if (zip_enabled.equals("true")) {
            if (deliveryZipArrayList != null && deliveryZipArrayList.size() > 0) {
                deliveryZipArrayList.clear();
            }
            deliveryZipArrayList = deliveryZipDao.getDeliveryZip();
            adapter = new ArrayAdapter<DeliveryZip>(context, android.R.layout.select_dialog_item, deliveryZipArrayList);
            // A threshold of 1 shows zip suggestions after the first typed character.
            etZip.setThreshold(1);
            etZip.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        fuelTypeDao = new FuelTypeDao(getContext());
        fuelTypeList = fuelTypeDao.getFuelTypes();
        pbLoader.setVisibility(View.VISIBLE);
        // The address type list arrives later through onReceived, which hides the loader shown
        // here when any reply comes in.
        GetAddressType getAddressType = new GetAddressType(context, this);
        getAddressType.getAddressTypeApi();

        propaneCylinderArrayList = new PropaneCylinderDao(context).getPropaneCylinder();

        // Replaces the constructor's address with the stored one for addressId. When this returns
        // null, as for a new address, the edit-only steps below are skipped.
        address = addressDao.getAddressFromId(addressId);
        if (address != null) {
            // Keeps only fuel entries that still have a local FuelTank row for this address, so a
            // tank missing locally is neither shown nor sent as an update.
            for (int i = 0; i < address.getFuelTypesArrayList().size(); i++) {
                FuelTank ft = new FuelTankDao(context).getFuelTypesById(Integer.parseInt(address.getFuelTypesArrayList().get(i).getId()), addressId);
                if (ft != null) {
                    finalFuelTankList.add(address.getFuelTypesArrayList().get(i));
                }
            }
            fuelInfoDelivery.addAll(finalFuelTankList);
            // Existing cylinder rows are loaded only when editing. apiCall uses their count to
            // choose between resending them and sending the full catalog. The cylinder list
            // removes a row from the address's list, so the save works on a copy that keeps it,
            // marked for removal by getRemove.
            if (addressId > 0) {
                tankCylinderDelivery = address.getTankCylinderArrayList();
                finalTempTankCylinderDelivery.addAll(tankCylinderDelivery);
            }
        }

        // Fills fuelTypes and fuelTypesId, which every fuel spinner adapter below uses, so it must
        // run before them.
        addValueInFuelType();
        fuelTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
        fuelTypeAdapter.setDropDownViewResource(R.layout.spinner_item);

        // In cylinder mode the tank section is hidden and the cylinder list shows every catalog
        // cylinder at quantity 1.
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
            llTankFuel.setVisibility(View.GONE);
            setAdapter1();
        } else {
            llTankFuel.setVisibility(View.VISIBLE);
        }

        setAdaters();
        rlFuelType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spnFuel.performClick();
            }
        });

        // Builds the first set of tank rows, with noOfTank at 1. A count picked in spNoOfTanks,
        // including the one setAddressDetail selects, runs the listener below, which clears these
        // rows and builds them again.
        llTank.removeAllViews();
        for (FuelTank fuelTank : preTempFuel) {
            fuelTank.setIsPrevious(0);
        }

        // numberTanks is still empty here, because setAddressDetail fills it later, so these rows
        // tag their spinners with the current numberTank, which is null on first build.
        for (int i = 0; i < noOfTank; i++) {
            if (numberTanks.size() > 0) {
                numberTank = numberTanks.get(i);
            }
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tankView;
            //if condition added for add address and edit address
            if (addressId > 0) {
                tankView = inflater.inflate(R.layout.edit_tank, null, false);
            } else {
                tankView = inflater.inflate(R.layout.add_tank_fuel, null, false);
            }
            llTank.addView(tankView);
            final RelativeLayout rlTank = (RelativeLayout) llTank.getChildAt(i).findViewById(R.id.rl_tank_size);
            final Spinner spnTank = (Spinner) llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
            tankSizeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
            tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnTank.setAdapter(tankSizeAdapter);
            fuelAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
            fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // spnFuel is the dialog's only fuel spinner and sits outside the inflated row, so each
            // pass resets its adapter, tag and listener. At save time its one selection is sent
            // for every tank row.
            spnFuel.setAdapter(fuelAdapter);
            // With a single fuel type there is no placeholder entry, so the spinner is locked on
            // that type.
            if (fuelTypes.size() == 1) {
                spnFuel.setEnabled(false);
            }

            rlTank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spnTank.performClick();
                }
            });
            rlFuelType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spnFuel.performClick();
                }
            });

            // Picks are written into the tagged NumberTanks. With a null tag nothing is recorded,
            // and apiCall reads the spinners directly when saving.
            spnFuel.setTag(numberTank);
            spnFuel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the parallel id list, and -1 (no selection) falls back
                    // to index 0. Example: names ["Select Fuel Type", "A", "B"] with ids ["0",
                    // "3", "5"] turn position 2 into id 5.
                    int fuelTypeId = Integer.parseInt(fuelTypesId.get(position == -1 ? 0 : position));
                    if ((NumberTanks) spnFuel.getTag() != null) {
                        NumberTanks numberTank = (NumberTanks) spnFuel.getTag();
                        numberTank.setFuelTypes(fuelTypeId);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spnTank.setTag(numberTank);
            spnTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String tankSize = spnTank.getSelectedItem().toString();
                    if ((NumberTanks) spnTank.getTag() != null) {
                        NumberTanks numberTank = (NumberTanks) spnTank.getTag();
                        numberTank.setTankSize(tankSize);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spnFuel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etStreet.getWindowToken(), 0);
                    return false;
                }
            });
            spnTank.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etStreet.getWindowToken(), 0);
                    return false;
                }
            });

            // Restores selections first from the NumberTanks entry and then from the saved tank at
            // the same index, so the saved tank wins when both exist.
            if (numberTank != null) {
                if (numberTank.getFuelTypes() > 0) {
                    fuelType = fuelTypeDao.getFuelTypes(numberTank.getFuelTypes());
                    spnFuel.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
                }
            }
            if (numberTank != null) {
                if (!TextUtils.isEmpty(numberTank.getTankSize())) {
                    spnTank.setSelection(tankSizes.indexOf(numberTank.getTankSize()));
                }
            }


            // Row i shows the i-th saved tank, which is marked 1 as still present.
            if (preTempFuel.size() > 0 && preTempFuel.size() >= i + 1) {
                preTempFuel.get(i).setIsPrevious(1);
                spnTank.setSelection(tankSizes.indexOf(preTempFuel.get(i).getTankSize()));
                fuelType = fuelTypeDao.getFuelTypes(preTempFuel.get(i).getFuelTypeId());
                spnFuel.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
            }
        }
        // Saved tanks with no row are marked 2 for removal. Example: three saved tanks and two
        // rows leave the third at 2, and apiCall sends it with _destroy.
        for (FuelTank fuelTank : preTempFuel) {
            if (fuelTank.getIsPrevious() != 1) {
                fuelTank.setIsPrevious(2);
            }
        }


        etZip.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (zip_enabled.equals("true")) {
                    int zip = s.length();
                    // Checks the zip once it reaches five characters. Here checkZipCode only
                    // warns; the save path runs it again and stops the save if it fails.
                    if (zip == 5) {
                        if (!isExitZip) {
                            checkZipCode();
                        }
                    }
                }
            }
        });

        // Runs for every count selection, including the one set from code in setAddressDetail. It
        // clears llTank, resets the saved tanks' marks to 0 and builds noOfTank rows with the same
        // wiring and restore steps as the first build in initView, so the two blocks must change
        // together.
        spNoOfTanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                noOfTank = Integer.parseInt(spNoOfTanks.getSelectedItem().toString());
                llTank.removeAllViews();

                for (FuelTank fuelTank : preTempFuel) {
                    fuelTank.setIsPrevious(0);
                }

                for (int i1 = 0; i1 < noOfTank; i1++) {

                    if (numberTanks.size() > 0) {
                        numberTank = numberTanks.get(i1);
                    }
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View tankView;
                    if (addressId > 0) {
                        tankView = inflater.inflate(R.layout.edit_tank, null, false);
                    } else {
                        tankView = inflater.inflate(R.layout.add_tank_fuel, null, false);
                    }
                    llTank.addView(tankView);
                    final RelativeLayout rlTank = (RelativeLayout) llTank.getChildAt(i1).findViewById(R.id.rl_tank_size);
                    final Spinner spnTank = (Spinner) llTank.getChildAt(i1).findViewById(R.id.sp_tank_size);
                    tankSizeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
                    tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnTank.setAdapter(tankSizeAdapter);
                    rlTank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            spnTank.performClick();
                        }
                    });
                    rlFuelType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            spnFuel.performClick();
                        }
                    });

                    spnFuel.setTag(numberTank);
                    spnFuel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            int fuelTypeId = Integer.parseInt(fuelTypesId.get(position == -1 ? 0 : position));
                            if ((NumberTanks) spnFuel.getTag() != null) {
                                NumberTanks numberTank = (NumberTanks) spnFuel.getTag();
                                numberTank.setFuelTypes(fuelTypeId);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    spnTank.setTag(numberTank);
                    spnTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            String tankSize = spnTank.getSelectedItem().toString();
                            if ((NumberTanks) spnTank.getTag() != null) {
                                NumberTanks numberTank = (NumberTanks) spnTank.getTag();
                                numberTank.setTankSize(tankSize);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    spnFuel.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etStreet.getWindowToken(), 0);
                            return false;
                        }
                    });
                    spnTank.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etStreet.getWindowToken(), 0);
                            return false;
                        }
                    });
                    if (numberTank != null) {
                        if (numberTank.getFuelTypes() > 0) {
                            fuelType = fuelTypeDao.getFuelTypes(numberTank.getFuelTypes());
                            spnFuel.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
                        }
                    }
                    if (numberTank != null) {
                        if (!TextUtils.isEmpty(numberTank.getTankSize())) {
                            spnTank.setSelection(tankSizes.indexOf(numberTank.getTankSize()));
                        }
                    }


                    // The same marking as the first build: row i1 marks saved tank i1 as present,
                    // and the loop after this one marks the rest 2 for removal.
                    if (preTempFuel.size() > 0 && preTempFuel.size() >= i1 + 1) {
                        preTempFuel.get(i1).setIsPrevious(1);
                        spnTank.setSelection(tankSizes.indexOf(preTempFuel.get(i1).getTankSize()));
                        fuelType = fuelTypeDao.getFuelTypes(preTempFuel.get(i1).getFuelTypeId());
                        spnFuel.setSelection(fuelTypes.indexOf(fuelType != null ? fuelType.getName() : ""));
                    }

                }
                for (FuelTank fuelTank : preTempFuel) {
                    if (fuelTank.getIsPrevious() != 1) {
                        fuelTank.setIsPrevious(2);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spNoOfTanks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etStreet.getWindowToken(), 0);
                return false;
            }
        });
        // The state and county listeners are attached only on the first touch, so the selections
        // that restore a saved address do not reload the lists and replace the saved county and
        // city.
        spState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                spState.setOnItemSelectedListener(stateListener);
                return false;
            }
        });

        spCounty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                spCounty.setOnItemSelectedListener(countyListener);
                return false;
            }
        });
        ivCancel.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        setAddressDetail();
    }


    /**
     * Fills the shared fuel spinner and the number-of-tanks spinner. The spNoOfTanks listener
     * parses each No_Tanks_Delivery entry as an integer, so entries must be plain numbers.
     */
    private void setAdaters() {
        fuelAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, fuelTypes);
        fuelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnFuel.setAdapter(fuelAdapter);

        ArrayList<String> tankTypes = new ArrayList<>();
        tankTypes.addAll(Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery)));
        tankAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, tankTypes);
        tankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spNoOfTanks.setAdapter(tankAdapter);
    }

    /**
     * Called once while setStateCountyCityItems fills the lists and again when the address type
     * reply arrives. Each call rebuilds the adapter and selects the stored address type, if one
     * exists.
     */
    private void setAddressTypeAdaters() {
        ArrayAdapter<String> addressTypeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, addressTypeList);
        addressTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAddressType.setAdapter(addressTypeAdapter);
        spAddressType.setSelection(addressTypeList.indexOf(this.address != null ? this.address.getAddressType() : ""));
    }

    /**
     * Shows every catalog cylinder with its quantity reset to "1" and registers this dialog for
     * the list's quantity and remove callbacks.
     */
    private void setAdapter1() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvCylinderList.setLayoutManager(linearLayoutManager);

        for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
            propaneCylinderArrayList.get(i).setQuantity("1");
        }
        cylinderAdapter = new CylinderAdapter(context, address, 0, propaneCylinderArrayList,
                false, false, this);
        rvCylinderList.setAdapter(cylinderAdapter);
    }

    /**
     * Wraps the button background so it can be tinted with the main theme color, keeping its
     * shape.
     */
    private void setTintDarkDrawable(Button btn) {
        Drawable btnDrawable = btn.getBackground();
        btnDrawable = DrawableCompat.wrap(btnDrawable);
        DrawableCompat.setTint(btnDrawable, context.getResources().getColor(R.color.app_theme_main));
        btn.setBackground(btnDrawable);
    }

    /**
     * Writes the entry for tank row index into mainObject under that key. A row whose index falls
     * within fuelInfoDelivery reuses the saved FuelTank, updating its fuel type and size in place
     * and sending its id. Later rows start from a fresh FuelTank. Example: two saved tanks and
     * three rows send rows 0 and 1 as updates of the saved tanks, and row 2 is built from a new
     * object.
     */
    private void setJsonFuelAttribureObject(Spinner fuelType, Spinner tankSize, int index, boolean isRemove) {
        int fuelTypeId = Integer.parseInt(fuelTypesId.get(fuelType.getSelectedItemPosition() == -1 ? 0 : fuelType.getSelectedItemPosition()));
        String strTankSize = tankSize.getSelectedItem().toString();
        FuelTank ft = new FuelTank();
        if (index > fuelInfoDelivery.size() - 1) {
            ft.setFuelTypeId(fuelTypeId);
            ft.setTankSize(strTankSize);
        } else {
            ft = fuelInfoDelivery.get(index);
            ft.setFuelTypeId(fuelTypeId);
            ft.setTankSize(strTankSize);
        }
        // Fuel type id 0 is the placeholder, so such a row gets no entry. checkValidation stops a
        // save with the placeholder selected before this point.
        if (fuelTypeId > 0) {
            try {
                // When the id is null, "" + id gives the text "null", which getFuelTankRequest
                // treats as having no id.
                mainObject.put("" + index, getFuelTankRequest(tankSize.getSelectedItem().toString(), ft != null ? "" + ft.getFuelTypeId() : "0", ft != null ? "" + ft.getId() : "0", isRemove));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the form from the stored address: the text fields, the tank count, the saved tank rows
     * and preTempFuel. numberTanks gets one empty entry per possible count so rows can record
     * picks. A saved tank size that is not in the list selects index 1, which in the default list
     * is "Unknown": sorting keeps the non-numeric entries first, in the order they were added.
     */
    private void setAddressDetail() {
        setStateCountyCityItems();
        if (this.address != null) {
            numberTanks = new ArrayList<>();
            for (int i = 0; i < Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery)).size(); i++) {
                NumberTanks n = new NumberTanks();
                numberTanks.add(n);
            }
            System.out.println("notanks==>" + numberTanks.size());
            etSubAccount.setText(this.address.getSubAccountNo());
            etStreet.setText(this.address.getStreet());
            etZip.setText(this.address.getZip());

            // Selects the count that matches the number of saved tanks. Example: two saved tanks
            // select the entry "2", and the spNoOfTanks listener then rebuilds two rows.
            spNoOfTanks.setSelection(Arrays.asList(context.getResources().getStringArray(R.array.No_Tanks_Delivery)).indexOf(fuelInfoDelivery != null ? "" + fuelInfoDelivery.size() : 0));
            preTempFuel = new ArrayList<>();
            if (fuelInfoDelivery != null) {
                for (int i = 0; i < fuelInfoDelivery.size(); i++) {
                    FuelTankDao ftDao = new FuelTankDao(context);
                    ftDao.getFuelTypesByFuelTypeId(fuelInfoDelivery.get(i).getFuelTypeId(), address.getId());
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View tankView = inflater.inflate(R.layout.edit_tank, null, false);
                    llTank.addView(tankView);
                    final RelativeLayout rlTank = (RelativeLayout) llTank.getChildAt(i).findViewById(R.id.rl_tank_size);
                    final Spinner spnTank = (Spinner) llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                    tankSizeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, tankSizes);
                    tankSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnTank.setAdapter(tankSizeAdapter);

                    rlTank.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            spnTank.performClick();
                        }
                    });
                    if (tankSizes.indexOf(fuelInfoDelivery.get(i).getTankSize()) == -1) {
                        spnTank.setSelection(1);
                    } else {
                        spnTank.setSelection(tankSizes.indexOf(fuelInfoDelivery.get(i).getTankSize()));
                    }
                    fuelType = fuelTypeDao.getFuelTypes(fuelInfoDelivery.get(i).getFuelTypeId());
                    numberTanks.get(i).setTankSize(spnTank.getSelectedItem().toString());
                    preTempFuel.add(fuelInfoDelivery.get(i));
                }
            }

            noOfTank = preTempFuel.size();
            // Running setAdapter1 again here resets every catalog cylinder's quantity to "1".
            if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
                setAdapter1();
            }
        }
    }

    /**
     * Loads sorted states, counties and cities and selects the stored ones. For an edit it loads
     * the stored state's counties and the stored county's cities, and falls back to the first
     * state's counties or the first county's cities when a lookup returns nothing. For a new
     * address it chains from the first state, and setSelection receives -1 because nothing matches
     * the empty text.
     */
    private void setStateCountyCityItems() {
        if (this.address != null) {
            stateList = countyStateDataDao.getStates();
            Collections.sort(stateList);
            countyList = countyStateDataDao.getCountyByState(this.address.getState());
            if (countyList.size() == 0) {
                countyList = countyStateDataDao.getCountyByState(stateList.get(0));
            }
            Collections.sort(countyList);
            cityList = countyStateDataDao.getCityByCounty(this.address.getCounty());
            if (cityList.size() == 0) {
                cityList = countyStateDataDao.getCityByCounty(countyList.get(0));
            }
            Collections.sort(cityList);
        } else {
            stateList = countyStateDataDao.getStates();
            Collections.sort(stateList);
            if (stateList.size() > 0) {
                countyList = countyStateDataDao.getCountyByState(stateList.get(0));
            }
            Collections.sort(countyList);
            if (countyList.size() > 0) {
                cityList = countyStateDataDao.getCityByCounty(countyList.get(0));
            }
            Collections.sort(cityList);
        }

        Collections.sort(stateList);
        Collections.sort(countyList);
        Collections.sort(cityList);
        stateAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, stateList);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spState.setAdapter(stateAdapter);

        countyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, countyList);
        countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCounty.setAdapter(countyAdapter);

        cityAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, cityList);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCity.setAdapter(cityAdapter);
        spState.setSelection(stateList.indexOf(this.address != null ? this.address.getState() : ""));
        spCounty.setSelection(countyList.indexOf(this.address != null ? this.address.getCounty() : ""));
        spCity.setSelection(cityList.indexOf(this.address != null ? this.address.getCity() : ""));
        setAddressTypeAdaters();
        // The listeners are removed after the selections so restoring values does not reload
        // lists. The touch listeners in initView attach them again.
        spState.setOnItemSelectedListener(null);
        spCounty.setOnItemSelectedListener(null);

    }

    /**
     * Builds one tank entry with tank_size and fuel_type_id. On an edit, an entry with a real id
     * also carries id and _destroy, which is 1 for removal and false otherwise. A removal also
     * deletes the local tank row by id at once, while the request is still being built and before
     * the server answers.
     */
    private JSONObject getFuelTankRequest(String tankSize, String fuelTypeId, String fuelTankId, boolean isRemove) {
        JSONObject j = new JSONObject();
        try {
            j.put("tank_size", tankSize);
            j.put("fuel_type_id", fuelTypeId);
            if (addressId > 0) {
                if (fuelTankId != null && !fuelTankId.equalsIgnoreCase("null")) {
                    j.put("id", fuelTankId);
                    j.put("_destroy", isRemove == true ? 1 : false);
                    if (isRemove){
                        fuelTankDao.clearTableWithAddressFuelId(Integer.parseInt(fuelTankId));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * Builds one cylinder entry with quantity and propane_cylinder_id. id and _destroy are added
     * only on an edit whose working copy holds cylinder rows, and id only when it parses to a
     * positive number. A non-numeric id makes parseInt throw; apiCall catches this, and that entry
     * is not added.
     */
    private JSONObject getCylinderTankRequest(String quantity, String propaneCylinderId, String id, boolean isRemove) {
        JSONObject j = new JSONObject();
        try {
            j.put("quantity", quantity);
            j.put("propane_cylinder_id", propaneCylinderId);
            if (addressId > 0 && finalTempTankCylinderDelivery != null && finalTempTankCylinderDelivery.size() > 0) {
                if (id != null && !id.equalsIgnoreCase("null") && Integer.parseInt(id) > 0) {
                    j.put("id", id);
                }
                j.put("_destroy", isRemove == true ? 1 : false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * Builds parallel name and id lists, with a placeholder at index 0 only when there is more
     * than one fuel type. Example: types A (id 3) and B (id 5) give ["Select Fuel Type", "A", "B"]
     * and ["0", "3", "5"]; A alone gives ["A"] and ["3"].
     */
    private void addValueInFuelType() {
        fuelTypes.clear();
        fuelTypesId.clear();
        if (fuelTypeList.size() > 1) {
            fuelTypes.add(0, "Select Fuel Type");
            fuelTypesId.add(0, "0");
        }
        for (int i = 0; i < fuelTypeList.size(); i++) {
            fuelTypes.add(fuelTypeList.get(i).getName());
            fuelTypesId.add(String.valueOf(fuelTypeList.get(i).getId()));
        }
    }

    /**
     * Reads the tank size list from the default shared preferences, stored as TankSize_0 to
     * TankSize_(n-1) with the count under "size". On first use, when the count is 0, it stores and
     * commits the default list. Either way the list is then sorted by the numeric value of each
     * entry. It also creates sPrefs, which initView reads right after.
     */
    private void addTankSize() {
        tankSizes = new ArrayList<>();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        sEdit = sPrefs.edit();
        int size = sPrefs.getInt("size", 0);
        if (size == 0) {
            tankSizes = new ArrayList<>();
            tankSizes.add("Select Tank/ Cage Size");
            tankSizes.add("100");
            tankSizes.add("120");
            tankSizes.add("150");
            tankSizes.add("200");
            tankSizes.add("250");
            tankSizes.add("320");
            tankSizes.add("500");
            tankSizes.add("1,000");
            tankSizes.add("2,000");
            tankSizes.add("18,000");
            tankSizes.add("30,000");
            tankSizes.add("Unknown");
            tankSizes.add("Other");
            for (int i = 0; i < tankSizes.size(); i++) {
                sEdit.putString("TankSize_" + i, tankSizes.get(i));
            }
            sEdit.putInt("size", tankSizes.size());
            sEdit.commit();
        } else {
            tankSizes = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                tankSizes.add(sPrefs.getString("TankSize_" + i, null));
            }
        }
        // Keeps only digits and dots, so "1,000" compares as 1000 and text with no digits as 0.
        // The difference is cast to int, so sizes less than 1 apart compare as equal.
        Collections.sort(tankSizes, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                float size1 = Float.parseFloat(!TextUtils.isEmpty(lhs.toString().replaceAll("[^\\d.]", "")) ? lhs.toString().replaceAll("[^\\d.]", "") : "0");
                float size2 = Float.parseFloat(!TextUtils.isEmpty(rhs.toString().replaceAll("[^\\d.]", "")) ? rhs.toString().replaceAll("[^\\d.]", "") : "0");
                return (int) (size1 - size2);
            }
        });

    }

    /**
     * The cancel button also clears AddressAdapter's dialog flag and calls CustomerProfileFrag's
     * cancel callback, while the close icon only dismisses. Save runs validation, then the zip
     * check when zip lookups are on, and sends only if both pass.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == btnCancel.getId()) {
            dismiss();
            AddressAdapter.isFuelUpdateDialogShow = false;
            CustomerProfileFrag.getInstance().getCancelCallBack();
        } else if (view.getId() == ivCancel.getId()) {
            dismiss();
        } else if (view.getId() == btnSave.getId()) {
            if (zip_enabled.equals("true")) {
                if (checkValidation()) {
                    if (checkZipCode()) {
                        apiCall();
                    }
                }
            } else {
                if (checkValidation())
                    apiCall();
            }
        }
    }

    /**
     * Rebuilds the request maps from the form and sends them. In cylinder mode, an edit that
     * started with cylinder rows resends those rows with their quantities and remove flags, while
     * other edits and new addresses send the whole catalog at quantity 1. In tank mode it sends
     * one entry per row, then removal entries for saved tanks marked 2; a new address also sends
     * the catalog cylinders.
     */
    private void apiCall() {
        mainObject = new JSONObject();
        Spinner spinner;
        if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
            if (addressId > 0) {
                if (finalTempTankCylinderDelivery.size() == 0) {
                    for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
                        try {
                            PropaneCylinder propaneCylinder = propaneCylinderArrayList.get(i);
                            TankCylinder tankCylinder = null;
                            ArrayList<TankCylinder> tankCylinders = address.getTankCylinderArrayList();
                            for (int ix = 0; ix < tankCylinders.size(); ix++) {
                                if (tankCylinders.get(ix).getPropaneCylinderId() == propaneCylinder.getId()) {
                                    tankCylinder = tankCylinders.get(ix);
                                    break;
                                }
                            }
                            String tankAttributes = tankCylinder != null ? "" + tankCylinder.getId() : "0";
                            propaneCylinder.setQuantity("1");
                            cylinderObj.put("" + i, getCylinderTankRequest(propaneCylinder.getQuantity(), propaneCylinder != null ? "" + propaneCylinder.getId() : "0", tankAttributes, false));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    for (int i = 0; i < finalTempTankCylinderDelivery.size(); i++) {
                        try {
                            TankCylinder tankCylinder = finalTempTankCylinderDelivery.get(i);
                            PropaneCylinder propaneCylinder = new PropaneCylinderDao(context).getCylinderByPropaneId(tankCylinder.getPropaneCylinderId());
                            // Existing cylinder rows are resent with the quantity set in the list
                            // and their own remove flag.
                            cylinderObj.put("" + i, getCylinderTankRequest(tankCylinder.getQuantity(), propaneCylinder != null ? "" + propaneCylinder.getId() : "0", tankCylinder != null ? "" + tankCylinder.getId() : "0", tankCylinder != null ? tankCylinder.isRemove() : false));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
                    try {
                        PropaneCylinder propaneCylinder = propaneCylinderArrayList.get(i);
                        propaneCylinder.setQuantity("1");
                        cylinderObj.put("" + i, getCylinderTankRequest(propaneCylinder.getQuantity(), propaneCylinder != null ? "" + propaneCylinder.getId() : "0", "0", false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (address == null) {
                for (int i = 0; i < propaneCylinderArrayList.size(); i++) {
                    try {
                        PropaneCylinder propaneCylinder = propaneCylinderArrayList.get(i);
                        propaneCylinder.setQuantity("1");
                        cylinderObj.put("" + i, getCylinderTankRequest(propaneCylinder.getQuantity(), propaneCylinder != null ? "" + propaneCylinder.getId() : "0", "0", false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            int i;
            // Rows take keys "0" to "n-1", and when the loop ends i equals n.
            for (i = 0; i < llTank.getChildCount(); i++) {
                spinner = (Spinner) llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                setJsonFuelAttribureObject(spnFuel, spinner, i, false);
            }

            // Previously saved tanks no longer shown are sent for removal, keyed after the current tanks
            for (FuelTank fuelTank : preTempFuel) {
                if (!TextUtils.isEmpty(fuelTank.getId()) && !fuelTank.getId().equals("null") && fuelTank.getIsPrevious() == 2) {
                    // i is advanced before each use, so with three rows the first removal goes
                    // under key "4". The keys only need to be distinct.
                    i++;
                    try {
                        mainObject.put("" + i, getFuelTankRequest(fuelTank.getTankSize(), fuelTank != null ? "" + fuelTank.getFuelTypeId() : "0", fuelTank != null ? "" + fuelTank.getId() : "0", true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        ServerRequest serverRequest;
        // An edit sends a PUT to the address's own path and a new address a POST to the customer's
        // address collection. The reply comes back through onReceived.
        if (addressId > 0) {
            url = "https://app.fueldelivery.example/companies/" + Constants.COMPANY_ID + "/customers/" +
                    customer.getId() + "/delivery_addresses/" + addressId;
            serverRequest = new ServerRequest(context, url, ServerType.ServerRequestType.PUT, getJsonRequestAddress(), iServerRequest, true);
        } else {
            url = "https://app.fueldelivery.example/companies/" + Constants.COMPANY_ID + "/customers/" +
                    customer.getId() + "/delivery_addresses";
            serverRequest = new ServerRequest(context, url, ServerType.ServerRequestType.POST, getJsonRequestAddress(), iServerRequest, true);
        }
        serverRequest.execute();
    }

    /**
     * Looks the typed zip up in the stored delivery zips, where an empty zip code in the result
     * means the zip is outside the service area. In that case it shows an alert that returns focus
     * to the zip field and returns false.
     */
    private boolean checkZipCode() {
        DeliveryZip deliveryZip = deliveryZipDao.getDeliveryZipParticular(etZip.getText().toString().trim());
        System.out.println("====>delivery");
        if (TextUtils.isEmpty(deliveryZip.getZipCode())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.service_area)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            etZip.requestFocus();
                        }
                    })
                    .show();
            return false;
        } else
            return true;
    }

    /**
     * Checks fields in a fixed order and shows a toast only for the first failure. Position -1
     * means the spinner has no items. In tank mode, position 0 counts as no choice: for the fuel
     * spinner only when a placeholder exists, and always for each row's tank size.
     */
    private boolean checkValidation() {
        if (spAddressType.getSelectedItemPosition() == -1) {
            Utils.showToast(context, "Please select address type");
            return false;
        } else if (TextUtils.isEmpty(etStreet.getText().toString().trim())) {
            Utils.showToast(context, "Please fill street address");
            return false;
        } else if (spCounty.getSelectedItemPosition() == -1) {
            Utils.showToast(context, "Please select County");
            return false;
        } else if (spCity.getSelectedItemPosition() == -1) {
            Utils.showToast(context, "Please select City");
            return false;
        } else if (spState.getSelectedItemPosition() == -1) {
            Utils.showToast(context, "Please select State");
            return false;
        } else if (TextUtils.isEmpty(etZip.getText().toString().trim())) {
            Utils.showToast(context, "Please fill Zip");
            return false;
        }
        if (fuelTankCylinder.equalsIgnoreCase("FuelTank")) {
            for (int i = 0; i < llTank.getChildCount(); i++) {
                Spinner spinner = (Spinner) llTank.getChildAt(i).findViewById(R.id.sp_tank_size);
                if (fuelTypeList.size() > 1 && spnFuel.getSelectedItemPosition() == 0) {
                    Utils.showToast(context, "Please select fuel type");
                    return false;
                } else if (spinner.getSelectedItemPosition() == 0) {
                    Utils.showToast(context, "Please select tank size");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Builds the body: customer_id, company_id, device_id, order_propane and a delivery_address
     * object holding the form fields plus the tank and cylinder maps. device_id is empty when none
     * is stored. Any exception, such as a spinner with no selected item, makes it return null.
     */
    private JSONObject getJsonRequestAddress() {
        SharedPreferences prefs = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        JSONObject j = null;
        JSONObject address = null;
        try {
            j = new JSONObject();
            address = new JSONObject();
            j.put("customer_id", customer.getId());
            j.put("company_id", Constants.COMPANY_ID);
            address.put("street", etStreet.getText().toString().trim());
            address.put("city", spCity.getSelectedItem().toString());
            address.put("state", spState.getSelectedItem().toString());
            address.put("county", spCounty.getSelectedItem().toString());
            address.put("zip_code", etZip.getText().toString().trim());
            address.put("address_type", spAddressType.getSelectedItem().toString());
            address.put("sub_account_number", etSubAccount.getText().toString().trim());
            address.put("fuel_tanks_attributes", mainObject);
            address.put("cylinder_tanks_attributes", cylinderObj);
            j.put("device_id", prefs.getString(Constants.DEVICE_ID, ""));
            j.put("order_propane", true);
            j.put("delivery_address", address);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return j;
    }

    /**
     * Handles both replies, told apart by substring. Text containing "message" is shown as a toast
     * and closes the dialog, "delivery_address" marks a saved address, and "address_type" marks
     * the type list. The order matters: a saved-address reply that also contains "address_type"
     * must reach the earlier branch.
     */
    @Override
    public void onReceived(String response) {
        try {
            if (pbLoader.getVisibility() == View.VISIBLE) {
                pbLoader.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(response)) {
                if (response.contains("message")) {
                    dismiss();
                    AddressAdapter.isFuelUpdateDialogShow = false;
                    fuelCylinder = fuelTankCylinder;
                    JSONObject j = new JSONObject(response);
                    Toast.makeText(context, j.optString("message"), Toast.LENGTH_SHORT).show();
                } else if (response.contains("delivery_address")) {
                    dismiss();
                    AddressAdapter.isFuelUpdateDialogShow = false;
                    fuelCylinder = fuelTankCylinder;
                    Address address = Parsing.getNewAddress(response, context, false);
                    // Stored tanks for the address are cleared before the parsed address is saved.
                    // In tank mode they are inserted again from the reply below; in cylinder mode
                    // they stay cleared.
                    fuelTankDao.clearTableWithAddressId(address.getId());
                    addressDao.insertAddress(address, customer.getId());
                    // When the dialog was opened from an order ("openDialog"), the adapter flag
                    // reset above is set back to true.
                    if (openFromOrder.equalsIgnoreCase("openDialog")) {
                        AddressAdapter.isFuelUpdateDialogShow = true;
                    } else {
                        AddressAdapter.isFuelUpdateDialogShow = false;
                    }
                    if (fuelTankCylinder.equalsIgnoreCase("CylinderTank")) {
                        if (address.getTankCylinderArrayList() != null) {
                            for (int i = 0; i < address.getTankCylinderArrayList().size(); i++) {
                            }
                            CustomerProfileFrag.getInstance().addNewAddressForCylinder(address, addressId > 0 ? true : false);
                        }
                    } else {
                        for (int j = 0; j < address.getFuelTypesArrayList().size(); j++) {
                            FuelTankDao fuelTankDao = new FuelTankDao(context);
                            fuelTankDao.insertFuelTank(address.getFuelTypesArrayList().get(j));
                            address.setFuelTypesArrayList(address.getFuelTypesArrayList());
                        }
                        CustomerProfileFrag.getInstance().addNewAddress(address, addressId > 0 ? true : false);
                    }
                } else if (response.contains("address_type")) {
                    // The type reply is a JSON array of objects with address_type. The names are
                    // appended to addressTypeList without clearing it, and then the spinner is
                    // refilled.
                    JSONArray j = new JSONArray(response);
                    for (int i = 0; i < j.length(); i++) {
                        JSONObject object = j.optJSONObject(i);
                        addressTypeList.add(object.optString("address_type"));
                    }
                    setAddressTypeAdaters();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    interface IAddNewAddressDialog {
        void onNewAddress(int isAddAddress);
    }

    /**
     * Stores a quantity from the cylinder list in the working copy at the adapter position. When
     * the working copy is empty, as for a new address or an edit with no cylinder rows, the value
     * is not kept and apiCall sends quantity 1.
     */
    @Override
    public void getQuanityValue(String quantity, int adapterPosition, int propaneId) {
        if (finalTempTankCylinderDelivery != null && finalTempTankCylinderDelivery.size() > 0) {
            finalTempTankCylinderDelivery.get(adapterPosition).setQuantity(quantity);
        }
    }

    /**
     * Sets the remove flag by matching TankCylinder ids rather than the adapter position, so the
     * flag reaches the right row even after rows are taken out of the list. Every row with that id
     * is marked, and apiCall sends it with _destroy 1.
     */
    @Override
    public void getRemove(boolean isRemove, int adapterPosition, int id) {
        if (finalTempTankCylinderDelivery != null && finalTempTankCylinderDelivery.size() > 0) {
            for (int i = 0; i < finalTempTankCylinderDelivery.size(); i++) {
                if (id == finalTempTankCylinderDelivery.get(i).getId()) {
                    finalTempTankCylinderDelivery.get(i).setRemove(isRemove);
                }
            }
        }
    }
}
