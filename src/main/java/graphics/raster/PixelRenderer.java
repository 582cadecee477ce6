/*
 * Rasterises 2D primitives into a shared, row-major int pixel array (index x + y * width) and
 * manages a matching float depth buffer, all held in static fields so every method works on
 * whatever buffers were last bound. bindBuffers must run before drawing: it records the arrays and
 * dimensions and resets the clip rectangle to the whole buffer, and most drawing methods then trim
 * their rectangles, lines and circles to that clip before writing. The clip can be saved to and
 * restored from a four-int array, narrowed with intersectClip, or replaced with setClipRect and
 * setClipRegion, which clamp it to the buffer. When the client overlay is enabled and the bound
 * pixels are the overlay's array, several writers also maintain the alpha byte, either forcing it
 * opaque or compositing the new alpha over the old one. A few helpers build Java2D shapes for pie
 * wedges, circles and their difference.
 */
package graphics.raster;

import app.Client;
import graphics.engine.render.base.RendererBase;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.Arrays;

/**
 * All state is static, so one set of buffers and one clip are active at a time, and binding new
 * buffers replaces the clip as well.
 */
public class PixelRenderer extends RendererBase {

    /**
     * Bound colour buffer, row-major with stride width, holding packed 0xAARRGGBB ints; the alpha
     * byte of existing pixels is read only on the overlay paths.
     */
    public static int[] pixels;

    /**
     * Row stride and column count of the bound buffers; used for every index calculation and as
     * the upper clamp for clipRight.
     */
    public static int width;

    /**
     * Number of rows in the bound buffers; the upper clamp for clipBottom and the bottom edge for
     * drawTexturedMask.
     */
    public static int height;

    /**
     * Optional per-pixel depth values laid out like pixels; clearDepth does nothing while this is
     * null and otherwise resets entries to 0.0f.
     */
    public static float[] depthBuffer;

    /**
     * Left edge of the clip rectangle, inclusive.
     */
    public static int clipLeft;

    /**
     * Top edge of the clip rectangle, inclusive.
     */
    public static int clipTop;

    /**
     * Right edge of the clip rectangle, exclusive: the last drawable column is clipRight - 1.
     */
    public static int clipRight;

    /**
     * Bottom edge of the clip rectangle, exclusive: the last drawable row is clipBottom - 1.
     */
    public static int clipBottom;

    /**
     * Writes one colour into array at offset. On the overlay target the stored alpha is the
     * source-over result alpha + oldAlpha * (255 - alpha) / 255, where multiplying by 0x8081 and
     * shifting right by 23 divides by 255, and the colour's own alpha byte is replaced; any other
     * array receives colour unchanged.
     */
    public static void plotPixel(int[] array, int offset, int colour, int alpha) {
        if (Client.instance.isOverlayEnabled() && array == Client.getOverlay().getPixels()) {
            // The + binds tighter than <<, so the sum is shifted into the alpha byte before the
            // RGB bits are ORed in. Example: old alpha 255 and alpha 128 give 255 * 127 = 32385,
            // which the multiply-and-shift turns into 127, so the stored alpha is 127 + 128 = 255.
            array[offset] = ((array[offset] >>> 24) * (0xff - alpha) * (0x8081) >>> 23) + alpha << 24 | colour & 0xffffff;
        } else {
            array[offset] = colour;
        }
    }

    /**
     * Parameters come height first. The arrays are kept by reference, and drawing indexes up to
     * width * height - 1, so both must be at least that long.
     */
    public static void bindBuffers(int height, int width, int[] pixels, float[] depthBuffer) {
        PixelRenderer.pixels = pixels;
        PixelRenderer.width = width;
        PixelRenderer.height = height;
        PixelRenderer.depthBuffer = depthBuffer;
        // Width and height are stored before this call because setClipRect clamps against them;
        // its order is bottom, left, right, top, so this sets a clip of left 0, top 0, right
        // width, bottom height.
        setClipRect(height, 0, width, 0);
    }

    /**
     * Stores the clip into the first four slots as left, top, right, bottom; restoreClip reads the
     * same layout, so the pair can bracket code that narrows the clip.
     */
    public static void saveClip(int[] clip) {
        clip[0] = clipLeft;
        clip[1] = clipTop;
        clip[2] = clipRight;
        clip[3] = clipBottom;
    }

    /**
     * Copies the values back without clamping, so the saved clip should come from a buffer of the
     * same size; the array needs at least four elements.
     */
    public static void restoreClip(int[] clip) {
        clipLeft = clip[0];
        clipTop = clip[1];
        clipRight = clip[2];
        clipBottom = clip[3];
    }

    /**
     * Restores the full-buffer clip, the same rectangle bindBuffers sets.
     */
    public static void resetClip() {
        clipRight = width;
        clipBottom = height;
        clipLeft = 0;
        clipTop = 0;
    }

    /**
     * Each edge can only move inward, so repeated calls shrink the clip to the overlap of every
     * rectangle given. Edges are neither clamped to the buffer nor checked for order; disjoint
     * rectangles leave left >= right or top >= bottom, and the clipped drawing routines then end
     * up with non-positive sizes and write nothing.
     */
    public static void intersectClip(int clipLeft, int clipTop, int clipRight, int clipBottom) {
        if (PixelRenderer.clipLeft < clipLeft) {
            PixelRenderer.clipLeft = clipLeft;
        }

        if (PixelRenderer.clipTop < clipTop) {
            PixelRenderer.clipTop = clipTop;
        }

        if (PixelRenderer.clipRight > clipRight) {
            PixelRenderer.clipRight = clipRight;
        }

        if (PixelRenderer.clipBottom > clipBottom) {
            PixelRenderer.clipBottom = clipBottom;
        }
    }

