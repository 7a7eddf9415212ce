/*
 * SAX handler that turns RSS item elements into Track objects. An item start tag opens a new
 * Track, enclosure attributes and child element text fill it, and the item end tag appends it to
 * the list returned by getRssItems. Tag names match case-insensitively against the qualified name,
 * so the duration tag is matched by its prefixed name as written.
 */
package com.fennorex.syech.business;

import com.fennorex.syech.models.Track;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLRssItemHandler extends DefaultHandler {

	public static final String ITEM_TAG = "item";
	public static final String AUDIO_LINK_TAG = "enclosure";
	public static final String AUTHOR_TAG = "author";
	public static final String DESCRIPTION_TAG = "description";
	public static final String PUB_DATE_TAG = "pubDate";
	public static final String TITLE_TAG = "title";
	public static final String LINK_TAG = "link";
	public static final String DURATION_TAG = "itunes:duration";

	public static final String URL_ATTR = "url";
	public static final String FILE_SIZE_ATTR = "length";

	private ArrayList<Track> tracks = new ArrayList<>();
	private StringBuilder tmp;
	private Track track;

	public ArrayList<Track> getRssItems() {
		return tracks;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		tmp = new StringBuilder();

        if (qName.equalsIgnoreCase(ITEM_TAG)) {
            track = new Track();

        } else if (qName.equalsIgnoreCase(AUDIO_LINK_TAG)) {
            // An enclosure is expected inside an item; before the first item track is null, so
            // this throws and ends the parse. The url serves as both the play path and the
            // download path, and length is stored as the raw attribute string.
            track.setPath(attributes.getValue(URL_ATTR));
            track.setSize(attributes.getValue(FILE_SIZE_ATTR));
            track.setDownloadPath(attributes.getValue(URL_ATTR));
        }

	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		tmp.append(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

        // Text is stored as read, without trimming; elements that close before the first item are
        // ignored.
        if (track != null) {
            if (qName.equalsIgnoreCase(ITEM_TAG)) {
                tracks.add(track);
            } else if (qName.equalsIgnoreCase(TITLE_TAG)) {
                track.setTitle(tmp.toString());
            } else if (qName.equalsIgnoreCase(DESCRIPTION_TAG)) {
                track.setDescription(tmp.toString());
            } else if (qName.equalsIgnoreCase(DURATION_TAG)) {
                track.setDuration(tmp.toString());
            } else if (qName.equalsIgnoreCase(AUTHOR_TAG)) {
                track.setAuthor(tmp.toString());
            } else if (qName.equalsIgnoreCase(PUB_DATE_TAG)){
                track.setPubDate(tmp.toString());
            }
        }

	}

}
