/*
 * Builds the settings scroll pane once, with client.home pointing at a fresh temp folder, and then
 * drives its Swing components directly. The search field narrows the row list, and a row's
 * checkbox flips a Config flag and writes settings.json. SettingsFiles.load reads that file back.
 * The game-chat prefix field rewrites Config.filterPrefixes and re-filters the messages already in
 * Client.chatMessages. Both helpers look only at a container's direct children, not at nested
 * ones.
 */
package app.ui.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Client;
import app.Config;
import app.game.ChatMessage;
import app.ui.settings.options.GamechatOptions;
import realm.SettingsFiles;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsPanelTest {

	private static Path home;
	private static JPanel settings;

	@BeforeAll
	static void buildPanel() throws Exception {
		home = Files.createTempDirectory("settings");
		// This is set before the pane is built, so the saved settings.json lands in the temp
		// folder that the test reads back.
		System.setProperty("client.home", home.toString());
		JScrollPane pane = SettingsPanel.createScrollPane();
		settings = (JPanel) pane.getViewport().getView();
	}

	/** The search field leaves the matching rows; a row's checkbox flips its flag and saves; a load restores it. */
	@Test
	void searchToggleSaveAndReload() throws Exception {
		JTextField search = find(settings, JTextField.class).get(0);
		// The row list is taken as the panel's last child, and the search field is its first
		// direct JTextField.
		JPanel list = (JPanel) settings.getComponent(settings.getComponentCount() - 1);
		// The match ignores case, so "TILE" keeps both tile rows.
		search.setText("TILE");
		assertEquals(List.of("Tile Indicators", "Tile markers"), rowNames(list));
		search.setText("Animate chat");
		assertEquals(List.of("Animate chat icons"), rowNames(list));

		boolean before = Config.animateChatIcons;
		find(list, JCheckBox.class).get(0).doClick();
		assertEquals(!before, Config.animateChatIcons);
		assertTrue(Files.readString(home.resolve("settings.json")).contains("\"app.Config.animateChatIcons\": " + !before));

		// The old value is put back in memory, so the assertion below can pass only if load reads
		// the saved value.
		Config.animateChatIcons = before;
		SettingsFiles.load();
		assertEquals(!before, Config.animateChatIcons);
		// Clears the search text for the other test that uses the shared panel.
		search.setText("");
	}

	/** The game-chat page: typed prefixes, empty entries dropped, re-evaluate the messages already in chat. */
	@Test
	void gamechatPrefixRefiltersMessages() throws Exception {
		ChatMessage message = new ChatMessage("Nice weather today", "", "", 0, 0);
		ChatMessage other = new ChatMessage("Welcome", "", "", 0, 0);
		Client.chatMessages.add(message);
		Client.chatMessages.add(other);
		assertFalse(message.isFiltered());
		// The text is split on commas, blanks are dropped and spaces are trimmed, so two prefixes
		// remain. "Nice weather today" starts with "Nice" and is filtered, while "Welcome" is not.
		find(GamechatOptions.getPanel(), JTextField.class).get(0).setText(",Rain,, Nice,");
		assertArrayEquals(new String[] { "Rain", "Nice" }, Config.filterPrefixes);
		assertTrue(message.isFiltered());
		assertFalse(other.isFiltered());
	}

	/**
	 * Collects the texts of labels that have non-empty text, in component order.
	 */
	private static List<String> rowNames(JPanel list) {
		List<String> names = new ArrayList<>();
		for (JLabel label : find(list, JLabel.class)) {
			if (label.getText() != null && !label.getText().isEmpty()) {
				names.add(label.getText());
			}
		}
		return names;
	}

	private static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
		}
		return found;
	}
}
