package com.ixtaro.tennis.ground.sm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hour of one court in the sale grid. Parcelable: the selected slots are handed to the order
 * screens as the "selectFields" extra.
 */
public class SiteUnitSaleSM implements Parcelable {
    /** The hour, e.g. "8" for 8:00-9:00. */
    public String time = "";
    /** constant/TimePointOrderStatus: "0" free … "5" booked free of charge. */
    public String flag = "";
    public String price = "";
    public String relprice = "";
    /** The court's fid. */
    public String fieldId = "";
    public String fieldName = "";
    public String timebucketid = "";
    /** The order that holds the slot, "" when none. */
    public String fieldorderid = "";
    /** Chosen on this device only; not sent by the server. */
    public boolean isSelected;

    public SiteUnitSaleSM() {
    }

    protected SiteUnitSaleSM(Parcel in) {
        time = in.readString();
        flag = in.readString();
        price = in.readString();
        relprice = in.readString();
        fieldId = in.readString();
        fieldName = in.readString();
        timebucketid = in.readString();
        fieldorderid = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(flag);
        dest.writeString(price);
        dest.writeString(relprice);
        dest.writeString(fieldId);
        dest.writeString(fieldName);
        dest.writeString(timebucketid);
        dest.writeString(fieldorderid);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SiteUnitSaleSM> CREATOR = new Creator<SiteUnitSaleSM>() {
        @Override
        public SiteUnitSaleSM createFromParcel(Parcel in) {
            return new SiteUnitSaleSM(in);
        }

        @Override
        public SiteUnitSaleSM[] newArray(int size) {
            return new SiteUnitSaleSM[size];
        }
    };
}
