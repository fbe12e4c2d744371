/*
 * Client-side entrypoint that wires up the mod's visuals: item, armor, entity and block entity
 * renderers, particle factories, player-renderer features, tooltip components, a model and a
 * resource reload listener. All the work happens in one call to onInitializeClient. Server
 * payloads are handed to static receive methods on helper classes, and those helpers are then
 * advanced by listeners on the end-of-client-tick event. Several trackers bracket every world
 * frame with a begin call on the START render event and an end call on the END render event. On
 * disconnect, five of these static helpers are reset so that none of their state carries into the
 * next session.
 */
package com.valteno.client;

import com.valteno.ValteNo;
import com.valteno.client.hud.ComboHud;
import com.valteno.client.hud.TorkoalTooltipComponent;
import com.valteno.client.hud.ToxicHearts;
import com.valteno.client.particle.AegisGhostParticle;
import com.valteno.client.particle.AegisWeaknessParticle;
import com.valteno.client.particle.BlastoiseJetParticle;
import com.valteno.client.particle.BoneTrailParticle;
import com.valteno.client.particle.ClawWaterParticle;
import com.valteno.client.particle.DaggerPoisonHitParticle;
import com.valteno.client.particle.FireBlastParticle;
import com.valteno.client.particle.FlameBurstCinderParticle;
import com.valteno.client.particle.GigaDrainParticle;
import com.valteno.client.particle.KunaiSplashParticle;
import com.valteno.client.particle.KunaiWakeParticle;
import com.valteno.client.particle.RelicCoinParticle;
import com.valteno.client.particle.RelicParticle;
import com.valteno.client.particle.RelicParticleFactory;
import com.valteno.client.particle.ScovillainParticle;
import com.valteno.client.render.AegisArmFeature;
import com.valteno.client.render.AegisShieldRenderer;
import com.valteno.client.render.BastiodonShieldRenderer;
import com.valteno.client.render.BlastoiseShellRenderer;
import com.valteno.client.render.CannonFeedback;
import com.valteno.client.render.ClawBubbleRenderer;
import com.valteno.client.render.ClawVisuals;
import com.valteno.client.render.ClawitzerClawRenderer;
import com.valteno.client.render.DaggerThrowRenderer;
import com.valteno.client.render.DaggerVenomTextures;
import com.valteno.client.render.EiscueHelmetRenderer;
import com.valteno.client.render.ExcadrillDrillRenderer;
import com.valteno.client.render.FireBlastVisuals;
import com.valteno.client.render.GholdengoBoardRenderer;
import com.valteno.client.render.GreninjaKunaiRenderer;
import com.valteno.client.render.MagmortarCannonRenderer;
import com.valteno.client.render.MagmortarFireballRenderer;
import com.valteno.client.render.MagnetRenderContext;
import com.valteno.client.render.MagneticBlockRenderer;
import com.valteno.client.render.MagnezoneMagnetRenderer;
import com.valteno.client.render.MarowakBoneRenderer;
import com.valteno.client.render.RelicItemRenderer;
import com.valteno.client.render.RelicRenderCache;
import com.valteno.client.render.RelicSkullBlockEntityRenderer;
import com.valteno.client.render.ScovillainEffects;
import com.valteno.client.render.ScovillainPlantRenderer;
import com.valteno.client.render.ScovillainShotRenderer;
import com.valteno.client.render.SeviperDaggerRenderer;
import com.valteno.client.render.SneaslerClawsFeature;
import com.valteno.client.render.SneaslerClawsRenderer;
import com.valteno.client.render.SpidopsRenderer;
import com.valteno.client.render.StaffMouthTracker;
import com.valteno.client.render.TorkoalShellRenderer;
import com.valteno.client.render.WaterShurikenEntityRenderer;
import com.valteno.client.render.WebEffectRenderers;
import com.valteno.combat.AxeCombatHand;
import com.valteno.item.TorkoalTooltipData;
import com.valteno.network.AxeCooldownPayload;
import com.valteno.network.CannonShotPayload;
import com.valteno.network.ClawEffectPayload;
import com.valteno.network.ComboPayload;
import com.valteno.network.FireBlastImpactPayload;
import com.valteno.network.JetpackStatePayload;
import com.valteno.network.JetpackThrustPayload;
import com.valteno.network.PlantDrainPayload;
import com.valteno.network.PlantImpactPayload;
import com.valteno.network.ShieldBashPayload;
import com.valteno.network.SneaslerStatePayload;
import com.valteno.registry.ModBlocks;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModParticles;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ArmorRenderer;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_5616;
import net.minecraft.class_746;
import net.minecraft.class_916;

