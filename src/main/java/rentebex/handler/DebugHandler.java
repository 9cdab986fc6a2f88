/*
 * Shows debug lists and a debug panel through DialogHandler: pay codes, loaded SDK names, ad
 * placements and ad platform parameters, each as a one-button list dialog.
 * DialogHandler.initAppliction must have run first, because getInstance returns null until then.
 */
package rentebex.handler;

import android.view.View;

import java.util.ArrayList;

import rentebex.activitys.DebugAlertDialog;
import rentebex.baseframe.kengsdk.R;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PayFactory;
import rentebex.factorys.PluginFactory;
import rentebex.factorys.PublicizesFactory;
import rentebex.utils.Utils;

public class DebugHandler {

    public static void showPayCodeList() {
        ArrayList<String> data =  PayHandler.getInstance().payCodes.getPayCodeArrayList();
        DialogHandler.getInstance().showDialog("计费点列表",data);
    }

    /**
     * Entries come in a fixed order: publicize SDKs, then pay, then init, then plugin. The
     * combined list is built by appending the others to the list returned for publicize SDKs.
     */
    public static void showSdkList() {
        ArrayList<String> data =  PublicizesFactory.getInstanceArrayList();
        ArrayList<String> payList =  PayFactory.getInstanceArrayList();
        ArrayList<String> initList =  ApplicationInitFactory.getInstanceArrayList();
        ArrayList<String> pluginList =  PluginFactory.getInstanceArrayList();
        data.addAll(payList);
        data.addAll(initList);
        data.addAll(pluginList);
        DialogHandler.getInstance().showDialog("SDK列表",data);
    }

    public static void showAdPointList() {
        ArrayList<String> data =  PublicizesHandler.getInstance().plans.getPlansArrayList();
        DialogHandler.getInstance().showDialog("广告位列表",data);
    }

    public static void showAdParamList() {
        ArrayList<String> data =  PublicizesHandler.getInstance().plans.getPublicizesPlatformConfigArrayList();
        DialogHandler.getInstance().showDialog("广告参数列表",data);
    }

    public static void showDebugTools() {

        final DebugAlertDialog dialog = new DebugAlertDialog(Utils.getContext());


        dialog.builder(R.layout.rentebex_alertdialog_debug)
                .setTitle("调试面板")
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

        // Portrait doubles the panel's default scroll height and landscape cuts it to 80%,
        // truncated to an int: 300 becomes 600 in portrait and 240 in landscape.
        if(! Utils.getIsLandScape()){
            dialog.setScrollViewHeight(dialog.getScrollViewHeight() * 2) ;
        }else{
            dialog.setScrollViewHeight((int)(dialog.getScrollViewHeight() * 0.8) ) ;
        }


        dialog.show();
    }

}
