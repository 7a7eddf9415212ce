/*
 * SAX handler that builds a Channel for each channel element, taking its URL from the url
 * attribute and its title from a nested title element. It adds each channel to the list when that
 * channel closes. Tag names match case-insensitively on the qualified name.
 */
package com.fennorex.syech.business;

import android.util.Log;

import com.fennorex.syech.models.Channel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLChannelHandler extends DefaultHandler {
	public static final String CHANNEL_TAG = "channel";
	public static final String TITLE_TAG = "title";
	public static final String URL_ATTR = "url";

	private ArrayList<Channel> channels = new ArrayList<>();
	/**
	 * Holds the text since the most recent start tag; it is reset at every startElement, so at a
	 * title end tag it holds only that title's text.
	 */
	private StringBuilder tmp;
	private Channel channel;

	public ArrayList<Channel> getChannels() {
		return channels;
	}

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
	    tmp = new StringBuilder();

        if (qName.equalsIgnoreCase(CHANNEL_TAG)) {
            channel = new Channel();
            channel.setUrl(attributes.getValue(URL_ATTR));
        }

    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        tmp.append(new String(ch, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String qName)
                                             throws SAXException {

        // Elements that close before the first channel starts are ignored because channel is still
        // null.
        if (channel != null) {
            if (qName.equalsIgnoreCase(CHANNEL_TAG)) {
                channels.add(channel);

            } else if (qName.equalsIgnoreCase(TITLE_TAG)) {
                channel.setTitle(tmp.toString().trim());
                Log.i("CHANE", tmp.toString());
            }
        }

    }

}
