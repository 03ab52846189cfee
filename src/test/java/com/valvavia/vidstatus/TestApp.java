package com.valvavia.vidstatus;

import com.facebook.soloader.SoLoader;
import com.valvavia.vidstatus.app.AppController;

/** The Application under Robolectric: SoLoader has no native library folder here. */
public class TestApp extends AppController {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
