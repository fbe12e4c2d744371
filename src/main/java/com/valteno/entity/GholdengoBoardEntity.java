/*
 * Simulates a rideable board whose movement runs only on the server. input() stores the seated
 * player's key bits, and each call of method_5773 turns them into hover height, a charged jump,
 * steering through BoardHandling.advance, step-ups, and a Coin Rush that strikes entities along
 * its path. The server writes energy, boost, charge, lean and drift side into tracked values, and
 * the client branch reads them to drive BoardVisualState, interpolation, sounds and coin
 * particles. Energy travels with the item: the item constructor and method_5749 read it from the
 * BOARD_ENERGY component, and asItem writes it back.
 */
package com.valteno.entity;

import com.valteno.registry.ModComponents;
import com.valteno.registry.ModEntities;
import com.valteno.registry.ModItems;
import com.valteno.registry.ModParticles;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_265;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

/**
 * A rideable Coin Board. Movement is simulated on the server from the
 * rider's key bits, with a charged jump and a Coin Rush boost that costs
 * the board's full energy.
 */
public final class GholdengoBoardEntity extends class_1297 {
    /**
     * Speed cap handed to BoardHandling.advance when the highest counted support hit is not water;
     * WATER_SPEED is used otherwise.
     */
    public static final double LAND_SPEED = 0.72;
    public static final double WATER_SPEED = 0.9;
    public static final double BOOST_SPEED = 1.35;
    /**
     * Target gap between the support surface and the board's y; both the grounded vertical pull
     * and stepRise aim for it.
     */
    public static final double HOVER_HEIGHT = 0.26;
    /**
     * Energy is kept in 0..BOOST_COST, and a rush needs it exactly full. Starting a rush sets it
     * to 0.
     */
    public static final int BOOST_COST = 100;
    /**
     * Length of a rush in updates. drift and thrust measure elapsed rush time as BOOST_TICKS minus
     * the remaining boost.
     */
    public static final int BOOST_TICKS = 60;
    /**
     * A held jump adds one charge per grounded update, so full charge takes 10 updates.
     */
    public static final int MAX_JUMP_CHARGE = 10;
    /**
     * Horizontal probe points for surface(): the centre and 0.3 along each axis, so the board can
     * rest on an edge while its centre overhangs.
     */
    private static final double[][] SUPPORT_OFFSETS = {
            {0, 0}, {0.3, 0}, {-0.3, 0}, {0, 0.3}, {0, -0.3}
    };
    /**
     * Used on the client; on the server, drift, thrust and lean are computed from tracked values
     * instead.
     */
    private final BoardVisualState visuals = new BoardVisualState();

    /**
     * y is the highest counted ray hit, or negative infinity when no ray counts; water tells
     * whether that winning hit was water.
     */
    private record Surface(double y, boolean water) {}

