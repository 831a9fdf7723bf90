/*
 * Models the favourites list reply, where GetFavouriteResponse wraps GetFavouriteData, which holds
 * FavouriteData entries. Every FavouriteData field, including delete and favouriteSortTimestamp,
 * is a String, unlike the numeric fields of FavouriteApiDataModel, so each value must be parsed
 * before it is used as a number.
 */
package com.app.twoway.object;

import java.util.ArrayList;

public class GetFavouriteJsonModel {

    //-------------------------------------------
    //-------------GET-FAVOURITE-----------------
    //-------------------------------------------

    public static class GetFavouriteResponse {
        public GetFavouriteData data;
    }

    public static class GetFavouriteData {
        public ArrayList<FavouriteData> favouriteDataList;
    }

    public static class FavouriteData {
        public String activity_id;
        public String delete;
        public String activity_type;
        public String favouriteSortTimestamp;
    }
}
