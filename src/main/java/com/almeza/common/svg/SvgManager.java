/*
 * Holds a SettingsManager built from the context passed to the constructor. It also stores the
 * application context in a static field so that static code can reach it through getContext.
 */
package com.almeza.common.svg;

import android.content.Context;

import com.almeza.common.svg.settings.SettingsManager;

import java.util.concurrent.atomic.AtomicReference;

public class SvgManager {
    private AtomicReference<SettingsManager> mSettingsHolder = new AtomicReference<SettingsManager>();
    
    /**
     * Each constructor call overwrites this, so it holds the latest instance's application
     * context; it is null until one is built.
     */
    private static Context instance = null; 

    public SvgManager(Context context) {
        mSettingsHolder.compareAndSet(null, new SettingsManager(context));
        instance = context.getApplicationContext();
    }

    public SettingsManager getSettingsManager() {
        return mSettingsHolder.get();
    }
    
    public static Context getContext(){
    	return instance;
    }
}
