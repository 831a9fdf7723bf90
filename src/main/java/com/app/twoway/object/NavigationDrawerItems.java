/*
 * Represents one drawer entry holding an icon id, a label id, a position, a display name and a key
 * name. getName works out the text to show: it compares the stored name, ignoring case, with
 * eleven app string resources. On a match it takes that section's string from NavListStringData,
 * and it falls back to the stored name when the lookup yields nothing. Every call needs a Context,
 * because both the resources and NavListStringData are reached through it.
 */
package com.app.twoway.object;

import android.content.Context;
import android.text.TextUtils;

import com.app.twoway.R;
import com.app.twoway.data.NavListStringData;

public class NavigationDrawerItems {

    private int icon;
    private int label;

    private int position;

    private String name;

    private String keyName;


    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    /**
     * Returns the looked-up string when it is non-empty, and the raw name otherwise.
     * TextUtils.isEmpty treats null and "" alike, so a null lookup also falls back; for example,
     * if getReportString() returns "" for the reports entry, the stored name is returned.
     */
    public String getName(Context context) {

        String feedName = getNameFromDatabase(name, context);

        if (TextUtils.isEmpty(feedName))
            return name;
        else
            return feedName;
    }

       /**
        * Checks the branches in order and stops at the first resource string that equals name
        * ignoring case. A name that matches none leaves value as "", so getName falls back to the
        * stored name. name must be non-null, because equalsIgnoreCase is called on it.
        */
       private String getNameFromDatabase(String name, Context context) {
           NavListStringData.getInstance(context);
           String value = "";

           if (name.equalsIgnoreCase(context.getResources().getString(R.string.news_feed))) {

               value = NavListStringData.getInstance(context).getFeedString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.emergency))) {

               value = NavListStringData.getInstance(context).getEmergencyString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.reports))) {

               value = NavListStringData.getInstance(context).getReportString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.newsletter))) {

               value = NavListStringData.getInstance(context).getNewsLetterString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.journals))) {

               value = NavListStringData.getInstance(context).getJournalString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.surveys))) {

               value = NavListStringData.getInstance(context).getSurveyString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.events))) {

               value = NavListStringData.getInstance(context).getEventString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.contacts))) {

               value = NavListStringData.getInstance(context).getContactString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.destinations))) {

               value = NavListStringData.getInstance(context).getDestinationString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.members))) {

               value = NavListStringData.getInstance(context).getMembersString();

           } else if (name.equalsIgnoreCase(context.getResources().getString(R.string.documents))) {

               value = NavListStringData.getInstance(context).getDocumentString();

           }

           return value;
       }


    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }


    public NavigationDrawerItems(int icon, String name, int label, int position, String keyName) {
        this.icon = icon;
        this.name = name;
        this.label = label;
        this.position = position;
        this.keyName = keyName;
    }

    /**
     * Sets only name and keyName, so icon, label and position keep their default of 0.
     */
    public NavigationDrawerItems(String label, String keyName){
        this.name=label;
        this.keyName = keyName;
    }
}
