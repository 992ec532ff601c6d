// Stand-in for Minecraft (host): the game-test runner: every registered test, stored through its codec, run in a fresh area.
package standin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;

public final class GameTests {
    /** Filled by RegisterGameTestsEvent, in registration order. */
    public static final Map<Identifier, Holder<TestEnvironmentDefinition<?>>> ENVIRONMENTS = new LinkedHashMap<>();
    public static final Map<Identifier, GameTestInstance> TESTS = new LinkedHashMap<>();
    private static final int AREA = 32, HEIGHT = 8;

    public record Result(String name, boolean passed, String message, int ticks) {
    }

    private GameTests() {
    }

    public static Identifier environmentId(Holder<TestEnvironmentDefinition<?>> env) {
        for (Map.Entry<Identifier, Holder<TestEnvironmentDefinition<?>>> e : ENVIRONMENTS.entrySet())
            if (e.getValue() == env) return e.getKey();
        throw new IllegalArgumentException("Test environment was never registered: " + env);
    }

    public static List<Result> runAll() {
        if (Game.INSTANCE == null) Game.start();
        ENVIRONMENTS.clear();
        TESTS.clear();
        for (IEventBus bus : Loader.modBuses()) bus.post(new RegisterGameTestsEvent());
        List<Result> results = new ArrayList<>();
        int i = 0;
        for (Map.Entry<Identifier, GameTestInstance> e : TESTS.entrySet())
            results.add(run(e.getKey().toString(), e.getValue(), new BlockPos(100 + 64 * i++, 0, 0)));
        return results;
    }

    private static Result run(String name, GameTestInstance registered, BlockPos origin) {
        ServerLevel level = Game.INSTANCE.level;
        // The area is only cleared and no structure is placed, unlike Minecraft, which loads the
        // test's structure template first.
        clear(level, origin);
        GameTestHelper helper = new GameTestHelper(level, origin);
        String failure = null;
        try {
            GameTestInstance test = stored(registered);
            TestData<?> data = test.info();
            Game.INSTANCE.tick(data.setupTicks());
            test.run(helper);
            while (!helper.succeeded()) {
                if (helper.tick() >= data.maxTicks()) throw new GameTestAssertException("Timed out after " + data.maxTicks() + " ticks");
                Game.INSTANCE.tick(1);
                helper.advance();
            }
        } catch (GameTestAssertException ex) {
            failure = ex.getMessage();
        } catch (Throwable ex) { // a crash in the test body fails that test only
            failure = ex.toString();
        }
        clear(level, origin);
        return new Result(name, failure == null, failure, (int) helper.tick());
    }

    /** The test as the game keeps it: encoded to NBT and decoded by the codec registered for its type. */
    @SuppressWarnings("unchecked")
    private static GameTestInstance stored(GameTestInstance test) {
        Identifier type = BuiltInRegistries.TEST_INSTANCE_TYPE.getKey(test.codec());
        if (type == null) throw new IllegalStateException("Test instance type " + test.getClass().getName() + " is not registered");
        Codec<GameTestInstance> codec = ((MapCodec<GameTestInstance>) BuiltInRegistries.TEST_INSTANCE_TYPE.getValue(type)).codec();
        Tag tag = codec.encodeStart(NbtOps.INSTANCE, test).getOrThrow();
        return codec.parse(NbtOps.INSTANCE, tag).getOrThrow();
    }

    private static void clear(ServerLevel level, BlockPos origin) {
        for (int x = 0; x < AREA; x++)
            for (int y = 0; y < HEIGHT; y++)
                for (int z = 0; z < AREA; z++) {
                    BlockPos p = origin.offset(x, y, z);
                    if (!level.getBlockState(p).isAir()) level.removeBlock(p, false);
                }
    }

    public static void main(String[] args) {
        int passed = 0, failed = 0;
        boolean requiredFailed = false;
        for (Result r : runAll()) {
            System.out.println(r.passed() ? "PASS " + r.name() : "FAIL " + r.name() + ": " + r.message());
            if (r.passed()) passed++;
            else {
                failed++;
                requiredFailed |= TESTS.get(Identifier.parse(r.name())).info().required();
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        System.exit(requiredFailed ? 1 : 0);
    }
}
