/*
 * Holds the reply to a module status query and derives a live countdown from it. Besides the reply
 * strings, the result keeps two local millisecond stamps. setUpdateTime sets both stamps.
 * getShowCountDown moves the second stamp forward while trading is not paused and subtracts the
 * elapsed seconds from the server countdown. getSectionID chooses the next or the current section
 * id by status.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;
import gnnt.MEBS.vendue.m6.constant.ModuleStatusConstant;

/**
 * 描述：模块状态回复VO
 */
public class ModuleStatusRepVO extends RepVO {
	private ModuleStatusResult RESULT;

	public void setResult(ModuleStatusResult result) {
		RESULT = result;
	}

	public ModuleStatusResult getResult() {
		return RESULT;
	}

	public class ModuleStatusResult {

		private String RETCODE;//应答码
		private String MESSAGE;//应答消息
		private String PID;//模块ID号
		private String S;//模块状态 0-开始：已经开盘 模块状态，根据业务弹出对应的交易窗口。 1－变盘：弹出”已变盘“招标对话框即可。 2－结束：弹出”已收盘“招标对话框即可。 3－未开始：提示“模块未开始”。
		private String SID;//当前节ID
		private String ST;//当前节开始时间
		private String ET;//当前节结束时间
		private String NSID;//下一阶段ID
		private String NT;//模块变更通知
		private String ICD;//是否需要开启倒计时，1-开启倒计时 2-不开启
		private String CDT;//倒计时间
		private long updateTime;//当前服务器时间
		private long lastCalculateTime;

		public void setRETCODE(String RETCODE) {
			this.RETCODE = RETCODE;
		}

		public long getRETCODE() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public void setMESSAGE(String MESSAGE) {
			this.MESSAGE = MESSAGE;
		}

		public String getMESSAGE() {
			return MESSAGE;
		}

		public void setModuleID(String moduleID) {
			PID = moduleID;
		}

		public String getModuleID() {
			return PID;
		}

		public int getStatus() {
			return StrConvertTool.strToInt(S);
		}

		/**
		 * 状态为3或1时取下一节ID，否则取当前节ID
		 */
		public int getSectionID() {
			// For the two statuses tested here the next section id is used; otherwise SID is
			// parsed, with -1 as the fallback.
			return getStatus() == ModuleStatusConstant.TRADE_SECTION_REST || getStatus() == ModuleStatusConstant.READY_TO_OPEN ? this.getNextSectionID() : StrConvertTool.strToInt(SID, -1);
		}

		public String getStartTime() {
			return ST;
		}

		public String getEndTime() {
			return ET;
		}

		public int getNextSectionID() {
			return StrConvertTool.strToInt(NSID, -1);
		}

		public boolean isCountdown() {
			return "1".equals(ICD);
		}

		public String getNote() {
			return NT == null ? "" : NT;
		}

		public void setUpdateTime(long updateTime) {
			// Call this before getShowCountDown, with a value on the System.currentTimeMillis
			// clock; both stamps start equal, so elapsed time starts at zero.
			this.updateTime = updateTime;
			this.lastCalculateTime = updateTime;
		}

		/**
		 * 暂停交易
		 */
		public boolean isPauseTrade() {
			return StrConvertTool.strToInt(S) == ModuleStatusConstant.TRADE_REST;
		}

		/**
		 * 剩余倒计时秒数，暂停交易时不再递减
		 */
		public long getShowCountDown() {
			int realCountDown = StrConvertTool.strToInt(CDT, -1);
			long listshowCountdowm;
			if (realCountDown <= 0) {
				listshowCountdowm = realCountDown; //无效的值
			} else {
				//算法：后台倒计时 - 自更新以来经过的秒数
				if (this.getStatus() != ModuleStatusConstant.TRADE_REST) {//暂停交易，不用计算
					// Refreshed only when not paused, so during a pause the elapsed time, and with
					// it the countdown, stays at its last value.
					lastCalculateTime = System.currentTimeMillis();
				}
				// Integer division drops partial seconds: CDT "60" with 15999 ms elapsed gives 60
				// - 15 = 45; the result goes negative once the elapsed time passes CDT.
				listshowCountdowm = realCountDown - (lastCalculateTime - updateTime) / 1000;
			}
			return listshowCountdowm;
		}
	}
}
