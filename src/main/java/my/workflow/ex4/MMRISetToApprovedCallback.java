package my.workflow.ex4;

import com.xerox.docushare.DSAclEntry;
import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSObjectIterator;
import com.xerox.docushare.DSSelectSet;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.object.DSDocument;
import com.xerox.docushare.object.DSGroup;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskCallback;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

/**
 * This workflow will perform activity associated with setting a document
 * to a state of 'approved'.  Upon execution, all, but the owner and
 * content administrator, will be removed from the document's access control
 * list.  If no next level is given, all users are granted a fixed set of
 * permissions, the document is set to an attribute state of 'official' and
 * moved into the repository's appropriate collection.  Otherwise the
 * next level approval workflow is created.
 */
	
public class MMRISetToApprovedCallback implements DSTaskCallback
{
    private static String [] SELECT_ARGS =
        new String[] { "title", "modified_date", "create_date" };
    
    /**
     * Called for resource initialization needs
     */
	public void initialize(DSTask task)
    	throws DSException
	{
	}
	
	/**
	 * This is the place that actually does the work of having an object
	 * perform an operation.  This is the place where a subclass would 
	 * place its code to carry out it's determined action.
	 */
	public void perform(DSTask task)
    	throws DSException
	{
        try
        {		
    		// get the relevant information about this workflow
    		DSWorkflow workflow = task.getWorkflow();
    		DSSession session = WorkflowUtility.getDSSession(workflow);
    		// Only the first attached document is processed. An empty list throws
    		// IndexOutOfBoundsException, which the DSException handler below does not catch.
    		ArrayList docs = workflow.getDocuments();
    		
    		// Create a handle to the document object.
    		Object handle = docs.get(0);
    		String h = handle.toString();
    		DSObject document = session.getObject(new DSHandle(h));
    		
    		DSAclEntry[] acl = document.getAclEntries();
    		// The owner handle is read before any ACL change, so the owner entry can be recognised
    		// and kept.
    		DSHandle ownerHandle = document.getOwner().getHandle();	
    		ArrayList<DSHandle> list = new ArrayList<DSHandle>();
    		
    		// Without a NextLevel attribute this is the final approval. With one, the document is
    		// only stripped of access and handed to the next approval workflow.
    		if(task.getAttribute("NextLevel") == null)
    		{
    			// Remove all access for users, groups, roles, etc. but the owner and content administrator.
    			for(int x = 0; x < acl.length; x++)
    			{
    				// Entries for the owner and the content administrator are kept. Every other
    				// principal is collected, duplicates included, and removed in one call.
    				if(acl[x].principal.equals(ownerHandle)
    					|| acl[x].principal.equals(DSGroup.content_admin_handle))
    				{    					
    				}
    				else
    				{
    					list.add(acl[x].principal);
    				}
    			}
    			// The removal call is skipped when no other principals have entries.
    			if(list.size() > 0)
    			{
    				// Remove the acl entries
    				document.modifyAclEntries(null, null, list.toArray(new DSHandle[list.size()]), true, true);
    			}
    			
    			//Now set the new ACL:
    			int permissions = 12;
    			// The all-users entry is added only after the removal, because the removal list
    			// came from the ACL as read before this change.
    			DSAclEntry[] addEntry = new DSAclEntry[1];
    			addEntry[0] = new DSAclEntry(DSGroup.all_users_handle, permissions);
    			
    			// Modify the acl entries
    			document.modifyAclEntries(addEntry, null, null, true, true);
    			
    			// Set the status of the document to official
    			document.set("status", "official");
    			document.save();
    			
    			// Add the document to an official collection:
    			DSSelectSet selectSet = new DSSelectSet(SELECT_ARGS);
    			DSObjectIterator iterator = session.instances("Collection", selectSet, "title", "JPL Information Services MMR Input");
    			DSObject sourceObject = null;
                // If several collections share this title, the last one returned wins. If none
                // matches, no containment is added.
                for(int x = 0; x < iterator.size(); x++)
                {
                	sourceObject = (DSObject)iterator.next();
                }
                if(sourceObject != null)
                {
                	document.addSource("containment", sourceObject);
                }
                
                // Lastly, remove it from the ELS - MMR Input collection:
                iterator = document.getParents(new DSSelectSet(SELECT_ARGS));
                DSObject parentObj = null;
                while(iterator.hasNext())
                {
                	DSObject candidate = iterator.nextObject();
                	// The title must match exactly. Only the first matching parent is removed.
                	if(candidate.getTitle().equals("ELS - MMR Input"))
                	{
                		parentObj = candidate;
                		break; // We've found the ELS - MMR Input collection.  This is the one that must go.
                	}
                }
                if(parentObj != null)
                {
                	document.removeSource("containment", parentObj);
                }
    		}
    		else
    		{
    			// Remove all access for users, groups, roles, etc. but the owner and content administrator.
    			for(int x = 0; x < acl.length; x++)
    			{
    				if(acl[x].principal.equals(ownerHandle)
    					|| acl[x].principal.equals(DSGroup.content_admin_handle))
    				{    					
    				}
    				else
    				{
    					list.add(acl[x].principal);
    				}
    			}
    			if(list.size() > 0)
    			{
    				// Remove the acl entries
    				document.modifyAclEntries(null, null, list.toArray(new DSHandle[list.size()]), true, true);
    			}
    			
    			// create the next level approver workflow
    			String nextLevel = (String)task.getAttribute("NextLevel");
    			// This cast assumes the handle refers to a document. Any other class throws
    			// ClassCastException.
    			MMRIApproversWF.createWorkflow(task, (DSDocument)document, nextLevel);
    			
    		}
        }
        catch(DSException ex)
        {
        	// The trace is printed and the exception rethrown so the task still reports failure.
        	ex.printStackTrace();
        	throw ex;
        }
		
	}
	
	/**
	 * Called for resource clean-up
	 */
	public void exception(DSTask task)
    	throws DSException
	{
	}
	
	public void done(DSTask task)
	{
	}
	
}
