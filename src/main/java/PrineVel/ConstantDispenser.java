package PrineVel;

import java.util.Arrays;

/** Gives the code of a name: its place in the list; -1 for a name not in it. */
public class ConstantDispenser {

	private final String[] names;

	public ConstantDispenser(String... names) {
		this.names = names;
	}

	public int type2int(String name) {
		return name == null ? -1 : Arrays.asList(names).indexOf(name);
	}
}
