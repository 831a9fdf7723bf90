/*
 * Fixed key strings naming the main menu and each navigation section.
 */
package com.app.twoway.data;

public interface NavigationConstant {

    String KEY_MAIN_MENU = "main_menu";
    String KEY_ACTIVITY_FEED = "feeds";
    String KEY_EMERGENCY ="emergency";
    String KEY_REPORT="report";
    String KEY_NEWS_LETTER="newsletter";
    String KEY_DOCUMENTS="document";
    String KEY_DESTINATION="destination";
    String KEY_JOURNALS="journal";
    String KEY_SURVEYS="survey";
    String KEY_EVENTS="event";
    String KEY_CONTACTS="contact";
    String KEY_MEMBERS ="members";
    String KEY_APP_INFO="app_info";
}
