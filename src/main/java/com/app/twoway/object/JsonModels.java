/*
 * Collects most of the app's payload classes as public nested types, grouped by feature: news
 * feed, reports and their feedback, app version, current issues, surveys, configuration lists and
 * user profiles. NewsFeedData joins types from JournalsJsonModel, NewsLettersJsonModel and
 * EventJsonModel with the reports, surveys and streaming defined here, so one feed payload fills
 * all of them together. Several records inherit shared fields from ParentObJ or FavouritesModel
 * instead of declaring them. The only logic is the subtraction-based comparators on survey
 * questions and options.
 */
package com.app.twoway.object;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * This class contains the models; class variables are named as the Json attributes.
 */
public class JsonModels {


    //-------------------------------------------
    //---------- NEWS FEED RESPONSE--------------
    //-------------------------------------------
    public static class NewsFeedResponse {
        public NewsFeedData data;
    }

    /**
     * Each field points at a collection type defined in this class or in another model, so
     * changing one of those types also changes what the feed carries.
     */
    public static class NewsFeedData {
        public JournalsJsonModel.JournalGroup journalsGroups;
        public ReportRequest reportRequest;
        public NewsLettersJsonModel.NewsLetters newsletters;
        public Surveys surveys;
        public Streamings streaming;
        public EventJsonModel.Events events;
    }

    public static class Streamings {
        /**
         * Only an updated list exists here; unlike most other collections there is no deleted id
         * list.
         */
        public ArrayList<StreamingData> updated;
    }

    public static class StreamingData {
        public int id;
        public int admin_id;
        public int user_id;
        public String application_name;
        public String host_address;
        public String port;
        public String username;
        public long created_on;
        public long updated_on;
        /**
         * is_deleted is a boolean here, while most other records in these models use an int for
         * it.
         */
        public boolean is_deleted;
        public String name;
        public int airline_group_id;
        public String wowza_stream_id;
        public String wowza_stream_source_id;
        public long start_time;
        public String duration;
        public long end_time;
    }

    public static class Surveys {
        /**
         * Unlike ReportRequest, Surveys has no deleted list; instead it carries a server_time and
         * a count next to the updated surveys.
         */
        public long server_time;
        public int count;
        public ArrayList<SurveyObj> updated;
    }

    /**
     * Common fields come from ParentObJ. isExpired below is a boolean, unlike the int flags, and
     * stays false until assigned.
     */
    public static class SurveyObj extends ParentObJ {
        public String name;

        //total participants
        public int total_participant;

        // total questions
        public int total_questions;

        //survey completed or not
        public int is_completed;

        // survey started or not
        public int is_started;

        // survey expiry date
        public long expiry_date;

        public int show_results;

        // survey status
        public int status;

        public int type;

        // survey expired or not
        public boolean isExpired;

    }

    /**
     * Report list with full UpdatedObject records in updated and bare Integer ids in deleted. It
     * appears both in NewsFeedData and, through Report, in UserReportObject.
     */
    public static class ReportRequest {
        public ArrayList<UpdatedObject> updated;
        public ArrayList<Integer> deleted;
    }

    //--------------------------------------------
    //---------------REPORT DATA------------------
    //--------------------------------------------

    public static class UpdatedObject extends FavouritesModel {
        public int id;
        public String code;
        public long updated_on;
        public String location;
        public int admin_id;
        public String description;
        public String status;
        public String color;
        /**
         * airline_group_id is a String here, as in UserProfile, but an int in StreamingData.
         */
        public String airline_group_id;
        /**
         * Feedback entries can be embedded in the report itself, using the same FeedBackObject
         * type that ReportFeedback lists.
         */
        public ArrayList<FeedBackObject> reportFeedback;
        public String report_type;
        public ArrayList<ReportData> reportData;
        public String image;
        public int anonymous_value;
        public long created_on;
        public String received_date;
        public int sentStatus;
        public String flight_number;
        public int has_info_screen;
        public int user_id;
        public int report_type_id;
        public int is_anonymous;
        public String status_change_text;
        public int reportFeedbackCount;
        public int rowId;
        public boolean isArchive;
        /**
         * feedbackTimeStamp is an int, while created_on and updated_on in this class are longs.
         */
        public int feedbackTimeStamp;
        public int offlineReport;
        public boolean isChecked;
    }

    public static class Report {
        public ReportRequest reportRequest;
    }

    /**
     * Outer wrapper: data is a Report, whose reportRequest is the same ReportRequest type the news
     * feed uses.
     */
    public static class UserReportObject {
        public Report data;
    }

    //--------------------------------------------
    //-------------REPORT FEEDBACK LIST-----------
    //--------------------------------------------

    public static class ReportFeedbackResponse {
        public ReportFeedbackData data;
    }

    public static class ReportFeedbackData {
        public ReportFeedback reportFeedback;
    }

    /**
     * Holds only updated feedback; there is no deleted list.
     */
    public static class ReportFeedback {
        public ArrayList<FeedBackObject> updated;
    }

