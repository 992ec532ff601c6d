// Stand-in for Minecraft (host): the settings of a game test; the environment is stored by its registered id.
package net.minecraft.gametest.framework;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import standin.GameTests;

/**
 * The environment is looked up by id in GameTests.ENVIRONMENTS, and an unknown id fails to decode;
 * the game reads it through its registries instead.
 */
public record TestData<E>(E environment, Identifier structure, int maxTicks, int setupTicks, boolean required) {
    private static final Codec<Holder<TestEnvironmentDefinition<?>>> ENVIRONMENT = Identifier.CODEC.comapFlatMap(id -> {
        Holder<TestEnvironmentDefinition<?>> h = GameTests.ENVIRONMENTS.get(id);
        return h == null ? DataResult.error(() -> "Unknown test environment " + id) : DataResult.success(h);
    }, GameTests::environmentId);

    public static final MapCodec<TestData<Holder<TestEnvironmentDefinition<?>>>> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ENVIRONMENT.fieldOf("environment").forGetter(TestData::environment),
            Identifier.CODEC.fieldOf("structure").forGetter(TestData::structure),
            Codec.INT.fieldOf("max_ticks").forGetter(TestData::maxTicks),
            Codec.INT.fieldOf("setup_ticks").forGetter(TestData::setupTicks),
            Codec.BOOL.fieldOf("required").forGetter(TestData::required)
    ).apply(i, (env, structure, max, setup, required) -> new TestData<>(env, structure, max, setup, required)));
}
