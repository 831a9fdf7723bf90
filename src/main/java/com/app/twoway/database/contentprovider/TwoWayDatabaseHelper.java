/*
 * Opens one SQLite database file through Android's SQLiteOpenHelper and builds or rebuilds every
 * app table by delegating to each table class's static onCreate and onUpgrade. The framework calls
 * onConfigure on each open, then onCreate for a file with no schema yet, or onUpgrade when the
 * stored version is below DATABASE_VERSION. Foreign-key enforcement is switched on in onConfigure,
 * so it holds for table creation, upgrades and all later reads and writes on that connection. For
 * the shown Area and DestinationContacts tables, an upgrade drops and recreates the table, so
 * their rows are lost and must be loaded again.
 */
package com.app.twoway.database.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.twoway.database.BoardAndStaff.BoardStaffMembersTable;
import com.app.twoway.database.CurrentIssue.CurrentIssueTable;
import com.app.twoway.database.CurrentIssue.IssueDataTable;
import com.app.twoway.database.CurrentIssue.LabelDetailsTable;
import com.app.twoway.database.Journals.JournalGroupsTable;
import com.app.twoway.database.Journals.JournalsTable;
import com.app.twoway.database.about.BrandingGuidelinesTable;
import com.app.twoway.database.baseFleet.BaseAndFleetTable;
import com.app.twoway.database.committees.CommitteeMembersTable;
import com.app.twoway.database.committees.CommitteesTable;
import com.app.twoway.database.contacts.ContactsTable;
import com.app.twoway.database.destination.AreaTable;
import com.app.twoway.database.destination.DestinationContactsTable;
import com.app.twoway.database.destination.DestinationRatingTable;
import com.app.twoway.database.destination.DestinationTable;
import com.app.twoway.database.document.DocumentGroupsTable;
import com.app.twoway.database.document.DocumentTable;
import com.app.twoway.database.emergency.EmergenciesTable;
import com.app.twoway.database.emergency.EventChecklistTable;
import com.app.twoway.database.emergency.SampleStatementsTable;
import com.app.twoway.database.events.EventsTable;
import com.app.twoway.database.navigation_item.NavigationItemTable;
import com.app.twoway.database.newsletter.NewsLettersTable;
import com.app.twoway.database.notifications.NotificationsTable;
import com.app.twoway.database.reportAttributes.ReportAttributeTable;
import com.app.twoway.database.reportSubAttributes.ReportSubAttributeTable;
import com.app.twoway.database.reportdata.ReportDataTable;
import com.app.twoway.database.reportfeedback.ReportFeedBackTable;
import com.app.twoway.database.reports.ReportsTable;
import com.app.twoway.database.reportsgroup.ReportGroupTable;
import com.app.twoway.database.reportstype.ReportTypeTable;
import com.app.twoway.database.survey.SurveyFeedsTable;
import com.app.twoway.database.survey.SurveyQuestionOptionTable;
import com.app.twoway.database.survey.SurveyQuestionTable;
import com.app.twoway.database.users.UserDetailsTable;

/**
 * Nothing is opened in the constructor; the callbacks below run only when getReadableDatabase or
 * getWritableDatabase is first called.
 */
