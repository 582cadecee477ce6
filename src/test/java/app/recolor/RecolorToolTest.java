package app.recolor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stub.Components.find;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.Client;
import app.ui.color.ColorPickerDialog;
import client.cache.npc.ModelDefinition;
import client.game.item.ItemDef;
import stub.Js5Server;
import stub.StandInCache;

class RecolorToolTest {

	@TempDir
	Path home;
	Js5Server js5;
	JFrame frame;

	@BeforeEach
	void open() throws Exception {
		js5 = StandInCache.download(home.toFile());
		SwingUtilities.invokeAndWait(() -> RecolorTool.openWindow(null));
		frame = (JFrame) Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JFrame && ((JFrame) w).getTitle().equals("Recolor Tool")).findFirst().orElseThrow();
	}

	@AfterEach
	void close() {
		frame.dispose();
		Client.js5.close();
		js5.close();
	}

	/** Item 1 of the stand-in cache lists its one model colour; a pick changes the definition and Copy puts the lines on the clipboard. */
	@Test
	void loadsItemEditsAndCopies() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			load("1", "Load Item");
			assertTrue(find(frame, JLabel.class, "[1] Plain helmet") != null);
			assertTrue(find(frame, AbstractButton.class, "#A9A39D") != null, "row 960 -> 5200");
			pickBlue();
			find(frame, AbstractButton.class, "Copy").doClick();
		});
		// blue in the engine's HSL: hue 42 << 10 | saturation 7 << 7 | lightness 64 = 43968
		assertEquals((short) 43968, ItemDef.lookup(1).recolorTo[0]);
		assertEquals("itemDef.recolorFrom = new short[] {960};\nitemDef.recolorTo = new short[] {-21568};",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	/** NPC 3 of the stand-in cache (the guide) recolours its shirt 22850 -> 920; an edit of its first colour keeps that. */
	@Test
	void npcEditKeepsItsOwnRecolor() throws Exception {
		Client.instance = new Client();
		SwingUtilities.invokeAndWait(() -> {
			load("3", "Load NPC");
			pickBlue();
		});
		assertArrayEquals(new short[] {-21568, 6560, 13380, 17730, 22840, 920}, ModelDefinition.forId(3).recolorTo);
	}

	/** Enters the id and presses the load button. */
	private void load(String id, String button) {
		find(frame, JTextField.class, null).setText(id);
		find(frame, AbstractButton.class, button).doClick();
	}

	/** Picks blue for the first row. */
	private void pickBlue() {
		((ColorPickerDialog) Arrays.stream(frame.getOwnedWindows()).filter(w -> w instanceof ColorPickerDialog).findFirst().orElseThrow()).selectColor(Color.BLUE);
	}
}
