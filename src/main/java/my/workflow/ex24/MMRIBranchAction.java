package my.workflow.ex24;

import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.actions.DSBranchAction;

import java.util.ArrayList;

public class MMRIBranchAction implements DSBranchAction {
    
    
    /**
     * This is the implementation of the branch action that will be called by the Branch 
     * task. 
     * From the Predecessors it looks for the field RecipientStatus and if it exists
     * and if its value equals Disapproved, then it returns false to indicate that they 
     * have disapproved the document. If it exists with another value it returns true.
     * If no predecessor has the field it returns false.
     *
     */
    
    public boolean evaluate(DSTask task) {
        
        try {
            ArrayList list = task.getPredecessors();
            for (int x = 0; x < list.size(); x++) {
                DSTask t =(DSTask) list.get(x);
                Object val = t.getAttribute("RecipientStatus");
                if (val != null) {
                    return !val.toString().equals("Disapproved");
                }
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
        
    }
}
