/*
 * Part of the backend replacement (stubs/): a small in-memory stand-in for the app's backend,
 * which can't be had. It is not the real backend.
 */
package com.jalvifen.stub.backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The replacement's whole state, in memory, seeded from /backend-seed.json. The server runs every
 * request while holding this object's lock; the public finders take the same lock, so tests can
 * read the state while the server runs.
 */
public class State {

    /** A user is online when seen within this many milliseconds. */
    static final long ONLINE_WINDOW = 15 * 60 * 1000L;

    String currency;
    String termsVersion;
    String terms;
    double accountTradeFee;
    final List<String> shippingOptions = new ArrayList<String>();
    final List<Country> countries = new ArrayList<Country>();
    final Map<Integer, Category> categories = new LinkedHashMap<Integer, Category>();
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<Integer, Listing> listings = new TreeMap<Integer, Listing>();
    final List<ListingReply> replies = new ArrayList<ListingReply>();
    final Map<Integer, Set<Integer>> follows = new LinkedHashMap<Integer, Set<Integer>>();
    final List<Evaluation> evaluations = new ArrayList<Evaluation>();
    final List<Feedback> feedback = new ArrayList<Feedback>();
    final List<Signup> signups = new ArrayList<Signup>();
    final Map<Integer, Trade> trades = new TreeMap<Integer, Trade>();
    final Map<Integer, Picture> pictures = new TreeMap<Integer, Picture>();
    final Map<String, Integer> sessions = new LinkedHashMap<String, Integer>();
    /** The personal shopper's pick per user: listing ids, kept until reloaded. */
    final Map<Integer, List<Integer>> shopperPicks = new LinkedHashMap<Integer, List<Integer>>();

    private int nextUserId = 1;
    private int nextListingId = 1;
    private int nextReplyId = 1;
    private int nextTradeId = 1;
    private int nextPictureId = 1;
    private int nextAddressId = 1;

    // ---- the model ----

    public static class Country {
        int id;
        int siteId;
        String code;
        String name;

        public int getId() { return id; }
        public int getSiteId() { return siteId; }
        public String getCode() { return code; }
        public String getName() { return name; }
    }

    public static class Category {
        int id;
        int parent;
        String name;
        /** Null when the category has none. */
        List<String> simpleSizes;
        /** Null when the category has none. */
        List<ExtendedSize> extendedSizes;
        String extendedSizeSeparator;

        public int getId() { return id; }
        public int getParent() { return parent; }
        public String getName() { return name; }
        public List<String> getSimpleSizes() { return simpleSizes; }
        public List<ExtendedSize> getExtendedSizes() { return extendedSizes; }
    }

    public static class ExtendedSize {
        String name;
        List<String> values;

        public String getName() { return name; }
        public List<String> getValues() { return values; }
    }

    public static class Card {
        int id;
        String name;
        double tradeFee;
        double cardFee;

        public int getId() { return id; }
        public String getName() { return name; }
        public double getTradeFee() { return tradeFee; }
        public double getCardFee() { return cardFee; }
    }

    public static class Address {
        int id;
        String address;
        String zip;
        String city;

        public int getId() { return id; }
        public String getAddress() { return address; }
        public String getZip() { return zip; }
        public String getCity() { return city; }

        public String oneLine() {
            return address + ", " + zip + " " + city;
        }
    }

    public static class User {
        int id;
        String userName;
        String password;
        String name;
        String email;
        String phone;
        boolean female;
        int birthYear;
        int birthMonth;
        int birthDay;
        String address;
        String zip;
        String city;
        int countryId;
        int siteId;
        boolean vip;
        boolean validated;
        boolean business;
        String companyName;
        String cvr;
        long memberSince;
        long lastOnline;
        double balance;
        String pictureUrl;
        final List<Card> cards = new ArrayList<Card>();
        final List<Address> addresses = new ArrayList<Address>();

