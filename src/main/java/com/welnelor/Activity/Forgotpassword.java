/*
 * Shows a dialog that asks for an email or phone number and posts it, with the company id, to the
 * password-reset endpoint, then acts on the server's JSON reply. The constructor calls show(),
 * which triggers onCreate and initview, so creating an instance is enough to display it. The
 * dialog passes itself as the IServerRequest callback, so the reply reaches onReceived. When the
 * reply has an email field, onReceived saves that email and swaps this dialog for UpdatePassword.
 * The cancel icon closes the dialog, and the sign-up link replaces it with LoginDialog.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Forgotpassword extends Dialog implements IServerRequest{
	private Fragment fragment;
	private EditText et_email_forgotpassword;
	private ImageView iv_forgotpassword_cancel;
	private Button btn_reset_password;
	String email_id;
	private IServerRequest iServerRequest;
	private TextView tv_sign_up;
	private Context context;

	public Forgotpassword(Context context) {
		super(context);
		this.context=context;
		// Kept in a field so the anonymous click listener can hand this dialog to ServerRequest as
		// the callback.
		this.iServerRequest=this;

		show();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgotpassword);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back presses and outside taps cannot close the dialog; only the cancel icon, the sign-up
		// link or a reply carrying an email do.
		setCancelable(false);
		initview();
	}

	private void initview() {

		iv_forgotpassword_cancel = (ImageView) findViewById(R.id.iv_forgotpassword_cancel);
		tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);
		et_email_forgotpassword = (EditText) findViewById(R.id.et_email_forgotpassword);
		btn_reset_password = (Button) findViewById(R.id.btn_reset_password);

		btn_reset_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Blank or whitespace-only input is rejected here, but the value sent below is the
				// untrimmed text.
				if (et_email_forgotpassword.getText().toString().trim().length() == 0) {
					Utils.showToast(context, "Please enter email/phone number");
				} else {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("email", et_email_forgotpassword.getText().toString());
						jsonObject.put("company_id",Constants.COMPANY_ID);
						Log.e("jsonObject", "jsonObject===" + jsonObject);
						jsonObject.get("email");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The reply comes back through iServerRequest into onReceived.
					new ServerRequest(context, "https://app.backend.example/api/v1/customers/reset_password", ServerType.ServerRequestType.POST, jsonObject,iServerRequest,true).execute();
				}

			}
		});


		iv_forgotpassword_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
                Forgotpassword.this.dismiss();
			}
		});
		
		
		
		tv_sign_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Opens the login dialog first, then closes this one.
				new LoginDialog(context);
                 dismiss();
				
			}
		});
		
	}

	@Override
	public void onReceived(String result) {
		try {
			JSONObject jobj = new JSONObject(result);

			// Only a reply carrying an email counts as success; that email is stored under
			// email_id in the GCM preferences file.
			if (jobj.has("email")) {
				email_id=jobj.getString("email");
				Log.e("email_id","email_id====="+email_id);

				SharedPreferences sPrefs = context.getSharedPreferences(Constants.GCM_PREF,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor sEdit = sPrefs.edit();
				sEdit.putString("email_id", email_id);


				// commit writes synchronously, so the value is stored before UpdatePassword is
				// constructed.
				sEdit.commit();
				dismiss();
				new UpdatePassword(context);

			}
			// Shown for every reply that parses, success or not, and optString falls back to an
			// empty string when there is no message; a reply that fails to parse only prints a
			// stack trace.
			Utils.showToast(context, jobj.optString("message"));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
