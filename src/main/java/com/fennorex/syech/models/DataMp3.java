/*
 * Holds one audio file's fields so that a track can pass between components inside an Intent. The
 * Parcel constructor and writeToParcel must handle the fields in exactly the same order. CREATOR
 * is what lets receivers rebuild the object from an extra.
 */
package com.fennorex.syech.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file: read from a channel's JSON listing or a stored row, and handed to the player
 * and the download service in extras.
 */
public class DataMp3 implements Parcelable {
    /**
     * Every field is left at its default, null or 0, until a setter fills it.
     */
    private int id;
    private String title, name, link, format, size, length, mtime, path, downloadPath;
    /**
     * These two are kept as ints and travel in the parcel as ints.
     */
    private int downloaded, bookmark;

    public DataMp3() {
    }

    /**
     * Reads back in the order writeToParcel wrote. Adding, removing or reordering a field in only
     * one of the two methods shifts every later value.
     */
    protected DataMp3(Parcel in) {
        id = in.readInt();
        title = in.readString();
        name = in.readString();
        link = in.readString();
        format = in.readString();
        size = in.readString();
        length = in.readString();
        mtime = in.readString();
        path = in.readString();
        downloadPath = in.readString();
        downloaded = in.readInt();
        bookmark = in.readInt();
    }

    /**
     * format and mtime have no getters here, but they are still written so that they survive the
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(link);
        dest.writeString(format);
        dest.writeString(size);
        dest.writeString(length);
        dest.writeString(mtime);
        dest.writeString(path);
        dest.writeString(downloadPath);
        dest.writeInt(downloaded);
        dest.writeInt(bookmark);
    }

    /**
     * Returns 0 because the object carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a static CREATOR field; without it getParcelableExtra cannot rebuild a
     * DataMp3.
     */
    public static final Creator<DataMp3> CREATOR = new Creator<DataMp3>() {
        @Override
        public DataMp3 createFromParcel(Parcel in) {
            return new DataMp3(in);
        }

        @Override
        public DataMp3[] newArray(int size) {
            return new DataMp3[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }
}
