package app.recolor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.Client;
import app.ui.color.ColorPickerDialog;
import app.util.ColorPalette;
import client.game.item.ItemDef;
import stub.Js5Server;
import stub.StandInCache;

class RecolorToolTest {

	@TempDir
	Path home;

	/** Item 1 of the stand-in cache lists its one model colour; a pick changes the definition and Copy puts the lines on the clipboard. */
	@Test
	void loadsItemEditsAndCopies() throws Exception {
		Js5Server js5 = StandInCache.download(home.toFile());
		SwingUtilities.invokeAndWait(() -> RecolorTool.openWindow(null));
		JFrame frame = (JFrame) Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JFrame && ((JFrame) w).getTitle().equals("Recolor Tool")).findFirst().orElseThrow();
		try {
			short blue = ColorPalette.rgbToHsl(Color.BLUE);
			String[] clip = new String[1];
			SwingUtilities.invokeAndWait(() -> {
				((JTextField) find(frame, JTextField.class, null)).setText("1");
				((AbstractButton) find(frame, AbstractButton.class, "Load Item")).doClick();
				assertTrue(find(frame, JLabel.class, "[1] Plain helmet") != null);
				assertTrue(find(frame, AbstractButton.class, "#" + hex(ColorPalette.hslToColor((short) 5200))) != null, "row 960 -> 5200");
				ColorPickerDialog picker = (ColorPickerDialog) Arrays.stream(frame.getOwnedWindows()).filter(w -> w instanceof ColorPickerDialog).findFirst().orElseThrow();
				picker.selectColor(Color.BLUE);
				((AbstractButton) find(frame, AbstractButton.class, "Copy")).doClick();
			});
			assertEquals(blue, ItemDef.lookup(1).recolorTo[0]);
			assertEquals("itemDef.recolorFrom = new short[] {960};\nitemDef.recolorTo = new short[] {" + blue + "};",
					Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		} finally {
			frame.dispose();
			Client.js5.close();
			js5.close();
		}
	}

	private static String hex(Color c) {
		return String.format("%06X", c.getRGB() & 0xffffff);
	}

	private static Component find(Container root, Class<?> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText()))) {
				return c;
			}
			Component inner = c instanceof Container ? find((Container) c, type, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}
}
