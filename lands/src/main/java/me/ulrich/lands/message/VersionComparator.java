package me.ulrich.lands.message;

/**
 * Compares dotted version strings part by part as numbers, so "1.16" is above "1.9". A missing
 * part counts as 0, and only the leading digits of a part count ("3-SNAPSHOT" is 3).
 */
public class VersionComparator {

    private final int[] parts;

    public VersionComparator(String version) {
        String[] split = version.trim().split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            String digits = split[i].replaceAll("^(\\d*).*$", "$1");
            parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        }
    }

    /**
     * Negative, zero or positive as this version is below, equal to or above the other.
     */
    public int compare(VersionComparator other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }
}
