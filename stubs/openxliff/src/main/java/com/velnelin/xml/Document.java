// Stand-in for the openxliff module: only what capi calls.
package com.velnelin.xml;

public class Document {

	private Element root;

	Document(Element root) {
		this.root = root;
	}

	public Element getRootElement() {
		return root;
	}
}
