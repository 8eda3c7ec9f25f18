package my.workflow.ex20;

import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.actions.DSBranchAction;

import java.util.ArrayList;

/**
 * This is for the main branch task.
 *
 * In this task, we go through all of the incoming routing tasks.
 * As currently written, it goes through all predecessors, but the assumption
 * is that only 1 is passed in.
 *
 * For each task, we check the attribute RecipientStatus, and when the status
 * is != null then we do the following:
 * - if RecipientStatus == "Disapproved" return false, else return true.
 */
public class BranchAction implements DSBranchAction {

	public boolean evaluate(DSTask iTask) {
		try {
			ArrayList list = iTask.getPredecessors();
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
