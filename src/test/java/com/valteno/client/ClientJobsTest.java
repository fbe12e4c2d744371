/*
 * Drives the mod's client side without a window. client() starts the game and builds a client with
 * a world and a MixedPlayer. Each test then feeds server payloads through
 * ClientPlayNetworking.deliver, presses bindings through key() and advances time with tick().
 * Results are read from the outgoing payloads in SENT, from arm angles on a freshly built model
 * posed by armPoses, from the text the HUD callback draws and from the client's particle list.
 * SENT is shared by all tests, so each check of outgoing traffic first records the list's size and
 * then reads only what comes after it.
 */
package com.valteno.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valteno.Game;
import com.valteno.claw.ClawMode;
import com.valteno.client.model.ModelBounds;
import com.valteno.client.particle.ClawWaterParticle;
import com.valteno.client.particle.FireBlastParticle;
import com.valteno.client.particle.FlameBurstCinderParticle;
import com.valteno.client.particle.GigaDrainParticle;
import com.valteno.client.particle.ScovillainParticle;
import com.valteno.client.render.BastiodonShieldRenderer;
import com.valteno.client.render.CannonFeedback;
import com.valteno.client.render.ClawVisuals;
import com.valteno.client.render.ExcadrillDrillRenderer;
import com.valteno.client.render.KunaiHandRenderer;
import com.valteno.client.render.SneaslerClawsRenderer;
import com.valteno.entity.GreninjaKunaiEntity;
import com.valteno.combat.AxeAttackContext;
import com.valteno.combat.AxeCombatHand;
import com.valteno.entity.GholdengoBoardEntity;
import com.valteno.entity.ScovillainPlantEntity;
import com.valteno.network.AegisAnimationPayload;
import com.valteno.network.AegisInputPayload;
import com.valteno.network.AxeCooldownPayload;
import com.valteno.network.AxeUsePayload;
import com.valteno.network.BoneThrowPayload;
import com.valteno.network.ClawEffectPayload;
import com.valteno.network.ComboPayload;
import com.valteno.network.DaggerThrowPayload;
import com.valteno.network.FireBlastImpactPayload;
import com.valteno.network.HoverboardInputPayload;
import com.valteno.network.JetpackInputPayload;
import com.valteno.network.JetpackStatePayload;
import com.valteno.network.JetpackThrustPayload;
import com.valteno.network.KunaiEffectPayload;
import com.valteno.network.PlantDrainPayload;
import com.valteno.network.PlantImpactPayload;
import com.valteno.network.ShieldBashPayload;
import com.valteno.network.WebInputPayload;
import com.valteno.network.WebStatePayload;
import com.valteno.network.WebUsePayload;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;
import com.valteno.scovillain.PlantMove;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5605;
import net.minecraft.class_5607;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_811;
import net.minecraft.class_8710;
import net.minecraft.class_897;
import net.minecraft.class_918;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** G1-G3: the started client's payload receivers, tick listeners, key input, models and arm poses. */
class ClientJobsTest {
	/**
	 * These name the main and off hand, used both to equip items and to ask which hand a motion
	 * runs in.
	 */
	private static final class_1268 MAIN = class_1268.field_5808, OFF = class_1268.field_5810;

