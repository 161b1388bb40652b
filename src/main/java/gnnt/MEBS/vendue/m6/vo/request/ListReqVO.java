/*
 * Base class for requests whose fields include lists or member-class objects. toXmlString writes
 * the MEBS_MOBILE and REQ envelope carrying the protocol name, then writeFields walks the declared
 * fields by reflection and emits one element per String field, one per list item, and a nested
 * element per member-class field. The shared serializer field links the two methods, so
 * writeFields only works inside a toXmlString call.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import android.util.Xml;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * @className: 支持列表数据的请求包基类</br>
 * @description:字段名相同的情况下，在这个类也可以支持转换
 * 只能支持到集合类型具体类型成员的赋值，不支持泛型类型的赋值
 * 因此在填充此类型的成员变量的时候一定要填类型，如
 * private List<LittleData> list;
 */
public abstract class ListReqVO extends ReqVO{
	/**
	 * Used by both toXmlString and the recursive writeFields; each call to toXmlString replaces it
	 * with a new serializer.
	 */
	private XmlSerializer serializer;
    private String tag = this.getClass().getName();
	
    @Override
    public String toXmlString() {
        // A missing or empty protocol name fails at once, before any XML is written.
        if (protocolName == null || protocolName.length() == 0)
            throw new IllegalArgumentException("请求包的协议名称不能为空！");
        
        serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", true);
            serializer.startTag("", "MEBS_MOBILE");
            serializer.startTag("", "REQ");
            serializer.attribute("", "name", protocolName);
            writeFields(this);
            serializer.endTag("", "REQ");
            serializer.endTag("", "MEBS_MOBILE");
            serializer.endDocument();
        } catch (Exception e) {
            // Errors are logged and thrown, so a partly written request is never sent.
            GnntLog.e(tag, "将请求包转换为xml字符串时出现问题，问题原因：" + e.getMessage());
            throw new IllegalStateException(e);
        }
        // The declaration is written as utf-8, then every "utf-8" in the output is replaced by
        // "GBK", including any inside field values.
        return writer.toString().replaceAll("utf-8", "GBK");
    }
    
    // 按字段名把字符串、列表和内部类成员逐个写成xml节点
    private void writeFields(Object obj) throws Exception{
    	Field[] fs = obj.getClass().getDeclaredFields();
    			
    	for(Field f : fs) {
    		// Only fields that are not yet accessible are handled; setAccessible(true) then opens
    		// them, and a field that is already accessible is skipped.
    		if(!f.isAccessible()) {
    			f.setAccessible(true);
    			if(f.getType().getName().equals("java.lang.String")) {
    				 serializer.startTag("", f.getName());
	    			 Object value = f.get(obj);
	    			 if(value != null)
	    				 serializer.text(value.toString());
	    			 serializer.endTag("", f.getName());
    			} else if(List.class.isAssignableFrom(f.getType())) {
    				Object list = f.get(obj);
    				if(list != null) {
    					Class<?> listC = list.getClass();
    					  Method lsize = listC.getMethod("size");
    					  // Size and get are looked up on the list's runtime class. A list of
    					  // three items yields three sibling elements, each named after the field,
    					  // and a null item yields an empty one.
    					  int count = (Integer)lsize.invoke(list);
    					  for(int i = 0; i < count; i++) {
    						  serializer.startTag("", f.getName());
    						  Method lget = listC.getMethod("get", int.class);
    						  Object item = lget.invoke(list, i);
    						  if(item != null)
    							  writeFields(item);
    						  serializer.endTag("", f.getName());
    					  }
    				}
    			}else if(f.getType().isMemberClass()) {
    				 // A member-class field becomes one element wrapping that object's own fields,
    				 // and a null value leaves the element empty. Fields of other types, such as
    				 // int, are not written.
    				 serializer.startTag("", f.getName());
	    			 Object value = f.get(obj);
	    			 if(value != null)
	    				 writeFields(value);
	    			 serializer.endTag("", f.getName());
    			}
    		}
    	}
    }
}
