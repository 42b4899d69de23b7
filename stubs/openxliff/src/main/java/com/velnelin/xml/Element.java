// Stand-in for the openxliff module: only what capi calls.
package com.velnelin.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a name and mixed content, without the attributes an openxliff element carries.
 */
public class Element {

	private String name;
	private List<Object> content = new ArrayList<>();

	public Element(String name) {
		this.name = name;
	}

	public Element getChild(String childName) {
		List<Element> children = getChildren(childName);
		return children.isEmpty() ? null : children.get(0);
	}

	public List<Element> getChildren(String childName) {
		List<Element> result = new ArrayList<>();
		for (Object o : content) {
			if (o instanceof Element && ((Element) o).name.equals(childName)) {
				result.add((Element) o);
			}
		}
		return result;
	}

	public String getText() {
		StringBuilder text = new StringBuilder();
		for (Object o : content) {
			if (o instanceof String) {
				text.append((String) o);
			}
		}
		return text.toString();
	}

	public void setText(String text) {
		content.clear();
		content.add(text);
	}

	public void addContent(String text) {
		content.add(text);
	}

	public void addContent(Element child) {
		content.add(child);
	}

	@Override
	public String toString() {
		StringBuilder xml = new StringBuilder("<" + name + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		for (Object o : content) {
			if (o instanceof String) {
				xml.append(((String) o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			} else {
				xml.append(o.toString());
			}
		}
		return xml.append("</" + name + ">").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
