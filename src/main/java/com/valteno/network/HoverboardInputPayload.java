/*
 * Carries a buttons value in one byte and, unlike the other payloads here, registers itself.
 * initialize registers the codec for client-to-server play traffic and installs a server receiver
 * that passes the value to the board the sending player is riding.
 */
package com.valteno.network;

import com.valteno.ValteNo;
import com.valteno.entity.GholdengoBoardEntity;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record HoverboardInputPayload(int buttons) implements class_8710 {
    public static final class_8710.class_9154<HoverboardInputPayload> ID = new class_8710.class_9154<>(ValteNo.id("hoverboard_input"));
    public static final class_9139<class_9129, HoverboardInputPayload> CODEC =
            new class_9139<>() {
                // Buttons are read unsigned, so the value ranges from 0 to 255.
                @Override public HoverboardInputPayload decode(class_9129 b) { return new HoverboardInputPayload(b.readUnsignedByte()); }
                @Override public void encode(class_9129 b, HoverboardInputPayload p) { b.method_52997(p.buttons); }
            };

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    /**
     * Call during setup. The type registration pairs ID with CODEC, and the receiver then handles
     * each decoded payload.
     */
    public static void initialize() {
        PayloadTypeRegistry.playC2S().register(ID, CODEC);
        // Input is forwarded only while the player is riding a board.
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
            class_1297 vehicle = context.player().method_5854();
            // A player with no vehicle, or with a vehicle of any other type, fails the instanceof
            // check, and the payload is ignored.
            if (vehicle instanceof GholdengoBoardEntity board) board.input(context.player(), payload.buttons);
        });
    }
}
