package PrineVel.metadata.client;

import java.io.Serializable;

/** The report of a deploy, export or compile run. */
public interface ServiceRunReport extends Serializable {
}
