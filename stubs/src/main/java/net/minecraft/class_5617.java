// Stand-in for Minecraft's entity renderer factory and its context (the shared render managers).
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
	class_897<T> create(class_5618 ctx);

	class class_5618 {
		private final class_898 dispatcher;
		private final class_776 blockRenderManager;
		private final class_5599 modelLoader;

		public class_5618(class_898 dispatcher, class_918 itemRenderer, class_776 blockRenderManager, class_5599 modelLoader) {
			this.dispatcher = dispatcher; this.blockRenderManager = blockRenderManager; this.modelLoader = modelLoader;
		}
		public class_898 method_32166() { return dispatcher; }
		public class_776 method_43337() { return blockRenderManager; }
		public class_630 method_32167(class_5601 layer) { return modelLoader.method_32072(layer); }
	}
}
