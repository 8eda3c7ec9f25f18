// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare;

/** Names an object, e.g. "Document-12": its class, a dash, and its number. */
public class DSHandle {
	private final String text;

	public DSHandle(String text) {
		this.text = text;
	}

	public String getClassName() {
		int dash = text.indexOf('-');
		return dash < 0 ? text : text.substring(0, dash);
	}

	public String toString() {
		return text;
	}

	public boolean equals(Object other) {
		return other instanceof DSHandle && ((DSHandle) other).text.equals(text);
	}

	public int hashCode() {
		return text.hashCode();
	}
}
