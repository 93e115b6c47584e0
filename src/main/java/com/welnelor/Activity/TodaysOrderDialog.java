/*
 * Lists today's prices for the fuel types in FuelTypeDao through TodayPriceAdapter, which also
 * receives this dialog. The order button closes the dialog and opens DeliveryFrag in HomeActivity;
 * the cancel icon only closes it.
 */
package com.welnelor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Utils.Utils;
import com.welnelor.dbadapter.TodayPriceAdapter;
import com.welnelor.myexpressoil.R;

/**
 * Today's fuel prices, with an order button for the fuel chosen. Constructing it shows it.
 */
public class TodaysOrderDialog extends Dialog implements View.OnClickListener {

    /**
     * The context the dialog was built with, used later for the list's layout manager, the adapter
     * and the DAO.
     */
    private Context context;
    private int fuelTypeId;
    private Button btnOrder;
    private ImageView ivCancel;

    public TodaysOrderDialog(Context context) {
        super(context);
        this.context = context;
        // show() triggers onCreate, which builds the views, so callers only need to construct the
        // dialog.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view must be set before initView, because initView looks up its views in
        // this layout.
        setContentView(R.layout.todays_order_dialog);
        initView();
    }

    private void initView() {
        RecyclerView rvFuelPrices = (RecyclerView) findViewById(R.id.rv_fuel_prices);
        btnOrder = (Button) findViewById(R.id.btn_order_now);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        rvFuelPrices.setLayoutManager(new LinearLayoutManager(context));
        rvFuelPrices.setAdapter(new TodayPriceAdapter(context, new FuelTypeDao(context).getFuelTypes(), this));
        btnOrder.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_now:
                dismiss();
                // Navigation uses HomeActivity's single instance rather than the dialog's context,
                // so the fragment always lands in the home activity.
                Utils.navigateFrag(HomeActivity.getInstance(), new DeliveryFrag());
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Keeps the fuel type picked in the list.
     */
    public void sendOrderFuelId(int fuelTypeId) {
        this.fuelTypeId = fuelTypeId;
    }
}
