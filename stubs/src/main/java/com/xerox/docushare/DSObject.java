// Stand-in for Xerox DocuShare, written from what the examples call: it is not DocuShare's code.
package com.xerox.docushare;

import com.xerox.docushare.event.DSObjectEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** An object of the repository: typed properties, an owner, an ACL and links to other objects. */
public class DSObject {
	protected final DSSession session;
	protected DSHandle owner;
	private final DSHandle handle;
	final Map<String, Object> properties = new LinkedHashMap<>();
	private final Set<String> changed = new LinkedHashSet<>();
	private final List<DSAclEntry> acl = new ArrayList<>();
	private final Map<String, List<DSObject>> sources = new HashMap<>();

	protected DSObject(DSSession session, DSHandle handle) {
		this.session = session;
		this.handle = handle;
	}

	public DSHandle getHandle() {
		return handle;
	}

	public String getTitle() {
		return (String) properties.get("title");
	}

	public Object get(String name) throws DSException {
		return properties.get(name);
	}

	public void set(String name, Object value) throws DSException {
		properties.put(name, value);
		changed.add(name);
	}

	/** Stores the changes and tells the listeners which properties changed (event type 32). */
	public void save() throws DSException {
		String[] names = changed.toArray(new String[0]);
		changed.clear();
		session.fire(new DSObjectEvent(32, session.getLoginPrincipalHandle(), handle, names));
	}

	/** All properties, for the console's show. */
	public Map<String, Object> properties() {
		return Collections.unmodifiableMap(properties);
	}

	public DSLoginPrincipal getOwner() throws DSException {
		return owner == null ? null : (DSLoginPrincipal) session.getObject(owner);
	}

	public DSAclEntry[] getAclEntries() throws DSException {
		return acl.toArray(new DSAclEntry[0]);
	}

	public void modifyAclEntries(DSAclEntry[] add, DSAclEntry[] change, DSHandle[] remove,
			boolean withRelations, boolean propagate) throws DSException {
		for (DSHandle principal : remove == null ? new DSHandle[0] : remove) {
			acl.removeIf(entry -> entry.principal.equals(principal));
		}
		for (DSAclEntry entry : change == null ? new DSAclEntry[0] : change) {
			for (DSAclEntry old : acl) {
				if (old.principal.equals(entry.principal)) {
					old.permissions = entry.permissions;
				}
			}
		}
		for (DSAclEntry entry : add == null ? new DSAclEntry[0] : add) {
			grant(entry.principal, entry.permissions);
		}
	}

	public void replaceAclEntries(DSAclEntry[] entries, boolean withRelations, boolean propagate) throws DSException {
		acl.clear();
		modifyAclEntries(entries, null, null, withRelations, propagate);
	}

	/** Gives the principal these permissions, adding an entry if it has none. */
	public void grant(DSHandle principal, int permissions) {
		for (DSAclEntry old : acl) {
			if (old.principal.equals(principal)) {
				old.permissions = permissions;
				return;
			}
		}
		acl.add(new DSAclEntry(principal, permissions));
	}

	/** The collections that hold this object, in the order it was put into them. */
	public DSObjectIterator getParents(DSSelectSet select) throws DSException {
		return new DSObjectIterator(sources("containment"));
	}

	public void addSource(String linkClass, DSObject source) throws DSException {
		if (!sources(linkClass).contains(source)) {
			sources(linkClass).add(source);
		}
	}

	public void removeSource(String linkClass, DSObject source) throws DSException {
		sources(linkClass).remove(source);
	}

	public boolean isDestinationFrom(String linkClass, DSObject source) throws DSException {
		return sources(linkClass).contains(source);
	}

	private List<DSObject> sources(String linkClass) {
		return sources.computeIfAbsent(linkClass, name -> new ArrayList<>());
	}

	public String toString() {
		return handle.toString();
	}
}
