/*
 * Models notifications in the response, data and updated-and-deleted layering. Each Notification
 * pairs a content_type and content_id with its content text, a read_status and two long
 * timestamps.
 */
package com.app.twoway.object;

import java.util.ArrayList;

public class NotificationJsonModel {

    //------------------------------------------------
    //-----------------NOTIFICATION-------------------
    //------------------------------------------------

    public static class NotificationResponse {
        public NotificationData data;
    }

    public static class NotificationData {
        /**
         * The field is named notification, in the singular, while its type is Notifications.
         */
        public Notifications notification;
    }

    public static class Notifications {
        public ArrayList<Notification> updated;
        public ArrayList<Integer> deleted;
    }

    public static class Notification {
        public int id;
        public int content_type;
        public int content_id;
        public int read_status;
        public long created_on;
        public long scheduled_on;
        public String content;
    }
}
