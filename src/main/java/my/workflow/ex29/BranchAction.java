package my.workflow.ex29;

import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.actions.DSBranchAction;

import java.util.ArrayList;

public class BranchAction implements DSBranchAction {

    /**
     * In this example the workflow condition is that two approval
     * recipients must approve the Invoice.
     */
    public boolean evaluate(DSTask task) {
        try {

            System.out.println("Output from my.workflow.ex29.BranchAction");
            System.out.println("Example 29 BranchAction Begin....");
            int approvalCount = 0;

            // First, get the Predecessors from the task.  We are getting
            // predecessors in case we need data from the task(s) routing tasks.
            ArrayList list = task.getPredecessors();
            System.out.println("List size: " + list.size());

            DSTask[] predTask = new DSTask[list.size()];
            Object[] predTaskVal = new Object[list.size()];

            for(int i=0;i < list.size(); i++){
                predTask[i] = (DSTask) list.get(i);
                predTaskVal[i] = predTask[i].getAttribute("RecipientStatus");
                System.out.println("Pred Task" + i + " Value: "+predTaskVal[i]);

                // In this case we are checking to see if the task attribute "RecipientStatus" holds
                // the value of "Approved".  Tasks have attributes and in this case we are checking an
                // attribute named RecipientStatus on the task.
                if(predTaskVal[i] != null && predTaskVal[i].toString().equals("Approved")){
                     approvalCount++;
                     System.out.println("Approval Count: " + approvalCount);
                    if(approvalCount >= 2){
                        System.out.println("****************** T R U E **********************");
                        return true;
                    }
                }
            }

        } catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }
}
