/*
 * Part of the backend replacement (stubs/): a small in-memory stand-in for the app's backend,
 * which can't be had. It is not the real backend.
 */
package com.jalvifen.stub.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Listings: search, a user's listings, categories and sizes, follow, replies, followed listings,
 * the personal shopper, creating and closing a listing.
 */
public class ListingRoutes implements Routes {

    /** CreateListingInput's ItemCondition "0" (not specified: none) to "4" as the names Listing reads. */
    private static final String[] CONDITIONS = {null, "NeverUsed", "AlmostAsNew", "GoodButUsed", "Worn"};

    @Override
    public void register(BackendServer server) {
        String svc = "/api/TsListingService.svc/";
        server.route("GET", svc + "Search", this::search);
        server.route("GET", svc + "GetUserListings", this::userListings);
        server.route("GET", svc + "GetAdditionalInfo", this::additionalInfo);
        server.route("GET", svc + "Follow", this::follow);
        server.route("GET", svc + "Unfollow", this::unfollow);
        server.route("GET", svc + "GetReplies", this::replies);
        server.route("POST", svc + "CreateReply", this::createReply);
        server.route("GET", svc + "GetAllCategories", this::categories);
        server.route("GET", svc + "GetFollowedListings", this::followedListings);
        server.route("GET", svc + "GetPersonalShopper", this::personalShopper);
        server.route("GET", svc + "ReloadPersonalShopper", this::reloadPersonalShopper);
        server.route("POST", svc + "CreateListing", this::createListing);
        server.route("GET", "/api/v2/categories/{categoryId}/sizes", this::categorySizes);
        server.route("POST", "/api/v2/listings/{listingId}/close", this::closeListing);
    }

    /**
     * Open listings whose brand, item type, description, colour or size hold every word of the
     * query ("*" or blank: all), in the category or below it (0 or less: all), newest first,
     * page n (from 1) of the page size.
     */
    Reply search(Call c) {
        State s = c.state();
        int categoryId = c.intParam("categoryId", 0);
        Set<Integer> cats = categoryId > 0 ? s.categoryAndDescendants(categoryId) : null;
        List<State.Listing> hits = new ArrayList<State.Listing>();
        for (State.Listing l : State.newestFirst(s.listings.values())) {
            if (l.open && matches(l, c.param("query")) && (cats == null || cats.contains(l.categoryId))) {
                hits.add(l);
            }
        }
        return Reply.json(listingPage(c, hits));
    }

    /**
     * A user's open listings matching the query, newest first, paged like search.
     */
    Reply userListings(Call c) {
        State s = c.state();
        List<State.Listing> hits = new ArrayList<State.Listing>();
        for (State.Listing l : s.getOpenListingsOf(c.intParam("userId", 0))) {
            if (matches(l, c.param("query"))) {
                hits.add(l);
            }
        }
        return Reply.json(listingPage(c, hits));
    }

    /**
     * Whether the caller follows the listing (false without a caller).
     */
    Reply additionalInfo(Call c) {
        State.Listing l = c.state().getListing(c.intParam("listingId", 0));
        if (l == null) {
            return Reply.status(404, "Unknown listing");
        }
        ObjectNode o = Json.obj();
        o.put("IsFollower", c.caller() != null && c.state().isFollowing(c.caller().id, l.id));
        return Reply.json(o);
    }

    Reply follow(Call c) {
        return changeFollow(c, true);
    }

    Reply unfollow(Call c) {
        return changeFollow(c, false);
    }

    private Reply changeFollow(Call c, boolean on) {
        if (c.caller() == null) {
            return Reply.status(401, "Not logged in");
        }
        State.Listing l = c.state().getListing(c.intParam("listingId", 0));
        if (l == null) {
            return Reply.status(404, "Unknown listing");
        }
        if (on) {
            c.state().follow(c.caller().id, l.id);
        } else {
            c.state().unfollow(c.caller().id, l.id);
        }
        return Reply.json(TextNode.valueOf("OK"));
    }

