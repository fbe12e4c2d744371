// Stand-in for EMI's ingredient: a set of stacks.
package dev.emi.emi.api.stack;

import java.util.List;

public interface EmiIngredient {
	List<EmiStack> getEmiStacks();
}
