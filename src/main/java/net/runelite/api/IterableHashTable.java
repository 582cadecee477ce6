/*
 * An iterable table of ParamKey values, stored and fetched by long key.
 */
package net.runelite.api;

import app.param.ParamKey;

public interface IterableHashTable<T extends ParamKey> extends Iterable<T>
{
	T get(long key);
	void put(T value,long key);

}
