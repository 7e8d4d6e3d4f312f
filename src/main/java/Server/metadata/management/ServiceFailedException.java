package Server.metadata.management;

/** A service run failed; its report holds why. */
public class ServiceFailedException extends RuntimeException {
}
