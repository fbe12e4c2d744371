// Stand-in for Minecraft's DamageSources: factory for the vanilla damage sources this mod uses.
package net.minecraft;

public class class_8109 {
	static final class_8110 GENERIC = new class_8110("generic", 0.0F);
	static final class_8110 GENERIC_KILL = new class_8110("genericKill", 0.0F);
	static final class_8110 MAGIC = new class_8110("magic", 0.0F);
	static final class_8110 MOB_ATTACK = new class_8110("mob", 0.1F);
	static final class_8110 PLAYER_ATTACK = new class_8110("player", 0.1F);
	static final class_8110 THROWN = new class_8110("thrown", 0.1F);
	static final class_8110 MOB_PROJECTILE = new class_8110("mob", 0.1F);

	/**
	 * Direct entries of these constants; the game looks each type up by key in its registry.
	 */
	private final class_6880<class_8110> generic = class_6880.method_40223(GENERIC);
	private final class_6880<class_8110> magic = class_6880.method_40223(MAGIC);
	private final class_6880<class_8110> mobAttack = class_6880.method_40223(MOB_ATTACK);
	private final class_6880<class_8110> playerAttack = class_6880.method_40223(PLAYER_ATTACK);
	private final class_6880<class_8110> thrown = class_6880.method_40223(THROWN);
	private final class_6880<class_8110> mobProjectile = class_6880.method_40223(MOB_PROJECTILE);

	/**
	 * New per call; the game returns one cached source.
	 */
	public class_1282 method_48829() { return new class_1282(generic); }
	public class_1282 method_48831() { return new class_1282(magic); }
	public class_1282 method_48812(class_1309 attacker) { return new class_1282(mobAttack, attacker); }
	public class_1282 method_48802(class_1657 attacker) { return new class_1282(playerAttack, attacker); }
	public class_1282 method_48800(class_1297 source, class_1309 attacker) { return new class_1282(mobProjectile, source, attacker); }
	public class_1282 method_48811(class_1297 source, class_1297 attacker) { return new class_1282(thrown, source, attacker); }
}
