// Stand-in for Minecraft's AbstractBlock: settings and the overridable per-state behaviour this mod uses.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class class_4970 {
	protected final class_2251 field_23155;
	public class_4970(class_2251 settings) { this.field_23155 = settings; }

	protected abstract MapCodec<? extends class_2248> method_53969();
	/** A block's codec: its settings under "properties", turned into the block by the factory. */
	public static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
		return Codec.<class_2251>unit(class_2251::method_9637).fieldOf("properties").xmap(factory, b -> b.field_23155);
	}

	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1077(); }
	protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return field_23155.collidable ? state.method_26172(world, pos, context) : class_259.method_1073();
	}
	protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) { return class_1269.field_5811; }
	protected class_2680 method_9598(class_2680 state, class_2470 rotation) { return state; }
	protected class_2680 method_9569(class_2680 state, class_2415 mirror) { return state; }
	protected class_3610 method_9545(class_2680 state) { return class_3612.field_15906.method_15785(); }
	protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) { return true; }
	protected boolean method_9616(class_2680 state, class_1750 context) { return field_23155.replaceable && (context.method_8041().method_7960() || !context.method_8041().method_31574(((class_2248) this).method_8389())); }
	/**
	 * The drops of the block's loot table, data/<namespace>/loot_table/blocks/<path>.json on the classpath: each roll of a
	 * pool takes one of its item entries (weights, conditions and functions are not read); a block without a table drops nothing.
	 */
	protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
		class_2960 id = class_7923.field_41175.method_10221((class_2248) this);
		InputStream in = id == null ? null : class_4970.class.getResourceAsStream("/data/" + id.method_12836() + "/loot_table/blocks/" + id.method_12832() + ".json");
		if (in == null) return List.of();
		List<class_1799> drops = new ArrayList<>();
		try (Reader reader = new InputStreamReader(in)) {
			for (JsonElement p : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")) {
				JsonObject pool = p.getAsJsonObject();
				List<JsonObject> entries = new ArrayList<>();
				// Entries of any other type, nested alternatives and groups included, are skipped
				// here, where Minecraft expands them into their children.
				for (JsonElement e : pool.getAsJsonArray("entries"))
					if (e.getAsJsonObject().get("type").getAsString().equals("minecraft:item")) entries.add(e.getAsJsonObject());
				// Rolls must be a plain integer here, where Minecraft also accepts a number
				// provider object such as a uniform range, and bonus rolls are never added.
				for (int roll = pool.get("rolls").getAsInt(); roll > 0 && !entries.isEmpty(); roll--) {
					class_2960 name = class_2960.method_60654(entries.get(builder.world.field_9229.method_43048(entries.size())).get("name").getAsString());
					class_1792 item = class_7923.field_41178.method_10223(name);
					if (item == null) throw new IllegalStateException("loot table of " + id + " names an unknown item " + name);
					drops.add(new class_1799(item));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return drops;
	}

	/** Stand-in for Minecraft's block settings: only the flags and numbers the stand-in world reads. */
	public static class class_2251 {
		float hardness, resistance;
		boolean collidable = true, opaque = true, replaceable, air, toolRequired;
		class_2498 sounds = class_2498.field_11544;
		private class_2251() {}
		public static class_2251 method_9637() { return new class_2251(); }
		public class_2251 method_9629(float hardness, float resistance) { this.hardness = hardness; this.resistance = Math.max(0.0F, resistance); return this; }
		public class_2251 method_9632(float strength) { return method_9629(strength, strength); }
		public class_2251 method_9618() { return method_9632(0.0F); }
		public class_2251 method_9626(class_2498 sounds) { this.sounds = sounds; return this; }
		public class_2251 method_22488() { this.opaque = false; return this; }
		public class_2251 method_9634() { this.collidable = false; this.opaque = false; return this; }
		public class_2251 method_51371() { this.replaceable = true; return this; }
		public class_2251 method_26250() { this.air = true; return this; }
		public class_2251 method_29292() { this.toolRequired = true; return this; }
	}
}
