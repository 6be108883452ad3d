package iknow.android.utils.callback;

/** Stand-in (iknow.android.utils, not served): a callback handed one result and its extra value. */
public interface SingleCallback<T, V> {
    void onSingleCallback(T t, V v);
}
