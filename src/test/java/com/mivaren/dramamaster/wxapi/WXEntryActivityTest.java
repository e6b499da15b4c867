/*
 * Checks that WXEntryActivity answers the login reply held in its static pendingLogin exactly once
 * and finishes itself. It does this for both an accepted and a denied SendAuth response.
 */
package com.mivaren.dramamaster.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaren.dramamaster.Channel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Channel.Reply respond(int errCode, String code) {
        Channel.Reply login = new Channel.Reply();
        // Set before the activity exists and before any response arrives; the count on this reply
        // is what gets checked.
        WXEntryActivity.pendingLogin = login;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        // Delivering the same response twice checks that a repeat does not answer again, so count
        // stays 1.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertEquals(1, login.count);
        return login;
    }

    @Test
    public void authResponseAnswersThePendingLoginOnce() {
        assertEquals("auth-code", respond(BaseResp.ErrCode.ERR_OK, "auth-code").value);
        // On denial the code is null, and the reply's code carries the errCode as a string.
        assertEquals(String.valueOf(BaseResp.ErrCode.ERR_AUTH_DENIED), respond(BaseResp.ErrCode.ERR_AUTH_DENIED, null).code);
    }
}
