// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.object;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSLoginPrincipal;
import com.xerox.docushare.DSSession;

public class DSUser extends DSLoginPrincipal {

	public DSUser(DSSession session, DSHandle handle) {
		super(session, handle);
	}

	public String getUserName() {
		return (String) properties().get("username");
	}

	public String getEmail() {
		return (String) properties().get("email");
	}
}
