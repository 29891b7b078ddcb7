package com.cmcc.childweightmanagement.util;

import android.content.Context;
import android.widget.Toast;

import com.cmcc.childweightmanagement.R;
import com.cmcc.childweightmanagement.net.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

	// during download, file will be saved as temp file
	// and renamed after download finished

	private final OkHttpClient client;
	private static FileDownloader instance;
	private Context context;

	private int state = 1;// 1 初始化 2 下载中 3结束

	DownloadListener listener;

	public interface DownloadListener {
		public void onError();

		public void onProgress(int per);

		public void onComplete(String path);

	}

	private FileDownloader() {

		client = new OkHttpClient();
	}

	public static FileDownloader getInstance(Context context) {
		instance = new FileDownloader();
		instance.context = context;
		return instance;
	}

	private String getTempName(final String url) {
		return url.substring(url.lastIndexOf("/") + 1) + ".temp";
	}

	/**
	 * If file does't exist in videoPath, then download it
	 */
	private void downloadFresh(final String url, final File tempFile, final File file) {
		Logger.debug("downloadNew");
		Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				listener.onError();
			}

			@Override
			public void onResponse(Call call, Response response) {
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;

				// create a temp file
				try {
					is = response.body().byteStream();
					if (response.code() != 200) {// error page, not the video
						listener.onError();
						return;
					}
					long total = response.body().contentLength();
					long sum = 0;

					fos = new FileOutputStream(tempFile);
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						int progress = (int) (sum * 1.0f / total * 100);
						listener.onProgress(progress);
						if (state == 3) {
							return;
						}
					}
					fos.flush();

					// rename temp file after download
					tempFile.renameTo(file);
					if (!VideoCacheManager.getInstance().contains(file.getAbsolutePath())) {
						VideoCacheManager.getInstance().add(file.getAbsolutePath());
					}
					listener.onComplete(file.getAbsolutePath());

				} catch (Exception e) {
					listener.onError();
				} finally {
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
						}
					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
						}
				}
			}
		});

	}

	/**
	 * Continue downloading when network lost before, which means the temp file
	 * still exists: request the remaining bytes with a range header and append
	 * them after the already downloaded part
	 */
	private void resumeDownload(final String url, final File tempFile, final File file, final long tempLength) {
		Logger.debug("downloadContinue");
		Request request = new Request.Builder().addHeader("RANGE", "bytes=" + tempLength + "-").url(url).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				listener.onError();
			}

			@Override
			public void onResponse(Call call, Response response) {
				InputStream is = null;
				byte[] buf = new byte[2048];
				RandomAccessFile raf = null;
				int len = 0;
				// create a temp file
				try {
					is = response.body().byteStream();
					if (response.code() != 200 && response.code() != 206) {// error page, not the video
						listener.onError();
						return;
					}
					long total = response.body().contentLength();
					// a server that ignores the range answers 200 with the whole file:
					// write it from the start
					long start = response.code() == 206 ? tempLength : 0;

					raf = new RandomAccessFile(tempFile, "rw");
					raf.seek(start);
					long sum = start;

					while ((len = is.read(buf)) != -1) {
						raf.write(buf, 0, len);
						sum += len;
						int progress = (int) (sum * 1.0f / (start + total) * 100);
						listener.onProgress(progress);
						if (state == 3) {
							return;
						}
					}

					// rename temp file after download
					tempFile.renameTo(file);
					if (!VideoCacheManager.getInstance().contains(file.getAbsolutePath())) {
						VideoCacheManager.getInstance().add(file.getAbsolutePath());
					}
					listener.onComplete(file.getAbsolutePath());
				} catch (Exception e) {
					listener.onError();
				} finally {
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
						}
					if (raf != null)
						try {
							raf.close();
						} catch (IOException e) {
						}
				}

			}
		});
	}

	/**
	 * Request and enqueue
	 */
	private void enqueueRequest(final String url, final Callback callback) {
		Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(callback);
	}

	/**
	 * Creates the directory if needed and returns its absolute path
	 * 
	 * @throws IOException
	 */
	private String ensureDirectory(final String url) throws IOException {
		File dir = new File(url);
		if (!dir.mkdirs()) {
			dir.createNewFile();
		}
		return dir.getAbsolutePath();
	}

	public void cancel() {
		state = 3;
	}

	/**
	 * entrance: downloads url into videoPath unless it is already there
	 */
	public void download(String url, String videoPath, final DownloadListener listener) {
		if (state == 2) {
			return;
		}
		state = 2;
		Logger.debug("down");
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
			listener.onError();
			return;
		}

		this.listener = listener;

		String dirPath = null;
		String tempDirPath = null;
		try {
			dirPath = ensureDirectory(videoPath);
			tempDirPath = ensureDirectory(videoPath + "temp/");

		} catch (IOException e) {
			listener.onError();
			return;
		}

		final File file = new File(dirPath, getTempName(url));
		final File tempFile = new File(tempDirPath, getTempName(url));
		if (file.exists()) {// file already exists
			if (!VideoCacheManager.getInstance().contains(file.getAbsolutePath())) {
				VideoCacheManager.getInstance().add(file.getAbsolutePath());
			}
			listener.onComplete(file.getAbsolutePath());
		} else {
			if (tempFile.exists()) {// download it continue
				final long tempLength = tempFile.length();// temp file length
															// (only length)

				Logger.debug("downloadLength");
				enqueueRequest(url, new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						listener.onError();
					}

					@Override
					public void onResponse(Call call, Response response) {
						// only the status and length are needed, not the body
						response.close();
						if (response.code() == 200) {
							long contentLength = response.body().contentLength();// total
																					// length
																					// of
																					// file
							Logger.debug("contentLength" + contentLength);
							if (contentLength == 0) {
								listener.onError();
							} else if (contentLength == tempLength) {
								// the same exactly
								tempFile.renameTo(file);
								if (!VideoCacheManager.getInstance().contains(file.getAbsolutePath())) {
									VideoCacheManager.getInstance().add(file.getAbsolutePath());
								}
								listener.onComplete(file.getAbsolutePath());
							} else if (tempLength < contentLength) {
								resumeDownload(url, tempFile, file, tempLength);
							} else {// temp file no longer matches the file on the server
								downloadFresh(url, tempFile, file);
							}
						} else {
							listener.onError();
						}
					}

				});

			} else {
				// temp file does't exist, download instaltly
				downloadFresh(url, tempFile, file);
			}
		}
	}
}
