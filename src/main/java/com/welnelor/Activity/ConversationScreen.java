/*
 * Shows the notes of one service as a chat list and lets the user post new ones. Notes are first
 * loaded from the local NotesDao for the service id taken from the arguments. The send icon posts
 * the trimmed text to the server with this fragment as the callback. The server's reply is parsed
 * into one note and appended, while a local broadcast carrying a "notes" list replaces the whole
 * list. Both paths change the same list object that setadapter handed to the adapter, then call
 * notifyDataSetChanged.
 */
package com.welnelor.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Notes;
import com.welnelor.Utils.Parsing;
import com.welnelor.Utils.ServerType;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.ChatMessageAdapter;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.CreateRequest;
import com.welnelor.server.ServerRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConversationScreen extends Fragment implements IServerRequest {

    RecyclerView lvMsg;
    EditText etMsg;
    ImageView ivMsgSend;
    private ChatMessageAdapter chatMessageAdapter;
    private int serviceid;
    /**
     * Shared by setadapter, onReceived and the receiver; it is replaced once by the DAO result,
     * and every later change is made in place on that same object.
     */
    private ArrayList<Notes> notesArrayList = new ArrayList<>();
    String orderDelivery;
    private BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_conversation_screen, container, false);
        lvMsg = (RecyclerView) view.findViewById(R.id.lv_chat);
        ivMsgSend = (ImageView) view.findViewById(R.id.iv_message_send);
        etMsg = (EditText) view.findViewById(R.id.et_message);
        ivMsgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces becomes empty and nothing is sent.
                String msg = etMsg.getText().toString().trim();
                if (msg.length() > 0) {
                    // The field is cleared before the request; the text itself lives on in msg.
                    etMsg.getText().clear();
                    new ServerRequest(getActivity(), "https://app.fueldesk.example/api/v1/notes", ServerType.ServerRequestType.POST,
                            getJsonRequestNotes(msg), ConversationScreen.this, true).execute();
                }
            }
        });
        receiver = new MyBroadcastReceiver();
        // In-app only: no other app can send notes into this conversation.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(MyBroadcastReceiver.ACTION));

        // Without arguments serviceid stays 0, and that id is then used both for loading and for
        // posting.
        Bundle bundle = getArguments();
        if (bundle != null) {
            serviceid = bundle.getInt("serviceid");
            orderDelivery = bundle.getString("orderDelivery");
        }

        // Must follow the argument read, since the notes are loaded by serviceid.
        setadapter();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onCreateView, which creates a new receiver each time the
        // view is built.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void setadapter() {

        NotesDao notesDao = new NotesDao(getActivity());
        notesArrayList = notesDao.getNotesFromId(serviceid);
        chatMessageAdapter = new ChatMessageAdapter(notesArrayList, getActivity());
        lvMsg.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        lvMsg.setAdapter(chatMessageAdapter);
        // Nested scrolling is set up only when at least one note was loaded.
        if(notesArrayList.size()>0) {
            Utils.setNestedScrolling(lvMsg);
        }

    }

    /**
     * A note on this order, posted the way a quote's note is.
     */
    private JSONObject getJsonRequestNotes(String msg) {
        // With no stored customer the request carries customer id 0.
        Customer customer = new CustomerDao(getActivity()).getCustomer();
        return CreateRequest.getRequestForNotes(getActivity(), customer != null ? customer.getId() : 0, serviceid, "OrderDelivery", msg);
    }

    @Override
    public void onReceived(String response) {

        try {
            // The reply must be one JSON note object; if parsing fails the exception is printed
            // and the list is left as it was.
            JSONObject jObj = new JSONObject(response);
            notesArrayList.add(Parsing.getSingleNotes(jObj, getActivity()));
            chatMessageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.example.ACTION_NOTES";

        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Notes> notifNotes = intent.getParcelableArrayListExtra("notes");
            // The broadcast list replaces the shown notes rather than adding to them: with 3 notes
            // shown and 5 received, 5 remain.
            if(notesArrayList!=null&&notesArrayList.size()>0) {
                notesArrayList.clear();
            }
            notesArrayList.addAll(notifNotes);
            chatMessageAdapter.notifyDataSetChanged();

        }
    }
}
