/*
 * Wires the board's client behaviour into game events. Each client tick, while the local player
 * rides a GholdengoBoardEntity, it packs six held inputs into a bitmask, sends it, and advances a
 * smoothed charge value. The HUD callback draws that charge through HoverboardHud. tick and hud
 * share the static fields: tick copies shownCharge into previousCharge so hud can interpolate
 * between the two by partial tick. initialize creates the rush key binding that rushPressed reads
 * and gives the board a factory for RushSound. pose bends the rider's model parts from the board's
 * drift, thrust and lean.
 */
package com.valteno.client;

import com.valteno.ValteNo;
import com.valteno.entity.GholdengoBoardEntity;
import com.valteno.network.HoverboardInputPayload;
import com.valteno.registry.ModSounds;

import java.util.function.IntPredicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_591;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

/// Client half of [GholdengoBoardEntity]: the rider sends its held movement
/// keys to the server and sees the board's charge on the HUD.
@Environment(EnvType.CLIENT)
public final class HoverboardClient {
    /**
     * Null until initialize runs; rushPressed reads its bound key.
     */
    private static class_304 rush;
    /**
     * sent is the last bitmask sent, with -1 meaning none yet, so the next tick always sends
     * because keys is never negative; heartbeat counts unchanged ticks since the last send.
     */
    private static int sent = -1, heartbeat;
    /**
     * Entity id of the ridden board, -1 when not riding; a change resets sent and the charge
     * display.
     */
    private static int boardId = -1;
    /**
     * Displayed charge at the current and previous tick, which hud blends; 100 until a board is
     * first seen.
     */
    private static float shownCharge = 100, previousCharge = 100;

    public static void initialize() {
        // The board calls this factory to start a RushSound, with skid choosing the variant.
        GholdengoBoardEntity.setClientRushSound((board, skid) ->
                class_310.method_1551().method_1483().method_4873(new RushSound(board, skid)));
        // Defaults to left Alt; rushPressed reads the physical state of whatever key it is bound
        // to.
        rush = KeyBindingHelper.registerKeyBinding(new class_304("key.cobblemon_relics.golden_rush",
                class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_ALT, "category.cobblemon_relics"));
        ClientTickEvents.END_CLIENT_TICK.register(HoverboardClient::tick);
        HudRenderCallback.EVENT.register(HoverboardClient::hud);
    }

    private static void tick(class_310 client) {
        final var self = client.field_1724;
        if (self == null || !(self.method_5854() instanceof GholdengoBoardEntity board)) {
            // Leaving the board resets all state, so input is sent on the very first tick after
            // remounting.
            sent = -1; heartbeat = 0; boardId = -1;
            return;
        }
        // On a different board, the display snaps to that board's energy instead of ramping from
        // the old value.
        if (boardId != board.method_5628()) {
            sent = -1; boardId = board.method_5628();
            shownCharge = previousCharge = board.energy();
        }
        // While boosting the meter reads empty; afterwards it climbs 2 per tick up to the board's
        // energy, e.g. from 0 to an energy of 100 in 50 ticks, and the min shows any drop in
        // energy at once.
        previousCharge = shownCharge;
        shownCharge = board.boostTicks() > 0 ? 0 : Math.min(board.energy(), shownCharge + 2);

        int keys = 0;
        // Inputs count only with no screen open, the window focused and the game not paused;
        // otherwise keys stays 0 and that change is sent like any other.
        if (client.field_1755 == null && client.method_1569() && !client.method_1493()) {
            // Bits 0 to 4 come from five of the game's key bindings and bit 5 from the rush key;
            // holding the first two plus rush gives 1 | 2 | 32 = 35.
            if (client.field_1690.field_1894.method_1434()) keys |= 1;
            if (client.field_1690.field_1881.method_1434()) keys |= 1 << 1;
            if (client.field_1690.field_1913.method_1434()) keys |= 1 << 2;
            if (client.field_1690.field_1849.method_1434()) keys |= 1 << 3;
            if (client.field_1690.field_1903.method_1434()) keys |= 1 << 4;
            if (rushPressed(client)) keys |= 1 << 5;
        }
        // Send only when the input changes, plus a refresh every fourth tick.
        if ((keys != sent || ++heartbeat >= 4)
                && ClientPlayNetworking.canSend(HoverboardInputPayload.ID)) {
            // The || short-circuits, so heartbeat only counts on unchanged ticks and an unchanged
            // mask is resent on the fourth one; when canSend is false sent is not updated and the
            // next tick tries again.
            ClientPlayNetworking.send(new HoverboardInputPayload(keys));
            sent = keys; heartbeat = 0;
        }
    }

