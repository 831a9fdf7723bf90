// Replacement for the organisation's REST server, used by runs and tests: accounts, sessions and the
// answers of every /rest/ endpoint, built from the data file (stubs/server/data.json) and what the app posts.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

import stubserver.StubServer.Part;
import stubserver.StubServer.Req;

/**
 * Keeps all server state in memory: the parsed data file, the accounts and sessions, and what the
 * app posts. Handlers change the parsed JSON tree in place, so later answers show those changes.
 * The data file is only read. rest() and upload() are synchronized, so handlers and the shared
 * maps are used by one request at a time.
 */
final class Api {
    static final String API_KEY = "YOUR_API_KEY";
    /** Text of the app's R.string.failed, which LostId/LostPassword compare with data.status. */
    static final String FAILED = "failed";
    /** Text of the app's R.string.invalid_access_token, which multipart replies compare with errors[0].message. */
    static final String INVALID_TOKEN = "Invalid access token";
    /**
     * Only these paths are answered without a session. Every other route, user/logout included,
     * needs a Fld-Access-Token that tokens maps to a user id.
     */
    private static final Set<String> PUBLIC = Set.of("user/loginusername", "user/verifyotp", "user/set-password",
            "user/login", "user/forgot-username", "user/password-link", "user/api-version");
    /**
     * shiftTimes moves the values under these keys to the server's start time. A value counts as a
     * time only at 1,000,000,000 or more, so 0 and small numbers stay as they are.
     */
    private static final Set<String> TIME_KEYS = Set.of("updated_on", "created_on", "dateTimeStamp", "eventTimestamp",
            "scheduled_on", "expiry_date", "event_expiry_timestamp", "event_recurring_start_timestamp", "start_time",
            "end_time", "favouriteSortTimestamp", "received_date", "check_in_date", "check_out_date");
    /** update-notification-status type (as notification content_type) to profile switch. */
    private static final String[] PN_FIELDS = {null, "manual_pn_status", "news_pn_status", "event_pn_status",
            "journal_pn_status", "report_pn_status", "survey_pn_status", "document_pn_status"};
    /**
     * Uses the item's own updated_on as its time for flat(). Api::latest, by contrast, also looks
     * at nested rows, so a change inside a child makes its parent count as changed.
     */
    private static final ToLongFunction<JsonObject> UPDATED = o -> num(o, "updated_on");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final String base;
    private final Path uploadsDir;
    private final JsonObject db;
    /**
     * Maps a path without its /rest/ prefix (for example "user/login") to its handler. Filled once
     * by routes() at the end of the constructor.
     */
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    /**
     * Keyed by profile user_id. The LinkedHashMap keeps data-file order, so byLogin and
     * forgotUsername return the first match in that order.
     */
    private final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * Maps each session token to a user id. login adds a new token on every call and only
     * user/logout removes one, so a user can hold several live tokens.
     */
    private final Map<String, Integer> tokens = new HashMap<>();
    /**
     * Maps a path relative to the uploads folder (for example "profile/user_7_10004.jpg") to the
     * posted bytes. upload() looks here before it looks on disk.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * The last time in seconds handed out by tick(). It never goes down and can run ahead of the
     * wall clock.
     */
    private long clock;
    /**
     * newId() increments before it returns, so the first id is 10001. Reports, feedback, reviews
     * and uploaded file names all draw from this one sequence.
     */
    private int nextId = 10000;
    /**
     * lastOtp() is not synchronized, so volatile makes the last one-time password written under
     * rest() visible to the thread that reads it.
     */
    private volatile String lastOtp;

    /** An account and what its user posted (marks, favourites, RSVPs, settings). */
    private static final class User {
        /**
         * The whole account record, including its password. profile below is the object nested in
         * it, not a copy, so editing profile also changes rec.
         */
        final JsonObject rec;
        final JsonObject profile;
        final JsonObject settings = new JsonObject();
        /**
         * read and viewed are keyed "type:id", for example "3:12" for journal 12, with 1 for read
         * or viewed and 0 for unread.
         */
        final Map<String, Integer> read = new HashMap<>();
        final Map<String, Integer> viewed = new HashMap<>();
        /**
         * Keyed "type:id". Each value keeps its delete flag ("0" or "1") and a changed time, so a
         * removed favourite stays listed for get-favourites to report.
         */
        final Map<String, JsonObject> favs = new LinkedHashMap<>();
        final Map<Integer, String> rsvp = new HashMap<>();
        final Set<Integer> started = new HashSet<>();
        /**
         * otp and otpOk carry the first-login flow: loginUsername sets otp, verifyOtp sets otpOk,
         * and setPassword needs otpOk before it stores a password.
         */
        String otp;
        boolean otpOk;
        boolean popupDone;

        User(JsonObject rec) {
            this.rec = rec;
            profile = rec.getAsJsonObject("profile");
        }

        /**
         * getAsInt accepts both a JSON number and a numeric string.
         */
        int id() {
            return profile.get("user_id").getAsInt();
        }
    }

    /**
     * The data file's parent folder plus "uploads" is where upload() looks for files on disk.
     * Times are shifted before the favourites are loaded, so their sort timestamps are already
     * moved.
     */
    Api(Path data, String base) throws IOException {
        this.base = base;
        uploadsDir = data.getParent().resolve("uploads").normalize();
        db = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        // shift = start time - time_base. For example, with time_base 1700000000, an updated_on of
        // 1699990000 becomes start time - 10000, keeping its distance to the base.
        clock = now();
        shiftTimes(db, clock - num(db, "time_base"));
        for (JsonObject u : list(db, "users"))
            users.put(u.getAsJsonObject("profile").get("user_id").getAsInt(), new User(u));
        // Favourites and RSVPs that name an unknown user are skipped. A favourite's changed time
        // is set to its sort timestamp, so get-favourites with an earlier timestamp returns it.
        for (JsonObject f : list(db, "favourites")) {
            User u = users.get((int) num(f, "user_id"));
            if (u != null)
                setFav(u, (int) num(f, "activity_type"), (int) num(f, "activity_id"), num(f, "favouriteSortTimestamp"), false, num(f, "favouriteSortTimestamp"));
        }
        for (JsonObject r : list(db, "rsvps")) {
            User u = users.get((int) num(r, "user_id"));
            if (u != null)
                u.rsvp.put((int) num(r, "event_id"), str(r, "status"));
        }
        // Registered last, after all state the handlers read is built.
        routes();
    }

    String lastOtp() {
        return lastOtp;
    }

    /** Answers one /rest/ request as JSON text (ASCII only), or null for an unknown path. */
    synchronized String rest(Req r) {
        // An unregistered path gives null, and no key or token check runs for it.
        Function<Req, JsonObject> route = routes.get(r.path);
        if (route == null)
            return null;
        JsonObject res;
        // The ApiKey header is checked first, so a wrong key gives the ApiKey token error even on
        // a public path.
        if (!API_KEY.equals(r.header("ApiKey")))
            res = tokenError("ApiKey");
        else if (!PUBLIC.contains(r.path) && (r.user = tokens.getOrDefault(String.valueOf(r.header("Fld-Access-Token")), 0)) == 0)
            res = tokenError("Fld-Access-Token");
        else
            res = route.apply(r);
        StringBuilder b = new StringBuilder();
        for (char c : gson.toJson(expand(res.deepCopy())).toCharArray())
            b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }

    /** A file under /uploads/: posted ones first, then the uploads folder beside the data file; thumb_/feed_ fall back to the plain file. */
    synchronized byte[] upload(String rel) throws IOException {
        // Tries the name as asked, then the same name with a thumb_ or feed_ prefix dropped from
        // its last segment. For example, "report/thumb_report_10002_10003.jpg" falls back to
        // "report/report_10002_10003.jpg". Without such a prefix both names are equal and the file
        // is looked up twice.
        for (String name : new String[]{rel, rel.replaceFirst("(^|/)(thumb_|feed_)([^/]*)$", "$1$3")}) {
            byte[] b = uploads.get(name);
            if (b != null)
                return b;
            // After normalizing, a name that climbs out with .. points outside uploadsDir, fails
            // the startsWith test and is not read. When neither name is found, the method returns
            // null.
            Path p = uploadsDir.resolve(name).normalize();
            if (p.startsWith(uploadsDir) && Files.isRegularFile(p))
                return Files.readAllBytes(p);
        }
        return null;
    }

