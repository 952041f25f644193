/*
 * Holds one activity record for the map, built from a Builder that checks required fields, and
 * carries it between Android components as a Parcelable. Data enters either through Builder.build,
 * which calls the validating constructor, or through CREATOR, which reads fields back in the order
 * writeToParcel wrote them. The position is kept as integer millionths of a degree and turned into
 * a LatLng on demand.
 */
package com.cylero.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.cylero.MapItem;
import com.cylero.misc.BuilderDataError;

public class Activity extends MapItem {

    public final long id;
    public final String title, datetime, address;
    public final long creatorId, signUpNum;
    /**
     * Boxed so an absent position stays distinct from zero; either may be null.
     */
    @Nullable public final Long latitudeE6, longitudeE6;
    public final String content; // Nullable
    public final String createdAt, updatedAt;
    public final String username, name, avatar;
    public final boolean isSignUp;

    /**
     * Rejects a builder missing id, title, creator_id, datetime, address, created_at or
     * updated_at. The sign-up count and flag fall back to 0 and false when absent.
     */
    public Activity(@NonNull Builder builder) throws BuilderDataError {
        if (builder.id == null || builder.title == null || builder.datetime == null
                || builder.address == null || builder.created_at == null || builder.updated_at == null
                || builder.creator_id == null)
            throw new BuilderDataError(builder.getClass().toString());
        this.id = builder.id;
        this.title = builder.title;
        this.creatorId = builder.creator_id;
        this.content = builder.content;
        this.datetime = builder.datetime;
        this.address = builder.address;
        this.latitudeE6 = builder.latitudeE6;
        this.longitudeE6 = builder.longitudeE6;
        this.createdAt = builder.created_at;
        this.updatedAt = builder.updated_at;
        this.username = builder.username;
        this.name = builder.name;
        this.avatar = builder.avatar;
        // A missing count becomes 0.
        this.signUpNum =( builder.sign_up_num == null) ? 0 : builder.sign_up_num;
        // Only the value 1 counts as signed up; 0, 2 or a missing value all give false.
        this.isSignUp = (builder.is_sign_up != null) && (builder.is_sign_up == 1);
    }

    public static class Builder {
        private Long id = null;
        private String title = null;
        private Long creator_id = null;
        private String content = null;
        private String datetime = null;
        private String address = null;
        private Long latitudeE6 = null;
        private Long longitudeE6 = null;
        private String created_at = null;
        private String updated_at = null;
        private String username = null, name = null, avatar = null;
        private Long sign_up_num = null;
        private Integer is_sign_up = null;

        /**
         * Private, so no other class can call this constructor directly.
         */
        private Builder() {}

        public Activity build() throws BuilderDataError {
            return new Activity(this);
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public LatLng getLatLng() {
        // Divides the integer millionths by 1e6, so 39915000 becomes 39.915. Both coordinates must
        // be set, because casting a null Long to double throws NullPointerException.
        return new LatLng((double)latitudeE6 / 1e6, (double)longitudeE6 / 1e6);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and kind of each write must match the reads in the Parcel constructor exactly,
        // or every later field is read from the wrong bytes.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(creatorId);
        dest.writeString(content);
        dest.writeString(datetime);
        dest.writeString(address);
        // writeValue rather than writeLong, so a null coordinate survives the round trip;
        // readValue restores it at the same position.
        dest.writeValue(latitudeE6);
        dest.writeValue(longitudeE6);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeLong(signUpNum);
        // The flag travels as an int, 1 or 0, and is read back by comparing with 1.
        dest.writeInt(isSignUp ? 1 : 0);
    }

    public static final Parcelable.Creator<Activity> CREATOR = new Parcelable.Creator<Activity>() {
        @Override
        public Activity createFromParcel(Parcel in) {
            return new Activity(in);
        }

        @Override
        public Activity[] newArray(int size) {
            return new Activity[size];
        }
    };

    /**
     * Rebuilds the object from a parcel without any of the builder's required-field checks.
     */
    private Activity(Parcel in) {
        id = in.readLong();
        title = in.readString();
        creatorId = in.readLong();
        content = in.readString();
        datetime = in.readString();
        address = in.readString();
        latitudeE6 = (Long)in.readValue(Long.class.getClassLoader());
        longitudeE6 = (Long)in.readValue(Long.class.getClassLoader());
        createdAt = in.readString();
        updatedAt = in.readString();
        username = in.readString();
        name = in.readString();
        avatar = in.readString();
        signUpNum = in.readLong();
        isSignUp = in.readInt() == 1;
    }
}
