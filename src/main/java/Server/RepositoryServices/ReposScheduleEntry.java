/*
 * Reads the stored Schedule components and returns the XML of the first one by name.
 */
package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

/** The deployed schedules, kept as one document. */
public class ReposScheduleEntry {

	public boolean doSchedulesExist() throws RepositoryException {
		return !ReposEntity.list("Schedule").isEmpty();
	}

	public String toXml() throws RepositoryException {
		// Throws IndexOutOfBoundsException when no schedule is stored; check doSchedulesExist
		// first.
		return ReposEntity.list("Schedule").get(0).xml;
	}
}