    private static boolean rushPressed(class_310 client) {
        // Reads the key through the window handle, passing the binding's own pressed flag as the
        // fallback for key types that are not keyboard or mouse.
        var key = KeyBindingHelper.getBoundKeyOf(rush);
        long window = client.method_22683().method_4490();
        return physicalKeyPressed(key, rush.method_1434(),
                code -> class_3675.method_15987(window, code),
                code -> GLFW.glfwGetMouseButton(window, code) == GLFW.GLFW_PRESS);
    }

    /// Reads the physical state of the bound key or mouse button. An unbound
    /// key is never pressed; other key types fall back to `hostDown`.
    public static boolean physicalKeyPressed(class_3675.class_306 key, boolean hostDown,
                                             IntPredicate keyboardDown,
                                             IntPredicate mouseButtonDown) {
        if (key.method_1444() < 0) return false;
        // The predicates keep window access out of this method, so it can be called with stub
        // predicates.
        if (key.method_1442() == class_3675.class_307.field_1668) return keyboardDown.test(key.method_1444());
        if (key.method_1442() == class_3675.class_307.field_1672) return mouseButtonDown.test(key.method_1444());
        return hostDown;
    }

    private static void hud(class_332 context, class_9779 counter) {
        final var client = class_310.method_1551();
        // Draws nothing when the option flag field_1842 is set or the player is not on a board.
        if (client.field_1724 == null || client.field_1690.field_1842
                || !(client.field_1724.method_5854() instanceof GholdengoBoardEntity board)) return;

        // Centres the 49-pixel meter and puts its top 66 pixels above the screen's bottom, e.g. on
        // a 427-wide screen x = (427 - 49) / 2 = 189.
        int x = (context.method_51421() - HoverboardHud.WIDTH) / 2, y = context.method_51443() - 66;
        float delta = counter.method_60637(false);
        // Blends last tick's and this tick's shown charge by the partial tick, so the meter rises
        // smoothly between the 2-per-tick steps.
        float charge = class_3532.method_16439(delta, previousCharge, shownCharge);
        // HoverboardHud draws in meter-local coordinates; these lambdas add the x and y offset.
        HoverboardHud.draw(
                (x1, y1, x2, y2, color) -> context.method_25294(x + x1, y + y1, x + x2, y + y2, color),
                (cx, cy, rows) -> coin(context, x + cx, y + cy, rows),
                charge, board.jumpCharge());
    }

    /// Render layer for the standalone coin texture, sampled with plain 0..1 UVs.
    private static final class_2960 COIN = ValteNo.id(HoverboardHud.TEXTURE);
    @Environment(EnvType.CLIENT)
    private static final class CoinLayer {
        /**
         * Holder class: the layer is built on the first access to VALUE, not when HoverboardClient
         * is loaded.
         */
        private static final class_1921 VALUE = class_1921.method_23028(COIN);
    }

    /// Draws a dimmed coin, then fills `rows` of its nine rows from the bottom.
    private static void coin(class_332 context, int x, int y, int rows) {
        // The first pass draws the whole coin tinted 0xA6404040 at z 0. The second redraws its
        // lower part untinted (-1 sets every channel full) at z 0.01 so it lies over the dim copy.
        // Rows out of 9 become sixteenths of the texture, rounded up: rows 4 gives ceil(64 / 9) =
        // 8, start = 8 / 16 = 0.5, the lower half.
        coinQuad(context, x, y, 0, 0xA6404040, 0);
        if (rows > 0) coinQuad(context, x, y,
                (16 - (int) Math.ceil(rows * 16f / HoverboardHud.COIN_SIZE)) / 16f,
                -1, 0.01f);
    }

    private static void coinQuad(class_332 context, int x, int y, float start, int color, float z) {
        // The top edge moves down to start times COIN_SIZE and its v coordinate to start, so the
        // texture is cropped rather than squashed.
        var vertices = context.method_51450().getBuffer(CoinLayer.VALUE);
        var matrix = context.method_51448().method_23760().method_23761();
        // Packed full block and sky light, so the quad is drawn at full brightness.
        int light = 0x00F000F0;
        vertices.method_22918(matrix, x, y + HoverboardHud.COIN_SIZE * start, z).method_39415(color).method_22913(0, start).method_60803(light);
        vertices.method_22918(matrix, x, y + HoverboardHud.COIN_SIZE, z).method_39415(color).method_22913(0, 1).method_60803(light);
        vertices.method_22918(matrix, x + HoverboardHud.COIN_SIZE, y + HoverboardHud.COIN_SIZE, z).method_39415(color).method_22913(1, 1).method_60803(light);
        vertices.method_22918(matrix, x + HoverboardHud.COIN_SIZE, y + HoverboardHud.COIN_SIZE * start, z).method_39415(color).method_22913(1, start).method_60803(light);
    }