    /**
     * Zeroes depth entries inside the current clip only. A full-buffer clip takes the fast path
     * over the whole array; any other clip walks the rectangle row by row.
     */
    public static void clearDepth() {
        int remaining;
        int offset;

        if (depthBuffer != null) {
            if (clipLeft == 0 && clipRight == width && clipTop == 0 && clipBottom == height) {
                // Rounds the length down to a multiple of eight for the unrolled loop; for length
                // 1003, 1003 & 7 is 3, so the loop covers 0 to 999.
                remaining = depthBuffer.length - (depthBuffer.length & 0x7);

                for (offset = 0; offset < remaining; offset += 8) {
                    depthBuffer[offset] = 0.0f;
                    depthBuffer[offset + 1] = 0.0f;
                    depthBuffer[offset + 2] = 0.0f;
                    depthBuffer[offset + 3] = 0.0f;
                    depthBuffer[offset + 4] = 0.0f;
                    depthBuffer[offset + 5] = 0.0f;
                    depthBuffer[offset + 6] = 0.0f;
                    depthBuffer[offset + 7] = 0.0f;
                }

                // Clears the zero to seven leftover entries the unrolled loop could not reach,
                // 1000 to 1002 in the example above.
                for (; offset < depthBuffer.length; depthBuffer[offset++] = 0.0f) {
                }
            } else {
                // These locals shadow the static fields with the clip's size; the buffer stride is
                // still read as PixelRenderer.width.
                int width = clipRight - clipLeft;
                int height = clipBottom - clipTop;
                int gap = PixelRenderer.width - width;
                // clip0 starts one cell before the rectangle because every write pre-increments
                // it. Example: stride 100 and clip columns 10 to 30 from row 5 give 509; the first
                // row fills 510 to 529, and adding the gap of 80 lands on 609, one before row 6's
                // first cell 610.
                int clip0 = clipTop * PixelRenderer.width + clipLeft - 1;

                for (int y = -height; y < 0; ++y) {
                    // Eight cells per pass, then width & 7 single cells; a clip width of 20 is two
                    // passes of eight plus four singles.
                    for (offset = width >> 3; offset > 0; --offset) {
                        ++clip0;
                        depthBuffer[clip0] = 0.0f;
                        ++clip0;
                        depthBuffer[clip0] = 0.0f;
                        ++clip0;
                        depthBuffer[clip0] = 0.0f;
                        ++clip0;
                        depthBuffer[clip0] = 0.0f;
                        ++clip0;
                        depthBuffer[clip0] = 0.0f;
                        ++clip0;
                        depthBuffer[clip0] = 0.0f;
                        ++clip0;
                        depthBuffer[clip0] = 0.0f;
                        ++clip0;
                        depthBuffer[clip0] = 0.0f;
                    }

                    for (offset = width & 0x7; offset > 0; --offset) {
                        ++clip0;
                        depthBuffer[clip0] = 0.0f;
                    }

                    clip0 += gap;
                }
            }
        }
    }

    /**
     * A vertical gradient from argb1 at the top to argb2 at the bottom, blended over the pixels
     * with alpha argb3 out of 256.
     */
    public static void drawGlowEdge(int dstX, int dstY, int dstWidth, int dstHeight, int argb1, int argb2, int argb3) {
        // Position down the ramp in 16.16 fixed point, from 0 at the top toward 65536 at the
        // bottom. step uses the unclipped height, so clipping does not stretch the ramp, and
        // max(dstHeight, 1) avoids a division by zero for height 0.
        int gradient = 0;
        int step = 65536 / Math.max(dstHeight, 1);

        if (dstX < clipLeft) {
            dstWidth -= clipLeft - dstX;
            dstX = clipLeft;
        }

        if (dstY < clipTop) {
            // Skips the clipped-off top rows of the ramp so the visible rows keep the colours they
            // would have had unclipped.
            gradient += (clipTop - dstY) * step;
            dstHeight -= clipTop - dstY;
            dstY = clipTop;
        }

        if (dstX + dstWidth > clipRight) {
            dstWidth = clipRight - dstX;
        }

        if (dstY + dstHeight > clipBottom) {
            dstHeight = clipBottom - dstY;
        }

        int overlap = PixelRenderer.width - dstWidth;
        int dst = dstX + dstY * PixelRenderer.width;

        for (int y = 0; y < dstHeight; ++y) {
            // inverse + forward is always 256 and they serve as the two colour weights; at the
            // midpoint gradient 32768 both are 128.
            int inverse = 65536 - gradient >> 8;
            int forward = gradient >> 8;
            // Blends red and blue together in one multiply by masking them into 0xff00ff, and
            // green separately. Each weighted sum is at most 255 * 256, so no channel spills into
            // its neighbour, and the masks plus >>> 8 divide by 256 and leave no alpha from argb1
            // or argb2. Example: red 255 over red 0 at weights 128 and 128 gives 32640 >> 8 = 127.
            int ag = ((argb1 & 0xff00ff) * inverse + (argb2 & 0xff00ff) * forward & ~0xff00ff) + ((argb1 & 0xff00) * inverse + (argb2 & 0xff00) * forward & 0xff0000) >>> 8;
            // Pre-scales the row colour by argb3 / 256 once per row; added to the destination
            // scaled by (256 - argb3) / 256, each channel stays within a byte for argb3 in 0 to
            // 256.
            int res = ((ag & 0xff00ff) * argb3 >> 8 & 0xff00ff) + ((ag & 0xff00) * argb3 >> 8 & 0xff00);

            for (int x = 0; x < dstWidth; ++x) {
                int src = pixels[dst];
                // Each pixel keeps (256 - argb3)/256 of its RGB, so 200 becomes 184 at argb3 20.
                // This uses the same packed red/blue scaling as dimRegion.
                int dimmed = ((src & 0xff00ff) * (256 - argb3) >> 8 & 0xff00ff) + ((src & 0xff00) * (256 - argb3) >> 8 & 0xff00);
                // argb3 passed as alpha only affects the overlay's alpha channel in plotPixel.
                plotPixel(pixels, dst++, res + dimmed, argb3);
            }

            // Moves dst from just past this row's span to dstX on the next row.
            dst += overlap;
            // Advances the ramp by one row; for an unclipped call gradient reaches about 65536
            // after the last row.
            gradient += step;
        }
    }

