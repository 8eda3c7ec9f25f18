// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.event;

import com.xerox.docushare.DSHandle;

/** Objects were linked to the event's object (type 2048). */
public class DSLinkEvent extends DSObjectEvent {
	private final DSHandle[] destinations;

	public DSLinkEvent(DSHandle principal, DSHandle source, DSHandle[] destinations) {
		super(2048, principal, source, new String[0]);
		this.destinations = destinations;
	}

	public DSHandle[] getDestinationHandles() {
		return destinations;
	}
}
