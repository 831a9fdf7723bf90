/*
 * Holds per-language menu strings: NavMenuData.data is a NavMenuUpdate with a NavMenu per language
 * plus app_status, and each NavMenu has one String per menu section. All classes are inner
 * (non-static), so each instance needs an enclosing NavigationMenuItemString.
 */
package com.app.twoway.object;

public class NavigationMenuItemString {
    public class NavMenuData{
        public NavMenuUpdate data;
    }
    public class NavMenuUpdate{
        public NavMenu sl; //slovene
        public NavMenu en; //english
        public NavMenu sq; //albanian
        public NavMenu app_status;
    }

    public class NavMenu{
        public String feeds;
        public String report;
        public String newsletter;
        public String emergency;
        public String contact;
        public String journal;
        public String event;
        public String destination;
        public String app_info;
        public String survey;
        public String members;

        public String document;
    }

}
