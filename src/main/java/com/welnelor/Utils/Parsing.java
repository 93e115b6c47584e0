/*
 * Turns server JSON responses into the app's model objects: quotations, delivery addresses with
 * their fuel tanks and cylinders, orders, companies, company settings, customers, fuel types,
 * notifications, notes, cards, price tables, propane cylinders and county/state rows. Many parsers
 * also write to local storage as they go: fuel tanks, notes, delivery zips and county/state rows
 * go through their DAOs, and company settings also write shared preferences and send broadcasts.
 * Order parsers hand each line item to getParseAddress, which fills the shared OrderDelivery.
 * Quotation and order parsers hand their notes array to getNotesFromQuoatation. Most parsers catch
 * exceptions and return whatever they built before the failure, so malformed input gives partial
 * or empty results instead of an error.
 */
package com.welnelor.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CountyStateDataDao;
import com.welnelor.Dao.DeliveryZipDao;
import com.welnelor.Dao.FuelTankDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Dao.NotificationDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.CardDetail;
import com.welnelor.Model.Company;
import com.welnelor.Model.CompanySettings;
import com.welnelor.Model.CountyStateData;
import com.welnelor.Model.Customer;
import com.welnelor.Model.DeliveryZip;
import com.welnelor.Model.FuelTank;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.Notes;
import com.welnelor.Model.Notification;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.PropotionalPrice;
import com.welnelor.Model.Quotation;
import com.welnelor.Model.RangeFuelPrice;
import com.welnelor.Model.TankCylinder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields of its own. State shared between calls lives in the
 * DAOs, the default shared preferences and Constants.MESSAGE, which the single-order parsers
 * overwrite.
 */
