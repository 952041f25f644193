/*
 * Logs the action of each broadcast it receives. It also logs a message for key-check failure
 * (with the error code), key-check success and network error. Any other action is only logged.
 */
package com.cylero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class BaiduMapSDKReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Timber.i("action: " + action);

        switch (action) {
            case "permission check error":
                // If the intent carries no "error_code" extra, 0 is logged.
                int errCode = intent.getIntExtra("error_code", 0);
                Timber.i("key 验证出错! 错误码 :" + errCode
                        + " ; 请在 AndroidManifest.xml 文件中检查 key 设置");
                break;
            case "permission check ok":
                Timber.i("key 验证成功! 功能可以正常使用");
                break;
            case "network error":
                Timber.i("网络出错");
                break;
            default:
                break;
        }
    }
}
