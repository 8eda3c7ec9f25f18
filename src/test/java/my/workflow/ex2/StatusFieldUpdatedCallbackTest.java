/*
 * Tests ex2's status listener and ex20's event version against the same scripts. A status of
 * private leaves only the owner and Group-content_admins in the ACL. A status of official replaces
 * the ACL with Group-registered_users alone. A status of under_review grants the reviewers and the
 * publisher and starts Example_2_Workflow. Approval by both reviewers and the contributor makes
 * the document official and mails the initiator. A single disapproval makes it private without
 * reaching the contributor.
 */
package my.workflow.ex2;

import com.xerox.docushare.workflow.DSTaskState;
import com.xerox.docushare.workflow.DSWorkflow;
import docushare.Console;
import my.workflow.Scripts;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ex2's StatusFieldUpdatedCallback and ex20's StatusFieldUpdatedEventCallback, each with its own workflow class. */
class StatusFieldUpdatedCallbackTest {
	/**
	 * Group-1 holds the two reviewers and Group-2 the one publisher. Their members are the ones
	 * expected in the ACL once review starts.
	 */
	private static final String SETUP = """
			user User-1 admin admin@example.com
			user User-2 rita rita@example.com
			user User-3 rob rob@example.com
			user User-4 paul paul@example.com
			login User-1
			group Group-1 "Reviewers" User-2 User-3
			group Group-2 "Publishers" User-4
			""";

	@ParameterizedTest
	@CsvSource({ "my.workflow.ex2.StatusFieldUpdatedCallback, 6", "my.workflow.ex20.StatusFieldUpdatedEventCallback, 15" })
	void privateKeepsTheOwnerOnlyAndOfficialOpensToRegisteredUsers(String listener, int permissions) throws Exception {
		Console console = new Console();
		Scripts.run(console, SETUP + "listen " + listener + "\n" + """
				object Document-1 "Spec" acl=User-2:15 acl=Group-content_admins:15 status=draft
				set Document-1 status=private
				""");
		// User-2 is removed. The owner and Group-content_admins keep their 15.
		assertEquals("[User-1:15, Group-content_admins:15]", Scripts.acl(console, "Document-1"));
		Scripts.run(console, "set Document-1 status=official");
		assertEquals("[Group-registered_users:" + permissions + "]", Scripts.acl(console, "Document-1"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "my.workflow.ex2.StatusFieldUpdatedCallback", "my.workflow.ex20.StatusFieldUpdatedEventCallback" })
	void aDocumentWithoutStatusIsAnErrorAndOtherObjectsAreIgnored(String listener) throws Exception {
		Console console = new Console();
		String printed = Scripts.run(console, SETUP + "listen " + listener + "\n" + """
				object Document-1 "No status"
				object Collection-1 "Folder"
				object Invoice-1 "Bill"
				""");
		// Only lines starting with "error" are kept and joined with newlines. Exactly one must
		// appear, for Document-1, so the Collection and Invoice objects must print none.
		assertEquals("error: Unable to find status field for Document Document-1\n",
				printed.lines().filter(line -> line.startsWith("error")).reduce("", (a, b) -> a + b + "\n"));
	}

	@ParameterizedTest
	@CsvSource({ "my.workflow.ex2.StatusFieldUpdatedCallback, 6", "my.workflow.ex20.StatusFieldUpdatedEventCallback, 15" })
	void allReviewersAndOnePublisherApprovingMakesTheDocumentOfficial(String listener, int permissions) throws Exception {
		Console console = new Console();
		Scripts.run(console, SETUP + "listen " + listener + "\n" + """
				object Document-1 "Spec" status=draft
				set Document-1 status=under_review
				""");
		// The owner and every member of both groups get 15, and each reviewer gets an active task.
		assertEquals("[User-1:15, User-2:15, User-3:15, User-4:15]", Scripts.acl(console, "Document-1"));
		DSWorkflow workflow = Scripts.workflows(console, "Example_2_Workflow").get(0);
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Reviewer Task 1"));
		assertEquals(DSTaskState.ACTIVE, Scripts.state(workflow, "Reviewer Task 2"));
		String printed = Scripts.run(console, """
				respond "Reviewer Task 1" Approved
				respond "Reviewer Task 2" Approved
				respond "Contributor Task 1" Approved
				""");
		assertEquals("official", Scripts.object(console, "Document-1").get("status"));
		assertEquals("[Group-registered_users:" + permissions + "]", Scripts.acl(console, "Document-1"));
		// The approval mail goes to the initiator, User-1, and is also sent from that address.
		assertTrue(printed.contains("mail to=admin@example.com from=admin@example.com subject=Document approved!"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "my.workflow.ex2.StatusFieldUpdatedCallback", "my.workflow.ex20.StatusFieldUpdatedEventCallback" })
	void oneReviewerDisapprovingMakesTheDocumentPrivate(String listener) throws Exception {
		Console console = new Console();
		// Reviewer Task 2 disapproves first. The later responses must not change the outcome.
		String printed = Scripts.run(console, SETUP + "listen " + listener + "\n" + """
				object Document-1 "Spec" status=draft
				set Document-1 status=under_review
				respond "Reviewer Task 2" Disapproved
				respond "Reviewer Task 1" Approved
				respond "Contributor Task 1" Approved
				""");
		assertEquals("private", Scripts.object(console, "Document-1").get("status"));
		// Here the ACL is owner-only because this document was never given Group-content_admins.
		assertEquals("[User-1:15]", Scripts.acl(console, "Document-1"));
		assertEquals(DSTaskState.NOT_STARTED,
				Scripts.state(Scripts.workflows(console, "Example_2_Workflow").get(0), "Contributor Task 1"));
		assertFalse(printed.contains("mail"));
	}
}
