/*
 * Turns DialogAddEvent objects into dialog fragments on the current activity's support
 * FragmentManager. The event's numeric view type picks the dialog class, and each dialog gets a
 * fixed string tag. Callers get the shared handler from getInstance, which keeps the latest
 * non-null activity, and then call showPopup or generatePopup. Before creating a dialog, most
 * branches look up its tag through getPopup and return early when a fragment with that tag is
 * already present; three branches in generatePopup skip this lookup. dismissAllPopup walks the
 * same tag table to close whatever is open. Every step casts the stored activity to
 * FragmentActivity, so it must be one.
 */
package net.fentanix.cookietv.popup;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.util.Logger;

public class PopupHandler {
    /**
     * Activity whose support FragmentManager hosts every dialog. It is cast to FragmentActivity on
     * each use, so a plain Activity makes those casts throw. getInstance overwrites it whenever it
     * is handed a non-null activity, so dialogs go to the most recent activity passed in.
     */
    private Activity activity;
    /**
     * Tag table shared by showPopup, which indexes into it, and dismissAllPopup, which walks every
     * entry. For view types 101 to 148 the index is viewType minus 101, except 132 and 133, which
     * use 32 and 31. From 150 to 165 the index is viewType minus 102, e.g. 150 maps to 48,
     * "popGoLogin". Entries from 64 on ("popEmailChange" onward) are not indexed by showPopup but
     * match the literal tags in generatePopup, so dismissAllPopup closes those dialogs too.
     * Inserting or reordering entries shifts every later index that showPopup uses.
     */
    public String[] popupTag = {"popPaymentSelect", "popFillCookieJar", "popGiftCookie"
            , "popCouponList", "popSearch", "popNotEnoughCookieDialog", "popError", "popMessage"
            , "popCouponRegister", "popDeviceDelete",
            "popAddonMovie", "popBonusCookie", "popGiftProductForm", "PopGiftFrom", "popPurchaseDuration",
            "popOkDollar", "popCodaPay", "popPurchaseInfo",
            "popSelection", "popPurchaseCookie", "popGiftGo", "popExit", "popDevice", "popVodExit", "popLogout", "popResume", "popItemDelete", "popUpgradePurchase", "popExpiredSubscription",
            "popExtentionSubscription","PopUpdate","PopWork","PopAlert","PopGiftConfirm","PopRedDotPay","PopDownloadResumeDelete","PopSubscription","PopReferral",
            "PopReferralReg","popRetryDownload","popPromotionDevice","popChannelInfo", "popProfileVerify", "popOneSelection", "popMobilePromotion", "popupPromotionPopup", "popupMobileVerifiedReferral", "popGenre", "popGoLogin", "popConfirmPurchase", "popKBZPay","popVerifySuccess","popProfileImageSelect","popProfileDeleted","popRecommendPlan","popDeviceList","popTelenor","popMyOrder","popPurchaseHome","popPurchaseWebView", "popTownshipSelect","PopTrackingContinue","popPermissionDenied","popTelenorVerify","popEmailChange","popWelcomeGift","popWelcomeGiftSuccess","popPlanIntroduce","popAdultVerify","popOneButtonTitle","popDailyCheck","popLuckyDraw","popDailyCheckConfirm"};
    public HashMap<Integer, CookieDialogFragment> popupHashMap = new HashMap<Integer, CookieDialogFragment>();
    /**
     * Shared instance created lazily by getInstance. Because it is static, it outlives any single
     * activity and is reused across them.
     */
    public static PopupHandler popupHandler;

