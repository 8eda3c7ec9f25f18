/*
 * Closes a review or approval cycle. perform marks done every still-active task that carries a
 * DSUser attribute, sets the workflow's first document back to status "in_preparation" and saves
 * it. It then passes every access-list principal except the owner and the content-admin group to
 * modifyAclEntries. The other lifecycle methods only print a line or do nothing.
 */
package my.workflow.ex24;

import com.xerox.docushare.DSAclEntry;
import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.object.DSGroup;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.actions.DSAction;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

public class MMRIResetReviewCycleAction implements DSAction {
    
    public void initialize(DSTask task) throws DSException {
        
    }
    
    public void preActivate(DSTask task) {
        System.out.println("preActivate called...");
    }
    
    public void exception(Exception e, DSTask task) {
        System.out.println("exception called...");
    }
    
    public void perform(DSTask task) {
        try {
            DSWorkflow workflow = task.getWorkflow();
            DSSession session = WorkflowUtility.getDSSession(workflow);
            DSTask[] tasks = workflow.getTasks();
            ArrayList<String> reviewers = new ArrayList<String>();
            
            // DSUser is set on the per-person tasks created by the workflow builders; active ones
            // are marked done, while finished or pending ones are left unchanged.
            for(int x = 0 ; x < tasks.length; x++){
                if (tasks[x].getAttribute("DSUser") != null) {
                    reviewers.add((String)tasks[x].getAttribute("DSUser"));
                    if (tasks[x].getState().equals(DSTaskState.ACTIVE)) {
                        tasks[x].setDone();
                    }
                }
            }
            
            // Only the first attached document is used, and its handle is rebuilt from its string
            // form. An empty list makes get(0) throw IndexOutOfBoundsException, which the
            // DSException handler does not catch.
            ArrayList docs = workflow.getDocuments();
            Object handle = docs.get(0);
            String h = handle.toString();
            DSObject document = session.getObject(new DSHandle(h));
            
            // The status is saved before the access list is touched, so a failure in the ACL step
            // still leaves "in_preparation" stored.
            document.set("status", "in_preparation");
            document.save();
            DSAclEntry[] acl = document.getAclEntries();
            DSHandle ownerHandle = document.getOwner().getHandle();
            ArrayList<DSHandle> list = new ArrayList<DSHandle>();
            for(int x = 0 ; x < acl.length; x++){
                if (!acl[x].principal.equals(ownerHandle)
                        && !acl[x].principal.equals(DSGroup.content_admin_handle)) {
                    list.add(acl[x].principal);
                }
            }
            if(list.size() > 0) {
                document.modifyAclEntries(null, null, list.toArray(new DSHandle[list.size()]), true, true);
            }
            
        }
        catch(DSException ex) {
            // The DSException is printed and then rethrown unchecked with only its message,
            // because perform declares no checked exceptions.
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
        }
    }
    
    
    public void exception(DSTask task) throws DSException {
    }
    public void done(DSTask task) {
    }
}
