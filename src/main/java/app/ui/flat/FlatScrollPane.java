/*
 * A borderless scroll pane whose scroll bars lie over the view instead of taking space beside it.
 * A custom layout gives the viewport the whole inner area and places 10-pixel bars over its right
 * and bottom edges. The z-order keeps the bars painted on top. FlatScrollBarUI paints only a
 * translucent black thumb, with no track and blank arrow buttons, and repaints the whole pane
 * whenever the thumb moves.
 */
package app.ui.flat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;
import javax.swing.plaf.basic.BasicScrollBarUI;

public final class FlatScrollPane extends JScrollPane {
    /**
     * Only the RGB of this color is used; paintThumb supplies its own alpha.
     */
    private static final Color thumbColor = Color.BLACK;

    public FlatScrollPane(Component view) {
        super();
        setBorder(null);
        final JScrollBar vScrollBar = getVerticalScrollBar();
        vScrollBar.setOpaque(false);
        // Each bar gets its own UI instance, which holds this pane so it can repaint it.
        vScrollBar.setUI(new FlatScrollBarUI(this));
        final JScrollBar hScrollBar = getHorizontalScrollBar();
        hScrollBar.setOpaque(false);
        hScrollBar.setUI(new FlatScrollBarUI(this));
        setLayout(new ScrollPaneLayout() {
            @Override
            final public void layoutContainer(Container p) {
                Rectangle bounds = p.getBounds();
                bounds.y = 0;
                bounds.x = 0;
                final Insets insets = p.getInsets();
                bounds.x = insets.left;
                bounds.y = insets.top;
                bounds.width -= insets.left + insets.right;
                bounds.height -= insets.top + insets.bottom;
                // The viewport is sized before the checks below so that its view rectangle
                // reflects the new bounds.
                if (viewport != null)
                    viewport.setBounds(bounds);
                // the scroll pane's own viewport decides which bars take space
                boolean vertReq = FlatScrollPane.this.viewport.getViewSize()
                        .getHeight() > FlatScrollPane.this.viewport.getViewRect()
                        .getHeight();
                boolean horReq = FlatScrollPane.this.viewport.getViewSize()
                        .getWidth() > FlatScrollPane.this.viewport.getViewRect()
                        .getWidth();
                Rectangle vertRect = new Rectangle();
                vertRect.width = 10;
                // Each bar is shortened by 10 only when the other bar is needed, so the two don't
                // overlap in the corner. For example, with 200 by 100 bounds, zero insets and both
                // bars needed, the vertical bar sits at (190,0) at 10 by 90 and the horizontal bar
                // at (0,90) at 190 by 10.
                vertRect.height = bounds.height - (horReq ? vertRect.width : 0);
                vertRect.x = bounds.x + bounds.width - vertRect.width;
                vertRect.y = bounds.y;
                // Bars are positioned whether or not they are required; the checks above only
                // decide the corner trim.
                if (vsb != null)
                    vsb.setBounds(vertRect);
                Rectangle horRect = new Rectangle();
                horRect.height = 10;
                horRect.width = bounds.width - (vertReq ? horRect.height : 0);
                horRect.x = bounds.x;
                horRect.y = bounds.y + bounds.height - horRect.height;
                if (hsb != null)
                    hsb.setBounds(horRect);
            }
        });
        // In Swing, the component at index 0 is painted last, so both bars are drawn over the
        // viewport they overlap.
        setComponentZOrder(getVerticalScrollBar(), 0);
        setComponentZOrder(getHorizontalScrollBar(), 1);
        setComponentZOrder(getViewport(), 2);
        viewport.setView(view);
    }

    final static class FlatScrollBarUI extends BasicScrollBarUI {
        private JScrollPane scrollPane;

        public FlatScrollBarUI(FlatScrollPane scrollPane) {
            this.scrollPane = scrollPane;
        }

        @Override
        protected final JButton createDecreaseButton(int orientation) {
            // Blank buttons keep the bar free of arrows.
            return new BlankArrowButton();
        }

        @Override
        protected final JButton createIncreaseButton(int orientation) {
            return new BlankArrowButton();
        }

        @Override
        protected final void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        }

        @Override
        protected final void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
            // Hovering doubles the thumb's opacity, from 50 to 100 out of 255.
            int alpha = isThumbRollover() ? 100 : 50;
            int orientation = scrollbar.getOrientation();
            int x = thumbBounds.x;
            int y = thumbBounds.y;
            int width = orientation == JScrollBar.VERTICAL ? 8 : thumbBounds.width;
            // Thickness across the bar is fixed at 8, and length is at least 8; for example, a
            // vertical thumb with bounds 10 by 3 is drawn as 8 by 8.
            width = Math.max(width, 8);
            int height = orientation == JScrollBar.VERTICAL ? thumbBounds.height : 8;
            height = Math.max(height, 8);
            // Drawing on a copy keeps the color change out of the caller's Graphics.
            Graphics2D graphics2D = (Graphics2D) g.create();
            graphics2D.setColor(new Color(thumbColor.getRed(), thumbColor.getGreen(), thumbColor.getBlue(), alpha));
            graphics2D.fillRect(x, y, width, height);
            graphics2D.dispose();
        }

        @Override
        protected final void setThumbBounds(int x, int y, int width, int height) {
            super.setThumbBounds(x, y, width, height);
            // The bar is non-opaque and sits over the viewport, so the whole pane is repainted,
            // which redraws the view where the thumb used to be.
            scrollPane.repaint();
        }

        final static class BlankArrowButton extends JButton {
            /**
             * Being non-opaque, unfocusable and borderless, the button draws nothing.
             */
            private BlankArrowButton() {
                super();
                setOpaque(false);
                setFocusable(false);
                setFocusPainted(false);
                setBorderPainted(false);
                setBorder(BorderFactory.createEmptyBorder());
            }
        }
    }
}
