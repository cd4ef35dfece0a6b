package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One deep-data value of a Thread, built by DeepDataDeserializer. title is the shown value, body
 * the label of a url entry, createdAt the value id (or the group id for a value the user added),
 * updatedAt the id of the user's stored answer and pinned whether the user picked it.
 */
public class Note implements Parcelable {

    private String title;
    private String body;
    private long createdAt;
    private long updatedAt;
    private boolean pinned;

    public Note() {
    }

    protected Note(Parcel in) {
        title = in.readString();
        body = in.readString();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        pinned = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeByte((byte) (pinned ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
