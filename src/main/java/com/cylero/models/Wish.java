/*
 * Holds one wish record and carries it between Android components as a Parcelable; unlike Task and
 * User it is not a map item and has no coordinates. New instances come from the Builder, whose
 * build() calls a private constructor that rejects missing required fields. CREATOR rebuilds
 * instances from a Parcel without those checks.
 */
package com.cylero.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.cylero.misc.BuilderDataError;

public class Wish implements Parcelable {
    public final long id;
    public final long creatorId;
    public final String name;
    public final String describe;
    public final String createdAt;
    public final String updatedAt;

    private Wish(@NonNull Builder builder) throws BuilderDataError {
        // describe is the only optional field; every other builder value must be non-null, or
        // BuilderDataError is thrown.
        if (builder.id == null || builder.creator_id == null || builder.name == null
                || builder.created_at == null || builder.updated_at == null) {
            throw new BuilderDataError(builder.getClass().toString());
        }

        this.id = builder.id;
        this.creatorId = builder.creator_id;
        this.name = builder.name;
        this.describe = builder.describe;
        this.createdAt = builder.created_at;
        this.updatedAt = builder.updated_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order in which the Parcel constructor reads the fields; the two methods must change
        // together.
        dest.writeLong(this.id);
        dest.writeLong(this.creatorId);
        dest.writeString(this.name);
        dest.writeString(this.describe);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
    }

    private Wish(Parcel in) {
        this.id = in.readLong();
        this.creatorId = in.readLong();
        this.name = in.readString();
        this.describe = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
    }

    public static final Parcelable.Creator<Wish> CREATOR = new Parcelable.Creator<Wish>() {
        @Override
        public Wish createFromParcel(Parcel source) {
            return new Wish(source);
        }

        @Override
        public Wish[] newArray(int size) {
            return new Wish[size];
        }
    };

    public static class Builder {
        private Long id;
        private Long creator_id;
        private String name;
        private String describe;
        private String created_at;
        private String updated_at;

        /**
         * Private, so only code inside Wish can create a Builder.
         */
        private Builder() {
        }

        public Wish build() throws BuilderDataError {
            return new Wish(this);
        }
    }
}
