// Stand-in for Fabric API's enchanting context (enchanting table vs. anvil/commands).
package net.fabricmc.fabric.api.item.v1;

public enum EnchantingContext {
	PRIMARY, ACCEPTABLE
}
