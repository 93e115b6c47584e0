/*
 * Edits contact details stored in SharedPrefQuotation: name, email, phone, address, city and
 * state. onCreate binds the views, creates sharedPref and then fills the fields from it; this
 * order matters because getSavedInfo needs both. Save writes trimmed values only after validation
 * passes, and Back simply finishes the activity.
 */
package com.welnelor.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnelor.Utils.Utils;
import com.welnelor.dbadapter.SharedPrefQuotation;
import com.welnelor.myexpressoil.R;

public class Settings extends AppCompatActivity implements View.OnClickListener {

    private EditText etName,etCity,etState,etZipCode,etPhone,etAddress,etEmail;
    private Button btnSave,btnBack;
    private SharedPrefQuotation sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setHeaderAction();
        init();
        // Must exist before getSavedInfo, which reads every stored value through it.
        sharedPref=new SharedPrefQuotation(this);
        getSavedInfo();



    }

    private void setHeaderAction() {

    }


    private void init() {
       etName=(EditText)findViewById(R.id.et_name);
       etEmail=(EditText)findViewById(R.id.et_email);
       etPhone=(EditText)findViewById(R.id.et_phone);
       etAddress=(EditText)findViewById(R.id.et_address);
       etCity=(EditText)findViewById(R.id.et_city);
       etZipCode=(EditText)findViewById(R.id.et_zip);
       etState=(EditText)findViewById(R.id.et_state);
       btnSave=(Button)findViewById(R.id.btn_save);
       btnBack=(Button)findViewById(R.id.btn_back);
       // AllCaps turns typed and pasted letters into capitals for name, address, city and state;
       // email and phone keep the case the user entered.
       etName.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
       etAddress.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
       etCity.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
       etState.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                // Nothing is written and no "Saved" toast appears unless every required field
                // passes.
                if (validationSuccess()) {
                    saveInfoInPref();
                    Utils.showToast(this, "Saved");
                }
                break;
        }

    }

    private void getSavedInfo(){
        // Fields are filled from storage each time the activity is created, so saved values
        // reappear on the next visit.
        etName.setText(sharedPref.getNAME());
        etEmail.setText(sharedPref.getEMAIL());
        etPhone.setText(sharedPref.getPHONE());
        etAddress.setText(sharedPref.getADDRESS());
        etCity.setText(sharedPref.getCITY());
        etState.setText(sharedPref.getSTATE());

    }

    private void saveInfoInPref(){
        // Each value is trimmed before storing, so the stored text can be shorter than what the
        // field shows.
        sharedPref.setName(etName.getText().toString().trim());
        sharedPref.setEmail(etEmail.getText().toString().trim());
        sharedPref.setPhone(etPhone.getText().toString().trim());
        sharedPref.setAddress(etAddress.getText().toString().trim());
        sharedPref.setCity(etCity.getText().toString().trim());
        sharedPref.setState(etState.getText().toString().trim());
    }

    /**
     * Name, email, phone, address and city are checked in that order, and only the first empty one
     * produces a toast. Length is measured before trimming, so a field of three spaces passes here
     * and is then stored as an empty string.
     */
    private boolean validationSuccess(){
        boolean isSuccess=true;
        if(etName.getText().toString().length()==0){
           isSuccess=false;
            Utils.showToast(this,"Please enter Name");
        }else if(etEmail.getText().toString().length()==0){
            isSuccess=false;
            Utils.showToast(this,"Please enter Email");
        }else if(etPhone.getText().toString().length()==0){
            isSuccess=false;
            Utils.showToast(this,"Please enter Phone number");
        }else if(etAddress.getText().toString().length()==0){
            isSuccess=false;
            Utils.showToast(this,"Please enter street address");
        }else if(etCity.getText().toString().length()==0){
            isSuccess=false;
            Utils.showToast(this,"Please enter city");
        }
        return isSuccess;
    }
}
