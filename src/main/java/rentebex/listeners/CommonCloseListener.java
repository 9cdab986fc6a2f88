package rentebex.listeners;

/**
 * 界面关闭监听
 */
public interface CommonCloseListener {

    /**
     * 界面已关闭
     */
    void onClose();
}
