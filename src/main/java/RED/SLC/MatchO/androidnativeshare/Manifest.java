package RED.SLC.MatchO.androidnativeshare;

/**
 * The permission value is not prefixed with this class's own package name.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission required to receive app notifications.
     */
    public static final java.lang.String C2D_MESSAGE="com.aldarex.game.permission.C2D_MESSAGE";
  }
}
