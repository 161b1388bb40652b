/*
 * Requests the communication address info, tagged "communicate_addr_info", and supplies a new
 * CommunicateUrlInfoRepVO for the reply.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommunicateUrlInfoRepVO;

/**
 * 请求通讯信息包VO
 */
public class CommunicateUrlInfoReqVO extends ReqVO {
	/**
	 * This is the only field; it starts as an empty string and has no setter.
	 */
	private String NOT_NULL = "";//请求包非空字段
	
	@Override
	protected void setProtocolName() {
		protocolName = "communicate_addr_info";
	}

	@Override
	public RepVO getRepVO() {
		return new CommunicateUrlInfoRepVO();
	}
}
