// Replacement for the maker's HttpTrade library (not served anywhere): a binary reply is a long
// return code and a UTF message, then the body its subclass reads.
package gnnt.MEBS.HttpTrade.VO;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class BinaryRepVO extends RepVO {
    private long retCode;
    private String retMessage;

    public long getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    protected abstract void setFieldValue(DataInputStream in) throws IOException;

    public void readFrom(DataInputStream in) throws IOException {
        retCode = in.readLong();
        retMessage = in.readUTF();
        if (retCode >= 0 && in.available() > 0)
            setFieldValue(in);
    }

    public void setError(long code, String message) {
        retCode = code;
        retMessage = message;
    }
}
