// Stand-in for the openxliff module: only what capi calls.
package com.velnelin.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXBuilder {

	public Document build(InputStream stream) throws SAXException, IOException, ParserConfigurationException {
		Deque<Element> open = new ArrayDeque<>();
		Element[] root = new Element[1];
		SAXParserFactory.newInstance().newSAXParser().parse(stream, new DefaultHandler() {

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// The attributes argument is ignored, so built elements carry none, unlike
				// openxliff, whose builder keeps them on each element.
				Element element = new Element(qName);
				if (open.isEmpty()) {
					root[0] = element;
				} else {
					open.peek().addContent(element);
				}
				open.push(element);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				open.pop();
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				open.peek().addContent(new String(ch, start, length));
			}
		});
		return new Document(root[0]);
	}
}
