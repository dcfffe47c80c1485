/*
 * Shows a full-screen lucky-draw dialog with language-specific text and a list of info lines, then
 * fills in the user's code and ticket count from the server. onCreateView builds the views and the
 * static info list, and onResume requests the ticket count again each time the dialog comes back
 * into view. The scroll position toggles a blurred top bar, and the bar's right button closes the
 * dialog the same way the close button does. The draw button opens the purchase plan screen. When
 * the dialog is destroyed, it posts a DialogBackEvent carrying its viewType.
 */
package net.fentanix.cookietv.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import net.fentanix.cookietv.R;
import net.fentanix.cookietv.agent.BusProvider;
import net.fentanix.cookietv.event.DialogBackEvent;
import net.fentanix.cookietv.io.RPClientController;
import net.fentanix.cookietv.layout.CookieDialogFragment;
import net.fentanix.cookietv.layout.GBTextView;
import net.fentanix.cookietv.layout.GMTextView;
import net.fentanix.cookietv.layout.GRTextView;
import net.fentanix.cookietv.layout.PromotionInfoTextLayout;
import net.fentanix.cookietv.layout.TopBlurLayout;
import net.fentanix.cookietv.listener.TopButtonListener;
import net.fentanix.cookietv.main.PurchasePlanActivity;
import net.fentanix.cookietv.model.dao.LuckyDrawRequest;
import net.fentanix.cookietv.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopLuckyDraw extends CookieDialogFragment implements View.OnClickListener, TopButtonListener {
  private Context context;
  private int viewType;
  private RelativeLayout container;
  private LinearLayout messageEn;
  private LinearLayout messageMM;
  private GMTextView luckyDrawBtn;
  private TopBlurLayout blurLayout;
  private ImageView closeBtn;
  private NestedScrollView scrollView;
  private GRTextView descriptionFirst;
  private GRTextView descriptionSecond;
  private GRTextView descriptionThird;
  private GBTextView ticketTV;
  private GBTextView usercodeTV;
  private LinearLayout luckyDrawInfoContainer;
  public PopLuckyDraw(int viewType){
    this.viewType = viewType;
  }
  public PopLuckyDraw(){
    // With no argument the view type defaults to 212. That value is posted back in onDestroy.
    this(212);
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.pop_lucky_draw, container, false);
    context = inflater.getContext();
    this.container = (RelativeLayout) view;

    blurLayout = view.findViewById(R.id.top_blur_layout);
    blurLayout.setListener(this);
    // The blur bar is given the dialog's root container to render from. Its left button is hidden,
    // so only the right button is used.
    blurLayout.setBlur(getActivity(), this.container);
    blurLayout.setLeftBtnVisible(false);

    messageEn = view.findViewById(R.id.lucky_draw_message_en);
    messageMM = view.findViewById(R.id.lucky_draw_message_mm);
    // Only "en" and "my" switch the message blocks. With any other language, both keep their
    // layout visibility.
    if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")){
      messageEn.setVisibility(View.VISIBLE);
      messageMM.setVisibility(View.GONE);
    }else if(RPClientController.getInstance().getLang().equalsIgnoreCase("my")){
      messageMM.setVisibility(View.VISIBLE);
      messageEn.setVisibility(View.GONE);
    }
    luckyDrawBtn = view.findViewById(R.id.lucky_draw_button);
    luckyDrawBtn.setOnClickListener(this);
    scrollView = view.findViewById(R.id.scroll_view);
    scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView scrollView, int i, int i1, int i2, int i3) {
        Logger.i("scrollY : "+i1);
        // The second argument is the new scrollY. The bar is hidden at the very top (0) and shown
        // at any other offset.
        if (i1 == 0) {
          blurLayout.setVisibility(View.GONE);
        } else {
          blurLayout.setVisibility(View.VISIBLE);
        }
      }
    });
    closeBtn = view.findViewById(R.id.close_btn);
    closeBtn.setOnClickListener(this);

    descriptionFirst = view.findViewById(R.id.lucky_draw_description1);
    descriptionSecond = view.findViewById(R.id.lucky_draw_description2);
    descriptionThird = view.findViewById(R.id.lucky_draw_description3);
    usercodeTV = view.findViewById(R.id.lucky_draw_usercode);
    ticketTV = view.findViewById(R.id.lucky_draw_ticket);
    luckyDrawInfoContainer = view.findViewById(R.id.lucky_draw_info_container);
    setLuckyDrawInfo();
    return view;
  }
  @Override
  public void onResume() {
    super.onResume();
    // Sets the status bar colour while this dialog is in front.
    super.setStatusBar(getResources().getColor(R.color.color_242424));
    if (getDialog() == null) {
      dismiss();
    }
    if (getDialog().getWindow() == null) {
      dismiss();
    }
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Called on every resume, so the ticket count is fetched again each time the dialog returns to
    // the foreground.
    setLuckyDrawDescription();
  }
  @Override
  public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams windowParams = window.getAttributes();
    // Dims the screen behind the dialog to 70 percent and makes the window fill the screen.
    windowParams.dimAmount = 0.70f;
    windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    window.setAttributes(windowParams);
    Dialog dialog = getDialog();
    if (dialog != null) {
      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      int height = ViewGroup.LayoutParams.MATCH_PARENT;
      dialog.getWindow().setLayout(width, height);
    }
  }
  @Override
  public void onDestroy() {

    // Posted before super.onDestroy(), so listeners see event (0, viewType) once for each
    // destroyed dialog, whichever way it was closed.
    BusProvider.getInstance().post(new DialogBackEvent(0,viewType));
    super.onDestroy();
  }

  public void setLuckyDrawDescription() {
    // The strings and the user code are read before the asynchronous call, and the callback uses
    // the values captured here.
    String lucky_draw_description_2 = context.getString(R.string.lucky_draw_description_2);
    String lucky_draw_description_3 = context.getString(R.string.lucky_draw_description_3);
    String lucky_draw_description_4 = context.getString(R.string.lucky_draw_description_4);
    String usercode = RPClientController.getInstance().getUserCode();
    RPClientController clientController = RPClientController.getInstance();
    // The request is sent with the platform id and user id. The callback updates the description
    // and counter views when the response arrives.
    clientController.getRpClient().luckyDraw(clientController.getPlatformId(),clientController.getUserId()).enqueue(new Callback<LuckyDrawRequest>() {
      @Override
      public void onResponse(Call<LuckyDrawRequest> call, Response<LuckyDrawRequest> response) {
        // A response without a body is ignored, and the views keep what they showed before.
        if(response.body()!=null) {
          if (response.body().getResultCode().equalsIgnoreCase("100")) {
            String sendFirst = lucky_draw_description_2 + " <font color='#f6fe00'>" + usercode + "</font> " + lucky_draw_description_3;
            // The user code and the ticket count are highlighted with a font colour through
            // Html.fromHtml. For example, a count of 3 gives "<font color='#f6fe00'>3</font> "
            // followed by description 4.
            String sendSecond = " <font color='#f6fe00'>" + response.body().getLuckyDrawCount() + "</font> " + lucky_draw_description_4;
            Logger.i("-------descriptionMessage : "+sendFirst);
            // In English both parts are joined in descriptionSecond and the third view is hidden.
            // In Myanmar the first part goes to descriptionSecond and the second part to
            // descriptionThird.
            if(RPClientController.getInstance().getLang().equalsIgnoreCase("en")){
              String sendFull = sendFirst + sendSecond;
              descriptionSecond.setText(Html.fromHtml(sendFull));
              descriptionThird.setVisibility(View.GONE);
            }else if(RPClientController.getInstance().getLang().equalsIgnoreCase("my")){
              descriptionSecond.setText(Html.fromHtml(sendFirst));
              descriptionThird.setText(Html.fromHtml(sendSecond));
              descriptionThird.setVisibility(View.VISIBLE);
            }
            usercodeTV.setText(usercode);
            ticketTV.setText(""+response.body().getLuckyDrawCount());
          } else {
            // Any result code other than "100" is only shown as a toast.
            Toast.makeText(context, "" + response.body().getResultCode(), Toast.LENGTH_SHORT).show();
          }
        }
      }

      // A network failure is ignored, and the views keep their previous text.
      @Override
      public void onFailure(Call<LuckyDrawRequest> call, Throwable t) {

      }
    });
  }

  public void setLuckyDrawInfo(){
    // Adds one PromotionInfoTextLayout per array entry, in array order. It runs once per
    // onCreateView, on the new container.
    String luckyDrawInfo[] = context.getResources().getStringArray(R.array.lucky_draw_info);
    for(int i=0; i<luckyDrawInfo.length; i++){
      PromotionInfoTextLayout layout = new PromotionInfoTextLayout(context);
      layout.setData(R.color.lucky_draw_text,luckyDrawInfo[i]);
      luckyDrawInfoContainer.addView(layout);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.lucky_draw_button:
        // The purchase screen is started on top, and the dialog stays open behind it.
        Intent intent = new Intent(context, PurchasePlanActivity.class);
        context.startActivity(intent);
        break;
      case R.id.close_btn:
        dismiss();
        break;
    }
  }

  @Override
  public void onTopButtonEvent(int buttonType) {
    switch (buttonType){
      case R.id.top_right_btn:
        // The top bar's right button is sent through the same handler as the close button, so both
        // dismiss the dialog the same way.
        onClick(closeBtn);
        break;
    }
  }
}
