// Stand-in for the JPush SDK (not served by Maven Central): the service the SDK binds to keep its
// connection (action cn.jiguang.user.service.action). It has no connection to keep here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
