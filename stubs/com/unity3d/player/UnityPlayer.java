/*
 * Stand-in for the Unity engine's player (not rebuilt here): UnitySendMessage prints what the
 * game object's method in Unity would receive.
 */
package com.unity3d.player;

public final class UnityPlayer {
    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String params) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + params + ")");
    }
}
