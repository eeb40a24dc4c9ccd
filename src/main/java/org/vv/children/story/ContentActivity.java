/*
 * Shows one story's title and HTML text and plays its audio. The audio comes from a local copy in
 * the external-storage story directory when one exists, otherwise from the link itself. onCreate
 * reads the intent extras, restores the saved font size, and wires the night toggle, font buttons,
 * play/pause and back. The player is prepared on a worker thread behind a spinner; the thread then
 * posts a message to the main-thread handler, which closes the spinner.
 */
package org.vv.children.story;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.vv.business.SDCardHelper;

public class ContentActivity extends Activity {
	TextView tvAppTitle;
	TextView tvContent;
	Button btnFontSmall;
	Button btnFontBig;
	Button btnBack;
	Button ibPlay;	
	Button btnDay;
	LinearLayout llMoon;
	
	ProgressDialog progressDialog;
	Handler handler;
	MediaPlayer mediaPlayer;
	/**
	 * Decides whether the next press of the play button pauses or starts.
	 */
	boolean isPlaying = false;
	/**
	 * Font size in sp, replaced in onCreate by the saved value; the buttons keep it between 16 and
	 * 28.
	 */
	float fontSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
      //广告
        Random generator = new Random();
        // nextInt(8) yields 0 to 7, so about one opening in eight requests an interstitial ad.
        int r = generator.nextInt(8);
        if(r == 1){
		 // Create an ad.
		final InterstitialAd interstitial;
		// Create the interstitial.
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				// The ad is shown only after it has loaded; on failure nothing happens and the
				// story screen stays as it is.
				interstitial.show();
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			}

			@Override
			public void onPresentScreen(Ad ad) {
			}

			@Override
			public void onDismissScreen(Ad ad) {
			}

			@Override
			public void onLeaveApplication(Ad ad) {
			}
		});
		// Fetch a new ad.
		interstitial.loadAd(adRequest);
        }
		
		Bundle bundle = getIntent().getExtras();
		// Extras are read without null checks, so the starter must supply name, link and content.
		final String link = bundle.getString("link");
		String name = bundle.getString("name"); 
				
		tvAppTitle = (TextView)findViewById(R.id.tv_app_title);
		tvAppTitle.setText(name);
		llMoon = (LinearLayout)findViewById(R.id.ll_moon);
		btnDay = (Button)findViewById(R.id.btn_day);
		btnDay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the shared flag along with the overlay lets other screens pick up the
				// new state in their onResume.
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
		
		tvContent = (TextView)findViewById(R.id.tv_content);
		
		tvContent.setText(Html.fromHtml(bundle.getString("content")));
		btnFontSmall = (Button)findViewById(R.id.btn_font_small);
		btnFontBig = (Button)findViewById(R.id.btn_font_big);
		btnBack = (Button)findViewById(R.id.btn_back);
		ibPlay = (Button)findViewById(R.id.ib_play);
		SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		fontSize = sharedPreferences.getFloat("font_size", 20);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
		
		btnFontSmall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps down by 0.5 sp; below 16 the value is pinned to 16 and neither saved nor
				// applied, e.g. 16.0 becomes 15.5 and is reset to 16 with the view unchanged.
				fontSize = fontSize - 0.5f;
				if(fontSize < 16){
					fontSize = 16;
				}else{
					SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putFloat("font_size", fontSize);
					editor.commit();
					tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
				}
			}
		});
		
		btnFontBig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the shrink button with 28 as the ceiling; each accepted step is
				// committed to the config preferences and restored for the next story.
				fontSize = fontSize + 0.5f;
				if(fontSize > 28){
					fontSize = 28;
				}else{
					SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putFloat("font_size", fontSize);
					editor.commit();
					tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
				}
			}
		});
		
		//音乐初始化
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only the loader thread's code is handled, and the dialog is dismissed only if it
				// is still showing.
				if(msg.what == 1024 * 4){
					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				}
			}
		};
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tip8));
		progressDialog.setCanceledOnTouchOutside(false);		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		
		//初始化audio
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The player is assigned from this thread, so until then the play button's null
				// check makes presses do nothing.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				
				// The local name is the link's last path segment with its leading slash, e.g. a
				// link ending in /abc.mp3 looks for /abc.mp3 under the story directory.
				String suffix = link.substring(link.lastIndexOf("/"),link.length());
				String fileName = SDCardHelper.getMusicDirInSDCard() + suffix; 
				File file = new File(fileName);

				// prepare() blocks, hence the worker thread; the three caught exceptions are only
				// logged, and the message below is still sent so the spinner closes.
				try {
					if (file.exists())
						mediaPlayer.setDataSource(fileName);
					else
						mediaPlayer.setDataSource(link);
					mediaPlayer.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}				
				handler.sendEmptyMessage(1024 * 4);			
			}
		}).start();
	
		ibPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mediaPlayer != null){
					// Alternates pause and start, swapping the button image to show the next
					// action.
					if(isPlaying){
						mediaPlayer.pause();
						ibPlay.setBackgroundResource(R.drawable.btn_play);
						isPlaying = false;
					}else{
						mediaPlayer.start();
						ibPlay.setBackgroundResource(R.drawable.btn_pause);
						isPlaying = true;
					}
				}
			}
		});
		
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops and releases the player before finishing; onKeyDown does the same teardown
				// for the hardware back key.
				if(mediaPlayer != null){
					mediaPlayer.stop();
					mediaPlayer.release();
				}
				
				ContentActivity.this.finish();
				ContentActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});
		// Starts in the paused look, matching isPlaying being false.
		ibPlay.setBackgroundResource(R.drawable.btn_play);			
	}
	
   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is consumed; repeats and other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	if(mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			ContentActivity.this.finish();
			ContentActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	protected void onResume() {
    	// Re-syncs the overlay and button with the shared flag, which MainActivity may have
    	// changed.
    	if(Commons.isNight){
			llMoon.setVisibility(View.VISIBLE);
			btnDay.setBackgroundResource(R.drawable.btn_moon);
		}else{	
			llMoon.setVisibility(View.GONE);
			btnDay.setBackgroundResource(R.drawable.btn_sun);
		}
		super.onResume();
	}
}
