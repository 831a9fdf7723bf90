/*
 * Login reply with a status flag and an inner Data holding first_time, message, an editprofile
 * string and a Profile. Data creates its Profile eagerly, so profile is non-null unless it is
 * overwritten.
 */
package com.app.twoway.object;

public class LoginIdModel {

    public boolean status;
    public Data data;

    public class Data {
        public boolean first_time;
        public Profile profile = new Profile();
        public String message;

        public String editprofile;

    }

    public class Profile {

        public String display_name;
        public String contact_email_private;
        public String username;
        public String user_id;

    }
}
