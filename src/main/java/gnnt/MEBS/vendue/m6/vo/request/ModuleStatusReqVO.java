/*
 * Carries a trading time status query for one module, tagged "plate_status_query". getRepVO is
 * declared to return ModuleStatusRepVO itself, so callers get the concrete type without a cast.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.ModuleStatusRepVO;

/**
 * 
 * @className: ModuleStatusReqVO
 * @description: 交易时间状态请求包VO
 */
public class ModuleStatusReqVO extends ReqVO {
	private String PID;

	public void setModuleID(String moduleID) {
		PID = moduleID;
	}

	public String getModuleID() {
		return this.PID;
	}

	@Override
	protected void setProtocolName() {
		protocolName = "plate_status_query";
	}

	@Override
	public ModuleStatusRepVO getRepVO() {
		return new ModuleStatusRepVO();
	}

}
