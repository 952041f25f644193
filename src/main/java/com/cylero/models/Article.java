/*
 * Holds one article in immutable fields, made only through Builder, which refuses to build unless
 * every field but url is set. writeToParcel and the Parcel constructor are a matched pair: they
 * write and read the same seven values in the same order. CREATOR is the entry point Android uses
 * to run the reading side when an Article is passed between components.
 */
package com.cylero.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cylero.misc.BuilderDataError;

/**
 * A system message shown in Discovery. Type 1 is read in the app, type 2 opens url in a web view.
 */
public class Article implements Parcelable {
    public final long id;
    public final int type;
    public final String title;
    public final String content;
    @Nullable public final String url;
    public final String createdAt;
    public final String updatedAt;

    /**
     * Throws before any field is assigned. The message is the Builder's class name, not the name
     * of the missing field.
     */
    private Article(@NonNull Builder builder) throws BuilderDataError {
        // url is the only optional field; an article read in the app has none.
        if (builder.id == null || builder.type == null || builder.title == null || builder.content == null
                || builder.created_at == null || builder.updated_at == null) {
            throw new BuilderDataError(builder.getClass().toString());
        }

        // The null check above is what keeps the Long and Integer unboxing here from throwing.
        this.id = builder.id;
        this.type = builder.type;
        this.title = builder.title;
        this.content = builder.content;
        this.url = builder.url;
        this.createdAt = builder.created_at;
        this.updatedAt = builder.updated_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match Article(Parcel) exactly.
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        // url may be null. Parcel writes a null string and reads it back as null, so the optional
        // field survives the round trip.
        dest.writeString(this.url);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
    }

    /**
     * Reads a long, an int, then five strings, the order writeToParcel writes them in. A change to
     * either method must be made in both.
     */
    private Article(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild single Articles and
     * arrays of them.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /**
     * Fields are boxed so that an unset id or type stays null, which the Article constructor can
     * tell apart from zero.
     */
    public static class Builder {
        private Long id;
        private Integer type;
        private String title;
        private String content;
        private String url;
        private String created_at;
        private String updated_at;

        /**
         * Private, so a Builder can only be created by code inside Article.
         */
        private Builder() {
        }

        public Article build() throws BuilderDataError {
            return new Article(this);
        }
    }
}
