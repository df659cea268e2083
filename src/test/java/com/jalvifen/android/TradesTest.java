/*
 * Tests trades between a listing's owner and a buyer, using two seeded accounts and the stub
 * backend. makeTrade creates a trade for listing 1001 directly through the app's API, and each
 * call adds the next sub-order id. myTrades and openFirstTrade then open the real screens on that
 * trade, and loginAs switches whose token both the screens and the API calls use. Several tests
 * change a trade through the API as the other party while a screen is open, or end the token, to
 * check that the screens show the server's refusal. confirm presses the latest dialog's positive
 * button and runs what that posts.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.api.Api;
import com.jalvifen.api.dto.TSApiSubOrder;
import com.jalvifen.api.dto.TSApiTrade;
import com.jalvifen.api.dto.TSApiTradeCreate;
import com.jalvifen.api.dto.TSApiUserSimple;
import com.jalvifen.model.ApiResponse;
import com.jalvifen.model.ListingExt;
import com.jalvifen.stub.backend.State;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Trades: making one for a replier, the open and closed lists with paging, one trade with its
 * decline or cancel.
 */
public class TradesTest extends BackendTest {

    @Test
    public void tradeMadeForReplierIsOpenForBoth() {
        loginAs("anna");
        // The owner's create-trade button on the listing opens the form.
        final AtomicReference<ArrayList<ListingExt>> own = new AtomicReference<ArrayList<ListingExt>>();
        // The listings this call returns include 1001, and the listing screen expects that
        // listing's object in its intent.
        Api.getListingService().getFollowedListings(true, false, 50, false, callback(own));
        waitFor(() -> own.get() != null);
        Intent show = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class);
        for (ListingExt l : own.get()) {
            if (l.getListing().getListingId() == 1001L) {
                show.putExtra(ListingActivity.SHARED_LISTING_OBJECT, l.getListing());
            }
        }
        // The listing screen is opened on 1001 so that its create-trade button starts the trade
        // form.
        Activity listing = Robolectric.buildActivity(ListingActivity.class, show).setup().get();
        listing.findViewById(R.id.createTradeButton).performClick();
        Intent create = shadowOf(listing).getNextStartedActivity();
        assertEquals(CreateTradeActivity.class.getName(), create.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(CreateTradeActivity.class, create).setup().get();
        final Spinner buyers = (Spinner) form.findViewById(R.id.buyerSpinner);
        waitFor(() -> buyers.getAdapter() != null);
        assertEquals(3, buyers.getCount());
        // Position 1 of the three buyer entries is the buyer for this trade.
        buyers.setSelection(1);
        assertEquals("bo", ((TSApiUserSimple) buyers.getSelectedItem()).getUserName());
        form.findViewById(R.id.createTradeButton2).performClick();
        // The form finishes on success, which ends the wait.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.YourTradeHasBeenCreated), ShadowToast.getTextOfLatestToast());

        // The first trade in a fresh state gets id 1. Buyer 2 and seller 1 are the two accounts'
        // ids in the seeded state.
        State.Trade t = server.getState().getTrade(1);
        assertEquals(State.Trade.OPEN, t.getStatus());
        assertEquals(2, t.getBuyerId());
        assertEquals(1, t.getSellerId());
        assertEquals("Red wrap dress, worn twice.", t.getNote());
        // Each side's open list shows the other party's name in its first row.
        assertEquals("bo", firstRowUser(myTrades(true)));
        loginAs("bo");
        assertEquals("anna", firstRowUser(myTrades(true)));
    }

    @Test
    public void mismatchedBankAccountKeepsTheFormOpenWithItsMessage() {
        loginAs("anna");
        // The form is started from the listing id alone, without going through the listing screen.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), CreateTradeActivity.class)
                .putExtra("com.jalvifen.android.LISTING_ID", 1001L);
        Activity form = Robolectric.buildActivity(CreateTradeActivity.class, create).setup().get();
        final Spinner buyers = (Spinner) form.findViewById(R.id.buyerSpinner);
        waitFor(() -> buyers.getAdapter() != null);
        buyers.setSelection(1);
        ((Spinner) form.findViewById(R.id.depositTargetSpinner)).setSelection(1);
        // Idling after the selection runs what the spinner posted, so the form has reacted to the
        // choice before the fields are typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] fields = {R.id.regNoEditText, R.id.repeatRegNoEditText, R.id.accountNoEditText,
                R.id.repeatAccountNoEditText, R.id.bankEditText, R.id.fullNameEditText};
        // The two account numbers differ only in their last digit, the one mismatch the form must
        // catch.
        String[] values = {"1234", "1234", "12345678", "12345679", "Danske Bank", "Anna Jensen"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.createTradeButton2).performClick();

