/*
 * Checks that each resolution code of both format tables maps to a size and back to a code with
 * the same size, and that 3744x1408 maps to code 21 and the name "5M".
 */
package com.mm.android.avnetsdk.utilty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResolutionTransformTest {

    @Test
    public void everyTableSizeMapsBothWays() {
        // 5M (3744x1408) is the size whose lookup was broken; walk every code of both tables.
        for (int format = 0; format <= 1; format++) {
            for (int code = 0; code < 30; code++) {
                int[] wh = ResolutionTransform.GetWidthHeight(code, format);
                int found = ResolutionTransform.getImageSize(wh[0], wh[1]);
                // The size is compared rather than the code, because a size may appear under more
                // than one code and getImageSize can return a different one.
                assertArrayEquals("code " + code, wh, ResolutionTransform.GetWidthHeight(found, format));
            }
        }
        assertEquals(21, ResolutionTransform.getImageSize(3744, 1408));
        assertEquals("5M", ResolutionTransform.getImageSizeStr(3744, 1408));
        assertArrayEquals(new int[] {3744, 1408}, ResolutionTransform.GetWidthHeight("5M", 0));
    }
}
