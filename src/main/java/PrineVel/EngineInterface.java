package PrineVel;

import PrineVel.Exceptions.InterchangeExceptions;

/** The engine as the services see it. */
public interface EngineInterface {

	Object getSubmissionManager() throws InterchangeExceptions;
}
