package me.ulrich.lands.message;

/**
 * Formats land points for display with the plugin's decimal format (1234567 gives "1,234,567" in
 * an English default locale).
 */
public class PointsFormat {

    public static String format(int points) {
        return LandsUtil.getDecimalFormat().format(points);
    }
}
