package lucy.morris.womenfancysareesuitphotoeditor;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
