// Stand-in for Minecraft (host): what a test's world must be set to before it runs (none needed here).
package net.minecraft.gametest.framework;

public interface TestEnvironmentDefinition<T> {
    /** Several definitions applied together, as RegisterGameTestsEvent.registerEnvironment builds them. */
    record AllOf(java.util.List<TestEnvironmentDefinition<?>> parts) implements TestEnvironmentDefinition<Void> {
    }
}
