package rentebex.modules;

/**
 * 所有广告类型的基类
 */
public abstract class ZAd {

}
