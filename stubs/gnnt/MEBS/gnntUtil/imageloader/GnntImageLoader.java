// Replacement for the maker's gnntUtil library (not served anywhere): the app loads no images through
// it, so there is no cache and nothing to release.
package gnnt.MEBS.gnntUtil.imageloader;

public class GnntImageLoader {

    /** Releases the loader's cache: none is held, so there is nothing to do. */
    public static void destroy() {
    }
}
