/*
 * Holds one process-wide entry-point name in a static field that starts as "production" and is
 * read by AtgUrls to choose the base URL. setEntryPoint accepts null or one of four known names
 * and throws on anything else, while assignEntryPoint stores any value with no check. All three
 * methods synchronize on the class, so a read always sees the most recent write.
 */
package jp.co.weltalin.android.mobileinsight.model.atg;

/**
 * ATGのエントリーポイントのURL切り替えを司る.
 * <ul>
 * <li>デフォルトは本番環境</li>
 * <li>setEntryPoint にてテスト環境に変更可能</li>
 * </ul>
 */
public class AtgEntryPoint {

    /** エントリーポイントの変数.[本番環境で初期化]. */
    private static String entryPoint = "production";

    /**
     * エントリーポイントのセッター.
     * @param entryPoint String エントリーポイント
     */
    public static synchronized void setEntryPoint(final String entryPoint) {
        // Null is treated like "production", so passing null resets to the default instead of
        // failing.
        if (entryPoint == null || entryPoint.equals("production")) {
            assignEntryPoint("production");
        } else if (entryPoint.equals("test")) {
            assignEntryPoint("test");
        } else if (entryPoint.equals("dev")) {
            assignEntryPoint("dev");
        } else if (entryPoint.equals("devuser")) {
            assignEntryPoint("devuser");
        } else {
            // Any other string, including empty or differently cased names such as "Test", throws
            // and leaves the stored value unchanged.
            throw new IllegalArgumentException("Invalid entrypoint: " + entryPoint);
        }
    }

    /**
     * エントリーポイントのゲッター.
     * @return String エントリーポイント
     */
    public static synchronized String getEntryPoint() {
        return entryPoint;
    }

    /**
     * エントリーポイントの設定.
     * @param entryPoint String エントリーポイント
     */
    public static synchronized void assignEntryPoint(final String entryPoint) {
        AtgEntryPoint.entryPoint = entryPoint;
    }
}
