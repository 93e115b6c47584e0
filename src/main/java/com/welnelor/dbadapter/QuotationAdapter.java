/*
 * Binds a list of fuel quotes into RecyclerView rows, each showing the quote details, a computed
 * total and a thread of notes the customer can add to. Each bind reads the customer, the fuel type
 * and that quote's notes from local DAOs. The row's send button posts a new note to the server,
 * with this adapter as the callback. A server reply and a local broadcast carrying notes can each
 * end in notifyDataSetChanged, so every row rebinds and reads its notes from NotesDao again. The
 * receiver registered in the constructor is unregistered in onDetachedFromRecyclerView, so those
 * two calls must pair.
 */
package com.welnelor.dbadapter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.FuelTypeDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.FuelTypes;
import com.welnelor.Model.Notes;
import com.welnelor.Model.Quotation;
import com.welnelor.Utils.OnLoadMoreListener;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.CreateRequest;
import com.welnelor.server.ServerRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;


/**
 * Also serves as its own IServerRequest, so note POSTs sent from any row report back to onReceived
 * below.
 */
public class QuotationAdapter extends RecyclerView.Adapter<QuotationAdapter.ViewHolder> implements IServerRequest {

    /**
     * Held by reference, not copied. Items the caller adds appear once notifyDataSetChanged runs,
     * and getItemCount assumes the list is never null.
     */
    private ArrayList<Quotation> quotations;
    private Context context;
    private Customer customer = null;
    private OnLoadMoreListener onLoadMoreListener;
    private IServerRequest iServerRequest;
    private ProgressDialog dialog;
    private ArrayList<Notes> notesArrayList;
    private ChatMessageAdapter chatMessageAdapter;
    private int pos;
    private String msg;
    private boolean isHide = true;
    private String deliveryFee,deliveryTax;
    private SharedPreferences pref;
    private BroadcastReceiver receiver;
    /**
     * Shared by every row rather than held per row. When a quote has no title, the value from the
     * last bound row stays in place.
     */
    private String invoice_title;