    /**
     * A listing's replies, newest first, from offset, at most count.
     */
    Reply replies(Call c) {
        State s = c.state();
        State.Listing l = s.getListing(c.intParam("listingId", 0));
        if (l == null) {
            return Reply.status(404, "Unknown listing");
        }
        List<State.ListingReply> all = s.getReplies(l.id);
        int offset = Math.max(0, c.intParam("offset", 0));
        int count = Math.max(0, c.intParam("count", 30));
        ArrayNode a = Json.arr();
        for (int i = offset; i < all.size() && i < offset + count; i++) {
            State.ListingReply r = all.get(i);
            State.User u = s.getUser(r.userId);
            ObjectNode o = a.addObject();
            o.put("IsUserFemale", u != null && u.female);
            o.put("ProfileImage", u == null ? null : u.pictureUrl);
            o.put("UserName", u == null ? "" : u.userName);
            ObjectNode lr = o.putObject("ListingReply");
            lr.put("CreateDate", Json.date(r.created));
            lr.put("IsOwner", r.userId == l.userId);
            lr.put("ListingId", (long) r.listingId);
            lr.put("Message", r.message);
            lr.put("UserId", (long) r.userId);
        }
        return Reply.json(a);
    }

    /**
     * Stores the caller's reply; answers a JSON string.
     */
    Reply createReply(Call c) {
        if (c.caller() == null) {
            return Reply.status(401, "Not logged in");
        }
        JsonNode b = c.json();
        State.Listing l = c.state().getListing(Json.integer(b, "ListingId", 0));
        if (l == null) {
            return Reply.status(404, "Unknown listing");
        }
        String message = Json.text(b, "Message");
        if (Json.blank(message)) {
            return Reply.status(400, "Empty message");
        }
        c.state().addReply(l.id, c.caller().id, message.trim(), System.currentTimeMillis());
        return Reply.json(TextNode.valueOf("OK"));
    }

    /**
     * The category tree as a flat list; leaves have products.
     */
    Reply categories(Call c) {
        State s = c.state();
        ArrayNode a = Json.arr();
        for (State.Category k : s.categories.values()) {
            a.addObject().put("Id", k.id).put("Name", k.name).put("Parent", k.parent).put("HasProducts", s.isLeaf(k.id));
        }
        return Reply.json(a);
    }

    /**
     * A category's sizes: simple, extended with their separator, null where it has none.
     */
    Reply categorySizes(Call c) {
        State.Category k = c.state().getCategory(c.intParam("categoryId", 0));
        ObjectNode r = Json.obj();
        ArrayNode simple = null;
        ArrayNode extended = null;
        if (k != null && k.simpleSizes != null) {
            simple = Json.arr();
            for (String size : k.simpleSizes) {
                simple.add(size);
            }
        }
        if (k != null && k.extendedSizes != null) {
            extended = Json.arr();
            for (State.ExtendedSize x : k.extendedSizes) {
                ArrayNode values = extended.addObject().put("MeasurementName", x.name).putArray("MeasurementValues");
                for (String v : x.values) {
                    values.add(v);
                }
            }
        }
        r.set("SimpleSizes", simple);
        r.set("ExtendedSizes", extended);
        r.put("HasExtendedSizes", extended != null);
        r.put("ExtendedSizeComponentSeparator", k == null ? null : k.extendedSizeSeparator);
        return Reply.json(Json.ok(r));
    }

    /**
     * The caller's own listings (when includeOwn) and the listings the caller follows, open only
     * unless includeClosed, sold only when onlySold, newest first, at most count.
     */
    Reply followedListings(Call c) {
        if (c.caller() == null) {
            return Reply.status(401, "Not logged in");
        }
        State s = c.state();
        int me = c.caller().id;
        Set<Integer> followed = s.getFollowedListingIds(me);
        int count = c.intParam("count", 50);
        ArrayNode a = Json.arr();
        for (State.Listing l : State.newestFirst(s.listings.values())) {
            boolean mine = l.userId == me && c.boolParam("includeOwn");
            if (a.size() < count && (mine || followed.contains(l.id))
                    && (l.open || c.boolParam("includeClosed"))
                    && (!c.boolParam("onlySold") || Integer.valueOf(1).equals(l.soldAnswer))) {
                a.add(listingExt(c, l));
            }
        }
        return Reply.json(a);
    }

