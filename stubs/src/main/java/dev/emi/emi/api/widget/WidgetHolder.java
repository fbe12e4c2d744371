// Stand-in for EMI's widget holder: records every widget added, in order.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.render.EmiTexture;
import dev.emi.emi.api.stack.EmiIngredient;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;

public class WidgetHolder {
	/** Widgets added so far, in order. */
	public final List<Widget> widgets = new ArrayList<>();

	public <T extends Widget> T add(T widget) { widgets.add(widget); return widget; }
	public SlotWidget addSlot(EmiIngredient stack, int x, int y) { return add(new SlotWidget(stack, x, y)); }
	public TextureWidget addTexture(EmiTexture texture, int x, int y) { return add(new TextureWidget(texture, x, y)); }
	public TextWidget addText(class_2561 text, int x, int y, int color, boolean shadow) { return add(new TextWidget(text, x, y, color, shadow)); }
}
