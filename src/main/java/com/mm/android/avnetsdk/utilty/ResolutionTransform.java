/*
 * Translates device video resolution codes, and the names in RSNAME, into pixel sizes and back
 * again. A code from 0 to 29 and a video format flag are expanded by one of two parallel switch
 * tables into a width and height; GetFenbianLv returns their product and GetWidthHeight returns
 * the pair. The String overloads first turn a name into its RSNAME position and reuse that
 * position as the code. getImageSize runs the other way, from a width and height to a code, and
 * getImageSizeStr turns that code into an RSNAME entry. Every member is static and the only shared
 * data is the constant RSNAME table, so no call order is needed.
 */
package com.mm.android.avnetsdk.utilty;

/**
 * Holds no instance state; all members are static and are called on the class itself.
 */
public class ResolutionTransform
{

    /**
     * Named codes 0 to 10, the same numbers used as case labels in the switch tables; getImageSize
     * returns these constants for codes 0 to 10 and plain literals for 11 to 29.
     */
    public static final int IMAGE_SIZE_D1 = 0; // D1
    public static final int IMAGE_SIZE_BCIF = 2; // 3BCIF分支
    public static final int IMAGE_SIZE_CIF = 3; // CIF
    public static final int IMAGE_SIZE_HD1 = 1; // 2CIF分支
    public static final int IMAGE_SIZE_VGA = 5; // VGA
    public static final int IMAGE_SIZE_QCIF = 4; // QCIF
    public static final int IMAGE_SIZE_QVGA = 6; // QVGA
    public static final int IMAGE_SIZE_QQVGA = 8; // QQVGA
    public static final int IMAGE_SIZE_SVCD = 7; // SVCD
    public static final int IMAGE_SIZE_UXGA = 9; // UXGA
    public static final int IMAGE_SIZE_WUXGA = 10; // WUXGA
    public static final int IMAGE_SIZE_END = 11;

    /**
     * Resolution names by code position, 30 entries for positions 0 to 29. The String overloads
     * search it for an exact, case-sensitive match and pass the matching position on as the code,
     * and getImageSizeStr indexes it with the code from getImageSize.
     */
    private static final String[] RSNAME = { "D1", "HD1", "2CIF", "CIF", "QCIF", "VGA",
            "QVGA", "SVCD", "QQVGA", "SVGA", "XVGA", "WXGA", "SXGA", "WSXGA", "UXGA",
            "WUXGA", "LFT", "720P", "1080P", "1_3M", "2M", "5M", "3M", "5_0M", "1_2M",
            "1408*1024", "8M", "5_1M(2560*1920)", "960H", "960*720" };

