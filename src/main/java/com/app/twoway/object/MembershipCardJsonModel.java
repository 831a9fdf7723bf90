/*
 * Models a card reply: a top-level status flag and a data block of title, name and image fields,
 * three label/value pairs numbered field3 to field5, and created_on and updated_on as longs.
 */
package com.app.twoway.object;

public class MembershipCardJsonModel {
    //-------------------------------------------
    //----------- MEMBERSHIP-CARD-DATA---------
    //------------------------------------------

    public static class MembershipCardDataResponse {
        public MembershipCardData data;
        public boolean status;
    }

    public static class MembershipCardData {
        public String title_logo;
        public String title;
        public String subtitle;
        public String name;
        /**
         * member_image is an int, while qr_code_image and title_logo are Strings.
         */
        public int member_image;
        public String qr_code_image;
        public String field3_label;
        public String field3_value;
        public String field4_label;
        public String field4_value;
        public String field5_label;
        public String field5_value;
        public long created_on;
        public long updated_on;
    }
}
