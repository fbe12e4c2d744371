/*
 * Registers the webbed and toxic status effects and keeps their registry entries; calling
 * initialize() loads the class and runs both registrations.
 */
package com.valteno.registry;

import com.valteno.ValteNo;
import com.valteno.effect.ToxicStatusEffect;
import com.valteno.effect.WebbedStatusEffect;

import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class ModEffects {
    /**
     * Both fields hold registry entries rather than raw effect instances.
     */
    public static final class_6880<class_1291> WEBBED = class_2378.method_47985(class_7923.field_41174, ValteNo.id("webbed"), new WebbedStatusEffect());
    public static final class_6880<class_1291> TOXIC = class_2378.method_47985(class_7923.field_41174, ValteNo.id("toxic"), new ToxicStatusEffect());
    public static void initialize() {}
    private ModEffects() {}
}
