/*
 * Describes a fire blast impact with a position, a direction and a power value, and no entity
 * field. The hand-written codec writes the position as three doubles, the direction as three
 * floats and the power as a float, 40 bytes in all, and decode reads them in that order.
 */
package com.valteno.network;

import com.valteno.ValteNo;

import net.minecraft.class_243;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record FireBlastImpactPayload(class_243 position, class_243 direction, float power) implements class_8710 {
    public static final class_8710.class_9154<FireBlastImpactPayload> ID = new class_8710.class_9154<>(ValteNo.id("fireblast_impact"));
    public static final class_9139<class_9129, FireBlastImpactPayload> CODEC = new class_9139<>() {
        @Override public FireBlastImpactPayload decode(class_9129 b) {
            // The direction components are widened back from floats, so they carry only float
            // precision; a component of 0.1 comes back as about 0.1000000015.
            return new FireBlastImpactPayload(new class_243(b.readDouble(), b.readDouble(), b.readDouble()), new class_243(b.readFloat(), b.readFloat(), b.readFloat()), b.readFloat());
        }
        // The position is sent as doubles, the direction only as floats.
        @Override public void encode(class_9129 b, FireBlastImpactPayload p) {
            b.method_52940(p.position.field_1352); b.method_52940(p.position.field_1351); b.method_52940(p.position.field_1350);
            // The casts are required because the components are doubles and this writer takes
            // floats; each cast drops precision but halves the bytes per component.
            b.method_52941((float) p.direction.field_1352); b.method_52941((float) p.direction.field_1351); b.method_52941((float) p.direction.field_1350);
            b.method_52941(p.power);
        }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
