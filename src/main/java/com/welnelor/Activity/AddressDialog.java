/*
 * Shows a non-cancelable dialog that lists the stored addresses and reports the user's choice to
 * its host through iAddressDialog. Creating the dialog displays it at once, and onCreate then
 * builds the list from AddressDao, keeping only service addresses when from is "service". The
 * adapter is given the dialog itself, and sendOrderAddressId is the only shown writer of
 * addressId, which the Ok button reads. Each exit path dismisses the dialog before calling the
 * host: Ok with a positive id calls onAddressSelect, while Add and the cancel icon both call
 * finishServiceFragment("finish").
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.Dao.AddressDao;
import com.welnelor.Model.Address;
import com.welnelor.dbadapter.MultipleAddressAdapter;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;

public class AddressDialog extends Dialog implements View.OnClickListener {

    /**
     * The host's callback receiver, given in the constructor; every way out of the dialog ends in
     * one of its two methods.
     */
    iAddressDialog addressDialog;
    private RecyclerView rvAddress;
    private MultipleAddressAdapter addressAdapter;
    private Context context;
    private SharedPreferences sPref;
    private SharedPreferences.Editor sEdit;
    private AddressDao addressDao;
    private ArrayList<Address> addressArrayList =new  ArrayList<Address>();
    /**
     * Holds only the service addresses, filled when from is "service"; the adapter then shows this
     * list instead of the full one.
     */
    private ArrayList<Address> addressArrayListNew=new ArrayList<>();
    private TextView tvNoAddress;
    private Button btnAdd;
    /**
     * Mode flag compared case-insensitively against "service"; null or any other value shows every
     * stored address.
     */
    private String from;

    /**
     * The fields are set before show() because show() triggers onCreate, and initView there reads
     * from; calling the constructor is enough to display the dialog.
     */
    public AddressDialog(Context context, iAddressDialog iAddressDialog,String from) {
        super(context);
        this.context=context;
        this.addressDialog=iAddressDialog;
        this.from=from;
        show();
    }

    private ImageView iv_cancelAddressDialog;
    private Button btnOk;
    private String text;
    /**
     * Id of the chosen address, 0 until sendOrderAddressId stores one; Ok treats 0 or any lower
     * value as no choice.
     */
    private int addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, and the transparent window
        // background lets the layout's own shape show instead of the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.multiple_address_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches no longer dismiss, so the dialog closes only through
        // its own buttons.
        setCancelable(false);
        sPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getInstance());
        sEdit=sPref.edit();
        initView();
    }

    private void initView() {
        tvNoAddress=findViewById(R.id.tv_no_Address);
        iv_cancelAddressDialog=findViewById(R.id.iv_cancelAddress);
        rvAddress=findViewById(R.id.rv_delivery_Address);
        rvAddress.setLayoutManager(new LinearLayoutManager(getContext()));
        btnOk=findViewById(R.id.btn_select_address);
        btnAdd=findViewById(R.id.btn_add_address);
        addressDao=new AddressDao(getContext());
        addressArrayList= addressDao.getAddress();
        // Example: three stored addresses, one of them a service address, give a one-item list
        // here, so the list and Ok show and Add is hidden.
        if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("service")){
            for (int i=0;i<addressArrayList.size();i++){
                Address address=addressArrayList.get(i);
                if(address.isServiceAddress())
                {
                    addressArrayListNew.add(address);
                }
            }
            if (addressArrayListNew.size()>0){
                rvAddress.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
            }else{
                tvNoAddress.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
            }
            // The adapter receives this dialog along with the list; sendOrderAddressId is the
            // public method through which a picked id is kept for Ok.
            addressAdapter=new MultipleAddressAdapter(getContext(), addressArrayListNew,this);
            rvAddress.setAdapter(addressAdapter);
        }else {
            if (addressArrayList.size()>0){
                rvAddress.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
            }else{
                tvNoAddress.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
            }
            addressAdapter=new MultipleAddressAdapter(getContext(), addressArrayList,this);
            rvAddress.setAdapter(addressAdapter);
        }

        btnAdd.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        iv_cancelAddressDialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            if(v.getId()==btnAdd.getId()){
                dismiss();
                addressDialog.finishServiceFragment("finish");
        }else if(v.getId()==btnOk.getId()){
            // A choice is required: with addressId still 0 the dialog stays open and a validation
            // toast appears.
            if (addressId>0){
                dismiss();
                addressDialog.onAddressSelect(addressId);
            }else {
                    Toast.makeText(context,context.getResources().getString(R.string.address_validation),Toast.LENGTH_SHORT).show();
                }
            }else if(v.getId()==iv_cancelAddressDialog.getId()){
            // Both branches make the same call, so cancel always ends with
            // finishServiceFragment("finish") whatever from holds.
            dismiss();
            if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("service")){
                addressDialog.finishServiceFragment("finish");
            }else {
                addressDialog.finishServiceFragment("finish");
            }
        }
    }

    /**
     * Stores the chosen id without closing the dialog; a later id overwrites an earlier one, and
     * only Ok acts on it.
     */
    public void sendOrderAddressId(int addressId) {
        this.addressId = addressId;

    }

    /**
     * Callbacks the host implements: onAddressSelect receives the confirmed id, and
     * finishServiceFragment receives the string "finish" on Add and on cancel.
     */
    public interface iAddressDialog{
        void onAddressSelect(int addressId);
        void finishServiceFragment(String finish);
    }
}
