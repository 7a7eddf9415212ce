package com.fennorex.syech.models;

/**
 * An RSS feed item: a DataMp3 (its itunes:duration kept as the length) with the feed's
 * description, author and publication date.
 */
public class Track extends DataMp3 {
    private String description, author, pubDate;

    public void setDuration(String duration) {
        setLength(duration);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
