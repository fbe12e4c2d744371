/*
 * Turns Alt plus mouse wheel into mode switching for the Excadrill drill and Clawitzer claw. It
 * ignores the scroll with no player, an open screen, another window or zero vertical motion.
 * WebClient.scroll gets first claim on it. After that, Alt must be held and the player must not
 * ride a Gholdengo board. The drill is checked before the claw, and either item swallows the
 * scroll so the hotbar stays put. A mode payload is sent only when no item is in use.
 */
package com.valteno.client.mixin;

import com.valteno.client.WebClient;
import com.valteno.entity.GholdengoBoardEntity;
import com.valteno.network.ClawModePayload;
import com.valteno.network.DrillModePayload;
import com.valteno.registry.ModItems;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
abstract class ClawMouseMixin {
	@Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
	private void relics$mode(long window, double horizontal, double vertical, CallbackInfo ci) {
		class_310 c = class_310.method_1551();
		if (c.field_1724 == null || c.field_1755 != null || window != c.method_22683().method_4490() || vertical == 0) return;

		// A true result means the scroll was consumed there, so vanilla hotbar scrolling is
		// cancelled.
		if (WebClient.scroll(c, vertical)) {
			ci.cancel();
			return;
		}

		if (!class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_ALT)
				&& !class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_ALT)) return;

		if (c.field_1724.method_5854() instanceof GholdengoBoardEntity) return;

		boolean drillMain = c.field_1724.method_6047().method_31574(ModItems.EXCADRILL_DRILL);
		boolean drillOff = c.field_1724.method_6079().method_31574(ModItems.EXCADRILL_DRILL);

		if (drillMain || drillOff) {
			ci.cancel();
			if (!c.field_1724.method_6115()) {
				// The first argument is true only when the drill is in the off hand alone; with
				// drills in both hands the main hand wins. Direction becomes a sign, so a scroll
				// of 0.5 sends 1 and -3.0 sends -1.
				ClientPlayNetworking.send(new DrillModePayload(!drillMain,
						vertical > 0 ? 1 : -1));
			}
			return;
		}

		boolean main = c.field_1724.method_6047().method_31574(ModItems.CLAWITZER_CLAW);
		boolean off = c.field_1724.method_6079().method_31574(ModItems.CLAWITZER_CLAW);

		if (!main && !off) return;
		ci.cancel();

		// Same encoding as the drill: !main picks the off hand only when the main hand lacks the
		// claw.
		if (!c.field_1724.method_6115()) ClientPlayNetworking.send(new ClawModePayload(!main, vertical > 0 ? 1 : -1));
	}
}
