// Stand-in for Minecraft's DamageTypeTags: the tag keys this mod checks, plus vanilla's contents for the
// built-in damage types of class_8109 (data-pack tags come through the registry entry).
package net.minecraft;

import java.util.Map;
import java.util.Set;

public class class_8103 {
	public static final class_6862<class_8110> field_42242 = of("bypasses_invulnerability");
	public static final class_6862<class_8110> field_42247 = of("is_projectile");
	public static final class_6862<class_8110> field_43116 = of("bypasses_shield");

	private static final Map<class_6862<class_8110>, Set<class_8110>> VANILLA = Map.of(
		field_42242, Set.of(class_8109.GENERIC_KILL),
		field_42247, Set.of(class_8109.THROWN, class_8109.MOB_PROJECTILE),
		field_43116, Set.of(class_8109.GENERIC, class_8109.MAGIC, class_8109.GENERIC_KILL));

	private static class_6862<class_8110> of(String id) { return class_6862.method_40092(class_7924.field_42534, class_2960.method_60656(id)); }

	static boolean builtIn(class_6862<class_8110> tag, class_8110 type) {
		Set<class_8110> s = VANILLA.get(tag);
		return s != null && s.contains(type);
	}
}
