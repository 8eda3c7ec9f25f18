package my.workflow.ex4;

import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSTask;

import java.util.ArrayList;

/**
 * Returns true, leading to approval, unless the first predecessor with a RecipientStatus reads
 * "Disapproved". No status at all, or any exception, returns false.
 */
public class MMRIBranchCallback
  implements DSBranchCallback {

    // examine task method
    public boolean evaluate(DSTask task) {
	   	try{
		  	ArrayList predecessors = task.getPredecessors();

		  	for (int x = 0; x < predecessors.size(); x++) {
		  		DSTask t = (DSTask)predecessors.get(x);

		  		Object rstatus = t.getAttribute("RecipientStatus");

		  		// the first predecessor with a reply decides: disapproved returns false, causing the
		  		// disapproval branch.
		  		if (rstatus != null)
		  			return (!rstatus.toString().equals("Disapproved"));  	
		  	}  
		  			  	
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	 	return false;
    }
}
