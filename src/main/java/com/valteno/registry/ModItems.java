/*
 * Registers the mod's items under ids from ValteNo.id, then an item group that lists every one of
 * them, and then adds most of them to creative tabs named by class_7706 constants. The static
 * fields are assigned in declaration order when the class loads, so all items exist before
 * RELICS_GROUP is built from them. Loading this class also reads values from ModComponents and
 * ModBlocks, which several item settings use. initialize() only registers tab listeners, so it
 * relies on the items that class loading has already registered.
 */
package com.valteno.registry;

import com.valteno.ValteNo;
import com.valteno.item.AegislashShieldItem;
import com.valteno.item.AlolanMarowakStaffItem;
import com.valteno.item.BastiodonShieldItem;
import com.valteno.item.BlastoiseShellItem;
import com.valteno.item.ClawitzerClawItem;
import com.valteno.item.EiscueHelmetItem;
import com.valteno.item.ExcadrillDrillItem;
import com.valteno.item.GholdengoBoardItem;
import com.valteno.item.GreninjaEnergy;
import com.valteno.item.GreninjaKunaiItem;
import com.valteno.item.KleavorAxeItem;
import com.valteno.item.MagmortarCannonItem;
import com.valteno.item.MagnezoneMagnetItem;
import com.valteno.item.MarowakBoneItem;
import com.valteno.item.RelicTooltip;
import com.valteno.item.ScovillainSeedItem;
import com.valteno.item.SeviperDaggerItem;
import com.valteno.item.SneaslerClawsItem;
import com.valteno.item.SpidopsWebItem;
import com.valteno.item.TorkoalShellItem;
import com.valteno.item.WaterShurikenItem;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class ModItems {
    /**
     * Each field holds the value returned by register, which is the item object that was passed
     * in. Other code can therefore compare against these fields directly.
     */
    public static final class_1792 GRENINJA_KUNAI = register(
        "greninja_kunai",
        new GreninjaKunaiItem(new class_1792.class_1793())
    );

    public static final class_1792 MAROWAK_BONE = register(
        "marowak_bone",
        new MarowakBoneItem(new class_1792.class_1793().method_7889(1))
    );

    /**
     * This is the only entry built as a bare class_1792 with default settings, so it has no
     * behaviour beyond the base item.
     */
    public static final class_1792 SPIDOPS_SILK = register(
        "spidops_silk",
        new class_1792(new class_1792.class_1793())
    );

    public static final class_1792 SPIDOPS_WEB_LAUNCHER = register(
        "spidops_web_launcher",
        new SpidopsWebItem(new class_1792.class_1793().method_7895(256))
    );

    public static final class_1792 AEGISLASH_SHIELD = register(
        "aegislash_shield",
        new AegislashShieldItem(new class_1792.class_1793().method_7895(640))
    );

    public static final class_1792 GHOLDENGO_BOARD = register(
        "gholdengo_board",
        new GholdengoBoardItem(new class_1792.class_1793())
    );

    /**
     * The settings pair ModComponents.DRILL_MODE with 0, so a newly made drill already carries
     * mode 0. CLAWITZER_CLAW does the same with CLAW_MODE.
     */
    public static final class_1792 EXCADRILL_DRILL = register(
        "excadrill_drill",
        new ExcadrillDrillItem(new class_1792.class_1793()
            .method_7895(960)
            .method_57349(ModComponents.DRILL_MODE, 0))
    );

    public static final class_1792 TORKOAL_SHELL = register(
        "torkoal_shell",
        new TorkoalShellItem(new class_1792.class_1793())
    );

    public static final class_1792 SNEASLER_CLAWS = register(
        "sneasler_claws",
        new SneaslerClawsItem(new class_1792.class_1793().method_7895(512))
    );

    public static final class_1792 EISCUE_HELMET = register(
        "eiscue_helmet",
        new EiscueHelmetItem(new class_1792.class_1793().method_7895(256))
    );

    public static final class_1792 CLAWITZER_CLAW = register(
        "clawitzer_claw",
        new ClawitzerClawItem(new class_1792.class_1793()
            .method_7895(512)
            .method_57349(ModComponents.CLAW_MODE, 0))
    );

    public static final class_1792 SCOVILLAIN_SEED = register(
        "scovillain_seed",
        new ScovillainSeedItem(new class_1792.class_1793())
    );

    public static final class_1792 MAGMORTAR_CANNON = register(
        "magmortar_cannon",
        new MagmortarCannonItem(new class_1792.class_1793().method_7895(384))
    );

    public static final class_1792 BASTIODON_SHIELD = register(
        "bastiodon_shield",
        new BastiodonShieldItem(new class_1792.class_1793().method_7895(640))
    );

    public static final class_1792 ALOLAN_MAROWAK_SKULL = register(
        "alolan_marowak_skull",
        // Block item for the skull block, with its own relic tooltip line.
        new class_1747(ModBlocks.ALOLAN_MAROWAK_SKULL,
                new class_1792.class_1793().method_7889(16)) {
            // The override ignores stack, context and type, so every skull stack shows the same
            // single line. The superclass version is not called.
            @Override
            public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                    List<class_2561> tooltip,
                                    class_1836 type) {
                // The line combines the key marowak_skull with the word relic, which is marked
                // with RelicTooltip.GHOST.
                tooltip.add(RelicTooltip.line("marowak_skull", RelicTooltip.word("relic", RelicTooltip.GHOST)));
            }
        }
    );

    public static final class_1792 ALOLAN_MAROWAK_STAFF = register(
        "alolan_marowak_staff",
        new AlolanMarowakStaffItem(new class_1792.class_1793().method_7889(1))
    );

    /**
     * The shuriken starts with SHURIKEN_ENERGY at GreninjaEnergy.MAX, so a new stack holds full
     * energy. MAGNEZONE_MAGNET below starts its size component at 1.0f in the same way.
     */
    public static final class_1792 WATER_SHURIKEN = register(
        "water_shuriken",
        new WaterShurikenItem(new class_1792.class_1793()
            .method_7889(1)
            .method_57349(ModComponents.SHURIKEN_ENERGY, GreninjaEnergy.MAX))
    );

    public static final class_1792 KLEAVOR_AXE = register(
        "kleavor_axe",
        new KleavorAxeItem(new class_1792.class_1793().method_7889(1).method_7895(640))
    );

    public static final class_1792 BLASTOISE_SHELL = register(
        "blastoise_shell",
        new BlastoiseShellItem(new class_1792.class_1793().method_7895(480))
    );

    public static final class_1792 SEVIPER_DAGGER = register(
        "seviper_dagger",
        new SeviperDaggerItem(new class_1792.class_1793().method_7895(400))
    );

    public static final class_1792 MAGNEZONE_MAGNET = register(
        "magnezone_magnet",
        new MagnezoneMagnetItem(new class_1792.class_1793()
            .method_7889(1)
            .method_57349(ModComponents.MAGNEZONE_SIZE, 1.0f))
    );

    /**
     * This field is declared after every item it lists, so all of those items are registered
     * before this initializer runs. The icon supplier creates a new skull stack each time it is
     * called. The group's name comes from the translation key itemGroup.cobblemon_relics.relics.
     */
    public static final class_1761 RELICS_GROUP = class_2378.method_10230(
        class_7923.field_44687,
        ValteNo.id("relics"),
        FabricItemGroup.builder()
            .method_47321(class_2561.method_43471("itemGroup.cobblemon_relics.relics"))
            .method_47320(() -> new class_1799(ALOLAN_MAROWAK_SKULL))
            .method_47317((context, entries) -> {
                // Entries appear in this order, with the skull and staff first. All 21 items
                // registered above are listed, so a new item must also be added here to appear in
                // this group.
                entries.method_45421(ALOLAN_MAROWAK_SKULL);
                entries.method_45421(ALOLAN_MAROWAK_STAFF);
                entries.method_45421(MAROWAK_BONE);
                entries.method_45421(WATER_SHURIKEN);
                entries.method_45421(GRENINJA_KUNAI);
                entries.method_45421(KLEAVOR_AXE);
                entries.method_45421(BLASTOISE_SHELL);
                entries.method_45421(SEVIPER_DAGGER);
                entries.method_45421(MAGNEZONE_MAGNET);
                entries.method_45421(BASTIODON_SHIELD);
                entries.method_45421(AEGISLASH_SHIELD);
                entries.method_45421(MAGMORTAR_CANNON);
                entries.method_45421(SCOVILLAIN_SEED);
                entries.method_45421(CLAWITZER_CLAW);
                entries.method_45421(EISCUE_HELMET);
                entries.method_45421(SNEASLER_CLAWS);
                entries.method_45421(TORKOAL_SHELL);
                entries.method_45421(EXCADRILL_DRILL);
                entries.method_45421(GHOLDENGO_BOARD);
                entries.method_45421(SPIDOPS_SILK);
                entries.method_45421(SPIDOPS_WEB_LAUNCHER);
            })
            .method_47324()
    );

    private ModItems() {
    }

    /**
     * Registers into field_41178 under ValteNo.id(name) and returns the item. A name used twice
     * would collide in the registry.
     */
    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, ValteNo.id(name), item);
    }

    public static void initialize() {
        // Besides the dedicated group, relic items are also added to vanilla tabs.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            // Each prepend places its item at the front of the tab, so these fourteen items end up
            // in reverse order: TORKOAL_SHELL first and ALOLAN_MAROWAK_STAFF last.
            // SCOVILLAIN_SEED, SPIDOPS_SILK and SPIDOPS_WEB_LAUNCHER are not added to any of these
            // tabs and appear only in RELICS_GROUP.
            entries.prepend(ALOLAN_MAROWAK_STAFF);
            entries.prepend(MAROWAK_BONE);
            entries.prepend(WATER_SHURIKEN);
            entries.prepend(GRENINJA_KUNAI);
            entries.prepend(KLEAVOR_AXE);
            entries.prepend(BLASTOISE_SHELL);
            entries.prepend(SEVIPER_DAGGER);
            entries.prepend(BASTIODON_SHIELD);
            entries.prepend(AEGISLASH_SHIELD);
            entries.prepend(MAGMORTAR_CANNON);
            entries.prepend(CLAWITZER_CLAW);
            entries.prepend(EISCUE_HELMET);
            entries.prepend(SNEASLER_CLAWS);
            entries.prepend(TORKOAL_SHELL);
        });
        // The skull is the only item placed in this tab.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries ->
            entries.prepend(ALOLAN_MAROWAK_SKULL));
        // Three separate listeners target field_41060. Listeners run in the order they are
        // registered and each one prepends, so the tab begins with GHOLDENGO_BOARD, then
        // EXCADRILL_DRILL, then MAGNEZONE_MAGNET.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries ->
            entries.prepend(MAGNEZONE_MAGNET));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries ->
            entries.prepend(EXCADRILL_DRILL));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries ->
            entries.prepend(GHOLDENGO_BOARD));
    }
}
