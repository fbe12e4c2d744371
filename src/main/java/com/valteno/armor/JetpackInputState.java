/*
 * Double-tap state machine for one player's jump key: a press within DOUBLE_TAP_TICKS of the
 * previous press turns thrust on, and a release or INPUT_TIMEOUT_TICKS without input turns it off.
 */
package com.valteno.armor;

public final class JetpackInputState {
	public static final int DOUBLE_TAP_TICKS = 8;
	public static final int INPUT_TIMEOUT_TICKS = 20;

	/**
	 * Long.MIN_VALUE marks no pending first press; it is reset after a successful double tap, so
	 * the next press starts a new pair.
	 */
	private long firstPress = Long.MIN_VALUE;
	private long lastInput;
	private boolean down;
	private boolean active;

	/** Two jump presses within DOUBLE_TAP_TICKS start thrust; releasing jump stops it. */
	public void input(boolean jumpDown, long tick) {
		lastInput = tick;
		if (jumpDown == down) return;
		down = jumpDown;
		if (!jumpDown) {
			active = false;
			return;
		}
		if (firstPress != Long.MIN_VALUE && tick - firstPress <= DOUBLE_TAP_TICKS) {
			active = true;
			firstPress = Long.MIN_VALUE;
		} else {
			firstPress = tick;
		}
	}

	/** Without input for INPUT_TIMEOUT_TICKS the state resets. */
	public boolean active(long tick) {
		if (tick - lastInput > INPUT_TIMEOUT_TICKS) {
			down = false;
			active = false;
			firstPress = Long.MIN_VALUE;
		}
		return active;
	}

	public static double nextVerticalVelocity(double current) {
		return Math.min(0.45, Math.max(-0.2, current) + 0.14);
	}
}
