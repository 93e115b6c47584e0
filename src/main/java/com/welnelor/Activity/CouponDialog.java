/*
 * Modal dialog that lists coupons and reports the chosen one to the caller. The constructor calls
 * show(), which runs onCreate and builds the views from couponList, so the list is assigned before
 * that call. With an empty list the apply button is greyed and disabled, and a no-coupon message
 * shows instead. Apply closes the dialog and passes couponId and couponCode to the ICouponDialog
 * callback only when couponId is above 0; the cross just closes it.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.Model.Coupon;
import com.welnelor.Model.FuelTypes;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;

public class CouponDialog extends Dialog implements View.OnClickListener {

    private ArrayList<Coupon> couponList;
    private RecyclerView rvCoupon;
    private TextView tvNoCoupon;
    private ImageView ivCross;

    private Button applyCoupon;
    private ArrayList<FuelTypes> fuelTypesList = new ArrayList<>();
    private Context context;

    private SharedPreferences sPref;
    private SharedPreferences.Editor sEdit;
    private String couponCode;
    /**
     * Stays 0 until a coupon is chosen, and apply is refused with a toast while it is 0 or less.
     */
    private int couponId;

    ICouponDialog iCouponDialog;

    public CouponDialog(Context context, ICouponDialog iCouponDialog, ArrayList<Coupon> couponList) {
        super(context);
        this.context = context;
        this.couponList = couponList;
        show();
        this.iCouponDialog = iCouponDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.coupon_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it, leaving the cross and a successful apply
        // as the ways out.
        setCancelable(false);
        // Preferences come from the HomeActivity instance, not from this dialog's context.
        sPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getInstance());
        sEdit = sPref.edit();
        initView();
    }


    private void initView() {
        rvCoupon = (RecyclerView) findViewById(R.id.rv_coupon_list);
        ivCross = (ImageView) findViewById(R.id.iv_signup_cancel);
        applyCoupon = (Button) findViewById(R.id.btn_coupon);
        tvNoCoupon = (TextView) findViewById(R.id.tv_no_coupon);
        rvCoupon.setLayoutManager(new LinearLayoutManager(getContext()));
        if (couponList.size() > 0) {
            rvCoupon.setVisibility(View.VISIBLE);
            applyCoupon.setEnabled(true);
            tvNoCoupon.setVisibility(View.GONE);
        } else {
            applyCoupon.setBackgroundTintList(context.getResources().getColorStateList(R.color.grey));
            applyCoupon.setEnabled(false);
            rvCoupon.setVisibility(View.GONE);
            tvNoCoupon.setVisibility(View.VISIBLE);
        }
        applyCoupon.setOnClickListener(this);
        ivCross.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == applyCoupon.getId()) {
            if (couponId > 0) {
                // Dismissed before the callback runs, so the caller acts with the dialog already
                // closed.
                this.dismiss();
                iCouponDialog.onCoupon(couponId, couponCode);
            } else
                Toast.makeText(context, context.getResources().getString(R.string.coupon_validation), Toast.LENGTH_SHORT).show();
        } else if (v.getId() == ivCross.getId()) {
            this.dismiss();
        }
    }

    /**
     * Implemented by the caller to receive the chosen coupon's id and code.
     */
    interface ICouponDialog{
        void onCoupon(int id, String coupon_code);
    }

}
