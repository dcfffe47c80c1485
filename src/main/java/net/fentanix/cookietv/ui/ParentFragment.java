/*
 * Abstract Fragment base that requires each screen to handle a session-check result, a purchase
 * attempt and a NestedScrollView bottom-scroll callback.
 */
package net.fentanix.cookietv.ui;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import net.fentanix.cookietv.model.vo.PurchaseInfo;

public abstract class ParentFragment extends Fragment {

    public abstract void sessionCheckFragment(int resultCode);
    public abstract void billTry(PurchaseInfo purchaseInfo);
    public abstract void onBottomScrolled(NestedScrollView view, int sx, int sy, int oldsx, int oldsy);

}