        public int getId() { return id; }
        public String getUserName() { return userName; }
        public String getPassword() { return password; }
        public String getName() { return name; }
        public String getEmail() { return email; }
        public String getPhone() { return phone; }
        public boolean isFemale() { return female; }
        public int getBirthYear() { return birthYear; }
        public String getAddress() { return address; }
        public String getZip() { return zip; }
        public String getCity() { return city; }
        public int getCountryId() { return countryId; }
        public int getSiteId() { return siteId; }
        public boolean isVip() { return vip; }
        public boolean isValidated() { return validated; }
        public boolean isBusiness() { return business; }
        public String getCompanyName() { return companyName; }
        public long getMemberSince() { return memberSince; }
        public long getLastOnline() { return lastOnline; }
        public double getBalance() { return balance; }
        public List<Card> getCards() { return cards; }
        public List<Address> getAddresses() { return addresses; }

        public Card card(int cardId) {
            for (Card c : cards) {
                if (c.id == cardId) {
                    return c;
                }
            }
            return null;
        }

        public Address address(int addressId) {
            for (Address a : addresses) {
                if (a.id == addressId) {
                    return a;
                }
            }
            return null;
        }

        /** Zip as the number User.Zip reads: its digits, or 0. */
        int zipNumber() {
            String digits = zip == null ? "" : zip.replaceAll("[^0-9]", "");
            return digits.isEmpty() || digits.length() > 9 ? 0 : Integer.parseInt(digits);
        }
    }

    public static class Listing {
        int id;
        int userId;
        int categoryId;
        String brand;
        String itemType;
        String description;
        String itemColor;
        String itemSize;
        /** One of NeverUsed, AlmostAsNew, GoodButUsed, Worn. */
        String condition;
        double price;
        String originalPrice;
        /** "1" paid by buyer, "2" shared, "3" paid by seller. */
        String shippingPayment;
        double shippingPrice;
        int segmentId;
        boolean buyNow;
        boolean meetIrl;
        boolean prepaid;
        boolean swapping;
        boolean jalvifenTrade;
        boolean hasReceipt;
        boolean sellListing = true;
        String salesMethod = "0";
        long created;
        boolean open = true;
        /** The closing answer: 1 sold here, 0 not sold here, 3 swapped; null while open. */
        Integer soldAnswer;
        final List<Integer> pictureIds = new ArrayList<Integer>();

        public int getId() { return id; }
        public int getUserId() { return userId; }
        public int getCategoryId() { return categoryId; }
        public String getBrand() { return brand; }
        public String getItemType() { return itemType; }
        public String getDescription() { return description; }
        public String getItemColor() { return itemColor; }
        public String getItemSize() { return itemSize; }
        public String getCondition() { return condition; }
        public double getPrice() { return price; }
        public String getShippingPayment() { return shippingPayment; }
        public double getShippingPrice() { return shippingPrice; }
        public int getSegmentId() { return segmentId; }
        public boolean isBuyNow() { return buyNow; }
        public boolean isHasReceipt() { return hasReceipt; }
        public boolean isJalvifenTrade() { return jalvifenTrade; }
        public boolean isMeetIrl() { return meetIrl; }
        public boolean isPrepaid() { return prepaid; }
        public boolean isSwapping() { return swapping; }
        public long getCreated() { return created; }
        public boolean isOpen() { return open; }
        public Integer getSoldAnswer() { return soldAnswer; }
        public List<Integer> getPictureIds() { return pictureIds; }
    }

    public static class ListingReply {
        int id;
        int listingId;
        int userId;
        String message;
        long created;

        public int getId() { return id; }
        public int getListingId() { return listingId; }
        public int getUserId() { return userId; }
        public String getMessage() { return message; }
        public long getCreated() { return created; }
    }

    public static class Evaluation {
        int userId;
        int fromUserId;
        /** Positive, Neutral or Negative. */
        String kind;
        /** True when the user was the buyer in the evaluated trade. */
        boolean asBuyer;

        public int getUserId() { return userId; }
        public int getFromUserId() { return fromUserId; }
        public String getKind() { return kind; }
        public boolean isAsBuyer() { return asBuyer; }
    }

    public static class Feedback {
        Integer userId;
        String title;
        String body;
        String device;
        String appVersion;
        long created;

        public Integer getUserId() { return userId; }
        public String getTitle() { return title; }
        public String getBody() { return body; }
        public String getDevice() { return device; }
        public String getAppVersion() { return appVersion; }
        public long getCreated() { return created; }
    }

