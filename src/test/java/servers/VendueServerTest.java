package servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.vendue.m6.AppTestBase;
import gnnt.MEBS.vendue.m6.Config;
import gnnt.MEBS.vendue.m6.util.MDEncrypt;
import gnnt.MEBS.vendue.m6.vo.request.ChangePasswordReqVO;
import gnnt.MEBS.vendue.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.vendue.m6.vo.request.GetEncryptStrSingleRequestVO;
import gnnt.MEBS.vendue.m6.vo.request.GetNumberRequestVO;
import gnnt.MEBS.vendue.m6.vo.request.LoginReqVO;
import gnnt.MEBS.vendue.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.vendue.m6.vo.request.TradeModuleQueryReqVO;
import gnnt.MEBS.vendue.m6.vo.response.ChangePasswordRepVO;
import gnnt.MEBS.vendue.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.vendue.m6.vo.response.GetEncryptStrSingleResponseVO;
import gnnt.MEBS.vendue.m6.vo.response.GetNumberResponseVO;
import gnnt.MEBS.vendue.m6.vo.response.LoginRepVO;
import gnnt.MEBS.vendue.m6.vo.response.TradeModuleQueryRepVO;

import java.net.ServerSocket;

import org.junit.Test;

/** The app's request and reply VOs through HTTPCommunicate to the servers' replacement. */
public class VendueServerTest extends AppTestBase {
    private static final String TRADE = "/vendue-frontend-trade/mobileHttpServlet";

    /** getnum, getencryption and user_login as LoginActivity sends them. */
    private LoginRepVO.LogonResult login(String user, String password) {
        HTTPCommunicate signIn = new HTTPCommunicate(Config.SERVER_ADDRESS + "/sdk_tradeweb/communicateServlet");
        GetNumberRequestVO number = new GetNumberRequestVO();
        number.setID("test-device");
        GetNumberResponseVO.GetNumberResult challenge = ((GetNumberResponseVO) signIn.getResponseVO(number)).getResult();
        GetEncryptStrSingleRequestVO encryption = new GetEncryptStrSingleRequestVO();
        encryption.setMarketID("1004");
        encryption.setUserID(user);
        encryption.setPassword("opaque");
        encryption.setId(challenge.getId());
        encryption.setAnswer(MDEncrypt.getMDEncrypt(challenge.getNumberType(), challenge.getNumberN(), 78, 131928));
        GetEncryptStrSingleResponseVO.GetEncryptStrSingleResult token = ((GetEncryptStrSingleResponseVO) signIn.getResponseVO(encryption)).getResult();
        assertEquals(0, token.getRetCode());
        LoginReqVO login = new LoginReqVO();
        login.setUserID(user);
        login.setPassword(password);
        login.setIC(token.getJMC());
        return ((LoginRepVO) new HTTPCommunicate(Config.SERVER_ADDRESS + TRADE).getResponseVO(login)).getResult();
    }

    private long checkUser(String path, LoginRepVO.LogonResult session) {
        CheckUserReqVO check = new CheckUserReqVO();
        check.setUserID(session.getUserID());
        check.setSessionID(String.valueOf(session.getRetCode()));
        check.setModuleID(session.getModuleID());
        return ((CheckUserRepVO) new HTTPCommunicate(Config.SERVER_ADDRESS + path).getResponseVO(check)).getResult().getRetCode();
    }

    @Test
    public void goodLoginGivesSessionAndModules() {
        LoginRepVO.LogonResult result = login("trader1", "111111");
        assertTrue(result.getRetCode() > 0);
        assertEquals("张三", result.getName());
        assertFalse(result.getRandomKey().isEmpty());
        TradeModuleQueryReqVO modules = new TradeModuleQueryReqVO();
        modules.setUserID("trader1");
        modules.setSessionID(String.valueOf(result.getRetCode()));
        TradeModuleQueryRepVO reply = (TradeModuleQueryRepVO) new HTTPCommunicate(Config.SERVER_ADDRESS + TRADE).getResponseVO(modules);
        assertEquals(3, reply.getRESULTLIST().getTradeModuleList().size());
        assertEquals("竞买专场", reply.getRESULTLIST().getTradeModuleList().get(0).getName());
    }

    @Test
    public void badLoginIsRefused() {
        LoginRepVO.LogonResult result = login("trader1", "wrong");
        assertTrue(result.getRetCode() < 0);
        assertFalse(Config.LOGIN_VERIFY_FAIL.contains(result.getRetCode()));
        assertNotNull(result.getRetMessage());
    }

    @Test
    public void checkUserFailsAfterLogoff() {
        LoginRepVO.LogonResult session = login("trader1", "111111");
        assertEquals(0, checkUser(TRADE, session));
        assertEquals(0, checkUser("/msv-frontend/mobileHttpServlet", session));
        LogoffReqVO logoff = new LogoffReqVO();
        logoff.setUserID("trader1");
        logoff.setSessionID(String.valueOf(session.getRetCode()));
        new HTTPCommunicate(Config.SERVER_ADDRESS + TRADE).getResponseVO(logoff);
        assertTrue(Config.LOGIN_VERIFY_FAIL.contains(checkUser(TRADE, session)));
        assertTrue(Config.LOGIN_VERIFY_FAIL.contains(checkUser("/msv-frontend/mobileHttpServlet", session)));
    }

    @Test
    public void changePasswordChecksOldPassword() {
        LoginRepVO.LogonResult session = login("trader1", "111111");
        ChangePasswordReqVO change = new ChangePasswordReqVO();
        change.setUserID("trader1");
        change.setSessionID(String.valueOf(session.getRetCode()));
        change.setOldPassword("wrong");
        change.setNewPassword("333333");
        ChangePasswordRepVO.ChangePasswordResult result = ((ChangePasswordRepVO) new HTTPCommunicate(Config.SERVER_ADDRESS + TRADE).getResponseVO(change)).getResult();
        assertTrue(result.getRetCode() < 0);
        assertEquals("原密码错误", result.getRetMessage());
        assertTrue(login("trader1", "111111").getRetCode() > 0);
    }

    @Test
    public void nothingListeningGivesFailureReply() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        GetEncryptStrSingleRequestVO request = new GetEncryptStrSingleRequestVO();
        GetEncryptStrSingleResponseVO reply = (GetEncryptStrSingleResponseVO) new HTTPCommunicate("http://127.0.0.1:" + port + TRADE).getResponseVO(request);
        assertEquals(HTTPCommunicate.FAILURE_CODE, reply.getResult().getRetCode());
        assertFalse(Config.LOGIN_VERIFY_FAIL.contains(reply.getResult().getRetCode()));
        assertTrue(reply.getResult().getMessage().startsWith("通讯失败"));
    }
}
