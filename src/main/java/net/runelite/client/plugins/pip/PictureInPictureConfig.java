/*
 * One shared instance holds every picture-in-picture option, each a private field with a getter
 * and a setter. getConfig returns the current instance and setConfig replaces it whole.
 * PictureInPicturePlugin.start reads the instance once and its view keeps that object, so a
 * setConfig made while the window is up only reaches it at the next start. The field initializers
 * are the defaults, which a fresh instance keeps for any key a settings file lacks.
 */
package net.runelite.client.plugins.pip;

/**
 * Picture in Picture settings. The panel edits the live config, SettingsFiles saves it as JSON through
 * PipAdapterFactory and installs the one it reads back with setConfig.
 */
public final class PictureInPictureConfig {

    /**
     * The enum adapters map constants by ordinal, so reordering or adding constants to any enum
     * here means updating the index list of the matching adapter; for QuadrantAdapter, TOP_LEFT
     * (ordinal 0) maps to index 0 and BOTTOM_RIGHT (ordinal 3) to index 3.
     */
    public enum quadrant { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    /** Width of the view in pixels for each size. */
    public enum targetSize {
        /**
         * The plugin treats this width as a 16:9 box: MEDIUM gives 480 by 270, and with the HEIGHT
         * limit the window becomes 270 * 765 / 503 = 410 plus twice the border, so 414 by 274 with
         * the default border of 2.
         */
        SMALL(320), MEDIUM(480), LARGE(640), XLARGE(800);

        public final int width;

        targetSize(int width) {
            this.width = width;
        }
    }

    public enum limitedDimension { WIDTH, HEIGHT }

    public enum clickAction { DO_NOTHING, DRAG_MODE, REQUEST_FOCUS, FORCE_FOCUS }

    /** Milliseconds between redraws of the view for each rate. */
    public enum redrawRate {
        /**
         * The delay goes straight to the Swing Timer that repaints the view, so FASTEST asks for
         * about 50 repaints a second and SLOWEST for 5.
         */
        FASTEST(20), STANDARD(50), SLOWER(100), SLOWEST(200);

        public final int delay;

        redrawRate(int delay) {
            this.delay = delay;
        }
    }

    public enum renderQuality { LOW, MEDIUM, HIGH }

    public enum barType { NONE, HITPOINTS, PRAYER }

    public enum barPosition { BEFORE, AFTER, OUTSIDE }

    /**
     * Starts as an all-defaults instance, so getConfig has something to return before any file is
     * loaded.
     */
    private static PictureInPictureConfig config = new PictureInPictureConfig();

    private quadrant quadrantID = quadrant.BOTTOM_RIGHT;
    /**
     * Pixel gaps from the screen's usable bounds, on the x and y axes, when the window is placed
     * in its quadrant corner.
     */
    private int paddingX = 40;
    private int paddingY = 25;
    private targetSize sizeTarget = targetSize.MEDIUM;
    private limitedDimension dimension = limitedDimension.HEIGHT;
    /**
     * Border thickness in pixels; the plugin also insets the game image by it and adds it twice to
     * each window dimension.
     */
    private int widthBorder = 2;
    private clickAction actionClick = clickAction.DRAG_MODE;
    private clickAction actionShiftClick = clickAction.DO_NOTHING;
    /**
     * When true, a start reuses the spot where the last Shift+Drag left the window, if there was
     * one, instead of the quadrant corner.
     */
    private boolean preserveDrag;
    private redrawRate rateRedraw = redrawRate.STANDARD;
    private renderQuality qualityRender = renderQuality.HIGH;
    private barType barLeft = barType.NONE;
    private barType barRight = barType.NONE;
    private barPosition positionBar = barPosition.AFTER;
    private int widthBar = 20;
    private boolean textBar;

    public static PictureInPictureConfig getConfig() {
        return config;
    }

    public static void setConfig(PictureInPictureConfig loaded) {
        config = loaded;
    }

    public quadrant quadrantID() { return quadrantID; }
    public void setQuadrantID(quadrant value) { quadrantID = value; }
    public int paddingX() { return paddingX; }
    public void setPaddingX(int value) { paddingX = value; }
    public int paddingY() { return paddingY; }
    public void setPaddingY(int value) { paddingY = value; }
    public targetSize targetSize() { return sizeTarget; }
    public void setTargetSize(targetSize value) { sizeTarget = value; }
    public limitedDimension limitedDimension() { return dimension; }
    public void setLimitedDimension(limitedDimension value) { dimension = value; }
    public int borderWidth() { return widthBorder; }
    public void setBorderWidth(int value) { widthBorder = value; }
    public clickAction clickAction() { return actionClick; }
    public void setClickAction(clickAction value) { actionClick = value; }
    public clickAction shiftClickAction() { return actionShiftClick; }
    public void setShiftClickAction(clickAction value) { actionShiftClick = value; }
    public boolean preserveShiftDrag() { return preserveDrag; }
    public void setPreserveShiftDrag(boolean value) { preserveDrag = value; }
    public redrawRate redrawRate() { return rateRedraw; }
    public void setRedrawRate(redrawRate value) { rateRedraw = value; }
    public renderQuality renderQuality() { return qualityRender; }
    public void setRenderQuality(renderQuality value) { qualityRender = value; }
    public barType leftBar() { return barLeft; }
    public void setLeftBar(barType value) { barLeft = value; }
    public barType rightBar() { return barRight; }
    public void setRightBar(barType value) { barRight = value; }
    public barPosition barPosition() { return positionBar; }
    public void setBarPosition(barPosition value) { positionBar = value; }
    public int barWidth() { return widthBar; }
    public void setBarWidth(int value) { widthBar = value; }
    public boolean barText() { return textBar; }
    public void setBarText(boolean value) { textBar = value; }
}
