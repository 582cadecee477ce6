package app.util;

public final class CachePolicy
{

    public static final CachePolicy ZERO = new CachePolicy(CachePolicy.ZERO_MODE);

    private static final int ZERO_MODE = 0;

    private static final int ONE_MODE = 1;

    final int mode;

    static
    {
        new CachePolicy(ONE_MODE);
    }

    private CachePolicy(int mode)
    {
        this.mode = mode;
    }
}
