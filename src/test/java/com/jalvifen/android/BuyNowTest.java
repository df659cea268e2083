/*
 * Drives the buy-now flow end to end against the local backend. A buyer pays for a listing from
 * its screen or through the API, and the seller then accepts or declines the pending trade; a
 * trade the seller made is paid on the payment web page instead. Each test logs in as the seeded
 * account it needs, so switching accounts mid-test changes which side the app acts for. Results
 * are checked both on screen and in the server's State. The failing cases stop the server or
 * replace the token to get the error they need.
 */
package com.jalvifen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AuthenticationManager;
import com.jalvifen.android.view.fragment.TradeFragment;
import com.jalvifen.api.Api;
import com.jalvifen.api.dto.TSApiBuyNowAcceptRequest;
import com.jalvifen.api.dto.TSApiPayment;
import com.jalvifen.api.dto.TSApiPaymentResult;
import com.jalvifen.api.dto.TSApiTrade;
import com.jalvifen.api.dto.TSApiTradeCreate;
import com.jalvifen.model.ApiResponse;
import com.jalvifen.stub.backend.State;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buy now, the seller's accept or decline, and paying a seller-made trade on the web page (issue 11).
 */
public class BuyNowTest extends BackendTest {

    @Test
    public void buyingWithRightPasswordMakesPendingTradeSellerCanAcceptOrDecline() {
        // The wait for the buy button comes before the click, because the listing arrives from the
        // server first.
        loginAs("anna");
        Activity listing = Robolectric.buildActivity(ListingActivity.class, ListingTest.listingIntent(server, 1007)).setup().get();
        waitFor(() -> listing.findViewById(R.id.buyNowButton).getVisibility() == View.VISIBLE);
        listing.findViewById(R.id.buyNowButton).performClick();
        // The click only records the started intent, so the buy screen is built from it by hand.
        BuyNowActivity buy = Robolectric.buildActivity(BuyNowActivity.class, shadowOf(listing).getNextStartedActivity()).setup().get();
        waitFor(() -> buy.findViewById(R.id.content).getVisibility() == View.VISIBLE);

        Spinner addresses = (Spinner) buy.findViewById(R.id.deliveryAddressSpinner);
        // Position 1 is chosen; the trade assertions below show that it is the address with id 22.
        addresses.setSelection(1);
        // The first next shows the summary. The second, after the password is entered, sends the
        // payment.
        buy.findViewById(R.id.nextButton).performClick();
        assertEquals("Tiger of Sweden Shirt", text(buy, R.id.titleTextView));
        assertEquals(buy.getString(R.string.TsAccount), text(buy, R.id.paymentMethodTextView));
        assertEquals("Vesterbrogade 3 1620 Copenhagen V", text(buy, R.id.deliveryAddressTextView));
        assertEquals("35,00 DKK", text(buy, R.id.shippingPrice));
        // A fee of 10,00 is shown (only a zero fee hides the row).
        assertEquals("10,00 DKK", text(buy, R.id.tradeFeeTextView));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.tradeFeeLinearLayout).getVisibility());

        ((EditText) buy.findViewById(R.id.passwordTextView)).setText("anna123");
        buy.findViewById(R.id.nextButton).performClick();
        // The wait ends only when the completed-payment text is the latest dialog's message, so an
        // error dialog instead makes the test time out.
        waitFor(() -> buy.getString(R.string.PaymentCompleted).equals(latestDialogMessage()));
        // The new trade is the server's first, hence id 1, and it waits as pending for the seller.
        State.Trade t = server.getState().getTrade(1);
        assertEquals(State.Trade.PENDING, t.getStatus());
        assertEquals(1, t.getBuyerId());
        assertEquals(Integer.valueOf(22), t.getDeliveryAddressId());
        // The buyer's balance falls from the seeded 1500 by 300, the 35 shipping and the 10 fee,
        // leaving 1155.
        assertEquals(1500 - 300 - 35 - 10, server.getState().getUser(1).getBalance(), 0.001);
        // Dismissing the dialog must finish the buy screen, which the next wait checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(buy::isFinishing);

        // Logged in as the seller, the same trade shows both the accept and the decline buttons.
        loginAs("bo");
        Activity trade = openTrade(1).get();
        assertEquals(View.VISIBLE, trade.findViewById(R.id.acceptTrade).getVisibility());
        assertEquals(View.VISIBLE, trade.findViewById(R.id.declineTrade).getVisibility());
    }

    @Test
    public void wrongPasswordShowsServersErrorAndMakesNoTrade() {
        // This account buys listing 1014 straight from an intent, without going through the
        // listing screen.
        loginAs("bo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyNowActivity.class);
        intent.putExtra("title", "Molo Winter suit");
        intent.putExtra("listingId", 1014L);
        BuyNowActivity buy = Robolectric.buildActivity(BuyNowActivity.class, intent).setup().get();
        waitFor(() -> buy.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // The account does not cover it: only the card is offered.
        assertEquals(1, ((Spinner) buy.findViewById(R.id.payMethodSpinner)).getCount());

        buy.findViewById(R.id.nextButton).performClick();
        ((EditText) buy.findViewById(R.id.passwordTextView)).setText("bo124");
        // The password typed above is not the account's. The dialog must show the server's own
        // message, and no trade may be stored.
        buy.findViewById(R.id.nextButton).performClick();
        waitFor(() -> "Wrong password.".equals(latestDialogMessage()));
        assertTrue(server.getState().getTrades().isEmpty());
        // The error leaves the buy screen open.
        assertFalse(buy.isFinishing());
    }

    @Test
    public void sellerDecliningWithShortReasonSendsNothingAndAcceptingCompletes() {
        // Starts from a pending trade made through the API rather than through the screens.
        buyByApi();
        loginAs("bo");
        ActivityController<TradeActivity> tradeController = openTrade(1);
        Activity trade = tradeController.get();

        trade.findViewById(R.id.declineTrade).performClick();
        Activity decline = Robolectric.buildActivity(BuyNowDeclineTradeActivity.class, shadowOf(trade).getNextStartedActivity()).setup().get();
        EditText reason = (EditText) decline.findViewById(R.id.reasonEditText);
        // "Sold out" has eight characters, which is too short. The field shows the app's length
        // error, no dialog or request follows, and the trade stays pending.
        reason.setText("Sold out");
        decline.findViewById(R.id.buyNowDeclineTradeButton).performClick();
        assertEquals(decline.getString(R.string.ReasonNumCharacters), reason.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(State.Trade.PENDING, server.getState().getTrade(1).getStatus());

        trade.findViewById(R.id.acceptTrade).performClick();
        Activity accept = Robolectric.buildActivity(BuyNowAcceptTradeActivity.class, shadowOf(trade).getNextStartedActivity()).setup().get();
        Spinner shipping = (Spinner) accept.findViewById(R.id.shippingSpinner);
        // All seven entries must have loaded before one is chosen; position 1 ends up as "4-7
        // days" on the trade.
        waitFor(() -> shipping.getCount() == 7);
        shipping.setSelection(1);
        ((Switch) accept.findViewById(R.id.closeListingToggleButton)).setChecked(true);
        // The switch turned on above makes accepting also close listing 1007, as asserted below.
        accept.findViewById(R.id.buyNowAcceptTradeButton).performClick();
        waitFor(accept::isFinishing);
        State.Trade t = server.getState().getTrade(1);
        assertEquals(State.Trade.COMPLETED, t.getStatus());
        assertEquals("4-7 days", t.getShippingDays());
        assertFalse(server.getState().getListing(1007).isOpen());
        assertEquals(accept.getString(R.string.BuyNowTradeAccepted), ShadowToast.getTextOfLatestToast());

        // Back on the trade, nothing is left to do.
        tradeController.pause().resume();
        // The pause and resume above reload the trade, so the buttons are checked only after
        // waiting for that.
        waitFor(() -> trade.findViewById(R.id.acceptTrade).getVisibility() == View.GONE);
        assertEquals(View.GONE, trade.findViewById(R.id.declineTrade).getVisibility());
    }

    @Test
    public void buyersPayButtonOpensAddressSelectorAndPayingOnThePageClosesPaymentScreens() throws Exception {
        // Bo bills anna, who replied to his listing 1007.
        loginAs("bo");
        // The trade made here is the server's first, so it has id 1 when it is opened below.
        TSApiTradeCreate create = new TSApiTradeCreate();
        create.setAmount(280);
        create.setRecieverId(2);
        create.setPayerId(1);
        create.setNote("Shirt");
        create.setRecieverPaymentType(1);
        create.setShippingDays("1-3 days");
        final AtomicReference<ApiResponse<Object>> made = new AtomicReference<ApiResponse<Object>>();
        Api.getNewApiService().trade(1007L, create, callback(made));
        waitFor(() -> made.get() != null);

        loginAs("anna");
        ActivityController<TradeActivity> tradeController = openTrade(1);
        // Re-created (the phone turned), the screen shows the same trade.
        tradeController.recreate();
        Activity trade = tradeController.get();
        // The seller's name appearing marks the recreated screen as loaded with the trade.
        waitFor(() -> "bo".equals(text(trade, R.id.sellerTextView)));
        Button pay = (Button) trade.findViewById(R.id.acceptTrade);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // For a trade the seller made, the buyer sees the accept button labelled as pay.
        assertEquals(trade.getString(R.string.BuyNowPay), pay.getText().toString());
        assertEquals(View.VISIBLE, trade.findViewById(R.id.declineTrade).getVisibility());
        pay.performClick();
        Intent intent = shadowOf(trade).getNextStartedActivity();
        assertEquals(AddressSelectorActivity.class.getName(), intent.getComponent().getClassName());
        // The selector gets the trade id and the payment page address as extras.
        assertEquals(1, intent.getIntExtra("SUBORDERID", 0));
        String page = Api.getEndpoint() + "/payment/trade";
        assertEquals(page, intent.getStringExtra("URL"));
        Activity selector = Robolectric.buildActivity(AddressSelectorActivity.class, intent).setup().get();
        Spinner addresses = (Spinner) selector.findViewById(R.id.deliveryAddressSpinner);
        // Two entries are awaited before position 1 is chosen; it becomes address 22 in the page
        // URL below.
        waitFor(() -> addresses.getCount() == 2);
        addresses.setSelection(1);
        selector.findViewById(R.id.nextButton).performClick();

        Intent web = shadowOf(selector).getNextStartedActivity();
        // The page address carries the session token, the trade id, a version of 1 and the chosen
        // address id as query parameters.
        String url = page + "?token=" + AuthenticationManager.getToken() + "&subOrderId=1&version=1&selectedBuyerAddressId=22";
        assertEquals(url, web.getStringExtra("URL"));
        Activity payment = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The web view is the first child of the container.
        WebView view = (WebView) ((ViewGroup) payment.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // The page as the web view would get it, then its confirm form posted.
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        // Reads the whole page as one token, because \A matches only at the start of the input.
        String html = new Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("Vesterbrogade 3") && html.contains("id=\"confirm\""));
        HttpURLConnection post = (HttpURLConnection) new URL(page + "/confirm").openConnection();
        // Redirects are not followed, so the 303 and its Location header can be read.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("token=" + AuthenticationManager.getToken() + "&subOrderId=1&selectedBuyerAddressId=22").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(303, post.getResponseCode());
        State.Trade t = server.getState().getTrade(1);
        assertEquals(State.Trade.COMPLETED, t.getStatus());
        assertEquals(Integer.valueOf(22), t.getDeliveryAddressId());

        // Handing the redirect target to the web view client must close both the payment page and
        // the address selector.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, post.getHeaderField("Location"));
        assertTrue(selector.isFinishing());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void failedStartAlertsAndClosesTheScreen() {
        loginAs("anna");
        // With the server stopped, the buy screen's first load fails.
        server.stop();
        BuyNowActivity buy = Robolectric.buildActivity(BuyNowActivity.class, buyIntent(1007L)).setup().get();
        // The generic error alert appears, and its positive button then finishes the screen.
        waitFor(() -> buy.getString(R.string.AnErrorOccurred).equals(latestDialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(buy::isFinishing);
    }

    @Test
    public void buyerWithoutAddressIsAskedForOneByTheServer() {
        loginAs("genbrug");
        // Clearing the buyer's addresses in the server state makes the payment fail with the
        // server's address message, and no trade is stored.
        server.getState().findUserByName("genbrug").getAddresses().clear();
        BuyNowActivity buy = Robolectric.buildActivity(BuyNowActivity.class, buyIntent(1007L)).setup().get();
        waitFor(() -> buy.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        buy.findViewById(R.id.nextButton).performClick();
        ((EditText) buy.findViewById(R.id.passwordTextView)).setText("genbrug123");
        buy.findViewById(R.id.nextButton).performClick();
        waitFor(() -> "Please choose a delivery address.".equals(latestDialogMessage()));
        assertTrue(server.getState().getTrades().isEmpty());
    }

    @Test
    public void firstOfTwoSameNamedCardsIsTheOneShown() {
        loginAs("carla");
        BuyNowActivity buy = Robolectric.buildActivity(BuyNowActivity.class, buyIntent(1007L)).setup().get();
        waitFor(() -> buy.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        buy.findViewById(R.id.nextButton).performClick();
        // With a card as the payment method, the summary shows the card by name and its own fee
        // row at 2,50 DKK.
        assertEquals("Visa ****1111", text(buy, R.id.paymentMethodTextView));
        assertEquals("2,50 DKK", text(buy, R.id.cardFeeTextView));
    }

    @Test
    public void acceptTappedWithoutShippingOptionsSendsNothing() {
        loginAs("bo");
        // Stopping the server makes the shipping options fail to load, so the accept button has
        // nothing to send and the screen stays open.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyNowAcceptTradeActivity.class)
                .putExtra(TradeFragment.TRADE_FRAGMENT_SUBORDER_ID_TO_ACCEPT, 1);
        Activity accept = Robolectric.buildActivity(BuyNowAcceptTradeActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        accept.findViewById(R.id.buyNowAcceptTradeButton).performClick();
        assertFalse(accept.isFinishing());
    }

    @Test
    public void leavingTheAcceptScreenBeforeItsShippingOptionsFailCrashesNothing() {
        loginAs("bo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyNowAcceptTradeActivity.class)
                .putExtra(TradeFragment.TRADE_FRAGMENT_SUBORDER_ID_TO_ACCEPT, 1);
        // The server, its state held, goes down with the request in it once the screen is gone.
        synchronized (server.getState()) {
            Robolectric.buildActivity(BuyNowAcceptTradeActivity.class, intent).setup().pause().stop().destroy();
            server.stop();
        }
        // The test passes when the late failure's alert appears without an exception from the
        // destroyed screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void buyersCancelAfterSellerAcceptedShowsServersError() {
        // The buyer makes a pending trade and opens it. The seller then accepts through the API,
        // so the buyer's screen still offers cancel on a trade that is already handled.
        buyByApi();
        Activity trade = openTrade(1).get();
        loginAs("bo");
        TSApiBuyNowAcceptRequest request = new TSApiBuyNowAcceptRequest();
        request.setSubOrderId(1);
        request.setShippingDays("1-3 days");
        final AtomicReference<ApiResponse<Object>> accepted = new AtomicReference<ApiResponse<Object>>();
        Api.getNewApiService().acceptBuyNow(request, callback(accepted));
        waitFor(() -> accepted.get() != null);
        loginAs("anna");

        // The decline button asks for confirmation first; its positive button sends the cancel.
        trade.findViewById(R.id.declineTrade).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "This trade has already been handled.".equals(latestDialogMessage()));
        // The server's message appears under the app's error title, and the trade screen stays
        // open.
        assertEquals(trade.getString(R.string.Error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(trade.isFinishing());
    }

    @Test
    public void addressSelectorNextWithoutAddressesOpensNoPage() {
        loginAs("anna");
        // The stopped server makes the address load fail, which is shown as a toast.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressSelectorActivity.class)
                .putExtra("SUBORDERID", 1).putExtra("URL", Api.getEndpoint() + "/payment/trade");
        Activity selector = Robolectric.buildActivity(AddressSelectorActivity.class, intent).setup().get();
        waitFor(() -> "Could not get addresses".equals(ShadowToast.getTextOfLatestToast()));
        selector.findViewById(R.id.nextButton).performClick();
        // Without addresses, next starts no activity.
        assertNull(shadowOf(selector).getNextStartedActivity());
    }

    @Test
    public void addressSelectorShowsServersRefusal() {
        loginAs("anna");
        // The server refuses an unknown token, and its message is shown as a toast.
        AuthenticationManager.setToken("ended");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressSelectorActivity.class)
                .putExtra("SUBORDERID", 1).putExtra("URL", Api.getEndpoint() + "/payment/trade");
        Robolectric.buildActivity(AddressSelectorActivity.class, intent).setup();
        waitFor(() -> "Please log in first.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Every buy intent carries the same title, whatever the listing id.
     */
    private static Intent buyIntent(long listingId) {
        return new Intent(RuntimeEnvironment.getApplication(), BuyNowActivity.class)
                .putExtra("title", "Tiger of Sweden Shirt").putExtra("listingId", listingId);
    }

    /** Anna buys bo's listing 1007 now, paying by account, through the app's API. */
    private void buyByApi() {
        loginAs("anna");
        // Pays 300 DKK, delivered to address 21, with the buyer's password. A reply with errors
        // fails the test.
        TSApiPayment payment = new TSApiPayment();
        payment.setAmount(300);
        payment.setCurrency("DKK");
        payment.setDeliveryAddressId(21);
        payment.setPassword("anna123");
        final AtomicReference<ApiResponse<TSApiPaymentResult>> paid = new AtomicReference<ApiResponse<TSApiPaymentResult>>();
        Api.getNewApiService().pay(1007L, payment, callback(paid));
        waitFor(() -> paid.get() != null);
        assertFalse(paid.get().hasErrors());
    }

    /** The trade screen as my trades opens it, once loaded. */
    private ActivityController<TradeActivity> openTrade(int subOrderId) {
        // Only the trade id and note are set, and the screen loads the rest from the server. The
        // seller name being filled marks it as loaded.
        TSApiTrade item = new TSApiTrade();
        item.setSubOrderId(subOrderId);
        item.setNote("Tiger of Sweden Shirt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeActivity.class).putExtra("trade", item);
        ActivityController<TradeActivity> controller = Robolectric.buildActivity(TradeActivity.class, intent).setup();
        waitFor(() -> text(controller.get(), R.id.sellerTextView).length() > 0);
        return controller;
    }

    @Test
    public void aLinkOnThePaymentPageThatNoInstalledAppOpensKeepsThePageOpen() {
        Intent web = new Intent().putExtra("URL", Api.getEndpoint() + "/payment/trade").putExtra("TITLE", "Pay");
        Activity payment = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = (WebView) ((ViewGroup) payment.findViewById(R.id.webview)).getChildAt(0);
        // As on a phone: starting an activity that no app has fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client returns true and handles the link itself, and the failed start leaves the
        // page open.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.bank.example/terms"));
        assertFalse(payment.isFinishing());
    }
}