    /**
     * Tracked values written on the server and read on both sides; DRIFT_SIDE is -1 or 1 and
     * starts at 1.
     */
    private static final class_2940<Integer> ENERGY =
            class_2945.method_12791(GholdengoBoardEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> BOOST =
            class_2945.method_12791(GholdengoBoardEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> CHARGE =
            class_2945.method_12791(GholdengoBoardEntity.class, class_2943.field_13327);
    private static final class_2940<Float> LEAN =
            class_2945.method_12791(GholdengoBoardEntity.class, class_2943.field_13320);
    private static final class_2940<Integer> DRIFT_SIDE =
            class_2945.method_12791(GholdengoBoardEntity.class, class_2943.field_13327);

    /**
     * One copy of the item the board was placed from. It stays empty for boards built by the
     * type-only constructor, in which case asItem builds a fresh board item.
     */
    private class_1799 stored = class_1799.field_8037;
    /**
     * Last accepted key bits: 1 forward, 2 back, 4 and 8 the two sides, 0x10 jump, 0x20 rush.
     */
    private int buttons;
    /**
     * field_6012 at the last accepted input; starting at -100 makes a new board's input stale
     * until its first packet.
     */
    private int lastInputAge = -100;
    private int lastPacketAge = -100;
    /**
     * Packets accepted under the same field_6012 value; input() rejects the ninth and later.
     */
    private int packetsThisTick;
    /**
     * Carries the part of the accumulated BOOST_COST sums not yet divisible by RECHARGE_TICKS from
     * one update to the next.
     */
    private int rechargeRemainder;
    /**
     * boostTicks() from the previous client update, used to spot a rush starting or crossing 20
     * remaining.
     */
    private int lastClientBoost;
    /**
     * Set on the rising edge of bit 0x20, then consumed or discarded by the next server update.
     */
    private boolean pendingRush;
    /**
     * True from a jump release until vertical speed is zero or downward, so the hover pull does
     * not cancel a jump while the board is still near the ground.
     */
    private boolean jumping;
    private boolean wasSupported;
    /**
     * Once set, the board gives out its item no more, which guards against a duplicate pickup or
     * drop.
     */
    private boolean redeemed;
    /**
     * UUIDs already hit during the current rush; the set is cleared whenever a rush starts.
     */
    private final Set<UUID> struck = new HashSet<>();
    /**
     * Remaining client interpolation steps toward lerpTarget and targetYaw.
     */
    private int lerpSteps;
    private class_243 lerpTarget = class_243.field_1353;
    private float targetYaw;
    /**
     * Turn state carried between calls to BoardHandling.advance.
     */
    private float steeringTurn;

    /**
     * Called on the client with true when a rush is first seen with more than 20 updates left. It
     * is called with false when the remaining boost drops to 20 or fewer, or when the rush is
     * first seen already at 20 or fewer.
     */
    private static BiConsumer<GholdengoBoardEntity, Boolean> clientRushSound = (board, start) -> {};
    /**
     * LEAN value at the start of the last update; it is the from-value for lean() interpolation on
     * the server.
     */
    public float previousLean;

    public static void setClientRushSound(BiConsumer<GholdengoBoardEntity, Boolean> listener) {
        clientRushSound = listener;
    }

    public GholdengoBoardEntity(class_1299<? extends GholdengoBoardEntity> type, class_1937 world) {
        super(type, world);
        this.method_5875(true);
    }

    /**
     * Keeps one copy of the item and its energy, clamped to 0..BOOST_COST; energy is full when the
     * component is missing.
     */
    public GholdengoBoardEntity(class_1937 world, class_1799 item) {
        this(ModEntities.GHOLDENGO_BOARD, world);
        this.stored = item.method_46651(1);
        this.field_6011.method_12778(ENERGY, class_3532.method_15340(
                item.method_57825(ModComponents.BOARD_ENERGY, BOOST_COST), 0, BOOST_COST));
    }

    /**
     * Defaults: full energy, no boost, no charge, no lean, drift side 1.
     */
    @Override protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(ENERGY, BOOST_COST);
        builder.method_56912(BOOST, 0);
        builder.method_56912(CHARGE, 0);
        builder.method_56912(LEAN, 0f);
        builder.method_56912(DRIFT_SIDE, 1);
    }

    public int energy() { return this.field_6011.method_12789(ENERGY); }
    public int boostTicks() { return this.field_6011.method_12789(BOOST); }
    public int jumpCharge() { return this.field_6011.method_12789(CHARGE); }
    public BoardVisualState visuals() { return this.visuals; }
    /**
     * Server side: the drift curve at elapsed rush time, signed by DRIFT_SIDE. For example, with
     * 60 boost left and tickDelta 0.5 it evaluates BoardRush.drift(0.5). It returns 0 when no rush
     * is running.
     */
    public float drift(float tickDelta) {
        return this.method_37908().field_9236
                ? this.visuals.drift(tickDelta)
                : this.boostTicks() > 0
                        ? this.field_6011.method_12789(DRIFT_SIDE) * BoardRush.drift(BOOST_TICKS - this.boostTicks() + tickDelta)
                        : 0;
    }

    /**
     * Uses the same elapsed-time scheme as drift, but without the side sign.
     */
    public float thrust(float tickDelta) {
        return this.method_37908().field_9236
                ? this.visuals.thrust(tickDelta)
                : this.boostTicks() > 0 ? BoardRush.thrust(BOOST_TICKS - this.boostTicks() + tickDelta) : 0;
    }

    public boolean rushReady() { return this.boostTicks() == 0 && this.energy() == BOOST_COST; }
    /**
     * Server side interpolates from previousLean to the current LEAN by tickDelta.
     */
    public float lean(float tickDelta) {
        return this.method_37908().field_9236
                ? this.visuals.lean(tickDelta)
                : class_3532.method_16439(tickDelta, this.previousLean, this.field_6011.method_12789(LEAN));
    }
    public boolean supported() { return this.wasSupported; }
    /**
     * Writes the current energy into the copy, so a picked-up, dropped or saved board keeps its
     * charge.
     */
    public class_1799 asItem() {
        class_1799 item = this.stored.method_7960() ? new class_1799(ModItems.GHOLDENGO_BOARD) : this.stored.method_46651(1);
        item.method_57379(ModComponents.BOARD_ENERGY, this.energy());
        return item;
    }

    /** Client input is accepted only from the seated player at a bounded rate. */
    public boolean input(class_3222 player, int keys) {
        // Rejects the client side, a removed board, anyone but the rider, a dead or spectating
        // player, and any bit above the six known ones.
        if (this.method_37908().field_9236 || this.method_31481()
                || player != this.method_31483()
                || !player.method_5805() || player.method_7325()
                || (keys & ~0b111111) != 0) return false;
        // The counter restarts once field_6012 has moved on since the last accepted packet, so at
        // most 8 packets are accepted per value.
        if (this.lastPacketAge != this.field_6012) this.packetsThisTick = 0;
        if (++this.packetsThisTick > 8) return false;
        // Bit 0x20 starts a Coin Rush on its rising edge.
        if ((keys & 0x20) != 0 && (this.buttons & 0x20) == 0)
            this.pendingRush = true;
        // Recorded only after acceptance; lastInputAge feeds the 12-update staleness check in
        // method_5773.
        this.lastPacketAge = this.field_6012;
        this.lastInputAge = this.field_6012;
        // Assigned last because the rising-edge test above needs the previous bits.
        this.buttons = keys;
        return true;
    }

    /**
     * Allows only one player rider at a time, and never on a removed board.
     */
    @Override protected boolean method_5818(class_1297 passenger) {
        return !this.method_5782() && passenger instanceof class_1657 && !this.method_31481();
    }
    @Override public class_1309 method_5642() { return null; }
    @Override public boolean method_49693() { return false; }
    @Override public boolean method_5863() { return !this.method_31481(); }
    @Override public boolean method_30948() { return !this.method_31481(); }
    @Override public boolean method_30949(class_1297 other) {
        return !this.method_5794(other) && other.method_30948();
    }
    @Override public float method_49476() { return 0.6f; }

    /**
     * Seats the rider 0.075 above the board and resets the rider's field_6017 to 0 on every call.
     */
    @Override protected void method_5865(class_1297 passenger, class_1297.class_4738 updater) {
        if (this.method_5626(passenger)) {
            updater.accept(passenger, this.method_23317(), this.method_23318() + 0.075, this.method_23321());
            passenger.field_6017 = 0;
        }
    }

    /**
     * Matches the 0.075 seat height used in method_5865 and in the room checks of method_5688 and
     * method_5773.
     */
    @Override protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scale) {
        return new class_243(0, 0.075, 0);
    }

