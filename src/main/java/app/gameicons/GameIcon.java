package app.gameicons;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One installed app on the Boost page, and the package lists that boosting works on.
 */
public final class GameIcon {
    /** Installed packages, in the order of the listed cards. */
    public static List<String> installedPackages;
    /** The package the user launched: spared by the kill. */
    public static String selectedPackage;
    public static List<String> favoritePackages;
    public static List<String> recentPackages;

    public final String mappName;
    public final Drawable icon;

    public GameIcon(String mappName, Drawable icon) {
        this.mappName = mappName;
        this.icon = icon;
    }
}
