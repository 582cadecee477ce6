/*
 * Draws font glyphs into the shared PixelRenderer pixel buffer, first clipping each glyph
 * rectangle against the renderer's clip bounds and then passing the visible part to the superclass
 * plotting routines. It also adds centered and word-wrapped string helpers built on drawString and
 * the measuring methods. Both glyph methods use the same clipping arithmetic; only the final plot
 * call differs.
 */
package app.graphics.raster;

import graphics.raster.PixelRenderer;

public final class ClippedTileRenderer extends FormattedFont {

    // palette is accepted but not passed on to the superclass.
    public ClippedTileRenderer(byte frameData[], int originX[], int originY[], int widths[], int heights[], int palette[], byte pixelIndices[][]) {
        super(frameData, originX, originY, widths, heights, pixelIndices);
    }

    @Override
    public final void drawGlyph(byte glyphPixels[], int renderX, int renderY, int glyphW, int glyphH, int colour) {
        // dstOffset starts at the unclipped top-left pixel of the row-major buffer; each stride is
        // the number of pixels skipped after a plotted row, so the same row layout holds as the
        // glyph is trimmed.
        int dstOffset = renderX + renderY * PixelRenderer.width;
        int dstStride = PixelRenderer.width - glyphW;  // Destination scanline stride.
        int srcStride = 0;  // Source scanline stride (may adjust for clipping).
        int srcOffset = 0;  // Source offset into the source pixels.
        // Top clipping must run before left clipping, because srcOffset skips whole source rows
        // using the untrimmed glyphW. Example: width 320, renderY 5, clipTop 8 gives dy 3, so 3
        // rows of glyphW bytes and 960 destination pixels are skipped.
        if (renderY < PixelRenderer.clipTop) {
            int dy = PixelRenderer.clipTop - renderY;
            glyphH -= dy;
            renderY = PixelRenderer.clipTop;
            srcOffset += dy * glyphW;
            dstOffset += dy * PixelRenderer.width;
        }
        if (renderY + glyphH > PixelRenderer.clipBottom) {
            glyphH -= renderY + glyphH - PixelRenderer.clipBottom;
        }
        // Trimming dx columns on the left moves both offsets right by dx and grows both strides by
        // dx, so every later row also starts dx columns in.
        if (renderX < PixelRenderer.clipLeft) {
            int dx = PixelRenderer.clipLeft - renderX;
            glyphW -= dx;
            renderX = PixelRenderer.clipLeft;
            srcOffset += dx;
            dstOffset += dx;
            srcStride += dx;
            dstStride += dx;
        }
        if (renderX + glyphW > PixelRenderer.clipRight) {
            int dx = renderX + glyphW - PixelRenderer.clipRight;
            glyphW -= dx;
            srcStride += dx;
            dstStride += dx;
        }
        // A glyph lying wholly outside the clip area ends with zero or negative width or height
        // and is not plotted.
        if (glyphW > 0 && glyphH > 0) {
            FormattedFont.plotGlyph(PixelRenderer.pixels, glyphPixels, colour, srcOffset, dstOffset, glyphW, glyphH, dstStride, srcStride);
        }
    }

    @Override
    public final void drawGlyphAlpha(byte glyphPixels[], int renderX, int renderY, int glyphW, int glyphH, int colour, int opacity) {
        int dstOffset = renderX + renderY * PixelRenderer.width;
        int dstStride = PixelRenderer.width - glyphW;  // Destination scanline stride.
        int srcStride = 0;  // Source scanline stride (may adjust for clipping).
        int srcOffset = 0;  // Source offset into the source pixels.
        if (renderY < PixelRenderer.clipTop) {
            int dy = PixelRenderer.clipTop - renderY;
            glyphH -= dy;
            renderY = PixelRenderer.clipTop;
            srcOffset += dy * glyphW;
            dstOffset += dy * PixelRenderer.width;
        }
        if (renderY + glyphH > PixelRenderer.clipBottom) {
            glyphH -= renderY + glyphH - PixelRenderer.clipBottom;
        }
        if (renderX < PixelRenderer.clipLeft) {
            int dx = PixelRenderer.clipLeft - renderX;
            glyphW -= dx;
            renderX = PixelRenderer.clipLeft;
            srcOffset += dx;
            dstOffset += dx;
            srcStride += dx;
            dstStride += dx;
        }
        if (renderX + glyphW > PixelRenderer.clipRight) {
            int dx = renderX + glyphW - PixelRenderer.clipRight;
            glyphW -= dx;
            srcStride += dx;
            dstStride += dx;
        }
        if (glyphW > 0 && glyphH > 0) {
            plotGlyphBlended(PixelRenderer.pixels, glyphPixels, colour, srcOffset, dstOffset, glyphW, glyphH, dstStride, srcStride, opacity);
        }
    }

    public final void drawCenteredRaw(String s, int x, int y, int rgb, int shadowColor) {
        // Shifts left by half of measureStripped(s) so the text centres on x; drawCenteredText
        // below does the same but passes -1 as the shadow colour.
        drawString(s, x - measureStripped(s) / 2, y, rgb, shadowColor);
    }

    public final void drawCenteredText(String s, int x, int y, int rgb) {
        drawString(s, x - measureStripped(s) / 2, y, rgb, -1);
    }

    public final void drawWrappedText(String s, int x, int y, int rgb, int shadowColor) {
        String pieces[] = s.split(" ");
        int xOffset = x;
        int yOffset = y;
        for (int index = 0; index < pieces.length; index++) {
            if (xOffset + measureStripped(pieces[index]) > x + 215) {
                xOffset = x;
                yOffset += 11;
            }
            drawString(pieces[index], xOffset, yOffset, rgb, shadowColor);
            // Advances by the width of the word plus a space, so the gap between words is the
            // font's own space width.
            xOffset += measure(pieces[index] + " ");
        }
    }
}