    /**
     * Tries one block out on each side, then the centre, all 0.1 up, and returns the first spot
     * where the rider's standing box has room. If none fits, it falls back to 0.15 above the
     * board.
     */
    @Override public class_243 method_24829(class_1309 passenger) {
        for (double[] offset : new double[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {0, 0}}) {
            class_243 target = this.method_19538().method_1031(offset[0], 0.1, offset[1]);
            if (this.method_37908().method_8587(passenger,
                    passenger.method_18377(class_4050.field_18076).method_30757(target))) return target;
        }
        return this.method_19538().method_1031(0, 0.15, 0);
    }

    /**
     * Leaving the board clears held keys, a pending rush, the charge and any running rush, so an
     * empty board never keeps boosting.
     */
    @Override protected void method_5793(class_1297 passenger) {
        super.method_5793(passenger);
        this.buttons = 0;
        this.pendingRush = false;
        this.field_6011.method_12778(CHARGE, 0);
        this.field_6011.method_12778(BOOST, 0);
    }

    @Override public class_1269 method_5688(class_1657 player, class_1268 hand) {
        // An occupied board ignores interaction; sneaking with an empty hand picks it up.
        if (this.method_31481() || this.method_5782()) return class_1269.field_5811;
        // The client only reports success; pickup and mounting run on the server.
        if (this.method_37908().field_9236) return class_1269.field_5812;
        if (player.method_5715() && player.method_5998(hand).method_7960()) {
            // redeemed stops a second pickup in the same update from giving another item.
            if (!this.redeemed) {
                this.redeemed = true;
                player.method_31548().method_7398(this.asItem());
                this.method_31472();
            }
        } else if (!player.method_5715() && this.method_37908().method_8587(
                this, player.method_18377(class_4050.field_18076).method_30757(this.method_19538().method_1031(0, 0.075, 0)))) {
            // A rider is seated only when their standing box fits at seat height.
            player.method_5804(this);
        }
        return class_1269.field_21466;
    }

