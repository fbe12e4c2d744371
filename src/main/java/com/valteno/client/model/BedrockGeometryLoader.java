/*
 * Turns a Bedrock .geo.json classpath resource into model data. It reads the first geometry entry
 * and bakes the included bones in file order into a parent/child part tree. Each bone is offset
 * from its included parent's pivot. Cubes that have a rotation become extra child parts, and the
 * others are added to the bone's own part. `CubeSelection` keeps either plane cubes (a zero size
 * axis), solid cubes or all cubes. `requiredBones` works out which bones that filter leaves with
 * geometry, plus the included ancestors needed to hold them.
 */
package com.valteno.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;

/** Builds a Minecraft model from Bedrock's direct cube representation. */
@Environment(EnvType.CLIENT)
public final class BedrockGeometryLoader {
    @Environment(EnvType.CLIENT)
    public enum CubeSelection {
        ALL,
        VOLUMES,
        PLANES;

        private boolean accepts(JsonObject cube) {
            JsonArray size = cube.getAsJsonArray("size");
            // A cube counts as a plane when any size component is exactly zero; for example, [4,
            // 6, 0] is a plane.
            boolean plane = size.get(0).getAsFloat() == 0F
                    || size.get(1).getAsFloat() == 0F
                    || size.get(2).getAsFloat() == 0F;
            // ALL accepts every cube, PLANES accepts only planes and VOLUMES accepts only
            // non-planes.
            return this == ALL || (this == PLANES) == plane;
        }
    }

    private BedrockGeometryLoader() {
    }

    public static Set<String> requiredBones(String resourcePath, Set<String> includedBones,
            CubeSelection selection) {
        JsonArray source = readGeometry(resourcePath).getAsJsonArray("bones");
        Map<String, String> parents = new HashMap<>();
        Set<String> required = new HashSet<>();
        for (JsonElement element : source) {
            JsonObject bone = element.getAsJsonObject();
            String name = bone.get("name").getAsString();
            parents.put(name, bone.has("parent") ? bone.get("parent").getAsString() : null);
            // A bone needs only one accepted cube to be required; the loop stops at the first one
            // it finds.
            if (includedBones.contains(name) && bone.has("cubes")) {
                for (JsonElement cube : bone.getAsJsonArray("cubes")) {
                    if (selection.accepts(cube.getAsJsonObject())) {
                        required.add(name);
                        break;
                    }
                }
            }
        }
        // Iterating over an array snapshot lets parents be added to the set while the original
        // names are walked.
        for (String name : required.toArray(String[]::new)) {
            // The walk stops at the first parent that is not included, even if that bone's own
            // ancestors are included.
            for (String parent = parents.get(name); parent != null && includedBones.contains(parent);
                    parent = parents.get(parent)) {
                required.add(parent);
            }
        }
        return Set.copyOf(required);
    }

    /** Loads the included bones with all of their cubes. */
    public static class_5607 load(
        String resourcePath,
        Set<String> includedBones
    ) {
        return load(resourcePath, includedBones, includedBones);
    }

    /** Loads the included bones; only the geometry bones receive cubes. */
    public static class_5607 load(
        String resourcePath,
        Set<String> includedBones,
        Set<String> geometryBones
    ) {
        return load(resourcePath, includedBones, geometryBones, false);
    }

    /** Optionally splits inflated zero-depth decals into two offset faces. */
    public static class_5607 load(
        String resourcePath,
        Set<String> includedBones,
        Set<String> geometryBones,
        boolean separateSourceDecals
    ) {
        return load(resourcePath, includedBones, geometryBones, separateSourceDecals, CubeSelection.ALL);
    }

