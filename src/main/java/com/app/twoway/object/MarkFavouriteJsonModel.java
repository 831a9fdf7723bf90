/*
 * Reply shape with one nested layer: MarkFavouriteResponse wraps MarkFavouriteData, which carries
 * only a boolean status and a message string.
 */
package com.app.twoway.object;

public class MarkFavouriteJsonModel {
    //-------------------------------------------
    //--------------MARK-FAVOURITE---------------
    //-------------------------------------------

    public static class MarkFavouriteResponse {
        public MarkFavouriteData data;
    }

    public static class MarkFavouriteData {
        public boolean status;
        public String message;
    }

}