    /**
     * Breaks the board on any positive damage that method_5679 does not reject, but only while
     * nobody rides it. The item drops only when game rule class_1928.field_19393 is on, and
     * redeemed keeps a second hit from dropping another.
     */
    @Override public boolean method_5643(class_1282 source, float amount) {
        if (this.method_37908().field_9236 || this.method_31481() || this.redeemed
                || this.method_5679(source) || this.method_5782() || amount <= 0) return false;
        this.redeemed = true;
        if (this.method_37908().method_8450().method_8355(class_1928.field_19393))
            this.method_5775(this.asItem());
        this.method_31472();
        return true;
    }

    /**
     * The client branch only interpolates, animates and spawns effects, then returns. The server
     * branch runs, in order: input staleness, rush start, hover and jump, steering, collision,
     * movement, recharge and rush hits.
     */
    @Override public void method_5773() {
        super.method_5773();
        // Captured before LEAN changes in this update, so lean() can interpolate across the
        // change.
        this.previousLean = this.field_6011.method_12789(LEAN);
        if (this.method_37908().field_9236) {
            class_243 oldPos = this.method_19538();
            if (this.lerpSteps > 0) {
                // Moves 1/lerpSteps of the remaining gap, so the board lands on lerpTarget after
                // lerpSteps updates. With 3 steps it moves 1/3, then 1/2, then all of the rest.
                this.method_33574(this.method_19538().method_35590(this.lerpTarget, 1.0 / this.lerpSteps));
                this.method_36456(class_3532.method_17821(1.0f / lerpSteps, this.method_36454(), this.targetYaw));
                --this.lerpSteps;
            }
            // Feeds the visuals the tracked rush, drift side, lean and charge, plus the board yaw
            // and the rider's method_5791 (the board yaw when there is no living rider).
            this.visuals.tick(this.boostTicks(), this.field_6011.method_12789(DRIFT_SIDE),
                    this.field_6011.method_12789(LEAN), this.jumpCharge(), this.method_36454(),
                    this.method_31483() instanceof class_1309 living
                            ? living.method_5791() : this.method_36454(), this.method_5782());
            // A change in boostTicks from zero to positive marks a rush start. It plays the sound
            // and bursts 8 coins in a ring of radius 0.45, one every 45 degrees, flung outward at
            // 0.18.
            if (this.method_5782() && this.boostTicks() > 0 && this.lastClientBoost == 0) {
                clientRushSound.accept(this, this.boostTicks() > 20);
                for (int i = 0; i < 8; ++i) {
                    double angle = i * Math.PI * 2 / 8;
                    this.method_37908().method_8406(ModParticles.RELIC_COIN, this.method_23317() + Math.cos(angle) * 0.45,
                            this.method_23318() + 0.15, this.method_23321() + Math.sin(angle) * 0.45,
                            Math.cos(angle) * 0.18, 0.08 + this.field_5974.method_43058() * 0.08,
                            Math.sin(angle) * 0.18);
                }
            }
            // Signals the sound once as the remaining boost crosses from above 20 to 20 or fewer.
            if (this.method_5782() && this.boostTicks() > 0
                    && this.lastClientBoost > 20 && this.boostTicks() <= 20)
                clientRushSound.accept(this, false);
            this.lastClientBoost = this.boostTicks();
            // Spawns trail puffs every third update, staggered per board by method_5628(). They
            // appear only when the board moved more than 0.02 blocks (0.0004 squared) since the
            // update began.
            if (this.method_5782() && (this.field_6012 + this.method_5628()) % 3 == 0
                    && this.method_19538().method_1020(oldPos).method_37268() > 0.0004) {
                double yawRadians = Math.toRadians(this.method_36454());
                // The backX/backZ unit vector sets where puffs spawn, 0.8 out from the board;
                // (cos, sin) is the sideways axis for a random spread of up to 0.325 each way.
                double backX = Math.sin(yawRadians), backZ = -Math.cos(yawRadians);
                int puffs = this.boostTicks() > 0 ? 2 : 1;
                for (int i = 0; i < puffs; ++i) {
                    double side = (this.field_5974.method_43058() - 0.5) * 0.65;
                    this.method_37908().method_8406(ModParticles.RELIC_COIN,
                            this.method_23317() + backX * 0.8 + Math.cos(yawRadians) * side,
                            this.method_23318() + 0.08,
                            this.method_23321() + backZ * 0.8 + Math.sin(yawRadians) * side,
                            backX * 0.05 + Math.cos(yawRadians) * this.drift(0) * 0.12
                                    + (this.field_5974.method_43058() - 0.5) * 0.025,
                            0.055 + this.field_5974.method_43058() * 0.04,
                            backZ * 0.05 + Math.sin(yawRadians) * this.drift(0) * 0.12
                                    + (this.field_5974.method_43058() - 0.5) * 0.025);
                }
            }
            return;
        }

        // Only a live, non-spectating class_3222 counts as rider; anything else leaves the board
        // driverless for this update.
        class_3222 rider = this.method_31483() instanceof class_3222 player
                && player.method_5805() && !player.method_7325() ? player : null;
        // With no rider, or input older than 12 updates, the keys and charge are cleared so the
        // board stops driving when packets stop.
        boolean staleInput = rider == null || this.field_6012 - this.lastInputAge > 12;
        if (staleInput) {
            this.buttons = 0;
            this.pendingRush = false;
            this.field_6011.method_12778(CHARGE, 0);
        }

        // Decremented before a rush may start, so a new rush keeps its full BOOST_TICKS for this
        // update. The local boost reaches 0 in the update where the last rush tick runs out, which
        // is when recharge resumes.
        int boost = this.boostTicks();
        if (boost > 0) this.field_6011.method_12778(BOOST, --boost);
        if (rider != null && this.pendingRush && this.rushReady()) {
            this.field_6011.method_12778(ENERGY, 0);
            this.rechargeRemainder = 0;
            this.field_6011.method_12778(BOOST, BOOST_TICKS);
            boost = BOOST_TICKS;
            this.struck.clear();
            // The drift side is fixed for the whole rush from the steering held when it starts.
            int side = (this.buttons & 4) != 0 ? -1
                    : (this.buttons & 8) != 0 ? 1
                            : this.field_6011.method_12789(DRIFT_SIDE);
            this.field_6011.method_12778(DRIFT_SIDE, side);
        }
        // Cleared even when no rush started, so a press made before energy is full is dropped and
        // must be repeated.
        this.pendingRush = false;

        Surface support = this.surface();
        // Being within 1.05 of a finite surface counts as near. While jumping, the board counts as
        // grounded again only once its vertical speed is zero or downward.
        boolean near = Double.isFinite(support.y) && this.method_23318() - support.y < 1.05;
        boolean grounded = near && (!this.jumping || this.method_18798().field_1351 <= 0);
        if (grounded) this.jumping = false;
        // Grounded: a spring toward HOVER_HEIGHT; for example, 0.5 above hover gives -0.225 and
        // sitting at the surface gives 0.117. Airborne: 0.08 gravity per update, capped at -1.5.
        double verticalVelocity = grounded
                ? class_3532.method_15350((support.y + HOVER_HEIGHT - this.method_23318()) * 0.45, -0.24, 0.23)
                : Math.max(-1.5, this.method_18798().field_1351 - 0.08);
        // Bit 0x10 charges the jump while held and releases it on let-go.
        boolean holdingJump = (this.buttons & 0x10) != 0;
        // Charge builds only while grounded with a rider, one per update, up to MAX_JUMP_CHARGE.
        if (grounded && rider != null && holdingJump) this.field_6011.method_12778(CHARGE, Math.min(MAX_JUMP_CHARGE, this.jumpCharge() + 1));
        else if (!holdingJump && this.jumpCharge() > 0) {
            if (grounded && rider != null) {
                // Jump speed grows linearly with charge: 1 gives 0.464, 5 gives 0.64, 10 gives
                // 0.86.
                verticalVelocity = 0.42 + 0.44 * this.jumpCharge() / MAX_JUMP_CHARGE;
                this.jumping = true;
                grounded = false;
            }
            // Releasing while airborne or riderless drops the charge without a jump.
            this.field_6011.method_12778(CHARGE, 0);
        }
        // supported() reports this value, so a jump released in this update already reads as
        // unsupported.
        this.wasSupported = grounded;

        // Each axis is -1, 0 or 1, and opposite keys cancel; here bit 4 counts +1 and bit 8 counts
        // -1.
        int forward = ((this.buttons & 1) != 0 ? 1 : 0)
                - ((this.buttons & 2) != 0 ? 1 : 0);
        int side = ((this.buttons & 4) != 0 ? 1 : 0)
                - ((this.buttons & 8) != 0 ? 1 : 0);
        // Yaw, turn and horizontal velocity come from BoardHandling.advance. Only the x and z of
        // its velocity are used; verticalVelocity above supplies the vertical part.
        BoardHandling.Motion motion = BoardHandling.advance(
                this.method_36454(), this.steeringTurn, this.method_18798(), forward, side,
                support.water ? WATER_SPEED : LAND_SPEED, boost,
                this.field_6011.method_12789(DRIFT_SIDE), staleInput);
        this.method_36456(motion.yaw());
        this.steeringTurn = motion.turn();
        // Lean eases 20% of the way toward steeringTurn / 4.5 on each update; starting from 0 with
        // a turn of 4.5, it becomes 0.2.
        this.field_6011.method_12778(LEAN, class_3532.method_16439(0.2f, this.field_6011.method_12789(LEAN),
                this.steeringTurn / 4.5f));

        double intendedX = motion.velocity().field_1352, intendedZ = motion.velocity().field_1350;
        class_243 before = this.method_19538();
        // With a rider, the horizontal step needs room for both the rider's standing box at seat
        // height and the board's own box.
        if (rider != null) {
            class_238 riderBox = rider.method_18377(class_4050.field_18076).method_30757(
                    this.method_19538().method_1031(0, 0.075, 0));
            if (!this.method_37908().method_8587(this, riderBox.method_1012(intendedX, 0, intendedZ))
                    || !this.method_37908().method_8587(this, this.method_5829().method_1012(intendedX, 0, intendedZ))) {
                // Step up onto a low obstacle when there is room above it;
                // otherwise stop horizontally.
                double rise = grounded && !this.jumping
                        ? this.stepRise(riderBox, intendedX, intendedZ) : 0;
                if (rise > 0) {
                    this.method_5784(class_1313.field_6308, new class_243(0, rise, 0));
                    verticalVelocity = 0;
                    riderBox = riderBox.method_989(0, rise, 0);
                } else intendedX = intendedZ = 0;
            }
            // An upward move that would push the rider into a ceiling is cancelled.
            if (verticalVelocity > 0 && !this.method_37908().method_8587(this,
                    riderBox.method_1012(0, verticalVelocity, 0))) verticalVelocity = 0;
        }

        // The block the horizontal offset lands in must be loaded, and the board's moved box must
        // pass the world border test.
        class_2338 destination = this.method_24515().method_10069((int) Math.floor(intendedX), 0, (int) Math.floor(intendedZ));
        // Do not move into unloaded chunks or past the world border.
        if (!this.method_37908().method_22340(destination)
                || !this.method_37908().method_8621().method_11966(this.method_5829().method_989(intendedX, 0, intendedZ))) {
            intendedX = intendedZ = 0;
        }
        // Applies the final velocity through method_5784. When field_5976 is set afterwards, the
        // horizontal part is zeroed; when field_5992 is set, the vertical part is zeroed.
        this.method_18800(intendedX, verticalVelocity, intendedZ);
        this.method_5784(class_1313.field_6308, this.method_18798());
        if (this.field_5976) this.method_18800(0, this.method_18798().field_1351, 0);
        if (this.field_5992) this.method_18800(this.method_18798().field_1352, 0, this.method_18798().field_1350);
        this.field_6017 = 0;

        // Each ridden update outside a rush adds BOOST_COST to the remainder and turns whole
        // multiples of RECHARGE_TICKS into energy. Any RECHARGE_TICKS consecutive updates
        // therefore add exactly BOOST_COST, so a full recharge from 0 takes RECHARGE_TICKS
        // updates.
        if (rider != null && boost == 0 && this.energy() < BOOST_COST) {
            this.rechargeRemainder += BOOST_COST;
            int gained = this.rechargeRemainder / BoardRush.RECHARGE_TICKS;
            this.rechargeRemainder %= BoardRush.RECHARGE_TICKS;
            this.field_6011.method_12778(ENERGY, Math.min(BOOST_COST, this.energy() + gained));
        }
        // Rush hits cover the swept path from before to the new position.
        if (rider != null && boost > 0) this.hitAlong(before, rider);
    }

