/*
 * Central table of item tags that list repair materials for each relic. The shared tags are
 * declared here, rules() pairs every relic item with its tag, and ingredient() turns a tag into a
 * repair ingredient for tool materials.
 */
package com.valteno.item;

import com.valteno.ValteNo;
import com.valteno.registry.ModItems;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1856;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class RelicRepairMaterials {
    public static final class_6862<class_1792> AEGISLASH = tag("aegislash");
    public static final class_6862<class_1792> BASTIODON = tag("bastiodon");
    public static final class_6862<class_1792> BLASTOISE = tag("blastoise");
    public static final class_6862<class_1792> CLAWITZER = tag("clawitzer");
    public static final class_6862<class_1792> EISCUE = tag("eiscue");
    public static final class_6862<class_1792> KLEAVOR = tag("kleavor");
    public static final class_6862<class_1792> MAGMORTAR = tag("magmortar");
    public static final class_6862<class_1792> MAGNEZONE = tag("magnezone");
    public static final class_6862<class_1792> SNEASLER = tag("sneasler");

    private RelicRepairMaterials() {
    }

    /**
     * Checks the item registry for at least one entry in the tag at call time; an empty or unbound
     * tag yields the empty ingredient instead of a tag ingredient.
     */
    public static class_1856 ingredient(class_6862<class_1792> tag) {
        return class_7923.field_41178.method_40286(tag).iterator().hasNext()
                ? class_1856.method_8106(tag) : class_1856.field_9017;
    }

    /**
     * Builds a new immutable list on each call; the Excadrill, Seviper and Spidops entries use
     * tags declared in their own item classes.
     */
    public static List<Rule> rules() {
        return List.of(
                new Rule(ModItems.AEGISLASH_SHIELD, AEGISLASH),
                new Rule(ModItems.BASTIODON_SHIELD, BASTIODON),
                new Rule(ModItems.BLASTOISE_SHELL, BLASTOISE),
                new Rule(ModItems.CLAWITZER_CLAW, CLAWITZER),
                new Rule(ModItems.EISCUE_HELMET, EISCUE),
                new Rule(ModItems.KLEAVOR_AXE, KLEAVOR),
                new Rule(ModItems.MAGMORTAR_CANNON, MAGMORTAR),
                new Rule(ModItems.MAGNEZONE_MAGNET, MAGNEZONE),
                new Rule(ModItems.SNEASLER_CLAWS, SNEASLER),
                new Rule(ModItems.EXCADRILL_DRILL, ExcadrillDrillItem.REPAIR),
                new Rule(ModItems.SEVIPER_DAGGER, SeviperDaggerItem.REPAIR_MATERIALS),
                new Rule(ModItems.SPIDOPS_WEB_LAUNCHER, SpidopsWebItem.REPAIR)
        );
    }

    /**
     * Ids get the mod namespace and a suffix, so tag("magnezone") names
     * magnezone_repair_materials.
     */
    private static class_6862<class_1792> tag(String name) {
        return class_6862.method_40092(class_7924.field_41197, ValteNo.id(name + "_repair_materials"));
    }

    /**
     * Pairs one relic item with the tag whose items repair it.
     */
    public record Rule(class_1792 item, class_6862<class_1792> materials) {
    }
}