/**
 * Marked client-only for Fabric Loader, which matches its role as a ClientModInitializer that is
 * run only on the client.
 */
@Environment(EnvType.CLIENT)
public final class ValteNoClient implements ClientModInitializer {

    /**
     * Fabric calls this once while the client starts. Every call below adds a listener, factory or
     * renderer to a global registry, so running it twice would register everything twice.
     */
    @Override
    public void onInitializeClient() {
        // Model layers are registered first, ahead of every renderer below. The renderer
        // constructor references passed afterwards are factories that the game runs later, when it
        // builds its renderers.
        RelicModelLayers.register();

        KunaiClient.initialize();
        // The constructor reference is a factory, so a new entity renderer is built each time the
        // game rebuilds its renderers. The item renderer on the next line is a single instance
        // that serves every stack of the kunai.
        EntityRendererRegistry.register(ModEntities.GRENINJA_KUNAI, GreninjaKunaiRenderer::new);
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.GRENINJA_KUNAI, new GreninjaKunaiRenderer.ItemRenderer());
        // Each particle type is paired with a factory that receives that type's sprite set. A
        // particle type without a registered factory has nothing on the client to create its
        // particles.
        ParticleFactoryRegistry.getInstance().register(ModParticles.KUNAI_SPLASH, KunaiSplashParticle.Factory::new);
        ParticleFactoryRegistry.getInstance().register(ModParticles.KUNAI_WAKE, KunaiWakeParticle.Factory::new);

