/*
 * Draws a tooltip panel from TorkoalTooltipData. The top band holds a progress arrow and the
 * remaining-smelts label. Below that is a 9-column grid of up to 27 stored stacks, or an empty
 * message when there are none, followed by a capacity line and, past 27 stacks, a line counting
 * the rest. rows and height are static, so the layout can be sized from a stack count alone. The
 * width is the widest text needed, with a 180-pixel minimum.
 */
package com.valteno.client.hud;

import com.valteno.item.TorkoalTooltipData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;

/** Tooltip showing Torkoal's smelting progress and up to 27 stored stacks. */
@Environment(EnvType.CLIENT)
public final class TorkoalTooltipComponent implements class_5684 {
    private static final class_2960 ARROW = class_2960.method_60656("container/furnace/burn_progress");

    private final TorkoalTooltipData data;
    private static final int COLUMNS = 9;
    private static final int CELL = 20;
    /**
     * Stacks beyond this count are not drawn; they appear only in the overflow line.
     */
    private static final int MAX_SHOWN = 27;

    public TorkoalTooltipComponent(TorkoalTooltipData data) {
        this.data = data;
    }

    private class_2561 label() {
        return class_2561.method_43469("tooltip.cobblemon_relics.torkoal_remaining", data.remainingSmelts());
    }

    private class_2561 capacity() {
        return class_2561.method_43469("tooltip.cobblemon_relics.torkoal_capacity", data.contents().method_57426());
    }

    private class_2561 empty() {
        return class_2561.method_43471("tooltip.cobblemon_relics.torkoal_empty");
    }

    private class_2561 overflow() {
        // Only shown when the count exceeds MAX_SHOWN, so the number is positive; e.g. 30 stacks
        // gives 3.
        return class_2561.method_43469("tooltip.cobblemon_relics.torkoal_more", data.contents().method_57426() - MAX_SHOWN);
    }

    public static int rows(int stacks) {
        // Ceiling division over at most 27 stacks, with at least one row so the empty message has
        // space; e.g. 0 gives 1, 10 gives 2, and 40 gives 3.
        return Math.max(1, (Math.min(MAX_SHOWN, stacks) + COLUMNS - 1) / COLUMNS);
    }

    public static int height(int stacks) {
        // Sums the top band (17 + 7), 20 pixels per grid row, 14 for the capacity line, and 12
        // more when the overflow line appears; e.g. 30 stacks gives 24 + 60 + 14 + 12 = 110.
        return 17 + 7 + rows(stacks) * CELL + 14 + (stacks > MAX_SHOWN ? 12 : 0);
    }

    @Override
    public int method_32664(class_327 textRenderer) {
        // The overflow text's width only counts when that line is drawn. Otherwise the label plus
        // 31 pixels of arrow room, the capacity text, the empty text and 180 compete for the
        // maximum.
        return Math.max(Math.max(180, 16 + 15 + textRenderer.method_27525(label())),
                Math.max(textRenderer.method_27525(capacity()), Math.max(textRenderer.method_27525(empty()),
                        data.contents().method_57426() > MAX_SHOWN ? textRenderer.method_27525(overflow()) : 0)));
    }

    @Override
    public int method_32661() {
        return height(data.contents().method_57426());
    }

    @Override
    public void method_32666(class_327 textRenderer, int x, int y, class_332 context) {
        // Draw the whole arrow dimmed, then the filled part by progress.
        context.method_51422(0.3F, 0.3F, 0.3F, 1.0F);
        // The finally block restores full colour even if drawing throws, so later draws are not
        // left dimmed.
        try { drawArrow(context, x, y + 1, 24); }
        finally { context.method_51422(1.0F, 1.0F, 1.0F, 1.0F); }
        // The furnace progress sprite is arrow-shaped, so it is drawn row by row.
        int arrow = Math.clamp((int) (24L * data.progress() / Math.max(1, data.duration())), 0, 24);
        if (arrow > 0) drawArrow(context, x, y + 1, arrow);
        context.method_51439(textRenderer, label(), x + 18 + 12, y + 5, 0xAAAAAA, false);

        int count = data.contents().method_57426();
        if (count == 0) {
            context.method_51439(textRenderer, empty(), x + 2, y + 28, 0xAAAAAA, false);
        } else {
            for (int i = 0; i < Math.min(count, MAX_SHOWN); i++) {
                // Cell i goes in column i % 9 and row i / 9; e.g. i = 10 lands in column 1 of the
                // second row.
                int sx = x + (i % COLUMNS) * CELL, sy = y + 24 + (i / COLUMNS) * CELL;
                int border = 0xFF494149, inner = 0xFF211B21;
                // Two fills give a 19-pixel bordered cell with a 17-pixel interior; the stack and
                // its overlay are drawn at the interior's top-left.
                context.method_25294(sx, sy, sx + CELL - 1, sy + CELL - 1, border);
                context.method_25294(sx + 1, sy + 1, sx + CELL - 2, sy + CELL - 2, inner);
                class_1799 stack = data.contents().method_57422(i);
                context.method_51427(stack, sx + 1, sy + 1);
                context.method_51431(textRenderer, stack, sx + 1, sy + 1);
            }
        }
        // Uses the same rows() as height, so the lines under the grid stay within the reported
        // height, including the single row kept for an empty grid.
        int bottom = y + 24 + rows(count) * CELL;
        context.method_51439(textRenderer, capacity(), x, bottom + 2, 0xAAAAAA, false);
        if (count > MAX_SHOWN) context.method_51439(textRenderer, overflow(), x, bottom + 14, 0xAAAAAA, false);
    }

    /** First drawn column of an arrow row: the shaft rows start at the left, the others at the head. */
    public static int arrowStart(int row) {
        // Rows 6 to 8 start at column 1; every other row starts at column 15.
        return row >= 6 && row <= 8 ? 1 : 15;
    }

    public static int arrowEnd(int row) {
        // Rows widen by one column toward the middle: row 0 ends at 16, row 7 at 23, and row 14
        // back at 16.
        return 16 + Math.min(row, 14 - row);
    }

    private static void drawArrow(class_332 context, int x, int y, int filled) {
        for (int row = 0; row < 15; row++) {
            int start = arrowStart(row);
            int end = Math.min(filled, arrowEnd(row));
            // Copies a one-pixel-high strip of the 24×16 sprite from start to end, so a partial
            // fill cuts every row at the same column. Rows whose start is at or beyond filled are
            // skipped.
            if (end > start) context.method_52708(ARROW, 24, 16, start, row, x + start, y + row, end - start, 1);
        }
    }
}
