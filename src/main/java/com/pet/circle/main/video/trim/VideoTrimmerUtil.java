/*
 * Provides helpers for the trimming screen: pixel sizes of the thumbnail strip, MP4 cutting
 * without re-encoding, thumbnail extraction, output paths and time formatting. trim is the entry
 * point for a cut. It tells the listener that work has started, picks an output file, and
 * subscribes to cutVideo. cutVideo does the cut with mp4parser on a new thread and delivers the
 * path or the error on the Android main thread. It first snaps the requested times to sync samples
 * through correctTimeToSyncSample, then crops every track to the sample range for those times.
 * Thumbnails are decoded with MediaMetadataRetriever on BackgroundExecutor and passed to a
 * SingleCallback one at a time.
 */
package com.pet.circle.main.video.trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.pet.circle.main.utils.Util;
import com.pet.circle.main.utils.interfaces.VideoTrimListener;

import iknow.android.utils.callback.SingleCallback;
import iknow.android.utils.thread.BackgroundExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoTrimmerUtil {

	/**
	 * Longest video in seconds; it is also the number of thumbnail slots across the strip, because
	 * get_THUMB_WIDTH divides the strip width by it.
	 */
	public static final int VIDEO_MAX_TIME = 300;
	public static final long MAX_SHOOT_DURATION = VIDEO_MAX_TIME * 1000L;// 最大视频时常
	public static final long MIN_SHOOT_DURATION = 1000L;// 最小剪切时间为1s
	public static final int MAX_COUNT_RANGE = 10;

	private static final String TAG = "VideoTrimmerUtil";


	public static int get_THUMB_HEIGHT(Context context) {
		return Util.dp2Px(context, 35);
	}


	/**
	 * Splits the strip width into VIDEO_MAX_TIME slots using integer division: a 1080 px window
	 * with 105 px padding gives (1080 - 210) / 300 = 2 px.
	 */
	public static int get_THUMB_WIDTH(Context context) {
		return (Util.getWindowWidth(context) - get_RECYCLER_VIEW_PADDING(
				context) * 2) / VIDEO_MAX_TIME;
	}





	public static int get_VIDEO_FRAMES_WIDTH(Context context) {
		return Util.getWindowWidth(context) - get_RECYCLER_VIEW_PADDING(
				context) * 2;
	}


	public static int get_RECYCLER_VIEW_PADDING(Context context) {
		return Util.dp2Px(context, 35);
	}

	/**
	 * trim video
	 *
	 * @param context            Context
	 * @param inputFile          origin video path
	 * @param outputFile         name of the output folder under the cache directory
	 * @param startMs            start Time
	 * @param endMs              end Time
	 * @param callback           完成回调
	 */
	public static void trim(Context context, String inputFile, String outputFile, long startMs,
							long endMs, final VideoTrimListener callback) {
		// onStartTrim fires synchronously on the caller's thread before the cut begins; the result
		// callbacks arrive later on the main thread.
		callback.onStartTrim();
		String outPath = getTrimmedVideoPath(context, outputFile, "trimmedVideo_");
		double startSecond = startMs / 1000D;
		double endSecond = endMs / 1000D;
		cutVideo(inputFile, outPath, startSecond, endSecond).subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable disposable) {

			}

			@Override
			public void onNext(String path) {
				// The listener receives the requested milliseconds, not the sync-snapped times
				// actually used for the cut.
				callback.onFinishTrim(path, startMs, endMs);
			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onError(Throwable throwable) {


				throwable.printStackTrace();
				// Every failure, including a second sync-sample track in cutVideo, ends here in
				// onFailed, and onNext is not called.
				callback.onFailed();
			}
		});
	}


	/**
	 * 裁剪视频
	 *
	 * @param src         原文件
	 * @param dst         目标文件
	 * @param startSec    开始时间，秒为单位
	 * @param endSec      结束时间，秒为单位
	 */
	public static Observable<String> cutVideo(final String src, final String dst,
											  final double startSec, final double endSec) {

		Observable<String> _obs = Observable.create(
				new ObservableOnSubscribe<String>() {
					@Override
					public void subscribe(ObservableEmitter<String> emitter)
							throws Exception {
						try {
							double startSecond = startSec;
							double endSecond = endSec;
							Movie movie = MovieCreator.build(src);
							List<Track> tracks = movie.getTracks();
							// Emptying the movie lets the loop below add back only cropped copies
							// of the original tracks.
							movie.setTracks(new ArrayList());
							boolean timeCorrected = false;
							// Only one track may carry sync samples. Its start time snaps back to
							// the previous sync point and its end forward to the next; a second
							// such track throws, and the exception reaches onError.
							for (Track track : tracks) {
								if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
									if (timeCorrected) {
										throw new RuntimeException(
												"The startTime has already been corrected by another track with SyncSample. Not Supported.");
									}
									startSecond = correctTimeToSyncSample(track,
											startSecond, false);
									endSecond = correctTimeToSyncSample(track,
											endSecond, true);
									timeCorrected = true;
								}
							}
							Log.e(TAG, "startSecond:" + startSecond + ", endSecond:" + endSecond);
							// A snapped span over 10 s keeps the requested end instead of the
							// snapped one. Example: request 1.5–13.7 snapped to 0–14 gives an
							// end of 13.7.
							if (endSecond - startSecond > 10.0) {
								endSecond = endSec;
							}
							// A snapped end of exactly 0 falls back to the requested end.
							if (endSecond == 0.0) {
								endSecond = endSec;
							}
							for (Track track : tracks) {
								long currentSample = 0;
								double lastTime = -1;
								double currentTime = 0;
								long startSample = -1;
								long endSample = -1;
								for (int i = 0; i < track.getSampleDurations().length; i++) {
									long delta = track.getSampleDurations()[i];
									// Each index ends as the last sample whose start time is at or
									// before the target, and a sample starting at the same time as
									// the previous one is never picked. Example: timescale 1000,
									// every sample 500 units, startSecond 1.2 and endSecond 3.0
									// give startSample 2 (at 1.0 s) and endSample 6 (at 3.0 s).
									if (currentTime > lastTime && currentTime <= startSecond) {
										startSample = currentSample;
									}
									if (currentTime > lastTime
											&& currentTime <= endSecond) {
										endSample = currentSample;
									}
									lastTime = currentTime;
									currentTime += (double) delta
											/ (double) track.getTrackMetaData().getTimescale();
									currentSample++;
								}
								Log.e(TAG, "startSample:" + startSample + ", endSample:" + endSample);
								movie.addTrack(new CroppedTrack(track, startSample,
										endSample));
								// the file is rewritten after each cropped track is added
								Container out = new DefaultMp4Builder().build(movie);
								FileOutputStream fos = new FileOutputStream(
										String.format(dst));
								FileChannel fc = fos.getChannel();
								out.writeContainer(fc);
								fc.close();
								fos.close();
							}
							emitter.onNext(dst);
						} catch (Exception e) {
							emitter.onError(e);
						}
						// After onError this call has no effect, because the emitter has already
						// terminated.
						emitter.onComplete();
					}
				});
		// Each subscription runs the cut on a fresh thread, and its results are observed on the
		// main thread.
		_obs = _obs.subscribeOn(Schedulers.newThread());
		_obs = _obs.observeOn(AndroidSchedulers.mainThread());
		return _obs;
	}

	/**
	 * getSyncSamples numbers samples from 1, and Arrays.binarySearch needs that array in ascending
	 * order. Example with sync samples at 0, 2 and 4 s: cutHere 3.1 gives 2 as a start and 4 as an
	 * end; cutHere 5 passes every sync time and gets the last one, 4, either way; cutHere 0.5 as a
	 * start gives 0.
	 */
	private static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
		int syncSampleCount = track.getSyncSamples().length;
		double[] timeOfSyncSamples = new double[syncSampleCount];
		double previous = 0;
		double timeOfSyncSample = 0;
		int currentSample = 0;
		for (int i = 0; i < track.getSampleDurations().length; i++) {
			long delta = track.getSampleDurations()[i];
			if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
				// samplenumbers are 1 based :-(
				timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(),
						currentSample + 1)] = timeOfSyncSample;
			}
			timeOfSyncSample += (double)delta / (double)track.getTrackMetaData().getTimescale();
			currentSample++;

		}
		for (double timeOfSyncSample2 : timeOfSyncSamples) {
			if (timeOfSyncSample2 > cutHere) {
				if (next) {
					return timeOfSyncSample2;
				} else {
					return previous;
				}
			}
			previous = timeOfSyncSample2;
		}
		return timeOfSyncSamples[timeOfSyncSamples.length - 1];
	}

	/**
	 * shoot video thumb
	 *
	 * @param context       context
	 * @param videoUri      path of video
	 * @param totalThumbsCount   总个数
	 * @param startPosition startPosition
	 * @param endPosition   endPosition
	 * @param callback      SingleCallback
	 */
	public static void shootVideoThumbInBackground(final Context context, final Uri videoUri,
												   final int totalThumbsCount, final long startPosition,
												   final long endPosition, final SingleCallback<Bitmap, Integer> callback) {
		// The work runs on the executor's thread, and so does every callback call.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
				try {
					mediaMetadataRetriever.setDataSource(context, videoUri);

					// Times are evenly spaced and include both ends: 0 to 9000 ms with 10 thumbs
					// gives an interval of 1000 and frames at 0, 1000, …, 9000. A count of 1
					// divides by zero, and the ArithmeticException lands in the outer catch.
					long interval = (endPosition - startPosition) / (totalThumbsCount - 1);
					for (long i = 0; i < totalThumbsCount; ++i) {
						long frameTime = startPosition + interval * i;
						// getFrameAtTime takes microseconds, hence the factor of 1000;
						// OPTION_CLOSEST_SYNC returns the nearest sync frame rather than the exact
						// time.
						Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

						try {
							if (bitmap == null) {
								// A frame that cannot be decoded gets no callback, so the callback
								// can run fewer than totalThumbsCount times.
								continue;
							}
							bitmap = Bitmap.createScaledBitmap(bitmap, get_THUMB_WIDTH(context), get_THUMB_HEIGHT(context), false);
						} catch (final Throwable t) {
							t.printStackTrace();
						}
						// The second argument is the interval in milliseconds, not the frame
						// index. If scaling threw, the unscaled bitmap is passed.
						callback.onSingleCallback(bitmap, (int) interval);
					}
				} catch (final Throwable e) {
					// Errors, including failures in setDataSource, are handed to the default
					// uncaught-exception handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				} finally {
					try {
						// The retriever is released however the loop ended.
						mediaMetadataRetriever.release();
					} catch (final Throwable t) {
						t.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Path for a trimmed video: a file named with the given prefix and a timestamp,
	 * inside the given folder under the external (or internal) cache directory
	 */
	public static String getTrimmedVideoPath(Context context, String inputName, String outputName) {
		String path;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = context.getExternalCacheDir() + File.separator + inputName;
		} else {
			path = context.getCacheDir() + File.separator + inputName;
		}

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		String oldPath = file.getAbsolutePath();
		// The timestamp has one-second resolution, so two calls within the same second return the
		// same path.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		return oldPath + "/" + outputName + timeStamp + ".mp4";
	}

	public static String getVideoFilePath(String url) {
		if (TextUtils.isEmpty(url) || (url.length() < 5)) {
			return "";
		} else if (url.substring(0, 4).equalsIgnoreCase("http")) {
			return url;
		} else {
			return "file://" + url;
		}
	}

	private static String convertSecondsToTime(long seconds) {
		String timeStr;
		int hour;
		int minute;
		int second;
		// Zero or a negative value gives the short "00:00"; everything else uses HH:MM:SS. 125
		// gives "00:02:05". 3725 gives minute 62, which becomes hour 1, minute 2, second 5, so
		// "01:02:05". 360000 or more, where the hour would exceed 99, is capped at "99:59:59".
		if (seconds <= 0) {
			return "00:00";
		} else {
			minute = (int) seconds / 60;
			if (minute < 60) {
				second = (int) seconds % 60;
				timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99) {
					return "99:59:59";
				}
				minute = minute % 60;
				second = (int) (seconds - hour * 3600 - minute * 60);
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0–9 with a leading zero; other values, negatives included, are printed as they are.
	 */
	private static String unitFormat(int i) {
		String retStr;
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}
}
