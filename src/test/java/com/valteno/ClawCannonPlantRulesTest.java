/*
 * Checks, without a running server, the pure rule functions of the claw modes, the Magmortar
 * cannon charge and the Scovillain plant's move choice, plus the clip expression parser inside
 * ScovillainRig. The parser is package-private, so parse reaches it by reflection and rethrows the
 * parser's own exception so assertThrows sees its real type.
 */
package com.valteno;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonPrimitive;
import com.valteno.claw.ClawMode;
import com.valteno.combat.MagmortarCharge;
import com.valteno.scovillain.PlantMove;
import com.valteno.scovillain.ScovillainRig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

/** The rules under group E: claw modes, cannon charge, plant moves and the clip expression parser. */
class ClawCannonPlantRulesTest {

	@Test
	void clawModesWrapAroundAndClampTheirIds() {
		// Mode order wraps both ways, with BUBBLE first and AQUA_JET last. byId clamps
		// out-of-range ids to those ends instead of wrapping.
		assertEquals(ClawMode.BUBBLE, ClawMode.AQUA_JET.next(1));
		assertEquals(ClawMode.AQUA_JET, ClawMode.BUBBLE.next(-1));
		assertEquals(ClawMode.HYDRO_PUMP, ClawMode.BUBBLE.next(7), "only the sign counts");
		assertEquals(ClawMode.BUBBLE, ClawMode.byId(-5));
		assertEquals(ClawMode.AQUA_JET, ClawMode.byId(99));
	}

	@Test
	void clawPowerFollowsChargeTimeAndScalesTheShots() {
		// BUBBLE is half charged at 15 ticks, and HYDRO_PUMP is already full by 80. For AQUA_JET a
		// charge time of 0 is replaced by 1, so one tick gives full power.
		assertEquals(0.5f, ClawMode.BUBBLE.power(15), 1e-6);
		assertEquals(1f, ClawMode.HYDRO_PUMP.power(80), 1e-6);
		assertEquals(1f, ClawMode.AQUA_JET.power(1), 1e-6, "a charge time of 0 counts as 1");
		assertEquals(5f, ClawMode.hydroDamage(-1), 1e-6);
		assertEquals(14f, ClawMode.hydroDamage(2), 1e-6);
		assertEquals(1.25f, ClawMode.bubbleRadius(1), 1e-6);
		assertEquals(0.25f, ClawMode.hydroRadius(0), 1e-6);
	}

	@Test
	void cannonPowerFollowsHeldTicksAndScalesTheBlast() {
		// Cannon power is 0.5 after 20 held ticks and caps at 1. A NaN held time gives 0 rather
		// than propagating.
		assertEquals(0.5f, MagmortarCharge.power(20), 1e-6);
		assertEquals(1f, MagmortarCharge.power(400), 1e-6);
		assertEquals(0f, MagmortarCharge.power(Float.NaN));
		assertEquals(4f, MagmortarCharge.damage(-1), 1e-6);
		assertEquals(14f, MagmortarCharge.damage(3), 1e-6);
		assertEquals(3.25f, MagmortarCharge.blastRadius(1), 1e-6);
		assertEquals(0.6f, MagmortarCharge.radius(1), 1e-6);
		assertEquals(0.65f, MagmortarCharge.shotPitch(1), 1e-6);
	}

	@Test
	void cannonRecoilAndKickGrowWithPower() {
		class_243 look = new class_243(0, 0, 2);
		// Recoil pushes against the look direction regardless of its length: the look has length
		// 2, yet power 1 gives -1.35. NaN power counts as 0, leaving the base -0.35.
		assertEquals(-1.35, MagmortarCharge.recoil(look, 1).field_1350, 1e-9);
		assertEquals(-0.35, MagmortarCharge.recoil(look, Float.NaN).field_1350, 1e-9);
		// Kick is full at distance 1.5 and falls to 0.25 × 0.3 at 5.75 with power 0. It is 0 at 10
		// and at a negative distance.
		assertEquals(1f, MagmortarCharge.kick(1.5f, 1), 1e-6);
		assertEquals(0.25f * 0.3f, MagmortarCharge.kick(5.75f, 0), 1e-6);
		assertEquals(0f, MagmortarCharge.kick(10, 1));
		assertEquals(0f, MagmortarCharge.kick(-1, 1));
		// In one flight step, (1, 1, 0) is multiplied by 0.99 drag, then the vertical loses 0.03
		// to gravity: 0.99 - 0.03 = 0.96.
		class_243 next = MagmortarCharge.nextVelocity(new class_243(1, 1, 0));
		assertEquals(0.99, next.field_1352, 1e-9);
		assertEquals(0.96, next.field_1351, 1e-9, "drag, then gravity");
	}