    /**
     * Shared fields come from ParentObJ, and implementing AppConstant brings any constants of that
     * interface into scope without qualification.
     */
    public static class FeedBackObject extends ParentObJ implements AppConstant {
        public String status;
        /**
         * Starts as "success" rather than null, so a new feedback object reports that status until
         * something sets it otherwise.
         */
        public String messageStatus = "success";
    }

    public static class ReportData {
        public String display_name;
        public String ele_type_id;
        public int id;
        /**
         * Defaults to -1 instead of 0, so a ReportData whose updated_on was never assigned reads
         * -1.
         */
        public long updated_on = -1;
        /**
         * values and sub_values are arrays, not lists, and stay null until assigned.
         */
        public String[] values;
        public int report_id;
        public String[] sub_values;
        public String sub_display_name;
        public int sub_attr_id;
        public String sub_ele_type_id;

    }

    //--------------------------------------------
    //---------------SERVER VERSION-INFO----------
    //--------------------------------------------

    public static class AppVersionResponse {
        public AppVersion data;
    }

    public static class AppVersion {
        public AppVersionObj versions;
    }

    /**
     * passcode_lock and android_update_required are held as ints, not booleans.
     */
    public static class AppVersionObj {
        public String android_version;
        public String android_text;
        public int passcode_lock;
        public int android_update_required;
    }

    //-------------------------------------------
    //---------- CURRENT ISSUES RESPONSE--------------
    //-------------------------------------------
    public static class CurrentIssuesResponse {
        public CurrentIssues data;
    }

    public static class CurrentIssues {
        public ArrayList<CurrentIssueObj> current_issues;
    }

    public static class CurrentIssueObj {
        public int id;
        public int ntype;
        public int nid;
        public String title;

        public String description;
        /**
         * Typed as the base ParentObJ, so a subclass instance can be stored here, but only
         * ParentObJ members are visible without a cast.
         */
        public ParentObJ issue_data;
        public String action_bar_text;
        public int status;

    }

    //--------------------------------------------------------------------------------------------
    //--------------------SURVEYS DATA------------------
    //--------------------------------------------------------------------------------------------
    public static class SurveyResponse {
        public SurveyData data;
    }

    /**
     * Carries the surveys and, in surveyTypeAttributes, their questions as a separate
     * updated-and-deleted list.
     */
    public static class SurveyData {
        public Surveys surveys;
        public SurveyQuestions surveyTypeAttributes;
    }

    public static class SurveyQuestions {
        public ArrayList<SurveyQuestionObj> updated;
        public ArrayList<Integer> deleted;
    }

    public static class SurveyQuestionObj {
        public int id;
        public int attr_id;
        public String display_name;
        public int sequence;
        public String attr_min_value;
        public String attr_max_value;
        public int ele_type_id;
        public long created_on;
        public long updated_on;
        public int survey_id;
        public boolean is_filled;
        public int required;
        public int answer;
        public float rating;
        /**
         * options is keyed by Integer and holds SurveyQuestionOptionObj values; default_values
         * holds options of the same type in a plain list.
         */
        public SortedListHashMap<Integer, SurveyQuestionOptionObj> options;
        public ArrayList<SurveyQuestionOptionObj> default_values;
        public int is_skiped;
        public float average;
        public boolean isSaved;
        /**
         * comment starts empty rather than null and optionsSelected starts at 0, so both can be
         * read before anything fills them.
         */
        public String comment = "";
        public int optionsSelected = 0;
        public boolean is_participated;

        /**
         * Comparator to sort the list according to question sequence
         */
        public static Comparator<SurveyQuestionObj> SurveyQuestionSequenceComparator = new Comparator<SurveyQuestionObj>() {
            // Sorts in ascending order of sequence by subtracting, so sequences 2 and 5 give -3
            // and 2 comes first. If either argument is null, reading sequence throws a
            // NullPointerException; the catch logs it and returns 0, so the null compares as
            // equal.
            public int compare(SurveyQuestionObj o1, SurveyQuestionObj o2) {
                int istQuestion, icompared_question;

                try {
                    istQuestion = o1.sequence;
                    icompared_question = o2.sequence;

                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                return (istQuestion - icompared_question);
            }
        };
    }

    public static class SurveyQuestionOptionObj {
        public int id;
        public int question_id;
        public String value;
        public int sequence;
        public float percentage;
        public boolean isChecked;

