// Stand-in for Minecraft's sound manager: keeps the playing sounds, ticks the tickable ones and drops them when done.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
	/** Sounds currently playing, in start order. */
	public final List<class_1113> playing = new ArrayList<>();

	public void method_4873(class_1113 sound) { if (!(sound instanceof class_1117 t && t.method_4793())) playing.add(sound); }
	public void method_4870(class_1113 sound) { playing.remove(sound); }

	/** One client tick: tickable sounds tick, finished ones stop. */
	public void tick() {
		for (class_1113 s : new ArrayList<>(playing)) if (s instanceof class_1117 t && !t.method_4793()) t.method_16896();
		playing.removeIf(s -> s instanceof class_1117 t && t.method_4793());
	}
}
