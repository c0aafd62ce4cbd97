/*
 * Checks Version's rules: each of the three components must be in 0 to 255, versions order by
 * major, then minor, then patch, equality and hash follow the components, and toString joins them
 * with dots. It also checks Intrinsics' null check for its message and its stack trace.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import runtime.support.checks.Intrinsics;

public class VersionTest {

    @Test
    public void aComponentOutsideTheByteRangeIsRefused() {
        // 256 is one past the byte range, and the message lists all three components.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> new Version(1, 256, 3));
        assertEquals("Version components are out of range: 1.256.3", error.getMessage());
        assertThrows(IllegalArgumentException.class, () -> new Version(-1, 0, 0));
    }

    @Test
    public void versionsOrderByMajorThenMinorThenPatch() {
        assertTrue(new Version(2, 0, 0).compareTo(new Version(1, 255, 255)) > 0);
        assertTrue(new Version(1, 2, 0).compareTo(new Version(1, 1, 255)) > 0);
        // LATEST is 1.3.41, so 1.3.40 compares lower.
        assertTrue(new Version(1, 3, 40).compareTo(Version.LATEST) < 0);
        assertEquals(0, new Version(1, 3, 41).compareTo(Version.LATEST));
    }

    @Test
    public void equalComponentsAreEqualAndOnlyToVersions() {
        assertEquals(Version.LATEST, new Version(1, 3, 41));
        assertEquals(Version.LATEST.hashCode(), new Version(1, 3, 41).hashCode());
        assertNotEquals(Version.LATEST, new Version(1, 3, 42));
        // A String with the same text is not equal to a Version.
        assertNotEquals(Version.LATEST, "1.3.41");
        assertEquals("1.3.41", Version.LATEST.toString());
    }

    @Test
    public void compareToRefusesOtherTypesAndNamesItselfForNull() {
        // Comparing to a non-Version throws ClassCastException, while null gets an
        // IllegalArgumentException that names the method and the parameter.
        assertThrows(ClassCastException.class, () -> Version.LATEST.compareTo("1.3.41"));
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> Version.LATEST.compareTo(null));
        assertEquals("Parameter specified as non-null is null: method runtime.Version.compareTo, parameter other",
                error.getMessage());
    }

    @Test
    public void intrinsicsRefusesNullWithATraceStartingAtTheCaller() {
        Intrinsics.checkExpressionValueIsNotNull("value", "x");
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> Intrinsics.checkExpressionValueIsNotNull(null, "x"));
        assertEquals("x must not be null", error.getMessage());
        // The top frame belongs to the caller, not to Intrinsics.
        assertNotEquals(Intrinsics.class.getName(), error.getStackTrace()[0].getClassName());
    }
}
