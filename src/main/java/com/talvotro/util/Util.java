/*
 * Static helpers for an Android app: scaled bitmap decoding and Base64 image conversion,
 * human-readable time spans and "today/yesterday/tomorrow" date labels, spoken-date parsing,
 * null-tolerant string comparison and trimming, share/mail/browser intents, contact lookups, file
 * read/write, and URL host parsing. Most methods are independent and take the Context they need,
 * while the date-label methods build on getDateOnly, isDateEqual and getTimeAsStringForWeb, and
 * many string helpers rely on isUguali treating null, empty and whitespace-only as equal. The one
 * piece of shared state is the static MediaPlayer: playSong creates it, and isSongPlaying and
 * stopSong only act on whatever playSong last left there. Callers must respect each method's
 * threading and input rules, such as setTimeout needing a Looper thread and getFolderSize needing
 * a readable directory.
 */
package com.talvotro.util;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.aldatec.genericlibrary.dialog.CustomAlertDialog;
import com.aldatec.genericlibrary.exception.ErroreChiamataException;
import com.aldatec.genericlibrary.exception.MancanzaSegnaleException;
import com.aldatec.genericlibrary.service.ICallback;
import com.aldatec.genericlibrary.webservice.result.CodiceErrore;
import com.talvotro.R;
import com.talvotro.service.ICallbackParameter;
import com.talvotro.service.model.LanguageUtil;
import com.talvotro.voiceDetection.VocalCommandUtil;
import com.talvotro.webservice.CustomAsyncTask;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.Period;

/**
 * Holds only static members; the sole mutable state is the media player field used by the playback
 * methods.
 */
public class Util {

	// reduce size of bitmap in order to load instantly into ram
	public static Bitmap getBitmapResized(InputStream is, int size) throws FileNotFoundException{
		// Decodes in two passes over the same stream: first only the image bounds, then the pixels
		// with a power-of-two sample size chosen from those bounds, so a large picture is never
		// fully loaded at full resolution.
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight but allocates no
		// pixels and returns null, which is why its result is ignored.
		options.inJustDecodeBounds = true;

		// read only the size, then go back to the start of the stream for the real decode
		is = new BufferedInputStream(is);
		// Wrapping in BufferedInputStream guarantees mark/reset support even when the caller's
		// stream has none, and the maximum read limit keeps the mark valid however many bytes the
		// bounds pass consumes.
		is.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(is, null, options);
		final int REQUIRED_SIZE = size;
		int scale = 1;
		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		// Halves both sides while each half still reaches the requested size, so the decoded
		// image's smaller side stays at or above it; e.g. 4000x3000 with size 500 goes to
		// 2000x1500 and 1000x750, then stops because 375 < 500, giving inSampleSize 4.
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE
					|| height_tmp / 2 < REQUIRED_SIZE)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		// decode with inSampleSize
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inSampleSize = scale;

		try {
			// If the mark was lost the stream cannot be rewound for the second pass, so null is
			// returned instead of decoding from the middle of the data.
			is.reset();
		} catch (IOException e) {
			return null;
		}
		// Can still be null when the data is not a decodable image.
		bmp = BitmapFactory.decodeStream(is, null, options2);
		
