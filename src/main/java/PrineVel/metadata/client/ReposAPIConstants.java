package PrineVel.metadata.client;

/** Constants of the repository interface. */
public interface ReposAPIConstants {
}