	/** The started mod and a stand-in client with its world and player; attack and use bound to keys J and K. */
	private static class_310 client() {
		// Every test gets a new client, world and player, and the game start always comes first.
		Game.start(true);
		class_310 client = new class_310();
		// A mouse button is read through GLFW's natives, which no test loads.
		client.field_1690.field_1886.boundKey = class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_J);
		client.field_1690.field_1904.boundKey = class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_K);
		// The world is set before the player because MixedPlayer's constructor passes
		// client.field_1687 on, and player() adds the new player to that world.
		client.field_1687 = new class_638();
		client.field_1724 = player(client, "Player");
		return client;
	}

	/** A client player carrying AxePlayerMixin's attack hand and cooldown hook (the stand-in applies no mixins). */
	private static final class MixedPlayer extends class_746 implements AxeCombatHand {
		/**
		 * attackHand starts on MAIN. relics$attackHand(hand) replaces it and the getter reads it
		 * back, and the cooldown override below depends on this state.
		 */
		private class_1268 attackHand = MAIN;

		MixedPlayer(class_310 client, String name) { super(client, client.field_1687, UUID.randomUUID(), name); }

		@Override public void relics$attackHand(class_1268 hand) { attackHand = hand; }
		@Override public class_1268 relics$attackHand() { return attackHand; }

		// AxePlayerMixin.relics$nativeCharge
		@Override public float method_7279() {
			// An active AxeAttackContext decides first; the off-hand branch or the plain cooldown
			// applies only when there is no context.
			AxeAttackContext.State context = AxeAttackContext.current(this);
			if (context != null) return context.duration;
			// The off-hand duration is used only when the attack hand is OFF and the off hand
			// holds the Kleavor axe; every other case falls back to the inherited value.
			return attackHand == OFF && method_6079().method_31574(ModItems.KLEAVOR_AXE) ? AxeAttackContext.duration(this, OFF) : super.method_7279();
		}
	}

	private static class_746 player(class_310 client, String name) {
		// Every test player, including the second player called Other, is a MixedPlayer placed in
		// the client world.
		class_746 player = new MixedPlayer(client, name);
		client.field_1687.method_53875(player);
		return player;
	}

	private static void tick(class_310 client, int ticks) {
		// One method_1574 call is one client tick, and the counts the tests pass are the tick
		// counts their timings assume.
		for (int i = 0; i < ticks; i++) client.method_1574();
	}

	/** A keyboard key going down or up, as the keyboard handler reports it. */
	private static void key(class_304 binding, boolean down) {
		// The held-key set and the binding's pressed state change together, so code that reads
		// either one sees the same key; the set holds the key code from method_1444.
		if (down) class_3675.HELD_KEYS.add(binding.boundKey.method_1444()); else class_3675.HELD_KEYS.remove(binding.boundKey.method_1444());
		class_304.method_1416(binding.boundKey, down);
	}

	private static <T extends class_8710> List<T> sent(int from, Class<T> type) {
		// Returns the payloads of one type sent at or after index from, in send order, so earlier
		// traffic in the shared list is skipped.
		return ClientPlayNetworking.SENT.subList(from, ClientPlayNetworking.SENT.size()).stream().filter(type::isInstance).map(type::cast).toList();
	}

	private static class_591<?> model() {
		// Each call builds a new 64x64 player model, so any angle read afterwards was set only by
		// the poses applied to that model.
		return new class_591<>(class_5607.method_32110(class_591.method_32039(class_5605.field_27716, false), 64, 64).method_32109(), false);
	}

	/** PlayerEntityModelMixin's TAIL hook (not riding a board): the arm poses in the hook's order. */
	private static void armPoses(class_742 player, class_591<?> model, float animationProgress) {
		BastiodonShieldRenderer.animateArm(player, model);
		SneaslerClawsRenderer.arms(player, model);
		CannonFeedback.animateArm(player, model);
		ExcadrillDrillRenderer.animateArm(player, model);
		// delta is how far animationProgress runs past the player's age, held to 0..1: age plus
		// 0.5 gives 0.5, and the age itself gives 0. The first four poses take no delta.
		float delta = Math.clamp(animationProgress - player.field_6012, 0.0F, 1.0F);
		AegisClient.arms(player, model, delta);
		BoneClient.arms(player, model, delta);
		DaggerClient.arms(player, model, delta);
		KunaiClient.arms(player, model, delta);
		WebClient.arms(player, model, delta);
		BastiodonSlamClient.pose(player, model, delta);
	}

	private static List<Object> hudTexts() {
		// Each layer request gets a new ModelBounds. The context records its draws in drawn, and
		// an entry tagged "text" carries the text as its second element, so the result lists the
		// texts in draw order.
		class_332 context = new class_332(320, 240, layer -> new ModelBounds());
		HudRenderCallback.EVENT.invoker().onHudRender(context, class_310.method_1551().method_60646());
		return context.drawn.stream().filter(d -> d.get(0).equals("text")).map(d -> d.get(1)).toList();
	}

	private static long count(class_310 client, Class<?> type) {
		// Counts the particles of the given class currently in the client's particle list.
		return client.field_1713.particles.stream().filter(type::isInstance).count();
	}

	@Test
	void relicModelsBuildFromReferenceGeometryAndDraw() {
		client();
		// Each built-in item renderer builds its model from the reference files and fits it into the GUI slot.
		for (var entry : BuiltinItemRendererRegistry.INSTANCE.renderers.entrySet()) {
			// A new bounds for each item, so each item's extent is checked on its own.
			ModelBounds bounds = new ModelBounds();
			// Each renderer draws a stack of its own item with packed light 0xF000F0 and overlay
			// 0.
			entry.getValue().render(new class_1799(entry.getKey()), class_811.field_4317, new class_4587(), layer -> bounds, 0xF000F0, 0);
			// Only x is held inside 0 to 1; y must only span a nonzero height. The item's name
			// labels a failure.
			assertTrue(bounds.minX >= 0 && bounds.maxX <= 1 && bounds.minX < bounds.maxX && bounds.minY < bounds.maxY, entry.getKey().toString());
		}
	}

	@Test
	void kunaiDrawPosesAnotherPlayersArmAndLendsItsPowerToTheThrow() {
		class_310 client = client();
		class_746 other = player(client, "Other");
		// Other holds the kunai in the main hand and starts using it, which begins the draw.
		Game.hold(other, MAIN, ModItems.GRENINJA_KUNAI);
		other.method_6019(MAIN);
		// Twelve ticks of drawing, plus the half tick of partial time given to the pose below,
		// make the 12.5 ticks the throw's power is checked against.
		tick(client, 12);
		class_591<?> model = model();
		armPoses(other, model, other.field_6012 + 0.5F);
		// A nonzero x angle on this arm part shows the draw pose reached a player other than the
		// client's own.
		assertNotEquals(0F, model.field_3401.field_3654);
		// The server's throw takes the charge the pose saw (12.5 of 24 ticks), not the fallback 0.65.
		ClientPlayNetworking.deliver(new KunaiEffectPayload(other.method_5628(), false, false, other.method_19538(), other.method_19538(), List.of()));
		// 12.5 of 24 ticks gives a power of about 0.521.
		assertEquals(12.5F / 24F, KunaiClient.visual(other, MAIN, 0F).power(), 1e-5);
		// The first-person left hand rests where the right hand's mirror image would.
		Vector3f right = KunaiHandRenderer.restGrip(false);
		// The mirror keeps y and z and flips the sign of x.
		assertTrue(new Vector3f(-right.x, right.y, right.z).equals(KunaiHandRenderer.restGrip(true), 1e-5F));
	}

	@Test
	@SuppressWarnings("unchecked")
	void thrownKunaiKeepsTheBlockLightOfATorchLitCave() {
		class_310 client = client();
		// The factory is given a context built from the client's own dispatchers and a new item
		// renderer, and the result is cast to the kunai's renderer type.
		var renderer = (class_897<GreninjaKunaiEntity>) EntityRendererRegistry.FACTORIES.get(ModEntities.GRENINJA_KUNAI)
				.create(new class_5617.class_5618(client.method_1561(), new class_918(), client.method_1541(), client.method_31974()));
		Set<Integer> lights = new HashSet<>();
		// The consumer discards every vertex part except light, so the set ends up holding each
		// distinct light value used.
		class_4588 vertices = new class_4588() {
			@Override public class_4588 method_22912(float x, float y, float z) { return this; }
			@Override public class_4588 method_1336(int r, int g, int b, int a) { return this; }
			@Override public class_4588 method_22913(float u, float v) { return this; }
			@Override public class_4588 method_60796(int u, int v) { return this; }
			// v, the sky part, goes in the high 16 bits and u, the block part, in the low 16 bits,
			// matching the packed form: 0xA000F0 is sky 0xA0 over block 0xF0.
			@Override public class_4588 method_22921(int u, int v) { lights.add(v << 16 | u); return this; }
			@Override public class_4588 method_22914(float x, float y, float z) { return this; }
		};
		// Block light 15 and sky light 0: the floor lifts the sky light to 10 and leaves the block light.
		renderer.method_3936(ModEntities.GRENINJA_KUNAI.method_5883(client.field_1687), 0F, 1F, new class_4587(), layer -> vertices, 0xF0);
		// A one-element set means every vertex used the raised light and none used the raw 0xF0.
		assertEquals(Set.of(0xA000F0), lights);
	}

	@Test
	void aquaJetTrailsBehindTheLookOfASlowlyDriftingOwner() {
		class_310 client = client();
		class_746 player = client.field_1724;
		Game.hold(player, MAIN, ModItems.CLAWITZER_CLAW);
		player.method_6019(MAIN);
		// The Aqua Jet effect starts on the player's own entity, with both positions at its
		// current spot.
		ClientPlayNetworking.deliver(new ClawEffectPayload(player.method_5628(), ClawMode.AQUA_JET.ordinal(), false, 1F, player.method_19538(), player.method_19538()));
		// Looking along +z while drifting 0.05 a tick along +x, under the 0.1 speed the jet follows.
		player.method_18799(new class_243(0.05, 0, 0));
		tick(client, 1);
		// Each water particle adds its rendered geometry to one shared bounds, seen from the
		// client's camera, so the check measures the whole trail.
		ModelBounds bounds = new ModelBounds();
		client.field_1713.particles.stream().filter(ClawWaterParticle.class::isInstance)
				.forEach(p -> p.method_3074(bounds, client.field_1773.method_19418(), 0F));
		assertTrue(bounds.maxZ - bounds.minZ > bounds.maxX - bounds.minX + 0.3F);
	}

	@Test
	void payloadsUpdateHudJetpackAndVisualsAndTicksAdvanceThem() {
		class_310 client = client();
		class_746 player = client.field_1724;
		int id = player.method_5628();
		// The chest shell and the off-hand shield are equipped before any payload arrives.
		player.method_5673(class_1304.field_6174, new class_1799(ModItems.BLASTOISE_SHELL));
		Game.hold(player, OFF, ModItems.BASTIODON_SHIELD);
		ClientPlayNetworking.deliver(new ComboPayload(3, false));
		ClientPlayNetworking.deliver(new JetpackStatePayload(id, true));
		ClientPlayNetworking.deliver(new ClawEffectPayload(id, ClawMode.HYDRO_PUMP.ordinal(), false, 0.8F, new class_243(0, 1, 0), new class_243(0, 1, 6)));
		ClientPlayNetworking.deliver(new FireBlastImpactPayload(new class_243(3, 1, 3), new class_243(0, -1, 0), 1F));
		ClientPlayNetworking.deliver(new ShieldBashPayload(id, true));
		// A combo of 3 shows as a single HUD text: the multiplication sign followed by 3.
		assertEquals(List.of("\u00d73"), hudTexts());
		// The release openness reads back as the 0.8 carried by the Hydro Pump payload.
		assertEquals(0.8F, ClawVisuals.releaseOpen(id, false, 0F));
		class_591<?> model = model();
		armPoses(player, model, player.field_6012);
		// The shield bash moves the arm part field_27433 off zero.
		assertNotEquals(0F, model.field_27433.field_3654);
		tick(client, 1);
		// One tick in, the jetpack blend is 0.2; after 28 ticks it is 1.
		assertEquals(0.2F, ClientJetpack.blend(player, 1F), 1e-6);
		// These are exact counts after one tick: 40 blast and 20 cinder particles from the single
		// Fire Blast impact. The pump adds at least 12 water particles.
		assertEquals(40, count(client, FireBlastParticle.class));
		assertEquals(20, count(client, FlameBurstCinderParticle.class));
		assertTrue(count(client, ClawWaterParticle.class) >= 12);
		// 27 more ticks, 28 in all, outlast the combo text, the claw release and the bash pose.
		tick(client, 27);
		assertEquals(List.of(), hudTexts());
		assertEquals(1F, ClientJetpack.blend(player, 1F));
		assertEquals(0F, ClawVisuals.releaseOpen(id, false, 0F));
		model = model();
		armPoses(player, model, player.field_6012);
		assertEquals(0F, model.field_27433.field_3654);
	}

	@Test
	void plantImpactAndDrainShowTheirParticlesToAPlayerAwayFromTheOrigin() {
		class_310 client = client();
		// The player stands at (0.5,65,0.5); the plant is 3 blocks along +x, and the Razor Leaf
		// impact lands 4 blocks along +z and 1 up.
		client.field_1724.method_5814(0.5, 65, 0.5);
		ScovillainPlantEntity plant = ModEntities.SCOVILLAIN_PLANT.method_5883(client.field_1687);
		plant.method_5814(3.5, 65, 0.5);
		client.field_1687.method_53875(plant);
		ClientPlayNetworking.deliver(new PlantImpactPayload(PlantMove.RAZOR_LEAF.ordinal(), new class_243(0.5, 66, 4.5)));
		ClientPlayNetworking.deliver(new PlantDrainPayload(plant.method_5628(), new class_243(0.5, 66, 0.5)));
		// After two ticks both effects must have shown particles, the drain exactly one.
		tick(client, 2);
		assertTrue(count(client, ScovillainParticle.class) > 0);
		assertEquals(1, count(client, GigaDrainParticle.class));
	}

	@Test
	void motionPayloadsStartArmMotionsUntilTheyRunOut() {
		class_310 client = client();
		class_746 other = player(client, "Other");
		int id = other.method_5628();
		ClientPlayNetworking.deliver(new KunaiEffectPayload(id, false, false, other.method_19538(), other.method_19538(), List.of()));
		ClientPlayNetworking.deliver(new BoneThrowPayload(id, false, 1, 1F));
		ClientPlayNetworking.deliver(new DaggerThrowPayload(id, true, 1));
		ClientPlayNetworking.deliver(new AegisAnimationPayload(id, 2, false));
		ClientPlayNetworking.deliver(new WebStatePayload(id, 1, false, 0, 6, 0, 4F));
		// Right after delivery, every motion is running and the web tether for Other's id exists.
		assertTrue(KunaiClient.visual(other, MAIN, 0F).gesturing());
		assertTrue(BoneClient.active(other, MAIN) && DaggerClient.active(other, OFF) && AegisClient.active(other, MAIN));
		assertNotNull(WebClient.tether(id));
		// 17 ticks outlast each of the five motions and the tether.
		tick(client, 17);
		assertFalse(KunaiClient.visual(other, MAIN, 0F).gesturing());
		assertFalse(BoneClient.active(other, MAIN) || DaggerClient.active(other, OFF) || AegisClient.active(other, MAIN));
		assertNull(WebClient.tether(id));
	}

	@Test
	void tickListenersReadKeysAndSendInput() {
		class_310 client = client();
		class_746 player = client.field_1724;
		var options = client.field_1690;
		// Outgoing payloads from this index on are the ones this test checks.
		int from = ClientPlayNetworking.SENT.size();
		// Axes: attack swings the main hand, use the off hand.
		Game.hold(player, MAIN, ModItems.KLEAVOR_AXE);
		Game.hold(player, OFF, ModItems.KLEAVOR_AXE);
		// With axes in both hands, attack sends a use flagged false and use sends one flagged
		// true, one tick each.
		key(options.field_1886, true);
		tick(client, 1);
		key(options.field_1886, false);
		key(options.field_1904, true);
		tick(client, 1);
		key(options.field_1904, false);
		assertEquals(List.of(new AxeUsePayload(false), new AxeUsePayload(true)), sent(from, AxeUsePayload.class));
		// The server's answer to the off-hand swing restarts the attack cooldown at the off-hand axe's pace.
		assertTrue(player.method_7261(0F) > 0F);
		ClientPlayNetworking.deliver(new AxeCooldownPayload(23, true));
		assertEquals(0F, player.method_7261(0F));
		// The per-tick duration MixedPlayer's override now reports matches the off hand's axe and
		// differs from the main hand's.
		assertEquals(AxeAttackContext.duration(player, OFF), player.method_7279());
		assertNotEquals(AxeAttackContext.duration(player, MAIN), player.method_7279());
		// Aegis: a charged click (AegisInputMixin -> AegisClient.press) holds, heartbeats, and releases.
		Game.hold(player, MAIN, ModItems.AEGISLASH_SHIELD);
		// The off hand is emptied so the Aegis is the only item held.
		player.method_6122(OFF, class_1799.field_8037);
		tick(client, 20);
		key(options.field_1886, true);
		// press is called directly, as the click would trigger it, while attack is held; 4 held
		// ticks and then one released tick give actions 0, 1 and 2 in that order.
		AegisClient.press(client);
		tick(client, 4);
		key(options.field_1886, false);
		tick(client, 1);
		assertEquals(List.of(0, 1, 2), sent(from, AegisInputPayload.class).stream().map(AegisInputPayload::action).toList());
		// Web: holding use with the launcher sends the use and the held movement keys.
		Game.hold(player, MAIN, ModItems.SPIDOPS_WEB_LAUNCHER);
		key(options.field_1904, true);
		// Forward is held together with use, so the single tick sends both the use and a movement
		// bitmask of 1 for forward.
		key(options.field_1894, true);
		tick(client, 1);
		key(options.field_1904, false);
		key(options.field_1894, false);
		assertEquals(new WebUsePayload(true, false), sent(from, WebUsePayload.class).getFirst());
		assertEquals(new WebInputPayload(false, 1), sent(from, WebInputPayload.class).getFirst());
		// Jetpack: jump with the shell worn reports the key; thrust then lifts the player.
		player.method_5673(class_1304.field_6174, new class_1799(ModItems.BLASTOISE_SHELL));
		ClientPlayNetworking.deliver(new JetpackStatePayload(player.method_5628(), true));
		// Jump is held for one tick while the jetpack is reported on, then released for one tick,
		// giving the reports true and then false.
		key(options.field_1903, true);
		tick(client, 1);
		// The thrust payload sets the player's vertical velocity to its 0.4.
		ClientPlayNetworking.deliver(new JetpackThrustPayload(0.4F));
		assertEquals(0.4, player.method_18798().field_1351, 1e-6);
		key(options.field_1903, false);
		tick(client, 1);
		assertEquals(List.of(true, false), sent(from, JetpackInputPayload.class).stream().map(JetpackInputPayload::jumpDown).toList());
		// Hoverboard: the rider's held keys.
		GholdengoBoardEntity board = new GholdengoBoardEntity(ModEntities.GHOLDENGO_BOARD, client.field_1687);
		client.field_1687.method_53875(board);
		player.method_5804(board);
		key(options.field_1894, true);
		tick(client, 1);
		key(options.field_1894, false);
		// While riding the board, the forward key is reported as 1 in a hoverboard payload;
		// getLast reads the most recent one.
		assertEquals(new HoverboardInputPayload(1), sent(from, HoverboardInputPayload.class).getLast());
	}

	@Test
	void disconnectResetsTheTrackers() {
		class_310 client = client();
		class_746 player = client.field_1724;
		player.method_5673(class_1304.field_6174, new class_1799(ModItems.BLASTOISE_SHELL));
		Game.hold(player, MAIN, ModItems.KLEAVOR_AXE);
		// The combo text, the jetpack and a held attack button are all live before the disconnect.
		ClientPlayNetworking.deliver(new ComboPayload(5, true));
		ClientPlayNetworking.deliver(new JetpackStatePayload(player.method_5628(), true));
		int from = ClientPlayNetworking.SENT.size();
		key(client.field_1690.field_1886, true);
		tick(client, 2);
		// Two ticks of holding attack send only one use, so a held button swings once.
		assertEquals(1, sent(from, AxeUsePayload.class).size());
		// Only the client is passed to the disconnect listeners; the handler argument is null.
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
		assertEquals(List.of(), hudTexts());
		// The disconnect cleared the combo text and dropped the jetpack blend straight to 0.
		assertEquals(0F, ClientJetpack.blend(player, 1F));
		// The axe input forgot the held button, so the next tick swings as on a fresh press.
		tick(client, 1);
		key(client.field_1690.field_1886, false);
		// A second use arrives without the button ever being released, counted from the same index
		// as before.
		assertEquals(2, sent(from, AxeUsePayload.class).size());
	}
}
