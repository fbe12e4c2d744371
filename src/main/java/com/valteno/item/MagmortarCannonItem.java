/*
 * Charged cannon: holding use counts ticks, and releasing after at least 5 fires a fireball whose
 * power comes from MagmortarCharge. Release does its work only in a class_3218 world. It checks
 * the muzzle is not inside a block and aims at the first block within 40 along the look. It then
 * spawns the fireball and applies cooldown, wear, recoil, a payload to observers and the shooter,
 * and two sounds. The 16-tick cooldown also blocks starting a new hold.
 */
package com.valteno.item;

import com.valteno.combat.MagmortarCharge;
import com.valteno.entity.MagmortarFireballEntity;
import com.valteno.network.CannonShotPayload;
import com.valteno.registry.ModSounds;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public final class MagmortarCannonItem extends class_1792 {
    @Override public boolean method_7878(class_1799 stack, class_1799 ingredient) {
        return ingredient.method_31573(RelicRepairMaterials.MAGMORTAR);
    }

    public MagmortarCannonItem(class_1792.class_1793 settings) { super(settings); }

    @Override public int method_7881(class_1799 stack, class_1309 user) { return 72000; }
    @Override public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        // While the cooldown for this item runs, use fails without starting a hold.
        if (player.method_7357().method_7904(this)) {
            return class_1271.method_22431(player.method_5998(hand));
        }
        player.method_6019(hand);
        return class_1271.method_22428(player.method_5998(hand));
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        // Returns unless the user is a player still using this exact stack instance and the
        // cooldown has ended.
        if (!(world instanceof class_3218 serverWorld)
                || !(user instanceof class_1657 player)
                || !player.method_6115() || player.method_6030() != stack
                || player.method_7357().method_7904(this)) return;
        // Held ticks are the duration minus the ticks left: 71980 left out of 72000 gives 20.
        int heldTicks = method_7881(stack, user) - remainingUseTicks;
        // Releases under 5 ticks return with no shot, cooldown or wear.
        if (heldTicks < 5) return;
        float power = MagmortarCharge.power(heldTicks);
        class_1268 hand = player.method_6058();
        // The main hand uses the player's main arm, and the off hand uses the opposite arm.
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        class_243 look = user.method_5828(1.0F).method_1029();
        // A horizontal vector built from yaw alone, so pitch does not move it; yaw 0 gives (-1, 0,
        // 0).
        class_243 right = new class_243(
                -Math.cos(Math.toRadians(user.method_36454())), 0, -Math.sin(Math.toRadians(user.method_36454())));
        // Muzzle sits in front of the eyes, shifted toward the arm holding the cannon.
        class_243 origin = user.method_33571()
                .method_1019(look.method_1021(0.85))
                .method_1019(right.method_1021(arm == class_1306.field_6183 ? 0.32 : -0.32))
                .method_1031(0, -0.28, 0);
        // A ray from the eyes to the muzzle must reach it without hitting a block; otherwise
        // nothing is fired.
        class_3965 wall = world.method_17742(new class_3959(user.method_33571(), origin,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, user));
        if (wall.method_17783() != class_239.class_240.field_1333) return;
        // The aim point is clipped to the first block hit within 40 blocks, so the shot from the
        // offset muzzle heads toward where the view ray meets a surface.
        class_243 aimPoint = user.method_33571().method_1019(look.method_1021(40));
        class_3965 aimedWall = world.method_17742(new class_3959(user.method_33571(), aimPoint,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, user));
        if (aimedWall.method_17783() != class_239.class_240.field_1333) aimPoint = aimedWall.method_17784();
        MagmortarFireballEntity fireball = new MagmortarFireballEntity(
                serverWorld, player, power, hand == class_1268.field_5810);
        fireball.method_33574(origin);
        // Speed is 1.1 + 0.35 × power; power 1 gives 1.45.
        fireball.method_18799(aimPoint.method_1020(origin).method_1029().method_1021(1.1 + 0.35 * power));
        // If the spawn fails, the method returns before cooldown, wear, recoil, payloads and
        // sounds.
        if (!serverWorld.method_8649(fireball)) return;
        player.method_7357().method_7906(this, 16);
        // Wear goes to the slot method_56079 returns for the hand that fired.
        stack.method_7970(1, player, class_1309.method_56079(hand));
        // Recoil applies only when not riding. field_6037 is set and a class_2743 built from the
        // player is sent on the shooter's own connection.
        if (!player.method_5765()) {
            player.method_18799(player.method_18798().method_1019(MagmortarCharge.recoil(look, power)));
            player.field_6037 = true;
            if (player instanceof class_3222 shooter) {
                shooter.field_13987.method_14364(new class_2743(player));
            }
        }
        CannonShotPayload shot = new CannonShotPayload(player.method_5628(), hand == class_1268.field_5810, power);
        // The shooter also receives the same payload through a separate send after the loop.
        for (class_3222 observer : PlayerLookup.tracking(player)) {
            ServerPlayNetworking.send(observer, shot);
        }
        if (player instanceof class_3222 self) ServerPlayNetworking.send(self, shot);
        // The main shot sound grows louder with power, with volume 1 + 0.8 × power and pitch from
        // MagmortarCharge.shotPitch.
        world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(),
                ModSounds.MAGMORTAR_FIRE, class_3419.field_15248,
                1F + 0.8F * power, MagmortarCharge.shotPitch(power));
        // The second sound also rises in volume and drops in pitch with power: power 1 gives
        // volume 0.85 and pitch 0.65.
        world.method_60511(null, user.method_23317(), user.method_23318(), user.method_23321(),
                class_3417.field_15152, class_3419.field_15248,
                0.35F + 0.5F * power, 0.95F - 0.3F * power);
    }

    @Override public void method_7851(
            class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(RelicTooltip.line(
                "magmortar_cannon", RelicTooltip.word("fireball", RelicTooltip.FIRE)));
    }
}
