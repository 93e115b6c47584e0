/*
 * Refreshes the local propane cylinder catalogue from the server, then sends each stored delivery
 * address back to the server with one cylinder entry per catalogue item. getCylinderApi starts
 * GetCylinderDetails. Its doInBackground replaces the PropaneCylinderDao table. Its onPostExecute
 * reads the catalogue and addresses back from the database, builds each body with
 * getCylinderTankRequest and getJsonRequestAddress, and issues one PUT per address through
 * ServerRequest. The listener is told last, with the raw catalogue response, and the customer read
 * in the constructor supplies the id for every URL and body.
 */
package com.welnelor.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelor.Constants;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.PropaneCylinderDao;
import com.welnelor.Model.Address;
import com.welnelor.Model.Customer;
import com.welnelor.Model.PropaneCylinder;
import com.welnelor.Model.TankCylinder;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.callback.IcylinderResponseReceived;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCylinder implements IServerRequest {
    private Context context;
    private boolean type;
    private IcylinderResponseReceived icylinderResponseReceived;
    private Customer customer;
    private boolean isNotify;

    public GetCylinder(Context context, IcylinderResponseReceived icylinderResponseReceived,boolean isNotify) {

        this.context = context;
        this.icylinderResponseReceived = icylinderResponseReceived;
        this.type = type;
        this.isNotify = isNotify;
        CustomerDao customerDao = new CustomerDao(context);
        // Read once; the customer id in every later PUT URL and body comes from this object.
        customer = customerDao.getCustomer();
    }

    public void getCylinderApi() {

        SharedPreferences gcmPref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
        // A missing device id gives "device_id=null" in this URL.
        String deviceId = gcmPref.getString(Constants.DEVICE_ID, null);
        String url = "https://app.fuelservice.example/api/v1/companies/" +
                Constants.COMPANY_ID + "/propane_cylinders?device_id=" + deviceId;
        // Executing AsyncTask to fetch details from server
        new GetCylinderDetails(context, url).execute();

    }
    /**
     * Left empty: the PUT responses are sent to the context cast to IServerRequest, not to this
     * object.
     */
    @Override
    public void onReceived(String response) {

    }

    /**
     * Builds the PUT body: the customer, company and device ids plus order_propane true at the
     * top, and under delivery_address the trimmed address fields, an empty fuel_tanks_attributes
     * object and the given cylinder entries. Any exception, such as a null address field, makes it
     * return null, and the caller then sends nothing for that address.
     */
    private JSONObject getJsonRequestAddress(Address address, JSONObject cylinderTankRequestList) {
        JSONObject request = null;
        try {
            SharedPreferences gcmPref = context.getSharedPreferences(Constants.GCM_PREF, Context.MODE_PRIVATE);
            request = new JSONObject();
            JSONObject deliveryObj = new JSONObject();
            request.put("customer_id", customer.getId());
            request.put("company_id", Constants.COMPANY_ID);
            deliveryObj.put("street", address.getStreet().toString().trim());
            deliveryObj.put("city", address.getCity().toString().trim());
            deliveryObj.put("state", address.getState().toString().trim());
            deliveryObj.put("zip_code", address.getZip().toString().trim());
            deliveryObj.put("sub_account_number", address.getSubAccountNo().toString().trim());
            deliveryObj.put("fuel_tanks_attributes", new JSONObject());
            deliveryObj.put("cylinder_tanks_attributes", cylinderTankRequestList);
            // Here a missing device id becomes "" rather than null.
            request.put("device_id", gcmPref.getString(Constants.DEVICE_ID, ""));
            request.put("order_propane", true);
            request.put("delivery_address", deliveryObj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return request;
    }

    /**
     * Builds one cylinder entry. When addressId is 0 or less, only the quantity and catalogue id
     * are set. Otherwise the row id is added when tankCylinderId parses to a positive number, and
     * _destroy is 1 to remove or false to keep. Example: addressId 5, tank "7" and remove false
     * give id "7" with _destroy false, while tank "0" omits the id. A non-numeric tank id throws
     * NumberFormatException, which escapes to the caller, and a JSONException only leaves a partly
     * filled object.
     */
    private JSONObject getCylinderTankRequest(int addressId, String quantity, String propaneCylinderId, String tankCylinderId, boolean remove) {
        JSONObject cylinderJson = new JSONObject();
        try {
            cylinderJson.put("quantity", quantity);
            cylinderJson.put("propane_cylinder_id", propaneCylinderId);
            if (addressId > 0) {
                if (tankCylinderId != null && !tankCylinderId.equalsIgnoreCase("null") && Integer.parseInt(tankCylinderId) > 0) {
                    cylinderJson.put("id", tankCylinderId);
                }
                cylinderJson.put("_destroy", remove ? 1 : false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Address Obj--->>", cylinderJson.toString());
        return cylinderJson;
    }


    /**
     * This inner class copies the outer listener when it is built and uses the outer customer and
     * helper methods in onPostExecute.
     */
    class GetCylinderDetails extends AsyncTask<Void, Void, String> {

        private Context context;
        private String apiUrl;
        private IcylinderResponseReceived icylinderResponseReceived;

        GetCylinderDetails(Context context, String apiUrl) {
            this.context = context;
            this.apiUrl = apiUrl;
            this.icylinderResponseReceived = GetCylinder.this.icylinderResponseReceived;
            Log.i("URL--->>", this.apiUrl);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "" if the request or read throws.
            String result = "";
            HttpURLConnection conn = null;

            try {
                URL url = new URL(apiUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("accept", "application/json"); // for json
                // result
                conn.setRequestMethod("GET");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                Utils.print(response.toString());
                result = response.toString();

                // Parsing runs before clearTable, so a response that fails to parse leaves the
                // previously stored catalogue in place.
                ArrayList<PropaneCylinder> tankDetails = Parsing.parsePropaneCylinder(context, response.toString());
                PropaneCylinderDao propaneCylinderDao = new PropaneCylinderDao(context);
                propaneCylinderDao.clearTable();
                for (PropaneCylinder propaneCylinder : tankDetails) {
                    propaneCylinderDao.insertPropaneCylinder(propaneCylinder);
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                conn.disconnect();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // Runs even when the fetch failed; the catalogue stored earlier is then used, so the
            // addresses are still sent.
            ArrayList<PropaneCylinder> propaneCylinders = new PropaneCylinderDao(context).getPropaneCylinder();

            ArrayList<Address> addresses = new AddressDao(context).getAddress();
            // Each address gets a fresh entries object, so entries never carry over between
            // addresses.
            for (int i = 0; i < addresses.size(); i++) {

                Log.i("address_size===>",addresses.size()+"");
                Address address = addresses.get(i);
                JSONObject cylinderTankRequestList = new JSONObject();
                try {
                    // An address with id 0 or less, or a null catalogue, still gets a PUT, but
                    // with an empty cylinder object.
                    if (address.getId() > 0 && propaneCylinders != null) {
                        for (int j = 0; j < propaneCylinders.size(); j++) {
                            PropaneCylinder cylinder = propaneCylinders.get(j);
                            ArrayList<TankCylinder> tankCylinderArrayList = address.getTankCylinderArrayList();
                            TankCylinder tankCylinder = null;
                            for (int k = 0; k < tankCylinderArrayList.size(); k++) {
                                // The first address cylinder whose propane cylinder id equals this
                                // catalogue item's id is used; later matches are ignored.
                                if(tankCylinderArrayList.get(k).getPropaneCylinderId()==(cylinder.getId())){
                                    tankCylinder = tankCylinderArrayList.get(k);
                                    break;
                                }
                            }
                            // Keys are the catalogue index as text. Three catalogue cylinders give
                            // "0", "1" and "2". A cylinder the address has keeps its quantity; an
                            // unmatched one is sent with quantity "1" and tank id "0", so it carries
                            // no id and _destroy is false. An exception here drops the remaining
                            // entries for this address only.
                            cylinderTankRequestList.put(j + "", getCylinderTankRequest(address.getId(), tankCylinder != null ? tankCylinder.getQuantity() : "1", cylinder != null ? cylinder.getId() + "" : "0",
                                    tankCylinder != null ? tankCylinder.getId() + "" : "0", tankCylinder != null ? tankCylinder.isRemove() : false));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Targets this specific delivery address under the customer, and is used as a PUT.
                String url = "https://app.fuelservice.example/companies/" + Constants.COMPANY_ID + "/customers/" + customer.getId() + "/delivery_addresses/" + address.getId();

                // The context must implement IServerRequest or this cast throws. One request is
                // issued per address inside the loop, but none for an address whose body could not
                // be built.
                JSONObject addressRequest = getJsonRequestAddress(address, cylinderTankRequestList);
                if (addressRequest != null)
                    new ServerRequest(context, url, ServerType.ServerRequestType.PUT, addressRequest, (IServerRequest) context,true).execute();
            }

            // Called as soon as the PUT tasks have been started, so when it runs they may not have
            // finished.
            if (this.icylinderResponseReceived != null) {
                this.icylinderResponseReceived.onCylinderResReceived(result);
            }
        }
    }
}
