/*
 * Builds tooltip text for relics. word() makes a translated keyword in a given RGB colour, and
 * line() makes a grey translated sentence that can take such words as arguments.
 */
package com.valteno.item;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class RelicTooltip {
    public static final int FIRE = 0xEE8130;
    public static final int WATER = 0x6390F0;
    public static final int GRASS = 0x7AC74C;
    public static final int ICE = 0x96D9D6;
    public static final int POISON = 0xA33EA1;
    public static final int FIGHTING = 0xC22E28;
    public static final int BUG = 0xA6B91A;
    public static final int ROCK = 0xB6A136;
    public static final int STEEL = 0xB7B7CE;
    public static final int ELECTRIC = 0xF7D02C;
    public static final int GHOST = 0x735797;
    public static final int GROUND = 0xE2BF65;

    private RelicTooltip() {
    }

    /**
     * The key is appended to relic_word.cobblemon_relics., so word("toxic", POISON) reads the key
     * relic_word.cobblemon_relics.toxic.
     */
    public static class_5250 word(String key, int color) {
        return class_2561.method_43471("relic_word.cobblemon_relics." + key)
                .method_27694(style -> style.method_36139(color));
    }

    /**
     * The grey formatting covers the line's own text, while arguments keep their own colours.
     */
    public static class_5250 line(String key, Object... args) {
        return class_2561.method_43469("tooltip.cobblemon_relics." + key, args).method_27692(class_124.field_1080);
    }
}
