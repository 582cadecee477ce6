package app.ui.settings;

import app.Client;
import app.Config;
import app.ui.options.RenderTogglesPanel;
import app.ui.widgets.Colors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The client window: the game canvas (765x503) at the left, the side panels at its right (x 771,
 * y 31, 231 wide), and above them one button per side panel. Only one side panel shows at a time.
 */
public final class ClientFrame extends JFrame {

	/** The window; null until it is built. */
	public static ClientFrame instance;
	/** The canvas the client paints the game screen on. */
	public static Canvas gamePanel;
	/** Every side panel; the one shown is the last passed to {@link #addSidePanel}. */
	private static final List<Component> sidePanels = new ArrayList<>();
	private static final int SIDE_WIDTH = 231, TOP = 31;

	private final Container content;
	private final JComponent settings, news, skills;
	private final List<JButton> switches = new ArrayList<>();

	private ClientFrame() {
		super("Game client");
		content = getContentPane();
		content.setLayout(null);
		content.setBackground(Colors.background);
		content.setPreferredSize(new Dimension(771 + SIDE_WIDTH + 3, TOP + 503 + 3));
		gamePanel = new Canvas() {
			/** Repaints (after the window was covered, say) show the client's last screen. */
			@Override
			public void paint(Graphics g) {
				if (Client.instance != null) {
					Client.instance.paint();
				}
			}
		};
		gamePanel.setBackground(Color.BLACK);
		gamePanel.setFocusTraversalKeysEnabled(false);
		content.add(gamePanel);
		settings = SettingsPanel.createScrollPane();
		news = NewsPanel.buildNewsPane();
		skills = SkillPanel.buildPanel();
		RenderTogglesPanel.buildPanel();
		addSwitch("Settings", () -> addSidePanel(settings));
		addSwitch("News", () -> addSidePanel(news));
		addSwitch("Skills", () -> addSidePanel(skills));
		addSwitch("Render", SettingsPanel::showCurrentPanel);
		for (Component panel : new Component[] {settings, news, skills}) {
			registerPanel(panel);
		}
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		content.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				refreshLayout();
			}
		});
		setResizable(false);
		pack();
		setLocationRelativeTo(null);
	}

	/** Builds the window with its side panels and shows it with the settings panel open. */
	public static void open() {
		instance = new ClientFrame();
		for (Component panel : sidePanels) {
			instance.content.add(panel);
		}
		addSidePanel(instance.settings);
		instance.refreshLayout();
		instance.setVisible(true);
	}

	/** A button in the top strip that shows its side panel. */
	private void addSwitch(String label, Runnable show) {
		JButton button = new JButton(label);
		button.setFocusable(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFont(new Font("Arial", Font.PLAIN, 10));
		button.setSize(55, 23);
		button.addActionListener(e -> show.run());
		switches.add(button);
		content.add(button);
	}

	/**
	 * Adds a side panel (hidden). Panels registered before the window exists are kept and added when
	 * it is built.
	 */
	public static void registerPanel(Component panel) {
		if (sidePanels.contains(panel)) {
			return;
		}
		sidePanels.add(panel);
		panel.setVisible(false);
		if (instance != null) {
			instance.content.add(panel);
			instance.refreshLayout();
		}
	}

	/** Shows this side panel in the side area and hides every other one. */
	public static void addSidePanel(Component panel) {
		registerPanel(panel);
		for (Component other : sidePanels) {
			other.setVisible(other == panel);
		}
		instance.content.revalidate();
		instance.content.repaint();
	}

	/** Brings the skills (hiscores) panel to the front, where a lookup shows its result. */
	public void showSkills() {
		addSidePanel(skills);
	}

	/**
	 * Lays the window out for its current size: the canvas takes the room left of the side panels,
	 * and the side panels keep 231 pixels at the right.
	 */
	public void refreshLayout() {
		int width = Math.max(content.getWidth(), 771 + SIDE_WIDTH + 3);
		int height = Math.max(content.getHeight(), TOP + 503 + 3);
		int sideX = width - SIDE_WIDTH - 3;
		int sideHeight = height - TOP - 3;
		gamePanel.setBounds(0, TOP, sideX - 6, sideHeight);
		SettingsPanel.ClientToggle.resizeAll(sideX, TOP, SIDE_WIDTH, sideHeight);
		news.setBounds(sideX, TOP, SIDE_WIDTH, sideHeight);
		skills.setBounds(sideX, TOP, SIDE_WIDTH, sideHeight);
		for (int i = 0; i < switches.size(); i++) {
			switches.get(i).setLocation(sideX + i * 58, 4);
		}
		if (Client.instance != null) {
			Client.instance.refreshStretch(false);
		}
	}

	/** Closes the client, first asking when the close warning is on for the current state. */
	private void close() {
		boolean warn = Config.closeWarning && (Config.closeWarningChoice == 0
			|| Config.closeWarningChoice == 1 && Client.instance != null && Client.instance.actionSender != null);
		if (!warn || JOptionPane.showConfirmDialog(this, "Are you sure you want to close the client?", "Close client",
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
	}
}
