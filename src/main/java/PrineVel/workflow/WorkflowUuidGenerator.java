package PrineVel.workflow;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * A thread-safe generator of workflow UUIDs.
 * 
 */
public class WorkflowUuidGenerator {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 1997, 2003.";

	/**
	 * One instance per class loader. The first call to getInstance fixes the domain for the life
	 * of the process.
	 */
	private static WorkflowUuidGenerator m_instance;
	private final String m_domain;
	private final String m_prefix;
	private final Random m_rng = new Random();
	public static final int MAX_DOMAIN_LENGTH = 32;

	/**
	 * Constructs a generator with a fully-qualified domain name.
	 * 
	 * @param domain
	 *            the fully-qualified domain name (must be no more than
	 *            {@link #MAX_DOMAIN_LENGTH} characters).
	 */
	private WorkflowUuidGenerator(final String domain) {
		m_domain = domain;
		// With domain "host1" the prefix is "_host1_".
		m_prefix = new StringBuffer().append("_").append(m_domain).append("_").toString();
	}

	/**
	 * Returns a generator using the default fully-qualified domain name
	 * (hostname de jour) as the domain.
	 * <p>
	 * If a hostname cannot be determined, this method consults the system
	 * property "DEFAULT_WORKFLOW_DOMAIN" for a domain name; if this property is
	 * not set, "CROSSWORLDS" is used.
	 * 
	 * @return a workflow UUID generator.
	 */
	public static WorkflowUuidGenerator getInstance() {
		return getInstance(null);
	}

	/**
	 * Returns a generator using the specified domain name.
	 * 
	 * @return a workflow UUID generator.
	 */
	public static synchronized WorkflowUuidGenerator getInstance(
		String domain) {
		// Once the instance exists it is returned as is, and a domain passed to a later call is
		// ignored.
		if (m_instance != null) {
			return m_instance;
		}
		if (domain == null) {
			try {
				domain = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				domain = System.getProperty("DEFAULT_WORKFLOW_DOMAIN", "CROSSWORLDS");
			}
		}
		// A 40-character host name keeps only its first 32 characters.
		if (domain.length() > MAX_DOMAIN_LENGTH) {
			domain = domain.substring(0, MAX_DOMAIN_LENGTH);
		}
		m_instance = new WorkflowUuidGenerator(domain);
		return m_instance;
	}

	/**
	 * Returns the Fully Qualified Domain Name (FQDN) that this object uses to
	 * prefix generated UUIDs.
	 * 
	 * @return the Fully Qualified Domain Name (FQDN).
	 */
	public String getDomain() {
		return m_domain;
	}

	/**
	 * Holds the last timestamp string seen. The counter restarts at 0 whenever it changes.
	 */
	private static String ms_current_time = "";
	private int mi_seq_num = 0;

	/**
	 * The next UUID is the domain prefix, followed by the current System
	 * timestamp followed by a counter.
	 * 
	 * @return A formatted UUID
	 */
	public synchronized String nextUuid() {
		// format keeps only the leading 10 hex digits. A millisecond value with 11 hex digits
		// loses its last one, so calls within the same 16 ms share a timestamp string and are told
		// apart by the counter.
		String s_current_time = format(System.currentTimeMillis(), 10);

		if (ms_current_time.equals(s_current_time)) {
			mi_seq_num++;
		} else {
			ms_current_time = s_current_time;
			mi_seq_num = 0;
		}

		// Gives prefix, 10 hex digits, "_" and 8 hex digits, e.g. "_host1_18C4A2B3F0_00000001".
		return new StringBuffer()
			.append(m_prefix)
			.append(s_current_time)
			.append("_")
			.append(format(mi_seq_num, 8))
			.toString();
	}

	/**
	 * Entry i holds i zeros, so padding of 1 to 11 characters is covered.
	 */
	private static final String[] ZERO_PREFIX = {
		"",
		"0",
		"00",
		"000",
		"0000",
		"00000",
		"000000",
		"0000000",
		"00000000",
		"000000000",
		"0000000000",
		"00000000000" };

	/**
	 * Formats the input number in hexadecimal notation (base 16), left-zero
	 * padded to the specified length.
	 * 
	 * @param n
	 *            the number to format
	 * @param len
	 *            the number of characters to format to
	 * @return the formatted number
	 */
	private String format(final long n, final int len) {
		String s = Long.toHexString(n).toUpperCase();
		// Truncation keeps the leading digits: 0x123 with len 2 gives "12".
		if (s.length() > len) {
			// the number is too long; truncate it
			s = s.substring(0, len);
		}
		final int pad = len - s.length();
		// For a len above 11 a short value is returned without padding.
		if (pad > 0 && pad < ZERO_PREFIX.length) {
			return new StringBuffer().append(ZERO_PREFIX[pad]).append(s).toString();
		}
		return s;
	}
}