    /**
     * Returns how far to lift the board to mount a low obstacle ahead, or 0 when it cannot.
     */
    private double stepRise(class_238 riderBox, double offsetX, double offsetZ) {
        // Gives 0 for a near-zero offset, or for a target outside the border or in an unloaded
        // chunk.
        if (offsetX * offsetX + offsetZ * offsetZ < 1.0e-6
                || !this.method_37908().method_8621().method_11966(this.method_5829().method_989(offsetX, 0, offsetZ))
                || !this.method_37908().method_22340(class_2338.method_49638(this.method_19538().method_1031(offsetX, 0, offsetZ)))) return 0;
        class_238 deckStep = this.method_5829();
        class_238 bodyStep = riderBox;
        double highest = Double.NEGATIVE_INFINITY;
        // Collects collision boxes inside the board's box, pushed by the offset and stretched 1.04
        // upward.
        for (class_265 shape : this.method_37908().method_20812(this,
                deckStep.method_1012(offsetX, 1.04, offsetZ)))
            for (class_238 box : shape.method_1090()) {
                double obstacleTop = box.field_1325;
                // Counts only tops above the board's y and no more than 0.78 (1.04 minus
                // HOVER_HEIGHT) above it.
                if (obstacleTop > this.method_23318() && obstacleTop <= this.method_23318() - HOVER_HEIGHT + 1.04)
                    highest = Math.max(highest, obstacleTop);
            }
        if (!Double.isFinite(highest)) return 0;
        // The lift that makes the board hover over the top. From hover height on flat ground, a
        // full block gives 1.0 and a top 0.5 above the ground gives 0.5.
        double rise = highest + HOVER_HEIGHT - this.method_23318();
        // The lift is accepted only if both the rider and board boxes have room to rise, and then
        // to move forward at the new height.
        return !Double.isFinite(rise) || rise <= 0 || rise > 1.04 ? 0
                : this.method_37908().method_8587(this, bodyStep.method_1012(0, rise, 0))
                && this.method_37908().method_8587(this, deckStep.method_1012(0, rise, 0))
                && this.method_37908().method_8587(this, bodyStep.method_989(0, rise, 0).method_1012(offsetX, 0, offsetZ))
                && this.method_37908().method_8587(this, deckStep.method_989(0, rise, 0).method_1012(offsetX, 0, offsetZ))
                ? rise : 0;
    }

