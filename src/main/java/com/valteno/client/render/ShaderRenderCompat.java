/*
 * Reports whether the Iris shaders mod is currently rendering its shadow pass, using reflection so
 * the code runs without Iris present. The static initializer looks up the API instance and the
 * query method once, when the class loads. isShadowPass then invokes the cached method on each
 * call.
 */
package com.valteno.client.render;

import com.valteno.ValteNo;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class ShaderRenderCompat {
    private static final Object IRIS;
    private static final Method SHADOW_PASS;
    /**
     * Set after the first failed invocation. From then on isShadowPass returns false without
     * trying again.
     */
    private static boolean failed;

    static {
        Object api = null;
        Method shadow = null;

        // If Iris is absent or any lookup throws, SHADOW_PASS stays null, so isShadowPass returns
        // false.
        if (FabricLoader.getInstance().isModLoaded("iris")) {
            try {
                Class<?> type = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                api = type.getMethod("getInstance").invoke(null);
                shadow = type.getMethod("isRenderingShadowPass");
            } catch (ReflectiveOperationException | LinkageError exception) {
                ValteNo.LOGGER.warn("Iris shadow-pass detection unavailable", exception);
            }
        }

        IRIS = api;
        SHADOW_PASS = shadow;
    }

    private ShaderRenderCompat() {
    }

    public static boolean isShadowPass() {
        if (SHADOW_PASS == null || failed) {
            return false;
        }

        try {
            return (boolean) SHADOW_PASS.invoke(IRIS);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            failed = true;
            ValteNo.LOGGER.warn("Iris shadow-pass detection failed", exception);
            return false;
        }
    }
}
