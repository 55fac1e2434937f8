/*
 * Receives the WeChat SDK's callback intents for payment and closes after relaying. Both entry
 * points hand the intent to handleIntent and close when it is not a callback, and every callback
 * ends in finish. The broadcast carries no result or error code, so success, cancel and failure
 * reach the listener alike.
 */
package com.tallatro.quickmock.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tallatro.net.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands the answer to a pay request (VipPayActivity's PayReq) to this activity. It tells
 * the pay screen by the WX_PAY_OVER broadcast, whatever the answer, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only the response type is checked; errCode is never read.
            sendBroadcast(new Intent(Constants.WX_PAY_OVER));
        }
        finish();
    }
}
