package my.workflow.ex2;

import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSTask;

import java.util.ArrayList;

/**
*
* This BranchCallback is used for example #2.
* The object of this class is linked to the last DSBranchTask.
*
* Summary: This last branch checks the approval result of the Contributors' Tasks.
*
* This object's job is to look at the OR Task (or the 1st parent of this DSBranchTask.)
* Then look through the parents of the OR Task (grandparents) for the first one with a
* "RecipientStatus" and see if it is Disapproved or not.
*
* @return true (or go to target one), if this grandparent "RecipientStatus" is Not Disapproved.
* false (or go to target 2), if this grandparent "RecipientStatus" is Disapproved
*
* (Target 1 and Target 2 are attributes defined in the Task.)
*
*/
public class FinalBranchCallback implements DSBranchCallback {

	public FinalBranchCallback() {
	}

	/**
	 * Only the first predecessor is treated as the OR task. Among that task's predecessors, the
	 * first one with a non-null "RecipientStatus" decides: the result is true unless the status is
	 * exactly "Disapproved". If no such predecessor exists, or any exception occurs, the result is
	 * false.
	 */
	public boolean evaluate(DSTask task) {
		try {
			ArrayList list = task.getPredecessors();
			DSTask orTask = (DSTask)list.get(0);
			ArrayList grandparents = orTask.getPredecessors();
			for (int x=0; x<grandparents.size(); x++) {
				DSTask t = (DSTask) grandparents.get(x);
				Object val = t.getAttribute("RecipientStatus");
				if (val != null) {
					return (!val.toString().equals("Disapproved"));
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
