/*
 * Loads the available coupons from the server, shows them in a list and applies the one the user
 * picks. initView starts GetCoupons with this fragment as the callback. onReceived turns the JSON
 * array into Coupon objects and shows either the list or a no-coupon message. getDiscount takes
 * one of two paths, chosen by whether the arguments carried delivery data: with an order it checks
 * the coupon amount against the order amount and hands the coupon to the payment preview before
 * going back, and without one it opens DeliveryFrag with the coupon. Each resume registers this
 * fragment with HomeActivity.
 */
package com.welnelor.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelor.Constants;
import com.welnelor.Model.Coupon;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.CouponAdapter;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.GetCoupons;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponFrag extends Fragment implements IServerRequest {

    private RecyclerView rvCoupon;
    private TextView tvNoCoupon;

    private ArrayList<Coupon> couponList;

    private CouponAdapter couponAdapter;
    private IServerRequest iServerRequest;

    /**
     * Bundle key under which the chosen coupon travels as Gson JSON.
     */
    public static String DISCOUNT_VALUE = "discount_value";

    public ProgressBar progress_circular;

    /**
     * Null when no delivery data was passed; this selects the branch in getDiscount.
     */
    private OrderDelivery orderDelivery;

    @Override
    public void onResume() {
        super.onResume();

        HomeActivity.getInstance().setOnItemSelected(this);

        Constants.CURRENT_FRAGMENT = 11;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_coupon_frag, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.promo_code));

        Bundle bundleDelivery = getArguments();
        if (bundleDelivery != null) {
            Gson gson = new Gson();
            // A missing DELIVERY_DATA string makes Gson return null, so orderDelivery stays null.
            orderDelivery = gson.fromJson(bundleDelivery.getString(Utils.DELIVERY_DATA), OrderDelivery.class);
        }

        initView(view);

        return view;
    }

    private void initView(View view) {

        iServerRequest = this;
        progress_circular = (ProgressBar) view.findViewById(android.support.design.R.id.progress_circular);
        progress_circular.setVisibility(View.VISIBLE);
        // A fresh list per view, since onReceived only appends to it.
        couponList = new ArrayList<>();
        rvCoupon = (RecyclerView) view.findViewById(R.id.rv_coupon_list);
        tvNoCoupon = (TextView) view.findViewById(R.id.tv_no_coupon);
        rvCoupon.setLayoutManager(new LinearLayoutManager(getContext()));

        new GetCoupons(getActivity(), iServerRequest).GetCouponApi();
    }

    @Override
    public void onReceived(String response) {

        // Hidden before parsing, so the spinner goes away even when the response fails to parse.
        progress_circular.setVisibility(View.GONE);

        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Coupon coupon = new Coupon();
                // The opt getters fall back to 0 or an empty string, so an entry with missing keys
                // is still added.
                coupon.setId(jsonObject.optInt("id"));
                coupon.setCouponTitle(jsonObject.optString("name"));
                coupon.setCouponCode(jsonObject.optString("code"));
                coupon.setDescription(jsonObject.optString("description"));
                coupon.setDiscount(jsonObject.optString("amount"));
                coupon.setRedemptionLimit(jsonObject.optString("redemption_limit"));
                coupon.setValidTill(jsonObject.optString("valid_until"));
                coupon.setMaxAmount(jsonObject.optString("maximum_amount"));
                coupon.setType(jsonObject.optString("type"));
                couponList.add(coupon);
            }

            if (couponList.size() > 0) {
                rvCoupon.setVisibility(View.VISIBLE);
                tvNoCoupon.setVisibility(View.GONE);
                // The adapter receives this fragment, and it is built only when at least one
                // coupon arrived.
                couponAdapter = new CouponAdapter(getActivity(), couponList, this);
                rvCoupon.setAdapter(couponAdapter);
            } else {
                rvCoupon.setVisibility(View.GONE);
                tvNoCoupon.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void getDiscount(Coupon couponDis) {

        Bundle bundleDis = new Bundle();
        if (orderDelivery != null) {
            String amountString = "";
            // Worked example: the amount "1,250.50 gal." loses the unit here, then its commas
            // below, and parses as 1250.5. A coupon of "100" passes the check, while one of "1500"
            // gets the toast.
            if (orderDelivery.getAmount().contains("gal.")) {
                amountString = orderDelivery.getAmount().replace("gal.", "");
            } else
                amountString = orderDelivery.getAmount();
            // Both the discount and the cleaned amount must be numeric text, or parseFloat throws
            // out of this method.
            float discountAmount = Float.parseFloat(couponDis.getDiscount());
            float totalAmount = Float.parseFloat(amountString.contains(",") ? amountString.replace(",", "") : amountString);

            // A discount equal to the order amount is still accepted.
            if (discountAmount <= totalAmount) {
                bundleDis.putString(DISCOUNT_VALUE, new Gson().toJson(couponDis));
                bundleDis.putString(Utils.DELIVERY_DATA, new Gson().toJson(orderDelivery));
                // The coupon goes straight to the payment preview's instance, tagged
                // "coupon_applied", and this screen is then left with a back navigation.
                PreviewOrderPaymentInvoiceFrag.getInstance().getDiscountedValueAfterChooseen(couponDis, "coupon_applied");
                Utils.onBackPressed(getActivity());
            } else {
                Toast.makeText(getActivity(), "Amount is not sufficient for Coupon", Toast.LENGTH_SHORT).show();
            }
        } else {
            bundleDis.putString(DISCOUNT_VALUE, new Gson().toJson(couponDis));
            // With no order yet, the coupon rides in the arguments of a new DeliveryFrag, which
            // replaces the container at once through commitNow.
            Fragment deliveryFragment = new DeliveryFrag();
            deliveryFragment.setArguments(bundleDis);
            getActivity().getSupportFragmentManager().beginTransaction().replace(android.support.design.R.id.container, deliveryFragment).commitNow();
        }
    }
}
