/*
 * Checks PipAdapterFactory with Gson. Reading a PictureInPictureConfig keeps the defaults for
 * values it cannot use, skips unknown keys, and fills barWidth from the JSON key widthBar. Once
 * exclusion strategies are set, the factory no longer supplies its PictureInPictureConfigAdapter.
 */
package pip.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.runelite.client.plugins.pip.PictureInPictureConfig;
import net.runelite.client.plugins.pip.PictureInPictureConfigAdapter;
import org.junit.jupiter.api.Test;

class PipAdapterFactoryTest {

	private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new PipAdapterFactory()).create();

	@Test
	void unknownKeysAndValuesKeepTheDefaults() {
		// "HIGH" for rateRedraw and null for quadrantID are not taken, so both keep their
		// defaults; widthBar's 9 is read into barWidth.
		PictureInPictureConfig read = GSON.fromJson("{\"rateRedraw\":\"HIGH\",\"nope\":[1],\"config\":{},\"quadrantID\":null,\"widthBar\":9}", PictureInPictureConfig.class);
		PictureInPictureConfig defaults = new PictureInPictureConfig();
		assertEquals(defaults.redrawRate(), read.redrawRate());
		assertEquals(defaults.quadrantID(), read.quadrantID());
		assertEquals(9, read.barWidth());
	}

	@Test
	void stepsAsideWhenExclusionStrategiesAreSet() {
		Gson excluding = new GsonBuilder().registerTypeAdapterFactory(new PipAdapterFactory()).setExclusionStrategies(new ExclusionStrategy() {
			public boolean shouldSkipField(FieldAttributes f) {
				return false;
			}

			public boolean shouldSkipClass(Class<?> c) {
				return false;
			}
		}).create();
		// The strategies skip nothing at all, yet their presence alone makes the factory step
		// aside.
		assertFalse(excluding.getAdapter(PictureInPictureConfig.class) instanceof PictureInPictureConfigAdapter);
		assertTrue(GSON.getAdapter(PictureInPictureConfig.class) instanceof PictureInPictureConfigAdapter);
	}
}
