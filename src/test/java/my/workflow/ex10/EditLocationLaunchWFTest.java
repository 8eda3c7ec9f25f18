/*
 * Tests two listeners that start an approval workflow for each document created in the collection
 * named by coll_hnd. The ex10 class builds Example_10_Workflow itself and gives its Approval Task
 * to the recipient attribute. The ex11 class loads a template from xmlPath and creates a separate
 * instance for each document. Documents created elsewhere get no routing, and a listener missing a
 * required attribute prints an error.
 */
package my.workflow.ex10;

import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.impl.DSTaskImpl;
import docushare.Console;
import my.workflow.Scripts;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ex10's EditLocationLaunchWF, which builds its workflow, and ex11's, which imports it from a template. */
class EditLocationLaunchWFTest {
	/**
	 * Collection-1 is the watched collection. Collection-2 holds the documents that must be
	 * ignored.
	 */
	private static final String SETUP = """
			user User-1 admin admin@example.com
			user User-2 rev rev@example.com
			login User-1
			collection Collection-1 "Edits"
			collection Collection-2 "Other"
			""";

	@Test
	void ex10RoutesDocumentsMadeInTheCollectionToTheRecipient() throws Exception {
		Console console = new Console();
		Scripts.run(console, SETUP + """
				listen my.workflow.ex10.EditLocationLaunchWF coll_hnd=Collection-1 recipient=User-2
				object Document-1 "In" in=Collection-1
				object Document-2 "Out" in=Collection-2
				""");
		// get(0) is the only workflow of that name, since Document-2 is outside the watched
		// collection.
		DSWorkflow workflow = Scripts.workflows(console, "Example_10_Workflow").get(0);
		assertEquals(List.of("Document-1"), workflow.getDocuments());
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Approval Task"));
		// getResource on the task implementation gives the handle the task is assigned to.
		assertEquals("User-2", ((DSTaskImpl) Scripts.task(workflow, "Approval Task")).getResource().toString());
		assertEquals(List.of(), Scripts.routing(console, "Document-2"));
		// A fresh console registers the listener without recipient=, and the error text is checked
		// in what that run printed.
		assertTrue(Scripts.run(new Console(), SETUP + """
				listen my.workflow.ex10.EditLocationLaunchWF coll_hnd=Collection-1
				object Document-1 "In" in=Collection-1
				""").contains("error: Error.  Missing a required attributes"));
	}

	@Test
	void ex11InstantiatesTheImportedTemplateForEachDocument() throws Exception {
		Console console = new Console();
		Scripts.run(console, SETUP + """
				listen my.workflow.ex11.EditLocationLaunchWF coll_hnd=Collection-1 xmlPath=src/main/resources/my/workflow/ex11/ApprovalWorkflow.xml
				object Document-1 "One" in=Collection-1
				object Document-2 "Two" in=Collection-1
				object Document-3 "Three" in=Collection-2
				""");
		DSWorkflow first = Scripts.routing(console, "Document-1").get(0);
		DSWorkflow second = Scripts.routing(console, "Document-2").get(0);
		// The two documents must get distinct workflow objects rather than one shared workflow.
		assertNotSame(first, second);
		assertEquals(List.of(), Scripts.routing(console, "Document-3"));
		// Going by the DONE states below, the first response lands on the second document's
		// workflow, and the Disapproved response on the first's.
		assertTrue(Scripts.run(console, "respond \"Approval Task\" Approved").contains("subject=Document approved!"));
		assertEquals(DSTaskState.DONE, Scripts.state(second, "Approved"));
		assertTrue(Scripts.run(console, "respond \"Approval Task\" Disapproved").contains("subject=Document disapproved!"));
		assertEquals(DSTaskState.DONE, Scripts.state(first, "Disapproved"));
		// In the disapproved workflow, the Approved branch task is never started.
		assertEquals(DSTaskState.NOT_STARTED, Scripts.state(first, "Approved"));
	}
}
