/*
 * Draws a Scovillain plant entity as a soil block model centered beneath it, plus the plant model
 * in its current animated pose, scale and interpolated yaw.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;
import com.valteno.client.model.ScovillainPlantModel;
import com.valteno.entity.ScovillainPlantEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_897;

@Environment(EnvType.CLIENT)
public final class ScovillainPlantRenderer extends class_897<ScovillainPlantEntity> {
	private static final class_2960 TEXTURE = ValteNo.id("textures/model/cobblemon_scovillain.png");
	private static final class_2960 SOIL = ValteNo.id("block/scovillain_soil");
	/**
	 * Two render layers built from one texture. The model routes its volumetric parts and its flat
	 * parts to separate buffers.
	 */
	private static final class_1921 VOLUMES = class_1921.method_23578(TEXTURE);
	private static final class_1921 PLANES = class_1921.method_23576(TEXTURE);
	private final ScovillainPlantModel model = new ScovillainPlantModel();

	public ScovillainPlantRenderer(class_5617.class_5618 context) {
		super(context);
		// A shadow radius of zero disables the entity's shadow.
		this.field_4673 = 0; // no shadow
	}

	@Override
	public void method_3936(
			ScovillainPlantEntity plant,
			float yaw,
			float delta,
			class_4587 matrices,
			class_4597 buffers,
			int light) {
		matrices.method_22903();
		// Soil block model centered under the plant.
		matrices.method_22904(-0.5, 0.000, -0.5);
		// The block model is drawn with a white tint, the entity's light and no block state.
		class_310.method_1551().method_1541().method_3350().method_3367(
				matrices.method_23760(),
				buffers.getBuffer(class_1921.method_23577()),
				null,
				class_310.method_1551().method_1554().getModel(SOIL),
				1, 1, 1, light, class_4608.field_21444);
		// The offset is popped before the plant is drawn, so the plant stays at the entity origin.
		matrices.method_22909();
		model.renderPose(
				matrices,
				buffers.getBuffer(VOLUMES),
				buffers.getBuffer(PLANES),
				light,
				class_3532.method_17821(delta, plant.field_5982, plant.method_36454()),
				plant.growthScale(),
				plant.animatedPose(delta),
				class_4608.method_23624(0, plant.field_6235 > 0 || plant.field_6213 > 0));
		super.method_3936(plant, yaw, delta, matrices, buffers, light);
	}

	@Override
	public class_2960 method_3931(ScovillainPlantEntity plant) {
		return TEXTURE;
	}
}