    /**
     * Page n (from 1) of the caller's pick; the pick is made on first use and by reload.
     */
    Reply personalShopper(Call c) {
        if (c.caller() == null) {
            return Reply.status(401, "Not logged in");
        }
        State s = c.state();
        List<Integer> pick = s.shopperPicks.get(c.caller().id);
        if (pick == null) {
            pick = pick(s, c.caller().id);
        }
        List<State.Listing> hits = new ArrayList<State.Listing>();
        for (Integer id : pick) {
            if (s.listings.get(id).open) {
                hits.add(s.listings.get(id));
            }
        }
        int page = Math.max(1, c.intParam("page", 1));
        int size = Math.max(1, c.intParam("pageSize", 50));
        ObjectNode o = Json.obj();
        ArrayNode a = o.putArray("Listings");
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            a.add(listingExt(c, hits.get(i)));
        }
        o.put("ResultCount", hits.size());
        o.put("TrackingCode", "ps-" + c.caller().id + "-" + pick.hashCode());
        return Reply.json(o);
    }

    Reply reloadPersonalShopper(Call c) {
        if (c.caller() == null) {
            return Reply.status(401, "Not logged in");
        }
        pick(c.state(), c.caller().id);
        return Reply.json(TextNode.valueOf("OK"));
    }

    /**
     * Makes and keeps the user's pick: open listings of other users in the categories of the
     * listings the user owns or follows, not followed yet, newest first.
     */
    static List<Integer> pick(State s, int userId) {
        Set<Integer> followed = s.getFollowedListingIds(userId);
        Set<Integer> cats = new LinkedHashSet<Integer>();
        for (State.Listing l : s.listings.values()) {
            if (l.userId == userId || followed.contains(l.id)) {
                cats.add(l.categoryId);
            }
        }
        List<Integer> pick = new ArrayList<Integer>();
        for (State.Listing l : State.newestFirst(s.listings.values())) {
            if (l.open && l.userId != userId && cats.contains(l.categoryId) && !followed.contains(l.id)) {
                pick.add(l.id);
            }
        }
        s.shopperPicks.put(userId, pick);
        return pick;
    }

    /**
     * Stores an open listing of the caller, or answers the missing fields' keys.
     */
    Reply createListing(Call c) {
        if (c.caller() == null) {
            return Reply.status(401, "Not logged in");
        }
        State s = c.state();
        JsonNode b = c.json();
        List<String> errors = new ArrayList<String>();
        int categoryId = Json.integer(b, "CategoryId", 0);
        if (!s.isLeaf(categoryId)) {
            errors.add("Category.Invalid");
        }
        String[] required = {"ItemType", "BrandCaption", "ItemSize", "ItemColor"};
        for (String key : required) {
            if (Json.blank(Json.text(b, key))) {
                errors.add("Required." + key);
            }
        }
        ObjectNode result = Json.obj();
        if (!errors.isEmpty()) {
            result.put("HasErrors", true);
            ArrayNode e = result.putArray("Errors");
            for (String t : errors) {
                e.add(t);
            }
            result.put("ListingId", 0);
            return Reply.json(result);
        }
        State.Listing l = new State.Listing();
        l.userId = c.caller().id;
        l.categoryId = categoryId;
        l.itemType = Json.text(b, "ItemType").trim();
        l.brand = Json.text(b, "BrandCaption").trim();
        l.itemSize = Json.text(b, "ItemSize").trim();
        l.itemColor = Json.text(b, "ItemColor").trim();
        l.description = Json.text(b, "Description") == null ? "" : Json.text(b, "Description").trim();
        int condition = Json.integer(b, "ItemCondition", 2);
        l.condition = CONDITIONS[condition >= 0 && condition <= 4 ? condition : 2];
        l.salesMethod = Json.text(b, "SalesMethod") == null ? "0" : Json.text(b, "SalesMethod");
        l.price = Json.number(b, "Price", 0);
        l.originalPrice = Json.text(b, "OriginalPrice") == null ? "0" : Json.text(b, "OriginalPrice");
        l.shippingPayment = Json.text(b, "ShippingPayment") == null ? "3" : Json.text(b, "ShippingPayment");
        JsonNode rates = Json.field(b, "ShippingRates");
        if (rates != null && rates.size() > 0) {
            l.shippingPrice = Json.number(rates.get(0), "Amount", 0);
        }
        l.hasReceipt = Json.bool(b, "HasItemReceipt");
        l.sellListing = Json.bool(b, "SellListing");
        l.jalvifenTrade = Json.bool(b, "IsJalvifenTrade");
        // An offer (sales method "1") has no fixed price to buy at.
        l.buyNow = Json.bool(b, "IsTradeBuyNow") && !"1".equals(l.salesMethod);
        l.meetIrl = Json.bool(b, "IsTradeMeetIrl");
        l.prepaid = Json.bool(b, "IsTradePrepaid");
        l.swapping = Json.bool(b, "IsTradeSwapping");
        l.segmentId = 1;
        l.created = System.currentTimeMillis();
        s.addListing(l);
        result.put("HasErrors", false);
        result.putArray("Errors");
        result.put("ListingId", l.id);
        return Reply.json(result);
    }

    /**
     * Closes the caller's open listing and records the answer: 1 sold here, 0 not, 3 swapped.
     */
    Reply closeListing(Call c) {
        if (c.caller() == null) {
            return Reply.json(Json.refused("Please log in first."));
        }
        State.Listing l = c.state().getListing(c.intParam("listingId", 0));
        int answer = c.intParam("soldOnJalvifen", -1);
        if (l == null) {
            return Reply.json(Json.refused("That listing doesn't exist."));
        }
        if (l.userId != c.caller().id) {
            return Reply.json(Json.refused("Only the listing's owner can close it."));
        }
        if (!l.open) {
            return Reply.json(Json.refused("The listing is already closed."));
        }
        if (answer != 0 && answer != 1 && answer != 3) {
            return Reply.json(Json.refused("Please say whether the item was sold."));
        }
        l.open = false;
        l.soldAnswer = answer;
        return Reply.json(Json.ok(null));
    }

    // ---- shared views ----

    /**
     * {"TotalCount", "Listings"}: page "pageNumber" (from 1) of "pageSize" of the hits.
     */
    static ObjectNode listingPage(Call c, List<State.Listing> hits) {
        int page = Math.max(1, c.intParam("pageNumber", 1));
        int size = Math.max(1, c.intParam("pageSize", 15));
        ObjectNode o = Json.obj();
        o.put("TotalCount", (long) hits.size());
        ArrayNode a = o.putArray("Listings");
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            a.add(listingExt(c, hits.get(i)));
        }
        return o;
    }

    /**
     * Whether every word of the query is in the listing's brand, item type, description,
     * colour or size; "*" and blank match all.
     */
    static boolean matches(State.Listing l, String query) {
        if (query == null || query.trim().isEmpty() || query.trim().equals("*")) {
            return true;
        }
        String text = (l.brand + " " + l.itemType + " " + l.description + " " + l.itemColor + " " + l.itemSize).toLowerCase(Locale.ROOT);
        for (String word : query.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A listing as ListingExt reads it, with its creator.
     */
    static ObjectNode listingExt(Call c, State.Listing l) {
        State s = c.state();
        State.User owner = s.getUser(l.userId);
        ObjectNode ext = Json.obj();
        ObjectNode o = ext.putObject("Listing");
        o.put("ListingId", (long) l.id);
        o.put("UserId", (long) l.userId);
        o.put("SegmentId", (long) l.segmentId);
        o.put("Brand", l.brand);
        o.put("ItemType", l.itemType);
        o.put("ItemColor", l.itemColor);
        o.put("ItemSize", l.itemSize);
        o.put("ItemCondition", l.condition);
        o.put("Description", l.description);
        o.put("Price", Json.money(l.price, s.currency));
        o.put("ShippingPrice", Json.money(l.shippingPrice, s.currency));
        o.put("ShippingPayment", l.shippingPayment);
        o.put("Replies", (long) s.getReplies(l.id).size());
        o.put("IsSold", Integer.valueOf(1).equals(l.soldAnswer));
        o.put("IsSellListing", l.sellListing);
        o.put("HasReceipt", l.hasReceipt);
        ArrayNode images = o.putArray("ImageUriSet");
        for (Integer id : l.pictureIds) {
            String url = ImageRoutes.pictureUrl(c, id);
            images.addObject().put("ImageWithWatermarkUri", url).put("Thumbnail175x175Uri", url).put("Thumbnail45x45Uri", url);
        }
        o.put("JalvifenTrade", l.jalvifenTrade ? "True" : "False");
        // Any TradeBuyNow text shows the buy-now button, so it is sent only with buy-now.
        if (l.buyNow) {
            o.put("TradeBuyNow", "True");
        }
        o.put("TradeMeetIrl", l.meetIrl ? "True" : "False");
        o.put("TradePrepaid", l.prepaid ? "True" : "False");
        o.put("TradeSwapping", l.swapping ? "True" : "False");
        ext.putObject("ListingCreator").put("UserId", (long) l.userId);
        ext.put("ImageCount", (long) l.pictureIds.size());
        ext.put("IsShops", owner != null && owner.business);
        return ext;
    }
}