    /**
     * Returns the pixel count width * height for a resolution code. videoFormat 0 selects the
     * first table and any other value the second; they differ only for codes 0 to 4 and 28, where
     * the second uses heights 480, 240 or 120 instead of 576, 288 or 144. For example code 3 gives
     * 352 * 288 = 101376 with format 0 and 352 * 240 = 84480 otherwise.
     */
    public static int GetFenbianLv(int videoResolution, int videoFormat) {
        // Both start at 1, so a code with no case, negative or above 29, falls to default and the
        // method returns 1.
        int height = 1;
        int width = 1;
        // Only exactly 0 picks this table; 1, -1 or any other flag value share the second one.
        if (videoFormat == 0) {
            switch (videoResolution) {
                // Full D1 width with CIF height, 704 * 288 = 202752 pixels.
                case 2:// 3BCIF 704*288
                    width = 704;
                    height = 288;
                    break;
                case 0:// D1 704*576
                    width = 704;
                    height = 576;
                    break;
                // Code 1 halves the D1 width but keeps its height, 352 * 576 = 202752, the same
                // pixel count as code 2, so the product alone cannot tell these two codes apart.
                case 1:// 2CIF
                    width = 352;
                    height = 576;
                    break;
                case 3:// cif
                    width = 352;
                    height = 288;
                    break;
                case 4:// qcif
                    width = 176;
                    height = 144;
                    break;
                case 5:// vga
                    width = 640;
                    height = 480;
                    break;
                case 6:// qvga
                    width = 320;
                    height = 240;
                    break;
                case 7: // svcd
                    width = 480;
                    height = 480;
                    break;
                case 8:// QQVGA
                    width = 160;
                    height = 128;
                    break;
                case 9: // UXGA
                    width = 800;
                    height = 592;
                    break;
                case 10: // WUXGA
                    width = 1024;
                    height = 768;
                    break;
                case 11://WXGA
                    width = 1280;
                    height = 800;
                    break;
                case 12: //SXGA
                    width = 1280;
                    height = 1024;
                    break;
                case 13: //WSXGA
                    width = 1600;
                    height = 1024;
                    break;
                case 14: //UXGA (1600*1200)
                    width = 1600;
                    height = 1200;
                    break;
                case 15: //WUXGA (1920*1200)
                    width = 1920;
                    height = 1200;
                    break;
                case 16://LFT
                    width = 240;
                    height = 192;
                    break;
                case 17://720P
                    width = 1280;
                    height = 720;
                    break;
                case 18://1080P
                    width = 1920;
                    height = 1080;
                    break;
                case 19://1_3M
                    width = 1280;
                    height = 960;
                    break;
                case 20: //2M
                    width = 1872;
                    height = 1480;
                    break;
                case 21: //5M
                    width = 3744;
                    height = 1408;
                    break;
                case 22: //3M
                    width = 2048;
                    height = 1536;
                    break;
                case 23: //5_0M
                    width = 2432;
                    height = 2050;
                    break;
                case 24: //1_2M
                    width = 1216;
                    height = 1024;
                    break;
                case 25: //1408*1024
                    width = 1408;
                    height = 1024;
                    break;
                case 26://8M
                    width = 3296;
                    height = 2472;
                    break;
                case 27: //5_1M(2560*1920)
                    width = 2560;
                    height = 1920;
                    break;
                // Code 28 keeps width 960 in both tables and changes only the height; here it is
                // 960 * 576 = 552960.
                case 28: //960H
                    width = 960;
                    height = 576;
                    break;
                case 29: //960*720
                    width = 960;
                    height = 720;
                    break;
                // Codes outside 0 to 29 match no case and keep the starting 1 * 1 size.
                default:
                    break;
            }
        } else {
            // Second table for every non-zero videoFormat; codes 5 to 27 and 29 repeat the first
            // table's values, so a change to any size must be made in both branches here and in
            // both branches of GetWidthHeight.
            switch (videoResolution) {
                case 2:// 3BCIF
                    width = 704;
                    height = 240;
                    break;
                // D1 here is 704 * 480 = 337920 pixels, against 704 * 576 = 405504 with format 0.
                case 0:// D1
                    width = 704;
                    height = 480;
                    break;
                case 1:// 2CIF
                    width = 352;
                    height = 480;
                    break;
                case 3:// cif
                    width = 352;
                    height = 240;
                    break;
                // qcif drops to 176 * 120 = 21120 pixels in this table.
                case 4:// qcif
                    width = 176;
                    height = 120;
                    break;
                case 5:// vga
                    width = 640;
                    height = 480;
                    break;
                case 6:// qvga
                    width = 320;
                    height = 240;
                    break;
                case 7: // svcd
                    width = 480;
                    height = 480;
                    break;
                case 8:// QQVGA
                    width = 160;
                    height = 128;
                    break;
                case 9: // UXGA
                    width = 800;
                    height = 592;
                    break;
                case 10: // WUXGA
                    width = 1024;
                    height = 768;
                    break;
                case 11://WXGA
                    width = 1280;
                    height = 800;
                    break;
                case 12: //SXGA
                    width = 1280;
                    height = 1024;
                    break;
                case 13: //WSXGA
                    width = 1600;
                    height = 1024;
                    break;
                case 14: //UXGA (1600*1200)
                    width = 1600;
                    height = 1200;
                    break;
                case 15: //WUXGA (1920*1200)
                    width = 1920;
                    height = 1200;
                    break;
                case 16://LFT
                    width = 240;
                    height = 192;
                    break;
                case 17://720P
                    width = 1280;
                    height = 720;
                    break;
                case 18://1080P
                    width = 1920;
                    height = 1080;
                    break;
                case 19://1_3M
                    width = 1280;
                    height = 960;
                    break;
                case 20: //2M
                    width = 1872;
                    height = 1480;
                    break;
                case 21: //5M
                    width = 3744;
                    height = 1408;
                    break;
                case 22: //3M
                    width = 2048;
                    height = 1536;
                    break;
                case 23: //5_0M
                    width = 2432;
                    height = 2050;
                    break;
                case 24: //1_2M
                    width = 1216;
                    height = 1024;
                    break;
                case 25: //1408*1024
                    width = 1408;
                    height = 1024;
                    break;
                case 26://8M
                    width = 3296;
                    height = 2472;
                    break;
                case 27: //5_1M(2560*1920)
                    width = 2560;
                    height = 1920;
                    break;
                // 960H here is 960 * 480 = 460800.
                case 28: //960H
                    width = 960;
                    height = 480;
                    break;
                case 29: //960*720
                    width = 960;
                    height = 720;
                    break;
                default:
                    break;
            }
        }
        // The largest entry, code 26 at 3296 * 2472 = 8147712, stays far below the int limit, so
        // the product cannot overflow.
        return (width * height);
    }