    /**
     * Halves each RGB channel of every pixel in the clipped rectangle, so a red of 200 becomes 100
     * and 255 becomes 127; the written values carry no alpha byte.
     */
    public static void dimRegion(int dstX, int dstY, int dstWidth, int dstHeight, int srcX, int srcY) {
        if (dstX < clipLeft) {
            dstWidth -= clipLeft - dstX;
            dstX = clipLeft;
        }

        if (dstY < clipTop) {
            dstHeight -= clipTop - dstY;
            dstY = clipTop;
        }

        if (dstX + dstWidth > clipRight) {
            dstWidth = clipRight - dstX;
        }

        if (dstHeight + dstY > clipBottom) {
            dstHeight = clipBottom - dstY;
        }

        int overlap = PixelRenderer.width - dstWidth;
        int offset = dstX + PixelRenderer.width * dstY;

        for (int y = 0; y < dstHeight; ++y) {
            for (int x = -dstWidth; x < 0; ++x) {
                int src = pixels[offset];
                // Shifting left by 7 and then right by 8 multiplies red and blue by 128 / 256 in
                // one step; the 0xff00ff mask afterwards removes the low red bit that would
                // otherwise land in the green byte.
                int halved = ((src & 0xff00ff) << 7 >> 8 & 0xff00ff) + (128 * (src & 0xff00) >> 8 & 0xff00);
                pixels[offset++] = halved;
            }

            offset += overlap;
        }
    }

