// Stand-in for Minecraft's RaycastContext: segment, shape kind, fluid handling and the entity it is cast for.
package net.minecraft;

public class class_3959 {
	private final class_243 start, end;
	private final class_3960 shapeType;
	private final class_242 fluid;
	private final class_3726 shapeContext;

	public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluid, class_1297 entity) { this(start, end, shapeType, fluid, class_3726.method_16195(entity)); }
	public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluid, class_3726 context) {
		this.start = start; this.end = end; this.shapeType = shapeType; this.fluid = fluid; this.shapeContext = context;
	}
	public class_243 method_17750() { return start; }
	public class_243 method_17747() { return end; }
	public class_265 method_17748(class_2680 state, class_1922 world, class_2338 pos) {
		return switch (shapeType) {
			case field_17558 -> state.method_26194(world, pos, shapeContext);
			// Kinds other than field_17558 all take method_26172's shape here, unlike Minecraft,
			// where the VISUAL kind takes the block's camera collision shape instead.
			default -> state.method_26172(world, pos, shapeContext);
		};
	}
	public class_265 method_17749(class_3610 state, class_1922 world, class_2338 pos) { return fluid.method_17751(state) ? state.method_17776(world, pos) : class_259.method_1073(); }

	public enum class_3960 { field_17558, field_17559, field_23142 }
	public enum class_242 {
		field_1348, field_1345, field_1347, field_33754;
		public boolean method_17751(class_3610 s) {
			return switch (this) { case field_1348 -> false; case field_1345 -> s.method_15771(); case field_1347 -> !s.method_15769(); case field_33754 -> s.method_15767(class_3486.field_15517); };
		}
	}
}
