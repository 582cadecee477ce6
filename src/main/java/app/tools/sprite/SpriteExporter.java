/*
 * Writes images from the client to PNG files under the item_sprites folder of the app data
 * directory. captureEquipped grabs a fixed screen rectangle, makes pixels of the current key color
 * transparent, crops to what remains and saves it. saveBuffer writes the client's render buffer
 * unprocessed. The static useAltBackground flag, flipped by the tool window's skybox button, picks
 * which key color is removed.
 */
package app.tools.sprite;

import app.Client;
import graphics.raster.RenderSource;
import app.storage.AppPaths;
import app.ui.options.SkyColorOptions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

public final class SpriteExporter {
    public static final int frameColorRgb = SkyColorOptions.SkyColorPreset.toRgb(Color.decode("#d8ccb4"));
    /**
     * When true, clearBackground removes altKeyColor instead of keyColor.
     */
    public static boolean useAltBackground = false;
    private static final Color keyColor = new Color(0x365D0F);
    private static final Color altKeyColor = new Color(0xD8CCB4);

    public static void saveBuffer() {
        RenderSource source = Client.getRenderSource();
        // Only a render source backed by a BufferedImage is written; anything else is skipped
        // without notice.
        if (!(source.getImage() instanceof BufferedImage))
            return;
        BufferedImage buffer = source.getBuffer();
        writeImage(buffer, "buffer");
    }

    private static void writeImage(BufferedImage image, String output) {
        try {
            String outputDir = AppPaths.dataDir() + "item_sprites" + File.separator + "buffer" + File.separator;
            File dirFile = new File(outputDir);
            if (!dirFile.exists())
                Files.createDirectories(Paths.get(outputDir));
            // File names start with the current epoch milliseconds, so repeated saves under the
            // same label don't overwrite each other.
            String outputPath = outputDir + System.currentTimeMillis() + "_" + output + ".png";
            File outputFile = new File(outputPath);
            ImageIO.write(image, "png", outputFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void captureEquipped(String name) {
        try {
            String outputDir = AppPaths.dataDir() + "item_sprites" + File.separator + "equipped" + File.separator;
            File dirFile = new File(outputDir);
            if (!dirFile.exists())
                Files.createDirectories(Paths.get(outputDir));
            // Unlike writeImage, the name is used as given, so saving the same name twice replaces
            // the earlier file.
            String outputPath = outputDir + name + ".png";
            File outputFile = new File(outputPath);
            Robot robot = new Robot();
            // These are screen coordinates, not window coordinates: the capture covers x 550..2149
            // and y 36..1335 of the screen, wherever the client window sits.
            Rectangle rectangle = new Rectangle(550, 36, 1600, 1300);
            BufferedImage capture = robot.createScreenCapture(rectangle);
            BufferedImage processed = clearBackground(capture);
            BufferedImage cropped = cropToContent(processed);
            ImageIO.write(cropped, "png", outputFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static BufferedImage clearBackground(BufferedImage buffer) {
        // Redrawing into a TYPE_INT_ARGB copy adds an alpha channel, so keyed pixels can become
        // fully transparent while all others stay opaque.
        BufferedImage result = new BufferedImage(buffer.getWidth(), buffer.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2d = result.createGraphics();
        graphics2d.drawImage(buffer, 0, 0, null);
        graphics2d.dispose();
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                int rgba = result.getRGB(x, y);
                // The match is exact and includes alpha; key colors built from an int are opaque,
                // so only opaque pixels of exactly that RGB are cleared and near shades remain.
                if (new Color(rgba, true).equals(useAltBackground ? altKeyColor : keyColor))
                    result.setRGB(x, y, 0);
            }
        }
        return result;
    }

    private static BufferedImage cropToContent(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        // The bounds start inverted so that the first non-transparent pixel sets all four.
        int minX = w, minY = h, maxX = 0, maxY = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgba = image.getRGB(x, y);
                int alpha = (rgba >> 24) & 0xFF;
                if (alpha != 0) {
                    if (x < minX) minX = x;
                    if (y < minY) minY = y;
                    if (x > maxX) maxX = x;
                    if (y > maxY) maxY = y;
                }
            }
        }
        // If no pixel is visible, min stays above max and the uncropped image is returned. For
        // example, visible pixels spanning x 10..20 and y 5..7 give a subimage at (10,5) of size
        // 11 by 3.
        if (minX > maxX || minY > maxY)
            return image;
        return image.getSubimage(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }
}
