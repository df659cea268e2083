/*
 * Part of the backend replacement (stubs/): a small in-memory stand-in for the app's backend,
 * which can't be had. It is not the real backend.
 */
package com.jalvifen.stub.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Trades: buy-now (payStart, pay, accept, decline, cancel), trades a seller makes for a replier
 * (tradeStart, trade, decline, cancel), the trades list, one trade, shipping options, addresses,
 * and the web page where the buyer pays a seller-made trade.
 *
 * States: a buy-now is Pending after pay, then Completed (seller accepts), RejectedBySeller
 * (seller declines) or CancelledByBuyer; a seller-made trade is Open, then Completed (paid on the
 * page), RejectedByBuyer or CancelledBySeller. Open and Pending are "open"; the rest "closed".
 */
public class TradeRoutes implements Routes {

    static final int TRADES_PAGE_SIZE = 10;
    /** The share of a fee that is VAT (25 % of the net fee, included in the fee). */
    static final double VAT_SHARE = 0.2;
    static final String PAYMENT_PAGE = "/payment/trade";
    static final String PAYMENT_COMPLETED = "jalvifen://paymentcompleted";

    @Override
    public void register(BackendServer server) {
        server.route("GET", "/api/v2/listings/{listingId}/pay", this::payStart);
        server.route("POST", "/api/v2/listings/{listingId}/pay", this::pay);
        server.route("GET", "/api/v2/listings/{listingId}/trade", this::tradeStart);
        server.route("POST", "/api/v2/listings/{listingId}/trade", this::trade);
        server.route("GET", "/api/v2/users/{userId}/trades", this::trades);
        server.route("GET", "/api/v2/trades/{subOrderId}", this::getTrade);
        server.route("POST", "/api/v2/trades/{subOrderId}/declinetsh", this::declineTSH);
        server.route("POST", "/api/v2/trades/{subOrderId}/canceltsh", this::cancelTSH);
        server.route("POST", "/api/v2/trades/{subOrderId}/cancelbuynow", this::cancelBuyNow);
        server.route("POST", "/api/v2/buynow/accept", this::acceptBuyNow);
        server.route("POST", "/api/v2/buynow/decline", this::declineBuyNow);
        server.route("GET", "/api/v2/shippingoptions", this::shippingOptions);
        server.route("GET", "/api/v2/me/addresses", this::addresses);
        server.route("GET", PAYMENT_PAGE, this::paymentPage);
        server.route("POST", PAYMENT_PAGE + "/confirm", this::paymentConfirm);
    }

    // ---- buy-now ----

    /**
     * Why the caller can't buy the listing now, or null.
     */
    private static String cannotBuy(State.User u, State.Listing l) {
        if (u == null) {
            return "Please log in first.";
        }
        if (l == null || !l.open) {
            return "The listing is no longer available.";
        }
        if (l.userId == u.id) {
            return "You can't buy your own listing.";
        }
        if (!l.buyNow) {
            return "The listing can't be bought now.";
        }
        return null;
    }

    /** The shipping the buyer pays: all when paid by buyer ("1"), half when shared ("2"). */
    static double buyerShipping(State.Listing l) {
        if ("1".equals(l.shippingPayment)) {
            return l.shippingPrice;
        }
        return "2".equals(l.shippingPayment) ? l.shippingPrice / 2 : 0;
    }

