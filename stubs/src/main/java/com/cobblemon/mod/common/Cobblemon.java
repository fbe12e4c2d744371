// Stand-in for Cobblemon's main object: the stand-in FabricLoader reports mod "cobblemon" loaded while this class is on the classpath.
package com.cobblemon.mod.common;

public final class Cobblemon {
	public static final String MODID = "cobblemon";

	private Cobblemon() {
	}
}
