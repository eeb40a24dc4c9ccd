/*
 * Home screen that pages through story category cards and opens a story list for the tapped card.
 * onCreate measures the screen, shows a horizontal progress dialog through the handler, and builds
 * the cards on a worker thread. Each card built posts a progress message, and a final message
 * makes the main-thread callback install the pager adapter, dismiss the dialog and scale the
 * background. While swiping, the background shifts in proportion to the scroll, and the dot bar is
 * redrawn for the selected page.
 */
package org.vv.children.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.vv.business.ChineseCode;
import org.vv.business.DialogUtils;
import org.vv.business.NetworkDetector;
import org.vv.vo.Card;

public class MainActivity extends Activity {
	/**
	 * The three arrays are parallel by index (catalog file, display name, image); only the first
	 * count entries are used.
	 */
	String xmlNames[] = new String[] { "antusheng.xml", "ysyy.xml",
			"cygs.xml", "klcy.xml",
			"mjcs.xml", "mrgs.xml", "sqthjc.xml", "xdth.xml", "ye.xml",
			"ergs.xml", "srgs.xml" };
	String names[] = new String[] { "安徒生童话", "伊索寓言", "成语故事", "快乐成语",
			"民间传说", "名人故事", "睡前童话剧场", "现代童话", "婴儿故事0-2岁", "幼儿故事2-6岁",
			"少儿故事7岁" };
	int[] imgIds = new int[] { R.drawable.ats, R.drawable.ysyy, R.drawable.cygs,
			R.drawable.klcy,
			R.drawable.mjcs, R.drawable.mrgs, R.drawable.sqthjc, R.drawable.xdth,
			R.drawable.hegs, R.drawable.yegs, R.drawable.segs };

	PageAdapter mAdapter;
	ViewPager mViewPager;
	ImageView ivNavBar;
	ImageView ivBG;
	List<Card> list;
	LinearLayout llMoon;
	Button btnDay;
	// 屏幕宽度
	int screenWidth;
	// 屏幕高度
	int screenHeight;
	float scale;
	// 偏移量
	int offset = 0;
	float offsetScale = 0;
	int current;
	Matrix matrix = new Matrix();
	ProgressDialog progressDialog;

	/**
	 * Number of cards built and dots drawn; it must not exceed the array lengths. The progress
	 * maximum is count - 1, so the last index fills the bar.
	 */
	int count = 10;
	/**
	 * Built with the activity on the main thread, so the worker's messages are processed there by
	 * MyHandlerCallback.
	 */
	Handler handler = new Handler(new MyHandlerCallback());

	private List<Card> getList() {
		List<Card> dataList = new ArrayList<Card>();
		for (int i = 0; i < count; i++) {
			// When ChineseCode.isTW() is true, only the display name goes through
			// ChineseCode.toLong; image and catalog file are unchanged.
			if (ChineseCode.isTW()) {
				Card card = new Card(i, imgIds[i], ChineseCode.toLong(names[i]),
						xmlNames[i]);
				dataList.add(card);
			} else {
				Card card = new Card(i, imgIds[i], names[i], xmlNames[i]);
				dataList.add(card);
			}
			// Sends index i as arg1, so the dialog advances one step per card.
			handler.sendMessage(handler.obtainMessage(1024 * 8, i, 0));
		}

		return dataList;
	}

