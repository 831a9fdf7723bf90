/*
 * Plain public-field model shaped like destination JSON responses. Areas, their destinations and
 * each destination's contacts are nested the same way: a list of updated records beside a list of
 * deleted ids. The remaining classes hold review settings, a user's own review with an aggregate
 * rating, a temporary rating entry and the reply to a review submission.
 */
package com.app.twoway.object;

import java.util.ArrayList;

public class DestinationJsonModel {

    public static class DestinationResponse {
        public DestinationData data;
    }

    public static class DestinationData {
        public DestinationArea areas;
    }

    public static class DestinationArea {
        public ArrayList<DestinationGroup> updated;
        public ArrayList<Integer> deleted;
    }

    public static class DestinationGroup {

        public int id;
        public String name;
        public String image_name;
        public int is_deleted;
        public long created_on;
        public long updated_on;
        public Destination destination;
    }

    public static class Destination {
        public ArrayList<DestinationObj> updated;
        public ArrayList<Integer> deleted;
    }

    public static class DestinationObj {

        public int id;
        public int area_id;
        public String expiry_date;
        public String admin_id;
        public String hotel_name;
        public String hotel_info;
        public String special_offers;
        public String hotel_address;
        public String hotel_image1;
        public String hotel_image2;
        public String latitude;
        public String longitude;
        public String airport_name;
        public String airport_code;
        public String airport_city;
        public String temporary_info;
        public String airport_info;
        public String airport_image1;
        public String airport_image2;
        public String transport_name;
        public String transport_info;
        public String transport_image1;
        public String transport_image2;
        public String routing_info;
        public String airline_group_id;
        public int created_on;
        public long updated_on;
        public long is_deleted;
        public String[] display_seq;
        public DestinationContacts destinationContacts;

    }

    public static class DestinationContacts {

        public ArrayList<DestinationContactObj> updated;
        public ArrayList<Integer> deleted;
    }

    public static class DestinationContactObj {
        public int id;
        public int type;
        public int destination_id;
        public String contact_type;
        public String contact_title;
        public String contact_value;
        public long created_on;
        public long updated_on;
        public int is_deleted;
    }

    /**
     * Not static, unlike the other nested classes, so each instance belongs to an enclosing
     * DestinationJsonModel.
     */
    public class Setting {
        public int des_review_below;
        public String review_tags;
        public int delay_days;
        public int enable_rating;
    }

    public static class DestinationSetting {
        public Setting data;
    }

    public static class Review {
        /**
         * Starts as an empty OwnViews when the object is created with new, so it can be read
         * straight after construction without a null check.
         */
        public OwnViews ownreviews = new OwnViews();
        public String destination_id;
        public float rating;
        public int review_count;
        public boolean status;
    }

    public static class OwnViews {
        public String id;
        public String admin_id;
        public String user_id;
        public String destination_id;
        public String hotel_id;
        public String rating;
        public String review;
        public String check_in_date;
        public String check_out_date;
        public String review_tags;
        public String created_on;
        public String updated_on;
        public int is_deleted;
    }

    /**
     * Keeps every entry as a string, including the rating, unlike the float rating in Review.
     */
    public static class TempSaveRatingModel {

        public String checkInDate;
        public String checkOutDate;
        public String rating;
        public String comment;
        public String tags;

    }

    public static class ReviewResponse {
        /**
         * Status is a string here, while Review holds status as a boolean.
         */
        public String status;
        public String message;
    }
}
