/*
 * Computes the terminal column width of text following the POSIX wcwidth and wcswidth model. Each
 * code point counts 0 for NUL, for control characters and for the combining and format characters
 * listed in a sorted interval table, 2 for East Asian wide and fullwidth ranges, and 1 otherwise.
 * wcswidth walks a string code point by code point and adds up wcwidth for each one. The class
 * holds only static members and cannot be instantiated.
 */
package com.ibm.ralsalor.admin.textui;

public class TextUtil {
    
    private TextUtil() {}

    /**
     * Compute the intended width of string <code>text</code> according to the semantics of the
     * POSIX wcswidth function.
     * 
     * @param text the character string
     * @return the column width
     */
    public static int wcswidth(String text) {
        // An empty string gives 0; a null string throws NullPointerException at text.length().
        int sum = 0;
        int length = text.length();
        for (int i=0; i<length; ) {
            // Surrogate pairs are read as one code point, so a supplementary character counts
            // once; for example "a" followed by U+4E00 gives 1 + 2 = 3.
            int cp = text.codePointAt(i);
            sum += wcwidth(cp);
            // Advances by 2 for a surrogate pair and by 1 otherwise, so the loop never splits a
            // pair.
            i += Character.charCount(cp);
        }
        return sum;
    }

    /**
     * Compute the intended width of wide character <code>c</code> according to the semantics of
     * the POSIX wcwidth function. This function accepts the following range of values for
     * argument <code>c</code>: 0x000000 - 0x0010FFFF
     *
     * @param c
     *            the character code
     * @return 2 = wide character, 1 = normal character, 0 = zero-width character.
     */
    public static int wcwidth(int c) {
        // NUL also satisfies the control test below; either way it has width 0.
        if (c == 0)
            return 0;

        // Control characters have width = 0
        if (c < 32 || (c >= 0x7f && c < 0xa0))
            return 0;
        // Non spacing characters have width = 0 (binary search in the interval table)
        int[] table = nonspacingCharactersIntervals;
        // The table holds (first, last) pairs, so interval k spans table[2k] to table[2k+1]. The
        // loop runs only while c lies between the start of interval minRange and the end of
        // interval maxRange; once it falls outside, c is in no interval. For example 'A' (0x41) is
        // below 0x0300, so the loop never runs and the result is 1.
        for (int minRange = 0, maxRange = table.length / 2 - 1; c >= table[2 * minRange] && c <= table[2 * maxRange + 1];) {
            // Picks the middle interval. If c is above its end, the search moves right; if c is at
            // or above its start, it lies inside the interval; otherwise the search moves left.
            int midRange = (minRange + maxRange) / 2;
            if (c > table[2 * midRange + 1])
                minRange = midRange + 1;
            else if(c >= table[2 * midRange])
                return 0;
            else
                maxRange = midRange - 1;
        }
        // This wide test runs only after the zero-width search, so a code point in both sets
        // counts 0. For example 0x302A is inside 0x2E80..0xA4CF but returns 0, while 0x4E00 is in
        // no interval and returns 2. Values below 0x1100 that reach this point are always 1.
        return c >= 0x1100 &&
                            (c <= 0x115f || /* Hangul Jamo init. consonants */
                            c==0x2329 ||
                            c==0x232a ||
                            (c >= 0x2e80 && c <= 0xa4cf && c != 0x303f) ||
                                        /* CJK ... Yi */
                                        (c >= 0xac00 && c <= 0xd7a3) || /* Hangul Syllables */
                                        (c >= 0xf900 && c <= 0xfaff) || /* CJK Compatibility Ideographs */
                                        (c >= 0xfe30 && c <= 0xfe6f) || /* CJK Compatibility Forms */
                                        (c >= 0xff00 && c <= 0xff60) || /* Fullwidth Forms */
                                        (c >= 0xffe0 && c <= 0xffe6) || (c >= 0x20000 && c <= 0x2fffd) || /* CJK Ideographs Supplement (non-BMP) */
                                        (c >= 0x30000 && c <= 0x3fffd)) ? 2 : 1;
    }

