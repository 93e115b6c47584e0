/*
 * Renders notes as chat bubbles. Notes with a positive employee id use the left layout and all
 * others use the right layout. Each row shows the note's creation time (formatted by
 * Utils.setDateFormat) and its message text. Both layouts share one ViewHolder, which looks up the
 * same two text view ids.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelor.Model.Notes;
import com.welnelor.Utils.Utils;
import com.welnelor.myexpressoil.R;

import java.util.ArrayList;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {

    /**
     * These are the view type codes returned by getItemViewType and switched on in
     * onCreateViewHolder.
     */
    final int VIEW_TYPE_LEFT = 0;
    final int VIEW_TYPE_RIGHT = 1;
    final int VIEW_TYPE_HEADER = 2;
    private ArrayList<Notes> notesArrayList;
    private Context context;

    public ChatMessageAdapter(ArrayList<Notes> notesArrayList, Context context) {
        this.notesArrayList = notesArrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View layoutView;
        switch (viewType) {
            case VIEW_TYPE_RIGHT:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_chat_right, parent, false);
                return new ViewHolder(layoutView);
            // Any type other than VIEW_TYPE_RIGHT, including VIEW_TYPE_HEADER, inflates the left
            // layout.
            default:
                layoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_chat_left, parent, false);
                return new ViewHolder(layoutView);
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ViewHolder) {
            Notes notes = notesArrayList.get(position);
            viewHolder.tvTime.setText(Utils.setDateFormat(notes.getCreatedAt()));
            viewHolder.tvMessage.setText(notes.getMessage());
            // Writes each bound message to the error log under the tag "chat_list".
            Log.e("chat_list"," : "+viewHolder.tvMessage.getText().toString());

        }
    }

    @Override
    public int getItemCount() {
        return notesArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // VIEW_TYPE_HEADER is returned only for a position equal to the list size.
        if (position == notesArrayList.size()) {
            return VIEW_TYPE_HEADER;
        }
        Notes notes = notesArrayList.get(position);
        // An employee id of zero or less, for example 0, selects the right layout.
        return (notes.getEmployeeId() > 0) ? VIEW_TYPE_LEFT : VIEW_TYPE_RIGHT;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvMessage;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_query);


        }
    }


}
