// Stand-in for the Unity engine's activity: it makes itself the current activity, as the engine does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        // Unlike Unity's activity, no UnityPlayer view is made or shown here.
        super.onCreate(bundle);
        UnityPlayer.currentActivity = this;
    }
}
