/*
 * Implements a DocuShare workflow action whose lifecycle callbacks only print that they were
 * called, while perform runs a nested loop that prints a random value on every inner pass, so one
 * call runs for a very long time.
 */
package my.workflow.ex26;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.actions.DSAction;

public class LongRunningAction implements DSAction
{
    public LongRunningAction() 
    {
    }
    
    public void initialize(DSTask task) throws DSException
    {
        System.out.println("initialize called...");
    }

    public void preActivate(DSTask task)
    {
        System.out.println("preActivate called...");
    }

    public void exception(Exception e, DSTask task)
    {
        System.out.println("exception called...");
    }
    
    public void perform(DSTask task)
    {
        System.out.println("------------------------------------");
        System.out.println("about to start");
        
        double b;
        // 100000 outer passes times 1000000 inner passes gives 10^11 printed b values before
        // "finished".
        for(int x=0; x<100000; x++)
        {
            for(int y=0; y<1000000; y++)
            {
                // Math.random() is in [0,1), so b falls in [0,y); when y is 0, b is 0.
                b = Math.random() * y;
                System.out.println("b = " + b);
            }
            
            // let's print every now and then
            System.out.println("x = " + x);
        }
        
        System.out.println("finished");
        System.out.println("------------------------------------");
    }

    public void exception(DSTask task) throws DSException
    {
        System.out.println("exception called...");
    }

    /**
     * Nothing is done on completion.
     */
    public void done(DSTask task) {}
}
