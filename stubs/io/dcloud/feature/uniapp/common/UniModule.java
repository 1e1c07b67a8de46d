/*
 * Has only the two fields, without the runtime class's Activity lifecycle hooks such as
 * onActivityResult.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * Stand-in for the uni-app runtime's module base class. The host fills both instance fields with
 * the page the module runs in.
 */
public abstract class UniModule {
    public UniSDKInstance mUniSDKInstance;
    public UniSDKInstance mWXSDKInstance;
}
