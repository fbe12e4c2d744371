// Stand-in for Fabric's world render context: what world-render listeners read about the frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_9779;
import org.joml.Matrix4f;

public interface WorldRenderContext {
	class_4587 matrixStack();
	class_9779 tickCounter();
	class_4184 camera();
	Matrix4f projectionMatrix();
	Matrix4f positionMatrix();
	class_638 world();
	class_4597 consumers();
}
