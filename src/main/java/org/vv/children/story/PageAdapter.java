/*
 * Supplies a ViewPager with one padded ImageView per Card, decoding the card's image resource when
 * its page is created and passing taps back through ClickListener. instantiateItem builds and adds
 * each view, destroyItem removes it, and isViewFromObject matches by identity because the view
 * itself is the page key. dip2px and px2dip convert using the display density of the context
 * stored by the constructor.
 */
package org.vv.children.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.vv.vo.Card;

public class PageAdapter extends PagerAdapter{
	private Context mContext;
	private int screenWidth;
	private List<Card> cards;
	private ClickListener clickListener;
	
	public PageAdapter(Context context, int screenWidth, List<Card> cards , ClickListener clickListener){
		// The application context is stored, so views and resources come from it rather than from
		// the caller's context.
		mContext = context.getApplicationContext();
		this.screenWidth = screenWidth;
		this.cards = cards;
		this.clickListener = clickListener;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return cards.size();
	}
	@Override
	public int getItemPosition(Object object){
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		final Card card = cards.get(position);
		ImageView image = new ImageView(mContext);
		// Padding is 5% of screenWidth and is then treated as dp; with screenWidth 720 and density
		// 2.0, 36 becomes 72 px on every side.
		float padding = screenWidth * 0.05f;
		image.setPadding(dip2px(padding), dip2px(padding), dip2px(padding), dip2px(padding));
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inPurgeable = true;
		option.inInputShareable = true;
		option.inSampleSize = 1;
		image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), card.getImgId(), option));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.click(card);
			}
		});
		((ViewPager) container).addView(image, 0);
		return image;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	@Override
	public Parcelable saveState() {
		// Nothing is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	public interface ClickListener{
		void click(Card c);
	}
	
	public int dip2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5,
        // plus 0.5 is 5.0, so 5.
        return (int) (dpValue * scale + 0.5f);
    }
	
	public int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
