// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.object;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;

public class DSCollection extends DSObject {

	public DSCollection(DSSession session, DSHandle handle) {
		super(session, handle);
	}
}
