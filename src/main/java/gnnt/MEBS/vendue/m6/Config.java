package gnnt.MEBS.vendue.m6;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * App-wide settings.
 */
public class Config {
    /**
     * Scheme, host and port of the servers, without a trailing slash. Every server address the
     * app uses is this value followed by its path. The shipped value is this machine and the
     * default port of the servers' replacement (stubs/servers); a test may change it at run time.
     */
    public static String SERVER_ADDRESS = "http://127.0.0.1:16050";

    /**
     * Return codes meaning "session invalid": the user is logged out. Callers box a long, so the
     * set holds Long.
     */
    public static final Set<Long> LOGIN_VERIFY_FAIL =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(-201L, -202L)));
}
