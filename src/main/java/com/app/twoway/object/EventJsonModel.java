/*
 * Wraps events in the response, data and updated-and-deleted layering. Event takes its common
 * fields from ParentObJ and adds only a list of response strings and a status string.
 */
package com.app.twoway.object;

import com.app.twoway.database.ParentObJ;

import java.util.ArrayList;

public class EventJsonModel {

    public static class EventResponse {
        public EventData data;
    }

    public static class EventData {
        public Events events;
    }

    public static class Events {
        public ArrayList<Event> updated;
        public ArrayList<Integer> deleted;
    }

    public static class Event extends ParentObJ {
        public ArrayList<String> response;
        public String status;
    }
}
