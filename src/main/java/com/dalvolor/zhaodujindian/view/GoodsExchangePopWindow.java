/*
 * Shows a full-screen popup for exchanging points for one goods item. It fills in the user's name,
 * school and class from the token, then the item's name, points, stock and a count of 1. The left
 * and right buttons step the count down and up and rewrite the shown total as points per item
 * times count. The right button refuses a step past the stock or one whose total would not stay
 * below the user's score. The close button hands the item id, the count and the shown total to the
 * listener. The item may also be given later through setGoodsItem, which resets the count to 1.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.GoodsItemModel;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.util.DensityUtil;
import com.dalvolor.zhaodujindian.util.ToastUtil;

public class GoodsExchangePopWindow extends PopupWindow {
	private View contentView;
	private TextView closeButton,userNameText,userClassText,schoolText,leftButton,rightButton,
	goodsNameText,scoreText,stockText;
	private Context context;
	private LinearLayout popLayout;
	private int userScore;
	private GoodsItemModel goodsItem;
	private OnExchangeListener listener;
	private TokenModel tokenModel;
	private View spaceView;
	private EditText countEdit;
	private int slideDistance;
	private int animDuration = 500;

	public GoodsExchangePopWindow(Context context,int userScore,TokenModel userInfo,GoodsItemModel goodsItem,OnExchangeListener listener) {
		super(context);
		this.context = context;
		this.goodsItem = goodsItem;
		this.tokenModel = userInfo;
		this.userScore = userScore;
		this.listener = listener;
		// init must run first, because fillGoodsInfo writes into the views that init looks up.
		init();
		if(this.goodsItem != null) {
			fillGoodsInfo();
		}
	}

	/**
	 * Replaces the item and refills its fields; a null item leaves the views as they were.
	 */
	public void setGoodsItem(GoodsItemModel goodsItem) {
		this.goodsItem = goodsItem;
		fillGoodsInfo();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popupwindow_score_item, null);
		closeButton = (TextView) contentView.findViewById(R.id.tv_close_btn);
		popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
		goodsNameText = (TextView) contentView.findViewById(R.id.tv_name);
		scoreText = (TextView) contentView.findViewById(R.id.tv_score);
		userNameText = (TextView) contentView.findViewById(R.id.tv_user_name);
		userClassText = (TextView) contentView.findViewById(R.id.tv_user_class);
		schoolText = (TextView) contentView.findViewById(R.id.tv_user_school);
		leftButton = (TextView) contentView.findViewById(R.id.tv_left_btn);
		rightButton = (TextView) contentView.findViewById(R.id.tv_right_btn);
		countEdit = (EditText) contentView.findViewById(R.id.et_number);
		stockText = (TextView) contentView.findViewById(R.id.tv_stock);
		spaceView = contentView.findViewById(R.id.space_view);

		// With a token present the name is always set, while school and class keep their layout
		// text when null.
		if(tokenModel != null) {
			userNameText.setText(tokenModel.getUser_realname());
			if (tokenModel.getSchool_name() != null){
				schoolText.setText(tokenModel.getSchool_name());
			}
			if (tokenModel.getClass_name() != null) {
				userClassText.setText(tokenModel.getClass_name());
			}
		}

		this.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A count field left empty or unreadable counts as 1.
				int count = readCount();
				// The count never goes below 1; for example, from 3 at 20 points each it becomes
				// 2, and the total shows 40.
				if(count > 1) {
					count--;
					if(goodsItem != null) {
						GoodsExchangePopWindow.this.scoreText.setText(""+(goodsItem.getGoods_integral()*count));
					}
					GoodsExchangePopWindow.this.countEdit.setText(""+count);
				}
			}
		});
		this.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int count = readCount();
				// Without a goods item the right button does nothing.
				if(goodsItem != null) {
					// Example: stock 5, 20 points each, user score 70, count 2. Stepping to 3
					// needs 60 < 70 and passes, while stepping to 4 needs 80 and shows the points
					// toast. Because the check is strict, a total exactly equal to the score is
					// refused too.
					if (count < goodsItem.getGoods_num()) {
						if ((count+1)*goodsItem.getGoods_integral() < userScore) {
							count++;

							GoodsExchangePopWindow.this.scoreText.setText(""+(goodsItem.getGoods_integral()*count));
							GoodsExchangePopWindow.this.countEdit.setText("" + count);
						} else {
							ToastUtil.show(context,"您的积分不够了~~!");
						}
					} else {
						ToastUtil.show(context,"库存不足~~!");
					}
				}
			}
		});

		setContentView(contentView);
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
				if(GoodsExchangePopWindow.this.listener != null && goodsItem != null) {
					// The close button reports the exchange with the item id, the current count
					// and the total shown. Before a goods item is set it reports nothing.
					GoodsExchangePopWindow.this.listener.onExchange(goodsItem.getGoods_id(),readCount(),scoreText.getText().toString().trim());
				}
			}
		});

		spaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				animateOut();
				return true;
			}
		});
	}

	/**
	 * Resetting the count to 1 keeps the count in step with the total, which now shows one item's
	 * points.
	 */
	private void fillGoodsInfo() {
		if(goodsItem != null){
			goodsNameText.setText(goodsItem.getGoods_name());
			scoreText.setText(""+goodsItem.getGoods_integral());
			countEdit.setText("1");
			stockText.setText("库存 "+goodsItem.getGoods_num()+" 件");
		}
	}

	/**
	 * Parses the trimmed field text. Integer.valueOf throws NumberFormatException for non-numeric
	 * text and for numbers outside int range, and both end in the catch.
	 */
	private int readCount() {
		try {
			return Integer.valueOf(countEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	public void animateOut() {
		//设置退出动画
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				slideDistance);
		animation.setDuration(animDuration);
		popLayout.startAnimation(animation);
		// dismiss waits for the slide duration so the exit animation can finish first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		},animDuration);

	}

	public interface OnExchangeListener{
		public void onExchange(String giftId,int count,String allScore);
	}
}
