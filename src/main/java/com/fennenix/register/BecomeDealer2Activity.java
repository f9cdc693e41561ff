/*
 * Shows a server page in a WebView with JavaScript enabled, and on the OK button posts the stored
 * token to the server to decide the next registration screen. A click runs getdata, whose Volley
 * callback parses the reply into a StateMsg. A true state opens AddUserMsgActivity with flag 1,
 * and any other state opens DealerRegistActivity. A network error shows a toast and leaves the
 * user on this screen.
 */
package com.fennenix.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.fennenix.entity.StateMsg;
import com.utils.MyUtils;
import com.utils.SPrefUtils;
import com.utils.ServerUrl;
import com.volley.HTTPUtils;
import com.volley.VolleyListener;

import java.util.HashMap;

public class BecomeDealer2Activity extends BaseNoTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_become_dealer2 );
		
		WebView webview = (WebView) findViewById( R.id.webView1 );
		webview.getSettings().setJavaScriptEnabled( true );
		webview.loadUrl( ServerUrl.map("https://api.appserver.example/web/queryExp2") );
		webview.setWebChromeClient( new WebChromeClient(){
			@Override
			public void onProgressChanged( WebView view, int newProgress ) {
				super.onProgressChanged( view, newProgress );
			}
		} );
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webview.setWebViewClient( new WebViewClient() );
		
		findViewById( R.id.btn_ok ).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				getdata();
			}
		} );
	}
	
	private void getdata(){
		// The request starts from the map MyUtils.getMap returns, and the token is added on top of
		// it.
		HashMap< String, String > map = MyUtils.getMap();
		map.put( "token", SPrefUtils.getToken() );

		HTTPUtils.postVolley( this, "https://api.appserver.example/web/isdelusrNo", map, new VolleyListener() {
			
			@Override
			public void onErrorResponse( VolleyError arg0 ) {
				Toast.makeText( BecomeDealer2Activity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT ).show();
			}
			
			@Override
			public void onResponse( String arg0 ) {
				Gson gson = new Gson();
				StateMsg stateMsg = gson.fromJson( arg0, StateMsg.class );
				Intent intent = new Intent(  );
				if ( stateMsg.getState() ) {
					intent.setClass( BecomeDealer2Activity.this, AddUserMsgActivity.class );
					// Flag 1 marks arrival from this check, as opposed to flag 2, which
					// DealerRegistActivity sends after a full registration.
					intent.putExtra( "flag", 1 );
				} else {
					intent.setClass( BecomeDealer2Activity.this, DealerRegistActivity.class );
				}
				// This activity does not call finish, so going back returns to this page.
				startActivity( intent );
			}
		} );
	}
}
