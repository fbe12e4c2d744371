/*
 * Keeps the one shell stack of a placed torkoal shell, plus the owner's UUID, and saves both to
 * NBT. The block fills it on placement and reads copies back on pickup or breaking. On the server,
 * every 20 ticks it warms the stack if a neighbour is a heat source. Every 10 ticks it runs the
 * portable furnace step, copies the cooking result into the block's lit flag and shows particles.
 * It marks itself dirty whenever anything changed.
 */
package com.valteno.block.entity;

import com.valteno.registry.ModBlocks;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;
import com.valteno.torkoal.PortableFurnace;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3486;
import net.minecraft.class_7225;

public final class TorkoalShellBlockEntity extends class_2586
{
    /**
     * Empty means no shell is stored; ticking and saving then skip it.
     */
    private class_1799 shell = class_1799.field_8037;
    private UUID owner;

    public TorkoalShellBlockEntity(class_2338 pos, class_2680 state)
    {
        super(ModBlocks.TORKOAL_SHELL_BLOCK_ENTITY, pos, state);
    }

    public void initialize(class_1799 stack, UUID owner)
    {
        // Only one item is kept, even if the placed stack held more, and the copy goes through
        // migrate at once, as it does on load.
        this.shell = stack.method_46651(1);
        PortableFurnace.migrate(this.shell);
        this.owner = owner;
        this.method_5431();
    }

    public class_1799 copyStack()
    {
        // Never returns empty: with nothing stored, a new plain shell is returned; otherwise a
        // copy, so callers can't change the stored stack.
        return this.shell.method_7960() ? new class_1799(ModItems.TORKOAL_SHELL) : this.shell.method_7972();
    }

    public class_1799 takeStack()
    {
        class_1799 result = this.copyStack();
        // Storage is cleared after copying, so later ticks and saves see it as empty.
        this.shell = class_1799.field_8037;
        this.method_5431();
        return result;
    }

    public static boolean isHeatSource(class_2680 state)
    {
        // True for any lava fluid and for three blocks whatever their state; the five grouped
        // blocks count only when lit, so the lit property is read only for them.
        return state.method_26227().method_15767(class_3486.field_15518)
                || state.method_27852(class_2246.field_10092)
                || state.method_27852(class_2246.field_10036)
                || state.method_27852(class_2246.field_22089)
                || (state.method_27852(class_2246.field_17350)
                        || state.method_27852(class_2246.field_23860)
                        || state.method_27852(class_2246.field_10181)
                        || state.method_27852(class_2246.field_16333)
                        || state.method_27852(class_2246.field_16334))
                        && state.method_11654(class_2741.field_12548);
    }

    public static void tick(class_1937 world, class_2338 pos, class_2680 state, TorkoalShellBlockEntity be)
    {
        // Runs on the server every 10 ticks while a shell is stored
        if (!(world instanceof class_3218 server) || world.method_8510() % 10L != 0L || be.shell.method_7960())
        {
            return;
        }
        int oldHeat = PortableFurnace.heat(be.shell);
        boolean wasCooking = be.shell.method_57826(ModComponents.TORKOAL_COOKING_UNTIL);
        // Warming runs on every second pass, when the tick count is divisible by 20, and adds at
        // most 1, because the loop stops at the first heated neighbour; two lava neighbours still
        // give 1.
        if (world.method_8510() % 20L == 0L)
        {
            for (class_2350 direction : class_2350.values())
            {
                class_2338 adjacent = pos.method_10093(direction);
                // Neighbours in unloaded chunks are skipped.
                if (world.method_22340(adjacent) && isHeatSource(world.method_8320(adjacent)))
                {
                    PortableFurnace.warm(be.shell, 1);
                    break;
                }
            }
        }

        // The furnace step gets a point 0.69 above the block's bottom center and reports whether
        // the shell is cooking.
        boolean cooking = PortableFurnace.tickPlaced(be.shell, server, class_243.method_24955(pos).method_1031(0.0D, 0.69D, 0.0D));
        if (state.method_11654(class_2741.field_12548) != cooking)
        {
            // The state is written only when lit differs; flag 2 sends the change to clients.
            world.method_8652(pos, state.method_11657(class_2741.field_12548, cooking), 2);
        }
        if (cooking)
        {
            server.method_14199(class_2398.field_11251, pos.method_10263() + 0.5D, pos.method_10264() + 0.66D, pos.method_10260() + 0.5D, 3, 0.06D, 0.02D, 0.06D, 0.025D);
        }
        // wasCooking makes sure a pass in which cooking has just ended is still saved.
        if (cooking || wasCooking || oldHeat != PortableFurnace.heat(be.shell))
        {
            be.method_5431();
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup)
    {
        super.method_11007(nbt, lookup);
        if (!this.shell.method_7960())
        {
            // An empty shell and a null owner are left out; reading maps them back to empty and
            // null.
            nbt.method_10566("Shell", this.shell.method_57358(lookup));
        }
        if (this.owner != null)
        {
            nbt.method_25927("Owner", this.owner);
        }
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup)
    {
        super.method_11014(nbt, lookup);
        // A missing Shell key reads as an empty compound; anything that fails to parse or isn't a
        // torkoal shell becomes empty, and a valid stack is cut to one item.
        this.shell = class_1799.method_57360(lookup, nbt.method_10562("Shell"))
                .filter(stack -> stack.method_31574(ModItems.TORKOAL_SHELL))
                .map(stack -> stack.method_46651(1))
                .orElse(class_1799.field_8037);
        if (!this.shell.method_7960())
        {
            PortableFurnace.migrate(this.shell);
        }
        this.owner = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
    }
}
