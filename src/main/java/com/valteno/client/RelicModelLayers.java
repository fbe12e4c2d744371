/*
 * Defines one model-layer key for each relic model and registers each key with Fabric's
 * EntityModelLayerRegistry, paired with the texturedModelData supplier of the matching model
 * class. The keys are static constants built once through layer(), so renderers that read these
 * fields get the same objects that register() hands to the registry. register() has to run before
 * anything asks the registry for one of these layers. The Kleavor axe is the one model class that
 * backs two layers; a boolean passed to texturedModelData tells them apart.
 */
package com.valteno.client;

import com.valteno.ValteNo;
import com.valteno.client.model.BastiodonShieldModel;
import com.valteno.client.model.BlastoiseShellModel;
import com.valteno.client.model.BoneStaffModel;
import com.valteno.client.model.ClawitzerClawModel;
import com.valteno.client.model.EiscueHelmetModel;
import com.valteno.client.model.KleavorAxeModel;
import com.valteno.client.model.MagmortarCannonModel;
import com.valteno.client.model.MagnezoneMagnetModel;
import com.valteno.client.model.PyroballModel;
import com.valteno.client.model.RelicSkullModel;
import com.valteno.client.model.SeviperDaggerModel;
import com.valteno.client.model.WaterShurikenModel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.minecraft.class_5601;

@Environment(EnvType.CLIENT)
public final class RelicModelLayers {
    /**
     * Static initializers run in declaration order when the class is first loaded, so all thirteen
     * keys exist before register() can use them.
     */
    public static final class_5601 EISCUE_HELMET = layer("eiscue_helmet");
    public static final class_5601 CLAWITZER_CLAW = layer("clawitzer_claw");
    public static final class_5601 PYROBALL = layer("pyroball");
    public static final class_5601 MAGMORTAR_CANNON = layer("magmortar_cannon");
    public static final class_5601 BASTIODON_SHIELD = layer("bastiodon_shield");
    public static final class_5601 SKULL = layer("relic_skull");
    public static final class_5601 STAFF = layer("bone_staff");
    /**
     * The two axe layers need distinct names because layer() builds each id from the name alone.
     */
    public static final class_5601 AXE_RIGHT = layer("kleavor_axe_right");
    public static final class_5601 AXE_LEFT = layer("kleavor_axe_left");
    public static final class_5601 SHURIKEN = layer("water_shuriken");
    public static final class_5601 BLASTOISE_SHELL = layer("blastoise_shell");
    public static final class_5601 SEVIPER_DAGGER = layer("seviper_dagger");
    public static final class_5601 MAGNEZONE_MAGNET = layer("magnezone_magnet");

    /**
     * The class only holds static keys and is never instantiated.
     */
    private RelicModelLayers() {
    }

    /**
     * The id comes from ValteNo.id(name), so each name here must be unique or two layers
     * share one id.
     */
    private static class_5601 layer(String name) {
        // Every layer uses the same "main" label, so the name passed in is the only thing that
        // tells two layers apart.
        return new class_5601(ValteNo.id(name), "main");
    }

    /**
     * Passes method references and lambdas rather than finished model data, so geometry is only
     * built when the registry invokes each supplier.
     */
    public static void register() {
        EntityModelLayerRegistry.registerModelLayer(EISCUE_HELMET, EiscueHelmetModel::texturedModelData);
        EntityModelLayerRegistry.registerModelLayer(CLAWITZER_CLAW, ClawitzerClawModel::texturedModelData);
        EntityModelLayerRegistry.registerModelLayer(PYROBALL, PyroballModel::texturedModelData);
        EntityModelLayerRegistry.registerModelLayer(MAGMORTAR_CANNON, MagmortarCannonModel::texturedModelData);
        EntityModelLayerRegistry.registerModelLayer(BASTIODON_SHIELD, BastiodonShieldModel::texturedModelData);
        EntityModelLayerRegistry.registerModelLayer(SKULL, RelicSkullModel::texturedModelData);
        EntityModelLayerRegistry.registerModelLayer(STAFF, BoneStaffModel::texturedModelData);
        // The lambdas fix the flag per layer: false goes with AXE_RIGHT and true with AXE_LEFT,
        // and swapping them would swap which geometry each key receives.
        EntityModelLayerRegistry.registerModelLayer(AXE_RIGHT, () -> KleavorAxeModel.texturedModelData(false));
        EntityModelLayerRegistry.registerModelLayer(AXE_LEFT, () -> KleavorAxeModel.texturedModelData(true));
        EntityModelLayerRegistry.registerModelLayer(SHURIKEN, WaterShurikenModel::texturedModelData);
        EntityModelLayerRegistry.registerModelLayer(BLASTOISE_SHELL, BlastoiseShellModel::texturedModelData);
        EntityModelLayerRegistry.registerModelLayer(SEVIPER_DAGGER, SeviperDaggerModel::texturedModelData);
        EntityModelLayerRegistry.registerModelLayer(MAGNEZONE_MAGNET, MagnezoneMagnetModel::texturedModelData);
    }
}
