/*
 * Builds two textured part trees on a 128×64 texture. Both share a 9×8×9 silk box. `raw` adds an
 * end cap above and below it and a stepped tip at each end. `bracelet` holds the silk alone.
 */
package com.valteno.client.model;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

@Environment(EnvType.CLIENT)
public final class SpidopsModels {
    private SpidopsModels() {
    }

    public static class_630 raw() {
        class_5609 dataset = new class_5609();
        class_5610 root = dataset.method_32111();
        root.method_32117("silk", silk(), class_5603.field_27701);
        for (int side : new int[] {-1, 1}) {
            // Builds the names `cap-1` and `cap1`, looked up after baking. Each cap sits 4 units
            // along Y on its side and is turned a quarter turn by its first rotation component.
            root.method_32117("cap" + side, cap(),
                    class_5603.method_32091(0, 4 * side, 0, (float) Math.PI / 2, 0, 0));
            root.method_32117("tip" + side, tip(),
                    class_5603.method_32092(0, 0, side < 0 ? (float) Math.PI : 0));
        }
        class_630 model = class_5607.method_32110(dataset, 128, 64).method_32109();
        // Set on both baked caps after building, since it is not part of the definition data.
        model.method_32086("cap-1").field_37939 = 1.125F;
        model.method_32086("cap1").field_37939 = 1.125F;
        return model;
    }

    public static class_630 bracelet() {
        class_5609 dataset = new class_5609();
        dataset.method_32111().method_32117("silk", silk(), class_5603.field_27701);
        class_630 model = class_5607.method_32110(dataset, 128, 64).method_32109();
        // These three fields are set on the baked root, not on the silk child.
        model.field_37940 = 1.0666667F;
        model.field_37938 = 1.0666667F;
        model.field_37939 = 1.075F;
        return model;
    }

    private static class_5606 silk() {
        // Emits only the faces for the four listed directions, starting at texture offset (0, 30).
        return class_5606.method_32108().method_32101(0, 30).method_49304(-4.5F, -4.0F, -4.5F, 9, 8, 9,
                Set.of(class_2350.field_11043, class_2350.field_11035,
                        class_2350.field_11034, class_2350.field_11039));
    }

    private static class_5606 cap() {
        return class_5606.method_32108().method_32101(0, 39)
                .method_49304(-4.5F, -4.0F, 0.0F, 9, 8, 0, Set.of(class_2350.field_11035));
    }

    private static class_5606 tip() {
        // A 7×2×7 slab spanning y 3.5 to 5.5, topped by a 3×3×3 cube spanning y 5.5 to 8.5, each
        // with its own texture offset.
        return class_5606.method_32108().method_32101(4, 4)
                .method_32097(-3.5F, 3.5F, -3.5F, 7, 2, 7)
                .method_32101(11, 0).method_32097(-1.5F, 5.5F, -1.5F, 3, 3, 3);
    }
}
