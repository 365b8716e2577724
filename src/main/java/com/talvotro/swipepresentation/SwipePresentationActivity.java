package com.talvotro.swipepresentation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.R;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * @how to Write on your Manifest:
 *
 * 		 <activity
 *       android:name=".CustomSwippedActivity"
 *       android:windowSoftInputMode="adjustPan"
 *       android:label="@string/title_activity_counterflomessage"/>
 *
 */

public abstract class SwipePresentationActivity extends Activity {
	
	/**
	 * Most recently inflated view per page position. instantiateItem fills it and scrolling reads
	 * it to fade pages; destroyItem does not remove entries.
	 */
	private Map<Integer, View> mapPagedViews = new HashMap<Integer,View>();
	private PagesAdapter adapter; 

	/**
	 * Presentation Activity implemented by swipe left or right
	 * page by page
	 *
	 *	@how to
	 *
	 *		Extend this class and implement the abstract methods:
	 *
	 *			@ getNumberOfPages();
	 *			@ getImageResourceByPage(int page);
	 *			@ getTopTextByPage(int page) ;
	 *			@ getBottomTextByPage(int page);
	 *			@ onClickFinishPresentation();
	 *
	 * */

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipe_presentation);
				
		ViewPagerParallax pager = (ViewPagerParallax)findViewById(R.id.pager);
		pager.setMaxPages(getNumberOfPages());
		
		// Both null and -1 mean no background image.
		if(getBackgroundImageResource() != null && getBackgroundImageResource().intValue()!=-1){
			pager.setBackgroundAsset(getBackgroundImageResource()); //Background is an image
		}


		// The default is Color.BLACK, so a subclass that wants no color must return null here.
		if(getBackgroundColor() != null){
			pager.setBackgroundColor(getBackgroundColor()); //Background is a color
		}

		adapter = new PagesAdapter();
		pager.setAdapter(adapter);	
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the page on the left; positionOffset runs from 0 to 1 toward
				// position+1.
				View vista = mapPagedViews.get(position);
				
				//ANIMA VISTA CHE STA AVANZANDO CON LA PAGINA 
				
				if(vista!=null){												
					// The outgoing page fades over the first third of the swipe, e.g. offset 0.2
					// gives 0.4, and at 1/3 it reaches 0.
					float alphaPaginaCorrente = 1 - (positionOffset*3);
					//la pagina successiva resta invisibile fino al 90% dello scorrimento
					float alphaPaginaSuccessiva = positionOffset < 0.9f ? 0 : (positionOffset - 0.9f)/(1 - 0.9f);
					
					vista.setAlpha(alphaPaginaCorrente);
					vista.invalidate();
										
					vista = mapPagedViews.get(position+1);
					
					if(vista!=null){
						// The next page appears only near the end, e.g. offset 0.95 gives alpha
						// 0.5.
						vista.setAlpha(alphaPaginaSuccessiva);
						vista.invalidate();
					}
				}	
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				//do nothing
			}
		});
		
	}	
	

	private class PagesAdapter extends PagerAdapter{
		
		
		public PagesAdapter(){
			super();
		}
		
		@Override
		public int getCount() {
			return getNumberOfPages();
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, since instantiateItem returns the view.
			return view==object;
		}
		
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((View) object);
	    }
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		
			LayoutInflater inflater = getLayoutInflater();
			// Inflated without a parent; ViewPager needs the adapter to add the view to the
			// container itself, which happens below.
			View newView = inflater.inflate(R.layout.activity_swipe_presentation_page, null);

			//Impostazione titolo TextView Top
			TextView textViewTop = (TextView) newView.findViewById(R.id.text_view_top);
			textViewTop.setText(getTopTextByPage(position));
			textViewTop.setTextColor(getTopTextColor());

			//Impostazione titolo TextView Bottom
			TextView textViewBottom = (TextView) newView.findViewById(R.id.text_view_bottom);
			textViewBottom.setText(getBottomTextByPage(position));
			textViewBottom.setTextColor(getBottomTextColor());

			//Impostazione dell'immagine
			ImageView image = (ImageView) newView.findViewById(R.id.image_tutorial);
			// -1 hides the image with GONE so it takes no space.
			if(getImageResourceByPage(position) != -1){
				image.setImageResource(getImageResourceByPage(position));
			}else{
				image.setVisibility(View.GONE);
			}

			
			container.addView(newView);
		
			//sull'ultima pagina il testo in basso diventa il pulsante di chiusura
			if (position == getNumberOfPages()-1 ){
					
				textViewBottom.setClickable(true);
				
				textViewBottom.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickFinishPresentation();
					}
				});

				Drawable d = getResources().getDrawable(R.drawable.button_swipe_presentation);
				// setBackground exists only from API 16; older versions use setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16)		
					textViewBottom.setBackground(d);
				else
					textViewBottom.setBackgroundDrawable(d);
				
			}
						
			// Registered so onPageScrolled can fade this page.
			mapPagedViews.put(position, newView);
			
			return newView;
		}
	}
	
	/**
	 * Returns the total number of pages of the tutorial
	 *
	 */
	protected abstract int getNumberOfPages();

	/**
	 * Returns the resource ID of the image to show on background of the activity
	 * (can be a 9-patch asset too)
	 *
	 * @return -1 if no image is to be shown on background
	 */
	protected Integer getBackgroundImageResource(){
		return -1;
	}

	/**
	 * Returns the Color of the background
	 *
	 * @return null if no color is to be set on background; Black by default
	 */
	protected Integer getBackgroundColor(){
		return Color.BLACK;
	}

	/**
	 * Returns the resource ID of the image on the current page
	 * (can be a 9-patch asset too)
	 *
	 * @param page the current page
	 * @return -1 if no image is to be shown on this page
	 */
	protected abstract int getImageResourceByPage(int page);

	/**
	 * Returns the top text on the current page
	 *
	 * @param page the current page
	 * @return null if no text is to be shown on this page
	 */
	protected abstract String getTopTextByPage(int page);

	/**
	 * Returns the bottom text on the current page
	 *
	 * @param page the current page
	 * @return null if no text is to be shown on this page
	 */
	protected abstract String getBottomTextByPage(int page);

	/**
	 * Returns the color of the top text
	 *
	 * @return If no set, is White by default
	 */
	protected Integer getTopTextColor(){
		return Color.WHITE;
	}

	/**
	 * Returns the color of the bottom text
	 *
	 * @return If no set, is White by default
	 */
	protected Integer getBottomTextColor(){
		return Color.WHITE;
	}
	
	/**
	 * Activates the UI action intended when the user clicks the
	 * finish button on last page
	 *
	 */
	protected abstract void onClickFinishPresentation();
	
}
