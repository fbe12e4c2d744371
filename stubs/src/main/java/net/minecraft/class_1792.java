// Stand-in for Minecraft's Item: default components from its Settings and overridable defaults for every hook this mod overrides.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.fabric.api.item.v1.EnchantingContext;

public class class_1792 implements class_1935 {
	public static final Map<class_2248, class_1792> field_8003 = new HashMap<>();
	public static final class_2960 field_8006 = class_2960.method_60656("base_attack_damage");
	public static final class_2960 field_8001 = class_2960.method_60656("base_attack_speed");
	private final class_9323 components;

	public class_1792(class_1793 settings) { this.components = settings.build(); }

	public static class_1792 method_7867(class_2248 block) { return field_8003.getOrDefault(block, class_1802.field_8162); }
	public class_1792 method_8389() { return this; }
	public class_9323 method_57347() { return components; }
	public class_6880<class_1792> method_40131() { return class_7923.field_41178.method_47983(this); }
	public class_1799 method_7854() { return new class_1799(this); }
	public String method_7876() {
		class_2960 id = class_7923.field_41178.method_10221(this);
		return id == null ? "item.unregistered_sadface" : "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
	}
	public class_2561 method_7848() { return class_2561.method_43471(method_7876()); }

	/**
	 * Only passes here; Minecraft starts eating when the stack has a consumable food component,
	 * else fails.
	 */
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { return class_1271.method_22430(user.method_5998(hand)); }
	public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }
	public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {}
	public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {}
	/**
	 * Minecraft eats the stack here when it has a food component.
	 */
	public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) { return stack; }
	public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {}
	/**
	 * Always 0 here, and the next method always gives none; Minecraft gives a food stack's eating
	 * ticks and the eat action.
	 */
	public int method_7881(class_1799 stack, class_1309 user) { return 0; }
	public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }
	public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {}
	public Optional<class_5632> method_32346(class_1799 stack) { return Optional.empty(); }
	public boolean method_7878(class_1799 stack, class_1799 ingredient) { return false; }
	public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return false; }
	public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {}
	public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) { return false; }
	/**
	 * Always 1 here, and the next method is always false; Minecraft reads both from the stack's
	 * tool component.
	 */
	public float method_58404(class_1799 stack, class_2680 state) { return 1.0F; }
	public boolean method_58405(class_1799 stack, class_2680 state) { return false; }
	public boolean method_7885(class_2680 state, class_1937 world, class_2338 pos, class_1657 miner) { return true; }
	public boolean method_31566(class_1799 stack, class_1799 otherStack, class_1735 slot, class_5536 clickType, class_1657 player, class_5630 cursorStackReference) { return false; }
	public boolean method_31565(class_1799 stack, class_1735 slot, class_5536 clickType, class_1657 player) { return false; }
	public boolean method_31567(class_1799 stack) { return stack.method_7986(); }
	public int method_31569(class_1799 stack) { return Math.clamp(Math.round(13.0F - stack.method_7919() * 13.0F / stack.method_7936()), 0, 13); }
	public int method_31571(class_1799 stack) {
		int max = stack.method_7936();
		float f = Math.max(0.0F, (max - stack.method_7919()) / (float) max);
		return java.awt.Color.HSBtoRGB(f / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
	}
	public boolean method_31568() { return true; }
	public int method_7837() { return 0; }
	public boolean method_7886(class_1799 stack) { return stack.method_7942(); }
	protected static class_3965 method_7872(class_1937 world, class_1657 player, class_3959.class_242 fluidHandling) {
		class_243 eye = player.method_33571();
		class_243 end = eye.method_1019(player.method_5720().method_1021(player.method_55754()));
		return world.method_17742(new class_3959(eye, end, class_3959.class_3960.field_17559, fluidHandling, player));
	}
	@Deprecated public class_9285 method_7844() { return class_9285.field_49326; }
	/** Fabric API's FabricItem default. */
	public boolean canBeEnchantedWith(class_1799 stack, class_6880<class_1887> enchantment, EnchantingContext context) {
		return context == EnchantingContext.PRIMARY ? enchantment.comp_349().method_60141(stack) : enchantment.comp_349().method_60136(stack);
	}
	@Override public String toString() { return method_40131().method_55840(); }

	public static class class_1793 {
		final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

		/**
		 * Minecraft's defaults also include lore, repair cost and rarity, which are absent here.
		 */
		public class_1793() {
			components.put(class_9334.field_50071, 64);
			components.put(class_9334.field_49633, class_9304.field_49385);
			components.put(class_9334.field_49636, class_9285.field_49326);
		}
		public <T> class_1793 method_57349(class_9331<T> type, T value) { components.put(type, value); return this; }
		public class_1793 method_7889(int maxCount) { return method_57349(class_9334.field_50071, maxCount); }
		public class_1793 method_7895(int maxDamage) {
			return method_57349(class_9334.field_50072, maxDamage).method_57349(class_9334.field_50071, 1).method_57349(class_9334.field_49629, 0);
		}
		class_1793 maxDamageIfAbsent(int maxDamage) { return components.containsKey(class_9334.field_50072) ? this : method_7895(maxDamage); }
		public class_1793 method_24359() { return method_57349(class_9334.field_50076, class_3902.field_17274); }
		public class_1793 method_57348(class_9285 modifiers) { return method_57349(class_9334.field_49636, modifiers); }
		@SuppressWarnings({"unchecked", "rawtypes"})
		class_9323 build() {
			// Minecraft refuses to build settings that are both damageable and stackable; there is
			// no such check here.
			class_9323.class_9324 b = class_9323.method_57827();
			components.forEach((t, v) -> b.method_57840((class_9331) t, v));
			return b.method_57838();
		}
	}

	/** Tooltip context: gives the registries to tooltip code. */
	public interface class_9635 {
		class_9635 field_51353 = () -> null;
		class_7225.class_7874 method_59527();
	}
}
