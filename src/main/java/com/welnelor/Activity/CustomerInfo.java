/*
 * A dialog that shows one customer's details as read-only text, with a close icon and a watcher
 * that puts dashes into the phone number. The constructor stores the customer and calls show(),
 * and the first show runs onCreate. onCreate sets up the window, then init finds the views and
 * attaches the listeners, and only then does setCustomerDetails fill them. Because the watcher is
 * attached first, the phone value loaded from the customer is also formatted.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.Model.Customer;
import com.welnelor.myexpressoil.R;

public class CustomerInfo extends Dialog {
    private Customer customer;
    private TextView tvCustomerId, tvName, tvEmail, tvPhoneNumber, tvAccountNumber, tvSubAccountNumber,
            tvStreet, tvCity, tvState, tvZip, tvLocation;
    private ImageView ivCancel;
    /**
     * Guards against re-entry. The setText inside afterTextChanged fires the watcher again, and
     * while this flag is false that nested call does nothing.
     */
    boolean changeEdtPhoneAllowed=true;
    public CustomerInfo(Context context, Customer customer) {
        super(context);
        this.customer=customer;
        // Showing here triggers onCreate, so the customer field must already be assigned on the
        // line above.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cusotmer_info);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close the dialog, so the cancel icon is the only
        // way out.
        setCancelable(false);
        init();
        // Must follow init, because the text views are found and the phone watcher is attached
        // there.
        setCustomerDetails();

    }

    public void init() {
        tvCustomerId = findViewById(R.id.tv_cust_id);
        tvName = findViewById(R.id.tv_cust_name);
        tvEmail = findViewById(R.id.tv_cust_email);
        tvPhoneNumber = findViewById(R.id.tv_cust_phone);
        tvAccountNumber = findViewById(R.id.tv_cust_account_number);
        tvSubAccountNumber = findViewById(R.id.tv_cust_sub_account_number);
        tvStreet = findViewById(R.id.tv_cust_street);
        tvState = findViewById(R.id.tv_cust_state);
        tvCity = findViewById(R.id.tv_cust_city);
        tvZip = findViewById(R.id.tv_cust_zip);
        tvLocation = findViewById(R.id.tv_cust_location);
        ivCancel = findViewById(R.id.iv_cancel);

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Formats the phone number as XXX-XXX-XXXX while it changes
        tvPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeEdtPhoneAllowed) {
                    String phone = tvPhoneNumber.getText().toString();

                    // Existing dashes are stripped first so the text can be regrouped from bare
                    // digits. For example, "5551234567" becomes "555-123-4567" and "55512" becomes
                    // "555-12". Three or fewer characters stay as they are, and anything past six
                    // all goes into the last group, so "12345678901" becomes "123-456-78901".
                    String outputInput = phone.replace("-", "");
                    int len = outputInput.length();

                    String code = "", zone = "", lineNumber = "";
                    changeEdtPhoneAllowed = false;
                    if (len > 6) {
                        zone = outputInput.substring(0, 3);
                        code = outputInput.substring(3, 6);
                        lineNumber = outputInput.substring(6, len);
                        outputInput = zone + "-" + code + "-" + lineNumber;
                    } else if (len > 3) {
                        zone = outputInput.substring(0, 3);
                        code = outputInput.substring(3, len);
                        outputInput = zone + "-" + code;
                    }
                    // This call re-enters afterTextChanged, but the flag is false at that point,
                    // so it returns without formatting again.
                    tvPhoneNumber.setText(outputInput);
                    changeEdtPhoneAllowed = true;
                }
            }
        });
    }

    public void setCustomerDetails() {
        // With a null customer, every field keeps its layout text.
        if(customer!=null) {
            // The id is turned into a string before it is displayed.
            tvCustomerId.setText(customer.getId() + "");
            // A null field is shown as empty text rather than passed to setText.
            tvName.setText(customer.getName() != null ? customer.getName() : "");
            tvEmail.setText(customer.getEmail() != null ? customer.getEmail() : "");
            tvPhoneNumber.setText(customer.getPhoneNumber() != null ? customer.getPhoneNumber() : "");
            tvAccountNumber.setText(customer.getAccountNumber() != null ? customer.getAccountNumber() : "");
            tvSubAccountNumber.setText(customer.getSubAccount() != null ? customer.getSubAccount() : "");
            tvStreet.setText(customer.getStreet() != null ? customer.getStreet() : "");
            tvCity.setText(customer.getCity() != null ? customer.getCity() : "");
            tvState.setText(customer.getState() != null ? customer.getState() : "");
            tvZip.setText(customer.getZip() != null ? customer.getZip() : "");
            tvLocation.setText(customer.getLocation() != null ? customer.getLocation() : "");
        }
    }
}