    public static class Signup {
        String email;
        String name;
        long created;

        public String getEmail() { return email; }
        public String getName() { return name; }
        public long getCreated() { return created; }
    }

    public static class Picture {
        int id;
        int listingId;
        String contentType;
        byte[] bytes;

        public int getId() { return id; }
        public int getListingId() { return listingId; }
        public String getContentType() { return contentType; }
        public byte[] getBytes() { return bytes; }
    }

    /**
     * A trade (sub-order): a buy-now made by the buyer's payment, or a trade the seller made
     * for one of the listing's repliers (TSH).
     */
    public static class Trade {
        public static final String BUYNOW = "BuyNow";
        public static final String TSH = "TSH";

        public static final String OPEN = "Open";
        public static final String PENDING = "Pending";
        public static final String COMPLETED = "Completed";
        public static final String CANCELLED_BY_BUYER = "CancelledByBuyer";
        public static final String CANCELLED_BY_SELLER = "CancelledBySeller";
        public static final String REJECTED_BY_BUYER = "RejectedByBuyer";
        public static final String REJECTED_BY_SELLER = "RejectedBySeller";

        int id;
        String kind;
        int listingId;
        int buyerId;
        int sellerId;
        String note;
        double amount;
        double shipping;
        double fee;
        /** The VAT part of the fee (included in it). */
        double vat;
        String currency;
        String status;
        String shippingDays;
        boolean closeAfterSale;
        Integer deliveryAddressId;
        String deliveryAddress;
        /** How the buyer paid a buy-now: 0 account, 1 card. */
        int paymentMethod;
        int cardId;
        /** Payout of a seller-made trade: 1 account, else bank. */
        int payoutType;
        String bank;
        String regNr;
        String accountNr;
        String iban;
        String nameOnCard;
        int payoutCountryId;
        String declineReason;
        long created;
        Long completed;

        public int getId() { return id; }
        public String getKind() { return kind; }
        public int getListingId() { return listingId; }
        public int getBuyerId() { return buyerId; }
        public int getSellerId() { return sellerId; }
        public String getNote() { return note; }
        public double getAmount() { return amount; }
        public double getShipping() { return shipping; }
        public double getFee() { return fee; }
        public double getVat() { return vat; }
        public String getStatus() { return status; }
        public String getShippingDays() { return shippingDays; }
        public boolean isCloseAfterSale() { return closeAfterSale; }
        public Integer getDeliveryAddressId() { return deliveryAddressId; }
        public String getDeliveryAddress() { return deliveryAddress; }
        public int getPaymentMethod() { return paymentMethod; }
        public int getCardId() { return cardId; }
        public int getPayoutType() { return payoutType; }
        public String getDeclineReason() { return declineReason; }
        public long getCreated() { return created; }
        public Long getCompleted() { return completed; }

        /** What the buyer pays: amount, shipping and the fee (VAT included in the fee). */
        public double total() {
            return amount + shipping + fee;
        }

        /** Open and pending trades are open; the others are closed. */
        public boolean isOpen() {
            return OPEN.equals(status) || PENDING.equals(status);
        }
    }

    // ---- finders (for the routes and for tests) ----

    public synchronized User getUser(int id) {
        return users.get(id);
    }

