/*
 * Declares the app's custom permission name as a compile-time string constant.
 */
package eventor.hk.com.eventor;

/**
 * 清单文件
 */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "eventor.hk.com.eventor.permission.JPUSH_MESSAGE";
    }
}