    /// Rush or skid sound that follows the board while its boost lasts.
    @Environment(EnvType.CLIENT)
    private static final class RushSound extends class_1101 {
        private final GholdengoBoardEntity board;
        private final boolean skid;

        RushSound(GholdengoBoardEntity board, boolean skid) {
            // Each instance carries one variant; its tick stops it once the boost no longer
            // matches that variant.
            super(skid ? ModSounds.BOARD_SKID : ModSounds.BOARD_RUSH,
                    class_3419.field_15248, class_1113.method_43221());
            this.board = board;
            this.skid = skid;
            this.field_5446 = false;
            this.field_5442 = skid ? 0.85f : 1.2f;
            this.field_5441 = skid ? 0.5f : 1.1f;
            // Sets the position before the first tick, so the sound starts at the board.
            updatePosition();
        }

        private void updatePosition() {
            // Half a block above the board.
            field_5439 = board.method_23317();
            field_5450 = board.method_23318() + 0.5;
            field_5449 = board.method_23321();
        }

        @Override
        public void method_16896() {
            // The skid sound lasts while more than 20 boost ticks remain, the
            // rush sound for the rest; both stop with the boost or once the
            // board is gone, empty or in another world.
            boolean overdrive = board.boostTicks() > 20;
            // Example: with 30 boost ticks left a skid instance keeps playing and a rush instance
            // stops; at 20 or fewer the skid instance stops instead.
            if (board.method_31481() || !board.method_5782()
                    || board.method_37908() != class_310.method_1551().field_1687
                    || board.boostTicks() == 0 || skid != overdrive) {
                method_24876();
                return;
            }
            updatePosition();
        }
    }

    /// Poses the rider in a crouched surfing stance while on the board.
    public static void pose(class_1309 entity, class_591<?> model) {
        // Leaves the model untouched when the entity is not riding a board.
        if (!(entity.method_5854() instanceof GholdengoBoardEntity board)) return;
        float delta = class_310.method_1551().method_60646().method_60637(false);
        float drift = board.drift(delta), power = board.thrust(delta), bank = board.lean(delta);
        // Twist of the rider's body against the board's heading.
        float deckYaw = class_3532.method_17821(delta, board.field_5982, board.method_36454());
        // cross is the sine of the body's twist against the deck, offset by 65 degrees per unit of
        // drift; a 30 degree twist with no drift gives 0.5, so the two legs get knee + 0.04 and
        // knee - 0.04.
        float cross = class_3532.method_15374((board.visuals().bodyYaw(delta) - deckYaw - drift * 65) * 3.1415927F / 180.0F);
        // The knee bend starts at 0.14 and grows with the board's charge, the drift's size and the
        // thrust.
        float knee = 0.14f + board.visuals().charge(delta) * 0.12f
                + Math.abs(drift) * 0.24f + power * 0.13f;

        model.field_3392.field_3654 = knee + cross * 0.08f;
        model.field_3397.field_3654 = knee - cross * 0.08f;
        // Legs splayed slightly outward.
        model.field_3392.field_3675 = 0.12f; model.field_3397.field_3675 = -0.12f;
        model.field_3392.field_3674 = 0.1f; model.field_3397.field_3674 = -0.1f;

        // The arms swing opposite each other by the twist and both move with thrust; their
        // sideways angle widens with the drift's size and tilts together with the lean.
        float base = -0.25f, curl = cross * 0.18f;
        model.field_3401.field_3654 = base - curl - drift * 0.25f - power * 0.2f;
        model.field_27433.field_3654 = base + curl + drift * 0.25f - power * 0.2f;
        model.field_3401.field_3674 = 0.3f + Math.abs(drift) * 0.35f + bank * 0.12f;
        model.field_27433.field_3674 = -0.3f - Math.abs(drift) * 0.35f + bank * 0.12f;
        model.field_3401.field_3675 = -drift * 0.15f;
        model.field_27433.field_3675 = -drift * 0.15f;
        // Copies each limb's transform onto its paired part so the pair moves together; this must
        // follow the assignments above.
        model.field_3486.method_17138(model.field_3401);
        model.field_3484.method_17138(model.field_27433);
        model.field_3479.method_17138(model.field_3392);
        model.field_3482.method_17138(model.field_3397);
    }
}
