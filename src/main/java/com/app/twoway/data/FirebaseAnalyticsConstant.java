/*
 * Holds fixed string names in three groups: screen identifiers in lower snake case, readable item
 * names, and key names for view and update tracking. Any class implementing the interface can use
 * them unqualified.
 */
package com.app.twoway.data;

public interface FirebaseAnalyticsConstant {

    String SCREEN_CONTACTS = "contacts_screen";
    String SCREEN_DESTINATION = "destination_screen";
    String SCREEN_SURVEY = "survey_screen";
    String SCREEN_EVENT = "events_screen";
    String SCREEN_DOCUMENT = "documents_screen";
    String SCREEN_JOURNAL = "journals_screen";
    String SCREEN_NEWSLETTER = "newsletters_screen";
    String SCREEN_REPORT = "report_screen";
    String SCREEN_EMERGENCY = "emergency_screen";
    String SCREEN_MEMBERS = "members_screen";
    String SCREEN_ACTIVITY_FEED = "activity_feed_screen";
    String SCREEN_LOGIN = "login_screen";

    /**
     * Most item names are upper case, but the document, login and profile entries use mixed case.
     * Callers get the text exactly as written here.
     */
    String ITEM_NAME_CONTACTS = "CONTACTS SCREEN";
    String ITEM_NAME_DESTINATION = "DESTINATION SCREEN";
    String ITEM_NAME_SURVEY = "SURVEY SCREEN";
    String ITEM_NAME_EVENT = "EVENT SCREEN";
    String ITEM_NAME_DOCUMENT_SCREEN = "Document Screen";
    String ITEM_NAME_JOURNAL = "JOURNALS SCREEN";
    String ITEM_NAME_NEWSLETTER = "NEWSLETTERS SCREEN";
    String ITEM_NAME_REPORT = "REPORT SCREEN";
    String ITEM_NAME_EMERGENCY = "EMERGENCY SCREEN";
    String ITEM_NAME_MEMBERS = "MEMBERS SCREEN";
    String ITEM_NAME_ACTIVITY_FEED = "ACTIVITY FEED SCREEN";
    String ITEM_NAME_LOGIN_SCREEN = "User Login";
    String ITEM_NAME_PROFILE_UPDATED = "Profile Updated";


    //Key-Value
    String NEWSLETTER_READ = "news_letter_viewed";
    String DOCUMENT_READ = "document_read";
    String DESTINATION_VISITED = "destination_viewed";
    String JOURNAL_READ = "journals_viewed";
    String EVENTS_READ = "events_viewed";
    /**
     * PROFILE_UPDATED carries the value profile_screen, and that value is the text any consumer
     * receives, not the constant's name.
     */
    String PROFILE_UPDATED = "profile_screen";
}
