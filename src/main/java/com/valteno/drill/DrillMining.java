package com.valteno.drill;

import com.valteno.ValteNo;
import com.valteno.item.ExcadrillDrillItem;
import com.valteno.network.DrillModePayload;
import com.valteno.registry.ModComponents;
import com.valteno.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2673;
import net.minecraft.class_2680;
import net.minecraft.class_2846;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Server-side state for Excadrill's mode-switchable 1x1/3x3 drill. Client intent is limited to a
 * signed direction; the server validates a real held item, cooldown and block reach.
 */
public final class DrillMining {
    /** Drill rotation sound event. */
    public static final class_3414 ROTATION = class_2378.method_10230(class_7923.field_41172,
            ValteNo.id("drill.rotation"),
            class_3414.method_47908(ValteNo.id("drill.rotation")));
    /** Block tag the drill never mines. */
    public static final class_6862<class_2248> EXCLUDED=class_6862.method_40092(class_7924.field_41254,ValteNo.id("drill_excluded"));

    /**
     * Keyed weakly by player and also cleared on disconnect, so a player who leaves keeps no
     * target or cooldown.
     */
    private static final Map<class_3222,Target> TARGETS=new WeakHashMap<>();
    private static final Map<class_3222,Long> SWITCHED=new WeakHashMap<>();
    /**
     * The player whose batch is running inside expand(), otherwise null. prepare() and expand()
     * refuse to start while it is set, so breaks made by a batch never start another one.
     */
    private static class_3222 expanding;