    /**
     * Name-based form: finds the position of videoResolution in RSNAME and treats that position as
     * the resolution code. For example "CIF" is at position 3, so with format 0 the result is 352
     * * 288 = 101376.
     */
    public static int GetFenbianLv(String videoResolution, int videoFormat) {
        int i = 0;
        // Stops at the first exact match; when nothing matches, the loop ends with i equal to
        // RSNAME.length, which is 30.
        for (i = 0; i < RSNAME.length; i++) {
            // Calling equals on a null videoResolution throws NullPointerException, so the name
            // must not be null.
            if (videoResolution.equals(RSNAME[i])) {
                break;
            }
        }
        // An unknown name is mapped to code 0 and measured as D1, 704 * 576 = 405504 with format 0
        // or 704 * 480 = 337920 otherwise, instead of failing.
        if (i >= RSNAME.length) {
            i = 0;
        }
        // Delegates to the int overload, so the sizes live only in its two tables.
        return GetFenbianLv(i, videoFormat);
    }

    /**
     * Same two tables as GetFenbianLv, but returns a new two-element array, width first and height
     * second, instead of their product. Codes outside 0 to 29 yield {1, 1}. For example code 17
     * gives {1280, 720} with either format.
     */
    public static int[] GetWidthHeight(int videoResolution, int videoFormat) {
        int height = 1;
        int width = 1;
        // Format 0 selects this table and any other value the one below; the two differ only for
        // codes 0 to 4 and 28.
        if (videoFormat == 0) {
            switch (videoResolution) {
                case 2://3BCIF
                    width = 704;
                    height = 288;
                    break;
                // D1 is {704, 576} here, a pair getImageSize maps back to IMAGE_SIZE_D1.
                case 0://D1
                    width = 704;
                    height = 576;
                    break;
                case 1://2CIF
                    width = 352;
                    height = 576;
                    break;
                case 3://cif
                    width = 352;
                    height = 288;
                    break;
                case 4://qcif
                    width = 176;
                    height = 144;
                    break;
                case 5://vga
                    width = 640;
                    height = 480;
                    break;
                case 6://qvga
                    width = 320;
                    height = 240;
                    break;
                case 7://svcd
                    width = 480;
                    height = 480;
                    break;
                case 8://QQVGA
                    width = 160;
                    height = 128;
                    break;
                case 9: //UXGA
                    width = 800;
                    height = 592;
                    break;
                case 10: //WUXGA
                    width = 1024;
                    height = 768;
                    break;
                case 11://WXGA
                    width = 1280;
                    height = 800;
                    break;
                case 12: //SXGA
                    width = 1280;
                    height = 1024;
                    break;
                case 13: //WSXGA
                    width = 1600;
                    height = 1024;
                    break;
                case 14: //UXGA (1600*1200)
                    width = 1600;
                    height = 1200;
                    break;
                case 15: //WUXGA (1920*1200)
                    width = 1920;
                    height = 1200;
                    break;
                case 16://LFT
                    width = 240;
                    height = 192;
                    break;
                case 17://720P
                    width = 1280;
                    height = 720;
                    break;
                case 18://1080P
                    width = 1920;
                    height = 1080;
                    break;
                case 19://1_3M
                    width = 1280;
                    height = 960;
                    break;
                case 20: //2M
                    width = 1872;
                    height = 1480;
                    break;
                case 21: //5M
                    width = 3744;
                    height = 1408;
                    break;
                case 22: //3M
                    width = 2048;
                    height = 1536;
                    break;
                case 23: //5_0M
                    width = 2432;
                    height = 2050;
                    break;
                case 24: //1_2M
                    width = 1216;
                    height = 1024;
                    break;
                case 25: //1408*1024
                    width = 1408;
                    height = 1024;
                    break;
                case 26://8M
                    width = 3296;
                    height = 2472;
                    break;
                case 27: //5_1M(2560*1920)
                    width = 2560;
                    height = 1920;
                    break;
                // As in GetFenbianLv, 960H keeps its width in both tables; this table gives 960 *
                // 576.
                case 28: //960H
                    width = 960;
                    height = 576;
                    break;
                case 29: //960*720
                    width = 960;
                    height = 720;
                    break;
                // An unmatched code leaves width and height at 1.
                default:
                    break;
            }
        } else {
            // Non-zero formats: codes 0 to 4 and 28 use heights 480, 240 or 120; the other entries
            // equal the first table's.
            switch (videoResolution) {
                case 2://3BCIF
                    width = 704;
                    height = 240;
                    break;
                case 0://D1
                    width = 704;
                    height = 480;
                    break;
                case 1://2CIF
                    width = 352;
                    height = 480;
                    break;
                case 3://cif
                    width = 352;
                    height = 240;
                    break;
                case 4://qcif
                    width = 176;
                    height = 120;
                    break;
                case 5://vga
                    width = 640;
                    height = 480;
                    break;
                case 6://qvga
                    width = 320;
                    height = 240;
                    break;
                case 7://svcd
                    width = 480;
                    height = 480;
                    break;
                case 8://QQVGA
                    width = 160;
                    height = 128;
                    break;
                case 9: //UXGA
                    width = 800;
                    height = 592;
                    break;
                case 10: //WUXGA
                    width = 1024;
                    height = 768;
                    break;
                case 11://WXGA
                    width = 1280;
                    height = 800;
                    break;
                case 12: //SXGA
                    width = 1280;
                    height = 1024;
                    break;
                case 13: //WSXGA
                    width = 1600;
                    height = 1024;
                    break;
                case 14: //UXGA (1600*1200)
                    width = 1600;
                    height = 1200;
                    break;
                case 15: //WUXGA (1920*1200)
                    width = 1920;
                    height = 1200;
                    break;
                case 16://LFT
                    width = 240;
                    height = 192;
                    break;
                case 17://720P
                    width = 1280;
                    height = 720;
                    break;
                case 18://1080P
                    width = 1920;
                    height = 1080;
                    break;
                case 19://1_3M
                    width = 1280;
                    height = 960;
                    break;
                case 20: //2M
                    width = 1872;
                    height = 1480;
                    break;
                case 21: //5M
                    width = 3744;
                    height = 1408;
                    break;
                case 22: //3M
                    width = 2048;
                    height = 1536;
                    break;
                case 23: //5_0M
                    width = 2432;
                    height = 2050;
                    break;
                case 24: //1_2M
                    width = 1216;
                    height = 1024;
                    break;
                case 25: //1408*1024
                    width = 1408;
                    height = 1024;
                    break;
                case 26://8M
                    width = 3296;
                    height = 2472;
                    break;
                case 27: //5_1M(2560*1920)
                    width = 2560;
                    height = 1920;
                    break;
                case 28: //960H
                    width = 960;
                    height = 480;
                    break;
                case 29: //960*720
                    width = 960;
                    height = 720;
                    break;
                default:
                    break;
            }
        }
        // Packed as {width, height}; callers read index 0 for width and index 1 for height.
        int[] i = { width, height };
        return i;
    }