    /**
     * The price, the caller's cards and addresses, whether the account covers it, the fees.
     */
    Reply payStart(Call c) {
        State s = c.state();
        State.User u = c.caller();
        State.Listing l = s.getListing(c.intParam("listingId", 0));
        String refusal = cannotBuy(u, l);
        if (refusal != null) {
            return Reply.json(Json.refused(refusal));
        }
        double shipping = buyerShipping(l);
        ObjectNode r = Json.obj();
        r.put("PayableWithAccount", u.balance >= l.price + shipping + s.accountTradeFee);
        ArrayNode cards = r.putArray("Cards");
        for (State.Card card : u.cards) {
            cards.addObject().put("CardId", card.id).put("CardName", card.name)
                    .put("TradeFee", Json.money(card.tradeFee, s.currency)).put("CardFee", Json.money(card.cardFee, s.currency));
        }
        r.set("Addresses", addressList(u));
        r.putObject("Price").put("Amount", l.price).put("Currency", s.currency);
        r.put("AccountTradeFee", Json.money(s.accountTradeFee, s.currency));
        r.put("ShippingPrice", Json.money(shipping, s.currency));
        r.put("TermsVersion", s.termsVersion);
        r.put("TermsContent", s.terms);
        return Reply.json(Json.ok(r));
    }

    /**
     * Checks password, amount, way to pay and address, then stores a pending buy-now; paying by
     * account debits it at once.
     */
    Reply pay(Call c) {
        State s = c.state();
        State.User u = c.caller();
        State.Listing l = s.getListing(c.intParam("listingId", 0));
        String refusal = cannotBuy(u, l);
        if (refusal != null) {
            return Reply.json(Json.refused(refusal));
        }
        JsonNode b = c.json();
        if (!u.password.equals(Json.text(b, "Password"))) {
            return Reply.json(Json.refused("Wrong password."));
        }
        if (Json.number(b, "Amount", -1) != l.price || !s.currency.equals(Json.text(b, "Currency"))) {
            return Reply.json(Json.refused("The price has changed."));
        }
        State.Address address = u.address(Json.integer(b, "DeliveryAddressId", 0));
        if (address == null) {
            return Reply.json(Json.refused("Please choose a delivery address."));
        }
        int method = Json.integer(b, "PaymentMethod", -1);
        double fee;
        State.Card card = null;
        if (method == 1) {
            card = u.card(Json.integer(b, "CardId", 0));
            if (card == null) {
                return Reply.json(Json.refused("Please choose a way to pay."));
            }
            fee = card.tradeFee + card.cardFee;
        } else if (method == 0) {
            fee = s.accountTradeFee;
        } else {
            return Reply.json(Json.refused("Please choose a way to pay."));
        }
        State.Trade t = new State.Trade();
        t.kind = State.Trade.BUYNOW;
        t.listingId = l.id;
        t.buyerId = u.id;
        t.sellerId = l.userId;
        t.note = l.brand + " " + l.itemType;
        t.amount = l.price;
        t.shipping = buyerShipping(l);
        t.fee = fee;
        t.vat = fee * VAT_SHARE;
        t.currency = s.currency;
        t.paymentMethod = method;
        t.cardId = card == null ? 0 : card.id;
        t.deliveryAddressId = address.id;
        t.deliveryAddress = address.oneLine();
        if (method == 0 && u.balance < t.total()) {
            return Reply.json(Json.refused("Your balance doesn't cover the amount."));
        }
        if (method == 0) {
            u.balance -= t.total();
        }
        t.status = State.Trade.PENDING;
        t.created = System.currentTimeMillis();
        s.addTrade(t);
        ObjectNode r = Json.obj();
        r.put("SubOrderId", t.id);
        return Reply.json(Json.ok(r));
    }

    /**
     * The seller of a pending buy-now completes it, with the shipping time; closes the listing
     * when asked.
     */
    Reply acceptBuyNow(Call c) {
        JsonNode b = c.json();
        State.Trade t = c.state().getTrade(Json.integer(b, "SubOrderId", 0));
        String refusal = check(c.caller(), t, State.Trade.BUYNOW, State.Trade.PENDING, false, "Only the seller can accept or decline this trade.");
        if (refusal != null) {
            return Reply.json(Json.refused(refusal));
        }
        String days = Json.text(b, "ShippingDays");
        if (!c.state().shippingOptions.contains(days)) {
            return Reply.json(Json.refused("Please choose a shipping time."));
        }
        t.shippingDays = days;
        complete(c.state(), t, Json.bool(b, "CloseListing"));
        return Reply.json(Json.ok(null));
    }

