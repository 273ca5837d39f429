/*
 * Carries one tweet's display data (profile image, media link, status text, names and numeric id)
 * between Android components as a Parcel. The Parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package com.talvetec.moji.Objects;

import android.os.Parcel;
import android.os.Parcelable;

public class TwitObject implements Parcelable {

    public String profileImage;
    public String mediaURL;
    public String statusText;
    public String screenName;
    public String userName;
    public long id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings go first and the id last; null strings survive the round trip as null.
        dest.writeString(this.profileImage);
        dest.writeString(this.mediaURL);
        dest.writeString(this.statusText);
        dest.writeString(this.screenName);
        dest.writeString(this.userName);
        dest.writeLong(this.id);
    }

    public TwitObject() {
    }

    /**
     * Reading out of order would shift values into the wrong fields.
     */
    protected TwitObject(Parcel in) {
        this.profileImage = in.readString();
        this.mediaURL = in.readString();
        this.statusText = in.readString();
        this.screenName = in.readString();
        this.userName = in.readString();
        this.id = in.readLong();
    }

    /**
     * Android finds this field by its name, CREATOR, when rebuilding objects from a Parcel.
     */
    public static final Parcelable.Creator<TwitObject> CREATOR = new Parcelable.Creator<TwitObject>() {
        @Override
        public TwitObject createFromParcel(Parcel source) {
            return new TwitObject(source);
        }

        @Override
        public TwitObject[] newArray(int size) {
            return new TwitObject[size];
        }
    };
}
