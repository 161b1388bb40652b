/*
 * Holds the reply to a message query in two parts: RESULT carries the return code and message, and
 * RESULTLIST wraps the REC list of MessageSysInfo entries. Each entry returns its fields as raw
 * strings, except getBTY, which turns type codes into display labels.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 描述：消息查询集合VO
 */
public class MessageQueryRepVO extends RepVO {
	private MessageSysResult RESULT;

	private MessageSysInfoResultList RESULTLIST;

	public MessageSysResult getResult() {
		return RESULT;
	}

	public MessageSysInfoResultList getResultList() {
		return RESULTLIST;
	}

	public class MessageSysInfo {

		private String BT;//消息标题
		private String BC;//消息内容
		private String BTY;//消息类型1 市场消息 2 市场公告 3 会员消息 4 系统消息
		private String BPT;//发送时间
		private String SBT;//短标题
		private String SYI;//重要标志
		private String IFS;//会员在有转发这个消息后的处理方式
		private String JS;//IsReadmc

		public String getBTY() {
			// Codes 1 to 4 map to the market message, market notice, member message and system
			// message labels. Any other value, including null, is returned unchanged, so "5" comes
			// back as "5".
			if ("1".equals(BTY)) {
				return "市场消息";
			} else if ("2".equals(BTY)) {
				return "市场公告";
			} else if ("3".equals(BTY)) {
				return "会员消息";
			} else if ("4".equals(BTY)) {
				return "系统消息";
			} else {
				return BTY;
			}
		}

		public String getSBT() {
			return SBT;
		}

		public String getSYI() {
			return SYI;
		}

		public String getIFS() {
			return IFS;
		}

		public String getTitle() {
			return BT;
		}

		public String getBPT() {
			return BPT;
		}

		public String getMessageContent() {
			return BC;
		}

		public String getJS() {
			return JS;
		}

	}

	public class MessageSysInfoResultList {
		private ArrayList<MessageSysInfo> REC;

		public ArrayList<MessageSysInfo> getMessageSysInfoList() {
			return REC;
		}
	}

	public class MessageSysResult {
		private String RETCODE;//应答码
		private String MESSAGE;//应答消息

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

	}
}