    public QuotationAdapter(Context context, ArrayList<Quotation> quotations, OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.quotations = quotations;
        this.iServerRequest = this;
        // Kept in a field so onDetachedFromRecyclerView can unregister this same instance.
        this.receiver = new MyBroadcastNotesReceiver();
        this.onLoadMoreListener = onLoadMoreListener;
        // In-app only, and released when the list lets go of this adapter.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(MyBroadcastNotesReceiver.ACTION));
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Fee and tax are read once, here. Later changes to these preferences only show in a new
        // adapter.
        deliveryFee = pref.getString("deliveryFee_", "");
        deliveryTax = pref.getString("deliveryTax_", "");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Pairs with the registration in the constructor.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public QuotationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = android.view.LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quote_item, parent, false);
        return new QuotationAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final QuotationAdapter.ViewHolder holder, final int position) {

        // A quote with a null title keeps the field's earlier value. Only an empty result falls
        // back to the stored invoice_title_ preference.
        if (quotations.get(position) != null && quotations.get(position).getInvoice_title() != null){
            invoice_title = quotations.get(position).getInvoice_title();
        }

        if (TextUtils.isEmpty(invoice_title)){
            invoice_title = pref.getString("invoice_title_","");
        }

        // The match ignores case. Only the EstimateGallon title hides the fuel-cost row, and every
        // other title shows it, so a recycled row never keeps the wrong visibility.
        if (invoice_title.equalsIgnoreCase("EstimateGallon")){
            holder.llFuelcost.setVisibility(View.GONE);
        }else {
            holder.llFuelcost.setVisibility(View.VISIBLE);
        }

        // Paging only starts once the list holds more than 10 quotes. With 11 quotes, binding
        // position 10 calls onLoadMore, but with 10 quotes it is never called.
        if (quotations != null && quotations.size() > 10) {
            if (position == getItemCount() - 1) {
                onLoadMoreListener.onLoadMore();
            }
        }

        // These fields are overwritten on each bind and end up holding whatever the last bound row
        // read. The customer id used in getJsonRequestNotes comes from here.
        customer = new CustomerDao(context).getCustomer();
        final Quotation quotation = this.quotations.get(position);
        // Notes are looked up by the quote's server id, so a quote's thread is whatever NotesDao
        // holds for that id at bind time.
        notesArrayList = new NotesDao(context).getNotesFromId(quotation.getServerId());
        dialog = new ProgressDialog(context);
        chatMessageAdapter = new ChatMessageAdapter(notesArrayList, context);
        // This row's own thread, for a note sent from it.
        final ArrayList<Notes> rowNotes = notesArrayList;
        final ChatMessageAdapter rowChatAdapter = chatMessageAdapter;
        holder.lvMsg.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.lvMsg.setAdapter(chatMessageAdapter);
        // Scrolls to the newest note. It is skipped for an empty thread, where size() - 1 would be
        // -1.
        if (notesArrayList.size() > 0) {
            holder.lvMsg.smoothScrollToPosition(notesArrayList.size() - 1);
        }
        Utils.setNestedScrolling(holder.lvMsg);

        // A negative server id is shown as "0". Any other id is shown as it is.
        holder.tvOrderId.setText(quotation.getServerId() < 0 ? "0" : "" + this.quotations.get(position).getServerId());
        holder.tvCreatedAt.setText(Utils.setDateFormat(quotation.getCreatedAt()));


        FuelTypes fuelType = null;
        // The literal text "null" counts as no fuel type. An empty string is looked up as id 0,
        // and with no match the quote's own fuel name is shown.
        if (quotation.getFuelType() != null && !quotation.getFuelType().equalsIgnoreCase("null")) {
            fuelType = new FuelTypeDao(context).getFuelTypes(Integer.parseInt(quotation.getFuelType().equalsIgnoreCase("") ? "0" : quotation.getFuelType()));
        }
        holder.tvFuelType.setText(fuelType != null ? fuelType.getName() : quotation.getFuelName());
        holder.tvTankReading.setText(quotation.getTankGaugeReading());
        // The form's unselected placeholder text is shown as NA.
        holder.tvTankSize.setText(quotation.getTankSize().equalsIgnoreCase("Select Tank Size")?"NA":quotation.getTankSize());

        // Empty preferences count as zero. For example, fee "5" and tax "1.5" give 6.5 before
        // formatting.
        holder.tvFee.setText(Utils.convert2DecimalPlace(Float.parseFloat(TextUtils.isEmpty(deliveryFee) ? "0.0" : deliveryFee) + Float.parseFloat(TextUtils.isEmpty(deliveryTax) ? "0.0" : deliveryTax)));

        if (quotation != null && quotation.getQuote() != null && !quotation.getQuote().equalsIgnoreCase("null")) {
            String total = quotation.getQuote();
            // For example, "12.5" shows as "$12.50", and an empty quote shows as "$0.0".
            holder.tvQuote.setText(total.length() > 0 ? "$" + String.format(Locale.US, "%.2f", Float.parseFloat(total != null ? total : "0")) : "$0.0");
        } else {
            // A recycled row must not keep the previous quote's value.
            holder.tvQuote.setText("0.0");
        }

        // Works from the text just set. A "$" means a real quote, and without one the amount is
        // 0.0. For example, fee text 6.50 and "$12.50" give 19.0. The fee text must parse back as
        // a float.
        String quoteAmount = holder.tvQuote.getText().toString().contains("$") ? holder.tvQuote.getText().toString().replace("$", "") : "0.0";
        String sub_total = String.valueOf(Float.parseFloat(holder.tvFee.getText().toString()) + Float.parseFloat(quoteAmount));
        holder.tvTotal.setText(Utils.convert2DecimalPlace(Float.parseFloat(sub_total)));

        holder.tvStatus.setText(quotation.getStatus());

        // The status is compared without case. Only a closed quote locks the note input.
        if (!quotation.getStatus().equalsIgnoreCase("closed")) {
            // A recycled row may come from a closed quote, which disabled these.
            holder.etMsg.setEnabled(true);
            holder.etMsg.setFocusableInTouchMode(true);
            holder.ivMsgSend.setEnabled(true);
            holder.etMsg.setBackground(context.getResources().getDrawable(R.drawable.msg_background));
            // The listener is set again on each bind, replacing the one left from the row's
            // earlier quote.
            holder.ivMsgSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    msg = holder.etMsg.getText().toString();

                    Notes notes = new Notes();
                    notes.setMessage(msg);
                    notes.setEmployeeId(0);

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z' zzz yyyy", Locale.US);
                    SimpleDateFormat outFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);

                    // Current time in UTC, re-read with the shorter pattern to get the note timestamp
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String dateStr = formatter.format(new Date());

                    Date date = null;
                    try {
                        date = outFormatter.parse(dateStr);
                        Log.i(getClass().getName(), "formatted Date -->>" + dateStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If parsing fails, the current local time is formatted instead, so a note
                    // always gets a timestamp.
                    notes.setCreatedAt(outFormatter.format(date != null ? date : new Date()));

                    // The note is shown locally before the server replies. The local list isn't
                    // rolled back if the request fails.
                    rowNotes.add(notes);
                    rowChatAdapter.notifyDataSetChanged();
                    holder.etMsg.getText().clear();

                    // The message is captured here, when the call is made. The reply arrives in
                    // onReceived through iServerRequest.
                    new ServerRequest(context, "https://app.fueldesk.example/api/v1/notes", ServerType.ServerRequestType.POST, getJsonRequestNotes(quotation, msg), iServerRequest, true).execute();
                }
            });
        } else {
            holder.etMsg.setEnabled(false);
            holder.etMsg.setFocusable(false);
            holder.etMsg.setBackground(context.getResources().getDrawable(R.drawable.msg_grey_background));
            holder.etMsg.setHint("");
            holder.ivMsgSend.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return quotations.size();
    }


    private org.json.JSONObject getJsonRequestNotes(Quotation quotation, String msg) {
        // Without a stored customer, id 0 is sent. Each request is tagged with the "Quote" type
        // and the quote's server id.
        return CreateRequest.getRequestForNotes(context, customer != null ? customer.getId() : 0, quotation.getServerId(), "Quote", msg);
    }


    @Override
    public void onReceived(String result) {
        // Malformed or failed replies are only logged, and no row is redrawn.
        try {
            org.json.JSONObject jObj = new org.json.JSONObject(result);
            Parsing.getSingleNotes(jObj, context);
            // Redraws every row, which reads each thread from NotesDao again rather than from the
            // list updated in the click handler.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks each view up once per inflated row, so binds reuse these references instead of
     * searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvOrderId, tvCreatedAt, tvFee, tvQuote,
                 tvTotal, tvStatus, tvFuelType, tvTankReading, tvTankSize;

        EditText etMsg;
        ImageView ivMsgSend, ivShowNotes;
        RecyclerView lvMsg;
        LinearLayout llNotes, llShowNotes, llFuelcost;

        public ViewHolder(View convertView) {
            super(convertView);
            tvOrderId = (TextView) convertView.findViewById(R.id.tv_quote_id);
            tvCreatedAt = (TextView) convertView.findViewById(R.id.tv_created_at);
            tvFee = (TextView) convertView.findViewById(R.id.tv_fee);
            tvQuote = (TextView) convertView.findViewById(R.id.tv_quote);
            tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            tvStatus = (TextView) convertView.findViewById(R.id.tv_quote_status);
            etMsg = (EditText) convertView.findViewById(R.id.et_message);
            ivMsgSend = (ImageView) convertView.findViewById(R.id.iv_message_send);
            lvMsg = (RecyclerView) convertView.findViewById(R.id.lv_chat);
            ivShowNotes = (ImageView) convertView.findViewById(R.id.iv_show_notes);
            llNotes = (LinearLayout) convertView.findViewById(R.id.ll_notes);
            llShowNotes = (LinearLayout) convertView.findViewById(R.id.ll_show_notes);
            tvFuelType = (TextView) convertView.findViewById(R.id.tv_fuel_type);
            tvTankReading = (TextView) convertView.findViewById(R.id.tv_tank_reading);
            tvTankSize = (TextView) convertView.findViewById(R.id.tv_tank_size);
            llFuelcost = (LinearLayout) convertView.findViewById(R.id.ll_fuel_cost);
        }
    }


    /**
     * An inner, non-static class, so onReceive can call this adapter's notifyDataSetChanged.
     */
    public class MyBroadcastNotesReceiver extends BroadcastReceiver {

        /**
         * Senders must broadcast through LocalBroadcastManager with this action, and attach the
         * notes as a parcelable list under "notes".
         */
        public static final String ACTION = "com.example.ACTION_NOTES";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields null and changes nothing.
            ArrayList<Notes> notesArrayList = intent.getParcelableArrayListExtra("notes");

            // Each row shows the stored notes of its own quote, so the notes are stored and every
            // row is drawn again.
            if (notesArrayList != null) {
                for (Notes notes : notesArrayList) {
                    // A new DAO is created for each note, and every note is inserted one by one.
                    new NotesDao(context).insertNotes(notes);
                }
                notifyDataSetChanged();
            }

        }
    }

}
