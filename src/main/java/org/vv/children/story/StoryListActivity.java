/*
 * Shows the story list for the XML file named in the launching intent's "file" extra. The file is
 * parsed on a worker thread and handed to the main-thread handler, which attaches the adapter and
 * closes the loading spinner. Tapping a row opens ContentActivity with its name, link and content.
 * A row's download icon appears when external storage exists and the file is not yet in the music
 * directory; it starts download, which streams on another thread and posts progress and completion
 * to the same handler. progressDialog serves both loading and downloading, and download replaces
 * it.
 */
package org.vv.children.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.vv.business.DialogUtils;
import org.vv.business.DownloadCallback;
import org.vv.business.DownloadService;
import org.vv.business.NetworkDetector;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlService;

public class StoryListActivity extends Activity implements DownloadCallback{
	/**
	 * Written by the parsing thread and read by the handler only after message 4096 arrives.
	 */
	List<Map<String, String>> list;
	Handler handler;
	ListView lvStory;

	String file;

	ProgressDialog progressDialog;
	/**
	 * Icon of the row whose download was started last; case 8193 hides it.
	 */
	ImageView downloadImageView;

	Button btnDay, btnBack;

	LinearLayout llMoon;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story);

		llMoon = (LinearLayout)this.findViewById(R.id.ll_moon);

		// 日夜切换
		btnDay = (Button)this.findViewById(R.id.btn_day);
		btnDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay, the button icon and the shared Commons.isNight flag change
				// together, so onResume here and on other screens restores the same mode.
				if(Commons.isNight){
					llMoon.setVisibility(View.GONE);
					Commons.isNight = false;
					btnDay.setBackgroundResource(R.drawable.btn_sun);
				}else{
					llMoon.setVisibility(View.VISIBLE);
					Commons.isNight = true;
					btnDay.setBackgroundResource(R.drawable.btn_moon);
				}
			}
		});

		// init progressDialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在加载目录列表");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		// The activity must be started with extras holding "file"; getExtras() is used directly
		// without a check.
		file = this.getIntent().getExtras().getString("file");
		btnBack = (Button)this.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});

		lvStory = (ListView) this.findViewById(R.id.lv_story);
		lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
				String link = item.get("link");
				// Escaped paragraph tags become real ones before the text is passed on; a row with
				// no "content" entry fails here.
				String content = item.get("content").replaceAll("&lt;p&gt;", "<p>");
				Intent intent = new Intent(StoryListActivity.this, ContentActivity.class);
				Bundle b = new Bundle();
				b.putString("name", item.get("name"));
				b.putString("link", link);
				b.putString("content", content);
				intent.putExtras(b);
				StoryListActivity.this.startActivity(intent);
				StoryListActivity.this.overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
			}
		});

		// init handler
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
				// 完成XML解析
				case 4096:
					// The list is attached even when the loading dialog was cancelled. The list
					// field is written on the worker thread before message 4096 is sent.
					lvStory.setAdapter(new StoryListAdapter(StoryListActivity.this, list));
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
					// 更新下载进度
				case 8192:
					// Progress and completion only act while the dialog is still showing, so after
					// a cancel the row's icon stays visible.
					if (progressDialog != null && progressDialog.isShowing()) {
						// arg1 is the percentage from updateProcess; 100 also triggers message
						// 8193.
						progressDialog.setProgress(msg.arg1);
					}
					break;
					// 完成下载
				case 8193:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						// 隐藏下载按钮
						downloadImageView.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		};

		// parse xml
		new Thread(new Runnable() {
			@Override
			public void run() {
				XmlService xmlService = new XmlService();
				list = xmlService.getData(file);
				handler.sendEmptyMessage(4096);
			}
		}).start();
	}

	/**
	 * 视图keydown事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Back finishes with the same right-slide transition as the back button and consumes the
		// key; other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		// Reapplies the shared night flag, which another screen may have changed while this one
		// was hidden.
		if(Commons.isNight){
			llMoon.setVisibility(View.VISIBLE);
			btnDay.setBackgroundResource(R.drawable.btn_moon);
		}else{
			llMoon.setVisibility(View.GONE);
			btnDay.setBackgroundResource(R.drawable.btn_sun);
		}
		super.onResume();
	}

	/**
	 * Each row is a map from XmlService with the keys "img", "name", "link" and "content".
	 */
	class StoryListAdapter extends BaseAdapter {
		/** LayoutInflater */
		private LayoutInflater mInflater;
		private List<Map<String, String>> list;

		public StoryListAdapter(Context context, List<Map<String, String>> list) {
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.story_list_item, null);
			holder.ivStory = (ImageView) convertView.findViewById(R.id.iv_story_img);
			holder.tvStoryName = (TextView) convertView.findViewById(R.id.tv_story_name);
			holder.ivDownload = (ImageView) convertView.findViewById(R.id.iv_download);
			convertView.setTag(holder);
			Map<String, String> itemMap = list.get(position);
			Bitmap bitmap = null;
			// The row image is read from the classpath under org/vv/data/ using its "img" value;
			// on an IOException bitmap stays null and the image view is cleared.
			try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("org/vv/data/" + itemMap.get("img"))) {
				bitmap=BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			holder.ivStory.setImageBitmap(bitmap);
			holder.tvStoryName.setText(itemMap.get("name"));
			if(SDCardHelper.hasSDCard()){
				final String link = itemMap.get("link");
				// filename keeps the leading slash so it can be appended straight to the music
				// directory: a link ending in /a/b.mp3 gives /b.mp3.
				final String filename = link.substring(link.lastIndexOf("/"), link.length());
				File file = new File(SDCardHelper.getMusicDirInSDCard() + filename);
				if(file.exists()){
					holder.ivDownload.setVisibility(View.GONE);
				}else{
					// The row's own icon is captured so the click can record it in
					// downloadImageView before the download starts.
					final ImageView downloadView = holder.ivDownload;
					holder.ivDownload.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 下载至少需要 10MB 剩余空间
									if(SDCardHelper.isAvaiableSpace(10485760L)){
										downloadImageView = downloadView;
										download(link, filename);
									}else{
										DialogUtils.showMsgDialog(StoryListActivity.this, "提示信息", "没有足够的容量存放下载文件，请点击直接在线播放。");
									}
								}
							}
							);
				}
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView ivStory;
		TextView tvStoryName;
		ImageView ivDownload;
	}

	@Override
	public void download(final String url, final String fileName) {
		// 检查是否有网络
		if(!NetworkDetector.detect(this)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.tip3));
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("提示");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 跳转到网络设置界面
					StoryListActivity.this.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 关闭对话框
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		if(NetworkDetector.detect(this)){
			progressDialog = new ProgressDialog(StoryListActivity.this);
			progressDialog.setTitle(getString(R.string.tip4));
			progressDialog.setMessage(getString(R.string.tip5));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 水平样式
			progressDialog.setProgress(0);
			// Touches outside the dialog do not cancel it, but cancelling by other means still
			// sets the cancel flag below.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// 下载取消标识
			DownloadService.isCancelDownload = false;
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					DownloadService.isCancelDownload = true;
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						new DownloadService(new DownloadService.DownloadProcessCallBack() {
							@Override
							public void updateProcess(int process, long total) {
								// 更新进度条
								Message updateMsg = handler.obtainMessage();
								updateMsg.what = 8192;
								updateMsg.arg1 = process;
								handler.sendMessage(updateMsg);
								// 结束下载，关闭相关窗口
								if (process == 100) {
									handler.sendEmptyMessage(8193);
								}
							}
						}).downloadSoundFile(url, SDCardHelper.getMusicDirInSDCard(), fileName);
					} catch (ClientProtocolException e) {
						// Toast 只能在主线程显示
						StoryListActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(StoryListActivity.this, getString(R.string.tip6), Toast.LENGTH_LONG).show();
							}
						});
					} catch (IOException e) {
						// IO failures show tip7 instead of tip6; the icon stays visible, so its
						// click listener can start the download again.
						StoryListActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(StoryListActivity.this, getString(R.string.tip7), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	}
}
