// Stand-in for Minecraft's GameMessageS2CPacket: a chat or overlay (action bar) message sent to a player.
package net.minecraft;

public record class_7439(class_2561 comp_763, boolean comp_906) {
}