    /**
     * Casts five rays from 0.35 above the board, 1.6 downward, and keeps the highest counting hit.
     */
    private Surface surface() {
        double highest = Double.NEGATIVE_INFINITY;
        boolean water = false;
        for (double[] offset : SUPPORT_OFFSETS) {
            class_243 from = this.method_19538().method_1031(offset[0], 0.35, offset[1]);
            class_3965 hit = this.method_37908().method_17742(new class_3959(from,
                    from.method_1031(0, -1.6, 0), class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1347, this));
            if (hit.method_17783() == class_239.class_240.field_1333) continue;
            class_3610 fluid = this.method_37908().method_8316(hit.method_17777());
            boolean isWater = fluid.method_15767(class_3486.field_15517);
            // A hit counts when its fluid satisfies method_15769 or is water, or when the block
            // has a non-empty collision shape; water follows the winning hit.
            if ((fluid.method_15769() || isWater
                    || !this.method_37908().method_8320(hit.method_17777()).method_26220(this.method_37908(), hit.method_17777()).method_1110())
                    && hit.method_17784().field_1351 > highest) {
                highest = hit.method_17784().field_1351;
                water = isWater;
            }
        }
        return new Surface(highest, water);
    }

    private void hitAlong(class_243 before, class_3222 rider) {
        // The board's box joined with the same box shifted back to before, then grown 0.2 sideways
        // and 0.8 up and down.
        class_238 path = this.method_5829()
                .method_991(this.method_5829().method_997(before.method_1020(this.method_19538())))
                .method_1009(0.2, 0.8, 0.2);
        for (class_1309 entity : this.method_37908().method_8390(class_1309.class, path,
                other -> other != rider && other.method_5805() && !other.method_7325()
                        && !other.method_5722(rider) && !this.struck.contains(other.method_5667()))) {
            // Players are hit only when rider.method_7256 allows it.
            if (entity instanceof class_1657 player && !rider.method_7256(player)) continue;
            // The entity is skipped when a block lies between a point 0.5 above the board and the
            // entity's centre.
            if (this.method_37908().method_17742(new class_3959(this.method_19538().method_1031(0, 0.5, 0),
                    entity.method_5829().method_1005(), class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, this)).method_17783() != class_239.class_240.field_1333) continue;
            // Marked before damage, so an entity that resisted the hit is not tried again during
            // this rush.
            this.struck.add(entity.method_5667());
            if (entity.method_5643(this.method_48923().method_48802(rider), 4)) {
                // Knocks the struck entity 1.05 horizontally away from the board and 0.25 up.
                class_243 push = entity.method_19538().method_1020(this.method_19538()).method_18805(1, 0, 1).method_1029().method_1021(1.05);
                entity.method_5762(push.field_1352, 0.25, push.field_1350);
                entity.field_6037 = true;
            }
        }
    }

