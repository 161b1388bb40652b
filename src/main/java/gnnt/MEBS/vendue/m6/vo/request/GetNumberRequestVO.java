/*
 * Carries a number request, tagged "getnum", with a single ID field that has both a getter and a
 * setter; getRepVO returns a new GetNumberResponseVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.GetNumberResponseVO;

/**
 * 
 * @className: GetNumberRequestVO
 * @description: 获取编号请求包VO
 */
public class GetNumberRequestVO extends ReqVO {
	private String ID;

	@Override
	protected void setProtocolName() {
		protocolName = "getnum";
	}

	@Override
	public RepVO getRepVO() {
		return new GetNumberResponseVO();
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}
}
