/*
 * Carries a request for an encryption string, tagged "getencryption". The market ID, user ID,
 * password, ID and answer are stored through paired getters and setters, and getRepVO returns a
 * new GetEncryptStrSingleResponseVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.GetEncryptStrSingleResponseVO;

/**
 * 
 * @className: GetEncryptStrSingleRequestVO
 * @description: 获取加密串请求包VO
 */
public class GetEncryptStrSingleRequestVO extends ReqVO {
	/**
	 * The field names differ from the accessor names: the market ID accessors use SCBH, the user
	 * ID accessors use JYYBH, and the password accessors use JYMM.
	 */
	private String SCBH;
	private String JYYBH;
	private String JYMM;
	private String ID;
	private String A;

	@Override
	protected void setProtocolName() {
		protocolName = "getencryption";
	}

	public String getMarketID() {
		return SCBH;
	}

	public void setMarketID(String marketID) {
		SCBH = marketID;
	}

	public String getUserID() {
		return JYYBH;
	}

	public void setUserID(String userID) {
		JYYBH = userID;
	}

	public String getPassword() {
		return JYMM;
	}

	public void setPassword(String pwd) {
		JYMM = pwd;
	}

	@Override
	public RepVO getRepVO() {
		return new GetEncryptStrSingleResponseVO();
	}

	public void setAnswer(String answer) {
		this.A = answer;
	}

	public String getAnswer() {
		return this.A;
	}

	public void setId(String id) {
		ID = id;
	}

	public String getId() {
		return this.ID;
	}
}
