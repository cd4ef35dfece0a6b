/*
 * Mutable, parcelable holder that DeepDataDeserializer fills through setters. It parcels six
 * scalar fields and then the note list, and the reading constructor takes them back in the same
 * order.
 */
package de.lantevo.Api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One deep-data question: a group of notes (the answer values), built by DeepDataDeserializer.
 * author is the group's input type ("radio", "url", "integer", "checkbox", ...), replyCount its
 * group id (-1 without one) and category its display type ("Text" when free values may be added).
 */
public class Thread implements Parcelable {

    private String title;
    private String author;
    private String category;
    /**
     * inputType and selectedId have setters but no getters in this class; they are carried through
     * parcels.
     */
    private String inputType;
    /**
     * -1 means the group has no id; writeLong keeps the value unchanged across a parcel.
     */
    private long replyCount = -1;
    private long selectedId;
    /**
     * Starts empty, so a Thread built with the no-argument constructor returns an empty list
     * rather than null.
     */
    private List<Note> notes = new ArrayList<>();

    public Thread() {
    }

    protected Thread(Parcel in) {
        title = in.readString();
        author = in.readString();
        category = in.readString();
        inputType = in.readString();
        replyCount = in.readLong();
        selectedId = in.readLong();
        // createTypedArrayList builds a new list of Notes through Note.CREATOR, matching
        // writeTypedList below.
        notes = in.createTypedArrayList(Note.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Returns the held list itself, so a caller adding or removing notes changes this Thread.
     */
    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(category);
        dest.writeString(inputType);
        dest.writeLong(replyCount);
        dest.writeLong(selectedId);
        dest.writeTypedList(notes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Thread> CREATOR = new Creator<Thread>() {
        @Override
        public Thread createFromParcel(Parcel in) {
            return new Thread(in);
        }

        @Override
        public Thread[] newArray(int size) {
            return new Thread[size];
        }
    };
}
