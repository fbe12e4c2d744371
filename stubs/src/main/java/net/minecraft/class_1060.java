// Stand-in for Minecraft's texture manager: keeps registered textures by id; destroying closes them.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
	public final Map<class_2960, class_1044> textures = new HashMap<>();

	public void method_4616(class_2960 id, class_1044 texture) {
		class_1044 old = textures.put(id, texture);
		if (old != null && old != texture) old.close();
	}
	public void method_4615(class_2960 id) { class_1044 t = textures.remove(id); if (t != null) t.close(); }
}
