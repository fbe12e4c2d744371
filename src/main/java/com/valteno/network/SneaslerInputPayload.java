/*
 * Carries an action code and a keys integer as a custom payload; both are written as var-ints in
 * component order and decoded back through the two-argument constructor.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SneaslerInputPayload(int action, int keys) implements class_8710 {
    /**
     * Convenience form for messages that carry no key state; keys defaults to 0.
     */
    public SneaslerInputPayload(int action) { this(action, 0); }

    public static final class_8710.class_9154<SneaslerInputPayload> ID = new class_8710.class_9154<>(ValteNo.id("sneasler_input"));

    public static final class_9139<class_9129, SneaslerInputPayload> CODEC = class_9139.method_56435(
        class_9135.field_48550, SneaslerInputPayload::action,
        class_9135.field_48550, SneaslerInputPayload::keys,
        SneaslerInputPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
