/*
 * Receives the WeChat SDK's callback intents and turns a login answer into an app-local broadcast
 * before closing. onCreate and onNewIntent both hand the intent to handleIntent, which calls back
 * onReq or onResp; both callbacks end in finish, so the screen does not stay up after an answer.
 */
package com.tallatro.quickmock.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tallatro.net.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands the answer to a login request (SendAuth) to this activity. The auth code goes on to
 * LoginTwoActivity as the "com.tallatro.net.wx.code" broadcast; a cancel or any other failure as
 * its ".CANCEL" / ".ERROR" twin. The broadcasts stay inside this app.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // handleIntent returns false when the intent is not an SDK callback; the activity then
        // closes at once, since no callback will follow.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Unlike onCreate, a false result here leaves the activity open.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login answers are forwarded; other response types just close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Intent intent = new Intent("com.tallatro.net.wx.code");
            // On success the auth code travels as the "code" extra on the base action; the cancel
            // and error actions carry no extra.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                intent.putExtra("code", ((SendAuth.Resp) resp).code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                intent.setAction("com.tallatro.net.wx.code.CANCEL");
            } else {
                intent.setAction("com.tallatro.net.wx.code.ERROR");
            }
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        finish();
    }
}