	@Test
	void plantMovesCycleTheirFamilyAndGreenDrainsWhenHurt() {
		// The index picks a move in the family and wraps: red's three moves repeat at index 3, and
		// -1 lands on the last, FIRE_FANG.
		assertEquals(PlantMove.FLAMETHROWER, PlantMove.next(true, 0, 24, 24));
		assertEquals(PlantMove.FIRE_FANG, PlantMove.next(true, 2, 24, 24));
		assertEquals(PlantMove.FLAMETHROWER, PlantMove.next(true, 3, 24, 24));
		assertEquals(PlantMove.FIRE_FANG, PlantMove.next(true, -1, 24, 24));
		assertEquals(PlantMove.RAZOR_LEAF, PlantMove.next(false, 0, 24, 24));
		assertEquals(PlantMove.LEAF_STORM, PlantMove.next(false, 2, 24, 24));
		// Green switches to GIGA_DRAIN at 40% health: 20 of 50 drains and 21 of 50 does not. Red
		// keeps its cycle even at 1 of 50.
		assertEquals(PlantMove.GIGA_DRAIN, PlantMove.next(false, 0, 20, 50), "40% of health forces Giga Drain");
		assertEquals(PlantMove.RAZOR_LEAF, PlantMove.next(false, 0, 21, 50));
		assertEquals(PlantMove.FLAMETHROWER, PlantMove.next(true, 0, 1, 50), "red never drains");
		// byId clamps rather than wraps: -3 gives the first move, FLAMETHROWER, and 99 the last,
		// GIGA_DRAIN.
		assertEquals(PlantMove.FLAMETHROWER, PlantMove.byId(-3));
		assertEquals(PlantMove.GIGA_DRAIN, PlantMove.byId(99));
	}

	/** The parser the clips and the rig read their channels with (package-private in ScovillainRig). */
	private static DoubleUnaryOperator parse(String text) throws Throwable {
		// expression takes a JsonElement, so the text is wrapped in a JsonPrimitive before the
		// static call.
		Method expression = ScovillainRig.class.getDeclaredMethod("expression", com.google.gson.JsonElement.class);
		expression.setAccessible(true);
		try {
			return (DoubleUnaryOperator) expression.invoke(null, new JsonPrimitive(text));
		} catch (InvocationTargetException e) {
			// Reflection wraps whatever the parser throws; rethrowing the cause lets assertThrows
			// match IllegalArgumentException or NumberFormatException directly.
			throw e.getCause();
		}
	}

	@Test
	void clipExpressionsFollowPrecedenceAndLeftFolding() throws Throwable {
		assertEquals(7, parse("1 + 2 * 3").applyAsDouble(0), 1e-9);
		// Subtraction and division fold left: (1 - 2) - 3 = -4 and (8 / 2) / 2 = 2.
		assertEquals(-4, parse("1-2-3").applyAsDouble(0), 1e-9);
		assertEquals(2, parse("8/2/2").applyAsDouble(0), 1e-9);
		assertEquals(-9, parse("-(1+2)*3").applyAsDouble(0), 1e-9);
		// q.anim_time reads the operator's argument, here 1, so 0.5 + 1 = 1.5; in the sine case 1
		// × 90 degrees gives sin 1, times -2.
		assertEquals(1.5, parse("0.5+q.anim_time").applyAsDouble(1), 1e-9);
		assertEquals(-2, parse("math.sin(q.anim_time*90)*-2").applyAsDouble(1), 1e-9, "sin takes degrees");
	}

	@Test
	void clipExpressionsRejectWhatTheyCannotRead() {
		// Exponent notation, an unclosed parenthesis and a tab are each rejected, and math.cos
		// fails with the narrower NumberFormatException.
		assertThrows(IllegalArgumentException.class, () -> parse("1e3"));
		assertThrows(IllegalArgumentException.class, () -> parse("(1+2"));
		assertThrows(IllegalArgumentException.class, () -> parse("1\t+2"));
		assertThrows(NumberFormatException.class, () -> parse("math.cos(1)"));
	}
}
