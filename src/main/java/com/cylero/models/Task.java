/*
 * Holds one task record for display on the map. The Builder collects raw field values, and build()
 * hands them to a private constructor that rejects missing or out-of-range data. The resulting
 * object is passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor are a pair that must write and read the same fields in the same order.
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

/**
 * Task shown on the map. It can only be created through Builder, whose values are checked in the
 * private constructor, or from a Parcel. Only content and gold change afterwards, when the task
 * is modified.
 */
public class Task extends MapItem {
    public final long id;
    public final long creatorId;
    public final long userId;
    public String content;
    public final int type;
    public final int state;
    public final String completedTime;
    public int gold;
    public final String createdAt;
    /**
     * Degrees times one million, boxed so that an absent coordinate can be null; the constructor
     * does not require either coordinate.
     */
    public final Long latitudeE6;
    public final Long longitudeE6;
    public final String username;

    public static final int TYPE_DAILY = 1;
    public static final int TYPE_NORMAL = 2;

    /**
     * Values for state; the constructor rejects any completed value outside these three.
     */
    public static final int STATE_INCOMPLETE = 0;
    public static final int STATE_COMPLETED = 1;
    public static final int STATE_CONFIRM = 2;


    private Task(@NonNull Builder builder) throws BuilderDataError {
        // id, creator_id, user_id, task_type, completed, gold and created_at are required, while
        // content, completed_time, the coordinates and username may be null; task_type is only
        // null-checked, not compared against TYPE_DAILY or TYPE_NORMAL.
        if (builder.id == null || builder.creator_id == null
                || builder.user_id == null || builder.task_type == null
                || builder.completed == null
                || (builder.completed != STATE_INCOMPLETE && builder.completed != STATE_COMPLETED
                        && builder.completed != STATE_CONFIRM)
                || builder.gold == null || builder.created_at == null) {
            // The message is the builder's class description, e.g. "class
            // com.cylero.models.Task$Builder", so it names the failing model but not the field.
            throw new BuilderDataError(builder.getClass().toString());
        }

        this.id = builder.id;
        this.creatorId = builder.creator_id;
        this.userId = builder.user_id;
        // content goes through StringUtils.nullToEmpty, while the other optional strings are
        // stored as given.
        this.content = StringUtils.nullToEmpty(builder.content);
        this.type = builder.task_type;
        this.state = builder.completed;
        this.completedTime = builder.completed_time;
        this.gold = builder.gold;
        this.createdAt = builder.created_at;
        this.latitudeE6 = builder.latitudeE6;
        this.longitudeE6 = builder.longitudeE6;
        this.username = builder.username;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // The map title is the username, which the builder does not require and so may be null.
        return username;
    }

    @Override
    public LatLng getLatLng() {
        // For example latitudeE6 = 39915000 gives 39.915; both coordinates must be set here,
        // because casting a null Long to double unboxes it and throws NullPointerException.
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
        // Field order must match the Parcel constructor exactly, so a new field has to be added at
        // the same position in both.
        dest.writeLong(this.id);
        dest.writeLong(this.creatorId);
        dest.writeLong(this.userId);
        dest.writeString(this.content);
        dest.writeInt(this.type);
        dest.writeInt(this.state);
        dest.writeString(this.completedTime);
        dest.writeInt(this.gold);
        dest.writeString(this.createdAt);
        // writeValue stores a type tag with the value, so a null coordinate survives the round
        // trip, which writeLong could not do.
        dest.writeValue(this.latitudeE6);
        dest.writeValue(this.longitudeE6);
        dest.writeString(this.username);
    }

    /**
     * Does not repeat the Builder checks, so it relies on the parcel having been filled by
     * writeToParcel.
     */
    private Task(Parcel in) {
        this.id = in.readLong();
        this.creatorId = in.readLong();
        this.userId = in.readLong();
        this.content = in.readString();
        this.type = in.readInt();
        this.state = in.readInt();
        this.completedTime = in.readString();
        this.gold = in.readInt();
        this.createdAt = in.readString();
        // readValue returns Object, so the cast recovers the Long, or null, that writeValue
        // stored.
        this.latitudeE6 = (Long) in.readValue(Long.class.getClassLoader());
        this.longitudeE6 = (Long) in.readValue(Long.class.getClassLoader());
        this.username = in.readString();
    }

    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel source) {
            return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * Source retention only, so these annotations guide lint at build time and have no runtime
     * effect.
     */
    @IntDef({TYPE_DAILY, TYPE_NORMAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type{}

    @IntDef({STATE_INCOMPLETE, STATE_COMPLETED, STATE_CONFIRM})
    @Retention(RetentionPolicy.SOURCE)
    @interface State{}

    /**
     * Every field starts as null; build() throws BuilderDataError while a required one is still
     * unset, and optional ones pass through as null.
     */
    public static class Builder {
        private Long id = null;
        private Long creator_id = null;
        private Long user_id = null;
        private String content = null;
        private Integer task_type = null;
        private Integer completed = null;
        private String completed_time = null;
        private Integer gold = null;
        private String created_at = null;
        private Long latitudeE6 = null;
        private Long longitudeE6 = null;
        private String username = null;

        public Task build() throws BuilderDataError {
            return new Task(this);
        }
    }
}
