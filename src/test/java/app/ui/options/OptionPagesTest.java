/*
 * Builds each options page inside a temporary client home and checks that it has a title, that its
 * controls write to Config, RenderSettings or the settings files as soon as they change, and that
 * SettingsFiles.load reads the picture-in-picture choice back. The steps share one home directory,
 * so the pip.json written by the combo box is the one loaded afterwards.
 */
package app.ui.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stub.Components.all;

import app.Client;
import app.Config;
import app.game.ChatMessage;
import app.render.RenderSettings;
import app.ui.Assets;
import app.ui.settings.SettingsPanel;
import realm.SettingsFiles;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.runelite.client.plugins.pip.PictureInPictureConfig;
import org.junit.jupiter.api.Test;

class OptionPagesTest {

	/** The pages open built with their title, a control sets its value, and the PiP settings load back. */
	@Test
	void pagesAreBuiltSaveTheirControlsAndLoadBack() throws Exception {
		Path home = Files.createTempDirectory("pages");
		System.setProperty("client.home", home.toString());
		// The settings scroll pane is created first, before any page is asked for.
		SettingsPanel.createScrollPane();
		for (JPanel page : new JPanel[] { TileIndicatorOptions.getPanel(), TileMarkerOptions.getPanel(), StretchOptions.getPanel(),
				SkyColorOptions.getPanel(), WildernessLinesOptions.getPanel(), TooltipOptionsPanel.getPanel(), FishingOptions.getPanel(),
				NpcMarkerPanel.getPanel(), NpcNamesPanel.getPanel(), PictureInPicturePanel.getPanel() }) {
			// Every page must have at least two labels, and the first, its title, must not be
			// empty.
			assertTrue(all(page, JLabel.class).size() >= 2 && !all(page, JLabel.class).get(0).getText().isEmpty(), page.toString());
		}

		JCheckBox hovered = all(TileIndicatorOptions.getPanel(), JCheckBox.class).get(0);
		hovered.doClick();
		// Compared with the box's state after the click, so the check holds whichever way it
		// started.
		assertEquals(hovered.isSelected(), Config.hoveredTile);
		all(PictureInPicturePanel.getPanel(), JComboBox.class).get(0).setSelectedItem(PictureInPictureConfig.quadrant.TOP_LEFT);
		// The setting is written to pip.json straight away, with no separate save step.
		assertTrue(Files.readString(home.resolve("pip.json")).contains("\"quadrantID\": \"TOP_LEFT\""));

		// A fresh config replaces the one in memory, so TOP_LEFT can only come back from the file.
		PictureInPictureConfig.setConfig(new PictureInPictureConfig());
		SettingsFiles.load();
		assertEquals(PictureInPictureConfig.quadrant.TOP_LEFT, PictureInPictureConfig.getConfig().quadrantID());

		// the reset icon beside the hidden NPC names list empties that list and leaves the chat box
		Files.writeString(home.resolve("hidden_npcs.txt"), "Guide\n");
		// Adds a message so the later isEmpty check shows the chat list was left untouched.
		Client.chatMessages.add(new ChatMessage("kept", "", "", 0, 0));
		// Finds the label carrying the reset icon and calls its first mouse listener directly,
		// with a null event.
		all(NpcNamesPanel.getPanel(), JLabel.class).stream().filter(l -> l.getIcon() == Assets.resetIcon).findFirst().orElseThrow()
				.getMouseListeners()[0].mouseClicked(null);
		assertEquals("", Files.readString(home.resolve("hidden_npcs.txt")));
		assertFalse(Client.chatMessages.isEmpty());

		// the render toggles' tile renderables box stores its state as shown
		JCheckBox renderables = all(RenderTogglesPanel.buildPanel(), JCheckBox.class).get(6);
		// The seventh check box, at index 6, is the tile renderables toggle.
		renderables.doClick();
		assertEquals(renderables.isSelected(), RenderSettings.renderTileRenderables);
	}
}