    /**
     * Fills a scanline circle around the centre, clipped to the clip rectangle. alpha 0 draws
     * nothing, 256 writes colour as is, and any other value blends colour over the existing pixels
     * by alpha / 256. A negative radius is used as its absolute value. For radius 2 the rows from
     * top to bottom get 3, 5, 5, 5 and 3 pixels.
     */
    public static void fillCircle(int centerX, int centerY, int radius, int colour, int alpha) {
        if (alpha != 0) {
            if (alpha == 256) {
                int original = colour;
                int radiusAbs = radius;

                // Radius 0 plots only the centre pixel, and only when it lies inside the clip.
                if (radiusAbs == 0) {
                    int pixel = original;
                    int row = centerY;
                    int column = centerX;
                    if (column >= clipLeft && row >= clipTop && column < clipRight && row < clipBottom) {
                        pixels[column + width * row] = pixel;
                    }

                    return;
                }

                if (radiusAbs < 0) {
                    radiusAbs = -radiusAbs;
                }

                int top = centerY - radiusAbs;
                if (top < clipTop) {
                    top = clipTop;
                }

                // bottom is exclusive, so before clipping the circle spans 2 * radius + 1 rows.
                int bottom = centerY + radiusAbs + 1;
                if (bottom > clipBottom) {
                    bottom = clipBottom;
                }

                int row = top;
                int radiusSquared = radiusAbs * radiusAbs;
                int span = 0;
                // distY is the centre's distance below the current row. The two factors are
                // integer forms of the midpoint tests and keep firstFactor = distY² + span * (span
                // - 1) and secondFactor = distY² - distY + span² through the upper loop.
                int distY = centerY - top;
                int firstFactor = distY * distY;
                int secondFactor = firstFactor - distY;

                // Stops the upper loop at the clipped bottom when the centre lies below it; the
                // lower loop then has no rows left.
                if (centerY > bottom) {
                    centerY = bottom;
                }

                // Upper half, rows above the centre: rows widen toward the centre, so span only
                // grows and each row resumes from the previous row's span.
                while (row < centerY) {
                    // widen the span while it is still inside the circle
                    for (; secondFactor <= radiusSquared || firstFactor <= radiusSquared; firstFactor = firstFactor + span + span, secondFactor += span++ + span) {
                    }

                    // span ends one past the half-width, so the row runs from centerX - span + 1
                    // up to the exclusive centerX + span, 2 * span - 1 pixels. For radius 2 the
                    // top row (distY 2) stops at span 2, three pixels, and the next (distY 1) at
                    // span 3, five pixels.
                    int leftX = centerX - span + 1;
                    if (leftX < clipLeft) {
                        leftX = clipLeft;
                    }

                    int rightX = centerX + span;
                    // rightX is exclusive here, so it clamps to clipRight itself.
                    if (rightX > clipRight) {
                        rightX = clipRight;
                    }

                    int idx = leftX + width * row;

                    for (int i = leftX; i < rightX; ++i) {
                        pixels[idx++] = original;
                    }

                    ++row;
                    // Subtracting distY + (distY - 1) and then 2 * (distY - 1) moves both factors
                    // to the new, one-smaller distY without recomputing any squares.
                    firstFactor -= distY-- + distY;
                    secondFactor -= distY + distY;
                }

                int halfSpan = radiusAbs;
                int dy = row - centerY;
                // Lower half, from the centre row down: halfSpan starts at the radius and only
                // shrinks. dy is the row's offset below the centre, and the factors keep
                // upperFactor = halfSpan² + dy² - dy and lowerFactor = halfSpan² - halfSpan + dy².
                int base = radiusSquared + dy * dy;
                int lowerFactor = base - radiusAbs;
                int upperFactor = base - dy;

                while (row < bottom) {
                    // narrow the span until it fits inside the circle
                    for (; upperFactor > radiusSquared && lowerFactor > radiusSquared; upperFactor -= halfSpan-- + halfSpan, lowerFactor -= halfSpan + halfSpan) {
                    }

                    // Here the row is inclusive, from centerX - halfSpan to centerX + halfSpan.
                    // For radius 2, dy 0 and 1 keep halfSpan 2 (five pixels), and dy 2 narrows it
                    // to 1 (three pixels).
                    int leftX = centerX - halfSpan;
                    if (leftX < clipLeft) {
                        leftX = clipLeft;
                    }

                    int rightX = centerX + halfSpan;
                    // The right end is inclusive, so it clamps to clipRight - 1.
                    if (rightX > clipRight - 1) {
                        rightX = clipRight - 1;
                    }

                    int idx = leftX + width * row;

                    for (int i = leftX; i <= rightX; ++i) {
                        pixels[idx++] = original;
                    }

                    ++row;
                    // Adding 2 * dy to one factor and 2 * dy + 1 to the other moves both to the
                    // next row's dy.
                    upperFactor = upperFactor + dy + dy;
                    lowerFactor += dy++ + dy;
                }
            } else {
                // Blended path: the same row walk as above, with no separate radius-0 case, since
                // radius 0 reaches the lower loop with halfSpan 0 and blends only the centre
                // pixel.
                if (radius < 0) {
                    radius = -radius;
                }

                int inverseAlpha = 256 - alpha;
                // Source channels are premultiplied by alpha once per call, so the inner loops
                // only scale the destination. Example: red 255 over red 0 at alpha 128 gives
                // (32640 + 0) >> 8 = 127.
                int alphaRed = (colour >> 16 & 255) * alpha;
                int alphaGreen = (colour >> 8 & 255) * alpha;
                int alphaBlue = alpha * (colour & 255);
                int top = centerY - radius;
                if (top < clipTop) {
                    top = clipTop;
                }

                int bottom = radius + centerY + 1;
                if (bottom > clipBottom) {
                    bottom = clipBottom;
                }

                int row = top;
                int radiusSquared = radius * radius;
                int span = 0;
                int distY = centerY - top;
                int firstFactor = distY * distY;
                int secondFactor = firstFactor - distY;

                if (centerY > bottom) {
                    centerY = bottom;
                }

                while (row < centerY) {
                    // widen the span while it is still inside the circle
                    for (; secondFactor <= radiusSquared || firstFactor <= radiusSquared; firstFactor = firstFactor + span + span, secondFactor += span++ + span) {
                    }

                    int leftX = centerX - span + 1;
                    if (leftX < clipLeft) {
                        leftX = clipLeft;
                    }

                    int rightX = centerX + span;
                    if (rightX > clipRight) {
                        rightX = clipRight;
                    }

                    int idx = leftX + row * width;

                    for (int i = leftX; i < rightX; i++) {
                        int sourceRed = inverseAlpha * (pixels[idx] >> 16 & 255);
                        int sourceGreen = inverseAlpha * (pixels[idx] >> 8 & 255);
                        int sourceBlue = inverseAlpha * (pixels[idx] & 255);
                        int redMix = alphaRed + sourceRed >> 8;
                        int greenMix = alphaGreen + sourceGreen >> 8;
                        int blueMix = alphaBlue + sourceBlue >> 8;
                        // Only the three channels are packed, so the written pixel has a zero
                        // alpha byte.
                        pixels[idx++] = blueMix + (redMix << 16) + (greenMix << 8);
                    }

                    ++row;
                    firstFactor -= distY-- + distY;
                    secondFactor -= distY + distY;
                }

                int halfSpan = radius;
                // distY now equals centerY - row, so dy starts at the offset of the first
                // lower-half row from the centre.
                int dy = -distY;
                int base = radiusSquared + dy * dy;
                int lowerFactor = base - radius;
                int upperFactor = base - dy;

                while (row < bottom) {
                    // narrow the span until it fits inside the circle
                    for (; upperFactor > radiusSquared && lowerFactor > radiusSquared; upperFactor -= halfSpan-- + halfSpan, lowerFactor -= halfSpan + halfSpan) {
                    }

                    int leftX = centerX - halfSpan;
                    if (leftX < clipLeft) {
                        leftX = clipLeft;
                    }

                    int rightX = centerX + halfSpan;
                    if (rightX > clipRight - 1) {
                        rightX = clipRight - 1;
                    }

                    int idx = leftX + row * width;

                    for (int i = leftX; i <= rightX; ++i) {
                        int sourceRed = inverseAlpha * (pixels[idx] >> 16 & 255);
                        int sourceGreen = inverseAlpha * (pixels[idx] >> 8 & 255);
                        int sourceBlue = inverseAlpha * (pixels[idx] & 255);
                        int redMix = alphaRed + sourceRed >> 8;
                        int greenMix = alphaGreen + sourceGreen >> 8;
                        int blueMix = alphaBlue + sourceBlue >> 8;
                        pixels[idx++] = blueMix + (redMix << 16) + (greenMix << 8);
                    }

                    ++row;
                    upperFactor = upperFactor + dy + dy;
                    lowerFactor += dy++ + dy;
                }
            }
        }
    }

