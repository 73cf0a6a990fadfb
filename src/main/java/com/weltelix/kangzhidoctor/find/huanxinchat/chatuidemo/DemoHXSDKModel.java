/*
 * Extends DefaultHXSDKModel and returns fixed answers: roster use and debug mode are both true.
 * The process name is the context's package name, and closeDB does nothing.
 */
package com.weltelix.kangzhidoctor.find.huanxinchat.chatuidemo;

import android.content.Context;

import com.weltelix.kangzhidoctor.find.huanxinchat.model.DefaultHXSDKModel;

public class DemoHXSDKModel extends DefaultHXSDKModel {

    public DemoHXSDKModel(Context ctx) {
        super(ctx);
    }

    public void closeDB() {
    }

    @Override
    public boolean getUseHXRoster() {
        return true;
    }
    
    @Override
    public boolean isDebugMode(){
        return true;
    }
    
    @Override
    public String getAppProcessName(){
        return context.getPackageName();
    }
    
}
