/*
 * Converts colours between 24-bit RGB and a packed 16-bit hue, saturation and lightness form
 * through two lookup tables filled once when the class loads. shortToHSL maps each 15-bit RGB
 * value to a packed HSL value, and palette maps each of the 65,536 packed values back to an RGB
 * int. rgbToHsl reduces a Color to 5 bits per channel to index the first table, and hslToColor
 * indexes the second, so a round trip loses precision.
 */
package app.util;

import java.awt.Color;

public final class ColorPalette
{

	private static int[] shortToHSL = new int[32768];
	
	public static int[] palette;

	static {
		// 15-bit RGB to packed hue/saturation/lightness
		for (int i = 0; i < 32768; i++)
	      {
	            // Index i holds red in bits 10-14, green in bits 5-9 and blue in bits 0-4, each
	            // scaled to 0..1.
	            double r = (double)(i >> 10 & 31) / 31D;
	            double g = (double)(i >> 5 & 31) / 31D;
	            double b = (double)(i & 31) / 31D;
	            double h = 0D;
	            double s = 0D;
	            double minimum = r;
	            if(g < minimum)
	                minimum = g;
	            if(b < minimum)
	                minimum = b;
	            double maximum = r;
	            if(g > maximum)
	                maximum = g;
	            if(b > maximum)
	                maximum = b;
	            double l = (minimum + maximum) / 2D;
	            if(minimum != maximum)
	            {
	                if(l < 0.5D)
	                {
	                    s = (maximum - minimum) / (minimum + maximum);
	                }
	                if(l >= 0.5D)
	                {
	                    s = (maximum - minimum) / (2D - maximum - minimum);
	                }
	                // Hue is measured in sixths of the colour wheel. When red is largest and blue
	                // exceeds green it comes out negative, and the & 0xff below wraps such values
	                // to the top of the hue byte.
	                if(maximum == r)
	                {
	                    h = (g - b) / (maximum - minimum);
	                } else
	                if(maximum == g)
	                {
	                    h = 2D + (b - r) / (maximum - minimum);
	                } else
	                if(maximum == b)
	                {
	                    h = 4D + (r - g) / (maximum - minimum);
	                }
	            }
	            h /= 6D;
	            int hueBits = (int)(h * 256D) & 0xff;
	            int saturationBits = (int)(s * 256D);;
	            if(saturationBits < 0)
	            {
	                saturationBits = 0;
	            } else
	            if(saturationBits > 255)
	            {
	                saturationBits = 255;
	            }
	            // Saturation is halved once for each threshold passed, so a colour with l above
	            // 0.95 keeps a sixteenth: 255 becomes 127, 63, 31, then 15.
	            if(l > 0.70D)
	                saturationBits = (int) Math.floor(saturationBits / 2);
	            if(l > 0.75D)
	            	saturationBits = (int) Math.floor(saturationBits / 2);
	            if(l > 0.85D)
	            	saturationBits = (int) Math.floor(saturationBits / 2);
	            if(l > 0.95D)
	            	saturationBits = (int) Math.floor(saturationBits / 2);
	            // The cap keeps lightnessBits at most 254, so lightnessBits / 2 fits its 7-bit
	            // field. An l of 1.0 would give 128 and carry into the saturation bits.
	            if(l > 0.995D)
	                l = 0.995D;
	            int lightnessBits = (int)(l * 256D);
	            // Keeps 6 hue bits, 3 saturation bits and 7 lightness bits. Pure red (i = 31744)
	            // has h = 0, s = 1 clamped to 255 and l = 0.5, so it packs to (0 << 10) + (7 << 7)
	            // + 64 = 960.
	            shortToHSL[i] = (hueBits / 4 << 10) + (saturationBits / 32 << 7) + lightnessBits / 2;
	        }
		
	        // hue/saturation/lightness index to 24-bit RGB with a slight gamma adjustment
	        if (palette == null) {
		        palette = new int[0x10000];
		        for(int j = 0; j < 65536; j++) {
		            // Hue and saturation are decoded to the middle of their steps: hue adds half
		            // of 1/64 and saturation half of 1/8. Lightness is j & 0x7f over 128, so it is
		            // at most 127/128.
		            double hue = (double)(j >> 10) / 64D + 0.0078125D;
		            double saturation = (double)(j >> 7 & 7) / 8D + 0.0625D;
		            double lightness = (double)(j & 0x7f) / 128D;
		            double red = lightness;
		            double green = lightness;
		            double blue = lightness;
		            if(saturation != 0.0D) {
		                double q;
		                if(lightness < 0.5D) q = lightness * (1.0D + saturation);
		                else q = (saturation + lightness) - saturation * lightness;
		                double p = 2D * lightness - q;
		                // Red is sampled a third of the wheel ahead of the hue and blue a third
		                // behind, each wrapped back into 0..1.
		                double redHue = hue + 0.33333333333333331D;
		                if(redHue > 1.0D) redHue--;
		                double blueHue = hue - 0.33333333333333331D;
		                if(blueHue < 0.0D) blueHue++;
		                if(redHue * 6D < 1.0D) red = redHue * 6D * (q - p) + p;
		                else
		                if(redHue * 2D < 1.0D) red = q;
		                else
		                if(redHue * 3D < 2D) red = p + (q - p) * (0.66666666666666663D - redHue) * 6D;
		                else
		                    red = p;
		                if(hue * 6D < 1.0D) green = p + (q - p) * 6D * hue;
		                else
		                if(hue * 2D < 1.0D) green = q;
		                else
		                if(hue * 3D < 2D) green = 6D * (q - p) * (0.66666666666666663D - hue) + p;
		                else
		                    green = p;
		                if(blueHue * 6D < 1.0D) blue = p + (q - p) * 6D * blueHue;
		                else
		                if(blueHue * 2D < 1.0D) blue = q;
		                else
		                if(blueHue * 3D < 2D) blue = p + (q - p) * (0.66666666666666663D - blueHue) * 6D;
		                else
		                    blue = p;
		            }
		            // With lightness below 1 and saturation at most 0.9375, p and q lie in [0, 1).
		            // Every channel therefore stays below 1, and each component after the power
		            // and scaling fits in 0..255.
		            int redBits = (int)(Math.pow(red, 0.9499999880790710D) * 256D);
		            int greenBits = (int)(Math.pow(green, 0.9499999880790710D) * 256D);
		            int blueBits = (int)(Math.pow(blue, 0.9499999880790710D) * 256D);
		            int rgb = (redBits << 16) + (greenBits << 8) + blueBits;
		            palette[j] = rgb & 0xffffff;
		        }
	        }
	}

	/**
	 * The colour of a packed 16-bit HSL value (hue bits 10-15, saturation 7-9, lightness 0-6).
	 */
	public static Color hslToColor(short hsl)
	{
		// Masking turns a negative short, produced when the hue field is 32 or more, back into its
		// 0..65535 index.
		return new Color(palette[hsl & 0xffff]);
	}

	/**
	 * The packed 16-bit HSL value of a colour, looked up by its 15-bit RGB.
	 */
	public static short rgbToHsl(Color color)
	{
		// The top 5 bits of each channel form the index: Color(255, 0, 0) gives 31 << 10 = 31744,
		// which maps to 960.
		return (short) shortToHSL[(color.getRed() >> 3) << 10 | (color.getGreen() >> 3) << 5 | color.getBlue() >> 3];
	}
}
