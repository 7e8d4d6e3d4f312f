package Server.metadata;

/** Message numbers of the metadata services. */
public interface Messages {
}
