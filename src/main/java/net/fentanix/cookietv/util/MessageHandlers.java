/*
 * Passes Handler messages on to the activity object carried in msg.obj. Code 1000 calls
 * finishCheck(msg.arg1) on whichever listed activity type the object turns out to be, and code 120
 * calls refreshUserCookie on a MyMenuActivity. Objects of other types, and every other code,
 * produce no call. Since no constructor is declared, the handler uses the Looper of the thread
 * that creates it, so these calls run on that thread.
 */
package net.fentanix.cookietv.util;

import android.os.Handler;
import android.os.Message;

import net.fentanix.cookietv.main.CookieActivity;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.MainActivity;
import net.fentanix.cookietv.main.MyLibraryActivity;
import net.fentanix.cookietv.main.MyMenuActivity;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.main.PurchaseActivity;

public class MessageHandlers extends Handler {


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The sender must put the target activity in obj and its argument in arg1. The instanceof
        // chain stops at the first type that matches.
        if (msg.what == 1000) {

            if (msg.obj instanceof MainActivity) {
                Logger.i("CHANNEL_FRAGMENT MSG HANDER");

                MainActivity tempAgent = (MainActivity) msg.obj;
                Logger.i("msg.arg1 : " + msg.arg1);
                // msg.arg1 => msg.arg : MainActivity 로 부터 부터 전달 받은 아규먼트값을 가져온다.
                tempAgent.finishCheck(msg.arg1);
            } else if (msg.obj instanceof CookieActivity) {
                // CookieActivity is not handled here
            } else if (msg.obj instanceof MyMenuActivity) {
                MyMenuActivity tempAgent = (MyMenuActivity) msg.obj;
                tempAgent.finishCheck(msg.arg1);
            } else if (msg.obj instanceof MyLibraryActivity) {
                MyLibraryActivity tempAgent = (MyLibraryActivity) msg.obj;
                tempAgent.finishCheck(msg.arg1);
            } else if (msg.obj instanceof DetailActivity) {
                DetailActivity tempAgent = (DetailActivity) msg.obj;
                tempAgent.finishCheck(msg.arg1);
            } else if (msg.obj instanceof ProductActivity) {
                ProductActivity tempAgent = (ProductActivity) msg.obj;
                tempAgent.finishCheck(msg.arg1);
            }
            else if (msg.obj instanceof PurchaseActivity) {
                PurchaseActivity tempAgent = (PurchaseActivity) msg.obj;
                tempAgent.finishCheck(msg.arg1);
            }

        } else if (msg.what == 120) {

            if (msg.obj instanceof MyMenuActivity) {
                MyMenuActivity tempAgent = (MyMenuActivity) msg.obj;
                tempAgent.refreshUserCookie();
            }
        } else {
            int i = msg.what;
        }
    }
}
