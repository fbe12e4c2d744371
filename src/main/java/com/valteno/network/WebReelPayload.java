/*
 * Carries a single steps count as a var-int; the one-field codec helper reads and writes it and
 * rebuilds the record through its constructor.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record WebReelPayload(int steps) implements class_8710 {
    public static final class_8710.class_9154<WebReelPayload> ID = new class_8710.class_9154<>(ValteNo.id("web_reel"));

    public static final class_9139<class_9129, WebReelPayload> CODEC = class_9139.method_56434(
        class_9135.field_48550, WebReelPayload::steps, WebReelPayload::new
    );

    /**
     * Returns ID for the "web_reel" channel.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
