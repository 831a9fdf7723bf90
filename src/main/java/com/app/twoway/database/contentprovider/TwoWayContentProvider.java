/*
 * Serves the app's SQLite tables to other components through Android's ContentProvider interface,
 * with one base path per table under a single authority. A static UriMatcher turns each request
 * URI into an integer code. query, insert, update, delete and bulkInsert each switch on that code
 * to pick a table name and, for numbered URIs, a key-column filter built from the last path
 * segment. The only shared state is the database helper built in onCreate, which the platform
 * calls before it routes requests to the provider. Writes post a change on the request URI, and
 * query registers its cursor on that URI, so open cursors learn of later writes.
 */
package com.app.twoway.database.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.app.twoway.data.AppConstant;

/**
 * Holds a single instance field, the database helper, and everything else is static, so each call
 * works out its table from the URI alone and no request leaves routing state behind for the next
 * one.
 */
public class TwoWayContentProvider extends ContentProvider implements AppConstant {

    /**
     * Null until onCreate runs. query gets its database through getReadableDatabase, and insert,
     * update, delete and bulkInsert go through getWritableDatabase. Each call asks the helper
     * again rather than keeping a database object in a field.
     */
    TwoWayDatabaseHelper mTwoWayDatabaseHelper;

    /**
     * Every addURI call below registers under this string, and every CONTENT_URI constant uses it
     * as its host. A URI built from these constants therefore carries the authority the matcher
     * expects, and changing the value here changes both sides together.
     */
    public static final String AUTHORITY = "vnd.2way.fvfi.android.provider";

    /**
     * Each base path has up to three roles: the path of a public CONTENT_URI, the pattern
     * registered in the matcher both bare and with /#, and, in most insert cases, the prefix of
     * the Uri that insert returns. Renaming one here renames it in all of those places at once.
     */
    private static final String BASE_PATH_USER_DETAILS = "userdetails";
    private static final String BASE_PATH_REPORT_GROUPS = "reportgroups";
    private static final String BASE_PATH_REPORT_TYPES = "reporttypes";
    private static final String BASE_PATH_NEWSLETTER = "newsletter";
    private static final String BASE_PATH_EVENT = "event";
    /**
     * UriMatcher compares whole path segments. report therefore matches only a first segment
     * exactly equal to report, and report_feedback and report_data never reach the REPORTS codes.
     * The same holds for event against event_check_list, journal against journalgroup, document
     * against documentgroup, and destination against destination_contacts and destination_review.
     */
    private static final String BASE_PATH_REPORTS = "report";
    private static final String BASE_PATH_REPORT_FEEDBACK = "report_feedback";
    private static final String BASE_PATH_REPORT_DATA = "report_data";
    private static final String BASE_PATH_JOURNAL_GROUP = "journalgroup";
    private static final String BASE_PATH_JOURNAL = "journal";
    private static final String BASE_PATH_EMERGENCY = "emergency";
    private static final String BASE_PATH_EVENT_CHECK_LIST = "event_check_list";
    private static final String BASE_PATH_SAMPLE_STATEMENTS = "sample_statements";
    private static final String BASE_PATH_BOARD_AND_STAFF = "board_and_staff";
    private static final String BASE_PATH_BRANDING_GUIDELINES = "branding_guidelines";
    private static final String BASE_PATH_COMMITTEES = "committees";
    private static final String BASE_PATH_COMMITTEES_MEMBER = "committees_member";
    private static final String BASE_PATH_CONTACTS = "contacts";
    private static final String BASE_PATH_AREA = "area";
    private static final String BASE_PATH_DESTINATION = "destination";
    private static final String BASE_PATH_DESTINATION_CONTACTS = "destination_contacts";
    private static final String BASE_PATH_REPORT_ATTRIBUTES = "reportattributes";
    private static final String BASE_PATH_BASE_FLEET = "base_fleet";
    private static final String BASE_PATH_SURVEY_QUESTION = "survey_question";
    private static final String BASE_PATH_SURVEY_QUESTION_OPTION = "survey_question_option";
    private static final String BASE_PATH_SURVEY_FEED = "survey_feed";
    private static final String BASE_PATH_DOCUMENT = "document";
    private static final String BASE_PATH_DOCUMENT_GROUP = "documentgroup";
    private static final String BASE_PATH_NAVIGATION_ITEM = "navigation_item";
    private static final String BASE_PATH_DESTINATION_REVIEW = "destination_review";
    private static final String BASE_PATH_CURRENT_ISSUE = "current_issue";
    private static final String BASE_PATH_ISSUE_DATE = "issue_date";
    private static final String BASE_PATH_LABEL_DETAIL = "label_detail";
    private static final String BASE_PATH_NOTIFICATION = "notification";
    private static final String BASE_PATH_REPORT_SUBATTRIBUTES = "reportsubattributes";

