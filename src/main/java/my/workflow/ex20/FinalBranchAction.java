package my.workflow.ex20;

import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.actions.DSBranchAction;

import java.util.ArrayList;

/**
 * This is codified to understand the workflow.ex2 workflow.
 */
public class FinalBranchAction implements DSBranchAction {

	public boolean evaluate(DSTask iTask) {
		try {
			/*
			 * Current workflow = this is an XOR.
			 * Therefore, to find the approval status of the previous
			 * tasks, then we don't need to look at the predecessors...
			 * Instead, we need to look back further.
			 */
			ArrayList list = iTask.getPredecessors();
			DSTask firstPredecessor = (DSTask)list.get(0);
			list = firstPredecessor.getPredecessors();
			for ( int x=0; x<list.size(); x++ ) {
				DSTask t = (DSTask)list.get(x);
				Object val = t.getAttribute( "RecipientStatus" );
				if ( val != null ) {
					return (!val.toString().equals( "Disapproved" ));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