    /**
     * Writes colour unchanged into every pixel of the rectangle after trimming it to the clip; a
     * rectangle entirely outside the clip ends with a non-positive size and writes nothing.
     */
    public static void fillRect(int dstX, int dstY, int dstWidth, int dstHeight, int colour) {
        if (dstX < clipLeft) {
            dstWidth -= clipLeft - dstX;
            dstX = clipLeft;
        }

        if (dstY < clipTop) {
            dstHeight -= clipTop - dstY;
            dstY = clipTop;
        }

        if (dstX + dstWidth > clipRight) {
            dstWidth = clipRight - dstX;
        }

        if (dstY + dstHeight > clipBottom) {
            dstHeight = clipBottom - dstY;
        }

        // overdraw takes the offset from the end of one row's span to dstX on the next row.
        int overdraw = PixelRenderer.width - dstWidth;
        int offset = dstX + PixelRenderer.width * dstY;

        // Both loops count up from the negated size to zero, so a negative size makes them run
        // zero times.
        for (int y = -dstHeight; y < 0; ++y) {
            for (int x = -dstWidth; x < 0; ++x) {
                pixels[offset++] = colour;
            }

            offset += overdraw;
        }
    }

    /**
     * Outlines a width by height rectangle on its outermost pixels; corners are written twice,
     * which changes nothing for a solid colour, and height 1 draws the same row twice.
     */
    public static void drawBorder(int x, int y, int width, int height, int colour) {
        drawHLine(x, y, width, colour);
        drawHLine(x, y + height - 1, width, colour);
        drawVLine(x, y, height, colour);
        drawVLine(x + width - 1, y, height, colour);
    }

    /**
     * Draws length pixels rightward from dstX on row dstY; a row outside the clip is skipped
     * entirely, and otherwise the run is trimmed horizontally.
     */
    public static void drawHLine(int dstX, int dstY, int length, int colour) {
        if (dstY >= clipTop && dstY < clipBottom) {
            if (dstX < clipLeft) {
                length -= clipLeft - dstX;
                dstX = clipLeft;
            }

            if (dstX + length > clipRight) {
                length = clipRight - dstX;
            }

            int offset = dstX + PixelRenderer.width * dstY;

            for (int i = 0; i < length; ++i) {
                pixels[offset + i] = colour;
            }

        }
    }

    /**
     * Column version of drawHLine; each step moves width ints down one row.
     */
    public static void drawVLine(int dstX, int dstY, int length, int colour) {
        if (dstX >= clipLeft && dstX < clipRight) {
            if (dstY < clipTop) {
                length -= clipTop - dstY;
                dstY = clipTop;
            }

            if (dstY + length > clipBottom) {
                length = clipBottom - dstY;
            }

            int offset = dstX + dstY * width;

            for (int i = 0; i < length; ++i) {
                pixels[offset + i * width] = colour;
            }

        }
    }

    /**
     * Fills a rectangle with two colours chosen by a tiled byte mask: non-zero bytes select
     * positiveAlphaColour and zero bytes negativeAlphaColour. Unlike the other fills it trims
     * against the buffer edges, not the clip rectangle.
     */
    public static void drawTexturedMask(int x, int y, int width, int height, int negativeAlphaColour, int positiveAlphaColour, byte[] mask, int mWidth) {
        // Rejects rectangles entirely off the buffer; one that ends exactly at x or y 0 passes but
        // trims to zero width or height and draws nothing.
        if (x + width >= 0 && y + height >= 0 && x < PixelRenderer.width && y < PixelRenderer.height) {
            int xStart = 0;
            int yStart = 0;

            // xStart and yStart record how much was cut at the left and top, so drawing starts at
            // the buffer edge while the mask index is still measured from the unclipped (x, y).
            if (x < 0) {
                xStart = 0 - x;
                width += x;
            }

            if (y < 0) {
                yStart = 0 - y;
                height += y;
            }

            if (x + width > PixelRenderer.width) {
                width = PixelRenderer.width - x;
            }

            if (y + height > PixelRenderer.height) {
                height = PixelRenderer.height - y;
            }

            // mHeight counts whole mask rows only, so a trailing partial row is never sampled.
            int mHeight = mask.length / mWidth;
            int overdraw = PixelRenderer.width - width;

            // Fast path for two fully opaque colours: they are copied, alpha byte included, with
            // no blending.
            if (negativeAlphaColour >>> 24 == 255 && positiveAlphaColour >>> 24 == 255) {
                int offset = x + xStart + (yStart + y) * PixelRenderer.width;

                // row and column are absolute buffer coordinates, and offset advances in step with
                // them.
                for (int row = yStart + y; row < height + yStart + y; ++row) {
                    for (int column = x + xStart; column < x + xStart + width; ++column) {
                        // The mask tiles. Row and column offsets from the unclipped corner (x, y)
                        // wrap modulo mHeight and mWidth, so clipping does not shift the pattern.
                        // mWidth must be positive and no larger than mask.length; otherwise the
                        // division or the modulo by zero throws.
                        if (mask[(column - x) % mWidth + (row - y) % mHeight * mWidth] != 0) {
                            pixels[offset++] = positiveAlphaColour;
                        } else {
                            pixels[offset++] = negativeAlphaColour;
                        }
                    }

                    offset += overdraw;
                }
            } else {
                int offset = x + xStart + (yStart + y) * PixelRenderer.width;

                for (int row = yStart + y; row < height + yStart + y; ++row) {
                    for (int column = x + xStart; column < x + xStart + width; ++column) {
                        int rgb;

                        if (mask[(column - x) % mWidth + (row - y) % mHeight * mWidth] != 0) {
                            rgb = positiveAlphaColour;
                        } else {
                            rgb = negativeAlphaColour;
                        }

                        // a2 is the chosen colour's own alpha and a3 = 255 - a2 the destination
                        // weight; the packed sums are shifted right by 8. Example: red 200 at
                        // alpha 128 over red 100 gives 25600 + 12700 = 38300, which becomes 149.
                        int a2 = rgb >>> 24;
                        int a3 = 255 - a2;
                        int dstRgb = pixels[offset];
                        pixels[offset++] = (((rgb & 0xff00ff) * a2 + (dstRgb & 0xff00ff) * a3 & ~0xff00ff) + ((rgb & 65280) * a2 + (dstRgb & 65280) * a3 & 16711680)) >> 8;
                    }

                    offset += overdraw;
                }
            }
        }
    }

