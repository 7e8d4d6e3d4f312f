package PrineVel.Messaging;

/** The session on a connector's delivery queue that optimized WIP keeps its messages in. */
public interface OWIPMsgHandle {
}
