package com.valteno.client;

import com.valteno.entity.GholdengoBoardEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/// Golden Rush charge meter. Each fifth of the energy fills one coin from the
/// bottom, and a slim bar below the five coins shows the jump charge.
@Environment(EnvType.CLIENT)
public final class HoverboardHud {
    public static final int WIDTH = 49, HEIGHT = 11;
    public static final int COIN_SIZE = 9;
    /// Relative to the mod's resource namespace.
    public static final String TEXTURE = "textures/particle/relic_coin.png";

    private HoverboardHud() {
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface Pixels {
        void fill(int x1, int y1, int x2, int y2, int color);
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface Coins {
        void draw(int x, int y, int fillRows);
    }

    public static void draw(Pixels pixels, Coins coins, float charge, int jumpCharge) {
        for (int i = 0; i < 5; i++) {
            // Coin i covers charge i*20 to i*20+20. Charge 47 gives coins 0 and 1 nine rows each,
            // coin 2 floor(0.35*9) = 3 rows, and the rest none.
            int rows = (int) Math.floor(Math.clamp((charge - i * 20f) / 20f, 0, 1) * COIN_SIZE);
            // Coins sit 10 pixels apart: 4*10 + 9 = 49 = WIDTH.
            coins.draw(i * 10, 0, rows);
        }
        if (jumpCharge > 0) {
            pixels.fill(0, 10, WIDTH, 10 + 1, 0x80221B29);
            // A jump charge of 10 fills the bar, and min caps anything higher. Integer division
            // makes 5 fill 24 pixels.
            pixels.fill(0, 10, Math.min(WIDTH, jumpCharge * WIDTH / GholdengoBoardEntity.MAX_JUMP_CHARGE), 10 + 1, 0xFFBF96E7);
        }
    }
}
