/*
 * Robolectric tests of card payment. Each test starts from freshApp, a HomeActivity and a
 * signed-in customer, drives the screens by clicking views, and checks both the UI and what the
 * stub backend recorded. The order tests reach the invoice through OrderTest.previewTankOrder and
 * pay in CreditCardFrag; the other tests open CreditCardFrag or MakePaymentFragment from the
 * options menu. With StubBackend.chargesPaid set, a charge goes through; left unset, the card is
 * declined.
 */
package com.welnelor.Activity;

import static com.welnelor.AppTestSupport.clickDialogButton;
import static com.welnelor.AppTestSupport.freshApp;
import static com.welnelor.AppTestSupport.idle;
import static com.welnelor.AppTestSupport.signInCustomer;
import static com.welnelor.AppTestSupport.shown;
import static com.welnelor.AppTestSupport.startHome;
import static com.welnelor.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnelor.Dao.OrderDeliveryDao;
import com.welnelor.myexpressoil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    private Context context;
    private HomeActivity home;

    /**
     * Runs before each test, so every test gets fresh app state, a new activity and a new sign-in;
     * signing in takes the started activity, so the order of these calls matters.
     */
    @Before
    public void setUp() throws Exception {
        freshApp();
        context = RuntimeEnvironment.getApplication();
        home = startHome();
        signInCustomer(home);
    }

    /** An order of 200 gallons paid by card, up to the card screen. */
    private View payOrderByCard() throws Exception {
        View invoice = OrderTest.previewTankOrder(home, "Credit Card", "200");
        invoice.findViewById(R.id.btn_pay).performClick();
        // The fragment swap commits asynchronously, so the test waits for CreditCardFrag rather
        // than checking at once.
        waitUntil(() -> shown(home) instanceof CreditCardFrag);
        View cards = shown(home).getView();
        // Waiting for exactly one row makes sure the saved card has loaded before the caller taps
        // pay, which charges that card.
        waitUntil(() -> ((RecyclerView) cards.findViewById(R.id.rv_cards)).getChildCount() == 1);
        return cards;
    }

    @Test
    public void aDeclinedCardLeavesTheOrderUnsubmitted() throws Exception {
        View cards = payOrderByCard();
        cards.findViewById(R.id.btn_pay_card).performClick();
        // Waits until the stub has recorded one charge and an AlertDialog, not some other dialog,
        // is showing, so the decline message has arrived.
        waitUntil(() -> StubBackend.data().getAsJsonArray("charges").size() == 1 && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The card was declined by the card processor.", message.getText().toString());
        // A declined charge must leave nothing behind: no local order rows and no order on the
        // backend.
        assertTrue(new OrderDeliveryDao(context).getAllOrders().isEmpty());
        assertEquals(0, StubBackend.data().getAsJsonArray("orders").size());
    }

    @Test
    public void aPaidCardSubmitsTheOrderAsSuccessful() throws Exception {
        // Set before any request is made, so the charge started by the pay tap succeeds.
        StubBackend.chargesPaid = true;
        View cards = payOrderByCard();
        cards.findViewById(R.id.btn_pay_card).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        // The success dialog and the uploaded order are awaited one after the other, so neither
        // check depends on which one lands first.
        waitUntil(() -> StubBackend.data().getAsJsonArray("orders").size() == 1);
        JsonObject order = StubBackend.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        // After a paid charge, the order the app sends carries the payment status Successful.
        assertEquals("Successful", order.get("payment_status").getAsString());
    }

    @Test
    public void savedCardsAreListedAddedAndDeleted() throws Exception {
        // The saved-cards menu item opens the same CreditCardFrag that the order path uses, here
        // with no order behind it.
        shadowOf(home).clickMenuItem(R.id.action_saved_cards);
        waitUntil(() -> shown(home) instanceof CreditCardFrag);
        View screen = shown(home).getView();
        RecyclerView list = screen.findViewById(R.id.rv_cards);
        waitUntil(() -> list.getChildCount() == 1);
        // The one stored card is listed masked, with only its last four digits shown, in groups of
        // four.
        assertEquals("XXXX XXXX XXXX 1111", ((TextView) list.getChildAt(0).findViewById(R.id.textPaymentInformation)).getText().toString());

        // Opens the add-card form and fills in number, expiry and CVV; saving must add a second
        // row to the list.
        screen.findViewById(R.id.tv_add_new_card).performClick();
        ((EditText) screen.findViewById(R.id.et_card_number)).setText("5500000000000004");
        ((EditText) screen.findViewById(R.id.et_card_expiry)).setText("0130");
        ((EditText) screen.findViewById(R.id.et_card_cvv)).setText("123");
        screen.findViewById(R.id.btn_save_card).performClick();
        waitUntil(() -> list.getChildCount() == 2);

        // Delete asks for confirmation first; after the positive button, both the adapter and the
        // stub's customer record hold one card.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, StubBackend.data().getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("cards").size());
    }

    @Test
    public void tappingACardSelectsOrClearsEveryCardOfItsAccount() throws Exception {
        // Adds a second card to the stub's customer by copying the first and giving the copy a new
        // token, so both cards share the first card's other fields.
        JsonArray cards = StubBackend.data().getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("cards");
        JsonObject second = cards.get(0).getAsJsonObject().deepCopy();
        second.addProperty("token", "tok5555555555554444");
        cards.add(second);
        shadowOf(home).clickMenuItem(R.id.action_make_payment);
        waitUntil(() -> shown(home) instanceof MakePaymentFragment);
        RecyclerView list = shown(home).getView().findViewById(R.id.rv_cards);
        waitUntil(() -> list.getChildCount() == 2);
        // Taps row 1 and then row 0. After tapping row 1 both radio buttons must be checked, and
        // after tapping row 0 both must be cleared, so one tap sets or clears every card together.
        for (int tapped : new int[]{1, 0}) {
            list.getChildAt(tapped).findViewById(R.id.textPaymentInformation).performClick();
            idle();
            for (int i = 0; i < 2; i++) {
                assertEquals(tapped == 1, ((RadioButton) list.getChildAt(i).findViewById(R.id.textPaymentInformation)).isChecked());
            }
        }
    }

    @Test
    public void aPaymentOnTheAccountIsChargedToTheChosenCard() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_make_payment);
        waitUntil(() -> shown(home) instanceof MakePaymentFragment);
        View screen = shown(home).getView();
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.rv_cards)).getChildCount() == 1);
        ((EditText) screen.findViewById(R.id.et_payment_amount)).setText("75.50");
        screen.findViewById(R.id.btn_pay_card).performClick();
        waitUntil(() -> StubBackend.data().getAsJsonArray("charges").size() == 1);
        JsonObject charge = StubBackend.data().getAsJsonArray("charges").get(0).getAsJsonObject();
        // The stub keeps the charge as sent: the amount keeps both decimals and the account id is
        // 1.
        assertEquals("75.50", charge.get("amount").getAsString());
        assertEquals("1", charge.get("acctid").getAsString());
    }
}