    /**
     * Shows the dialog for view types 101 to 165 under its popupTag entry. 149 has no branch, and
     * any other value falls through without showing anything. Returns silently when no activity is
     * set. Any exception is caught and only printed, including a null event, an activity that is
     * not a FragmentActivity, or a throwing dialog constructor, so the caller gets no signal that
     * nothing appeared.
     */
    public void showPopup(DialogAddEvent event){
        // getPopup and the FragmentManager lookup below both dereference activity, so this guard
        // keeps them from running without one.
        if(activity == null) return;

        try {
            // Fetched once per call. Every branch shows its dialog on this manager, so the dialog
            // belongs to whichever activity getInstance stored last.
            FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();

            // each popup is skipped when one with the same tag is already shown
            switch (event.getViewType()){
                case 108:
                    if(getPopup(popupTag[7]) != null) return;
                    // Constructors differ per branch in which event fields they take: data, data2,
                    // issue view, amount, position, popup VO, or mode and result code. A new
                    // branch must pass what its dialog class expects.
                    PopMessage popMessage = new PopMessage(event.getViewType(), event.getData(), event.getData2());
                    // show commits the transaction that adds the dialog under this tag. That same
                    // tag is what later getPopup calls and dismissAllPopup look up.
                    popMessage.show(fragmentManager, popupTag[7]);
                    break;
                case 102:
                    if(getPopup(popupTag[1]) != null) return;
                    PopFillCookieJar popFillCookieJar = new PopFillCookieJar(event.getViewType(), event.getData(), event.getData2());
                    popFillCookieJar.show(fragmentManager , popupTag[1]);
                    break;
                case 101:
                    if(getPopup(popupTag[0]) != null) return;
                    PopPaymentSelect popPaymentSelect = new PopPaymentSelect(event.getViewType(), event.getData());
                    popPaymentSelect.show(fragmentManager, popupTag[0]);
                    break;
                case 107:
                    if(getPopup(popupTag[6]) != null) return;
                    PopError popError = new PopError(event.getViewType(), event.getData(), event.getData2());
                    popError.show(fragmentManager, popupTag[6]);
                    // Logged only after show returns, so it records that this branch ran, not
                    // anything about the dialog's content.
                    Logger.i("--------- system error ");
                    break;
                case 106:
                    if(getPopup(popupTag[5]) != null) return;
                    PopNotEnoughCookieDialog popNotEnoughCookieDialog = new PopNotEnoughCookieDialog(event.getViewType(), event.getData(), event.getData2());
                    popNotEnoughCookieDialog.show(fragmentManager, popupTag[5]);
                    break;
                case 105:
                    if(getPopup(popupTag[4]) != null) return;
                    PopNewSearch popNewSearch = new PopNewSearch(event.getViewType(), event.getData(), event.getIssueView());
                    popNewSearch.show(fragmentManager, popupTag[4]);
                    break;
                case 104:
                    if(getPopup(popupTag[2]) != null) return;
                    PopGiftCookie popGiftCookie = new PopGiftCookie(event.getViewType(), event.getData(), event.getIssueView());
                    popGiftCookie.show(fragmentManager, popupTag[2]);
                    break;
                case 103:
                    if(getPopup(popupTag[3]) != null) return;
                    PopCouponList popCouponList = new PopCouponList(event.getViewType(), event.getData(), event.getIssueView());
                    popCouponList.show(fragmentManager, popupTag[3]);
                    break;
                case 109:
                    if(getPopup(popupTag[8]) != null) return;
                    PopCouponRegister popCouponRegister = new PopCouponRegister(event.getViewType(), event.getData(), event.getData2());
                    popCouponRegister.show(fragmentManager, popupTag[8]);
                    break;
                case 110:
                    if(getPopup(popupTag[9]) != null) return;
                    PopDeviceDelete popDeviceDelete = new PopDeviceDelete(event.getViewType(), event.getData(), event.getData2());
                    popDeviceDelete.show(fragmentManager, popupTag[9]);
                    break;

                case 111:
                    if(getPopup(popupTag[10]) != null) return;
                    PopAddOnMovie popAddOnMovie = new PopAddOnMovie(event.getViewType(), event.getData(), event.getData2());
                    popAddOnMovie.show(fragmentManager, popupTag[10]);
                    break;
                case 112:
                    if(getPopup(popupTag[11]) != null) return;
                    PopBonusCookie popBonusCookie = new PopBonusCookie(event.getViewType(), event.getData(), event.getData2());
                    popBonusCookie.show(fragmentManager, popupTag[11]);
                    break;
                case 113:
                    if(getPopup(popupTag[12]) != null) return;
                    PopGiftProductFrom popGiftProductFrom = new PopGiftProductFrom(event.getViewType(), event.getData(), event.getData2());
                    popGiftProductFrom.show(fragmentManager, popupTag[12]);
                    break;
                case 114:
                    if(getPopup(popupTag[13]) != null) return;
                    PopGiftFrom popGiftFrom = new PopGiftFrom(event.getViewType(), event.getData(), event.getData2());
                    popGiftFrom.show(fragmentManager, popupTag[13]);
                    break;
                case 115:
                    if(getPopup(popupTag[14]) != null) return;
                    PopSelectPurchaseDuration popSelectDuration = new PopSelectPurchaseDuration(event.getViewType(), event.getData(), event.getData2());
                    popSelectDuration.show(fragmentManager, popupTag[14]);
                    break;
                case 116:
                    if(getPopup(popupTag[15]) != null) return;
                    // This branch and those for 117, 144 and 152 are the only ones that also pass
                    // event.getAmount().
                    PopOkDollar popOkDollar = new PopOkDollar(event.getViewType(), event.getData(), event.getData2(), event.getAmount());
                    popOkDollar.show(fragmentManager, popupTag[15]);
                    break;
                case 117:
                    if(getPopup(popupTag[16]) != null) return;
                    PopCodaPay popCodaPay = new PopCodaPay(event.getViewType(), event.getData(), event.getData2(), event.getAmount());
                    popCodaPay.show(fragmentManager, popupTag[16]);
                    break;
                case 118:
                    if(getPopup(popupTag[17]) != null) return;
                    PopPurchaseInfo popPurchaseInfo = new PopPurchaseInfo(event.getViewType(), event.getData(), event.getData2());
                    popPurchaseInfo.show(fragmentManager, popupTag[17]);
                    break;
                case 119:
                    if(getPopup(popupTag[18]) != null) return;
                    // Starts as null only so both branches below can assign it. One of them always
                    // does before show is called.
                    PopSelection popSelection = null;
                    // A String payload with a negative position goes to the String constructor;
                    // otherwise the position is boxed and passed in place of the data. For
                    // example, data "abc" with position -1 takes the first path. Data "abc" with
                    // position 3 takes the second and passes Integer 3. Non-String or null data
                    // takes the second path even with position -1, since instanceof is false for
                    // null.
                    if(event.getData() != null && event.getData() instanceof String && event.getPosition() < 0){
                        Logger.i("-----------------popselection no position");
                        popSelection = new PopSelection(event.getViewType(),event.getPopupVO(), event.getIssueView(), event.getData());
                        Logger.i("-----------------popselection no position getdata : "  + event.getData() );
                    }else{
                        Logger.i("-----------------popselection yes position");
                        popSelection = new PopSelection(event.getViewType(),event.getPopupVO(), event.getIssueView(), Integer.valueOf(event.getPosition()));
                    }

                    popSelection.show(fragmentManager, popupTag[18]);
                    break;
                case 120:
                    if(getPopup(popupTag[19]) != null) return;
                    PopPurchaseCookie popPurchaseCookie = new PopPurchaseCookie(event.getViewType(), event.getData(), event.getIssueView());
                    popPurchaseCookie.show(fragmentManager, popupTag[19]);
                    break;
                case 121:
                    if(getPopup(popupTag[20]) != null) return;
                    PopGiftGo popGiftGo = new PopGiftGo(event.getViewType(), event.getData(), event.getIssueView());
                    popGiftGo.show(fragmentManager, popupTag[20]);
                    break;
                case 122:
                    if(getPopup(popupTag[21]) != null) return;
                    PopExit popExit = new PopExit(event.getViewType(), event.getData(), event.getIssueView());
                    popExit.show(fragmentManager, popupTag[21]);
                    break;
                case 123:
                    if(getPopup(popupTag[22]) != null) return;
                    PopDeviceLimit popDevice = new PopDeviceLimit(event.getViewType(), event.getData(), event.getIssueView());
                    popDevice.show(fragmentManager, popupTag[22]);
                    break;
                case 124:
                    if(getPopup(popupTag[23]) != null) return;
                    PopVodExit popVodExit = new PopVodExit(event.getViewType(), event.getData(), event.getIssueView());
                    popVodExit.show(fragmentManager, popupTag[23]);
                    break;
                case 125:
                    if(getPopup(popupTag[24]) != null) return;
                    PopLogout popLogout = new PopLogout(event.getViewType(), event.getData(), event.getIssueView());
                    popLogout.show(fragmentManager, popupTag[24]);
                    break;
                case 126: //이어보기
                    if(getPopup(popupTag[25]) != null) return;
                    PopResumeDialog popResume = new PopResumeDialog(event.getViewType(), event.getData());
                    popResume.show(fragmentManager, popupTag[25]);
                    break;
                case 127:
                    if(getPopup(popupTag[26]) != null) return;
                    PopItemDelete popItemDelete = new PopItemDelete(event.getViewType(), event.getData(), event.getIssueView(), event.getPosition());
                    popItemDelete.show(fragmentManager, popupTag[26]);
                    break;
                case 128: //upgrade 구독 묻기
                    if(getPopup(popupTag[27]) != null) return;
                    PopUpgradePurchase popUpgradePurchase = new PopUpgradePurchase(event.getViewType(), event.getData());
                    popUpgradePurchase.show(fragmentManager, popupTag[27]);
                    break;
                case 129:
                    if(getPopup(popupTag[28]) != null) return;
                    PopWillExpire popWillExpire = new PopWillExpire(event.getViewType(), event.getData(), event.getData2());
                    popWillExpire.show(fragmentManager, popupTag[28]);
                    break;
                case 130: //기간 연장
                    if(getPopup(popupTag[29]) != null) return;
                    PopExtentionPurchase popExtentioPurchase = new PopExtentionPurchase(event.getViewType(), event.getData() , event.getIssueView());
                    popExtentioPurchase.show(fragmentManager, popupTag[29]);
                    break;
                case 131:
                    if(getPopup(popupTag[30]) != null) return;
                    PopUpdate popUpdate = new PopUpdate(event.getViewType(), event.getData() , event.getIssueView());
                    popUpdate.show(fragmentManager, popupTag[30]);
                    break;
                case 132:
                    // View type 132 checks and shows under index 32, "PopAlert", while 133 below
                    // uses index 31, "PopWork". These two swap the viewType-minus-101 pattern, but
                    // each still checks and shows under one matching tag.
                    if(getPopup(popupTag[32]) != null) return;
                    PopAlertDialog popAlert = new PopAlertDialog(event.getViewType(), event.getData() , event.getIssueView());
                    popAlert.show(fragmentManager, popupTag[32]);
                    break;
                case 133:
                    if(getPopup(popupTag[31]) != null) return;
                    PopWork popWork = new PopWork(event.getViewType(), event.getData() , event.getIssueView());
                    popWork.show(fragmentManager, popupTag[31]);
                    break;
                case 134:
                    if(getPopup(popupTag[33]) != null) return;
                    PopGiftConfirm popGiftConfirm = new PopGiftConfirm(event.getViewType(), event.getData() , event.getIssueView());
                    popGiftConfirm.show(fragmentManager, popupTag[33]);
                    break;
                case 135:
                    if(getPopup(popupTag[34]) != null) return;
                    PopRedDotPay popRedDotPay = new PopRedDotPay(event.getViewType(), event.getData() , event.getData2());
                    popRedDotPay.show(fragmentManager, popupTag[34]);
                    break;
                case 136:
                    if(getPopup(popupTag[35]) != null) return;
                    PopDownloadResumeDelete popDownloadResumeDelete = new PopDownloadResumeDelete(event.getViewType(), event.getData());
                    popDownloadResumeDelete.show(fragmentManager, popupTag[35]);
                    break;
                case 137:
                    if(getPopup(popupTag[36]) != null) return;
                    PopSubscription popSubscription = new PopSubscription(event.getViewType(), event.getData());
                    popSubscription.show(fragmentManager, popupTag[36]);
                    break;
                case 138:
                    if(getPopup(popupTag[37]) != null) return;
                    PopReferral popReferral = new PopReferral(event.getViewType(), event.getData(), event.getData2());
                    popReferral.show(fragmentManager, popupTag[37]);
                    break;
                case 139:
                    if(getPopup(popupTag[38]) != null) return;
                    PopReferralRegister popReferralRegister = new PopReferralRegister(event.getViewType(), event.getData(), event.getData2());
                    popReferralRegister.show(fragmentManager, popupTag[38]);
                    break;
                case 140:
                    if(getPopup(popupTag[39]) != null) return;
                    PopRetryDownload popRetryDownload = new PopRetryDownload(event.getViewType(), event.getData(), event.getData2());
                    popRetryDownload.show(fragmentManager, popupTag[39]);
                    break;
                case 141:
                    if(getPopup(popupTag[40]) != null) return;
                    PopSten popSten = new PopSten(event.getViewType(), event.getData(), event.getData2());
                    popSten.show(fragmentManager, popupTag[40]);
                    break;
                case 142:
                    if(getPopup(popupTag[41]) != null) return;
                    PopChannelInfo popChannelInfo = new PopChannelInfo(event.getViewType(), event.getData(), event.getData2());
                    popChannelInfo.show(fragmentManager, popupTag[41]);
                    break;
                case 143:
                    if(getPopup(popupTag[42]) != null) return;
                    // Uses the event's mode and result code instead of any data field.
                    PopProfileVerify popProfileVerify = new PopProfileVerify(event.getViewType(), event.getMode(), event.getResultCode());
                    popProfileVerify.show(fragmentManager, popupTag[42]);
                    break;
                case 144:
                    if(getPopup(popupTag[43]) != null) return;
                    PopOneSelection popOneSelection = new PopOneSelection(event.getViewType(), event.getData(), event.getData2(), event.getAmount());
                    popOneSelection.show(fragmentManager, popupTag[43]);
                    break;
                case 145:
                    if(getPopup(popupTag[44]) != null) return;
                    PopPromotionOoredo popPromotionOoredo = new PopPromotionOoredo(event.getViewType(), event.getData(), event.getData2());
                    popPromotionOoredo.show(fragmentManager, popupTag[44]);
                    break;
                case 146:
                    if(getPopup(popupTag[45]) != null) return;
                    PopPromotionPopup popPromotionPopup = new PopPromotionPopup(event.getViewType(), event.getData(), event.getData2());
                    popPromotionPopup.show(fragmentManager, popupTag[45]);
                    break;
                case 147:
                    if(getPopup(popupTag[46]) != null) return;
                    // Only the view type is passed; the event's data fields are not read in this
                    // branch.
                    PopMobileVerifiedReferral popMobileVerifiedReferral = new PopMobileVerifiedReferral(event.getViewType());
                    popMobileVerifiedReferral.show(fragmentManager, popupTag[46]);
                    break;
                case 148:
                    if(getPopup(popupTag[47]) != null) return;
                    PopGenre popGenre = new PopGenre(event.getViewType(), event.getData(), event.getData2());
                    popGenre.show(fragmentManager, popupTag[47]);
                    break;
                // 149 has no case, so from here on the index is viewType minus 102: 150 uses index
                // 48.
                case 150:
                    if(getPopup(popupTag[48]) != null) return;
                    PopGoLogin popGoLogin = new PopGoLogin(event.getViewType(), event.getData(), event.getPosition());
                    popGoLogin.show(fragmentManager, popupTag[48]);
                    break;
                case 151:
                    if(getPopup(popupTag[49]) != null) return;
                    PopConfirmPurchase popConfirmPurchase = new PopConfirmPurchase(event.getViewType(), event.getData());
                    popConfirmPurchase.show(fragmentManager, popupTag[49]);
                    break;
                case 152:
                    if(getPopup(popupTag[50]) != null) return;
                    PopKBZPay popKBZPay = new PopKBZPay(event.getViewType(), event.getData(), event.getData2(), event.getAmount());
                    popKBZPay.show(fragmentManager, popupTag[50]);
                    break;
                case 153:
                    if(getPopup(popupTag[51]) != null) return;
                    PopVerifySuccess popVerifySuccess = new PopVerifySuccess(event.getViewType(), event.getData());
                    popVerifySuccess.show(fragmentManager, popupTag[51]);
                    break;
                case 154:
                    if(getPopup(popupTag[52]) != null) return;
                    PopProfileImageSelect popProfileImageSelect = new PopProfileImageSelect(event.getViewType(), event.getData());
                    popProfileImageSelect.show(fragmentManager, popupTag[52]);
                    break;
                case 155:
                    if(getPopup(popupTag[53]) != null) return;
                    PopProfileDeleted popProfileDeleted = new PopProfileDeleted(event.getViewType(), event.getData());
                    popProfileDeleted.show(fragmentManager, popupTag[53]);
                    break;
                case 156:
                    if(getPopup(popupTag[54]) != null) return;
                    PopRecommendPlan popRecommendPlan = new PopRecommendPlan(event.getViewType(), event.getData(), event.getIssueView());
                    popRecommendPlan.show(fragmentManager, popupTag[54]);
                    break;
                case 157:
                    if(getPopup(popupTag[55]) != null) return;
                    PopDeviceList popDeviceList = new PopDeviceList(event.getViewType(), event.getData());
                    popDeviceList.show(fragmentManager, popupTag[55]);
                    break;
                case 158:
                    if(getPopup(popupTag[56]) != null) return;
                    PopTelenor popTelenor = new PopTelenor(event.getViewType(), event.getData(), event.getData2());
                    popTelenor.show(fragmentManager, popupTag[56]);
                    break;
                case 159:
                    if(getPopup(popupTag[57]) != null) return;
                    PopMyOrder popMyOrder = new PopMyOrder(event.getViewType(), event.getData(), event.getData2());
                    popMyOrder.show(fragmentManager, popupTag[57]);
                    break;
                case 160:
                    if(getPopup(popupTag[58]) != null) return;
                    PopPurchaseHome popPurchaseHome = new PopPurchaseHome(event.getViewType(), event.getData());
                    popPurchaseHome.show(fragmentManager, popupTag[58]);
                    break;
                case 161:
                    if(getPopup(popupTag[59]) != null) return;
                    PopPurchaseWebView popPurchaseWebView = new PopPurchaseWebView(event.getViewType(), event.getData(), event.getData2());
                    popPurchaseWebView.show(fragmentManager, popupTag[59]);
                    break;
                case 162:
                    if(getPopup(popupTag[60]) != null) return;
                    PopTownshipSelect popTownshipSelect = new PopTownshipSelect(event.getViewType(), event.getData(), event.getIssueView());
                    popTownshipSelect.show(fragmentManager, popupTag[60]);
                    break;
                case 163:
                    if(getPopup(popupTag[61]) != null) return;
                    PopTrackingContinue popTrackingContinue = new PopTrackingContinue(event.getViewType(), event.getData(), event.getData2());
                    popTrackingContinue.show(fragmentManager, popupTag[61]);
                    break;
                case 164:
                    if(getPopup(popupTag[62]) != null) return;
                    PopPermissionDenied popPermissionDenied = new PopPermissionDenied(event.getViewType(), event.getData(), event.getData2(), 0);
                    popPermissionDenied.show(fragmentManager, popupTag[62]);
                    break;
                case 165:
                    if(getPopup(popupTag[63]) != null) return;
                    PopTelenorVerify popTelenorVerify = new PopTelenorVerify(event.getViewType(), event.getData());
                    popTelenorVerify.show(fragmentManager, popupTag[63]);
                    break;


            }
        }catch (Exception e){
            // Swallows every exception, including ClassCastException from the casts here or in
            // getPopup, so the method simply returns without a dialog.
            e.printStackTrace();
        }

    }