        // The error is set on the field and the form stays open, and the server never received a
        // trade.
        assertEquals("Account no. and repeat account no. must match",
                String.valueOf(((EditText) form.findViewById(R.id.accountNoEditText)).getError()));
        assertFalse(form.isFinishing());
        assertTrue(server.getState().getTrades().isEmpty());
    }

    @Test
    public void buyerDecliningMovesTradeToClosedForBoth() {
        makeTrade();
        loginAs("bo");
        Activity trade = openFirstTrade();
        Button decline = (Button) trade.findViewById(R.id.declineTrade);
        assertEquals(trade.getString(R.string.DeclineTrade), decline.getText().toString());
        // Decline first asks for confirmation, which confirm then accepts.
        decline.performClick();
        confirm();
        // The state changes before the screen shows its message, so the two are waited for
        // separately.
        waitFor(() -> server.getState().getTrade(1).getStatus().equals(State.Trade.REJECTED_BY_BUYER));
        waitFor(() -> latestDialogMessage().equals(trade.getString(R.string.TradeHasBeenDeclined)));
        // Confirming the second dialog closes the trade screen.
        confirm();
        assertTrue(trade.isFinishing());

        // The open tab has no trades left, so it shows its empty text.
        View none = ((View) myTrades(true).getParent()).findViewById(R.id.noTradesTextView);
        assertEquals(View.VISIBLE, none.getVisibility());
        // The closed tab lists the declined trade for both parties.
        assertEquals("anna", firstRowUser(myTrades(false)));
        loginAs("anna");
        assertEquals("bo", firstRowUser(myTrades(false)));
    }

    @Test
    public void sellersScreenShowsCancelNotDecline() {
        makeTrade();
        loginAs("anna");
        Activity trade = openFirstTrade();
        Button button = (Button) trade.findViewById(R.id.declineTrade);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(trade.getString(R.string.Cancel), button.getText().toString());
        // The seller gets no accept button.
        assertEquals(View.GONE, trade.findViewById(R.id.acceptTrade).getVisibility());
        assertEquals("bo", ((TextView) trade.findViewById(R.id.buyerTextView)).getText().toString());
    }

    @Test
    public void refusedActionShowsServersErrorAndKeepsScreenOpen() {
        makeTrade();
        loginAs("anna");
        Activity trade = openFirstTrade();
        // Meanwhile the buyer declines it.
        loginAs("bo");
        final AtomicReference<ApiResponse<Object>> declined = new AtomicReference<ApiResponse<Object>>();
        // The decline is sent as the buyer through the API, while the owner's screen stays open on
        // the old state.
        Api.getNewApiService().declineTSH(1, callback(declined));
        waitFor(() -> declined.get() != null);
        // Logging back in makes the screen's next request use the owner's token.
        loginAs("anna");

        declineIsRefusedAsHandled(trade);
        // The trade is still declined by the buyer, so the refused cancel left it unchanged.
        assertEquals(State.Trade.REJECTED_BY_BUYER, server.getState().getTrade(1).getStatus());
    }

    /** The trade screen's decline (or cancel) button on a handled trade: the server's error, the screen open. */
    private void declineIsRefusedAsHandled(Activity trade) {
        trade.findViewById(R.id.declineTrade).performClick();
        confirm();
        waitFor(() -> latestDialogMessage().equals("This trade has already been handled."));
        // The error dialog's title is the app's Error string.
        assertEquals(trade.getString(R.string.Error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(trade.isFinishing());
    }

    @Test
    public void scrollingTheTradesListAppendsTheNextPage() {
        for (int i = 0; i < 21; i++) {
            makeTrade();
        }
        loginAs("anna");
        ListView list = myTrades(true);
        // The first page and, as the list is near its end, the second are shown; the third waits.
        waitFor(() -> list.getCount() == 20);
        // Idling and then counting again shows that no third page was fetched without a scroll.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(20, list.getCount());
        // Selecting the last row, index 19, brings the end of the list into view and asks for the
        // next page.
        list.setSelection(19);
        waitFor(() -> list.getCount() == 21);
        // Sub-order ids count up from 1 with each makeTrade. Newest first puts 21 at the top and 1
        // at the bottom.
        assertEquals(21, ((TSApiTrade) list.getItemAtPosition(0)).getSubOrderId());
        assertEquals(1, ((TSApiTrade) list.getItemAtPosition(20)).getSubOrderId());
    }

    @Test
    public void emptyIbanKeepsTheFormOpenWithItsMessage() {
        Activity form = tradeForm();
        ((Spinner) form.findViewById(R.id.depositTargetSpinner)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Spinner) form.findViewById(R.id.countrySpinner)).setSelection(3);
        // Each selection is followed by an idle, so the form's reaction is done before the next
        // step. The IBAN field is left empty.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.bankEditText)).setText("Deutsche Bank");
        ((EditText) form.findViewById(R.id.fullNameEditText)).setText("Anna Jensen");
        form.findViewById(R.id.createTradeButton2).performClick();

        // The form sets its error on the IBAN field instead of finishing.
        assertEquals("IBAN should be between 1 and 50 characters",
                String.valueOf(((EditText) form.findViewById(R.id.ibanEditText)).getError()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void createTappedWithoutTradeOptionsAsksForBuyer() {
        loginAs("anna");
        // With the server stopped the trade options never load, so the buyer spinner stays empty.
        server.stop();
        Activity form = Robolectric.buildActivity(CreateTradeActivity.class, tradeFormIntent()).setup().get();
        // The test waits for the load failure's dialog before pressing create.
        waitFor(() -> latestDialogMessage().length() > 0);
        form.findViewById(R.id.createTradeButton2).performClick();
        assertEquals(form.getString(R.string.SelectUser), latestDialogMessage());
    }

    @Test
    public void leavingTheTradeFormBeforeItsOptionsArriveIsQuiet() {
        loginAs("anna");
        // The screen is only created and started, so its options request is sent, and it is
        // stopped and destroyed before the request answers.
        ActivityController<CreateTradeActivity> c = Robolectric.buildActivity(CreateTradeActivity.class, tradeFormIntent()).create().start();
        final Spinner buyers = (Spinner) c.get().findViewById(R.id.buyerSpinner);
        c.stop().destroy();
        // The wait ends when the late answer sets the adapter on the destroyed screen's spinner.
        // The test passes if that throws nothing.
        waitFor(() -> buyers.getAdapter() != null);
    }

    @Test
    public void sellerCancellingFirstMakesBuyersDeclineShowServersError() {
        makeTrade();
        loginAs("bo");
        Activity trade = openFirstTrade();
        loginAs("anna");
        final AtomicReference<ApiResponse<Object>> cancelled = new AtomicReference<ApiResponse<Object>>();
        // The owner cancels through the API while the buyer's screen is still open.
        Api.getNewApiService().cancelTSH(1, callback(cancelled));
        waitFor(() -> cancelled.get() != null);
        loginAs("bo");

        declineIsRefusedAsHandled(trade);
    }

    @Test
    public void leavingATradeBeforeItLoadsIsQuiet() {
        makeTrade();
        TSApiTrade item = new TSApiTrade();
        item.setSubOrderId(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeActivity.class).putExtra("trade", item);
        // The whole lifecycle runs at once, so the screen's own request is answered only after the
        // screen is destroyed.
        Robolectric.buildActivity(TradeActivity.class, intent).create().start().resume().pause().stop().destroy();
        // A later answer shows that the screen's own has come too.
        final AtomicReference<ApiResponse<TSApiSubOrder>> later = new AtomicReference<ApiResponse<TSApiSubOrder>>();
        Api.getNewApiService().getTrade(1, callback(later));
        waitFor(() -> later.get() != null);
        // Runs the posted answers on the main looper, including the destroyed screen's.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void myTradesComeBackAfterRecreation() {
        makeTrade();
        // makeTrade left the owner logged in, so this screen lists the owner's trades.
        ActivityController<MyTradesActivity> c = Robolectric.buildActivity(MyTradesActivity.class).setup();
        waitFor(() -> ((ListView) c.get().findViewById(android.R.id.list)).getAdapter() != null);
        // recreate rebuilds the activity, which must show the list again.
        c.recreate();
        final ListView list = (ListView) c.get().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("bo", firstRowUser(list));
        // No toast appears, so recreation produced no error message.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedTradesListStopsItsSpinner() {
        loginAs("anna");
        // The server never issued this token, so it refuses the request as not logged in.
        AuthenticationManager.setToken("ended");
        Activity activity = Robolectric.buildActivity(MyTradesActivity.class).setup().get();
        waitFor(() -> latestDialogMessage().equals("Please log in first."));
        // The spinner is hidden after a refusal as well.
        assertEquals(View.GONE, activity.findViewById(R.id.pbHeaderProgress).getVisibility());
    }

    @Test
    public void refusedTradeShowsServersError() {
        makeTrade();
        AuthenticationManager.setToken("ended");
        TSApiTrade item = new TSApiTrade();
        item.setSubOrderId(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeActivity.class).putExtra("trade", item);
        Robolectric.buildActivity(TradeActivity.class, intent).setup();
        waitFor(() -> latestDialogMessage().equals("Please log in first."));
    }

    private Intent tradeFormIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), CreateTradeActivity.class)
                .putExtra("com.jalvifen.android.LISTING_ID", 1001L);
    }

    /** Anna's form for a trade on listing 1001, with its options loaded and bo chosen. */
    private Activity tradeForm() {
        loginAs("anna");
        Activity form = Robolectric.buildActivity(CreateTradeActivity.class, tradeFormIntent()).setup().get();
        final Spinner buyers = (Spinner) form.findViewById(R.id.buyerSpinner);
        waitFor(() -> buyers.getAdapter() != null);
        buyers.setSelection(1);
        return form;
    }

    /** Anna makes a trade on listing 1001 for bo, through the app's API. */
    private void makeTrade() {
        loginAs("anna");
        TSApiTradeCreate create = new TSApiTradeCreate();
        create.setAmount(250);
        // Receiver 1 and payer 2 are the seller and buyer ids checked in the first test.
        create.setRecieverId(1);
        create.setPayerId(2);
        create.setNote("Red wrap dress");
        create.setRecieverPaymentType(1);
        create.setShippingDays("1-3 days");
        final AtomicReference<ApiResponse<Object>> made = new AtomicReference<ApiResponse<Object>>();
        Api.getNewApiService().trade(1001L, create, callback(made));
        waitFor(() -> made.get() != null);
        // hasErrors is false, so the server accepted the trade.
        assertFalse(made.get().hasErrors());
    }

    /** The list of the open or closed tab of my trades, once loaded. */
    private ListView myTrades(boolean open) {
        // Each call builds a new screen, so the list shows the server's current state for whoever
        // is logged in.
        Activity activity = Robolectric.buildActivity(MyTradesActivity.class).setup().get();
        ActionBar bar = activity.getActionBar();
        if (!open) {
            // Tab 1 holds the closed trades.
            bar.selectTab(bar.getTabAt(1));
        }
        // Runs the tab switch before the list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        final View none = activity.findViewById(R.id.noTradesTextView);
        // Either an adapter or the visible empty text ends the wait, so the helper also returns
        // for an empty tab.
        waitFor(() -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
        return list;
    }

    private static String firstRowUser(ListView list) {
        // The first row's user name, which the tests compare with the other party's name.
        return ((TSApiTrade) list.getItemAtPosition(0)).getUserName();
    }

    /** Opens trade 1 from the open trades list. */
    private Activity openFirstTrade() {
        ListView list = myTrades(true);
        // The click starts the trade screen. Its intent is read from the list's activity, and the
        // screen is built from that intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        Activity trade = Robolectric.buildActivity(TradeActivity.class, intent).setup().get();
        final TextView seller = (TextView) trade.findViewById(R.id.sellerTextView);
        // The seller's name appears once the trade has loaded.
        waitFor(() -> seller.getText().length() > 0);
        return trade;
    }

    private static void confirm() {
        // Presses the latest dialog's positive button, then runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aNextPageOfTradesLostWithTheServerSaysSoAndTheNextScrollAsksAgain() throws Exception {
        for (int i = 0; i < 21; i++) {
            makeTrade();
        }
        loginAs("anna");
        ListView list = myTrades(true);
        waitFor(() -> list.getCount() == 20);
        int port = server.getPort();
        server.stop();
        list.setSelection(19);
        // The failed page is reported in an error dialog, not in a toast.
        waitFor(() -> "Error fetching trades".equals(latestDialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The server is restarted on the same port the app calls.
        server.start(port);
        list.setSelection(0);
        list.setSelection(19);
        waitFor(() -> list.getCount() == 21);
        // Only one dialog was shown in all, so the retry succeeded without another error.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }
}
