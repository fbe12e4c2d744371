/*
 * Places a torkoal shell item in the world as a block that keeps the item itself in a block
 * entity, so the item's stored data survives placement, pickup and breaking. Placing copies the
 * held stack into the block entity. A server-only ticker then lets that entity update the stack
 * and switch the block's lit flag. Using the block with an empty main hand, or breaking it, gives
 * back a copy of the stored stack. The block state holds only a horizontal facing and the lit
 * flag.
 */
package com.valteno.block;

import com.valteno.block.entity.TorkoalShellBlockEntity;
import com.valteno.registry.ModBlocks;
import com.valteno.registry.ModItems;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_8567;

public final class TorkoalShellBlock extends class_2237
{
    /**
     * Codec built from the settings constructor; the codec getter below returns it.
     */
    public static final MapCodec<TorkoalShellBlock> CODEC = method_54094(TorkoalShellBlock::new);
    /**
     * Sizes are in sixteenths of a block: one in from each side, so 14 wide, and 10.12 high from
     * the floor.
     */
    private static final class_265 SHAPE = class_2248.method_9541(1.0D, 0.0D, 1.0D, 15.0D, 10.12D, 15.0D);

    public TorkoalShellBlock(class_4970.class_2251 settings)
    {
        super(settings);
        // New shells start facing north and unlit; the block entity's ticker turns lit on while
        // the shell cooks.
        this.method_9590(this.method_9595().method_11664().method_11657(class_2741.field_12481, class_2350.field_11043).method_11657(class_2741.field_12548, false));
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969()
    {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder)
    {
        // Both properties must be registered here, or the default state above and the lit updates
        // made by the block entity would fail.
        builder.method_11667(class_2741.field_12481, class_2741.field_12548);
    }

    @Override
    public class_2680 method_9605(class_1750 context)
    {
        // Facing comes from the placement context; lit keeps its default of false.
        return this.method_9564().method_11657(class_2741.field_12481, context.method_8042());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation)
    {
        return state.method_11657(class_2741.field_12481, rotation.method_10503(state.method_11654(class_2741.field_12481)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror)
    {
        // Mirroring is converted into the matching rotation for the current facing, then applied
        // to the whole state.
        return state.method_26186(mirror.method_10345(state.method_11654(class_2741.field_12481)));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context)
    {
        // The box is the same for every state and viewer.
        return SHAPE;
    }

    @Override
    protected class_2464 method_9604(class_2680 state)
    {
        return class_2464.field_11456;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit)
    {
        // Picking the shell up requires an empty main hand
        if (!player.method_6047().method_7960() || !player.method_36971(world, pos))
        {
            return class_1269.field_5811;
        }
        // On the client, success is reported without changing anything; only the server removes
        // the block and hands out the stack.
        if (world.field_9236)
        {
            return class_1269.field_5812;
        }

        class_2586 blockEntity = world.method_8321(pos);
        // Without a shell block entity there is nothing to give back, so the use passes.
        if (!(blockEntity instanceof TorkoalShellBlockEntity shell))
        {
            return class_1269.field_5811;
        }
        // The stack is copied before removal, because the block entity holding it goes away with
        // the block; an empty entity still yields a plain shell.
        class_1799 result = shell.copyStack();
        // If the block can't be removed, the use fails and the player receives nothing, so the
        // shell is never both in the hand and in the world.
        if (!world.method_8650(pos, false))
        {
            return class_1269.field_5814;
        }

        // The main hand was checked to be empty above, so this replaces nothing.
        player.method_6122(class_1268.field_5808, result);
        world.method_8396(null, pos, class_3417.field_15197, class_3419.field_15245, 0.6F, 1.0F);
        return class_1269.field_21466;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state)
    {
        return new TorkoalShellBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type)
    {
        // No ticker on the client, and none unless the requested type is the mod's shell entity
        // type.
        return world.field_9236 ? null : method_31618(type, ModBlocks.TORKOAL_SHELL_BLOCK_ENTITY, (tickWorld, pos, tickState, blockEntity) -> TorkoalShellBlockEntity.tick(tickWorld, pos, tickState, blockEntity));
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack)
    {
        if (!world.field_9236 && world.method_8321(pos) instanceof TorkoalShellBlockEntity shell)
        {
            // Only the server fills the entity; a null placer leaves the owner null.
            shell.initialize(stack, placer == null ? null : placer.method_5667());
        }
    }

    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder)
    {
        // A loot context without a shell block entity drops a plain shell; otherwise the stored
        // copy drops, data included.
        class_2586 blockEntity = builder.method_51876(class_181.field_1228);
        return List.of(blockEntity instanceof TorkoalShellBlockEntity shell ? shell.copyStack() : new class_1799(ModItems.TORKOAL_SHELL));
    }

    @Override
    public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state)
    {
        // Picking the block gives a plain shell without any stored data.
        return new class_1799(ModItems.TORKOAL_SHELL);
    }
}
