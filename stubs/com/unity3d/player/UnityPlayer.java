// Stand-in for the Unity engine, which no registry serves: prints each message sent to a C# object.
package com.unity3d.player;

public class UnityPlayer {
  public static void UnitySendMessage(String gameObject, String methodName, String message) {
    System.out.println(gameObject + "." + methodName + "(\"" + message + "\")");
  }
}
