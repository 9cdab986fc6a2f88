package rentebex.listeners;

/**
 * None of the methods take or return anything, so no ad data passes through this interface.
 */
public interface AdNativeListener {
    void onInit();//广告初始化

    void getData();//广告数据获取

    void click();//点击

    void show();//展示

    void close();//关闭
}
