/*
 * Boolean perfect-parry query that both shield block handlers call after their other checks.
 */
package com.valteno.combat;

public interface BastiodonParryState {
    boolean relics$consumePerfectParry();
}
