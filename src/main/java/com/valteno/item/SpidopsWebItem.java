/*
 * Web launcher relic. Starting use asks WebController on the server to attach; if it cannot, it
 * calls reject and returns a fail result. Stopping use releases the attachment. Repairs use the
 * spidops_repair_materials tag, which RelicRepairMaterials also lists.
 */
package com.valteno.item;

import com.valteno.ValteNo;
import com.valteno.web.WebController;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class SpidopsWebItem extends class_1792 {
    public static final class_6862<class_1792> REPAIR = class_6862.method_40092(
            class_7924.field_41197,
            ValteNo.id("spidops_repair_materials")
    );

    public SpidopsWebItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public boolean method_7878(class_1799 stack, class_1799 ingredient) {
        return ingredient.method_31573(REPAIR);
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        // The long max use time means release fires only when the player lets go.
        return 72000;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        var stack = player.method_5998(hand);
        // Only the server decides whether to attach, and a failed attach calls reject before the
        // fail result is returned.
        if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
            if (!WebController.attach(serverPlayer, hand)) {
                WebController.reject(serverPlayer);
                return class_1271.method_22431(stack);
            }
        }
        // Clients always reach this point, so the client marks the hand in use even when the
        // server refuses.
        player.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remaining) {
        // Release runs only for server players, which client-side users are not.
        if (user instanceof class_3222 player) {
            WebController.release(player);
        }
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 type) {
        lines.add(RelicTooltip.line("spidops_swing", RelicTooltip.word("silk", RelicTooltip.BUG)));
        // This line takes no argument words.
        lines.add(RelicTooltip.line("spidops_reel"));
        lines.add(RelicTooltip.line("spidops_trap", RelicTooltip.word("web", RelicTooltip.BUG)));
    }
}
