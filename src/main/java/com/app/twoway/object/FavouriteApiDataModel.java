/*
 * Flat holder for one item's favourite state: its type, id, timestamp and favourite status.
 */
package com.app.twoway.object;

public class FavouriteApiDataModel {
    public int itemType;
    public int itemId;
    public long itemTimestamp;
    public int itemFavouriteStatus;
}