		return bmp;
	}
	
	public static String getTimeInStringBetweenDates(Date startDate, Date endDate, Context context){
		String fine = "";
		// A negative span yields the "expired" text and zero yields "0"; only a positive span is
		// broken down.
		long millis = endDate.getTime() - startDate.getTime();

		if (millis < 0) {
			fine = context.getString(R.string.alert_scaduto);
		} else {
			if (millis == 0) {

				fine = "0";

			} else {
				
				// The Joda Period splits the span into calendar fields, so a span of 1 day 2 hours
				// 30 minutes yields "1 <day> 2 <hours> 30 <minutes>", each field appended only
				// when above zero and with singular or plural token.
				Period period = new Period(startDate.getTime(), endDate.getTime());
				
				String tempoString = "";
				
				int anni = period.getYears();
				int mesi = period.getMonths();
				int settimana = period.getWeeks();
				int giorni = period.getDays();
				int ore = period.getHours();
				int minuti = period.getMinutes();
				
				
				if (anni > 0){
					if (anni > 1){
						tempoString += anni + " " + context.getString(R.string.token_years) + " ";
					}else{
						tempoString += anni + " " + context.getString(R.string.token_year) + " ";
					}
					
				}
				
				if (mesi> 0){
					if (mesi > 1){
						tempoString += mesi + " " + context.getString(R.string.token_months) + " ";
					}else{
						tempoString += mesi + " " + context.getString(R.string.token_month) + " ";
					}
					
				}
				
				if (settimana > 0){
					if (settimana > 1){
						tempoString += settimana + " " + context.getString(R.string.token_weeks) + " ";
					}else{
						tempoString += settimana + " " + context.getString(R.string.token_week) + " ";
					}
					
				}
				
				if (giorni >0){
					if (giorni > 1){
						tempoString += giorni + " " + context.getString(R.string.token_days) + " ";
					}else{
						tempoString += giorni + " " + context.getString(R.string.token_day) + " ";
					}
					
				}
				
				if (ore > 0){
					if (ore > 1){
						tempoString += ore + " " + context.getString(R.string.token_hours) + " ";
					}else{
						tempoString += ore + " " + context.getString(R.string.token_hour) + " ";
					}
					
				}
				
				if (minuti > 0){
					if (minuti > 1){
						tempoString += minuti + " " + context.getString(R.string.token_minutes) + " ";
					}else{
						tempoString += minuti + " " + context.getString(R.string.token_minute) + " ";
					}
					
				}
								
				// Removes the trailing space left by the last appended token.
				fine = tempoString.trim();
				
				// Only when every field from years to minutes is zero does the text fall back to
				// seconds; that branch always uses the plural token and drops milliseconds, so a
				// 500 ms span gives "0 <seconds>".
				if (isUguali(fine, "")){
					fine = period.getSeconds() + " " + context.getString(R.string.token_seconds) + " ";
				}
				
			}

		}
		
		return fine;
	}
	

	/**
	 * metodo che permette di dire il tempo rimanente tra adesso e una data (passo come parametro)
	 * **/
	public static String getTimeInStringFromNowUntilDate(Date end, Context context){
		// Measures from the current instant, so an end date already passed produces the expired
		// text.
		return getTimeInStringBetweenDates(new Date(), end, context);
	}
	
	public static Boolean isYoutubeLink(Uri link, Context context){
		if( link.getHost().trim().toLowerCase().startsWith("www.youtube.") ||  link.getHost().trim().toLowerCase().startsWith("youtube.") ||  link.getHost().trim().toLowerCase().startsWith("m.youtube.")){
			return true;
		}else{
			return false;
		}

	}
	
	/** 
	 * method to send event to analytics **/
	
	public static void sendAnalyticsEvent(String category, String action, String label, Long value, Context context){
		// Uses the EasyTracker instance for the given context and sends one event hit built from
		// the four fields.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.send(MapBuilder.createEvent(category, action, // Action (required)
                                                            label, // Label
                                                            value)  // Value
                                                            .build());
	}	
	
	public static Intent getIntentRecordAudio(){
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}
	
	public static Boolean getIsVoiceRecognitionActivitySupported(Context context){
		PackageManager pm = context.getPackageManager();
		// Asks the package manager for activities that handle the speech-recognition intent; true
		// when at least one is installed.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
		    return true;
		} 
		return false;
	}
	
	public static void runMainThread(final ICallback callback, Activity context){

		// runOnUiThread runs the callback at once when already on the UI thread, otherwise it
		// posts it to the UI thread's queue.
		context.runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
		       callback.execute();
		    }
		});
	}
	
	
	public static void setTimeout(final ICallback callback, int wait){
		
		final Runnable notification = new Runnable() {
	           public void run() { 
	               callback.execute();
	           }
	        };
	        
	       // new Handler() binds to the calling thread's Looper, so this must be called from a
	       // thread that has one (such as the main thread), and the callback later runs on that
	       // same thread after wait milliseconds.
	       new Handler().postDelayed(notification, wait);
	    
	}
	
	public static String getDeviceId(Context context){
		// Reads the ANDROID_ID value from secure settings.
		return android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
	}
	
	public static Calendar getCalendarByMillis(long milliSeconds){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(milliSeconds);
		return c;
		
	}
	
	// Get local time from UTC with millisecond value
	public static long getLocalMillisFromUtcMillis(long utcTime) { 

	    // Subtracts the default time zone's offset at the given instant; with an offset of +1
	    // hour, 10,000,000 becomes 6,400,000.
	    Calendar dateStart = Calendar.getInstance();
	    dateStart.setTimeInMillis(utcTime);

	    dateStart.add(Calendar.MILLISECOND, -TimeZone.getDefault().getOffset(utcTime));

	    return dateStart.getTimeInMillis();
	}
	
	// Get UTC time from local with millisecond value
	public static long getUtcMillisFromLocalMillis(long localTime) { 

	    Calendar dateStart = Calendar.getInstance();
	    dateStart.setTimeInMillis(localTime);

	    // Adds the default zone's offset, looked up at the value passed in; near a daylight-saving
	    // change this can differ from the offset the opposite conversion used, so a round trip may
	    // be off by the size of that shift.
	    int tzOffset = TimeZone.getDefault().getOffset(localTime);

	    dateStart.add(Calendar.MILLISECOND, tzOffset);

	    return dateStart.getTimeInMillis();
	}
	
	public static String getFirstUppercase(String string){		
		// isUguali treats null and whitespace-only text as empty, and those are returned
		// unchanged; otherwise only the first character is uppercased in the default locale.
		if (!isUguali(string, "")){
			string = string.substring(0, 1).toUpperCase()+string.substring(1);
		}
		return string;
	}
	
	/**
	 * A single player is shared by the whole process; playSong releases and replaces it each time.
	 */
	static private MediaPlayer mediaPlayer;
	
	public static Boolean isSongPlaying(Context context){
		// False when playSong has never run or the last player is stopped, finished or was never
		// prepared.
		if (mediaPlayer != null && mediaPlayer.isPlaying()){
			return true;
		}		
		return false;
	}
	
	public static void playSong(Uri path, final Context context){
		
		// Releasing the previous player stops its sound and frees its native resources, so a new
		// call replaces the current song instead of overlapping it.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// The field is replaced before the source is set, so if setup fails below it holds an
		// unprepared player and isSongPlaying reports false.
		mediaPlayer = new MediaPlayer();
		
		// A file that can't be set or prepared is not played.
        try{
			mediaPlayer.setDataSource(context, path);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			return;
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
        
        try {
        	// prepare() is synchronous and blocks the calling thread until the source is ready.
        	mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
        mediaPlayer.start();
        // When playback ends on its own, receivers get the stopped broadcast, the same action
        // stopSong sends.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				context.sendBroadcast(new Intent("BROADCAST_MEDIA_PLAY_STOPPED"));
				
			}
		});
        // Both actions are plain strings, so receivers must register for exactly these values.
        context.sendBroadcast(new Intent("BROADCAST_MEDIA_PLAY_STARTED"));
                
	}
	
	public static void stopSong(Context context){
		// The player is stopped but neither released nor cleared; the next playSong releases it.
		if(mediaPlayer!= null){
			try{
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			} 
		}
        // Sent even when nothing was playing, so listeners can always reset their state.
        context.sendBroadcast(new Intent("BROADCAST_MEDIA_PLAY_STOPPED"));
        
	}

	public static void drawTextInRect(String text, float startx, float starty, float endx, float endy, TextPaint textPaint, Canvas canvas){

		RectF rect = new RectF(startx, starty, endx, endy);
		// The StaticLayout wraps the text to the rectangle's width, with normal alignment and no
		// extra line spacing.
		StaticLayout sl = new StaticLayout(text, textPaint, (int)rect.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
		// Save and restore keep the translation from affecting anything drawn on the canvas
		// afterwards.
		canvas.save();
		canvas.translate(rect.left, rect.top);
		sl.draw(canvas);
		canvas.restore();
	}
	
	public static int getActionBarHeightInPixel(Context context){
		// Resolves the theme's actionBarSize attribute in pixels, 0 when the theme does not define
		// it; recycle returns the TypedArray to the system pool.
		TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.actionBarSize });
		int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
		styledAttributes.recycle();
		
		return mActionBarSize;
	}
	
	public static String getAbsoluteUrl(String baseUrl, String relativeUrl){
		URL baseUrl1 = null;
		try {
			baseUrl1 = new URL(baseUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		URL absoluteUrl = null;

		try {
		    absoluteUrl = new URL(baseUrl1, relativeUrl);
		} catch (MalformedURLException e) {
		    e.printStackTrace();
		    return null;
		}
		return absoluteUrl.toString();
		
	}

	public static int getPxByDp(int dp, Context context) {
		Resources r = context.getResources();
		// Scales by the display density and truncates to int, so 16 dp at density 2.0 gives 32 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
	}
	
	public static int getScreenWidth(Activity activity){

		// Size in pixels of the default display as reported to the activity's window manager.
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	
	}

	public static int getScreenHeight(Activity activity){
	
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		Point size = new Point();
		
		display.getSize(size);
		return size.y;
	
	}
	
	/**
	 * Sums file lengths recursively, directories themselves adding nothing; dir must be a readable
	 * directory, because listFiles returns null otherwise and the loop would throw.
	 */
	public static long getFolderSize(File dir) {
	    long size = 0;
	    for (File file : dir.listFiles()) {
	        if (file.isFile()) {
	            size += file.length();
	        }
	        else
	            size += getFolderSize(file);
	    }
	    return size;
	}
	
	public static void closeApplication(Context context){
		// go to the home screen
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is required to start an activity from a Context that is not an Activity; the
		// app's own activities are left in place.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i); 
	}
	
	
	public static String getTextFromShareAllFields(Intent intent){
		// Title, subject and text are each appended with a blank line when present, then leading
		// newlines and <br/> tags plus outer whitespace are removed; an intent carrying only the
		// text "hi" returns "hi".
		String text = "";
		if (intent.getStringExtra(Intent.EXTRA_TITLE) != null)
			text += intent.getStringExtra(Intent.EXTRA_TITLE)+"\n\n";
		if (intent.getStringExtra(Intent.EXTRA_SUBJECT) != null)
			text += intent.getStringExtra(Intent.EXTRA_SUBJECT)+"\n\n";
		if (intent.getStringExtra(Intent.EXTRA_TEXT) != null)
			text += intent.getStringExtra(Intent.EXTRA_TEXT)+"\n\n";
		
		return eliminaSpaziEInviiIniziali(text);
	}
	
	public static void shareText(String title, String text, Context context){

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
			// A chooser is shown every time, titled with the localized share prompt.
			context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.dialog_choose_share)));	
	}
	

	public static void shareLink(String link, Context context){
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_generic_subject_link));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
				context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.dialog_choose_share)));
	}
	
	public static void shareApplication(Context context){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		
		String shareBody = getShareBody(context);
		
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getShareTitle(context));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.dialog_choose_share)));	
	}
	public static String getShareBody(Context context){
		// The shared body is the store page URL for this app's own package.
		return getMarketUrlByAppPackage(context.getPackageName()).toString();
	}
	public static String getShareTitle(Context context){
		return context.getString(R.string.share_generic_subject) + " " + context.getString(R.string.app_name);
	}

	
	
    public static void sendMail(Context context, String mailTo, String subject, String text){
    	Intent i = new Intent(Intent.ACTION_SEND);  
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo  });
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);
        // The second setType replaces "text/plain", so the chooser lists apps that handle
        // message/rfc822.
        i.setType("message/rfc822");
		// When no app can take the intent a short toast is shown instead of throwing.
		try {
		    context.startActivity(Intent.createChooser(i, context.getString(R.string.choose_email_client_title)));
		} catch (android.content.ActivityNotFoundException ex) {
		    Toast.makeText(context, context.getString(R.string.choose_email_client_not_found), Toast.LENGTH_SHORT).show();
		}
    }
    
	public static String getShareApplicationHtmlText(Context context){
		
		String linkAppMarket = getShareBody(context);
		
		// The result is HTML: the share subject followed by a link whose text is the app name and
		// whose target is the store URL.
		return (context.getString(R.string.share_generic_subject) + 
				" <a href = '" +  linkAppMarket + "'>" +
				context.getString(R.string.app_name) +
				"</a></b>");
	}
	
    public static String getBasePath(Context context){

        String s = context.getPackageName();
        PackageManager m = context.getPackageManager();

        try {
        
            // On success s becomes the app's data directory; if the lookup fails it stays as the
            // package name.
            PackageInfo p = m.getPackageInfo(s, 0);
            s = p.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
            Log.w("CommonsCode", "Error Package name not found ", e);
		}

        return s;
    }

    public static Uri getMarketUrlByAppPackage(String appPackage) {
        // The package name is appended as the id query parameter without encoding.
        return Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage);
    }
    
    public static long getTimeMillisFromNowToNextDayByDayName(int giornoDellaSettimanaContare, int settimanaDaAggiungereOltreQuella){
    	
    	Calendar c = Calendar.getInstance();

    	// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the target weekday is given in the
    	// same numbering.
    	int currentDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
    	int daysToAdd = 0;

    	
        // The same weekday counts as a full week ahead; otherwise the difference is wrapped into
        // 1..6 days, e.g. today 2 (Monday) with target 4 gives 2 and target 1 gives 6.
        if (currentDayOfWeek == giornoDellaSettimanaContare) {
            daysToAdd = 7;
        }else{
	        if (giornoDellaSettimanaContare - currentDayOfWeek < 0) {
	            daysToAdd = giornoDellaSettimanaContare - currentDayOfWeek + 7;
	        } else {
	            daysToAdd = giornoDellaSettimanaContare - currentDayOfWeek;
	        }
        }
        
        // Starting from the epoch turns the result into a duration of whole days, not an instant;
        // the current time of day is not subtracted.
        c.setTimeInMillis(0);
        c.add(Calendar.DAY_OF_YEAR, daysToAdd);
        // A week argument of 1 adds no extra weeks and 0 takes one away, so target Wednesday from
        // Monday with 1 returns 2 x 86,400,000 = 172,800,000 ms.
        c.add(Calendar.WEEK_OF_YEAR, settimanaDaAggiungereOltreQuella-1);

        return c.getTimeInMillis();
    	
    }
    
    public static String adjustHourStringForTts(String stringa, Context context){ 
    

    	// regex per trovare gli orari
    	Pattern pattern = Pattern.compile(" [0-9]{1,}\\:[0-9]{1,}( |$)");
    	
    	// The pattern includes the space before the time and the space after it, so for "alle
    	// 10:30 domani" the match is " 10:30 ", ora is " 10" and minuti is "30 ", and both spaces
    	// are replaced along with the digits.
    	Matcher hourMatcher = pattern.matcher(stringa);

		while(hourMatcher.find()) {

			System.out.println(hourMatcher.group());
			
			String oraDaSostituire = hourMatcher.group();
			
			String ora = oraDaSostituire.split(":")[0];
			String minuti = oraDaSostituire.split(":")[1];
			
			// The replacement changes later offsets, so the matcher is rebuilt and searching
			// restarts from the beginning; the spoken text must not itself contain a new "h:m"
			// match, or the loop would not end.
			stringa = Util.replaceFromTo(stringa, hourMatcher.start(), hourMatcher.end(), LanguageUtil.getHourMinuteForTts(ora, minuti, context));
			
		    hourMatcher = pattern.matcher(stringa);
		    
		}
		
		return stringa;
    }
    
    public static Date getDateByVocalString(String vocalString, Context context) throws Exception{
    	
    	// "primo di " is handled before "primo " so it becomes "1 " and not "1 di ".
    	vocalString = vocalString.trim();
    	if (vocalString.contains("primo di ")){
    		vocalString =  vocalString.replace("primo di ", "1 ");
    	}
    	
    	if (vocalString.contains("primo ")){
    		vocalString =  vocalString.replace("primo ", "1 ");
    	}
    	
    	Date destDate ;
		// trying with date token with day, month and year
    	try{
    		// Patterns are tried in order day-month-year, day-month, month-day-year, month-day,
    		// using default-locale month names; DateFormat.parse reads from the start and ignores
    		// any trailing text.
    		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
    		destDate = dateFormat.parse(vocalString);
    	}catch(Exception e){
    		// trying with date token with day and month
    		try{
	    		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM");
	    		destDate = dateFormat.parse(vocalString);
	    		
	    		Calendar c = Calendar.getInstance();
	    		c.setTime(destDate);
	    		// A pattern without a year parses into 1970, so the year is replaced with the
	    		// current one.
	    		c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
	    		
	    		destDate = c.getTime();
	    		
    		}catch(Exception e1){
    			// trying with date token with month, day and year
    			try{
    	    		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd yyyy");
    	    		destDate = dateFormat.parse(vocalString);

    	    		
    			}catch(Exception e2){
    				try{
    					// trying with date token month and day
    					SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd");
	    	    		destDate = dateFormat.parse(vocalString);
	    	    		
	    	    		Calendar c = Calendar.getInstance();
	    	    		c.setTime(destDate);
	    	    		c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
	    	    		
	    	    		destDate = c.getTime();
	    	    		
    				}catch(Exception e3){
    					// Only reached when all four patterns fail to parse.
    					throw new Exception("Not parsable string into date " + vocalString);
    				}
    			}
    		}
    	}
    		
    	return destDate;
    }
    
    /**
     * metodo che converte l'orario pronunciato in una data di oggi (o dei giorni seguenti) con ore e minuti
     * **/
    public static Date getHoursMinutesByVocalString(String vocalString, Context context) throws Exception{
    
    	// The day of year in the returned date is used as a day offset: 1 means today and n means
    	// n-1 days ahead, so a value of day 2 at 07:15 becomes tomorrow at 07:15:00.000.
    	Date  destDate = LanguageUtil.getHoursMinutesByVocalString(vocalString, context);
    	
    	Calendar c = Calendar.getInstance();
    	c.setTime(destDate);
    	
		Calendar destTime = Calendar.getInstance();
		
		if (c.get(Calendar.DAY_OF_YEAR) > 1)
			destTime.add(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR)-1);
		
		destTime.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
		destTime.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
		// Seconds and milliseconds are zeroed so the result is exactly on the minute.
		destTime.set(Calendar.SECOND, 0);
		destTime.set(Calendar.MILLISECOND, 0);
		
		return destTime.getTime();
    	

	}
    
	public static String getFirstLettereUpperCase(String stringa){
		if (!isUguali(stringa, "")){
			stringa = stringa.substring(0, 1).toUpperCase()+stringa.substring(1);
		}
		return stringa;
	}
	
	public static int getErroreEccezione(Exception e){
		
		// Any exception that is not an ErroreChiamataException is a generic error.
		int erroreEccezione =  CodiceErrore.ERRORE_GENERICO;
		if (e instanceof ErroreChiamataException){
			erroreEccezione =  ((ErroreChiamataException)e).getCodiceErrore();
		}

		return erroreEccezione;
	}
	
	public static void showDialogIfError(final Integer idMessaggioErrore, Context context){
	
		// "No error" shows nothing.
		if (idMessaggioErrore != CodiceErrore.NESSUN_ERRORE){
			// The code is turned into a localized message and shown in the library's alert dialog.
			String messaggioErrore = CodiceErrore.getMessaggioErroreByCodiceErrore(idMessaggioErrore, context);

			CustomAlertDialog.show(context,messaggioErrore);
		}
	
	}
		
	public static void openLink(Uri url, Context context){
		// With no app able to view the URI, startActivity throws ActivityNotFoundException, which
		// is not caught here.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, url );
		context.startActivity(browserIntent);
	}
	
	/**
	 * method used when need to read the integer or dimension declared into integers or dimesions key, without write here explicitly
	 * usually when write sdp or other integers relative to dimens, this dimens is converted to integers and read gives exception, this method instead try to transform in a float
	 * **/
	public static float getDimensionByDimensionResourceId(int dimenId, Context context){
		
		// Reads the resource as text and keeps only digits, dots and commas, so a text such as
		// "16.0dip" becomes "16.0"; parseFloat accepts only a dot as separator, so a value still
		// holding a comma throws NumberFormatException.
		String stringDimensions = context.getResources().getString(dimenId);
				
		stringDimensions = stringDimensions.replaceAll("[^0-9\\.\\,]", "");
		
		return Float.parseFloat(stringDimensions);
	}
	
	public static String replaceAt(String stringa, int index, String replacing){
		
		// Null or whitespace-only input returns "", discarding any spaces.
		if (stringa == null || stringa.trim().equals("")){
			return "";
		}
		
		// Replaces exactly one character, so ("abc", 1, "XY") gives "aXYc"; a null replacement or
		// an index outside the string leaves it unchanged.
		if (replacing != null && index >= 0 && index < stringa.length()){
			String p1 = stringa.substring(0, index);
			String p2 = stringa.substring(index+1);
			
			stringa = p1 + replacing + p2;
		}
		
		return stringa;
	}
	
	public static String replaceFromTo(String stringa, int start, int end, String replacing){
		
		if (stringa == null || stringa.trim().equals("")){
			return "";
		}
		
		// Replaces the range from start up to end, so ("abcdef", 2, 4, "X") gives "abXef"; a null
		// replacement or a start outside the string leaves it unchanged.
		if (replacing != null && start >= 0 && start < stringa.length()){
			String p1 = stringa.substring(0, start);
			String p2 = "";
			// An end past the length, or negative, makes substring throw, p2 stays empty and
			// everything from start on is replaced: ("abcdef", 2, 9, "X") gives "abX".
			try{
				p2 = stringa.substring(end);
			}catch(Exception e){
				// nothing to do
			}
			
			stringa = p1 + replacing + p2;
		}
		
		return stringa;
	}
	
	public static String  eliminaSpaziEInviiIniziali(String testo){
		
		
		Boolean trovato;
		
		// Repeats because the two prefixes can alternate: "\n<br/>\nhi" loses "\n", then "<br/>",
		// and then needs another pass for the second "\n".
		do {
		
			trovato = false; 
			
			while (testo.startsWith("\n")) {
				testo = testo.substring("\n".length());
				trovato = true; 
			}
			
			while (testo.startsWith("<br/>")) {
				testo = testo.substring("<br/>".length());
				trovato = true; 
			}
		
		}while(trovato);

		// trim also strips spaces and any leftover line breaks at both ends.
		return testo.trim();
	}
	
	public static String getTestoTroncato(String testo, int posizioneFinale, Boolean aggiungiPuntini){
		
		if (!isUguali(testo,"")){
			try{
				// Keeps the first posizioneFinale characters and adds "..." when asked, even if
				// nothing was cut: ("hello", 5, true) gives "hello..." and ("hello world", 5,
				// true) gives "hello...".
				testo = (testo.substring(0, posizioneFinale)+(aggiungiPuntini ? "..." : "" )).trim();
			}catch(Exception e){
				testo = testo.trim();
			}
		}
		
		return testo;
	}
	
	public static String getTestoTroncato(String testo, int posizioneFinale ){
		
		if (!isUguali(testo,"")){
			try{
				// Same as the overload above with the dots always added.
				testo = (testo.substring(0, posizioneFinale)+"...").trim();
			}catch(Exception e){
				testo = testo.trim();
			}
		}
		
		return testo;
	}
	
	
	public static String getGuidaForInstallazione(int token, int traduzione, Context context){
		// Both ints are string resource ids; the result is an HTML line with the command in bold,
		// "=", the translation and two line breaks.
		return "<b>"+VocalCommandUtil.getComandForGuida(context.getString(token)) + "</b> = " + context.getString(traduzione)+"<br/><br/>";
	}

	
	public static String trimmaCampiDb(String parametro){
		// Null stays null, which keeps database fields that were never set distinguishable from
		// empty ones.
		return parametro == null ? null : parametro.trim();
	}
	
	
	public static String getStringForQueryByListaString(List<String> lista){
		String stringaPerQuery = "";
		for (String elemento : lista){
			// Each item is wrapped in single quotes and the list is comma separated: ["a","b"]
			// gives "'a','b'", and an empty list gives "".
			stringaPerQuery += "'" + elemento +"',";
		}
		if (stringaPerQuery.endsWith(","))
			stringaPerQuery = stringaPerQuery.substring(0, stringaPerQuery.length()-1);
		
		return stringaPerQuery;
	}
	
	
	public static void checkOnline(Context context) throws MancanzaSegnaleException{
		// A missing connectivity service counts as having no signal.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
		throw new MancanzaSegnaleException();
		Boolean esito = false;
		try {
			// getActiveNetworkInfo returns null when no network is active; the resulting exception
			// is caught, esito stays false and the exception below is thrown.
			esito = cm.getActiveNetworkInfo().isConnected();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!esito)

		throw new MancanzaSegnaleException();

	}
	
	public static String getApplicationFolder(Context context){
        
        String s = "";
        s = context.getPackageName();
        PackageManager m = context.getPackageManager();

        try {
            // Unlike getBasePath, a failed lookup returns "" here, not the package name.
            PackageInfo p = m.getPackageInfo(s, 0);
            s = p.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
            s = "";
		}

        return s;

	}
	
	/**
	 * replace un pattern udendo un pattern non case sensitive
	 * **/
	public static String replaceCaseInsensitive(String oldStringa, String patternDaTrovare, String replacingString){
		// patternDaTrovare is a regular expression, not literal text, so characters such as "."
		// match any character, and "$" or "\" in replacingString have special meaning; ("Ciao
		// ciao", "CIAO", "x") gives "x x".
		return oldStringa.replaceAll("(?i)"+patternDaTrovare, replacingString);
	}
	
	public static String getPathConSpaziByPath(String path) {
		// Only "%20" is decoded; other percent escapes stay as they are.
		return path.replace("%20", " ");
	}
	
	public static String getPathSenzaSpaziByPath(String path) {
		// Only spaces are encoded; no other character is escaped.
		return path.replace(" ", "%20");
	}
	
	
	public static Boolean isTokenEmpty(String linkDaChiamare){

		String tempUrl = linkDaChiamare;
		// The argument must not be null; "%20%20" decodes to spaces, trims to "" and counts as
		// empty.
		tempUrl = getPathConSpaziByPath(tempUrl);
		
		tempUrl = tempUrl.trim();		
		if (isUguali(tempUrl, "")){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	 *  elimina i tag html da una stringa e restituisce una stringa pulita
	 * **/
	public static String getStringFromHtmlToString(String parametro){
		// Null stays null and blank text becomes ""; otherwise Html.fromHtml drops the tags and
		// decodes entities before the plain text is returned.
		return parametro == null ? null : parametro.trim().equals("") ? "" : Html.fromHtml(parametro).toString()  ; 
	}
	
	/**
	 * get real uri path from content uri
	 * **/
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		// loadInBackground runs the query synchronously on the calling thread; the column must
		// exist and the query must return a row, since getColumnIndexOrThrow throws otherwise and
		// getString fails on an empty cursor.
		Cursor cursor = null;
		try { 
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
			cursor = loader.loadInBackground();
			int column_index = 
					cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public static String pulisciUrlDaCaratteriTablatura(String urlLetta){		
		// Line breaks and tabs inside the text become spaces rather than being removed, so the
		// words around them stay separated.
		urlLetta = urlLetta.replace("\n", " ");
		urlLetta = urlLetta.replace("\r", " ");
		urlLetta = urlLetta.replace("\t", " ");
		
		return urlLetta.trim();
	}
	


/**
 * Null, empty and whitespace-only all compare equal; lowercasing with the English locale keeps the
 * result independent of the device language.
 */
public static boolean isIdUguali(String stringa1, String stringa2){
	if (stringa1 == null)
		stringa1 = "";
	
	if (stringa2 == null)
		stringa2 = "";
	
	stringa1 = stringa1.trim();
	stringa2 = stringa2.trim();
	
	return stringa1.toLowerCase(Locale.ENGLISH).equals(stringa2.toLowerCase(Locale.ENGLISH));
}

/**
 * Same as isIdUguali but lowercases with the default locale; isUguali(null, "  ") is true.
 */
public static boolean isUguali(String stringa1, String stringa2){
	if (stringa1 == null)
		stringa1 = "";
	
	if (stringa2 == null)
		stringa2 = "";
	
	stringa1 = stringa1.trim();
	stringa2 = stringa2.trim();
	
	return stringa1.toLowerCase().equals(stringa2.toLowerCase());
}

/**
 * After trimming, an empty second string is always contained, so contains("abc", null) is true.
 */
public static boolean contains(String stringa1, String stringa2){
	if (stringa1 == null)
		stringa1 = "";
	
	if (stringa2 == null)
		stringa2 = "";
	
	stringa1 = stringa1.trim();
	stringa2 = stringa2.trim();
	
	return stringa1.toLowerCase().contains(stringa2.toLowerCase());
}

/**
 * Null input, or text that is not valid Base64 (the decoder throws IllegalArgumentException),
 * returns null.
 */
public static byte[] getByteArrayFromString(String stringa){
	byte[] bs = null;
	if (stringa != null){
		try{	
			bs = Base64.decode(stringa, Base64.DEFAULT);
		}catch(Exception e){
			
		}
	}
	return bs;
}

public static String encodeBitmapToBase64(Bitmap bitmapAttuale){
	String s = null;
	try{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	// JPEG at quality 100 drops any transparency, and Base64.DEFAULT wraps the output in
    	// lines; any failure, such as a null bitmap, returns null.
    	bitmapAttuale.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    	byte[] b = baos.toByteArray();
    	s= Base64.encodeToString(b, Base64.DEFAULT);
	}catch(Exception e){}
	
	return s;
}

public static Bitmap decodeBase64ToBitmap(String base64){
	Bitmap bitmap = null;
    try {
        //  convert base64 to array
    	byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image, and a decoding exception
        // also leaves bitmap null.
        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

    }
    catch (Exception e) {
    }
	return bitmap;
}

public static void getBitmapFromURL(final String src, final ICallbackParameter<Bitmap> onFinish, Boolean showProgressDialog, Activity contextActivity){
	
	// The download runs in doInBackground and its result, null on an I/O failure or undecodable
	// data, reaches onFinish through onPostExecuteCustom.
	CustomAsyncTask<Void, Void, Bitmap> task = new CustomAsyncTask<Void, Void, Bitmap>(contextActivity) {

		@Override
		protected void onPostExecuteCustom(Bitmap result) {
			onFinish.execute(result);
		}
		

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			 	Bitmap bitmap = null;
				try {
		        URL url = new URL(src);
		        HttpURLConnection connection=(HttpURLConnection)url.openConnection();
		        connection.setDoInput(true);
		        connection.connect();
		        InputStream input =null;

		        input = connection.getInputStream();
		        bitmap=BitmapFactory.decodeStream(input);
		        input.close();
		        connection.disconnect();

		    } catch (IOException e) {
		    }
	    
		    return bitmap;
		}
	    	
	};
	
	// The progress-dialog flag is handed to the task before it starts.
	task.setShowProgressDialog(showProgressDialog);
	task.execute();
}

public static Bitmap getBitmapFromBase64String(String stringa){
	Bitmap bitmap = null;
	if (stringa != null){
		try{	
		    byte[] data = getByteArrayFromString(stringa);
		    // When the Base64 text is invalid data is null, data.length throws, and the catch
		    // returns a null bitmap.
		    bitmap =  BitmapFactory.decodeByteArray(data, 0, data.length);
		}catch(Exception e){
			
		}
	}
	return bitmap;
}

public static String getStringDateTime(long date){
	// Uses the default locale's standard date-time format.
	DateFormat df = SimpleDateFormat.getDateTimeInstance();
	Date d = new Date(date);
	return df.format(d); 
}

public static String getStringDateDataOra(long date){
	// The pattern has two spaces between the date and the time.
	return getStringDate(date,"dd/MM/yyyy  HH:mm:ss");
}

public static String getStringDate(Date date, String format){

	String risultato;
	if (date == null){
		// A null date yields "Errore in : " followed by the current time in the requested format.
		risultato =  "Errore in : " + getStringDate(new Date(), format);
	}else{
	
		DateFormat dateFormat = new SimpleDateFormat(format);
		risultato = dateFormat.format(date); 
		
		if (risultato == null){
			risultato = "Errore in : " + getStringDate(new Date(), format);
		}
	}
	return risultato;
}

public static String getStringDate(long date, String format){

	DateFormat dateFormat = new SimpleDateFormat(format);
	Date d		 = new Date(date);
	return dateFormat.format(d); 
}

public static void setBackgroundClickable(View vistaDaSettare){
	// The platform menu-item drawable supplies the pressed and focused look.
	vistaDaSettare.setBackgroundResource(android.R.drawable.menuitem_background);
}

public static String getUrlFormattata(String urlDaInserire){
	return urlDaInserire.trim();
}

public static String getFileExtension(String nomeFile) {
    String ext = "";
    
    try{
	    // Returns the text after the last dot: "a.tar.gz" gives "gz"; a name without dots, or
	    // "file." (split drops the trailing empty part), gives the whole name; null returns "".
	    String[] names = nomeFile.split("\\.");
	    ext = names[names.length-1];
    }catch(Exception e){
    	
    }
    return ext;
}

public static long convertFromJavaMillisecondsToNetTicks(long millis) {
    // Millisecond 0 maps to the constant itself and each millisecond adds 10,000 ticks, so 1 ms
    // gives 621355968000010000.
    return 621355968000000000L + (10000 * millis);
}

public static long convertFromNetTicksToJavaMilliseconds(long ticks) {
    // Integer division truncates toward zero, so ticks finer than a millisecond are lost and
    // values below the constant give negative milliseconds.
    return (ticks - 621355968000000000L) / 10000;
}


public static String getDatetimeForRightText(long data, Context context){
	// Date only, with short month names and no day name, so the text is "dd MMM", "dd MMM yyyy"
	// outside the current year, or a single today/yesterday/tomorrow word.
	String date = Util.getDatetimeMeseParolaNoAnnoCorrenteAsStringForWeb(new Date(data), true,true, true, false, true, context);
    String newDate = "";
    
    // Only the three-token form is changed, with the year moved to its own line: "dd MMM yyyy"
    // becomes "dd MMM" and "yyyy" on the next line; other forms are returned as they are.
    if (date.split(" ").length == 3){
    
	    int index = 0;
	    for (String token : date.split(" ")){
	    	if (index == 2){
	    		newDate += "\n";
	    	}else if (index != 0){
	    		newDate += " ";
	    	}
	    	newDate += token;
	    	index ++ ;
	    }
	    return newDate;
	    
    }else{
    	return date;
    }
}

		
public static String getDatetimeMeseParolaNoAnnoCorrenteAsStringForWeb(Date date, Boolean isShowOnlyDate, Boolean isUseShowDayNameShort, Boolean isUseShowMonthNameShort, Boolean isUseShowDayName, Boolean isUseShowMonthName, Context context){
	
	Calendar oggi 		= new GregorianCalendar();
	Calendar ieri 		= new GregorianCalendar();
	ieri.add(Calendar.DAY_OF_YEAR, -1);
	Calendar domani 		= new GregorianCalendar();
	domani.add(Calendar.DAY_OF_YEAR, 1);
	
	Calendar data 	= new GregorianCalendar();
	data.setTime(date);
	
	String valore = "";
	
	String ore = "";
	if (!isShowOnlyDate)
		ore = " "+Util.getTimeAsStringForWeb(date, context);
	

	// Both sides are cut to the start of the day first, so the check matches any time on the same
	// calendar day.
	if (isDateEqual(getDateOnly(oggi.getTime()), getDateOnly(date))){
		valore = context.getString(R.string.util_get_date_as_string_for_web_oggi) + ore;
	} else if (isDateEqual(getDateOnly(ieri.getTime()), getDateOnly(date))){
		valore = context.getString(R.string.util_get_date_as_string_for_web_ieri) + ore;
	} else if (isDateEqual(getDateOnly(domani.getTime()), getDateOnly(date))){
		valore = context.getString(R.string.util_get_date_as_string_for_web_domani) + ore;
	} else {
			// Flags select short or full day and month names, and clearing the show flags removes
			// them altogether.
			String formato = isUseShowDayNameShort ? "EEE " : "EEEE ";
			String formato3 = isUseShowMonthNameShort ? " MMM" : " MMMM";
			
			if (!isUseShowDayName)
				formato = "";
			if (!isUseShowMonthName)
				formato3 = "";
			
			// the year is shown only when it is not the current one
			if (oggi.get(Calendar.YEAR) ==  data.get(Calendar.YEAR)){
				SimpleDateFormat dateFormat = new SimpleDateFormat(formato+"dd"+formato3, Locale.getDefault());
	    		valore = dateFormat.format(date)+ore;
			}else{
				SimpleDateFormat dateFormat = new SimpleDateFormat(formato+"dd"+formato3+" yyyy", Locale.getDefault());
	    		valore = dateFormat.format(date)+ore;
			}
			// Day and month names come out lowercase in some locales, so the first character is
			// capitalized.
			valore = valore.substring(0, 1).toUpperCase() + valore.substring(1);
		}
	return valore;
}

public static Boolean is24HourFormat(Context context){
	return android.text.format.DateFormat.is24HourFormat(context);
}

public static String getTimeAsStringForWeb(Date date, Context context){
	SimpleDateFormat dateFormat;
	// Follows the device's 24-hour setting; otherwise the 12-hour form with the locale's AM/PM
	// marker is used.
	if (android.text.format.DateFormat.is24HourFormat(context)){
		dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	}else{
		dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
	}
	return dateFormat.format(date);
}

public static String getDatetimeAsStringForWeb(Date date, Context context){
	
	Calendar oggi 		= new GregorianCalendar();
	Calendar ieri 		= new GregorianCalendar();
	ieri.add(Calendar.DAY_OF_YEAR, -1);
	Calendar domani 		= new GregorianCalendar();
	domani.add(Calendar.DAY_OF_YEAR, 1);
	
	Calendar data 	= new GregorianCalendar();
	data.setTime(date);
	
	String valore = "";
	
	if (isDateEqual(getDateOnly(oggi.getTime()), getDateOnly(date))){
		valore = context.getString(R.string.util_get_date_as_string_for_web_oggi) + " " + Util.getTimeAsStringForWeb(date, context);
	} else if (isDateEqual(getDateOnly(ieri.getTime()), getDateOnly(date))){
		valore = context.getString(R.string.util_get_date_as_string_for_web_ieri) + " " + Util.getTimeAsStringForWeb(date, context);
	} else if (isDateEqual(getDateOnly(domani.getTime()), getDateOnly(date))){
		valore = context.getString(R.string.util_get_date_as_string_for_web_domani) + " " + Util.getTimeAsStringForWeb(date, context);
	} else {
			// Dates other than today, yesterday and tomorrow use the device's short date format,
			// always followed by the time.
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);

    		valore = dateFormat.format(date) + " " + Util.getTimeAsStringForWeb(date, context);
		}
	return valore;
}

public static String getDateOnlyAsStringForWeb(Date date, Context context){
	
	Calendar oggi 		= new GregorianCalendar();
	Calendar ieri 		= new GregorianCalendar();
	// Adding -1 to the day of month rolls back into the previous month or year just like the
	// day-of-year field used elsewhere.
	ieri.add(Calendar.DAY_OF_MONTH, -1);
	Calendar domani 		= new GregorianCalendar();
	domani.add(Calendar.DAY_OF_YEAR, 1);
	
	Calendar data 	= new GregorianCalendar();
	data.setTime(date);
	
	String valore = "";
	
	if (isDateEqual(getDateOnly(oggi.getTime()), getDateOnly(date))){
		valore = context.getString(R.string.util_get_date_as_string_for_web_oggi);
	} else if (isDateEqual(getDateOnly(ieri.getTime()), getDateOnly(date))){
		valore = context.getString(R.string.util_get_date_as_string_for_web_ieri);
	} else if (isDateEqual(getDateOnly(domani.getTime()), getDateOnly(date))){
		valore = context.getString(R.string.util_get_date_as_string_for_web_domani);
	} else {
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
			valore = dateFormat.format(date);
		}
	return valore;
}

public static String getDueCifre(String stringa){
	if (stringa == null){
		stringa = null;
	}else if (stringa.length() == 1) {
		stringa = "0"+stringa;
	} else if (isUguali(stringa,"")){
		stringa = "00";
	}
	return stringa;
}
public static Date getDateOnly(Date date){
	Calendar c = new GregorianCalendar();
	c.setTime(date);
	// This set call leaves the millisecond field alone, so the result keeps the input's
	// milliseconds; isDateEqual ignores them.
	c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
	return c.getTime();
}

public static Boolean isDateEqual(Date dateOne, Date dateTwo)
{
    Calendar cal1 = Calendar.getInstance();
    Calendar cal2 = Calendar.getInstance();
    cal1.setTime(dateOne);
    cal2.setTime(dateTwo);
    // Compares year, day of year, hour, minute and second in the default zone; milliseconds are
    // ignored.
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                      cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
    				cal1.get(Calendar.HOUR_OF_DAY) == cal2.get(Calendar.HOUR_OF_DAY) &&
    				cal1.get(Calendar.MINUTE) == cal2.get(Calendar.MINUTE) &&
    				cal1.get(Calendar.SECOND) == cal2.get(Calendar.SECOND);
    				
}

public static String getContactThumbnailByPhoneNumber(String phoneNumber, Context context) {
    Cursor cursor = null;
    try {
        // The number is URI-encoded and looked up through the contacts phone-lookup filter.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        cursor = context.getContentResolver().query(uri, new String[] {
                ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI
        }, "", null, "");

        // Only the first match is used; no match or any error returns null.
        if (cursor.moveToNext()) {
            return cursor.getString(0);
        } else {
            return null;
        }

    } catch (Exception e) {
        return null;

    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
 }

