package my.workflow.ex23;

import com.xerox.docushare.DSHandle;
import com.xerox.docushare.DSObject;
import com.xerox.docushare.DSSession;
import com.xerox.docushare.workflow.DSSyncMultiBranchTask;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.actions.DSMultiBranchAction;
import com.xerox.docushare.workflow.util.WorkflowUtility;

import java.util.ArrayList;

/**
 * MultiSyncBranchAction is an example of Project number of
 * synchronous Multi - Branch Action.  See documentation for
 * DSMultiBranchAction for more details.
 *
 * Business Rule:
 * 	- Project number up to 500, call DSRoutingTask 1
 * 	- Project number greater than 500 but less than 1000, call DSRoutingTask 2
 * 	- otherwise, call DSRoutingTask 3
 *
 */
public class MultiSyncBranchAction implements DSMultiBranchAction
{
	/*
	 * This method reads the project number of the workflow's first document
	 * and selects a branch:
	 * 	- up to 500: 	branch 0 is selected
	 * 	- 501 to 999: 	branch 1 is selected
	 * 	- everything else: 	branch 2 is selected
	 */
	public int evaluate(DSTask task)
	{
		// Any exception (no documents, a missing or non-Integer project_number) is printed, and 0
		// is returned without setSelectedBranch being called.
		try
		{
			System.out.println("***** MultiSyncBranchAction.evaluate: HELLO!!!! *****");
			DSSession session = WorkflowUtility.getDSSession(task.getWorkflow());
			ArrayList docs 				= task.getWorkflow().getDocuments();
			// Only the first document attached to the workflow decides the branch.
			String objectHandle			= (String) docs.get(0);			
			DSObject object     		= session.getObject(new DSHandle(objectHandle));
			Integer projectNumber		= (Integer) object.get("project_number");
			
			int value = projectNumber.intValue();
			DSSyncMultiBranchTask branchTask = (DSSyncMultiBranchTask) task;
			// Boundaries: 500 gives branch 0, 501 and 999 give 1, and 1000 gives 2. Zero and
			// negative numbers give 0.
			if (value <= 500)
			{
				branchTask.setSelectedBranch(0);
				return 0;
			}
			else if(value > 500 && value < 1000)
			{		
				branchTask.setSelectedBranch(1);
				return 1;	
			}
			else
			{		
				branchTask.setSelectedBranch(2);
				return 2;	
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
				 
		return 0; // defaults to selecting the first task in the list.
	}
}
