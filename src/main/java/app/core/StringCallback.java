package app.core;

/**
 * 字符串回调接口
 */
public interface StringCallback {
    /**
     * 回调方法，接收结果字符串
     * @param value 结果值
     */
    void onResult(String value);
}