    /**
     * The seller of a pending buy-now rejects it with a reason of 10 to 1000 characters; the
     * buyer gets the money back.
     */
    Reply declineBuyNow(Call c) {
        JsonNode b = c.json();
        State.Trade t = c.state().getTrade(Json.integer(b, "subOrderId", 0));
        String refusal = check(c.caller(), t, State.Trade.BUYNOW, State.Trade.PENDING, false, "Only the seller can accept or decline this trade.");
        if (refusal != null) {
            return Reply.json(Json.refused(refusal));
        }
        String reason = Json.text(b, "reason") == null ? "" : Json.text(b, "reason").trim();
        if (reason.length() < 10 || reason.length() > 1000) {
            return Reply.json(Json.refused("The reason must be 10 to 1000 characters long."));
        }
        t.declineReason = reason;
        close(c.state(), t, State.Trade.REJECTED_BY_SELLER);
        return Reply.json(Json.ok(null));
    }

    /**
     * The buyer of a pending buy-now cancels it and gets the money back.
     */
    Reply cancelBuyNow(Call c) {
        State.Trade t = c.state().getTrade(c.intParam("subOrderId", 0));
        String refusal = check(c.caller(), t, State.Trade.BUYNOW, State.Trade.PENDING, true, "Only the buyer can cancel this trade.");
        if (refusal != null) {
            return Reply.json(Json.refused(refusal));
        }
        close(c.state(), t, State.Trade.CANCELLED_BY_BUYER);
        return Reply.json(Json.ok(null));
    }

    // ---- trades a seller makes ----

