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
import java.util.List;

/**
 * Accounts: login, me, logoff, a user's profile, sign-up, feedback, boot-up.
 */
public class AccountRoutes implements Routes {

    /**
     * The keys of a user's evaluation counts, in the order evaluation() fills them: as seller
     * positive, neutral, negative, ratio, then as buyer the same. UserMe's UserEvaluation and
     * User's EvaluationSummary; TSApiUser's userEvaluation.
     */
    static final String[] USER_EVALUATION = {"PositiveReviewsCount", "NeutralReviewsCount", "NegativeReviewsCount",
            "SatisfactionRatio", "BuyerPositiveReviewsCount", "BuyerNeutralReviewsCount", "BuyerNegativeReviewsCount",
            "BuyerSatisfactionRatio"};
    static final String[] BOOTUP_EVALUATION = {"positiveReviewsCount", "neutralReviewsCount", "negativeReviewsCount",
            "satisfactionRatio", "buyerPositiveReviewsCount", "buyerNeutralReviewsCount", "buyerNegativeReviewsCount",
            "buyerSatisfactionRatio"};

    @Override
    public void register(BackendServer server) {
        server.route("POST", "/api/v2/login", this::login);
        server.route("POST", "/api/TsUserService.svc/login", this::login);
        server.route("GET", "/api/v2/me", this::me);
        server.route("GET", "/api/TsUserService.svc/Logout", this::logoff);
        server.route("GET", "/api/TsUserService.svc/logout", this::logoff);
        server.route("GET", "/api/TsUserService.svc/GetTsUserByUserId", this::user);
        server.route("GET", "/api/v2/users/start", this::createUserStart);
        server.route("POST", "/api/v2/users", this::createUser);
        server.route("POST", "/api/v2/users/tracksignup", this::trackSignup);
        server.route("POST", "/api/v2/feedback", this::sendFeedback);
        server.route("GET", "/api/v2/bootup", this::bootUp);
    }

    /**
     * Right user name and password, as fields of the form body: a new session token in Result.
     */
    Reply login(Call c) {
        State.User u = c.state().findUserByName(c.formField("username") == null ? "" : c.formField("username"));
        if (u == null || !u.password.equals(c.formField("password"))) {
            return Reply.json(Json.refused("Wrong user name or password."));
        }
        u.lastOnline = System.currentTimeMillis();
        return Reply.json(Json.ok(TextNode.valueOf(c.state().openSession(u))));
    }

    /**
     * The caller as UserMe reads it. Without a caller 401: the app reads Result unchecked.
     */
    Reply me(Call c) {
        State.User u = c.caller();
        if (u == null) {
            return Reply.status(401, "Not logged in");
        }
        ObjectNode me = Json.obj();
        me.put("UserId", u.id);
        me.put("UserName", u.userName);
        me.put("IsFemale", u.female);
        me.put("IsVip", u.vip);
        me.put("IsBusiness", u.business);
        me.put("IsValidated", u.validated);
        me.put("BirthYear", u.birthYear);
        me.put("UserSince", u.memberSince);
        me.put("LastOnline", u.lastOnline);
        me.put("CompanyName", u.companyName);
        me.put("SiteId", u.siteId);
        me.set("UserEvaluation", evaluation(c.state(), u.id, USER_EVALUATION));
        return Reply.json(Json.ok(me));
    }

    /**
     * Drops the caller's session. Always 2xx, even for an unknown token.
     */
    Reply logoff(Call c) {
        c.state().closeSession(c.header("Token"));
        return Reply.json(TextNode.valueOf("OK"));
    }

    /**
     * A user as User reads it (bare), or 404.
     */
    Reply user(Call c) {
        State.User u = c.state().getUser(c.intParam("userId", 0));
        if (u == null) {
            return Reply.status(404, "Unknown user");
        }
        State s = c.state();
        ObjectNode o = Json.obj();
        o.put("UserId", u.id);
        o.put("UserName", u.userName);
        o.put("Address", u.address);
        o.put("BirthYear", u.birthYear);
        o.put("City", u.city);
        o.put("Zip", u.zipNumber());
        o.put("CountryId", u.countryId);
        o.put("SiteId", u.siteId);
        o.put("CompanyName", u.companyName);
        o.put("Cvr", u.cvr);
        o.put("IsBusiness", u.business);
        o.put("IsFemale", u.female);
        o.put("IsVip", u.vip);
        o.put("IsValidated", u.validated);
        o.put("IsOnline", System.currentTimeMillis() - u.lastOnline < State.ONLINE_WINDOW);
        o.put("UserSince", Json.date(u.memberSince));
        o.put("LastOnline", Json.date(u.lastOnline));
        o.put("PrimaryProfileImageUrl", u.pictureUrl);
        o.put("SalesListingCount", s.getOpenListingsOf(u.id).size());
        o.set("EvaluationSummary", evaluation(s, u.id, USER_EVALUATION));
        return Reply.json(o);
    }

    /**
     * Countries and terms version; the terms text unless the app's version is current.
     */
    Reply createUserStart(Call c) {
        State s = c.state();
        ObjectNode r = Json.obj();
        r.put("TermsVersion", s.termsVersion);
        if (!s.termsVersion.equals(c.param("termsVersion"))) {
            r.put("Terms", s.terms);
        }
        r.set("Countries", countries(s));
        return Reply.json(Json.ok(r));
    }

