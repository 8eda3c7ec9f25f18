// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.event;

import com.xerox.docushare.DSHandle;

public class DSObjectEvent extends DSEventObj {
	private final DSHandle objectHandle;
	private final String[] propertyNames;

	public DSObjectEvent(int type, DSHandle principal, DSHandle objectHandle, String[] propertyNames) {
		super(type, principal);
		this.objectHandle = objectHandle;
		this.propertyNames = propertyNames;
	}

	public DSHandle getObjectHandle() {
		return objectHandle;
	}

	/** The properties that changed. */
	public String[] getPropertyNames() {
		return propertyNames;
	}
}