    public static class_5607 load(
        String resourcePath,
        Set<String> includedBones,
        Set<String> geometryBones,
        boolean separateSourceDecals,
        CubeSelection cubeSelection
    ) {
        JsonObject geometry = readGeometry(resourcePath);
        JsonObject description = geometry.getAsJsonObject("description");
        int textureWidth = description.get("texture_width").getAsInt();
        int textureHeight = description.get("texture_height").getAsInt();
        JsonArray sourceBones = geometry.getAsJsonArray("bones");
        Map<String, JsonObject> bonesByName = new HashMap<>();
        // Indexing every bone first lets a child look up its parent's pivot, even for a parent
        // that is processed later.
        for (JsonElement element : sourceBones) {
            JsonObject bone = element.getAsJsonObject();
            bonesByName.put(bone.get("name").getAsString(), bone);
        }

        class_5609 modelData = new class_5609();
        Map<String, class_5610> bakedParts = new HashMap<>();
        for (JsonElement element : sourceBones) {
            JsonObject bone = element.getAsJsonObject();
            String name = bone.get("name").getAsString();
            if (!includedBones.contains(name)) {
                continue;
            }
            String parentName = bone.has("parent") ? bone.get("parent").getAsString() : null;
            boolean parentIncluded = parentName != null && includedBones.contains(parentName);
            // Bones are baked in file order, so an included parent that appears after its child
            // has no baked part yet and triggers the exception below.
            class_5610 parentPart = parentIncluded ? bakedParts.get(parentName) : modelData.method_32111();
            if (parentPart == null) {
                throw new IllegalStateException(
                    "Bedrock parent must be baked before child: " + parentName + " -> " + name
                );
            }

            float[] pivot = vector(bone, "pivot", 0F, 0F, 0F);
            float[] rotation = vector(bone, "rotation", 0F, 0F, 0F);
            class_5603 transform;
            // A bone with no included parent hangs off the root with `class_5603.field_27701`, and
            // its own pivot and rotation are not used for this part.
            if (!parentIncluded) {
                transform = class_5603.field_27701;
            } else {
                float[] parentPivot = vector(bonesByName.get(parentName), "pivot", 0F, 0F, 0F);
                // The offset is the pivot difference with Y negated; for example, a pivot of (0,
                // 24, 0) under a parent pivot of (0, 20, 0) gives (0, -4, 0).
                transform = class_5603.method_32091(
                    pivot[0] - parentPivot[0],
                    parentPivot[1] - pivot[1],
                    pivot[2] - parentPivot[2],
                    radians(rotation[0]), radians(rotation[1]), radians(rotation[2])
                );
            }

            class_5606 mainBuilder = class_5606.method_32108();
            // Included bones outside geometryBones, and bones with no "cubes" key (Gson returns
            // null), are still baked as empty parts so the hierarchy stays intact.
            JsonArray cubes = geometryBones.contains(name) ? bone.getAsJsonArray("cubes") : null;
            if (cubes != null) {
                for (JsonElement cubeElement : cubes) {
                    JsonObject cube = cubeElement.getAsJsonObject();
                    // Rotated cubes are left out here and added below as their own child parts.
                    if (cubeSelection.accepts(cube) && !cube.has("rotation")) {
                        addCube(mainBuilder, cube, pivot, separateSourceDecals);
                    }
                }
            }
            class_5610 baked = parentPart.method_32117(name, mainBuilder, transform);
            bakedParts.put(name, baked);

            int rotatedIndex = 0;
            if (cubes != null) {
                for (JsonElement cubeElement : cubes) {
                    JsonObject cube = cubeElement.getAsJsonObject();
                    if (!cubeSelection.accepts(cube) || !cube.has("rotation")) {
                        continue;
                    }
                    float[] cubePivot = vector(cube, "pivot", pivot[0], pivot[1], pivot[2]);
                    float[] cubeRotation = vector(cube, "rotation", 0F, 0F, 0F);
                    /* Rotated cubes become child parts pivoted relative to
                     * the owning bone, with the Y delta negated. */
                    class_5606 builder = class_5606.method_32108();
                    addCube(builder, cube, pivot, separateSourceDecals);
                    // Child names are "%" + bone + "%" + index, where the index counts only the
                    // accepted rotated cubes of that bone, starting at 0.
                    baked.method_32117("%" + name + "%" + rotatedIndex++, builder,
                        class_5603.method_32091(
                            cubePivot[0] - pivot[0],
                            pivot[1] - cubePivot[1],
                            cubePivot[2] - pivot[2],
                            radians(cubeRotation[0]), radians(cubeRotation[1]), radians(cubeRotation[2])
                        ));
                }
            }
        }
        return class_5607.method_32110(modelData, textureWidth, textureHeight);
    }

