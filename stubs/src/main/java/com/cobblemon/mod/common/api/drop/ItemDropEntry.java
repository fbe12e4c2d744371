// Stand-in for Cobblemon's item drop entry: item id, quantity and percentage as plain fields.
package com.cobblemon.mod.common.api.drop;

import net.minecraft.class_2960;

public class ItemDropEntry {
	private class_2960 item;
	private int quantity = 1;
	private float percentage = 100.0F;

	public ItemDropEntry() {
	}

	public class_2960 getItem() { return item; }
	public void setItem(class_2960 item) { this.item = item; }
	public int getQuantity() { return quantity; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
	public float getPercentage() { return percentage; }
	public void setPercentage(float percentage) { this.percentage = percentage; }
}
