// Stand-in for Minecraft's Entity: position, motion, rotation, data tracker, riding and removal; no physics.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements AttachmentTarget {
	private static final AtomicInteger CURRENT_ID = new AtomicInteger();
	private final class_1299<?> type;
	private class_1937 world;
	private int id = CURRENT_ID.incrementAndGet();
	protected UUID field_6021;
	protected final class_5819 field_5974 = class_5819.method_43047();
	protected final class_2945 field_6011;
	private class_243 pos = class_243.field_1353, velocity = class_243.field_1353;
	private class_238 box;
	private class_4048 dimensions;
	private float standingEyeHeight;
	private float yaw, pitch;
	public double field_6014, field_6036, field_5969, field_6038, field_5971, field_5989;
	public float field_5982, field_6004;
	public int field_6012, field_6008;
	public float field_6017;
	public boolean field_6037, field_6007 = true, field_5976, field_5992;
	private boolean onGround, noGravity, glowing, invisible, sneaking, swimming, touchingWater, inLava;
	private int fireTicks = -1;
	private class_4050 pose = class_4050.field_18076;
	private class_5529 removalReason;
	private class_1297 vehicle;
	private final List<class_1297> passengers = new ArrayList<>();

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type; this.world = world; this.field_6021 = UUID.randomUUID();
		// A null type falls back to a fixed 0.6 by 1.8 size, while the game's Entity always takes
		// its size from its type.
		this.dimensions = type == null ? class_4048.method_18385(0.6f, 1.8f) : type.method_18386();
		class_2945.class_9222 builder = new class_2945.class_9222(this);
		method_5693(builder);
		field_6011 = builder.method_56911();
		method_5814(0, 0, 0);
		standingEyeHeight = dimensions.comp_2187();
	}

	protected void method_5693(class_2945.class_9222 builder) {}
	public void method_5674(class_2940<?> data) {}

	// identity and type
	public int method_5628() { return id; }
	public UUID method_5667() { return field_6021; }
	public class_1299<?> method_5864() { return type; }
	public class_1937 method_37908() { return world; }
	public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }
	public class_7225.class_7874 method_56673() { return world.method_30349(); }
	public class_8109 method_48923() { return world.method_48963(); }
	public class_5819 method_59922() { return field_5974; }
	public class_3419 method_5634() { return class_3419.field_15254; }  // NEUTRAL
	@Override public boolean equals(Object o) { return o instanceof class_1297 e && e.id == id; }
	@Override public int hashCode() { return id; }
	@Override public String toString() { return getClass().getSimpleName() + "[" + id + " " + pos + "]"; }

	// position
	public class_243 method_19538() { return pos; }
	public double method_23317() { return pos.field_1352; }
	public double method_23318() { return pos.field_1351; }
	public double method_23321() { return pos.field_1350; }
	public double method_23323(double f) { return pos.field_1351 + dimensions.comp_2186() * f; }
	public double method_23320() { return pos.field_1351 + standingEyeHeight; }
	public class_243 method_33571() { return new class_243(pos.field_1352, method_23320(), pos.field_1350); }
	public float method_5751() { return standingEyeHeight; }
	public class_2338 method_24515() { return class_2338.method_49638(pos); }
	public void method_5814(double x, double y, double z) { method_33574(new class_243(x, y, z)); }
	public void method_33574(class_243 p) { pos = p; box = dimensions.method_30757(p); }
	public class_243 method_30950(float d) { return new class_243(field_6014 + (pos.field_1352 - field_6014) * d, field_6036 + (pos.field_1351 - field_6036) * d, field_5969 + (pos.field_1350 - field_5969) * d); }
	public class_243 method_5836(float d) { return method_30950(d).method_1031(0, standingEyeHeight, 0); }
	public void method_5759(double x, double y, double z, float yaw, float pitch, int steps) { method_5814(x, y, z); method_5710(yaw, pitch); }

	// size
	public class_238 method_5829() { return box; }
	public class_238 method_5830() { return box; }
	public class_4048 method_18377(class_4050 pose) { return type == null ? dimensions : type.method_18386(); }
	public void method_18382() { dimensions = method_18377(pose); standingEyeHeight = dimensions.comp_2187(); box = dimensions.method_30757(pos); }
	public float method_17681() { return dimensions.comp_2185(); }
	public float method_17682() { return dimensions.comp_2186(); }
	public float method_49476() { return 0; }

	// motion
	public class_243 method_18798() { return velocity; }
	public void method_18799(class_243 v) { velocity = v; }
	public void method_18800(double x, double y, double z) { method_18799(new class_243(x, y, z)); }
	public void method_5762(double x, double y, double z) { method_18799(velocity.method_1031(x, y, z)); field_6007 = true; }
	public void method_5750(double x, double y, double z) { method_18800(x, y, z); }
	/**
	 * Adds the movement straight to the position, with no collision, step-up, ground check or fall
	 * handling as in the game's Entity.move.
	 */
	public void method_5784(class_1313 type, class_243 movement) { method_33574(pos.method_1019(movement)); }
	/**
	 * Nothing in this stub sets onGround, so it always reads false.
	 */
	public boolean method_24828() { return onGround; }
	public boolean method_5740() { return noGravity; }
	public void method_5875(boolean b) { noGravity = b; }
	public boolean method_5675() { return true; }

	// rotation
	public float method_36454() { return yaw; }
	public float method_36455() { return pitch; }
	public void method_36456(float y) { if (Float.isFinite(y)) yaw = y; }
	public void method_36457(float p) { if (Float.isFinite(p)) pitch = p; }
	public void method_5710(float y, float p) { method_36456(y % 360f); method_36457(p % 360f); }
	public float method_5705(float d) { return d == 1f ? yaw : field_5982 + (yaw - field_5982) * d; }
	public float method_5695(float d) { return d == 1f ? pitch : field_6004 + (pitch - field_6004) * d; }
	public float method_5791() { return 0; }
	public void method_5847(float headYaw) {}
	public void method_5636(float bodyYaw) {}
	public class_2350 method_5735() { return class_2350.method_10150(yaw); }
	public class_243 method_5828(float d) { return method_5631(method_5695(d), method_5705(d)); }
	public class_243 method_5720() { return method_5631(pitch, yaw); }
	protected final class_243 method_5631(float pitch, float yaw) {
		double f = Math.toRadians(pitch), g = Math.toRadians(-yaw);
		return new class_243(Math.sin(g) * Math.cos(f), -Math.sin(f), Math.cos(g) * Math.cos(f));
	}
	public void method_5872(double dx, double dy) {
		float f = (float) dy * 0.15f, g = (float) dx * 0.15f;
		method_36457(Math.clamp(pitch + f, -90f, 90f)); method_36456(yaw + g);
		field_6004 = Math.clamp(field_6004 + f, -90f, 90f); field_5982 += g;
	}

	// distances
	public double method_5649(double x, double y, double z) { double a = pos.field_1352 - x, b = pos.field_1351 - y, c = pos.field_1350 - z; return a * a + b * b + c * c; }
	public double method_5858(class_1297 e) { return method_5707(e.method_19538()); }
	public double method_5707(class_243 p) { return method_5649(p.field_1352, p.field_1351, p.field_1350); }
	public class_239 method_5745(double max, float d, boolean fluids) {
		class_243 start = method_5836(d), end = start.method_1019(method_5828(d).method_1021(max));
		return world.method_17742(new class_3959(start, end, class_3959.class_3960.field_17559, fluids ? class_3959.class_242.field_1347 : class_3959.class_242.field_1348, this));
	}

	// ticking
	public void method_5773() { method_5670(); }
	protected void method_5670() {
		field_6014 = pos.field_1352; field_6036 = pos.field_1351; field_5969 = pos.field_1350; field_5982 = yaw; field_6004 = pitch;
		field_6012++;
		touchingWater = inFluid(class_3486.field_15517); inLava = inFluid(class_3486.field_15518);
		// Burning only counts down here: no fire damage is dealt and lava never sets the entity
		// alight, as the game's baseTick does.
		if (touchingWater) method_5646();
		else if (fireTicks > 0) method_20803(method_5753() ? Math.max(0, fireTicks - 4) : fireTicks - 1);
	}
	// Touching a fluid: a block inside the box holds that fluid, and its surface reaches the box's bottom.
	private boolean inFluid(class_6862<class_3611> tag) {
		// Only detects the fluid, while the game's check also pushes the entity along the fluid's
		// flow.
		if (world == null) return false;
		class_238 b = box.method_1011(0.001);
		for (class_2338 p : class_2338.method_10097(class_2338.method_49638(new class_243(b.field_1323, b.field_1322, b.field_1321)), class_2338.method_49638(new class_243(b.field_1320, b.field_1325, b.field_1324)))) {
			class_3610 f = world.method_8316(p);
			if (f.method_15767(tag) && p.method_10264() + f.method_15763(world, p) >= b.field_1322) return true;
		}
		return false;
	}
	public void method_5842() { method_18799(class_243.field_1353); method_5773(); if (vehicle != null) vehicle.method_5865(this); }
	public void method_5694(class_1657 player) {}
	public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
	public boolean method_5643(class_1282 source, float amount) { if (!method_5679(source)) field_6037 = true; return false; }
	/**
	 * Only a removed entity is invulnerable here; the game also honours the invulnerable flag and
	 * fire and fall immunity.
	 */
	public boolean method_5679(class_1282 source) { return method_31481(); }
	public boolean method_5863() { return false; }
	public boolean method_30948() { return false; }
	public boolean method_30949(class_1297 other) { return other.method_30948() && !method_5794(other); }
	public boolean method_5810() { return false; }
	public boolean method_5640(double d) { double l = (box.field_1320 - box.field_1323 + box.field_1325 - box.field_1322 + box.field_1324 - box.field_1321) / 3 * 64.0; return d < l * l; }
	public boolean method_5727(double cx, double cy, double cz) { return method_5640(method_5649(cx, cy, cz)); }
	public int method_22861() { return 0xFFFFFF; }
	public boolean method_49693() { return false; }

	// state flags
	public boolean method_5805() { return !method_31481(); }
	public boolean method_5851() { return glowing; }
	public void method_5834(boolean b) { glowing = b; }
	/**
	 * There is no setter in this stub, so this always returns false.
	 */
	public boolean method_5767() { return invisible; }
	public boolean method_5715() { return sneaking; }
	public void method_5660(boolean b) { sneaking = b; }
	/**
	 * Returns the sneaking flag, while the game checks for the crouching pose.
	 */
	public boolean method_18276() { return sneaking; }
	public boolean method_5681() { return swimming; }
	public boolean method_5799() { return touchingWater; }
	public boolean method_5771() { return inLava; }
	public boolean method_7325() { return false; }
	/**
	 * Always false here, while the game asks the entity type whether it is fire immune.
	 */
	public boolean method_5753() { return false; }
	public boolean method_5809() { return fireTicks > 0; }
	public void method_20803(int t) { fireTicks = t; }
	public void method_5639(float seconds) { int t = (int) Math.floor(seconds * 20); if (fireTicks < t) method_20803(t); }
	public void method_5646() { method_20803(0); }

	// sound and drops
	public void method_5783(class_3414 sound, float volume, float pitch) { world.method_43128(null, method_23317(), method_23318(), method_23321(), sound, method_5634(), volume, pitch); }
	public class_1542 method_5775(class_1799 stack) {
		if (stack.method_7960() || world.field_9236) return null;
		class_1542 item = new class_1542(world, method_23317(), method_23318(), method_23321(), stack);
		item.method_6982(10); world.method_8649(item); return item;
	}

	// removal
	public boolean method_31481() { return removalReason != null; }
	public void method_31472() { method_5650(class_5529.field_26998); }
	public void method_5650(class_5529 reason) {
		if (removalReason == null) removalReason = reason;
		if (reason.method_31486()) method_5848();
		for (class_1297 p : List.copyOf(passengers)) p.method_5848();
	}

	// riding
	public boolean method_5804(class_1297 v) {
		if (v == this || v == vehicle || v.method_31481() || v.method_5668() == this || !v.method_5818(this)) return false;
		if (vehicle != null) method_5848();
		vehicle = v; v.method_5627(this); return true;
	}
	public void method_5848() { if (vehicle != null) { class_1297 v = vehicle; vehicle = null; v.method_5793(this); } }
	protected void method_5627(class_1297 p) { if (p.vehicle != this) throw new IllegalStateException("Use startRiding"); passengers.add(p); }
	protected void method_5793(class_1297 p) { passengers.remove(p); }
	protected boolean method_5818(class_1297 p) { return passengers.isEmpty(); }
	public class_1297 method_5854() { return vehicle; }
	public boolean method_5765() { return vehicle != null; }
	public class_1297 method_5668() { class_1297 e = this; while (e.vehicle != null) e = e.vehicle; return e; }
	public class_1297 method_31483() { return passengers.isEmpty() ? null : passengers.get(0); }
	public boolean method_5782() { return !passengers.isEmpty(); }
	public boolean method_5626(class_1297 p) { return passengers.contains(p); }
	public boolean method_5794(class_1297 e) { return method_5668() == e.method_5668(); }
	public class_1309 method_5642() { return null; }
	public List<class_1297> method_5685() { return List.copyOf(passengers); }
	public void method_5865(class_1297 p) { method_5865(p, class_1297::method_5814); }
	protected void method_5865(class_1297 p, class_4738 updater) {
		if (!method_5626(p)) return;
		// Every passenger is placed straight up by the vehicle's full height, while the game uses
		// per-passenger attachment points turned by yaw, less the passenger's own vehicle
		// attachment.
		class_243 a = method_52533(p, dimensions, 1f);
		updater.accept(p, method_23317() + a.field_1352, method_23318() + a.field_1351, method_23321() + a.field_1350);
	}
	protected class_243 method_52533(class_1297 p, class_4048 dims, float scale) { return new class_243(0, dims.comp_2186(), 0); }
	public class_243 method_24829(class_1309 p) { return new class_243(method_23317(), method_5829().field_1325, method_23321()); }

	// team
	public boolean method_5722(class_1297 other) { return false; }

	// NBT hooks (the save format itself is the game's)
	protected void method_5749(class_2487 nbt) {}
	protected void method_5652(class_2487 nbt) {}

	@FunctionalInterface
	public interface class_4738 {
		void accept(class_1297 entity, double x, double y, double z);
	}

	/**
	 * Only the destroy flag is kept; the game's reasons also record whether the entity is saved.
	 */
	public enum class_5529 {
		field_26999(true), field_26998(true), field_27001(false), field_27002(false), field_26997(false);
		private final boolean destroy;
		class_5529(boolean destroy) { this.destroy = destroy; }
		public boolean method_31486() { return destroy; }
	}
}
