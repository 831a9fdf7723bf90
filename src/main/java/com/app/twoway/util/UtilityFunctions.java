/*
 * Static helpers shared by the app's screens, grouped around a few jobs: checking and converting
 * strings and numbers, firing system intents for dialling, mail, SMS and the browser, filling
 * profile screens from local database helpers, loading HTML into a WebView, and building read,
 * viewed and favourite requests that go out through RequestApi. Profile data flows from
 * UserDetailsHelper and BaseAndFleetHelper either straight into views found by id on the caller's
 * Activity, or into UserDetailModel lists shown by a UserDetailRecyclerAdapter. There is shared
 * mutable state: the static webView field is set by loadDataInWebView and later read by
 * enableWVCache and setFontInWebView, and the two padding fields cache a measured height for every
 * later list screen.
 */
package com.app.twoway.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.activity.ApplicationInformationActivity;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.EditProfileActivity;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.activity.FullImageActivity;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.TermsAndConditionsActivity;
import com.app.twoway.adapter.UserDetailRecyclerAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.FavouriteApiDataModel;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.MarkFavouriteJsonModel;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.object.UserDetailModel;
import com.app.twoway.views.DividerItemDecorationV3;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AppConstant so that its constants (IMAGE_URL, the GET_*_URL keys, the IS_* flavor
 * values) can be used without a prefix, including as switch labels in getAppName.
 */
public class UtilityFunctions implements AppConstant {

    /**
     * Bottom padding in pixels, shared by all list screens; 0 means it has not been measured yet,
     * and the first successful measurement is reused for the whole process.
     */
    public static int LIST_VIEW_PADDING;
    /**
     * Like LIST_VIEW_PADDING, but it holds the load-more view's height plus its bottom margin; 0
     * means not measured yet.
     */
    public static int LIST_VIEW_PADDING_FOR_LOAD_MORE;
    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Holds the WebView most recently passed to loadDataInWebView, so that setFontInWebView can
     * reach it later without a reference; it stays null until that first call.
     */
    public static WebView webView;

    /**
     * Checks the email validation
     *
     * @param String email
     * @return boolean
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = true;
        // The pattern is compiled again on every call, and matches() has to cover the whole
        // string, so text around an otherwise valid address makes the check fail.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        if (!matcher.matches()) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Checks the phone number validation
     *
     * @param String phone
     * @return boolean
     */
    public static boolean isPhoneNumberValid(String phone) {
        boolean isValid;
        // Accepts one optional leading plus and then digits and spaces only. "+44 20 7946" passes,
        // while brackets, dashes or a plus anywhere else make the check fail.
        Pattern pattern = Pattern.compile("[\\+]?[0-9 ]+");
        Matcher matcher = pattern.matcher(phone);
        isValid = !!matcher.matches();
        return isValid;
    }

