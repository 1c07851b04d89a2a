// Data and answers of the replacement rota server (stubs/, for running and testing the app; not part
// of the app): holds stubs/seed.json in memory, with what users change, and answers every call of
// the rota server API (../shared/design/api.md E1-E20) from it. RotaServer calls it under its lock.
package rotaserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Rota {
    /** An answer: status and a JSON body (a String body is sent as HTML); session is set on a login. */
    static class Reply {
        final int status;
        final Object body;
        Seed.Person session;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A request: method, path (no leading or trailing slash), query and form parameters. */
    static class Req {
        String method, path, base;
        Map<String, String> params = new LinkedHashMap<>();
        Seed.Person user;

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }
    }

    /** One shift, on-call or open shift (bid) on one date, or a day of a user's leave. */
    static class Slot {
        String node;
        LocalDate date;
        Seed.Shift shift;
        Seed.Person person;
        Seed.Location location;
        Seed.Leave leave;
        boolean cancelled;
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ISO_LOCAL_DATE;
    static final DateTimeFormatter SHOWN_DAY = DateTimeFormatter.ofPattern("EEE dd MMM yyyy", Locale.UK);
    static final DateTimeFormatter SHOWN_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.UK);
    static final DateTimeFormatter CREATION = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    static final List<String> LEAVE_FIELDS = Arrays.asList("course_name", "course_cost", "travel_cost",
            "subsistence_cost");
    static final List<String> LEAVE_LABELS = Arrays.asList("Course", "Course cost", "Travel cost",
            "Subsistence cost");

    final Seed seed;
    final Map<String, Seed.Person> people = new HashMap<>();
    final Map<String, Seed.Location> locations = new HashMap<>();
    final List<Slot> slots = new ArrayList<>(), bids = new ArrayList<>();
    /** Per resource key, when it last changed (epoch ms); its `since` stamp is derived from it. */
    final Map<String, Long> changes = new HashMap<>();
    final long started = System.currentTimeMillis();
    long lastChange = started;
    /** user id -> slot node -> the action answer recorded for it. */
    final Map<String, Map<String, Map<String, String>>> choices = new HashMap<>();
    /** user id -> install uuid -> {platform, token}. */
    final Map<String, Map<String, Map<String, String>>> pushTokens = new HashMap<>();
    final List<String> popReports = new ArrayList<>(), resetRequests = new ArrayList<>(),
            missingActions = new ArrayList<>();
    int nextLeaveId, nextMessageId;

    Rota(Seed seed) {
        this.seed = seed;
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        LocalDateTime now = LocalDateTime.now();
        for (Seed.Person p : seed.people) {
            people.put(p.id, p);
        }
        for (Seed.Location l : seed.locations) {
            locations.put(l.id, l);
        }
        for (Seed.Shift s : seed.shifts) {
            for (int day : s.days) {
                Slot slot = slot(s, monday.plusDays(day), people.get(s.person));
                slot.cancelled = s.cancelled_days.contains(day);
                slots.add(slot);
            }
        }
        for (Seed.Shift s : seed.bids) {
            bids.add(slot(s, monday.plusDays(s.day), null));
        }
        for (Seed.Leave l : seed.leaves) {
            l.from = monday.plusDays(l.start);
            l.to = monday.plusDays(l.end);
            l.created = l.modified = now.minusDays(l.days_ago).format(SHOWN_TIME);
            nextLeaveId = Math.max(nextLeaveId, l.id + 1);
        }
        for (Seed.Message m : seed.messages) {
            m.time = started - m.minutes_ago * 60000;
            m.creation = format(m.time, CREATION);
            nextMessageId = Math.max(nextMessageId, Integer.parseInt(m.id.substring(1)) + 1);
        }
    }

    Slot slot(Seed.Shift s, LocalDate date, Seed.Person person) {
        Slot slot = new Slot();
        slot.shift = s;
        slot.date = date;
        slot.person = person;
        slot.location = locations.get(s.location);
        slot.node = (person == null ? "bid" : person.id) + "-" + s.id + "-" + date;
        return slot;
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    Reply handle(Req r) {
        String[] seg = r.path.split("/");
        String first = seg[0];
        boolean post = r.method.equals("POST");
        if (first.equals("login") && post) {
            return login(r);
        }
        if (first.equals("password_reset") && post) {
            return passwordReset(r);
        }
        boolean known = Arrays.asList("home", "myrota", "rota", "bids", "actions", "slot", "leave", "messages",
                "message", "profile", "summary_data", "pops", "push_token", "help").contains(first);
        if (!known) {
            return error(404, "not_found", "The server has no " + r.path + ".", false);
        }
        if (r.user == null) {
            return error(401, "not_signed_in", "Your session has ended. Please sign in again.", false);
        }
        switch (r.path) {
            case "home": return home(r);
            case "bids": return bids(r);
            case "actions": return actions(r);
            case "leave": return leaves(r);
            case "leave/create": return post ? saveLeave(r, null) : error(405, "method", "Use POST.", false);
            case "messages": return messages(r);
            case "messages/read": return readMessages(r);
            case "message/send": return sendMessage(r);
            case "profile": return post ? saveProfile(r) : profile(r, 200);
            case "summary_data": return summary(r);
            case "pops": return pops(r);
            case "pops/report": return popReport(r);
            case "push_token": return pushToken(r);
            case "help": return help(r);
            default: break;
        }
        if (seg.length == 2 && first.equals("myrota")) {
            return myRota(r, seg[1]);
        }
        if (seg.length == 2 && first.equals("rota")) {
            return rota(r, seg[1]);
        }
        if (seg.length == 3 && first.equals("slot") && seg[2].equals("action")) {
            return action(r, seg[1]);
        }
        if (seg.length == 2 && first.equals("leave") && post) {
            Seed.Leave leave = findLeave(r.user, seg[1]);
            if (leave == null) {
                return error(404, "no_leave", "This leave request does not exist.", true);
            }
            return r.get("action").equals("draft") ? saveLeave(r, leave) : leaveAction(r, leave);
        }
        if (seg.length == 3 && first.equals("message") && seg[1].equals("recipients")) {
            return recipients(r, seg[2]);
        }
        return error(404, "not_found", "The server has no " + r.method + " " + r.path + ".", false);
    }

    // ---------------------------------------------------------------------------------------------
    // E1 login, E2 password reset

    Reply login(Req r) {
        Seed.Person user = null;
        for (Seed.Person p : seed.people) {
            if (p.login != null && p.login.username.equalsIgnoreCase(r.get("username"))) {
                user = p;
            }
        }
        if (user == null || !user.login.password.equals(r.params.get("password"))) {
            return error(401, "wrong_credentials", "Wrong username or password.", true);
        }
        String code = user.login.otp_code;
        if (code != null && r.get("otp_code").isEmpty()) {
            return new Reply(403, obj("login_state", "otp_code_missing", "header", "Enter your code",
                    "message", "Type the <b>6-digit code</b> we have sent to your phone."));
        }
        if (code != null && !code.equals(r.get("otp_code"))) {
            return new Reply(403, obj("login_state", "otp_code_wrong", "header", "Wrong code",
                    "message", "That code is not right. Check it and try again."));
        }
        Reply reply = new Reply(200, obj());
        reply.session = user;
        return reply;
    }

    Reply passwordReset(Req r) {
        String email = r.get("email");
        if (email.isEmpty()) {
            return error(400, "no_email", "Please type your email address.", true);
        }
        for (Seed.Person p : seed.people) {
            if (p.profile != null && email.equalsIgnoreCase(p.profile.email)) {
                resetRequests.add(p.login.username + " <" + email + ">");
                System.out.println("rotaserver: password reset link for " + p.login.username + " sent to " + email);
                return new Reply(200, obj());
            }
        }
        return error(404, "unknown_email", "No account uses that email address.", true);
    }

    // ---------------------------------------------------------------------------------------------
    // E3 home

    Reply home(Req r) {
        Seed.Person u = r.user;
        String ts = stamp("home:" + u.id);
        if (ts.equals(r.params.get("since"))) {
            return notModified();
        }
        Seed.Settings s = seed.settings;
        Map<String, Object> metadata = obj("timeout_seconds", s.timeout_seconds,
                "record_timeout_days", s.record_timeout_days,
                "request_cancellation_timeout", s.request_cancellation_timeout,
                "check_messages_seconds", s.check_messages_seconds, "messages_enabled", u.messages_enabled,
                "push_messages_required", s.push_messages_required, "offline_hints", s.offline_hints,
                "timestamp", ts, "circles", seed.circles);
        List<Object> menu = new ArrayList<>();
        for (JsonElement item : seed.menu) {
            String target = text(item, "target");
            Object data = null;
            switch (target) {
                case "help": data = r.base + "/help"; break;
                case "messages.send": data = obj("can_message_clinicians", u.can_message_clinicians,
                        "message_recipient", u.default_recipient, "message_sender", u.id); break;
                case "leave.book": data = obj("leave_types", seed.leave_types, "sessions", seed.sessions,
                        "global_start_date", LocalDate.now().toString(),
                        "global_end_date", LocalDate.now().plusDays(s.leave_booking_days).toString(),
                        "maximum_span_days", s.maximum_span_days); break;
                case "profile.myprofile": data = Collections.singletonList(seed.profile_options); break;
                case "contact": data = seed.contacts; break;
                case "about": data = Collections.singletonList(obj("body", seed.about)); break;
                default: break;
            }
            menu.add(obj("name", text(item, "name"), "target", target, "data", data));
        }
        List<Object> navigation = new ArrayList<>();
        for (List<Map<String, String>> set : seed.navigation) {
            List<Object> items = new ArrayList<>();
            for (Map<String, String> item : set) {
                String target = item.get("target"), callout = "";
                if (target.equals("user.messages")) {
                    callout = String.valueOf(unread(u));
                } else if (target.equals("bids")) {
                    callout = String.valueOf(openBids(u));
                }
                items.add(obj("name", item.get("name"), "callout", callout, "target", target, "steps", ""));
            }
            navigation.add(items);
        }
        return new Reply(200, obj("home", obj("metadata", metadata, "menu", menu, "navigation", navigation,
                "markers", seed.markers, "locations_filters", seed.locations_filters,
                "people_filters", seed.people_filters)));
    }

    // ---------------------------------------------------------------------------------------------
    // E4 my rota, E5 rota of a day, E6 bids, E7 actions, E8 an action's answer

    Reply myRota(Req r, String day) {
        LocalDate from = date(day);
        if (from == null) {
            return error(400, "bad_date", "Not a date: " + day, false);
        }
        boolean reload = !stamp("actions").equals(r.params.get("actions_timestamp"));
        String ts = stamp("rota");
        if (ts.equals(r.params.get("since")) && !reload) {
            return notModified();
        }
        List<Object> rotaDays = new ArrayList<>(), onCallDays = new ArrayList<>(), slotList = new ArrayList<>();
        int shifts = 0, onCalls = 0;
        for (int i = 0; i < 7; i++) {
            LocalDate date = from.plusDays(i);
            List<Object> rotaItems = new ArrayList<>(), onCallItems = new ArrayList<>();
            for (Slot slot : daySlots(date, r.user)) {
                boolean onCall = "oncall".equals(slot.shift == null ? null : slot.shift.kind);
                List<Object> items = onCall ? onCallItems : rotaItems;
                items.add(item(slot, title(slot), times(slot), where(slot), items.size()));
                slotList.add(slotJson(slot, r.user));
                if (slot.shift != null && !slot.cancelled) {
                    if (onCall) {
                        onCalls++;
                    } else {
                        shifts++;
                    }
                }
            }
            if (!rotaItems.isEmpty()) {
                rotaDays.add(obj("date", date.toString(), "items", rotaItems, "dividers", new ArrayList<>()));
            }
            if (!onCallItems.isEmpty()) {
                onCallDays.add(obj("date", date.toString(), "items", onCallItems, "dividers", new ArrayList<>()));
            }
        }
        Object meta = meta("My rota", "Week of " + from.format(SHOWN_DAY),
                plural(shifts, "shift") + ", " + plural(onCalls, "on-call"), reload, ts);
        return new Reply(200, obj("metadata", meta, "myrota", rotaDays, "myoncalls", onCallDays, "slots", slotList));
    }

    Reply rota(Req r, String day) {
        LocalDate date = date(day);
        if (date == null) {
            return error(400, "bad_date", "Not a date: " + day, false);
        }
        boolean reload = !stamp("actions").equals(r.params.get("actions_timestamp"));
        String ts = stamp("rota");
        if (ts.equals(r.params.get("since")) && !reload) {
            return notModified();
        }
        List<Slot> day0 = daySlots(date, null);
        Map<String, List<Object>> byPerson = new LinkedHashMap<>(), onCallsAt = new LinkedHashMap<>(),
                byLocation = new LinkedHashMap<>();
        List<Object> slotList = new ArrayList<>();
        for (Slot slot : day0) {
            slotList.add(slotJson(slot, r.user));
            List<Object> mine = byPerson.computeIfAbsent(slot.person.id, k -> new ArrayList<>());
            mine.add(item(slot, title(slot), times(slot), where(slot), mine.size()));
            if (slot.shift == null) {
                continue;
            }
            Map<String, List<Object>> lists = slot.shift.kind.equals("oncall") ? onCallsAt : byLocation;
            List<Object> there = lists.computeIfAbsent(slot.location.id, k -> new ArrayList<>());
            there.add(item(slot, slot.person.name, times(slot), title(slot), there.size()));
        }
        List<Object> peopleItems = new ArrayList<>(), onCallItems = new ArrayList<>();
        List<Object> locationItems = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byPerson.entrySet()) {
            Seed.Person p = people.get(e.getKey());
            peopleItems.add(group(p.id, p.name, p.groups, e.getValue()));
        }
        for (Map.Entry<String, List<Object>> e : onCallsAt.entrySet()) {
            Seed.Location l = locations.get(e.getKey());
            onCallItems.add(group("oncall-" + l.id, l.name, l.groups, e.getValue()));
        }
        for (Map.Entry<String, List<Object>> e : byLocation.entrySet()) {
            Seed.Location l = locations.get(e.getKey());
            locationItems.add(group(l.id, l.name, l.groups, e.getValue()));
        }
        String when = date.toString();
        Object meta = meta("Rota", date.format(SHOWN_DAY), plural(byPerson.size(), "person") + " on the rota",
                reload, ts);
        return new Reply(200, obj("metadata", meta,
                "people", Collections.singletonList(obj("date", when, "items", peopleItems)),
                "oncalls", Collections.singletonList(obj("date", when, "items", onCallItems)),
                "locations", Collections.singletonList(obj("date", when, "items", locationItems)),
                "slots", slotList));
    }

    Reply bids(Req r) {
        boolean reload = !stamp("actions").equals(r.params.get("actions_timestamp"));
        String ts = stamp("rota");
        if (ts.equals(r.params.get("since")) && !reload) {
            return notModified();
        }
        Map<LocalDate, List<Object>> byDate = new java.util.TreeMap<>();
        List<Object> slotList = new ArrayList<>(), days = new ArrayList<>();
        for (Slot slot : bids) {
            if (slot.date.isBefore(LocalDate.now())) {
                continue;
            }
            List<Object> items = byDate.computeIfAbsent(slot.date, k -> new ArrayList<>());
            items.add(item(slot, title(slot), times(slot), where(slot), items.size()));
            slotList.add(slotJson(slot, r.user));
        }
        for (Map.Entry<LocalDate, List<Object>> e : byDate.entrySet()) {
            days.add(obj("date", e.getKey().toString(), "items", e.getValue(), "dividers", new ArrayList<>()));
        }
        int open = openBids(r.user);
        Object meta = obj("open_bid_offers", open, "reload_actions", reload, "timestamp", ts,
                "subheader", obj("label_left", "Open shifts", "label_right", open + " open to you"));
        return new Reply(200, obj("metadata", meta, "bids", days, "slots", slotList));
    }

    Reply actions(Req r) {
        if (!r.get("missing").isEmpty()) {
            missingActions.add(r.get("missing"));
            System.out.println("rotaserver: the app has no action " + r.get("missing"));
        }
        String ts = stamp("actions");
        if (ts.equals(r.params.get("since"))) {
            return notModified();
        }
        return new Reply(200, obj("metadata", obj("state", "ok", "timestamp", ts), "actions", seed.actions));
    }

    Reply action(Req r, String node) {
        Slot slot = null;
        for (Slot s : slots) {
            slot = s.node.equals(node) ? s : slot;
        }
        for (Slot s : bids) {
            slot = s.node.equals(node) ? s : slot;
        }
        if (slot == null || slot.shift.action == null) {
            return error(404, "no_action", "This shift has no action any more.", true);
        }
        if (slot.person != null && slot.person != r.user) {
            return error(403, "not_yours", "You can only change your own shifts.", true);
        }
        JsonObject modules = actionDef(slot.shift.action).getAsJsonObject("modules");
        String select = r.get("select");
        if (modules.has("select")) {
            JsonObject sel = modules.getAsJsonObject("select");
            if (select.isEmpty() && sel.has("required") && sel.get("required").getAsBoolean()) {
                return error(400, "select_required", "Please choose an option.", true);
            }
            if (!select.isEmpty() && optionLabel(slot, select) == null) {
                return error(400, "bad_option", "Please choose one of the options offered.", true);
            }
        }
        JsonObject button = modules.getAsJsonObject("button");
        Map<String, String> choice = obj("action", r.get("action"), "select", select,
                "textinput", r.get("textinput"), "time", LocalDateTime.now().format(SHOWN_TIME));
        choices.computeIfAbsent(r.user.id, k -> new HashMap<>()).put(node, choice);
        bump("rota", "home:" + r.user.id);
        return new Reply(200, obj("user_message", button.get("success_message").getAsString(), "show_to_user", true));
    }

    /** The shifts, on-calls and leave days of a date, of one person (or of everyone when null). */
    List<Slot> daySlots(LocalDate date, Seed.Person person) {
        List<Slot> found = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot.date.equals(date) && (person == null || slot.person == person)) {
                found.add(slot);
            }
        }
        for (Seed.Leave l : seed.leaves) {
            if (onLeave(l) && !date.isBefore(l.from) && !date.isAfter(l.to)
                    && (person == null || l.person.equals(person.id))) {
                Slot slot = new Slot();
                slot.leave = l;
                slot.date = date;
                slot.person = people.get(l.person);
                slot.node = "leave-" + l.id + "-" + date;
                found.add(slot);
            }
        }
        found.sort((a, b) -> (a.shift == null ? "" : a.shift.start).compareTo(b.shift == null ? "" : b.shift.start));
        return found;
    }

    Map<String, Object> item(Slot slot, String line1, String line2, String line3, int order) {
        return obj("node", slot.node, "circle", circle(slot), "line1", line1, "line2", line2, "line3", line3,
                "markers", slot.shift == null ? new ArrayList<>() : slot.shift.markers, "order", order);
    }

    Map<String, Object> group(String id, String name, List<String> groups, List<Object> details) {
        return obj("id", id, "name", name, "groups", groups, "dividers", new ArrayList<>(), "item_details", details);
    }

    Map<String, Object> slotJson(Slot slot, Seed.Person user) {
        if (slot.shift == null) {
            Seed.Leave l = slot.leave;
            return obj("node", slot.node, "date", slot.date.toString(), "line1", title(slot), "line2", l.status,
                    "line3", slot.person.name, "circle_text", "L", "circle", "leave",
                    "notes", l.comment, "cancelled", false, "markers", new ArrayList<>(), "people", new ArrayList<>(),
                    "details", Arrays.asList("From " + shownEnd(l, true) + " to " + shownEnd(l, false),
                            "Status: " + l.status));
        }
        Seed.Shift s = slot.shift;
        List<Object> crew = new ArrayList<>();
        List<Slot> colleagues = slot.person == null ? Collections.singletonList(slot) : daySlots(slot.date, null);
        for (Slot other : colleagues) {
            if (other.person != null && other.shift != null && other.location == slot.location) {
                Seed.Profile p = other.person.profile;
                String phone = p == null ? other.person.phone_number
                        : Boolean.TRUE.equals(p.share_mobile) ? p.mobile_number : null;
                crew.add(obj("name", other.person.name, "phone_number", phone == null ? "" : phone));
            }
        }
        List<String> details = new ArrayList<>(s.details);
        if (slot.person != null) {
            details.add(0, slot.person.name + ", " + slot.location.name);
        }
        String notes = s.notes == null ? "" : s.notes;
        Map<String, String> choice = choices.getOrDefault(user.id, Collections.emptyMap()).get(slot.node);
        if (choice != null) {
            String chosen = choice.get("select").isEmpty() ? text(actionDef(s.action).getAsJsonObject("modules")
                    .get("button"), "label") : optionLabel(slot, choice.get("select"));
            notes = ("You answered \"" + chosen + "\" on " + choice.get("time")
                    + (choice.get("textinput").isEmpty() ? "" : ": " + choice.get("textinput")) + ". " + notes).trim();
        }
        Map<String, Object> json = obj("node", slot.node, "date", slot.date.toString(), "line1", title(slot),
                "line2", times(slot), "line3", where(slot), "circle_text", s.circle_text, "circle", circle(slot),
                "notes", notes, "cancelled", slot.cancelled, "details", details, "markers", s.markers, "people", crew);
        if (s.action != null && !slot.cancelled && (slot.person == null || slot.person == user)) {
            List<String> ids = new ArrayList<>();
            JsonObject modules = actionDef(s.action).getAsJsonObject("modules");
            if (modules.has("select")) {
                for (JsonElement o : modules.getAsJsonObject("select").getAsJsonArray("options")) {
                    String id = text(o, "id");
                    if (s.select_ids == null || s.select_ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
            json.put("actions", obj("url", "slot/" + slot.node + "/action", "id", s.action, "select_ids", ids));
        }
        return json;
    }

    String optionLabel(Slot slot, String id) {
        JsonObject modules = actionDef(slot.shift.action).getAsJsonObject("modules");
        if (slot.shift.select_ids != null && !slot.shift.select_ids.contains(id) || !modules.has("select")) {
            return null;
        }
        for (JsonElement o : modules.getAsJsonObject("select").getAsJsonArray("options")) {
            if (text(o, "id").equals(id)) {
                return text(o, "label");
            }
        }
        return null;
    }

    JsonObject actionDef(String id) {
        for (JsonElement a : seed.actions) {
            if (text(a, "id").equals(id)) {
                return a.getAsJsonObject();
            }
        }
        throw new IllegalStateException("seed.json has no action " + id);
    }

    int openBids(Seed.Person user) {
        int open = 0;
        for (Slot slot : bids) {
            if (!slot.date.isBefore(LocalDate.now())
                    && !choices.getOrDefault(user.id, Collections.emptyMap()).containsKey(slot.node)) {
                open++;
            }
        }
        return open;
    }

    String title(Slot slot) {
        if (slot.shift == null) {
            return leaveType(slot.leave.type).get("name").getAsString();
        }
        return slot.cancelled ? slot.shift.title + " (cancelled)" : slot.shift.title;
    }

    /** The hours of a shift, or the status of a leave. */
    String times(Slot slot) {
        return slot.shift == null ? slot.leave.status : slot.shift.start + "\u2013" + slot.shift.end;
    }

    String where(Slot slot) {
        return slot.shift == null ? slot.person.name : slot.location.name;
    }

    String circle(Slot slot) {
        return slot.shift == null ? "leave" : slot.cancelled ? "cancelled" : slot.shift.circle;
    }

    Map<String, Object> meta(String header, String left, String right, boolean reload, String ts) {
        return obj("state", "ok", "header", header, "reload_actions", reload,
                "subheader", obj("label_left", left, "label_right", right), "timestamp", ts);
    }

    // ---------------------------------------------------------------------------------------------
    // E9 leave list, E10 create or change a draft, E11 a leave's next action

    Reply leaves(Req r) {
        Seed.Person u = r.user;
        String ts = stamp("leave:" + u.id);
        if (ts.equals(r.params.get("since"))) {
            return notModified();
        }
        List<Object> list = new ArrayList<>();
        for (int i = seed.leaves.size() - 1; i >= 0; i--) {
            if (seed.leaves.get(i).person.equals(u.id)) {
                list.add(leaveJson(seed.leaves.get(i)));
            }
        }
        Object meta = meta("My leave", "Allowance: " + u.leave_allowance_days + " days",
                days(u.leave_allowance_days - booked(u, null)) + " left", false, ts);
        return new Reply(200, obj("leave_requests", list, "metadata", meta));
    }

    Reply saveLeave(Req r, Seed.Leave draft) {
        LocalDate from = date(r.get("start_date")), to = date(r.get("end_date"));
        LocalDate today = LocalDate.now(), last = today.plusDays(seed.settings.leave_booking_days);
        JsonObject type = leaveType(number(r.get("leave_type_id")));
        int startSession = sessionIndex(number(r.get("start_session")));
        int endSession = sessionIndex(number(r.get("end_session")));
        List<Integer> sessions = new ArrayList<>();
        for (int i = 0; r.params.containsKey("sessions-" + i); i++) {
            sessions.add(number(r.get("sessions-" + i)));
        }
        String problem = null;
        if (draft != null && !draft.status.equals("Draft")) {
            problem = "Only a draft can be changed; this request is " + draft.status.toLowerCase(Locale.UK) + ".";
        } else if (from == null || to == null) {
            problem = "Please choose a start and an end date.";
        } else if (to.isBefore(from)) {
            problem = "The leave cannot end before it starts.";
        } else if (from.isBefore(today) || to.isAfter(last)) {
            problem = "Leave can be booked from " + today.format(SHOWN_DAY) + " to " + last.format(SHOWN_DAY) + ".";
        } else if (ChronoUnit.DAYS.between(from, to) + 1 > seed.settings.maximum_span_days) {
            problem = "A leave request can span at most " + seed.settings.maximum_span_days + " days.";
        } else if (type == null) {
            problem = "Please choose a type of leave.";
        } else if (startSession < 0 || endSession < 0 || sessions.stream().anyMatch(id -> sessionIndex(id) < 0)) {
            problem = "Please choose the sessions of the leave.";
        } else if (from.equals(to) && startSession > endSession) {
            problem = "The leave cannot end before it starts.";
        } else if (type.has("needs_comment") && type.get("needs_comment").getAsBoolean()
                && r.get("comment").isEmpty()) {
            problem = "Please add a comment for " + type.get("name").getAsString().toLowerCase(Locale.UK) + ".";
        }
        Map<String, String> extra = new LinkedHashMap<>();
        for (String field : LEAVE_FIELDS) {
            if (problem == null && type.has("extra_fields") && !r.get(field).isEmpty()) {
                extra.put(field, r.get(field));
                if (!field.equals("course_name") && money(r.get(field)) == null) {
                    problem = "Costs must be amounts of money, such as 12.50.";
                }
            }
        }
        if (problem != null) {
            return error(400, "invalid_leave", problem, true);
        }
        Seed.Leave l = new Seed.Leave();
        l.person = r.user.id;
        l.type = number(r.get("leave_type_id"));
        l.from = from;
        l.to = to;
        l.start_session = number(r.get("start_session"));
        l.end_session = number(r.get("end_session"));
        l.sessions = sessions;
        l.comment = r.get("comment");
        l.extra = extra;
        if (units(l) == 0) {
            return error(400, "invalid_leave", "The sessions chosen leave no time off.", true);
        }
        for (Seed.Leave other : seed.leaves) {
            if (other.person.equals(l.person) && other != draft && !other.status.equals("Cancelled")
                    && !other.status.equals("Rejected") && !other.from.isAfter(to) && !other.to.isBefore(from)) {
                if (same(other, l) && other.status.equals("Draft")) {
                    return new Reply(201, leaveJson(other)); // the same request sent again
                }
                return error(400, "overlap", "This leave overlaps your request #" + other.id + " ("
                        + shownEnd(other, true) + " to " + shownEnd(other, false) + ").", true);
            }
        }
        String now = LocalDateTime.now().format(SHOWN_TIME);
        if (draft == null) {
            l.id = nextLeaveId++;
            l.status = "Draft";
            l.created = now;
            seed.leaves.add(l);
            draft = l;
        } else {
            draft.type = l.type;
            draft.from = from;
            draft.to = to;
            draft.start_session = l.start_session;
            draft.end_session = l.end_session;
            draft.sessions = sessions;
            draft.comment = l.comment;
            draft.extra = extra;
        }
        draft.modified = now;
        bump("leave:" + r.user.id, "summary:" + r.user.id, "rota");
        return new Reply(201, leaveJson(draft));
    }

    Reply leaveAction(Req r, Seed.Leave l) {
        String action = r.get("action");
        Seed.NextAction next = null;
        for (Seed.NextAction a : seed.leave_states.get(l.status).next_actions) {
            next = a.id.equals(action) ? a : next;
        }
        if (next == null && action.equals(l.last_action)) {
            for (Seed.LeaveState state : seed.leave_states.values()) {
                for (Seed.NextAction a : state.next_actions) {
                    next = a.id.equals(action) && a.to.equals(l.status) ? a : next; // the same action sent again
                }
            }
        } else if (next != null) {
            l.status = next.to;
            l.last_action = action;
            l.modified = LocalDateTime.now().format(SHOWN_TIME);
            bump("leave:" + r.user.id, "summary:" + r.user.id, "rota");
        }
        if (next == null) {
            return error(400, "no_such_action", "This action is not available for this leave request.", true);
        }
        Map<String, Object> json = leaveJson(l);
        json.put("context", obj("url", "leave/" + l.id, "timestamp", stamp("leave:" + r.user.id),
                "user_message", next.message));
        return new Reply(200, json);
    }

    Map<String, Object> leaveJson(Seed.Leave l) {
        Seed.Person u = people.get(l.person);
        JsonObject type = leaveType(l.type);
        List<String> sessionNames = new ArrayList<>();
        for (int id : l.sessions) {
            sessionNames.add(seed.sessions.get(sessionIndex(id)).name);
        }
        List<String> impact = new ArrayList<>();
        List<String> away = new ArrayList<>();
        for (LocalDate d = l.from; !d.isAfter(l.to); d = d.plusDays(1)) {
            for (Slot slot : daySlots(d, null)) {
                if (slot.person == u && slot.shift != null && !slot.cancelled) {
                    impact.add("<b>" + d.format(SHOWN_DAY) + "</b>: " + slot.shift.title + ", " + slot.location.name
                            + ", " + times(slot) + " <em>needs cover</em>");
                } else if (slot.shift == null && slot.leave != l && !away.contains(slot.person.name)
                        && !Collections.disjoint(slot.person.groups, u.groups)) {
                    away.add(slot.person.name);
                }
            }
        }
        if (impact.isEmpty()) {
            impact.add("None of your shifts or on-calls fall in this leave.");
        }
        if (!away.isEmpty()) {
            impact.add("<em>Also away then: " + String.join(", ", away) + "</em>");
        }
        if (countable(l) && type.has("from_allowance") && type.get("from_allowance").getAsBoolean()) {
            impact.add("Leave left this year after this request: "
                    + days(u.leave_allowance_days - booked(u, l) - units(l)));
        }
        List<Object> nextActions = new ArrayList<>();
        for (Seed.NextAction a : seed.leave_states.get(l.status).next_actions) {
            nextActions.add(obj("id", a.id, "display", a.display));
        }
        List<List<String>> extraFields = new ArrayList<>();
        double cost = 0;
        for (int i = 0; i < LEAVE_FIELDS.size(); i++) {
            String value = l.extra == null ? null : l.extra.get(LEAVE_FIELDS.get(i));
            if (value != null) {
                Double amount = i == 0 ? null : money(value);
                cost += amount == null ? 0 : amount;
                extraFields.add(Arrays.asList(LEAVE_LABELS.get(i), amount == null ? value : pounds(amount)));
            }
        }
        double combined = 0;
        for (Seed.Leave other : seed.leaves) {
            if (other.person.equals(l.person) && other.type == l.type && other.extra != null && countable(other)) {
                for (int i = 1; i < LEAVE_FIELDS.size(); i++) {
                    Double amount = money(other.extra.get(LEAVE_FIELDS.get(i)));
                    combined += amount == null ? 0 : amount;
                }
            }
        }
        boolean summary = type.has("extra_fields");
        return obj("id", l.id, "status", l.status, "type", type.get("name").getAsString(),
                "from", shownEnd(l, true), "to", shownEnd(l, false), "created", l.created, "modified", l.modified,
                "details", l.comment, "units", l.from.equals(l.to) ? "day" : "days", "cost", summary ? pounds(cost) : "",
                "combined_leave_cost", summary ? pounds(combined) : "",
                "day_span", (int) ChronoUnit.DAYS.between(l.from, l.to) + 1, "sessions", sessionNames,
                "impact", impact, "next_actions", nextActions,
                "admin_notes", l.admin_notes == null ? "" : l.admin_notes,
                "show_summary", summary, "showSummary", summary, "extra_fields", extraFields,
                "markers", Collections.singletonList(seed.leave_states.get(l.status).marker));
    }

    /** Days of leave: the sessions taken (the checked ones, cut at the start and end sessions) per day. */
    double units(Seed.Leave l) {
        int taken = 0;
        for (LocalDate d = l.from; !d.isAfter(l.to); d = d.plusDays(1)) {
            for (int i = 0; i < seed.sessions.size(); i++) {
                boolean checked = l.sessions.isEmpty() || l.sessions.contains(seed.sessions.get(i).id);
                if (checked && (!d.equals(l.from) || i >= sessionIndex(l.start_session))
                        && (!d.equals(l.to) || i <= sessionIndex(l.end_session))) {
                    taken++;
                }
            }
        }
        return (double) taken / seed.sessions.size();
    }

    /** Days of allowance taken by the user's other live requests. */
    double booked(Seed.Person u, Seed.Leave except) {
        double sum = 0;
        for (Seed.Leave l : seed.leaves) {
            JsonObject type = leaveType(l.type);
            if (l != except && l.person.equals(u.id) && countable(l) && !l.status.equals("Draft")
                    && type.has("from_allowance") && type.get("from_allowance").getAsBoolean()) {
                sum += units(l);
            }
        }
        return sum;
    }

    boolean countable(Seed.Leave l) {
        return !l.status.equals("Cancelled") && !l.status.equals("Rejected");
    }

    boolean onLeave(Seed.Leave l) {
        return countable(l) && !l.status.equals("Draft");
    }

    boolean same(Seed.Leave a, Seed.Leave b) {
        return a.type == b.type && a.from.equals(b.from) && a.to.equals(b.to) && a.start_session == b.start_session
                && a.end_session == b.end_session && a.sessions.equals(b.sessions) && a.comment.equals(b.comment)
                && (a.extra == null ? Collections.emptyMap() : a.extra).equals(b.extra);
    }

    String shownEnd(Seed.Leave l, boolean start) {
        int session = sessionIndex(start ? l.start_session : l.end_session);
        return (start ? l.from : l.to).format(SHOWN_DAY) + " (" + seed.sessions.get(session).name + ")";
    }

    Seed.Leave findLeave(Seed.Person u, String id) {
        for (Seed.Leave l : seed.leaves) {
            if (String.valueOf(l.id).equals(id) && l.person.equals(u.id)) {
                return l;
            }
        }
        return null;
    }

    JsonObject leaveType(int id) {
        for (JsonElement t : seed.leave_types) {
            if (t.getAsJsonObject().get("id").getAsInt() == id) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    int sessionIndex(int id) {
        for (int i = 0; i < seed.sessions.size(); i++) {
            if (seed.sessions.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------------
    // E12 messages, E13 mark read, E14 send, E15 recipients

    Reply messages(Req r) {
        Seed.Person u = r.user;
        String ts = stamp("messages:" + u.id);
        if (ts.equals(r.params.get("since"))) {
            return notModified();
        }
        List<Seed.Message> mine = new ArrayList<>();
        for (Seed.Message m : seed.messages) {
            if (m.from.equals(u.id) || m.to.equals(u.id)) {
                mine.add(m);
            }
        }
        mine.sort((a, b) -> Long.compare(b.time, a.time));
        List<Object> list = new ArrayList<>();
        for (Seed.Message m : mine) {
            list.add(obj("id", m.id, "type", "message", "is_read", !m.to.equals(u.id) || m.read,
                    "creation", m.creation, "from", people.get(m.from).name, "from_id", m.from,
                    "to", people.get(m.to).name, "to_id", m.to, "subject", m.subject, "urgent", m.urgent,
                    "body", m.body));
        }
        int unread = unread(u);
        Map<String, Object> meta = meta("Messages", "Inbox", unread + " unread", false, ts);
        meta.put("unread_messages", unread);
        return new Reply(200, obj("messages", list, "metadata", meta));
    }

    Reply readMessages(Req r) {
        Seed.Person u = r.user;
        List<String> ids = new ArrayList<>();
        for (int i = 0; r.params.containsKey("messages-" + i); i++) {
            ids.add(r.get("messages-" + i));
        }
        Long before = null;
        try {
            before = r.get("before").isEmpty() ? null : Long.valueOf(r.get("before"));
        } catch (NumberFormatException e) {
            return error(400, "bad_before", "Not a messages timestamp: " + r.get("before"), false);
        }
        if (ids.isEmpty() && before == null) {
            return error(400, "nothing_to_read", "Name the messages read, or a time to read all before.", false);
        }
        boolean changed = false;
        for (Seed.Message m : seed.messages) {
            if (m.to.equals(u.id) && !m.read && (ids.contains(m.id) || before != null && m.time <= before)) {
                m.read = true;
                changed = true;
            }
        }
        if (changed) {
            bump("messages:" + u.id, "home:" + u.id);
        }
        return new Reply(200, obj());
    }

    Reply sendMessage(Req r) {
        Seed.Person u = r.user;
        Seed.Person to = people.get(r.get("recipient"));
        if (!r.get("sender").equals(u.id)) {
            return error(403, "wrong_sender", "You can only send messages as yourself.", true);
        }
        if (to == null || to == u) {
            return error(400, "bad_recipient", "Please choose someone to send the message to.", true);
        }
        if (r.get("body").isEmpty()) {
            return error(400, "no_body", "Please write a message.", true);
        }
        for (Seed.Message m : seed.messages) {
            if (m.from.equals(u.id) && m.to.equals(to.id) && m.subject.equals(r.get("subject"))
                    && m.body.equals(r.get("body")) && System.currentTimeMillis() - m.time < 120000) {
                return new Reply(201, obj()); // the same message sent again
            }
        }
        Seed.Message m = new Seed.Message();
        m.id = "m" + nextMessageId++;
        m.from = u.id;
        m.to = to.id;
        m.subject = r.get("subject");
        m.body = r.get("body");
        m.time = bump("messages:" + u.id, "messages:" + to.id, "home:" + to.id);
        m.creation = format(m.time, CREATION);
        seed.messages.add(m);
        return new Reply(201, obj());
    }

    Reply recipients(Req r, String sender) {
        if (!sender.equals(r.user.id)) {
            return error(403, "wrong_sender", "You can only send messages as yourself.", true);
        }
        String ts = stamp("recipients");
        if (ts.equals(r.params.get("since"))) {
            return notModified();
        }
        Map<String, List<Object>> byRole = new LinkedHashMap<>();
        for (Seed.Person p : seed.people) {
            if (p != r.user) {
                byRole.computeIfAbsent(p.role, k -> new ArrayList<>()).add(obj("id", p.id, "name", p.name));
            }
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byRole.entrySet()) {
            groups.add(obj("role", e.getKey(), "recipients", e.getValue()));
        }
        return new Reply(200, obj("recipient_groups", groups, "metadata", obj("timestamp", ts)));
    }

    int unread(Seed.Person u) {
        int unread = 0;
        for (Seed.Message m : seed.messages) {
            unread += m.to.equals(u.id) && !m.read ? 1 : 0;
        }
        return unread;
    }

    // ---------------------------------------------------------------------------------------------
    // E16 profile, E17 summary, E18 pops, E19 push token, E20 help

    Reply profile(Req r, int status) {
        Seed.Person u = r.user;
        String ts = stamp("profile:" + u.id);
        if (status == 200 && ts.equals(r.params.get("since"))) {
            return notModified();
        }
        Object profile = obj("settings", u.profile, "labels", Arrays.asList(u.name, u.role));
        return new Reply(status, obj("profile", profile, "metadata", obj("timestamp", ts)));
    }

    Reply saveProfile(Req r) {
        Seed.Profile p = r.user.profile;
        Map<String, String> q = r.params;
        if (q.containsKey("email") && !r.get("email").isEmpty() && !r.get("email").matches("[^@\\s]+@[^@\\s]+")) {
            return error(400, "bad_email", "That is not an email address.", true);
        }
        if (q.containsKey("mobile_number") && !r.get("mobile_number").matches("[+0-9 ()-]*")) {
            return error(400, "bad_mobile", "A mobile number has only digits, spaces and +.", true);
        }
        if (q.containsKey("urgent_message_type") && !isOption("urgent", r.get("urgent_message_type"))
                || q.containsKey("normal_message_type") && !isOption("non-urgent", r.get("normal_message_type"))) {
            return error(400, "bad_type", "Please choose one of the ways offered.", true);
        }
        if (q.containsKey("share_mobile") && !r.get("share_mobile").matches("true|false")) {
            return error(400, "bad_share", "share_mobile is true or false.", false);
        }
        if (q.containsKey("email")) {
            p.email = r.get("email");
        }
        if (q.containsKey("mobile_number")) {
            p.mobile_number = r.get("mobile_number");
        }
        if (q.containsKey("urgent_message_type")) {
            p.urgent_message_type = r.get("urgent_message_type");
        }
        if (q.containsKey("normal_message_type")) {
            p.normal_message_type = r.get("normal_message_type");
        }
        if (q.containsKey("share_mobile")) {
            p.share_mobile = Boolean.valueOf(r.get("share_mobile"));
        }
        bump("profile:" + r.user.id, "rota");
        return profile(r, 201);
    }

    boolean isOption(String list, String id) {
        for (JsonElement o : seed.profile_options.getAsJsonObject().getAsJsonArray(list)) {
            if (text(o, "id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    Reply summary(Req r) {
        Seed.Person u = r.user;
        String ts = stamp("summary:" + u.id);
        if (ts.equals(r.params.get("since"))) {
            return notModified();
        }
        List<List<String>> rows = new ArrayList<>();
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (int week = 0; week < 2; week++) {
            int shifts = 0, onCalls = 0;
            long minutes = 0;
            for (int i = 0; i < 7; i++) {
                for (Slot slot : daySlots(monday.plusDays(week * 7 + i), u)) {
                    if (slot.shift != null && !slot.cancelled) {
                        boolean onCall = slot.shift.kind.equals("oncall");
                        shifts += onCall ? 0 : 1;
                        onCalls += onCall ? 1 : 0;
                        long length = java.time.Duration.between(java.time.LocalTime.parse(slot.shift.start),
                                java.time.LocalTime.parse(slot.shift.end)).toMinutes();
                        minutes += length <= 0 ? length + 24 * 60 : length;
                    }
                }
            }
            rows.add(Collections.singletonList((week == 0 ? "This week, from " : "Next week, from ")
                    + monday.plusDays(week * 7).format(SHOWN_DAY)));
            rows.add(Arrays.asList("Shifts", String.valueOf(shifts)));
            rows.add(Arrays.asList("On-calls", String.valueOf(onCalls)));
            rows.add(Arrays.asList("Hours", String.format(Locale.UK, "%.1f", minutes / 60.0)));
        }
        double booked = booked(u, null);
        rows.add(Collections.singletonList("Leave"));
        rows.add(Arrays.asList("Allowance", days(u.leave_allowance_days)));
        rows.add(Arrays.asList("Booked", days(booked)));
        rows.add(Arrays.asList("Left", days(u.leave_allowance_days - booked)));
        rows.addAll(u.summary);
        return new Reply(200, obj("summary_data", rows, "metadata", obj("timestamp", ts)));
    }

    Reply pops(Req r) {
        String ts = stamp("pops");
        if (ts.equals(r.params.get("since"))) {
            return notModified();
        }
        List<Object> popups = new ArrayList<>();
        for (Seed.Popup p : seed.pops.popups) {
            List<Object> actions = new ArrayList<>();
            for (Map<String, String> a : p.actions) {
                String resource = a.get("resource");
                actions.add(obj("type", a.get("type"), "text", a.get("text"),
                        "resource", resource == null ? null : resource.replace("{base}", r.base)));
            }
            popups.add(obj("id", p.id, "body", p.body, "dont_show_after", started / 1000 + p.expires_in_days * 86400L,
                    "actions", actions));
        }
        return new Reply(200, obj("pops", obj("timestamp", ts, "pop_delay", seed.pops.pop_delay,
                "pop_seen_expiry", seed.pops.pop_seen_expiry, "popups", popups)));
    }

    Reply popReport(Req r) {
        for (Seed.Popup p : seed.pops.popups) {
            if (p.id.equals(r.get("pop_id"))) {
                popReports.add(r.user.login.username + " " + p.id + " " + r.get("action"));
                return new Reply(200, obj());
            }
        }
        return error(404, "no_pop", "There is no pop-up " + r.get("pop_id") + ".", false);
    }

    Reply pushToken(Req r) {
        if (!r.method.equals("POST") || r.get("token").isEmpty() || r.get("platform").isEmpty()) {
            return error(400, "no_token", "POST platform, token and uuid.", false);
        }
        pushTokens.computeIfAbsent(r.user.id, k -> new LinkedHashMap<>())
                .put(r.get("uuid"), obj("platform", r.get("platform"), "token", r.get("token")));
        return new Reply(200, obj());
    }

    Reply help(Req r) {
        return new Reply(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Help</title></head><body>"
                + seed.help.replace("{name}", r.user.name).replace("{base}", r.base) + "</body></html>");
    }

    // ---------------------------------------------------------------------------------------------
    // Stamps and helpers

    /** The `since` stamp of a resource: when it last changed, and at least today's midnight. */
    String stamp(String key) {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return String.valueOf(Math.max(changes.getOrDefault(key, started), midnight));
    }

    /** Moves the stamps of the resources on; returns the (unique, rising) time of the change. */
    long bump(String... keys) {
        lastChange = Math.max(System.currentTimeMillis(), lastChange + 1);
        for (String key : keys) {
            changes.put(key, lastChange);
        }
        return lastChange;
    }

    static Reply notModified() {
        return new Reply(304, null);
    }

    static Reply error(int status, String error, String message, boolean show) {
        return new Reply(status, obj("error", error, "user_message", message, "show_to_user", show));
    }

    /** A JSON object from key, value pairs, in order; null values are left out. */
    @SuppressWarnings("unchecked")
    static <V> Map<String, V> obj(Object... kv) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                map.put((String) kv[i], (V) kv[i + 1]);
            }
        }
        return map;
    }

    static String text(JsonElement o, String key) {
        JsonElement value = o.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s, DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    static Double money(String s) {
        return s != null && s.matches("\\d+(\\.\\d{1,2})?") ? Double.valueOf(s) : null;
    }

    static String pounds(double amount) {
        return String.format(Locale.UK, "\u00a3%.2f", amount);
    }

    static String days(double n) {
        String s = n == Math.rint(n) ? String.valueOf((long) n) : String.valueOf(n);
        return s + (n == 1 ? " day" : " days");
    }

    static String plural(int n, String word) {
        return n + " " + (n == 1 ? word : word.equals("person") ? "people" : word + "s");
    }

    static String format(long millis, DateTimeFormatter f) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(f);
    }
}
