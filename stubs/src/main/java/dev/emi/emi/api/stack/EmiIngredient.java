// Stand-in for EMI's ingredient: a set of stacks.
package dev.emi.emi.api.stack;

public interface EmiIngredient {
}
