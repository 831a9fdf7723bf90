package com.app.twoway.object;

import java.util.ArrayList;

/**
 * Models an error reply: a boolean status, a list of Errors each with a code, key, code_text and
 * message, and a data block of type UserInactiveResponse whose own status is a String, not a
 * boolean.
 */
public class ErrorJsonModel {
    public static class ErrorResponse {
        public ArrayList<Errors> errors;
        public UserInactiveResponse data;
        public boolean status;
    }

    public static class Errors {
        public String code;
        public String key;
        public String code_text;
        public String message;
    }

    public static class UserInactiveResponse {
        public String status;
        public String message;
    }
}
