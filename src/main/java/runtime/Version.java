package runtime;

import runtime.support.checks.Intrinsics;

/**
 * A version made of major, minor and patch numbers, each in the range 0..255.
 */
public final class Version implements Comparable {

        /**
         * Major, minor and patch packed into one integer for comparison.
         */
        public final int packed;

    /**
     * The first number of the version.
     */
    public final int major;

    /**
     * The second number of the version.
     */
    public final int minor;

    /**
     * The third number of the version.
     */
    public final int patch;

    /**
     * Constructs a version out of major, minor and patch numbers.
     *
     * @throws IllegalArgumentException if a component is outside 0..255
     */
    public  Version(int major, int minor, int patch) {
        super();
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        // Fields are assigned before the check, but the exception aborts construction, so no
        // out-of-range instance escapes.
        boolean inRange = 0 <= this.major && this.major <= 255 && 0 <= this.minor && this.minor <= 255
                && 0 <= this.patch && this.patch <= 255;
        if (!inRange) {
            throw new IllegalArgumentException("Version components are out of range: " + this.major + "." + this.minor + "." + this.patch);
        }
        // Each component fits in 8 bits, so the fields never overlap. For example, 1.3.41 packs to
        // 65536 + 768 + 41 = 66345.
        this.packed = (this.major << 16) + (this.minor << 8) + this.patch;
    }

    /**
     * Compares this version with the specified version for order.
     *
     * @return a negative value, zero or a positive value as this version is less than,
     * equal to or greater than the other
     */
    @Override
    public int compareTo(Object o) {
        // The cast comes before the null check. A non-Version argument throws ClassCastException,
        // while null reaches the check.
        Version other = (Version) o;
        if (other == null) {
            Intrinsics.checkParameterIsNotNull("other");
            // checkParameterIsNotNull always throws, so this line is never reached. It only ends
            // the branch for the compiler.
            throw null;
        }
        // Subtraction cannot overflow, because packed stays within 0..16777215 (255.255.255).
        return packed - other.packed;
    }

    /**
     * Indicates whether some other object is a version with the same components.
     */
    @Override
    public boolean equals(Object other) {
        boolean result;
        if (this == other) {
            result = true;
        } else {
            Version otherVersion = other instanceof Version ? (Version) other : null;
            if (otherVersion != null) {
                boolean samePacked;
                // Packing is one-to-one within range, so equal packed values mean all three
                // components match.
                if (packed == otherVersion.packed) {
                    samePacked = true;
                } else {
                    samePacked = false;
                }

                result = samePacked;
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // This is consistent with equals, because equal versions have equal packed values.
        return packed;
    }

    /**
     * Returns the major, minor and patch numbers joined by dots.
     */
    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }

    public static final  Version LATEST = new Version(1, 3, 41);

}
