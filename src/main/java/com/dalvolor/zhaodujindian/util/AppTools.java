/*
 * Static helpers shared across the app: relative-time and timestamp formatting, Glide image
 * loading with placeholders, multipart upload bodies, joining recorded or split files, network
 * type and device id lookup, download progress over a DownloadResourceModel, image cache size and
 * clearing, and TLS trust that defers to the platform defaults. The class holds no fields, and
 * each call builds its own formatters and streams. cheakFileDownload and unZip both rebuild the
 * same directory layout under DownloadPaths.saveDir from a DownloadTask's fields, so that layout
 * must stay the same in both.
 */
package com.dalvolor.zhaodujindian.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.android.tu.loadingdialog.LoadingDailog;
import com.bumptech.glide.Glide;
import com.dalvolor.multaskdownload.DownloadTask;
import com.dalvolor.multaskdownload.storage.DownloadPaths;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.config.CacheConfig;
import com.dalvolor.zhaodujindian.mvp.module.DownloadResourceModel;
import com.dalvolor.zhaodujindian.util.rar.RarArchive;
import com.dalvolor.zhaodujindian.util.zip.ZipArchive;
import com.dalvolor.zhaodujindian.view.CircleTransformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AppTools {

	/**
	 * 日期字符串转化为距今的时间描述
	 * 
	 * @param data
	 *            日期（yyyy-MM-dd HH:mm:ss）
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getDate(String data) {
		// Null, empty and the literal text "null" all give an empty string, as does any input
		// shorter than the 10 characters of a yyyy-MM-dd date.
		if (null == data || "".equals(data) || "null".equals(data)) {
			return "";
		}
		if (data.length() < 10) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		// A parse failure is swallowed, so date stays null and the check below returns an empty
		// string.
		try {
			date = sdf.parse(data);
		} catch (Exception e) {
		}
		if (null == date) {
			return "";
		}
		String dateStr = "";
		try {
			// Elapsed seconds are reduced step by step: under 60 s gives 刚刚, under 60 min gives
			// minutes, under 24 h gives hours, up to 29 days gives days, and under 366 days gives
			// whole 30-day months. Example: 90,000 s becomes 1500 min, then 25 h, then 1 day, so
			// "1天前"; 3,000,000 s becomes 34 days, so "1个月前". A date in the future gives a negative
			// distance and so 刚刚.
			long distance = (new Date().getTime() - date.getTime()) / 1000;
			if (distance > 59) {
				distance = distance / 60;// 分
				if (distance > 59) {
					distance = distance / 60;// 小时
					if (distance > 23) {
						distance = distance / 24;// 大于1天以后
						if (distance <= 29){
							dateStr = distance + "天前";

						} else {
							if (distance > 29 && distance < 366) {
								dateStr = distance / 30 + "个月前";
							} else {
								// Beyond a year the input is parsed again with only the date
								// pattern, and the result is the Date.toString() text of that
								// date.
								SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
								dateStr = s.parse(data).toString();
							}
						}
					} else {
						dateStr = distance + "小时前";
					}
				} else {
					dateStr = distance + "分钟前";
				}
			} else {
				dateStr = "刚刚";
			}

		} catch (Exception e) {
		}
		return dateStr;
	}


	public static String getDateString(String data) {
		if (null == data || "".equals(data) || "null".equals(data)) {
			return "";
		}
		// The deprecated Date(String) constructor throws IllegalArgumentException on text it
		// cannot read, and this call sits outside the try, so that exception reaches the caller.
		Date date = new Date(data);
		if (null == date) {
			return "";
		}
		String dateStr = "";
		try {
			// Same bucketing as getDate; only the way the input is parsed differs.
			long distance = (new Date().getTime() - date.getTime()) / 1000;
			if (distance > 59) {
				distance = distance / 60;// 分
				if (distance > 59) {
					distance = distance / 60;// 小时
					if (distance > 23) {
						distance = distance / 24;// 大于1天以后
						if (distance <= 29){
							dateStr = distance + "天前";

						} else {
							if (distance > 29 && distance < 366) {
								dateStr = distance / 30 + "个月前";
							} else {
								SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
								dateStr = s.parse(data).toString();
							}
						}
					} else {
						dateStr = distance + "小时前";
					}
				} else {
					dateStr = distance + "分钟前";
				}
			} else {
				dateStr = "刚刚";
			}

		} catch (Exception e) {
		}
		return dateStr;
	}


	/**
	 * Neither the back key nor a tap outside dismisses this dialog, so the caller must dismiss it
	 * itself.
	 */
	public static LoadingDailog makeDialog(Context context,String msg) {
		return new LoadingDailog.Builder(context)
				.setMessage(msg)
				.setCancelable(false)
				.setCancelOutside(false)
				.create();

	}

	/**
	 * Same non-cancelable dialog, without message text.
	 */
	public static LoadingDailog makeDialog(Context context) {
		return new LoadingDailog.Builder(context)
				.setCancelable(false)
				.setCancelOutside(false)
				.create();

	}


	/**
	 * matches() must cover the whole string, so the leading and trailing .* let a single listed
	 * punctuation mark anywhere count; a null str throws NullPointerException.
	 */
	public static boolean hasSpecialChar(String str){
		String regEx = ".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*";
		return str.matches(regEx);
	}

	/**
	 * True when at least one digit appears anywhere in str.
	 */
	public static boolean hasNumber(String str){
		String regEx = ".*\\d+.*";
		return str.matches(regEx);
	}

	/**
	 * True when at least one ASCII letter appears anywhere in str.
	 */
	public static  boolean hasChar(String str){
		String regEx = ".*[a-zA-Z]+.*";
		return str.matches(regEx);
	}




	/** 
	 * 时间戳转换成时间
	 *
	 * @param s 秒级时间戳
	 * @return */
	public static String TimeStamp2Date(String s) {
		try {
			// Seconds are scaled to milliseconds; non-numeric text makes parseLong throw, and then
			// the input is returned unchanged.
			Long timestamp = Long.parseLong(s) * 1000;
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(timestamp));
		}catch (Exception e){

		}

		return s;
	}

	/**
	 *
	 * @param timestampString  秒级
	 * @param formats
	 * @return
	 */
	public static String timeStamp2Date(String timestampString, String formats) {
		String date = "";
		if (timestampString == null || timestampString.isEmpty() || timestampString.equals("null")) {
			return date;
		}

		if (formats == null || formats.isEmpty()) {
			formats = "yyyy-MM-dd HH:mm:ss";
		}
		// Appending "000" to the text multiplies the seconds by 1000; non-numeric text throws
		// NumberFormatException to the caller, since nothing here catches it.
		Long timestamp = Long.valueOf(timestampString + "000");
		date = new SimpleDateFormat(formats).format(new java.util.Date(timestamp));
		return date;

	}

	/**
	 * 日期转换成时间戳
	 * @param data 日期
	 * @param formats 时间戳格式(yyyy-MM-dd HH:mm:ss)
	 * @return
     */
	public static String date2TimeStamp(String data, String formats) {
		String date = "";
		try {
			// Epoch milliseconds are divided by 1000 to give seconds; on a parse error the stack
			// trace is printed and an empty string is returned.
			date = String.valueOf(new SimpleDateFormat(formats).parse(data).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static  String getCurrDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return simpleDateFormat.format(new java.util.Date());
	}

	/**
	 * Below one hour the result is mm:ss, otherwise hh:mm:ss. Example: 75 gives 01:15, and 3725
	 * gives 1 h, 125 % 60... that is 01:02:05.
	 */
	public static String formatSeconds(int duration) {
		String retStr = "";
		if (duration < 3600) {
			retStr = getTwoDecimalsValue(duration / 60) + ":" + getTwoDecimalsValue(duration % 60);
		} else {
			retStr = getTwoDecimalsValue(duration / 3600) + ":" + getTwoDecimalsValue(duration % 3600 / 60) + ":" + getTwoDecimalsValue(duration % 60);
		}
		return retStr;
	}

	/**
	 * Pads 0 to 9 with a leading zero; other values are printed as they are, so 100 or more hours
	 * give three digits.
	 */
	private static String getTwoDecimalsValue(int value) {
		String retStr = "";
		if (value >= 0 && value <= 9) {
			retStr = "0" + value;
		} else {
			retStr = "" + value;
		}
		return retStr;
	}

	public static SSLContext getSSLContext() {
		SSLContext sc = null;
		try {
			// The only trust manager is the wrapper from getX509TrustManager; if the protocol is
			// unavailable or init fails, the stack trace is printed and null is returned.
			sc = SSLContext.getInstance("SSL");
			sc.init(null, new TrustManager[]{getX509TrustManager()}, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return sc;
	}

	// 系统默认的证书校验器
	private static X509TrustManager getDefaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted CAs; the first
			// X509TrustManager offered is returned, and null is returned if none is offered or on
			// error.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static X509TrustManager getX509TrustManager() {
		// Looked up once per call and captured by the anonymous class. If it is null, both
		// certificate checks throw CertificateException and no accepted issuers are reported.
		final X509TrustManager defaultTm = getDefaultTrustManager();
		return new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain,
										   String authType) throws CertificateException {
				if (defaultTm == null) {
					throw new CertificateException("No default trust manager");
				}
				defaultTm.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain,
										   String authType) throws CertificateException {
				if (defaultTm == null) {
					throw new CertificateException("No default trust manager");
				}
				defaultTm.checkServerTrusted(chain, authType);
			}

			public X509Certificate[] getAcceptedIssuers() {
				return defaultTm == null ? new X509Certificate[0] : defaultTm.getAcceptedIssuers();
			}
		};
	}

	public static HostnameVerifier getHostnameVerifier() {
		return new HostnameVerifier() {
			public boolean verify(String urlHostName, SSLSession session) {
				// Each hostname check is passed to HttpsURLConnection's default verifier, which is
				// fetched again on every call.
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
			}
		};
	}



	/**
	 * Same Chinese year-month-day text as getCurrDate, but an empty string if formatting throws.
	 */
	public static  String getCurData() {
		String retStrFormatNowDate = "";
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			retStrFormatNowDate = simpleDateFormat.format(new java.util.Date());
		}catch (Exception e){

		}
		return retStrFormatNowDate;
	}

	/**
	 * Hour of day 0 to 23 from the HH pattern, or 0 if formatting or parsing fails.
	 */
	public static  int getCurHours() {
		int hours = 0;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
			hours = Integer.valueOf(simpleDateFormat.format(new java.util.Date()));
		}catch (Exception e){

		}
		return hours;
	}



	/**
	 * Loads url into the view cropped to a circle, with the launcher icon shown while loading and
	 * on error. A null context or view makes this a no-op, and exceptions from Glide are
	 * swallowed.
	 */
	public static void loadCircleImg(Context context, String url, ImageView httpImageView){
		if(context == null || httpImageView == null){
			return;
		}
		try {
			Glide.with(context)
					.load(url)
					.error(R.mipmap.ic_launcher_round)
					.placeholder(R.mipmap.ic_launcher_round)
					.transform(new CircleTransformation(context))
					.into(httpImageView);
		}catch (Exception e){

		}



	}



	/**
	 * Same circular load, with the caller's drawable as placeholder and error image.
	 */
	public static void loadCircleImg(Context context, String url, ImageView httpImageView,int defaultImg){
		if(context == null || httpImageView == null){
			return;
		}
		try {
			Glide.with(context)
					.load(url)
					.error(defaultImg)
					.placeholder(defaultImg)
					.transform(new CircleTransformation(context))
					.into(httpImageView);
		}catch (Exception e){

		}

	}

	/**
	 * Uncropped load with the launcher icon as placeholder and error image.
	 */
	public static void loadImg(Context context, String url, ImageView httpImageView){
		if(context == null || httpImageView == null){
			return;
		}
		try {
			Glide.with(context)
					.load(url)
					.error(R.mipmap.ic_launcher_round)
					.placeholder(R.mipmap.ic_launcher_round)
					.into(httpImageView);
		}catch (Exception e){

		}

	}

	/**
	 * Uncropped load with the caller's drawable as placeholder and error image.
	 */
	public static void loadImg(Context context, String url, ImageView httpImageView,int defaultImg){
		if(context == null || httpImageView == null){
			return;
		}
		try {
			Glide.with(context)
					.load(url)
					.error(defaultImg)
					.placeholder(defaultImg)
					.into(httpImageView);
		}catch (Exception e){}


	}

	/**
	 * 构建上传文件的请求体
	 *
	 * @return
	 */
	public static Map<String, RequestBody> getImgRequestBody( ArrayList<String> imgUrl ) {
		// 将参数放入Map
		Map<String, RequestBody> map = new HashMap<String, RequestBody>();
		// The key holds quote characters, so inside a quoted name="..." header value it gives
		// name="file0"; filename="a.png".
		if (imgUrl != null && imgUrl.size() > 0) {
			// 只对存在的文件计数
			int fileIndex = 0;
			for (int i = 0; i < imgUrl.size(); i++) {
				// Null paths, paths of three characters or fewer and paths whose file does not
				// exist are skipped without using an index.
				if (imgUrl.get(i) == null || imgUrl.get(i).length() <= 3) {
					continue;
				}
				File img = new File(imgUrl.get(i));
				if (img.exists() == false) {
					continue;
				}

				// The media type is chosen from substrings of the path: cache-directory images,
				// then .mp4, then .mp3. A path that matches none adds no part but still advances
				// fileIndex, so keys can skip numbers; [a.mp3, b.txt, c.mp4] gives file0 and
				// file2.
				if (imgUrl.get(i).contains("picture_cache") ||
						imgUrl.get(i).contains("cache/ImagePicker/")) {
					map.put("file" + fileIndex + "\"; filename=\"" + img.getName(), RequestBody.create(MediaType.parse("image/png"), img));
				} else if (imgUrl.get(i).contains(".mp4")) {
					map.put("file" + fileIndex + "\"; filename=\"" + img.getName(), RequestBody.create(MediaType.parse("vidio/mp4"), img));
				} else if (imgUrl.get(i).contains(".mp3")) {
					map.put("file" + fileIndex + "\"; filename=\"" + img.getName(), RequestBody.create(MediaType.parse("audio/mp3"), img));
				}
				fileIndex++;

			}
		}

		return map;
	}

	/**
	 * Joins the given files byte for byte, in list order, into a new .mp3 named from
	 * TimeMethod.getTime() in the user's recording directory, and returns it. A file that fails to
	 * read is skipped after its stack trace is printed.
	 */
	public static File getOutputVoiceFile(ArrayList<File> fileList, String userId) {
		FileOutputStream fileOutputStream = null;
		String audioFileName = TimeMethod.getTime();
		File audioCacheDir = FileUtils.recAudioDir(FileUtils.recAudioPath(userId));
		File outputFile = new File(audioCacheDir, audioFileName + ".mp3");
		// A failed createNewFile is ignored; opening the stream below decides whether an output
		// exists.
		if (!outputFile.exists()) {
			try {
				outputFile.createNewFile();
			} catch (IOException e) {
			}
		}
		try {
			fileOutputStream = new FileOutputStream(outputFile);
		} catch (IOException e) {
			// An output that cannot be opened gives no file.
			return null;
		}

		for (int i = 0; i < fileList.size(); i++) {
			File file = fileList.get(i);
			try {
				FileInputStream fis = new FileInputStream(file);
				// The buffer is sized from available(), so one read usually takes the whole file;
				// the loop still writes any further chunks.
				byte[] buf = new byte[fis.available()];
				int byteCount;
				// An empty input reads 0 bytes at once and ends the loop.
				while ((byteCount = fis.read(buf)) > 0) {
					fileOutputStream.write(buf, 0, byteCount);
				}
				fileOutputStream.flush();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			fileOutputStream.close();
		} catch (IOException e) {
		}
		return outputFile;
	}

	public static boolean combine(String destFile, String[] fileList) throws Exception {
		File[] files = new File[fileList.length];
		for (int i = 0; i < fileList.length; i++) {
			files[i] = new File(fileList[i]);
		}
		// Append mode keeps any content already in destFile ahead of the joined files. Only
		// opening destFile throws; input files that fail are skipped, and true is returned anyway.
		FileOutputStream outputStream = new FileOutputStream(destFile, true);
		for (int i = 0; i < files.length; i++) {
			try {
				FileInputStream fis = new FileInputStream(files[i]);
				// 128 KiB buffer, reused for every read of each file.
				byte[] buf = new byte[0x20000];
				int len = 0;
				while ((len = fis.read(buf)) != -1) {
					outputStream.write(buf, 0, len);
				}
				outputStream.flush();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			outputStream.close();
		} catch (IOException e) {
		}
		return true;
	}

	public static int getNetype(Context context) {
		// Gives 1 for Wi-Fi, 2 for mobile data, and -1 when there is no active network or it is of
		// another type.
		int netType = -1;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = 2;
		}
		return netType;
	}

	public static int getGradeDownloadState(DownloadResourceModel model){
		// Becomes 0 as soon as any item is downloading, otherwise stays 1; an empty list gives 1.
		int state = 1;
		for (int i = 0; i < model.getList().size(); i++) {
			if(model.getList().get(i).isOnDownloading()){
				state = 0;
				break;
			}
		}
		return state;
	}

	public static int getGradeDownloadComplete(DownloadResourceModel model){
		// Stays 1 only if every item reports complete; an empty list gives 1.
		int state = 1;
		for (int i = 0; i < model.getList().size(); i++) {
			if(!model.getList().get(i).isDownloadComplete()){
				state = 0;
				break;
			}
		}
		return state;
	}

	public static int getGradeDownloadProgress(DownloadResourceModel model){
		int progress = 0;
		long totalSize = model.getTotal_size();
		long downSize = 0;
		// Downloading items add the bytes received so far, completed items add their full size,
		// and others add nothing. Example: total 2000, one complete item of 500 and one
		// downloading item at 300 give 800 * 100 / 2000 = 40.
		for (int i = 0; i < model.getList().size(); i++) {
			if(model.getList().get(i).isOnDownloading()) {
				downSize += model.getList().get(i).getDownFileSize();
			}else if(model.getList().get(i).isDownloadComplete()){
				downSize += model.getList().get(i).getFileSize();
			}
		}

		// Multiplying before dividing keeps small ratios from truncating to 0. The result is then
		// capped at 100. A total not known yet (0) gives 0.
		progress = totalSize == 0 ? 0 : (int) ((downSize*100)/totalSize);
		if(progress > 100){
			progress = 100;
		}

		return progress;
	}

	public static void clearImageDiskCache(final Context context) {
		try {
			// Glide's disk clear has to run off the main thread, so on the main looper it moves to
			// a new thread; elsewhere it runs in place. Errors are printed, not thrown.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Glide.get(context).clearDiskCache();
					}
				}).start();
			} else {
				Glide.get(context).clearDiskCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static String getCacheSize(Context context) {
		String fileSize = "";
		try {
			// Size of the image cache folder under the app cache dir, formatted in MB; an empty
			// string if anything throws.
			fileSize = getFormatSize(getFolderSize(new File(context.getCacheDir() + "/" + CacheConfig.imageCacheDir)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	/**
	 * 取得文件夹大小
	 *
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			// listFiles() returns null for a missing path or a plain file. The
			// NullPointerException that follows is caught, and the sum so far is returned, which
			// is 0 in that case. Subfolders are summed recursively.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 转化为MB
	 *
	 * @param size
	 * @return
	 */
	public static String getFormatSize(double size) {
		// Bytes are divided by 1024 twice and rounded half-up to two places; 1,572,864 bytes gives
		// 1.50MB. Building the BigDecimal from Double.toString keeps binary fractions out of the
		// rounding.
		double kiloByte = size / 1024;
		double megaByte = kiloByte / 1024;

		BigDecimal result = new BigDecimal(Double.toString(megaByte));
		return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
	}

	/**
	 * 检查文件是否已下载
	 *
	 * @param task
	 * @return
	 */
	public static boolean cheakFileDownload(DownloadTask task) {
		String fileName = "";
		// The file name is the last path segment of file_path, or getFileName() when file_path is
		// null or empty.
		if (task.getFile_path() == null || task.getFile_path().equals("")) {
			fileName = task.getFileName();
		} else {
			String[] filePaths = task.getFile_path().split("/");
			fileName = filePaths[filePaths.length - 1];
		}
		// The path is saveDir/xd/xk/bb/nj/unit_id/info_id/ plus the file name found above.
		File downloadFile = new File(DownloadPaths.saveDir + task.getXd() + "/" + task.getXk() + "/" + task.getBb()
				+ "/" + task.getNj() + "/" + task.getUnit_id() + "/" + task.getInfo_id() + "/" + fileName);
		return downloadFile.exists();
	}

	public static void unZip(final DownloadTask resource){
		// The archive is unpacked in a new thread, and only when its directory has no subdirectory
		// yet, because getFileNum counts directories. An archive already unpacked into a folder is
		// therefore not extracted again.
		if (resource.getFile_path().contains(".zip")) {
			int num = getFileNum(DownloadPaths.saveDir + resource.getXd() + "/" + resource.getXk() + "/" + resource.getBb() + "/" + resource.getNj() + "/" + resource.getUnit_id() + "/" + resource.getInfo_id() + "/");
			if (num < 1) {
				final ZipArchive zipArchive = new ZipArchive();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The archive path is the task directory plus the last segment of
						// file_path, and the task directory is also the target.
						zipArchive.unzip(DownloadPaths.saveDir + resource.getXd() + "/" + resource.getXk() + "/" + resource.getBb() + "/" + resource.getNj() + "/" + resource.getUnit_id() + "/" + resource.getInfo_id() + "/" + resource.getFile_path().split("/")[resource.getFile_path().split("/").length - 1], DownloadPaths.saveDir + resource.getXd() + "/" + resource.getXk() + "/" + resource.getBb() + "/" + resource.getNj() + "/" + resource.getUnit_id() + "/" + resource.getInfo_id() + "/", "");
					}
				}).start();

			}
		}

		// A path containing both ".zip" and ".rar" passes both checks.
		if(resource.getFile_path().contains(".rar")){
			int num = getFileNum(DownloadPaths.saveDir + resource.getXd() + "/" + resource.getXk() + "/" + resource.getBb() + "/" + resource.getNj() + "/" + resource.getUnit_id() + "/" + resource.getInfo_id() + "/");
			if (num < 1) {
				final RarArchive rarArchive = new RarArchive();
				new Thread(new Runnable() {
					@Override
					public void run() {
						rarArchive.extractArchive(DownloadPaths.saveDir + resource.getXd() + "/" + resource.getXk() + "/" + resource.getBb() + "/" + resource.getNj() + "/" + resource.getUnit_id() + "/" + resource.getInfo_id() + "/" + resource.getFile_path().split("/")[resource.getFile_path().split("/").length - 1], DownloadPaths.saveDir + resource.getXd() + "/" + resource.getXk() + "/" + resource.getBb() + "/" + resource.getNj() + "/" + resource.getUnit_id() + "/" + resource.getInfo_id() + "/");
					}
				}).start();
			}
		}
	}

	/**
	 * 获取版本号(内部识别号)
	 *
	 * @param context
	 * @return
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			String pkName = context.getPackageName();
			// Stays 0 when the package info cannot be read.
			versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 获取版本号
	 *
	 * @return 当前应用的版本号
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			String pkName = context.getPackageName();
			// Stays empty when the package info cannot be read.
			versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	public static int getFileNum(String filepath) {
		File file = new File(filepath);
		// listFiles() gives null for a missing directory, which throws NullPointerException at the
		// loop. Plain files are counted, but only the number of directories is returned.
		File[] files = file.listFiles();
		int numsFile = 0;
		int numsDir = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				++numsFile;
			} else {
				++numsDir;
			}
		}

		return numsDir;
	}

	@SuppressLint("MissingPermission")
	public static String getDeviceId(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, androidId;
		String deviceId;
		// 没有读取手机状态权限时使用 ANDROID_ID
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			androidId = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			deviceId = androidId;
		} else {
			tmDevice = tm.getDeviceId();
			WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String wifiMac = wifi.getConnectionInfo().getMacAddress();
			deviceId = wifiMac;
			if (!isEmpty(tmDevice)) {
				deviceId = tmDevice;
			}
			if (isEmpty(deviceId)) {
				androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				deviceId = androidId;
			}
		}
		return deviceId;
	}

	/**
	 * True for null, whitespace-only text, or text that trims to "null".
	 */
	public static boolean isEmpty(String str) {
		boolean flag = false;
		if (null != str) {
			str = str.trim();
			if (str.length() == 0 || str.equals("null")) {
				flag = true;
			}
		} else {
			flag = true;
		}
		return flag;
	}

	public static void setCache(Context context, String key, String value) {
		// Stores the value as a string preference under key through PreferenceUtils.
		PreferenceUtils.setPrefString(context, key, value);
	}

	public static String getCache(Context context, String key) {
		// A key that was never stored gives an empty string.
		return PreferenceUtils.getPrefString(context, key, "");
	}

}
