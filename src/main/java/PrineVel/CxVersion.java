/*
 * Parses a dotted version into integer parts and orders versions part by part, counting a missing
 * part as 0.
 */
package PrineVel;

import PrineVel.Exceptions.CxVersionFormatException;

/** A dotted version such as "4.2.0", compared part by part. */
public class CxVersion implements Comparable<CxVersion> {

	private final int[] parts;

	public CxVersion(int major, int minor, int point) {
		parts = new int[] {major, minor, point};
	}

	/**
	 * Any failure, including a null string or an empty or non-numeric part such as "4..2", becomes
	 * message 2167 at severity 6.
	 */
	public CxVersion(String version) throws CxVersionFormatException {
		try {
			String[] s = version.trim().split("\\.");
			parts = new int[s.length];
			for (int i = 0; i < s.length; i++)
				parts[i] = Integer.parseInt(s[i]);
		} catch (RuntimeException e) {
			throw new CxVersionFormatException(CxContext.msgs.generateMsg(2167, 6, version));
		}
	}

	public int compareTo(CxVersion other) {
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			// E.g. "4.2" against "4.2.0": the third step compares 0 with 0, so they are equal;
			// "4.10" is greater than "4.9" because 10 > 9.
			int a = i < parts.length ? parts[i] : 0, b = i < other.parts.length ? other.parts[i] : 0;
			if (a != b)
				return a < b ? -1 : 1;
		}
		return 0;
	}

	public boolean equals(Object o) {
		return o instanceof CxVersion && compareTo((CxVersion) o) == 0;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int part : parts)
			b.append(b.length() == 0 ? "" : ".").append(part);
		return b.toString();
	}
}
