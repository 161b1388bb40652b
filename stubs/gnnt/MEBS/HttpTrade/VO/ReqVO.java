// Replacement for the maker's HttpTrade library (not served anywhere): the request base class,
// written from its callers. It writes the XML envelope the app's own ListReqVO spells out.
package gnnt.MEBS.HttpTrade.VO;

import android.util.Xml;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.xmlpull.v1.XmlSerializer;

public abstract class ReqVO {
    protected String protocolName;

    public ReqVO() {
        setProtocolName();
    }

    protected abstract void setProtocolName();

    public abstract RepVO getRepVO();

    public String getProtocolName() {
        return protocolName;
    }

    public String toXmlString() {
        return toXmlString(true);
    }

    /** <MEBS_MOBILE><REQ name="protocol"><FIELD>value</FIELD>...</REQ></MEBS_MOBILE>, GBK declared. */
    public String toXmlString(boolean includeNullTag) {
        if (protocolName == null || protocolName.length() == 0)
            throw new IllegalArgumentException("请求包的协议名称不能为空！");
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("GBK", true);
            serializer.startTag("", "MEBS_MOBILE");
            serializer.startTag("", "REQ");
            serializer.attribute("", "name", protocolName);
            for (Field f : getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.getType() != String.class)
                    continue;
                f.setAccessible(true);
                Object value = f.get(this);
                if (value == null && !includeNullTag)
                    continue;
                serializer.startTag("", f.getName());
                if (value != null)
                    serializer.text(value.toString());
                serializer.endTag("", f.getName());
            }
            serializer.endTag("", "REQ");
            serializer.endTag("", "MEBS_MOBILE");
            serializer.endDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }
}
