package rentebex.listeners;

/**
 * 游戏内输入框保存监听，带回输入的文本
 */
public interface EditTextListener {

    /**
     * 保存输入内容
     */
    void onSave(String text);
}
