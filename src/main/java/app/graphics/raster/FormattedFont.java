/*
 * Draws and measures text with a bitmap font, with markup tags inside the string changing colour,
 * shadow, strike-through and underline and placing inline sprites. The constructor builds
 * per-glyph metrics, the baseline, ascent, descent and, for the longer data layout, a 256-by-256
 * kerning table. Every character is mapped to a Windows-1252 byte, and that byte indexes the
 * 256-entry glyph tables. The style state lives in static fields that each public draw call first
 * restores with resetState and that tags then change as the string is walked. Wrapping fills the
 * shared wrapBuffer, which the draw code then reads line by line.
 */
package app.graphics.raster;

import app.Client;
import app.Config;
import app.sprite.Sprite;
import app.sprite.SpriteLoader;
import graphics.raster.PixelRenderer;
import app.ui.color.ColorHex;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public abstract class FormattedFont extends PixelRenderer {

    /**
     * Strike-through colour; -1 means off. Shadow and underline below use the same -1 convention.
     */
    private static int strikeColour = -1;
    private static int underlineColour = -1;
    /**
     * Shadow colour to return to on </shad> or <br>; set only by resetState.
     */
    private static int defaultShadowColour = -1;
    private static int shadowColour = -1;
    /**
     * Text colour that </col> and <br> restore, while colour below is the one in use.
     */
    private static int defaultColour = 0;
    private static int colour = 0;
    /**
     * 256 draws glyphs opaque through drawGlyph; any other value takes the blended path through
     * drawGlyphAlpha with this weight out of 256.
     */
    private static int alpha = 256;
    /**
     * Extra width per space in 1/256 pixel units; spacingRemainder keeps the fraction, so a value
     * of 128 widens every second space by one pixel.
     */
    private static int extraSpacing = 0;
    private static int spacingRemainder = 0;
    /**
     * Shared line store for wrapText when called from drawWrapped and wrapLines; it has 100 slots
     * and wrapText writes without a bound check, so input must wrap to at most 100 lines.
     */
    private static String[] wrapBuffer = new String[100];
    /**
     * Replaced by the bitmaps passed to the constructor; each entry holds glyphWidth times
     * glyphHeight bytes, where any nonzero byte is an ink pixel.
     */
    private byte[][] glyphPixels = new byte[256][];
    private int[] glyphAdvance;
    private int[] glyphWidth;
    private int[] glyphHeight;
    private int[] glyphOffsetX;
    private int[] glyphOffsetY;
    /**
     * Distance in pixels from the top of the glyph box to the baseline; drawing subtracts it from
     * y, so the y given to the draw methods is the baseline row.
     */
    public int baseline = 0;
    public int ascent;
    public int descent;
    /**
     * Pair adjustments indexed by second + (first << 8), added to the cursor between two glyphs;
     * stays null when the data is the 257-byte layout, and every reader checks for null.
     */
    private byte[] kerning;
    private static final Map<String, String> colourTags;

    static {
        colourTags = new HashMap<>();
        // Built once at class load from Config.itemColour; initColourTags rebuilds it later.
        colourTags.put("@itm@", "<col=" + ColorHex.toHex(Config.itemColour) + ">");

        colourTags.put("@purp@", "<col=9400D3>"); // Purple
        colourTags.put("@red@", "<col=ff0000>"); // bright red
        colourTags.put("@red1@", "<col=800020>"); // dark red
        colourTags.put("@gre@", "<col=00ff00>"); // green
        colourTags.put("@blu@", "<col=0000ff>"); // blue
        colourTags.put("@yel@", "<col=ffff00>"); // yellow
        // Values shorter than six digits are parsed by Color.decode in applyTag, so this one is
        // read as decimal 65535, that is 0x00FFFF, and becomes 0xFF00FFFF once getRGB adds the
        // alpha bits.
        colourTags.put("@cya@", "<col=65535>");
        colourTags.put("@mag@", "<col=ff00ff>"); // magenta
        colourTags.put("@whi@", "<col=ffffff>"); // white
        colourTags.put("@lre@", "<col=ff9040>"); // light
        // red
        colourTags.put("@dre@", "<col=800000>"); // dark red
        colourTags.put("@bla@", "<col=0>"); // black
        colourTags.put("@or1@", "<col=ffb000>");
        colourTags.put("@or2@", "<col=ff7000>");
        colourTags.put("@or3@", "<col=ff3000>");
        colourTags.put("@or4@", "<col=EE9021>");
        colourTags.put("@gr1@", "<col=c0ff00>");
        colourTags.put("@blu5@", "<col=871F78>");
        colourTags.put("@gr2@", "<col=80ff00>");
        colourTags.put("@gr3@", "<col=40ff00>");
        colourTags.put("@gr4@", "<col=006000>");
        colourTags.put("@gr7@", "<col=768F7B>");
        colourTags.put("@RED@", "<col=ff0000>");
        colourTags.put("@GRE@", "<col=00ff00>");
        colourTags.put("@BLU@", "<col=0000ff>");
        colourTags.put("@YEL@", "<col=ffff00>");
        colourTags.put("@CYA@", "<col=65535>");
        colourTags.put("@MAG@", "<col=ff00ff>");
        colourTags.put("@WHI@", "<col=ffffff>");
        colourTags.put("@LRE@", "<col=ff9040>");
        colourTags.put("@DRE@", "<col=800000>");
        colourTags.put("@BLA@", "<col=0>");
        colourTags.put("@OR1@", "<col=ffb000>");
        colourTags.put("@OR2@", "<col=ff7000>");
        colourTags.put("@pi1@", "<col=AB91AE>");
        colourTags.put("@OR3@", "<col=ff3000>");
        colourTags.put("@GR1@", "<col=c0ff00>");
        colourTags.put("@GR2@", "<col=80ff00>");
        colourTags.put("@GR3@", "<col=40ff00>");
    }

    /**
     * Reads metrics from data and keeps the given offset, size and bitmap arrays by reference; all
     * are indexed by Windows-1252 byte 0 to 255. A 257-byte data array holds 256 advances and the
     * baseline. Any other length holds advances, then counts, tops and two delta-coded profiles
     * per glyph, from which the kerning table and the baseline are derived.
     */
    FormattedFont(byte[] data, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, byte[][] glyphBitmaps) {
        this.glyphOffsetX = offsetsX;
        this.glyphOffsetY = offsetsY;
        this.glyphWidth = widths;
        this.glyphHeight = heights;
        this.glyphAdvance = new int[256];
        // Short layout: bytes 0 to 255 are advances read unsigned, byte 256 is the baseline, and
        // no kerning table is made.
        if (data.length == 257) {
            for (int i = 0; i < this.glyphAdvance.length; ++i) {
                this.glyphAdvance[i] = data[i] & 255;
            }

            this.baseline = data[256] & 255;
        } else {
            // pos walks data in a fixed order: 256 advances, 256 counts, 256 tops, then the cols
            // bytes of every glyph, then the rows bytes of every glyph.
            int pos = 0;

            for (int i = 0; i < 256; ++i) {
                this.glyphAdvance[i] = data[pos++] & 255;
            }

            int[] counts = new int[256];
            int[] tops = new int[256];

            for (int i = 0; i < 256; ++i) {
                counts[i] = data[pos++] & 255;
            }

            for (int i = 0; i < 256; ++i) {
                tops[i] = data[pos++] & 255;
            }

            // Each profile value is the running sum of its deltas in byte arithmetic, so the sum
            // wraps at 8 bits; deltas 3, 2, -4 give 3, 5, 1.
            byte[][] cols = new byte[256][];
            for (int i = 0; i < 256; ++i) {
                cols[i] = new byte[counts[i]];

                byte running = 0;
                for (int j = 0; j < cols[i].length; ++j) {
                    running += data[pos++];
                    cols[i][j] = running;
                }
            }

            byte[][] rows = new byte[256][];
            for (int i = 0; i < 256; ++i) {
                rows[i] = new byte[counts[i]];

                byte running = 0;
                for (int j = 0; j < rows[i].length; ++j) {
                    running += data[pos++];
                    rows[i][j] = running;
                }
            }

            // One signed byte per ordered pair, 65536 in all; any pair not computed below stays 0.
            byte[] kerningTable = new byte[65536];

            for (int first = 0; first < 256; ++first) {
                // Pairs in which either glyph is a space (32) or a no-break space (160) are
                // skipped, so spaces get no kerning.
                if (first != 32 && first != 160) {

                    for (int second = 0; second < 256; ++second) {
                        if (second != 32 && second != 160) {
                            // The first glyph's code sits in the high byte, matching the readers'
                            // ch + (prev << 8).
                            int pairIndex = second + (first << 8);

                            int leftTop = tops[first];
                            int leftEnd = leftTop + counts[first];

                            int rightTop = tops[second];
                            int rightEnd = rightTop + counts[second];

                            // The profiles are compared only over the rows both glyphs cover: from
                            // the larger top to the smaller end. Example: first top 2 with count 4
                            // covers 2 to 6, second top 4 with count 5 covers 4 to 9, so rows 4
                            // and 5 are compared.
                            int overlapStart = leftTop;
                            if (rightTop > leftTop) {
                                overlapStart = rightTop;
                            }

                            int overlapEnd = leftEnd;
                            if (rightEnd < leftEnd) {
                                overlapEnd = rightEnd;
                            }

                            // The minimum starts at the smaller of the two tops before the overlap
                            // sums are checked; with tops 2 and 4 it starts at 2.
                            int minValue = tops[first];
                            if (tops[second] < minValue) {
                                minValue = tops[second];
                            }

                            byte[] leftCols = cols[first];
                            byte[] rightRows = rows[second];
                            int leftOffset = overlapStart - leftTop;
                            int rightOffset = overlapStart - rightTop;

                            // In the example, leftOffset starts at 2 and rightOffset at 0, so the
                            // first glyph's entries 2 and 3 are paired with the second glyph's
                            // entries 0 and 1.
                            for (int k = overlapStart; k < overlapEnd; ++k) {
                                int sum = leftCols[leftOffset++] + rightRows[rightOffset++];
                                if (sum < minValue) {
                                    minValue = sum;
                                }
                            }

                            // Stored negated: if the smallest sum is 1, the pair moves the cursor
                            // by -1, one pixel closer.
                            kerningTable[pairIndex] = (byte) (-minValue);
                        }
                    }
                }
            }

            this.kerning = kerningTable;
            // In this layout the baseline is the end of the space glyph's range, its top plus its
            // count.
            this.baseline = tops[32] + counts[32];
        }

        this.glyphPixels = glyphBitmaps;

        // minY is the highest glyph top and maxY the lowest glyph bottom across all 256 glyphs,
        // both in the coordinates of glyphOffsetY.
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int i = 0; i < 256; ++i) {

            // Empty glyphs are left out of the top, so at least one glyph needs a nonzero height
            // or minY stays at Integer.MAX_VALUE.
            if (this.glyphOffsetY[i] < minY && this.glyphHeight[i] != 0) {
                minY = this.glyphOffsetY[i];
            }

            // The bottom takes every glyph, empty ones included, at offset plus height.
            if (this.glyphOffsetY[i] + this.glyphHeight[i] > maxY) {
                maxY = this.glyphOffsetY[i] + this.glyphHeight[i];
            }
        }

        // Example: baseline 12, highest top 2 and lowest bottom 15 give ascent 10 and descent 3.
        this.ascent = this.baseline - minY;
        this.descent = maxY - this.baseline;

    }

    abstract void drawGlyph(byte[] glyph, int x, int y, int width, int height, int colour);

    abstract void drawGlyphAlpha(byte[] glyph, int x, int y, int width, int height, int colour, int alpha);

    /**
     * Advance used by wrapText: a no-break space is measured as a plain space, and any other char
     * goes through the Windows-1252 map first.
     */
    private int charAdvance(char c) {
        if (c == 160) {
            c = 32;
        }

        return this.glyphAdvance[toCp1252(c) & 255];
    }

    // Windows-1252 byte for a char, '?' when it has none
    private static byte toCp1252(char c) {
        return switch (c) {
            case '\u20ac' -> (byte) -128;
            case '\u201a' -> (byte) -126;
            case '\u0192' -> (byte) -125;
            case '\u201e' -> (byte) -124;
            case '\u2026' -> (byte) -123;
            case '\u2020' -> (byte) -122;
            case '\u2021' -> (byte) -121;
            case '\u02c6' -> (byte) -120;
            case '\u2030' -> (byte) -119;
            case '\u0160' -> (byte) -118;
            case '\u2039' -> (byte) -117;
            case '\u0152' -> (byte) -116;
            case '\u017d' -> (byte) -114;
            case '\u2018' -> (byte) -111;
            case '\u2019' -> (byte) -110;
            case '\u201c' -> (byte) -109;
            case '\u201d' -> (byte) -108;
            case '\u2022' -> (byte) -107;
            case '\u2013' -> (byte) -106;
            case '\u2014' -> (byte) -105;
            case '\u02dc' -> (byte) -104;
            case '\u2122' -> (byte) -103;
            case '\u0161' -> (byte) -102;
            case '\u203a' -> (byte) -101;
            case '\u0153' -> (byte) -100;
            case '\u017e' -> (byte) -98;
            case '\u0178' -> (byte) -97;
            default -> c > 0 && c < 128 || c >= 160 && c <= 255 ? (byte) c : 63;
        };
    }

    /**
     * True measures after stripping tags; false counts every character, '<' and '>' included,
     * matching text drawn with tags off.
     */
    private int widthOf(String str, boolean ignoreTags) {
        return ignoreTags ? this.measureStripped(str) : this.measureTagged(str, false);
    }

    public final int measure(String str) {
        return measureStripped(str);
    }

    public final int measureStripped(String str) {
        if (str == null) {
            return 0;
        }
        str = stripTags(str);
        return measureTagged(str, true);
    }

    /**
     * Sums glyph advances plus kerning between neighbouring glyphs. With processTags true, text
     * from '<' to '>' adds no glyph width; text after a '<' that never closes is not counted. With
     * it false, every character is a glyph.
     */
    public final int measureTagged(String str, boolean processTags) {
        if (str == null) {
            return 0;
        }
        int totalWidth = 0;
        int tagStart = -1;
        int prevChar = -1;

        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            // Only with processTags does '<' open a tag; a '>' with no open tag is counted as a
            // normal glyph.
            if (processTags && ch == '<') {
                tagStart = i;
            } else {
                if (ch == '>' && tagStart != -1) {
                    String tagContent = str.substring(tagStart + 1, i);
                    tagStart = -1;
                    // <lt> and <gt> are measured as the literal '<' and '>' glyphs and then fall
                    // through to the glyph sum below.
                    if (tagContent.equals("lt")) {
                        ch = '<';
                    } else if (tagContent.equals("gt")) {
                        ch = '>';
                    } else {
                        // img= looks up a badge sprite and cimg= loads a sprite through
                        // SpriteLoader; either adds the sprite's maxWidth.
                        if (tagContent.startsWith("img=")) {
                            try {
                                int spriteIndex = parseImageIndex(tagContent.substring(4));
                                Sprite sprite = Client.instance.badges[spriteIndex];
                                totalWidth += sprite.maxWidth;
                                // Resetting prevChar stops kerning from being applied across an
                                // image.
                                prevChar = -1;
                                continue;
                            } catch (Exception ignored) {
                                // Any failure, such as a non-numeric index, an index outside the
                                // badge array or a null sprite, drops the tag with zero width.
                                continue;
                            }
                        } else if (tagContent.startsWith("cimg=")) {
                            try {
                                int spriteIndex = parseImageIndex(tagContent.substring("cimg=".length()));
                                Sprite sprite = SpriteLoader.load(spriteIndex);
                                totalWidth += sprite.maxWidth;
                                prevChar = -1;
                                continue;
                            } catch (Exception ignored) {
                                continue;
                            }
                        }
                        continue;
                    }
                }

                // A no-break space is measured as a plain space.
                if (ch == 160) {
                    ch = ' ';
                }

                // Skips characters inside an unclosed tag.
                if (tagStart == -1) {
                    totalWidth += this.glyphAdvance[toCp1252(ch) & 255];
                    if (this.kerning != null && prevChar != -1) {
                        totalWidth += this.kerning[ch + (prevChar << 8)];
                    }

                    prevChar = ch;
                }
            }
        }

        return totalWidth;
    }

    /**
     * Splits text into lines stored in output and returns the line count. lineWidths[n] is the
     * limit for line n, with the last entry used for every later line; null turns width wrapping
     * off so only <br> splits. Tags are copied into the lines unchanged. Breaks fall after a
     * space, which is dropped from the line end, or after a hyphen, which is kept.
     */
    public final int wrapText(String text, int[] lineWidths, String[] output) {
        if (text == null) {
            return 0;
        }
        int currentLineWidth = 0;
        int currentLineStart = 0;
        // Holds the whole text rebuilt with its tags; each output line is a substring from
        // currentLineStart.
        StringBuilder lineBuilder = new StringBuilder(100);
        int lastBreak = -1;
        int widthAtLastBreak = 0;
        int breakExtra = 0;
        int tagStart = -1;
        char prevCh = 0;
        int lineCount = 0;
        int length = text.length();
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            if (ch != '<') {
                // End of tag
                if (ch == '>' && tagStart != -1) {
                    String tagContent = text.substring(tagStart + 1, i);
                    // Add 1 because we want to skip over the '<'
                    tagStart = -1;
                    lineBuilder.append('<');
                    lineBuilder.append(tagContent);
                    lineBuilder.append('>');
                    // <br> ends the line after the tag has been appended, so the stored line ends
                    // with "<br>"; applyTag then handles it as a full style reset when that line
                    // is drawn.
                    if (tagContent.equals("br")) {
                        // Any earlier break point is dropped so a following line cannot cut back
                        // into this one.
                        output[lineCount] = lineBuilder.toString().substring(currentLineStart, lineBuilder.length());
                        ++lineCount;
                        currentLineStart = lineBuilder.length();
                        currentLineWidth = 0;
                        lastBreak = -1;
                        prevCh = 0;
                    } else if (tagContent.equals("lt")) {
                        // The escaped bracket is measured as a glyph; 60 and 62 are the codes of
                        // '<' and '>' in the kerning index.
                        currentLineWidth += this.charAdvance('<');
                        if (this.kerning != null && prevCh != -1) {
                            currentLineWidth += this.kerning[(prevCh << 8) + 60];
                        }

                        prevCh = '<';
                    } else if (tagContent.equals("gt")) {
                        currentLineWidth += this.charAdvance('>');
                        if (this.kerning != null && prevCh != -1) {
                            currentLineWidth += this.kerning[(prevCh << 8) + 62];
                        }

                        prevCh = '>';
                    } else if (tagContent.startsWith("img=")) {
                        try {
                            int spriteIndex = parseImageIndex(tagContent.substring(4));
                            Sprite sprite = Client.instance.badges[spriteIndex];
                            currentLineWidth += sprite.maxWidth;
                            prevCh = 0;
                        } catch (Exception ignored) {

                        }
                    } else if (tagContent.startsWith("cimg=")) {
                        try {
                            int spriteIndex = parseImageIndex(tagContent.substring("cimg=".length()));
                            Sprite sprite = SpriteLoader.load(spriteIndex);
                            currentLineWidth += sprite.maxWidth;
                            prevCh = 0;
                        } catch (Exception ignored) {

                        }
                    }

                    // Zeroing ch keeps the tag from being appended again or taken as a space or
                    // hyphen below.
                    ch = 0;
                }

                if (tagStart == -1) {
                    if (ch != 0) {
                        lineBuilder.append(ch);
                        currentLineWidth += this.charAdvance(ch);
                        if (this.kerning != null && prevCh != -1) {
                            currentLineWidth += this.kerning[ch + (prevCh << 8)];
                        }

                        prevCh = ch;
                    }

                    // The space's break point is recorded before the width check, so a space that
                    // overflows the line can itself be where it breaks.
                    if (ch == ' ') {
                        lastBreak = lineBuilder.length();
                        widthAtLastBreak = currentLineWidth;
                        breakExtra = 1;
                    }

                    // Breaks only once a break point exists, so a single word wider than the limit
                    // stays on one line.
                    if (lineWidths != null && currentLineWidth > lineWidths[lineCount < lineWidths.length ? lineCount : lineWidths.length - 1] && lastBreak >= 0) {
                        // Example with limit 50, advances of 10 and no kerning: "ab cde" passes
                        // the space at width 30, reaches 60 at 'e', stores "ab" and keeps "cde" at
                        // width 60 - 30 = 30.
                        output[lineCount] = lineBuilder.toString().substring(currentLineStart, lastBreak - breakExtra);
                        ++lineCount;
                        currentLineStart = lastBreak;
                        lastBreak = -1;
                        // Width up to the break point leaves with the old line; the characters
                        // after it carry their width into the new one.
                        currentLineWidth -= widthAtLastBreak;
                        prevCh = 0;
                    }

                    // A hyphen is recorded only after the check, so the hyphen's own overflow
                    // breaks at the earlier point, and breakExtra 0 keeps it at the end of its
                    // line.
                    if (ch == '-') {
                        lastBreak = lineBuilder.length();
                        widthAtLastBreak = currentLineWidth;
                        breakExtra = 0;
                    }
                }
            } else {
                // Start of tag
                tagStart = i;
            }
        }

        String remainder;
        // Any text after the last break becomes the final line; nothing is added when the text
        // ended exactly on a break.
        if ((remainder = lineBuilder.toString()).length() > currentLineStart) {
            output[lineCount++] = remainder.substring(currentLineStart, remainder.length());
        }

        return lineCount;
    }

    /**
     * Parses a decimal sprite index through parseRadix; a bad value throws NumberFormatException,
     * which callers catch.
     */
    private static int parseImageIndex(CharSequence input) {
        return parseRadix(String.valueOf(input), 10);
    }

    /**
     * Wraps against a fixed limit of 1000000 pixels into the shared wrapBuffer, so lines split at
     * <br> or only past that width; returns the line count.
     */
    public final int wrapLines(String text, int maxWidth) {
        return this.wrapText(text, new int[]{1000000}, wrapBuffer);
    }

    public final void drawString(String text, int x, int y, int textColor, int shadowColor) {
        if (text != null) {
            resetState(textColor, shadowColor);
            this.drawLine(text, x, y);
        }
    }

    /**
     * Same as drawString but blended; the alpha is set after resetState so the reset does not
     * overwrite it, and 256 gives the opaque path.
     */
    public final void drawStringAlpha(String text, int x, int y, int textColor, int shadowColor, int transparency) {
        if (text != null) {
            resetState(textColor, shadowColor);
            alpha = transparency;
            this.drawLine(text, x, y);
        }
    }

    /**
     * Centres on centerX by subtracting half the tag-stripped width and draws with tags processed.
     */
    public final void drawCentered(String text, int centerX, int y, int textColor, int shadowColor) {
        resetState(-1, -1);
        this.drawLine(text, centerX - this.measureStripped(text) / 2, y);
    }

    /**
     * Uses yellow 0xFFFF00 with a black shadow and draws tags as literal text; measuring with tags
     * off as well keeps the centring in line with what is drawn.
     */
    public final void drawCenteredYellow(String text, int centerX, int y, int textColor, int shadowColor) {
        if (text != null) {
            resetState(16776960, 0);
            this.drawTagged(text, centerX - this.widthOf(text, false) / 2, y, false);
        }
    }

    /**
     * Wraps text to maxWidth in wrapBuffer and draws each line centred within the box starting at
     * x, moving down by lineHeight per line; returns the number of lines drawn.
     */
    public final int drawWrapped(String text, int x, int y, int maxWidth, int maxHeight, int textColor, int textScale, int extraArg, int extraFlag, int lineHeight) {
        if (text == null) {
            return 0;
        } else {
            resetState(textColor, 0);
            if (lineHeight == 0) {
                // A lineHeight of 0 falls back to the baseline distance. Example: ascent 10,
                // descent 3 and lineHeight 12 turn wrapping off for any maxHeight below 24.
                lineHeight = this.baseline;
            }

            int[] lineWidths = new int[]{maxWidth};
            // maxHeight is compared with pixel heights. When it is below both one line's full
            // height plus spacing and two line spacings, wrapping is turned off and only <br>
            // splits lines.
            if (maxHeight < this.ascent + this.descent + lineHeight && maxHeight < lineHeight + lineHeight) {
                lineWidths = null;
            }

            int lineCount = this.wrapText(text, lineWidths, wrapBuffer);
            // The first line's baseline is placed ascent pixels below y, so its tallest glyph
            // starts at y.
            int currentY = y + this.ascent;

            for (int line = 0; line < lineCount; ++line) {
                // Each line is centred by its own width with tags taken into account.
                this.drawLine(wrapBuffer[line], x + (maxWidth - measureTagged(wrapBuffer[line], true)) / 2, currentY);
                currentY += lineHeight;
            }

            return lineCount;
        }
    }

    /**
     * Draws text centred on x with each character raised or lowered by sin(i/2 + time/5) * 5, cast
     * to int so in the range -5 to 5; at time 0, character 3 is moved by 4. Tags are drawn as
     * literal text.
     */
    public final void drawWave(String text, int x, int y, int color, int spare, int time, boolean flag) {
        if (text != null) {
            resetState(color, 0);
            int[] offsetsY = new int[text.length()];

            for (int i = 0; i < text.length(); ++i) {
                // The offset array has one entry per character, which is what drawWithOffsets
                // consumes when tags are off.
                offsetsY[i] = (int) (Math.sin(i / 2.0D + time / 5.0D) * 5.0D);
            }

            this.drawWithOffsets(text, x - this.widthOf(text, false) / 2, y, null, offsetsY, false);
        }
    }

    /**
     * Like drawWave but moves characters horizontally as well, with a slower phase step per
     * character for x (i/5) than for y (i/3).
     */
    public final void drawWaveDouble(String text, int x, int y, int color, int spare, int time, boolean flag) {
        if (text != null) {
            resetState(color, 0);
            int[] offsetsX = new int[text.length()];
            int[] offsetsY = new int[text.length()];

            for (int i = 0; i < text.length(); ++i) {
                offsetsX[i] = (int) (Math.sin(i / 5.0D + time / 5.0D) * 5.0D);
                offsetsY[i] = (int) (Math.sin(i / 3.0D + time / 5.0D) * 5.0D);
            }

            this.drawWithOffsets(text, x - this.widthOf(text, false) / 2, y, offsetsX, offsetsY, false);
        }
    }

    /**
     * Draws text centred on x with a vertical sine offset whose height falls as amplitudeScale
     * grows.
     */
    public final void drawPulse(String str, int x, int y, int color, int secondaryOffset, int time, int amplitudeScale, boolean reverse) {
        if (str != null) {
            resetState(color, 0);
            // Example: a scale of 16 gives 7 - 2 = 5 pixels, and any scale of 56 or more clamps to
            // 0 so the text stays flat.
            double amplitude = 7.0D - amplitudeScale / 8.0D;
            if (amplitude < 0.0D) {
                amplitude = 0.0D;
            }

            int[] pulseOffsets = new int[str.length()];

            for (int i = 0; i < str.length(); ++i) {
                // Time is not divided here, so the phase moves a full radian per unit of time.
                pulseOffsets[i] = (int) (Math.sin(i / 1.5D + time) * amplitude);
            }

            this.drawWithOffsets(str, x - this.widthOf(str, false) / 2, y, null, pulseOffsets, false);
        }
    }

    /**
     * Restores every static style setting to the given defaults; public draw methods call it first
     * so tags from an earlier string do not carry over.
     */
    private static void resetState(int defaultColor, int defaultShadow) {
        strikeColour = -1;
        underlineColour = -1;
        defaultShadowColour = defaultShadow;
        shadowColour = defaultShadow;
        FormattedFont.defaultColour = defaultColor;
        colour = defaultColor;
        alpha = 256;
        extraSpacing = 0;
        spacingRemainder = 0;
    }

    /**
     * Applies one tag's content to the static style state. Unknown tags change nothing; any parse
     * failure is printed and leaves the state unchanged.
     */
    private void applyTag(String tagContent) {
        try {
            if (tagContent.startsWith("col=")) {
                String colorValue = tagContent.substring(4);
                int parsedColor;
                // Short values go through Color.decode, which takes decimal or a 0x or # prefix
                // and returns the colour with the alpha bits set: "0" gives 0xFF000000. Six or
                // more characters are parsed as plain hex: "ff0000" gives 0xFF0000.
                if (colorValue.length() < 6) {
                    parsedColor = Color.decode(colorValue).getRGB();
                } else {
                    parsedColor = Integer.parseInt(colorValue, 16);
                }

                colour = parsedColor;
            } else if (tagContent.equals("/col")) {
                colour = defaultColour;
            } else if (tagContent.startsWith("str=")) {
                strikeColour = parseRadix(tagContent.substring(4), 16);
            } else if (tagContent.equals("str")) {
                // The plain <str> tag uses 0x800000.
                strikeColour = 8388608;
            } else if (tagContent.equals("/str")) {
                strikeColour = -1;
            } else if (tagContent.startsWith("u=")) {
                underlineColour = parseRadix(tagContent.substring(2), 16);
            } else if (tagContent.equals("u")) {
                // <u> takes the text colour in use when the tag is read; a later <col> does not
                // change it.
                underlineColour = colour;
            } else if (tagContent.equals("/u")) {
                underlineColour = -1;
            } else if (tagContent.startsWith("shad=")) {
                shadowColour = parseRadix(tagContent.substring(5), 16);
            } else if (tagContent.equals("shad")) {
                shadowColour = 0;
            } else if (tagContent.equals("/shad")) {
                shadowColour = defaultShadowColour;
            } else if (tagContent.equals("br")) {
                // <br> in a drawn line resets every style back to the defaults of the current draw
                // call.
                resetState(defaultColour, defaultShadowColour);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Parses a signed integer in the given radix. A leading '-' or '+' is allowed only as the
     * first character, and letters of either case give digits 10 and up. Empty or sign-only input,
     * a bad character or overflow throws NumberFormatException. Example: "1f" in radix 16 gives 1,
     * then 1 * 16 + 15 = 31.
     */
    private static int parseRadix(String s, int radix) {
        if (radix >= 2 && radix <= 36) {
            boolean negative = false;
            boolean digitFound = false;
            int result = 0;
            int len = s.length();

            for (int i = 0; i < len; ++i) {
                int c = s.charAt(i);
                // 45 is '-' and 43 is '+'.
                if (i == 0) {
                    if (c == 45) {
                        negative = true;
                        continue;
                    }

                    if (c == 43) {
                        continue;
                    }
                }

                int digit;
                // Character codes '0'-'9', 'A'-'Z' and 'a'-'z'; subtracting 55 or 87 makes 'A' and
                // 'a' both 10.
                if (c >= 48 && c <= 57) {
                    digit = c - 48;
                } else if (c >= 65 && c <= 90) {
                    digit = c - 55;
                } else if (c >= 97 && c <= 122) {
                    digit = c - 87;
                } else {
                    throw new NumberFormatException();
                }

                if (digit >= radix) {
                    throw new NumberFormatException();
                }

                digitFound = true;
                // A negative number is built by subtracting its digits, so Integer.MIN_VALUE can
                // be reached without passing through its positive value.
                if (negative) {
                    digit = -digit;
                }

                int prev = result;
                result = result * radix + digit;
                // Overflow is caught when dividing by the radix does not give back the value from
                // before this digit.
                if (result / radix != prev) {
                    throw new NumberFormatException();
                }
            }

            // Rejects input with no digits, such as "" or "-".
            if (!digitFound) {
                throw new NumberFormatException();
            } else {
                return result;
            }
        } else {
            throw new IllegalArgumentException("Radix must be between 2 and 36, inclusive. Found: " + radix);
        }
    }

    /**
     * Draws with tags and no shadow (-1).
     */
    public final void drawStringDefault(String text, int x, int y, int color) {
        this.drawString(text, x, y, color, -1);
    }

    /**
     * Same as drawString; the only public draw method here that is not final, and
     * drawCenteredPlain draws through it.
     */
    public void drawStringPlain(String str, int x, int y, int color, int shadowColor) {
        this.drawString(str, x, y, color, shadowColor);
    }

    /**
     * Blended draw with a black shadow (0) and the given alpha.
     */
    public final void drawStringFaded(String str, int x, int y, int color, int spare, int alpha) {
        this.drawStringAlpha(str, x, y, color, 0, alpha);
    }

    public final void drawStringNoTags(String str, int x, int y, int color, int shadowColor) {
        if (str != null) {
            resetState(color, shadowColor);
            this.drawTagged(str, x, y, false);
        }
    }

    /**
     * Centres on x by the tag-stripped width and draws with tags through drawStringPlain, which
     * resets the style state once more.
     */
    public final void drawCenteredPlain(String str, int x, int y, int color, int shadowColor) {
        if (str != null) {
            resetState(color, shadowColor);
            this.drawStringPlain(str, x - this.measureStripped(str) / 2, y, color, shadowColor);
        }
    }

    /**
     * Measures and draws with tags off and no shadow, so the centring matches the literal text.
     */
    private void drawCenteredRaw(String str, int x, int y, int color, int shadowColor) {
        if (str != null) {
            resetState(color, -1);
            this.drawStringNoTags(str, x - this.measureTagged(str, false) / 2, y, color, -1);
        }
    }

    /**
     * Takes colour first and y before x; the text is centred on x with tags drawn literally.
     */
    public final void drawAt(int color, String text, int y, int x, boolean flag) {
        this.drawCenteredRaw(text, x, y, color, -1);
    }

    /**
     * Draws with tags at a fixed left position of 8 pixels.
     */
    public final void drawLeft(String text, int x, int y) {
        drawLine(text, 8, y);
    }

    private void drawLine(String str, int x, int y) {
        this.drawTagged(str, x, y, true);
    }

    /**
     * Walks the string once, applying tags and drawing each glyph with its shadow, strike-through
     * and underline while advancing a cursor by kerning and glyph advance.
     */
    private void drawTagged(String str, int x, int y, boolean processTags) {
        int cursorX = x;
        // Glyph offsets are measured from the top of the font box, so the baseline at y gives a
        // box top of y - baseline.
        int drawY = y - this.baseline;
        int tagStart = -1;
        int lastChar = -1;
        if (processTags) {
            // @codes@ become <col> and <img> tags here, before the walk.
            str = expandColourTags(str);
        }

        for (int pos = 0; pos < str.length(); ++pos) {
            char raw = str.charAt(pos);
            if (raw != 0) {
                // The char is replaced by its Windows-1252 byte so it can index the 256-entry
                // tables; char 0 is skipped outright.
                char ch = (char) (toCp1252(raw) & 255);

                if (processTags && ch == '<') {
                    tagStart = pos;
                } else {
                    if (ch == '>' && tagStart != -1) {
                        String tag = str.substring(tagStart + 1, pos);
                        tagStart = -1;

                        // <lt> draws a '<' glyph; <gt> falls through with ch still '>' and draws
                        // that glyph.
                        if (!tag.equals("lt") && !tag.equals("gt")) {
                            if (tag.startsWith("img=")) {
                                try {
                                    int spriteIndex = parseImageIndex(tag.substring(4));
                                    Sprite sprite = Client.instance.badges[spriteIndex];
                                    // The badge is placed one pixel right of the cursor with its
                                    // bottom three pixels below the baseline, and the cursor then
                                    // moves past its width plus three pixels.
                                    sprite.drawSprite(cursorX + 1, drawY + this.baseline - sprite.maxHeight + 3);
                                    cursorX += sprite.width + 3;
                                    lastChar = -1;

                                } catch (Exception ignored) {

                                }
                            } else if (tag.startsWith("cimg=")) {
                                try {
                                    int spriteIndex = parseImageIndex(tag.substring("cimg=".length()));
                                    Sprite sprite = SpriteLoader.load(spriteIndex);
                                    // Sprite tags are placed with their bottom one pixel above the
                                    // baseline; on any failure the tag is skipped and the cursor
                                    // does not move.
                                    sprite.drawAdvanced(cursorX, drawY + this.baseline - sprite.height - 1);
                                    cursorX += sprite.width + 3;
                                    lastChar = -1;

                                } catch (Exception ignored) {

                                }
                            } else {
                                // Every other tag changes the style state and draws nothing.
                                applyTag(tag);
                            }
                            continue;
                        }

                        if (tag.equals("lt")) {
                            ch = '<';
                        }
                    }

                    if (ch == 160) {
                        ch = ' ';
                    }

                    if (tagStart == -1) {
                        // Kerning is added before the glyph is drawn; lastChar is -1 at the start
                        // and after an image, so no adjustment is made there.
                        if (this.kerning != null && lastChar != -1) {
                            cursorX += this.kerning[ch + (lastChar << 8)];
                        }

                        int glyphWidth = this.glyphWidth[ch];
                        int glyphHeight = this.glyphHeight[ch];
                        if (ch != ' ') {
                            int drawX = cursorX + this.glyphOffsetX[ch];
                            int drawGlyphY = drawY + this.glyphOffsetY[ch];
                            if (alpha == 256) {
                                // The shadow is drawn first, one pixel right and down, so the
                                // glyph lands on top of it; it uses the static clipped plotter,
                                // while the glyph goes to the subclass.
                                if (shadowColour != -1) {
                                    drawGlyphClipped(this.glyphPixels[ch], drawX + 1, drawGlyphY + 1, glyphWidth, glyphHeight, shadowColour);
                                }
                                this.drawGlyph(this.glyphPixels[ch], drawX, drawGlyphY, glyphWidth, glyphHeight, colour);
                            } else {
                                if (shadowColour != -1) {
                                    drawGlyphBlended(this.glyphPixels[ch], drawX + 1, drawGlyphY + 1, glyphWidth, glyphHeight, shadowColour, alpha);
                                }
                                this.drawGlyphAlpha(this.glyphPixels[ch], drawX, drawGlyphY, glyphWidth, glyphHeight, colour, alpha);
                            }
                        } else if (extraSpacing > 0) {
                            spacingRemainder += extraSpacing;
                            cursorX += spacingRemainder >> 8;
                            spacingRemainder &= 255;
                        }

                        int advance = this.glyphAdvance[ch];
                        if (strikeColour != -1) {
                            // Both lines span the glyph's advance from the cursor after kerning:
                            // strike-through at 70% of the baseline below the box top (8 px for
                            // baseline 12), underline one row below the baseline.
                            drawOpaqueHLine(cursorX, drawY + (int) (this.baseline * 0.7D), advance, strikeColour);
                        }

                        if (underlineColour != -1) {
                            drawOpaqueHLine(cursorX, drawY + this.baseline + 1, advance, underlineColour);
                        }

                        cursorX += advance;
                        lastChar = ch;
                    }
                }
            }
        }

    }

    /**
     * Draws like drawTagged but shifts each glyph by its own offset. offsetsX may be null;
     * offsetsY must have an entry for each drawn glyph and image. Tags are handled only when
     * processTags is true, and every caller here passes false, so each character uses one offset.
     */
    private void drawWithOffsets(String str, int x, int y, int[] offsetsX, int[] offsetsY, boolean processTags) {
        int cursorX = x;
        int drawY = y - this.baseline;
        int tagStart = -1;
        int lastChar = -1;
        // Advances once per drawn character or image, not per string position, so skipped tag text
        // uses no offsets.
        int offsetIndex = 0;

        for (int pos = 0; pos < str.length(); ++pos) {
            if (str.charAt(pos) != 0) {
                char ch = (char) (toCp1252(str.charAt(pos)) & 255);
                if (processTags && ch == '<') {
                    tagStart = pos;
                } else {
                    if (ch == '>' && tagStart != -1) {
                        String tag = str.substring(tagStart + 1, pos);
                        tagStart = -1;
                        if (tag.equals("lt")) {
                            ch = '<';
                        } else {
                            if (!tag.equals("gt")) {
                                if (tag.startsWith("img=")) {
                                    try {
                                        int shiftX = offsetsX != null ? offsetsX[offsetIndex] : 0;
                                        int shiftY = offsetsY[offsetIndex];
                                        ++offsetIndex;
                                        int spriteIndex = parseImageIndex(tag.substring(4));
                                        Sprite sprite = Client.instance.badges[spriteIndex];
                                        sprite.drawSprite(shiftX + cursorX, shiftY + (drawY + this.baseline - sprite.maxHeight) + 3);
                                        cursorX += sprite.maxWidth;
                                        lastChar = -1;
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    applyTag(tag);
                                }
                                if (tag.startsWith("cimg=")) {
                                    try {
                                        int shiftX = offsetsX != null ? offsetsX[offsetIndex] : 0;
                                        int shiftY = offsetsY[offsetIndex];
                                        ++offsetIndex;
                                        int spriteIndex = parseImageIndex(tag.substring("cimg=".length()));
                                        Sprite sprite = SpriteLoader.load(spriteIndex);
                                        sprite.drawSprite(shiftX + cursorX, shiftY + (drawY + this.baseline - sprite.height) - 1);
                                        cursorX += sprite.width;
                                        lastChar = -1;
                                    } catch (Exception ignored) {

                                    }
                                } else {
                                    applyTag(tag);
                                }
                                continue;
                            }
                            ch = '>';
                        }
                    }

                    if (ch == 160) {
                        ch = ' ';
                    }

                    if (tagStart == -1) {
                        if (this.kerning != null && lastChar != -1) {
                            cursorX += this.kerning[ch + (lastChar << 8)];
                        }

                        int glyphWidth = this.glyphWidth[ch];
                        int glyphHeight = this.glyphHeight[ch];
                        // The shift moves only the drawn pixels; the cursor, strike-through and
                        // underline stay on the unshifted line.
                        int shiftX = offsetsX != null ? offsetsX[offsetIndex] : 0;
                        int shiftY = offsetsY[offsetIndex];
                        ++offsetIndex;
                        if (ch != 32) {
                            if (alpha == 256) {
                                if (shadowColour != -1) {
                                    drawGlyphClipped(this.glyphPixels[ch], shiftX + cursorX + this.glyphOffsetX[ch] + 1, drawY + shiftY + this.glyphOffsetY[ch] + 1, glyphWidth, glyphHeight, shadowColour);
                                }
                                this.drawGlyph(this.glyphPixels[ch], shiftX + cursorX + this.glyphOffsetX[ch], drawY + shiftY + this.glyphOffsetY[ch], glyphWidth, glyphHeight, colour);
                            } else {
                                if (shadowColour != -1) {
                                    drawGlyphBlended(this.glyphPixels[ch], shiftX + cursorX + this.glyphOffsetX[ch] + 1, drawY + shiftY + this.glyphOffsetY[ch] + 1, glyphWidth, glyphHeight, shadowColour, alpha);
                                }
                                this.drawGlyphAlpha(this.glyphPixels[ch], shiftX + cursorX + this.glyphOffsetX[ch], drawY + shiftY + this.glyphOffsetY[ch], glyphWidth, glyphHeight, colour, alpha);
                            }
                        } else if (extraSpacing > 0) {
                            spacingRemainder += extraSpacing;
                            cursorX += spacingRemainder >> 8;
                            spacingRemainder &= 255;
                        }

                        int advance = this.glyphAdvance[ch];
                        if (strikeColour != -1) {
                            drawOpaqueHLine(cursorX, drawY + (int) (this.baseline * 0.7D), advance, strikeColour);
                        }

                        if (underlineColour != -1) {
                            // Unlike drawTagged, the underline here sits on the baseline row
                            // itself.
                            drawOpaqueHLine(cursorX, drawY + this.baseline, advance, underlineColour);
                        }

                        cursorX += advance;
                        lastChar = ch;
                    }
                }
            }
        }

    }

    /**
     * Clips the glyph rectangle to the clip bounds and plots its ink pixels in one colour at full
     * strength. Example: an 8-wide glyph at x = -3 with clipLeft 0 skips 3 columns per row,
     * plotting 5 pixels from source column 3.
     */
    private static void drawGlyphClipped(byte[] glyph, int x, int y, int width, int height, int colour) {
        // dst is the linear index into the target pixel array; dstStep jumps from the end of one
        // plotted row to the start of the next.
        int dst = x + y * PixelRenderer.width;
        int dstStep = PixelRenderer.width - width;
        int srcSkip = 0;
        int srcOffset = 0;
        // Rows above clipTop are dropped from the height and skipped in both source and target.
        if (y < clipTop) {
            int dy = clipTop - y;
            height -= dy;
            y = clipTop;
            srcOffset += dy * width;
            dst += dy * PixelRenderer.width;
        }

        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }

        // Columns left of clipLeft are skipped at the start via the offsets and, on each later
        // row, through srcSkip and dstStep.
        if (x < clipLeft) {
            int dx = clipLeft - x;
            width -= dx;
            x = clipLeft;
            srcOffset += dx;
            dst += dx;
            srcSkip += dx;
            dstStep += dx;
        }

        // Columns past clipRight are skipped at the end of each row; clipRight and clipBottom are
        // exclusive limits.
        if (x + width > clipRight) {
            int dx = x + width - clipRight;
            width -= dx;
            srcSkip += dx;
            dstStep += dx;
        }

        // A glyph wholly outside the clip area draws nothing.
        if (width > 0 && height > 0) {
            plotGlyph(pixels, glyph, colour, srcOffset, dst, width, height, dstStep, srcSkip);
        }
    }

    /**
     * Plots each nonzero glyph byte in colour and skips zero bytes, four columns per inner step
     * and then the rest; width 7 gives one group of four and three single columns. Counters run
     * from negative up to 0.
     */
    static void plotGlyph(int[] pixels, byte[] glyph, int colour, int srcOffset, int dst, int width, int height, int dstStep, int srcSkip) {
        int wordCount = -(width >> 2);
        int remainder = -(width & 3);

        for (int row = -height; row < 0; ++row) {
            for (int col = wordCount; col < 0; ++col) {
                if (glyph[srcOffset++] != 0) {
                    plotPixel(pixels, dst++, colour, 255);
                } else {
                    ++dst;
                }

                if (glyph[srcOffset++] != 0) {
                    plotPixel(pixels, dst++, colour, 255);
                } else {
                    ++dst;
                }

                if (glyph[srcOffset++] != 0) {
                    plotPixel(pixels, dst++, colour, 255);
                } else {
                    ++dst;
                }

                if (glyph[srcOffset++] != 0) {
                    plotPixel(pixels, dst++, colour, 255);
                } else {
                    ++dst;
                }
            }

            for (int col = remainder; col < 0; ++col) {
                if (glyph[srcOffset++] != 0) {
                    plotPixel(pixels, dst++, colour, 255);
                } else {
                    ++dst;
                }
            }

            dst += dstStep;
            srcOffset += srcSkip;
        }
    }

    /**
     * Same clipping as drawGlyphClipped, then plots with alpha blending.
     */
    private static void drawGlyphBlended(byte[] glyph, int x, int y, int width, int height, int colour, int alpha) {
        int dst = x + y * PixelRenderer.width;
        int dstStep = PixelRenderer.width - width;
        int srcSkip = 0;
        int srcOffset = 0;
        if (y < clipTop) {
            int dy = clipTop - y;
            height -= dy;
            y = clipTop;
            srcOffset += dy * width;
            dst += dy * PixelRenderer.width;
        }

        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }

        if (x < clipLeft) {
            int dx = clipLeft - x;
            width -= dx;
            x = clipLeft;
            srcOffset += dx;
            dst += dx;
            srcSkip += dx;
            dstStep += dx;
        }

        if (x + width > clipRight) {
            int dx = x + width - clipRight;
            width -= dx;
            srcSkip += dx;
            dstStep += dx;
        }

        if (width > 0 && height > 0) {
            plotGlyphBlended(pixels, glyph, colour, srcOffset, dst, width, height, dstStep, srcSkip, alpha);
        }
    }

    /**
     * Mixes the colour with each existing pixel under an ink byte in the ratio alpha to 256 -
     * alpha and writes the result at full strength.
     */
    static void plotGlyphBlended(int[] pixels, byte[] glyph, int colour, int srcOffset, int dst, int width, int height, int dstStep, int srcSkip, int alpha) {
        // Green is scaled on its own and red and blue together; the masks keep each product in its
        // own byte, so one shift by 8 divides all three by 256. Example: 0xFF0000 at alpha 128
        // gives 0x7F0000.
        int blendedColour = ((colour & 65280) * alpha & 16711680) + ((colour & 16711935) * alpha & -16711935) >> 8;
        int inverseAlpha = 256 - alpha;

        for (int row = -height; row < 0; ++row) {
            for (int col = -width; col < 0; ++col) {
                if (glyph[srcOffset++] != 0) {
                    int existing = pixels[dst];
                    // The existing pixel is scaled the same way by 256 - alpha and added, so the
                    // two weights sum to 256.
                    plotPixel(pixels, dst++, blendedColour + (((existing & 65280) * inverseAlpha & 16711680) + ((existing & 16711935) * inverseAlpha & -16711935) >> 8), 255);
                } else {
                    ++dst;
                }
            }

            dst += dstStep;
            srcOffset += srcSkip;
        }

    }

    // turns @crN@ into <img=N-1>
    private static String expandImageTags(String input) {
        // Null and empty strings are returned as they are.
        if (input != null && !input.isEmpty()) {
            StringBuilder result = new StringBuilder();
            int length = input.length();

            for (int i = 0; i < length; ++i) {
                char ch = input.charAt(i);

                int spriteIndex;
                // Needs at least four characters after '@', so "@cr5@" matches; a non-numeric N
                // leaves the text unchanged, and "@cr0@" becomes <img=-1>, which draw and measure
                // skip when the lookup throws.
                if (ch == '@' && i + 4 < length && input.charAt(i + 1) == 'c' && input.charAt(i + 2) == 'r') {
                    int nextIndex = input.indexOf('@', i + 3);
                    if (nextIndex != -1) {
                        try {
                            spriteIndex = Integer.parseInt(input.substring(i + 3, nextIndex));
                            // The code number is one above the badge index it refers to.
                            spriteIndex -= 1;
                            result.append("<img=").append(spriteIndex).append(">");
                            i = nextIndex;
                            continue;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }

                result.append(ch);
            }

            return result.toString();
        } else {
            return input;
        }
    }

    public static String stripTags(String input) {
        if (input != null && !input.isEmpty()) {
            StringBuilder result = new StringBuilder();
            int length = input.length();

            int closingIndex;
            for (int i = 0; i < length; ++i) {
                char ch = input.charAt(i);

                if (ch == '<' && i + 1 < length && (closingIndex = input.indexOf('>', i + 1)) != -1) {
                    String tag = input.substring(i + 1, closingIndex);

                    // A '<' that is not part of one of these patterns is kept as text.
                    if (tag.matches("img=[0-9]{1,3}") || tag.matches("cimg=[0-9]{1,3}") || tag.matches("(col|shad|trans)=\\p{XDigit}+") || tag.matches("/(img|shad|col|trans)")) {
                        i = closingIndex; // skip over the tag
                        continue;
                    }
                }

                result.append(ch);
            }
            input = result.toString();
            return expandColourTags(input);
        } else {
            return input;
        }
    }

    public static void initColourTags() {
        String itemTag = "<col=" + ColorHex.toHex(Config.itemColour) + ">";
        colourTags.put("@itm@", itemTag);
    }

    public static String expandColourTags(String message) {
        if (message != null && !message.isEmpty()) {
            StringBuilder builder = new StringBuilder(message);

            for (Map.Entry<String, String> entry : colourTags.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                int index;
                // Each search starts again from the beginning, which is fine because a replacement
                // value never contains a code.
                while ((index = builder.indexOf(key)) != -1) {
                    builder.replace(index, index + key.length(), value);
                }
            }

            // Image codes are expanded last, after colour codes.
            return expandImageTags(builder.toString());
        } else {
            return message;
        }
    }

}
