package com.valteno.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Timing curves for the web attack animation. */
@Environment(EnvType.CLIENT)
public final class WebAttackMotion {
	private WebAttackMotion() {}

	/**
	 * Smoothstep with input clamped to [0,1], e.g. 0.25 gives 0.15625 and 0.5 gives 0.5.
	 */
	private static float smooth(float x) {
		x = Math.clamp(x, 0f, 1f);
		return x * x * (3f - 2f * x);
	}

	/** Rises over the first 2.6 ticks and falls off between ticks 6 and 10. */
	public static float reach(float age) {
		return smooth(age / 2.6f) * (1f - smooth((age - 6f) / 4f));
	}

	/** Sine hump over the first 2.6 ticks. */
	public static float windup(float age) {
		return (float) Math.sin(Math.PI * Math.clamp(age / 2.6f, 0f, 1f));
	}

	/** Sine hump between ticks 2 and 6. */
	public static float punch(float age) {
		return (float) Math.sin(Math.PI * Math.clamp((age - 2f) / 4f, 0f, 1f));
	}

	/**
	 * Matches the fall-off in reach: 1 until tick 6, 0.5 at tick 8, 0 from tick 10.
	 */
	public static float opacity(float age) {
		return 1f - smooth((age - 6f) / 4f);
	}
}
