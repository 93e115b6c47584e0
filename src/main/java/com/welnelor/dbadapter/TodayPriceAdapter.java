/*
 * Shows fuel types as a list of rows, each with its name on a radio button and an optional price,
 * and keeps at most one row chosen. Tapping a row unchecks the previously chosen button, checks
 * the tapped one, records its fuel id and reports that id to the TodaysOrderDialog. The chosen id
 * is held in checkedFuelId, so rows rebound after scrolling show the right checked state.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnelor.Activity.TodaysOrderDialog;
import com.welnelor.Model.FuelTypes;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;

public class TodayPriceAdapter extends RecyclerView.Adapter<TodayPriceAdapter.TodayViewHolder> {
    private Context context;
    private ArrayList<FuelTypes> fuelTypes;
    private TodaysOrderDialog todaysOrderDialog;
    /**
     * Button of the row checked last, kept so the next tap can uncheck it; it may belong to a view
     * since recycled for another position.
     */
    private RadioButton lastCheckedRB = null;
    /**
     * -1 means nothing chosen yet; otherwise it holds the id of the selected fuel type, compared
     * with getId() on every bind.
     */
    private int checkedFuelId = -1;

    public TodayPriceAdapter(Context context, ArrayList<FuelTypes> fuelTypes, TodaysOrderDialog todaysOrderDialog) {
        this.context = context;
        this.fuelTypes = fuelTypes;
        this.todaysOrderDialog = todaysOrderDialog;
    }

    @Override
    public TodayViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fuelprice_dialog, parent, false);
        return new TodayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TodayViewHolder holder, final int position) {
        holder.radioButton.setText(fuelTypes.get(position).getName());
        // No price text is set for a null or empty price; otherwise the text must parse as a float
        // and is shown with two decimals, e.g. "3.5" becomes "$3.50".
        if (!TextUtils.isEmpty(fuelTypes.get(position).getPrice()))
            holder.tvFuelPrice.setText("$" + String.format("%.2f", Float.parseFloat(fuelTypes.get(position).getPrice())));
        // The listener does nothing; selection is driven only by the row click listener below.
        holder.radioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // A recycled row shows the checked state of the fuel type it now holds.
        holder.radioButton.setChecked(fuelTypes.get(position).getId() == checkedFuelId);
        if (fuelTypes.get(position).getId() == checkedFuelId) {
            lastCheckedRB = holder.radioButton;
        }

        holder.llTodaysOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio buttons sit in separate rows rather than one RadioGroup, so the old
                // one is unchecked by hand to keep a single button checked.
                if (lastCheckedRB != null) {
                    lastCheckedRB.setChecked(false);
                }
                holder.radioButton.setChecked(true);
                checkedFuelId = fuelTypes.get(position).getId();
                todaysOrderDialog.sendOrderFuelId(fuelTypes.get(position).getId());
                lastCheckedRB = holder.radioButton;
            }
        });
    }

    @Override
    public int getItemCount() {
        return fuelTypes.size();
    }

    class TodayViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView tvFuelPrice;
        LinearLayout llTodaysOrder;

        public TodayViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio1);
            tvFuelPrice = (TextView) itemView.findViewById(R.id.tvFuelPrice);
            llTodaysOrder = (LinearLayout) itemView.findViewById(R.id.llTodaysOrder);
        }
    }
}
