/*
 * Carries the picker's options across an Intent as a Parcelable. The values are set only by the
 * constructors, since there are no setters. The no-argument form gives pictures with 1 to 9 picks.
 */
package com.teldetro.screenshot.king.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of the media picker: type 1 pictures, 2 videos, any other audio; min and max count.
 */
public class PickerMediaParameter implements Parcelable {

    private int type = 1;
    private int min = 1;
    private int max = 9;

    public PickerMediaParameter() {
    }

    public PickerMediaParameter(int type, int min, int max) {
        this.type = type;
        this.min = min;
        this.max = max;
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order type, min, max must match the read order in createFromParcel.
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readInt calls return type, min
            // and max in the order writeToParcel wrote them.
            return new PickerMediaParameter(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
