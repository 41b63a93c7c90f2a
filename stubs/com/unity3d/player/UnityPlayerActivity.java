/*
 * Stand-in for the Unity engine's player activity, which the engine (not rebuilt here) fills
 * with the game's view: a plain Activity for the bridge to extend.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
