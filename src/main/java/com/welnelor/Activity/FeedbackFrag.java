/*
 * Shows a feedback form with an email box, a message box and a star rating, and saves each
 * submission locally before asking the server connector to send it. onCreateView inflates the
 * layout, creates the feedback store and loads the saved customer, then initView wires up the
 * widgets. The email box is filled from delivery preferences, else from quotation preferences, and
 * the stored customer's email replaces both when a customer exists. Submitting checks the two text
 * fields and shows a progress dialog. Three seconds later it builds the Feedback from the widgets'
 * values at that moment, stores it, starts the upload and resets the form.
 */
package com.welnelor.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FeedbackDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Feedback;
import com.welnelor.Utils.Utils;
import com.welnelor.dbadapter.SharedPrefDelivery;
import com.welnelor.dbadapter.SharedPrefQuotation;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.ConnectServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FeedbackFrag extends Fragment{

	private RatingBar ratingBar;
	private EditText etEmail;
	private EditText etMessage;
	private Button btnSubmitFeedBack;
	/**
	 * Loaded once per view creation and used only to fill the email; the delayed insert reloads
	 * the customer to get its id.
	 */
	private Customer customer;
	FeedbackDao feedbackDao;
	/**
	 * Shared by the click handler and its delayed runnable, so a second submit within the three
	 * seconds overwrites it before the first runnable reads it.
	 */
	String dateTime="";
	private SuccessDialog successDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feedback_frag,container,false);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.feedback));

		feedbackDao = new FeedbackDao(getActivity());
		CustomerDao customerDao = new CustomerDao(getActivity());
		customer = customerDao.getCustomer();

		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the home activity's selection and the current
		// screen code point back to this fragment after another screen has been shown.
		HomeActivity.getInstance().setOnItemSelected(this);
		Constants.CURRENT_FRAGMENT = 6;
	}

	private void initView(View view) {
		etEmail = (EditText)view.findViewById(R.id.et_email_feed);
		etMessage = (EditText)view.findViewById(R.id.et_message_feed);
		btnSubmitFeedBack = (Button)view.findViewById(R.id.btn_feedback_submit);
		ratingBar = (RatingBar)view.findViewById(R.id.rt_feedback_rate);
		try {
			// A rating bar's progress drawable has background, secondary-progress and progress
			// layers at 0, 1 and 2, so filled stars turn yellow over white. If the drawable is not
			// such a LayerDrawable, the catch leaves the default look.
			LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
			stars.getDrawable(2).setColorFilter(Color.parseColor("#FFFF00"), PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(1).setColorFilter(Color.parseColor("#FFFF00"), PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		}
		catch (Exception e){
			e.printStackTrace();
		}

		SharedPrefDelivery sharedPrefDelivery=new SharedPrefDelivery(getActivity());
		SharedPrefQuotation sharedPrefQuotation=new SharedPrefQuotation(getActivity());

		// Delivery email takes precedence over quotation email, and an empty stored string counts
		// as not set.
		if(sharedPrefDelivery.getUSER_EMAIL().length()>0){
			etEmail.setText(sharedPrefDelivery.getUSER_EMAIL());
		}
		else if(sharedPrefQuotation.getEMAIL().length()>0){
			etEmail.setText(sharedPrefQuotation.getEMAIL());
		}

		btnSubmitFeedBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(validation()) {
					final ProgressDialog dialog = new ProgressDialog(getActivity());
					dialog.setMessage("Please wait...");
					dialog.setCancelable(true);
					dialog.show();

					// Current time truncated to int and made non-positive
					int t = (int) new Date().getTime();
					if (t > 0) {
						t *= -1;
					}
					final int time = t;

					// Timestamp in UTC, reduced to the yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z' form
					SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z' zzz yyyy", Locale.US);
					SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
					TimeZone utc = TimeZone.getTimeZone("UTC");
					inputFormat.setTimeZone(utc);
					dateTime = inputFormat.format(new Date());

					Date date =null;
					try {
						// parse(String) stops at the end of its own pattern, so the zone and year
						// suffix added by inputFormat is ignored. outputFormat uses the default
						// zone both to parse and to format, so the UTC digits survive the round
						// trip; for example, 12:34:56 with 789 ms stays 12:34:56.000789Z, because
						// SSSSSS pads milliseconds to six digits.
						date = outputFormat.parse(dateTime);
						Log.i(getClass().getName(), "formatted Date -->>" + dateTime);
					}
					catch (Exception e){
						e.printStackTrace();
					}

					// If parsing failed, the current instant is formatted in the default zone
					// instead of UTC.
					if(date==null){
						date = new Date();
					}
					dateTime = outputFormat.format(date);


					// The insert runs three seconds later and reads the fields then, so edits made
					// during the wait are saved. Cancelling the progress dialog does not stop the
					// insert, nor does leaving the screen; only the thanks then is not shown.
					final Activity activity = getActivity();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							CustomerDao customerDao = new CustomerDao(activity);
							Customer currentCustomer = customerDao.getCustomer();
							// With no stored customer, the feedback is saved with user id 0.
							int user_id = currentCustomer != null ? currentCustomer.getId() : 0;
							// The one dateTime string fills both date arguments, so the two dates
							// are always equal for a new row.
							Feedback feedback = new Feedback(time, user_id, etEmail.getText().toString().trim(), etMessage.getText().toString().trim(),  ratingBar.getRating(),0, dateTime, dateTime);
							feedbackDao.insertFeedBack(feedback);
							new ConnectServer(activity).sendToServer();
							// Once the fragment has left its activity, getActivity would return
							// null, so the thanks dialog and the reset are skipped then.
							if (isAdded()) {
								successDialog = new SuccessDialog(getActivity(),"We appreciated your valuable feedback.Thanks",null);
								successDialog.show();
								resetFeedBack();
							}
						}
					}, 3000);
				}
			}
		});

		// Runs after the preference values have been written, so a stored customer's email
		// replaces them.
		if(customer !=null) {
			etEmail.setText(customer.getEmail());
		}
	}

	/**
	 * Clears the message and sets the rating back to five stars but keeps the email, so the form
	 * is ready for another submission.
	 */
	private void resetFeedBack() {
		etMessage.setText("");
		ratingBar.setRating((float)5.0);
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Checks the email before the message and shows a toast only for the first empty one;
	 * whitespace-only text counts as empty.
	 */
	private boolean validation(){
		boolean valid = true;
		if(TextUtils.isEmpty(etEmail.getText().toString().trim())){
			valid = false;
			Utils.showToast(getActivity(),"Please fill email");
		}else if(TextUtils.isEmpty(etMessage.getText().toString().trim())){
			valid = false;
			Utils.showToast(getActivity(),"Please write few words for us");
		}

		return valid;
	}
}
