// Stand-in for the log switch of a debug-log library, which no registry serves: it only keeps the flag.
package support.log.debug;

public final class LogSwitch {
    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