    /**
     * Parameters come in the order bottom, left, right, top. Each edge is clamped only on its
     * outer side, left and top to at least 0, right to at most width, bottom to at most height,
     * and edge order is not checked. Example: (500, -10, 800, 20) on a 765 by 503 buffer gives
     * left 0, top 20, right 765, bottom 500.
     */
    public static void setClipRect(int clipBottom, int clipLeft, int clipRight, int clipTop) {
        if (clipLeft < 0) {
            clipLeft = 0;
        }

        if (clipTop < 0) {
            clipTop = 0;
        }

        if (clipRight > PixelRenderer.width) {
            clipRight = PixelRenderer.width;
        }

        if (clipBottom > PixelRenderer.height) {
            clipBottom = PixelRenderer.height;
        }

        PixelRenderer.clipLeft = clipLeft;
        PixelRenderer.clipTop = clipTop;
        PixelRenderer.clipRight = clipRight;
        PixelRenderer.clipBottom = clipBottom;
    }

    /**
     * Same as setClipRect, with the edges taken in left, top, right, bottom order.
     */
    public static void setClipRegion(int clipLeft, int clipTop, int clipRight, int clipBottom) {
        setClipRect(clipBottom, clipLeft, clipRight, clipTop);
    }

    /**
     * Zeroes the whole pixel array, alpha included, regardless of the clip, while clearDepth
     * resets depth only inside the current clip.
     */
    public static void clear() {
        Arrays.fill(pixels, 0);
        clearDepth();
    }

    /**
     * Like fillRect, except that on the overlay target the alpha byte is forced to 0xff so the
     * fill is fully opaque there.
     */
    public static void fillRectOpaque(int dstX, int dstY, int dstWidth, int dstHeight, int colour) {
        if (dstX < clipLeft) {
            dstWidth -= clipLeft - dstX;
            dstX = clipLeft;
        }

        if (dstY < clipTop) {
            dstHeight -= clipTop - dstY;
            dstY = clipTop;
        }

        if (dstX + dstWidth > clipRight) {
            dstWidth = clipRight - dstX;
        }

        if (dstY + dstHeight > clipBottom) {
            dstHeight = clipBottom - dstY;
        }

        int overdraw = PixelRenderer.width - dstWidth;
        int offset = dstX + dstY * PixelRenderer.width;
        // The overlay test runs once before the loops and is reused for every pixel.
        boolean target = Client.instance.isOverlayEnabled() && pixels == Client.getOverlay().getPixels();

        for (int y = 0; y < dstHeight; ++y) {
            for (int x = 0; x < dstWidth; ++x) {
                if (target) {
                    pixels[offset++] = 0xff000000 | colour & 0xffffff;
                } else {
                    pixels[offset++] = colour;
                }
            }

            offset += overdraw;
        }
    }

    /**
     * Paints the clipped rectangle black. On the overlay target the RGB is zeroed but each pixel
     * keeps its existing alpha; elsewhere pixels become opaque black.
     */
    public static void fillRectShade(int dstX, int dstY, int dstWidth, int dstHeight, int colour) {
        if (dstX < clipLeft) {
            dstWidth -= clipLeft - dstX;
            dstX = clipLeft;
        }

        if (dstY < clipTop) {
            dstHeight -= clipTop - dstY;
            dstY = clipTop;
        }

        if (dstX + dstWidth > clipRight) {
            dstWidth = clipRight - dstX;
        }

        if (dstY + dstHeight > clipBottom) {
            dstHeight = clipBottom - dstY;
        }

        int overdraw = PixelRenderer.width - dstWidth;
        int offset = dstX + dstY * PixelRenderer.width;
        boolean target = Client.instance.isOverlayEnabled() && pixels == Client.getOverlay().getPixels();

        for (int y = 0; y < dstHeight; ++y) {
            for (int x = 0; x < dstWidth; ++x) {
                if (target) {
                    // oldAlpha * 255, multiplied by 0x8081 and shifted right by 23, divides back
                    // by 255, so the alpha is kept: 200 gives 51000, which becomes 200 again.
                    int alphaBits = (pixels[offset] >>> 24) * (0xff) * (0x8081) >>> 23;
                    pixels[offset++] = 0 | alphaBits << 24;
                } else {
                    pixels[offset++] = 0xff000000;
                }
            }

            offset += overdraw;
        }
    }

