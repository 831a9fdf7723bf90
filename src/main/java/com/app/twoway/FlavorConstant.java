/*
 * Holds the constants for this app variant: an API key, the server and storage base URLs, the
 * provider authority, and the APP value that other code branches on.
 */
package com.app.twoway;

import com.app.twoway.data.APP;
import com.app.twoway.data.NavigationConstant;

public class FlavorConstant implements NavigationConstant {
    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * Both base URLs come from system properties read once at class load, with built-in defaults;
     * path segments are appended directly, so an override must end in a slash.
     */
    public static final String MAIN_URL = System.getProperty("twoway.main.url", "https://admin.portal.example/");
    public static final String BASE_URL = MAIN_URL + "rest/";
    public static final String S3_MAIN_URL = System.getProperty("twoway.s3.url", "https://storage.portal.example/");
    public static final String DOCUMENT_URL = S3_MAIN_URL + "uploads/documents/";
    public static final String IMAGE_URL = S3_MAIN_URL + "uploads/profile/";

    public static final String AUTHORITY = "vnd.2way.fvfi.android.provider";

    public static final APP CURRENT_APP = APP.IS_FVFI;

}
