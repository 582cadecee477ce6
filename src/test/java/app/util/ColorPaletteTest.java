package app.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorPaletteTest {

	/** A colour packed to 16-bit HSL and shown again stays near itself, also for hues that make the short negative. */
	@Test
	void hslRoundTrip() {
		assertEquals(960, ColorPalette.rgbToHsl(Color.RED));
		for (Color c : new Color[] { Color.RED, new Color(40, 90, 200), new Color(30, 160, 60), Color.GRAY }) {
			Color back = ColorPalette.hslToColor(ColorPalette.rgbToHsl(c));
			assertTrue(Math.abs(back.getRed() - c.getRed()) < 40 && Math.abs(back.getGreen() - c.getGreen()) < 40
					&& Math.abs(back.getBlue() - c.getBlue()) < 40, c + " -> " + back);
		}
		assertTrue(ColorPalette.rgbToHsl(new Color(40, 90, 200)) < 0);
	}
}
