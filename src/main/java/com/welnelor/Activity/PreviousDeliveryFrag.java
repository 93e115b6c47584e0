/*
 * Lists the customer's past orders from the local OrderDeliveryDao store and refreshes them from
 * the server. onCreateView draws the stored orders at once, shows a progress dialog and starts
 * GetOrderFromServer with this fragment. That request calls closeDialog, which dismisses the
 * dialog on the UI thread and reloads the list from the database. Each row opens either
 * InvioceOrderFrag or ConversationScreen and passes the order to it as Gson JSON in the arguments.
 * onResume registers with HomeActivity and sets Constants.CURRENT_FRAGMENT to 2.
 */
package com.welnelor.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welnelor.Constants;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.Model.OrderDelivery;
import com.welnelor.Utils.Utils;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.GetOrderFromServer;

import java.util.ArrayList;

/**
 * The customer's past orders, newest first. Tapping one opens its invoice; its "Conversation"
 * opens the order's notes.
 */
public class PreviousDeliveryFrag extends Fragment {

    private RecyclerView rvOrders;
    private TextView tvNoOrders;
    /**
     * Created in onCreateView; closeDialog dismisses it only while it is still showing.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.previous_delivery, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.previous_deliveries));
        rvOrders = (RecyclerView) view.findViewById(R.id.rv_orders);
        tvNoOrders = (TextView) view.findViewById(R.id.tv_no_orders);
        rvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs before the request starts, so orders stored earlier appear while the server is
        // asked; closeDialog redraws once the new ones are stored.
        refreshData();
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.show();
        new GetOrderFromServer(getActivity(), this).getOrders();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT = 2;
    }

    /**
     * Called from a worker thread once the orders are stored.
     */
    public void closeDialog() {
        // The callback can arrive after the fragment has been detached; with no activity there is
        // no UI thread to post to, so nothing is done.
        if (getActivity() == null) {
            return;
        }
        // Views may only be touched on the UI thread, so both the dismiss and the reload are
        // posted there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Checked again inside the runnable because the fragment can be removed between
                // posting and running, and refreshData needs the activity and the views.
                if (isAdded()) {
                    refreshData();
                }
            }
        });
    }

    private void refreshData() {
        // A new adapter is built from a fresh database read on every call instead of changing the
        // old list, so each refresh rebuilds all rows.
        ArrayList<OrderDelivery> orders = new OrderDeliveryDao(getActivity()).getAllOrders();
        rvOrders.setAdapter(new OrderAdapter(orders));
        tvNoOrders.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openInvoice(OrderDelivery order) {
        Bundle bundle = new Bundle();
        // The whole order is passed as Gson JSON under the Utils.DELIVERY_DATA key.
        bundle.putString(Utils.DELIVERY_DATA, new Gson().toJson(order));
        Fragment fragment = new InvioceOrderFrag();
        fragment.setArguments(bundle);
        Utils.navigateFrag(getActivity(), fragment);
    }

    private void openConversation(OrderDelivery order) {
        Bundle bundle = new Bundle();
        // The conversation screen receives the server id under "serviceid" and, separately, the
        // full order as JSON under "orderDelivery".
        bundle.putInt("serviceid", order.getServerId());
        bundle.putString("orderDelivery", new Gson().toJson(order));
        Fragment fragment = new ConversationScreen();
        fragment.setArguments(bundle);
        Utils.navigateFrag(getActivity(), fragment);
    }

    /**
     * Holds the list it is given; refreshData swaps in a whole new adapter rather than changing
     * this list.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
        private ArrayList<OrderDelivery> orders;

        OrderAdapter(ArrayList<OrderDelivery> orders) {
            this.orders = orders;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            final OrderDelivery order = orders.get(position);
            // Concatenating with an empty string turns the int id into text; passing the int
            // itself to setText would be taken as a string resource id.
            holder.tvOrderId.setText("" + order.getServerId());
            holder.tvDate.setText(Utils.setDateFormat(order.getCreatedAt()));
            holder.tvStatus.setText(order.getStatus());
            holder.tvPaymentType.setText(order.getPaymentType());
            // Listeners are set again on every bind because rows are recycled; each new listener
            // captures the order at this position and replaces the one from the row's earlier use.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInvoice(order);
                }
            });
            holder.tvConversation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openConversation(order);
                }
            });
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView tvOrderId, tvDate, tvStatus, tvPaymentType, tvConversation;

            OrderViewHolder(View itemView) {
                super(itemView);
                tvOrderId = (TextView) itemView.findViewById(R.id.tv_order_id);
                tvDate = (TextView) itemView.findViewById(R.id.tv_order_date);
                tvStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
                tvPaymentType = (TextView) itemView.findViewById(R.id.tv_order_payment_type);
                tvConversation = (TextView) itemView.findViewById(R.id.tv_order_conversation);
            }
        }
    }
}
