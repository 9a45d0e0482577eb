// Stand-in for the WeChat app (package com.tencent.mm) and its sign-in and pay service, which the real
// WeChat SDK talks to. Not rebuilt: the host (the host runner, the tests' base) installs packageInfo()
// as the package com.tencent.mm, with the signature the SDK checks (read from the SDK), and hands each
// intent that the app starts for com.tencent.mm to answer(), as the system would start WeChat.
// It answers the app's wxapi entry activities through the SDK's own channel (MMessageActV2): sign-in
// with a code (the system property "wechat.code", else a generated one), pay always unpaid (user
// cancelled: no payment happens), a share with success.
package com.tencent.mm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.UUID;

public final class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    public static PackageInfo packageInfo() throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        // where the SDK sends a payment
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        return info;
    }

    /** Answers an app's request to WeChat; false if the intent is not one. */
    public static boolean answer(Context context, Intent request) {
        Bundle extras = request.getExtras();
        String app = extras == null ? null : extras.getString(ConstantsAPI.APP_PACKAGE);
        if (app == null) {
            return false;
        }
        String entry = ".wxapi.WXEntryActivity";
        BaseResp resp;
        switch (extras.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = System.getProperty("wechat.code", "wx" + UUID.randomUUID().toString().replace("-", ""));
                auth.state = new SendAuth.Req(extras).state;
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayReq req = new PayReq();
                req.fromBundle(extras);
                PayResp pay = new PayResp();
                pay.prepayId = req.prepayId;
                pay.extData = req.extData;
                pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                resp = pay;
                entry = ".wxapi.WXPayEntryActivity";
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.transaction = extras.getString("_wxapi_basereq_transaction");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app;
        args.targetClassName = app + entry;
        args.bundle = bundle;
        return MMessageActV2.send(context, args);
    }
}