public static String getContactDisplayNameByPhoneNumber(String phoneNumber, Context context) {
    Cursor cursor = null;
    try {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        cursor = context.getContentResolver().query(uri, new String[] {
        		ContactsContract.PhoneLookup.DISPLAY_NAME
        }, "", null, "");

        // Falls back to the number itself when no contact matches or the query fails, so callers
        // always have text to show.
        if (cursor.moveToNext()) {
            return cursor.getString(0);
        } else {
            return phoneNumber;
        }

    } catch (Exception e) {
        return phoneNumber;

    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
 }

public static String getParamForQueryDb(String param){
	// Doubles single quotes for use inside an SQL string literal: "l'uno" becomes "l''uno".
	return param.replace("'", "''");
}

public static  List<String> getListaByStringa(String parametro) {
	List<String> lista;
	// Null or whitespace-only gives an empty list; items are not trimmed, so "a, b" gives "a" and
	// " b", and split drops trailing empty items, so "a,b," gives two items.
	if (isUguali("", parametro)) {
		lista = new ArrayList<String>();
	} else {
		lista = new ArrayList<String>();
		for (String elemento : parametro.split(",")) {
			lista.add(elemento);
		}
	}
	return lista;
}

public static  String getStringByLista(List<String> lista) {
	String stringa = "";
	// Joins with commas and no escaping, so an item containing a comma splits into several when
	// read back with getListaByStringa.
	for (String elemento : lista) {
		stringa += elemento+",";
	}
	if (stringa.endsWith(","))
		stringa = stringa.substring(0, stringa.length() - 1);
	return stringa;
}

/**
 * Exceptions from opening or writing the file propagate to the caller; the text is written with
 * the platform default charset.
 */
public static void writeToFile(File path, String filename, String data, Context context) throws IOException {

    // Create the path where we will save the file
	File file = new File(path, filename); 
    
    try{
	    // Makes sure that the directory is created 
	    path.mkdirs();
    }catch(Exception e){
    	
    }

    // Creates/Opens a file output stream to write to the file
    OutputStream os = new FileOutputStream(file); 
    
    // Prepares the data for saving by getting its bytes
    byte[] theByteArray = data.getBytes();  

    // Writes the data to the file  
    os.write(theByteArray); 
    // Close the file output stream 
    os.close();
    
    // Asks the media scanner to index the new file so other apps can see it, letting it infer the
    // type and giving no completion callback.
    MediaScannerConnection.scanFile(
            context,
            new String[] { file.getAbsolutePath() }, null, null);

}

	//read file content into a string
	public static String readFromFile(String filePath, Context context) {

	    // readLine strips line terminators and lines are appended with no separator, so "a\nb"
	    // reads back as "ab"; on a missing file or read error the content read so far, possibly
	    // "", is returned.
	    StringBuilder fileContent = new StringBuilder();

	    try {
	        BufferedReader br = new BufferedReader(new FileReader(new File (filePath)));
	        String line;

	        while ((line = br.readLine()) != null) {
	            fileContent.append(line);
	        }
	        br.close();
	    }
	    catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	    return fileContent.toString();
	}
	
	
	public static String getHost(String pUrl) {

		String ret = "";

		if ((pUrl == null) || (pUrl.length() == 0)) {

			return ret;

		}

		// The host starts after the first "//", or at the start when there is none, and runs to
		// the next "/"; a port or a query with no slash before it stays in the result.
		int doubleslash = pUrl.indexOf("//");

		if (doubleslash == -1) {

			doubleslash = 0;

		} else {

			doubleslash += 2;

		}

		int end = pUrl.indexOf('/', doubleslash);

		end = end >= 0 ? end : pUrl.length();

		ret = pUrl.substring(doubleslash, end);

		if(ret.startsWith("www.")){
			ret = ret.substring("www.".length());
		}
		return ret;

	}

	
	/**
	 * Gives the base domain name (e.g. facebook.com for some subdomain of
	 * facebook.com) from an arbitrary url.
	 */
    public static String getBaseDomain(String url) {
        // Walks the dots until the last one so the result keeps only the last two labels: "a.b.c"
        // gives "b.c"; a host with one dot or none is returned unchanged.
        String host = getHost(url);
        int startIndex = 0;
        int nextIndex = host.indexOf('.');
        int lastIndex = host.lastIndexOf('.');
        while (nextIndex < lastIndex) {
            startIndex = nextIndex + 1;
            nextIndex = host.indexOf('.', startIndex);
        }
        if (startIndex > 0) {
            host = host.substring(startIndex);
        }
        return host;
    }
}
