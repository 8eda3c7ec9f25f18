/*
 * Reacts to workflow events on objects whose class name matches the task's objFilter attribute.
 * For each affected document it copies a chosen property from the document's parent collections
 * into the document, then saves it, locks it, hands it to a configured owner and rewrites its
 * access list. processEvent picks the target handles from the event and passes each one to
 * performCallback, which reads its settings from the same task's attributes.
 */
package my.workflow.ex1;

import com.xerox.docushare.DSAclEntry;
import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSLoginPrincipal;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSObjectIterator;
import com.xerox.docushare.DSSelectSet;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.event.DSEventObj;
import com.xerox.docushare.event.DSLinkEvent;
import com.xerox.docushare.event.DSObjectEvent;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.object.DSGroup;
import com.xerox.docushare.workflow.DSEventCallback;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;
import java.util.HashSet;

public class RecordManagementCallback implements DSEventCallback 
{
	public void processEvent(DSTask task, DSEventObj event) throws DSException 
	{
			System.out.println(" Executing RecordManagementCallback ");
			String objFilter = (String) task.getAttribute("objFilter");
			
			//Verify object class events
			DSObjectEvent objEvent = (DSObjectEvent)event;
			DSHandle objectHandle = objEvent.getObjectHandle();
			
			// If the objFilter attribute is missing, equals(null) is false, so every event is then
			// ignored.
			if (!objectHandle.getClassName().equals(objFilter))
				return;
					
			try
			{
				// Type 4 acts on the event's own object. A link event of type 2048 instead acts on
				// each of its destination handles, and any other event does nothing.
				if (event.getType() == 4)
				{
					performCallback(objectHandle, task);
				}
				else if (event instanceof DSLinkEvent)
				{
					if (event.getType() == 2048)
					{
						DSLinkEvent linkEvent = (DSLinkEvent)event;
						DSHandle []handles = linkEvent.getDestinationHandles();
						for (int x=0; x < handles.length; x++)
						{
							performCallback(handles[x], task);
						}
						return;
					}
				}
			} 
			catch (DSException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
			
	}

	
	private void performCallback(DSHandle objectHandle, DSTask task) throws DSException
	{
		try
		{
			DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
			DSDocument document = (DSDocument)session.getObject(objectHandle);
			
			//Get Document Parent Collections
			final String[] SELECT_ARGS = { "title", "modified_date", "create_date" };
			DSObjectIterator iter = document.getParents(new DSSelectSet(SELECT_ARGS));
			String customField ="";
			
			Object attr = task.getAttribute("custom_attribute");
			Object own = task.getAttribute("document_owner");
			// Both task attributes must be set; if either is missing, a DSException is thrown
			// before anything on the document changes.
			if (attr == null)
				throw new DSException(12, "Error: 'custom_attribute' Attribute not set for callback task in workflow.");
			if (own == null)
				throw new DSException(12, "Error: 'document_owner' Attribute not set for callback task in workflow.");
			String attribute = (String)attr;
			String owner = (String)own;
			
			// The property must already have a value on the document itself, not only on its
			// parents.
			if (document.get(attribute) == null)
				throw new DSException(12, "Error: property '" + attribute +"' not found in document instance.");
				
			while(iter.hasNext())
			{
				DSObject parentObj = iter.nextObject();
				Object val = parentObj.get(attribute);
				if (val != null)
				{
					// Values are joined with commas in parent order, and parents lacking the
					// property are skipped: parents holding "A", nothing and "B" give "A,B".
					customField += ((customField.equals("")) ? val.toString() : ("," + val.toString()));
				}
			}
			// When no parent has a value the document is left untouched: no save, lock, owner or
			// permission change happens.
			if (customField.equals(""))
				return;
				
			//Set Property
			document.set(attribute, customField);
			
			//Save Changes
			document.save();
		
			//Lock
			if (!document.isLocked())
				document.lock();
		
			//Assign ownership	
			DSLoginPrincipal ownerPrincipal = (DSLoginPrincipal)session.getObject(new DSHandle(owner));
			document.setOwner(ownerPrincipal);
			
			//Modify permissions/AclEntry
			DSAclEntry acl[] = document.getAclEntries();
			ArrayList<DSAclEntry> list = new ArrayList<DSAclEntry>();
			HashSet<DSHandle> set = new HashSet<DSHandle>();
			// This is read after setOwner, so the access list is compared against the newly
			// assigned owner.
			DSHandle ownerHandle= document.getOwner().getHandle();
			int x = 0;
		 
			// Builds one entry per principal, keeping the first entry seen for it. The owner and
			// the content admin group keep their permissions, and every other principal gets
			// permission value 12.
			for (x=0; x<acl.length; x++)
			{
				if (acl[x].principal.equals(ownerHandle))
				{
					if (!set.contains(acl[x].principal))
					{
						DSAclEntry entry = new DSAclEntry(acl[x].principal, acl[x].permissions);				
						list.add(entry);
						set.add(acl[x].principal);
					}
		 
				}
				else if (acl[x].principal.equals(DSGroup.content_admin_handle))
				{
					if (!set.contains(acl[x].principal))
					{
						DSAclEntry entry = new DSAclEntry(acl[x].principal, acl[x].permissions);				
						list.add(entry);
						set.add(acl[x].principal);
					}
				}	
				else
				{
					int newPermission = 12;
					if (!set.contains(acl[x].principal))
					{
						DSAclEntry entry = new DSAclEntry(acl[x].principal, newPermission);				
						list.add(entry);
						set.add(acl[x].principal);
					}
				}
					
			}
	
		 
			document.replaceAclEntries(list.toArray(new DSAclEntry[list.size()]), true, true); 
			
		}
		catch (DSException ex)
		{
			throw ex;
		}
			
		
	}

}
