/*
 * Shared integer constants: a 100 message interval, and media states spaced by 10 from 200.
 * Recording states are 210 to 230 and playback states are 310 to 330.
 */
package com.dalvolor.zhaodujindian.util;

/**
 * @brief 全局变量
 */
public class CommonDefine {

	// 时间间隔
	public static final int MSG_TIME_INTERVAL = 100;

	public static final int MEDIA_STATE_UNDEFINE = 200;

	public static final int MEDIA_STATE_RECORD_STOP = MEDIA_STATE_UNDEFINE + 10 ;// 录音已经停止

	public static final int MEDIA_STATE_RECORD_DOING = MEDIA_STATE_RECORD_STOP + 10;// 录音在进行中

	public static final int MEDIA_STATE_RECORD_PAUSE = MEDIA_STATE_RECORD_DOING + 10;// 录音在暂停中

	/**
	 * The +80 step moves playback into its own hundred: 230 + 80 = 310.
	 */
	public static final int MEDIA_STATE_PLAY_STOP = MEDIA_STATE_RECORD_PAUSE + 80; //播放停止中

	public static final int MEDIA_STATE_PLAY_DOING = MEDIA_STATE_PLAY_STOP + 10;//录音播放中

	public static final int MEDIA_STATE_PLAY_PAUSE = MEDIA_STATE_PLAY_DOING + 10;//录音播放暂停中

}
