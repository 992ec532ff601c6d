package com.valdetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetro.node.NodeTier;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestFactory;
import standin.Game;
import standin.GameTests;

/** Job 20: the mod's in-world game tests run in the host's runner, one JUnit result each. */
class GameTestsTest {
    @TestFactory
    Stream<DynamicTest> everyGameTestPasses() {
        List<GameTests.Result> results = Game.start().runGameTests();
        assertEquals(20, results.size(), "registered game tests");
        return results.stream().map(r -> DynamicTest.dynamicTest(r.name(), () -> assertTrue(r.passed(), r.message())));
    }

    /** A broken tier rule fails exactly the game test that checks it, with that test's message. */
    @Test
    void brokenRangeFailsLinkRangeTest() {
        Game.start();
        NodeTier s = NodeTier.SIMPLE;
        int[] old = {s.items, s.fluidMb, s.energy, s.range};
        s.set(old[0], old[1], old[2], 10);
        List<GameTests.Result> failed;
        try {
            failed = GameTests.runAll().stream().filter(r -> !r.passed()).toList();
        } finally {
            s.set(old[0], old[1], old[2], old[3]);
        }
        assertEquals(List.of("valdetro:link_range_is_enforced"), failed.stream().map(GameTests.Result::name).toList());
        assertEquals("10 blocks should be beyond SIMPLE range 10", failed.get(0).message());
    }
}
