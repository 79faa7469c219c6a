/*
 * Dialog that shows a configured update prompt with either a banner image or a title block, plus
 * an app row and an action button, and sends the user to the store page from gaUrl on tap. A
 * forced update hides the close button, blocks cancelling and keeps the dialog open after a tap.
 * reportSource records how the dialog ended and is sent with the close event from dismiss.
 */
package com.st.ablibrary.message;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.absdk.R;
import com.snail.utilsdk.MarketUtils;
import com.snail.utilsdk.NavigationBarUitls;

public class MessageDialog extends Dialog implements View.OnClickListener {
    private MessageDialogBean bean;
    /**
     * Read once in the constructor; no path in this class closes a forced dialog.
     */
    private boolean forced;
    /**
     * Close reason sent by dismiss: "1" for the close button, "3" for a content tap, and "2" stays
     * for any other dismissal, such as back press or an outside call.
     */
    private String reportSource = "2";

    public MessageDialog(@NonNull Context context, MessageDialogBean data) {
        super(context);
        // Hides the navigation bar on the dialog window before the content view is set.
        NavigationBarUitls.hideDialogNavigationBar(getWindow());
        bean = data;
        forced = bean.isForceUpdate();
        if (forced) {
            setCancelable(false);
        }
        // Outside touches never close the dialog, even when it is not forced; back press can still
        // close it unless it is forced.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.ab_dialog_update_layout);
        ImageView bannerImg = findViewById(R.id.banner_img);
        ViewGroup updateTipParent = findViewById(R.id.update_parent);

        // Banner and title block are exclusive: a banner url hides the title block, and without
        // one the title block shows only when both title and tips are non-empty.
        if (!TextUtils.isEmpty(bean.bannerUrl)) {
            bannerImg.setVisibility(View.VISIBLE);
            bannerImg.setOnClickListener(this);//条幅url
            updateTipParent.setVisibility(View.GONE);
            Glide.with(getContext()).fromString().asBitmap().load(bean.bannerUrl).placeholder(R.drawable.ab_dialog_banner).into(bannerImg);
        } else {
            bannerImg.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.updateTitle) && !TextUtils.isEmpty(bean.updateTips)) {
                updateTipParent.setVisibility(View.VISIBLE);
                TextView updateTileTv = findViewById(R.id.update_title);
                updateTileTv.setText(bean.updateTitle);

                TextView updateTipsTv = findViewById(R.id.update_tips);
                updateTipsTv.setText(bean.updateTips);
            } else {
                updateTipParent.setVisibility(View.GONE);
            }
        }

        ViewGroup tipParent = findViewById(R.id.tip_parent);
        // The app row and its three clickable views appear only when iconUrl is set; a placeholder
        // shows until Glide loads the icon.
        if (!TextUtils.isEmpty(bean.iconUrl)) {
            tipParent.setVisibility(View.VISIBLE);

            ImageView iconImg = findViewById(R.id.icon);
            iconImg.setOnClickListener(this);
            Glide.with(getContext()).fromString().asBitmap().load(bean.iconUrl).placeholder(R.drawable.ab_notification_icon).into(iconImg);

            TextView appTitle = findViewById(R.id.Summary);
            appTitle.setOnClickListener(this);
            appTitle.setText(bean.appTitle);

            TextView appSubtitle = findViewById(R.id.tips);
            appSubtitle.setOnClickListener(this);
            appSubtitle.setText(bean.appSubtitle);
        } else {
            tipParent.setVisibility(View.GONE);
        }

        TextView rightEnter = findViewById(R.id.right_enter);
        // An empty buttonText keeps the label from the layout.
        if (!TextUtils.isEmpty(bean.buttonText)) {
            rightEnter.setText(bean.buttonText);
        }
        rightEnter.setOnClickListener(this);//右边下载按钮

        View closeParent = findViewById(R.id.close_img);
        closeParent.setVisibility(forced ? View.GONE : View.VISIBLE);
        closeParent.setOnClickListener(this);//关闭按钮
    }

    @Override
    public void dismiss() {
        super.dismiss();
        MessageDialogUtils.trackEventWithDetails("fupdate_show_close", bean.id + "", bean.configureId, bean.userTraceId, bean.getGaId(), reportSource, "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.banner_img || id == R.id.right_enter || id == R.id.Summary
                || id == R.id.icon || id == R.id.tips) {
            MarketUtils.gotoGoogleMarket(getContext(), bean.gaUrl, true);
            MessageDialogUtils.trackEvent("fupdate_click", bean.id + "", bean.configureId, bean.userTraceId, bean.getGaId());
            if (forced) return;
            reportSource = "3";
        } else if (id == R.id.close_img) {
            reportSource = "1";
        } else {
            return;
        }
        dismiss();
    }
}
