/*
 * Shows long toast messages at the bottom of the screen through a lazily created shared instance.
 */
package net.fentanix.cookietv.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MessageUtil {

    public static MessageUtil instane;
    /**
     * Creates the instance on first use and hands the same one back afterwards.
     */
    public static MessageUtil getInstance(){
        if(instane == null){
            instane = new MessageUtil();
        }
        return instane;
    }

    public void setToast(Context context, String msg){

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // Bottom gravity with zero x and y offsets.
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }
}
