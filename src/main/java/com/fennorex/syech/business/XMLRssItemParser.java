/*
 * Parses an RSS stream into Track objects by running XMLRssItemHandler through a SAX reader. Any
 * exception in setup or parsing, including one thrown by the handler, makes it return null rather
 * than a partial list.
 */
package com.fennorex.syech.business;

import com.fennorex.syech.models.Track;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@SuppressWarnings("all")
public class XMLRssItemParser {

	public static ArrayList<Track> parse(InputStream is) {

		ArrayList<Track> model = null;

		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();

			SAXParser parser = factory.newSAXParser();

			XMLReader xmlreader = parser.getXMLReader();

			// Requests that external general and parameter entities in the feed not be loaded.
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// parser does not support these features; keep its defaults
			}

			XMLRssItemHandler handler = new XMLRssItemHandler();

			xmlreader.setContentHandler(handler);
			InputSource source = new InputSource(is);

			xmlreader.parse(source);

			model = handler.getRssItems();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

}
