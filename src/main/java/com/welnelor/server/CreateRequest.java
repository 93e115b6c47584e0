/*
 * Builds the JSON request bodies that the app sends to its server, one static method per kind of
 * request, each copying fields from a model object into a nested JSONObject wrapped in an outer
 * object. Each method reads the device id, and for quotes and orders also the push token, from the
 * GCM_PREF shared preferences, defaulting to "" when nothing is stored. Order bodies walk every
 * address and its tanks or cylinders, and hand each line item to one of the two getFuels
 * overloads. Coupon, contact and service-request bodies look up the stored customer through
 * CustomerDao and send 0 when none exists. Exceptions are caught and printed or logged, so a
 * caller gets whatever was filled in before the failure; getRequestForNotes instead returns null.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.ContactDetail;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Feedback;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.Quotation;
import com.welnelor.Model.ServiceRequest;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Utils;
import com.welnelor.myexpressoil.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRequest {

	/**
	 * Quote fields are nested under "quote", beside the device id and push token at the top level.
	 */
	public static JSONObject getRequestForQuote(Context context, Quotation quote){
		JSONObject jMain = new JSONObject();
		JSONObject jQuery = new JSONObject();

		SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);

		try {
			jQuery.put("query", quote.getUserNotes());
			jQuery.put("user_name", quote.getName());
			jQuery.put("email", quote.getEmailAddress());
			jQuery.put("phone_number", quote.getPhone());
			jQuery.put("street", quote.getAddress());
			jQuery.put("city", quote.getCity());
			jQuery.put("state", quote.getState());
			jQuery.put("zip", quote.getZip());
			jQuery.put("tank_size", quote.getTankSize());
			// Only an is-customer value of exactly 1 maps to true; 0 or any other number, such as
			// 2, sends false.
			jQuery.put("existing_customer", quote.getIs_customer() == 1?true : false);
			jQuery.put("remaining_fuel", quote.getCurrentFuel());
			jQuery.put("return_date", quote.getScheduleNext());
			jQuery.put("account_number", quote.getAccountNumber());
			jQuery.put("fuel_type_id", quote.getFuelType());
			jQuery.put("customer_id", quote.getCustomerId());
			jQuery.put("gallon_reading_type", quote.getReadingValue());


			jMain.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
			jMain.put("gcm_device_id", pref.getString(Constants.GCM_DEVICE_TOKEN, ""));
			jMain.put("quote",jQuery);


		} catch (Exception e) {
			e.printStackTrace();
		}

		return jMain;
	}



	/**
	 * The order fields, billing address and line items are nested under "order_delivery"; device,
	 * coupon and payment-reference ids sit at the top level.
	 */
	public static JSONObject getRequestForOrder(Context context, OrderDelivery order){

		JSONObject jOrderDelivery = new JSONObject();
		JSONObject jBilling = new JSONObject();
		JSONObject jFuelAttribute = new JSONObject();
		JSONObject jMain = new JSONObject();


		SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);

		try {

			// The reference type picks which list is walked per address: "CylinderTank", in any
			// case, walks the cylinders, and anything else walks the fuel tanks.
			String referenceType = order.getReferenceType();

			jBilling.put("street_address", order.getBillingStreetAddress());
			jBilling.put("city", order.getBillingCity());
			jBilling.put("state", order.getBillingState());
			jBilling.put("zip_code", order.getBillingZip());

			jOrderDelivery.put("user_name", order.getUserName());
			jOrderDelivery.put("email", order.getUserEmail());

			jOrderDelivery.put("company_name", order.getUserCompanyName());



			jOrderDelivery.put("phone_number", order.getPhone());

			jOrderDelivery.put("order_notes", order.getOrderNote());
			jOrderDelivery.put("discount", order.getDiscount().contains("-")==true?order.getDiscount().replace("",""):order.getDiscount());
			jOrderDelivery.put("coupon_code", order.getCouponCode());
			jOrderDelivery.put("special_discount", order.getSpecialDiscount());

			jOrderDelivery.put("delivery_day", order.getDeliveryDay());


			// Line items are keyed by a running index across all addresses
			int fuelCounter = 0;
			for(int i = 0;i < order.getAddressArrayList().size(); ++i ){

				Address address = order.getAddressArrayList().get(i);

				// A null reference type makes this call throw, and the outer catch then returns
				// the body without line items or any of the later fields.
				if(referenceType.equalsIgnoreCase("CylinderTank")) {
					if (address.getTankCylinderArrayList() != null) {

						for (int j = 0; j < address.getTankCylinderArrayList().size(); j++) {

							TankCylinder tank = address.getTankCylinderArrayList().get(j);

							String quantity = tank.getQuantity();

							// Cylinders with an empty or non-positive quantity are skipped, but
							// the counter below still advances, so keys can have gaps. For
							// example, quantities "2", "0", "3" produce keys "0" and "2". A
							// non-numeric quantity makes parseInt throw, which abandons the rest
							// of the order body.
							if (!TextUtils.isEmpty(quantity) && Integer.parseInt(quantity) > 0) {
								// The cylinder overload gets an empty reading type, and its
								// remaining_fuel is the cylinder quantity.
								jFuelAttribute.put(fuelCounter + "", getFuels(context, quantity, tank.getId() + "",
										address.getId(), "", order.getReferenceType(), order));
							}
							fuelCounter++;

						}
					}
				}else{

					if (address.getFuelTypesArrayList() != null) {
						for(int j = 0;j < address.getFuelTypesArrayList().size();j++){
							FuelTank tank = address.getFuelTypesArrayList().get(j);

							String remainingFuel = tank.getTankGauge();
							String amount = tank.getEstimateCost();

							// Only when the compass_package string resource equals this package
							// name is a "tank_reading" type, in any case, renamed to "gallon"; any
							// other type, or any other build, passes the tank's value through
							// unchanged.
							String readingValue = "com.welnelor.myexpressoil".equalsIgnoreCase(context.getString(R.string.compass_package))?
									(tank.getReadingValue().equalsIgnoreCase("tank_reading")?"gallon":tank.getReadingValue()) :
									tank.getReadingValue();

							// The tank overload gets both the gauge reading and the estimated
							// cost, and uses the reading type to choose which one becomes
							// remaining_fuel.
							jFuelAttribute.put(fuelCounter + "",getFuels(context,remainingFuel,tank.getId() , address.getId(),readingValue, order.getReferenceType(),amount,order));
							fuelCounter++;
						}
					}
				}
			}

			// These fields are added only after the loop, so they are missing whenever a line item
			// throws.
			jOrderDelivery.put("customer_id",order.getCustomerId());
			jOrderDelivery.put("payment_type",order.getPaymentType());

			jOrderDelivery.put("payment_status",order.getPaymentStatus());
			jOrderDelivery.put("account_number",order.getUserAccountNumber());
			jOrderDelivery.put("billing_address",  jBilling);
			jOrderDelivery.put("line_items_attributes", jFuelAttribute);

			jMain.put("order_delivery",  jOrderDelivery);

			// The push token and device id default to "" when they are not stored.
			jMain.put("gcm_device_id",  pref.getString(Constants.GCM_DEVICE_TOKEN, ""));
			jMain.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
			jMain.put("coupon_id", order.getCouponId());
			jMain.put("orderid", order.getOrderId());
			jMain.put("orderid", order.getOrderId());
			jMain.put("retref", order.getRetRef());


			// Prints the whole request body, including the contact and billing details.
			Utils.print("JMAIN OBJECT-->>" + jMain.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jMain;
	}



	/**
	 * Builds one tank line item. When the reading type is "amount", in any case, remaining_fuel is
	 * the estimated cost; otherwise it is the gallons. A null value in either becomes "".
	 */
	public static JSONObject getFuels(Context context,String gallons,String fuelTypeId, int address_id, String readingValue, String referenceType, String amount, OrderDelivery order){

		JSONObject jsonObject = new JSONObject();
		try {

			Log.e("reading_value==>",readingValue);
			// A null reading type throws a NullPointerException here, which this catch does not
			// handle; it reaches the caller's catch instead.
			if(readingValue.equalsIgnoreCase("amount")){

				jsonObject.put("remaining_fuel", amount!=null?amount:"");
			}else{
				jsonObject.put("remaining_fuel", gallons!=null?gallons:"");
			}
			jsonObject.put("reference_id", fuelTypeId);
			jsonObject.put("reference_type",referenceType);
			// The address id is sent as a string, for example 42 becomes "42".
			jsonObject.put("delivery_address_id", address_id +"");
			jsonObject.put("gallon_reading_type", readingValue);

			// Every line item is marked as taxed, whatever its type.
			jsonObject.put("tax_applied", true);

			// The fill and tank details are added only for an order in the build whose
			// compass_package resource matches; a null order skips them without failing.
			if(order != null && "com.welnelor.myexpressoil".equalsIgnoreCase(context.getString(R.string.compass_package))){
				jsonObject.put("commercial_order", order.getCommercialOrder());
				jsonObject.put("fill_tank", order.getFillTank());
				jsonObject.put("fill_pipe_info", order.getTankPipeInfo());
				jsonObject.put("fill_location", order.getTankFillLocation());
				jsonObject.put("tank_type", order.getTankType());
			}





		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	/**
	 * Builds one cylinder line item with the same keys as the tank overload, but remaining_fuel
	 * always comes from the gallons argument, which here is the cylinder quantity.
	 */
	public static JSONObject getFuels(Context context,String gallons,String cylinderId, int address_id,String readingValue, String referenceType, OrderDelivery order){

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("remaining_fuel", gallons!=null?gallons:"");
			jsonObject.put("reference_id", cylinderId);
			jsonObject.put("reference_type", referenceType);
			jsonObject.put("delivery_address_id", address_id +"");
			jsonObject.put("gallon_reading_type", readingValue);

			jsonObject.put("tax_applied", true);

			// Same rule as the tank overload: the tank details are added only for a non-null order
			// in the matching build.
			if(order != null && "com.welnelor.myexpressoil".equalsIgnoreCase(context.getString(R.string.compass_package))){
				jsonObject.put("commercial_order", order.getCommercialOrder());
				jsonObject.put("fill_tank", order.getFillTank());
				jsonObject.put("fill_pipe_info", order.getTankPipeInfo());
				jsonObject.put("fill_location", order.getTankFillLocation());
				jsonObject.put("tank_type", order.getTankType());
			}




		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * The feedback fields go under "feed_back", and only the device id is added at the top level,
	 * without the push token.
	 */
	public static JSONObject getRequestForFeedback(Context context, Feedback feed){
		SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
		JSONObject jsonMain = new JSONObject();
		JSONObject jFeedback = new JSONObject();

		try {

			// Prints the message and email before they are added to the body.
			Utils.print("=======================>>"+feed.getMessage());
			Utils.print("=======================>>"+feed.getEmailAddress());

			jFeedback.put("message", feed.getMessage());
			jFeedback.put("customer_email", feed.getEmailAddress());
			jFeedback.put("rating", feed.getRating());
			jFeedback.put("customer_id", feed.getCustomerId());

			jsonMain.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
			jsonMain.put("feed_back",jFeedback);


		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonMain;
	}

	/**
	 * Unlike the other bodies, this one is flat: the amount, coupon, company, customer and device
	 * fields all sit at the top level.
	 */
	public static JSONObject getRequestForCoupon(Context context, String total, String coupon, int couponId){
		SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
		JSONObject jsonMain = new JSONObject();

		try {

			CustomerDao customerDao = new CustomerDao(context);

			// The customer is read from local storage, and customerId stays 0 when none is saved,
			// so the server receives 0 for a user who is not signed in.
			Customer customer = customerDao.getCustomer();

			int customerId = 0;

			if (customer != null){

				customerId = customer.getId();

			}
			jsonMain.put("amount", total);
			jsonMain.put("coupon_id", couponId);
			jsonMain.put("code", coupon);
			jsonMain.put("company_id", Constants.COMPANY_ID);
			jsonMain.put("customer_id", customerId);
			jsonMain.put("device_id", pref.getString(Constants.DEVICE_ID, ""));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonMain;
	}




	/**
	 * The contact form fields are nested under "contact_detail", with the stored customer id or 0
	 * and the company id.
	 */
	public static JSONObject getRequestForContacts(Context context, ContactDetail contactDetail){
		SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
		JSONObject jsonMain = new JSONObject();
		JSONObject jsonObjectContactDetail = new JSONObject();

		try{
			CustomerDao customerDao = new CustomerDao(context);

			Customer customer = customerDao.getCustomer();
			int customerId = 0;

			if (customer != null){

				customerId = customer.getId();
			}

			jsonObjectContactDetail.put("customer_id", customerId);
			jsonObjectContactDetail.put("company_id", Constants.COMPANY_ID);
			jsonObjectContactDetail.put("category_name", contactDetail.getCategoryName());
			jsonObjectContactDetail.put("message", contactDetail.getMessage());
			jsonObjectContactDetail.put("email", contactDetail.getEmail());
			jsonObjectContactDetail.put("phone_number", contactDetail.getPhoneNumber());
			jsonObjectContactDetail.put("existing_customer", contactDetail.getExistingCustomer());

			jsonMain.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
			jsonMain.put("contact_detail", jsonObjectContactDetail);


		}catch (Exception e){

			// Only the exception message is logged, and the body is returned with whatever was
			// filled in before the failure.
			Log.e("exceptionContacts","==>" + e.getMessage());

		}
		return jsonMain;
	}
	/**
	 * The service-request fields are nested under "service_request". The customer lookup and the 0
	 * fallback work the same way as in the contact body.
	 */
	public static JSONObject getRequestForServiceRequest(Context context, ServiceRequest serviceRequest){
		SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
		JSONObject jsonMain = new JSONObject();
		JSONObject jsonObjectContactDetail = new JSONObject();

		try{

			 CustomerDao customerDao = new CustomerDao(context);

			Customer customer = customerDao.getCustomer();
			int customerId = 0;

			if (customer != null){

				customerId = customer.getId();
			}

			jsonObjectContactDetail.put("customer_id", customerId);
			jsonObjectContactDetail.put("company_id", Constants.COMPANY_ID);
			jsonObjectContactDetail.put("delivery_address_id", serviceRequest.getDeliveryAddressId());
			jsonObjectContactDetail.put("address", serviceRequest.getAddress());
			jsonObjectContactDetail.put("email", serviceRequest.getEmail());
			jsonObjectContactDetail.put("phone_number", serviceRequest.getPhoneNumber());
			jsonObjectContactDetail.put("message", serviceRequest.getMessage());
			jsonMain.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
			jsonMain.put("service_request", jsonObjectContactDetail);


		}catch (Exception e){

			Log.e("exceptionContacts","==>" + e.getMessage());

		}
		return jsonMain;
	}

	/**
	 * The body of a note posted on a quote ("Quote") or an order ("OrderDelivery").
	 */
	public static JSONObject getRequestForNotes(Context context, int customerId, int commentableId, String commentableType, String msg) {
		try {
			SharedPreferences pref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
			JSONObject jObj = new JSONObject();
			JSONObject jobjNotes = new JSONObject();
			jobjNotes.put("customer_id", customerId);
			jobjNotes.put("commentable_id", commentableId);
			jobjNotes.put("message", msg);
			jobjNotes.put("commentable_type", commentableType);
			jObj.put("device_id", pref.getString(Constants.DEVICE_ID, ""));
			// Every note body sets order_propane to true, whatever type of record it comments on.
			jObj.put("order_propane", true);
			jObj.put("note", jobjNotes);
			return jObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when building the body threw, so callers must handle a null result, unlike
		// the other builders, which always return an object.
		return null;
	}
}
