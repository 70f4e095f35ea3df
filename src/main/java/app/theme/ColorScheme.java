package app.theme;

import androidx.compose.material.Colors;

/**
 * The Material colours of the theme and nineteen further colours, in the slot order AppTheme
 * fills them.
 */
public final class ColorScheme {
    private final Colors colors;
    private final long[] extraColors;

    public ColorScheme(Colors colors, long c1, long c2, long c3, long c4, long c5, long c6, long c7, long c8,
            long c9, long c10, long c11, long c12, long c13, long c14, long c15, long c16, long c17, long c18,
            long c19, Object marker) {
        this.colors = colors;
        this.extraColors = new long[] {c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15, c16,
                c17, c18, c19};
    }

    public Colors getColors() {
        return colors;
    }
}
