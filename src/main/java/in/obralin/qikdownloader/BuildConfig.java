package in.obralin.qikdownloader;

public final class BuildConfig {
    public static final String APPLICATION_ID = "in.obralin.qikdownloader";
}
