/*
 * Carries an attack flag and a keys integer as a custom payload, encoded as a boolean then a
 * var-int, with the codec calling the canonical constructor.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record WebInputPayload(boolean attack, int keys) implements class_8710 {
    public static final class_8710.class_9154<WebInputPayload> ID = new class_8710.class_9154<>(ValteNo.id("web_input"));

    public static final class_9139<class_9129, WebInputPayload> CODEC = class_9139.method_56435(
        class_9135.field_48547, WebInputPayload::attack,
        class_9135.field_48550, WebInputPayload::keys,
        WebInputPayload::new
    );

    /**
     * Returns ID, tying this payload to the "web_input" channel.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
