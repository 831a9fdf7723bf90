/*
 * Common base type for every kind of feed item, built on FavouritesModel. It holds one flat set of
 * public fields covering newsletters, journals, events and reports or feedback, so the feed
 * helpers and comparators can read timestamps and ids without casting to the concrete type.
 */
package com.app.twoway.database;

import com.app.twoway.object.FavouritesModel;

import java.util.Comparator;

public class ParentObJ extends FavouritesModel
{
    /**
     * Orders by newest dateTimeStamp first. Example: p1 = 100 and p2 = 300 give 200, so p1 sorts
     * after p2. A null element throws NullPointerException, which is caught and treated as equal.
     */
    public static Comparator<ParentObJ> dateComparator = new Comparator<ParentObJ>()
    {
        @Override
        public int compare(ParentObJ p1, ParentObJ p2)
        {
            try
            {
                return (int) (p2.dateTimeStamp - p1.dateTimeStamp);
            } catch (Exception e)
            {
                e.printStackTrace();
                return 0;
            }
        }
    };
    public String display_name;
    public String u_display_name;
    public String u_photo;
    public String documents;

    public long user_id;
    public int journal_group_id;

    /**
     * These two names default to empty strings, while the other string fields start as null.
     */
    public String group_name = "";
    public String journal_name = "";
    public String subject;
    public String description;
    public String issue_highlights;
    public String date;
    public long dateTimeStamp;
    public int read_status;
    public String photo;
    public boolean isArchive;
    public String description_notags;
    public int id;
    public String is_issue_highlighted;

    public String image;


    //newletter stuff
    public int view_status;
    public int row_id;
    public int rowId;


    //events stuff
    public String status_change_text;
    public String title;
    public String event_datetime;
    public String location;
    public int event_type;

    public int rsvp;
    public int recurring_type;

    public long event_recurring_start_timestamp;
    public int custom_recurring_type;
    public int custom_recurring_number;
    public long event_expiry_timestamp;
    public String rsvp_status;
    public String rsvp_submit_status;

    public boolean isChecked;
    public long eventTimestamp;
    public boolean isPast;

    public int label_id;
    /**
     * Created along with the item, so label_details is non-null unless a later assignment replaces
     * it.
     */
    public LableDetail label_details = new LableDetail();

    //report and fb stuff

    public int admin_id;
    public int updated_on;
    public long created_on;

    public int is_deleted;
    public int report_id;

    public static class LableDetail {
        public String color;
        public int id;
        public long updated_on;
        long created_on;
        public String color_code;
        public String label_name;
        public int admin_id;
        int is_deleted;
    }
}
