package net.runelite.api;

import com.google.gson.Gson;

import pip.adapters.EnumIndexAdapter;
import pip.adapters.EnumReader;
import pip.adapters.EnumWriter;

/**
 * Writes a {@link Skill} as its name in the PiP settings' name index space.
 */
public final class SkillAdapter extends EnumIndexAdapter<Skill>
{
	public SkillAdapter(Gson gson, EnumReader reader, EnumWriter writer)
	{
		super(reader, writer, Skill.values(), 62, 32, 19, 52, 48, 27, 35, 59, 17, 20, 34, 1, 38, 53, 45, 60, 47, 11, 31, 28, 54, 21, 61, 7);
	}
}
