package com.teldetro.screenshot.king.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picture, video or audio file of the device. Parcelable for the incoming list, Serializable
 * for the result list that the picker returns.
 */
public class MediaModel implements Parcelable, Serializable {

    public final long id;
    public final String uri;
    public final String path;
    public final String name;

    public MediaModel(long id, String uri, String path, String name) {
        this.id = id;
        this.uri = uri;
        this.path = path;
        this.name = name;
    }

    protected MediaModel(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Two models are the same media when they have the same uri.
    @Override
    public boolean equals(Object o) {
        return o instanceof MediaModel && ((MediaModel) o).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
