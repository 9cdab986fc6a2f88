/*
 * Holds one ad plan, made of platform names with integer weights, and picks a platform by weighted
 * random choice. Entries come in through put, and clone narrows a plan to the platforms that have
 * a class configured for an ad type. isAvailable and the two getWeightAdPlatformKey methods check
 * each platform against the shared PublicizesHandler config, the ad objects from PublicizesFactory
 * and whether KengSDK is in review. In review, the untyped pick returns nothing and the typed
 * checks keep only platforms the config ignores for review.
 */
package rentebex.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rentebex.core.KengSDK;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.PublicizesHandler;
import rentebex.modules.BaseAd;
import rentebex.modules.ZAd;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class PlansConfig {

    /**
     * Maps platform name to weight; put replaces an existing name's weight.
     */
    private Map<String,Integer> weight ;
    /**
     * Sum of the weights passed to put.
     */
    public int maxWeight = 0;
    public String name;

    public PlansConfig(){
        this.weight = new HashMap<String,Integer>();
    }

    public void put(String key,int value){
        this.maxWeight+=value;
        this.weight.put(key,value);
    }

    /**
     * Keeps only the platforms for which existClassNameAt finds a class, with the same weights and
     * name. For example, {a:3, b:5} where only b has a video class gives {b:5} and maxWeight 5 for
     * "video".
     */
    public PlansConfig clone(String type){
        PlansConfig config = new PlansConfig();
        Iterator<String> keys = this.weight.keySet().iterator();
        while (keys.hasNext()){
            String key = keys.next();
            if(this.existClassNameAt(key,type)){
                config.put(key,this.weight.get(key));
            }
        }
        config.name = this.name;
        return config;
    }

    /**
     * Returns true at the first platform whose class for type is a loaded BaseAd. During review
     * a loaded platform counts only if it is ignored for review; the others are passed over.
     */
    public Boolean isAvailable(String type){
        Iterator<String> keys = this.weight.keySet().iterator();
        while (keys.hasNext()){
            String key = keys.next();
            String pClass = PublicizesHandler.getInstance().config.getZAdClassName(key,type);
            if(pClass!=null){
                ZAd ad = PublicizesFactory.getZAdFormClass(pClass);
                // A null ad, or one that isn't a BaseAd, never counts here, unlike in
                // getWeightAdPlatformKey(type).
                if( (ad instanceof BaseAd)){
                    boolean isLoaded= ((BaseAd)ad).isLoaded();
                    if(isLoaded){
                        if(KengSDK.getInstance().isInReview()){
                            if(PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(key)){
                                return true;
                            }else {
                                continue;
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getWeightAdPlatformKey() {
        // During review this untyped pick never returns a platform.
        if(KengSDK.getInstance().isInReview()){
            return null;
        }
       // An empty plan, or one whose weights sum to 0, gives null.
       if(this.weight.size() == 0 ){
           ZLog.log("广告方案["+this.name+"]权重为0！");
           return null;
       }
        int maxWeigth = 0;

        // _mathMap copies every weight, so the pick below ranges over all platforms of the plan.
        Map<String,Integer> _mathMap = new HashMap<String,Integer>();
        String key ;
        Iterator<String> keys = this.weight.keySet().iterator();
        while (keys.hasNext()){
            key = keys.next();
            maxWeigth += this.weight.get(key);
            _mathMap.put(key,this.weight.get(key));
        }
        if(maxWeigth==0){
            ZLog.log("广告方案["+this.name+"]可用广告权重为0！");
            return null;
        }
        // Weighted random pick over the accumulated weights
        int lastWeigth = 0;
        // random lies in [0, sum), and the walk returns the first key whose running total exceeds
        // it. With weights a:2 then b:3 and random 3, a is skipped (total 2) and b is picked
        // (total 5). A chosen key that fails isIncludeADTag passes on to the next key, and null
        // comes back if none remains.
        int random = (int)(Math.random()*maxWeigth);
        keys = _mathMap.keySet().iterator();
        while (keys.hasNext()){
            key = keys.next();
            lastWeigth += this.weight.get(key);
            if(random<lastWeigth){
                if(PublicizesHandler.getInstance().config.isIncludeADTag(key)){
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Picks among the platforms whose ad for type is ready: a loaded BaseAd, any other non-null
     * ZAd, or for "start" a class that Utils.foundClass finds. An unloaded BaseAd gets onLoad and
     * is left out of this pick. In review, only platforms ignored for review stay in.
     */
    public String getWeightAdPlatformKey(String type){


        if(this.weight.size() == 0 ){
            ZLog.log("广告方案["+this.name+"]权重为0！");
            return null;
        }
        int maxWeigth = 0;

        Map<String,Integer> _mathMap = new HashMap<String,Integer>();
        String key ;
        Iterator<String> keys = this.weight.keySet().iterator();
        while (keys.hasNext()){
            key = keys.next();
            String pClass = PublicizesHandler.getInstance().config.getZAdClassName(key,type);
            if(pClass!=null){
                ZAd ad = PublicizesFactory.getZAdFormClass(pClass);
                 if( (ad instanceof BaseAd)){
                     boolean isLoaded= ((BaseAd)ad).isLoaded();
                     if(isLoaded){
                         if(KengSDK.getInstance().isInReview()){
                             if(!PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(key)){
                                 continue;
                             }
                         }
                         maxWeigth += this.weight.get(key);
                         _mathMap.put(key,this.weight.get(key));
                     }else {
                         ((BaseAd)ad).onLoad();
                     }
                 }else if(ad != null){
                     if(KengSDK.getInstance().isInReview()){
                         if(!PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(key)){
                             continue;
                         }
                     }
                     maxWeigth += this.weight.get(key);
                     _mathMap.put(key,this.weight.get(key));
                 }else if("start".equals(type)){
                     if(Utils.foundClass(pClass)){
                         if(KengSDK.getInstance().isInReview()) {
                             if (!PublicizesHandler.getInstance().config.isIgnoreAdReviewPlatfrom(key)) {
                                 continue;
                             }
                         }
                         ZLog.warring("进入展示开屏广告类方法");
                         maxWeigth += this.weight.get(key);
                         _mathMap.put(key,this.weight.get(key));
                     }
                 }
            }
        }
        // Weighted random pick over the accumulated weights
        int lastWeigth = 0;
        // With no candidates the sum is 0, random is 0, the walk has no keys and null is returned.
        // Otherwise the pick works as in the untyped method, without the tag check.
        int random = (int)(Math.random()*maxWeigth);

        keys = _mathMap.keySet().iterator();
        while (keys.hasNext()){
            key = keys.next();
            lastWeigth += this.weight.get(key);
            if(random<lastWeigth){
                return key;
            }
        }
        return null;
    }

    /**
     * Joins the names with commas, strips the last comma and splits, so an empty plan gives an
     * array with one empty string.
     */
    public String[] getAdPlatfromNameList() {
        String names = "";
        String key;
        Iterator<String> keys = this.weight.keySet().iterator();
        while (keys.hasNext()){
            key = keys.next();
            names += key+",";
        }
        if(names.length()>0 && (names.lastIndexOf(",") == (names.length() - 1)))
            names = names.substring(0,names.length() - 1);
        return names.split(",");
    }

    /**
     * Types other than ad, video, banner, start and init, such as native, always give false.
     */
    private boolean existClassNameAt(String adPlatfromName,String type) {
        switch (type){
            case "ad":
                if(PublicizesHandler.getInstance().config.getAdClassName(adPlatfromName) != null) return true;
                break;
            case "video":
                if(PublicizesHandler.getInstance().config.getVideoClassName(adPlatfromName) != null) return true;
                break;
            case "banner":
                if(PublicizesHandler.getInstance().config.getBannerClassName(adPlatfromName) != null) return true;
                break;
            case "start":
                if(PublicizesHandler.getInstance().config.getStartClassName(adPlatfromName) != null) return true;
                break;
            case "init":
                if(PublicizesHandler.getInstance().config.getInitClassName(adPlatfromName) != null) return true;
                break;
        }
        return false;
    }

    @Override
    public String toString(){
        String msg = "";
        Iterator<String> iterator = this.weight.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            msg += key + "(" + this.weight.get(key) + ")";
        }
        return "最大权重:" + this.maxWeight +" "+msg ;
    }

}
