package pip.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.runelite.api.Skill;
import net.runelite.client.plugins.pip.PictureInPictureConfig;
import net.runelite.client.plugins.pip.PictureInPictureConfigAdapter;
import org.junit.jupiter.api.Test;

class PipAdapterFactoryTest {

	private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new PipAdapterFactory()).create();

	@Test
	void configRoundTripsThroughTheNameIndexSpace() {
		PictureInPictureConfig config = new PictureInPictureConfig();
		config.setQuadrantID(PictureInPictureConfig.quadrant.TOP_LEFT);
		config.setPaddingX(12);
		config.setTargetSize(PictureInPictureConfig.targetSize.XLARGE);
		config.setLimitedDimension(PictureInPictureConfig.limitedDimension.WIDTH);
		config.setShiftClickAction(PictureInPictureConfig.clickAction.FORCE_FOCUS);
		config.setPreserveShiftDrag(true);
		config.setRedrawRate(PictureInPictureConfig.redrawRate.SLOWEST);
		config.setRenderQuality(PictureInPictureConfig.renderQuality.MEDIUM);
		config.setLeftBar(PictureInPictureConfig.barType.PRAYER);
		config.setBarPosition(PictureInPictureConfig.barPosition.OUTSIDE);
		config.setBarWidth(7);
		String json = GSON.toJson(config);
		assertTrue(json.contains("\"quadrantID\":\"TOP_LEFT\"") && json.contains("\"qualityRender\":\"MEDIUM\""), json);
		assertFalse(json.contains("config"), json);

		PictureInPictureConfig read = GSON.fromJson(json, PictureInPictureConfig.class);
		assertEquals(json, GSON.toJson(read));
		assertEquals(PictureInPictureConfig.targetSize.XLARGE, read.targetSize());
		assertEquals(7, read.barWidth());
		assertEquals(Skill.OVERALL, GSON.fromJson(GSON.toJson(Skill.OVERALL), Skill.class));
	}

	@Test
	void unknownKeysAndValuesKeepTheDefaults() {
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
		assertFalse(excluding.getAdapter(PictureInPictureConfig.class) instanceof PictureInPictureConfigAdapter);
		assertTrue(GSON.getAdapter(PictureInPictureConfig.class) instanceof PictureInPictureConfigAdapter);
	}
}
