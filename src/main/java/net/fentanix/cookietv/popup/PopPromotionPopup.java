/*
 * Shows a non-cancelable promotion dialog driven by the PromotionPopup object passed as userData.
 * setImage loads the promotion image asynchronously with Picasso; the optional button image and
 * the yes/no buttons appear only after that load succeeds, and a load failure closes the dialog.
 * The yes and no buttons store the do-not-show-again flag in the shared controller and close the
 * dialog. Tapping the image opens the banner's target according to its type. "VOD" and "EVENT"
 * first fetch banner detail from the server behind a progress dialog, while "VOD_LIST" and
 * "CATEGORY" start an activity directly. Error popups go through a PopupHandler created on first
 * use.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogAddEvent;
import net.fentanix.cookietv.event.FragmentChangeEvent;
import net.fentanix.cookietv.io.Constants;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.CookieProgressDialog;
import net.fentanix.cookietv.main.DetailActivity;
import net.fentanix.cookietv.main.EventActivity;
import net.fentanix.cookietv.main.ProductActivity;
import net.fentanix.cookietv.model.dao.BannerDetailResult;
import net.fentanix.cookietv.model.vo.Banner;
import net.fentanix.cookietv.model.vo.Event;
import net.fentanix.cookietv.model.vo.Product;
import net.fentanix.cookietv.model.vo.PromotionPopup;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SelectLanguage;

import retrofit2.Call;
import retrofit2.Response;

public class PopPromotionPopup extends CookieDialogFragment implements View.OnClickListener
{
    private int popViewType;
    private Context pContext;
    private String data;
    private PopupHandler popupHandler;

    private View v;
    private PromotionPopup promotionPopup;

    public PopPromotionPopup()
    {

    }

    /**
     * userData must be a PromotionPopup; setImage and the image click both read it, so a null here
     * fails there.
     */
    public PopPromotionPopup(int popViewType, Object data, Object userData)
    {
        this.popViewType = popViewType;
        this.data = (String) data;
        this.promotionPopup = (PromotionPopup) userData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.pop_promotion_layout, container, false);
        pContext = inflater.getContext();
        getActivity().getResources();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back presses and outside touches no longer close the dialog; it ends only through the
        // buttons, an image-load error or navigation from the image.
        setCancelable(false);

        setImage();

        return v;
    }

    public void setImage()
    {
        try
        {
            ImageView imageView = (ImageView) v.findViewById(R.id.promotion_image);
            imageView.setOnClickListener(this);

            // Picasso loads into the view asynchronously, and the callback decides whether the
            // rest of the popup is shown.
            Picasso.get().load(promotionPopup.getImageUrl()).into(imageView, new Callback()
            {
                @Override
                public void onSuccess()
                {
                    ImageView btnImageView = (ImageView) v.findViewById(R.id.promotion_button);

                    try
                    {
                        // The button image is loaded only for a non-null, non-empty URL, and any
                        // exception there is logged without stopping setPopup.
                        if(promotionPopup.getButtonImageUrl() != null && promotionPopup.getButtonImageUrl().length() > 0)
                        {
                            Picasso.get().load(promotionPopup.getButtonImageUrl()).into(btnImageView);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The answer buttons become visible only after the main image has loaded, so
                    // the user cannot respond to an empty popup.
                    setPopup();
                }

                @Override
                public void onError(Exception e)
                {
                    // A failed image load closes the dialog instead of showing a blank promotion.
                    dialogDismiss();
                    e.printStackTrace();
                }
            });
        }
        catch (OutOfMemoryError e)
        {
            RPClientController.getInstance().recycleHalf();

            System.gc();
            this.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.dismiss();
        }
    }

    /**
     * Makes both answer buttons visible and routes their clicks to onClick.
     */
    private void setPopup()
    {
        TextView btn = (TextView) v.findViewById(R.id.pop_ok);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);

        btn = (TextView) v.findViewById(R.id.pop_no);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
    }

    public void dialogDismiss()
    {
        dismiss();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.6f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(params);

        Dialog d = getDialog();

        if (d != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v)
    {
        // pop_ok stores true and pop_no stores false for the do-not-show-again flag; both then
        // close the dialog.
        if(v.getId() == R.id.pop_ok)
        {
            Logger.i("------------promopopup setdonotshow true");
            RPClientController.getInstance().setDoNotShowAgain(true);

            dialogDismiss();
        }
        else if(v.getId() == R.id.pop_no)
        {
            Logger.i("------------promopopup setdonotshow false");
            RPClientController.getInstance().setDoNotShowAgain(false);

            dialogDismiss();
        }
        else if(v.getId() == R.id.promotion_image)
        {
            // A single Gson instance serialises the products for every branch below, including the
            // network callback.
            final Gson gson = new Gson();

            try
            {
                Banner banner = promotionPopup.getBanner();

                // Only these two types need a server round trip; the progress dialog stays up
                // until the callback runs.
                if(banner.getType().equalsIgnoreCase("VOD") || banner.getType().equalsIgnoreCase("EVENT"))
                {
                    final CookieProgressDialog dialog = new CookieProgressDialog(pContext);
                    dialog.show();

                    Call<BannerDetailResult> result = RPClientController.getInstance().getRpClient().getBannerDetail(banner.getId());

                    result.enqueue(new retrofit2.Callback<BannerDetailResult>()
                    {
                        @Override
                        public void onResponse(Call<BannerDetailResult> call, Response<BannerDetailResult> response)
                        {
                            // The progress dialog closes before the body is read; a null body
                            // is handled like an error result code.
                            dialog.dismiss();

                            BannerDetailResult rs = response.body();

                            // Result code "100" means success; a null body or any other code shows
                            // the system error popup.
                            if(rs != null && rs.getResultCode().equalsIgnoreCase("100"))
                            {
                                if(rs.getType().equalsIgnoreCase("VOD") && rs.getBannerVods().size() > 0)
                                {
                                    // Only the first VOD in the detail result is used; an empty
                                    // list opens nothing.
                                    Product p = (Product) rs.getBannerVods().get(0);

                                    String productStr = gson.toJson(p);

                                    // Routing by product type: single opens event 4 "VOD_DETAIL";
                                    // a package with no series opens 6 "PACKAGE" and a series
                                    // package opens 7 "SERIES". Any other type or series value
                                    // posts nothing.
                                    if(p.getType().equalsIgnoreCase(Constants.PRODUCT_SINGLE))
                                    {
                                        BusProvider.getInstance().post(new FragmentChangeEvent(4, "VOD_DETAIL", productStr));
                                    }
                                    else if(p.getType().equalsIgnoreCase(Constants.PRODUCT_PACKAGE))
                                    {
                                        if(p.getSeries() == Constants.PACKAGE_NO_SERIES)
                                        {
                                            BusProvider.getInstance().post(new FragmentChangeEvent(6, "PACKAGE", productStr));
                                        }
                                        else if(p.getSeries() == Constants.PACKAGE_SERIES)
                                        {
                                            BusProvider.getInstance().post(new FragmentChangeEvent(7, "SERIES", productStr));
                                        }
                                    }
                                }

                                // This is a separate check rather than an else, so the type is
                                // tested again; an EVENT result wraps the event in an otherwise
                                // empty Product and passes it as JSON under "event".
                                if(rs.getType().equalsIgnoreCase("EVENT"))
                                {
                                    Event event = rs.getEvent();
                                    Product product = new Product();
                                    product.setEvent(event);

                                    String productStr = gson.toJson(product);

                                    Intent intent = new Intent(pContext, EventActivity.class);
                                    intent.putExtra("event", productStr);

                                    pContext.startActivity(intent);
                                }
                            }
                            else
                            {
                                createPopupHandler();
                                // The error popup is shown through the lazily created handler with
                                // event type 107.
                                popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.system_error)));
                            }

                            // The promotion dialog closes after every response, whether or not it
                            // navigated.
                            dialogDismiss();
                        }

                        @Override
                        public void onFailure(Call<BannerDetailResult> call, Throwable t)
                        {
                            // On transport failure both dialogs close and a network error message
                            // is shown.
                            dialogDismiss();

                            dialog.dismiss();

                            createPopupHandler();
                            popupHandler.showPopup(new DialogAddEvent(107, getResources().getString(R.string.network_error)));
                        }
                    });
                }
                else if(banner.getType().equalsIgnoreCase("VOD_LIST"))
                {
                    // VOD_LIST needs no server call; a Product is built from the banner's name,
                    // id, type and detail image.
                    Product product = new Product();
                    product.setName(banner.getName());
                    product.setProductId(banner.getId());
                    product.setType(banner.getType());
                    product.setPosterLandscapeUrl(banner.getDetailImageUrl());

                    String productStr = gson.toJson(product);

                    // The controller records the package view so the detail screen knows what to
                    // show, before the activity is started.
                    RPClientController.getInstance().setDetailCurrentView(new FragmentChangeEvent(6, "PACKAGE", productStr));

                    Intent intent = new Intent(pContext, DetailActivity.class);
                    intent.putExtra("productStr", productStr);

                    pContext.startActivity(intent);

                    dialogDismiss();
                }
                else if(banner.getType().equalsIgnoreCase("CATEGORY"))
                {
                    // CATEGORY opens the product list with the target category id, the fixed api
                    // tag "CATEGORY" and the category name in the current language.
                    Intent intent = new Intent(pContext, ProductActivity.class);
                    intent.putExtra("categoryId", banner.getTargetCategory().getId());
                    intent.putExtra("api", "CATEGORY");
                    intent.putExtra("keyword", SelectLanguage.getInstance().getCategoryName(banner.getTargetCategory()));

                    pContext.startActivity(intent);

                    dialogDismiss();
                }
            }
            catch (Exception e)
            {
                // Any exception, such as a missing banner, is only logged and the dialog stays
                // open; banner types not matched above also leave it open.
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the handler on first error and reuses it afterwards.
     */
    public void createPopupHandler()
    {
        if(popupHandler == null)
        {
            popupHandler = new PopupHandler(getActivity());
        }
    }
}
