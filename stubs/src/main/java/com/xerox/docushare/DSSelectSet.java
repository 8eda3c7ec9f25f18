// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare;

/** Names the properties a query wants; the stand-in always gives the whole object. */
public class DSSelectSet {

	public DSSelectSet(String[] names) {
	}
}