	private void loadBackImage(int totals) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg2);
		ivBG.setImageBitmap(bitmap);
		int bgHeight = bitmap.getHeight();
		int bgWidth = bitmap.getWidth();
		// 图片高宽比例
		scale = (float) screenHeight / bgHeight;
		// 缩放比例
		matrix.setScale(scale, scale, 0f, 0f);

		// 偏移量
		int tmpW = (int) (bgWidth * scale);
		// Horizontal travel per page is the extra scaled width split over totals pages, e.g.
		// scaled width 3000, screen 1000 and 10 pages give 200, and offsetScale 0.2.
		offset = (tmpW - screenWidth) / totals;
		offsetScale = (float) offset / screenWidth;

		ivBG.setImageMatrix(matrix);
	}

	private void updateNavBar() {
		// Splits the bar into count equal slots; each dot sits half the bar height past its slot's
		// start, with radius a third of the height.
		int width = ivNavBar.getWidth() / count;
		int height = ivNavBar.getHeight();
		int h = ivNavBar.getHeight() / 2;

		Bitmap bitmap = Bitmap.createBitmap(ivNavBar.getWidth(),
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(Color.WHITE);

		// Outlines every dot, then fills the one at current, e.g. a 300-pixel bar with count 10
		// gives 30-pixel slots, so page 2 is filled at x = 60 + h.
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(width * i + h, ivNavBar.getHeight() / 2, height / 3,
					paint);
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(current * width + h, ivNavBar.getHeight() / 2,
				height / 3, paint);
		ivNavBar.setImageBitmap(bitmap);
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dlg_exit);
		builder.setMessage(R.string.dlg_exit_tip);
		builder.setPositiveButton(R.string.dlg_exit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MainActivity.this.finish();
					}
				});
		// Opens the app's details through a market: URI; if no activity can handle it, the
		// exception is swallowed and nothing happens.
		builder.setNeutralButton(R.string.dlg_support,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ getPackageName()));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
						}
					}
				});
		builder.setNegativeButton(R.string.dlg_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ivBG = (ImageView) findViewById(R.id.iv_bg);
		ivNavBar = (ImageView) findViewById(R.id.iv_nav_bar);

		// 测出屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Raw pixel size of the display, used to scale the background and passed to the adapter as
		// page width.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// Moves the background left by offset per whole page plus offsetScale of
						// the partial scroll, e.g. offset 200, position 2 and 500 pixels scrolled
						// give -100 - 400 = -500. setScale replaces the whole matrix, so the
						// translation is rebuilt each time.
						float offX = -offsetScale * positionOffsetPixels;
						matrix.setScale(scale, scale, 0f, 0f);
						matrix.postTranslate(offX - offset * position, 0f);
						ivBG.setImageMatrix(matrix);
					}

					@Override
					public void onPageSelected(int position) {
						current = position;
						updateNavBar();
					}
				});

		llMoon = (LinearLayout) findViewById(R.id.ll_moon);
		btnDay = (Button) findViewById(R.id.btn_day);
		// Same day/night toggle as the story screen, sharing Commons.isNight.
		btnDay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Commons.isNight) {
					llMoon.setVisibility(View.GONE);
					Commons.isNight = false;
					btnDay.setBackgroundResource(R.drawable.btn_sun);
				} else {
					llMoon.setVisibility(View.VISIBLE);
					Commons.isNight = true;
					btnDay.setBackgroundResource(R.drawable.btn_moon);
				}
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancellable, so the dialog stays until the completion message dismisses it.
		progressDialog.setMax(count - 1);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(getString(R.string.tip1));
		progressDialog.setProgress(0);

		// Without a detected network a confirmation dialog is shown, but loading still continues.
		if (!NetworkDetector.detect(this))
			DialogUtils.showConfirmWebDialog(this, getString(R.string.tip2),
					getString(R.string.tip3));

		// Posted rather than shown directly; the callback shows the dialog only if it is not
		// already showing.
		handler.sendEmptyMessage(1024 * 4);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// list is written on this worker thread and read by the callback only after the
				// completion message below is handled.
				list = getList();
				handler.sendEmptyMessage(1024 * 4 + 1);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the exit dialog; repeats and other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		if (Commons.isNight) {
			llMoon.setVisibility(View.VISIBLE);
			btnDay.setBackgroundResource(R.drawable.btn_moon);
		} else {
			llMoon.setVisibility(View.GONE);
			btnDay.setBackgroundResource(R.drawable.btn_sun);
		}
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views report zero size before layout, so the dots are drawn once the window has focus
		// rather than in onCreate.
		if (hasFocus) {
			updateNavBar();
		}
	}

	class MyHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1024 * 4: {
				if (progressDialog != null && !progressDialog.isShowing())
					progressDialog.show();
			}
				break;

			// arg1 carries the card index sent from getList.
			case 1024 * 8:
				progressDialog.setProgress(msg.arg1);
				break;

			// Runs after getList has finished. It binds the cards to the pager, with each tap
			// opening StoryListActivity with the card's name and catalog file. It then hides the
			// progress dialog and fits the background for count pages.
			case 1024 * 4 + 1: {
				mAdapter = new PageAdapter(MainActivity.this, screenWidth,
						list, new PageAdapter.ClickListener() {
							@Override
							public void click(Card card) {
								Intent intent = new Intent(MainActivity.this,
										StoryListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("name", card.getName());
								bundle.putString("file",
										card.getCatelogFileName());
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(
										R.anim.view_move_left_show,
										R.anim.view_move_left_hide);
							}
						});
				mViewPager.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				loadBackImage(count);
			}
				break;
			}
			// Returning true for every message marks it handled, so the Handler's own
			// handleMessage is not called.
			return true;
		}
	}
}