    private void routes() {
        // accounts and session
        routes.put("user/loginusername", this::loginUsername);
        routes.put("user/verifyotp", this::verifyOtp);
        routes.put("user/set-password", this::setPassword);
        routes.put("user/login", this::login);
        routes.put("user/forgot-username", this::forgotUsername);
        routes.put("user/password-link", this::passwordLink);
        // Removes only the token sent with this request. Other tokens of the same user stay valid.
        routes.put("user/logout", r -> {
            tokens.remove(r.header("Fld-Access-Token"));
            return ok(null);
        });
        routes.put("user/api-version", r -> ok(obj("versions", db.get("versions"))));
        // Both routes copy every key of the posted JSON into the user's settings, overwriting keys
        // already there.
        routes.put("user/save-token", r -> settings(r, r.json));
        routes.put("user/edit-notification-setting", r -> settings(r, r.json));
        routes.put("user/update-notification-status", this::notificationStatus);
        routes.put("user/update-disclaimer-status", r -> {
            user(r).profile.addProperty("disc_accepted", 1);
            return ok(null);
        });
        routes.put("user/reset-badge", r -> ok(null));
        // configuration and profile
        routes.put("user/get-nav-list", r -> ok(db.getAsJsonObject("nav_list")));
        routes.put("user/get-forced-popup-setting", this::forcedPopup);
        // Once popupDone is set, get-forced-popup-setting answers status false for this user until
        // the server restarts.
        routes.put("user/update-forced-popup-user-action", r -> {
            user(r).popupDone = true;
            user(r).settings.add("popup_action", r.json.get("action"));
            return ok(null);
        });
        routes.put("user/membership-card", this::membershipCard);
        routes.put("user/get-dest-setting", r -> ok(db.getAsJsonObject("dest_setting")));
        routes.put("user/get-fleet-base", r -> ok(db.getAsJsonObject("fleet_base")));
        routes.put("user/profile", r -> ok(obj("profile", user(r).profile)));
        routes.put("user/edit-profile", this::editProfile);
        // feed and content
        routes.put("user/feeds", this::feeds);
        routes.put("user/current-issues", this::currentIssues);
        routes.put("notifications/list", this::notifications);
        routes.put("newsletters/list", r -> ok(obj("newsletters", newsletters(user(r), r.qn("timestamp", 0), dir(r)))));
        routes.put("journals/list", r -> ok(obj("journalsGroups", journalGroups(user(r), r.qn("timestamp", 0), dir(r), -1))));
        routes.put("journals/listGroup", this::groupJournals);
        routes.put("events/get-event-request", r -> ok(obj("events", events(user(r), r.qn("timestamp", 0), dir(r)))));
        routes.put("events/rsvp-status-update", this::rsvp);
        routes.put("documents/list2", r -> ok(obj("documentsGroups", documents(r.qn("timestamp", 0)))));
        routes.put("documents/search", this::searchDocuments);
        routes.put("user/mark-read", this::markRead);
        routes.put("user/mark-viewed", this::markViewed);
        routes.put("user/mark-favourite", this::markFavourite);
        routes.put("user/get-favourites", this::favourites);
        // people and about
        routes.put("contacts/listv2", this::contacts);
        routes.put("contacts/users", this::contactUsers);
        routes.put("committees/list", this::committees);
        // Each board or staff entry carries the profile it links to, found through userData with
        // its user_id.
        routes.put("boardstaff/list", r -> ok(obj("boardAndStaffMembers", flat(list(db, "board_staff"), r.qn("timestamp", 0), 1, UPDATED, m -> {
            JsonObject o = m.deepCopy();
            o.add("userData", userData((int) num(m, "user_id")));
            return o;
        }))));
        routes.put("branding-guidelines/index", r -> ok(obj("brandingGuidelines", flat(list(db, "branding_guidelines"), r.qn("timestamp", 0), 1, UPDATED, JsonObject::deepCopy))));
        routes.put("emergency/get-emergency", r -> ok(obj("emergency", flat(list(db, "emergency"), r.qn("timestamp", 0), 1, UPDATED, JsonObject::deepCopy))));
        routes.put("emergency/get-event-checklist", r -> ok(obj("eventChecklist", flat(list(db, "event_checklist"), r.qn("timestamp", 0), 1, UPDATED, JsonObject::deepCopy))));
        routes.put("emergency/get-sample-statement", r -> ok(obj("sampleStatement", flat(list(db, "sample_statements"), r.qn("timestamp", 0), 1, UPDATED, JsonObject::deepCopy))));
        // destinations
        routes.put("destination/listv2", r -> ok(obj("areas", areas(r.qn("timestamp", 0)))));
        routes.put("destination/get-reviews", this::reviews);
        routes.put("destination/review", this::postReview);
        // reports
        routes.put("reports/getReports2", this::reportGroups);
        routes.put("reports/get-report-types", this::allAttributes);
        // An unknown or deleted report type gives empty updated and deleted lists. An attribute's
        // time is its latest nested updated_on.
        routes.put("reports/get-report-type-attributes", r -> {
            JsonObject type = reportType((int) r.qn("report_type_id", 0));
            return ok(obj("reportTypeAttributes", type == null ? env(new JsonArray(), new JsonArray())
                    : flat(list(type, "attributes"), r.qn("timestamp", 0), 1, Api::latest, JsonObject::deepCopy)));
        });
        routes.put("reports/get-user-report", r -> ok(obj("reportRequest", flat(reportsOf(user(r)), r.qn("timestamp", 0), 1, Api::latest, o -> report(o, user(r))))));
        // When the report is not the user's or is deleted, userReport gives null, and
        // feedbackAfter then reads no rows and returns an empty array.
        routes.put("reports/get-user-report-feedback", r -> ok(obj("reportFeedback", obj("updated",
                feedbackAfter(userReport(user(r), (int) r.qn("report_id", 0)), r.qn("timestamp", 0))))));
        routes.put("reports/save-report-feedback", this::saveFeedback);
        routes.put("reports/mark-feedback-read", this::markFeedbackRead);
        routes.put("reports/add-report2", this::addReport);
        // surveys
        routes.put("surveys/get-surveys", this::surveys);
        // Returns all questions of the survey sorted by sequence, whatever timestamp is sent, and
        // an empty list for an unknown survey.
        routes.put("surveys/get-survey-questions", r -> {
            JsonObject s = byId(list(db, "surveys"), (int) r.qn("survey_id", 0));
            return ok(obj("surveyTypeAttributes", env(s == null ? new JsonArray() : questions(s), new JsonArray())));
        });
        routes.put("surveys/start-survey", r -> {
            // A survey marked here counts as started (is_started 1) in later survey lists even
            // before any answer.
            user(r).started.add((int) num(r.json, "survey_id"));
            return ok(null);
        });
        routes.put("surveys/add-survey2", this::submitSurvey);
        routes.put("surveys/survey-response", this::surveyResults);
    }

    // ---- accounts and session

    private JsonObject loginUsername(Req r) {
        // first_time is true while the record has no password. In that case a new 4-digit code
        // from 1000 to 9999 replaces any earlier one and clears otpOk. The code is only logged and
        // kept in lastOtp, not sent anywhere.
        User u = byLogin(str(r.json, "username"));
        if (u == null)
            return fail("Login ID not found");
        boolean first = str(u.rec, "password") == null;
        if (first) {
            u.otp = String.valueOf(1000 + random.nextInt(9000));
            u.otpOk = false;
            lastOtp = u.otp;
            StubServer.log("e-mail to " + email(u) + ": your one-time password is " + u.otp);
        }
        // user_id is sent as a string. The message is empty for accounts that already have a
        // password.
        return ok(obj("first_time", first, "message", first ? "OTP sent to " + email(u) : "",
                "profile", obj("user_id", String.valueOf(u.id()), "username", str(u.profile, "username"),
                        "display_name", str(u.profile, "display_name"), "contact_email_private", email(u))));
    }

    /**
     * On failure the reply is a bare {"status":false} with no data, unlike fail(). The code is
     * compared as text, so "0123" and "123" differ.
     */
    private JsonObject verifyOtp(Req r) {
        User u = users.get((int) num(r.json, "user_id"));
        if (u == null || u.otp == null || !u.otp.equals(str(r.json, "otp")))
            return obj("status", false);
        u.otpOk = true;
        return ok(obj("first_time", true, "message", "OTP verified"));
    }

    /**
     * Needs a verified OTP, no existing password and at least 6 characters. The key is "Password",
     * capitalised. Clearing otp means the same code cannot be verified again, and the stored
     * password makes any later call fail.
     */
    private JsonObject setPassword(Req r) {
        User u = users.get((int) num(r.json, "user_id"));
        String pw = str(r.json, "Password");
        if (u == null || !u.otpOk || str(u.rec, "password") != null || pw == null || pw.length() < 6)
            return obj("status", false);
        u.rec.addProperty("password", pw);
        u.otp = null;
        return ok(obj("message", "Password set"));
    }