    /**
     * Array of code point intervals (first, last) that have zero width, sorted ascending.
     */
    private final static int[] nonspacingCharactersIntervals = {
                        0x0300, 0x0357,
                        0x035D, 0x036F,
                        0x0483, 0x0486,
                        0x0488, 0x0489,
                        0x0591, 0x05A1,
                        0x05A3, 0x05B9,
                        0x05BB, 0x05BD,
                        0x05BF, 0x05BF,
                        0x05C1, 0x05C2,
                        0x05C4, 0x05C4,
                        0x0600, 0x0603,
                        0x0610, 0x0615,
                        0x064B, 0x0658,
                        0x0670, 0x0670,
                        0x06D6, 0x06E4,
                        0x06E7, 0x06E8,
                        0x06EA, 0x06ED,
                        0x070F, 0x070F,
                        0x0711, 0x0711,
                        0x0730, 0x074A,
                        0x07A6, 0x07B0,
                        0x0901, 0x0902,
                        0x093C, 0x093C,
                        0x0941, 0x0948,
                        0x094D, 0x094D,
                        0x0951, 0x0954,
                        0x0962, 0x0963,
                        0x0981, 0x0981,
                        0x09BC, 0x09BC,
                        0x09C1, 0x09C4,
                        0x09CD, 0x09CD,
                        0x09E2, 0x09E3,
                        0x0A01, 0x0A02,
                        0x0A3C, 0x0A3C,
                        0x0A41, 0x0A42,
                        0x0A47, 0x0A48,
                        0x0A4B, 0x0A4D,
                        0x0A70, 0x0A71,
                        0x0A81, 0x0A82,
                        0x0ABC, 0x0ABC,
                        0x0AC1, 0x0AC5,
                        0x0AC7, 0x0AC8,
                        0x0ACD, 0x0ACD,
                        0x0AE2, 0x0AE3,
                        0x0B01, 0x0B01,
                        0x0B3C, 0x0B3C,
                        0x0B3F, 0x0B3F,
                        0x0B41, 0x0B43,
                        0x0B4D, 0x0B4D,
                        0x0B56, 0x0B56,
                        0x0B82, 0x0B82,
                        0x0BC0, 0x0BC0,
                        0x0BCD, 0x0BCD,
                        0x0C3E, 0x0C40,
                        0x0C46, 0x0C48,
                        0x0C4A, 0x0C4D,
                        0x0C55, 0x0C56,
                        0x0CBC, 0x0CBC,
                        0x0CBF, 0x0CBF,
                        0x0CC6, 0x0CC6,
                        0x0CCC, 0x0CCD,
                        0x0D41, 0x0D43,
                        0x0D4D, 0x0D4D,
                        0x0DCA, 0x0DCA,
                        0x0DD2, 0x0DD4,
                        0x0DD6, 0x0DD6,
                        0x0E31, 0x0E31,
                        0x0E34, 0x0E3A,
                        0x0E47, 0x0E4E,
                        0x0EB1, 0x0EB1,
                        0x0EB4, 0x0EB9,
                        0x0EBB, 0x0EBC,
                        0x0EC8, 0x0ECD,
                        0x0F18, 0x0F19,
                        0x0F35, 0x0F35,
                        0x0F37, 0x0F37,
                        0x0F39, 0x0F39,
                        0x0F71, 0x0F7E,
                        0x0F80, 0x0F84,
                        0x0F86, 0x0F87,
                        0x0F90, 0x0F97,
                        0x0F99, 0x0FBC,
                        0x0FC6, 0x0FC6,
                        0x102D, 0x1030,
                        0x1032, 0x1032,
                        0x1036, 0x1037,
                        0x1039, 0x1039,
                        0x1058, 0x1059,
                        0x1160, 0x11FF,
                        0x1712, 0x1714,
                        0x1732, 0x1734,
                        0x1752, 0x1753,
                        0x1772, 0x1773,
                        0x17B4, 0x17B5,
                        0x17B7, 0x17BD,
                        0x17C6, 0x17C6,
                        0x17C9, 0x17D3,
                        0x17DD, 0x17DD,
                        0x180B, 0x180D,
                        0x18A9, 0x18A9,
                        0x1920, 0x1922,
                        0x1927, 0x1928,
                        0x1932, 0x1932,
                        0x1939, 0x193B,
                        0x200B, 0x200F,
                        0x202A, 0x202E,
                        0x2060, 0x2063,
                        0x206A, 0x206F,
                        0x20D0, 0x20EA,
                        0x302A, 0x302F,
                        0x3099, 0x309A,
                        0xFB1E, 0xFB1E,
                        0xFE00, 0xFE0F,
                        0xFE20, 0xFE23,
                        0xFEFF, 0xFEFF,
                        0xFFF9, 0xFFFB,
                        0x1D167, 0x1D169,
                        0x1D173, 0x1D182,
                        0x1D185, 0x1D18B,
                        0x1D1AA, 0x1D1AD,
                        0xE0001, 0xE0001,
                        0xE0020, 0xE007F,
                        0xE0100, 0xE01EF
                    };

}