    public synchronized User findUserByName(String userName) {
        for (User u : users.values()) {
            if (u.userName.equalsIgnoreCase(userName)) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<User> getUsers() {
        return new ArrayList<User>(users.values());
    }

    /** The user a session token belongs to, or null. */
    public synchronized User userForToken(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized boolean isTokenValid(String token) {
        return token != null && sessions.containsKey(token);
    }

    public synchronized Listing getListing(int id) {
        return listings.get(id);
    }

    public synchronized List<Listing> getListings() {
        return new ArrayList<Listing>(listings.values());
    }

    /** A user's open listings, newest first. */
    public synchronized List<Listing> getOpenListingsOf(int userId) {
        List<Listing> out = new ArrayList<Listing>();
        for (Listing l : newestFirst(listings.values())) {
            if (l.open && l.userId == userId) {
                out.add(l);
            }
        }
        return out;
    }

    public synchronized Category getCategory(int id) {
        return categories.get(id);
    }

    public synchronized List<Category> getCategories() {
        return new ArrayList<Category>(categories.values());
    }

    public synchronized List<Country> getCountries() {
        return new ArrayList<Country>(countries);
    }

    public synchronized List<String> getShippingOptions() {
        return new ArrayList<String>(shippingOptions);
    }

    public synchronized String getTermsVersion() {
        return termsVersion;
    }

    public synchronized boolean isFollowing(int userId, int listingId) {
        Set<Integer> set = follows.get(userId);
        return set != null && set.contains(listingId);
    }

    public synchronized Set<Integer> getFollowedListingIds(int userId) {
        Set<Integer> set = follows.get(userId);
        return set == null ? Collections.<Integer>emptySet() : new LinkedHashSet<Integer>(set);
    }

    /** A listing's replies, newest first. */
    public synchronized List<ListingReply> getReplies(int listingId) {
        List<ListingReply> out = new ArrayList<ListingReply>();
        for (ListingReply r : replies) {
            if (r.listingId == listingId) {
                out.add(r);
            }
        }
        Collections.sort(out, new Comparator<ListingReply>() {
            @Override
            public int compare(ListingReply a, ListingReply b) {
                if (a.created != b.created) {
                    return a.created > b.created ? -1 : 1;
                }
                return b.id - a.id;
            }
        });
        return out;
    }

    public synchronized List<Evaluation> getEvaluations(int userId) {
        List<Evaluation> out = new ArrayList<Evaluation>();
        for (Evaluation e : evaluations) {
            if (e.userId == userId) {
                out.add(e);
            }
        }
        return out;
    }

    public synchronized List<Feedback> getFeedback() {
        return new ArrayList<Feedback>(feedback);
    }

    /** The sign-ups that were left unfinished (trackSignup). */
    public synchronized List<Signup> getSignups() {
        return new ArrayList<Signup>(signups);
    }

    public synchronized Trade getTrade(int id) {
        return trades.get(id);
    }

    public synchronized List<Trade> getTrades() {
        return new ArrayList<Trade>(trades.values());
    }

    /** The trades a user is buyer or seller of, newest first. */
    public synchronized List<Trade> getTradesOf(int userId) {
        List<Trade> out = new ArrayList<Trade>();
        for (Trade t : trades.values()) {
            if (t.buyerId == userId || t.sellerId == userId) {
                out.add(t);
            }
        }
        Collections.sort(out, new Comparator<Trade>() {
            @Override
            public int compare(Trade a, Trade b) {
                if (a.created != b.created) {
                    return a.created > b.created ? -1 : 1;
                }
                return b.id - a.id;
            }
        });
        return out;
    }

    public synchronized Picture getPicture(int id) {
        return pictures.get(id);
    }

    // ---- changes (used by the routes) ----

    public synchronized String openSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return token;
    }

    synchronized boolean closeSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    synchronized User addUser(User u) {
        u.id = nextUserId++;
        users.put(u.id, u);
        return u;
    }

    synchronized Address addAddress(User u, String address, String zip, String city) {
        Address a = new Address();
        a.id = nextAddressId++;
        a.address = address;
        a.zip = zip;
        a.city = city;
        u.addresses.add(a);
        return a;
    }

    synchronized Listing addListing(Listing l) {
        l.id = nextListingId++;
        listings.put(l.id, l);
        return l;
    }

    synchronized ListingReply addReply(int listingId, int userId, String message, long created) {
        ListingReply r = new ListingReply();
        r.id = nextReplyId++;
        r.listingId = listingId;
        r.userId = userId;
        r.message = message;
        r.created = created;
        replies.add(r);
        return r;
    }

    synchronized void follow(int userId, int listingId) {
        Set<Integer> set = follows.get(userId);
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            follows.put(userId, set);
        }
        set.add(listingId);
    }

    synchronized void unfollow(int userId, int listingId) {
        Set<Integer> set = follows.get(userId);
        if (set != null) {
            set.remove(listingId);
        }
    }

    synchronized Trade addTrade(Trade t) {
        t.id = nextTradeId++;
        trades.put(t.id, t);
        return t;
    }

    synchronized Picture addPicture(int listingId, String contentType, byte[] bytes) {
        Picture p = new Picture();
        p.id = nextPictureId++;
        p.listingId = listingId;
        p.contentType = contentType;
        p.bytes = bytes;
        pictures.put(p.id, p);
        return p;
    }

    /** The ids of a category and all categories below it. */
    synchronized Set<Integer> categoryAndDescendants(int categoryId) {
        Set<Integer> out = new LinkedHashSet<Integer>();
        out.add(categoryId);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Category c : categories.values()) {
                if (out.contains(c.parent) && out.add(c.id)) {
                    grew = true;
                }
            }
        }
        return out;
    }

    /** A category with no children is a leaf: it holds products. */
    synchronized boolean isLeaf(int categoryId) {
        for (Category c : categories.values()) {
            if (c.parent == categoryId) {
                return false;
            }
        }
        return categories.containsKey(categoryId);
    }

    /** Highest id first: ids grow with creation, so this is newest first. */
    static List<Listing> newestFirst(Iterable<Listing> in) {
        List<Listing> out = new ArrayList<Listing>();
        for (Listing l : in) {
            out.add(l);
        }
        Collections.sort(out, new Comparator<Listing>() {
            @Override
            public int compare(Listing a, Listing b) {
                return b.id - a.id;
            }
        });
        return out;
    }

    // ---- seeding ----

    /**
     * Reads the seed file from the class path.
     */
    public static State fromSeed() {
        InputStream in = State.class.getResourceAsStream("/backend-seed.json");
        if (in == null) {
            throw new IllegalStateException("backend-seed.json is not on the class path");
        }
        try {
            try {
                return fromSeed(Json.MAPPER.readTree(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend-seed.json", e);
        }
    }

    static State fromSeed(JsonNode seed) throws IOException {
        State s = new State();
        s.currency = seed.path("Currency").asText();
        s.termsVersion = seed.path("TermsVersion").asText();
        s.terms = seed.path("Terms").asText();
        s.accountTradeFee = seed.path("AccountTradeFee").asDouble();
        for (JsonNode n : seed.path("ShippingOptions")) {
            s.shippingOptions.add(n.asText());
        }
        for (JsonNode n : seed.path("Countries")) {
            Country c = new Country();
            c.id = n.path("Id").asInt();
            c.siteId = n.path("SiteId").asInt();
            c.code = n.path("Code").asText();
            c.name = n.path("Name").asText();
            s.countries.add(c);
        }
        for (JsonNode n : seed.path("Categories")) {
            Category c = new Category();
            c.id = n.path("Id").asInt();
            c.parent = n.path("Parent").asInt();
            c.name = n.path("Name").asText();
            if (n.has("SimpleSizes")) {
                c.simpleSizes = strings(n.get("SimpleSizes"));
            }
            if (n.has("ExtendedSizes")) {
                c.extendedSizes = new ArrayList<ExtendedSize>();
                for (JsonNode e : n.get("ExtendedSizes")) {
                    ExtendedSize x = new ExtendedSize();
                    x.name = e.path("Name").asText();
                    x.values = strings(e.path("Values"));
                    c.extendedSizes.add(x);
                }
                c.extendedSizeSeparator = n.path("ExtendedSizeSeparator").asText("/");
            }
            s.categories.put(c.id, c);
        }
        for (JsonNode n : seed.path("Users")) {
            User u = new User();
            u.id = n.path("Id").asInt();
            u.userName = n.path("UserName").asText();
            u.password = n.path("Password").asText();
            u.name = n.path("Name").asText();
            u.email = n.path("Email").asText();
            u.phone = n.path("Phone").asText();
            u.female = n.path("Female").asBoolean();
            u.birthYear = n.path("BirthYear").asInt();
            u.address = n.path("Address").asText();
            u.zip = n.path("Zip").asText();
            u.city = n.path("City").asText();
            u.countryId = n.path("CountryId").asInt();
            u.siteId = n.path("SiteId").asInt();
            u.vip = n.path("Vip").asBoolean();
            u.validated = n.path("Validated").asBoolean();
            u.business = n.path("Business").asBoolean();
            u.companyName = n.hasNonNull("CompanyName") ? n.get("CompanyName").asText() : null;
            u.cvr = n.hasNonNull("Cvr") ? n.get("Cvr").asText() : null;
            u.memberSince = Instant.parse(n.path("MemberSince").asText()).toEpochMilli();
            u.lastOnline = Instant.parse(n.path("LastOnline").asText()).toEpochMilli();
            u.balance = n.path("Balance").asDouble();
            for (JsonNode c : n.path("Cards")) {
                Card card = new Card();
                card.id = c.path("Id").asInt();
                card.name = c.path("Name").asText();
                card.tradeFee = c.path("TradeFee").asDouble();
                card.cardFee = c.path("CardFee").asDouble();
                u.cards.add(card);
            }
            for (JsonNode a : n.path("Addresses")) {
                Address ad = new Address();
                ad.id = a.path("Id").asInt();
                ad.address = a.path("Address").asText();
                ad.zip = a.path("Zip").asText();
                ad.city = a.path("City").asText();
                u.addresses.add(ad);
                s.nextAddressId = Math.max(s.nextAddressId, ad.id + 1);
            }
            s.users.put(u.id, u);
            s.nextUserId = Math.max(s.nextUserId, u.id + 1);
        }
        for (JsonNode n : seed.path("Listings")) {
            Listing l = new Listing();
            l.id = n.path("Id").asInt();
            l.userId = n.path("UserId").asInt();
            l.categoryId = n.path("CategoryId").asInt();
            l.brand = n.path("Brand").asText();
            l.itemType = n.path("ItemType").asText();
            l.itemColor = n.path("ItemColor").asText();
            l.itemSize = n.path("ItemSize").asText();
            l.condition = n.path("Condition").asText();
            l.description = n.path("Description").asText();
            l.price = n.path("Price").asDouble();
            l.originalPrice = n.path("OriginalPrice").asText("0");
            l.shippingPayment = n.path("ShippingPayment").asText();
            l.shippingPrice = n.path("ShippingPrice").asDouble();
            l.segmentId = n.path("SegmentId").asInt();
            l.buyNow = n.path("BuyNow").asBoolean();
            l.hasReceipt = n.path("HasReceipt").asBoolean();
            l.jalvifenTrade = true;
            l.created = Instant.parse(n.path("Created").asText()).toEpochMilli();
            l.open = n.path("Open").asBoolean(true);
            if (n.hasNonNull("SoldAnswer")) {
                l.soldAnswer = n.get("SoldAnswer").asInt();
            }
            s.listings.put(l.id, l);
            s.nextListingId = Math.max(s.nextListingId, l.id + 1);
            for (JsonNode p : n.path("Pictures")) {
                l.pictureIds.add(s.addPicture(l.id, "image/png", solidPng(p.asText())).id);
            }
        }
        for (JsonNode n : seed.path("Replies")) {
            s.addReply(n.path("ListingId").asInt(), n.path("UserId").asInt(), n.path("Message").asText(),
                    Instant.parse(n.path("Created").asText()).toEpochMilli());
        }
        for (JsonNode n : seed.path("Follows")) {
            s.follow(n.path("UserId").asInt(), n.path("ListingId").asInt());
        }
        for (JsonNode n : seed.path("Evaluations")) {
            Evaluation e = new Evaluation();
            e.userId = n.path("UserId").asInt();
            e.fromUserId = n.path("FromUserId").asInt();
            e.kind = n.path("Kind").asText();
            e.asBuyer = n.path("AsBuyer").asBoolean();
            s.evaluations.add(e);
        }
        return s;
    }

    private static List<String> strings(JsonNode array) {
        List<String> out = new ArrayList<String>();
        for (JsonNode n : array) {
            out.add(n.asText());
        }
        return out;
    }

    /**
     * A seeded listing's picture: a plain 175x175 PNG in the colour the seed names ("#rrggbb"),
     * encoded here so the server needs no imaging library.
     */
    private static byte[] solidPng(String colour) throws IOException {
        int rgb = Integer.parseInt(colour.substring(1), 16);
        int size = 175;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
        raw.writeTo(deflater);
        deflater.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", header.toByteArray());
        pngChunk(out, "IDAT", zipped.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
