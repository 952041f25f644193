/*
 * Holds one user profile that can be placed on the map. A Builder gathers the fields, and build()
 * passes them to a private constructor that validates id and gender. The result moves between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must keep
 * matching field order. Coordinates are stored in microdegrees and converted by getLatLng.
 */
package com.cylero.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.cylero.MapItem;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class User extends MapItem {
    public final long id;
    public final String mobileNumber;
    public final String username;
    public final int gold;
    public final int money;
    public final String birthday;
    public final String avatar;
    /**
     * Boxed so that an unset gender can be stored as null.
     */
    public final Integer gender;
    public final String name;
    public final String qq;
    public final String email;
    public final String weibo;
    /**
     * Degrees times 1,000,000; nullable and not checked by the constructor.
     */
    public final Long latitudeE6;
    public final Long longitudeE6;

    public static final int MAN = 1;
    public static final int WOMAN = 2;

    private User(@NonNull Builder builder) throws BuilderDataError {
        // gender may be unset (null), but if set it must be MAN (1) or WOMAN (2).
        if (builder.id == null || (builder.gender != null && builder.gender != MAN && builder.gender != WOMAN)) {
            throw new BuilderDataError(builder.getClass().toString());
        }

        this.id = builder.id;
        // mobileNumber, username and birthday are stored as given and may be null, whereas avatar
        // and the contact fields below go through StringUtils.nullToEmpty.
        this.mobileNumber = builder.mobile_number;
        this.username = builder.username;
        // gold and money are primitives that default to 0 in the Builder, so a user built without
        // them reports zero rather than failing.
        this.gold = builder.gold;
        this.money = builder.money;
        this.birthday = builder.birthday;
        this.avatar = StringUtils.nullToEmpty(builder.avatar);
        this.gender = builder.gender;
        this.name = StringUtils.nullToEmpty(builder.name);
        this.qq = StringUtils.nullToEmpty(builder.qq);
        this.email = StringUtils.nullToEmpty(builder.email);
        this.weibo = StringUtils.nullToEmpty(builder.weibo);
        this.latitudeE6 = builder.latitudeE6;
        this.longitudeE6 = builder.longitudeE6;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // The map title is name, not username as in Task.
        return name;
    }

    @Override
    public LatLng getLatLng() {
        // For example longitudeE6 = 116404000 yields 116.404; a null coordinate throws
        // NullPointerException on unboxing, so callers need both set.
        return new LatLng(
                ((double)latitudeE6)/1e6,
                ((double)longitudeE6)/1e6
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor; gender and the coordinates use writeValue so
        // their nulls are preserved.
        dest.writeLong(this.id);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.username);
        dest.writeInt(this.gold);
        dest.writeInt(this.money);
        dest.writeString(this.birthday);
        dest.writeString(this.avatar);
        dest.writeValue(this.gender);
        dest.writeString(this.name);
        dest.writeString(this.qq);
        dest.writeString(this.email);
        dest.writeString(this.weibo);
        dest.writeValue(this.latitudeE6);
        dest.writeValue(this.longitudeE6);
    }

    /**
     * No validation runs on this path, so gender comes back as whatever was written, including
     * null.
     */
    private User(Parcel in) {
        this.id = in.readLong();
        this.mobileNumber = in.readString();
        this.username = in.readString();
        this.gold = in.readInt();
        this.money = in.readInt();
        this.birthday = in.readString();
        this.avatar = in.readString();
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.qq = in.readString();
        this.email = in.readString();
        this.weibo = in.readString();
        this.latitudeE6 = (Long) in.readValue(Long.class.getClassLoader());
        this.longitudeE6 = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Lint-only annotation; the runtime gender check lives in the Builder constructor.
     */
    @IntDef({MAN, WOMAN})
    @Retention(RetentionPolicy.SOURCE)
    @interface Gender{}

    /**
     * Only id lacks a usable default: it starts null, and build() throws BuilderDataError if it is
     * never set.
     */
    public static class Builder {
        private Long id = null;
        private String mobile_number = null;
        private String username = null;
        private int gold = 0;
        private int money = 0;
        private String birthday = null;
        private String avatar = null;
        private Integer gender = null;
        private String name = null;
        private String qq = null;
        private String email = null;
        private String weibo = null;
        private Long latitudeE6 = null;
        private Long longitudeE6 = null;

        public User build() throws BuilderDataError {
            return new User(this);
        }
    }
}
