/*
 * Pull-parses one XML resource into a list of stories in document order. A map is opened at each
 * story start tag, child elements are stored by their tag name with trimmed text, and the map is
 * added at the story's end tag. Parse or read errors are printed and swallowed, so the caller gets
 * whatever stories were complete before the error, possibly an empty list.
 */
package org.vv.business;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a story catalogue from the class path under org/vv/data/. Each <story> element becomes a
 * map from its child elements' names ("name", "link", "content", "img") to their text.
 */
public class XmlService {
	public List<Map<String, String>> getData(String file) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// The name is relative to org/vv/data/, so "klcy.xml" is read as org/vv/data/klcy.xml on
		// the class path.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("org/vv/data/" + file)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			Map<String, String> story = null;
			// Elements outside any story are skipped, because story is null there.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					// A later child with the same name overwrites an earlier one; nextText
					// consumes through the child's end tag, and a child holding nested elements
					// makes it throw.
					if ("story".equals(parser.getName()))
						story = new HashMap<String, String>();
					else if (story != null)
						story.put(parser.getName(), parser.nextText().trim());
				} else if (type == XmlPullParser.END_TAG && "story".equals(parser.getName())) {
					// Example: <story><name> 画蛇添足 </name></story> adds {name=画蛇添足}.
					list.add(story);
					story = null;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
