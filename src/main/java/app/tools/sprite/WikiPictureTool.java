/*
 * Builds a small Swing window whose buttons drive the running client while taking item and player
 * pictures. It has three rows: visual toggles, camera preset selection, and capture or dump
 * actions. Camera presets come from CameraPreset, and captures go to
 * SpriteExporter.captureEquipped, named after the selected preset. The skybox button ties the two
 * together: it flips SpriteExporter.useAltBackground and always sets showSkybox to the opposite of
 * that flag.
 */
package app.tools.sprite;

import app.Client;
import app.Config;
import app.ui.options.SkyColorOptions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class WikiPictureTool {
    public int offsetX;
    public int offsetY;
    public int zoomLevel;
    public int rotation;

    public static void showToolWindow(Component parent) {
        // Each call opens a new, independent window; closing it disposes only that window.
        final JFrame frame = new JFrame("Wiki Picture Tool");
        frame.setSize(350, 180);
        frame.setResizable(false);
        frame.setLocationRelativeTo(parent);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The window stays above other windows, including the client, while it is open.
        frame.setAlwaysOnTop(true);
        JPanel panel = new JPanel();
        // Rows stack vertically, with 20-pixel rigid gaps between rows and 5-pixel gaps between
        // the buttons inside each row.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        frame.add(panel);

        // === row 1: visual tweaks ===
        JButton oculusBtn = new JButton("Oculus");
        JButton invisBtn = new JButton("Invisible");
        JButton teleBtn = new JButton("Teleport");
        JButton skyboxBtn = new JButton("Skybox");
        JPanel row1 = new JPanel();
        row1.setLayout(new BoxLayout(row1, BoxLayout.X_AXIS));
        row1.add(oculusBtn);
        row1.add(Box.createRigidArea(new Dimension(5, 0)));
        row1.add(invisBtn);
        row1.add(Box.createRigidArea(new Dimension(5, 0)));
        row1.add(teleBtn);
        row1.add(Box.createRigidArea(new Dimension(5, 0)));
        row1.add(skyboxBtn);
        row1.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(row1);
        panel.add(Box.createRigidArea(new Dimension(0, 20)));

        // === row 2: camera presets ===
        JComboBox<CameraPreset> presetBox = new JComboBox<>(CameraPreset.values());
        // The combo box lists every CameraPreset in declaration order, so ITEM_TOP is selected at
        // first.
        JButton setPresetBtn = new JButton("Set Camera");
        JPanel row2 = new JPanel();
        row2.setLayout(new BoxLayout(row2, BoxLayout.X_AXIS));
        row2.add(setPresetBtn);
        row2.add(Box.createRigidArea(new Dimension(5, 0)));
        row2.add(presetBox);
        panel.add(row2);
        panel.add(Box.createRigidArea(new Dimension(0, 20)));

        // === row 3: actions ===
        JButton captureBtn = new JButton("Picture");
        JButton dumpBtn = new JButton("Dumper");
        JPanel row3 = new JPanel();
        row3.setLayout(new BoxLayout(row3, BoxLayout.X_AXIS));
        row3.add(captureBtn);
        row3.add(Box.createRigidArea(new Dimension(5, 0)));
        row3.add(dumpBtn);
        panel.add(row3);
        panel.add(Box.createRigidArea(new Dimension(0, 20)));

        // === actions === //

        // oculus toggler
        oculusBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggles between 0 and 1; any other value already present is reset to 0 on the
                // first press.
                if (Client.instance != null)
                    Client.instance.oculusMode = Client.instance.oculusMode == 0 ? 1 : 0;
            }
        });

        // invisibility command
        invisBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Does nothing unless both the client and its action sender exist; the same guard
                // is used by the teleport and dump buttons.
                if (Client.instance != null && Client.instance.actionSender != null)
                    Client.instance.actionSender.sendCommand("invis");
            }
        });

        // teleport command
        teleBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (Client.instance != null && Client.instance.actionSender != null)
                    Client.instance.actionSender.sendCommand("tele 1840 4520");
            }
        });

        // skybox toggler
        skyboxBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (Client.instance != null) {
                    // Order matters here: showSkybox is computed from the flag after it has been
                    // flipped, so it ends up as its inverse, and applySky then applies the new
                    // setting.
                    SpriteExporter.useAltBackground = !SpriteExporter.useAltBackground;
                    Config.showSkybox = !SpriteExporter.useAltBackground;
                    SkyColorOptions.applySky();
                }
            }
        });

        // set camera button
        setPresetBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Guards against an empty selection (null) before the cast.
                if (presetBox.getSelectedItem() instanceof CameraPreset)
                    ((CameraPreset) presetBox.getSelectedItem()).applyPreset();
            }
        });

        // capture button
        captureBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Uses local time, with a pattern that sorts in time order and contains only
                // hyphens and underscores, so it is usable in a file name.
                String timeStr = ZonedDateTime.now(ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern("uuuu-MM-dd_HH-mm-ss"));
                // This label is used when nothing is selected in the combo box.
                String presetName = "MANUAL";
                if (presetBox.getSelectedItem() instanceof CameraPreset)
                    presetName = ((CameraPreset) presetBox.getSelectedItem()).name();
                // The preset name only labels the file; this button doesn't move the camera, so
                // Set Camera must be pressed first for the picture to match its label.
                SpriteExporter.captureEquipped(timeStr + "_" + presetName);
            }
        });

        // dump button
        dumpBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (Client.instance != null && Client.instance.actionSender != null)
                    Client.instance.actionSender.sendCommand("wikiimages");
            }
        });

        frame.setVisible(true);
    }

    /**
     * Stores the four settings as given, with no validation.
     */
    public WikiPictureTool(int offsetX, int offsetY, int zoomLevel, int rotation) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.zoomLevel = zoomLevel;
        this.rotation = rotation;
    }
}
