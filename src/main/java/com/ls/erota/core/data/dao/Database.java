/*
 * Holds the string names of tables and columns as public static fields, grouped into one nested
 * class per table. Several nested classes inherit from People or Item and so expose the parent's
 * column fields under their own class name while declaring their own TABLE_NAME. None of the
 * fields is final, so assigning to one changes the name seen by every class that reads it.
 */
package com.ls.erota.core.data.dao;

public class Database {

    /**
     * Shares its value with the ROTA_RESPONSE_ID fields declared in most nested classes, but each
     * is a separate field, so changing one leaves the others as they are.
     */
    public static String ROTA_RESPONSE_ID = "rota_response_id";


    /**
     * Only a table name and an id column are declared here.
     */
    public static class PopsTimestamps{
        public static String TABLE_NAME = "pop_timestamps";
        public static String ID = "id"; //some pop id
    }

    /**
     * Columns holding the from, to, type and body values get a leading underscore, so their stored
     * names differ from the SQL keywords FROM and TO.
     */
    public static class Message{
        public static String TABLE_NAME = "messages";
        public static String ID = "id";
        public static String FROM_ID = "from_id";
        public static String TO_ID = "to_id";
        public static String SUBJECT = "subject";
        public static String URGENT = "urgent";
        /**
         * Stored as "creation", while Leave uses "created" for its own creation column.
         */
        public static String CREATION = "creation";
        public static String FROM = "_from";
        public static String TO = "_to";
        public static String TYPE = "_type";
        public static String BODY = "_body";
        public static String IS_READ = "is_read";
        public static String SUBMITTED = "submitted";
        public static String ROTA_RESPONSE_ID = "rota_response_id";
        public static String SORT_ORDER = "sort_order";
    }

    /**
     * Like Message, uses "_from" and "_to" for the date range columns.
     */
    public static class Leave{
        public static String TABLE_NAME = "leave_requests";
        public static String ID = "id";
        public static String TYPE = "type";
        public static String CREATED = "created";
        public static String MODIFIED = "modified";
        public static String UNITS = "units";
        public static String COST = "cost";
        public static String FROM = "_from";
        public static String TO = "_to";
        public static String DAY_SPAN = "day_span";
        public static String IMPACT = "impact";
        public static String SESSIONS = "sessions";
        public static String COMBINED_LEAVE_COST = "combined_leave_cost";
        public static String STATUS = "status";
        public static String NEXT_ACTIONS = "next_actions";
        public static String EXTRA_FIELDS = "extra_fields";
        public static String SHOW_SUMMARY = "show_summary";
        public static String DETAILS = "details";
        public static String MARKERS = "markers";
        public static String ADMIN_NOTES = "admin_notes";
        public static String SORT_ORDER = "sort_order";
        public static String ROTA_RESPONSE_ID = "rota_response_id";
    }
    /**
     * Inherits ID, ITEMS and ROTA_RESPONSE_ID from People, so Locations.ID reads People.ID and
     * gives "id", while its own TABLE_NAME "locations" hides the parent's "people".
     */
    public static class Locations extends People {
        public static String TABLE_NAME = "locations";
        /**
         * Hides People.SORT_ORDER with a separate field of the same value, so reassigning one does
         * not affect the other.
         */
        public static String SORT_ORDER = "sort_order";
    }

    /**
     * Same layout as Locations: column names come from People, with its own table name "oncalls"
     * and its own SORT_ORDER field.
     */
    public static class OnCalls extends People {
        public static String TABLE_NAME = "oncalls";
        public static String SORT_ORDER = "sort_order";
    }

    /**
     * Base for Locations and OnCalls; reassigning ID, ITEMS or ROTA_RESPONSE_ID here also changes
     * what those two classes return, since they have no fields of those names.
     */
    public static class People {
        public static String TABLE_NAME = "people";
        public static String ID = "id";
        public static String ITEMS = "items";
        public static String ROTA_RESPONSE_ID = "rota_response_id";
        public static String SORT_ORDER = "sort_order";
    }

    /**
     * GROUPS and ITEM_DETAILS name columns in this table only; ItemDetailsRota declares the
     * details table itself.
     */
    public static class ItemRota {
        public static String TABLE_NAME = "items_rota";
        public static String ID = "id";
        public static String NAME = "name";
        public static String GROUPS = "groups";
        public static String ITEM_DETAILS = "item_details";
        public static String ROTA_RESPONSE_ID = "rota_response_id";
        public static String SORT_ORDER = "sort_order";
    }

