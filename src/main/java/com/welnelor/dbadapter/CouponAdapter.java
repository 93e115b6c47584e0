/*
 * Lists coupons, one row per coupon. Each row shows the coupon's code, its expiry, a discount
 * label and a description. The description is built from the coupon's type, its redemption limit
 * and its cap. The two date formats are fields shared by every bind. The Use button hands the
 * bound coupon to the host fragment, which is cast to CouponFrag and so must be one.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnelor.Activity.CouponDialog;
import com.welnelor.Activity.CouponFrag;
import com.welnelor.Model.Coupon;
import com.welnelor.myexpressoil.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    private Context context;
    private ArrayList<Coupon> couponArrayList;
    private Fragment couponFragment;
    private CouponDialog couponDialog;
    private RadioButton lastCheckedRB = null;
    /**
     * sdf is the display format; validTillFormat parses the stored valid-till value, turning
     * yyyy-MM-dd into MM-dd-yyyy.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
    SimpleDateFormat validTillFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CouponAdapter(Context context, ArrayList<Coupon> couponArrayList, Fragment couponFragment) {
        this.context = context;
        this.couponArrayList = couponArrayList;
        this.couponFragment = couponFragment;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coupon_list, viewGroup, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder couponViewHolder, final int position) {

        final Coupon coupon = couponArrayList.get(position);
        couponViewHolder.tvCouponCode.setText(coupon.getCouponCode());
        Date validTillDate;
             // The literal string "null" marks a coupon with no expiry. In that case the "valid"
             // title is hidden and "No Expiration" is shown. If a real value fails to parse, only
             // the stack trace is printed.
             if(!coupon.getValidTill().equalsIgnoreCase("null")){
                 try {
                     validTillDate = validTillFormat.parse(coupon.getValidTill());
                     String validTillText = sdf.format(validTillDate);
                     couponViewHolder.tvTitleValid.setVisibility(View.VISIBLE);
                     couponViewHolder.tvDate.setText(validTillText);
                 } catch (ParseException e) {
                     e.printStackTrace();
                 }
             }else{
                 couponViewHolder.tvTitleValid.setVisibility(View.GONE);
                 couponViewHolder.tvDate.setText("No Expiration");
             }

        String offDesc = coupon.getDescription()+".";
        // The redemption limit must parse as an integer, because a NumberFormatException here is
        // not caught. A positive limit such as 50 yields " First 50 users only.", and zero or less
        // yields an empty note.
        String redemptionLimit = Integer.parseInt(coupon.getRedemptionLimit()) > 0 ? coupon.getRedemptionLimit() : "";
        String redemptionNote = redemptionLimit.length() > 0 ? (" First " + coupon.getRedemptionLimit()+" users only.") : "";
        String maxAmountStr = "";
        // A max amount of "null" is treated as "0". Only a positive cap produces text, for example
        // 25 gives "Capped at $25".
        String maxAmount = (!coupon.getMaxAmount().equalsIgnoreCase("null")) ? coupon.getMaxAmount() : "0";
        if (Integer.parseInt(maxAmount) > 0) {
            maxAmountStr = "Capped at $" + Integer.parseInt(maxAmount);
        }
        // For description "Save on delivery" and limit 50, the amount form is "Save on delivery.
        // First 50 users only.", with a double space. For limit 0 and cap 25, the percentage form
        // is "Save on delivery. Capped at $25".
        String descriptionAmountOff = (offDesc + " " + redemptionNote);
        String descriptionPercentageOff = (offDesc + redemptionNote + " " + maxAmountStr);
        // Only type "amount" (ignoring case) uses the form without a cap. Every other type is
        // treated as a percentage coupon.
        couponViewHolder.tvDescription.setText((coupon.getType().equalsIgnoreCase("amount")) ? descriptionAmountOff : descriptionPercentageOff);
        // For example, discount 5 shows "$5 OFF" for an amount coupon, and discount 10 shows "10%
        // OFF " (with a trailing space) otherwise.
        couponViewHolder.tvDiscount.setText((coupon.getType().equalsIgnoreCase("amount")) ? ( "$" + coupon.getDiscount() +" OFF") : (coupon.getDiscount() + "% OFF "));
        // The coupon is captured as final at bind time, so the click passes the coupon this row
        // showed when it was bound.
        couponViewHolder.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CouponFrag) couponFragment).getDiscount(coupon);
            }
        });

    }

    @Override
    public int getItemCount() {
        return couponArrayList.size();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView tvCouponCode, tvDescription, tvDiscount, tvTitleValid;
        Button btnUse;
        TextView tvDate;
         LinearLayout llCoupon;


        public CouponViewHolder(View itemView) {
            super(itemView);
            tvCouponCode = (TextView) itemView.findViewById(R.id.tv_coupon_code);
             tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvDiscount = (TextView) itemView.findViewById(R.id.tv_discount);
            llCoupon = (LinearLayout) itemView.findViewById(R.id.llCoupon);
            btnUse = (Button) itemView.findViewById(R.id.btn_use);

            tvTitleValid = (TextView) itemView.findViewById(R.id.title_valid);
        }
    }
}