        BoneTrail.initialize();
        BoneClient.initialize();
        EntityRendererRegistry.register(ModEntities.MAROWAK_BONE, MarowakBoneRenderer::new);
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.MAROWAK_BONE, new MarowakBoneRenderer.ItemRenderer());
        ParticleFactoryRegistry.getInstance().register(ModParticles.BONE_TRAIL, BoneTrailParticle.Factory::new);

        WebClient.initialize();
        BastiodonSlamClient.initialize();
        // One instance is registered for two items, so any state it keeps per instance is shared
        // between the silk and the web launcher.
        SpidopsRenderer spidopsRenderer = new SpidopsRenderer();
        // The Spidops Silk and the Web Launcher share one renderer.
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.SPIDOPS_SILK, spidopsRenderer);
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.SPIDOPS_WEB_LAUNCHER, spidopsRenderer);
        EntityRendererRegistry.register(ModEntities.WEB_PATCH, WebEffectRenderers.Patch::new);
        EntityRendererRegistry.register(ModEntities.WEB_BOLT, WebEffectRenderers.Bolt::new);
        // This callback runs for each living-entity renderer the game creates. The instanceof
        // check attaches the arm feature only to renderers of type class_1007, and every other
        // renderer is left unchanged. The same pattern is repeated below for the Aegis and
        // Sneasler features.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            if (renderer instanceof class_1007 playerRenderer) {
                helper.register(new SpidopsRenderer.ArmFeature(playerRenderer));
            }
        });

        AegisClient.initialize();
        DaggerClient.initialize();
        DaggerVenomTextures.initialize();
        // The recoverable relic entity uses class_916 directly rather than a renderer class of its
        // own.
        EntityRendererRegistry.register(ModEntities.RECOVERABLE_RELIC, class_916::new);
        ParticleFactoryRegistry.getInstance()
                .register(ModParticles.DAGGER_POISON_HIT, DaggerPoisonHitParticle.Factory::new);
        ToxicHearts.initialize();
        EntityRendererRegistry.register(ModEntities.SEVIPER_DAGGER, DaggerThrowRenderer::new);
        AegisTrail.initialize();
        AegisWeaknessEffect.initialize();
        ParticleFactoryRegistry.getInstance()
                .register(ModParticles.AEGIS_WEAKNESS, AegisWeaknessParticle.Factory::new);
        ParticleFactoryRegistry.getInstance()
                .register(ModParticles.AEGIS_GHOST, AegisGhostParticle.Factory::new);
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            if (renderer instanceof class_1007 playerRenderer) {
                helper.register(new AegisArmFeature(playerRenderer));
            }
        });
        EntityRendererRegistry.register(ModEntities.AEGIS_SHIELD, AegisShieldRenderer::new);
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.AEGISLASH_SHIELD, new AegisShieldRenderer.ItemRenderer());

        HoverboardClient.initialize();
        EntityRendererRegistry.register(ModEntities.GHOLDENGO_BOARD, GholdengoBoardRenderer::new);
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.GHOLDENGO_BOARD,
                new GholdengoBoardRenderer.ItemRenderer());

        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.EXCADRILL_DRILL, new ExcadrillDrillRenderer());
        // The drill renderer updates itself once at the end of each client tick and draws its
        // outline during world rendering, just before the debug render stage.
        ClientTickEvents.END_CLIENT_TICK.register(ExcadrillDrillRenderer::tick);
        WorldRenderEvents.BEFORE_DEBUG_RENDER.register(ExcadrillDrillRenderer::outline);

        // Torkoal Shell tooltip data gets its own tooltip component.
        TooltipComponentCallback.EVENT.register(data -> data instanceof TorkoalTooltipData shell
                ? new TorkoalTooltipComponent(shell) : null);

        // The same instance serves as the shell's item renderer and its armor renderer. The block
        // entity gets fresh instances through the constructor reference, so it does not share this
        // object's state.
        TorkoalShellRenderer torkoalShellRenderer = new TorkoalShellRenderer();
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.TORKOAL_SHELL, torkoalShellRenderer);
        ArmorRenderer.register(torkoalShellRenderer, ModItems.TORKOAL_SHELL);
        class_5616.method_32144(ModBlocks.TORKOAL_SHELL_BLOCK_ENTITY,
                TorkoalShellRenderer::new);

        // As with the Torkoal shell, one helmet renderer instance handles both the held or
        // inventory item and the worn armor.
        EiscueHelmetRenderer eiscueHelmetRenderer = new EiscueHelmetRenderer();
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.EISCUE_HELMET, eiscueHelmetRenderer);
        ArmorRenderer.register(eiscueHelmetRenderer, ModItems.EISCUE_HELMET);

        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.CLAWITZER_CLAW, new ClawitzerClawRenderer());

        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.SNEASLER_CLAWS, new SneaslerClawsRenderer());

        // Sneasler state from the server is passed straight to SneaslerClient.receive inside the
        // handler, and SneaslerClient.tick advances that state at the end of each client tick.
        ClientPlayNetworking.registerGlobalReceiver(SneaslerStatePayload.ID,
                (payload, context) -> SneaslerClient.receive(payload));
        ClientTickEvents.END_CLIENT_TICK.register(SneaslerClient::tick);
        // A third player-renderer feature, this one drawing the Sneasler claws. It is filtered on
        // class_1007 in the same way as the two earlier features.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            if (renderer instanceof class_1007 playerRenderer) {
                helper.register(new SneaslerClawsFeature(playerRenderer));
            }
        });

        // Claw effects take two routes. ClawVisuals.receive takes the server's effect payload, and
        // its tick method runs at the end of each client tick.
        EntityRendererRegistry.register(ModEntities.CLAW_BUBBLE, ClawBubbleRenderer::new);
        ClientPlayNetworking.registerGlobalReceiver(ClawEffectPayload.ID,
                (payload, context) -> ClawVisuals.receive(payload));
        ClientTickEvents.END_CLIENT_TICK.register(ClawVisuals::tick);

        // Register the Relic Coin particle factory.
        ParticleFactoryRegistry.getInstance().register(ModParticles.RELIC_COIN, RelicCoinParticle.Factory::new);

        // One factory class covers four particle types. The Kind passed in at registration is the
        // only thing that sets them apart, so adding another claw particle means registering it
        // here with its own Kind.
        ParticleFactoryRegistry.getInstance().register(ModParticles.CLAW_WATER,
                sprites -> new ClawWaterParticle.Factory(sprites, ClawWaterParticle.Kind.WATER));
        ParticleFactoryRegistry.getInstance().register(ModParticles.CLAW_RING,
                sprites -> new ClawWaterParticle.Factory(sprites, ClawWaterParticle.Kind.RING));
        ParticleFactoryRegistry.getInstance().register(ModParticles.CLAW_SPRAY,
                sprites -> new ClawWaterParticle.Factory(sprites, ClawWaterParticle.Kind.BUBBLE));
        ParticleFactoryRegistry.getInstance().register(ModParticles.CLAW_POP,
                sprites -> new ClawWaterParticle.Factory(sprites, ClawWaterParticle.Kind.POP));

        // The Scovillain soil model is loaded explicitly.
        ModelLoadingPlugin.register(context -> context.addModels(
                ValteNo.id("block/scovillain_soil")));

        // The plant and its projectile each get an entity renderer. The six ScovillainParticle
        // types below share one factory class and differ only by Kind, while the drain particle
        // has a factory of its own.
        EntityRendererRegistry.register(ModEntities.SCOVILLAIN_PLANT, ScovillainPlantRenderer::new);
        EntityRendererRegistry.register(ModEntities.SCOVILLAIN_SHOT, ScovillainShotRenderer::new);
        ParticleFactoryRegistry.getInstance().register(ModParticles.SCOVILLAIN_LEAF,
                sprites -> new ScovillainParticle.Factory(sprites, ScovillainParticle.Kind.LEAF));
        ParticleFactoryRegistry.getInstance().register(ModParticles.SCOVILLAIN_SEED,
                sprites -> new ScovillainParticle.Factory(sprites, ScovillainParticle.Kind.SEED));
        ParticleFactoryRegistry.getInstance().register(ModParticles.SCOVILLAIN_STORM,
                sprites -> new ScovillainParticle.Factory(sprites, ScovillainParticle.Kind.STORM));
        ParticleFactoryRegistry.getInstance().register(ModParticles.SCOVILLAIN_FANG,
                sprites -> new ScovillainParticle.Factory(sprites, ScovillainParticle.Kind.FANG));
        ParticleFactoryRegistry.getInstance().register(ModParticles.SYNTHESIS_ORB,
                sprites -> new ScovillainParticle.Factory(sprites, ScovillainParticle.Kind.SYNTHESIS_ORB));
        ParticleFactoryRegistry.getInstance().register(ModParticles.SYNTHESIS_SUN,
                sprites -> new ScovillainParticle.Factory(sprites, ScovillainParticle.Kind.SYNTHESIS_SUN));
        ParticleFactoryRegistry.getInstance().register(ModParticles.SCOVILLAIN_DRAIN,
                GigaDrainParticle.Factory::new);
        // Drain payloads and impact payloads go to separate receive methods on ScovillainEffects.
        // The same class also ticks, and it listens for entity load and unload events so it can
        // track entities as they enter and leave the client world.
        ClientPlayNetworking.registerGlobalReceiver(PlantDrainPayload.ID,
                (payload, context) -> ScovillainEffects.receiveDrain(payload));
        ClientPlayNetworking.registerGlobalReceiver(PlantImpactPayload.ID,
                (payload, context) -> ScovillainEffects.receive(payload));
        ClientTickEvents.END_CLIENT_TICK.register(ScovillainEffects::tick);
        ClientEntityEvents.ENTITY_LOAD.register(ScovillainEffects::load);
        ClientEntityEvents.ENTITY_UNLOAD.register(ScovillainEffects::unload);

        ParticleFactoryRegistry.getInstance().register(ModParticles.FLAMEBURST_CINDER,
                FlameBurstCinderParticle.Factory::new);

        // The cannon item's renderer, the fireball entity's renderer and the fire blast particle
        // factory are registered here. The impact payload feeds FireBlastVisuals, which ticks once
        // per client tick.
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.MAGMORTAR_CANNON,
                new MagmortarCannonRenderer());

        EntityRendererRegistry.register(ModEntities.MAGMORTAR_FIREBALL,
                MagmortarFireballRenderer::new);
        ParticleFactoryRegistry.getInstance().register(ModParticles.FIRE_BLAST,
                FireBlastParticle.Factory::new);
        ClientPlayNetworking.registerGlobalReceiver(FireBlastImpactPayload.ID,
                (payload, context) -> FireBlastVisuals.receive(payload));
        ClientTickEvents.END_CLIENT_TICK.register(FireBlastVisuals::tick);

        // Shot payloads feed CannonFeedback, which is then advanced at the end of each client
        // tick.
        ClientPlayNetworking.registerGlobalReceiver(CannonShotPayload.ID,
                (payload, context) -> CannonFeedback.receive(payload));
        ClientTickEvents.END_CLIENT_TICK.register(CannonFeedback::tick);

        // BastiodonShieldRenderer does two jobs: one instance renders the shield item, and its
        // static receive and tick methods handle the shield-bash payload.
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.BASTIODON_SHIELD,
                new BastiodonShieldRenderer());
        ClientPlayNetworking.registerGlobalReceiver(ShieldBashPayload.ID,
                (payload, context) -> BastiodonShieldRenderer.receive(payload));
        ClientTickEvents.END_CLIENT_TICK.register(BastiodonShieldRenderer::tick);

        // Resource reloads drop the relic render cache.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
                new SimpleSynchronousResourceReloadListener() {
                    // This id names the listener to Fabric's resource manager and should not be
                    // reused by any other listener the mod registers.
                    @Override
                    public class_2960 getFabricId() {
                        return ValteNo.id("relic_models");
                    }

                    // This synchronous callback runs on every client resource reload, so cached
                    // relic render data is never reused after the resources it was built from have
                    // changed.
                    @Override
                    public void method_14491(class_3300 manager) {
                        RelicRenderCache.invalidate();
                    }
                });

        // The skull block is drawn on the render layer returned by class_1921.method_23581 instead
        // of the default layer. Its block entity renderer is registered on the next statement.
        BlockRenderLayerMap.INSTANCE.putBlock(ModBlocks.ALOLAN_MAROWAK_SKULL,
                class_1921.method_23581());
        class_5616.method_32144(ModBlocks.RELIC_SKULL_BLOCK_ENTITY,
                RelicSkullBlockEntityRenderer::new);

        // The water shuriken and the magnetic block are entities whose renderers are built through
        // constructor-reference factories.
        EntityRendererRegistry.register(ModEntities.WATER_SHURIKEN, WaterShurikenEntityRenderer::new);
        EntityRendererRegistry.register(ModEntities.MAGNETIC_BLOCK, MagneticBlockRenderer::new);

        // MagnetRenderContext is set up here and cleared again by the disconnect listener at the
        // end of this method.
        MagnetRenderContext.initialize();

        // One RelicItemRenderer instance is shared by three items, so any state it keeps per
        // instance is shared by the skull, the staff and the axe.
        RelicItemRenderer relicItemRenderer = new RelicItemRenderer();
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.ALOLAN_MAROWAK_SKULL, relicItemRenderer);
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.ALOLAN_MAROWAK_STAFF, relicItemRenderer);
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.KLEAVOR_AXE, relicItemRenderer);
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.SEVIPER_DAGGER, new SeviperDaggerRenderer());
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.MAGNEZONE_MAGNET, new MagnezoneMagnetRenderer());

        // The Blastoise shell follows the same dual item-and-armor pattern as the other wearable
        // renderers. The jetpack visuals it drives live in ClientJetpack.
        BlastoiseShellRenderer blastoiseShellRenderer = new BlastoiseShellRenderer();
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.BLASTOISE_SHELL, blastoiseShellRenderer);
        ArmorRenderer.register(blastoiseShellRenderer, ModItems.BLASTOISE_SHELL);
        ParticleFactoryRegistry.getInstance().register(ModParticles.BLASTOISE_JET,
                BlastoiseJetParticle.Factory::new);
        // ClientJetpack takes two payload types, one for state and one for thrust. It also ticks
        // once per client tick and brackets each world frame with beginFrame at START and endFrame
        // at END.
        ClientPlayNetworking.registerGlobalReceiver(JetpackStatePayload.ID,
                (payload, context) -> ClientJetpack.receive(payload));
        ClientPlayNetworking.registerGlobalReceiver(JetpackThrustPayload.ID,
                (payload, context) -> ClientJetpack.thrust(payload));
        ClientTickEvents.END_CLIENT_TICK.register(ClientJetpack::tick);
        WorldRenderEvents.START.register(ClientJetpack::beginFrame);
        WorldRenderEvents.END.register(ClientJetpack::endFrame);

        // Three relic particle types share RelicParticleFactory and are told apart only by the
        // Kind passed in here.
        ParticleFactoryRegistry.getInstance().register(ModParticles.MINT_FLAME,
                sprites -> new RelicParticleFactory(sprites, RelicParticle.Kind.MINT_FLAME));
        ParticleFactoryRegistry.getInstance().register(ModParticles.SLASH_RIGHT,
                sprites -> new RelicParticleFactory(sprites, RelicParticle.Kind.SLASH_RIGHT));
        ParticleFactoryRegistry.getInstance().register(ModParticles.SLASH_LEFT,
                sprites -> new RelicParticleFactory(sprites, RelicParticle.Kind.SLASH_LEFT));

        // The combo count and the hand flag are not applied inside the handler. Instead, execute
        // queues ComboHud.show as a task on the client, and it runs when the client processes its
        // task queue.
        ClientPlayNetworking.registerGlobalReceiver(ComboPayload.ID,
                (payload, context) -> context.client().execute(
                        () -> ComboHud.show(payload.combo(), payload.leftHand())));
        // Plays the attack with the hand the server names, then resets the attack cooldown.
        ClientPlayNetworking.registerGlobalReceiver(AxeCooldownPayload.ID, (payload, context) -> {
            // The cast requires the client player object to implement AxeCombatHand; if it does
            // not, this handler throws ClassCastException.
            class_746 player = context.player();
            ((AxeCombatHand) player).relics$attackHand(payload.leftHand()
                    ? class_1268.field_5810 : class_1268.field_5808);
            player.method_7350();
        });
        // ComboHud draws on every HUD render pass and counts down on every client tick. Listeners
        // on one Fabric event run in the order they were registered, so ComboHud.tick runs before
        // ClientAxeInput.tick on each tick.
        HudRenderCallback.EVENT.register(ComboHud::render);
        ClientTickEvents.END_CLIENT_TICK.register(ComboHud::tick);
        ClientTickEvents.END_CLIENT_TICK.register(ClientAxeInput::tick);
        // StaffMouthTracker is bracketed around each world frame in the same way as ClientJetpack,
        // with beginFrame at START and endFrame at END.
        WorldRenderEvents.START.register(StaffMouthTracker::beginFrame);
        WorldRenderEvents.END.register(StaffMouthTracker::endFrame);

        // Reset the client-side tracker state on every disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Five helpers are reset here: the staff tracker, the combo HUD, axe input, the
            // jetpack and the magnet render context. Each of them keeps static state from one tick
            // or frame to the next.
            StaffMouthTracker.reset();
            ComboHud.reset();
            ClientAxeInput.reset();
            ClientJetpack.reset();
            MagnetRenderContext.reset();
        });
    }
}
