/*
 * Builds one shared instance of each relic model from the client's baked model layers the first
 * time any getter is called, then hands several of them to RelicFrameDisplays and
 * RelicGroundDisplays. Every public getter runs ensureLoaded before returning, so callers never
 * see a model before the display setups exist. All state is static and shared by every caller, so
 * settings applied to a returned model stay on it for the next caller. After invalidate, the next
 * getter call rebuilds all twelve models from the loader the client holds at that moment.
 */
package com.valteno.client.render;

import com.valteno.client.RelicModelLayers;
import com.valteno.client.model.BastiodonShieldModel;
import com.valteno.client.model.BlastoiseShellModel;
import com.valteno.client.model.BoneStaffModel;
import com.valteno.client.model.ClawitzerClawModel;
import com.valteno.client.model.EiscueHelmetModel;
import com.valteno.client.model.KleavorAxeModel;
import com.valteno.client.model.MagmortarCannonModel;
import com.valteno.client.model.MagnezoneMagnetModel;
import com.valteno.client.model.PyroballModel;
import com.valteno.client.model.RelicSkullModel;
import com.valteno.client.model.SeviperDaggerModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_5599;

@Environment(EnvType.CLIENT)
public final class RelicRenderCache {
	/**
	 * Set only as the last step of ensureLoaded and cleared by invalidate. While it is false, the
	 * next getter call rebuilds every model.
	 */
	private static boolean ready;
	private static EiscueHelmetModel iceHelmet;
	private static ClawitzerClawModel claw;
	private static PyroballModel pyroball;
	private static MagmortarCannonModel cannon;
	private static BastiodonShieldModel shield;
	private static RelicSkullModel skull;
	private static BoneStaffModel staff;
	/**
	 * Left and right axes are separate KleavorAxeModel instances built from different layers, so
	 * they can be posed independently.
	 */
	private static KleavorAxeModel rightAxe;
	private static KleavorAxeModel leftAxe;
	private static BlastoiseShellModel shell;
	private static SeviperDaggerModel dagger;
	private static MagnezoneMagnetModel magnet;

	private RelicRenderCache() {}

	private static void ensureLoaded() {
		if (ready) {
			return;
		}
		// The loader is read again on every rebuild, so models created after invalidate come from
		// the client's current layer set.
		class_5599 loader = class_310.method_1551().method_31974();
		iceHelmet = new EiscueHelmetModel(loader.method_32072(RelicModelLayers.EISCUE_HELMET));
		claw = new ClawitzerClawModel(loader.method_32072(RelicModelLayers.CLAWITZER_CLAW));
		pyroball = new PyroballModel(loader.method_32072(RelicModelLayers.PYROBALL));
		cannon = new MagmortarCannonModel(loader.method_32072(RelicModelLayers.MAGMORTAR_CANNON));
		shield = new BastiodonShieldModel(loader.method_32072(RelicModelLayers.BASTIODON_SHIELD));
		skull = new RelicSkullModel(loader.method_32072(RelicModelLayers.SKULL));
		staff = new BoneStaffModel(loader.method_32072(RelicModelLayers.STAFF));
		rightAxe = new KleavorAxeModel(loader.method_32072(RelicModelLayers.AXE_RIGHT));
		leftAxe = new KleavorAxeModel(loader.method_32072(RelicModelLayers.AXE_LEFT));
		shell = new BlastoiseShellModel(loader.method_32072(RelicModelLayers.BLASTOISE_SHELL));
		dagger = new SeviperDaggerModel(loader.method_32072(RelicModelLayers.SEVIPER_DAGGER));
		magnet = new MagnezoneMagnetModel(loader.method_32072(RelicModelLayers.MAGNEZONE_MAGNET));
		// The display helpers receive these exact instances, so this must run after all models are
		// constructed.
		RelicFrameDisplays.prepare(skull, staff, leftAxe, shell, dagger, magnet);
		RelicGroundDisplays.prepare(skull, staff, leftAxe, shell, dagger, magnet, shield, cannon);
		// The flag is set last, so if any constructor above throws it stays false and the next
		// getter call retries the whole build.
		ready = true;
	}

	/** Drops the cached models so they are rebuilt on next use, and resets the other relic renderers. */
	public static void invalidate() {
		// Only the flag is cleared. The old model objects stay in the fields until the next getter
		// call replaces them.
		ready = false;
		MarowakBoneRenderer.invalidate();
		SpidopsRenderer.invalidate();
		AegisShieldRenderer.invalidate();
		GholdengoBoardRenderer.invalidate();
		SneaslerClawsRenderer.invalidate();
		TorkoalShellRenderer.invalidate();
		ExcadrillDrillRenderer.invalidate();
	}

	public static EiscueHelmetModel iceHelmet() {
		ensureLoaded();
		return iceHelmet;
	}

	public static ClawitzerClawModel claw() {
		ensureLoaded();
		return claw;
	}

	public static PyroballModel pyroball() {
		ensureLoaded();
		return pyroball;
	}

	public static MagmortarCannonModel cannon() {
		ensureLoaded();
		return cannon;
	}

	public static BastiodonShieldModel shield() {
		ensureLoaded();
		return shield;
	}

	/**
	 * The returned skull is shared, so jaw state set by one renderer carries over to the next user
	 * unless that user resets it.
	 */
	public static RelicSkullModel skull() {
		ensureLoaded();
		return skull;
	}

	public static BoneStaffModel staff() {
		ensureLoaded();
		return staff;
	}

	public static KleavorAxeModel rightAxe() {
		ensureLoaded();
		return rightAxe;
	}

	public static KleavorAxeModel leftAxe() {
		ensureLoaded();
		return leftAxe;
	}

	public static BlastoiseShellModel shell() {
		ensureLoaded();
		return shell;
	}

	public static SeviperDaggerModel dagger() {
		ensureLoaded();
		return dagger;
	}

	public static MagnezoneMagnetModel magnet() {
		ensureLoaded();
		return magnet;
	}
}
