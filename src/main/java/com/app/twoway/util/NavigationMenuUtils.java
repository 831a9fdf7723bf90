/*
 * Builds the shared, ordered list of navigation drawer entries and records, for each section key,
 * the index at which that section sits in the list. checkSectionStatus reads a status value per
 * key from NavigationItemHelper into the *_STATUS flags. setList then adds one
 * NavigationDrawerItems per enabled section, with a count taken from that section's helper, and
 * arrayList sorts the items by position and writes each index back into the matching FRAGMENT_*
 * field. The static initializer runs setList once at class load, while the flags set only by
 * checkSectionStatus are still false, so that first list holds only the feeds entry; call
 * checkSectionStatus and then setList to build the full menu.
 */
package com.app.twoway.util;

import android.content.res.Resources;

import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.destination.DestinationHelper;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.navigation_item.NavigationItemHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.object.NavigationDrawerItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * <div>Description: Prepare Navigation Drawer menu Details.</div>
 */
public class NavigationMenuUtils implements NavigationConstant, AppConstant {
    /**
     * Total from DocumentHelper, refreshed only while the documents section is enabled, otherwise
     * it keeps its last value; when it is 0 the documents entry is left out.
     */
    public static int sDocumentCount;
    /**
     * Refreshed only while the destinations section is enabled; a value of 0 keeps the
     * destinations entry out of the list.
     */
    public static int sDestinationCount;

    /**
     * A lookup result of -1 falls back to 12. This runs at class load, before the static block,
     * because static initializers run in textual order. arrayList replaces the value with a list
     * index only when an item keyed "app_info" is in the list.
     */
    public static int FRAGMENT_APPINFO = (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("app_info") != -1) ? NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("app_info") : 12;

    public static int FRAGMENT_NEWS_FEED;
    /**
     * Starts true, but setList adds the feeds entry without checking this flag.
     */
    public static boolean FRAGMENT_NEWS_FEED_STATUS = true;

    public static int FRAGMENT_EMERGENCY;
    /**
     * This and the other *_STATUS flags below start false and are changed only by
     * checkSectionStatus.
     */
    public static boolean FRAGMENT_EMERGENCY_STATUS;

    public static int FRAGMENT_REPORT;
    public static boolean FRAGMENT_REPORT_STATUS;

    public static int FRAGMENT_NEWSLETTER;
    public static boolean FRAGMENT_NEWSLETTER_STATUS;

    public static int FRAGMENT_JOURNALS;
    public static boolean FRAGMENT_JOURNALS_STATUS;

    public static int FRAGMENT_SURVEY;
    public static boolean FRAGMENT_SURVEY_STATUS;

    public static int FRAGMENT_EVENTS;
    public static boolean FRAGMENT_EVENTS_STATUS;

    public static int FRAGMENT_CONTACTS;
    public static boolean FRAGMENT_CONTACTS_STATUS;

    public static int FRAGMENT_DESTINATION;
    public static boolean FRAGMENT_DESTINATION_STATUS;

    public static int FRAGMENT_MEMBERS;
    public static boolean FRAGMENT_MEMBERS_STATUS;

    public static int FRAGMENT_DOCUMENTS;
    public static boolean FRAGMENT_DOCUMENTS_STATUS;

    /**
     * Shared list read by callers. setList clears and refills this same object, and arrayList
     * sorts it in place and returns it, so a reference taken earlier sees the rebuilt content.
     */
    public static ArrayList<NavigationDrawerItems> LIST = new ArrayList<>();

    static {
        // Runs after all the field initializers above, so the status flags still hold their
        // defaults at this point.
        setList(TwoWayApp.getApp().getResources());
    }

