/*
 * Subclasses the JPush common service without adding any behaviour.
 */
package com.weldavik.push;

import cn.jpush.android.service.JCommonService;

public class CommonService extends JCommonService {
}
