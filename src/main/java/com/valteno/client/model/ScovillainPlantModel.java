/*
 * Builds two part trees from one geometry file, one with volumetric cubes and one with flat
 * planes, and mirrors the shared rig's bone hierarchy in both. Each render samples a pose from the
 * rig into a reused array and sets six values per bone on the volume parts. Each plane twin is
 * then given its volume part, and both trees are drawn under the rig's base transform. Planes go
 * through a ModelWindingConsumer, so their winding follows the handedness of the current matrix.
 */
package com.valteno.client.model;

import com.valteno.scovillain.PlantMove;
import com.valteno.scovillain.PlantPose;
import com.valteno.scovillain.ScovillainRig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_630;

/** Scovillain model posed by the shared rig. */
@Environment(EnvType.CLIENT)
public final class ScovillainPlantModel {
    private final class_630 root;
    private final class_630 planes;
    private final ModelWindingConsumer winding = new ModelWindingConsumer();
    /**
     * Insertion order follows rig.bones, which the ordered arrays and the six-per-bone pose layout
     * both rely on.
     */
    private final Map<String, class_630> parts = new LinkedHashMap<>();
    private final Map<String, class_630> planeParts = new LinkedHashMap<>();
    /**
     * Six floats per bone, in rig order.
     */
    private final float[] sampledPose = new float[ScovillainRig.INSTANCE.bones.size() * 6];
    private final class_630[] orderedParts;
    private final class_630[] orderedPlanes;

    public ScovillainPlantModel() {
        ScovillainRig rig = ScovillainRig.INSTANCE;
        String source = "/assets/cobblemon_relics/models/reference/scovillain/scovillain.geo.json";
        Set<String> volumes = BedrockGeometryLoader.requiredBones(source, rig.bones.keySet(), BedrockGeometryLoader.CubeSelection.VOLUMES);
        Set<String> flat = BedrockGeometryLoader.requiredBones(source, rig.bones.keySet(), BedrockGeometryLoader.CubeSelection.PLANES);
        // Each tree is loaded with only the bones reported for its own cube selection.
        root = BedrockGeometryLoader.load(source, volumes, volumes, false, BedrockGeometryLoader.CubeSelection.VOLUMES).method_32109();
        planes = BedrockGeometryLoader.load(source, flat, flat, false, BedrockGeometryLoader.CubeSelection.PLANES).method_32109();
        // The parent lookup in parts and planeParts needs the parent already inserted, so this
        // depends on rig.bones listing parents before their children.
        for (ScovillainRig.Bone bone : rig.bones.values()) {
            parts.put(bone.name(), volumes.contains(bone.name())
                ? (bone.parent() == null ? root : parts.get(bone.parent())).method_32086(bone.name())
                : new class_630(List.of(), Map.of()));
            planeParts.put(bone.name(), flat.contains(bone.name())
                ? (bone.parent() == null ? planes : planeParts.get(bone.parent())).method_32086(bone.name())
                : new class_630(List.of(), Map.of()));
        }
        orderedParts = parts.values().toArray(class_630[]::new);
        orderedPlanes = planeParts.values().toArray(class_630[]::new);
    }

    public void render(class_4587 matrices, class_4588 vertices, int light, float yaw, float growth, double time, PlantMove move, float age) {
        render(matrices, vertices, vertices, light, yaw, growth, time, move, age);
    }
    public void render(class_4587 matrices, class_4588 vertices, class_4588 planeVertices, int light, float yaw, float growth, double time, PlantMove move, float age) {
        // Without a move the idle weight is 1, with the idle clock equal to time; with a move the
        // idle weight is 0.
        render(matrices, vertices, planeVertices, light, yaw, growth, time, move, age, time, move == null ? 1.0F : 0.0F);
    }
    public void render(class_4587 matrices, class_4588 vertices, class_4588 planeVertices, int light, float yaw, float growth, double time, PlantMove move, float age, double idleAnimationTime, float idleWeight) {
        // Supplies PlantPose.NONE, a pose age of −1 and class_4608.field_21444 as the overlay.
        render(matrices, vertices, planeVertices, light, yaw, growth, time, move, age, idleAnimationTime, idleWeight, PlantPose.NONE, -1.0F, class_4608.field_21444);
    }

    public void render(class_4587 matrices, class_4588 vertices, class_4588 planeVertices,
                       int light, float yaw, float growth, double time, PlantMove move, float age,
                       double idleAnimationTime, float idleWeight, PlantPose pose, float poseAge, int overlay) {
        // Writes into sampledPose in place, so the following renderPose reads this frame's values.
        ScovillainRig.INSTANCE.samplePose(sampledPose, time, move, age, idleAnimationTime, idleWeight, pose, poseAge);
        renderPose(matrices, vertices, planeVertices, light, yaw, growth, sampledPose, overlay);
    }

    public void renderPose(class_4587 matrices, class_4588 vertices, class_4588 planeVertices,
                           int light, float yaw, float growth, float[] pose, int overlay) {
        ScovillainRig rig = ScovillainRig.INSTANCE;
        int offset = 0;
        for (int index = 0; index < orderedParts.length; index++) {
            class_630 part = orderedParts[index];
            // The first three values go to method_2851 and the next three to method_33425; e.g.
            // bone index 2 reads pose[12] through pose[17].
            part.method_2851(pose[offset], pose[offset + 1], pose[offset + 2]);
            part.method_33425(pose[offset + 3], pose[offset + 4], pose[offset + 5]);
            offset += 6;
            // The plane twin is handed the part just posed, so both trees follow the same pose.
            orderedPlanes[index].method_17138(part);
        }
        matrices.method_22903();
        matrices.method_34425(rig.base(yaw, growth));
        root.method_22699(matrices, vertices, light, overlay, -1);
        // A negative determinant means the current matrix mirrors space, so plane quads are
        // forwarded with reversed winding; bind throws if an earlier quad was left incomplete.
        planes.method_22699(matrices, winding.bind(planeVertices, matrices.method_23760().method_23761().determinant() < 0.0F), light, overlay, -1);
        matrices.method_22909();
    }
}