    public static void initialize(){
        PayloadTypeRegistry.playC2S().register(DrillModePayload.ID,DrillModePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(DrillModePayload.ID,(packet,context)->switchMode(context.player(),packet));
        ServerPlayConnectionEvents.DISCONNECT.register((handler,server)->{TARGETS.remove(handler.field_14140);SWITCHED.remove(handler.field_14140);});
        // Drop all state belonging to the stopped server.
        ServerLifecycleEvents.SERVER_STOPPED.register(server->{TARGETS.clear();SWITCHED.clear();expanding=null;});
        // Items spawned near the player while a 3x3 break is expanding are pushed toward the player.
        ServerEntityEvents.ENTITY_LOAD.register((entity,world)->{
            // Only items that load while expand() is running are pulled, because expanding is null
            // at all other times.
            if(expanding!=null&&entity instanceof class_1542 item&&item.method_5858(expanding)<100)
                item.method_18799(expanding.method_19538().method_1031(0,0.8,0)
                        .method_1020(item.method_19538()).method_1029().method_1021(0.12)
                        .method_1031(0,0.1,0));
        });
    }

    /** Toggles the held drill's mode on a client request, with a short per-player cooldown. */
    public static boolean switchMode(class_3222 player,DrillModePayload packet){
        // Only the magnitude of the direction is checked. Both +1 and -1 toggle the mode.
        if(Math.abs(packet.direction())!=1||player.method_6115()||player.method_7325())return false;
        class_1799 stack=player.method_5998(packet.offHand()?class_1268.field_5810:class_1268.field_5808);
        long now=player.method_37908().method_8510();
        // A switch needs at least 2 ticks since the last one: after a switch at tick 100, tick 101
        // is refused and tick 102 passes. The default is Long.MIN_VALUE/2 because now -
        // Long.MIN_VALUE would overflow to a negative value and block the first switch.
        if(!stack.method_31574(ModItems.EXCADRILL_DRILL)||now-SWITCHED.getOrDefault(player,Long.MIN_VALUE/2)<2)return false;
        // Writes the opposite of the current mode.
        stack.method_57379(ModComponents.DRILL_MODE,ExcadrillDrillItem.wide(stack)?0:1);
        SWITCHED.put(player,now);TARGETS.remove(player); // new mode, new geometry — old target is stale
        // Reads the mode again after the write, so the message shows the new mode.
        player.method_7353(class_2561.method_43469("tooltip.cobblemon_relics.drill_mode",
                ExcadrillDrillItem.wide(stack)?"3×3":"1×1"),true);
        return true;
    }

    /** Tracks block-break actions; only starting to break with a held drill creates state. */
    public static void action(class_3222 player,class_2338 pos,class_2846.class_2847 action,class_2350 face){
        if(action==class_2846.class_2847.field_12968){
            class_1799 stack=player.method_6047();
            // The exact stack instance and its mode are stored, and prepare() requires both to be
            // unchanged. Starting a break with any other item clears the target.
            if(stack.method_31574(ModItems.EXCADRILL_DRILL))TARGETS.put(player,new Target(pos.method_10062(),face,stack,ExcadrillDrillItem.wide(stack)));
            else TARGETS.remove(player);
        }else if(action==class_2846.class_2847.field_12971)TARGETS.remove(player);
    }

    /** The centre plus its eight neighbours in the plane perpendicular to the face, or just the centre. */
    public static List<class_2338> area(class_2338 center,class_2350 face,boolean wide){
        if(!wide)return List.of(center.method_10062());
        ArrayList<class_2338> result=new ArrayList<>(9);
        result.add(center.method_10062());
        // u and v run over the two axes other than the face's axis. The centre is skipped here
        // because it was already added, so the centre is always first of the nine.
        for(int u=-1;u<=1;u++)for(int v=-1;v<=1;v++)if(u!=0||v!=0)result.add(switch(face.method_10166()){
            case field_11048->center.method_10069(0,u,v);
            case field_11052->center.method_10069(u,0,v);
            case field_11051->center.method_10069(u,v,0);
        });
        return result;
    }

    /** Whether the drill may break this block. */
    public static boolean eligible(class_2680 state,class_1937 world,class_2338 pos,class_1799 stack){
        // Reject air, block entities, excluded and unbreakable (negative hardness) blocks, blocks the
        // drill can't mine, and blocks needing a tool this stack isn't suitable for.
        return !state.method_26215()&&!state.method_31709()&&!state.method_26164(EXCLUDED)
                &&state.method_26214(world,pos)>=0&&ExcadrillDrillItem.mineable(state)
                &&(!state.method_29291()||stack.method_7951(state));
    }

    /** Whether the block's face is within reach and unobstructed from the player's eyes. */
    public static boolean visible(class_3222 player,class_2338 pos,class_2350 face){
        // The ray target lies 0.499 from the block centre toward the face, just inside the block,
        // so the ray ends in this block and not in its neighbour.
        class_243 target=class_243.method_24953(pos).method_1019(class_243.method_24954(face.method_10163()).method_1021(0.499));
        // Squared distance against squared reach, so no square root is needed.
        if(player.method_33571().method_1025(target)>player.method_55754()*player.method_55754())return false;
        class_3965 hit=player.method_37908().method_17742(new class_3959(player.method_33571(),target,class_3959.class_3960.field_17559,class_3959.class_242.field_1348,player));
        // Visible when the ray hits nothing or hits this same block.
        return hit.method_17783()==class_239.class_240.field_1333||hit.method_17777().equals(pos);
    }

    /** Validates the centre and collects the neighbouring cells to break with it; null when the 3x3 mode doesn't apply. */
    public static Batch prepare(class_3222 player,class_2338 center){
        if(expanding!=null)return null;
        // Removing the target consumes it, so one started break yields at most one batch.
        Target target=TARGETS.remove(player);
        class_1799 stack=player.method_6047();
        class_3218 world=player.method_51469();
        if(target==null||!target.pos.equals(center)||target.stack!=stack||!target.wide||!ExcadrillDrillItem.wide(stack)||!stack.method_31574(ModItems.EXCADRILL_DRILL)||!player.method_7294()||player.method_7325()||!eligible(world.method_8320(center),world,center,stack))return null;
        // Neighbours harder than the centre are left out. The 0.0001 margin absorbs float error,
        // so a centre of 1.5 admits 1.5 but not 3.0.
        float hardness=world.method_8320(center).method_26214(world,center);
        ArrayList<class_2338> cells=new ArrayList<>(8);
        // The centre is left out; the batch holds only its neighbours.
        for(class_2338 pos:area(center,target.face,true))
            if(!pos.equals(center)&&eligible(world.method_8320(pos),world,pos,stack)&&world.method_8320(pos).method_26214(world,pos)<=hardness+0.0001F&&visible(player,pos,target.face))cells.add(pos);
        return new Batch(stack,cells,target.face,hardness);
    }

    /** Breaks each still-eligible cell as the player and sends its break effect. */
    public static void expand(class_3222 player,Batch batch){
        if(batch==null||expanding!=null)return;
        expanding=player;
        // The finally block clears expanding even after an early return or an exception.
        try{
            for(class_2338 pos:batch.cells){
                // If the player stops holding the same drill, or the stack is empty, the rest of
                // the batch is dropped.
                if(player.method_6047()!=batch.stack||batch.stack.method_7960())return;
                class_3218 world=player.method_51469();
                class_2680 state=world.method_8320(pos);
                // Earlier breaks may have changed this cell, so every check is repeated.
                if(!world.method_22340(pos)||!eligible(state,world,pos,batch.stack)||state.method_26214(world,pos)>batch.hardness+0.0001F||!visible(player,pos,batch.face))continue;
                // The break effect is sent only when the break succeeded.
                if(player.field_13974.method_14266(pos))player.field_13987.method_14364(new class_2673(2001,pos,class_2248.method_9507(state),false));
            }
        }finally{expanding=null;}
    }
    private record Target(class_2338 pos,class_2350 face,class_1799 stack,boolean wide){}
    public record Batch(class_1799 stack,List<class_2338> cells,class_2350 face,float hardness){}
}
