/*
 * Decides whether a workflow task may start by reading each predecessor's "RecipientStatus"
 * attribute and counting those equal to "Approved"; every step is traced to standard output.
 */
package my.workflow.ex9;

import com.xerox.docushare.workflow.DSBranchCallback;
import com.xerox.docushare.workflow.DSTask;

import java.util.ArrayList;

/**
 * In this example, a Task can only start once two or more predecessors
 * have been approved.
 */
public class BranchCallback implements DSBranchCallback {

    public BranchCallback() {
        // do nothing
    }

    public boolean evaluate(DSTask task) {
        try {
            
            System.out.println("Example 9 BranchCallback Begin....");
            
            int approvalCount = 0;
            ArrayList list = task.getPredecessors();
            
            System.out.println("List size: " + list.size());
            
            DSTask predTask[] = new DSTask[list.size()];
            Object predTaskVal[] = new Object[list.size()];
            
            for (int i = 0; i < list.size(); i++) {
                // A non-DSTask element throws ClassCastException, which the catch below turns into
                // false.
                predTask[i] = (DSTask)list.get(i);
                
                predTaskVal[i] = predTask[i].getAttribute("RecipientStatus");
                System.out.println("Pred Task" + i + " Value: " + predTaskVal[i]);
                
                // Predecessors without the attribute are skipped, so toString is never called on
                // null.
                if (predTaskVal[i] != null) {
                    if (predTaskVal[i].toString().equals("Approved")) {
                        approvalCount++;
                        System.out.println("Approval Count: " + approvalCount);
                        // Returns at the second approval without reading later predecessors; with
                        // fewer than two predecessors the result is always false.
                        if (approvalCount >= 2) {
                            System.out.println("****************** T R U E **********************");
                            return true;
                        }
                    }
                }
            }
            
            return false;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while reading predecessors counts as not approved rather than
            // propagating.
            return false;
        }
    }
}
