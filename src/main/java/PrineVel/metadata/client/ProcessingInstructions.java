package PrineVel.metadata.client;

import java.io.Serializable;

/** How a deploy is to be processed. */
public class ProcessingInstructions implements Serializable {
}
