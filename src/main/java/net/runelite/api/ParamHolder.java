/*
 * Holds a ParamKey table and reads or writes int and string values by int key.
 */
package net.runelite.api;

import app.param.ParamKey;

public interface ParamHolder
{
	IterableHashTable<ParamKey> getParams();

	void setParams(IterableHashTable<ParamKey> params);

	int getIntValue(int key);

	void setValue(int key, int value);

	String getStringValue(int key);

	void setValue(int key, String value);
}
