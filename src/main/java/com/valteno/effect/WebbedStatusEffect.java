/*
 * Its only behaviour is one modifier, id web_slow, amount -0.30, on attribute field_23719 with
 * operation field_6331.
 */
package com.valteno.effect;

import com.valteno.ValteNo;

import net.minecraft.class_1291;
import net.minecraft.class_1322;
import net.minecraft.class_4081;
import net.minecraft.class_5134;

public final class WebbedStatusEffect extends class_1291 {
    public WebbedStatusEffect() {
        super(class_4081.field_18272, 0xD4D8C4);
        method_5566(class_5134.field_23719, ValteNo.id("web_slow"), -0.30D,
                class_1322.class_1323.field_6331);
    }
}
