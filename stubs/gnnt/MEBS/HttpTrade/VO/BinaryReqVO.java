// Replacement for the maker's HttpTrade library (not served anywhere): a binary request is a
// short protocol type followed by the body its subclass writes.
package gnnt.MEBS.HttpTrade.VO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class BinaryReqVO extends ReqVO {

    public abstract short getProtocolType();

    protected abstract void sendRequest(DataOutputStream out) throws IOException;

    @Override
    protected void setProtocolName() {
        protocolName = "binary";
    }

    protected String delNull(String s) {
        return s == null ? "" : s;
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(getProtocolType());
        sendRequest(out);
        out.flush();
        return bytes.toByteArray();
    }

    @Override
    public String toXmlString() {
        return "binary type=" + getProtocolType() + " " + this;
    }
}
