/*
 * Wraps a server world as a block view that reads only positions method_22340 reports loaded. Any
 * other position answers with a fixed default block state and fluid state and a null block entity,
 * so a raycast through this view never reads the world there. Height bounds come straight from the
 * world.
 */
package com.valteno.magnet;

import net.minecraft.class_1922;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3610;
import net.minecraft.class_3612;

public record LoadedBlockView(class_3218 world) implements class_1922 {
    @Override public class_2680 method_8320(class_2338 pos) { return world.method_22340(pos) ? world.method_8320(pos) : class_2246.field_10499.method_9564(); }
    @Override public class_3610 method_8316(class_2338 pos) { return world.method_22340(pos) ? world.method_8316(pos) : class_3612.field_15906.method_15785(); }
    @Override public class_2586 method_8321(class_2338 pos) { return world.method_22340(pos) ? world.method_8321(pos) : null; }
    @Override public int method_31605() { return world.method_31605(); }
    @Override public int method_31607() { return world.method_31607(); }
}