    /**
     * Reads form fields, not JSON. Each success issues a new 32-character hex token, and earlier
     * tokens stay valid.
     */
    private JsonObject login(Req r) {
        User u = byLogin(r.form.get("username"));
        String pw = u == null ? null : str(u.rec, "password");
        if (pw == null || !pw.equals(r.form.get("Password")))
            return fail("Wrong login ID or password");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id());
        // A device_token whose text is "null" is not stored, so an earlier token is kept.
        // device_id is stored as sent.
        if (!"null".equals(r.form.get("device_token")))
            u.settings.addProperty("device_token", r.form.get("device_token"));
        u.settings.addProperty("device_id", r.form.get("device_id"));
        return ok(obj("token", token, "profile", u.profile));
    }

    private JsonObject forgotUsername(Req r) {
        // A missing Email field becomes the text "null". The address is matched without regard to
        // case against both the record's email and the profile's private contact e-mail. The first
        // account that matches wins.
        String mail = String.valueOf(r.form.get("Email")).trim();
        for (User u : users.values())
            if (mail.equalsIgnoreCase(str(u.rec, "email")) || mail.equalsIgnoreCase(email(u))) {
                StubServer.log("e-mail to " + mail + ": your login ID is " + str(u.rec, "login_id"));
                return ok(obj("status", "success", "message", "Login ID sent to " + mail));
            }
        return fail("No account has this e-mail address");
    }

    private JsonObject passwordLink(Req r) {
        User u = byLogin(r.form.get("username"));
        if (u == null)
            return fail("Login ID not found");
        // Only logs a link carrying a random key. Nothing in this class reads that key later.
        StubServer.log("e-mail to " + email(u) + ": reset your password at " + base + "reset-password?key=" + UUID.randomUUID());
        return ok(obj("status", "success", "message", "Password link sent to " + email(u)));
    }

    private JsonObject settings(Req r, JsonObject values) {
        for (Map.Entry<String, JsonElement> e : values.entrySet())
            user(r).settings.add(e.getKey(), e.getValue());
        return ok(null);
    }

    private JsonObject notificationStatus(Req r) {
        // Types outside 1..7, including 0 and text that does not parse, change nothing. For
        // example, type 3 with status "1" stores "1" in event_pn_status.
        int type = (int) parse(r.p("type"));
        if (type > 0 && type < PN_FIELDS.length)
            user(r).profile.addProperty(PN_FIELDS[type], String.valueOf(parse(r.p("status"))));
        return ok(null);
    }

    /**
     * Compares the trimmed login case-insensitively with login_id, in users order. A null login
     * matches no account.
     */
    private User byLogin(String login) {
        for (User u : users.values())
            if (login != null && login.trim().equalsIgnoreCase(str(u.rec, "login_id")))
                return u;
        return null;
    }

    private User user(Req r) {
        return users.get(r.user);
    }

    /**
     * Prefers the profile's private contact e-mail and uses the record's email when that is
     * missing or empty.
     */
    private static String email(User u) {
        String mail = str(u.profile, "contact_email_private");
        return mail == null || mail.isEmpty() ? str(u.rec, "email") : mail;
    }

    // ---- configuration and profile

    private JsonObject forcedPopup(Req r) {
        // No popup in the data, or a popup the user has already answered, gives {"status":false}.
        // The reply is not wrapped by ok(): message and setting sit at the top level.
        User u = user(r);
        JsonObject popup = db.getAsJsonObject("forced_popup");
        if (popup == null || u.popupDone)
            return obj("status", false);
        JsonObject setting = popup.getAsJsonObject("setting").deepCopy();
        for (JsonObject f : list(setting, "fields")) {
            String v = str(f, "value");
            // A value such as "{display_name}" is replaced by that profile field. A missing field
            // becomes the text "null".
            if (v != null && v.startsWith("{") && v.endsWith("}"))
                f.addProperty("value", String.valueOf(str(u.profile, v.substring(1, v.length() - 1))));
        }
        return obj("status", true, "message", str(popup, "message"), "setting", setting);
    }

    private JsonObject membershipCard(Req r) {
        User u = user(r);
        // The shared card from the data file is copied, and the user's own card keys override it
        // one by one. name always comes from display_name.
        JsonObject card = db.getAsJsonObject("membership_card").deepCopy();
        JsonObject own = u.rec.getAsJsonObject("membership_card");
        if (own != null)
            for (Map.Entry<String, JsonElement> e : own.entrySet())
                card.add(e.getKey(), e.getValue());
        card.addProperty("name", str(u.profile, "display_name"));
        return ok(card);
    }

    private JsonObject editProfile(Req r) {
        User u = user(r);
        JsonObject p = u.profile;
        String newPassword = r.p("new_password");
        // The password change is checked before anything else. A wrong old password or a new one
        // under 6 characters returns before any profile field changes.
        if (newPassword != null) {
            if (!String.valueOf(r.p("old_password")).equals(str(u.rec, "password")))
                return fail("The old password is not correct");
            if (newPassword.length() < 6)
                return fail("The new password is too short");
            u.rec.addProperty("password", newPassword);
        }
        for (String k : new String[]{"code", "seniority_number", "display_name", "street1", "street2", "state", "zip", "city", "country", "dob", "hire_date"})
            if (r.p(k) != null)
                p.addProperty(k, r.p(k));
        // "Mobile-private" maps to contact_mobile_private, and "Mobile-private-flag" to
        // contact_mobile_private_display_flag, which is stored as a number.
        for (String k : new String[]{"Mobile-private", "Mobile-work", "Email-private", "Email-work"}) {
            String field = "contact_" + k.toLowerCase().replace('-', '_');
            if (r.p(k) != null)
                p.addProperty(field, r.p(k));
            if (r.p(k + "-flag") != null)
                p.addProperty(field + "_display_flag", parse(r.p(k + "-flag")));
        }
        // rank is stored as position, and a negative rank such as "-1" is ignored. All four values
        // are stored as numbers.
        for (String[] t : new String[][]{{"rank", "position"}, {"base", "base"}, {"fleet1", "fleet1"}, {"fleet2", "fleet2"}})
            if (r.p(t[0]) != null && !(t[0].equals("rank") && parse(r.p(t[0])) < 0))
                p.addProperty(t[1], parse(r.p(t[0])));
        // An uploaded image takes precedence over image_del=1. The image is kept in memory under
        // profile/ with a new id in its name.
        Part image = r.part("image");
        if (image != null) {
            String name = "user_" + u.id() + "_" + newId() + ".jpg";
            uploads.put("profile/" + name, image.data);
            p.addProperty("photo", name);
        } else if ("1".equals(r.p("image_del"))) {
            p.addProperty("photo", "");
        }
        p.addProperty("updated_on", tick());
        // Copies the changed fields to the user's entry in the contacts list, so contacts/listv2
        // returns the edit. An e-mail or phone whose display flag is 0 is blanked there. This
        // second tick() is one later than the profile's.
        JsonObject contact = byKey(list(db, "contacts"), "user_id", u.id());
        if (contact != null) {
            for (String k : new String[]{"display_name", "photo", "code", "dob", "hire_date", "seniority_number", "position", "base", "fleet1", "fleet2"})
                if (p.has(k))
                    contact.add(k, p.get(k));
            for (String k : new String[]{"contact_email_private", "contact_email_work", "contact_mobile_private", "contact_mobile_work"})
                contact.addProperty(k, num(p, k + "_display_flag") == 0 ? "" : str(p, k));
            contact.addProperty("updated_on", tick());
        }
        JsonObject out = p.deepCopy();
        out.addProperty("is_uri", 0);
        out.addProperty("isSavedOffline", 0);
        return ok(obj("editprofile", out));
    }

    // ---- feed and content

    private JsonObject feeds(Req r) {
        User u = user(r);
        // An open survey is not deleted, not yet answered by this user and not expired.
        JsonArray open = new JsonArray();
        for (JsonObject s : list(db, "surveys")) {
            JsonObject o = survey(s, u);
            if (!deleted(s) && num(o, "is_completed") == 0 && !o.get("isExpired").getAsBoolean())
                open.add(o);
        }
        JsonArray live = new JsonArray();
        // A stream is live once start_time has passed, and until end_time when end_time is set. 0
        // means it has no end.
        for (JsonObject s : list(db, "streaming"))
            if (!deleted(s) && num(s, "start_time") <= now() && (num(s, "end_time") == 0 || num(s, "end_time") > now()))
                live.add(s.deepCopy());
        // Each section uses its own timestamp parameter and always the forward direction (1).
        return ok(obj("journalsGroups", journalGroups(u, r.qn("timestamp_journals", 0), 1, -1),
                "events", events(u, r.qn("timestamp_events", 0), 1),
                "reportRequest", flat(reportsOf(u), r.qn("timestamp_reports", 0), 1, Api::latest, o -> report(o, u)),
                "newsletters", newsletters(u, r.qn("timestamp_newsletter", 0), 1),
                "surveys", obj("server_time", now(), "count", open.size(), "updated", open),
                "streaming", obj("updated", live)));
    }

    private JsonObject currentIssues(Req r) {
        User u = user(r);
        JsonArray out = new JsonArray();
        for (JsonObject ci : list(db, "current_issues")) {
            // ntype 1 points to a newsletter, 2 to an event and 3 to a journal. Any other type
            // builds its data from the issue row itself.
            int ntype = (int) num(ci, "ntype"), nid = (int) num(ci, "nid");
            JsonObject data;
            if (ntype == 1)
                data = ifPresent(byId(list(db, "newsletters"), nid), n -> item(n, u, 1, 1));
            else if (ntype == 2)
                data = ifPresent(byId(list(db, "events"), nid), e -> event(e, u));
            else if (ntype == 3)
                data = journal(nid, u);
            else
                data = obj("id", nid, "title", str(ci, "title"), "description", str(ci, "description"), "updated_on", num(ci, "updated_on"));
            // Issues that are deleted, or whose newsletter, event or journal cannot be found, are
            // left out. For newsletters and events, a deleted target also counts as not found,
            // through ifPresent.
            if (deleted(ci) || data == null)
                continue;
            JsonObject o = ci.deepCopy();
            o.add("issue_data", data);
            out.add(o);
        }
        return ok(obj("current_issues", out));
    }

    private JsonObject notifications(Req r) {
        User u = user(r);
        long t = r.qn("timestamp", 0);
        int dir = dir(r);
        JsonArray up = new JsonArray(), del = new JsonArray();
        for (JsonObject n : list(db, "notifications")) {
            long at = num(n, "scheduled_on");
            // && binds tighter than ||. A row is skipped when it targets another user, is
            // scheduled in the future, or its scheduled_on does not match the timestamp and
            // direction. For example, direction 2 with timestamp 1000 returns rows scheduled
            // before 1000.
            if (n.has("user_id") && num(n, "user_id") != u.id() || at > now() || !match(at, t, dir))
                continue;
            if (deleted(n))
                del.add(n.get("id"));
            else
                up.add(copy(n, "user_id"));
        }
        return ok(obj("notification", env(up, del)));
    }

    private JsonObject newsletters(User u, long t, int dir) {
        return flat(list(db, "newsletters"), t, dir, UPDATED, n -> item(n, u, 1, 1));
    }

    private JsonObject events(User u, long t, int dir) {
        return flat(list(db, "events"), t, dir, UPDATED, e -> event(e, u));
    }

    private JsonObject event(JsonObject e, User u) {
        JsonObject o = item(e, u, 2, 2);
        // An RSVP the user sent overrides rsvp_status, and rsvp_submit_status is then set as well.
        String status = u.rsvp.get((int) num(e, "id"));
        if (status != null) {
            o.addProperty("rsvp_status", status);
            o.addProperty("rsvp_submit_status", "STATUS AUTO SUBMITTED");
        }
        return o;
    }

    /** Journal groups with the journals changed in the given direction; a group's updated_on is its latest change. */
    private JsonObject journalGroups(User u, long t, int dir, int onlyGroup) {
        JsonArray up = new JsonArray(), del = new JsonArray();
        for (JsonObject g : list(db, "journal_groups")) {
            // onlyGroup -1 means every group.
            if (onlyGroup >= 0 && num(g, "id") != onlyGroup)
                continue;
            if (deleted(g)) {
                // A deleted group is listed among the deleted ids only when its latest nested
                // change matches the timestamp.
                if (match(latest(g), t, dir))
                    del.add(g.get("id"));
                continue;
            }
            JsonObject journals = flat(list(g, "journals"), t, dir, UPDATED, j -> journalItem(g, j, u));
            // A group is sent when any of its journals changed in the requested direction. Paging
            // forward also sends it when only the group row changed. Paging back (direction 2)
            // never sends it on the group row alone.
            if (journals.getAsJsonArray("updated").size() + journals.getAsJsonArray("deleted").size() > 0 || dir != 2 && match(num(g, "updated_on"), t, dir)) {
                JsonObject o = copy(g, "journals");
                o.addProperty("updated_on", latest(g));
                o.add("journals", journals);
                up.add(o);
            }
        }
        return env(up, del);
    }

    private JsonObject groupJournals(Req r) {
        JsonArray groups = journalGroups(user(r), r.qn("timestamp", 0), dir(r), (int) r.qn("journal_group_id", 0)).getAsJsonArray("updated");
        JsonObject group = byId(list(db, "journal_groups"), (int) r.qn("journal_group_id", 0));
        // The same journal_group_id selects the group and its journals. When nothing matched, the
        // journal envelope is empty but still gets the group's image.
        JsonObject journals = groups.size() > 0 ? groups.get(0).getAsJsonObject().getAsJsonObject("journals") : env(new JsonArray(), new JsonArray());
        if (group != null)
            journals.addProperty("image", str(group, "image"));
        return ok(obj("journals", journals));
    }

    private JsonObject journal(int id, User u) {
        for (JsonObject g : list(db, "journal_groups"))
            for (JsonObject j : list(g, "journals"))
                if (num(j, "id") == id)
                    return journalItem(g, j, u);
        return null;
    }

    private JsonObject journalItem(JsonObject group, JsonObject j, User u) {
        JsonObject o = item(j, u, 3, 3);
        o.add("journal_group_id", group.get("id"));
        o.addProperty("group_name", str(group, "name"));
        return o;
    }

    /** A content item as the given user sees it: read, viewed and favourite marks laid over the stored row. */
    private static JsonObject item(JsonObject src, User u, int readType, int favType, String... drop) {
        // drop lists keys removed from the copy; report() uses it to leave out the raw
        // reportFeedback.
        JsonObject o = copy(src, drop);
        String id = str(src, "id");
        Integer read = u.read.get(readType + ":" + id), viewed = u.viewed.get(readType + ":" + id);
        if (read != null)
            o.addProperty("read_status", read);
        if (viewed != null)
            o.addProperty("view_status", viewed);
        JsonObject fav = u.favs.get(favType + ":" + id);
        // Only a favourite whose delete flag is "0" shows. A removed one keeps its entry with
        // delete "1" and adds nothing here.
        if (fav != null && "0".equals(str(fav, "delete"))) {
            o.addProperty("isFavourite", 1);
            o.addProperty("favouriteSortTimestamp", num(fav, "favouriteSortTimestamp"));
        }
        return o;
    }

    private JsonObject rsvp(Req r) {
        User u = user(r);
        // status[i] goes with event_ids[i]. Entries past the shorter array's length and unknown
        // event ids are ignored.
        JsonArray status = array(r.json, "status"), ids = array(r.json, "event_ids"), done = new JsonArray();
        for (int i = 0; i < Math.min(status.size(), ids.size()); i++) {
            JsonObject e = byId(list(db, "events"), (int) parse(ids.get(i)));
            if (e == null)
                continue;
            u.rsvp.put((int) num(e, "id"), status.get(i).getAsString());
            // Bumping updated_on makes the next events poll send this event again with the new
            // rsvp_status. The reply lists the handled ids and is not wrapped by ok().
            e.addProperty("updated_on", tick());
            done.add(str(e, "id"));
        }
        return obj("status", true, "response", done);
    }

    /**
     * Always looks forward from t. Deleted groups and deleted documents are reported only by id.
     */
    private JsonObject documents(long t) {
        JsonArray up = new JsonArray(), del = new JsonArray();
        for (JsonObject g : list(db, "document_groups")) {
            if (deleted(g)) {
                if (match(latest(g), t, 1))
                    del.add(g.get("id"));
                continue;
            }
            JsonObject docs = flat(list(g, "documents"), t, 1, UPDATED, d -> {
                // pages holds each document's text for searchDocuments and is left out of the
                // list.
                JsonObject o = copy(d, "pages");
                o.addProperty("group_name", str(g, "name"));
                return o;
            });
            if (docs.getAsJsonArray("updated").size() + docs.getAsJsonArray("deleted").size() > 0 || match(num(g, "updated_on"), t, 1)) {
                JsonObject o = copy(g, "documents");
                o.addProperty("updated_on", latest(g));
                o.add("documents", docs);
                up.add(o);
            }
        }
        return env(up, del);
    }

    /** Full-text search over the pages of the documents (the text of their PDF files); a hit is one page. */
    private JsonObject searchDocuments(Req r) {
        // An empty query matches nothing, because the loop's condition ends it at once. Deleted
        // documents and documents in deleted groups are skipped the same way.
        String text = orEmpty(r.q("text")).trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject g : list(db, "document_groups"))
            for (JsonObject d : list(g, "documents")) {
                JsonArray pages = array(d, "pages");
                for (int i = 0; i < pages.size() && !text.isEmpty() && !deleted(d) && !deleted(g); i++)
                    if (pages.get(i).getAsString().toLowerCase().contains(text))
                        out.add(obj("document_id", obj("N", parse(d.get("id"))), "page_no", obj("N", i + 1),
                                "title", obj("S", str(d, "name")), "text", obj("S", pages.get(i).getAsString()), "thumbnail", obj("S", str(d, "thumbnail")),
                                "filesize", obj("S", str(d, "filesize")), "admin_id", obj("N", parse(d.get("admin_id")))));
            }
        return ok(obj("documents", out));
    }

    private JsonObject markRead(Req r) {
        int type = (int) num(r.json, "activity_type");
        // delete "1" stores 0, so the item shows as unread again. Any other value stores 1. Ids
        // that parse to 0 or less are ignored.
        int value = "1".equals(str(r.json, "delete")) ? 0 : 1;
        for (JsonElement id : array(r.json, "activity_id"))
            if (parse(id) > 0)
                user(r).read.put(type + ":" + parse(id), value);
        return ok(null);
    }

    private JsonObject markViewed(Req r) {
        User u = user(r);
        // activity_data maps a type to a comma-separated id list, for example {"3":"4,5"}. Type
        // "5" marks the report feedback rows themselves. Other types are kept per user in viewed.
        JsonObject data = r.json.has("activity_data") ? r.json.getAsJsonObject("activity_data") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet())
            for (String id : e.getValue().getAsString().split(",")) {
                if (parse(id) <= 0)
                    continue;
                if (e.getKey().equals("5")) {
                    for (JsonObject rep : reportsOf(u))
                        for (JsonObject f : list(rep, "reportFeedback"))
                            if (str(f, "id").equals(id.trim()))
                                f.addProperty("view_status", 1);
                } else {
                    u.viewed.put(e.getKey() + ":" + id.trim(), 1);
                }
            }
        return ok(null);
    }

    private JsonObject markFavourite(Req r) {
        for (JsonObject a : list(r.json, "activity_data"))
            setFav(user(r), (int) num(a, "activity_type"), (int) num(a, "activity_id"), num(a, "favouriteSortTimestamp"), num(a, "delete") == 1, now());
        return ok(obj("status", true, "message", "Favourites updated"));
    }

    private void setFav(User u, int type, int id, long sort, boolean delete, long changed) {
        // Ids, type, flag and sort timestamp are stored as strings, the form they are returned in.
        // changed is internal and is removed by favourites().
        u.favs.put(type + ":" + id, obj("activity_id", String.valueOf(id), "activity_type", String.valueOf(type),
                "delete", delete ? "1" : "0", "favouriteSortTimestamp", String.valueOf(sort), "changed", changed));
    }

    private JsonObject favourites(Req r) {
        JsonArray out = new JsonArray();
        // Removed favourites are returned too, with delete "1", so the app can drop them. The
        // comparison is strict, so an entry changed at exactly the timestamp is left out.
        for (JsonObject f : user(r).favs.values())
            if (num(f, "changed") > r.qn("timestamp", 0))
                out.add(copy(f, "changed"));
        return ok(obj("favouriteDataList", out));
    }

    // ---- people and about

    /** Contacts changed since each airline group's timestamp (all of the groups not listed), one page at a time. */
    private JsonObject contacts(Req r) {
        // previousData lists {id: airline group, timestamp}. A group not listed gets all of its
        // live contacts. Deleted contacts are reported only for listed groups, and only when
        // deleted after that group's timestamp.
        Map<Integer, Long> previous = new HashMap<>();
        for (JsonObject p : list(r.json, "previousData"))
            previous.put((int) num(p, "id"), num(p, "timestamp"));
        int page = (int) Math.max(1, num(r.json, "page"));
        int length = num(r.json, "length") > 0 ? (int) num(r.json, "length") : 250;
        JsonArray updated = new JsonArray(), del = new JsonArray(), delGroups = new JsonArray();
        Set<Integer> groups = new HashSet<>();
        for (JsonObject c : list(db, "contacts")) {
            int group = (int) num(c, "airline_group_id");
            Long since = previous.get(group);
            if (deleted(c)) {
                if (since != null && num(c, "updated_on") > since)
                    del.add(c.get("user_id"));
                continue;
            }
            groups.add(group);
            if (since == null || num(c, "updated_on") > since)
                updated.add(c.deepCopy());
        }
        // A group the app sent that now has no live contact is reported as a deleted group.
        for (Integer group : previous.keySet())
            if (!groups.contains(group))
                delGroups.add(group);
        JsonArray slice = new JsonArray();
        // Pages count from 1, and length defaults to 250. For example, 600 changed contacts give
        // totalpages 3, and page 3 holds entries 500 to 599. The full list is rebuilt on every
        // call.
        for (int i = (page - 1) * length; i < Math.min(updated.size(), page * length); i++)
            slice.add(updated.get(i));
        return ok(obj("contacts", obj("updated", slice, "deleted", del, "deleted_group", delGroups, "users", new JsonArray(),
                "currentpage", page, "totalpages", Math.max(1, (updated.size() + length - 1) / length))));
    }

    private JsonObject contactUsers(Req r) {
        JsonArray ids = new JsonArray();
        for (JsonObject c : list(db, "contacts"))
            if (!deleted(c))
                ids.add(obj("user_id", str(c, "user_id")));
        return ok(obj("contacts", obj("users", ids)));
    }

    private JsonObject committees(Req r) {
        JsonObject updated = new JsonObject();
        JsonObject all = db.getAsJsonObject("committees");
        // A committee counts as changed when anything nested in it changed. Its live members are
        // then all sent, not only the changed ones, with the ids of deleted members.
        for (String kind : new String[]{"special", "general"})
            updated.add(kind + "Committees", flat(list(all, kind), r.qn("timestamp", 0), 1, Api::latest, c -> {
                JsonObject o = copy(c, "members");
                o.addProperty("updated_on", latest(c));
                JsonArray members = new JsonArray(), gone = new JsonArray();
                for (JsonObject m : list(c, "members"))
                    if (deleted(m))
                        gone.add(m.get("id"));
                    else
                        members.add(m.deepCopy());
                o.add("members", obj("updated", members, "deleted", gone, "deleted_user_members", new JsonArray(), "deleted_not_user_members", new JsonArray()));
                return o;
            }));
        return ok(obj("committees", obj("updated", updated)));
    }

    /** The profile a board or staff entry links to: the account's, else the member's contact, else user 0. */
    private JsonObject userData(int userId) {
        // An account's profile is used first. User 0 skips the contact lookup. With neither, the
        // result is {"user_id":0}.
        if (users.containsKey(userId))
            return users.get(userId).profile.deepCopy();
        JsonObject contact = userId == 0 ? null : byKey(list(db, "contacts"), "user_id", userId);
        return contact != null ? contact.deepCopy() : obj("user_id", 0);
    }

    // ---- destinations

    private JsonObject areas(long t) {
        JsonArray up = new JsonArray(), del = new JsonArray();
        for (JsonObject a : list(db, "areas")) {
            if (deleted(a)) {
                if (match(latest(a), t, 1))
                    del.add(a.get("id"));
                continue;
            }
            // A destination counts as changed when any nested row changed. All its live contacts
            // are then sent, with deleted contacts by id.
            JsonObject destinations = flat(list(a, "destinations"), t, 1, Api::latest, d -> {
                JsonObject o = copy(d, "contacts");
                o.addProperty("updated_on", latest(d));
                JsonArray contacts = new JsonArray(), gone = new JsonArray();
                for (JsonObject c : list(d, "contacts"))
                    if (deleted(c))
                        gone.add(c.get("id"));
                    else
                        contacts.add(c.deepCopy());
                o.add("destinationContacts", env(contacts, gone));
                return o;
            });
            // An area is sent when a destination changed or deleted after t, or when its own row
            // changed.
            if (destinations.getAsJsonArray("updated").size() + destinations.getAsJsonArray("deleted").size() > 0 || match(num(a, "updated_on"), t, 1)) {
                JsonObject o = copy(a, "destinations");
                o.addProperty("updated_on", latest(a));
                o.add("destination", destinations);
                up.add(o);
            }
        }
        return env(up, del);
    }

    private JsonObject reviews(Req r) {
        int dest = (int) r.qn("destination_id", 0);
        double sum = 0;
        int count = 0;
        JsonObject own = null;
        // Only live reviews of the destination count. The asking user's review, if any, is
        // returned as ownreviews.
        for (JsonObject rv : list(db, "reviews"))
            if (!deleted(rv) && num(rv, "destination_id") == dest) {
                sum += num(rv, "rating");
                count++;
                if (num(rv, "user_id") == r.user)
                    own = rv.deepCopy();
            }
        JsonObject out = obj("status", true, "destination_id", String.valueOf(dest),
                "rating", count == 0 ? 0 : Math.round(sum * 10 / count) / 10.0, "review_count", count);
        if (own != null)
            out.add("ownreviews", own);
        return out;
    }

    private JsonObject postReview(Req r) {
        int dest = (int) num(r.json, "destination_id");
        boolean known = false;
        // Any destination listed in any area counts, whether deleted or not. Status is sent as the
        // strings "true" and "false" here.
        for (JsonObject a : list(db, "areas"))
            known |= byId(list(a, "destinations"), dest) != null;
        if (!known)
            return obj("status", "false", "message", "Unknown destination");
        JsonArray all = db.getAsJsonArray("reviews");
        // The loop walks backwards so that removing an earlier review by the same user does not
        // skip the next element. This keeps at most one review per user and destination.
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject rv = all.get(i).getAsJsonObject();
            if (num(rv, "destination_id") == dest && num(rv, "user_id") == r.user)
                all.remove(i);
        }
        long now = tick();
        all.add(obj("id", newId(), "admin_id", "1", "user_id", r.user, "destination_id", dest, "hotel_id", dest,
                "rating", num(r.json, "rating"), "review", orEmpty(str(r.json, "review")),
                "check_in_date", orEmpty(str(r.json, "check_in_date")), "check_out_date", orEmpty(str(r.json, "check_out_date")),
                "review_tags", orEmpty(str(r.json, "tags")), "created_on", now, "updated_on", now, "is_deleted", 0));
        return obj("status", "true", "message", "Thank you for your review");
    }

    // ---- reports

    private JsonObject reportGroups(Req r) {
        long t = r.qn("timestamp", 0);
        JsonArray up = new JsonArray();
        for (JsonObject g : list(db, "report_groups")) {
            // A group is chosen by its latest nested change after t. Its types and attributes are
            // then sent in full (t is 0 for them), and the deleted list is always empty.
            if (deleted(g) || !match(latest(g), t, 1))
                continue;
            JsonObject types = flat(list(g, "report_types"), 0, 1, Api::latest, type -> {
                JsonObject o = copy(type, "attributes");
                o.add("reportTypeAttributes", flat(list(type, "attributes"), 0, 1, Api::latest, JsonObject::deepCopy));
                return o;
            });
            JsonObject o = copy(g, "report_types");
            o.addProperty("updated_on", latest(g));
            o.add("reportType", types);
            up.add(o);
        }
        return ok(obj("reportGroup", env(up, new JsonArray())));
    }

    private JsonObject allAttributes(Req r) {
        JsonArray up = new JsonArray(), del = new JsonArray();
        for (JsonObject g : list(db, "report_groups"))
            for (JsonObject type : list(g, "report_types"))
                for (JsonObject a : list(type, "attributes"))
                    if (deleted(a) || deleted(type))
                        del.add(a.get("id"));
                    else
                        up.add(a.deepCopy());
        return ok(obj("reportTypes", env(up, del)));
    }

    private JsonObject reportType(int id) {
        // Groups are searched in order, and a deleted type with the id does not end the search.
        // The first live type with that id is returned.
        for (JsonObject g : list(db, "report_groups")) {
            JsonObject type = byId(list(g, "report_types"), id);
            if (type != null && !deleted(type))
                return type;
        }
        return null;
    }

    private List<JsonObject> reportsOf(User u) {
        // Deleted reports are kept, so flat() can report them by id.
        return list(db, "reports").stream().filter(r -> num(r, "user_id") == u.id()).collect(Collectors.toList());
    }

    private JsonObject userReport(User u, int id) {
        JsonObject rep = byId(reportsOf(u), id);
        return rep == null || deleted(rep) ? null : rep;
    }

    /** A report with its feedback thread; reportFeedbackCount counts the unread answers of the organisation. */
    private static JsonObject report(JsonObject rep, User u) {
        // Reports use read type 0 and favourite type 4. The stored feedback list is replaced below
        // by its live rows.
        JsonObject o = item(rep, u, 0, 4, "reportFeedback");
        JsonArray feedback = new JsonArray();
        int unread = 0;
        for (JsonObject f : list(rep, "reportFeedback"))
            if (!deleted(f)) {
                feedback.add(f.deepCopy());
                // Rows with user_id 0 are the organisation's answers, and those still at
                // read_status 0 are counted as unread.
                if (num(f, "user_id") == 0 && num(f, "read_status") == 0)
                    unread++;
            }
        o.add("reportFeedback", feedback);
        o.addProperty("reportFeedbackCount", unread);
        return o;
    }

    private static JsonArray feedbackAfter(JsonObject rep, long t) {
        JsonArray out = new JsonArray();
        for (JsonObject f : list(rep, "reportFeedback"))
            if (!deleted(f) && num(f, "updated_on") > t)
                out.add(f.deepCopy());
        return out;
    }

    private JsonObject saveFeedback(Req r) {
        User u = user(r);
        JsonObject rep = userReport(u, (int) parse(r.p("report_id")));
        String message = orEmpty(r.p("message"));
        Part image = r.part("image");
        // A missing report is reported before an empty message. Either a message or an image is
        // enough.
        if (rep == null)
            return fail("Report not found");
        if (message.isEmpty() && image == null)
            return fail("The message is empty");
        int id = newId();
        String file = "";
        if (image != null) {
            // The file name uses the report id and the new feedback id, for example
            // "comment_10002_10005.jpg", and is stored under profile/.
            file = "comment_" + num(rep, "id") + "_" + id + ".jpg";
            uploads.put("profile/" + file, image.data);
        }
        long now = tick();
        // The user's own row starts as read and viewed, so it never adds to reportFeedbackCount.
        // The report's status is copied into the row.
        rep.getAsJsonArray("reportFeedback").add(obj("id", id, "report_id", rep.get("id"), "user_id", u.id(), "admin_id", 0,
                "u_display_name", str(u.profile, "display_name"), "u_photo", str(u.profile, "photo"), "status", str(rep, "status"),
                "status_change_text", message, "image", file, "created_on", now, "updated_on", now, "read_status", 1, "view_status", 1, "is_deleted", 0));
        rep.addProperty("updated_on", now);
        // Returns feedback changed after the timestamp the app sent, which includes the new row
        // when that timestamp is earlier than now.
        return ok(obj("reportFeedback", obj("updated", feedbackAfter(rep, parse(r.p("timestamp"))))));
    }

    private JsonObject markFeedbackRead(Req r) {
        // report_id maps a report id to an up-to time; 0 marks every unread answer of that report.
        // Report ids that are not the user's, or are deleted, give null here, and list() then
        // yields no rows.
        JsonObject ids = r.json.has("report_id") ? r.json.getAsJsonObject("report_id") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : ids.entrySet()) {
            JsonObject rep = userReport(user(r), (int) parse(e.getKey()));
            long upTo = parse(e.getValue());
            boolean changed = false;
            for (JsonObject f : list(rep, "reportFeedback"))
                if (num(f, "user_id") == 0 && num(f, "read_status") == 0 && (upTo == 0 || num(f, "updated_on") <= upTo)) {
                    f.addProperty("read_status", 1);
                    changed = true;
                }
            // updated_on is bumped only when a row changed, so the next report poll carries the
            // new read states.
            if (changed)
                rep.addProperty("updated_on", tick());
        }
        return ok(null);
    }

    /** Files a report from the form: each attr[] part becomes a report data row, image parts are named by attribute id. */
    private JsonObject addReport(Req r) {
        User u = user(r);
        JsonObject type = reportType((int) parse(r.p("report_type_id")));
        if (type == null)
            return fail("Unknown report type");
        int id = newId();
        long now = tick();
        JsonArray data = new JsonArray();
        // Each attr[] part is JSON with attr_id, value, and for yes/no answers sub_attr_id and
        // sub_value. Parts naming an attribute the type does not have are skipped.
        for (Part p : r.parts) {
            if (!p.name.equals("attr[]"))
                continue;
            JsonObject a = JsonParser.parseString(p.text()).getAsJsonObject();
            JsonObject attr = byId(list(type, "attributes"), (int) num(a, "attr_id"));
            if (attr == null)
                continue;
            int ele = (int) num(attr, "ele_type_id");
            JsonObject row = obj("id", attr.get("id"), "report_id", id, "display_name", str(attr, "display_name"),
                    "ele_type_id", String.valueOf(ele), "updated_on", now);
            JsonArray values = new JsonArray();
            // Element type 9 takes its images from the parts whose filename equals the attribute
            // id. For report 10001 the first image might be "report_10001_10002.jpg". expand()
            // later turns the "uploads/..." value into a full address.
            if (ele == 9) {
                for (Part img : r.parts)
                    if (img.filename != null && img.filename.equals(str(attr, "id"))) {
                        String file = "report_" + id + "_" + newId() + ".jpg";
                        uploads.put("report/" + file, img.data);
                        values.add("uploads/report/" + file);
                    }
            } else {
                values = values(attr, a.get("value"));
            }
            row.add("values", values);
            JsonObject subs = attr.getAsJsonObject("subAttributes");
            for (String k : new String[]{"typeYes", "typeNo"}) {
                JsonObject sub = subs == null ? null : subs.getAsJsonObject(k);
                // For element type 19, the typeYes or typeNo sub-attribute whose id equals the
                // posted sub_attr_id adds its own display name, type and converted values.
                if (ele == 19 && sub != null && num(sub, "id") == num(a, "sub_attr_id")) {
                    row.add("sub_attr_id", sub.get("id"));
                    row.addProperty("sub_display_name", str(sub, "display_name"));
                    row.addProperty("sub_ele_type_id", str(sub, "ele_type_id"));
                    row.add("sub_values", values(sub, a.get("sub_value")));
                }
            }
            data.add(row);
        }
        String received = r.p("received_date");
        // A missing received_date is set to now in seconds, as text. New reports start as
        // "Received" with no feedback.
        db.getAsJsonArray("reports").add(obj("id", id, "user_id", u.id(), "report_type_id", type.get("id"), "report_type", str(type, "name"),
                "admin_id", type.get("admin_id"), "airline_group_id", str(u.profile, "airline_group_id"),
                "received_date", received == null ? String.valueOf(now) : received, "location", "", "flight_number", "", "code", "",
                "created_on", now, "updated_on", now, "status", "Received", "status_change_text", "", "color", "blue", "description", "",
                "is_anonymous", parse(r.p("anonymous")), "anonymous_value", parse(r.p("anonymous")), "has_info_screen", type.get("has_info_screen"),
                "isArchive", false, "is_deleted", 0, "reportData", data, "reportFeedback", new JsonArray()));
        return ok(obj("report_id", id));
    }

    /** Display values of a posted answer: dates (epoch seconds) as dd.MM.yyyy, option ids as their text (selections keep the id second). */
    private static JsonArray values(JsonObject attr, JsonElement value) {
        JsonArray out = new JsonArray();
        List<String> raw = new ArrayList<>();
        // A null or absent value gives an empty array. A single value is treated as a list of one.
        if (value != null && value.isJsonArray())
            value.getAsJsonArray().forEach(v -> raw.add(v.getAsString()));
        else if (value != null && !value.isJsonNull())
            raw.add(value.getAsString());
        int ele = (int) num(attr, "ele_type_id");
        for (String v : raw) {
            JsonObject option = byKey(list(attr, "default_values"), "id", parse(v));
            // Element type 3 turns epoch seconds into a GMT date, for example 1700000000 into
            // "14.11.2023", even when the value also matches an option id.
            if (ele == 3 && parse(v) > 0)
                out.add(date(parse(v), "dd.MM.yyyy"));
            else
                out.add(option == null || v.isEmpty() ? v : str(option, "value"));
            // For types 7, 14 and 18 the id follows its text. For example, option {id 5, value
            // "Yes"} gives ["Yes","5"].
            if (option != null && !v.isEmpty() && (ele == 7 || ele == 14 || ele == 18))
                out.add(v);
        }
        return out;
    }

    // ---- surveys

    private JsonObject survey(JsonObject s, User u) {
        // The copy leaves out the questions and responses. The per-user flags below come from this
        // user's response and from the started set.
        JsonObject o = copy(s, "questions", "responses");
        int id = (int) num(s, "id");
        boolean done = response(s, u.id()) != null;
        o.addProperty("is_completed", done ? 1 : 0);
        o.addProperty("is_started", done || u.started.contains(id) ? 1 : 0);
        o.addProperty("total_participant", list(s, "responses").size());
        o.addProperty("total_questions", list(s, "questions").size());
        // A survey with no expiry_date (0) never expires.
        o.addProperty("isExpired", num(s, "expiry_date") > 0 && num(s, "expiry_date") < now());
        if (u.viewed.containsKey("4:" + id))
            o.addProperty("view_status", u.viewed.get("4:" + id));
        return o;
    }

    private static JsonObject response(JsonObject survey, int userId) {
        return byKey(list(survey, "responses"), "user_id", userId);
    }

    private static JsonArray questions(JsonObject survey) {
        JsonArray out = new JsonArray();
        // Sorted by sequence, lowest first. The sort is stable, so questions with the same
        // sequence keep their order in the file.
        list(survey, "questions").stream().sorted(Comparator.comparingLong(q -> num(q, "sequence"))).forEach(q -> out.add(q.deepCopy()));
        return out;
    }

    private JsonObject surveys(Req r) {
        // Live surveys, most recently updated first. page counts from 1, length defaults to 20,
        // and count is the total, not the page size.
        List<JsonObject> all = list(db, "surveys").stream().filter(s -> !deleted(s))
                .sorted(Comparator.comparingLong((JsonObject s) -> num(s, "updated_on")).reversed()).collect(Collectors.toList());
        int page = (int) Math.max(1, r.qn("page", 1)), length = (int) Math.max(1, r.qn("length", 20));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * length; i < Math.min(all.size(), page * length); i++)
            slice.add(survey(all.get(i), user(r)));
        return ok(obj("surveys", obj("server_time", now(), "count", all.size(), "updated", slice)));
    }

    private JsonObject submitSurvey(Req r) {
        User u = user(r);
        JsonObject s = byId(list(db, "surveys"), (int) num(r.json, "survey_id"));
        if (s == null || deleted(s))
            return fail("Survey not found");
        // Checks run in order: the survey must exist and be live, must not have expired, and the
        // user must not have answered it already.
        if (num(s, "expiry_date") > 0 && num(s, "expiry_date") < now())
            return fail("This survey has closed");
        if (response(s, u.id()) != null)
            return fail("You have already answered this survey");
        // The attr array is stored as posted. Bumping updated_on puts this survey first in the
        // next surveys list.
        s.getAsJsonArray("responses").add(obj("user_id", u.id(), "received_date", str(r.json, "received_date"), "attr", array(r.json, "attr")));
        s.addProperty("updated_on", tick());
        return ok(null);
    }

    /** Results of a survey from every stored answer, with the asking user's own answers (key spelled "resposne" as the app reads it). */
    private JsonObject surveyResults(Req r) {
        JsonObject s = byId(list(db, "surveys"), (int) num(r.json, "survey_id"));
        JsonArray out = new JsonArray();
        for (JsonElement qe : s == null ? new JsonArray() : questions(s)) {
            JsonObject q = qe.getAsJsonObject();
            JsonObject o = new JsonObject();
            // Each field is sent as text, and a missing one as "".
            for (String k : new String[]{"id", "survey_id", "attr_id", "sequence", "ele_type_id", "created_on", "updated_on", "attr_min_value", "attr_max_value", "display_name"})
                o.addProperty(k, orEmpty(str(q, k)));
            JsonArray options = new JsonArray();
            List<String> optionIds = new ArrayList<>();
            for (JsonObject d : list(q, "default_values")) {
                options.add(obj("id", str(d, "id"), "value", str(d, "value")));
                optionIds.add(str(d, "id"));
            }
            o.add("default_values", options);
            List<JsonElement> answers = new ArrayList<>();
            JsonElement mine = null;
            // Answers marked is_skiped 1, or with no value, are left out of the results. mine is
            // the asking user's answer, if any.
            for (JsonObject resp : list(s, "responses")) {
                JsonObject a = byKey(list(resp, "attr"), "attr_id", num(q, "attr_id"));
                if (a == null || num(a, "is_skiped") == 1 || !a.has("value"))
                    continue;
                answers.add(a.get("value"));
                if (num(resp, "user_id") == r.user)
                    mine = a.get("value");
            }
            o.addProperty("is_filled", String.valueOf(mine != null));
            o.add("resposne", results((int) num(q, "ele_type_id"), optionIds, answers, mine));
            out.add(o);
        }
        return obj("status", true, "response", out);
    }

    private static JsonObject results(int ele, List<String> optionIds, List<JsonElement> answers, JsonElement mine) {
        JsonObject res = new JsonObject(), percent = new JsonObject();
        // n is at least 1, so a question with no answers gives 0 everywhere instead of dividing by
        // zero.
        int n = Math.max(1, answers.size());
        if (ele == 5 || ele == 17) {
            double sum = 0;
            int[] stars = new int[6];
            for (JsonElement a : answers) {
                double v = parseDouble(a);
                sum += v;
                // Values outside 1..5 still count in the average but in no star bucket. For
                // example, 4, 5 and 5 give average "4.7", and for type 17 give percent 5 = "66.7"
                // and 4 = "33.3".
                if (v >= 1 && v <= 5)
                    stars[(int) Math.round(v)]++;
            }
            res.addProperty("average", ratio(sum, n));
            if (ele == 17)
                for (int i = 1; i <= 5; i++)
                    percent.addProperty(String.valueOf(i), ratio(stars[i] * 100.0, n));
            res.addProperty("answer", mine == null ? "" : String.valueOf(Math.round(parseDouble(mine))));
        } else if (!optionIds.isEmpty()) {
            Map<String, Double> score = new LinkedHashMap<>(), first = new HashMap<>();
            optionIds.forEach(id -> score.put(id, 0.0));
            for (JsonElement a : answers) {
                List<String> ids = ids(a);
                for (int i = 0; i < ids.size(); i++) {
                    double weight = ele == 18 ? ids.size() - i : 1; // ranking: a higher place counts more
                    // For a ranking [b, a, c], b gets 3, a 2 and c 1. Ids that are not options are
                    // ignored.
                    score.computeIfPresent(ids.get(i), (k, v) -> v + weight);
                }
                if (!ids.isEmpty())
                    first.merge(ids.get(0), 1.0, Double::sum);
            }
            for (String id : optionIds)
                percent.addProperty(id, ratio((ele == 18 ? first.getOrDefault(id, 0.0) : score.get(id)) * 100, n));
            // Option ids by score, highest first and joined with commas. The sort is stable, so
            // ties keep option order.
            res.addProperty("popular", score.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                    .map(Map.Entry::getKey).collect(Collectors.joining(",")));
            JsonArray own = new JsonArray();
            if (mine != null)
                ids(mine).forEach(own::add);
            res.add("answer_array", own);
            res.addProperty("answer", own.size() > 0 ? own.get(0).getAsString() : "");
        }
        res.add("percent", percent);
        return res;
    }

    /**
     * Array items are trimmed. Text is split at commas and blank parts dropped, so "3, 5,," gives
     * ["3","5"].
     */
    private static List<String> ids(JsonElement answer) {
        List<String> out = new ArrayList<>();
        if (answer.isJsonArray())
            answer.getAsJsonArray().forEach(e -> out.add(e.getAsString().trim()));
        else
            for (String s : answer.getAsString().split(","))
                if (!s.trim().isEmpty())
                    out.add(s.trim());
        return out;
    }

    /** value / n to one decimal, without ".0". */
    private static String ratio(double value, int n) {
        // For example, ratio(200, 3) = round(666.67) / 10 = 66.7, and ratio(100, 2) gives "50",
        // not "50.0".
        double v = Math.round(value * 10 / n) / 10.0;
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    // ---- incremental answers and JSON helpers

    /** {updated, deleted} of the items whose time (ts) is after t (direction 1) or before t (direction 2). */
    private static JsonObject flat(List<JsonObject> items, long t, int dir, ToLongFunction<JsonObject> ts, Function<JsonObject, JsonObject> render) {
        // A deleted item that matches is sent only by id, and every other match goes through
        // render.
        JsonArray up = new JsonArray(), del = new JsonArray();
        for (JsonObject o : items)
            if (match(ts.applyAsLong(o), t, dir)) {
                if (deleted(o))
                    del.add(o.get("id"));
                else
                    up.add(render.apply(o));
            }
        return env(up, del);
    }

    private static boolean match(long ts, long t, int dir) {
        // Any direction other than 2 behaves as 1. Both comparisons are strict, so an item stamped
        // exactly t is never returned.
        return dir == 2 ? ts < t : ts > t;
    }

    private static int dir(Req r) {
        return (int) r.qn("direction", 1);
    }

    /** The latest updated_on of an object and everything nested in it. */
    private static long latest(JsonElement e) {
        // Deleted nested rows count too. A group at 100 holding a journal at 250 gives 250. Values
        // that do not parse count as 0.
        long max = 0;
        if (e.isJsonArray())
            for (JsonElement c : e.getAsJsonArray())
                max = Math.max(max, latest(c));
        else if (e.isJsonObject())
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
                max = Math.max(max, c.getKey().equals("updated_on") ? parse(c.getValue()) : latest(c.getValue()));
        return max;
    }

    /**
     * Rewrites in place and returns the node. A string starting with "uploads/" gets base put in
     * front of it, and every other value is left as it is.
     */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject())
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
                c.setValue(expand(c.getValue()));
        else if (e.isJsonArray())
            for (int i = 0; i < e.getAsJsonArray().size(); i++)
                e.getAsJsonArray().set(i, expand(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("uploads/"))
            return new JsonPrimitive(base + e.getAsString());
        return e;
    }

    /** Moves the data file's times (relative to time_base) to the server's start time, and writes date/event_datetime from them. */
    private static void shiftTimes(JsonElement e, long shift) {
        if (e.isJsonArray())
            e.getAsJsonArray().forEach(c -> shiftTimes(c, shift));
        if (!e.isJsonObject())
            return;
        JsonObject o = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> c : o.entrySet()) {
            JsonElement v = c.getValue();
            // A value under a time key is shifted only when it is a primitive of at least
            // 1,000,000,000. A string stays a string. Every other value is searched for nested
            // times.
            long t = TIME_KEYS.contains(c.getKey()) && v.isJsonPrimitive() ? parse(v) : 0;
            if (t >= 1_000_000_000L)
                c.setValue(v.getAsJsonPrimitive().isString() ? new JsonPrimitive(String.valueOf(t + shift)) : new JsonPrimitive(t + shift));
            else
                shiftTimes(v, shift);
        }
        // date and event_datetime are written from the shifted times, in GMT, so they match the
        // moved timestamps.
        if (o.has("dateTimeStamp"))
            o.addProperty("date", date(num(o, "dateTimeStamp"), "yyyy-MM-dd"));
        if (o.has("eventTimestamp"))
            o.addProperty("event_datetime", date(num(o, "eventTimestamp"), "yyyy-MM-dd HH:mm"));
    }

    private static String date(long seconds, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(seconds * 1000));
    }

    private long tick() {
        // Stays strictly increasing: two changes in the same second get 500 and then 501. Later
        // changes therefore compare greater than any timestamp handed out before them.
        return clock = Math.max(now(), clock + 1);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private int newId() {
        return ++nextId;
    }

    static JsonObject ok(JsonObject data) {
        JsonObject o = obj("status", true);
        // A null data gives just {"status":true}.
        if (data != null)
            o.add("data", data);
        return o;
    }

    static JsonObject fail(String message) {
        return obj("status", false, "data", obj("status", FAILED, "message", message));
    }

    /** The error shape on which the app logs the user out. */
    private static JsonObject tokenError(String key) {
        JsonArray errors = new JsonArray();
        errors.add(obj("code", "401", "key", key, "code_text", "invalid_access_token", "message", INVALID_TOKEN));
        return obj("status", false, "errors", errors);
    }

    private static JsonObject env(JsonArray updated, JsonArray deleted) {
        return obj("updated", updated, "deleted", deleted);
    }

    /** An object from key/value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // kv holds key, value pairs, so its length must be even. JSON values are deep-copied, so
        // later edits to the result and to the stored rows do not affect each other. Numbers and
        // booleans keep their type, and any other value becomes its text.
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement)
                o.add((String) kv[i], ((JsonElement) v).deepCopy());
            else if (v instanceof Number)
                o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean)
                o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null)
                o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String d : drop)
            c.remove(d);
        return c;
    }

    private static JsonObject ifPresent(JsonObject o, Function<JsonObject, JsonObject> f) {
        // Gives null for a missing or deleted row, so callers can treat both as absent.
        return o == null || deleted(o) ? null : f.apply(o);
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        // Non-object elements are skipped. The objects are the stored ones, so changes to them
        // change the data.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(o, key))
            if (e.isJsonObject())
                out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // Returns the stored array when there is one, so adding to it changes the data. Otherwise
        // it returns a new empty array that belongs to nothing.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject byId(List<JsonObject> items, long id) {
        return byKey(items, "id", id);
    }

    private static JsonObject byKey(List<JsonObject> items, String key, long value) {
        // Returns the first match. Values are compared through num(), so "12" and 12 are equal.
        // Rows without the key are skipped, so a value of 0 does not match a missing key.
        for (JsonObject o : items)
            if (o.has(key) && num(o, key) == value)
                return o;
        return null;
    }

    private static boolean deleted(JsonObject o) {
        // Compares the text of is_deleted, so the number 1, the string "1" and the boolean true or
        // string "true" all mean deleted.
        String d = str(o, "is_deleted");
        return "1".equals(d) || "true".equals(d);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // Primitives give their text, objects and arrays give their JSON text, and a missing key
        // or JSON null gives null.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static long num(JsonObject o, String key) {
        return parse(o == null ? null : o.get(key));
    }

    private static long parse(String s) {
        return s == null ? 0 : parse(new JsonPrimitive(s));
    }

    private static long parse(JsonElement e) {
        // Truncates toward zero, so "12.9" gives 12 and "-1.5" gives -1.
        return (long) parseDouble(e);
    }

    private static double parseDouble(JsonElement e) {
        try {
            // Text is trimmed first, so " 7 " gives 7. Text that is not a number, and objects or
            // arrays, whose getAsString throws, give 0.
            return e == null || e.isJsonNull() ? 0 : Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException x) {
            return 0;
        }
    }
}
