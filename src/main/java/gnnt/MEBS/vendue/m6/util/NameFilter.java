package gnnt.MEBS.vendue.m6.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 校验输入框不能含有特殊字符
 */

public class NameFilter implements InputFilter {
    /**
     * @param source  将要插入的内容  当删除字符串时候为空
     * @param start     source中插入内容的起始位置
     * @param end       source中插入内容的结束位置
     * @param dest      当前输入框的内容
     * @param dstart    dest中被替换内容的起始位置
     * @param dend      dest中被替换内容的结束位置
     * @return 含特殊字符时返回空字符串，否则返回source
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String regex = "[\\s`~!@#\\$%\\^&\\*\\(\\)\\+=\\|\\{\\}_':;',\\[\\]\\.\"<>/\\?~！@#￥%……&\\*（）——\\+\\|\\{\\}【】‘；：”“’。，、？]";
        String str=source.toString();
        if(Pattern.compile(regex).matcher(str).find()){
            return "";
        }else{
            return source;
        }
    }

}
