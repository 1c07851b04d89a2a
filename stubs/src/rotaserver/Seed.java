// Seed data of the replacement rota server (stubs/, for running and testing the app; not part of the
// app): the shape of stubs/seed.json as Gson reads it. Profiles, leaves and messages change while
// the server runs; the rest stays as read.
package rotaserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Seed {
    Settings settings;
    List<JsonElement> circles, markers, actions, leave_types, contacts, menu;
    List<List<Map<String, String>>> navigation;
    List<String> locations_filters, people_filters;
    List<Location> locations;
    List<Person> people;
    List<Shift> shifts, bids;
    List<Session> sessions;
    Map<String, LeaveState> leave_states;
    List<Leave> leaves;
    List<Message> messages;
    JsonElement profile_options;
    Pops pops;
    String about, help;

    static class Settings {
        int timeout_seconds, record_timeout_days, request_cancellation_timeout, check_messages_seconds;
        int leave_booking_days, maximum_span_days;
        boolean push_messages_required;
        JsonElement offline_hints;
    }

    static class Location {
        String id, name;
        List<String> groups;
    }

    static class Person {
        String id, name, role, phone_number, default_recipient;
        List<String> groups;
        Login login;
        Profile profile;
        boolean can_message_clinicians, messages_enabled;
        int leave_allowance_days;
        List<List<String>> summary = new ArrayList<>();
    }

    static class Login {
        String username, password, otp_code;
    }

    /** Sent as profile.settings; POST /profile changes it. */
    static class Profile {
        String email, mobile_number, urgent_message_type, normal_message_type;
        Boolean share_mobile;
    }

    /** A shift or on-call on each of its days, or (with day) an open shift offered for bids. */
    static class Shift {
        String id, person, kind, location, title, start, end, circle, circle_text, notes, action;
        List<Integer> days, cancelled_days = new ArrayList<>();
        Integer day;
        List<String> markers = new ArrayList<>(), details = new ArrayList<>(), select_ids;
    }

    static class Session {
        int id;
        String name;
        boolean preselected;
    }

    static class LeaveState {
        Map<String, String> marker;
        List<NextAction> next_actions = new ArrayList<>();
    }

    static class NextAction {
        String id, display, to, message;
    }

    static class Leave {
        int id, type, start_session, end_session;
        String person, status, comment, admin_notes, created, modified, last_action;
        Integer start, end, days_ago;
        transient java.time.LocalDate from, to;
        List<Integer> sessions = new ArrayList<>();
        Map<String, String> extra;
    }

    static class Message {
        String id, from, to, subject, body, creation;
        boolean urgent, read;
        Long minutes_ago;
        transient long time;
    }

    static class Pops {
        long pop_delay, pop_seen_expiry;
        List<Popup> popups;
    }

    static class Popup {
        String id, body;
        int expires_in_days;
        List<Map<String, String>> actions;
    }
}
