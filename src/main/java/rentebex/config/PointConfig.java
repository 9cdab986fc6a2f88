/*
 * Describes one ad slot: its key, type code, plan key and plan, plus a call counter for showing
 * the ad every nth time.
 */
package rentebex.config;

public class PointConfig {

    public String pointKey;
    public String planKey;
    public int type;
    public PlansConfig plan;

    private int count = 0;
    public String getType(){
        switch (this.type){
            case 1:
                return "ad";
            case 2:
                return "start";
            case 3:
                return "banner";
            case 4:
                return "native";
            case 5:
                return "video";
            case 6:
                return "button";
        }
        return "none";
    }

    /**
     * Counts the call first, so with value 3, calls 1 and 2 give false and call 3 gives true;
     * value 0 throws ArithmeticException.
     */
    public Boolean canShow(int value){
        count++;
        if(this.count % value == 0){
            return true;
        }
        return false;
    }

    public int getCount(){
        return this.count;
    }

    public void clearCount(){
        this.count = 0;
    }

    @Override
    public String toString(){
        // Needs plan to be set, since it calls plan.isAvailable.
        return "广告位:"+this.pointKey+"("+(this.plan.isAvailable(this.getType())?"可用":"不可用")+")\n"
                +" 类型:"+this.getType()+"\n"
                +" 权重方案:"+this.planKey+"\n["
                +plan.toString()+"]";
    }

}
