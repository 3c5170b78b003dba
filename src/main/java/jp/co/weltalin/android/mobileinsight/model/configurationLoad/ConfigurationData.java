package jp.co.weltalin.android.mobileinsight.model.configurationLoad;

/**
 * 設定ロードリクエスト/レスポンスクラス.
 * 
 * モデル群に属し、ロードAPIからの応答データをマッピングする。 ConfigurationParser で設定値を入れて返却する。
 */
public class ConfigurationData {
    /**
     * ベブクッキー.
     */
    private String webBCookie = null;

    /**
     * ユーザークッキー.
     */
    private String uCookie = null;

    /** ブラウザ起動 ON/OFF フラグ. */
    private boolean openBrowserFlag = true;

    /** ブラウザ起動 リトライ回数. */
    @SuppressWarnings("unused")
    private int openBrowserRetry = 3;

    /** ブラウザ起動 閾値. */
    private int openBrowserStart = 2;

    /** ブラウザ起動 URL. */
    private String openBrowserUrl = null;

    /** リファラーフラグ. */
    private boolean useReferer = false;

    /** 前画面遷移情報保持数. */
    private int previousEventNum = 5;

    /** 指紋情報の送信先URL. */
    private String fpUrl = "";

    /** Getter: ベブクッキー. @return webBCookie ベブクッキー */
    public String getWebBCookie() {
        // Null until the load response supplies a bcookie.
        return this.webBCookie;
    }

    /** Setter: ベブクッキー. @param webBCookie ベブクッキー */
    public void setWebBCookie(String webBCookie) {
        this.webBCookie = webBCookie;
    }

    /** Getter: ユーザークッキー. @return uCookie ユーザークッキー */
    public String getUCookie() {
        // Null until the load response supplies a ucookie.
        return this.uCookie;
    }

    /** Setter: ユーザークッキー. @param uCookie ユーザークッキー */
    public void setUCookie(String uCookie) {
        this.uCookie = uCookie;
    }

    /** Getter: ブラウザ起動フラグ. @return openBrowserFlag ブラウザ起動フラグ（ true ：起動、 false ：非起動） */
    public boolean isOpenBrowserFlag() {
        return this.openBrowserFlag;
    }

    /** Setter: ブラウザ起動フラグ. @param openBrowserFlag ブラウザ起動フラグ（ true ：起動、 false ：非起動） */
    public void setOpenBrowserFlag(boolean openBrowserFlag) {
        this.openBrowserFlag = openBrowserFlag;
    }

    /** Setter: リトライ回数. @param openBrowserRetry リトライ回数 */
    public void setOpenBrowserRetry(int openBrowserRetry) {
        // Stored but no getter exists here, so the value is not read through this class.
        this.openBrowserRetry = openBrowserRetry;
    }

    /** Getter: 起動回数閾値. @return openBrowserStart 起動回数閾値 */
    public int getOpenBrowserStart() {
        // Defaults to 2 when the response omits open_browser_start.
        return this.openBrowserStart;
    }

    /** Setter: 起動回数閾値. @param openBrowserStart 起動回数閾値 */
    public void setOpenBrowserStart(int openBrowserStart) {
        this.openBrowserStart = openBrowserStart;
    }

    /** Getter: ブラウザ起動URL文字列. @return openBrowserUrl ブラウザ起動URL文字列 */
    public String getOpenBrowserUrl() {
        // Null until the response supplies open_browser_url.
        return this.openBrowserUrl;
    }

    /** Setter: ブラウザ起動URL文字列. @param openBrowserUrl ブラウザ起動URL文字列 */
    public void setOpenBrowserUrl(String openBrowserUrl) {
        this.openBrowserUrl = openBrowserUrl;
    }

    /** Setter: リファラーフラグ. @param useReferer リファラーフラグ（ true ：リファラーあり、 false ：リファラーなし） */
    public void setUseReferer(boolean useReferer) {
        this.useReferer = useReferer;
    }

    /** Getter: リファラーフラグ. @return useReferer リファラーフラグ（ true ：リファラーあり、 false ：リファラーなし） */
    public boolean isUseReferer() {
        return this.useReferer;
    }

    /** Setter: 前画面遷移情報保持数. @param previousEventNum 前画面遷移情報保持数 */
    public void setPreviousEventNum(int previousEventNum) {
        this.previousEventNum = previousEventNum;
    }

    /** Getter: 前画面遷移情報保持数. @return previousEventNum 前画面遷移情報保持数 */
    public int getPreviousEventNum() {
        // Defaults to 5 when the response omits previous_event_num.
        return this.previousEventNum;
    }

    /** Setter: 指紋情報の送信先URL. @param fpUrl 指紋情報の送信先URL */
    public void setFpUrl(String fpUrl) {
        this.fpUrl = fpUrl;
    }

    /** Getter: 指紋情報の送信先URL. @return fpUrl 指紋情報の送信先URL */
    public String getFpUrl() {
        // Defaults to an empty string rather than null.
        return this.fpUrl;
    }
}
