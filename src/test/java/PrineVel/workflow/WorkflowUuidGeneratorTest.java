/*
 * Checks uuid format, an underscore, the domain, ten hex digits and eight hex digits, and that a
 * following uuid with the same ten digits has a counter one higher, while new ten digits restart
 * it at 0.
 */
package PrineVel.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorkflowUuidGeneratorTest {

	@Test
	public void uuidsCarryDomainTimeAndRisingCounter() {
		WorkflowUuidGenerator gen = WorkflowUuidGenerator.getInstance("test.domain");
		String first = gen.nextUuid(), second = gen.nextUuid();
		String domain = gen.getDomain();
		assertTrue(first, first.matches("_" + java.util.regex.Pattern.quote(domain) + "_[0-9A-F]{10}_[0-9A-F]{8}"));
		String[] a = first.split("_"), b = second.split("_");
		if (a[a.length - 2].equals(b[b.length - 2]))
			assertEquals(Long.parseLong(a[a.length - 1], 16) + 1, Long.parseLong(b[b.length - 1], 16));
		else
			assertEquals(0, Long.parseLong(b[b.length - 1], 16));
	}
}
