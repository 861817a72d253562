package app.engine.common.packages;

/**
 *  本应用和它的 64 位插件的包名
 */
public class PackageNames {
    public static final String hostPackage = "com.tencent.mobileqqsa";
    public static final String pluginPackage = "com.tencent.mobileqqsa.addon64";
}
