package app.ui.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Config;
import app.ui.settings.SettingsPanel;
import realm.SettingsFiles;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.runelite.client.plugins.pip.PictureInPictureConfig;
import org.junit.jupiter.api.Test;

class OptionPagesTest {

	/** J3: the pages open built with their title, a control sets its value, and the PiP settings load back. */
	@Test
	void pagesAreBuiltSaveTheirControlsAndLoadBack() throws Exception {
		Path home = Files.createTempDirectory("pages");
		System.setProperty("client.home", home.toString());
		if (TileIndicatorOptions.getPanel().getComponentCount() == 0) {
			SettingsPanel.createScrollPane();
		}
		for (JPanel page : new JPanel[] { TileIndicatorOptions.getPanel(), TileMarkerOptions.getPanel(), StretchOptions.getPanel(),
				SkyColorOptions.getPanel(), WildernessLinesOptions.getPanel(), TooltipOptionsPanel.getPanel(), FishingOptions.getPanel(),
				NpcMarkerPanel.getPanel(), NpcNamesPanel.getPanel(), PictureInPicturePanel.getPanel() }) {
			assertTrue(find(page, JLabel.class).size() >= 2 && !find(page, JLabel.class).get(0).getText().isEmpty(), page.toString());
		}

		JCheckBox hovered = find(TileIndicatorOptions.getPanel(), JCheckBox.class).get(0);
		hovered.doClick();
		assertEquals(hovered.isSelected(), Config.hoveredTile);
		find(PictureInPicturePanel.getPanel(), JComboBox.class).get(0).setSelectedItem(PictureInPictureConfig.quadrant.TOP_LEFT);
		assertTrue(Files.readString(home.resolve("pip.json")).contains("\"quadrantID\": \"TOP_LEFT\""));

		PictureInPictureConfig.setConfig(new PictureInPictureConfig());
		SettingsFiles.load();
		assertEquals(PictureInPictureConfig.quadrant.TOP_LEFT, PictureInPictureConfig.getConfig().quadrantID());
	}

	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
