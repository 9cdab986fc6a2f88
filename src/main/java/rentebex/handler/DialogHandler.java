/*
 * Builds the SDK's dialogs on top of AlertDialog and Alert: edit dialogs, a scrolling message
 * dialog, plain message alerts and one-button list dialogs. Each button first calls the
 * DialogListener, if one is given, and then dismisses the dialog, so a listener can still read the
 * dialog's contents inside onSure. The shared instance exists only after initAppliction, and
 * isShowBtuList records whether a log list is open.
 */
package rentebex.handler;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import rentebex.activitys.AlertDialog;
import rentebex.dialog.Alert;
import rentebex.listeners.DialogListener;
import rentebex.utils.Utils;

public class DialogHandler {
    private static DialogHandler mDialogHandler;

    /**
     * Returns null until initAppliction has run; callers such as DebugHandler and ExitHandler's
     * dialogs depend on that call having happened.
     */
    public static DialogHandler getInstance() {
        return mDialogHandler;
    }

    /**
     * Calling it again keeps the existing instance.
     */
    public static void initAppliction() {
        if (mDialogHandler == null) {
            mDialogHandler = new DialogHandler();
        }
    }

    /**
     * Positive calls onSure with the dialog and negative calls onChannel; both then dismiss. The
     * shown dialog is returned so callers can keep a handle to it.
     */
    public AlertDialog showEditDialog(final String title,final String editHint, final String positive, final String negative, final DialogListener listener) {
        final AlertDialog myDialog = new AlertDialog(Utils.getContext()).builder();
        myDialog
                .setGone()
                .setTitle(title)
                .setEdit(editHint)
                .setPositiveButton(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(listener != null)listener.onSure(myDialog);
                        myDialog.dismiss();
                    }
                }).setNegativeButton(negative, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(listener != null)listener.onChannel();
                myDialog.dismiss();
            }
        }).show();

        return myDialog;
    }


    /**
     * Works like the other edit dialog, except that textLength is passed to the builder as a
     * string.
     */
    public AlertDialog showEditDialog(final String title,final String editHint, final String positive, final String negative,int textLength, final DialogListener listener) {
        final AlertDialog myDialog = new AlertDialog(Utils.getContext()).builder(String.valueOf(textLength));
        myDialog
                .setGone()
                .setTitle(title)
                .setEdit(editHint)
                .setPositiveButton(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(listener != null)listener.onSure(myDialog);
                        myDialog.dismiss();
                    }
                }).setNegativeButton(negative, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(listener != null)listener.onChannel();
                myDialog.dismiss();
            }
        }).show();

        return myDialog;
    }

    public void showDialog(String title,String msg) {
        Alert.show(title,msg) ;
    }

    public void showScrollviewDialog(String title,String msg, final String positive, final String negative, final DialogListener listener) {
        // Built with agreement() rather than builder(), unlike the other dialogs here; the
        // negative button maps to onChannel and the positive one to onSure.
        final AlertDialog myDialog = new AlertDialog(Utils.getContext()).agreement() ;

        myDialog.setGone()
                .setTitle(title)
                .setScrollviewMsg(msg)
                .setNegativeButton(negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(listener != null)listener.onChannel();
                        myDialog.dismiss();
                    }
                }).setPositiveButton(positive, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(listener != null)listener.onSure(myDialog);
                myDialog.dismiss();
            }
        })
                .show();
    }

    /**
     * Defaults to the app context, a "确定" button and no listener, so the button only dismisses the
     * dialog.
     */
    public void showDialog(String title,ArrayList<String> data) {
        showDialog(Utils.getContext(),title,data,"确定",null);
    }

    public void showDialog(String title,ArrayList<String> data,String positive, final DialogListener listener) {
        showDialog(Utils.getContext(),title,data,positive,listener);
    }

    /**
     * Uses the given context instead of Utils.getContext(), unlike the edit and scroll dialogs.
     */
    public void showDialog(Context context, String title, ArrayList<String> data, String positive, final DialogListener listener) {
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setListView(data)
                .setTitle(title)
                .setPositiveButton(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(listener != null) listener.onSure(dialog);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


    /**
     * 是否显示显示按钮列表
     */
    public static Boolean isShowBtuList = false;
    // 日志专用
    public void showLogList(String title,ArrayList<String> data) {
        // Log-list form of showDialog, with the same defaults.
        showLogList(Utils.getContext(),title,data,"确定",null);
    }

    /**
     * Sets isShowBtuList before the dialog is built. Only the positive button clears it, so the
     * flag stays true if the dialog closes any other way.
     */
    public void showLogList(Context context, String title, ArrayList<String> data, String positive, final DialogListener listener) {
        isShowBtuList = true;
        final AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setListView(data)
                .setTitle(title)
                .setPositiveButton(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(listener != null) listener.onSure(dialog);
                        dialog.dismiss();
                        // 置为false
                        isShowBtuList = false;
                    }
                });
        dialog.show();
    }

    public int authenticationAge = 20;
}
