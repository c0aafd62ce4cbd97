/*
 * Throws null-check exceptions whose stack traces start at the caller, not inside this class. Both
 * checks build a message naming what was null and pass the exception through sanitizeStackTrace
 * before throwing.
 */
package runtime.support.checks;

import java.util.Arrays;

public class Intrinsics {
    
    public static void checkParameterIsNotNull(String parameterName) {

        // Index 0 is getStackTrace itself, 1 is this method and 2 is its caller, whose class and
        // method are named in the message.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];

        String className = caller.getClassName();
        String methodName = caller.getMethodName();

        IllegalArgumentException exception = new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + parameterName);
              sanitizeStackTrace(exception);
        throw exception;
    }


    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        if (value == null) {

            IllegalStateException exception = new IllegalStateException(expression + " must not be null");
            throw sanitizeStackTrace(exception);
        }
    }


    // Drops the stack frames up to and including the last one of this class.
    public static <T extends Throwable> T sanitizeStackTrace(T error) {
        String myClassName = Intrinsics.class.getName();
        StackTraceElement[] stackTrace = error.getStackTrace();
        int length = stackTrace.length;

        int lastIndex = -1;
        for (int offset = 0; offset < length; ++offset) {
            if (myClassName.equals(stackTrace[offset].getClassName())) {
              lastIndex = offset;
            }
        }

        // Example: frames [A, Intrinsics, Intrinsics, B] give lastIndex 2 and keep [B]; with no
        // frame from this class, lastIndex stays -1 and the full trace is kept.
        error.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex + 1, length));
        return    error;
    }
}
