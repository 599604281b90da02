/*
 * Renders text into ARGB pixel buffers with TextImage.createImage and checks the buffer's size and
 * where ink appears. Native graphics mode makes Robolectric draw real glyphs, so pixel checks mean
 * something.
 */
package com.cytara.jewelsmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextImageTest {
    /**
     * Twenty wide W glyphs at size 20 are far wider than the 100 px limit used below.
     */
    private static final String TEXT = "WWWWWWWWWWWWWWWWWWWW";

    /** Whether any pixel of the top half between columns from and to is drawn. */
    private static boolean inkAtTop(ImageInfo image, int from, int to) {
        // Scans rows 0 to height/2 - 1 in row-major order, so rows 0 to 11 for a height of 24.
        // Ellipsis dots sit near the baseline and fall outside this top half, while the tops of W
        // glyphs fall inside it.
        for (int y = 0; y < image.height / 2; ++y)
            for (int x = from; x < to; ++x)
                if (image.imageBuffers[y * image.width + x] != 0)
                    return true;
        return false;
    }

    @Test
    public void textBecomesWhitePixelsOfItsWidthAndFontHeight() {
        // At size 20 the image must be 24 px high, wider than it is high, and hold at least one
        // opaque white pixel.
        ImageInfo image = TextImage.createImage("Jewels", 20, null, 0, 0, 0, 0);
        assertEquals(24, image.height);
        assertTrue(image.width > 24);
        boolean white = false;
        for (int pixel : image.imageBuffers)
            white |= pixel == 0xFFFFFFFF;
        assertTrue(white);
    }

    @Test
    public void fitModeSplitsCutsOrEllipsizesLongText() {
        ImageInfo fits = TextImage.createImage("W", 20, null, 1, 2, 100, 0);
        // Mode 1 must wrap the long text onto more lines, so its height exceeds one and a half
        // times a single line.
        ImageInfo split = TextImage.createImage(TEXT, 20, null, 1, 1, 100, 0);
        assertTrue(split.height > fits.height * 3 / 2);

        // Mode 2 must keep one line no wider than 104 px, with letters at both edges.
        ImageInfo cut = TextImage.createImage(TEXT, 20, null, 1, 2, 100, 0);
        assertEquals(fits.height, cut.height);
        assertTrue(cut.width <= 104);
        assertTrue(inkAtTop(cut, 0, 10) && inkAtTop(cut, cut.width - 14, cut.width));

        // Mode 3 must put the ellipsis first, so the left edge has no top-half ink while the right
        // edge does. Mode 4 mirrors this at the end.
        ImageInfo leading = TextImage.createImage(TEXT, 20, null, 1, 3, 100, 0);
        assertFalse(inkAtTop(leading, 0, 10));
        assertTrue(inkAtTop(leading, leading.width - 14, leading.width));

        ImageInfo trailing = TextImage.createImage(TEXT, 20, null, 1, 4, 100, 0);
        assertTrue(inkAtTop(trailing, 0, 10));
        assertFalse(inkAtTop(trailing, trailing.width - 10, trailing.width));
    }
}
