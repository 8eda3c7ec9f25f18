package my.workflow.ex4;

import com.xerox.docushare.DSAclEntry;
import com.xerox.docushare.DSException;
import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.object.DSGroup;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskCallback;
import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

/**
 * Used by the Disapproval Task of approver workflows and by the Review Cycle Complete task of
 * reviewer workflows.
 */
public class MMRIResetReviewCycleCallback
    implements DSTaskCallback {

	// initialize any values here prior to task being fired.
	public void initialize(DSTask task) throws DSException {}

	/**
	   Sets the active user tasks of the workflow to done, sets the document status back to
	   "in_preparation" and removes all ACL entries except the owner's and the content
	   administrators'.
	*/
  	public void perform(DSTask task) throws DSException {

  		try {
			DSWorkflow wf = task.getWorkflow();
			DSSession session  = WorkflowUtility.getDSSession(wf);

			DSTask[] tasks = wf.getTasks();

			// collects the DSUser attribute of the user tasks
			ArrayList reviewers = new ArrayList();

			// Only tasks with a DSUser attribute count as user tasks. The active ones are set to
			// done; the others are left as they are.
			for (int x = 0; x < tasks.length; x++) {	
				Object user = tasks[x].getAttribute("DSUser");

				// only tasks with a user attribute are user tasks; set the active ones to done.
				if (user != null) {
					reviewers.add((String)tasks[x].getAttribute("DSUser"));
					if (tasks[x].getState().equals(DSTaskState.ACTIVE))
						tasks[x].setDone();
				}							
			}
												
			ArrayList docs = wf.getDocuments();
		
			// the first document of the workflow, stored by its handle
			Object obj = docs.get(0);

			// The first document is rebuilt from its string key, matching
			// wf.setDocument(handle.toString(), handle).
			DSObject doc = session.getObject(new DSHandle(obj.toString()));
			
			doc.set("status", "in_preparation");

			// The status is saved before the ACL change, so a failure while trimming the ACL
			// leaves the document in_preparation.
			doc.save();

			// get all object acl
			DSAclEntry[] acl = doc.getAclEntries();
		
			DSHandle ownerHandle = doc.getOwner().getHandle();
		
			ArrayList<DSHandle> list = new ArrayList<>();
		
			// This uses the same filter as MMRIApproversWF.changeACLToOwnerOnly: the owner and
			// content administrators stay.
			for (int x = 0; x < acl.length; x++) {
				if (acl[x].principal.equals(ownerHandle) ||
													 acl[x].principal.equals(DSGroup.content_admin_handle)
													 ) {
					continue;
				}
				list.add(acl[x].principal);
			}
									
			if (list.size() > 0)
				doc.modifyAclEntries(null, null, list.toArray(new DSHandle[ list.size() ]), true, true);				
		} catch (DSException e) {
			// The exception is printed, then rethrown so the workflow engine still sees the
			// failure.
			e.printStackTrace();
  			throw e;
  		}

   } // end of perform method
	
	// exception happened
	public void exception(DSTask task) throws DSException {}

	// called when the task is done
	public void done(DSTask task) {}
}
