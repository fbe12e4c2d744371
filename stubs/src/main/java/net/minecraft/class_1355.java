// Stand-in for Minecraft's GoalSelector: prioritized goals that claim controls, started, ticked and stopped as vanilla does.
package net.minecraft;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_1355 {
	private static final class_4135 REPLACEABLE = new class_4135(Integer.MAX_VALUE, new class_1352() {
		@Override public boolean method_6264() { return false; }
	});
	private final Map<class_1352.class_4134, class_4135> goalsByControl = new EnumMap<>(class_1352.class_4134.class);
	private final Set<class_4135> goals = new LinkedHashSet<>();
	private final EnumSet<class_1352.class_4134> disabledControls = EnumSet.noneOf(class_1352.class_4134.class);

	/**
	 * Each call adds a new entry even for a goal already added, since this wrapper keeps identity
	 * equality; Minecraft's wrapper compares by goal, so a repeat add is ignored.
	 */
	public void method_6277(int priority, class_1352 goal) { goals.add(new class_4135(priority, goal)); }

	private boolean usesDisabled(class_4135 g) {
		for (class_1352.class_4134 c : g.goal.method_6271()) if (disabledControls.contains(c)) return true;
		return false;
	}

	private boolean canReplaceAll(class_4135 g) {
		for (class_1352.class_4134 c : g.goal.method_6271()) if (!goalsByControl.getOrDefault(c, REPLACEABLE).method_19054(g)) return false;
		return true;
	}

	public void method_6275() {
		for (class_4135 g : goals) if (g.method_19056() && (usesDisabled(g) || !g.goal.method_6266())) g.method_6270();
		goalsByControl.entrySet().removeIf(e -> !e.getValue().method_19056());
		for (class_4135 g : goals) {
			if (!g.method_19056() && !usesDisabled(g) && canReplaceAll(g) && g.goal.method_6264()) {
				for (class_1352.class_4134 c : g.goal.method_6271()) {
					goalsByControl.getOrDefault(c, REPLACEABLE).method_6270();
					goalsByControl.put(c, g);
				}
				g.method_6269();
			}
		}
		method_34940(true);
	}

	public void method_34940(boolean tickAll) {
		for (class_4135 g : goals) if (g.method_19056() && (tickAll || g.goal.method_38846())) g.goal.method_6268();
	}

	/** Stand-in for Minecraft's PrioritizedGoal (class_4135): a goal with its priority and running flag. */
	public static class class_4135 {
		final int priority;
		final class_1352 goal;
		private boolean running;

		class_4135(int priority, class_1352 goal) { this.priority = priority; this.goal = goal; }

		public boolean method_19054(class_4135 other) { return method_19055() && other.priority < priority; }
		public boolean method_19055() { return goal.method_6267(); }
		public boolean method_19056() { return running; }
		public void method_6269() { if (!running) { running = true; goal.method_6269(); } }
		public void method_6270() { if (running) { running = false; goal.method_6270(); } }
	}
}
