/*
 * Carries a user login request, tagged "user_login". The user ID, password, an optional ID card
 * number and a random key are set through the setters, and getRepVO returns a new LoginRepVO for
 * the reply.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.LoginRepVO;

/**
 * 登陆请求包VO
 *
 *
 */
public class LoginReqVO extends ReqVO {
    /**
     * 用户ID
     */
    private String U;
    /**
     * 用户密码
     */
    private String PASSWORD;
    /**
     * 身份证号，可不填
     */
    private String IC = "";
    /**
     * 随机密钥
     */
    private String RANDOM_KEY;
    
    @Override
    protected void setProtocolName() {
        protocolName = "user_login";
    }
    
    @Override
    public RepVO getRepVO() {
        return new LoginRepVO();
    }
    
    /**
     * 设置用户ID
     *
     * @param userId
     */
    public void setUserID(String userId) {
        this.U = userId;
    }
    
    /**
     * 设置用户密码
     *
     * @param password
     */
    public void setPassword(String password) {
        this.PASSWORD = password;
    }
    
    /**
     * 设置用户身份证号，可不填
     *
     * @param IC
     */
    public void setIC(String IC) {
        // IC defaults to an empty string, so it keeps a value when no card number is given; a null
        // argument replaces that default.
        this.IC = IC;
    }
    
    /**
     * 设置随机密钥
     *
     * @param randomKey
     */
    public void setRandomKey(String randomKey) {
        this.RANDOM_KEY = randomKey;
    }
}
