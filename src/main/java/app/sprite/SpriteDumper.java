/*
 * Renders each item id listed in custom_item_ids.txt to a PNG under the data directory's
 * item_sprites/wiki/detail folder, cropped to its non-transparent bounds. The static dumping flag
 * is set to true at the start and is not reset here. Files that already exist are skipped, so a
 * rerun produces only the missing images. A rendering failure for one item is logged and the loop
 * moves on.
 */
package app.sprite;

import app.storage.AppPaths;
import client.game.item.ItemDef;
import app.util.FileUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public final class SpriteDumper {

    public static boolean dumping = false;

    public static void dumpSprites() {
        dumping = true;
        for (String id : FileUtil.readLines("./custom_item_ids.txt")) {
            int itemId = Integer.parseInt(id);
            ItemDef item = ItemDef.lookup(itemId);
            // Items named "Mythical cape" are dumped only for id 22114. Other items with that name
            // would map to the same file name.
            switch (item.name) {
                case "Mythical cape":
                    if (item.id != 22114) {
                        continue;
                    }
                    break;
            }

            // The render scale is a quarter of the item's spriteScale.
            int scale = item.spriteScale / 4;
            String variant = "detail";
            String outputDir = AppPaths.dataDir() + "item_sprites" + File.separator + "wiki" + File.separator + variant + File.separator;
            if (variant.equals("test")) {
                variant = "512" + "_" + scale;
            }

            // The file name comes from the item name with slashes turned into dashes, spaces into
            // underscores and '?' into %3F. For example, "Cape / hood?" becomes
            // "Cape_-_hood%3F_detail.png". The '?' is escaped because replaceAll takes a regex.
            String fileName = (item.name + "_" + variant + ".png").replaceAll("/", "-");
            fileName = fileName.replaceAll(" ", "_");
            fileName = fileName.replaceAll("\\?", "%3F");
            item.setSize(512);

            File directory = new File(outputDir);
            directory.mkdirs();
            File file = new File(outputDir + fileName);
            if (!file.exists()) {
                try {
                    Sprite sprite;
                    // A null render writes nothing and logs nothing.
                    if ((sprite = ItemDef.render(item.id, 10000, scale, 1024, -1)) != null) {
                        BufferedImage image = sprite.toImage();
                        BufferedImage trimmed = trimTransparent(image);
                        ImageIO.write(trimmed, "PNG", file);
                    }
                } catch (Exception e) {
                    System.out.println("Error occurred creating the image for: " + item.id + " = " + item.name);
                    e.printStackTrace();
                }
            }
        }
        System.out.println("Finished dumping sprites!");
    }

    /**
     * Finds the smallest box holding every pixel with non-zero alpha by scanning the whole image.
     */
    private static BufferedImage trimTransparent(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();

        int minX = width;
        int minY = height;
        int maxX = 0;
        int maxY = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int alpha = (image.getRGB(x, y) >> 24) & 0xFF;
                if (alpha != 0) { // Non-transparent pixel
                    if (x < minX)
                        minX = x;
                    if (y < minY)
                        minY = y;
                    if (x > maxX)
                        maxX = x;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }

        // With no opaque pixel, minX stays at width, which is greater than maxX at 0, so this test
        // fails. getSubimage shares the original image's raster rather than copying it.
        if (minX <= maxX && minY <= maxY) { // Non-transparent bounds found
            return image.getSubimage(minX, minY, maxX - minX + 1, maxY - minY + 1);
        }

        return image; // Return original image if no non-transparent pixels are found
    }
}
