/*
 * Favourite fields that subclasses such as JsonModels.UpdatedObject inherit as a whole.
 */
package com.app.twoway.object;

public class FavouritesModel {
    public int isFavourite;
    public int favouriteSentStatus;
    public long favouriteSortTimestamp;
}
