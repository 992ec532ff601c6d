// Stand-in for Minecraft (host): a format (NBT here) that also hands codecs the registries.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

import java.util.List;
import java.util.Map;

/**
 * Only these conversions are forwarded in this stub; the game's RegistryOps forwards every
 * DynamicOps operation and adds registry-aware owner and getter lookups.
 */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.delegate = delegate;
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> ops, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(ops instanceof RegistryOps<T> r ? r.delegate : ops, lookupProvider);
    }

    public HolderLookup.Provider lookupProvider() { return lookupProvider; }

    public T createString(String v) { return delegate.createString(v); }

    public T createNumeric(Number v) { return delegate.createNumeric(v); }

    public T createBoolean(boolean v) { return delegate.createBoolean(v); }

    public T createList(List<T> v) { return delegate.createList(v); }

    public T createMap(Map<String, T> v) { return delegate.createMap(v); }

    public DataResult<String> getStringValue(T t) { return delegate.getStringValue(t); }

    public DataResult<Number> getNumberValue(T t) { return delegate.getNumberValue(t); }

    public DataResult<List<T>> getList(T t) { return delegate.getList(t); }

    public DataResult<Map<String, T>> getMap(T t) { return delegate.getMap(t); }
}
