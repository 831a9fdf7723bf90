/*
 * Parcelable holders for a forced popup's settings, so the response, its setting and its field
 * list can be passed between Android components. Each class writes its fields in writeToParcel and
 * reads them back in its Parcel constructor in the same order. Each class's CREATOR lets the
 * platform rebuild single instances and arrays. The outer class has no fields, so its parcel form
 * is empty. The response nests one setting, and the setting nests a typed list of attribute and
 * value pairs.
 */
package com.app.twoway.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdminForcePopupSettingJsonModel implements Parcelable {

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected AdminForcePopupSettingJsonModel(Parcel in) {
    }

    public static final Creator<AdminForcePopupSettingJsonModel> CREATOR = new Creator<AdminForcePopupSettingJsonModel>() {
        @Override
        public AdminForcePopupSettingJsonModel createFromParcel(Parcel in) {
            return new AdminForcePopupSettingJsonModel(in);
        }

        @Override
        public AdminForcePopupSettingJsonModel[] newArray(int size) {
            return new AdminForcePopupSettingJsonModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public static class AdminForcePopupSettingResponse implements Parcelable {
        public boolean status;
        public String message;
        public AdminForcePopupSetting setting;

        /**
         * Read order must match writeToParcel: status byte, then the setting, then the message;
         * swapping any two would read bytes meant for another field.
         */
        protected AdminForcePopupSettingResponse(Parcel in) {
            // The boolean travels as a byte, 1 for true and 0 for false, and any non-zero byte
            // reads back as true.
            status = in.readByte() != 0;
            // Passes the setting class's own class loader so the nested Parcelable type can be
            // found while unparceling.
            setting = in.readParcelable(AdminForcePopupSetting.class.getClassLoader());
            message = in.readString();
        }

        public static final Creator<AdminForcePopupSettingResponse> CREATOR = new Creator<AdminForcePopupSettingResponse>() {
            @Override
            public AdminForcePopupSettingResponse createFromParcel(Parcel in) {
                return new AdminForcePopupSettingResponse(in);
            }

            @Override
            public AdminForcePopupSettingResponse[] newArray(int size) {
                return new AdminForcePopupSettingResponse[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeByte((byte) (status ? 1 : 0));
            parcel.writeParcelable(setting, i);
            parcel.writeString(message);
        }
    }

    public static class AdminForcePopupSetting implements Parcelable {
        public String popup_title;
        public String popup_detail_text;
        public String popup_button_text;
        public String popup_confirm_text;
        public int module_id;
        public int module_type;
        public int show_skip_button;
        public ArrayList<FieldsData> fields;

        protected AdminForcePopupSetting(Parcel in) {
            // Reads module_type before module_id, the order writeToParcel uses, not the order the
            // fields are declared in.
            module_type = in.readInt();
            module_id = in.readInt();
            popup_title = in.readString();
            popup_detail_text = in.readString();
            popup_button_text = in.readString();
            popup_confirm_text = in.readString();
            show_skip_button = in.readInt();
            // Rebuilt entry by entry through FieldsData.CREATOR; a null list written by
            // writeTypedList comes back as null.
            fields = in.createTypedArrayList(FieldsData.CREATOR);
        }

        public static final Creator<AdminForcePopupSetting> CREATOR = new Creator<AdminForcePopupSetting>() {
            @Override
            public AdminForcePopupSetting createFromParcel(Parcel in) {
                return new AdminForcePopupSetting(in);
            }

            @Override
            public AdminForcePopupSetting[] newArray(int size) {
                return new AdminForcePopupSetting[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(module_type);
            parcel.writeInt(module_id);
            parcel.writeString(popup_title);
            parcel.writeString(popup_detail_text);
            parcel.writeString(popup_button_text);
            parcel.writeString(popup_confirm_text);
            parcel.writeInt(show_skip_button);
            // Writes the size ahead of the entries so createTypedArrayList in the constructor
            // knows how many FieldsData items to read.
            parcel.writeTypedList(fields);
        }
    }

    public static class FieldsData implements Parcelable {
        public String attribute;
        public String value;

        /**
         * Attribute is read before value, mirroring writeToParcel.
         */
        protected FieldsData(Parcel in) {
            attribute = in.readString();
            value = in.readString();
        }

        public static final Creator<FieldsData> CREATOR = new Creator<FieldsData>() {
            @Override
            public FieldsData createFromParcel(Parcel in) {
                return new FieldsData(in);
            }

            @Override
            public FieldsData[] newArray(int size) {
                return new FieldsData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(attribute);
            parcel.writeString(value);
        }
    }
}
