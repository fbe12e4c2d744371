// Stand-in for Fabric Loader's physical side enum.
package net.fabricmc.api;

public enum EnvType {
	CLIENT, SERVER
}
