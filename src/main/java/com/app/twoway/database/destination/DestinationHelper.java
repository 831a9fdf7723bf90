/*
 * Keeps one shared in-memory copy of the destination data, grouped by area, and applies server
 * sync responses to the local database. insertDestination runs area deletions first, then writes
 * updated areas with their destinations and contacts through DestinationApi, and then rebuilds
 * mAreaList from the database so the cached list matches the stored rows. loadData serves the
 * cached list when it is non-empty and otherwise fills it on a background AsyncTask before calling
 * the listener. mLastTimeStamp tracks the largest area updated_on seen in either path, and
 * getTimeStamp returns it as text.
 */
package com.app.twoway.database.destination;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.twoway.data.AppConstant;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.DestinationJsonModel.Destination;
import com.app.twoway.object.DestinationJsonModel.DestinationContactObj;
import com.app.twoway.object.DestinationJsonModel.DestinationContacts;
import com.app.twoway.object.DestinationJsonModel.DestinationGroup;
import com.app.twoway.object.DestinationJsonModel.DestinationObj;
import com.app.twoway.object.DestinationJsonModel.DestinationResponse;
import com.app.twoway.util.SortedListHashMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class DestinationHelper implements AppConstant {

    /**
     * Created lazily by getInstance; resetInstance sets it back to null so the next getInstance
     * builds a fresh helper with an empty area list and a zero timestamp.
     */
    public static DestinationHelper isDestinationHelper = null;
    /**
     * Highest area updated_on seen by insertBulkDestination or getDestinationFromDatabase; it only
     * grows, e.g. areas stamped 100, then 250, then 180 leave 250. It starts at 0, so before any
     * data getTimeStamp returns "0".
     */
    public long mLastTimeStamp = 0;
    private Context mContext;
    /**
     * Areas keyed by area_id, refilled from the database by getDestinationFromDatabase; only areas
     * with at least one destination are added.
     */
    private SortedListHashMap<Integer, DestinationGroup> mAreaList;
    private DestinationApi mDestinationApi;
    /**
     * Last listener passed to loadData; the background task reads this field when it finishes, so
     * a later loadData call replaces the listener that an earlier pending load will notify.
     */
    private OnDataLoadListener mListener;

    private DestinationHelper(Context context) {
        this.mContext = context;
        mAreaList = new SortedListHashMap<>(null);
        mDestinationApi = DestinationApi.getInstance(mContext);
    }

    /**
     * The Context is captured only when the instance is first built; later calls ignore their
     * argument and return the existing helper.
     */
    public static DestinationHelper getInstance(Context context) {
        if (isDestinationHelper == null) {
            isDestinationHelper = new DestinationHelper(context);
        }

        return isDestinationHelper;
    }

    public static void resetInstance() {
        isDestinationHelper = null;
    }

    /**
     * Concatenating with an empty string turns the long into its decimal text, e.g. 250 becomes
     * "250".
     */
    public String getTimeStamp() {
        return "" + mLastTimeStamp;
    }

    /**
     * Returns the live map rather than a copy, so callers see it change whenever the helper
     * reloads from the database.
     */
    public SortedListHashMap<Integer, DestinationGroup> getAreaList() {
        return mAreaList;
    }

    /**
     * An empty area list counts as not loaded: the database is read on a worker thread and the
     * listener gets "destination" afterwards. With data already cached the listener is called at
     * once on the calling thread. A database with no areas that have destinations is therefore
     * reread on every call.
     */
    public void loadData(OnDataLoadListener listener) {
        mListener = listener;

        if (mAreaList.size() == 0) {
            new getDataTask().execute();
        } else {
            if (mListener != null) {
                listener.onDataLoaded("destination");
            }
        }
    }

    /**
     * Nothing happens unless response, data and areas are all non-null. Deletions run before
     * updates. The in-memory list is rebuilt only when at least one list has entries; e.g.
     * deleted=[3] and updated=[] removes area 3 through DestinationApi and then reloads mAreaList
     * from the database.
     */
    public void insertDestination(DestinationResponse response) {
        if (response != null && response.data != null &&
                response.data.areas != null) {
            if (response.data.areas.deleted != null) {
                if (response.data.areas.deleted.size()>0) {
                    deleteDestinationArea(response.data.areas.deleted);
                }
            }
            if (response.data.areas.updated != null) {
                if (response.data.areas.updated.size()>0) {
                    insertBulkDestination(response.data.areas.updated);
                }
            }

            // && binds tighter than ||, so this reads: updated has entries, or deleted has
            // entries.
            if (response.data.areas.updated != null && response.data.areas.updated.size()>0 || response.data.areas.deleted != null && response.data.areas.deleted.size()>0) {
                getDestinationFromDatabase();
            }
        }
    }

    /**
     * Issues one deleteArea call per id; the list must be non-null, and an empty list makes no
     * calls.
     */
    public void deleteDestinationArea(ArrayList<Integer> list) {
        for (int i = 0; i < list.size(); i++) {
            mDestinationApi.deleteArea(list.get(i));
        }
    }

    /**
     * Builds one area row per group and writes them all in a single insertBulkArea call at the
     * end, after every group's destinations and contacts are written. Within a group, listed
     * destination deletions run first, then updated destinations are inserted in one call per
     * group. group.destination must be non-null for every group.
     */
    private void insertBulkDestination(ArrayList<DestinationGroup> list) {
        ContentValues values[] = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            DestinationGroup group = list.get(i);
            values[i] = new ContentValues();

            // The timestamp is raised while rows are still being built, before the area rows
            // themselves are written.
            if (group.updated_on > mLastTimeStamp) {
                mLastTimeStamp = group.updated_on;
            }

            values[i].put("area_id", group.id);
            values[i].put("name", group.name);
            values[i].put("area_image", group.image_name);
            values[i].put("updated_on", group.updated_on);

            String srDisplay;

            if (group.destination.deleted != null) {
                if (group.destination.deleted.size()>0) {
                    for (int j = 0; j < group.destination.deleted.size(); j++) {
                        mDestinationApi.deleteDestination(group.destination.deleted.get(j));
                    }
                }
            }

            if (group.destination.updated != null) {
                if (group.destination.updated.size()>0) {
                    ContentValues destValue[] = new ContentValues[group.destination.updated.size()];
                    for (int k = 0; k < group.destination.updated.size(); k++) {
                        DestinationObj obj = group.destination.updated.get(k);
                        destValue[k] = new ContentValues();
                        destValue[k].put("destination_id", obj.id);
                        // The model's airline_group_id goes into the airport_id column and is read
                        // back into the same field in getDestinationFromDatabase.
                        destValue[k].put("airport_id", obj.airline_group_id);
                        destValue[k].put("airport_code", obj.airport_code);
                        destValue[k].put("airport_image_1",
                                obj.airport_image1);
                        destValue[k].put("airport_image_2",
                                obj.airport_image2);
                        destValue[k].put("airport_info",
                                obj.airport_info);
                        destValue[k].put("airport_name",
                                obj.airport_name);
                        destValue[k].put("airport_city",
                                obj.airport_city);
                        destValue[k].put("area_id", obj.area_id);
                        destValue[k].put("hotel_address",
                                obj.hotel_address);
                        destValue[k].put("hotel_name",
                                obj.hotel_name);
                        destValue[k].put("hotel_image_1",
                                obj.hotel_image1);
                        destValue[k].put("hotel_image_2",
                                obj.hotel_image2);
                        destValue[k].put("hotel_info", obj.hotel_info);
                        destValue[k].put("temp_info",
                                obj.temporary_info);
                        destValue[k].put("routing_info",
                                obj.routing_info);
                        destValue[k].put("special_offer",
                                obj.special_offers);
                        destValue[k].put("transport_image_1",
                                obj.transport_image1);
                        destValue[k].put("transport_image_2",
                                obj.transport_image2);
                        destValue[k].put("transport_info",
                                obj.transport_info);
                        destValue[k].put("transport_name",
                                obj.transport_name);
                        destValue[k].put("updated_on", obj.updated_on);
                        destValue[k].put("latitude", obj.latitude);
                        destValue[k].put("longitude", obj.longitude);
                        destValue[k].put("expiry_date", obj.expiry_date);

                        // display order is stored as a JSON array string
                        if (obj.display_seq != null) {
                            // For display_seq {"hotel","airport"} this yields ["hotel","airport"];
                            // a null array is stored as an empty string, which reads back as no
                            // sequence.
                            srDisplay = (new Gson()).toJson(Arrays.asList(obj.display_seq));
                        } else {
                            srDisplay = "";
                        }

                        destValue[k].put("display_seq", srDisplay);

                        // Runs before the contact inserts below, so whatever it removes for obj.id
                        // cannot take away the rows inserted for this update. destinationContacts
                        // and both of its lists must be non-null, since their sizes are read
                        // without checks.
                        mDestinationApi.deleteDestinationContactsByDestination(obj.id);
                        if (obj.destinationContacts.updated.size() > 0) {
                            ContentValues contactValue[] = new ContentValues[obj.destinationContacts.updated.size()];
                            for (int l = 0; l < obj.destinationContacts.updated.size(); l++) {
                                DestinationContactObj contactObj = obj.destinationContacts.updated.get(l);
                                contactValue[l] = new ContentValues();
                                contactValue[l].put("contact_id", contactObj.id);
                                contactValue[l].put("contact_title", contactObj.contact_title);
                                contactValue[l].put("contact_type", contactObj.contact_type);
                                contactValue[l].put("contact_value", contactObj.contact_value);
                                contactValue[l].put("destination_id", contactObj.destination_id);
                                contactValue[l].put("type", contactObj.type);
                                contactValue[l].put("updated_on", contactObj.updated_on);
                            }

                            mDestinationApi.insertBulkDestinationContacts(contactValue);
                        }

                        // Per-id contact deletions run after the insert, so a contact id listed in
                        // both updated and deleted is inserted first and then passed to
                        // deleteDestinationContacts.
                        if (obj.destinationContacts.deleted.size() > 0) {
                            for (int m = 0; m < obj.destinationContacts.deleted.size(); m++) {
                                mDestinationApi.deleteDestinationContacts(obj.destinationContacts.deleted.get(m));
                            }
                        }
                    }
                    // This group's destinations go to the database in one bulk call, after all of
                    // their contacts have been written.
                    mDestinationApi.insertBulkDestination(destValue);
                }
            }
        }
        mDestinationApi.insertBulkArea(values);
    }

    /**
     * Rebuilds mAreaList from the stored areas, nesting each area's destinations and each
     * destination's contacts with one query per area and one per destination; 3 areas with 4
     * destinations each cost 1 + 3 + 12 = 16 queries. The list is cleared only after a non-null
     * area cursor is obtained, so a null cursor leaves the previous list in place. It runs on the
     * loader's worker thread or on whichever thread calls insertDestination.
     */
    private void getDestinationFromDatabase() {
        Cursor mCursor = mDestinationApi.getArea();
        if (mCursor != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and the list stays empty.
            mCursor.moveToFirst();
            mAreaList.clear();
            while (!mCursor.isAfterLast()) {
                DestinationGroup group = new DestinationGroup();
                group.id = mCursor.getInt(mCursor.getColumnIndex("area_id"));
                group.name = mCursor.getString(mCursor.getColumnIndex("name"));
                group.image_name = mCursor.getString(mCursor.getColumnIndex("area_image"));
                group.updated_on = mCursor.getLong(mCursor.getColumnIndex("updated_on"));

                // Data read back from the database also raises the timestamp, so after a fresh
                // instance it reflects the newest stored area.
                if (group.updated_on > mLastTimeStamp) {
                    mLastTimeStamp = group.updated_on;
                }

                Cursor destCursor = mDestinationApi.getDestination(group.id);
                ArrayList<DestinationObj> destinationList = new ArrayList<>();
                if (destCursor != null) {
                    destCursor.moveToFirst();
                    while (!destCursor.isAfterLast()) {
                        DestinationObj obj = new DestinationObj();
                        obj.id = destCursor.getInt(destCursor.getColumnIndex("destination_id"));
                        obj.area_id = destCursor.getInt(destCursor.getColumnIndex("area_id"));
                        obj.airline_group_id = destCursor.getString(destCursor.getColumnIndex("airport_id"));
                        obj.airport_name = destCursor.getString(destCursor.getColumnIndex("airport_name"));
                        obj.airport_code = destCursor.getString(destCursor.getColumnIndex("airport_code"));
                        obj.airport_city = destCursor.getString(destCursor.getColumnIndex("airport_city"));
                        obj.airport_info = destCursor.getString(destCursor.getColumnIndex("airport_info"));
                        obj.airport_image1 = destCursor.getString(destCursor.getColumnIndex("airport_image_1"));
                        obj.airport_image2 = destCursor.getString(destCursor.getColumnIndex("airport_image_2"));
                        obj.routing_info = destCursor.getString(destCursor.getColumnIndex("routing_info"));
                        obj.transport_name = destCursor.getString(destCursor.getColumnIndex("transport_name"));
                        obj.transport_info = destCursor.getString(destCursor.getColumnIndex("transport_info"));
                        obj.transport_image1 = destCursor.getString(destCursor.getColumnIndex("transport_image_1"));
                        obj.transport_image2 = destCursor.getString(destCursor.getColumnIndex("transport_image_2"));
                        obj.hotel_name = destCursor.getString(destCursor.getColumnIndex("hotel_name"));
                        obj.hotel_address = destCursor.getString(destCursor.getColumnIndex("hotel_address"));
                        obj.hotel_info = destCursor.getString(destCursor.getColumnIndex("hotel_info"));
                        obj.temporary_info = destCursor.getString(destCursor.getColumnIndex("temp_info"));
                        obj.hotel_image1 = destCursor.getString(destCursor.getColumnIndex("hotel_image_1"));
                        obj.hotel_image2 = destCursor.getString(destCursor.getColumnIndex("hotel_image_2"));
                        obj.special_offers = destCursor.getString(destCursor.getColumnIndex("special_offer"));
                        obj.is_deleted = destCursor.getInt(destCursor.getColumnIndex("destination_id"));
                        obj.updated_on = destCursor.getLong(destCursor.getColumnIndex("updated_on"));
                        obj.latitude = destCursor.getString(destCursor.getColumnIndex("latitude"));
                        obj.longitude = destCursor.getString(destCursor.getColumnIndex("longitude"));
                        obj.expiry_date = destCursor.getString(destCursor.getColumnIndex("expiry_date"));

                        // Reverses the JSON written in insertBulkDestination: the stored array
                        // text is parsed as a string collection and copied into an array. When
                        // Gson returns null, as it does for the empty string stored for a missing
                        // sequence, display_seq keeps its default.
                        Gson gson = new Gson();
                        Type type = new TypeToken<Collection<String>>() {
                        }.getType();

                        Collection<String> enums = gson.fromJson(destCursor.getString(destCursor.getColumnIndex("display_seq")), type);
                        if (enums != null) {
                            obj.display_seq = enums.toArray(new String[enums.size()]);
                        }

                        Cursor contactCursor = mDestinationApi.getDestinationContacts(obj.id);
                        ArrayList<DestinationContactObj> contactList = new ArrayList<>();
                        // Only the updated side of the contacts wrapper is filled when reading
                        // back from the database.
                        DestinationContacts contacts = new DestinationContacts();
                        if (contactCursor != null) {
                            contactCursor.moveToFirst();
                            while (!contactCursor.isAfterLast()) {
                                DestinationContactObj contactObj = new DestinationContactObj();
                                contactObj.id = contactCursor.getInt(contactCursor.getColumnIndex("contact_id"));
                                contactObj.destination_id = contactCursor.getInt(contactCursor.getColumnIndex("destination_id"));
                                contactObj.type = contactCursor.getInt(contactCursor.getColumnIndex("type"));
                                contactObj.contact_type = contactCursor.getString(contactCursor.getColumnIndex("contact_type"));
                                contactObj.contact_title = contactCursor.getString(contactCursor.getColumnIndex("contact_title"));
                                contactObj.contact_value = contactCursor.getString(contactCursor.getColumnIndex("contact_value"));
                                contactObj.updated_on = contactCursor.getLong(contactCursor.getColumnIndex("updated_on"));

                                contactList.add(contactObj);

                                contactCursor.moveToNext();
                            }
                            contactCursor.close();
                        }

                        contacts.updated = contactList;
                        obj.destinationContacts = contacts;
                        destinationList.add(obj);
                        destCursor.moveToNext();
                    }
                    destCursor.close();
                }
                // Destinations are wrapped the same way as in a sync response, with only updated
                // set.
                Destination destination = new Destination();
                destination.updated = destinationList;
                group.destination = destination;
                // Areas with no stored destinations are left out of the map.
                if (destination.updated.size() > 0) {
                    mAreaList.add(group.id, group);
                }
                mCursor.moveToNext();
            }
            mCursor.close();
        }
    }

    /**
     * Counts the rows returned by getDestinations and closes the cursor; a null cursor gives 0.
     */
    public int getTotalDestinationCount() {
        int count = 0;
        Cursor cursor = mDestinationApi.getDestinations();
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Runs getDestinationFromDatabase on an AsyncTask worker thread, then notifies the current
     * mListener on the main thread from onPostExecute.
     */
    private class getDataTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            getDestinationFromDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mListener != null) {
                mListener.onDataLoaded("destination");
            }
        }
    }
}
