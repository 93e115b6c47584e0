package com.welnelor.Activity;

import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.signInCustomer;
import static com.welnelor.AppTestSupport.shown;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class PreviousDeliveriesTest {

    private Context context;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        freshApp();
        context = RuntimeEnvironment.getApplication();
        home = startHome();
        signInCustomer(home);
    }

    private void orderGallons(String gallons) throws Exception {
        View invoice = OrderTest.previewTankOrder(home, "Cash", gallons);
        OrderTest.placeOrder(home, invoice);
    }

    private RecyclerView orders() throws Exception {
        RecyclerView list = shown(home).getView().findViewById(R.id.rv_orders);
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void ordersAreListedNewestFirstWithTheirInvoiceAndConversation() throws Exception {
        orderGallons("150");
        Thread.sleep(5);
        orderGallons("250");
        int newest = StubBackend.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("id").getAsInt();
        RecyclerView list = orders();
        assertEquals("" + newest, ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_id)).getText().toString());

        list.getChildAt(0).performClick();
        waitUntil(() -> shown(home) instanceof InvioceOrderFrag);
        View invoice = shown(home).getView();
        assertEquals(1, ((ViewGroup) invoice.findViewById(R.id.ll_fuel_from_address)).getChildCount());
        String total = ((TextView) invoice.findViewById(R.id.tv_total_amount)).getText().toString();
        assertTrue(total, total.startsWith("$6"));

        home.onBackPressed();
        list = orders();
        list.getChildAt(1).findViewById(R.id.tv_order_conversation).performClick();
        waitUntil(() -> shown(home) instanceof ConversationScreen);
        View conversation = shown(home).getView();
        ((EditText) conversation.findViewById(R.id.et_message)).setText("Please use the side gate.");
        conversation.findViewById(R.id.iv_message_send).performClick();
        RecyclerView thread = conversation.findViewById(R.id.lv_chat);
        waitUntil(() -> thread.getChildCount() == 1);

        home.onBackPressed();
        orders().getChildAt(1).findViewById(R.id.tv_order_conversation).performClick();
        waitUntil(() -> shown(home) instanceof ConversationScreen);
        RecyclerView reopened = shown(home).getView().findViewById(R.id.lv_chat);
        waitUntil(() -> reopened.getChildCount() == 1);
        assertEquals("Please use the side gate.", ((TextView) reopened.getChildAt(0).findViewById(R.id.tv_query)).getText().toString());
    }
}