    /**
     * Checks for Google Play Services availability
     */
    public static boolean checkPlayServices(Context context) {
        // Any result other than SUCCESS gives false, including services that are present but need
        // an update or are disabled.
        return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS);
    }

    /**
     * To check if the String is empty
     *
     * @param String value
     * @return boolean
     */
    public static boolean isEmpty(String value) {
        // Null, the empty string, whitespace only, and the literal text "null" after trimming all
        // count as empty, so "  null " is empty. contentEquals is case-sensitive, so "NULL" is
        // not.
        return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim()) ||
                "null".contentEquals(value.trim());
    }

    /**
     * To convert month in short string format
     *
     * @param String month
     * @return String
     */
    public static String getMonthInString(String month) {
        String monthInString = "";
        // Switching on a String throws NullPointerException when month is null. Months 1 to 9 are
        // accepted with or without a leading zero, so "3" and "03" both give "MAR".
        switch (month) {
            case "1":
            case "01":
                monthInString = "JAN";
                break;
            case "2":
            case "02":
                monthInString = "FEB";
                break;
            case "3":
            case "03":
                monthInString = "MAR";
                break;
            case "4":
            case "04":
                monthInString = "APR";
                break;
            case "5":
            case "05":
                monthInString = "MAY";
                break;
            case "6":
            case "06":
                monthInString = "JUN";
                break;
            case "7":
            case "07":
                monthInString = "JUL";
                break;
            case "8":
            case "08":
                monthInString = "AUG";
                break;
            case "9":
            case "09":
                monthInString = "SEP";
                break;
            // Months 10 to 12 have only the two-digit form, so any padded value such as "010"
            // matches no case.
            case "10":
                monthInString = "OCT";
                break;
            case "11":
                monthInString = "NOV";
                break;
            case "12":
                monthInString = "DEC";
                break;
        }

        // Input with no matching case, such as "0", "13" or "00", returns the empty string rather
        // than failing.
        return monthInString;
    }

    /**
     * To convert a short month name into its number in the year
     *
     * @param month is short month name, e.g. Jan
     * @return int month number in year between 1 to 12, or 0 if unknown
     */
    public static int getMonthOfYear(String month) {
        int monthNumberInYear;
        // Only the exact three-letter abbreviation matches, ignoring case: "jan" and "JAN" give 1,
        // but "January" falls through to 0.
        if (month.equalsIgnoreCase("Jan")) {
            monthNumberInYear = 1;
        } else if (month.equalsIgnoreCase("Feb")) {
            monthNumberInYear = 2;
        } else if (month.equalsIgnoreCase("Mar")) {
            monthNumberInYear = 3;
        } else if (month.equalsIgnoreCase("Apr")) {
            monthNumberInYear = 4;
        } else if (month.equalsIgnoreCase("May")) {
            monthNumberInYear = 5;
        } else if (month.equalsIgnoreCase("Jun")) {
            monthNumberInYear = 6;
        } else if (month.equalsIgnoreCase("Jul")) {
            monthNumberInYear = 7;
        } else if (month.equalsIgnoreCase("Aug")) {
            monthNumberInYear = 8;
        } else if (month.equalsIgnoreCase("Sep")) {
            monthNumberInYear = 9;
        } else if (month.equalsIgnoreCase("Oct")) {
            monthNumberInYear = 10;
        } else if (month.equalsIgnoreCase("Nov")) {
            monthNumberInYear = 11;
        } else if (month.equalsIgnoreCase("Dec")) {
            monthNumberInYear = 12;
        } else {
            monthNumberInYear = 0;
        }
        return monthNumberInYear;
    }

    /**
     * <p>
     * Creates a chooser intent with "email only" activities that are capable of handling the
     * provided intent.
     * </p><p/>
     * <p>
     * If there are no "email only" activities available, this method returns a regular chooser
     * dialog.
     * </p>
     *
     * @param context       The application context.
     * @param intent        The intent to be launched.
     * @param chooserTitle  The title for the chooser dialog.
     * @return A chooser intent.
     */
    public static Intent createEmailOnlyChooserIntent(Context context, Intent intent,
                                                      CharSequence chooserTitle) {
        // Collects one copy of the caller's intent for each mail app. Stack is used here only as a
        // list; remove(0) below takes out the first element added.
        Stack<Intent> intents = new Stack<>();
        // This mailto SENDTO probe exists only to find apps that handle mail. Its recipient is
        // never sent, because the intents that get launched are copies of the caller's intent.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@domain.com",
                null));
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(i, 0);

        // Each copy is pinned to a single package, so the chooser lists only apps that answered
        // the mailto probe, even though the caller's intent may be a generic ACTION_SEND.
        for (ResolveInfo ri : activities) {
            Intent target = new Intent(intent);
            target.setPackage(ri.activityInfo.packageName);
            intents.add(target);
        }

        if (!intents.isEmpty()) {
            // With three mail apps found, the first copy becomes the chooser's main target and the
            // other two go in EXTRA_INITIAL_INTENTS, so all three appear as options.
            Intent chooserIntent = Intent.createChooser(intents.remove(0), chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new
                    Parcelable[intents.size()]));
            return chooserIntent;
        } else {
            // When no mail app answers the probe, the chooser is built over the caller's own
            // intent, so any app that handles it may be offered.
            return Intent.createChooser(intent, chooserTitle);
        }
    }

    /**
     * Get Color Code Integer to set the background color of TextView and other control
     *
     * @param res          context resource of the requested context
     * @param textColor is string color
     * @return The Color code value in integer
     */
    public static int getColor(Resources res, String textColor) {
        int color;
        // The colour name is matched ignoring case, so "Red" and "RED" both map to light_red.
        // Calling this with a null name throws NullPointerException.
        switch (textColor.toLowerCase()) {
            case "red":
                color = res.getColor(R.color.light_red);
                break;
            case "green":
                color = res.getColor(R.color.green_light);
                break;
            case "yellow":
                color = res.getColor(R.color.yello_light);
                break;
            // "gray" and "grey" are separate cases that map to different colour resources, so the
            // two spellings give different colours.
            case "gray":
                color = res.getColor(R.color.draft_status_gray);
                break;
            case "grey":
                color = res.getColor(R.color.gray);
                break;
            case "orange":
                color = res.getColor(R.color.orange);
                break;
            case "blue":
                color = res.getColor(R.color.blue);
                break;
            case "dark_orange":
                color = res.getColor(R.color.offline_submit_report_btn_color);
                break;
            // An unknown name gets black_dark instead of failing.
            default:
                color = res.getColor(R.color.black_dark);
                break;
        }
        return color;
    }

    public static String randomString() {
        // Six characters drawn from 36 symbols give 36^6 = 2,176,782,336 possible strings. A fresh
        // Random is created on every call.
        Random generator = new Random();
        StringBuilder randomStringBuilder = new StringBuilder(6);

        // 6 characters picked from digits and upper case letters
        for (int i = 0; i < 6; i++) {
            randomStringBuilder.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(generator.nextInt(36)));
        }

        return randomStringBuilder.toString();
    }

    /**
     * Make call on the Mobile Phone
     *
     * @param Context contactContext of the application
     * @param Number call number
     */
    public static void makeCall(Context context, String Number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. On a
        // device without telephony the context is cast to BaseActivity to show a toast, so the
        // caller must pass a BaseActivity.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is joined to "tel:" without encoding, so it has to be in a form Uri.parse
            // accepts as the scheme-specific part.
            intent.setData(Uri.parse("tel:" + Number));
            context.startActivity(intent);
        } else {
            ((BaseActivity) context).showToastShort(context.getResources().getString(R.string.not_support_calling));
        }
    }

    /**
     * To send the email
     *
     * @param mContext  Context of the application
     * @param Email     address
     * @param EmailText message to be sent
     */
    public static void sendMail(Context mContext, String Email, String EmailText) {
        try {
            String[] mail = {Email};
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType("text/plain");

            emailIntent.putExtra(Intent.EXTRA_EMAIL, mail); //mail
            // The second text argument is put in EXTRA_SUBJECT, so it shows up as the subject line
            // and no body is set.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, EmailText); //subject
            // Wraps the mail intent in a chooser limited to mail apps, so general share targets
            // are kept out when a mail app exists.
            emailIntent = createEmailOnlyChooserIntent(mContext, emailIntent, "Send email using...");
            mContext.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            // If no app can take the intent, the exception is only printed and nothing is shown to
            // the user.
            e.printStackTrace();
        }
    }

    /**
     * To send the SMS
     *
     * @param mContext Context of the application
     * @param phnumber for sending SMS
     */
    public static void sendSms(Context mContext, String phnumber, String content) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            String phone = "sms:" + phnumber;
            // The message text goes in the "sms_body" extra, which messaging apps read to fill in
            // the draft, and the number goes in the sms: URI.
            sendIntent.putExtra("sms_body", content);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.setData(Uri.parse(phone));
            mContext.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            // With no messaging app the call does nothing visible, because the exception is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Method to open url in web browser
     *
     * @param uri is url to open
     */
    public static void openUrlInBrowser(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            // Catches every Exception, including ActivityNotFoundException when no app handles the
            // URI, and a null URI; in each case nothing is opened.
            e.printStackTrace();
        }
    }

    /**
     * Creates a new timestamped image file in the external cache directory
     *
     * @return created image file, or null if external storage is not mounted
     */
    public static File getFileToKeepImage(Context context) {
        File file = null;
        String path;
        // Only runs when storage is fully mounted; otherwise null is returned and the caller has
        // to handle it.
        if (isSDCARDMounted()) {
            path = context.getExternalCacheDir().getPath();
            // Using the current time in milliseconds gives each call a distinct name, so earlier
            // captured images are not overwritten.
            file = new File(path, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            try {
                // A failure to create the file is ignored, so the returned File may point to a
                // file that does not exist on disk.
                file.createNewFile();
            } catch (IOException ignored) {
            }
        }
        return file;
    }

    /**
     * Creates the temporary image file in the external cache directory
     *
     * @return temporary image file, or null if external storage is not mounted
     */
    public static File getTempFile(Context context) {
        File file = null;
        String path;
        if (isSDCARDMounted()) {
            path = context.getExternalCacheDir().getPath();
            // The name is fixed, so every call returns the same path. If the file already exists,
            // createNewFile leaves it as it is, old contents included.
            file = new File(path, "tmp_avatar_" + ".jpg");
            try {
                file.createNewFile();
            } catch (IOException ignored) {
            }
        }
        return file;
    }

    /**
     * Check the SDCARD is mounted or not
     *
     * @return Is SDCARD is mounted or not
     */
    public static boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage that is mounted read-only gives false.
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * To apply the Style and color on the specific line of textView
     *
     * @param String  text
     * @param Integer start
     * @param Integer end
     * @param Integer color
     * @param Integer style
     */
    public static SpannableString getSpannableString(String text, int start, int end, int
            colorId, int style) {
        SpannableString spannableString = new SpannableString(text);
        // colorId is handed straight to ForegroundColorSpan, so it must be a resolved colour
        // value, not a resource id. 0 means no colour span is added and only the style is applied.
        if (colorId != 0)
            spannableString.setSpan(new ForegroundColorSpan(colorId), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The style span always covers start to end, exclusive of end, and setSpan throws if that
        // range falls outside the text. The style value is passed to StyleSpan, so it is a
        // Typeface style such as bold.
        spannableString.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * To add the TextView in LinearLayout dynamically
     *
     * @param Activity      activity
     * @param ArrayList<String> texts
     */
    public static void addTextView(Activity activity, List<String> texts) {
        // Views are appended to the existing layout without clearing it first, so calling this
        // twice adds every role twice.
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.linear_layout_union_role);

        // getDimension returns pixels, which is why the text size below is set with
        // COMPLEX_UNIT_PX; using the sp unit there would scale the size a second time.
        int padding = (int) activity.getResources().getDimension(R.dimen.padding_xlarge);
        float fontSize = activity.getResources().getDimension(R.dimen.font_14sp);
        int textColor = activity.getResources().getColor(R.color.app_theme_color);
        int backgroundColor = activity.getResources().getColor(R.color.white);

        for (String text : texts) {
            TextView textview = new TextView(activity);

//          Add Text
            textview.setText(text);
            textview.setTextColor(textColor);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            textview.setPadding(padding, padding, padding, padding);
            textview.setBackgroundColor(backgroundColor);
            textview.setSingleLine();
            textview.setEllipsize(TextUtils.TruncateAt.END);

//          Specify layout parameters and add view in LinearLayout
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 2 is raw pixels, not dp, and leaves a thin gap between rows where the layout's
            // background shows through.
            lparams.bottomMargin = 2;
//          Add textview in linear layout
            textview.setLayoutParams(lparams);
            layout.addView(textview);
        }
        // The section title is hidden when the list is empty and shown otherwise, even though no
        // rows were added in the empty case.
        activity.findViewById(R.id.union_title).setVisibility(texts.size() == 0 ? View.GONE :
                View.VISIBLE);
    }

    public static void addUserRoles(final Activity activity, List<String> roles, final OnItemClickRecyclerView onItemClickListener){
        final ArrayList<UserDetailModel> userRole = new ArrayList<>();
        UserDetailModel userDetailObj;
        for (String role : roles) {
            // Each role becomes a row with an empty attribute name and type, so only the role text
            // itself is shown.
            userDetailObj = prepareUserDetailData("", role, "");
            userRole.add(userDetailObj);
        }
        final View userRoleView = activity.findViewById(R.id.layout_union_role);
        setUserDetailHeader(activity.getResources().getString(R.string.profile_union_role), userRoleView);
        // Passing true tells the adapter these rows are roles. An empty role list hides the whole
        // union role section.
        initUserDetailsAdapter(activity, onItemClickListener, userRole, userRoleView, true);
    }
    /**
     * Relies on the static webView field, so it must only run after loadDataInWebView has stored a
     * WebView there.
     */
    private static void enableWVCache(final Activity activity) {
        // Set cache size to 8 mb
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

        // Set cache path
        String appCachePath = activity.getCacheDir().getPath();

        // The cache directory is created if it is missing, so the cache path given to the settings
        // below points to a real folder.
        if (!new File(appCachePath).exists()) {
            new File(appCachePath).mkdirs();
        }

        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_DEFAULT lets the WebView use cached copies according to normal HTTP caching rules.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Method to set data and load WebView
     *
     * @param webView  is object for loading data in it
     * @param htmlData is html data for loading it
     */
    public static void loadDataInWebView(final Activity activity, WebView webView, final String htmlData) {
        // Stores this WebView in the shared field, which replaces any earlier one; later
        // setFontInWebView calls act only on the WebView passed in last.
        UtilityFunctions.webView = webView;
        // For the five detail and info activities the HTML is wrapped in a body with zero margin
        // and padding; every other caller's HTML is loaded as given. The null base URL means
        // relative links in the content have no base to resolve against.
        webView.loadDataWithBaseURL(null, !(activity instanceof EventActivity) &&
                !(activity instanceof NewsletterDetailActivity) &&
                !(activity instanceof JournalDetailActivity) &&
                !(activity instanceof ApplicationInformationActivity) &&
                !(activity instanceof TermsAndConditionsActivity) ?
                htmlData : "<html><body style='margin:0;padding:0;'>" + htmlData +
                "</body></html>", "text/html", "UTF-8", null);

        // The cache settings are applied only when there is no connection at the moment of
        // loading, and they are applied after the load call above.
        if (!NetworkUtil.getConnectivity(activity, false)) {
            enableWVCache(activity);
        }

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When navigation lands on a blank page, the WebView steps back so the loaded
                // content stays on screen.
                if (url.equalsIgnoreCase("about:blank")) {
                    view.goBack();
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true on every path means the WebView never follows a link itself. http
                // and https links are sent elsewhere, and any other scheme is simply ignored.
                if (url.startsWith("http")) {
                    // A URL that contains an image extension anywhere, including in its query,
                    // opens FullImageActivity with a one-item list under IMAGE_URL.
                    if (url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg")) {
                        Intent intent = new Intent(activity, FullImageActivity.class);
                        ArrayList<String> images = new ArrayList<>();
                        images.add(url);
                        intent.putStringArrayListExtra(IMAGE_URL, images);
                        activity.startActivity(intent);
                    } else {
                        //Open in Browser
                        if (NetworkUtil.getConnectivity(activity, true)) {
                            // Other web links open in an external app, and only when connectivity
                            // is available.
                            UtilityFunctions.openUrlInBrowser(activity, Uri.parse(url));
                        }
                    }
                    return true; // then it is not handled by default action
                }
                return true;
            }
        });
    }

    /**
     * textZoom is a percentage, where 100 is normal and 150 shows text at one and a half times its
     * size. Nothing happens if no WebView has been loaded yet.
     */
    public static void setFontInWebView(int value){
        if(webView != null){
            webView.getSettings().setTextZoom(value);
        }
    }

    public static void loadUserPic(Context context, ImageView imageView, String photo, int userId) {
        // For the signed-in user the photo comes from the local profile instead of the photo
        // argument, so local edits show up at once. getDetails is the fallback when getUserData
        // returns null.
        if (userId == AppPreference.getInstance(context).getUserId()) {
            JsonModels.UserProfile userProfile = UserDetailsHelper.getInstance(context).getUserData();
            if (userProfile == null)
                userProfile = UserDetailsHelper.getInstance(context).getDetails(userId);
            // is_uri equal to 1 means the stored photo is already a full location and is used as
            // it is. Otherwise a non-empty name gets IMAGE_URL in front. The base URL passed in is
            // empty because the path has already been built.
            displayImage(imageView, "", userProfile.is_uri != 1 ? (TextUtils.isEmpty(userProfile.photo) ? "" : IMAGE_URL + userProfile.photo) : userProfile.photo, TwoWayApp.getmUserDisplayOption());
        } else displayImage(imageView, IMAGE_URL, photo, TwoWayApp.getmUserDisplayOption());
    }

    public static void loadUserPicForMembersSection(Context context, ImageView imageView, String photo, int userId) {
        // Unlike loadUserPic, the local profile is used only when the signed-in user is shown
        // while offline. When online, the photo argument is loaded from IMAGE_URL like anyone
        // else's.
        if (userId == AppPreference.getInstance(context).getUserId() && !NetworkUtil.getConnectivity(context, false)) {
            JsonModels.UserProfile userProfile = UserDetailsHelper.getInstance(context).getUserData();
            if (userProfile == null)
                userProfile = UserDetailsHelper.getInstance(context).getDetails(userId);
            displayImage(imageView, "", userProfile.is_uri != 1 ? (TextUtils.isEmpty(userProfile.photo) ? "" : IMAGE_URL + userProfile.photo) : userProfile.photo, TwoWayApp.getmUserDisplayOption());
        } else
            displayImage(imageView, IMAGE_URL, photo, TwoWayApp.getmUserDisplayOption());
    }

    /**
     * To display the received image in a specified imageView
     *
     * @param imageView  is message image view
     * @param baseUrl    is base url for image name
     * @param imageName  is name of image to load
     * @param imageLoder is default space holder for image
     */
    public static void displayImage(ImageView imageView, String baseUrl, String imageName, DisplayImageOptions imageLoder) {
        // A null base becomes empty. An empty image name gives an empty path whatever the base is,
        // so the loader shows the empty-URI image from the options.
        baseUrl = baseUrl == null ? "" : baseUrl;
        String imageFullPath = TextUtils.isEmpty(imageName) ? "" : (baseUrl + imageName);
        ImageLoader.getInstance().displayImage(imageFullPath, imageView, imageLoder);
    }

    /**
     * To display the received image in a specified imageView
     *
     * @param imageView is message image view
     * @param baseUrl   is base url for image name
     * @param imageName is name of image to load
     */
    public static void displayImage(ImageView imageView, String baseUrl, String imageName) {
        // A new options object is built on every call, using the comment placeholder for the
        // loading, empty and failed states and caching in both memory and on disk.
        DisplayImageOptions imageLoder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_comment_placeholder)
                .showImageForEmptyUri(R.drawable.ic_comment_placeholder)
                .showImageOnFail(R.drawable.ic_comment_placeholder)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        baseUrl = baseUrl == null ? "" : baseUrl;
        String imageFullPath = TextUtils.isEmpty(imageName) ? "" : (baseUrl + imageName);
        ImageLoader.getInstance().displayImage(imageFullPath, imageView, imageLoder);
    }

    /**
     * To display the received image in a specified imageView
     *
     * @param baseUrl   is base url for image name
     * @param imageName is name of image to load
     */
    public static void loadImage(String baseUrl, String imageName) {
        // Nothing is loaded for an empty name. Otherwise the image is fetched into the loader's
        // caches with a listener that does nothing, so later displayImage calls can be served from
        // cache.
        if (!TextUtils.isEmpty(imageName)) {
            String imageFullPath = baseUrl + imageName;
            ImageLoader.getInstance().loadImage(imageFullPath, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * To set the text on a TextView
     *
     * @param textView is TextView
     * @param text     is the Text to display in a TextView
     */
    public static void setText(TextView textView, String text) {
        // Null or empty text hides the view entirely instead of leaving an empty row in place.
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * To set th user contact details
     *
     * @param activity           is the responsible Activity of this method
     * @param user_personel_mob  is user personal mobile number
     * @param user_home_mobile   is user home mobile number
     * @param user_email_person  is user personal email address
     * @param user_email_work    is user work email address
     * @param notes              is the note description about the user
     */
    public static void setUserData(Activity activity, String user_personel_mob, String user_home_mobile,
                                   String user_email_person, String user_email_work, String notes) {
        // count is the number of non-empty contact fields; when it is 0 the whole contact_details
        // block is hidden.
        int count = 0;

        if (!TextUtils.isEmpty(user_personel_mob)) {
            count++;
            ((TextView) activity.findViewById(R.id.user_personel_mobile)).setText(user_personel_mob);
        }
        if (!TextUtils.isEmpty(user_home_mobile)) {
            count++;
            ((TextView) activity.findViewById(R.id.user_home_mobile)).setText(user_home_mobile);
        }
        if (!TextUtils.isEmpty(user_email_person)) {
            count++;
            ((TextView) activity.findViewById(R.id.user_personel_email)).setText(user_email_person);
        }
        if (!TextUtils.isEmpty(user_email_work)) {
            count++;
            ((TextView) activity.findViewById(R.id.user_work_email)).setText(user_email_work);
        }
        //Display contact Deatails view if any of the of view is not empty
        activity.findViewById(R.id.contact_details).setVisibility(count == 0 ? View.GONE :
                View.VISIBLE);

        //Display Phone number if it is not empty
        activity.findViewById(R.id.linear_layout_home_mobile).setVisibility(TextUtils.isEmpty
                (user_home_mobile) ? View.GONE : View.VISIBLE);
        // Each row's visibility follows its own field, so rows for empty fields are hidden even
        // when the text views inside still hold earlier values.
        activity.findViewById(R.id.linear_layout_person_mobile).setVisibility(TextUtils.isEmpty
                (user_personel_mob) ? View.GONE : View.VISIBLE);

        //Display email view if it is not empty
        activity.findViewById(R.id.linear_layout_email_personal).setVisibility(TextUtils.isEmpty
                (user_email_person) ? View.GONE : View.VISIBLE);
        activity.findViewById(R.id.linear_layout_email_work).setVisibility(TextUtils.isEmpty
                (user_email_work) ? View.GONE : View.VISIBLE);

        //Get the note view for describing the note about the user
        if (!TextUtils.isEmpty(notes)) {
            // Notes are only written when non-empty, so an empty value leaves any earlier text in
            // the field as it is.
            EditText notesView = (EditText) activity.findViewById(R.id.notes);
            notesView.setText(notes);
        }
    }

    /**
     * To set th user address information
     *
     * @param activity is responsible activity of this method
     */
    public static void setUserAddres(Activity activity) {

        // Reads the stored profile rather than taking parameters, so it shows whatever was last
        // saved locally for the signed-in user.
        JsonModels.UserProfile details = UserDetailsHelper.getInstance(activity).getUserData();
        int count = 0;
        if (!TextUtils.isEmpty(details.street1)) {
            count++;
            ((TextView) activity.findViewById(R.id.street1)).setText(details.street1);
        }
        if (!TextUtils.isEmpty(details.street2)) {
            count++;
            ((TextView) activity.findViewById(R.id.street2)).setText(details.street2);
        }
        if (!TextUtils.isEmpty(details.state)) {
            count++;
            ((TextView) activity.findViewById(R.id.state_country)).setText(details.state);
        }
        if (!TextUtils.isEmpty(details.zip)) {
            count++;
            ((TextView) activity.findViewById(R.id.postal_zipcode)).setText(details.zip);
        }
        if (!TextUtils.isEmpty(details.city)) {
            count++;
            ((TextView) activity.findViewById(R.id.city)).setText(details.city);
        }
        if (!TextUtils.isEmpty(details.country)) {
            count++;
            ((TextView) activity.findViewById(R.id.country)).setText(details.country);
        }

        // The address block is hidden only when all six fields are empty; each row below is shown
        // or hidden on its own field.
        activity.findViewById(R.id.address_details).setVisibility(count == 0 ? View.GONE : View
                .VISIBLE);
        activity.findViewById(R.id.linear_layout_street_one).setVisibility(!TextUtils.isEmpty(details.street1) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.linear_layout_street_two).setVisibility(!TextUtils.isEmpty(details.street2) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.linear_layout_state_country).setVisibility(!TextUtils.isEmpty(details.state) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.linear_layout_postal_zip_code).setVisibility(!TextUtils.isEmpty(details.zip) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.linear_layout_city).setVisibility(!TextUtils.isEmpty(details.city) ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.linear_layout_country).setVisibility(TextUtils.isEmpty(details.country) ? View.GONE : View.VISIBLE);
    }

    /**
     * To set th user job information
     *
     * @param activity is responsible activity of this method
     * @param hire_date is Hiring date
     * @param seniority_number is Seniority number
     */
    public static void setJobDetails(Activity activity, int base_id, int fleet_id, int fleet_id2,
                                     String hire_date, String seniority_number) {
        int count = 0;
        // Each base and fleet id is looked up in the local table. A missing record or an empty
        // name hides that row, and a found one counts towards showing job_details.
        JsonModels.BaseAndFleetObj obj = BaseAndFleetHelper.getInstance(activity).getBase(base_id);
        if (obj != null && !TextUtils.isEmpty(obj.name)) {
            activity.findViewById(R.id.linear_layout_base).setVisibility(View.VISIBLE);
            count++;
            ((TextView) activity.findViewById(R.id.base_name)).setText(obj.name);
        } else {
            activity.findViewById(R.id.linear_layout_base).setVisibility(View.GONE);
        }
        obj = BaseAndFleetHelper.getInstance(activity).getFleet(fleet_id);
        if (obj != null && !TextUtils.isEmpty(obj.name)) {
            activity.findViewById(R.id.linear_layout_equipment_1).setVisibility(View.VISIBLE);
            count++;
            ((TextView) activity.findViewById(R.id.equipment1)).setText(obj.name);
        } else {
            activity.findViewById(R.id.linear_layout_equipment_1).setVisibility(View.GONE);
        }
        obj = BaseAndFleetHelper.getInstance(activity).getFleet(fleet_id2);
        if (obj != null && !TextUtils.isEmpty(obj.name)) {
            activity.findViewById(R.id.linear_layout_equipment_2).setVisibility(View.VISIBLE);
            count++;
            ((TextView) activity.findViewById(R.id.equipment2)).setText(obj.name);
        } else {
            activity.findViewById(R.id.linear_layout_equipment_2).setVisibility(View.GONE);
        }
        boolean isHireDataSetcomplete;
        // Both branches run setDate and then setSeniorityNumber, and the result is true if either
        // one succeeded, so hire date and seniority together add at most 1 to count.
        if (!(activity instanceof EditProfileActivity)) {
            isHireDataSetcomplete = setDateAndSeniority(activity, hire_date, seniority_number);
        } else {
            isHireDataSetcomplete = setDate(activity, hire_date);
            if (setSeniorityNumber(activity, seniority_number)) {
                isHireDataSetcomplete = true;
            }
        }
        if (isHireDataSetcomplete) {
            count++;
        }
        // Example: a base is found, neither fleet is found and only a seniority number is given,
        // so count is 2 and the job details block is shown.
        activity.findViewById(R.id.job_details).setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds one row model; name is the label, value is the text shown, and type is a tag read by
     * the adapter (empty for plain rows).
     */
    private static UserDetailModel prepareUserDetailData(String attrName, String attrVal, String attrType){
        UserDetailModel userDetailObj = new UserDetailModel();
        userDetailObj.attributeName = attrName;
        userDetailObj.attributeValue = attrVal;
        userDetailObj.attributeType = attrType;
        return userDetailObj;
    }

    private static void initUserDetailsAdapter(Context activity, OnItemClickRecyclerView onItemClickListener, ArrayList<UserDetailModel> userDetailList, View userDetialHeaderView, boolean userRole) {
        if(userDetailList!=null && userDetailList.size()>0){
            // Only runs for a non-empty list; a null or empty list hides the whole section
            // instead.
            RecyclerView userDetailRecyclerView = userDetialHeaderView.findViewById(R.id.recycler_view_user_detail);
            userDetailRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            // A new divider decoration is added on every call, on top of any already attached to
            // this RecyclerView.
            userDetailRecyclerView.addItemDecoration(new DividerItemDecorationV3(activity, R.color.divider_user_detail_color, R.dimen.dp_1));
            UserDetailRecyclerAdapter userDetailRecyclerAdapter = new UserDetailRecyclerAdapter(activity, onItemClickListener, userRole);
            userDetailRecyclerView.setAdapter(userDetailRecyclerAdapter);
            // The adapter is attached before the data is given to it, and the section is made
            // visible only after it has rows.
            userDetailRecyclerAdapter.onDataChanged(userDetailList);
            userDetialHeaderView.setVisibility(View.VISIBLE);
        }else {
            userDetialHeaderView.setVisibility(View.GONE);
        }
    }

    private static void setUserDetailHeader(String userDetailHeader, View userDetialHeaderView) {
        TextView textView = userDetialHeaderView.findViewById(R.id.textview_header_detail);
        textView.setText(userDetailHeader);
    }

    public static void setJobDetailsForVersion3(Activity activity, OnItemClickRecyclerView onItemClickListener, int base_id, int fleet_id, int fleet_id2,
                              String hire_date, String seniority_number, String code, String position) {
        final ArrayList<UserDetailModel> userJobDetail = new ArrayList<>();
        // Rows are added in a fixed order: code, position, base, first equipment, second
        // equipment, hire date, seniority. Anything empty or not found is left out, not shown
        // blank.
        if (!TextUtils.isEmpty(code)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.code), code, "");
            userJobDetail.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(position)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.position_rank), position, "");
            userJobDetail.add(userDetailObj);
        }
        JsonModels.BaseAndFleetObj obj = BaseAndFleetHelper.getInstance(activity).getBase(base_id);
        if (obj != null && !TextUtils.isEmpty(obj.name)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.base), obj.name, "");
            userJobDetail.add(userDetailObj);
        }
        obj = BaseAndFleetHelper.getInstance(activity).getFleet(fleet_id);
        if (obj != null && !TextUtils.isEmpty(obj.name)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.equipment1), obj.name, "");
            userJobDetail.add(userDetailObj);
        }
        obj = BaseAndFleetHelper.getInstance(activity).getFleet(fleet_id2);
        if (obj != null && !TextUtils.isEmpty(obj.name)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.equipment2), obj.name, "");
            userJobDetail.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(hire_date)) {
            // split takes a regular expression, so the separator text from R.string.simple_dot is
            // read as a pattern. A date that does not split into exactly three parts is left out
            // of the list.
            String[] dateValue = hire_date.split(activity.getString(R.string.simple_dot));
            if (dateValue.length == 3) {
                // The first part goes through Integer.valueOf, which drops a leading zero ("05"
                // becomes "5") and throws NumberFormatException if it is not numeric. The middle
                // part becomes a month name, and the last part is kept as it is.
                String date = Integer.valueOf(dateValue[0]) + " " + UtilityFunctions.getMonthInString(dateValue[1]) + " " + dateValue[2];
                UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.hire_date), date, "");
                userJobDetail.add(userDetailObj);
            }
        }
        if (!TextUtils.isEmpty(seniority_number)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.seniority), seniority_number, "");
            userJobDetail.add(userDetailObj);
        }
        // Each Version3 method fills its own section layout: a header text plus a recycler list,
        // built by setUserDetailHeader and initUserDetailsAdapter.
        final View therapistHeaderView = activity.findViewById(R.id.layout_user_job_details);
        setUserDetailHeader(activity.getResources().getString(R.string.profile_job_detail), therapistHeaderView);
        initUserDetailsAdapter(activity, onItemClickListener, userJobDetail, therapistHeaderView, false);
    }

    public static void setUserDetailsForVersion3(Activity activity, OnItemClickRecyclerView onItemClickListener, String user_mobile_person,
                                                 String user_home_mobile, String user_email_person, String user_email_work, String notes) {
        final ArrayList<UserDetailModel> userDetailList  = new ArrayList<>();
        if (!TextUtils.isEmpty(user_email_work)) {
            // The third argument tags the row with its kind ("Email Work" and so on), which the
            // adapter can use to choose an action for that row. Rows go in the order work email,
            // personal email, home, then personal mobile.
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.email_work), user_email_work, "Email Work");
            userDetailList.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(user_email_person)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.email_personel), user_email_person, "Email Personal");
            userDetailList.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(user_home_mobile)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.home), user_home_mobile, "Home");
            userDetailList.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(user_mobile_person)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.mobile_person), user_mobile_person, "Mobile Personal");
            userDetailList.add(userDetailObj);
        }

        //Get the note view for describing the note about the user
        if (!TextUtils.isEmpty(notes)) {
            // Notes are written into a separate field and are not added as a list row; an empty
            // value leaves the field unchanged.
            EditText notesView = (EditText) activity.findViewById(R.id.notes);
            notesView.setText(notes);
        }
        final View userDetailHeaderView = activity.findViewById(R.id.layout_user_contact_details);
        setUserDetailHeader(activity.getResources().getString(R.string.profile_contact_detail), userDetailHeaderView);
        initUserDetailsAdapter(activity, onItemClickListener, userDetailList, userDetailHeaderView, false);
    }

    public static void setAddressDetailsForVersion3(Activity activity, OnItemClickRecyclerView onItemClickListener) {
        // Both street lines use the same R.string.street label, so when both are set the list
        // shows two rows with the same label.
        JsonModels.UserProfile details = UserDetailsHelper.getInstance(activity).getUserData();
        final ArrayList<UserDetailModel> userDetailList  = new ArrayList<>();
        if (!TextUtils.isEmpty(details.street1)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.street), details.street1, "");
            userDetailList.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(details.street2)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.street), details.street2, "");
            userDetailList.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(details.state)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.statecounty), details.state, "");
            userDetailList.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(details.zip)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.postal_zipcode), details.zip, "");
            userDetailList.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(details.city)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.city), details.city, "");
            userDetailList.add(userDetailObj);
        }
        if (!TextUtils.isEmpty(details.country)) {
            UserDetailModel userDetailObj = prepareUserDetailData(activity.getResources().getString(R.string.country), details.country, "");
            userDetailList.add(userDetailObj);
        }
        final View userAddressHeaderView = activity.findViewById(R.id.layout_user_address_details);
        setUserDetailHeader(activity.getResources().getString(R.string.profile_address_detail), userAddressHeaderView);
        initUserDetailsAdapter(activity, onItemClickListener, userDetailList, userAddressHeaderView, false);
    }

    /**
     * To display the formatted date
     *
     * @param activity is responsible activity of this method
     * @param hire_date is Hiring date
     */
    private static boolean setDate(Activity activity, String hire_date) {
        // Three results are possible. A three-part date shows the row formatted and returns true.
        // Any other non-empty text is written raw, the row's visibility is left as it was, and
        // false is returned. An empty value hides the row and returns false.
        boolean isValidData = false;
        if (!TextUtils.isEmpty(hire_date)) {
            String[] dateValue = hire_date.split(activity.getString(R.string.simple_dot));
            if (dateValue.length == 3) {
                activity.findViewById(R.id.linear_layout_hire_date).setVisibility(View.VISIBLE);
                ((TextView) activity.findViewById(R.id.hire_date)).setText(Integer.valueOf(dateValue[0]) + " " + getMonthInString(dateValue[1]) + " " + dateValue[2]);
                isValidData = true;
            } else {
                ((TextView) activity.findViewById(R.id.hire_date)).setText(hire_date);
            }
        } else {
            activity.findViewById(R.id.linear_layout_hire_date).setVisibility(View.GONE);
        }
        return isValidData;
    }

    /**
     * To display the formatted date
     *
     * @param context is responsible context of this method
     * @param date is Hiring date
     */
    public static String getDate(Context context, String date) {
        if (!TextUtils.isEmpty(date)) {
            // Uses the same split and format as setDate but returns the text rather than setting a
            // view. Anything that is not exactly three parts gives "".
            String[] dateValue = date.split(context.getString(R.string.simple_dot));
            if (dateValue.length == 3) {
                return Integer.valueOf(dateValue[0]) + " " + getMonthInString(dateValue[1]) + " " + dateValue[2];
            }
        }
        return "";
    }

    /**
     * To display the formatted seniority number
     *
     * @param activity is responsible activity of this method
     * @param seniority_number is seniority number
     */
    private static boolean setSeniorityNumber(Activity activity, String seniority_number) {
        // Shows the row and returns true for any non-empty value; the text is not checked to be
        // numeric.
        if (!TextUtils.isEmpty(seniority_number)) {
            activity.findViewById(R.id.linear_layout_senioriy).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.seniority)).setText(seniority_number);
            return true;
        } else {
            activity.findViewById(R.id.linear_layout_senioriy).setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * To display the formatted date and seniority number
     *
     * @param activity is responsible activity of this method
     * @param hire_date is Hiring date
     * @param seniority_number is seniority number
     */
    private static boolean setDateAndSeniority(Activity activity, String hire_date, String
            seniority_number) {
        // Each setter always runs and updates its own row, so the seniority row is updated even
        // when the date fails; the result is true if either row was filled.
        boolean isHireDataSetcomplete = setDate(activity, hire_date);
        if (setSeniorityNumber(activity, seniority_number)) {
            isHireDataSetcomplete = true;
        }
        return isHireDataSetcomplete;
    }

    /**
     * To display the progress on screen on the basis of URL
     *
     * @param context is responsible context of this method
     * @param loadingTextView is text view for loading message
     * @param url is url for current progress
     */
    public static void updateProgressText(Context context, TextView loadingTextView, String
            url) {
        // Most keys are full URLs ending in "?timestamp=" with nothing after it, so they match
        // only when the caller passes the bare prefix. A URL with a value after "?timestamp="
        // falls to the last branch and leaves the text unchanged.
        String textAppend, textToSet;
        if (url.equals(GET_CONTACTS_URL)) {
                // A non-empty label from NavListStringData produces "Loading", a space, the label
                // and the three-dots string; an empty label falls back to the fixed
                // loading_contacts message. The emergency, destination, journal, newsletter,
                // document and event branches follow the same pattern.
                textAppend = NavListStringData.getInstance(context).getContactString();
                textToSet = context.getApplicationContext().getResources().getString(R.string.loading) +
                        " " + textAppend + context.getApplicationContext().getResources()
                        .getString(R.string.three_dots);

                loadingTextView.setText(TextUtils.isEmpty(textAppend) ?
                        context.getApplicationContext().getResources().getString(R.string.loading_contacts) :
                        textToSet);
        } else if (url.equals(GET_BOARD_AND_STAFF_URL)) {
                loadingTextView.setText(context.getApplicationContext().getResources().getString(R.string.loading_board_staff));
        } else if (url.equals(GET_COMMITTEES_URL)) {
                loadingTextView.setText(context.getApplicationContext().getResources().getString(R.string.loading_committees));
        } else if (url.equals(GET_SAMPLE_STATEMENTS_URL)) {
                loadingTextView.setText(context.getApplicationContext().getResources().getString(R.string.loading_sample_statement));
        } else if (url.equals(GET_EMERGENCY_EVENT_LIST_URL)) {
                loadingTextView.setText(context.getApplicationContext().getResources().getString(R.string.loading_checklist));
        } else if (url.equals(GET_EMERGENCY_URL)) {
                textAppend = NavListStringData.getInstance(context).getEmergencyString();
                textToSet = context.getApplicationContext().getResources().getString(R.string.loading) +
                        " " + textAppend + context.getApplicationContext().getResources()
                        .getString(R.string.three_dots);
                loadingTextView.setText(TextUtils.isEmpty(textAppend) ?
                        context.getApplicationContext().getResources().getString(R.string.loading_emergency) :
                        textToSet);
        } else if (url.equals(GET_DESTINATION_URL)) {
                textAppend = NavListStringData.getInstance(context).getDestinationString();
                textToSet = context.getApplicationContext().getResources().getString(R.string.loading) +
                        " " + textAppend + context.getApplicationContext().getResources()
                        .getString(R.string.three_dots);

                loadingTextView.setText(TextUtils.isEmpty(textAppend) ?
                        context.getApplicationContext().getResources().getString(R.string.loading_destinations) : textToSet);
        } else if (url.equals(GET_JOURNALS_URL)) {
                textAppend = NavListStringData.getInstance(context).getJournalString();
                textToSet = context.getApplicationContext().getResources().getString(R.string.loading) +
                        " " + textAppend + context.getApplicationContext().getResources()
                        .getString(R.string.three_dots);

                loadingTextView.setText(TextUtils.isEmpty(textAppend) ?
                        context.getApplicationContext().getResources().getString(R.string.loading_journals) : textToSet);
        } else if (url.equals(GET_NEWSLETTER_URL)) {
                textAppend = NavListStringData.getInstance(context).getNewsLetterString();
                textToSet = context.getApplicationContext().getResources().getString(R.string.loading) +
                        " " + textAppend + context.getApplicationContext().getResources()
                        .getString(R.string.three_dots);

                loadingTextView.setText(TextUtils.isEmpty(textAppend) ?
                        context.getApplicationContext().getResources().getString(R.string.loading_newsletter) : textToSet);
        } else if (url.equals(GET_BRANDING_GUIDELINES_URL)) {
                loadingTextView.setText(context.getApplicationContext().getResources().getString(R.string.loading_guidlines));
        } else if (url.equals(GET_USER_REPORTS_URL)) {
                loadingTextView.setText(context.getApplicationContext().getResources().getString(R.string.loading_user_reports));
        } else if (url.equals(GET_REPORTS_URL)) {
                loadingTextView.setText(context.getApplicationContext().getResources().getString(R.string.loading_report_type));
        } else if (url.equals(GET_ALL_ATTRIBUTE_URL)) {
                loadingTextView.setText(context.getApplicationContext().getResources().getString(R.string.loading_report_attribute));
        } else if (url.equals(GET_BASE_FLEET_URL)) {
                loadingTextView.setText(context.getApplicationContext().getResources().getString(R.string.loading_base_fleet));
        } else if (url.equals(GET_DOCUMENTS_URL)) {
                textAppend = NavListStringData.getInstance(context).getDocumentString();
                textToSet = context.getApplicationContext().getResources().getString(R.string.loading) +
                        " " + textAppend + context.getApplicationContext().getResources()
                        .getString(R.string.three_dots);
                loadingTextView.setText(TextUtils.isEmpty(textAppend) ?
                        context.getApplicationContext().getResources().getString(R.string.loading_document) : textToSet);
        } else {
                // Events are the only key matched with contains, so an events URL with extra
                // parameters still picks the events message. A URL that matches nothing leaves the
                // text unchanged.
                if (url.contains(GET_EVENTS_URL)) {
                    textAppend = NavListStringData.getInstance(context).getEventString();
                    textToSet = context.getApplicationContext().getResources().getString(R.string.loading) +
                            " " + textAppend + context.getApplicationContext().getResources()
                            .getString(R.string.three_dots);

                    loadingTextView.setText(TextUtils.isEmpty(textAppend) ?
                            context.getApplicationContext().getResources().getString(R.string.loading_events) : textToSet);
                }
        }
    }

    /**
     * To send the mark unread/read request if network is available
     *
     * @param context is responsible context of this method
     * @param activityType is type of the activity
     * @param item is id of the item to mark
     * @param userId is current user id to mark read and unread
     */
    public static void sendReadUnreadRequest(Context context, AppRequest appRequest, int activityType, int item, int userId, boolean is_read) {

        // Offline, nothing is sent and nothing is queued, so the server state is not updated.
        if (NetworkUtil.getConnectivity(context, true)) {
            JSONArray activityIds = new JSONArray();

            //Prepare array for calling
            activityIds.put(String.valueOf(item));

            // The single id is sent as a string inside a one-item JSON array. is_read true sends
            // "" and 1, and false sends "1" and 0.
            RequestApi.getInstance().markReadOrUnreadRequest(appRequest, context, userId,
                    activityIds, is_read ? "" : "1", activityType, is_read ? 1 : 0);
        }
    }

    /**
     * To send the MarkAllUnread/Read request if network is available
     *
     * @param context is responsible context of this method
     * @param is_read is determination for mark read/unread request
     * @param mapForOne is key-value pair data to create mark read/unread request
     * @param mapForZero is key-value pair data to create mark read/unread request
     * @param mapForMinusOne is key-value pair data to create mark read/unread request
     */
    public static void sendMarkAllAsReadRequest(Context context, AppRequest appRequest, int userId, int
            is_read, SortedListHashMap<Integer, ParentObJ> mapForOne, SortedListHashMap<Integer,
            ParentObJ> mapForZero, SortedListHashMap<Integer, ParentObJ> mapForMinusOne) {

        if (NetworkUtil.getConnectivity(context, true)) {
            JSONArray activityIds = new JSONArray();
            SortedListHashMap<Integer, ParentObJ> mapToIterate;
            // is_read selects the source map: -1 uses mapForMinusOne, 0 uses mapForZero, and any
            // other value uses mapForOne. Its entries are then added into mapForOne while
            // connected, even if no request is sent.
            if (is_read == -1) {
                mapToIterate = mapForMinusOne;
            } else if (is_read == 0) {
                mapToIterate = mapForZero;
            } else {
                mapToIterate = mapForOne;
            }

            //Prepare array for calling
            for (int i = 0; i < mapToIterate.size(); i++) {
                // Every id is turned into a string. The request goes out only when at least one id
                // was collected, with activity type -1; is_read 0 sends "1" and 0, and any other
                // value sends "" and 1.
                activityIds.put(String.valueOf(mapToIterate.get(i).id));
            }

            //1 move all data here
            mapForOne.addAll(mapToIterate);

            //2 call request here
            if (activityIds.length() > 0)
                RequestApi.getInstance().markReadOrUnreadRequest(appRequest, context, userId,
                        activityIds, is_read == 0 ? "1" : "", -1, is_read == 0 ? 0 : 1);
        }
    }

    /**
     * To set the bottom padding in Listview
     *
     * @param view is a view which need to set the padding
     * @param LIST_VIEW_PADDING is required padding value
     */
    public static void setListViewPadding(View view, final int LIST_VIEW_PADDING) {
        // Sets left, top and right padding to 0, which replaces any padding the view already had
        // on those sides.
        view.setPadding(0, 0, 0, LIST_VIEW_PADDING);
    }

    /**
     * To set the padding in Listview
     *
     * @param listView  is a view which need to set the padding and this is listview
     * @param bottomLay is required padding value come from this view
     */
    public static void setListViewPadding(final ListView listView, final View bottomLay) {
        // Once measured, the cached height is applied at once. The first time, a Runnable is
        // posted 5 ms later so the bottom view has a chance to be laid out and report a height.
        if (LIST_VIEW_PADDING != 0) {
            setListViewPadding(listView, LIST_VIEW_PADDING);
        } else {
            // new Handler() binds to the calling thread's looper, so this must be called from a
            // thread that has one, normally the main thread. If the height is still 0 when the
            // Runnable runs, the cache stays 0 and the next call measures again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //This height is height of bottomLay
                    LIST_VIEW_PADDING = bottomLay.getHeight();

                    //Set padding here
                    setListViewPadding(listView, LIST_VIEW_PADDING);
                }
            }, 5);
        }
    }

    /**
     * To set the padding in Listview for load more view
     *
     * @param view is a view which need to set the padding
     * @param loadMoreView  is required padding value come from this view
     */
    public static void setListViewPaddingForLoadMoreView(final View view, final View loadMoreView) {
        // Uses its own cache, separate from LIST_VIEW_PADDING, so the plain bottom padding and the
        // load-more padding do not overwrite each other.
        if (LIST_VIEW_PADDING_FOR_LOAD_MORE != 0) {
            setListViewPadding(view, LIST_VIEW_PADDING_FOR_LOAD_MORE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //This height is height of loadMoreView
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) loadMoreView
                            .getLayoutParams();

                    // The cast needs the load-more view's layout params to be margin params.
                    // Example: a height of 48 px with a bottom margin of 8 px caches 56 px of
                    // padding.
                    LIST_VIEW_PADDING_FOR_LOAD_MORE = loadMoreView.getHeight() + layoutParams.bottomMargin;

                    //Set padding here
                    setListViewPadding(view, LIST_VIEW_PADDING_FOR_LOAD_MORE);
                }
            }, 5);
        }
    }

    /**
     * To get the rank name from rank list
     *
     * @param context is responsible context of this method
     * @param rankId  is rank Id from database by comparing with this rank id
     * @return is rank name
     */
    public static String getRankName(Context context, int rankId) {
        String rankName = "";

        JsonModels.BaseAndFleetObj rankObj;
        // The in-memory rank list is used when it has entries. Otherwise the rank is read through
        // getRank, the second helper lookup. An id not found gives "".
        if (BaseAndFleetHelper.getInstance(context).getmRankList().size() > 0) {
            rankObj = BaseAndFleetHelper.getInstance(context).getmRankList().getByKey(rankId);
        } else {
            rankObj = BaseAndFleetHelper.getInstance(context).getRank(rankId);
        }

        if (rankObj != null) {
            rankName = rankObj.name;
        }
        return rankName;
    }

    public static int getAppVersion(Context context) {
        // Returns 0 when the package info cannot be read, so 0 means the version is unknown.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    public static int parseInt(String value){
        int number = 0;
        try {
            // Null, empty, decimal or out-of-range text all give 0, and a surrounding space such
            // as " 12" also gives 0, so a real zero looks the same as a failure.
            number = Integer.parseInt(value);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return number;
    }

    public static float parseFloat(String value){
        float number = 0;
        try {
            // NullPointerException is caught as well because Float.parseFloat throws it for null
            // input. Surrounding whitespace is trimmed, so " 1.5 " parses to 1.5.
            number = Float.parseFloat(value);
        } catch (NumberFormatException e){
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return number;
    }

    public static long parseLong(String value){
        long number = 0L;
        try {
            // Same rule as parseInt: anything that does not parse as a long, including null, gives
            // 0.
            number = Long.parseLong(value);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return number;
    }

    public static String getFormatedValue(Number value) {
        String formattedNumber = "";
        // The English symbols keep '.' as the decimal separator whatever the device locale, and
        // there is no grouping. 12.34 gives "12.3", 1234.56 gives "1234.6", and 7 gives "7".
        DecimalFormat df = new DecimalFormat("###.#", new DecimalFormatSymbols(Locale.ENGLISH));
        try {
            // A null or non-numeric argument throws IllegalArgumentException, which is caught, so
            // "" is returned.
            formattedNumber = df.format(value);
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return formattedNumber;
    }

    public static String byteToMegabyteConversion(String byteToConvert){
        long files = 0L;
        try {
            // Any parse failure, including null, counts as 0 bytes, so getFileSize returns "0".
            files = Long.parseLong(byteToConvert);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  getFileSize(files);
    }

    private static String getFileSize(long size) {
        // Zero and negative sizes return "0" with no unit.
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is the number of whole powers of 1024, and the value is then divided by
        // 1000 to that power. Example: 1500 gives index 1 and 1500 / 1000 = 1.5, so the result is
        // "1.5 KB"; 2,500,000 gives "2.5 MB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1000, digitGroups)) + " " + units[digitGroups];
    }

    public static String getAppName(){
        String appName;
        // Each build flavor constant maps to a fixed display name, and any flavor not listed gives
        // "".
        switch (FlavorConstant.CURRENT_APP){
            case IS_2WAY:
                appName = "AppMain";
                break;
            case IS_BALPA:
                appName = "AppAlpha";
                break;
            case IS_NZALPA:
                appName = "AppBravo";
                break;
            case IS_FFI:
                appName = "AppCharlie";
                break;
            case IS_FIA:
                appName = "AppDelta";
                break;
            case IS_FTPL:
                appName = "AppEcho";
                break;
            case IS_FVFI:
                appName = "AppFoxtrot";
                break;
            case IS_SLSY:
                appName = "AppGolf";
                break;
            case IS_AIPA:
                appName = "AppHotel";
                break;
            case IS_PT:
                appName = "AppIndia";
                break;
            default:
                appName = "";
                break;
        }
        return appName;
    }

    public static ArrayList<String> getFinalDocList(String[] documentIds, Context context) {

        // The list is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size and remove() on it throws UnsupportedOperationException.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(documentIds));
        for (int i = 0; i < list.size(); i++) {
            try {
                if (!DocumentHelper.getInstance(context).isDocumentExist(Integer.parseInt(list.get(i)))) {
                    // Stepping i back after a removal makes sure the next element, which has
                    // shifted into the current slot, is checked too. Example: ["3","9","4"] with
                    // document 9 missing ends as ["3","4"].
                    list.remove(i);
                    i--;
                }
            } catch (NumberFormatException e) {
                // Non-numeric ids are not removed; they stay in the result.
                e.printStackTrace();
            }
        }
        return list;
    }

    public static void setLabelTextForNewsletter(ParentObJ newsletter, Context context, TextView labelName) {
        // label_details must not be null. An empty label, or one equal to the placeholder name in
        // R.string.dummy_name_newsletter (ignoring case), is shown as the generic newsletter
        // string.
        if (!TextUtils.isEmpty(newsletter.label_details.label_name)) {
            if(context.getResources().getString(R.string.dummy_name_newsletter).equalsIgnoreCase(newsletter.label_details.label_name)){
                labelName.setText(context.getResources().getString(R.string.newsletter_single));
            } else {
                labelName.setText(newsletter.label_details.label_name);
            }
        } else {
            labelName.setText(context.getResources().getString(R.string.newsletter_single));
        }
        labelName.setTextColor(getLabelTextColorForNewsletter(newsletter, context));
    }

    public static int getLabelTextColorForNewsletter(ParentObJ newsletter, Context context) {
        int labelTextColor;
        try {
            // parseColor accepts #RRGGBB, #AARRGGBB or a named colour. A missing or badly formed
            // code throws, and the catch falls back to green_light.
            labelTextColor = Color.parseColor(newsletter.label_details.color_code);
        } catch (Exception e) {
            labelTextColor = ContextCompat.getColor(context, R.color.green_light);
        }
        return labelTextColor;
    }

    public static Drawable getColouredIcon(int color, int drawable) {
        // Loaded through the application context, so the drawable does not depend on any
        // particular Activity.
        Drawable dr = AppCompatResources.getDrawable(TwoWayApp.getApp(), drawable);
        if (dr != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables built from the same resource.
            DrawableCompat.setTint(DrawableCompat.wrap(dr).mutate(), color);
        }
        return dr;
    }

    public static void updateEventRsvpStatus(Context context, TextView goingView, TextView cantgoView, TextView maybeView, String rsvpStatus){
        // All three buttons are first reset to unselected so that the previous choice is cleared
        // before one is highlighted.
        goingView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_going_unselected_v3), null, null);
        goingView.setTextColor(ContextCompat.getColor(context, R.color.event_rsvp_unselected_text_color));
        maybeView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_maybe_unselected_v3), null, null);
        maybeView.setTextColor(ContextCompat.getColor(context, R.color.event_rsvp_unselected_text_color));
        cantgoView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_cantgo_unselected_v3), null, null);
        cantgoView.setTextColor(ContextCompat.getColor(context, R.color.event_rsvp_unselected_text_color));

        // "1" highlights going, "2" highlights can't go and "3" highlights maybe. Any other value
        // leaves all three unselected, and null throws NullPointerException.
        if (rsvpStatus.equals("1")) {
            goingView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_going_selected_v3), null, null);
            goingView.setTextColor(ContextCompat.getColor(context, R.color.event_rsvp_selected_text_color));
        } else if (rsvpStatus.equals("3")) {
            maybeView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_maybe_selected_v3), null, null);
            maybeView.setTextColor(ContextCompat.getColor(context, R.color.event_rsvp_selected_text_color));
        } else if (rsvpStatus.equals("2")) {
            cantgoView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_cantgo_selected_v3), null, null);
            cantgoView.setTextColor(ContextCompat.getColor(context, R.color.event_rsvp_selected_text_color));
        }
    }

    public static void setEventRsvpStatus(Context context, TextView goingView, TextView cantgoView, TextView maybeView){
        // Performs only the reset half of updateEventRsvpStatus, leaving all three buttons
        // unselected.
        goingView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_going_unselected_v3), null, null);
        goingView.setTextColor(ContextCompat.getColor(context, R.color.event_rsvp_unselected_text_color));
        maybeView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_maybe_unselected_v3), null, null);
        maybeView.setTextColor(ContextCompat.getColor(context, R.color.event_rsvp_unselected_text_color));
        cantgoView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_cantgo_unselected_v3), null, null);
        cantgoView.setTextColor(ContextCompat.getColor(context, R.color.event_rsvp_unselected_text_color));
    }

    public static int getDimensionInPixels(Context context, int dimensionResourceId){
        // getDimensionPixelOffset cuts the fraction off, so 10.7 px becomes 10, where
        // getDimensionPixelSize would round it.
        return context.getResources().getDimensionPixelOffset(dimensionResourceId);
    }

    public static void showDialogAtBottom(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Moves the dialog to the bottom of the screen; if the dialog has no window yet,
            // nothing is changed.
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
    }

    public static void setDocumentDownloadDialogDimensions(Context activity, Dialog dialog) {
        float dialogScreenPercent = 95.0F;
        // The activity must be a BaseActivity. Example: a device width of 1080 px gives 1080 / 100
        // × 95 = 1026 px.
        int dialogWidthPixel = (int) ((((BaseActivity) activity).getDeviceWidth() / 100.0F) * dialogScreenPercent);
        FrameLayout container = dialog.findViewById(R.id.frame_layout_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidthPixel, FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
    }

    public static void setDocumentSortDialogDimensions(Context activity, Dialog dialog) {
        float dialogScreenPercent = 95.0F;
        // Same 95% width rule as the download dialog, applied to the frame_layout_container of the
        // sort dialog.
        int dialogWidthPixel = (int) ((((BaseActivity) activity).getDeviceWidth() / 100.0F) * dialogScreenPercent);
        FrameLayout container = dialog.findViewById(R.id.frame_layout_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidthPixel, FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
    }

    public static void checkForGroupImage(CardView groupIconHolder, ImageView groupIcon, String baseUrl, String groupImageName, DisplayImageOptions imageLoader) {

        // The holder card is hidden when there is no image name, so no empty placeholder shows;
        // otherwise the image is loaded with the caller's options.
        if(!TextUtils.isEmpty(groupImageName)) {
            UtilityFunctions.displayImage(groupIcon, baseUrl, groupImageName, imageLoader);
            groupIconHolder.setVisibility(View.VISIBLE);
        } else {
            groupIconHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Method to mark all the new items as viewed on server
     *
     * @param context is application context
     * @param appRequest is request object to call
     * @param viewObjects is array having items to mark as viewed on server
     */
    public static void markNewItemsAsViewedOnServer(Context context, AppRequest appRequest, ArrayList<ParentObJ> viewObjects) {

        //Get the jsonObject to be sent on server
        if (viewObjects != null && viewObjects.size() > 0) {
            JSONObject markAsViewJsonObject = new JSONObject();
            // Ids are grouped by concrete type into comma-separated strings, one per type. Objects
            // of any other type are skipped.
            String allNewsLetterIds = "", allEventIds = "", allJournalIds = "", allSurveyIds = "", allFeedbackIds = "";

            for (int i = 0; i < viewObjects.size(); i++) {
                ParentObJ currentObj = viewObjects.get(i);
                // Example: newsletters 4 and 7 plus event 9 give allNewsLetterIds "4,7" and
                // allEventIds "9".
                if (currentObj instanceof NewsLettersJsonModel.NewsLetter) {
                    if (TextUtils.isEmpty(allNewsLetterIds)) {
                        allNewsLetterIds = String.valueOf(currentObj.id);
                    } else {
                        allNewsLetterIds = allNewsLetterIds + "," + String.valueOf(currentObj.id);
                    }
                } else if (currentObj instanceof EventJsonModel.Event) {
                    if (TextUtils.isEmpty(allEventIds)) {
                        allEventIds = String.valueOf(currentObj.id);
                    } else {
                        allEventIds = allEventIds + "," + String.valueOf(currentObj.id);
                    }
                } else if (currentObj instanceof JournalsJsonModel.JournalObject) {
                    if (TextUtils.isEmpty(allJournalIds)) {
                        allJournalIds = String.valueOf(currentObj.id);
                    } else {
                        allJournalIds = allJournalIds + "," + String.valueOf(currentObj.id);
                    }
                } else if (currentObj instanceof JsonModels.SurveyObj) {
                    if (TextUtils.isEmpty(allSurveyIds)) {
                        allSurveyIds = String.valueOf(currentObj.id);
                    } else {
                        allSurveyIds = allSurveyIds + "," + String.valueOf(currentObj.id);
                    }
                } else if (currentObj instanceof JsonModels.FeedBackObject) {
                    if (TextUtils.isEmpty(allFeedbackIds)) {
                        allFeedbackIds = String.valueOf(currentObj.id);
                    } else {
                        allFeedbackIds = allFeedbackIds + "," + String.valueOf(currentObj.id);
                    }
                }
            }

            // Numeric keys "1" to "5" stand for newsletters, events, journals, surveys and
            // feedback. Empty groups are left out, so the example above becomes
            // {"1":"4,7","2":"9"}.
            prepareDataForMarkViewRequest(markAsViewJsonObject, 1, allNewsLetterIds);
            prepareDataForMarkViewRequest(markAsViewJsonObject, 2, allEventIds);
            prepareDataForMarkViewRequest(markAsViewJsonObject, 3, allJournalIds);
            prepareDataForMarkViewRequest(markAsViewJsonObject, 4, allSurveyIds);
            prepareDataForMarkViewRequest(markAsViewJsonObject, 5, allFeedbackIds);

            // Sent whenever the list is non-empty, even if no object matched any type and the JSON
            // object is still empty.
            RequestApi.getInstance().markViewRequest(appRequest, context, markAsViewJsonObject);
        }
    }

    private static void prepareDataForMarkViewRequest(JSONObject markAsViewJsonObject, int key, String value) {
        // Keeps empty groups out of the request; a JSONException from put is only printed.
        if (!TextUtils.isEmpty(value)) {
            try {
                markAsViewJsonObject.put(String.valueOf(key), value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void markItemsFavouriteStatusOnServer(AppRequest appRequest, Context context, ArrayList<FavouriteApiDataModel> favouriteApiDataModelArrayList, int markFavouriteItemAction) {
        if (favouriteApiDataModelArrayList != null && favouriteApiDataModelArrayList.size() > 0) {
            JSONArray markFavouriteJsonArray = new JSONArray();
            // Each item becomes one object with type, id, sort timestamp and the delete flag, all
            // sent in one array with the action value.
            for (int i = 0; i < favouriteApiDataModelArrayList.size(); i++) {
                FavouriteApiDataModel item = favouriteApiDataModelArrayList.get(i);
                JSONObject markFavouriteJsonObject = new JSONObject();
                if (item != null) {
                    try {

                        markFavouriteJsonObject.put("activity_type", item.itemType);
                        markFavouriteJsonObject.put("activity_id", item.itemId);
                        markFavouriteJsonObject.put("favouriteSortTimestamp", item.itemTimestamp);
                        markFavouriteJsonObject.put("delete", item.itemFavouriteStatus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A null item still adds an empty object, so the array keeps one entry for each
                // position in the input list.
                markFavouriteJsonArray.put(markFavouriteJsonObject);
            }
            RequestApi.getInstance().markUnmarkFavouriteRequest(appRequest, context, markFavouriteJsonArray, markFavouriteItemAction);
        }
    }

    public static FavouriteApiDataModel prepareFavouriteApiData(int activityType, int itemId, long timeStamp, int itemFavouriteStatus) {
        FavouriteApiDataModel favouriteApiDataModel = new FavouriteApiDataModel();
        favouriteApiDataModel.itemType = activityType;
        favouriteApiDataModel.itemId = itemId;
        favouriteApiDataModel.itemTimestamp = timeStamp;
        // The flag is inverted: a status of 1 stores 0, and any other status stores 1, which goes
        // out as "delete" in markItemsFavouriteStatusOnServer.
        favouriteApiDataModel.itemFavouriteStatus = (itemFavouriteStatus == 1) ? 0 : 1;
        return favouriteApiDataModel;
    }

    public static boolean getStatusOfMarkFavouriteApiResponse(BaseTask baseTask) {
        boolean favouriteApiResponse = false;
        MarkFavouriteJsonModel.MarkFavouriteResponse favouriteResponse = null;
        try {
            // If the response object is missing or of another type, the cast fails quietly and the
            // result stays false.
            favouriteResponse = (MarkFavouriteJsonModel.MarkFavouriteResponse) baseTask.getResponseObject();
        } catch (Exception ignored) {
        }

        // Reports true only when a response and its data are both present and data.status is true;
        // anything missing gives false.
        if (favouriteResponse != null) {
            MarkFavouriteJsonModel.MarkFavouriteData markFavouriteData = favouriteResponse.data;
            if (markFavouriteData != null) {
                favouriteApiResponse = markFavouriteData.status;
            }
        }
        return favouriteApiResponse;
    }

}
