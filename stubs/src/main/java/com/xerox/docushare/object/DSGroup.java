// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare.object;

import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSObjectIterator;
import com.xerox.docushare.DSSelectSet;
import com.xerox.docushare.DSSession;

import java.util.ArrayList;
import java.util.List;

public class DSGroup extends DSObject {
	public static final DSHandle content_admin_handle = new DSHandle("Group-content_admins");
	public static final DSHandle registered_users_handle = new DSHandle("Group-registered_users");
	public static final DSHandle all_users_handle = new DSHandle("Group-all_users");

	private final List<DSHandle> members = new ArrayList<>();

	public DSGroup(DSSession session, DSHandle handle) {
		super(session, handle);
	}

	/** Setting up: makes the user a member. */
	public void addMember(DSHandle user) {
		members.add(user);
	}

	public DSObjectIterator getMembers(DSSelectSet select) throws DSException {
		List<DSObject> users = new ArrayList<>();
		for (DSHandle member : members) {
			users.add(session.getObject(member));
		}
		return new DSObjectIterator(users);
	}
}
