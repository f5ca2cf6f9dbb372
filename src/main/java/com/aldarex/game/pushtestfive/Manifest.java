package com.aldarex.game.pushtestfive;

/**
 * Same C2D_MESSAGE string as the androidnativeshare Manifest, so receivers match either constant.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required to receive app notifications.
     */
    public static final java.lang.String C2D_MESSAGE="com.aldarex.game.permission.C2D_MESSAGE";
  }
}