        /**
         * Comparator to sort the list according to option sequence
         */
        public static Comparator<SurveyQuestionOptionObj> SurveyPopularOptionnComparator = new Comparator<SurveyQuestionOptionObj>() {
            // Uses the same subtraction scheme on option sequence: sequences 4 and 1 give 3, so
            // the second option sorts first. A null argument is logged and compares as 0.
            public int compare(SurveyQuestionOptionObj o1, SurveyQuestionOptionObj o2) {
                int istOption, icompared_option;

                try {
                    istOption = o1.sequence;
                    icompared_option = o2.sequence;

                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                return (istOption - icompared_option);
            }
        };

        /**
         * Comparator to sort the list according to option id
         */
        public static Comparator<SurveyQuestionOptionObj> SurveyPopularOptionnComparator1 = new Comparator<SurveyQuestionOptionObj>() {
            // Same logic, keyed on id instead of sequence, so ids 10 and 12 give -2.
            public int compare(SurveyQuestionOptionObj o1, SurveyQuestionOptionObj o2) {
                int istOption, icompared_option;

                try {
                    istOption = o1.id;
                    icompared_option = o2.id;

                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                return (istOption - icompared_option);
            }
        };
    }

    // ---------------------------------------------------------------------------
    // ---------------------- DATA FOR CONFIGURATION API --------------------------
    // ---------------------------------------------------------------------------

    public static class BaseAndFleetResponse {
        public BaseAndFleetData data;
    }

    /**
     * All four lists (base, fleet, rank, groups) share the one BaseAndFleetObj record type.
     */
    public static class BaseAndFleetData {
        public ArrayList<BaseAndFleetObj> base;
        public ArrayList<BaseAndFleetObj> fleet;
        public ArrayList<BaseAndFleetObj> rank;
        public ArrayList<BaseAndFleetObj> groups;
    }

    public static class BaseAndFleetObj {
        public int id;
        public String name;
        public long updated_on;
        public int category;
        public long created_on;
        public int admin_id;
        public int is_deleted;
    }

    /**
     * Holds the editable contact fields flat, plus a data block whose editprofile is a full
     * UserProfile.
     */
    public static class EditProfile {
        public String user_id;
        public String photo;
        public String contact_email_work;
        public String contact_email_private;
        public String contact_mobile_work;
        public String contact_mobile_private;
        public EditProfileData data;
    }

    public static class EditProfileData {
        public UserProfile editprofile;
    }

    public static class UserInfoResponse {
        public UserInfo data;
    }

    public static class UserInfo {
        public UserProfile profile;
    }

    /**
     * data returns both the profile and a token, next to a top-level status flag.
     */
    public static class UserObject {
        public UserData data;
        public boolean status;
    }

    public static class UserData {
        public UserProfile profile;
        public String token;
    }

    /**
     * Profile record shared by the UserData, UserInfo and EditProfileData replies. Implementing
     * AppConstant brings any constants of that interface into scope.
     */
    public static class UserProfile implements AppConstant {
        //COMMON KEY'S
        public String airline_group_code;
        public int destination_misinformation;
        public String disclaimer;

        public int image_del;
        public String airline_group_name;
        public int user_id;
        public String code;
        public String display_name;
        public String username;
        public String password;
        public String photo;
        public String airline_group_id;
        public int contacts_display;

        // profile keys
        public int position = -1;
        /**
         * position and disc_accepted start at -1 rather than 0, so code reading them sees -1 until
         * a value is assigned.
         */
        public int disc_accepted = -1;
        /**
         * The notes and *_pn_status strings start empty rather than null, so string calls on them
         * work before assignment.
         */
        public String notes = "";
        public String event_pn_status = "";
        public String journal_pn_status = "";
        public String manual_pn_status = "";
        public String news_pn_status = "";
        public String report_pn_status = "";
        public String survey_pn_status = "";
        public String document_pn_status = "";

        public String contact_email_private;
        public String contact_email_work;
        public String contact_mobile_private;
        public String contact_mobile_work;
        /**
         * base, fleet1 and fleet2 start at -2 until assigned, which differs both from 0 and from
         * the -1 used for position.
         */
        public int base = -2;
        public int fleet1 = -2;
        public int fleet2 = -2;
        /**
         * committees is an array and stays null until assigned.
         */
        public String[] committees;
        public String seniority_number;

        /**
         * Each *_flag int shares its stem with a profile field, for example base_flag with base.
         * The four *_display_flag fields below start at -1, while the other flags start at 0.
         */
        public int rank_flag;
        public int display_name_flag;
        public int photo_flag;
        public int base_flag;
        public int fleet1_flag;
        public int fleet2_flag;
        public int contact_email_work_flag;
        public int contact_email_private_flag;
        public int contact_mobile_work_flag;
        public int contact_mobile_private_flag;
        public int seniority_number_flag;
        public int contact_email_work_display_flag = -1;
        public int contact_email_private_display_flag = -1;
        public int contact_mobile_work_display_flag = -1;
        public int contact_mobile_private_display_flag = -1;

        // user profile fields key's
        public String first_name;
        public String last_name;
        /**
         * The address and date fields are Strings, each with a matching int flag, so dob and
         * hire_date are held as text rather than as numeric timestamps.
         */
        public int zip_flag;
        public int state_flag;
        public int country_flag;
        public int city_flag;
        public int street1_flag;
        public int street2_flag;
        public int code_flag;
        public String dob;
        public String city;
        public int dob_flag;
        public String country;
        public String street1;
        public String zip;
        public int password_flag;
        public String hire_date;
        public int hire_date_flag;
        public String state;
        public String street2;

        public int isSavedOffline;
        public String union_title;
        public int is_uri;
        /**
         * updated_on is a long, unlike the String date fields above.
         */
        public long updated_on;
    }

    /**
     * Minimal reply holding only a boolean status.
     */
    public static class Status {
        public boolean status;
    }

}
