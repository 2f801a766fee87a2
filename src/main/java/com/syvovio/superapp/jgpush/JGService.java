/*
 * Subclasses JCommonService without adding any behavior of its own.
 */
package com.syvovio.superapp.jgpush;

import cn.jpush.android.service.JCommonService;

public class JGService extends JCommonService {
}
