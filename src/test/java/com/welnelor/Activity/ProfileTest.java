/*
 * Checks address editing on the customer profile. New fuel and cylinder addresses are saved
 * through AddNewAddressDialog, an existing address is edited, a cylinder quantity change and
 * removal are sent to StubBackend, and a zip outside the delivery area is refused. setUp waits for
 * the stored state list, signs in and opens the profile from the menu, so each test starts on
 * CustomerProfileFrag. stored reads the local AddressDao copy and savedCylinder reads the backend
 * copy, which lets tests tell what was kept on the device from what was sent.
 */
package com.welnelor.Activity;

import static com.welnelor.AppTestSupport.clickDialogButton;
import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.scrolledTo;
import static com.welnelor.AppTestSupport.signInCustomer;
import static com.welnelor.AppTestSupport.shown;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.tap;
import static com.welnelor.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnelor.Dao.AddressDao;
import com.welnelor.Dao.CountyStateDataDao;
import com.welnelor.Model.Address;
import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Context context;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        freshApp();
        context = RuntimeEnvironment.getApplication();
        home = startHome();
        // The state list is awaited before sign-in and the profile, so the address dialogs open
        // only after it has been filled.
        waitUntil(() -> !new CountyStateDataDao(context).getStates().isEmpty());
        signInCustomer(home);
        shadowOf(home).clickMenuItem(R.id.action_profile);
        waitUntil(() -> shown(home) instanceof CustomerProfileFrag);
    }

    private Dialog openNewAddress(String street, String zip) throws Exception {
        shown(home).getView().findViewById(R.id.btn_add_profile_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddNewAddressDialog);
        // The dialog is used only once its address type spinner holds both entries.
        waitUntil(() -> ((Spinner) dialog.findViewById(R.id.sp_address_type)).getCount() == 2);
        ((EditText) dialog.findViewById(R.id.et_Street)).setText(street);
        ((EditText) dialog.findViewById(R.id.et_zip)).setText(zip);
        return dialog;
    }

    private Address stored(String street) {
        // Linear search by exact street; it returns null when no stored address matches, which the
        // callers' waits treat as not yet saved.
        for (Address address : new AddressDao(context).getAddress()) {
            if (street.equals(address.getStreet())) {
                return address;
            }
        }
        return null;
    }

    @Test
    public void addressesWithTanksOrCylindersAreSavedAndListedAndAnEditShows() throws Exception {
        Dialog fuel = openNewAddress("9 Maple Road", "06011");
        ((Spinner) fuel.findViewById(R.id.sp_fuel_type)).setSelection(1);
        ((Spinner) fuel.findViewById(R.id.sp_no_of_tanks)).setSelection(1);
        // After the fuel type and tank count are chosen, every tank row in ll_tank gets the size
        // at position 1; the saved address must then list two fuel type entries.
        ViewGroup tanks = fuel.findViewById(R.id.ll_tank);
        for (int i = 0; i < tanks.getChildCount(); i++) {
            ((Spinner) tanks.getChildAt(i).findViewById(R.id.sp_tank_size)).setSelection(1);
        }
        fuel.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> stored("9 Maple Road") != null);
        assertEquals(2, stored("9 Maple Road").getFuelTypesArrayList().size());

        // Switches the profile to cylinder mode before the next new address, whose catalogue must
        // list two cylinders; one plus gives the first a quantity.
        tap(shown(home).getView().findViewById(R.id.rb_profile_cylinder));
        Dialog cylinders = openNewAddress("4 Birch Lane", "06013");
        RecyclerView catalogue = cylinders.findViewById(R.id.rv_cylinder_list);
        waitUntil(() -> catalogue.getChildCount() == 2);
        catalogue.getChildAt(0).findViewById(R.id.tv_plus).performClick();
        cylinders.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> stored("4 Birch Lane") != null);
        assertTrue(stored("4 Birch Lane").getTankCylinderArrayList().size() > 0);

        RecyclerView profile = shown(home).getView().findViewById(R.id.rv_profile_address);
        // Three addresses are expected: the one already stored plus the two just saved. The first
        // row is then edited and saved under a new street.
        waitUntil(() -> profile.getAdapter().getItemCount() == 3);
        profile.getChildAt(0).findViewById(R.id.ll_address).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof AddNewAddressDialog);
        waitUntil(() -> ((Spinner) edit.findViewById(R.id.sp_address_type)).getCount() == 2);
        ((EditText) edit.findViewById(R.id.et_Street)).setText("1 Elm Street Rear");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> stored("1 Elm Street Rear") != null);

        // Opening the order screen now shows AddressDialog first; its three choices are searched
        // by street text because the test does not rely on their order.
        OrderTest.openOrderScreen(home);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof AddressDialog);
        RecyclerView choices = picker.findViewById(R.id.rv_delivery_Address);
        waitUntil(() -> choices.getChildCount() == 3);
        int maple = -1;
        for (int i = 0; i < 3; i++) {
            if (((TextView) choices.getChildAt(i).findViewById(R.id.radio1)).getText().toString().startsWith("9 Maple Road")) {
                maple = i;
            }
        }
        choices.getChildAt(maple).findViewById(R.id.llAddress).performClick();
        picker.findViewById(R.id.btn_select_address).performClick();
        RecyclerView order = shown(home).getView().findViewById(R.id.rv_address_list_delivery);
        waitUntil(() -> order.getChildCount() == 1);
        // Choosing the Maple address leads to an order screen whose one address row shows its two
        // tanks.
        assertEquals(2, ((ViewGroup) order.getChildAt(0).findViewById(R.id.ll_delivery_tank_fuel)).getChildCount());
    }

    /** Opens the stored address's cylinders for editing from the profile. */
    private RecyclerView editCylinders() throws Exception {
        // Cylinder mode must show exactly one address; its edit dialog is opened and awaited the
        // same way as a new one.
        tap(shown(home).getView().findViewById(R.id.rb_profile_cylinder));
        RecyclerView profile = shown(home).getView().findViewById(R.id.rv_profile_address);
        waitUntil(() -> profile.getChildCount() == 1);
        profile.getChildAt(0).findViewById(R.id.ll_address).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((Spinner) edit.findViewById(R.id.sp_address_type)).getCount() == 2);
        // Returns the cylinder list; the caller finds the save button through the list's parent.
        return edit.findViewById(R.id.rv_cylinder_list);
    }

    private static JsonObject savedCylinder(int propaneCylinderId) {
        // Looks only at the first customer's first delivery address in the stub; null means that
        // cylinder id is no longer stored there.
        for (JsonElement tank : StubBackend.data().getAsJsonArray("customers").get(0).getAsJsonObject()
                .getAsJsonArray("delivery_addresses").get(0).getAsJsonObject().getAsJsonArray("cylinder_tanks")) {
            if (tank.getAsJsonObject().get("propane_cylinder_id").getAsInt() == propaneCylinderId) {
                return tank.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void anEditedCylinderAddressSendsItsRemovedCylinderAndNewQuantity() throws Exception {
        RecyclerView rows = editCylinders();
        // Row 0 is raised by one and row 1 is removed; after saving, id 2 must be gone from the
        // backend and id 1 must read quantity "2".
        scrolledTo(rows, 0).findViewById(R.id.tv_plus).performClick();
        scrolledTo(rows, 1).findViewById(R.id.iv_remove_cylinder).performClick();
        ((View) rows.getParent()).findViewById(R.id.btn_save).performClick();
        waitUntil(() -> savedCylinder(2) == null);
        assertEquals("2", savedCylinder(1).get("quantity").getAsString());
    }

    @Test
    public void aZipOutsideTheDeliveryZipsIsRefused() throws Exception {
        // 90210 lies outside the delivery zips, so saving shows a message with the service_area
        // text.
        Dialog dialog = openNewAddress("7 Far Away Road", "90210");
        dialog.findViewById(R.id.btn_save).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.service_area), message.getText().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the message is confirmed, only the address that was stored at setUp remains.
        assertEquals(1, new AddressDao(context).getAddress().size());
    }
}
