/*
 * Bone relic that hits harder in melee and is thrown by holding use. Use checks that the player is
 * alive, not spectating and not on cooldown, and the server asks BoneThrow to start a throw.
 * Releasing use hands the stack to BoneThrow.release. Melee hits play a bone sound that everyone
 * nearby hears, and the tooltip adds three fixed coloured lines.
 */
package com.valteno.item;

import com.valteno.combat.BoneThrow;
import com.valteno.registry.ModSounds;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;

public final class MarowakBoneItem extends class_1792 {
    public static final int COOLDOWN = 18;

    public MarowakBoneItem(class_1792.class_1793 settings) {
        // Gives a flat +6.0 attack damage bonus, applied only while the item is held in the main
        // hand.
        super(settings.method_57348(class_9285.method_57480()
                .method_57487(
                        class_5134.field_23721,
                        new class_1322(
                                field_8006, 6.0D, class_1322.class_1323.field_6328
                        ),
                        class_9274.field_49217
                )
                .method_57486()));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Dead players, spectators and players still on cooldown get a fail result before any
        // throw state is touched.
        if (!player.method_5805() || player.method_7325() || player.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }
        // Only the server decides whether a throw starts; a client-side player skips this check
        // and goes straight to marking the hand in use.
        if (player instanceof class_3222 serverPlayer
                && !BoneThrow.start(serverPlayer, hand)) {
            return class_1271.method_22431(stack);
        }
        player.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        // 72000 ticks is an hour at 20 ticks per second, so use lasts until the player lets go and
        // release fires.
        return 72000;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remaining) {
        if (user instanceof class_3222 player) {
            BoneThrow.release(player, stack);
        }
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // The sound is played only on the server, and the null player argument means no nearby
        // player is left out of hearing it.
        if (!attacker.method_37908().field_9236) {
            attacker.method_37908().method_8396(
                    null,
                    target.method_24515(),
                    ModSounds.BONE_HIT,
                    attacker.method_5634(),
                    0.8F,
                    1.0F
            );
        }
        return true;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(RelicTooltip.line("marowak_bone", RelicTooltip.word("bonemerang", RelicTooltip.GROUND)));
        tooltip.add(RelicTooltip.line("marowak_curve", RelicTooltip.word("curve", RelicTooltip.GROUND)));
        tooltip.add(RelicTooltip.line("marowak_catch", RelicTooltip.word("catch", RelicTooltip.GROUND)));
    }
}