    /**
     * The LINE fields map to descriptive column names: LINE1 is "location", LINE2 "speciality" and
     * LINE3 "people", unlike Slots, whose LINE fields map to "line1" to "line3".
     */
    public static class ItemDetailsRota {
        public static String TABLE_NAME = "item_details_rota";
        public static String ID = "id";
        public static String MARKERS = "markers";
        public static String CIRCLE = "circle";
        public static String LINE1 = "location";
        public static String LINE2 = "speciality";
        public static String LINE3 = "people";
        public static String ROTA_RESPONSE_ID = "rota_response_id";
        public static String SORT_ORDER = "sort_order";
    }

    /**
     * The only table class here with a DATE column and no SORT_ORDER field.
     */
    public static class Slots {
        public static String TABLE_NAME = "slots";
        public static String ID = "id";
        public static String DATE = "date";
        public static String LINE1 = "line1";
        public static String LINE2 = "line2";
        public static String LINE3 = "line3";
        public static String MARKERS = "markers";
        public static String CIRCLE = "circle";
        public static String CIRCLE_TEXT = "circle_text";
        public static String CANCELLED = "cancelled";
        public static String DETAILS = "details";
        public static String NOTES = "notes";
        public static String PEOPLE = "people";
        public static String ROTA_RESPONSE_ID = "rota_response_id";
    }

    /**
     * PEOPLE_FILTERS and LOCATIONS_FILTERS name separate columns for the two filter kinds.
     */
    public static class Metadata {
        public static String TABLE_NAME = "metadata";
        public static String ID = "id";
        public static String PEOPLE_FILTERS = "people_filters";
        public static String LOCATIONS_FILTERS = "locations_filters";
        public static String STATE = "state";
        public static String HEADER = "header";
        public static String SUB_HEADER = "subheader";
        public static String ROTA_RESPONSE_ID = "rota_response_id";
        public static String SORT_ORDER = "sort_order";
    }

    /**
     * Only the table name "myoncall" is declared; every column name resolves to Item's fields.
     */
    public static class Myoncalls extends Item {
        public static String TABLE_NAME = "myoncall";
    }

    /**
     * Base for Myoncalls; reassigning a column field here changes it for both tables, while
     * TABLE_NAME "myrota" applies to this class alone.
     */
    public static class Item {
        public static String TABLE_NAME = "myrota";
        public static String ID = "id";
        public static String ITEMS = "items";
        public static String ROTA_RESPONSE_ID = "rota_response_id";
        public static String SORT_ORDER = "sort_order";
    }

    /**
     * Declares columns but no TABLE_NAME, so the table name has to come from somewhere else.
     */
    public static class ItemDetails {
        public static String ID = "id";
        public static String MARKERS = "markers";
        public static String CIRCLE = "circle";
        public static String LOCATION = "location";
        public static String SPECIALITY = "speciality";
        public static String PEOPLE = "people";
        public static String SORT_ORDER = "sort_order";
    }

    public static class NavigationItem {
        public static String TABLE_NAME = "navigation_items";
        public static String ID = "id";
        public static String CALLOUT = "callout";
        public static String TARGET = "target";
        /**
         * The Java name SET maps to "set_field", so the stored name is not the SQL keyword SET.
         */
        public static String SET = "set_field";
        public static String STEPS = "steps";
        public static String SORT_ORDER = "sort_order";
    }

    public static class MenuItem {
        public static String TABLE_NAME = "menu_items";
        public static String ID = "id";
        public static String NAME = "name";
        public static String DATA = "data";
        public static String SORT_ORDER = "sort_order";
    }

    public static class MarkersItem {
        public static String TABLE_NAME = "markers_items";
        public static String ID = "id";
        public static String IMAGE = "image";
        public static String TEXT = "text";
    }

    /**
     * Holds three value columns, OUTER, INNER and CANC, besides ID.
     */
    public static class Circle {
        public static String TABLE_NAME = "circle";
        public static String ID = "id";
        public static String OUTER = "outer";
        public static String INNER = "inner";
        public static String CANC = "canc";
    }
}
