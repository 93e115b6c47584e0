/*
 * Builds a contact screen from stored data: company name, address and phone from CompanyDao, the
 * customer's phone and email from CustomerDao, and a map marker at the company's coordinates. A
 * radio group switches between existing-customer and new-customer question lists, both read from
 * shared preferences by addQuestions, which must run before initView because the first spinner
 * adapter uses the existing list. Submitting validates the fields, packs them into a ContactDetail
 * and posts it through ServerRequest with this fragment as the IServerRequest listener. A JSON
 * object reply carrying "message" is shown in an alert whose OK clears the back stack and opens
 * HomeFrag.
 */
package com.welnelor.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.Constants;
import com.welnelor.Dao.CompanyDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Company;
import com.welnelor.Model.ContactDetail;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.CreateRequest;
import com.welnelor.server.ServerRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The fragment is its own map-ready, click and server-reply listener, so each of those callbacks
 * lands on one of its methods.
 */
public class ContactUsFrag extends Fragment implements OnMapReadyCallback, View.OnClickListener, IServerRequest {
    private TextView tvAddress, tvName;
    private EditText etPhone;
    private GoogleMap map;
    Company company;
    /**
     * The form starts in existing-customer mode; customerType, existingCustomer and the spinner's
     * list are switched together by the radio listener.
     */
    private String customerType="existing";
    private RadioButton existing_cust, new_cust;
    private boolean existingCustomer=true;
    private EditText tv_phone;
    /**
     * Set to this fragment in onCreateView and handed to ServerRequest, so replies come back to
     * onReceived.
     */
    private IServerRequest iServerRequest;
    private CompanyDao comDao;
    private CustomerDao customerDao;
    private Customer customer;
    private LinearLayout llEmail;
    private Button btn_contact_submit;
    private EditText etEmail;
    private Spinner spinnerQuestions;
    private EditText etAnswer;
    private SharedPreferences sPrefs;
    private SharedPreferences.Editor sEdit;
    private RadioGroup radiogrp;
    private ContactDetail contactDetailObj;
    /**
     * Question text taken from the spinner listener and sent as the first ContactDetail value;
     * null until the spinner reports a selection.
     */
    private String selectedItem;
    /**
     * Filled by addQuestions from a preference count and indexed keys; a missing indexed entry
     * adds a null item.
     */
    private ArrayList<String> existingCustomerQuesList, newCustomerQuesList;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-registers this fragment with HomeActivity and writes 5 to the shared
        // Constants.CURRENT_FRAGMENT, so that value follows whichever screen resumed last.
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 5;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_us, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView tv_label = view.findViewById(R.id.tv_title);
        tv_label.setText(getResources().getString(R.string.contact_us));
        iServerRequest = this;
        sPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sEdit = sPrefs.edit();
        // Order matters: addQuestions fills the question lists and comDao must exist before
        // initView, which reads both.
        addQuestions();
        comDao = new CompanyDao(getActivity());
        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView(View view) {
        customerDao = new CustomerDao(getActivity());
        company = comDao.getCompanyDetails();
        customer = customerDao.getCustomer();
        etPhone = view.findViewById(R.id.etPhone);
        tvAddress = view.findViewById(R.id.tv_address);
        tvName = view.findViewById(R.id.tv_company_name);
        llEmail = view.findViewById(R.id.ll_email);
        radiogrp = view.findViewById(R.id.radiogrp);
        existing_cust = view.findViewById(R.id.existing_cust);
        new_cust = view.findViewById(R.id.new_cust);
        spinnerQuestions = view.findViewById(R.id.spinnerQuestions);
        etAnswer = view.findViewById(R.id.etAnswer);
        etEmail = view.findViewById(R.id.etEmail);
        btn_contact_submit = view.findViewById(R.id.btn_contact_submit);
        tv_phone = view.findViewById(R.id.tv_phone);
        btn_contact_submit.setOnClickListener(this);
        Utils.setWatcher(etPhone);
        Utils.setWatcher(tv_phone);
        // With a stored customer, phone and email are prefilled so only the answer has to be
        // typed.
        if (customer != null) {
            etPhone.setText(customer.getPhoneNumber());
            etEmail.setText(customer.getEmail());
        }
        if (company != null) {
            tvName.setText(company.getName());
            // Missing parts become empty strings, but both separators are always written; street
            // "1 Elm", no city and state "ST" give "1 Elm, , ST".
            String street = "";
            String city = "";
            String state = "";
            if (!TextUtils.isEmpty(company.getStreetAddress())) {
                street = company.getStreetAddress().toString().trim();
            }
            if (!TextUtils.isEmpty(company.getCity())) {
                city = company.getCity().toString().trim();
            }
            if (!TextUtils.isEmpty(company.getState())) {
                state = company.getState().toString().trim();
            }
            tvAddress.setText(street + ", " + city + ", " + state);
            tv_phone.setText(company.getPhoneNumber());
        }
        // The map fragment is placed into R.id.map, inside this fragment's view, through the
        // child fragment manager. getMapAsync later calls onMapReady on this fragment.
        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map, mapFragment).commit();
        mapFragment.getMapAsync(this);
        llEmail.setOnClickListener(this);
        // The spinner starts on the existing-customer list, matching the initial customerType and
        // existingCustomer values.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, existingCustomerQuesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerQuestions.setAdapter(adapter);
        spinnerQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                selectedItem = adapterView.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected, the first question is used, if the list has one.
                selectedItem = adapterView.getCount() > 0 ? adapterView.getItemAtPosition(0).toString() : null;
            }
        });
        radiogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The answer and the selection are reset before the list is swapped, so text typed
                // under one customer type is not carried over to the other's questions.
                clearView();
                switch (i) {
                    case R.id.existing_cust:
                        customerType = "existing";
                        existingCustomer = true;
                        changeSpinnerQuestions(existingCustomerQuesList);
                        break;
                    case R.id.new_cust:
                        customerType = "new";
                        existingCustomer=false;
                        changeSpinnerQuestions(newCustomerQuesList);
                        break;
                }
            }
        });
        // Applies the existing-customer list through the same path the radio listener uses, so
        // both modes get identical adapter settings.
        changeSpinnerQuestions(existingCustomerQuesList);
    }

    private void clearView() {
        etAnswer.getText().clear();
        // Moves back to the first question of the current adapter; in the radio listener a new
        // adapter is set right after this.
        spinnerQuestions.setSelection(0);
    }

    /**
     * A fresh adapter replaces the old one instead of editing a list in place, so one spinner and
     * its listener serve both question sets.
     */
    private void changeSpinnerQuestions(ArrayList<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerQuestions.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng location = null;
        try {
            // The map is stored before parsing so the catch block can still place its fallback
            // marker on it.
            this.map = googleMap;
            // Latitude and longitude are stored as strings and parsed here. If that step throws,
            // the catch places the same titled marker at 0,0 with the same zoom of 12, untitled
            // when no company is stored.
            location = new LatLng(Double.parseDouble(company.getLatitude()), Double.parseDouble(company.getLongitude()));
            // The title joins name and address with a newline and bare commas; name "Fuel Co",
            // street "1 Elm", city "Town" and state "ST" give "Fuel Co\n1 Elm,Town,ST".
            map.addMarker(new MarkerOptions().position(location).title(company.getName() + "\n" + company.getStreetAddress() + "," + company.getCity() + "," + company.getState()));
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.isZoomControlsEnabled();
            // Zoom level 12 centres the camera on the marker.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12));
        } catch (Exception e) {
            e.printStackTrace();
            location = new LatLng(0.0, 0.0);
            map.addMarker(new MarkerOptions().position(location).title(company == null ? "" : company.getName() + "\n" + company.getStreetAddress() + "," + company.getCity() + "," + company.getState()));
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.isZoomControlsEnabled();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == etPhone.getId()) {
            // ACTION_CALL places the call to the number in etPhone straight away instead of
            // opening the dialer, which on Android needs the CALL_PHONE permission.
            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
            phoneIntent.setData(Uri.parse("tel:" + etPhone.getText().toString()));
            startActivity(phoneIntent);
        } else if (v.getId() == llEmail.getId()) {
            // Opens a mail app addressed to the company email through a chooser, with a fixed
            // subject. With no company stored, the address is left for the user to fill in.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (company != null ? company.getEmail() : "")));
            i.putExtra(Intent.EXTRA_SUBJECT, "Customer Request");
            startActivity(Intent.createChooser(i, "Chooser Title"));
        } else if (v.getId() == btn_contact_submit.getId()) {
            if (checkValidations()) {
                // Values are trimmed before they are packed, and existingCustomer records which
                // question list was active.
                callsubmitApi(new ContactDetail(selectedItem, etAnswer.getText().toString().trim(), etEmail.getText().toString().trim(), etPhone.getText().toString().trim(), existingCustomer));
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted: presence of email, phone
     * and answer, then phone format, then email format. Presence is tested on raw text and format
     * on trimmed text, so a phone of only spaces passes the first check and fails the format check
     * with the valid-number message.
     */
    private boolean checkValidations() {
        boolean flag = false;
        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.email_required), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.phone_number_required), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etAnswer.getText().toString())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.answer_required), Toast.LENGTH_SHORT).show();
        } else if (!isValidMobile(etPhone.getText().toString().trim())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.valid_phone_number_required), Toast.LENGTH_SHORT).show();
        } else if (!isValidEmail(etEmail.getText().toString().trim())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.valid_email_required), Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Empty input gives false; otherwise the whole string must match Patterns.PHONE.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        if (!TextUtils.isEmpty(phone)) {
            if (Patterns.PHONE.matcher(phone).matches()) {
                check = true;
            } else {
                check = false;
            }
        }
        return check;
    }

    /**
     * Same shape as isValidMobile, using Patterns.EMAIL_ADDRESS; an empty string is never valid.
     */
    public boolean isValidEmail(String email) {
        boolean valid = false;
        if (!TextUtils.isEmpty(email)) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                valid = true;
            } else {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * call server for contact send api
     */
    private void callsubmitApi(ContactDetail contactDetailObj) {
        // The detail is kept in a field and turned into the request data by CreateRequest; the
        // path is appended to DOMAIN_URL, and iServerRequest carries the reply back to onReceived.
        this.contactDetailObj = contactDetailObj;
        new ServerRequest(getActivity(), Constants.DOMAIN_URL + "/api/v1/contact_details",
                ServerType.ServerRequestType.POST, CreateRequest.getRequestForContacts(getActivity(), this.contactDetailObj), iServerRequest, true).execute();
    }

    @Override
    public void onReceived(String result) {
        try {
            // Null and empty replies are ignored; JSONTokener.nextValue reveals the top-level
            // type, so only a JSON object is parsed further. For example {"message":"Sent"} shows
            // "Sent", while an array or an object without "message" shows nothing.
            if (result != null && !result.equalsIgnoreCase("")) {
                Object j = new JSONTokener(result).nextValue();
                if (j instanceof JSONObject) {
                    JSONObject rootObj = new JSONObject(result);
                    if (rootObj.has("message")) {
                        showAlert(rootObj.optString("message"));
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, so no alert appears and the form stays as it was.
            Log.e("ExceptionContact", "==>" + e.getMessage());

        }
    }

    /**
     * Show alert dialog on api response
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The alert cannot be cancelled, so OK is the only way out, and after any shown reply the
        // user ends up on HomeFrag with the back stack cleared first.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                Utils.clearBackStackFragment(getActivity().getSupportFragmentManager());
                                Utils.navigateFrag(getActivity(), new HomeFrag());
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Each list is read as a count key followed by indexed keys: a count of 2 under
     * "existingCustQuestion" reads "existingCustQuestion_0" and "existingCustQuestion_1". A count
     * of 0 or a missing count leaves that list empty.
     */
    private void addQuestions() {
        existingCustomerQuesList = new ArrayList<>();
        newCustomerQuesList = new ArrayList<>();
        sPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        sEdit = sPrefs.edit();
        int existingCustQuestion=sPrefs.getInt("existingCustQuestion", 0);
        int newCustQuestion=sPrefs.getInt("newCustQuestion", 0);
        for (int i = 0; i <existingCustQuestion ; i++) {
            existingCustomerQuesList.add(sPrefs.getString("existingCustQuestion_"+i, null));
        }

        for (int i = 0; i <newCustQuestion ; i++) {
            newCustomerQuesList.add(sPrefs.getString("newCustQuestion_"+i, null));
        }

    }
}
