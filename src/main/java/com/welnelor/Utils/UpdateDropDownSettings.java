/*
 * Copies company settings from CompanySettingDao into the default SharedPreferences as soon as an
 * instance is constructed. List settings are split on commas and stored as numbered keys plus a
 * count key. Single settings are stored under one string key each. Each updater catches its own
 * exceptions and commits separately, so a failing setting keeps its earlier stored keys and does
 * not stop the updaters after it. commit() writes synchronously, so construction blocks the
 * calling thread for every update.
 */
package com.welnelor.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welnelor.Constants;
import com.welnelor.Dao.CompanySettingDao;

import java.util.ArrayList;

public class UpdateDropDownSettings {
    private Context mContext;
    private CompanySettingDao comDao;
    /**
     * Shared with the single-value updaters. updateTanksize replaces both fields with a fresh
     * editor on the same default preferences, and later single-value updaters commit through that
     * editor.
     */
    SharedPreferences sPrefs;
    SharedPreferences.Editor sEdit;

    public UpdateDropDownSettings(Context mContext) {
        this.mContext = mContext;
        comDao=new CompanySettingDao(mContext);
        // The single-value updaters write through these fields, so they are assigned before any
        // updater can fail.
        sPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        sEdit = sPrefs.edit();
        // Runs first, so its reassignment of sPrefs and sEdit is in place before any single-value
        // updater uses them. The list updaters after it declare local copies and leave these
        // fields alone.
        updateTanksize();
        updateFuelType();
        updateTankGaugeReading();
        updateDeliveryFee();
        updateSmallCylinderDeliveryFee();
        updateLargeCylinderDeliveryFee();
        updateDeliveryTax();
        updatePaymentType();
        updateRadioButtonOptions();
        updateinvoicetitle();
        updatezipenabled();
        updateStripeKey();
        updateFuelPrice();
        updateCustomerApproved();
        updateFuelCylinderType();
        updateExistingCustQues();
        updateNewCustQues();
        updatePayment();
        updateMinimumGallons();
        updateTankType();
    }

