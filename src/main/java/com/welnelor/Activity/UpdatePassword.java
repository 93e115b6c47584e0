/*
 * Collects a reset code and a new password typed twice, checks them locally, then posts them with
 * the stored e-mail and Constants.COMPANY_ID through ServerRequest. The reply comes back in
 * onReceived. A true "success" closes this dialog and constructs LoginDialog; otherwise only the
 * message is shown and the dialog stays open for another try. The e-mail is read once in onCreate
 * and reused for the request body.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.Constants;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.ServerRequest;

import org.json.JSONObject;

/**
 * Sets a new password with the reset code sent to the e-mail address Forgotpassword stored in
 * gcm_pref under "email_id". Constructing it shows it.
 */
public class UpdatePassword extends Dialog implements View.OnClickListener, IServerRequest {

    private Context context;
    private EditText etResetCode, etPassword, etConfirmPassword;
    private Button btnUpdate;
    private ImageView ivCancel;
    private String email;

    public UpdatePassword(Context context) {
        super(context);
        this.context = context;
        // show() runs onCreate, so the e-mail and the fields are set before the user can press
        // anything.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_password);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps are ignored; only the cancel icon or a successful reply closes it.
        setCancelable(false);
        // Falls back to an empty string when no address was stored; the request is still sent with
        // that value.
        email = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE).getString("email_id", "");
        ((TextView) findViewById(R.id.tv_email_update)).setText(email);
        etResetCode = (EditText) findViewById(R.id.et_reset_code);
        etPassword = (EditText) findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        btnUpdate = (Button) findViewById(R.id.btn_update_password);
        ivCancel = (ImageView) findViewById(R.id.iv_update_cancel);
        btnUpdate.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update_password:
                // The checks run in this order and stop at the first failure, showing one toast.
                // The reset code is trimmed but the password is not, so a password of only spaces
                // passes the empty check.
                if (etResetCode.getText().toString().trim().length() == 0) {
                    Utils.showToast(context, "Please enter the reset code");
                } else if (etPassword.getText().toString().length() == 0) {
                    Utils.showToast(context, "Please enter a new password");
                } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    Utils.showToast(context, "Passwords do not match");
                } else {
                    // This dialog is passed as the IServerRequest, so the reply arrives in
                    // onReceived.
                    new ServerRequest(context, "https://app.backend.example/api/v1/customers/update_password",
                            ServerType.ServerRequestType.POST, getJsonRequestPassword(), this, true).execute();
                }
                break;
            case R.id.iv_update_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Builds the POST body from the e-mail, the trimmed reset code, the untrimmed password and the
     * company id. On a JSON error it returns null, and that null is handed to the request.
     */
    private JSONObject getJsonRequestPassword() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("reset_code", etResetCode.getText().toString().trim());
            jsonObject.put("password", etPassword.getText().toString());
            jsonObject.put("company_id", Constants.COMPANY_ID);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the reply's message; once the password is changed it goes back to sign-in.
     */
    @Override
    public void onReceived(String result) {
        try {
            // A reply that is not a JSON object throws here and is only logged, so the user sees
            // no message.
            JSONObject jObj = new JSONObject(result);
            Utils.showToast(context, jObj.optString("message"));
            // optBoolean gives false when "success" is absent, so such a reply shows its message
            // and leaves the dialog open.
            if (jObj.optBoolean("success")) {
                dismiss();
                new LoginDialog(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
