package app.core;

import android.view.View;
import android.widget.AdapterView;

/**
 * For places where an AdapterView needs a selection listener but no selection needs a reaction.
 */
public final class EmptyItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * 当 Spinner 项被选中时的空实现
     * 
     * @param parent 父适配器视图
     * @param view 被选中的视图
     * @param position 被选中的位置
     * @param id 被选中项的 ID
     */
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // 方法存根：不执行任何操作
    }

    /**
     * 当没有项被选中时的空实现
     * 
     * @param parent 父适配器视图
     */
    public void onNothingSelected(AdapterView parent) {
        // 方法存根：不执行任何操作
    }
}
