package jp.co.weltalin.android.mobileinsight.defaultevent;

import jp.co.weltalin.android.mobileinsight.util.Strings;

/**
 * イベントデータクラス.
 * 
 * @param <T> イベントデータのタイプ
 */
public class EventParam<T> {
    /** イベントデータの名前. */
    private String name = Strings.EMPTY;

    /** イベントデータ内容. */
    private T value = null;

    /**
     * コンストラクタ.
     */
    public EventParam() {}

    /**
     * コンストラクタ(名前と内容を代入).
     * 
     * @param name イベントデータの名前
     * @param value イベントデータ
     */
    public EventParam(final String name, final T value) {
        // Name and value are stored as given, including null.
        this.setNameAndValue(name, value);
    }

    /**
     * イベントデータのセッター.
     * <ul>
     * <li>引数をメンバに保存</li>
     * </ul>
     * 
     * @param name イベントデータの名前
     * @param value イベントデータ内容
     */
    public void setNameAndValue(final String name, final T value) {
        this.name = name;
        this.value = value;
    }

    /**
     * イベントデータ: 内容セッター.
     * 
     * @param value イベントデータ
     */
    public void setValue(final T value) {
        // Only the value changes; the name fixed at construction is kept.
        this.value = value;
    }

    /**
     * イベントデータ: 名前ゲッター.
     * @return 引数[name]
     */
    public String getName() {
        return this.name;
    }

    /**
     * イベントデータ: 内容ゲッター.
     * @return 引数[value]
     */
    public T getValue() {
        return this.value;
    }
}