    /**
     * Blends colour over the clipped rectangle by alpha / 256 per channel, as the translucent
     * circle does. On the overlay target the alpha byte becomes alpha + oldAlpha * (255 - alpha) /
     * 255, as in plotPixel; elsewhere the result has a zero alpha byte.
     */
    public static void blendRect(int dstX, int dstY, int dstWidth, int dstHeight, int colour, int alpha) {
        if (dstX < clipLeft) {
            dstWidth -= clipLeft - dstX;
            dstX = clipLeft;
        }

        if (dstY < clipTop) {
            dstHeight -= clipTop - dstY;
            dstY = clipTop;
        }

        if (dstX + dstWidth > clipRight) {
            dstWidth = clipRight - dstX;
        }

        if (dstY + dstHeight > clipBottom) {
            dstHeight = clipBottom - dstY;
        }

        int inverseAlpha = 256 - alpha;
        int alphaRed = (colour >> 16 & 255) * alpha;
        int alphaGreen = (colour >> 8 & 255) * alpha;
        int alphaBlue = (colour & 255) * alpha;
        int overdraw = PixelRenderer.width - dstWidth;
        int offset = dstX + dstY * PixelRenderer.width;
        boolean target = Client.instance.isOverlayEnabled() && pixels == Client.getOverlay().getPixels();

        for (int y = 0; y < dstHeight; ++y) {
            for (int x = 0; x < dstWidth; ++x) {
                int sourceRed = inverseAlpha * (pixels[offset] >> 16 & 255);
                int sourceGreen = inverseAlpha * (pixels[offset] >> 8 & 255);
                int sourceBlue = inverseAlpha * (pixels[offset] & 255);
                int redMix = alphaRed + sourceRed >> 8;
                int greenMix = alphaGreen + sourceGreen >> 8;
                int blueMix = alphaBlue + sourceBlue >> 8;
                int res = blueMix + (redMix << 16) + (greenMix << 8);

                if (target) {
                    // For example, alpha 128 over an old alpha of 0 stores 128, and over an old
                    // alpha of 255 stores 255.
                    int resAlpha = alpha + ((pixels[offset] >>> 24) * (0xff - alpha) * (0x8081) >>> 23);
                    pixels[offset++] = resAlpha << 24 | res & 0xffffff;
                } else {
                    pixels[offset++] = res;
                }
            }

            offset += overdraw;
        }
    }

    /**
     * A solid fill like fillRectOpaque with the arguments reordered: count is the number of rows,
     * followed by y, x, colour and width. The overlay target again gets a forced 0xff alpha.
     */
    public static void fillRectSwapped(int count, int dstY, int dstX, int colour, int dstWidth) {
        if (dstX < clipLeft) {
            dstWidth -= clipLeft - dstX;
            dstX = clipLeft;
        }

        if (dstY < clipTop) {
            count -= clipTop - dstY;
            dstY = clipTop;
        }

        if (dstX + dstWidth > clipRight) {
            dstWidth = clipRight - dstX;
        }

        if (dstY + count > clipBottom) {
            count = clipBottom - dstY;
        }

        // overdraw is the gap to the start of the next row; count is the
        // number of rows.
        int overdraw = PixelRenderer.width - dstWidth;
        int dstOffset = dstX + dstY * PixelRenderer.width;
        boolean target = Client.instance.isOverlayEnabled() && pixels == Client.getOverlay().getPixels();

        for (int y = -count; y < 0; ++y) {
            for (int x = -dstWidth; x < 0; ++x) {
                if (target) {
                    pixels[dstOffset++] = 0xff000000 | colour & 0xffffff;
                } else {
                    pixels[dstOffset++] = colour;
                }
            }

            dstOffset += overdraw;
        }
    }

    /**
     * Border built from the opaque line helpers, so the overlay alpha is forced as in
     * fillRectOpaque; corners are written twice.
     */
    public static void drawOpaqueBorder(int x, int y, int width, int height, int colour) {
        drawOpaqueHLine(x, y, width, colour);
        drawOpaqueHLine(x, y + height - 1, width, colour);
        drawOpaqueVLine(x, y, height, colour);
        drawOpaqueVLine(x + width - 1, y, height, colour);
    }

    /**
     * drawHLine with an alpha byte forced to 0xff on the overlay target.
     */
    public static void drawOpaqueHLine(int dstX, int dstY, int length, int colour) {
        if (dstY >= clipTop && dstY < clipBottom) {
            boolean target = Client.instance.isOverlayEnabled() && pixels == Client.getOverlay().getPixels();

            if (dstX < clipLeft) {
                length -= clipLeft - dstX;
                dstX = clipLeft;
            }

            if (dstX + length > clipRight) {
                length = clipRight - dstX;
            }

            int offset = dstX + PixelRenderer.width * dstY;

            for (int i = 0; i < length; ++i) {
                if (target) {
                    pixels[offset + i] = 0xff000000 | colour & 0xffffff;
                } else {
                    pixels[offset + i] = colour;
                }
            }
        }
    }

    /**
     * drawVLine with an alpha byte forced to 0xff on the overlay target.
     */
    public static void drawOpaqueVLine(int dstX, int dstY, int length, int colour) {
        if (dstX >= clipLeft && dstX < clipRight) {
            boolean target = Client.instance.isOverlayEnabled() && pixels == Client.getOverlay().getPixels();

            if (dstY < clipTop) {
                length -= clipTop - dstY;
                dstY = clipTop;
            }

            if (dstY + length > clipBottom) {
                length = clipBottom - dstY;
            }

            int dstOffset = dstX + dstY * width;

            for (int i = 0; i < length; ++i) {
                if (target) {
                    pixels[dstOffset + i * width] = 0xff000000 | colour & 0xffffff;
                } else {
                    pixels[dstOffset + i * width] = colour;
                }
            }
        }
    }

