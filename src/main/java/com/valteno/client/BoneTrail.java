/*
 * Records recent positions of each loaded bone entity on the client for trail rendering. Entities
 * are tracked by instance from load to unload and seeded with their load position. Each end of
 * client tick appends the current position to a four-point history. history returns that history,
 * or null for an untracked bone.
 */
package com.valteno.client;

import com.valteno.entity.MarowakBoneEntity;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_243;

@Environment(EnvType.CLIENT)
public final class BoneTrail {
    @Environment(EnvType.CLIENT)
    public static final class History {
        /**
         * The newest point is at index 0 and older ones follow; only the first count entries are
         * valid.
         */
        private final class_243[] points = new class_243[4];
        private int count;

        public void add(class_243 point) {
            // A jump of more than 8 blocks starts a new trail.
            if (count > 0 && points[0].method_1025(point) > 64.0) count = 0;
            // Shifts the valid points back one slot; with a full history of 4, only 3 move and the
            // oldest is dropped.
            System.arraycopy(points, 0, points, 1, Math.min(count, points.length - 1));
            points[0] = point; count = Math.min(points.length, count + 1);
        }

        public int size() {return count;}
        public class_243 get(int index) {return points[index];}
    }

    /**
     * Identity keys tie each history to one entity instance.
     */
    private static final IdentityHashMap<MarowakBoneEntity, History> TRACKED = new IdentityHashMap<>();

    public static History history(MarowakBoneEntity bone) {return TRACKED.get(bone);}

    public static void initialize() {
        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof MarowakBoneEntity bone) {History history = new History(); history.add(entity.method_19538());
                TRACKED.put(bone, history);}});
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof MarowakBoneEntity bone) TRACKED.remove(bone);});
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> TRACKED.clear());
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1687 == null) {TRACKED.clear();return;}
            Iterator<Map.Entry<MarowakBoneEntity, History>> it = TRACKED.entrySet().iterator();
            while (it.hasNext()) {Map.Entry<MarowakBoneEntity, History> entry = it.next(); MarowakBoneEntity bone = entry.getKey();
                // Removed bones and bones in another world are dropped instead of extended.
                if (bone.method_31481() || bone.method_37908() != client.field_1687) it.remove();
                else entry.getValue().add(bone.method_19538());}});
    }
}
