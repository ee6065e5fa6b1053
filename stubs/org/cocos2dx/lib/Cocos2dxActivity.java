/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): no GL view,
 * and the "GL thread" is the UI thread, so posted work runs in order there.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
