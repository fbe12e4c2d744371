// Stand-in for Minecraft's EntityData (spawn group data passed to MobEntity.initialize).
package net.minecraft;

public interface class_1315 {
}
