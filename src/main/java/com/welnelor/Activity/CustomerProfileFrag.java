/*
 * Shows the customer's stored delivery addresses and opens the add/edit dialog for them. The kind
 * shown is fuel tank or cylinder, taken from the "fuelCylindeTank_" setting. With "both", a radio
 * group picks the kind, and each change rebuilds the list. Every callback from the address dialog
 * reloads the full list from AddressDao instead of patching it. Arguments can open the edit dialog
 * for one address straight away, and the boolean constructor opens the add dialog once. A static
 * instance points to the fragment whose view was created last.
 */
package com.welnelor.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnelor.Dao.AddressDao;
import com.welnelor.Model.Address;
import com.welnelor.callback.GetCheckedState;
import com.welnelor.dbadapter.AddressAdapter;
import com.welnelor.dbadapter.CylinderAddressAdapter;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;

/**
 * The customer's delivery addresses. Fuel-tank addresses show through AddressAdapter and cylinder
 * addresses through CylinderAddressAdapter, as the company's setting says ("both" offers a choice).
 * A card tapped opens it for editing; "Add address" opens an empty one.
 */
public class CustomerProfileFrag extends Fragment implements View.OnClickListener, AddNewAddressDialog.IAddNewAddressDialog, GetCheckedState {

    /**
     * Replaced on every onCreateView and null until the first one.
     */
    private static CustomerProfileFrag instance;
    /**
     * Cleared once used, so recreating the view does not reopen the add dialog.
     */
    private boolean openAddNew;
    private String fuelTankCylinder;
    private RecyclerView rvAddress;
    private TextView tvNoAddress;
    private RadioGroup rgProfileMode;
    private RadioButton rbCylinder;
    private ArrayList<Address> addresses = new ArrayList<>();

    public CustomerProfileFrag() {
    }

    public CustomerProfileFrag(boolean openAddNew) {
        this.openAddNew = openAddNew;
    }

    public static CustomerProfileFrag getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_profile, container, false);
        instance = this;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.profile));
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // "FuelTank" is used when the company setting was never stored.
        fuelTankCylinder = sPref.getString("fuelCylindeTank_", "FuelTank");
        rvAddress = (RecyclerView) view.findViewById(R.id.rv_profile_address);
        tvNoAddress = (TextView) view.findViewById(R.id.tv_no_profile_address);
        rgProfileMode = (RadioGroup) view.findViewById(R.id.rg_profile_mode);
        rbCylinder = (RadioButton) view.findViewById(R.id.rb_profile_cylinder);
        Button btnAddAddress = (Button) view.findViewById(R.id.btn_add_profile_address);
        btnAddAddress.setOnClickListener(this);
        rvAddress.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The kind chooser appears only when the company offers both kinds.
        rgProfileMode.setVisibility(fuelTankCylinder.equalsIgnoreCase("both") ? View.VISIBLE : View.GONE);
        rgProfileMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshAddresses();
            }
        });
        refreshAddresses();

        Bundle arguments = getArguments();
        // The edit request from the arguments takes priority over openAddNew. The dialog's kind
        // comes from "referenceType", defaulting to the stored setting.
        if (arguments != null && "openDialog".equals(arguments.getString("OpenEditDialog"))) {
            int addressId = arguments.getInt("addressId");
            new AddNewAddressDialog(getActivity(), this, getString(R.string.update_address), addressId, "openDialog",
                    arguments.getString("referenceType", fuelTankCylinder), new AddressDao(getActivity()).getAddressFromId(addressId));
        } else if (openAddNew) {
            openAddNew = false;
            openAddressDialog(0);
        }
        return view;
    }

    /** The kind of address shown: "CylinderTank" or "FuelTank". */
    private String mode() {
        if (fuelTankCylinder.equalsIgnoreCase("both")) {
            // In "both" mode the cylinder radio button decides. Any other setting is returned as
            // stored, and refreshAddresses shows every value except "CylinderTank" (ignoring case)
            // as fuel tanks.
            return rbCylinder.isChecked() ? "CylinderTank" : "FuelTank";
        }
        return fuelTankCylinder;
    }

    private void refreshAddresses() {
        // Loads every stored address; the same list goes to whichever adapter the mode picks.
        addresses = new AddressDao(getActivity()).getAddress();
        if (mode().equalsIgnoreCase("CylinderTank")) {
            rvAddress.setAdapter(new CylinderAddressAdapter(getActivity(), addresses, true, false, this));
        } else {
            rvAddress.setAdapter(new AddressAdapter(getActivity(), addresses, new ArrayList<String>(), true));
        }
        tvNoAddress.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openAddressDialog(int addressId) {
        // An id of 0 means a new address: the dialog gets a null address and the add title.
        Address address = addressId > 0 ? new AddressDao(getActivity()).getAddressFromId(addressId) : null;
        new AddNewAddressDialog(getActivity(), this, getString(addressId > 0 ? R.string.update_address : R.string.add_address),
                addressId, "", mode(), address);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_profile_address:
                openAddressDialog(0);
                break;
        }
    }

    /** A profile card was tapped: edit that address. */
    public void getAddressId(int addressId, int position, boolean isProfile) {
        // Position and isProfile are ignored; the id alone picks the address to edit.
        openAddressDialog(addressId);
    }

    public void addNewAddress(Address address, boolean isUpdate) {
        // Added, updated or cancelled, the list is always rebuilt from storage.
        refreshAddresses();
    }

    public void addNewAddressForCylinder(Address address, boolean isUpdate) {
        refreshAddresses();
    }

    public void getCancelCallBack() {
        refreshAddresses();
    }

    @Override
    public void onNewAddress(int isAddAddress) {
        refreshAddresses();
    }

    @Override
    public void onGettingCheckedState(ArrayList<Address> dataList) {
    }
}
