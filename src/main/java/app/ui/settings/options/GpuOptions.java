package app.ui.settings.options;

import app.ui.settings.SettingsPanel.ClientToggle;
import app.ui.widgets.OptionsBuilder;
import net.runelite.client.plugins.gpu.GpuPlugin;
import realm.SettingsFiles;

import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * The "GPU" page: the GPU renderer's draw distance.
 */
public final class GpuOptions {

	private static JPanel panel = new JPanel();
	private static JSpinner drawDistanceSpinner;

	public static JPanel getPanel() {
		return panel;
	}

	public static void refresh() {
		drawDistanceSpinner.setValue(GpuPlugin.drawDistance);
	}

	public static JPanel build() {
		drawDistanceSpinner = OptionsBuilder.addDrawDistancePage(panel, ClientToggle.GPU, GpuPlugin.drawDistance, value -> {
			GpuPlugin.drawDistance = value;
			SettingsFiles.saveGpuSettings();
		});
		return panel;
	}

	private GpuOptions() {
	}
}
