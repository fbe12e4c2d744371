// Stand-in for Cobblemon's event priority: only the priority this mod subscribes with.
package com.cobblemon.mod.common.api;

public enum Priority {
	LOWEST
}
