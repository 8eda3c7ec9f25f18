package my.workflow.ex24;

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
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.actions.DSAction;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

/**
 * Workflow action that strips every ACL entry except the owner's and the content admin's from the
 * workflow's first document. With no "NextLevel" task attribute it then opens the document to all
 * users, marks it official and moves it between collections; otherwise it starts the next approver
 * workflow.
 */
public class MMRISetToApprovedAction implements DSAction
{
    // select args for object queries
    private static String[] SELECT_ARGS = 
        new String[] { "title", "modified_date", "create_date" };

    public void initialize(DSTask task) throws DSException {}

    public void preActivate(DSTask task)
    {
        // This hook and both exception hooks below only log or do nothing, so nothing is rethrown
        // from them.
        System.out.println("preActivate called...");
    }

    public void exception(Exception e, DSTask task)
    {
        System.out.println("exception called...");
    }
    
    public void perform(DSTask task)
    {
        try
        {
            DSWorkflow workflow = task.getWorkflow();
            DSSession session = WorkflowUtility.getDSSession(workflow);

            // get the document from the workflow
            ArrayList docs = workflow.getDocuments();
            // Only the first workflow document is used; an empty list throws
            // IndexOutOfBoundsException, which the DSException catch below does not handle.
            Object handle = docs.get(0);
            // The list is untyped, so its element is turned into a string and parsed back into a
            // DSHandle.
            String h = handle.toString();
            DSObject document = session.getObject(new DSHandle(h));
            
            // get the ACL entries of the documents
            DSAclEntry[] acl = document.getAclEntries();
            // The owner is read before any ACL change, so the owner's entry survives the removal
            // in both branches.
            DSHandle ownerHandle = document.getOwner().getHandle();

            // gather a list of all principal handles that are not the
            // document owner or the content admin.
            ArrayList<DSHandle> list = new ArrayList<DSHandle>();

            // Only the presence of "NextLevel" picks the branch, not its value.
            if (task.getAttribute("NextLevel") == null)
            {
                // loop through all the DSAclEntry instances
                for(int x=0; x<acl.length; x++)
                {
                    // if the principal is not the owner and not the 
                    // content admin then add to the list
                    if (!acl[x].principal.equals(ownerHandle) &&
                        !acl[x].principal.equals(
                        DSGroup.content_admin_handle))
                    {
                        list.add(acl[x].principal);
                    }
                }
    
                // set the ACL entries for removal from the document
                if (list.size() > 0)
                {
                    // remove the ACL entries for the principals in the list
                    document.modifyAclEntries(null, null, list.toArray(new DSHandle[list.size()]), true, true);
                }
        
                // add new entry for "all users"
                int permissions = 12;
                // "All users" is not exempt from the removal above, so any earlier entry for it is
                // gone and this new entry alone sets its rights.
                DSAclEntry[] addEntry = new DSAclEntry[1];
                addEntry[0] = new DSAclEntry(
                    DSGroup.all_users_handle, permissions);
                document.modifyAclEntries(addEntry, null, null, true, true);
    
                // set the document "status" attribute to "official"
                document.set("status", "official");
    
                // save the document
                document.save();
          
                DSSelectSet selectSet = new DSSelectSet(SELECT_ARGS);
                DSObjectIterator iterator = session.instances(
                    "Collection", 
                    selectSet, 
                    "title", 
                    "JPL Information Services MMR Input");
                
                DSObject sourceObject = null;
                // If several collections share this title, the loop keeps the last one returned;
                // if none match, sourceObject stays null and no link is added.
                for(int x=0; x<iterator.size(); x++)
                {
                    sourceObject = (DSObject) iterator.next();
                }
                
                if (sourceObject != null) 
                {
                    // The new containment link is added before the old parent is looked up and
                    // removed.
                    document.addSource("containment", sourceObject);
                }
                
                iterator = document.getParents(new DSSelectSet(SELECT_ARGS));
                DSObject parentObj = null;
                while (iterator.hasNext()) 
                {
                    DSObject candidate = iterator.nextObject();
                    // Only the first parent whose title matches exactly, case included, is
                    // detached.
                    if (candidate.getTitle().equals("ELS - MMR Input")) 
                    {
                        parentObj = candidate;
                        break;
                    }
                }
                
                if (parentObj != null) 
                {
                    document.removeSource("containment", parentObj);
                }
            }
            else
            {
                // loop through all the DSAclEntry instances
                for(int x=0; x<acl.length; x++)
                {
                    // if the principal is not the owner and not the 
                    // content admin then add it to the list
                    if (!acl[x].principal.equals(ownerHandle) &&
                        !acl[x].principal.equals(
                        DSGroup.content_admin_handle))
                    {
                        list.add(acl[x].principal);
                    }
                }
    
                // set the ACL entries for removal from the document
                if (list.size() > 0)
                {
                    // remove the ACL entries for the principals in the list
                    document.modifyAclEntries(null, null, list.toArray(new DSHandle[list.size()]), true, true);
                }
    
                // create next approver workflow
                String nextLevel = (String) task.getAttribute("NextLevel");
                // The cast assumes the workflow document is a DSDocument; any other class throws
                // ClassCastException, which is not caught here.
                MMRIApproversWF.createWorkflow(task, 
                                               (DSDocument) document, 
                                               nextLevel);
            }
        }
        catch(DSException ex)
        {
            ex.printStackTrace();
            // perform declares no checked exception, so the error is rethrown unchecked; only the
            // message is kept, not the original cause.
            throw new RuntimeException(ex.getMessage());
        }
    }

    public void exception(DSTask task) throws DSException {}

    public void done(DSTask task) {}
}
