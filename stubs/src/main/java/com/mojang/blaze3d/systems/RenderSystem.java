// Stand-in for blaze3d's render system: static matrix and shader-colour state only (identity until set); nothing draws.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
	private static final Matrix4f MODEL_VIEW = new Matrix4f(), PROJECTION = new Matrix4f();
	private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
	private static final float[] SHADER_COLOR = {1F, 1F, 1F, 1F};

	private RenderSystem() {}
	public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }
	public static Matrix4f getProjectionMatrix() { return PROJECTION; }
	public static Matrix4fStack getModelViewStack() { return MODEL_VIEW_STACK; }
	/** Copies the model-view stack's top into the model-view matrix. */
	public static void applyModelViewMatrix() { MODEL_VIEW.set(MODEL_VIEW_STACK); }
	public static void setProjectionMatrix(Matrix4f m) { PROJECTION.set(m); }
	public static void setShaderColor(float r, float g, float b, float a) { SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a; }
	public static float[] getShaderColor() { return SHADER_COLOR; }
}
