// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.event;

import com.xerox.docushare.DSHandle;

/** An event: 4 an object was created, 32 its properties changed, 2048 objects were linked. */
public class DSEventObj {
	private final int type;
	private final DSHandle principal;

	public DSEventObj(int type, DSHandle principal) {
		this.type = type;
		this.principal = principal;
	}

	public int getType() {
		return type;
	}

	/** The user who caused the event. */
	public DSHandle getPrincipal() {
		return principal;
	}
}
