/*
 * Plays one YouTube video, whose id comes from the video_id intent extra, in a full-screen
 * VideoEnabledWebView. onCreate drops the title and status bar and builds a VideoChromeClient from
 * the non-video layout, the video layout, a loading view and the WebView. It toggles window flags
 * whenever that client reports a fullscreen change, then loads a generated HTML page around an
 * embed iframe. Back presses go to the chrome client, then web history, then back to MainActivity.
 */
package au.com.valtevio.today;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

import au.com.valtevio.today.activity.MonitorCommenActivity;
import au.com.valtevio.today.video.VideoChromeClient;
import au.com.valtevio.today.video.VideoEnabledWebView;

public class VideoActivity extends MonitorCommenActivity {

	private final String tag = "VideoActivity";
	private VideoEnabledWebView webView;
	private VideoChromeClient videoChromeClient;
	/**
	 * Stays null when the extra is missing or unreadable, and then no page is loaded.
	 */
	private String videoId = null;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void allowMediaAutoplay() {
		// setMediaPlaybackRequiresUserGesture exists only from API 17; this check keeps older
		// devices from calling it, while @TargetApi only quiets lint.
		if (Build.VERSION.SDK_INT >= 17) {
			if (webView != null) {
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// the chrome client consumes back presses while a video is shown fullscreen
		if (videoChromeClient != null && !videoChromeClient.onBackPressed()) {
			// Reached only when the chrome client did not consume the press; web history is
			// unwound first, one page per press.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
	            // Leaving explicitly starts MainActivity with a fade instead of relying on
	            // whatever sits below in the task.
	            Intent intent = new Intent(this, MainActivity.class);
	            startActivity(intent);
	            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
				this.finish();
				super.onBackPressed();
			}
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window changes must come before setContentView; requesting a window feature after
		// content is added throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.activity_webview_video);
        
		Intent intent = getIntent();
		
		try {
			videoId = intent.getStringExtra("video_id");
		} catch (Exception e) {
			videoId = null;
		}		
		
		// One try covers all view setup, so a failure at any step, such as an
		// UnsupportedEncodingException from URLEncoder, skips every later step and only prints the
		// trace.
		try {
			
			webView = (VideoEnabledWebView) findViewById(R.id.webView);
			allowMediaAutoplay();
			
			final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
			final ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);;
			final View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);;
			// The empty override with no super call discards progress updates.
			videoChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
				
			    @Override
			    public void onProgressChanged(WebView view, int progress) {
			    }
			    	
			};
			
			videoChromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {
				
				@Override
				public void onFullscreenChanged(boolean fullscreen) {
					// Flags are OR-ed in here and cleared with AND-NOT below, so other window
					// flags survive; since onCreate already set FLAG_FULLSCREEN, leaving
					// fullscreen clears it and the status bar returns.
					if (fullscreen) {
						WindowManager.LayoutParams attr = getWindow().getAttributes();
						attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
						attr.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
						getWindow().setAttributes(attr);
						// SYSTEM_UI_FLAG_LOW_PROFILE needs API 14; it dims the system bars while
						// the video fills the screen.
						if (Build.VERSION.SDK_INT >= 14) {
							//noinspection all
							getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
						}
					} else {
						WindowManager.LayoutParams attr = getWindow().getAttributes();
						attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
						attr.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
						getWindow().setAttributes(attr);
						if (Build.VERSION.SDK_INT >= 14) {
							//noinspection all
							getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
						}
					}
				}
			});
							
			// Below API 17 no WebViewClient is set, so no script runs after the page loads.
			if (Build.VERSION.SDK_INT >= 17) {
	            webView.setWebViewClient(new WebViewClient() {
	            	@Override
	            	public void onPageFinished (WebView view, String url) {
	            		try {
		            		// The script relies on the $ from the generated page's jQuery tag and
		            		// finds the iframe by id player_1; the try catches only Java
		            		// exceptions from loadUrl, while script errors stay inside the page.
		            		webView.loadUrl(
		            			"javascript:(function() { $('#player_1').contents().find('.ytp-watermark.yt-uix-sessionlink').css('display','none !important');"+
		            			"$('#player_1').contents().find('.ytp-large-play-button').get(0).click(); })()"
		            		);
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	            	}
	            });
			}
            webView.setWebChromeClient(videoChromeClient);
				
			
            if (videoId != null) {
            	
            	// videoId is URL-encoded as UTF-8 before entering the embed path, so a value like
            	// "a b&c" becomes "a+b%26c" and cannot add query parameters.
            	String video_html = 
            			"<!DOCTYPE html>"+
            			"<html lang='en'>"+
            			"<head>"+
            			"<meta name='viewport' content='width=device-width, initial-scale=1'/>"+
            			"<script src='http://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js'></script> "+
            			"<script type='text/javascript'>"+
                        "function fakeClick(fn) {"+
                        "var $a = $('<a href=\\\"#\\\" id=\\\"fakeClick\\\"></a>');"+
                        "$a.bind('click', function(e) {"+
                                           "e.preventDefault();"+
                                           "fn();"+
                        "});"+
                        "$('body').append($a);"+
                    
                        "var evt,"+
                        "el = $('#fakeClick').get(0);"+
                
                        "if (document.createEvent) {"+
                                "evt = document.createEvent('MouseEvents');"+
                                "if (evt.initMouseEvent) {"+
                                    "evt.initMouseEvent('click', true, true, window, 0, 0, 0, 0, 0, false, false, false, false, 0, null);"+
                                    "el.dispatchEvent(evt);"+
                                "}"+
                        "}"+
                    
                     "$(el).remove();"+
        
                "}"+
                "</script>"+
                "<style type='text/css'>"+
            	"html {height:100%;}"+
            	"</style>"+
            	"</head>"+
            	"<body style='margin:0; padding 0; width:100%; height:100%; background-color: #fff;'>"+
            	"<iframe style='margin:0;padding 0; width:100%; height:100%; background-color: #fff;' id='player_1'  src='https://www.youtube.com/embed/"+URLEncoder.encode(videoId, "UTF-8")+"?"
            	+ "&rel=0&theme=light&showinfo=0&modestbranding=0&autohide=1&autoplay=1' width='100%' height='100%' frameborder='0' webkitAllowFullScreen mozallowfullscreen allowFullScreen></iframe>"+
            	"</body>"+            			
                "</html>";
                
                // The base URL sets the page's origin and resolves relative links; a null history
                // URL makes the history entry about:blank.
                webView.loadDataWithBaseURL("https://www.youtube.com/", video_html, "text/html", "UTF-8", null);
            }

        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
}
