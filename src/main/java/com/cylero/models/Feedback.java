/*
 * Holds one feedback entry with its optional answer, built through a Builder that requires id,
 * creator, content, type and both timestamps. It is Parcelable, and the Parcel constructor reads
 * fields back in the same order that writeToParcel writes them.
 */
package com.cylero.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cylero.misc.BuilderDataError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Feedback implements Parcelable {

    public static final int UNANSWERED = 1;
    public static final int ANSWERED = 2;

    @IntDef(value = {UNANSWERED, ANSWERED})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {}

    public final int type;
    public final long id, creatorId;
    public final String content;
    /**
     * The only optional field; writeString and readString carry a null answer through a parcel
     * unchanged.
     */
    @Nullable public final String answer;
    public final String createdAt, updatedAt;

    private Feedback(@NonNull Builder builder) throws BuilderDataError {
        if (builder.id == null || builder.creator_id == null || builder.content == null || builder.type == null
                || builder.created_at == null || builder.updated_at == null)
            throw new BuilderDataError(builder.getClass().toString());
        this.id = builder.id;
        this.creatorId = builder.creator_id;
        this.content = builder.content;
        this.answer = builder.answer;
        this.type = builder.type;
        this.createdAt = builder.created_at;
        this.updatedAt = builder.updated_at;
    }

    public static class Builder {

        private Long id = null;
        private Long creator_id = null;
        private String content = null;
        private String answer = null;
        private Integer type = null;
        private String created_at = null;
        private String updated_at = null;

        /**
         * Private, so no other class can call this constructor directly.
         */
        private Builder() {}

        public Feedback build() throws BuilderDataError {
            return new Feedback(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(creatorId);
        dest.writeString(content);
        dest.writeString(answer);
        // Written as a plain int because the constructor has already required type to be non-null.
        dest.writeInt(type);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    public static final Parcelable.Creator<Feedback> CREATOR = new Parcelable.Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field; changing the order, or adding a field on one side
     * only, shifts every later read.
     */
    private Feedback(Parcel in) {
        id = in.readLong();
        creatorId = in.readLong();
        content = in.readString();
        answer = in.readString();
        type = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
    }
}