    /**
     * Stores the client target, with steps clamped to 1..3 so the board catches up within three
     * updates whatever count arrives.
     */
    @Override public void method_5759(double x, double y, double z,
                                      float yaw, float pitch, int interpolationSteps) {
        this.lerpTarget = new class_243(x, y, z);
        this.targetYaw = yaw;
        this.lerpSteps = Math.max(1, Math.min(3, interpolationSteps));
    }

    /**
     * Saves the item carrying the current energy, plus the redeemed flag.
     */
    @Override protected void method_5652(class_2487 nbt) {
        nbt.method_10566("Board", this.asItem().method_57358(this.method_56673()));
        nbt.method_10556("Redeemed", this.redeemed);
    }

    /**
     * Anything but a board item under Board is replaced by a new board item, which then loads with
     * full energy.
     */
    @Override protected void method_5749(class_2487 nbt) {
        this.stored = class_1799.method_57360(this.method_56673(), nbt.method_10562("Board"))
                .filter(item -> item.method_31574(ModItems.GHOLDENGO_BOARD))
                .orElse(new class_1799(ModItems.GHOLDENGO_BOARD));
        this.field_6011.method_12778(ENERGY, class_3532.method_15340(
                this.stored.method_57825(ModComponents.BOARD_ENERGY, BOOST_COST), 0, BOOST_COST));
        this.redeemed = nbt.method_10577("Redeemed");
        // A board already redeemed is removed at once, so it cannot give out its item again.
        if (this.redeemed) this.method_31472();
        // Keys, rush and charge do not carry over a reload.
        this.buttons = 0;
        this.field_6011.method_12778(BOOST, 0);
        this.field_6011.method_12778(CHARGE, 0);
    }
}
