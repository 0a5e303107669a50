/*
 * Shows a full-screen list of background-music names in which tapping a row previews it and commit
 * stores the choice. Row 0 stands for no music and stops playback; row n plays the raw resource
 * musicResIds[n-1] and then loops it. The highlighted and selected row starts from the key stored
 * in App. Commit saves the tapped row index there and posts RefreshCompletedEvent. Closing,
 * committing, touching the content view and setting a dismiss listener all stop and release the
 * player.
 */
package com.dalvolor.zhaodujindian.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvolor.zhaodujindian.App;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.SelectBackMusicPopWindowAdapter;
import com.dalvolor.zhaodujindian.event.RefreshCompletedEvent;
import com.dalvolor.zhaodujindian.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SelectMusicPopWindow extends PopupWindow {
	private View contentView;
	private ListView musicList;
	private TextView closeButton,commitButton;
	private Context context;
	private ArrayList<String> musicNames;
	private LinearLayout popLayout;

	/**
	 * Row n maps to index n-1 here, since row 0 has no track.
	 */
	int[] musicResIds ={R.raw.test,R.raw.test1,R.raw.test2,R.raw.test3};

	private MediaPlayer player;

	private String initialKey = "";
	private int animDuration = 500;
	/**
	 * Holds the chosen row index as a string, the same form as the key read from and written to
	 * App.
	 */
	private String selectedId = "0";

	public SelectMusicPopWindow(Context context,ArrayList<String> musicNames) {
		super(context);
		this.context = context;
		this.musicNames = musicNames;
		init();
		player = new MediaPlayer();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.select_back_music_popupwindow_item, null);
		musicList = (ListView) contentView.findViewById(R.id.listview);
		closeButton = (TextView) contentView.findViewById(R.id.tv_close_btn);
		commitButton = (TextView) contentView.findViewById(R.id.tv_commit);
		popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
		setupList();

		setContentView(contentView);
		slideDistance = DensityUtil.dip2px(context,350);

		//设置进入动画
		TranslateAnimation animation = new TranslateAnimation(0, 0,slideDistance , 0);
		animation.setDuration(animDuration);
		popLayout.startAnimation(animation);

		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x90000000);
		this.setBackgroundDrawable(dw);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectMusicPopWindow.this.dismiss();
				stopMusic();
			}
		});

		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectMusicPopWindow.this.dismiss();
				stopMusic();

				// The selected row index, as a string, becomes the stored background-music key.
				// Listeners of RefreshCompletedEvent then pick up the change.
				App.getInstance().setBackgroundMusic(selectedId);
				//刷新背景音
				EventBus.getDefault().post(new RefreshCompletedEvent());
			}
		});
		//触摸弹窗时停止音乐并关闭弹窗
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				stopMusic();
				animateOut();
				return true;
			}
		});
	}

	/**
	 * Set in init from 350 dp; the enter and exit slides share it.
	 */
	private int slideDistance;

	public void animateOut() {
		//设置退出动画
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				slideDistance);
		animation.setDuration(animDuration);
		popLayout.startAnimation(animation);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		},animDuration);

	}

	public void setupList() {
		if(musicNames == null) {
			musicNames = new ArrayList<String>();
		}
		final SelectBackMusicPopWindowAdapter adapter = new SelectBackMusicPopWindowAdapter(context,musicNames);

		// The stored key set next replaces any initialKey, so the highlight follows what App
		// holds.
		if(initialKey != null) {
			adapter.setSelectedKey(initialKey);
		}
		adapter.setSelectedKey(App.getInstance().getBackgroundMusic());
		selectedId = App.getInstance().getBackgroundMusic();

		musicList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The highlight and selectedId both take the position as a string; for example,
				// tapping the third row gives "2" and plays musicResIds[1].
				adapter.setSelectedKey(""+position);
				adapter.notifyDataSetChanged();
				if(position > 0) {
					playMusic(musicResIds[position-1]);
				} else {
					// Row 0 only stops a player that is playing; it keeps the player object.
					if(player != null && player.isPlaying()) {
						player.stop();
					}
				}
				selectedId = ""+position;
			}
		});

	}

	/**
	 * Setting a dismiss listener also stops and releases any preview that is playing.
	 */
	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		super.setOnDismissListener(onDismissListener);
		stopMusic();
	}

	protected void playMusic(int resId) {
		try {
			// Both branches end the same way: the current player is stopped and released, then one
			// is created for resId and started.
			if(player == null || !player.isPlaying()) {
				// A fresh MediaPlayer is created for each chosen track and replaces player, which
				// stopMusic releases first (a player that setOnDismissListener released is null).
				stopMusic();
				player = MediaPlayer.create(context, resId);
				player.start();
			} else {
				stopMusic();
				player = MediaPlayer.create(context, resId);
				player.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		//设置音乐播放完成时的监听器
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// Runs after the first full play and restarts the track with looping on, so later
			// repeats happen without this callback.
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				player.start();
				player.setLooping(true);
			}
		});
	}

	protected void stopMusic() {
		// 释放资源
		if (player != null) {
			// After release the player is set to null, so a second call skips this block and
			// playMusic builds a new one.
			player.stop();
			player.release();
			player = null;
		}
	}

}
