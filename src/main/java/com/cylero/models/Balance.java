/*
 * Holds one balance record, built through a Builder whose private constructor requires id,
 * creator, type and both timestamps. It travels between components as a Parcelable, and
 * writeToParcel and the Parcel constructor must keep the same field order. taskId, gold, money and
 * describe are optional and may stay null.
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

public class Balance implements Parcelable {

    public static final int TYPE_TASK_REWARD = 1;
    public static final int TYPE_MANUAL = 2;
    public static final int TYPE_WITHDRAW = 3;

    @IntDef(value = {TYPE_TASK_REWARD, TYPE_MANUAL, TYPE_WITHDRAW})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {}

    public final int type;
    public final long id, creatorId;
    @Nullable public final Long taskId;
    /**
     * Boxed so either amount may be absent; both are parceled with writeValue so that a null is
     * kept.
     */
    public final Integer gold, money;
    public final String describe, createdAt, updatedAt;


    private Balance(@NonNull Builder builder) throws BuilderDataError {
        if (builder.id == null || builder.creator_id == null || builder.balance_type == null
                || builder.created_at == null || builder.updated_at == null)
            throw new BuilderDataError(builder.getClass().toString());
        this.id = builder.id;
        this.creatorId = builder.creator_id;
        this.taskId = builder.task_id;
        // Unboxes the checked balance_type; the constructor does not limit it to the three TYPE
        // constants, so any int is accepted.
        this.type = builder.balance_type;
        this.gold = builder.gold;
        this.money = builder.money;
        this.describe = builder.describe;
        this.createdAt = builder.created_at;
        this.updatedAt = builder.updated_at;

    }

    public static class Builder {

        private Long id = null;
        private Long creator_id = null;
        private Long task_id = null;
        private Integer balance_type = null;
        private Integer gold = null;
        private Integer money = null;
        private String describe = null;
        private String created_at = null;
        private String updated_at = null;

        /**
         * Private, so no other class can call this constructor directly.
         */
        private Builder() {}

        public Balance build() throws BuilderDataError {
            return new Balance(this);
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
        // Each nullable field uses writeValue so null is preserved, and readValue at the same
        // position restores it.
        dest.writeValue(taskId);
        dest.writeInt(type);
        dest.writeValue(gold);
        dest.writeValue(money);
        dest.writeString(describe);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);

    }

    public static final Parcelable.Creator<Balance> CREATOR = new Parcelable.Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel in) {
            return new Balance(in);
        }

        @Override
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them and performs none of the
     * builder's null checks.
     */
    private Balance(Parcel in) {
        id = in.readLong();
        creatorId = in.readLong();
        taskId = (Long)in.readValue(Long.class.getClassLoader());
        type = in.readInt();
        gold = (Integer) in.readValue(Integer.class.getClassLoader());
        money = (Integer) in.readValue(Integer.class.getClassLoader());
        describe = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();

    }
}
