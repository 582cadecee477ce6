package net.runelite.client.plugins.pip;

import app.Client;
import app.ui.settings.ClientFrame;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Picture in Picture: while started, a small always-on-top window shows the game screen, sized,
 * placed and redrawn as PictureInPictureConfig says, and acts on clicks per its click actions.
 */
public final class PictureInPicturePlugin {

    private static JWindow window;
    private static Timer redraw;
    /** Where a Shift+Drag left the window, kept for the next start when preserveShiftDrag is set. */
    private static Point shiftDragLocation;

    public static void start() {
        PictureInPictureConfig config = PictureInPictureConfig.getConfig();
        View view = new View(config);
        view.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY, config.borderWidth()));
        // An undisplayed frame of its own owns the window: minimising the client frame or disposing
        // the option pane's root frame leaves it on screen.
        window = new JWindow(new Frame());
        window.setAlwaysOnTop(true);
        window.setContentPane(view);
        // The target size is a 16:9 box; the game keeps its own aspect within the limited dimension.
        int boxWidth = config.targetSize().width;
        int boxHeight = boxWidth * 9 / 16;
        int border = config.borderWidth() * 2;
        if (config.limitedDimension() == PictureInPictureConfig.limitedDimension.WIDTH)
            window.setSize(boxWidth + border, boxWidth * 503 / 765 + border);
        else
            window.setSize(boxHeight * 765 / 503 + border, boxHeight + border);
        window.setLocation(config.preserveShiftDrag() && shiftDragLocation != null ? shiftDragLocation : corner(config));
        window.setVisible(true);
        redraw = new Timer(config.redrawRate().delay, e -> view.repaint());
        redraw.start();
    }

    public static void stop() {
        redraw.stop();
        window.getOwner().dispose();
        window = null;
    }

    /** The window's place in its screen quadrant, padding away from the screen edges. */
    private static Point corner(PictureInPictureConfig config) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        PictureInPictureConfig.quadrant q = config.quadrantID();
        boolean left = q == PictureInPictureConfig.quadrant.TOP_LEFT || q == PictureInPictureConfig.quadrant.BOTTOM_LEFT;
        boolean top = q == PictureInPictureConfig.quadrant.TOP_LEFT || q == PictureInPictureConfig.quadrant.TOP_RIGHT;
        int x = left ? screen.x + config.paddingX() : screen.x + screen.width - window.getWidth() - config.paddingX();
        int y = top ? screen.y + config.paddingY() : screen.y + screen.height - window.getHeight() - config.paddingY();
        return new Point(x, y);
    }

    /** Draws the game screen scaled into the window and handles its clicks and drags. */
    private static final class View extends JComponent {
        private final PictureInPictureConfig config;
        private Point grab;

        View(PictureInPictureConfig config) {
            this.config = config;
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    PictureInPictureConfig.clickAction action = e.isShiftDown() ? config.shiftClickAction() : config.clickAction();
                    grab = action == PictureInPictureConfig.clickAction.DRAG_MODE ? e.getPoint() : null;
                    Frame frame = ClientFrame.instance;
                    if (action == PictureInPictureConfig.clickAction.FORCE_FOCUS) {
                        frame.setState(Frame.NORMAL);
                        frame.toFront();
                        frame.requestFocus();
                    } else if (action == PictureInPictureConfig.clickAction.REQUEST_FOCUS) {
                        frame.toFront();
                    }
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    if (grab != null) {
                        Point at = e.getLocationOnScreen();
                        window.setLocation(at.x - grab.x, at.y - grab.y);
                        if (e.isShiftDown())
                            shiftDragLocation = window.getLocation();
                    }
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            Object hint = config.renderQuality() == PictureInPictureConfig.renderQuality.LOW ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
                : config.renderQuality() == PictureInPictureConfig.renderQuality.MEDIUM ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
                : RenderingHints.VALUE_INTERPOLATION_BICUBIC;
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
            int b = config.borderWidth();
            // Under the lock Client.paint holds, so a frame is never caught half-composed.
            synchronized (Client.instance) {
                g2.drawImage(Client.getShownImage(), b, b, getWidth() - 2 * b, getHeight() - 2 * b, null);
            }
        }
    }
}
