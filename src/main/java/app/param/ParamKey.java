package app.param;

/**
 * An entry of a param table ({@link net.runelite.api.IterableHashTable}): one int or String value
 * of a {@link net.runelite.api.ParamHolder}, stored under its long key.
 */
public interface ParamKey {
}
