/*
 * Checks how SkyColorOptions.applySky picks Client.skyRgb as each flag is set in turn, with every
 * later flag overriding the earlier ones: a named preset, then a custom hex colour, then the sky
 * turned off (0), then Config.useDefaultSkyColor, then SpriteExporter's alternate background.
 */
package app.ui.options;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.Client;
import app.Config;
import app.tools.sprite.SpriteExporter;
import org.junit.jupiter.api.Test;

class SkyColorOptionsTest {

	@Test
	void skyColourFollowsExporterThenDefaultThenDisabledThenPreset() {
		SkyColorOptions.setPreset("HDOSRS");
		SkyColorOptions.applySky();
		assertEquals(0xB9D6FF, Client.skyRgb);

		SkyColorOptions.setPreset("CUSTOM");
		SkyColorOptions.setCustomColor("#102030");
		SkyColorOptions.applySky();
		assertEquals(0x102030, Client.skyRgb);

		SkyColorOptions.skyColorEnabled = false;
		SkyColorOptions.applySky();
		assertEquals(0, Client.skyRgb);

		Config.useDefaultSkyColor = true;
		SkyColorOptions.applySky();
		assertEquals(0x260E0E, Client.skyRgb);

		SpriteExporter.useAltBackground = true;
		SkyColorOptions.applySky();
		assertEquals(SpriteExporter.frameColorRgb, Client.skyRgb);
		// The static flags are set back so that later tests see the normal sky settings.
		SpriteExporter.useAltBackground = false;
		Config.useDefaultSkyColor = false;
		SkyColorOptions.skyColorEnabled = true;
	}
}
