/*
 * Draws a placed Relic Skull with the shared skull model from RelicRenderCache. The model is
 * turned by the facing in the block state, tilted down slightly, and drawn with the jaw forced
 * closed.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.block.RelicSkullBlock;
import com.valteno.block.entity.RelicSkullBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

/**
 * Draws a placed Relic Skull with the shared skull model, turned to the block's facing.
 */
@Environment(EnvType.CLIENT)
public final class RelicSkullBlockEntityRenderer implements class_827<RelicSkullBlockEntity> {
	private static final class_2960 TEXTURE =
			ValteNo.id("textures/model/cobblemon_marowak_alolan.png");

	/**
	 * The context is unused, because the model comes from the shared cache rather than from this
	 * renderer.
	 */
	public RelicSkullBlockEntityRenderer(class_5614.class_5615 context) {}

	@Override
	public void method_3569(
			RelicSkullBlockEntity entity,
			float tickDelta,
			class_4587 matrices,
			class_4597 vertices,
			int light,
			int overlay) {
		float yaw = entity.method_11010().method_11654(RelicSkullBlock.FACING)
				.method_10144();

		// Pushed here and popped at the end, so the transforms below do not leak into later block
		// entities.
		matrices.method_22903();
		// Centered, raised, then oriented to the stored facing.
		matrices.method_22904(0.5, 0.13, 0.5);
		matrices.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
		// Slight downward tilt.
		matrices.method_22907(class_7833.field_40714.rotationDegrees(8.0F));
		// Negating x and y amounts to a half turn about z, which keeps face winding intact. The
		// model is drawn at 0.86 of its size.
		matrices.method_22905(-0.86F, -0.86F, 0.86F);

		// The skull model is shared with other users that may leave the jaw open, so it is reset
		// before every draw.
		RelicRenderCache.skull().setJawOpen(0.0F); // jaw closed
		RelicRenderCache.skull().render(
				matrices,
				vertices.getBuffer(class_1921.method_23576(TEXTURE)),
				light,
				class_4608.field_21444,
				-1);
		matrices.method_22909();
	}
}