    /**
     * Name lookup as in the String form of GetFenbianLv: the RSNAME position becomes the code, so
     * "720P" at position 17 gives {1280, 720}, while an unlisted name falls back to code 0 and
     * gives {704, 576} with format 0.
     */
    public static int[] GetWidthHeight(String videoResolution, int videoFormat) {
        int i = 0;
        // Exact, case-sensitive search; a null name throws NullPointerException at equals.
        for (i = 0; i < RSNAME.length; i++) {
            if (videoResolution.equals(RSNAME[i])) {
                break;
            }
        }
        // Position 30, reached only when no name matched, is reset to the D1 code 0.
        if (i >= RSNAME.length) {
            i = 0;
        }
        return GetWidthHeight(i, videoFormat);
    }

    /**
     * Reverses GetWidthHeight: returns the code whose size equals width and height, or -1 when
     * none does. Heights from either table are accepted for codes 0 to 4 and 28, so both 704 * 576
     * and 704 * 480 give 0. Every pair GetWidthHeight produces for codes 0 to 29, with either
     * format, comes back as the same code, because all those pairs differ.
     */
    public static int getImageSize(int width, int height) {
        // -1 is kept when no branch matches; it is not a valid RSNAME position, so callers must
        // check it before using it as an index.
        int size = -1;

        // All tested pairs are distinct, so the order of these tests does not change the result.
        if ((width == 704 && height == 576) || (width == 704 && height == 480)) {
            size = IMAGE_SIZE_D1;
        }

        else if ((width == 352 && height == 576) || (width == 352 && height == 480)) {
            size = IMAGE_SIZE_HD1;
        }

        else if ((width == 704 && height == 288) || (width == 704 && height == 240)) {
            size = IMAGE_SIZE_BCIF;
        }

        else if ((width == 352 && height == 288) || (width == 352 && height == 240)) {
            size = IMAGE_SIZE_CIF;
        }

        else if ((width == 176 && height == 144) || (width == 176 && height == 120)) {
            size = IMAGE_SIZE_QCIF;
        }

        else if (width == 640 && height == 480) {
            size = IMAGE_SIZE_VGA;
        }

        else if (width == 320 && height == 240) {
            size = IMAGE_SIZE_QVGA;
        }

        else if (width == 480 && height == 480) {
            size = IMAGE_SIZE_SVCD;
        }

        else if (width == 160 && height == 128) {
            size = IMAGE_SIZE_QQVGA;
        }

        else if (width == 800 && height == 592) {
            size = IMAGE_SIZE_UXGA;
        }

        else if (width == 1024 && height == 768) {
            size = IMAGE_SIZE_WUXGA;
        }

        // (1280*800)
        else if (width == 1280 && height == 800) {
            // From code 11 upward plain literals are returned; they must stay equal to the case
            // labels in GetWidthHeight for the round trip to hold.
            size = 11;
        }

        // SXGA (1280*1024)
        else if (width == 1280 && height == 1024) {
            size = 12;
        }

        // WSXGA+(1600*1024)
        else if (width == 1600 && height == 1024) {
            size = 13;
        }

        // UXGA(1600*1200)
        else if (width == 1600 && height == 1200) {
            size = 14;
        }

        // WUXGA(1920*1200)
        else if (width == 1920 && height == 1200) {
            size = 15;
        }

        // LFT
        else if (width == 240 && height == 192) {
            size = 16;
        }

        else if (width == 1280 && height == 720) {
            size = 17;
        }
        // 1080P
        else if (width == 1920 && height == 1080) {
            size = 18;
        }
        // 1280*960
        else if (width == 1280 && height == 960) {
            size = 19;
        }
        // 2M
        else if (width == 1872 && height == 1480) {
            size = 20;
        }
        // 5M
        else if (width == 3744 && height == 1408) {
            size = 21;
        }

        else if (width == 2048 && height == 1536) {
            // Code 22 maps 2048 * 1536, the 3M case in the tables.
            size = 22;
        }
        // 5_0M
        else if (width == 2432 && height == 2050) {
            size = 23;
        }
        // 1_2M
        else if (width == 1216 && height == 1024) {
            size = 24;
        }
        // 1408*1024
        else if (width == 1408 && height == 1024) {
            size = 25;
        }
        // 8M
        else if (width == 3296 && height == 2472) {
            size = 26;
        }
        // 5_1M (2560*1920)
        else if (width == 2560 && height == 1920) {
            size = 27;
        }

        // 960H
        else if ((width == 960 && height == 576) || (width == 960 && height == 480)) {
            // Like codes 0 to 4, 960H accepts the height from either table, 576 or 480.
            size = 28;
        }
        // 960*720
        else if (width == 960 && height == 720) {
            size = 29;
        }
        // Input of 1 * 1, the size GetWidthHeight gives for an unknown code, also ends here as -1.
        return size;
    }

    /**
     * Name for a width and height: finds the code with getImageSize and reads RSNAME at that
     * position, so 1920 * 1080 gives code 18 and "1080P". The size must be one getImageSize
     * recognizes; for any other pair the -1 result makes the array access throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String getImageSizeStr(int width, int height) {
        int size = getImageSize(width, height);
        return RSNAME[size];
    }
}
