/*
 * Builds the gamechat filter page and keeps it and Config's filter fields in step both ways.
 * refresh copies Config into the box and fields. Each user edit writes Config back, asks every
 * message in Client.chatMessages to recompute its filtered state and saves the settings file.
 * build wires the listeners, so it runs before refresh.
 */
package app.ui.settings.options;

import app.Client;
import app.Config;
import app.game.ChatMessage;
import app.ui.settings.SettingsPanel.ClientToggle;
import app.ui.widgets.DocumentChangeListener;
import app.ui.widgets.OptionsBuilder;
import realm.SettingsFiles;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "Gamechat filter" page: the kill-count filter and the comma-separated prefixes and suffixes
 * of game messages to hide. A change re-evaluates the messages already in chat.
 */
public final class GamechatOptions {

	private static JPanel panel = new JPanel();
	private static JCheckBox killCountBox = new JCheckBox();
	private static JTextField prefixField = new JTextField();
	private static JTextField suffixField = new JTextField();

	public static JPanel getPanel() {
		return panel;
	}

	/** Shows Config's filters and re-evaluates every chat message against them. */
	public static void refresh() {
		killCountBox.setSelected(Config.filterKillCounts);
		// Once build has wired the fields, these setText calls fire their document listeners too,
		// so a refresh also reparses the joined text into Config and saves the settings.
		prefixField.setText(String.join(", ", Config.filterPrefixes));
		suffixField.setText(String.join(", ", Config.filterSuffixes));
		refilter();
	}

	public static JPanel build() {
		OptionsBuilder.addSection(panel, ClientToggle.GAMECHAT_FILTER);
		OptionsBuilder.addCheckBox(42, "Filter kill counts", "Hide \"Your ... kill count is\" messages", killCountBox, panel, new AbstractAction() {
			public final void actionPerformed(ActionEvent event) {
				Config.filterKillCounts = killCountBox.isSelected();
				changed();
			}
		});
		OptionsBuilder.addLabel(72, "Hide messages starting with", panel);
		addField(96, prefixField, list -> Config.filterPrefixes = list);
		OptionsBuilder.addLabel(132, "Hide messages ending with", panel);
		addField(156, suffixField, list -> Config.filterSuffixes = list);
		return panel;
	}

	/**
	 * Each edit reparses the whole field, so Config always holds the list as currently typed. A
	 * replace can arrive as a removal then an insertion, giving two rounds of parse, refilter and
	 * save.
	 */
	private static void addField(int y, JTextField field, Consumer<String[]> setter) {
		field.setForeground(Color.LIGHT_GRAY);
		field.setCaretColor(Color.LIGHT_GRAY);
		field.setBackground(new Color(22, 22, 22));
		field.setBorder(null);
		field.setBounds(10, y, 212, 22);
		field.getDocument().addDocumentListener((DocumentChangeListener) event -> {
			setter.accept(split(field.getText()));
			changed();
		});
		panel.add(field);
	}

	/**
	 * Splits on commas, trims each piece and drops empty ones. For example " foo, ,bar," gives
	 * [foo, bar], and an empty field gives an empty array.
	 */
	private static String[] split(String text) {
		return Arrays.stream(text.split(",")).map(String::trim).filter(entry -> !entry.isEmpty()).toArray(String[]::new);
	}

	/**
	 * Every user edit, from the checkbox or either field, goes through here.
	 */
	private static void changed() {
		refilter();
		SettingsFiles.saveSettings();
	}

	/**
	 * The filtering rule lives in ChatMessage; this only asks each message in chat to redo it.
	 */
	private static void refilter() {
		for (ChatMessage message : Client.chatMessages) {
			message.refreshFiltered();
		}
	}

	private GamechatOptions() {
	}
}