    /**
     * The sides cover only rows dstY + 1 to dstY + height - 2, so no corner is blended twice and
     * pulled further toward colour than the rest of the edge. With height 2 only the two
     * horizontal lines are drawn; with height 1 both calls hit the same row, and width 1 puts both
     * sides in one column, so those pixels are blended twice.
     */
    public static void drawBlendedBorder(int dstX, int dstY, int width, int height, int colour, int alpha) {
        blendHLine(dstX, dstY, width, colour, alpha);
        blendHLine(dstX, dstY + height - 1, width, colour, alpha);
        if (height >= 3) {
            blendVLine(dstX, dstY + 1, height - 2, colour, alpha);
            blendVLine(dstX + width - 1, dstY + 1, height - 2, colour, alpha);
        }
    }

    /**
     * Blends colour over a clipped horizontal run, using the same per-channel and overlay alpha
     * rules as blendRect.
     */
    public static void blendHLine(int dstX, int dstY, int length, int colour, int alpha) {
        if (dstY >= clipTop && dstY < clipBottom) {
            if (dstX < clipLeft) {
                length -= clipLeft - dstX;
                dstX = clipLeft;
            }

            if (dstX + length > clipRight) {
                length = clipRight - dstX;
            }

            int inverseAlpha = 256 - alpha;
            int alphaRed = (colour >> 16 & 255) * alpha;
            int alphaGreen = (colour >> 8 & 255) * alpha;
            int alphaBlue = (colour & 255) * alpha;
            int offset = dstX + dstY * PixelRenderer.width;
            boolean target = Client.instance.isOverlayEnabled() && pixels == Client.getOverlay().getPixels();

            for (int i = 0; i < length; ++i) {
                int redMix = inverseAlpha * (pixels[offset] >> 16 & 255);
                int greenMix = inverseAlpha * (pixels[offset] >> 8 & 255);
                int blueMix = inverseAlpha * (pixels[offset] & 255);
                int redMix2 = alphaRed + redMix >> 8;
                int greenMix2 = alphaGreen + greenMix >> 8;
                int blueMix2 = alphaBlue + blueMix >> 8;
                int res = blueMix2 + (redMix2 << 16) + (greenMix2 << 8);

                if (target) {
                    int resAlpha = alpha + ((pixels[offset] >>> 24) * (0xff - alpha) * (0x8081) >>> 23);
                    pixels[offset++] = resAlpha << 24 | res & 0xffffff;
                } else {
                    pixels[offset++] = res;
                }
            }
        }
    }

    /**
     * Vertical version of blendHLine; offset steps down by width for each row.
     */
    public static void blendVLine(int dstX, int dstY, int dstHeight, int colour, int alpha) {
        if (dstX >= clipLeft && dstX < clipRight) {
            if (dstY < clipTop) {
                dstHeight -= clipTop - dstY;
                dstY = clipTop;
            }

            if (dstY + dstHeight > clipBottom) {
                dstHeight = clipBottom - dstY;
            }

            int inverseAlpha = 256 - alpha;
            int alphaRed = (colour >> 16 & 255) * alpha;
            int alphaGreen = (colour >> 8 & 255) * alpha;
            int alphaBlue = (colour & 255) * alpha;
            int offset = dstX + dstY * width;
            boolean target = Client.instance.isOverlayEnabled() && pixels == Client.getOverlay().getPixels();

            for (int i = 0; i < dstHeight; ++i) {
                int redMix = inverseAlpha * (pixels[offset] >> 16 & 255);
                int greenMix = inverseAlpha * (pixels[offset] >> 8 & 255);
                int blueMix = inverseAlpha * (pixels[offset] & 255);
                int redRes = alphaRed + redMix >> 8;
                int greenRes = alphaGreen + greenMix >> 8;
                int blueRes = alphaBlue + blueMix >> 8;
                int res = blueRes + (redRes << 16) + (greenRes << 8);

                if (target) {
                    pixels[offset] = alpha + ((pixels[offset] >>> 24) * (0xff - alpha) * (0x8081) >>> 23) << 24 | res & 0xffffff;
                } else {
                    pixels[offset] = res;
                }

                offset += width;
            }
        }
    }

    /**
     * Builds a pie wedge of a circle whose diameter is width and whose bounding square has its
     * top-left at (x, y). Java2D measures arc angles counter-clockwise from three o'clock, so
     * starting at 90 with extent -sweepAngle sweeps clockwise from twelve o'clock; a sweep of 90
     * gives the quarter from twelve to three.
     */
    public static Shape arcShape(int x, int y, int width, int sweepAngle) {
        return new Arc2D.Double(x, y, width, width, 90, -sweepAngle, Arc2D.PIE);
    }

    /**
     * A circle of diameter width inside the square whose top-left is (x, y).
     */
    public static Shape ellipseShape(int x, int y, int width) {
        return new Ellipse2D.Double(x, y, width, width);
    }

    /**
     * Returns the part of shape1 outside shape2; both are turned into Area objects because Area
     * provides the constructive subtract, so an ellipseShape minus a smaller concentric one gives
     * a ring.
     */
    public static Shape subtractShape(Shape shape1, Shape shape2) {

        Area c1 = new Area(shape1);
        Area c2 = new Area(shape2);
        c1.subtract(c2);

        return c1;
    }

}