public class Parsing {
    /**
     * Parse out json data into arraylist of quotation
     */
    public static ArrayList<Quotation> getQuotations(String quotation, Context context) {
        // The list is created before parsing, so a response that fails at any point still returns
        // the quotations completed before the failure, or an empty list.
        ArrayList<Quotation> arrayListQuotations = new ArrayList<Quotation>();
        try {
            // The response must be a top-level JSON array. A JSON object string throws here, and
            // the caller gets an empty list.
            JSONArray jQuotations = new JSONArray(quotation);
            for (int i = 0; i < jQuotations.length(); i++) {
                JSONObject jQuote = jQuotations.getJSONObject(i);
                Quotation quote = new Quotation();
                // optInt gives 0 and optString gives an empty string when a key is missing, so
                // absent fields become 0 or "" rather than stopping the parse.
                quote.setServerId(jQuote.optInt("id"));
                quote.setCreatedAt(jQuote.optString("created_at"));
                quote.setUpdatedAt(jQuote.optString("updated_at"));
                quote.setUserNotes(jQuote.optString("query"));
                quote.setPhone(jQuote.optString("phone_number"));
                // The street key feeds the address field here, while getQuotation reads an
                // "address" key for the same field.
                quote.setAddress(jQuote.optString("street"));
                quote.setCity(jQuote.optString("city"));
                quote.setState(jQuote.optString("state"));
                quote.setZip(jQuote.optString("zip"));
                quote.setFuelType(jQuote.optString("fuel_type_id"));
                quote.setTankGaugeReading(jQuote.optString("remaining_fuel"));
                quote.setName(jQuote.optString("user_name"));
                quote.setQuote(jQuote.optString("total_estimated_cost"));
                quote.setEmailAddress(jQuote.optString("email"));
                quote.setTankSize(jQuote.optString("tank_size"));
                quote.setStatus(jQuote.optString("quote_status"));
                // The account number is always blank, because this response is not read for one.
                quote.setAccountNumber("");
                quote.setCustomerId(jQuote.optInt("customer_id"));

                // additional_info must be an object. If it is missing, info is null, the next call
                // throws, and the outer catch ends the loop, which keeps the earlier quotations
                // and drops this one and every later one.
                JSONObject info = jQuote.optJSONObject("additional_info");
                FuelTank fuelTank = new FuelTank();
                fuelTank.setTankSize(info.optString("tank_size"));
                fuelTank.setFuelTypeId(info.optInt("fuel_type_id"));
                quote.setFuelPrice(info.optString("fuel_type_price"));
                quote.setFuelName(info.optString("fuel_name"));
                quote.setInvoice_title(info.optString("invoice_title"));
                // optJSONArray gives null when notes is absent. getNotesFromQuoatation then fails
                // inside its own catch and returns an empty list, so the quotation still gets
                // added.
                JSONArray jNotesArray = jQuote.optJSONArray("notes");
                quote.setNotesArrayList(getNotesFromQuoatation(jNotesArray, context));
                // Every quotation parsed here gets sync value 2, the same value the order parsers
                // set on their results.
                quote.setIsSync(2);
                arrayListQuotations.add(quote);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayListQuotations;
    }


    /**
     * Parse out json data into arraylist of address
     */
    public static ArrayList<Address> getAddress(JSONObject jsonObject, Context context) {
        // The result depends only on the delivery_addresses array of the given object, and
        // getCustomer calls this for the addresses of a customer.
        ArrayList<Address> arrayListAddresses = new ArrayList<Address>();
        try {
            // A missing delivery_addresses array leaves jAddressArray null, and the first length
            // call then throws into the catch, which returns an empty list.
            JSONArray jAddressArray = jsonObject.optJSONArray("delivery_addresses");
            for (int i = 0; i < jAddressArray.length(); i++) {
                ArrayList<FuelTank> fuelTypesArrayList = new ArrayList<>();
                ArrayList<TankCylinder> tankCylinders = new ArrayList<>();
                JSONObject jAddressObject = jAddressArray.getJSONObject(i);
                // getJSONArray throws when fuel_tanks or cylinder_tanks is absent. The loop then
                // stops, and only the addresses parsed before this one are returned.
                JSONArray jsonArray = jAddressObject.getJSONArray("fuel_tanks");
                JSONArray jsonCylinderArray = jAddressObject.getJSONArray("cylinder_tanks");
                Address address = new Address();
                address.setId(jAddressObject.optInt("id"));
                address.setCreatedAt(jAddressObject.optString("created_at"));
                address.setSubAccountNo(jAddressObject.optString("sub_account_number"));
                address.setUpdatedAt(jAddressObject.optString("updated_at"));
                address.setCity(jAddressObject.optString("city"));
                address.setState(jAddressObject.optString("state"));
                address.setStreet(jAddressObject.optString("street"));
                address.setZip(jAddressObject.optString("zip_code"));
                address.setCounty(jAddressObject.optString("county"));
                address.setAddressType(jAddressObject.optString("address_type"));
                address.setServiceAddress(jAddressObject.optBoolean("service_address"));
                // Each fuel tank is inserted into the local fuel tank table as soon as it is
                // built. The rows already written stay stored even if a later address fails to
                // parse.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jFuelObject = jsonArray.optJSONObject(j);
                    FuelTank fuelTank = new FuelTank();
                    fuelTank.setId(jFuelObject.optString("id"));
                    fuelTank.setTankSize(jFuelObject.optString("tank_size"));
                    // The address id comes from the parent address object, which links the tank to
                    // its address in storage.
                    fuelTank.setAddressId(jAddressObject.optInt("id"));
                    fuelTank.setFuelTypeId(jFuelObject.optInt("fuel_type_id"));
                    fuelTank.setCreatedAt(jFuelObject.optString("created_at"));
                    fuelTank.setUpdatedAt(jFuelObject.optString("updated_at"));
                    new FuelTankDao(context).insertFuelTank(fuelTank);
                    fuelTypesArrayList.add(fuelTank);
                }
                address.setFuelTypesArrayList(fuelTypesArrayList);
                // The stored propane cylinder catalogue is read once per address. The cylinder
                // tank size comes from that catalogue and not from the response, so the catalogue
                // must be stored before this call or the sizes stay unset.
                ArrayList<PropaneCylinder> propaneCylinders = new PropaneCylinderDao(context).getPropaneCylinder();
                for (int j = 0; j < jsonCylinderArray.length(); j++) {
                    JSONObject jCylinderObject = jsonCylinderArray.optJSONObject(j);
                    TankCylinder tankCylinder = new TankCylinder();
                    tankCylinder.setId(jCylinderObject.optInt("id"));
                    tankCylinder.setPropaneCylinderId(jCylinderObject.optInt("propane_cylinder_id"));
                    tankCylinder.setQuantity(jCylinderObject.optString("quantity"));
                    tankCylinder.setAddressId(jAddressObject.optInt("id"));
                    tankCylinder.setCreatedAt(jCylinderObject.optString("created_at"));
                    tankCylinder.setUpdatedAt(jCylinderObject.optString("updated_at"));

                    // Linear search, and the first catalogue entry with a matching id wins.
                    // Example: propane_cylinder_id 3 takes the tank size of the stored cylinder
                    // with id 3. When no stored id matches, the tank size is left unset.
                    for (int k = 0; k < propaneCylinders.size(); k++) {
                        PropaneCylinder propaneCylinder = propaneCylinders.get(k);
                        if (propaneCylinder.getId() == tankCylinder.getPropaneCylinderId()) {
                            tankCylinder.setTankSize(propaneCylinder.getTankSize());
                            break;
                        }
                    }
                    tankCylinders.add(tankCylinder);
                }
                address.setTankCylinderArrayList(tankCylinders);
                arrayListAddresses.add(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayListAddresses;
    }

    /**
     * Parse out of json data into address object
     */
    public static Address getNewAddress(String result, Context context, boolean isNoCylinderExistAddress) {
        // The address is created before parsing and always returned, so on a failure the caller
        // gets an address holding only the fields set before the exception.
        Address address = new Address();
        ArrayList<FuelTank> fuelTypesList = new ArrayList<FuelTank>();
        ArrayList<TankCylinder> cylindersTypesList = new ArrayList<TankCylinder>();
        try {
            // The response wraps the address in a delivery_address object. If that object is
            // missing, the next call throws and an empty address comes back.
            JSONObject jAddressObj = new JSONObject(result).optJSONObject("delivery_address");
            address.setId(jAddressObj.optInt("id"));
            address.setSubAccountNo(jAddressObj.optString("sub_account_number"));
            address.setStreet(jAddressObj.optString("street"));
            address.setCity(jAddressObj.optString("city"));
            address.setState(jAddressObj.optString("state"));
            address.setZip(jAddressObj.optString("zip_code"));
            address.setCounty(jAddressObj.optString("county"));
            address.setAddressType(jAddressObj.optString("address_type"));
            address.setCreatedAt(jAddressObj.optString("created_at"));
            address.setUpdatedAt(jAddressObj.optString("updated_at"));
            address.setServiceAddress(jAddressObj.optBoolean("service_address"));

            // optJSONArray gives null when either array is missing.
            JSONArray jFuelArray = jAddressObj.optJSONArray("fuel_tanks");
            JSONArray jCylinderArray = jAddressObj.optJSONArray("cylinder_tanks");
            ArrayList<FuelTank> list = new ArrayList<>();
            ArrayList<TankCylinder> jTankCylinder = new ArrayList<>();
            ArrayList<FuelTank> uniqueArray = new ArrayList<>();
            ArrayList<FuelTank> checkArray = new ArrayList<>();

            // The incoming tanks in list serve only for the id comparison below. When
            // isNoCylinderExistAddress is true, the response's fuel tanks are ignored completely.
            if (jFuelArray != null && !isNoCylinderExistAddress) {
                for (int i = 0; i < jFuelArray.length(); i++) {
                    JSONObject jFuelObject = jFuelArray.optJSONObject(i);
                    FuelTank fuelTank = new FuelTank();
                    fuelTank.setId(jFuelObject.optString("id"));
                    fuelTank.setTankSize(jFuelObject.optString("tank_size"));
                    fuelTank.setAddressId(address.getId());
                    fuelTank.setFuelTypeId(jFuelObject.optInt("fuel_type_id"));
                    fuelTank.setCreatedAt(jFuelObject.optString("created_at"));
                    fuelTank.setUpdatedAt(jFuelObject.optString("updated_at"));
                    list.add(fuelTank);
                }
            }
            // The stored tanks for this address are read before any delete or insert, so the
            // comparison sees the state left by the previous sync.
            checkArray = new FuelTankDao(context).getFuelFromId(address.getId());
            // A stored tank goes into uniqueArray when no incoming tank has its id. Example:
            // stored ids 5, 6, 7 and incoming 5, 8 give uniqueArray 6, 7.
            if (!isNoCylinderExistAddress) {
                for (int i = 0; i < checkArray.size(); i++) {
                    FuelTank fuelTank = checkArray.get(i);

                    boolean isSent = false;
                    for (FuelTank sentTank : list) {
                        // Ids are compared as integers parsed from their strings. A tank id that
                        // is not numeric throws NumberFormatException, and the outer catch then
                        // skips every later step, including setting the tank lists on the address.
                        if (Integer.parseInt(sentTank.getId()) == (Integer.parseInt(fuelTank.getId()))) {
                            isSent = true;
                        }
                    }
                    if (!isSent) {
                        uniqueArray.add(fuelTank);
                    }
                }

                // Stored tanks the response no longer sends are deleted before the insert loop
                // below. In the example above, 6 and 7 are removed and then 5 and 8 are
                // inserted, which leaves 5 and 8.
                if (uniqueArray.size() > 0) {
                    for (FuelTank fuelTank : uniqueArray) {
                        new FuelTankDao(context).clearTableWithAddressFuelId(Integer.parseInt(fuelTank.getId()));
                    }
                }
                // Every incoming tank is rebuilt and inserted after the deletions above, so the
                // stored set for this address ends up matching the response.
                for (int j = 0; j < jFuelArray.length(); j++) {
                    JSONObject jFuelObject = jFuelArray.optJSONObject(j);
                    FuelTank fuelTank = new FuelTank();
                    fuelTank.setId(jFuelObject.optString("id"));
                    fuelTank.setTankSize(jFuelObject.optString("tank_size"));
                    fuelTank.setAddressId(jAddressObj.optInt("id"));
                    fuelTank.setFuelTypeId(jFuelObject.optInt("fuel_type_id"));
                    fuelTank.setCreatedAt(jFuelObject.optString("created_at"));
                    fuelTank.setUpdatedAt(jFuelObject.optString("updated_at"));
                    fuelTypesList.add(fuelTank);

                    // The fuel type name and price come from the local fuel type table, looked up
                    // by fuel_type_id. Those types must already be stored for the tank to show
                    // them.
                    FuelTypes fuelTypes = new FuelTypeDao(context).getFuelTypes(fuelTank.getFuelTypeId());
                    fuelTank.setFuelTypeName(fuelTypes.getName());
                    fuelTank.setFuelTypePrice(fuelTypes.getPrice());
                    new FuelTankDao(context).insertFuelTank(fuelTank);
                }
            }
            // These cylinders carry the tank_size and fuel_type_price from the response itself,
            // unlike getAddress, which takes the size from the stored catalogue.
            for (int k = 0; k < jCylinderArray.length(); k++) {
                JSONObject jCylinderObject = jCylinderArray.optJSONObject(k);
                TankCylinder tankCylinder = new TankCylinder();
                tankCylinder.setId(jCylinderObject.optInt("id"));
                tankCylinder.setPropaneCylinderId(jCylinderObject.optInt("propane_cylinder_id"));
                tankCylinder.setAddressId(jAddressObj.optInt("id"));
                tankCylinder.setQuantity(jCylinderObject.optString("quantity"));
                tankCylinder.setCreatedAt(jCylinderObject.optString("created_at"));
                tankCylinder.setUpdatedAt(jCylinderObject.optString("updated_at"));
                tankCylinder.setTankSize(jCylinderObject.optString("tank_size"));
                tankCylinder.setFuelTypePrice(jCylinderObject.optString("fuel_type_price"));
                jTankCylinder.add(tankCylinder);
            }
            // This loop builds the cylinder list that is attached to the returned address.
            // Cylinders are read in both modes of isNoCylinderExistAddress.
            for (int m = 0; m < jCylinderArray.length(); m++) {
                JSONObject jCylinderObject = jCylinderArray.optJSONObject(m);
                TankCylinder tankCylinder = new TankCylinder();
                tankCylinder.setId(jCylinderObject.optInt("id"));
                tankCylinder.setPropaneCylinderId(jCylinderObject.optInt("propane_cylinder_id"));
                tankCylinder.setAddressId(jAddressObj.optInt("id"));
                tankCylinder.setQuantity(jCylinderObject.optString("quantity"));
                tankCylinder.setCreatedAt(jCylinderObject.optString("created_at"));
                tankCylinder.setUpdatedAt(jCylinderObject.optString("updated_at"));
                tankCylinder.setTankSize(jCylinderObject.optString("tank_size"));
                tankCylinder.setFuelTypePrice(jCylinderObject.optString("fuel_type_price"));
                cylindersTypesList.add(tankCylinder);
            }

            address.setTankCylinderArrayList(cylindersTypesList);
            // When isNoCylinderExistAddress is true, the fuel tanks come straight from local
            // storage, without any delete or insert for this address.
            if (!isNoCylinderExistAddress) {
                address.setFuelTypesArrayList(fuelTypesList);
            } else {
                address.setFuelTypesArrayList(new FuelTankDao(context).getFuelFromId(address.getId()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Parse out json data into arraylist of order delivery
     */
    public static ArrayList<OrderDelivery> getOrders(String orderString, Context context) {
        OrderDelivery orderDelivery;
        JSONObject jBillAddress;
        JSONObject jOrder;
        JSONArray jOrders;
        // Each array element becomes one OrderDelivery. A failure ends the loop, and the orders
        // completed before it are returned.
        ArrayList<OrderDelivery> orderDeliveryList = new ArrayList<OrderDelivery>();
        try {
            // The response must be a top-level JSON array of orders.
            jOrders = new JSONArray(orderString);
            for (int i = 0; i < jOrders.length(); i++) {
                orderDelivery = new OrderDelivery();
                jOrder = jOrders.getJSONObject(i);
                // billing_address is required. getJSONObject throws when it is missing, which
                // stops the loop at this order.
                jBillAddress = jOrder.getJSONObject("billing_address");
                orderDelivery.setSpecialDiscount(jOrder.optString("special_discount"));
                orderDelivery.setServerId(jOrder.optInt("id"));
                orderDelivery.setCreatedAt(jOrder.optString("created_at"));
                orderDelivery.setUpdatedAt(jOrder.optString("updated_at"));
                orderDelivery.setOrderNote(jOrder.optString("order_notes"));
                orderDelivery.setUserName(jOrder.optString("user_name"));
                orderDelivery.setUserEmail(jOrder.optString("email"));
                orderDelivery.setUserCompanyName(jOrder.optString("company_name"));
                orderDelivery.setPhone(jOrder.optString("phone_number"));
                orderDelivery.setPaymentType(jOrder.optString("payment_type"));
                orderDelivery.setCustomerId(jOrder.optInt("customer_id"));
                orderDelivery.setStatus(jOrder.optString("status"));
                orderDelivery.setDiscount(jOrder.optString("discount"));
                orderDelivery.setCouponCode(jOrder.optString("coupon_code"));
                // coupon_type is stored through setAmount and coupon_amount through
                // setPercentageValue. getOrderDelivery and getOrderDeliveryFromServer map these
                // keys the same way.
                orderDelivery.setAmount(jOrder.optString("coupon_type"));
                orderDelivery.setPercentageValue(jOrder.optString("coupon_amount"));
                orderDelivery.setPaymentStatus(jOrder.optString("payment_status"));

                orderDelivery.setBillingStreetAddress(jBillAddress.optString("street_address"));
                orderDelivery.setBillingCity(jBillAddress.optString("city"));
                orderDelivery.setBillingState(jBillAddress.optString("state"));
                orderDelivery.setBillingZip(jBillAddress.optString("zip_code"));

                JSONArray lineItemArray = jOrder.optJSONArray("line_items");
                // additional_info must be present, or the chained call throws and ends the loop.
                // fee_details is optional, and the fee is only set when it is an object.
                JSONObject feeDetailsObj = jOrder.optJSONObject("additional_info").optJSONObject("fee_details");
                if (feeDetailsObj != null) {
                    orderDelivery.setOtherFee(feeDetailsObj);
                }
                ArrayList<Address> addressArrayList = new ArrayList<>();
                // Each line item becomes one Address with one fuel tank and one cylinder.
                // getParseAddress also writes fields such as reference type and invoice title into
                // orderDelivery, so the last line item's values win. Example: items with reference
                // types A then B leave B on the order.
                for (int j = 0; j < lineItemArray.length(); j++) {
                    JSONObject jsonObject = lineItemArray.getJSONObject(j);
                    Address address = getParseAddress(jsonObject, context, orderDelivery, feeDetailsObj);
                    addressArrayList.add(address);
                }
                orderDelivery.setAddressArrayList(addressArrayList);
                JSONArray jNotesArray = jOrder.optJSONArray("notes");
                // The notes are stored locally through getNotesFromQuoatation as part of the
                // parse. A missing notes array gives an empty list.
                orderDelivery.setNotesArrayList(getNotesFromQuoatation(jNotesArray, context));
                // Orders parsed from the server get sync value 2, the same value getQuotations
                // uses.
                orderDelivery.setIsSync(2);
                orderDeliveryList.add(orderDelivery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderDeliveryList;
    }


    /**
     * Parse out json data into company
     */
    public static Company getCompany(String result) {
        // A blank Company is returned when the response is not JSON or has no company object,
        // because the catch swallows the exception.
        Company company = new Company();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject jCompany = jObj.getJSONObject("company");
            company.setId(jCompany.optInt("id"));
            company.setName(jCompany.optString("name"));
            company.setPhoneNumber(jCompany.optString("phone_number"));
            company.setStreetAddress(jCompany.optString("address"));
            company.setEmail(jCompany.optString("email"));
            company.setCity(jCompany.optString("city"));
            company.setState(jCompany.optString("state"));
            company.setLatitude(jCompany.optString("latitude"));
            company.setLongitude(jCompany.optString("longitude"));
            // The avatar key supplies the logo URL.
            company.setLogo_url(jCompany.optString("avatar"));
            company.setCreatedAt(jCompany.optString("created_at"));
            company.setUpdatedAt(jCompany.optString("updated_at"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return company;
    }

    /**
     * Parse SubCompany data into arraylist of company
     */
    public static ArrayList<Company> getSubCompanies(String result) {
        ArrayList<Company> companies = new ArrayList<Company>();
        try {

            JSONObject jMain = new JSONObject(result);
            JSONObject jCompanyDetail = jMain.getJSONObject("company");
            // The id of the top-level company becomes the parent id of every sub company in the
            // list.
            int parentId = jCompanyDetail.optInt("id");
            // sub_companies is required. If it is missing, getJSONArray throws and the list comes
            // back empty.
            JSONArray jSubCompanies = jMain.getJSONArray("sub_companies");
            for (int i = 0; i < jSubCompanies.length(); i++) {
                JSONObject jCompany = jSubCompanies.getJSONObject(i);
                Company company = new Company();
                company.setId(jCompany.optInt("id"));
                company.setParentCompanyId(parentId);
                company.setName(jCompany.optString("name"));
                company.setPhoneNumber(jCompany.optString("phone_number"));
                company.setStreetAddress(jCompany.optString("address"));
                company.setEmail(jCompany.optString("email"));
                company.setCity(jCompany.optString("city"));
                company.setState(jCompany.optString("state"));
                company.setLatitude(jCompany.optString("latitude"));
                company.setLongitude(jCompany.optString("longitude"));
                company.setLogo_url(jCompany.optString("avatar"));
                company.setCreatedAt(jCompany.optString("created_at"));
                company.setUpdatedAt(jCompany.optString("updated_at"));
                companies.add(company);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return companies;
    }

    /**
     * Parse out json data into arraylist of company setting
     */
    public static ArrayList<CompanySettings> getCompanySettings(String result, Context context) {
        // Each CompanySettings row pairs a dropdown name with one value string. Array settings are
        // flattened into comma-joined text, and single values are passed through
        // getJsonStringValid.
        ArrayList<CompanySettings> comSettings = new ArrayList<>();
        try {
            // Only JSONException is caught at the end, so a JSON failure returns the rows added so
            // far. Any other runtime exception reaches the caller.
            JSONObject jObj = new JSONObject(result);
            JSONObject jCompany = jObj.getJSONObject("company");
            JSONObject jComSetting = jCompany.getJSONObject("company_setting");
            // Every array item is followed by a comma, so ["100","250"] becomes "100,250," with a
            // trailing comma, and an empty array becomes "". Whatever splits these values must
            // allow for that trailing comma.
            StringBuilder tankSizeList = new StringBuilder();
            StringBuilder fuelTypesList = new StringBuilder();
            StringBuilder tankGaugeList = new StringBuilder();
            StringBuilder paymentTypeList = new StringBuilder();
            // The first four arrays are read with getJSONArray. A missing one ends the method at
            // that point, so no later settings, zips, preferences or broadcasts are written.
            JSONArray tankSize = jComSetting.getJSONArray(Constants.TANK_SIZE);
            for (int m = 0; m < tankSize.length(); m++) {
                String val = tankSize.optString(m);
                tankSizeList.append(val);
                tankSizeList.append(",");
            }
            CompanySettings tankSizeSetting = new CompanySettings();
            tankSizeSetting.setDropDownName(Constants.TANK_SIZE);
            tankSizeSetting.setDropDownValue(tankSizeList.toString());
            // Rows built from arrays take their timestamps from the company object, while rows
            // built from single values take them from company_setting.
            tankSizeSetting.setCreatedAt(jCompany.optString("created_at"));
            tankSizeSetting.setUpdatedAt(jCompany.optString("updated_at"));
            comSettings.add(tankSizeSetting);
            JSONArray fuelType = jComSetting.getJSONArray(Constants.FUEL_TYPE);
            for (int k = 0; k < fuelType.length(); k++) {
                String val = fuelType.optString(k);
                fuelTypesList.append(val);
                fuelTypesList.append(",");
            }
            CompanySettings fuelTypeSetting = new CompanySettings();
            fuelTypeSetting.setDropDownName(Constants.FUEL_TYPE);
            fuelTypeSetting.setDropDownValue(fuelTypesList.toString());
            fuelTypeSetting.setCreatedAt(jCompany.optString("created_at"));
            fuelTypeSetting.setUpdatedAt(jCompany.optString("updated_at"));
            comSettings.add(fuelTypeSetting);
            JSONArray tankGauge = jComSetting.getJSONArray(Constants.TANK_GAUGE);
            for (int s = 0; s < tankGauge.length(); s++) {
                String val = tankGauge.optString(s);
                tankGaugeList.append(val);
                tankGaugeList.append(",");
            }
            CompanySettings tankGaugeSetting = new CompanySettings();
            tankGaugeSetting.setDropDownName(Constants.TANK_GAUGE);
            tankGaugeSetting.setDropDownValue(tankGaugeList.toString());
            tankGaugeSetting.setCreatedAt(jCompany.optString("created_at"));
            tankGaugeSetting.setUpdatedAt(jCompany.optString("updated_at"));
            comSettings.add(tankGaugeSetting);
            JSONArray paymentType = jComSetting.getJSONArray(Constants.PAYMENT_TYPE);
            for (int t = 0; t < paymentType.length(); t++) {
                String val = paymentType.optString(t);
                paymentTypeList.append(val);
                paymentTypeList.append(",");
            }
            CompanySettings paymentTypeSetting = new CompanySettings();
            paymentTypeSetting.setDropDownName(Constants.PAYMENT_TYPE);
            paymentTypeSetting.setDropDownValue(paymentTypeList.toString());
            paymentTypeSetting.setCreatedAt(jCompany.optString("created_at"));
            paymentTypeSetting.setUpdatedAt(jCompany.optString("updated_at"));
            comSettings.add(paymentTypeSetting);

            StringBuilder radioButtonList = new StringBuilder();
            // The radio button options have their own try, so a missing or bad array skips only
            // this row and parsing continues with the questions.
            try {
                JSONArray radioButtons = jComSetting.getJSONArray(Constants.RADIO_BUTTON_OPTIONS);
                for (int m = 0; m < radioButtons.length(); m++) {
                    String val = radioButtons.optString(m);
                    radioButtonList.append(val);
                    radioButtonList.append(",");
                }
                CompanySettings radioButtonSetting = new CompanySettings();
                radioButtonSetting.setDropDownName(Constants.RADIO_BUTTON_OPTIONS);
                radioButtonSetting.setDropDownValue(radioButtonList.toString());
                radioButtonSetting.setCreatedAt(jCompany.optString("created_at"));
                radioButtonSetting.setUpdatedAt(jCompany.optString("updated_at"));
                comSettings.add(radioButtonSetting);
            } catch (Exception e) {
                // logs what was collected before the radio button options failed to parse
                Log.e("radiobuttonslist", "==>" + radioButtonList);
            }
            StringBuilder existingQuestion = new StringBuilder();
            // The customer question arrays are optional. Their rows are always added, holding ""
            // when the array is missing, unlike tank_type, whose row is added only when present.
            JSONArray jArrExistingCustomerQuestions = jComSetting.optJSONArray(Constants.EXISTING_CUSTOMER_QUESTION);
            if (jArrExistingCustomerQuestions != null) {
                for (int i = 0; i < jArrExistingCustomerQuestions.length(); i++) {
                    String val = jArrExistingCustomerQuestions.optString(i);
                    existingQuestion.append(val);
                    existingQuestion.append(",");
                }
            }
            CompanySettings existingQuestionSetting = new CompanySettings();
            existingQuestionSetting.setDropDownName(Constants.EXISTING_CUSTOMER_QUESTION);
            existingQuestionSetting.setDropDownValue(existingQuestion.toString());
            existingQuestionSetting.setCreatedAt(jCompany.optString("created_at"));
            existingQuestionSetting.setUpdatedAt(jCompany.optString("updated_at"));
            comSettings.add(existingQuestionSetting);

            StringBuilder newQuestion = new StringBuilder();
            JSONArray jArrNewCustomerQuestions = jComSetting.optJSONArray(Constants.NEW_CUSTOMER_QUESTION);

            if (jArrNewCustomerQuestions != null) {
                for (int i = 0; i < jArrNewCustomerQuestions.length(); i++) {
                    String val = jArrNewCustomerQuestions.optString(i);
                    newQuestion.append(val);
                    newQuestion.append(",");
                }
            }
            CompanySettings newQuestionSetting = new CompanySettings();
            newQuestionSetting.setDropDownName(Constants.NEW_CUSTOMER_QUESTION);
            newQuestionSetting.setDropDownValue(newQuestion.toString());
            newQuestionSetting.setCreatedAt(jCompany.optString("created_at"));
            newQuestionSetting.setUpdatedAt(jCompany.optString("updated_at"));
            comSettings.add(newQuestionSetting);
            CompanySettings smallCylinderFeeSetting = new CompanySettings();
            smallCylinderFeeSetting.setDropDownName(Constants.DELIVERY_SMALL_CYLINDER_FEE);
            // A missing key or a JSON null that reads back as the text "null" both store as ""
            // through getJsonStringValid.
            smallCylinderFeeSetting.setDropDownValue(getJsonStringValid(jComSetting.optString(Constants.DELIVERY_SMALL_CYLINDER_FEE)));
            smallCylinderFeeSetting.setCreatedAt(jComSetting.optString("created_at"));
            smallCylinderFeeSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(smallCylinderFeeSetting);
            CompanySettings largeCylinderFeeSetting = new CompanySettings();
            largeCylinderFeeSetting.setDropDownName(Constants.DELIVERY_LARGE_CYLINDER_FEE);
            largeCylinderFeeSetting.setDropDownValue(getJsonStringValid(jComSetting.optString(Constants.DELIVERY_LARGE_CYLINDER_FEE)));
            largeCylinderFeeSetting.setCreatedAt(jComSetting.optString("created_at"));
            largeCylinderFeeSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(largeCylinderFeeSetting);
            CompanySettings deliveryFeeSetting = new CompanySettings();
            deliveryFeeSetting.setDropDownName(Constants.DELIVERY_FEE);
            deliveryFeeSetting.setDropDownValue(getJsonStringValid(jComSetting.optString(Constants.DELIVERY_FEE)));
            deliveryFeeSetting.setCreatedAt(jComSetting.optString("created_at"));
            deliveryFeeSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(deliveryFeeSetting);
            CompanySettings minimumGallonsSetting = new CompanySettings();
            minimumGallonsSetting.setDropDownName(Constants.MINIMUM_GALLONS);
            minimumGallonsSetting.setDropDownValue(getJsonStringValid(jComSetting.optString(Constants.MINIMUM_GALLONS)));
            minimumGallonsSetting.setCreatedAt(jComSetting.optString("created_at"));
            minimumGallonsSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(minimumGallonsSetting);
            CompanySettings deliveryTaxSetting = new CompanySettings();
            deliveryTaxSetting.setDropDownName(Constants.DELIVERY_TAX);
            deliveryTaxSetting.setDropDownValue(getJsonStringValid(jComSetting.optString(Constants.DELIVERY_TAX)));
            deliveryTaxSetting.setCreatedAt(jComSetting.optString("created_at"));
            deliveryTaxSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(deliveryTaxSetting);
            JSONArray jArrDeliveryZip = jComSetting.optJSONArray("delivery_location");

            // Each delivery_location entry is stored right away as a zip code through its
            // toString, so 12345 and "12345" both store "12345". A missing delivery_location
            // array stores no zips.
            for (int i = 0; jArrDeliveryZip != null && i < jArrDeliveryZip.length(); i++) {
                // Zips are written to storage inside the parse, before the remaining settings are
                // read, so they stay stored even if a later step throws.
                DeliveryZip deliveryZip = new DeliveryZip();
                Object zip = jArrDeliveryZip.get(i);
                deliveryZip.setZipCode(zip.toString());
                new DeliveryZipDao(context).insertZipCode(deliveryZip);
            }
            CompanySettings paymentSetting = new CompanySettings();
            paymentSetting.setDropDownName(Constants.PAYMENT);
            paymentSetting.setDropDownValue(getJsonStringValid(jComSetting.optString(Constants.PAYMENT)));
            paymentSetting.setCreatedAt(jComSetting.optString("created_at"));
            paymentSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(paymentSetting);

            CompanySettings fuelCylinderTankSetting = new CompanySettings();
            fuelCylinderTankSetting.setDropDownName(Constants.FUEL_CYLINDER_TANK);
            fuelCylinderTankSetting.setDropDownValue(getJsonStringValid(jComSetting.optString(Constants.FUEL_CYLINDER_TANK)));
            fuelCylinderTankSetting.setCreatedAt(jComSetting.optString("created_at"));
            fuelCylinderTankSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(fuelCylinderTankSetting);

            CompanySettings invoiceTitleSetting = new CompanySettings();
            invoiceTitleSetting.setDropDownName("invoice_title");
            invoiceTitleSetting.setDropDownValue(getJsonStringValid(jComSetting.optString("invoice_title")));
            invoiceTitleSetting.setCreatedAt(jComSetting.optString("created_at"));
            invoiceTitleSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(invoiceTitleSetting);

            CompanySettings zipEnabledSetting = new CompanySettings();
            zipEnabledSetting.setDropDownName("zip_enabled");
            zipEnabledSetting.setDropDownValue(getJsonStringValid(jComSetting.optString("zip_enabled")));
            zipEnabledSetting.setCreatedAt(jComSetting.optString("created_at"));
            zipEnabledSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(zipEnabledSetting);

            CompanySettings stripeKeySetting = new CompanySettings();
            stripeKeySetting.setDropDownName(Constants.STRIPE_KEY);
            stripeKeySetting.setDropDownValue(getJsonStringValid(jComSetting.optString(Constants.STRIPE_KEY)));
            stripeKeySetting.setCreatedAt(jComSetting.optString("created_at"));
            stripeKeySetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(stripeKeySetting);

            CompanySettings customerApprovedSetting = new CompanySettings();
            customerApprovedSetting.setDropDownName("customer_approved");
            customerApprovedSetting.setDropDownValue(getJsonStringValid(jComSetting.optString("customer_approved")));
            customerApprovedSetting.setCreatedAt(jComSetting.optString("created_at"));
            customerApprovedSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(customerApprovedSetting);


            // These broadcasts go out on every call. Payment type and zip_enabled share the same
            // action and the same "type" extra, so a receiver sees two intents and can tell them
            // apart only by value.
            Intent paymentTypeIntent = new Intent();
            paymentTypeIntent.setAction("com.example.ACTION_CUSTOFFER");
            paymentTypeIntent.putExtra("type", getJsonStringValid(jComSetting.optString(Constants.PAYMENT_TYPE)));
            context.sendBroadcast(paymentTypeIntent);


            // The estimate action carries the invoice_title value as its "type" extra.
            Intent estimateIntent = new Intent();
            estimateIntent.setAction("com.example.ACTION_ESTIMATE");
            estimateIntent.putExtra("type", getJsonStringValid(jComSetting.optString("invoice_title")));
            context.sendBroadcast(estimateIntent);

            Intent zipEnabledIntent = new Intent();
            zipEnabledIntent.setAction("com.example.ACTION_CUSTOFFER");
            zipEnabledIntent.putExtra("type", getJsonStringValid(jComSetting.optString("zip_enabled")));
            context.sendBroadcast(zipEnabledIntent);

            String cust_offer_description_ = "";
            String cust_offer_title_ = "";
            // cust offer code
            SharedPreferences sPrefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor sEdit = sPrefs.edit();
            // custom_offer must be a JSON object to be read. A string or other value leaves both
            // fields empty.
            if (jComSetting.optJSONObject("custom_offer") != null) {
                JSONObject jObjCustoffer = jComSetting.optJSONObject("custom_offer");
                cust_offer_title_ = jObjCustoffer.optString("title");
                cust_offer_description_ = jObjCustoffer.optString("description");
            }
            // Both keys are written on every call, as empty strings when custom_offer is absent or
            // not an object. An offer stored from an earlier response is therefore cleared.
            sEdit.putString("cust_offer_title_", cust_offer_title_);
            sEdit.putString("cust_offer_description_", cust_offer_description_);
            // commit writes synchronously, so the offer values are in preferences before the
            // broadcast below asks receivers to read them.
            sEdit.commit();

            Intent custOfferIntent = new Intent();
            custOfferIntent.setAction("com.example.ACTION_CUSTOFFER");
            // The "yes" extra is sent even when the offer title and description are empty.
            custOfferIntent.putExtra("cust_offer", "yes");
            context.sendBroadcast(custOfferIntent);


            CompanySettings fuelPriceSelectionSetting = new CompanySettings();
            fuelPriceSelectionSetting.setDropDownName(Constants.FUEL_PRICE_SELECTION);
            fuelPriceSelectionSetting.setDropDownValue(getJsonStringValid(jComSetting.optString(Constants.FUEL_PRICE_SELECTION)));
            fuelPriceSelectionSetting.setCreatedAt(jComSetting.optString("created_at"));
            fuelPriceSelectionSetting.setUpdatedAt(jComSetting.optString("updated_at"));
            comSettings.add(fuelPriceSelectionSetting);

            StringBuilder tankTypesList = new StringBuilder();
            // tank_type is optional, and its row is added only when the array exists.
            JSONArray jTankType = jComSetting.optJSONArray("tank_type");
            if (jTankType != null) {
                for (int m = 0; m < jTankType.length(); m++) {
                    String val = jTankType.optString(m);
                    tankTypesList.append(val);
                    tankTypesList.append(",");
                }
                CompanySettings tankTypeSetting = new CompanySettings();
                tankTypeSetting.setDropDownName("tank_type");
                tankTypeSetting.setDropDownValue(tankTypesList.toString());
                tankTypeSetting.setCreatedAt(jCompany.optString("created_at"));
                tankTypeSetting.setUpdatedAt(jCompany.optString("updated_at"));
                comSettings.add(tankTypeSetting);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comSettings;
    }

    /**
     * Check json string is valid or not
     */
    public static String getJsonStringValid(String value) {
        // Maps both Java null and the literal text "null" to "". Examples: "null" gives "", null
        // gives "", "12.5" stays "12.5". The check is case-sensitive, so "NULL" is kept.
        if (value != null && !value.equals("null")) {
            return value;
        } else {
            return "";
        }
    }

    /**
     * Reads the customer object and its delivery addresses. Fuel tanks found in those addresses
     * are written to local storage by getAddress.
     */
    public static Customer getCustomer(JSONObject jObj, Context context) {
        Customer customer = new Customer();
        JSONObject jCustomer;
        try {
            // If customer is missing, getJSONObject throws and a blank Customer is returned.
            jCustomer = jObj.getJSONObject("customer");
            customer.setId(jCustomer.optInt("id"));
            // discount, company_id and handler_id are stored as read, so a JSON null stays as the
            // text "null". The fields after them go through the same null-text rule as
            // getJsonStringValid and become "".
            customer.setDiscount(jCustomer.optString("discount"));
            customer.setCompanyId(jCustomer.optString("company_id"));
            customer.setHandlerId(jCustomer.optString("handler_id"));
            customer.setName(jCustomer.optString("name") != null && !jCustomer.optString("name").equals("null") ? jCustomer.optString("name") : "");
            customer.setStreet(jCustomer.optString("street") != null && !jCustomer.optString("street").equals("null") ? jCustomer.optString("street") : "");
            customer.setCity(jCustomer.optString("city") != null && !jCustomer.optString("city").equals("null") ? jCustomer.optString("city") : "");
            customer.setState(jCustomer.optString("state") != null && !jCustomer.optString("state").equals("null") ? jCustomer.optString("state") : "");
            customer.setZip(jCustomer.optString("zip") != null && !jCustomer.optString("zip").equals("null") ? jCustomer.optString("zip") : "");
            customer.setLocation(jCustomer.optString("location") != null && !jCustomer.optString("location").equals("null") ? jCustomer.optString("location") : "");
            customer.setAccountNumber(jCustomer.optString("account_number") != null && !jCustomer.optString("account_number").equals("null") ? jCustomer.optString("account_number") : "");
            customer.setPhoneNumber(jCustomer.optString("phone_number") != null && !jCustomer.optString("phone_number").equals("null") ? jCustomer.optString("phone_number") : "");
            customer.setCreatedAt(jCustomer.optString("created_at") != null && !jCustomer.optString("created_at").equals("null") ? jCustomer.optString("created_at") : "");
            customer.setUpdatedAt(jCustomer.optString("updated_at") != null && !jCustomer.optString("updated_at").equals("null") ? jCustomer.optString("updated_at") : "");
            customer.setSubAccount(jCustomer.optString("sub_account_number") != null && !jCustomer.optString("sub_account_number").equals("null") ? jCustomer.optString("sub_account_number") : "");
            customer.setEmail(jCustomer.optString("email") != null && !jCustomer.optString("email").equals("null") ? jCustomer.optString("email") : "");
            // getAddress reads the customer's delivery_addresses, so the addresses are expected
            // inside the customer object and not at the top level.
            ArrayList<Address> addressArrayList = getAddress(jCustomer, context);
            customer.setAddressArrayList(addressArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customer;
    }

    /**
     * Get single quotation object
     */
    public static Quotation getQuotation(String quotation, Context context) {
        // Stays null when the string is not valid JSON, so callers must check for null.
        Quotation quotations = null;
        JSONObject jQuote = null;
        try {
            jQuote = new JSONObject(quotation);
            // Accepts both a response wrapped as {"quote": {...}} and a bare quote object.
            if (jQuote.has("quote")) {
                jQuote = new JSONObject(quotation).optJSONObject("quote");
            }
            quotations = new Quotation();
            quotations.setServerId(jQuote.optInt("id"));
            quotations.setCreatedAt(jQuote.optString("created_at"));
            quotations.setUpdatedAt(jQuote.optString("updated_at"));
            quotations.setUserNotes(jQuote.optString("query"));
            quotations.setPhone(jQuote.optString("phone_number"));
            quotations.setAddress(jQuote.optString("address"));
            quotations.setCity(jQuote.optString("city"));
            quotations.setState(jQuote.optString("state"));
            quotations.setZip(jQuote.optString("zip"));
            quotations.setName(jQuote.optString("user_name"));
            quotations.setFuelType(jQuote.optString("fuel_type_id"));
            quotations.setTankGaugeReading(jQuote.optString("remaining_fuel"));
            quotations.setQuote(jQuote.optString("total_estimated_cost"));
            quotations.setEmailAddress(jQuote.optString("email"));
            quotations.setTankSize(jQuote.optString("tank_size"));
            quotations.setStatus(jQuote.optString("quote_status"));
            quotations.setAccountNumber("");
            quotations.setCustomerId(jQuote.optInt("customer_id"));

            // additional_info must be an object. Otherwise the next call throws, and the quotation
            // comes back without its notes and sync value.
            JSONObject info = jQuote.optJSONObject("additional_info");
            quotations.setInvoice_title(info.optString("invoice_title"));
            JSONArray jNotesArray = jQuote.optJSONArray("notes");
            quotations.setNotesArrayList(getNotesFromQuoatation(jNotesArray, context));
            quotations.setIsSync(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quotations;

    }

    /**
     * Get single order object
     */
    public static OrderDelivery getOrderDelivery(String orderString, Context context) {
        // The object is created before the string is parsed, so malformed JSON returns a blank
        // OrderDelivery rather than null.
        OrderDelivery orderDelivery = null;
        JSONObject jOrder;
        try {
            orderDelivery = new OrderDelivery();
            jOrder = new JSONObject(orderString);
            orderDelivery.setServerId(jOrder.optInt("id"));
            orderDelivery.setCreatedAt(jOrder.optString("created_at"));
            orderDelivery.setUpdatedAt(jOrder.optString("updated_at"));
            orderDelivery.setOrderNote(jOrder.optString("order_notes"));
            orderDelivery.setUserName(jOrder.optString("user_name"));
            orderDelivery.setUserEmail(jOrder.optString("email"));
            orderDelivery.setUserCompanyName(jOrder.optString("company_name"));
            orderDelivery.setPhone(jOrder.optString("phone_number"));
            orderDelivery.setPaymentType(jOrder.optString("payment_type"));
            orderDelivery.setDiscount(jOrder.optString("discount"));
            orderDelivery.setCouponCode(jOrder.optString("coupon_code"));
            orderDelivery.setAmount(jOrder.optString("coupon_type"));
            orderDelivery.setPercentageValue(jOrder.optString("coupon_amount"));
            orderDelivery.setPaymentStatus(jOrder.optString("payment_status"));
            orderDelivery.setCustomerId(jOrder.optInt("customer_id"));
            orderDelivery.setStatus(jOrder.optString("status"));
            // The account number is read from the order itself. The billing address and special
            // discount are not read in this parser.
            orderDelivery.setUserAccountNumber(jOrder.optString("account_number"));
            orderDelivery.setMessage((jOrder.optString("message")));
            // Constants.MESSAGE is a shared static and is overwritten with each parsed order's
            // message. The broadcast goes out before the line items are parsed, so receivers get
            // the message even if the rest of the parse fails.
            Constants.MESSAGE = jOrder.optString("message");
            Intent myIntent = new Intent();
            myIntent.setAction("com.example.ACTION_SOMETHING");
            myIntent.putExtra("dataToPass", Constants.MESSAGE);
            context.sendBroadcast(myIntent);
            // additional_info is required. Without it the chained call throws, and the order is
            // returned without fees, addresses, notes or sync value.
            JSONObject feeDetailsObj = jOrder.optJSONObject("additional_info").optJSONObject("fee_details");
            if (feeDetailsObj != null) {
                orderDelivery.setOtherFee(feeDetailsObj);
            }

            JSONArray lineItemArray = jOrder.optJSONArray("line_items");
            ArrayList<Address> addressArrayList = new ArrayList<>();
            // A missing line_items array throws here, and the order is returned without addresses
            // or notes.
            for (int i = 0; i < lineItemArray.length(); i++) {
                JSONObject jsonObject = lineItemArray.getJSONObject(i);
                Address address = getParseAddress(jsonObject, context, orderDelivery, feeDetailsObj);
                addressArrayList.add(address);
            }
            orderDelivery.setAddressArrayList(addressArrayList);

            JSONArray jNotesArray = jOrder.optJSONArray("notes");
            // Notes are parsed and stored here, but getOrderDeliveryFromServer does not read
            // notes.
            orderDelivery.setNotesArrayList(getNotesFromQuoatation(jNotesArray, context));

            orderDelivery.setIsSync(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderDelivery;

    }

    /**
     * Expects the order wrapped under an "order" key, with the message beside it at the top level.
     */
    public static OrderDelivery getOrderDeliveryFromServer(String orderString, Context context) {
        // Stays null when the response is not JSON or the order or billing_address object is
        // missing, because those failures come before the object is created or filled.
        OrderDelivery orderDelivery = null;
        JSONObject jOrder;
        JSONObject jMain;
        try {
            jMain = new JSONObject(orderString);
            jOrder = jMain.optJSONObject("order");
            // optJSONObject gives null when billing_address is missing. The first billing field
            // then throws, before the message broadcast is sent.
            JSONObject jBillAddress = jOrder.optJSONObject("billing_address");
            orderDelivery = new OrderDelivery();
            orderDelivery.setServerId(jOrder.optInt("id"));
            orderDelivery.setCreatedAt(jOrder.optString("created_at"));
            orderDelivery.setUpdatedAt(jOrder.optString("updated_at"));
            orderDelivery.setOrderNote(jOrder.optString("order_notes"));
            orderDelivery.setUserName(jOrder.optString("user_name"));
            orderDelivery.setUserEmail(jOrder.optString("email"));
            orderDelivery.setUserCompanyName(jOrder.optString("company_name"));
            orderDelivery.setPhone(jOrder.optString("phone_number"));
            orderDelivery.setPaymentType(jOrder.optString("payment_type"));
            orderDelivery.setDiscount(jOrder.optString("discount"));
            orderDelivery.setCouponCode(jOrder.optString("coupon_code"));
            orderDelivery.setAmount(jOrder.optString("coupon_type"));
            orderDelivery.setPercentageValue(jOrder.optString("coupon_amount"));
            orderDelivery.setPaymentStatus(jOrder.optString("payment_status"));
            orderDelivery.setCustomerId(jOrder.optInt("customer_id"));
            orderDelivery.setStatus(jOrder.optString("status"));
            orderDelivery.setUserAccountNumber(jOrder.optString("account_number"));
            orderDelivery.setBillingStreetAddress(jBillAddress.optString("street_address"));
            orderDelivery.setBillingCity(jBillAddress.optString("city"));
            orderDelivery.setBillingState(jBillAddress.optString("state"));
            orderDelivery.setBillingZip(jBillAddress.optString("zip_code"));
            orderDelivery.setMessage((jMain.optString("message")));
            // The shared Constants.MESSAGE and the broadcast come from the top-level message, not
            // from the order object.
            Constants.MESSAGE = jMain.optString("message");
            Intent myIntent = new Intent();
            myIntent.setAction("com.example.ACTION_SOMETHING");
            myIntent.putExtra("dataToPass", Constants.MESSAGE);
            context.sendBroadcast(myIntent);
            // additional_info is required in the same way as in getOrderDelivery, and fee_details
            // is optional.
            JSONObject feeDetailsObj = jOrder.optJSONObject("additional_info").optJSONObject("fee_details");
            if (feeDetailsObj != null) {
                orderDelivery.setOtherFee(feeDetailsObj);
            }

            JSONArray lineItemArray = jOrder.optJSONArray("line_items");
            ArrayList<Address> addressArrayList = new ArrayList<>();
            // Line items are handed to getParseAddress the same way as in getOrders, so the last
            // item's reference type and invoice title stay on the order.
            for (int i = 0; i < lineItemArray.length(); i++) {
                JSONObject jsonObject = lineItemArray.getJSONObject(i);
                Address address = getParseAddress(jsonObject, context, orderDelivery, feeDetailsObj);
                addressArrayList.add(address);
            }
            orderDelivery.setAddressArrayList(addressArrayList);

            orderDelivery.setIsSync(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderDelivery;

    }


    /**
     * Builds one Address from one line item. It holds a single fuel tank and a single cylinder,
     * both built from the same item whatever reference_type says. The fuel tank is also stored
     * locally.
     */
    private static Address getParseAddress(JSONObject jsonObject, Context context, OrderDelivery orderDelivery, JSONObject feeDetailsObj) {
        Address address = new Address();
        try {
            JSONObject data = jsonObject;
            ArrayList<FuelTank> fuelTypeList = new ArrayList<>();
            ArrayList<TankCylinder> tankCylinderArrayList = new ArrayList<>();
            // delivery_address_id is required. getInt throws a JSONException, which the catch
            // below turns into an empty Address.
            address.setId(data.getInt("delivery_address_id"));
            // Only JSONException is caught here. A missing additional_info makes info null, and
            // the resulting NullPointerException reaches the caller's catch, which stops its line
            // item loop.
            JSONObject info = data.optJSONObject("additional_info");
            address.setCity(info.optString("city"));
            address.setState(info.optString("state"));
            address.setStreet(info.optString("street"));
            address.setZip(info.optString("zip_code"));
            address.setCounty(info.optString("county"));
            address.setAddressType(info.optString("address_type"));
            // The tax fields are read as strings exactly as sent. Nothing here converts or
            // computes them.
            address.setSalesTax(info.optString("sales_tax"));
            address.setStateTax(info.optString("state_tax"));
            address.setCountyTax(info.optString("county_tax"));
            address.setCityTax(info.optString("city_tax"));
            address.setAddressDeliveryTax(info.optString("address_delivery_tax"));
            FuelTank fuelTank = new FuelTank();
            // reference_id is used as the fuel tank's string id and, further down, as the
            // cylinder's integer id.
            fuelTank.setId(data.optString("reference_id"));
            fuelTank.setTankSize(info.optString("tank_size"));
            fuelTank.setFuelTypeId(info.optInt("fuel_type_id"));
            fuelTank.setFuelTypePrice(info.optString("fuel_type_price"));
            fuelTank.setAddressId(Integer.parseInt(data.optString("delivery_address_id")));
            fuelTank.setFuelTypeName(info.optString("fuel_name"));
            // Values written to orderDelivery here overwrite those of earlier line items of the
            // same order.
            if (orderDelivery != null) {
                orderDelivery.setInvoice_title(info.optString("invoice_title"));
                orderDelivery.setReferenceType(data.optString("reference_type"));
                orderDelivery.setCommercialOrder(info.optString("commercial_order"));
                orderDelivery.setFillTank(info.optString("fill_tank"));
                orderDelivery.setTankFillLocation(info.optString("fill_location"));
                orderDelivery.setTankPipeInfo(info.optString("fill_pipe_info"));
                orderDelivery.setTankType(info.optString("tank_type"));
            }
            orderDelivery.setInvoice_title(info.optString("invoice_title"));
            // When gallon_reading_type is "amount", compared without regard to case,
            // remaining_fuel is stored as an estimated cost. Any other value stores it as a tank
            // gauge reading. Example: "Amount" with remaining_fuel "150" sets the estimate cost to
            // "150".
            fuelTank.setReadingValue(data.optString("gallon_reading_type"));
            if (data.optString("gallon_reading_type").equalsIgnoreCase("amount")) {
                fuelTank.setEstimateCost(data.optString("remaining_fuel"));
            } else {
                fuelTank.setTankGauge(data.optString("remaining_fuel"));
            }
            // Every line item stores a fuel tank row, including items that describe a cylinder.
            new FuelTankDao(context).insertFuelTank(fuelTank);
            //tank cylinder parsing
            PropaneCylinder propaneCylinder = new PropaneCylinder();
            propaneCylinder.setId(info.optInt("propane_cylinder_id"));
            propaneCylinder.setTankSize(info.optString("tank_size"));
            propaneCylinder.setPrice(info.optString("fuel_type_price"));
            propaneCylinder.setQuantity(data.optString("remaining_fuel"));

            TankCylinder tankCylinder = new TankCylinder();
            tankCylinder.setId(data.optInt("reference_id"));
            tankCylinder.setQuantity(propaneCylinder.getQuantity());
            tankCylinder.setPropaneCylinderId(propaneCylinder.getId());
            tankCylinder.setTankSize(info.optString("tank_size"));
            tankCylinder.setInvoice_title(info.optString("invoice_title"));
            tankCylinder.setFuelTypePrice(info.optString("fuel_type_price"));
            if (orderDelivery != null) {
                orderDelivery.setReferenceType(data.optString("reference_type"));
            }
            // Each address ends up with exactly one cylinder and one fuel tank.
            tankCylinderArrayList.add(tankCylinder);
            address.setTankCylinderArrayList(tankCylinderArrayList);

            fuelTypeList.add(fuelTank);
            address.setFuelTypesArrayList(fuelTypeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }

    private static ArrayList<FuelTank> getParseFuelTank(JSONObject data, Context context) {
        ArrayList<FuelTank> fuelTankArrayList = new ArrayList<>();
        FuelTank fuelTank = new FuelTank();
        FuelTank fueltypes = new FuelTankDao(context).getFuelTypesById(data.optInt("fuel_tank_id"), 0);
        if (fueltypes == null) {
            fueltypes = new FuelTank();
        }
        fueltypes.setTankGauge(data.optString("remaining_fuel"));
        fueltypes.setId(data.optString("fuel_tank_id"));
        if (fueltypes != null) {
            fueltypes.setFuelTypeId(fueltypes.getFuelTypeId());
        } else {
            fueltypes = new FuelTank();
            fueltypes.setFuelTypeId(0);
        }
        fueltypes.setTankSize(fueltypes != null ? fueltypes.getTankSize() : "");
        fuelTankArrayList.add(fueltypes);
        return fuelTankArrayList;
    }


    /**
     * Parse out json data  in arraylist of fuel types
     */
    public static ArrayList<FuelTypes> parseFuelTypes(String result) {

        JSONObject jMain;
        JSONArray jsonArray;
        JSONObject jobj;
        ArrayList<FuelTypes> fuelTypesList = new ArrayList<>();
        try {
            // Expects an object holding a fuel_types array. When the array is missing, the length
            // call throws and an empty list is returned.
            jMain = new JSONObject(result);
            jsonArray = jMain.optJSONArray("fuel_types");

            for (int i = 0; i < jsonArray.length(); i++) {
                jobj = jsonArray.optJSONObject(i);
                FuelTypes fuelType = new FuelTypes();
                fuelType.setId(jobj.optInt("id"));
                fuelType.setName(jobj.optString("name"));
                fuelType.setItemCode(jobj.optString("item_code"));
                fuelType.setPrice(jobj.optString("price"));
                fuelType.setCompanyId(jobj.optString("company_id"));
                fuelType.setCreatedAt(jobj.optString("created_at"));
                fuelType.setUpdatedAt(jobj.optString("updated_at"));
                fuelType.setCustomerVerified(jobj.optString("customer_verified"));
                fuelTypesList.add(fuelType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fuelTypesList;
    }

    /**
     * Parse out json data in arraylist of notification
     */
    public static ArrayList<Notification> getNotifications(String result, Context context) {

        JSONObject jMain;
        JSONArray jsonArray;
        JSONObject jObj;
        // A notification is added even if its inner parse fails partway, so the list can hold
        // partly filled items.
        ArrayList<Notification> notification = new ArrayList<>();
        try {
            jMain = new JSONObject(result);
            // A missing messages array ends the parse with an empty list.
            jsonArray = jMain.optJSONArray("messages");
            for (int i = 0; i < jsonArray.length(); i++) {
                jObj = jsonArray.optJSONObject(i);
                Notification notif = new Notification();
                // This inner catch is silent, so a missing or bad field stops filling this
                // notification without stopping the loop.
                try {
                    // getString throws on a missing key, unlike optString. The id must be a
                    // numeric string, or a number that getString turns into text.
                    notif.setId(Integer.parseInt(jObj.getString("id")));
                    notif.setNotes(jObj.getString("notes"));
                    notif.setReferenceType(jObj.getString("reference_type"));
                    notif.setCreatedAt(jObj.getString("created_at"));
                    notif.setUpdatedAt(jObj.getString("updated_at"));
                    // An image value of boolean false means no image, and both paths are set
                    // empty. A missing image key makes get throw, which leaves the image fields
                    // unset.
                    if (jObj.get("image") != null && jObj.get("image").equals(false)) {
                        notif.setImageServerUrl("");
                        notif.setImageLocalPath("");
                    } else {
                        String img = jObj.getString("image");
                        notif.setImageServerUrl(img);
                        if (!TextUtils.isEmpty(img)) {
                            // A non-empty image URL is passed with the notification to
                            // NotificationDao.updateLocalPath.
                            new NotificationDao(context).updateLocalPath(notif, img);
                        }
                    }
                } catch (Exception e) {

                }
                notification.add(notif);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * Parse out json data in  arraylist of notes
     */
    public static ArrayList<Notes> getNotesFromQuoatation(JSONArray jsonNotesArray, Context context) {

        JSONObject jNotesObj;
        ArrayList<Notes> arrayListNotes = new ArrayList<Notes>();

        try {
            // A null array makes length throw, and the catch returns an empty list. A failure on
            // one note stops the loop, keeping the notes already stored and added.
            for (int i = 0; i < jsonNotesArray.length(); i++) {
                jNotesObj = jsonNotesArray.optJSONObject(i);
                Notes notes = new Notes();
                notes.setId(jNotesObj.optInt("id"));
                notes.setCreatedAt(jNotesObj.optString("created_at"));
                notes.setUpdatedAt(jNotesObj.optString("updated_at"));
                notes.setMessage(jNotesObj.optString("message"));
                // quote_id is used when it is positive, and commentable_id otherwise. Example:
                // quote_id 0 and commentable_id 42 give quotation id 42.
                notes.setQuotationId(jNotesObj.optInt("quote_id") > 0 ? jNotesObj.optInt("quote_id") : jNotesObj.optInt("commentable_id"));
                notes.setEmployeeId(jNotesObj.optInt("employee_id"));
                notes.setCustId(jNotesObj.optInt("customer_id"));
                // Each note is stored as it is parsed, so the list parsers for quotations and
                // orders also fill the local notes table.
                new NotesDao(context).insertNotes(notes);
                arrayListNotes.add(notes);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return arrayListNotes;
    }

    /**
     * Parse out json data into Notes Object
     */

    public static Notes getSingleNotes(JSONObject jNoteObj, Context context) {

        Notes notes = new Notes();

        try {

            notes.setId(jNoteObj.optInt("id"));
            notes.setCreatedAt(jNoteObj.optString("created_at"));
            notes.setUpdatedAt(jNoteObj.optString("updated_at"));
            notes.setMessage(jNoteObj.optString("message"));
            // Only commentable_id is read here, unlike getNotesFromQuoatation, which prefers a
            // positive quote_id.
            notes.setQuotationId(jNoteObj.optInt("commentable_id"));
            notes.setEmployeeId(jNoteObj.optInt("employee_id"));
            notes.setCustId(jNoteObj.optInt("customer_id"));
            // The note is stored as well as returned.
            new NotesDao(context).insertNotes(notes);


        } catch (Exception e) {
            e.printStackTrace();
        }


        return notes;
    }


    public static ArrayList<CardDetail> getCardDetail(JSONObject jObj) {
        ArrayList<CardDetail> arrayListCardDetail = new ArrayList<CardDetail>();
        try {
            // A missing cards array gives an empty list through the catch.
            JSONArray jCards = jObj.optJSONArray("cards");
            for (int i = 0; i < jCards.length(); i++) {
                JSONObject jQuote = jCards.optJSONObject(i);
                CardDetail cardDetails = new CardDetail();
                // The first card is marked selected. Later cards are not marked, and an empty
                // array leaves nothing selected.
                if (i == 0) {
                    cardDetails.setIsSelect(true);
                }
                cardDetails.setCountry(jQuote.optString("country"));
                cardDetails.setAccountId(jQuote.optString("acctid"));
                cardDetails.setDefaultAccount(jQuote.optString("defaultacct"));
                cardDetails.setAccountType(jQuote.optString("accttype"));
                cardDetails.setToken(jQuote.optString("token"));
                cardDetails.setProfileId(jQuote.optString("profileid"));
                cardDetails.setName(jQuote.optString("name"));
                cardDetails.setExpiry(jQuote.optString("expiry"));
                cardDetails.setRegion(jQuote.optString("region"));
                arrayListCardDetail.add(cardDetails);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayListCardDetail;
    }


    public static ArrayList<PropotionalPrice> getProptionalPrices(JSONObject jObj) {
        ArrayList<PropotionalPrice> propotionalPriceArrayList = new ArrayList<PropotionalPrice>();
        try {
            // A missing propotional_fuel_prices array gives an empty list. The prices and
            // surcharges stay strings as sent.
            JSONArray jProptionalPrices = jObj.optJSONArray("propotional_fuel_prices");
            for (int i = 0; i < jProptionalPrices.length(); i++) {
                JSONObject jPrice = jProptionalPrices.optJSONObject(i);
                PropotionalPrice propotionalPrice = new PropotionalPrice();
                propotionalPrice.setId(jPrice.optInt("id"));
                propotionalPrice.setCompanyId(jPrice.optInt("company_id"));
                propotionalPrice.setSteadyPrice(jPrice.optString("steady_price"));
                propotionalPrice.setMaxPrice(jPrice.optString("maximum_price"));
                propotionalPrice.setMinPrice(jPrice.optString("minimum_price"));
                propotionalPrice.setFuelTypeId(jPrice.optInt("fuel_type_id"));
                propotionalPrice.setCreatedAt(jPrice.optString("created_at"));
                propotionalPrice.setUpdatedAt(jPrice.optString("updated_at"));
                propotionalPrice.setMinimumSurcharge(jPrice.optString("minimum_surcharge"));
                propotionalPrice.setMaximumSurcharge(jPrice.optString("maximum_surcharge"));
                propotionalPriceArrayList.add(propotionalPrice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return propotionalPriceArrayList;
    }


    public static ArrayList<RangeFuelPrice> getRangeFuelPrices(JSONObject jObj) {
        ArrayList<RangeFuelPrice> rangeFuelPriceArrayList = new ArrayList<RangeFuelPrice>();

        try {
            // A missing range_fuel_prices array gives an empty list. The gallon range bounds and
            // ppg are kept as strings and not checked against each other.
            JSONArray jRangeFuelPrices = jObj.optJSONArray("range_fuel_prices");
            for (int i = 0; i < jRangeFuelPrices.length(); i++) {
                JSONObject jPrice = jRangeFuelPrices.optJSONObject(i);
                RangeFuelPrice rangeFuelPrice = new RangeFuelPrice();
                rangeFuelPrice.setId((jPrice.optInt("id")));
                rangeFuelPrice.setPpg((jPrice.optString("ppg")));
                rangeFuelPrice.setGallonStartRange((jPrice.optString("gallon_start_range")));
                rangeFuelPrice.setGallonEndRange((jPrice.optString("gallon_end_range")));
                rangeFuelPrice.setFuelTypeId((jPrice.optInt("fuel_type_id")));
                rangeFuelPrice.setCreatedAt((jPrice.optString("created_at")));
                rangeFuelPrice.setUpdatedAt((jPrice.optString("updated_at")));
                rangeFuelPriceArrayList.add(rangeFuelPrice);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rangeFuelPriceArrayList;
    }

    /**
     * Parse out json data  in arraylist of propane cylinder types
     */
    public static ArrayList<PropaneCylinder> parsePropaneCylinder(Context context, String result) {

        JSONArray jsonArray;
        JSONObject jobj;
        ArrayList<PropaneCylinder> propaneCylinder = new ArrayList<PropaneCylinder>();
        try {
            // The response must be a top-level JSON array of cylinders.
            jsonArray = new JSONArray(result);
            // The whole raw response is written to the error log on every call.
            Log.e("result", "==>" + result);
            for (int i = 0; i < jsonArray.length(); i++) {
                jobj = jsonArray.optJSONObject(i);
                PropaneCylinder propaneCylinders = new PropaneCylinder();
                propaneCylinders.setId(jobj.optInt("id"));
                propaneCylinders.setTankSize(jobj.optString("tank_size"));
                propaneCylinders.setPrice(jobj.optString("price"));
                propaneCylinders.setColorCode(jobj.optString("background_colour"));
                propaneCylinders.setCreatedAt(jobj.optString("created_at"));
                propaneCylinders.setUpdatedAt(jobj.optString("updated_at"));
                JSONObject avatar_ = jobj.optJSONObject("avatar");
                // The image URL sits under avatar, then avatar again, then url. A missing level
                // gives null, the next call throws, and the loop stops, keeping the cylinders
                // parsed before it.
                propaneCylinders.setAvatarUrl(avatar_.optJSONObject("avatar").optString("url"));
                new AddressDao(context).getAddress();

                propaneCylinder.add(propaneCylinders);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return propaneCylinder;
    }


    /**
     * Parse out json data for get county state data
     */

    public static void getCountyStateData(Context context, String message) {

        try {
            // Parses every row first and inserts them in a single DAO call at the end, so any
            // failure before that call stores nothing.
            CountyStateDataDao countyStateDataDao = new CountyStateDataDao(context);
            JSONArray jsonCountyState = new JSONArray(message);
            ArrayList<CountyStateData> countyStateDataArrayList = new ArrayList<>();
            for (int i = 0; i < jsonCountyState.length(); i++) {
                JSONObject jsonData = jsonCountyState.optJSONObject(i);
                CountyStateData countyStateData = new CountyStateData();
                countyStateData.setId(jsonData.optInt("id"));
                // Each value is trimmed, and the text "null" in any case becomes "". The state is
                // also upper-cased, so " tx " is stored as "TX".
                countyStateData.setCounty(jsonData.optString("county").trim() != null && !jsonData.optString("county").trim().equalsIgnoreCase("null") ? jsonData.optString("county").trim() : "");
                countyStateData.setState(jsonData.optString("state").trim() != null && !jsonData.optString("state").trim().equalsIgnoreCase("null") ? jsonData.optString("state").trim().toUpperCase() : "");
                countyStateData.setCity(jsonData.optString("city").trim() != null && !jsonData.optString("city").trim().equalsIgnoreCase("null") ? jsonData.optString("city").trim() : "");
                countyStateData.setCreatedAt(jsonData.optString("created_at"));
                countyStateData.setUpdatedAt(jsonData.optString("updated_at"));
                countyStateDataArrayList.add(countyStateData);
            }
            // The whole list is handed to the DAO at once. This method returns nothing, so callers
            // see the result only in storage.
            countyStateDataDao.insertCountyStateData(countyStateDataArrayList);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }
}
