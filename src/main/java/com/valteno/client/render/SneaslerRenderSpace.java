/*
 * An immutable carrier for the entity, matrix, delta and offset, handed around as one value.
 */
package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public record SneaslerRenderSpace(class_1309 entity, Matrix4f entry, float delta, class_243 offset) {
}
