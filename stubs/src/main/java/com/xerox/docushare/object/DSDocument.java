// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.object;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSLoginPrincipal;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;

/** A document, or any object class that is not a user, group or collection (Invoice, ...). */
public class DSDocument extends DSObject {
	private boolean locked;

	public DSDocument(DSSession session, DSHandle handle) {
		super(session, handle);
	}

	public void lock() throws DSException {
		locked = true;
	}

	public boolean isLocked() throws DSException {
		return locked;
	}

	public void setOwner(DSLoginPrincipal principal) throws DSException {
		owner = principal.getHandle();
	}
}