    /**
     * Cube coordinates are taken relative to the cube's own pivot when it has one, and otherwise
     * relative to the bone pivot passed in.
     */
    private static void addCube(class_5606 builder, JsonObject cube, float[] bonePivot, boolean separateSourceDecals) {
        float[] origin = vector(cube, "origin", 0F, 0F, 0F);
        float[] size = vector(cube, "size", 0F, 0F, 0F);
        float[] pivot = vector(cube, "pivot", bonePivot[0], bonePivot[1], bonePivot[2]);
        JsonArray uv = cube.getAsJsonArray("uv");
        if (uv != null) {
            builder.method_32101(uv.get(0).getAsInt(), uv.get(1).getAsInt());
        }
        boolean mirrored = cube.has("mirror") && cube.get("mirror").getAsBoolean();
        if (mirrored) {
            // Mirroring is switched on before the cube is added and switched off afterwards, so it
            // does not carry over to later cubes on the same builder.
            builder.method_32096();
        }
        float inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0F;
        /* Position relative to the pivot, with Bedrock's upward Y turned downward. */
        float x = origin[0] - pivot[0];
        // Bedrock's origin is the cube's lowest corner, so negating origin + size gives the top
        // edge. For example, origin y 20, size 4 and pivot y 24 give y = 0.
        float y = -(origin[1] - pivot[1] + size[1]);
        float z = origin[2] - pivot[2];
        // A zero Z size is checked first, so a cube that is zero in both Z and X is treated as a Z
        // plane.
        if (size[2] == 0F) {
            if (separateSourceDecals && inflate > 0F) {
                // With inflate 0.5, one face is placed 0.5 units behind z and the other 0.5 units
                // in front of it, so the two faces do not overlap.
                builder.method_49304(x, y, z - inflate, size[0], size[1],
                    0F, Set.of(class_2350.field_11043));
                builder.method_49304(x, y, z + inflate, size[0], size[1],
                    0F, Set.of(class_2350.field_11035));
            } else {
                builder.method_49304(x, y, z, size[0], size[1],
                    0F, Set.of(class_2350.field_11043, class_2350.field_11035));
            }
        } else if (size[0] == 0F) {
            builder.method_49304(x, y, z, size[0], size[1],
                size[2], Set.of(class_2350.field_11034, class_2350.field_11039));
        } else if (size[1] == 0F) {
            builder.method_49304(x, y, z, size[0], size[1],
                size[2], Set.of(class_2350.field_11036, class_2350.field_11033));
        } else {
            // Only full volumes pass inflate as dilation; planes use it only for the decal split
            // above.
            builder.method_32098(x, y, z, size[0], size[1], size[2], new class_5605(inflate));
        }
        if (mirrored) {
            builder.method_32106(false);
        }
    }

    private static JsonObject readGeometry(String resourcePath) {
        // Every call opens and parses the resource again, so each `load` and `requiredBones` call
        // rereads the file.
        try (InputStream stream = BedrockGeometryLoader.class.getResourceAsStream(resourcePath)) {
            if (stream == null) {
                throw new IllegalArgumentException("Missing embedded Bedrock geometry: " + resourcePath);
            }
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                // Only the first entry of the "minecraft:geometry" array is used.
                return JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to read embedded Bedrock geometry " + resourcePath, exception);
        }
    }

    private static float[] vector(JsonObject object, String key, float x, float y, float z) {
        // A missing object or key returns the given defaults; a present array must have at least
        // three elements.
        if (object == null || !object.has(key)) {
            return new float[]{x, y, z};
        }
        JsonArray array = object.getAsJsonArray(key);
        return new float[]{array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
    }

    private static float radians(float degrees) {
        return (float) Math.toRadians(degrees);
    }
}
