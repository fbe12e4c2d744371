/*
 * Fabric mod entry point: the loader calls onInitialize once, and it wires every feature by
 * calling its static initialize in a fixed sequence. The registries for components, effects,
 * blocks, items and entities run first, so the content that later handlers look up is defined
 * before those handlers are hooked. Some features register their own network payload types inside
 * initialize, while the plant-drain, axe, shield-bash, fire-blast and cannon payloads are
 * registered here directly. MOD_ID, LOGGER and id are shared statics for names and logging.
 */
package com.valteno;

import com.valteno.armor.IceFaceProtection;
import com.valteno.armor.JetpackController;
import com.valteno.armor.ShellProtection;
import com.valteno.claw.ClawCombat;
import com.valteno.combat.AegisCombat;
import com.valteno.combat.BastiodonSlam;
import com.valteno.combat.BoneThrow;
import com.valteno.combat.DaggerThrow;
import com.valteno.combat.DualAxeCombat;
import com.valteno.combat.KunaiSubstitution;
import com.valteno.combat.SneaslerCombat;
import com.valteno.compat.CobblemonLootCompat;
import com.valteno.drill.DrillMining;
import com.valteno.magnet.MagnetController;
import com.valteno.network.AxeCooldownPayload;
import com.valteno.network.AxeUsePayload;
import com.valteno.network.CannonShotPayload;
import com.valteno.network.ComboPayload;
import com.valteno.network.FireBlastImpactPayload;
import com.valteno.network.HoverboardInputPayload;
import com.valteno.network.PlantDrainPayload;
import com.valteno.network.PlantImpactPayload;
import com.valteno.network.ShieldBashPayload;
import com.valteno.registry.ModBlocks;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModEffects;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModParticles;
import com.valteno.registry.ModSounds;
import com.valteno.scovillain.PlantEffects;
import com.valteno.torkoal.TorkoalSmoke;
import com.valteno.web.WebController;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ValteNo implements ModInitializer {
	/**
	 * Namespace for every identifier built by id, and also the name of the shared logger.
	 */
	public static final String MOD_ID = "cobblemon_relics";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	/**
	 * Builds a namespaced identifier, so id("x") yields cobblemon_relics:x.
	 */
	public static class_2960 id(String path) {
		return class_2960.method_60655(MOD_ID, path);
	}
	@Override
	public void onInitialize(){
		ModComponents.initialize();
		ModEffects.initialize();
		ModBlocks.initialize();
		ModItems.initialize();
		ModEntities.initialize();
		MagnetController.initialize();
		ModParticles.initialize();
		ModSounds.initialize();
		BastiodonSlam.initialize();
		WebController.initialize();
		AegisCombat.initialize();
		DaggerThrow.initialize();
		BoneThrow.initialize();
		KunaiSubstitution.initialize();
		HoverboardInputPayload.initialize();
		DrillMining.initialize();
		ClawCombat.initialize();
		SneaslerCombat.initialize();
		// Scovillain plant drain, plus its payloads.
		PlantEffects.initialize();
		// Each server-to-client payload type must be registered with its codec before anything
		// sends it, which is why these sit next to the feature that uses them.
		PayloadTypeRegistry.playS2C().register(PlantDrainPayload.ID, PlantDrainPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(PlantImpactPayload.ID, PlantImpactPayload.CODEC);
		ShellProtection.initialize();
		TorkoalSmoke.initialize();
		// Eiscue: Ice Face absorbs one hit per recharge (shorter in cold biomes) by
		// cancelling AllowDamage.
		IceFaceProtection.initialize();
		// Blastoise Shell jetpack: double-tap jump to thrust. Registers its own payloads.
		JetpackController.initialize();
		// Dual Cobblestone Axeheads: payloads, then combat.
		PayloadTypeRegistry.playC2S().register(AxeUsePayload.ID, AxeUsePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(ComboPayload.ID, ComboPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(AxeCooldownPayload.ID, AxeCooldownPayload.CODEC);
		DualAxeCombat.initialize();
		// Three more server-to-client payloads, registered directly with their codecs rather than
		// by a feature's initialize.
		PayloadTypeRegistry.playS2C().register(ShieldBashPayload.ID, ShieldBashPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(FireBlastImpactPayload.ID, FireBlastImpactPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(CannonShotPayload.ID, CannonShotPayload.CODEC);
		// DualAxeCombat also needs a per-tick update, hooked to the end of every server tick after
		// its payloads and handlers are set up.
		net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK
			.register(DualAxeCombat::tick);
		// Loot compatibility is set up last, after all items and entities are registered.
		CobblemonLootCompat.initialize();
		LOGGER.info("Cobblemon Relics initialized (Cobblemon compatibility is optional).");
	}
}
