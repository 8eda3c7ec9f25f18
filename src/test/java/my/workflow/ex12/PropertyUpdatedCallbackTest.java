/*
 * Tests a listener that watches Document objects for the fields named by fieldForCustomRouting and
 * fieldForRecipient. Once both are set and the recipient exists, it starts the named template with
 * the Approval Task assigned to that recipient. An unknown recipient prints "Recipient does not
 * exist." and starts nothing. Setting an unrelated field starts nothing either. Giving both fields
 * when the document is created triggers it as well.
 */
package my.workflow.ex12;

import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import com.xerox.docushare.workflow.impl.DSTaskImpl;
import docushare.Console;
import my.workflow.Scripts;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PropertyUpdatedCallbackTest {

	@Test
	void settingTheRouteAndReviewerStartsTheTemplateForTheReviewer() throws Exception {
		Console console = new Console();
		// User-9 is never created, so the route on Document-2 must fail. Setting other=1 on
		// Document-1 must not start anything.
		String printed = Scripts.run(console, """
				user User-1 admin admin@example.com
				user User-3 rev rev@example.com
				login User-1
				template src/main/resources/my/workflow/ex11/ApprovalWorkflow.xml
				listen my.workflow.ex12.PropertyUpdatedCallback fieldForCustomRouting=route fieldForRecipient=reviewer objectClassToWatch=Document
				object Document-1 "Doc"
				object Document-2 "Other"
				set Document-2 route=ex11-approval reviewer=User-9
				set Document-1 other=1
				""");
		assertTrue(printed.contains("Recipient does not exist."));
		assertEquals(List.of(), Scripts.routing(console, "Document-1"));
		assertEquals(List.of(), Scripts.routing(console, "Document-2"));
		Scripts.run(console, "set Document-1 route=ex11-approval reviewer=User-3");
		DSWorkflow workflow = Scripts.routing(console, "Document-1").get(0);
		// The workflow takes the expected name "Edit Location Approval_1", and its root task
		// belongs to the logged-in User-1, not to the reviewer.
		assertEquals("Edit Location Approval_1", workflow.getName());
		assertEquals("User-1", ((DSTaskImpl) workflow.getRootTask()).getResource().toString());
		assertEquals("User-3", ((DSTaskImpl) Scripts.task(workflow, "Approval Task")).getResource().toString());
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Approval Task"));
		// Both fields are given at creation, with no later set line.
		Scripts.run(console, "object Document-3 \"Bond\" route=ex11-approval reviewer=User-3");
		workflow = Scripts.routing(console, "Document-3").get(0);
		assertEquals("User-3", ((DSTaskImpl) Scripts.task(workflow, "Approval Task")).getResource().toString());
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Approval Task"));
	}
}
