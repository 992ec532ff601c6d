// Stand-in for NeoForge (host): mod-bus event collecting test environments and game tests (see standin.GameTests).
package net.neoforged.neoforge.event;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import standin.GameTests;

public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier id, TestEnvironmentDefinition<?>... definitions) {
        Holder<TestEnvironmentDefinition<?>> h = Holder.direct(new TestEnvironmentDefinition.AllOf(List.of(definitions)));
        if (GameTests.ENVIRONMENTS.putIfAbsent(id, h) != null) throw new IllegalStateException("Duplicate test environment " + id);
        return h;
    }

    public void registerTest(Identifier id, GameTestInstance test) {
        if (GameTests.TESTS.putIfAbsent(id, test) != null) throw new IllegalStateException("Duplicate game test " + id);
    }
}
