package my.workflow.ex6;

import com.xerox.docushare.DSException;
import com.xerox.docushare.workflow.DSTask;
import com.xerox.docushare.workflow.DSTaskCallback;

public class LongRunningCallback implements DSTaskCallback
{
	/**
	 * Called for resource initialization needs
	 */
	public void initialize(DSTask task)
		throws DSException
	{
		System.out.println("initialize called...");
	}
	
	/**
	 * This is the place that actually does the work of having an object
	 * perform an operation.  This is the place where a subclass would 
	 * place its code to carry out it's determined action.
	 */
	public void perform(DSTask task)
		throws DSException
	{
		System.out.println("------------------------------------");
		System.out.println("about to start");
		
		for(int x = 0; x < 100000; x++)
		{
			for(int y = 0; y < 1000000; y++)
			{
				double b = Math.random() * y; 
				System.out.println("b = " + b);
			}
			System.out.println("x = " + x);
		} 
		
		System.out.println("finished");
		System.out.println("------------------------------------");
		
	}
	
	/**
	 * Called for resource clean-up
	 */
	public void exception(DSTask task)
    	throws DSException
	{
		System.out.println("exception called...");
	}
	
	public void done(DSTask task)
	{
	}
	
}