    public static final Uri CONTENT_URI_USER_DETAILS = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_USER_DETAILS);
    public static final Uri CONTENT_URI_REPORT_GROUPS = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_REPORT_GROUPS);
    public static final Uri CONTENT_URI_REPORT_TYPES = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_REPORT_TYPES);
    public static final Uri CONTENT_URI_NEWSLETTER = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_NEWSLETTER);
    public static final Uri CONTENT_URI_EVENTS = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_EVENT);
    public static final Uri CONTENT_URI_REPORTS = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_REPORTS);
    public static final Uri CONTENT_URI_REPORT_FEEDBACK = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_REPORT_FEEDBACK);
    public static final Uri CONTENT_URI_REPORT_DATA = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_REPORT_DATA);
    public static final Uri CONTENT_URI_JOURNAL_GROUP = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_JOURNAL_GROUP);
    public static final Uri CONTENT_URI_JOURNAL = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_JOURNAL);
    public static final Uri CONTENT_URI_EMERGENCY = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_EMERGENCY);
    public static final Uri CONTENT_URI_EVENT_CHECK_LIST = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_EVENT_CHECK_LIST);
    public static final Uri CONTENT_URI_SAMPLE_STATEMENTS = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_SAMPLE_STATEMENTS);
    public static final Uri CONTENT_URI_BOARD_AND_STAFF = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_BOARD_AND_STAFF);
    public static final Uri CONTENT_URI_BRANDING_GUIDELINES = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_BRANDING_GUIDELINES);
    public static final Uri CONTENT_URI_COMMITTEES = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_COMMITTEES);
    public static final Uri CONTENT_URI_COMMITTEES_MEMBER = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_COMMITTEES_MEMBER);
    public static final Uri CONTENT_URI_CONTACTS = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_CONTACTS);
    public static final Uri CONTENT_URI_AREA = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_AREA);
    public static final Uri CONTENT_URI_DESTINATION = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_DESTINATION);
    public static final Uri CONTENT_URI_DESTINATION_CONTACTS = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_DESTINATION_CONTACTS);
    public static final Uri CONTENT_URI_REPORT_ATTRIBUTES = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_REPORT_ATTRIBUTES);
    public static final Uri CONTENT_URI_BASE_FLEET = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_BASE_FLEET);
    public static final Uri CONTENT_URI_SURVEY_QUESTION = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_SURVEY_QUESTION);
    public static final Uri CONTENT_URI_SURVEY_QUESTION_OPTION = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_SURVEY_QUESTION_OPTION);
    public static final Uri CONTENT_URI_SURVEY_FEED = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_SURVEY_FEED);
    public static final Uri CONTENT_URI_DOCUMNET = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_DOCUMENT);
    public static final Uri CONTENT_URI_NAVIGATION_ITEM = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_NAVIGATION_ITEM);
    public static final Uri CONTENT_URI_DESTINATION_REVIEW = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_DESTINATION_REVIEW);
    public static final Uri CONTENT_URI_CURRENT_ISSUE = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_CURRENT_ISSUE);
    public static final Uri CONTENT_URI_ISSUE_DATE = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_ISSUE_DATE);
    public static final Uri CONTENT_URI_LABEL_DETAIL = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_LABEL_DETAIL);
    public static final Uri CONTENT_URI_NOTIFICATION = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_NOTIFICATION);
    public static final Uri CONTENT_URI_REPORT_SUBATTRIBUTES = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_REPORT_SUBATTRIBUTES);
    /**
     * Declared last, but its position in the class does not matter, because matching depends only
     * on the addURI registrations in the static block.
     */
    public static final Uri CONTENT_URI_DOCUMENT_GROUP = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_DOCUMENT_GROUP);

    /**
     * Built with UriMatcher.NO_MATCH, which is -1, so match returns -1 for any URI not registered
     * below. No case label in this class is -1, so such URIs reach the default branch of query,
     * insert, update and delete, and each of those throws IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Most match codes come in pairs: the first stands for a whole table and the second for that
     * table's path followed by one numeric segment. The numbers carry nothing beyond identity and
     * their order means nothing. Any two codes used as case labels in the same switch must still
     * differ, or the class does not compile.
     */
    private static final int USER_DETAILS = 10;
    private static final int USER_DETAILS_ID = 20;

    private static final int REPORT_GROUPS = 30;
    private static final int REPORT_GROUPS_ID = 40;

    private static final int REPORT_TYPES = 50;
    private static final int REPORT_TYPES_ID = 60;

    private static final int NEWSLETTER = 70;
    private static final int NEWS_LETTER_ID = 80;

    private static final int EVENT = 90;
    private static final int EVENT_ID = 100;

    private static final int REPORTS = 110;
    private static final int REPORTS_ID = 120;

    private static final int REPORT_FEEDBACK = 130;
    private static final int REPORT_FEEDBACK_ID = 140;

    private static final int REPORT_DATA = 135;
    private static final int REPORT_DATA_ID = 145;

    private static final int JOURNAL_GROUP = 150;
    private static final int JOURNAL_GROUP_ID = 160;

    private static final int JOURNAL = 170;
    private static final int JOURNAL_ID = 180;

    private static final int EMERGENCY = 190;
    private static final int EMERGENCY_ID = 200;

    private static final int EVENT_CHECK_LIST = 210;
    private static final int EVENT_CHECK_LIST_ID = 220;

    private static final int SAMPLE_STATEMENTS = 230;
    private static final int SAMPLE_STATEMENTS_ID = 240;

    private static final int BOARD_AND_STAFF = 250;
    private static final int BOARD_AND_STAFF_ID = 260;

    private static final int BRANDING_GUIDELINES = 270;
    private static final int BRANDING_GUIDELINES_ID = 280;

    private static final int COMMITTEES = 290;
    private static final int COMMITTEES_ID = 300;

    private static final int COMMITTEES_MEMBER = 310;
    private static final int COMMITTEES_MEMBER_ID = 320;

    private static final int CONTACTS = 330;
    private static final int CONTACTS_ID = 340;

    private static final int AREA = 350;
    private static final int AREA_ID = 360;

    private static final int DESTINATION = 370;
    private static final int DESTINATION_ID = 380;

    private static final int DESTINATION_CONTACTS = 390;
    private static final int DESTINATION_CONTACTS_ID = 400;

    private static final int REPORT_ATTRIBUTES = 410;
    private static final int REPORT_ATTRIBUTES_ID = 420;

    private static final int BASE_FLEET = 430;
    private static final int BASE_FLEET_ID = 440;

    private static final int BASE_SURVEY_QUESTION_ID = 450;
    private static final int SURVEY_QUESTION = 440;

    private static final int SURVEY_QUESTION_OPTION = 450;
    private static final int BASE_SURVEY_QUESTION_OPTION_ID = 460;

    /**
     * From here down to LABEL_DETAIL each table has a single code. The matcher registers both path
     * and path/N to that code, so a numbered URI on these tables is served as the whole table, and
     * callers narrow the rows through selection instead.
     */
    private static final int SURVEY_FEED = 470;

    private static final int DOCUMENT = 480;

    private static final int NAVIGATION_ITEM = 490;

    private static final int DESTINATION_REVIEW = 500;

    private static final int CURRENT_ISSUE = 510;

    private static final int ISSUE_DATE = 520;

    private static final int LABEL_DETAIL = 530;

    /**
     * Notifications return to the paired form. Their numbered URIs filter on notification_id
     * rather than _id, and query, update and delete all use that same column.
     */
    private static final int NOTIFICATION = 540;
    private static final int NOTIFICATION_ID = 550;

    private static final int REPORT_SUBATTRIBUTES = 560;
    private static final int REPORT_SUBATTRIBUTES_ID = 570;

    private static final int DOCUMENT_GROUP = 580;
    private static final int DOCUMENT_GROUP_ID = 590;

    static {

        // Runs once when the class loads, before any provider instance exists. In each pair the
        // bare path is registered first and path/# second. The # wildcard matches one segment made
        // only of digits, so userdetails/12 gives USER_DETAILS_ID, while userdetails/abc or
        // userdetails/12/x gives NO_MATCH.
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_USER_DETAILS, USER_DETAILS);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_USER_DETAILS + "/#", USER_DETAILS_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_GROUPS, REPORT_GROUPS);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_GROUPS + "/#", REPORT_GROUPS_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_TYPES, REPORT_TYPES);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_TYPES + "/#", REPORT_TYPES_ID);

        // Registered here although the constants are declared further down. Registration order
        // does not matter, because no pattern here uses the * wildcard and no two patterns can
        // match the same segment sequence.
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_ATTRIBUTES, REPORT_ATTRIBUTES);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_ATTRIBUTES + "/#", REPORT_ATTRIBUTES_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_NEWSLETTER, NEWSLETTER);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_NEWSLETTER + "/#", NEWS_LETTER_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_EVENT, EVENT);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_EVENT + "/#", EVENT_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_NOTIFICATION, NOTIFICATION);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_NOTIFICATION + "/#", NOTIFICATION_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORTS, REPORTS);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORTS + "/#", REPORTS_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_FEEDBACK, REPORT_FEEDBACK);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_FEEDBACK + "/#", REPORT_FEEDBACK_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_DATA, REPORT_DATA);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_DATA + "/#", REPORT_DATA_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_JOURNAL_GROUP, JOURNAL_GROUP);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_JOURNAL_GROUP + "/#", JOURNAL_GROUP);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_JOURNAL, JOURNAL);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_JOURNAL + "/#", JOURNAL);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_EMERGENCY, EMERGENCY);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_EMERGENCY + "/#", EMERGENCY_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_EVENT_CHECK_LIST, EVENT_CHECK_LIST);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_EVENT_CHECK_LIST + "/#", EVENT_CHECK_LIST_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_SAMPLE_STATEMENTS, SAMPLE_STATEMENTS);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_SAMPLE_STATEMENTS + "/#", SAMPLE_STATEMENTS);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_BOARD_AND_STAFF, BOARD_AND_STAFF);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_BOARD_AND_STAFF + "/#", BOARD_AND_STAFF_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_BRANDING_GUIDELINES, BRANDING_GUIDELINES);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_BRANDING_GUIDELINES + "/#", BRANDING_GUIDELINES);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_COMMITTEES, COMMITTEES);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_COMMITTEES + "/#", COMMITTEES_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_COMMITTEES_MEMBER, COMMITTEES_MEMBER);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_COMMITTEES_MEMBER + "/#", COMMITTEES_MEMBER);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_CONTACTS, CONTACTS);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_CONTACTS + "/#", CONTACTS_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_AREA, AREA);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_AREA + "/#", AREA_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DESTINATION, DESTINATION);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DESTINATION + "/#", DESTINATION_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DESTINATION_CONTACTS, DESTINATION_CONTACTS);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DESTINATION_CONTACTS + "/#", DESTINATION_CONTACTS_ID);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_BASE_FLEET, BASE_FLEET);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_BASE_FLEET + "/#", BASE_FLEET);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_SURVEY_QUESTION, SURVEY_QUESTION);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_SURVEY_QUESTION + "/#", SURVEY_QUESTION);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_SURVEY_QUESTION_OPTION, SURVEY_QUESTION_OPTION);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_SURVEY_QUESTION_OPTION + "/#", SURVEY_QUESTION_OPTION);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_SURVEY_FEED, SURVEY_FEED);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_SURVEY_FEED + "/#", SURVEY_FEED);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DOCUMENT_GROUP, DOCUMENT_GROUP);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DOCUMENT_GROUP + "/#", DOCUMENT_GROUP);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DOCUMENT, DOCUMENT);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DOCUMENT + "/#", DOCUMENT);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_NAVIGATION_ITEM, NAVIGATION_ITEM);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_NAVIGATION_ITEM + "/#", NAVIGATION_ITEM);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DESTINATION_REVIEW, DESTINATION_REVIEW);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_DESTINATION_REVIEW + "/#", DESTINATION_REVIEW);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_CURRENT_ISSUE, CURRENT_ISSUE);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_CURRENT_ISSUE + "/#", CURRENT_ISSUE);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_ISSUE_DATE, ISSUE_DATE);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_ISSUE_DATE + "/#", ISSUE_DATE);

        sUriMatcher.addURI(AUTHORITY, BASE_PATH_LABEL_DETAIL, LABEL_DETAIL);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_LABEL_DETAIL + "/#", LABEL_DETAIL);

        // The last registration. Adding a table takes a path constant, a CONTENT_URI, one or two
        // codes, lines here, and a case in each method that should serve it, because a code with
        // no case in a switch falls to that method's default branch.
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_SUBATTRIBUTES, REPORT_SUBATTRIBUTES);
        sUriMatcher.addURI(AUTHORITY, BASE_PATH_REPORT_SUBATTRIBUTES + "/#", REPORT_SUBATTRIBUTES_ID);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper and opens no database here. Each request method asks the helper
        // for a database when it runs, so any cost of opening is paid on the first request.
        mTwoWayDatabaseHelper = new TwoWayDatabaseHelper(getContext());
        return false;
    }

    /**
     * Picks the table from the match code and, for numbered forms, adds a key-column filter. It
     * then runs the query with the caller's projection, selection, arguments and order, and
     * registers the cursor for change notification. The method only reads.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // A new builder for each call, so neither the table choice nor an appended id clause
        // carries over from one query to the next.
        SQLiteQueryBuilder queryBuilder= new SQLiteQueryBuilder();

        // Returns -1 for unregistered URIs. That value, and any registered code with no case
        // below, ends in the default branch.
        int uriType = sUriMatcher.match(uri);

        switch (uriType) {

            case USER_DETAILS:
                queryBuilder.setTables("userdetails");
                break;

            // For the numbered form, the last segment is appended as a WHERE term on _id. The #
            // pattern admits digits only, so the segment is a plain number: for userdetails/7 the
            // builder holds _id=7, and it later joins this with the caller's selection using AND.
            case USER_DETAILS_ID:
                queryBuilder.setTables("userdetails");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case REPORT_GROUPS:
                queryBuilder.setTables("ReportGroup");
                break;

            case REPORT_GROUPS_ID:
                queryBuilder.setTables("ReportGroup");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case REPORT_TYPES:
                queryBuilder.setTables("ReportType");
                break;

            case REPORT_TYPES_ID:
                queryBuilder.setTables("ReportType");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            // The bare path adds no clause, so a null selection here returns every row of
            // NewsLetters.
            case NEWSLETTER:
                queryBuilder.setTables("NewsLetters");
                break;

            // NewsLetters is keyed on a column named id, not _id, so newsletter/12 filters on
            // id=12. delete and update use the same column for this table, so one numbered URI
            // means the same row in all three methods.
            case NEWS_LETTER_ID:
                queryBuilder.setTables("NewsLetters");
                queryBuilder.appendWhere("id" + "=" + uri.getLastPathSegment());
                break;

            case EVENT:
                queryBuilder.setTables("Events");
                break;

            case EVENT_ID:
                queryBuilder.setTables("Events");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case REPORTS:
                queryBuilder.setTables("Reports");
                break;

            // For report/42 with selection status=? and arguments {open}, the statement filters on
            // (_id=42) AND (status=?), with open bound to the placeholder. projection and
            // sortOrder pass through unchanged.
            case REPORTS_ID:
                queryBuilder.setTables("Reports");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case REPORT_FEEDBACK:
                queryBuilder.setTables("ReportFeedback");
                break;

            case REPORT_FEEDBACK_ID:
                queryBuilder.setTables("ReportFeedback");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case REPORT_DATA:
                queryBuilder.setTables("ReportsData");
                break;

            case REPORT_DATA_ID:
                queryBuilder.setTables("ReportsData");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case JOURNAL_GROUP:
                queryBuilder.setTables("JournalGroups");
                break;

            case JOURNAL_GROUP_ID:
                queryBuilder.setTables("JournalGroups");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case JOURNAL:
                queryBuilder.setTables("Journals");
                break;

            case JOURNAL_ID:
                queryBuilder.setTables("Journals");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case EMERGENCY:
                queryBuilder.setTables("Emergencies");
                break;

            // Emergencies are addressed by emergency_id, the same column delete and update use, so
            // emergency/5 means the row whose emergency_id is 5, whatever its _id is.
            case EMERGENCY_ID:
                queryBuilder.setTables("Emergencies");
                queryBuilder.appendWhere("emergency_id" + "=" + uri.getLastPathSegment());
                break;

            case EVENT_CHECK_LIST:
                queryBuilder.setTables("EventChecklist");
                break;

            // The number in event_check_list/N is compared with event_id rather than a row id, as
            // in delete and update, so the cursor holds every checklist row whose event_id equals
            // N.
            case EVENT_CHECK_LIST_ID:
                queryBuilder.setTables("EventChecklist");
                queryBuilder.appendWhere("event_id" + "=" + uri.getLastPathSegment());
                break;

            case SAMPLE_STATEMENTS:
                queryBuilder.setTables("SampleStatements");
                break;

            case SAMPLE_STATEMENTS_ID:
                queryBuilder.setTables("SampleStatements");
                queryBuilder.appendWhere("sample_statement_id" + "=" + uri.getLastPathSegment());

            case BOARD_AND_STAFF:
                queryBuilder.setTables("board_staff_members");
                break;

            case BOARD_AND_STAFF_ID:
                queryBuilder.setTables("board_staff_members");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case BRANDING_GUIDELINES:
                queryBuilder.setTables("BrandingGuideLines");
                break;

            case BRANDING_GUIDELINES_ID:
                queryBuilder.setTables("BrandingGuideLines");
                queryBuilder.appendWhere("branding_guideline_id" + "=" + uri.getLastPathSegment());
                break;

            case COMMITTEES:
                queryBuilder.setTables("committees");
                break;

            // committees/N compares N with committee_id. delete and update for this table key on
            // committee_id too.
            case COMMITTEES_ID:
                queryBuilder.setTables("committees");
                queryBuilder.appendWhere("committee_id" + "=" + uri.getLastPathSegment());
                break;

            case COMMITTEES_MEMBER:
                queryBuilder.setTables("committee_members");
                break;

            case COMMITTEES_MEMBER_ID:
                queryBuilder.setTables("committee_members");
                queryBuilder.appendWhere("committees_member_id" + "=" + uri.getLastPathSegment());
                break;

            case CONTACTS:
                queryBuilder.setTables("contacts");
                break;

            // contacts/N uses _id, as delete and update do for this table.
            case CONTACTS_ID:
                queryBuilder.setTables("contacts");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case AREA:
                queryBuilder.setTables("Area");
                break;

            case AREA_ID:
                queryBuilder.setTables("Area");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case DESTINATION:
                queryBuilder.setTables("Destination");
                break;

            case DESTINATION_ID:
                queryBuilder.setTables("Destination");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case DESTINATION_CONTACTS:
                queryBuilder.setTables("DestinationContacts");
                break;

            case DESTINATION_CONTACTS_ID:
                queryBuilder.setTables("DestinationContacts");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case REPORT_ATTRIBUTES:
                queryBuilder.setTables("ReportAttributes");
                break;

            case REPORT_ATTRIBUTES_ID:
                queryBuilder.setTables("ReportAttributes");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case BASE_FLEET:
                queryBuilder.setTables("base_fleet");
                break;

            case SURVEY_QUESTION:
                queryBuilder.setTables("SurveyQuestion");
                break;

            case SURVEY_QUESTION_OPTION:
                queryBuilder.setTables("SurveyQuestionOption");
                break;

            // survey_feed/N also arrives at this code, so no id clause is added and rows are
            // chosen only by the caller's selection. The same applies to the single-code tables
            // that follow.
            case SURVEY_FEED:
                queryBuilder.setTables("SurveyFeeds");
                break;

            case DOCUMENT:
                queryBuilder.setTables("DocumentTable");
                break;

            case NAVIGATION_ITEM:
                queryBuilder.setTables("NavigationItemStringTable");
                break;

            case DESTINATION_REVIEW:
                queryBuilder.setTables("DestinationRating");
                break;

            case CURRENT_ISSUE:
                queryBuilder.setTables("CurrentIssueTable");
                break;

            case ISSUE_DATE:
                queryBuilder.setTables("IssueDataTable");
                break;

            case LABEL_DETAIL:
                queryBuilder.setTables("label_details");
                break;

            case NOTIFICATION:
                queryBuilder.setTables("Notifications");
                break;

            // notification/N compares N with notification_id, the column delete and update also
            // use for this table.
            case NOTIFICATION_ID:
                queryBuilder.setTables("Notifications");
                queryBuilder.appendWhere("notification_id" + "=" + uri.getLastPathSegment());
                break;

            case REPORT_SUBATTRIBUTES:
                queryBuilder.setTables("ReportSubAttributes");
                break;

            case REPORT_SUBATTRIBUTES_ID:
                queryBuilder.setTables("ReportSubAttributes");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            case DOCUMENT_GROUP:
                queryBuilder.setTables("DocumentGroups");
                break;

            case DOCUMENT_GROUP_ID:
                queryBuilder.setTables("DocumentGroups");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;

            // Reached for NO_MATCH and for any code without a case here. The message includes the
            // URI, so the caller can see which path was rejected.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Obtained only after the switch, so an unknown URI throws before any database is opened.
        SQLiteDatabase database = mTwoWayDatabaseHelper.getReadableDatabase();
        // groupBy and having are null, so one row comes back for each matching table row. A null
        // projection returns all columns, and a null sortOrder leaves the row order to SQLite.
        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // The caller owns the returned cursor and has to close it. setNotificationUri registers
        // its observer for descendant URIs as well, so a cursor opened on a table URI such as
        // report also hears changes that insert, update or delete post for report/42.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts the values into the table chosen by the match code and returns a Uri made of a base
     * path and the new row id. The numbered forms insert exactly like the bare ones: the number in
     * the request URI is never read, and the id comes from what SQLite reports for the inserted
     * row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        int uriType = sUriMatcher.match(uri);

        // Obtained before the switch, so even a URI that ends in the default branch opens the
        // writable database first, although nothing is written in that case.
        SQLiteDatabase sqlDB = mTwoWayDatabaseHelper.getWritableDatabase();

        // Every case assigns this and the default branch throws, so a normal return never yields
        // null.
        Uri resultUri = null;

        switch (uriType) {

            case USER_DETAILS:
                // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails.
                // nullColumnHack is null, so empty values cannot produce a row and also come back
                // as -1.
                long id = sqlDB.insert("userdetails", null, values);
                // Path-only Uri of base path and id: a success with id 5 gives userdetails/5. A
                // failed insert gives userdetails/-1 rather than an exception, so callers read
                // success from the trailing number.
                resultUri = Uri.parse(BASE_PATH_USER_DETAILS + "/" + id);
                break;

            // For the numbered form, the insert is the same as for the bare path, and the last
            // segment of the request URI plays no part.
            case USER_DETAILS_ID:
                long userDetailId = sqlDB.insert("userdetails", null, values);
                resultUri = Uri.parse(BASE_PATH_USER_DETAILS + "/" + userDetailId);
                break;

            case REPORT_GROUPS:
                long reportGrouId = sqlDB.insert("ReportGroup", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_GROUPS + "/" + reportGrouId);
                break;

            case REPORT_GROUPS_ID:
                long reportGroupiId = sqlDB.insert("ReportGroup", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_GROUPS + "/" + reportGroupiId);
                break;

            case REPORT_TYPES:
                long reportTypeId = sqlDB.insert("ReportType", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_TYPES + "/" + reportTypeId);
                break;

            case REPORT_TYPES_ID:
                long reportTypeid = sqlDB.insert("ReportType", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_TYPES + "/" + reportTypeid);
                break;

            case NEWSLETTER:
                long newsLetterId = sqlDB.insert("NewsLetters", null, values);
                resultUri = Uri.parse(BASE_PATH_NEWSLETTER + "/" + newsLetterId);
                break;

            case NEWS_LETTER_ID:
                long newsLetterid = sqlDB.insert("NewsLetters", null, values);
                resultUri = Uri.parse(BASE_PATH_NEWSLETTER + "/" + newsLetterid);
                break;

            case EVENT:
                long eventId = sqlDB.insert("Events", null, values);
                resultUri = Uri.parse(BASE_PATH_EVENT + "/" + eventId);
                break;

            case EVENT_ID:
                long eventid = sqlDB.insert("Events", null, values);
                resultUri = Uri.parse(BASE_PATH_EVENT + "/" + eventid);
                break;

            case REPORTS:
                long reportId = sqlDB.insert("Reports", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORTS + "/" + reportId);
                break;

            case REPORTS_ID:
                long reportid = sqlDB.insert("Reports", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORTS + "/" + reportid);
                break;

            case REPORT_FEEDBACK:
                long feedbackId = sqlDB.insert("ReportFeedback", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_FEEDBACK + "/" + feedbackId);
                break;

            // Case order in a switch has no effect, so REPORT_DATA sitting between the two
            // feedback cases changes nothing. Each code jumps straight to its own case.
            case REPORT_DATA:
                long reportDataId = sqlDB.insert("ReportsData", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_DATA + "/" + reportDataId);
                break;

            case REPORT_FEEDBACK_ID:
                long feedbackid = sqlDB.insert("ReportFeedback", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_FEEDBACK + "/" + feedbackid);
                break;

            case REPORT_DATA_ID:
                long reportDataid = sqlDB.insert("ReportsData", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_DATA + "/" + reportDataid);
                break;

            case JOURNAL_GROUP:
                long journalGroupId = sqlDB.insert("JournalGroups", null, values);
                resultUri = Uri.parse(BASE_PATH_JOURNAL_GROUP + "/" + journalGroupId);
                break;

            case JOURNAL_GROUP_ID:
                long journalGroupid = sqlDB.insert("JournalGroups", null, values);
                resultUri = Uri.parse(BASE_PATH_JOURNAL_GROUP + "/" + journalGroupid);
                break;

            case JOURNAL:
                long journalId = sqlDB.insert("Journals", null, values);
                resultUri = Uri.parse(BASE_PATH_JOURNAL + "/" + journalId);
                break;

            case JOURNAL_ID:
                long journalid = sqlDB.insert("Journals", null, values);
                resultUri = Uri.parse(BASE_PATH_JOURNAL + "/" + journalid);
                break;

            case EMERGENCY:
                long emergencyId = sqlDB.insert("Emergencies", null, values);
                resultUri = Uri.parse(BASE_PATH_EMERGENCY + "/" + emergencyId);
                break;

            case EMERGENCY_ID:
                long emergencyid = sqlDB.insert("Emergencies", null, values);
                resultUri = Uri.parse(BASE_PATH_EMERGENCY + "/" + emergencyid);
                break;

            case EVENT_CHECK_LIST:
                long eventChecklistId = sqlDB.insert("EventChecklist", null, values);
                resultUri = Uri.parse(BASE_PATH_EVENT_CHECK_LIST + "/" + eventChecklistId);
                break;

            case EVENT_CHECK_LIST_ID:
                long eventChecklistid = sqlDB.insert("EventChecklist", null, values);
                resultUri = Uri.parse(BASE_PATH_EVENT_CHECK_LIST + "/" + eventChecklistid);
                break;

            case SAMPLE_STATEMENTS:
                long sampleStatementsId = sqlDB.insert("SampleStatements", null, values);
                resultUri = Uri.parse(BASE_PATH_SAMPLE_STATEMENTS + "/" + sampleStatementsId);
                break;

            case SAMPLE_STATEMENTS_ID:
                long sampleStatementsid = sqlDB.insert("SampleStatements", null, values);
                resultUri = Uri.parse(BASE_PATH_SAMPLE_STATEMENTS + "/" + sampleStatementsid);
                break;

            case BOARD_AND_STAFF:
                long boardAndStaffId = sqlDB.insert("board_staff_members", null, values);
                resultUri = Uri.parse(BASE_PATH_BOARD_AND_STAFF + "/" + boardAndStaffId);
                break;

            case BOARD_AND_STAFF_ID:
                long boardAndStaffid = sqlDB.insert("board_staff_members", null, values);
                resultUri = Uri.parse(BASE_PATH_BOARD_AND_STAFF + "/" + boardAndStaffid);
                break;

            case COMMITTEES:
                long committeesId = sqlDB.insert("committees", null, values);
                resultUri = Uri.parse(BASE_PATH_COMMITTEES + "/" + committeesId);
                break;

            case COMMITTEES_ID:
                long committeesid = sqlDB.insert("committees", null, values);
                resultUri = Uri.parse(BASE_PATH_COMMITTEES + "/" + committeesid);
                break;

            case COMMITTEES_MEMBER:
                long committeesMemberId = sqlDB.insert("committee_members", null, values);
                resultUri = Uri.parse(BASE_PATH_COMMITTEES_MEMBER + "/" + committeesMemberId);
                break;

            case COMMITTEES_MEMBER_ID:
                long committeesMemberid = sqlDB.insert("committee_members", null, values);
                resultUri = Uri.parse(BASE_PATH_COMMITTEES_MEMBER + "/" + committeesMemberid);
                break;

            case CONTACTS:
                long contactsId = sqlDB.insert("contacts", null, values);
                resultUri = Uri.parse(BASE_PATH_CONTACTS + "/" + contactsId);
                break;

            case CONTACTS_ID:
                long contactsid = sqlDB.insert("contacts", null, values);
                resultUri = Uri.parse(BASE_PATH_CONTACTS + "/" + contactsid);
                break;

            case AREA:
                long areaId = sqlDB.insert("Area", null, values);
                resultUri = Uri.parse(BASE_PATH_AREA + "/" + areaId);
                break;

            case AREA_ID:
                long areaid = sqlDB.insert("Area", null, values);
                resultUri = Uri.parse(BASE_PATH_AREA + "/" + areaid);
                break;

            case DESTINATION:
                long destinationId = sqlDB.insert("Destination", null, values);
                resultUri = Uri.parse(BASE_PATH_DESTINATION + "/" + destinationId);
                break;

            case DESTINATION_ID:
                long destinationid = sqlDB.insert("Destination", null, values);
                resultUri = Uri.parse(BASE_PATH_DESTINATION + "/" + destinationid);
                break;

            case DESTINATION_CONTACTS:
                long destContactsId = sqlDB.insert("DestinationContacts", null, values);
                resultUri = Uri.parse(BASE_PATH_DESTINATION + "/" + destContactsId);
                break;

            case DESTINATION_CONTACTS_ID:
                long destContactsid = sqlDB.insert("DestinationContacts", null, values);
                resultUri = Uri.parse(BASE_PATH_DESTINATION + "/" + destContactsid);
                break;

            case REPORT_ATTRIBUTES:
                long reportAttrId = sqlDB.insert("ReportAttributes", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_ATTRIBUTES + "/" + reportAttrId);
                break;

            case REPORT_ATTRIBUTES_ID:
                long reportAttrid = sqlDB.insert("ReportAttributes", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_ATTRIBUTES + "/" + reportAttrid);
                break;

            case BASE_FLEET:
                long vesselId = sqlDB.insert("base_fleet", null, values);
                resultUri = Uri.parse(BASE_PATH_BASE_FLEET + "/" + vesselId);
                break;

            case SURVEY_QUESTION:
                long questionId = sqlDB.insert("SurveyQuestion", null, values);
                resultUri = Uri.parse(BASE_PATH_SURVEY_QUESTION + "/" + questionId);
                break;

            case SURVEY_QUESTION_OPTION:
                long oPtionId = sqlDB.insert("SurveyQuestionOption", null, values);
                resultUri = Uri.parse(BASE_PATH_SURVEY_QUESTION_OPTION + "/" + oPtionId);
                break;

            case SURVEY_FEED:
                long surveyId = sqlDB.insert("SurveyFeeds", null, values);
                resultUri = Uri.parse(BASE_PATH_SURVEY_FEED + "/" + surveyId);
                break;

            case DOCUMENT:
                long documentId = sqlDB.insert("DocumentTable", null, values);
                resultUri = Uri.parse(BASE_PATH_DOCUMENT + "/" + documentId);
                break;

            case NAVIGATION_ITEM:
                long navItemId = sqlDB.insert("NavigationItemStringTable", null, values);
                resultUri = Uri.parse(BASE_PATH_NAVIGATION_ITEM + "/" + navItemId);
                break;

            case DESTINATION_REVIEW:
                long destReviewId = sqlDB.insert("DestinationRating", null, values);
                resultUri = Uri.parse(BASE_PATH_DESTINATION_REVIEW + "/" + destReviewId);
                break;

            case CURRENT_ISSUE:
                long currentIssueId = sqlDB.insert("CurrentIssueTable", null, values);
                resultUri = Uri.parse(BASE_PATH_CURRENT_ISSUE + "/" + currentIssueId);
                break;

            case ISSUE_DATE:
                long issueDateId = sqlDB.insert("IssueDataTable", null, values);
                resultUri = Uri.parse(BASE_PATH_ISSUE_DATE + "/" + issueDateId);
                break;

            case LABEL_DETAIL:
                long labelDetailId = sqlDB.insert("label_details", null, values);
                resultUri = Uri.parse(BASE_PATH_LABEL_DETAIL + "/" + labelDetailId);
                break;

            case NOTIFICATION:
                long notificationId = sqlDB.insert("Notifications", null, values);
                resultUri = Uri.parse(BASE_PATH_NOTIFICATION + "/" + notificationId);
                break;

            case NOTIFICATION_ID:
                long notificationid = sqlDB.insert("Notifications", null, values);
                resultUri = Uri.parse(BASE_PATH_NOTIFICATION + "/" + notificationid);
                break;

            case REPORT_SUBATTRIBUTES:
                long reportSubAttrId = sqlDB.insert("ReportSubAttributes", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_SUBATTRIBUTES + "/" + reportSubAttrId);
                break;

            case REPORT_SUBATTRIBUTES_ID:
                long reportSubAttrid = sqlDB.insert("ReportSubAttributes", null, values);
                resultUri = Uri.parse(BASE_PATH_REPORT_SUBATTRIBUTES + "/" + reportSubAttrid);
                break;

            case DOCUMENT_GROUP:
                long documentGId = sqlDB.insert("DocumentGroups", null, values);
                resultUri = Uri.parse(BASE_PATH_DOCUMENT_GROUP + "/" + documentGId);
                break;

            case DOCUMENT_GROUP_ID:
                long documentGid = sqlDB.insert("DocumentGroups", null, values);
                resultUri = Uri.parse(BASE_PATH_DOCUMENT_GROUP + "/" + documentGid);
                break;

            // Reached for NO_MATCH and for any code with no case above. The writable database was
            // already obtained, but no row has been written.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Posted only when a case completed without throwing, and with the request URI itself. For
        // a numbered request, observers see that numbered URI, not the Uri returned below.
        getContext().getContentResolver().notifyChange(uri, null);
        return resultUri;
    }

    /**
     * Deletes from the table chosen by the match code and returns the count that
     * SQLiteDatabase.delete reports. Bare paths pass the selection straight through, while
     * numbered paths build a key-column filter from the last segment and AND it with any selection
     * the caller gave.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sUriMatcher.match(uri);
        SQLiteDatabase sqlDB = mTwoWayDatabaseHelper.getWritableDatabase();
        int rowsDeleted = 0;

        switch (uriType) {

            // The selection goes through unchanged, so a null selection means no WHERE clause and
            // every row of userdetails is removed.
            case USER_DETAILS:
                rowsDeleted = sqlDB.delete("userdetails", selection, selectionArgs);
                break;

            case USER_DETAILS_ID:
                // The # pattern guarantees digits, so putting the segment into the clause yields a
                // numeric comparison such as _id=3.
                String userDetailId = uri.getLastPathSegment();
                // TextUtils.isEmpty is true both for null and for an empty string. In that branch
                // selectionArgs is replaced by null, so any arguments sent without a selection are
                // dropped.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("userdetails", "_id" + "=" + userDetailId, null);
                } else {
                    // For userdetails/3 with selection status=? and arguments {done}, the clause
                    // sent is _id=3 and status=?, with done bound to the placeholder. The id term
                    // comes first and the caller's text follows it verbatim.
                    rowsDeleted = sqlDB.delete("userdetails", "_id" + "=" + userDetailId
                            + " and " + selection, selectionArgs);
                }
                break;

            case REPORT_GROUPS:
                rowsDeleted = sqlDB.delete("ReportGroup", selection, selectionArgs);
                break;

            case REPORT_GROUPS_ID:
                String reportGroupId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("ReportGroup", "_id" + "=" + reportGroupId, null);
                } else {
                    rowsDeleted = sqlDB.delete("ReportGroup", "_id" + "=" + reportGroupId
                            + " and " + selection, selectionArgs);
                }
                break;

            case REPORT_TYPES:
                rowsDeleted = sqlDB.delete("ReportType", selection, selectionArgs);
                break;

            case REPORT_TYPES_ID:
                String reportTypeId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("ReportType", "_id" + "=" + reportTypeId, null);
                } else {
                    rowsDeleted = sqlDB.delete("ReportType", "_id" + "=" + reportTypeId
                            + " and " + selection, selectionArgs);
                }
                break;

            case NEWSLETTER:
                rowsDeleted = sqlDB.delete("NewsLetters", selection, selectionArgs);
                break;

            case NEWS_LETTER_ID:
                String newsLetterId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("NewsLetters", "id" + "=" + newsLetterId, null);
                } else {
                    rowsDeleted = sqlDB.delete("NewsLetters", "id" + "=" + newsLetterId
                            + " and " + selection, selectionArgs);
                }
                break;

            case EVENT:
                rowsDeleted = sqlDB.delete("Events", selection, selectionArgs);
                break;

            case EVENT_ID:
                String eventId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("Events", "_id" + "=" + eventId, null);
                } else {
                    rowsDeleted = sqlDB.delete("Events", "_id" + "=" + eventId
                            + " and " + selection, selectionArgs);
                }
                break;

            case REPORTS:
                rowsDeleted = sqlDB.delete("Reports", selection, selectionArgs);
                break;

            case REPORTS_ID:
                String reportId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("Reports", "_id" + "=" + reportId, null);
                } else {
                    rowsDeleted = sqlDB.delete("Reports", "_id" + "=" + reportId
                            + " and " + selection, selectionArgs);
                }
                break;

            case REPORT_FEEDBACK:
                rowsDeleted = sqlDB.delete("ReportFeedback", selection, selectionArgs);
                break;

            case REPORT_DATA:
                rowsDeleted = sqlDB.delete("ReportsData", selection, selectionArgs);
                break;

            case REPORT_FEEDBACK_ID:
                String feedbackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("ReportFeedback", "_id" + "=" + feedbackId, null);
                } else {
                    rowsDeleted = sqlDB.delete("ReportFeedback", "_id" + "=" + feedbackId
                            + " and " + selection, selectionArgs);
                }
                break;

            case REPORT_DATA_ID:
                String reportDataId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("ReportsData", "_id" + "=" + reportDataId, null);
                } else {
                    rowsDeleted = sqlDB.delete("ReportsData", "_id" + "=" + reportDataId
                            + " and " + selection, selectionArgs);
                }
                break;

            case JOURNAL_GROUP:
                rowsDeleted = sqlDB.delete("JournalGroups", selection, selectionArgs);
                break;

            case JOURNAL:
                rowsDeleted = sqlDB.delete("Journals", selection, selectionArgs);
                break;

            case EMERGENCY:
                rowsDeleted = sqlDB.delete("Emergencies", selection, selectionArgs);
                break;

            // emergency_id again, matching query and update, so one numbered URI addresses the
            // same rows in all three methods.
            case EMERGENCY_ID:
                String emergencyId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("Emergencies", "emergency_id" + "=" + emergencyId, null);
                } else {
                    rowsDeleted = sqlDB.delete("Emergencies", "emergency_id" + "=" + emergencyId
                            + " and " + selection, selectionArgs);
                }
                break;

            case EVENT_CHECK_LIST:
                rowsDeleted = sqlDB.delete("EventChecklist", selection, selectionArgs);
                break;

            // event_id is the key here, so deleting event_check_list/N removes every checklist row
            // whose event_id is N, not a single row chosen by row id.
            case EVENT_CHECK_LIST_ID:
                String eventChecklistId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("EventChecklist", "event_id" + "=" + eventChecklistId, null);
                } else {
                    rowsDeleted = sqlDB.delete("EventChecklist", "event_id" + "=" + eventChecklistId
                            + " and " + selection, selectionArgs);
                }
                break;

            case SAMPLE_STATEMENTS:
                rowsDeleted = sqlDB.delete("SampleStatements", selection, selectionArgs);
                break;

            case SAMPLE_STATEMENTS_ID:
                String sampleStatementsId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("SampleStatements", "sample_statement_id" + "=" + sampleStatementsId, null);
                } else {
                    rowsDeleted = sqlDB.delete("SampleStatements", "sample_statement_id" + "=" + sampleStatementsId
                            + " and " + selection, selectionArgs);
                }
                break;

            case BOARD_AND_STAFF:
                rowsDeleted = sqlDB.delete("board_staff_members", selection, selectionArgs);
                break;

            case BOARD_AND_STAFF_ID:
                String boardAndStaffId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // The row-id column here is _id, the same column that query filters on.
                    rowsDeleted = sqlDB.delete("board_staff_members", "_id" + "=" + boardAndStaffId, null);
                } else {
                    rowsDeleted = sqlDB.delete("board_staff_members", "_id" + "=" + boardAndStaffId
                            + " and " + selection, selectionArgs);
                }
                break;

            case BRANDING_GUIDELINES:
                rowsDeleted = sqlDB.delete("BrandingGuideLines", selection, selectionArgs);
                break;

            case BRANDING_GUIDELINES_ID:
                String brandingGuidelinesId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("BrandingGuideLines", "_id" + "=" + brandingGuidelinesId, null);
                } else {
                    rowsDeleted = sqlDB.delete("BrandingGuideLines", "_id" + "=" + brandingGuidelinesId
                            + " and " + selection, selectionArgs);
                }
                break;

            case COMMITTEES:
                rowsDeleted = sqlDB.delete("committees", selection, selectionArgs);
                break;

            // Keyed on committee_id, as in query and update for this table.
            case COMMITTEES_ID:
                String committeesId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("committees", "committee_id" + "=" + committeesId, null);
                } else {
                    rowsDeleted = sqlDB.delete("committees", "committee_id" + "=" + committeesId
                            + " and " + selection, selectionArgs);
                }
                break;

            case COMMITTEES_MEMBER:
                rowsDeleted = sqlDB.delete("committee_members", selection, selectionArgs);
                break;

            case COMMITTEES_MEMBER_ID:
                String committeesMemberId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("committee_members", "committees_member_id" + "=" + committeesMemberId, null);
                } else {
                    rowsDeleted = sqlDB.delete("committee_members", "committees_member_id" + "=" + committeesMemberId
                            + " and " + selection, selectionArgs);
                }
                break;

            case CONTACTS:
                rowsDeleted = sqlDB.delete("contacts", selection, selectionArgs);
                break;

            case CONTACTS_ID:
                String contactsId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("contacts", "_id" + "=" + contactsId, null);
                } else {
                    rowsDeleted = sqlDB.delete("contacts", "_id" + "=" + contactsId
                            + " and " + selection, selectionArgs);
                }
                break;

            case AREA:
                rowsDeleted = sqlDB.delete("Area", selection, selectionArgs);
                break;

            case AREA_ID:
                String areaId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("Area", "_id" + "=" + areaId, null);
                } else {
                    rowsDeleted = sqlDB.delete("Area", "_id" + "=" + areaId
                            + " and " + selection, selectionArgs);
                }
                break;

            case DESTINATION:
                rowsDeleted = sqlDB.delete("Destination", selection, selectionArgs);
                break;

            case DESTINATION_ID:
                String destinationId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("Destination", "_id" + "=" + destinationId, null);
                } else {
                    rowsDeleted = sqlDB.delete("Destination", "_id" + "=" + destinationId
                            + " and " + selection, selectionArgs);
                }
                break;

            case DESTINATION_CONTACTS:
                rowsDeleted = sqlDB.delete("DestinationContacts", selection, selectionArgs);
                break;

            case DESTINATION_CONTACTS_ID:
                String destContactsId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("DestinationContacts", "_id" + "=" + destContactsId, null);
                } else {
                    rowsDeleted = sqlDB.delete("DestinationContacts", "_id" + "=" + destContactsId
                            + " and " + selection, selectionArgs);
                }
                break;

            case REPORT_ATTRIBUTES:
                rowsDeleted = sqlDB.delete("ReportAttributes", selection, selectionArgs);
                break;

            case REPORT_ATTRIBUTES_ID:
                String reportAttrId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("ReportAttributes", "_id" + "=" + reportAttrId, null);
                } else {
                    rowsDeleted = sqlDB.delete("ReportAttributes", "_id" + "=" + reportAttrId
                            + " and " + selection, selectionArgs);
                }
                break;

            case BASE_FLEET:
                rowsDeleted = sqlDB.delete("base_fleet", selection, selectionArgs);
                break;

            case SURVEY_QUESTION:
                rowsDeleted = sqlDB.delete("SurveyQuestion", selection, selectionArgs);
                break;

            case SURVEY_QUESTION_OPTION:
                rowsDeleted = sqlDB.delete("SurveyQuestionOption", selection, selectionArgs);
                break;

            case SURVEY_FEED:
                rowsDeleted = sqlDB.delete("SurveyFeeds", selection, selectionArgs);
                break;

            case DOCUMENT:
                rowsDeleted = sqlDB.delete("DocumentTable", selection, selectionArgs);
                break;

            case NAVIGATION_ITEM:
                rowsDeleted = sqlDB.delete("NavigationItemStringTable", selection, selectionArgs);
                break;

            case DESTINATION_REVIEW:
                rowsDeleted = sqlDB.delete("DestinationRating", selection, selectionArgs);
                break;

            case CURRENT_ISSUE:
                rowsDeleted = sqlDB.delete("CurrentIssueTable", selection, selectionArgs);
                break;

            case ISSUE_DATE:
                rowsDeleted = sqlDB.delete("IssueDataTable", selection, selectionArgs);
                break;

            case LABEL_DETAIL:
                rowsDeleted = sqlDB.delete("label_details", selection, selectionArgs);
                break;

            case NOTIFICATION:
                rowsDeleted = sqlDB.delete("Notifications", selection, selectionArgs);
                break;

            case NOTIFICATION_ID:
                String notificationId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("Notifications", "notification_id" + "=" + notificationId, null);
                } else {
                    rowsDeleted = sqlDB.delete("Notifications", "notification_id" + "=" + notificationId
                            + " and " + selection, selectionArgs);
                }
                break;

            case REPORT_SUBATTRIBUTES:
                rowsDeleted = sqlDB.delete("ReportSubAttributes", selection, selectionArgs);
                break;

            case REPORT_SUBATTRIBUTES_ID:
                String reportSubAttrId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("ReportSubAttributes", "_id" + "=" + reportSubAttrId, null);
                } else {
                    rowsDeleted = sqlDB.delete("ReportSubAttributes", "_id" + "=" + reportSubAttrId
                            + " and " + selection, selectionArgs);
                }
                break;

            case DOCUMENT_GROUP:
                rowsDeleted = sqlDB.delete("DocumentGroups", selection, selectionArgs);
                break;

            // NO_MATCH and codes absent from this switch end here. The writable database is
            // already open, but nothing has been deleted.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Posted even when rowsDeleted is 0, so observers re-query after a delete that matched
        // nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Uses the same routing as delete. Bare paths apply the values under the caller's selection,
     * and numbered paths put a key-column filter in front of it. SQLiteDatabase.update rejects
     * null or empty values with IllegalArgumentException, so every update needs at least one
     * column to set.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = sUriMatcher.match(uri);
        SQLiteDatabase sqlDB = mTwoWayDatabaseHelper.getWritableDatabase();
        int rowsUpdated = 0;

        switch (uriType) {

            // With no selection there is no WHERE clause, so a null selection writes the values
            // into every row of userdetails.
            case USER_DETAILS:
                rowsUpdated = sqlDB.update("userdetails",
                        values,
                        selection,
                        selectionArgs);
                break;

            case USER_DETAILS_ID:
                String userDetailId = uri.getLastPathSegment();
                // If the selection is empty, only the id filter is used and selectionArgs is
                // discarded, just as in delete.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("userdetails",
                            values,
                            "_id" + "=" + userDetailId,
                            null);
                } else {
                    // For userdetails/4 with values holding one column and selection role=?, the
                    // statement updates WHERE _id=4 and role=?, and the number of rows changed is
                    // returned.
                    rowsUpdated = sqlDB.update("userdetails",
                            values,
                            "_id" + "=" + userDetailId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case REPORT_GROUPS:
                rowsUpdated = sqlDB.update("ReportGroup",
                        values,
                        selection,
                        selectionArgs);
                break;

            case REPORT_GROUPS_ID:
                String reportGroupId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("ReportGroup",
                            values,
                            "_id" + "=" + reportGroupId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("ReportGroup",
                            values,
                            "_id" + "=" + reportGroupId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case REPORT_TYPES:
                rowsUpdated = sqlDB.update("ReportType",
                        values,
                        selection,
                        selectionArgs);
                break;

            case REPORT_TYPES_ID:
                String reportTypeId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("ReportType",
                            values,
                            "_id" + "=" + reportTypeId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("ReportType",
                            values,
                            "_id" + "=" + reportTypeId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case NEWSLETTER:
                rowsUpdated = sqlDB.update("NewsLetters",
                        values,
                        selection,
                        selectionArgs);
                break;

            case NEWS_LETTER_ID:
                String newsletterId = uri.getLastPathSegment();
                // Keyed on id for NewsLetters, as in query and delete, so newsletter/12 updates
                // the row whose id is 12.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("NewsLetters",
                            values,
                            "id" + "=" + newsletterId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("NewsLetters",
                            values,
                            "id" + "=" + newsletterId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case EVENT:
                rowsUpdated = sqlDB.update("Events",
                        values,
                        selection,
                        selectionArgs);
                break;

            case EVENT_ID:
                String eventId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("Events",
                            values,
                            "_id" + "=" + eventId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("Events",
                            values,
                            "_id" + "=" + eventId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case REPORTS:
                rowsUpdated = sqlDB.update("Reports",
                        values,
                        selection,
                        selectionArgs);
                break;

            case REPORTS_ID:
                String reportId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("Reports",
                            values,
                            "_id" + "=" + reportId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("Reports",
                            values,
                            "_id" + "=" + reportId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case REPORT_FEEDBACK:
                rowsUpdated = sqlDB.update("ReportFeedback",
                        values,
                        selection,
                        selectionArgs);
                break;

            case REPORT_DATA:
                rowsUpdated = sqlDB.update("ReportsData",
                        values,
                        selection,
                        selectionArgs);
                break;

            case REPORT_FEEDBACK_ID:
                String feedbackId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("ReportFeedback",
                            values,
                            "_id" + "=" + feedbackId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("ReportFeedback",
                            values,
                            "_id" + "=" + feedbackId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case REPORT_DATA_ID:
                String reportDataId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("ReportsData",
                            values,
                            "_id" + "=" + reportDataId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("ReportsData",
                            values,
                            "_id" + "=" + reportDataId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case JOURNAL_GROUP:
                rowsUpdated = sqlDB.update("JournalGroups",
                        values,
                        selection,
                        selectionArgs);
                break;

            case JOURNAL:
                rowsUpdated = sqlDB.update("Journals",
                        values,
                        selection,
                        selectionArgs);
                break;

            case EMERGENCY:
                rowsUpdated = sqlDB.update("Emergencies",
                        values,
                        selection,
                        selectionArgs);
                break;

            case EMERGENCY_ID:
                String emergencyId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // emergency_id, in step with query and delete for this table.
                    rowsUpdated = sqlDB.update("Emergencies",
                            values,
                            "emergency_id" + "=" + emergencyId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("Emergencies",
                            values,
                            "emergency_id" + "=" + emergencyId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case EVENT_CHECK_LIST:
                rowsUpdated = sqlDB.update("EventChecklist",
                        values,
                        selection,
                        selectionArgs);
                break;

            case EVENT_CHECK_LIST_ID:
                String eventChecklistId = uri.getLastPathSegment();
                // event_id again: updating event_check_list/N changes every row with that
                // event_id, using the same values for each.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("EventChecklist",
                            values,
                            "event_id" + "=" + eventChecklistId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("EventChecklist",
                            values,
                            "event_id" + "=" + eventChecklistId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case SAMPLE_STATEMENTS:
                rowsUpdated = sqlDB.update("SampleStatements",
                        values,
                        selection,
                        selectionArgs);
                break;

            case SAMPLE_STATEMENTS_ID:
                String sampleStatementsId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("SampleStatements",
                            values,
                            "sample_statement_id" + "=" + sampleStatementsId,
                            null);
                    rowsUpdated = sqlDB.update("board_staff_members",
                            values,
                            selection,
                            selectionArgs);
                } else {
                    rowsUpdated = sqlDB.update("SampleStatements",
                            values,
                            "sample_statement_id" + "=" + sampleStatementsId
                                    + " and "
                                    + selection,
                            selectionArgs);
                    rowsUpdated = sqlDB.update("board_staff_members",
                            values,
                            selection,
                            selectionArgs);
                }
                break;

            case BOARD_AND_STAFF:
                rowsUpdated = sqlDB.update("board_staff_members",
                        values,
                        selection,
                        selectionArgs);
                break;

            case BOARD_AND_STAFF_ID:
                String boardAndStaffId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // This table is updated by _id here, in step with query and delete.
                    rowsUpdated = sqlDB.update("board_staff_members",
                            values,
                            "_id" + "=" + boardAndStaffId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("board_staff_members",
                            values,
                            "_id" + "=" + boardAndStaffId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case COMMITTEES:
                rowsUpdated = sqlDB.update("committees",
                        values,
                        selection,
                        selectionArgs);
                break;

            case COMMITTEES_ID:
                String committeesId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    // Keyed on committee_id, as in query and delete for committees.
                    rowsUpdated = sqlDB.update("committees",
                            values,
                            "committee_id" + "=" + committeesId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("committees",
                            values,
                            "committee_id" + "=" + committeesId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case COMMITTEES_MEMBER:
                rowsUpdated = sqlDB.update("committee_members",
                        values,
                        selection,
                        selectionArgs);
                break;

            case COMMITTEES_MEMBER_ID:
                String committeesMemberId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("committee_members",
                            values,
                            "committee_id" + "=" + committeesMemberId,
                            null);
                    rowsUpdated = sqlDB.update("contacts",
                            values,
                            selection,
                            selectionArgs);
                } else {
                    rowsUpdated = sqlDB.update("committee_members",
                            values,
                            "committee_id" + "=" + committeesMemberId
                                    + " and "
                                    + selection,
                            selectionArgs);
                    rowsUpdated = sqlDB.update("contacts",
                            values,
                            selection,
                            selectionArgs);
                }
                break;

            case CONTACTS:
                rowsUpdated = sqlDB.update("contacts",
                        values,
                        selection,
                        selectionArgs);
                break;

            case CONTACTS_ID:
                String contactsId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("contacts",
                            values,
                            "_id" + "=" + contactsId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("contacts",
                            values,
                            "_id" + "=" + contactsId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case AREA:
                rowsUpdated = sqlDB.update("Area",
                        values,
                        selection,
                        selectionArgs);
                break;

            case AREA_ID:
                String areaId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("Area",
                            values,
                            "_id" + "=" + areaId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("Area",
                            values,
                            "_id" + "=" + areaId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case DESTINATION:
                rowsUpdated = sqlDB.update("Destination",
                        values,
                        selection,
                        selectionArgs);
                break;

            case DESTINATION_ID:
                String destinationId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("Destination",
                            values,
                            "_id" + "=" + destinationId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("Destination",
                            values,
                            "_id" + "=" + destinationId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case DESTINATION_CONTACTS:
                rowsUpdated = sqlDB.update("DestinationContacts",
                        values,
                        selection,
                        selectionArgs);
                break;

            case DESTINATION_CONTACTS_ID:
                String destContactsId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("DestinationContacts",
                            values,
                            "_id" + "=" + destContactsId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("DestinationContacts",
                            values,
                            "_id" + "=" + destContactsId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case REPORT_ATTRIBUTES:
                rowsUpdated = sqlDB.update("ReportAttributes",
                        values,
                        selection,
                        selectionArgs);
                break;

            case REPORT_ATTRIBUTES_ID:
                String reportAttrId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("ReportAttributes",
                            values,
                            "_id" + "=" + reportAttrId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("ReportAttributes",
                            values,
                            "_id" + "=" + reportAttrId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case BASE_FLEET:
                rowsUpdated = sqlDB.update("base_fleet",
                        values,
                        selection,
                        selectionArgs);
                break;

            case SURVEY_QUESTION:
                rowsUpdated = sqlDB.update("SurveyQuestion",
                        values,
                        selection,
                        selectionArgs);
                break;

            case SURVEY_QUESTION_OPTION:
                rowsUpdated = sqlDB.update("SurveyQuestionOption",
                        values,
                        selection,
                        selectionArgs);
                break;

            case SURVEY_FEED:
                rowsUpdated = sqlDB.update("SurveyFeeds",
                        values,
                        selection,
                        selectionArgs);
                break;

            case DOCUMENT:
                rowsUpdated = sqlDB.update("DocumentTable",
                        values,
                        selection,
                        selectionArgs);
                break;

            case NAVIGATION_ITEM:
                rowsUpdated = sqlDB.update("NavigationItemStringTable",
                        values,
                        selection,
                        selectionArgs);
                break;

            case DESTINATION_REVIEW:
                rowsUpdated = sqlDB.update("DestinationRating",
                        values,
                        selection,
                        selectionArgs);
                break;

            case CURRENT_ISSUE:
                rowsUpdated = sqlDB.update("CurrentIssueTable",
                        values,
                        selection,
                        selectionArgs);
                break;

            case ISSUE_DATE:
                rowsUpdated = sqlDB.update("IssueDataTable",
                        values,
                        selection,
                        selectionArgs);
                break;

            case LABEL_DETAIL:
                rowsUpdated = sqlDB.update("label_details",
                        values,
                        selection,
                        selectionArgs);
                break;

            case NOTIFICATION:
                rowsUpdated = sqlDB.update("Notifications",
                        values,
                        selection,
                        selectionArgs);
                break;

            case NOTIFICATION_ID:
                String notificationId = uri.getLastPathSegment();
                // Keyed on notification_id, the same column query and delete use, so
                // notification/N means one notification_id value throughout.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("Notifications",
                            values,
                            "notification_id" + "=" + notificationId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("Notifications",
                            values,
                            "notification_id" + "=" + notificationId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case REPORT_SUBATTRIBUTES:
                rowsUpdated = sqlDB.update("ReportSubAttributes",
                        values,
                        selection,
                        selectionArgs);
                break;

            case REPORT_SUBATTRIBUTES_ID:
                String reportSubAttrId = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("ReportSubAttributes",
                            values,
                            "_id" + "=" + reportSubAttrId,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("ReportSubAttributes",
                            values,
                            "_id" + "=" + reportSubAttrId
                                    + " and "
                                    + selection,
                            selectionArgs);
                }
                break;

            case DOCUMENT_GROUP:
                rowsUpdated = sqlDB.update("DocumentGroups",
                        values,
                        selection,
                        selectionArgs);
                break;


            // NO_MATCH and codes absent from this switch end here, after the writable database has
            // been obtained but before any row is changed.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Posted whatever rowsUpdated is, including 0, and with the request URI, so a cursor on
        // the table URI also hears updates addressed to one numbered row.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * Writes a batch of rows to one table inside a single transaction, with REPLACE conflict
     * handling, and returns the number of values passed in. Only bare collection codes have cases
     * here. Each row goes through insertWithOnConflict, and one failed row rolls back the whole
     * batch.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        int uriType = sUriMatcher.match(uri);

        String tableName = "";

        switch (uriType) {

            case USER_DETAILS:
                tableName = "userdetails";
                break;

            case REPORT_GROUPS:
                tableName = "ReportGroup";
                break;

            case REPORT_TYPES:
                tableName = "ReportType";
                break;

            case NEWSLETTER:
                tableName = "NewsLetters";
                break;

            case EVENT:
                tableName = "Events";
                break;

            case REPORTS:
                tableName = "Reports";
                break;

            case REPORT_FEEDBACK:
                tableName = "ReportFeedback";
                break;

            case REPORT_DATA:
                tableName = "ReportsData";
                break;

            case JOURNAL_GROUP:
                tableName = "JournalGroups";
                break;

            case JOURNAL:
                tableName = "Journals";
                break;

            case EMERGENCY:
                tableName = "Emergencies";
                break;

            case EVENT_CHECK_LIST:
                tableName = "EventChecklist";
                break;

            case SAMPLE_STATEMENTS:
                tableName = "SampleStatements";
                break;

            case BOARD_AND_STAFF:
                tableName = "board_staff_members";
                break;

            // Branding guidelines have a case here, so they can be bulk-inserted even though
            // insert has no case for them.
            case BRANDING_GUIDELINES:
                tableName = "BrandingGuideLines";
                break;

            case COMMITTEES:
                tableName = "committees";
                break;

            case COMMITTEES_MEMBER:
                tableName = "committee_members";
                break;

            case CONTACTS:
                tableName = "contacts";
                break;

            case AREA:
                tableName = "Area";
                break;

            case DESTINATION:
                tableName = "Destination";
                break;

            case DESTINATION_CONTACTS:
                tableName = "DestinationContacts";
                break;

            case REPORT_ATTRIBUTES:
                tableName = "ReportAttributes";
                break;

            case BASE_FLEET:
                tableName = "base_fleet";
                break;

            case SURVEY_QUESTION:
                tableName = "SurveyQuestion";
                break;

            case SURVEY_QUESTION_OPTION:
                tableName = "SurveyQuestionOption";
                break;

            case SURVEY_FEED:
                tableName = "SurveyFeeds";
                break;

            case DOCUMENT:
                tableName = "DocumentTable";
                break;

            case NAVIGATION_ITEM:
                tableName = "NavigationItemStringTable";
                break;

            case DESTINATION_REVIEW:
                tableName = "DestinationRating";
                break;

            case CURRENT_ISSUE:
                tableName = "CurrentIssueTable";
                break;

            case ISSUE_DATE:
                tableName = "IssueDataTable";
                break;

            case LABEL_DETAIL:
                tableName = "label_details";
                break;

            case NOTIFICATION:
                tableName = "Notifications";
                break;

            case REPORT_SUBATTRIBUTES:
                tableName = "ReportSubAttributes";
                break;

            case DOCUMENT_GROUP:
                tableName = "DocumentGroups";
                break;

            default:
                break;

        }

        // Obtained after the table name is chosen. The transaction below covers every row of the
        // batch.
        SQLiteDatabase sqlDB = mTwoWayDatabaseHelper.getWritableDatabase();
        // beginTransaction opens an exclusive transaction, so the whole batch is written with one
        // commit rather than one per row. It must be paired with endTransaction, which the finally
        // block provides.
        sqlDB.beginTransaction();

        try {
            // An empty array skips the loop. The transaction is still marked successful, observers
            // are still notified, and 0 is returned.
            for (ContentValues value : values) {
                // With CONFLICT_REPLACE, a row that clashes with an existing one on a unique or
                // primary key replaces it. Two values with the same key in one batch leave a
                // single row, yet the method still returns 2.
                long id = sqlDB.insertWithOnConflict(
                        tableName,
                        null,
                        value,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // insertWithOnConflict reports failure as -1. The check turns that into an
                // SQLException, so the loop stops at the first failed row.
                if (id < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            // Marked only after every row went in. If an exception left the loop, endTransaction
            // runs without this mark and rolls back the rows already inserted in this call: with
            // five values and a failure on the fourth, none of the five remain.
            sqlDB.setTransactionSuccessful();
            // Inside the try and after the loop, so it runs only on the success path, and a
            // rolled-back batch posts no change.
            getContext().getContentResolver().notifyChange(uri, null);
            // Returns the number of values passed rather than a count of new rows, so rows that
            // replaced existing ones are counted as well.
            return values.length;
        } finally {
            // Runs on both paths. It commits when the transaction was marked successful, rolls
            // back otherwise, and lets any exception go on to the caller.
            sqlDB.endTransaction();
        }

    }
}