    /** The users who replied to the listing, other than its owner, in reply order. */
    private static List<State.User> repliers(State s, State.Listing l) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        List<State.ListingReply> replies = s.getReplies(l.id);
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).userId != l.userId) {
                ids.add(replies.get(i).userId);
            }
        }
        List<State.User> out = new ArrayList<State.User>();
        for (Integer id : ids) {
            if (s.getUser(id) != null) {
                out.add(s.getUser(id));
            }
        }
        return out;
    }

    private static String cannotTrade(State.User u, State.Listing l) {
        if (u == null) {
            return "Please log in first.";
        }
        if (l == null || !l.open) {
            return "The listing is no longer available.";
        }
        return l.userId == u.id ? null : "Only the listing's owner can make a trade for it.";
    }

    /**
     * For the owner: the listing's description and price, the shipping options, the repliers
     * and the payout countries.
     */
    Reply tradeStart(Call c) {
        State s = c.state();
        State.Listing l = s.getListing(c.intParam("listingId", 0));
        String refusal = cannotTrade(c.caller(), l);
        if (refusal != null) {
            return Reply.json(Json.refused(refusal));
        }
        ObjectNode r = Json.obj();
        r.put("description", l.description);
        r.put("price", l.price);
        r.put("shippingPrice", l.shippingPrice);
        ArrayNode users = r.putArray("users");
        for (State.User u : repliers(s, l)) {
            users.addObject().put("UserId", u.id).put("UserName", u.userName);
        }
        r.putArray("variants");
        r.set("ShippingOptions", shippingOptionList(s));
        r.set("WithdrawalCountries", AccountRoutes.countries(s));
        return Reply.json(Json.ok(r));
    }

    /**
     * Stores an open trade of the owner for a replier, after checking amount, note and payout.
     */
    Reply trade(Call c) {
        State s = c.state();
        State.User u = c.caller();
        State.Listing l = s.getListing(c.intParam("listingId", 0));
        String refusal = cannotTrade(u, l);
        if (refusal != null) {
            return Reply.json(Json.refused(refusal));
        }
        JsonNode b = c.json();
        List<String> errors = new ArrayList<String>();
        if (Json.integer(b, "RecieverId", 0) != u.id) {
            errors.add("Only the listing's owner can make a trade for it.");
        }
        State.User buyer = s.getUser(Json.integer(b, "PayerId", 0));
        if (buyer == null || !repliers(s, l).contains(buyer)) {
            errors.add("Please choose a buyer.");
        }
        double amount = Json.number(b, "Amount", 0);
        if (amount <= 0 || amount > 99999) {
            errors.add("The amount must be above 0 and below 100,000.");
        }
        String note = Json.text(b, "Note") == null ? "" : Json.text(b, "Note").trim();
        if (note.isEmpty() || note.length() > 2000) {
            errors.add("Please write a note of up to 2000 characters.");
        }
        int payout = Json.integer(b, "RecieverPaymentType", 0);
        if (payout != 1 && !bankComplete(s, b)) {
            errors.add("Please fill in your bank account.");
        }
        if (!errors.isEmpty()) {
            return Reply.json(Json.refused(errors.toArray(new String[errors.size()])));
        }
        State.Trade t = new State.Trade();
        t.kind = State.Trade.TSH;
        t.listingId = l.id;
        t.buyerId = buyer.id;
        t.sellerId = u.id;
        t.note = note;
        t.amount = amount;
        t.shipping = Math.max(0, Json.number(b, "ShippingAmount", 0));
        t.fee = s.accountTradeFee;
        t.vat = t.fee * VAT_SHARE;
        t.currency = s.currency;
        t.shippingDays = Json.text(b, "ShippingDays");
        t.closeAfterSale = Json.bool(b, "CloseAfterSale");
        t.payoutType = payout;
        if (payout != 1) {
            t.bank = Json.text(b, "Bank");
            t.regNr = Json.text(b, "RegNr");
            t.accountNr = Json.text(b, "AccountNr");
            t.iban = Json.text(b, "IBAN");
            t.nameOnCard = Json.text(b, "NameOnCard");
            t.payoutCountryId = Json.integer(b, "CountryId", 0);
        }
        t.status = State.Trade.OPEN;
        t.created = System.currentTimeMillis();
        s.addTrade(t);
        return Reply.json(Json.ok(null));
    }

    /**
     * Bank payout: bank and name, a known country and that country's fields (DK, SE: reg. and
     * account no.; NO: account no.; DE, FI: IBAN).
     */
    private static boolean bankComplete(State s, JsonNode b) {
        State.Country country = null;
        for (State.Country k : s.countries) {
            if (k.id == Json.integer(b, "CountryId", 0)) {
                country = k;
            }
        }
        if (country == null || Json.blank(Json.text(b, "Bank")) || Json.blank(Json.text(b, "NameOnCard"))) {
            return false;
        }
        if (country.code.equals("DK") || country.code.equals("SE")) {
            return !Json.blank(Json.text(b, "RegNr")) && !Json.blank(Json.text(b, "AccountNr"));
        }
        if (country.code.equals("NO")) {
            return !Json.blank(Json.text(b, "AccountNr"));
        }
        return !Json.blank(Json.text(b, "IBAN"));
    }

    /**
     * The buyer of an open seller-made trade declines it.
     */
    Reply declineTSH(Call c) {
        State.Trade t = c.state().getTrade(c.intParam("subOrderId", 0));
        if (t != null && State.Trade.REJECTED_BY_BUYER.equals(t.status) && c.caller() != null && t.buyerId == c.caller().id) {
            return Reply.json(Json.refused("You have already declined this trade."));
        }
        String refusal = check(c.caller(), t, State.Trade.TSH, State.Trade.OPEN, true, "Only the buyer can decline this trade.");
        if (refusal != null) {
            return Reply.json(Json.refused(refusal));
        }
        close(c.state(), t, State.Trade.REJECTED_BY_BUYER);
        return Reply.json(Json.ok(null));
    }

    /**
     * The seller of an open seller-made trade cancels it.
     */
    Reply cancelTSH(Call c) {
        State.Trade t = c.state().getTrade(c.intParam("subOrderId", 0));
        String refusal = check(c.caller(), t, State.Trade.TSH, State.Trade.OPEN, false, "Only the seller can cancel this trade.");
        if (refusal != null) {
            return Reply.json(Json.refused(refusal));
        }
        close(c.state(), t, State.Trade.CANCELLED_BY_SELLER);
        return Reply.json(Json.ok(null));
    }

    // ---- lists and details ----

    /**
     * Page n (from 1) of the caller's open (open, pending) or closed trades, newest first, with
     * the caller's balance.
     */
    Reply trades(Call c) {
        State s = c.state();
        State.User u = c.caller();
        if (u == null) {
            return Reply.json(Json.refused("Please log in first."));
        }
        if (c.intParam("userId", 0) != u.id) {
            return Reply.json(Json.refused("You can only see your own trades."));
        }
        boolean open = c.boolParam("open");
        List<State.Trade> mine = new ArrayList<State.Trade>();
        for (State.Trade t : s.getTradesOf(u.id)) {
            if (t.isOpen() == open) {
                mine.add(t);
            }
        }
        int page = Math.max(1, c.intParam("page", 1));
        ObjectNode r = Json.obj();
        r.put("JalvifenAccountBalance", Json.money(u.balance, s.currency));
        ArrayNode items = r.putArray("Items");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = (page - 1) * TRADES_PAGE_SIZE; i < mine.size() && i < page * TRADES_PAGE_SIZE; i++) {
            State.Trade t = mine.get(i);
            State.User other = s.getUser(t.buyerId == u.id ? t.sellerId : t.buyerId);
            items.addObject().put("SubOrderId", t.id).put("Note", t.note).put("UserName", other.userName)
                    .put("LogDate", format.format(new Date(t.created))).put("Amount", Json.money(t.total(), t.currency))
                    .put("StatusMessage", statusText(t.status));
        }
        return Reply.json(Json.ok(r));
    }

    /**
     * One trade for its buyer or seller: amounts as text, lines, and the caller's actions.
     */
    Reply getTrade(Call c) {
        State s = c.state();
        State.User u = c.caller();
        State.Trade t = s.getTrade(c.intParam("subOrderId", 0));
        if (u == null) {
            return Reply.json(Json.refused("Please log in first."));
        }
        if (t == null || (t.buyerId != u.id && t.sellerId != u.id)) {
            return Reply.json(Json.refused("That trade doesn't exist."));
        }
        State.Listing l = s.getListing(t.listingId);
        ObjectNode r = Json.obj();
        r.put("Id", (long) t.id);
        r.put("Note", t.note);
        r.put("DeliveryAddress", t.deliveryAddress);
        r.put("BuyerUsername", s.getUser(t.buyerId).userName);
        r.put("SellerUsername", s.getUser(t.sellerId).userName);
        r.put("SubTotal", Json.money(t.amount, t.currency));
        r.put("ShippingAmount", Json.money(t.shipping, t.currency));
        r.put("ShippingDays", t.shippingDays);
        r.put("TradeFee", Json.money(t.fee, t.currency));
        r.put("Vat", t.vat > 0 ? Json.money(t.vat, t.currency) : null);
        r.put("TotalAmount", Json.money(t.total(), t.currency));
        boolean refunded = State.Trade.REJECTED_BY_SELLER.equals(t.status) || State.Trade.CANCELLED_BY_BUYER.equals(t.status);
        r.put("ShippingAmountReturned", refunded && t.shipping > 0 ? Json.money(t.shipping, t.currency) : null);
        r.put("PaymentCompletedDate", t.completed == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t.completed)));
        r.put("BottomMessage", bottomMessage(t));
        ArrayNode lines = r.putArray("Lines");
        lines.addObject().put("Description", l.brand + " " + l.itemType).put("Quantity", 1).put("Amount", Json.money(t.amount, t.currency));
        if (t.shipping > 0) {
            lines.addObject().put("Description", "Shipping").put("Quantity", 1).put("Amount", Json.money(t.shipping, t.currency));
        }
        // No actions go as null: only then does TradeFragment hide an accept button it showed before.
        Map<String, String> allowed = actions(t, u, c.baseUrl());
        if (allowed.isEmpty()) {
            r.putNull("Actions");
        } else {
            ObjectNode actions = r.putObject("Actions");
            for (Map.Entry<String, String> a : allowed.entrySet()) {
                actions.put(a.getKey(), a.getValue());
            }
        }
        return Reply.json(Json.ok(r));
    }

    /**
     * What the user may do with the trade now, as TradeFragment's action keys; paying goes to
     * the payment page on the base address the request reached.
     */
    static Map<String, String> actions(State.Trade t, State.User u, String baseUrl) {
        Map<String, String> a = new LinkedHashMap<String, String>();
        boolean seller = t.sellerId == u.id;
        if (State.Trade.BUYNOW.equals(t.kind) && State.Trade.PENDING.equals(t.status)) {
            if (seller) {
                a.put("AcceptBuyNow", "Accept");
                a.put("DeclineBuyNow", "Decline");
            } else {
                a.put("CancelBuyNow", "Cancel");
            }
        } else if (State.Trade.TSH.equals(t.kind) && State.Trade.OPEN.equals(t.status)) {
            if (seller) {
                a.put("CancelTSH", "Cancel");
            } else {
                a.put("PayTSH", baseUrl + PAYMENT_PAGE);
                a.put("DeclineTSH", "Decline");
            }
        }
        return a;
    }

    Reply shippingOptions(Call c) {
        return Reply.json(Json.ok(shippingOptionList(c.state())));
    }

    static ArrayNode shippingOptionList(State s) {
        ArrayNode a = Json.arr();
        for (String o : s.shippingOptions) {
            a.add(o);
        }
        return a;
    }

    Reply addresses(Call c) {
        if (c.caller() == null) {
            return Reply.json(Json.refused("Please log in first."));
        }
        return Reply.json(Json.ok(addressList(c.caller())));
    }

    // ---- the payment page ----

    /**
     * The page for paying a seller-made trade: the trade, and for its buyer a confirm button.
     * The web view sends the token as a parameter.
     */
    Reply paymentPage(Call c) {
        State s = c.state();
        State.User u = s.userForToken(c.param("token"));
        State.Trade t = s.getTrade(c.intParam("subOrderId", 0));
        State.Address address = u == null ? null : u.address(c.intParam("selectedBuyerAddressId", 0));
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>");
        if (u == null) {
            h.append("<p id=\"message\">Please log in again.</p>");
        } else if (t == null || (t.buyerId != u.id && t.sellerId != u.id)) {
            h.append("<p id=\"message\">Trade not found.</p>");
        } else {
            h.append("<h1>Trade ").append(t.id).append("</h1>");
            h.append("<p id=\"note\">").append(esc(t.note)).append("</p>");
            h.append("<p>Seller: ").append(esc(s.getUser(t.sellerId).userName)).append("</p>");
            h.append("<p>Amount: ").append(esc(Json.money(t.amount, t.currency))).append("<br>Shipping: ")
                    .append(esc(Json.money(t.shipping, t.currency))).append("<br>Fee: ").append(esc(Json.money(t.fee, t.currency)))
                    .append("<br>Total: <span id=\"total\">").append(esc(Json.money(t.total(), t.currency))).append("</span></p>");
            h.append("<p>Status: <span id=\"status\">").append(statusText(t.status)).append("</span></p>");
            String refusal = cannotPay(u, t, address);
            if (refusal == null) {
                h.append("<p>Deliver to: ").append(esc(address.oneLine())).append("</p>");
                h.append("<form id=\"payment\" method=\"post\" action=\"").append(PAYMENT_PAGE).append("/confirm\">");
                h.append("<input type=\"hidden\" name=\"token\" value=\"").append(esc(c.param("token"))).append("\">");
                h.append("<input type=\"hidden\" name=\"subOrderId\" value=\"").append(t.id).append("\">");
                h.append("<input type=\"hidden\" name=\"selectedBuyerAddressId\" value=\"").append(address.id).append("\">");
                h.append("<button id=\"confirm\" type=\"submit\">Confirm payment</button></form>");
            } else {
                h.append("<p id=\"message\">").append(refusal).append("</p>");
            }
        }
        return Reply.html(h.append("</body></html>").toString());
    }

    /**
     * Confirming pays the trade: completed, delivered to the chosen address; then the browser
     * goes to jalvifen://paymentcompleted.
     */
    Reply paymentConfirm(Call c) {
        State s = c.state();
        State.User u = s.userForToken(c.param("token"));
        State.Trade t = s.getTrade(c.intParam("subOrderId", 0));
        State.Address address = u == null ? null : u.address(c.intParam("selectedBuyerAddressId", 0));
        String refusal = cannotPay(u, t, address);
        if (refusal != null) {
            return Reply.status(403, refusal);
        }
        t.deliveryAddressId = address.id;
        t.deliveryAddress = address.oneLine();
        complete(s, t, t.closeAfterSale);
        return Reply.redirect(PAYMENT_COMPLETED);
    }

    private static String cannotPay(State.User u, State.Trade t, State.Address address) {
        if (u == null || t == null || t.buyerId != u.id) {
            return "Only the buyer can pay this trade.";
        }
        if (!State.Trade.TSH.equals(t.kind) || !State.Trade.OPEN.equals(t.status)) {
            return "This trade can no longer be paid.";
        }
        return address == null ? "Choose one of your delivery addresses." : null;
    }

    // ---- shared ----

    /**
     * Why the caller can't move the trade, or null: it must exist, be of the kind and in the
     * state, and the caller must be its buyer (or else its seller).
     */
    private static String check(State.User u, State.Trade t, String kind, String status, boolean buyer, String wrongActor) {
        if (u == null) {
            return "Please log in first.";
        }
        if (t == null || (t.buyerId != u.id && t.sellerId != u.id)) {
            return "That trade doesn't exist.";
        }
        if ((buyer ? t.buyerId : t.sellerId) != u.id || !kind.equals(t.kind)) {
            return wrongActor;
        }
        return status.equals(t.status) ? null : "This trade has already been handled.";
    }

    /** Completes a trade: the seller's account gets amount and shipping unless paid to a bank. */
    private static void complete(State s, State.Trade t, boolean closeListing) {
        t.status = State.Trade.COMPLETED;
        t.completed = System.currentTimeMillis();
        if (State.Trade.BUYNOW.equals(t.kind) || t.payoutType == 1) {
            s.getUser(t.sellerId).balance += t.amount + t.shipping;
        }
        State.Listing l = s.getListing(t.listingId);
        if (closeListing && l.open) {
            l.open = false;
            l.soldAnswer = 1;
        }
    }

    /** Closes a trade unpaid; a buy-now paid by account is refunded. */
    private static void close(State s, State.Trade t, String status) {
        if (State.Trade.BUYNOW.equals(t.kind) && t.paymentMethod == 0) {
            s.getUser(t.buyerId).balance += t.total();
        }
        t.status = status;
    }

    static ArrayNode addressList(State.User u) {
        ArrayNode a = Json.arr();
        for (State.Address ad : u.addresses) {
            a.addObject().put("Id", ad.id).put("Address", ad.address).put("ZipCode", ad.zip).put("City", ad.city);
        }
        return a;
    }

    static String statusText(String status) {
        return status.replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    static String bottomMessage(State.Trade t) {
        if (State.Trade.BUYNOW.equals(t.kind) && State.Trade.PENDING.equals(t.status)) {
            return "Awaiting the seller's acceptance.";
        }
        if (State.Trade.TSH.equals(t.kind) && State.Trade.OPEN.equals(t.status)) {
            return "Awaiting the buyer's payment.";
        }
        return null;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
