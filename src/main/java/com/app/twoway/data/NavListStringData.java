/*
 * Finds the display label and the position of each navigation drawer entry. It uses a fixed index
 * into the nav_list string array as a key and looks that key up through NavigationItemHelper. A
 * single lazily created instance keeps the Context and the array from its first call. The static
 * selectedLanguage is read again from AppPreference on each getInstance call for four app flavors.
 * Label methods use the English lookup for "en", getSlKeyValue for "is" and return null for any
 * other language; position methods use getSqKeyValue whatever the language.
 */
package com.app.twoway.data;

import android.content.Context;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.database.navigation_item.NavigationItemHelper;

public class NavListStringData implements AppConstant {

    /**
     * Created once; later getInstance calls use their Context only to read the language again.
     */
    private static NavListStringData mInstance;
    /**
     * Keys are read once from R.array.nav_list and indexed directly. The array needs at least
     * twelve entries in the order feed, emergency, report, newsletter, document, destination,
     * journal, survey, event, contact, members, app info, or a getter throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] rowName;
    private Context mContext;
    /**
     * Static and shared. It stays "en" for flavors outside the four checked ones, and also while
     * the stored language is null.
     */
    private static String selectedLanguage = "en";

    /**
     * Builds the instance on first use. Then, for APP.IS_FFI, IS_FIA, IS_FVFI and IS_2WAY, it
     * copies a non-null stored language into selectedLanguage, so a language change takes effect
     * on the next call without rebuilding.
     */
    public static NavListStringData getInstance(Context mContext) {
        if (mInstance == null)
            mInstance = new NavListStringData(mContext);
        if (FlavorConstant.CURRENT_APP == APP.IS_FFI || FlavorConstant.CURRENT_APP == APP.IS_FIA || FlavorConstant.CURRENT_APP == APP.IS_FVFI || FlavorConstant.CURRENT_APP == APP.IS_2WAY) {
            if (AppPreference.getInstance(mContext).getLanguage() != null)
                selectedLanguage = AppPreference.getInstance(mContext).getLanguage();
        }
        return mInstance;
    }

    /**
     * Reads the keys once and does the same flavor-gated language read as getInstance, so the
     * first getInstance call reads the language twice.
     */
    private NavListStringData(Context mContext) {
        this.mContext = mContext;
        rowName = this.mContext.getResources().getStringArray(R.array.nav_list);
        if (FlavorConstant.CURRENT_APP == APP.IS_FFI || FlavorConstant.CURRENT_APP == APP.IS_FIA || FlavorConstant.CURRENT_APP == APP.IS_FVFI || FlavorConstant.CURRENT_APP == APP.IS_2WAY) {
            if (AppPreference.getInstance(mContext).getLanguage() != null)
                selectedLanguage = AppPreference.getInstance(this.mContext).getLanguage();
        }
    }

    /**
     * The comparison ignores case. A stored "EN" gives the English value for rowName[0], "is"
     * gives the getSlKeyValue value, and "fr" gives null, which callers must handle.
     */
    public String getFeedString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[0]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[0]);
        else
            return null;
    }

    /**
     * The position comes from getSqKeyValue for the same key and does not depend on
     * selectedLanguage.
     */
    public int getFeedPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[0]);
    }

    public String getEmergencyString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[1]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[1]);
        else
            return null;
    }

    public int getEmergencyPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[1]);
    }

    public String getReportString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[2]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[2]);
        else
            return null;
    }

    public int getReportPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[2]);
    }

    public String getNewsLetterString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[3]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[3]);
        else
            return null;
    }

    public int getNewsletterPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[3]);
    }


    public String getDocumentString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[4]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[4]);
        else
            return null;
    }

    public int getDocumentPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[4]);
    }

    /**
     * Same language rule as the feed label, using the key at index 5.
     */
    public String getDestinationString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[5]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[5]);
        else
            return null;
    }

    public int getDestinationPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[5]);
    }

    public String getJournalString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[6]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[6]);
        else
            return null;
    }

    public int getJournalPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[6]);
    }

    public String getSurveyString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[7]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[7]);
        else
            return null;
    }

    public int getSurveyPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[7]);
    }

    public String getEventString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[8]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[8]);
        else
            return null;
    }

    public int getEventPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[8]);
    }

    public String getContactString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[9]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[9]);
        else
            return null;
    }

    public int getContactPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[9]);
    }

    /**
     * Index 10 holds the members key; the label is null for any language other than en or is.
     */
    public String getMembersString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[10]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[10]);
        else
            return null;
    }

    public int getMembersPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[10]);
    }

    public String getAppInfoString() {
        if (selectedLanguage.equalsIgnoreCase("en"))
            return NavigationItemHelper.getInstance(mContext).getEnKeyValue(rowName[11]);
        else if (selectedLanguage.equalsIgnoreCase("is"))
            return NavigationItemHelper.getInstance(mContext).getSlKeyValue(rowName[11]);
        else
            return null;
    }

    /**
     * Index 11 is the highest index used, which sets the minimum length of the nav_list array.
     */
    public int getAppInfoPosition() {
        return NavigationItemHelper.getInstance(mContext).getSqKeyValue(rowName[11]);
    }
}