    /**
     * Adds a user unless the name is taken or a required field or the country is missing. The
     * new user id is the Result.
     */
    Reply createUser(Call c) {
        State s = c.state();
        JsonNode b = c.json();
        List<String> errors = new ArrayList<String>();
        String userName = Json.text(b, "UserName");
        String[] required = {"UserName", "Password", "Email", "Name", "Address", "Zip", "City"};
        String[] words = {"a user name", "a password", "an email address", "your name", "your address", "a zip code", "a city"};
        for (int i = 0; i < required.length; i++) {
            if (Json.blank(Json.text(b, required[i]))) {
                errors.add("Please enter " + words[i] + ".");
            }
        }
        if (!Json.blank(userName) && s.findUserByName(userName.trim()) != null) {
            errors.add("That user name is taken.");
        }
        State.Country country = null;
        for (State.Country k : s.countries) {
            if (k.id == Json.integer(b, "CountryId", 0)) {
                country = k;
            }
        }
        if (country == null) {
            errors.add("Please choose a country.");
        }
        if (!errors.isEmpty()) {
            return Reply.json(Json.refused(errors.toArray(new String[errors.size()])));
        }
        State.User u = new State.User();
        u.userName = userName.trim();
        u.password = Json.text(b, "Password");
        u.email = Json.text(b, "Email").trim();
        u.name = Json.text(b, "Name").trim();
        u.address = Json.text(b, "Address").trim();
        u.zip = Json.text(b, "Zip").trim();
        u.city = Json.text(b, "City").trim();
        u.phone = Json.text(b, "PhoneNumber");
        u.countryId = country.id;
        u.siteId = Json.integer(b, "SiteId", country.siteId);
        u.female = Json.bool(b, "IsFemale");
        u.birthYear = Json.integer(b, "BirthYear", 0);
        u.birthMonth = Json.integer(b, "BirthMonth", 0);
        u.birthDay = Json.integer(b, "BirthDay", 0);
        u.memberSince = System.currentTimeMillis();
        u.lastOnline = u.memberSince;
        s.addUser(u);
        s.addAddress(u, u.address, u.zip, u.city);
        return Reply.json(Json.ok(TextNode.valueOf(String.valueOf(u.id))));
    }

    /**
     * Records a sign-up that was left unfinished.
     */
    Reply trackSignup(Call c) {
        State.Signup su = new State.Signup();
        su.email = c.param("email");
        su.name = c.param("name");
        su.created = System.currentTimeMillis();
        c.state().signups.add(su);
        return Reply.json(Json.ok(null));
    }

    /**
     * Stores feedback; refused without a text.
     */
    Reply sendFeedback(Call c) {
        JsonNode b = c.json();
        if (Json.blank(Json.text(b, "body"))) {
            return Reply.json(Json.refused("Please write your feedback."));
        }
        State.Feedback f = new State.Feedback();
        f.userId = c.caller() == null ? null : c.caller().id;
        f.title = Json.text(b, "title");
        f.body = Json.text(b, "body");
        f.device = Json.text(b, "device");
        f.appVersion = Json.text(b, "appVersion");
        f.created = System.currentTimeMillis();
        c.state().feedback.add(f);
        return Reply.json(Json.ok(TextNode.valueOf("OK")));
    }

    /**
     * The caller with its currency. Without a caller 401: the app reads Result unchecked.
     */
    Reply bootUp(Call c) {
        State.User u = c.caller();
        if (u == null) {
            return Reply.status(401, "Not logged in");
        }
        ObjectNode user = Json.obj();
        user.put("userId", u.id);
        user.put("userName", u.userName);
        user.put("female", u.female);
        user.put("vip", u.vip);
        user.put("business", u.business);
        user.put("validated", u.validated);
        user.put("birthYear", u.birthYear);
        user.put("userSince", u.memberSince);
        user.put("lastOnline", u.lastOnline);
        user.put("companyName", u.companyName);
        user.put("siteId", u.siteId);
        user.set("userEvaluation", evaluation(c.state(), u.id, BOOTUP_EVALUATION));
        user.put("Currency", c.state().currency);
        ObjectNode r = Json.obj();
        r.set("User", user);
        return Reply.json(Json.ok(r));
    }

    /**
     * The countries as Country reads them, in the seed's order (DK, NO, SE, DE, FI).
     */
    static ArrayNode countries(State s) {
        ArrayNode a = Json.arr();
        for (State.Country k : s.countries) {
            a.addObject().put("Id", k.id).put("SiteId", k.siteId).put("CountryName", k.name);
        }
        return a;
    }

    /**
     * A user's evaluations counted under the given keys: per role (seller, then buyer) the
     * positive, neutral and negative ones and the share of positive ones (0 when none).
     */
    static ObjectNode evaluation(State s, int userId, String[] keys) {
        int[] n = new int[6];
        for (State.Evaluation e : s.getEvaluations(userId)) {
            int kind = "Positive".equals(e.kind) ? 0 : "Neutral".equals(e.kind) ? 1 : 2;
            n[(e.asBuyer ? 3 : 0) + kind]++;
        }
        ObjectNode o = Json.obj();
        for (int role = 0; role < 2; role++) {
            int total = n[role * 3] + n[role * 3 + 1] + n[role * 3 + 2];
            for (int k = 0; k < 3; k++) {
                o.put(keys[role * 4 + k], n[role * 3 + k]);
            }
            o.put(keys[role * 4 + 3], total == 0 ? 0 : Math.round(100.0 * n[role * 3] / total) / 100.0);
        }
        return o;
    }
}
