package Server.RepositoryServices;

import PrineVel.Exceptions.RepositoryException;

/** The deployed schedules. */
public class ReposScheduleEntry {

	public boolean doSchedulesExist() throws RepositoryException {
		throw new UnsupportedOperationException("ReposScheduleEntry [deploy]");
	}

	public String toXml() throws RepositoryException {
		throw new UnsupportedOperationException("ReposScheduleEntry [deploy]");
	}
}
