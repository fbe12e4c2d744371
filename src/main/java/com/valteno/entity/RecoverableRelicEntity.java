/*
 * Dropped-item entity with its own registered type; the second constructor places it at the given
 * coordinates and gives it the stack.
 */
package com.valteno.entity;

import com.valteno.registry.ModEntities;

import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public final class RecoverableRelicEntity extends class_1542 {
	public RecoverableRelicEntity(class_1299<? extends class_1542> type, class_1937 world) {
		super(type, world);
	}

	public RecoverableRelicEntity(class_1937 world, double x, double y, double z, class_1799 stack) {
		this(ModEntities.RECOVERABLE_RELIC, world);
		method_5814(x, y, z);
		method_6979(stack);
	}
}