    public static void setList(Resources res) {
        // Clearing first means a rebuild never keeps entries for sections that were disabled since
        // the last call.
        LIST.clear();
        // Feeds is added unconditionally, so the list is never empty. Its count argument is 0, as
        // it is for emergency, contacts, destinations and members.
        LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_feeds, res.getString(R.string.news_feed), 0, NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("feeds"), "feeds"));

        if (FRAGMENT_EMERGENCY_STATUS)
            LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_emergency, res.getString(R.string.emergency), 0, NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("emergency"), "emergency"));

        // Each key string passed here must match a case in arrayList, or that section's FRAGMENT_*
        // index is never updated.
        if (FRAGMENT_REPORT_STATUS) {
            LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_reports, res.getString(R.string.reports), ReportsHelper.getInstance(TwoWayApp.getApp()).getUnreadCount(), NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("report"), "report"));
        }


        if (FRAGMENT_NEWSLETTER_STATUS)
            LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_newsletter, res.getString(R.string.newsletter), NewsLetterHelper.getInstance(TwoWayApp.getApp()).getUnreadCount(), NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("newsletter"), "newsletter"));

        if (FRAGMENT_JOURNALS_STATUS)
            LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_journals, res.getString(R.string.journals), JournalsHelper.getInstance(TwoWayApp.getApp()).getUnreadCount(), NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("journal"), "journal"));

        if (FRAGMENT_SURVEY_STATUS)
            LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_survey, res.getString(R.string.surveys), SurveyFeedsHelper.getInstance(TwoWayApp.getApp()).getSurveyUnattendedCount(), NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("survey"), "survey"));

        if (FRAGMENT_EVENTS_STATUS)
            LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_event, res.getString(R.string.events), EventsHelper.getInstance(TwoWayApp.getApp()).getTotalUnreadEventsCount(), NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("event"), "event"));

        if (FRAGMENT_CONTACTS_STATUS)
            LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_contact, res.getString(R.string.contacts), 0, NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("contact"), "contact"));

        if (FRAGMENT_DESTINATION_STATUS) {
            sDestinationCount = DestinationHelper.getInstance(TwoWayApp.getApp()).getTotalDestinationCount();
            // Destinations are hidden when there are none, even when the section is enabled.
            if (sDestinationCount != 0)
                LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_destinations, res.getString(R.string.destinations), 0, NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("destination"), "destination"));
        }

        if (FRAGMENT_MEMBERS_STATUS)
            LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_members, res.getString(R.string.members), 0, NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("members"), "members"));

        if (FRAGMENT_DOCUMENTS_STATUS) {
            sDocumentCount = DocumentHelper.getInstance(TwoWayApp.getApp()).getTotalDocumentCount();
            // The zero check uses the total document count, while the entry's count argument is
            // the unread document count, fetched by a separate call.
            if (sDocumentCount != 0)
                LIST.add(new NavigationDrawerItems(R.drawable.ic_nav_menu_documents, res.getString(R.string.documents), DocumentHelper.getInstance(TwoWayApp.getApp()).getUnreadDocumentCount(), NavigationItemHelper.getInstance(TwoWayApp.getApp()).getSqKeyValue("document"), "document"));
        }

        // Sorting happens after all the adds, so the final order comes from the items' positions
        // and not from the order of the add calls above.
        LIST = arrayList(LIST);
    }

    /**
     * Create and Check the Status of Section.
     */

    public static void checkSectionStatus() {

        // Any non-zero status value, negative included, enables a section, and 0 disables it. This
        // method changes only the flags and leaves the news feed flag alone, so setList must be
        // called afterwards for the list and indexes to reflect the new values.
        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("emergency") != 0) {
            FRAGMENT_EMERGENCY_STATUS = true;
        } else {
            FRAGMENT_EMERGENCY_STATUS = false;
        }

        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("report") != 0) {
            FRAGMENT_REPORT_STATUS = true;
        } else {
            FRAGMENT_REPORT_STATUS = false;
        }

        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("newsletter") != 0) {
            FRAGMENT_NEWSLETTER_STATUS = true;
        } else {
            FRAGMENT_NEWSLETTER_STATUS = false;
        }

        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("journal") != 0) {
            FRAGMENT_JOURNALS_STATUS = true;
        } else {
            FRAGMENT_JOURNALS_STATUS = false;
        }

        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("survey") != 0) {
            FRAGMENT_SURVEY_STATUS = true;
        } else {
            FRAGMENT_SURVEY_STATUS = false;
        }

        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("event") != 0) {
            FRAGMENT_EVENTS_STATUS = true;
        } else {
            FRAGMENT_EVENTS_STATUS = false;
        }

        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("contact") != 0) {
            FRAGMENT_CONTACTS_STATUS = true;
        } else {
            FRAGMENT_CONTACTS_STATUS = false;
        }

        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("destination") != 0) {
            FRAGMENT_DESTINATION_STATUS = true;
        } else {
            FRAGMENT_DESTINATION_STATUS = false;
        }

        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("members") != 0) {
            FRAGMENT_MEMBERS_STATUS = true;
        } else {
            FRAGMENT_MEMBERS_STATUS = false;
        }

        if (NavigationItemHelper.getInstance(TwoWayApp.getApp()).getAppStatusValue("document") != 0) {
            FRAGMENT_DOCUMENTS_STATUS = true;
        } else {
            FRAGMENT_DOCUMENTS_STATUS = false;
        }

    }

    /**
     * Arrange the Section according to Section order number.
     */

    private static ArrayList<NavigationDrawerItems> arrayList(ArrayList<NavigationDrawerItems> temp) {

        // Collections.sort is stable, so items with equal positions keep the order in which
        // setList added them. For example, if getPosition returns 2 for feeds, 0 for report and 5
        // for event, the sorted order is report, feeds, event.
        Collections.sort(temp, new CustomComparator());

        for (int i = 0; i < temp.size(); i++) {
            // Positions are overwritten with the dense index 0..n-1. In the example above, report
            // becomes 0, feeds 1 and event 2, and FRAGMENT_REPORT, FRAGMENT_NEWS_FEED and
            // FRAGMENT_EVENTS take those same values.
            temp.get(i).setPosition(i);
            // Index fields of sections that are not in this build are not reset and keep whatever
            // index they held before.
            switch (temp.get(i).getKeyName()) {

                case "feeds":
                    FRAGMENT_NEWS_FEED = i;
                    break;
                case "emergency":
                    FRAGMENT_EMERGENCY = i;
                    break;
                case "report":
                    FRAGMENT_REPORT = i;
                    break;
                case "newsletter":
                    FRAGMENT_NEWSLETTER = i;
                    break;
                case "journal":
                    FRAGMENT_JOURNALS = i;
                    break;
                case "event":
                    FRAGMENT_EVENTS = i;
                    break;
                case "contact":
                    FRAGMENT_CONTACTS = i;
                    break;
                case "destination":
                    FRAGMENT_DESTINATION = i;
                    break;
                case "members":
                    FRAGMENT_MEMBERS = i;
                    break;
                case "document":
                    FRAGMENT_DOCUMENTS = i;
                    break;
                case "app_info":
                    FRAGMENT_APPINFO = i;
                    break;
                case "survey":
                    FRAGMENT_SURVEY = i;
                    break;
            }
        }

        return temp;
    }

    /*Compare Two Object to Sort Values in ArrayList*/
    static class CustomComparator implements Comparator<NavigationDrawerItems> {
        @Override
        public int compare(NavigationDrawerItems o1, NavigationDrawerItems o2) {
            // The result is negative, zero or positive as o1's position is lower than, equal to or
            // higher than o2's, which gives ascending order.
            return o1.getPosition() - o2.getPosition();
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }
    }
}