    /**
     * Each single-value updater looks up one setting, stores its drop-down value as a string and
     * commits. If anything in the lookup chain throws, the exception is printed and the value
     * stored earlier under that key stays.
     */
    private void updateMinimumGallons() {
        try {
            String min_gallons = comDao.getCompanySettings(Constants.MINIMUM_GALLONS).getDropDownValue();
            sEdit.putString("minimum_gallons_", min_gallons);
            // Committing per setting writes each value before the next lookup, so a later failing
            // updater cannot undo it.
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatezipenabled() {
        try {
            String zip_enabled = comDao.getCompanySettings("zip_enabled").getDropDownValue();
            sEdit.putString("zip_enabled_", zip_enabled);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateinvoicetitle() {
        try {
           String invoice_title = comDao.getCompanySettings("invoice_title").getDropDownValue();
                sEdit.putString("invoice_title_" , invoice_title);
                sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        
    }

    /**
     * Builds the tank size list with a "Select Tank Size" prompt at index 0 and "Unknown" at the
     * end. For a stored value "100,250,500" it writes TankSize_0 through TankSize_4 as the prompt,
     * "100", "250", "500", "Unknown", and stores size as 5.
     */
    private void updateTanksize() {
        try {
            ArrayList<String> tankSizes = new ArrayList<>();
            tankSizes.add("Select Tank Size");
            // String.split drops trailing empty pieces but turns an empty value into one empty
            // entry. So "" still adds a blank item between the prompt and "Unknown".
            String[] tankSize = comDao.getCompanySettings(Constants.
                    TANK_SIZE).getDropDownValue().split(",");
            for (int i = 0; i < tankSize.length; i++) {
                tankSizes.add(tankSize[i]);
            }
            tankSizes.add("Unknown");
            // Assigns the fields rather than locals, replacing the editor created in the
            // constructor.
            sPrefs = PreferenceManager.getDefaultSharedPreferences(
                    mContext);
            sEdit = sPrefs.edit();
            // Keys beyond the new count left from an earlier, longer list are not removed. The
            // size key is what marks where the current list ends.
            for(int i=0;i<tankSizes.size();i++){
                sEdit.putString("TankSize_" + i, tankSizes.get(i));
            }
            // Each list updater pairs its own item prefix with its own count key, here TankSize_
            // with size and below FT_ with sizeFT.
            sEdit.putInt("size", tankSizes.size());
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the tank sizes, but with a "Select Fuel Type" prompt first and "Other" last,
     * counted under sizeFT.
     */
    private void updateFuelType() {
        try {
            ArrayList<String> fuelTypes = new ArrayList<>();
            fuelTypes.add("Select Fuel Type");
            String[] fuelType = comDao.getCompanySettings(Constants.
                    FUEL_TYPE).getDropDownValue().split(",");
            for (int i = 0; i < fuelType.length; i++) {
                fuelTypes.add(fuelType[i]);
            }
            fuelTypes.add("Other");
            // These locals shadow the fields, so this editor and its commit do not touch the
            // editor the single-value updaters hold.
            SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(
                    mContext);
            SharedPreferences.Editor sEdit = sPrefs.edit();
            for(int i=0;i<fuelTypes.size();i++){
                sEdit.putString("FT_" + i, fuelTypes.get(i));
            }
            sEdit.putInt("sizeFT", fuelTypes.size());
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the gauge entries exactly as split, with no prompt and no extra last item. So sizeTG
     * equals the number of comma-separated pieces, with trailing empty pieces dropped.
     */
    private void updateTankGaugeReading() {
        try {
            ArrayList<String> tankGauges = new ArrayList<>();
            String[] tankGauge = comDao.getCompanySettings(Constants.
                    TANK_GAUGE).getDropDownValue().split(",");
            for (int i = 0; i < tankGauge.length; i++) {
                tankGauges.add(tankGauge[i]);
            }
            SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(
                    mContext);
            SharedPreferences.Editor sEdit = sPrefs.edit();
            for(int i=0;i<tankGauges.size();i++){
                sEdit.putString("TG_" + i, tankGauges.get(i));
            }
            sEdit.putInt("sizeTG", tankGauges.size());
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDeliveryFee() {
        try {
            String deliveryFee = comDao.getCompanySettings(Constants.DELIVERY_FEE).getDropDownValue();
            sEdit.putString("deliveryFee_", deliveryFee);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSmallCylinderDeliveryFee() {
        try {
            String smallCylinderDeliveryFee = comDao.getCompanySettings(Constants.DELIVERY_SMALL_CYLINDER_FEE).getDropDownValue();
            sEdit.putString("smallcylinderdeliveryFee_", smallCylinderDeliveryFee);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLargeCylinderDeliveryFee() {
        try {
            String largeCylinderDeliveryFee = comDao.getCompanySettings(Constants.DELIVERY_LARGE_CYLINDER_FEE).getDropDownValue();
            sEdit.putString("largecylinderdeliveryFee_", largeCylinderDeliveryFee);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDeliveryTax() {
        try {
            String deliveryTax = comDao.getCompanySettings(Constants.DELIVERY_TAX).getDropDownValue();
            sEdit.putString("deliveryTax_", deliveryTax);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void updatePayment() {
        try {
            String payment = comDao.getCompanySettings(Constants.PAYMENT).getDropDownValue();
            sEdit.putString("payment_", payment);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count key "paymentType" differs from the item prefix only by the trailing underscore.
     * The radio button, question and tank type lists follow the same pattern.
     */
    private void updatePaymentType() {
        try {
            ArrayList<String> paymentTypes = new ArrayList<>();
            String[] paymentType = comDao.getCompanySettings(Constants.PAYMENT_TYPE).getDropDownValue().split(",");
            for (int i = 0; i < paymentType.length; i++) {
                paymentTypes.add(paymentType[i]);
            }
            SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(
                    mContext);
            SharedPreferences.Editor sEdit = sPrefs.edit();
            for(int i=0;i<paymentTypes.size();i++){
                sEdit.putString("paymentType_" + i, paymentTypes.get(i));
            }
            sEdit.putInt("paymentType", paymentTypes.size());
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateRadioButtonOptions() {
        try {
            ArrayList<String> radioButtonOptions = new ArrayList<>();
            String[] rdBtnOptions = comDao.getCompanySettings(Constants.RADIO_BUTTON_OPTIONS).getDropDownValue().split(",");
            for (int i = 0; i < rdBtnOptions.length; i++) {
                radioButtonOptions.add(rdBtnOptions[i]);
            }
            SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(
                    mContext);
            SharedPreferences.Editor sEdit = sPrefs.edit();
            for(int i=0;i<radioButtonOptions.size();i++){
                sEdit.putString("radioButtonOptions_" + i, radioButtonOptions.get(i));
            }
            sEdit.putInt("radioButtonOptions", radioButtonOptions.size());
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored under the exact key "stripKey_", which readers must match character for character.
     */
    private void updateStripeKey() {
        try {
            String stripeKey = comDao.getCompanySettings(Constants.STRIPE_KEY).getDropDownValue();
            sEdit.putString("stripKey_", stripeKey);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFuelPrice() {
        try {
            String fuelPriceSelection = comDao.getCompanySettings(Constants.FUEL_PRICE_SELECTION).getDropDownValue();
            sEdit.putString("fuel_price_enabled_", fuelPriceSelection);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looked up by a literal setting name rather than a Constants field, as are zip_enabled,
     * invoice_title and tank_type.
     */
    private void updateCustomerApproved() {
        try {
            String customerApproved = comDao.getCompanySettings("customer_approved").getDropDownValue();
            sEdit.putString("customerApproved_", customerApproved);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFuelCylinderType() {
        try {
            String fuelTankCylinder = comDao.getCompanySettings(Constants.FUEL_CYLINDER_TANK).getDropDownValue();
            sEdit.putString("fuelCylindeTank_", fuelTankCylinder);
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateExistingCustQues() {
        try {
            ArrayList<String> existingCustQuestions = new ArrayList<>();
            String[] existingCustQuestion = comDao.getCompanySettings(Constants.EXISTING_CUSTOMER_QUESTION).getDropDownValue().split(",");
            for (int i = 0; i < existingCustQuestion.length; i++) {
                existingCustQuestions.add(existingCustQuestion[i]);
            }
            SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(
                    mContext);
            SharedPreferences.Editor sEdit = sPrefs.edit();
            for(int i=0;i<existingCustQuestions.size();i++){
                sEdit.putString("existingCustQuestion_" + i, existingCustQuestions.get(i));
            }
            sEdit.putInt("existingCustQuestion", existingCustQuestions.size());
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNewCustQues() {
        try {
            ArrayList<String> newCustQuestions = new ArrayList<>();
            String[] newCustQuestion = comDao.getCompanySettings(Constants.NEW_CUSTOMER_QUESTION).getDropDownValue().split(",");
            for (int i = 0; i < newCustQuestion.length; i++) {
                newCustQuestions.add(newCustQuestion[i]);
            }
            SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(
                    mContext);
            SharedPreferences.Editor sEdit = sPrefs.edit();
            for(int i=0;i<newCustQuestions.size();i++){
                sEdit.putString("newCustQuestion_" + i, newCustQuestions.get(i));
            }
            sEdit.putInt("newCustQuestion", newCustQuestions.size());
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a stored value "a,b" this writes tankType_0 as "a", tankType_1 as "b" and tankType as
     * 2.
     */
    private void updateTankType() {
        try {
            ArrayList<String> tankTypes = new ArrayList<>();
            String[] tankType = comDao.getCompanySettings("tank_type").getDropDownValue().split(",");
            for (int i = 0; i < tankType.length; i++) {
                tankTypes.add(tankType[i]);
            }
            SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(
                    mContext);
            SharedPreferences.Editor sEdit = sPrefs.edit();
            for(int i=0;i<tankTypes.size();i++){
                sEdit.putString("tankType_" + i, tankTypes.get(i));
            }
            sEdit.putInt("tankType", tankTypes.size());
            sEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
