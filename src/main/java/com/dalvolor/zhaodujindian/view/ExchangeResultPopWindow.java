/*
 * Builds a full-screen popup that reports the result of an exchange. A result code of 0 shows the
 * success image and text; any other code shows the failure ones, with the description beneath. The
 * content panel slides up from 350 dp below when the popup is built. The close button dismisses at
 * once, while touching the space view slides the panel back down and dismisses it once the 500 ms
 * slide has ended.
 */
package com.dalvolor.zhaodujindian.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.util.DensityUtil;

public class ExchangeResultPopWindow extends PopupWindow {
	private View contentView;
	private TextView closeButton;
	private Context context;
	private LinearLayout popLayout;
	private ImageView stateImage;
	private TextView stateText,descText;
	private View spaceView;
	private int resultCode; 
	private String desc;
	private int slideDistance;
	private int animDuration = 500;

	public ExchangeResultPopWindow(Context context,int resultCode,String desc) {
		super(context);
		this.context = context;
		this.resultCode = resultCode;
		this.desc = desc;
		init();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popupwindow_score_state_item, null);
		closeButton = (TextView) contentView.findViewById(R.id.tv_close_btn);
		stateImage = (ImageView) contentView.findViewById(R.id.img_state);
		stateText = (TextView) contentView.findViewById(R.id.tv_state);
		descText = (TextView) contentView.findViewById(R.id.tv_desc);
		popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
		spaceView = contentView.findViewById(R.id.space_view);

		if(resultCode == 0) {
			stateImage.setImageResource(R.mipmap.sign_success);
			stateText.setText("兑换成功");
		} else {
			stateText.setText("兑换失败");
			stateImage.setImageResource(R.mipmap.sign_fail);
		}
		// String concatenation turns a null description into the text "null" instead of throwing.
		descText.setText(""+desc);

		setContentView(contentView);
		// The distance is 350 dp converted to pixels, and the enter and exit slides both use it,
		// so they cover the same span.
		slideDistance = DensityUtil.dip2px(context,350);

		//设置进入动画
		TranslateAnimation animation = new TranslateAnimation(0, 0,slideDistance , 0);
		animation.setDuration(animDuration);
		popLayout.startAnimation(animation);

		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x90E5E5E5);
		this.setBackgroundDrawable(dw);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ExchangeResultPopWindow.this.dismiss();
			}
		});

		spaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				animateOut();
				// Returning true consumes the touch so it does not reach views below.
				return true;
			}
		});
	}

	public void animateOut() {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				slideDistance);
		animation.setDuration(animDuration);
		popLayout.startAnimation(animation);
		// The delay equals the slide duration, so dismiss runs only after the panel has left. A
		// Handler created here posts to the looper of the calling thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		},animDuration);
	}

}
