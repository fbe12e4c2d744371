// Stand-in for blaze3d's render system: static matrix and shader-colour state only (identity until set); nothing draws.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public final class RenderSystem {
	private static final Matrix4f MODEL_VIEW = new Matrix4f(), PROJECTION = new Matrix4f();
	private static final float[] SHADER_COLOR = {1F, 1F, 1F, 1F};

	public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }
	public static Matrix4f getProjectionMatrix() { return PROJECTION; }
	public static void setShaderColor(float r, float g, float b, float a) { SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a; }
}
