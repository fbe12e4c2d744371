/*
 * Carries two flags, held and offhand, as a custom payload; the codec writes them as two booleans
 * in that order and rebuilds the record through its canonical constructor.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record WebUsePayload(boolean held, boolean offhand) implements class_8710 {
    public static final class_8710.class_9154<WebUsePayload> ID = new class_8710.class_9154<>(ValteNo.id("web_use"));

    public static final class_9139<class_9129, WebUsePayload> CODEC = class_9139.method_56435(
        class_9135.field_48547, WebUsePayload::held,
        class_9135.field_48547, WebUsePayload::offhand,
        WebUsePayload::new
    );

    /**
     * Returns ID for the "web_use" channel.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
