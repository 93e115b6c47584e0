/*
 * Shows the customer's stored quotations, each with its notes, in a RecyclerView, and fetches
 * quotes from the server when the user taps the refresh button, swipes down or taps load-more.
 * Every fetch goes through refresh(), which sends a GetQuotes request for the current customer and
 * pageNumber with this fragment as the callback. onReceived then rebuilds the list from the local
 * QuotationDao through refreshData(). The flags hasMore and isRefreshing are shared by the click
 * handlers and the callback: hasMore drives the bottom spinner, and isRefreshing decides whether
 * the list scrolls to its end once data arrives.
 */
package com.welnelor.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelor.Constants;
import com.welnelor.Dao.CustomerDao;
import com.welnelor.Dao.NotesDao;
import com.welnelor.Dao.QuotationDao;
import com.welnelor.Model.Customer;
import com.welnelor.Model.Notes;
import com.welnelor.Model.Quotation;
import com.welnelor.Utils.OnLoadMoreListener;
import com.welnelor.callback.IServerRequest;
import com.welnelor.dbadapter.QuotationAdapter;
import com.welnelor.myexpressoil.R;
import com.welnelor.server.GetQuotes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PreviousQuotesFrag extends Fragment implements IServerRequest, View.OnClickListener, OnLoadMoreListener{
    private RecyclerView lvQuotes;
    private QuotationDao quotationDao;
    private ArrayList<Quotation> quotations;
    private TextView tv_noDataFoundQuotes;
    private ProgressBar pbQuotes,pbLoadMore;
    private IServerRequest iServerRequest;
    private Button btnRefreshPreviousQuote,btnLoadMore;
    private SharedPreferences sPrefs;
    private String invoice_title;
    private SharedPreferences.Editor sEdit;
    private SwipeRefreshLayout swipeRefreshLayout;
    private QuotationAdapter quotationAdapter;
    /**
     * Page sent with each request; it starts at 1 and rises by one on each load-more click.
     * Refresh never resets it, so a refresh after two load-more clicks asks for page 3.
     */
    private int pageNumber=1;
    /**
     * isRefreshing is set true by either refresh path and false by load-more. hasMore is set true
     * only by load-more and cleared on every server reply.
     */
    private boolean isRefreshing=false,hasMore;
    private RelativeLayout rlLoader;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the home activity on every resume and records 4 as the
        // current fragment number, the same value ServiceRequestFrag records.
        HomeActivity.getInstance().setOnItemSelected(this);
        Constants.CURRENT_FRAGMENT =4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.previous_quotes, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.previous_quotes));
        // Kept in a field so refresh() can pass it to GetQuotes as the receiver of onReceived.
        iServerRequest=this;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.previous_quotes));
        btnRefreshPreviousQuote=(Button)view.findViewById(R.id.btnRefreshPreviousQuote);
        tv_noDataFoundQuotes=(TextView)view.findViewById(R.id.tv_noDataFoundQuotes);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_quote_refersh);
        pbQuotes=(ProgressBar)view.findViewById(R.id.pbQuotes);
        pbLoadMore=(ProgressBar)view.findViewById(R.id.pb_load_more) ;
        btnLoadMore=(Button)view.findViewById(R.id.bt_load_more);
        rlLoader=(RelativeLayout)view.findViewById(R.id.rl_loader);
        btnLoadMore.setOnClickListener(this);
        btnRefreshPreviousQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button path keeps the full-screen progress bar visible for the whole
                // request, because refresh(false) shows it again.
                pbQuotes.setVisibility(View.VISIBLE);
                isRefreshing=true;
                refresh(false);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stays for a fixed 3000 ms before the fetch starts.
                // refresh(true) then keeps the full-screen progress bar hidden. A screen left
                // meanwhile fetches nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        if (getView() == null) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        pbQuotes.setVisibility(View.GONE);
                        isRefreshing=true;
                        refresh(true);
                    }
                }, 3000);
            }
        });
        // Must be created before initView, since refreshData reads quotations through it.
        quotationDao=new QuotationDao(getActivity());
        initView(view);
        return view ;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the list's adapter release its notes receiver.
        lvQuotes.setAdapter(null);
    }

    private void initView(View view) {
        lvQuotes=(RecyclerView) view.findViewById(R.id.lv_quotes);
        // The first display reads only the local database; nothing is requested from the server
        // until a refresh or load-more.
        refreshData();
    }

    public void addRemoveLoader() {
        // Shows the bottom spinner only while a load-more request is pending.
        pbLoadMore.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    public void refresh(boolean isRefresh) {
        addRemoveLoader();
        // true (swipe or load-more) hides the full-screen bar; false (button) shows it.
        pbQuotes.setVisibility(isRefresh?View.GONE:View.VISIBLE);
        Customer cust=new CustomerDao(getContext()).getCustomer();
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            Date dateParse = sfd.parse(quotationDao.getMaxDateQuoteItem() != null ? quotationDao.getMaxDateQuoteItem().getCreatedAt() : "");
            if(dateParse!=null){
                sfd.format(dateParse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply reaches onReceived, which reloads everything from the database and does not
        // read the reply string.
        new GetQuotes(getContext(), cust.getId(),iServerRequest,pageNumber).GetQuotesApi();
    }


    public void checkSize(){
        // Toggles the empty-state label from the current list size, so it must run after
        // quotations is reloaded.
        if(quotations.size()==0){
            tv_noDataFoundQuotes.setVisibility(View.VISIBLE);
        }else{
            tv_noDataFoundQuotes.setVisibility(View.GONE);
        }
    }

    public void closeProgress(){
        pbQuotes.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the whole list on each call: it reloads quotes, attaches their notes, and installs
     * a new layout manager and adapter in place of the old ones.
     */
    public void refreshData() {
        addRemoveLoader();
        // Empties the previous list before the field is pointed at the freshly loaded one.
        if(quotations!=null){
            quotations.clear();
        }
        quotations=quotationDao.getAllQuotation();
        // With no stored quotes the load-more button is hidden; otherwise its visibility is left
        // as onLoadMore or onClick last set it.
        if(quotations.size()==0){
            btnLoadMore.setVisibility(View.GONE);
        }
        for(int i=0;i<quotations.size();i++){
            // Notes are looked up by the quote's server id, not its local id, with a new NotesDao
            // for each quote.
            ArrayList<Notes>notes=new NotesDao(getContext()).getNotesFromId(quotations.get(i).getServerId());
            quotations.get(i).setNotesArrayList(notes);
        }
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        lvQuotes.setLayoutManager(layoutManager);
        lvQuotes.setHasFixedSize(true);
        quotationAdapter=new QuotationAdapter(getActivity(),quotations,this);
        lvQuotes.setAdapter(quotationAdapter);
        checkSize();
    }

    @Override
    public void onReceived(String result) {
        pbQuotes.setVisibility(View.GONE);
        // Cleared before refreshData so that its addRemoveLoader call hides the bottom spinner
        // after every reply.
        hasMore=false;
        refreshData();
        // After load-more, isRefreshing is false, so with 25 quotes the list scrolls to position
        // 24 to reveal the new page; after a refresh it stays where it is.
        if(!isRefreshing&&quotations.size()>0){
            lvQuotes.smoothScrollToPosition(quotations.size()-1);
        }

    }


    @Override
    public void onClick(View view) {
        // Only the load-more button is routed here; the refresh button has its own listener.
        if(view.getId()==btnLoadMore.getId()){
            // The first click asks for page 2. The button and its row are hidden, hasMore shows
            // the bottom spinner, and refresh(true) keeps the full-screen bar hidden.
            pageNumber++;
            btnLoadMore.setVisibility(View.GONE);
            rlLoader.setVisibility(View.GONE);
            hasMore=true;
            isRefreshing=false;
            refresh(true);

        }
    }

    @Override
    public void onLoadMore() {
        // Reveals the loader row and the button, whose click then fetches the next page.
        rlLoader.setVisibility(View.VISIBLE);
        btnLoadMore.setVisibility(View.VISIBLE);
    }
}
