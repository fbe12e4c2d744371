/*
 * Picks a pose for each display mode, then draws the shared dagger model from RelicRenderCache.
 * The texture and glint follow DaggerRiposte.ready for the stack. The model instance belongs to
 * the cache, so the push and pop here keep this renderer's transforms off other users.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.model.SeviperDaggerModel;
import com.valteno.combat.DaggerRiposte;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

/**
 * Routes the dagger through its {@link SeviperDaggerModel} in every view. When the dagger is
 * coated, the venom texture replaces the normal skin and the enchantment glint is suppressed.
 */
@Environment(EnvType.CLIENT)
public final class SeviperDaggerRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
	public static final class_2960 TEXTURE =
			ValteNo.id("textures/model/cobblemon_seviper.png");

	@Override
	public void render(
			class_1799 stack,
			class_811 mode,
			class_4587 matrices,
			class_4597 vertices,
			int light,
			int overlay) {
		SeviperDaggerModel model = RelicRenderCache.dagger();
		matrices.method_22903();
		// First-person views (method_29998) and two other modes share the held pose. The
		// first-person flag is passed so that pose can differ between them.
		if (mode.method_29998() || mode == class_811.field_4323 || mode == class_811.field_4320) {
			SeviperDaggerModel.applyHeldTransform(matrices, mode.method_29998());
		} else if (mode == class_811.field_4319) {
			// Item frame pose.
			RelicFrameDisplays.apply(RelicFrameDisplays.Relic.DAGGER, matrices);
		} else if (mode == class_811.field_4318) {
			// Dropped on the ground.
			RelicGroundDisplays.apply(RelicGroundDisplays.Kind.DAGGER, matrices);
		} else {
			// Every mode not matched above gets the inventory pose.
			model.applyInventoryTransform(matrices);
		}
		boolean coated = DaggerRiposte.ready(stack);
		// The venom texture is asked for on every frame, so it can change from one frame to the
		// next.
		class_2960 texture = coated ? DaggerVenomTextures.current() : TEXTURE;
		model.renderCulled(
				matrices,
				class_918.method_23181(
						vertices,
						class_1921.method_23576(texture),
						true,
						!coated && stack.method_7958()),
				light,
				overlay,
				mode == class_811.field_4317 || RelicGuiContext.active());
		matrices.method_22909();
	}
}