    /**
     * Closes every dialog whose tag appears in popupTag, in table order; tags with no fragment are
     * skipped. Unlike showPopup, it does not test activity first. With a null activity, the first
     * lookup throws, the catch prints it, and nothing is dismissed. An exception partway through
     * the loop likewise stops the remaining tags from being checked. Dialogs shown under a tag
     * that is not in the table stay open.
     */
    public void dismissAllPopup(){
        try {
            Logger.i("_______ popAll dismiss");
            for (int i=0; i < popupTag.length; i++) {
                // The cast to DialogFragment throws if a fragment under one of these tags is
                // another Fragment type, which ends the loop through the catch.
                DialogFragment dialog = (DialogFragment)((FragmentActivity)activity).getSupportFragmentManager().findFragmentByTag(popupTag[i]);
                if (dialog != null) {
                    // findFragmentByTag returns a single fragment, so each tag closes at most one
                    // dialog per call.
                    dialog.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the fragment currently registered under tag, or null when there is none; both show
     * methods treat null as free to show. It neither checks activity nor catches anything. A null
     * or non-FragmentActivity activity throws, and so does a fragment under the tag that is not a
     * CookieDialogFragment, with ClassCastException. Both show methods call it inside their try
     * blocks, so there the exception becomes a printed stack trace and no dialog.
     */
    public CookieDialogFragment getPopup(String tag){
        return (CookieDialogFragment)((FragmentActivity)activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    // ================== get instance ======================
    public static PopupHandler getInstance(Activity mActivity){
        // The first call creates the instance even with a null activity, and showPopup and
        // generatePopup then return early until a later call supplies one. Later calls only swap
        // in a non-null activity, so getInstance(null) returns the handler still bound to the
        // previous activity.
        if(popupHandler == null)
            popupHandler = new PopupHandler(mActivity);
        else if(mActivity != null)
            popupHandler.activity = mActivity;

        // Never null here, since the branch above creates the instance when it is missing.
        return popupHandler;
    }

    /**
     * Stores the activity as given, null included. It does not set the static field, so a handler
     * built here is separate from the one getInstance returns.
     */
    public PopupHandler(Activity activity){
        this.activity = activity;
    }








    /**
     * Second dispatcher, for view types 166, 202, 205 and 207 to 212, tagging dialogs with literal
     * strings rather than popupTag indexes. Unlike showPopup, it also returns early on a null
     * event, logging the same message for either null. Most branches pass a fixed number equal to
     * their case label instead of event.getViewType(), so the dialog receives the same value.
     * Branches 210, 211 and 212 skip the tag check, so repeated events add more dialogs.
     */
    public void generatePopup(DialogAddEvent event){
        if(activity == null || event == null){
            Logger.i("popuphandler activity null");
            return;
        }

        try {
            FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
            // Recreated only when a caller has set the public field to null; this happens before
            // any branch runs.
            if(popupHashMap == null)
                popupHashMap = new HashMap<>();

            switch (event.getViewType()){

                case 166:
                    if(getPopup("popEmailChange") != null) return;
                    // The cast throws ClassCastException for any payload that is not a Boolean,
                    // and the catch prints it. A null payload passes the cast as null.
                    PopEmailChange popEmailChange = new PopEmailChange(166, (Boolean) event.getData());
                    popEmailChange.show(fragmentManager, "popEmailChange");
                    break;
                case 202:
                    // Logged before the tag check, so it appears even when the welcome gift dialog
                    // is already open and nothing new is shown.
                    Logger.i("------------getwelcomegift popupHandler : " + event.getViewType());
                    if(getPopup("popWelcomeGift") != null) return;
                    PopWelcomeGift popWelcomeGift = new PopWelcomeGift(202, event.getData());
                    popWelcomeGift.show(fragmentManager, "popWelcomeGift");
                    break;
                case 205:
                    if(getPopup("popWelcomeGiftSuccess") != null) return;
                    PopWelcomeSuccess popWelcomeSuccess = new PopWelcomeSuccess(205, event.getData() ,event.getData2());
                    popWelcomeSuccess.show(fragmentManager, "popWelcomeGiftSuccess");
                    break;
                case 207:
                    if(getPopup("popPlanIntroduce") != null) return;
                    // Passes null instead of any event field, so the dialog receives no data from
                    // the event.
                    PopPlanIntroduce popPlanIntroduce = new PopPlanIntroduce(207,null);
                    popPlanIntroduce.show(fragmentManager, "popPlanIntroduce");
                    break;
                case 208:
                    if(getPopup("popAdultVerify") != null) return;
                    PopAdultVerify popAdultVerify = new PopAdultVerify(208);
                    popAdultVerify.show(fragmentManager, "popAdultVerify");
                    break;
                case 209:
                    if(getPopup("popOneButtonTitle") != null) return;
                    PopOneButtonTitle popOneButtonTitle = new PopOneButtonTitle(209, event.getPopupVO(), event.getIssueView(), event.getData());
                    popOneButtonTitle.show(fragmentManager, "popOneButtonTitle");
                    break;
                case 210:
                    // No tag check, so every 210 event adds another dialog under "popDailyCheck",
                    // even while one is already open.
                    PopDailyCheck popDailyCheck = new PopDailyCheck(210);
                    popDailyCheck.show(fragmentManager, "popDailyCheck");
                    break;
                case 211:
                    PopDailyCheckConfirm popDailyCheckConfirm = new PopDailyCheckConfirm(event.getViewType(), event.getPopupVO(), event.getIssueView(), event.getData());
                    // Shown under "popDailyCheck", the same tag case 210 uses, so a lookup of that
                    // tag may return either of the two dialogs.
                    popDailyCheckConfirm.show(fragmentManager, "popDailyCheck");

                    break;
                case 212:
                    // Also unchecked, so each 212 event stacks another "popLuckyDraw" dialog.
                    PopLuckyDraw popLuckyDraw = new PopLuckyDraw(212);
                    popLuckyDraw.show(fragmentManager, "popLuckyDraw");
                    break;
            }
        }catch (Exception e){
            // As in showPopup, any exception, including the Boolean cast in case 166, is printed
            // and the call returns with no dialog.
            e.printStackTrace();
        }

    }
}