public class TwoWayDatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 61;

    // Database Name
    private static final String DATABASE_NAME = "2way.db";

    /**
     * <p><code>TwoWayDatabaseHelper</code> constructor.</p>
     *
     * @param context The context.
     */
    public TwoWayDatabaseHelper(Context context) {
        // The null cursor factory selects the default cursor. Version 61 is compared with the
        // version stored in the file: raising it to 62 makes every existing install run onUpgrade
        // on its next open. Because onDowngrade is not overridden, opening a file stored with a
        // higher version throws.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, inside a transaction, only for a database with no stored version. Each table
     * class here has a matching onUpgrade call below, so a table added to only one list would be
     * missing on either fresh or upgraded installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UserDetails table create statement
        UserDetailsTable.onCreate(db);
        ReportGroupTable.onCreate(db);
        ReportTypeTable.onCreate(db);
        ReportsTable.onCreate(db);
        EventsTable.onCreate(db);
        ReportFeedBackTable.onCreate(db);
        NewsLettersTable.onCreate(db);
        JournalGroupsTable.onCreate(db);
        JournalsTable.onCreate(db);
        EmergenciesTable.onCreate(db);
        EventChecklistTable.onCreate(db);
        SampleStatementsTable.onCreate(db);
        BoardStaffMembersTable.onCreate(db);
        CommitteesTable.onCreate(db);
        CommitteeMembersTable.onCreate(db);
        BrandingGuidelinesTable.onCreate(db);
        ContactsTable.onCreate(db);
        // AreaTable declares area_id UNIQUE with ON CONFLICT REPLACE, so later inserts with an
        // existing area_id replace that row instead of failing.
        AreaTable.onCreate(db);
        DestinationTable.onCreate(db);
        DestinationContactsTable.onCreate(db);
        DestinationRatingTable.onCreate(db);
        ReportDataTable.onCreate(db);
        ReportAttributeTable.onCreate(db);
        BaseAndFleetTable.onCreate(db);
        SurveyQuestionTable.onCreate(db);
        SurveyQuestionOptionTable.onCreate(db);
        SurveyFeedsTable.onCreate(db);
        DocumentTable.onCreate(db);
        NavigationItemTable.onCreate(db);
        CurrentIssueTable.onCreate(db);
        IssueDataTable.onCreate(db);
        LabelDetailsTable.onCreate(db);
        NotificationsTable.onCreate(db);
        ReportSubAttributeTable.onCreate(db);
        DocumentGroupsTable.onCreate(db);
    }

    /**
     * Runs inside one transaction, so if any table's onUpgrade throws, everything is rolled back
     * and the stored version stays old. Every table receives both versions. AreaTable and
     * DestinationContactsTable ignore them and always drop and recreate, so an upgrade from 60 to
     * 61 empties them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UserDetailsTable.onUpgrade(db, oldVersion, newVersion);
        ReportGroupTable.onUpgrade(db, oldVersion, newVersion);
        // Reports is upgraded before ReportType here, the opposite of their creation order in
        // onCreate.
        ReportsTable.onUpgrade(db, oldVersion, newVersion);
        ReportTypeTable.onUpgrade(db, oldVersion, newVersion);
        EventsTable.onUpgrade(db, oldVersion, newVersion);
        ReportFeedBackTable.onUpgrade(db, oldVersion, newVersion);
        NewsLettersTable.onUpgrade(db, oldVersion, newVersion);
        JournalGroupsTable.onUpgrade(db, oldVersion, newVersion);
        JournalsTable.onUpgrade(db, oldVersion, newVersion);
        EmergenciesTable.onUpgrade(db, oldVersion, newVersion);
        EventChecklistTable.onUpgrade(db, oldVersion, newVersion);
        SampleStatementsTable.onUpgrade(db, oldVersion, newVersion);
        CommitteesTable.onUpgrade(db, oldVersion, newVersion);
        CommitteeMembersTable.onUpgrade(db, oldVersion, newVersion);
        BrandingGuidelinesTable.onUpgrade(db, oldVersion, newVersion);
        ContactsTable.onUpgrade(db, oldVersion, newVersion);
        AreaTable.onUpgrade(db, oldVersion, newVersion);
        DestinationTable.onUpgrade(db, oldVersion, newVersion);
        DestinationContactsTable.onUpgrade(db, oldVersion, newVersion);
        DestinationRatingTable.onUpgrade(db, oldVersion, newVersion);
        ReportAttributeTable.onUpgrade(db, oldVersion, newVersion);
        ReportDataTable.onUpgrade(db, oldVersion, newVersion);
        BaseAndFleetTable.onUpgrade(db, oldVersion, newVersion);
        SurveyQuestionTable.onUpgrade(db, oldVersion, newVersion);
        SurveyQuestionOptionTable.onUpgrade(db, oldVersion, newVersion);
        SurveyFeedsTable.onUpgrade(db, oldVersion, newVersion);
        DocumentTable.onUpgrade(db, oldVersion, newVersion);
        NavigationItemTable.onUpgrade(db, oldVersion, newVersion);
        CurrentIssueTable.onUpgrade(db, oldVersion, newVersion);
        IssueDataTable.onUpgrade(db, oldVersion, newVersion);
        LabelDetailsTable.onUpgrade(db, oldVersion, newVersion);
        NotificationsTable.onUpgrade(db, oldVersion, newVersion);
        ReportSubAttributeTable.onUpgrade(db, oldVersion, newVersion);
        DocumentGroupsTable.onUpgrade(db, oldVersion, newVersion);

        // BoardStaffMembers is upgraded last, after every other table, while onCreate creates it
        // in the middle of the list.
        BoardStaffMembersTable.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);

        // Enforce foreign key constraints in SQLite
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

}
