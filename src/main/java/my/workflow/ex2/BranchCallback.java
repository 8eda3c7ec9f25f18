package my.workflow.ex2;

import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSTask;

import java.util.ArrayList;

/**
*
* This BranchCallback is used for example #2.
* The object of this class is linked to a DSBranchTask.
*
* Summary: This branch is used by each Reviewer Task.
*
* This object's job is to find the first predecessor of the current task that has a
* "RecipientStatus" attribute and see if it is "Disapproved".
*
* @return true (or go to target one) if this task is not "disapproved". Otherwise, false or (go to target 2).
* (Target 1 and Target 2 are attributes defined in the Task.)
*
*
*/
public class BranchCallback implements DSBranchCallback {

	public BranchCallback() {
	}

	public boolean evaluate(DSTask task) {
		try {
			ArrayList list = task.getPredecessors();
			for (int x=0; x<list.size(); x++) {
				DSTask t = (DSTask) list.get(x);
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
