// Stand-in for EMI (host): one or more stacks EMI treats as one ingredient.
package dev.emi.emi.api.stack;

import java.util.List;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();
}
