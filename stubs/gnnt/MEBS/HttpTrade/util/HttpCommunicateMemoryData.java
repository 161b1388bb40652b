// Replacement for the maker's HttpTrade library (not served anywhere): the process-wide holder of the application context.
package gnnt.MEBS.HttpTrade.util;

import android.content.Context;

public class HttpCommunicateMemoryData {
    private static final HttpCommunicateMemoryData INSTANCE = new HttpCommunicateMemoryData();
    private Context context;

    public static HttpCommunicateMemoryData getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
