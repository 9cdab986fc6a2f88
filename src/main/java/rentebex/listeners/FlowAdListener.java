package rentebex.listeners;

import android.view.View;

/**
 * 信息流广告加载监听，加载失败时view为null
 */
public interface FlowAdListener {

    /**
     * 广告View已创建
     */
    void onViewCreated(View view);
}
