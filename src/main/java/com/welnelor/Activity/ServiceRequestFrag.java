/*
 * Collects an address, an issue description, a phone number and an email, and posts them as a
 * service request. On creation it opens an AddressDialog; the chosen address id comes back through
 * onAddressSelect, which loads that Address and writes it into the address field. Submitting
 * requires a selected address and passing checkValidations, then sends a POST through
 * ServerRequest with this fragment as the callback. onReceived shows any "message" from the JSON
 * reply in a dialog whose OK button clears the back stack and opens HomeFrag.
 */
package com.welnelor.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.ServiceRequest;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.CreateRequest;
import com.welnelor.server.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServiceRequestFrag extends Fragment implements AddressDialog.iAddressDialog, View.OnClickListener,IServerRequest {

    private Button btn_contact_submit;
    private EditText etAddress,etIssue,etPhone,etEmail;
    /**
     * Stays null until the dialog picks an id that AddressDao can resolve; submit refuses to
     * proceed while it is null.
     */
    private Address address;
    private Customer customer;
    private IServerRequest iServerRequest;
    private CustomerDao customerDao;

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT =4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_request, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.service_request));
        iServerRequest=this;
        init(view);
        // The dialog is not kept in a field; it reports back only through the iAddressDialog
        // methods of this fragment.
        new AddressDialog(getActivity(), this,"service");
        return view ;
    }

    private void init(View view) {
        customerDao=new CustomerDao(getActivity());
        customer=customerDao.getCustomer();
        etAddress = (EditText) view.findViewById(R.id.etAddress);
        btn_contact_submit=(Button)view.findViewById(R.id.btn_contact_submit);
        etIssue=(EditText)view.findViewById(R.id.etIssue);
        etPhone=(EditText)view.findViewById(R.id.etPhone);
        etEmail=(EditText)view.findViewById(R.id.etEmail);
        btn_contact_submit.setOnClickListener(this);
        Utils.setWatcher(etPhone);
        // When no customer is stored, phone and email start blank for the user to type in.
        if(customer!=null) {
            etPhone.setText(customer.getPhoneNumber());
            etEmail.setText(customer.getEmail());
        }
    }

    @Override
    public void onAddressSelect(int addressId) {
        address=new AddressDao(getActivity()).getAddressFromId(addressId);
        // An id with no stored address leaves the previous selection and text unchanged.
        if(address==null){
            return;
        }
        etAddress.setText(Utils.getAddress(address));
    }

    @Override
    public void finishServiceFragment(String message) {
        // The match ignores case; any other message is ignored.
        if(message.equalsIgnoreCase("finish")){
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==btn_contact_submit.getId()){
            // The address check runs before field validation, so a missing selection shows an
            // alert dialog rather than a toast.
            if(address==null)
                Utils.showAlert(getActivity(),getString(R.string.this_service_request_address_is_not_available));
            else {
                if (checkValidations()) {
                    // Carries the selected address id plus the trimmed text of every field,
                    // including the address text shown in the form.
                    ServiceRequest serviceRequest = new ServiceRequest(address.getId(),etAddress.getText().toString().trim(), etIssue.getText().toString().trim(),
                            etEmail.getText().toString().trim(),etPhone.getText().toString().trim());
                    callsubmitApi(serviceRequest);
                }
            }
        }
    }

    private boolean checkValidations(){
        // Checks run in a fixed order and stop at the first failure, so only one toast appears per
        // tap. Emptiness is tested on the untrimmed text and format on the trimmed text: a phone
        // field holding "  " passes the empty check, trims to "", fails isValidMobile, and shows
        // the valid-phone toast.
        boolean isvalid=true;
        if(TextUtils.isEmpty(etAddress.getText().toString())){
            isvalid=false;
            Toast.makeText(getActivity(),getString(R.string.address_validation),Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(etPhone.getText().toString())){
            isvalid=false;
            Toast.makeText(getActivity(),getString(R.string.phone_number_required),Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(etEmail.getText().toString())){
            isvalid=false;
            Toast.makeText(getActivity(),getString(R.string.email_required),Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(etIssue.getText().toString())){
            isvalid=false;
            Toast.makeText(getActivity(),getString(R.string.answer_required),Toast.LENGTH_SHORT).show();
        }else if(!isValidMobile(etPhone.getText().toString().trim())){
            isvalid=false;
            Toast.makeText(getActivity(),getString(R.string.valid_phone_number_required),Toast.LENGTH_SHORT).show();
        }else if(!isValidEmail(etEmail.getText().toString().trim())){
            isvalid=false;
            Toast.makeText(getActivity(),getString(R.string.valid_email_required),Toast.LENGTH_SHORT).show();
        }
        return isvalid;
    }
    private boolean isValidMobile(String phone)
    {
        // The whole trimmed string must match Android's Patterns.PHONE, not just a part of it.
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }
    public boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    private void callsubmitApi(ServiceRequest serviceRequest) {
        String url="https://app.fuelservice.example//api/v1/service_requests";
       // The POST body is built by CreateRequest from the request object, and the reply is
       // delivered to onReceived through iServerRequest.
       new ServerRequest(getActivity(),url, ServerType.ServerRequestType.POST,
               CreateRequest.getRequestForServiceRequest(getActivity(),serviceRequest),
                iServerRequest,true).execute();
    }
    @Override
    public void onReceived(String result) {
        try {
            // A null or empty reply is ignored silently. nextValue checks that the top-level value
            // is a JSON object before it is parsed; arrays, plain values, or objects without
            // "message" show nothing.
            if (result != null && !result.equalsIgnoreCase("")) {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("message")) {
                        showAlert(jsonObject.optString("message"));

                    }
                }
            }
        } catch (JSONException ex) {
            // Parse failures are only logged, and the user stays on the form.
            Log.e("ExceptionContact", "==>" + ex.getMessage());
        }
    }
    private void showAlert(String message){
        AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
        alert.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The back stack is cleared first so that Back from HomeFrag cannot return
                        // to this submitted form.
                        Utils.clearBackStackFragment(getActivity().getSupportFragmentManager());
                        Fragment fragment=new HomeFrag();
                        Utils.navigateFrag(getActivity(),fragment);
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
