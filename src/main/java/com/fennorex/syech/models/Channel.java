package com.fennorex.syech.models;

/** A channel of res/raw/channel.xml: its title and the URL of its listing. */
public class Channel {
    private String title, url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
