// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// the common init; it keeps the application.
package com.kwai.koom.base;

import android.app.Application;

public class c_2 {

    public static final c_2 a = new c_2();

    private Application application;

    public void a(Application application) {
        this.application = application;
    }
}
