/*
 * Sign-in dialog: the constructor shows it, and showing runs onCreate, which builds the views. The
 * login button checks the fields, then posts email, password, company id and device id. A reply
 * containing "customer" is stored through GetCustomerInformation.storeCustomer, greeted by name,
 * closes the dialog and refreshes HomeActivity's menu so the signed-in items appear. The
 * forgot-password link swaps this dialog for Forgotpassword.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.Constants;
import com.welnelor.Model.Customer;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.GetCustomerInformation;
import com.welnelor.server.ServerRequest;

import org.json.JSONObject;

/**
 * Sign-in dialog. Constructing it shows it. A signed-in customer is stored with its addresses.
 */
public class LoginDialog extends Dialog implements View.OnClickListener, IServerRequest {

    private Context context;
    private EditText etEmail, etPassword;
    private Button btnLogin;
    private TextView tvForgotPassword;
    private ImageView ivCancel;

    public LoginDialog(Context context) {
        super(context);
        this.context = context;
        // The views exist only after this call, since show triggers onCreate and initView.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not close it; only the cancel icon, forgot password or a
        // successful login do.
        setCancelable(false);
        initView();
    }

    private void initView() {
        etEmail = (EditText) findViewById(R.id.et_email_login);
        etPassword = (EditText) findViewById(R.id.et_password_login);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        ivCancel = (ImageView) findViewById(R.id.iv_login_cancel);
        btnLogin.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The email is checked and sent trimmed; the password is checked and sent exactly
                // as typed.
                if (etEmail.getText().toString().trim().length() == 0) {
                    Utils.showToast(context, "Please enter Email");
                } else if (etPassword.getText().toString().length() == 0) {
                    Utils.showToast(context, "Please enter Password");
                } else {
                    new ServerRequest(context, Constants.LOGIN_API_URL, ServerType.ServerRequestType.POST, getJsonRequestLogin(), this, true).execute();
                }
                break;
            case R.id.tv_forgot_password:
                new Forgotpassword(context);
                dismiss();
                break;
            case R.id.iv_login_cancel:
                dismiss();
                break;
        }
    }

    private JSONObject getJsonRequestLogin() {
        try {
            SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", etEmail.getText().toString().trim());
            jsonObject.put("password", etPassword.getText().toString());
            jsonObject.put("company_id", Constants.COMPANY_ID);
            // Empty when HomeActivity never stored a device id.
            jsonObject.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onReceived(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            if (jObj.has("customer")) {
                Customer customer = GetCustomerInformation.storeCustomer(context, jObj);
                Utils.showToast(context, "Welcome " + customer.getName());
                dismiss();
                // Without this refresh the menu would keep offering sign-in until it is next
                // rebuilt.
                HomeActivity.getInstance().invalidateOptionsMenu();
            } else {
                Utils.showToast(context, jObj.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A non-JSON reply is shown as-is when non-empty; an empty one is reported as a
            // connection problem.
            Utils.showToast(context, TextUtils.isEmpty(result) ? "Please check your internet connection" : result);
        }
    }
}
