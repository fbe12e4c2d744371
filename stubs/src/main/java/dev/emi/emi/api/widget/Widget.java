// Stand-in for EMI's widget: a position in the recipe display.
package dev.emi.emi.api.widget;

public abstract class Widget {
	public final int x, y;
	protected Widget(int x, int y) { this.x = x; this.y = y; }
}
